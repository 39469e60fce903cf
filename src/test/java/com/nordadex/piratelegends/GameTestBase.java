package com.nordadex.piratelegends;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import com.nordadex.piratelegends.thirdparty.APKExpandDownloaderService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Starts the game as the host does and reads what the native side was told (the native stand-in
 * prints each call on System.out). Singletons and the stand-ins' stores are cleared before each
 * test, since every test shares one sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	private static final String[][] SINGLETONS = {
			{ "com.nordadex.piratelegends.thirdparty.APKExpandManager", "instance" },
			{ "com.inappbilling.helper.BillingManager", "instance" },
			{ "com.nordadex.piratelegends.thirdparty.GameHelperManager", "instance" },
			{ "com.nordadex.piratelegends.thirdparty.AchievementManager", "instance" },
			{ "com.nordadex.piratelegends.thirdparty.FacebookManager", "facebookManager" },
			{ "com.google.android.gms.games.GamesClient", "service" },
			{ "com.google.android.gms.games.GamesClient", "device" },
			{ "com.google.android.gms.games.GamesClient", "achievements" },
			{ "com.inappbilling.helper.IabHelper", "products" },
			{ "com.inappbilling.helper.IabHelper", "owned" },
			{ "com.inappbilling.helper.IabHelper", "paying" } };

	private final ByteArrayOutputStream told = new ByteArrayOutputStream();
	private PrintStream out;
	private ServerSocket proxy;
	private ServiceController<APKExpandDownloaderService> downloader;
	protected ActivityController<GoPirates> controller;
	protected GoPirates game;

	@Before
	public void resetAndCapture() throws Exception {
		for (String[] s : SINGLETONS) {
			Field f = Class.forName(s[0]).getDeclaredField(s[1]);
			f.setAccessible(true);
			Object v = f.get(null);
			if (v instanceof Map) {
				((Map<?, ?>) v).clear();
			} else {
				f.set(null, v instanceof Boolean ? Boolean.FALSE : null);
			}
		}
		out = System.out;
		System.setOut(new PrintStream(told, true));
		// offline: the network check's proxy is a closed local port, so nothing leaves the machine
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			proxyTo(closed.getLocalPort());
		}
	}

	private static void proxyTo(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
	}

	@After
	public void restore() throws IOException {
		System.setOut(out);
		System.out.print(told);
		if (proxy != null) {
			proxy.close();
		}
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** The network check's host, answered by a local server through the JVM's proxy setting. */
	protected void online() throws Exception {
		proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			while (!proxy.isClosed()) {
				try (Socket client = proxy.accept()) {
					new BufferedReader(new InputStreamReader(client.getInputStream())).readLine();
					client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes());
				} catch (IOException e) {
					// closed
				}
			}
		}).start();
		proxyTo(proxy.getLocalPort());
	}

	/**
	 * The host's part: the application, then GoPirates through onCreate, onStart and onResume. The
	 * host starts and binds the app's download service when asked; Robolectric only records those
	 * requests, so the service is made here and handed the start requests in waitFor. The
	 * permissions the manifest asks for are granted, as at install.
	 */
	protected GoPirates launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);
		downloader = Robolectric.buildService(APKExpandDownloaderService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, APKExpandDownloaderService.class),
				downloader.get().onBind(null));
		controller = Robolectric.buildActivity(GoPirates.class).setup();
		game = controller.get();
		return game;
	}

	/** Starts the game with its expansion file present, checked and unpacked: straight to the game. */
	protected GoPirates launchReady() throws Exception {
		File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + GoPirates.PACKAGE);
		obb.mkdirs();
		for (String name : new String[] { "main.143." + GoPirates.PACKAGE + ".obb", "Checked_CRC", "Unpacked" }) {
			new File(obb, name).createNewFile();
		}
		launch();
		shadowOf(Looper.getMainLooper()).idle();
		return game;
	}

	/** The params of the native side's last call of that name, or null when it had none. */
	protected JSONObject lastTold(String name) throws Exception {
		JSONObject last = null;
		for (String line : told().split("\n")) {
			if (line.startsWith("native: CPPNativeCallHandler ")) {
				JSONObject call = new JSONObject(line.substring(29));
				if (name.equals(call.optString("calling_method_name"))) {
					last = call.optJSONObject("calling_method_params");
				}
			}
		}
		return last;
	}

	/** What the native side was told so far. */
	protected String told() {
		return told.toString();
	}

	/** Runs the main looper until the condition holds (background work included), for 30 s at most. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (started != null && downloader != null) {
				downloader.withIntent(started).startCommand(0, 1);
				continue;
			}
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("timed out; told: " + told());
	}

	protected void waitForTold(final String text) throws Exception {
		waitFor(() -> told().contains(text));
	}

	/** Presses a dialog's button, as the player would. */
	protected void press(android.app.Dialog dialog, int button) {
		((android.app.AlertDialog) dialog).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A call from the native side, as the game makes it. */
	protected void fromNative(String method, JSONObject params) {
		try {
			AndroidNDKHelper.RecieveCppMessage(
					new JSONObject().put("calling_method_name", method).put("calling_method_params", params));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
