package com.nordadex.piratelegends;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The README's start command: starts the game as the host would and prints what is on screen and
 * what the native side was told. -Dlaunch.obb=FILE puts FILE in the obb folder first, as the
 * device would hold it; -Dlaunch.proxy=HOST:PORT sends the network check through that proxy;
 * -Dlaunch.calls='[{"calling_method_name":NAME,"calling_method_params":{...}},...]' makes those
 * calls from the native side once the game has started.
 */
public class Launcher extends GameTestBase {

	@Test
	public void start() throws Exception {
		String obb = System.getProperty("launch.obb");
		if (obb != null) {
			File folder = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + GoPirates.PACKAGE);
			folder.mkdirs();
			Files.copy(new File(obb).toPath(), new File(folder, "main.143." + GoPirates.PACKAGE + ".obb").toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		}
		String proxy = System.getProperty("launch.proxy");
		if (proxy != null) {
			System.setProperty("http.proxyHost", proxy.split(":")[0]);
			System.setProperty("http.proxyPort", proxy.split(":")[1]);
		}
		launch();
		settle();
		JSONArray calls = new JSONArray(System.getProperty("launch.calls", "[]"));
		for (int i = 0; i < calls.length(); i++) {
			AndroidNDKHelper.RecieveCppMessage(calls.getJSONObject(i));
			settle();
		}
		System.out.println("== screen");
		print(game.findViewById(android.R.id.content), "");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog && dialog.isShowing()) {
			System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " | "
					+ shadowOf((AlertDialog) dialog).getMessage());
		} else if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + shadowOf(dialog).getTitle());
		}
	}

	/** Lets the main looper and the background checks run for a few seconds. */
	private void settle() throws Exception {
		final long until = System.currentTimeMillis() + 5000;
		waitFor(() -> System.currentTimeMillis() > until);
	}

	private static void print(View view, String indent) {
		String line = indent + view.getClass().getSimpleName()
				+ (view.getVisibility() == View.VISIBLE ? "" : " (hidden)");
		if (view instanceof ProgressBar) {
			line += " " + ((ProgressBar) view).getProgress() + "/" + ((ProgressBar) view).getMax();
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
