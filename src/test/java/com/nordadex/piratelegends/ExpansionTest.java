/*
 * Covers how the game gets its expansion file on launch: either the download service starts, or a
 * file found in the obb folder is checked, unpacked into the app's files folder, and the game view
 * replaces the download bar. Each test first lays out the obb folder (a zip built by
 * expansionFile, bare markers, or nothing), then calls launch and polls with waitFor on the
 * screen, the log or a dialog. gameShown and hasVideo read the content view's tree, and logged
 * scans the messages Robolectric captured.
 */
package com.nordadex.piratelegends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.nordadex.piratelegends.thirdparty.APKExpandDownloaderService;
import com.nordadex.pirates.thirdparty.APKExpandAlarmReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ExpansionTest extends GameTestBase {
	/**
	 * The tests treat a file of this length as the expected size, unlike the 1000-byte file of
	 * another size; the padding in expansionFile makes the file exactly this long.
	 */
	private static final long EXPECTED_SIZE = 363848227;

	private File obbFolder() {
		// This is the same folder launchReady fills in the base class; the obb name used below
		// goes inside it.
		return new File(Environment.getExternalStorageDirectory(), "Android/obb/" + GoPirates.PACKAGE);
	}

	/** The expansion file as the device holds it: a small zip, then a gap up to the given size. */
	private void expansionFile(long size, String... entries) throws Exception {
		// The zip is built in memory first, so it can be written at offset 0 of the obb and then
		// padded.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (String name : entries) {
			zip.putNextEntry(new ZipEntry(name));
			zip.write(("data of " + name).getBytes());
			zip.closeEntry();
		}
		zip.close();
		obbFolder().mkdirs();
		RandomAccessFile file = new RandomAccessFile(new File(obbFolder(), "main.143." + GoPirates.PACKAGE + ".obb"), "rw");
		file.write(bytes.toByteArray());
		// setLength grows the file to size without writing the gap. With no entries the file is
		// just an empty zip padded out, which is what the alarm test uses.
		file.setLength(size);
		file.close();
	}

	private boolean gameShown() {
		// The checks are ordered so hasVideo, which casts and reads the content's first child,
		// only runs once that child is known to be non-null.
		return game.findViewById(R.id.download_res_bar) == null
				&& ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) != null
				&& hasVideo();
	}

	private boolean hasVideo() {
		android.view.ViewGroup frame = (android.view.ViewGroup) ((android.view.ViewGroup) game
				.findViewById(android.R.id.content)).getChildAt(0);
		// The frame must hold exactly two children with a VideoView first; any other layout counts
		// as the game not shown.
		return frame.getChildAt(0) instanceof VideoView && frame.getChildCount() == 2;
	}

	private boolean logged(String text) {
		// Matches by substring over every message logged so far in the test, whatever its tag or
		// level.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void firstLaunchStartsTheDownloadWhichTheLicenceRefuses() throws Exception {
		online();
		launch();
		// The state value is matched exactly as logged. By then the service connection must also
		// have been logged, and the download bar is still on screen.
		waitFor(() -> logged("onDownloadStateChanged -- newState = 15"));
		assertTrue(logged("onServiceConnected -- end"));
		assertNotNull(game.findViewById(R.id.download_res_bar));
	}

	@Test
	public void aFileOfAnotherSizeFoundInTheObbFolderIsCheckedAndUnpacked() throws Exception {
		// 1000 bytes differs from EXPECTED_SIZE, yet the file is still checked and its one entry
		// extracted; the Unpacked marker is not asserted here.
		expansionFile(1000, "a.plist");
		launch();
		waitFor(this::gameShown);
		assertTrue(new File(obbFolder(), "Checked_CRC").exists());
		assertTrue(new File(game.getFilesDir(), "a.plist").exists());
	}

	@Test
	public void theMarkersWithoutTheObbStillStartTheGame() throws Exception {
		// Both markers exist but no obb file, and launch still reaches the game view.
		obbFolder().mkdirs();
		new File(obbFolder(), "Checked_CRC").createNewFile();
		new File(obbFolder(), "Unpacked").createNewFile();
		launch();
		waitFor(this::gameShown);
	}

	@Test
	public void aFileOfTheGivenSizeIsCheckedAndUnpackedAndTheGameStarts() throws Exception {
		expansionFile(EXPECTED_SIZE, "Plists/a.plist", "b.png");
		launch();
		waitFor(this::gameShown);
		assertTrue(new File(obbFolder(), "Checked_CRC").exists());
		assertTrue(new File(obbFolder(), "Unpacked").exists());
		assertEquals("data of Plists/a.plist", new String(java.nio.file.Files.readAllBytes(
				new File(game.getFilesDir(), "Plists/a.plist").toPath())));
		// download is private in GoPirates, so the bar is read by reflection.
		java.lang.reflect.Field download = GoPirates.class.getDeclaredField("download");
		download.setAccessible(true);
		ProgressBar bar = (ProgressBar) download.get(game);
		// the last update came from the unzip band (67-100); the bar is hidden at the end
		assertEquals(67, bar.getProgress());
		assertEquals(View.INVISIBLE, bar.getVisibility());
	}

	@Test
	public void aWrongCrcEndsInTheErrorDialog() throws Exception {
		expansionFile(EXPECTED_SIZE, "a.plist");
		RandomAccessFile file = new RandomAccessFile(new File(obbFolder(), "main.143." + GoPirates.PACKAGE + ".obb"), "rw");
		// A zip local header is 30 fixed bytes followed by the entry name, so this offset lands
		// two bytes into the stored data of a.plist; overwriting that byte makes the entry
		// disagree with its recorded checksum.
		file.seek(30 + "a.plist".length() + 2);
		file.write('#');
		file.close();
		launch();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// A failed check must leave no Checked_CRC marker behind.
		assertFalse(new File(obbFolder(), "Checked_CRC").exists());
		assertFalse(gameShown());
	}

	@Test
	public void anEntryOutsideTheFilesFolderFailsTheUnzip() throws Exception {
		expansionFile(EXPECTED_SIZE, "../escaped.txt");
		launch();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Nothing appears beside the files folder and no Unpacked marker is written; the error
		// dialog's negative button then closes the game.
		assertFalse(new File(game.getFilesDir().getParentFile(), "escaped.txt").exists());
		assertFalse(new File(obbFolder(), "Unpacked").exists());
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(game.isFinishing());
	}

	@Test
	public void withTheMarkersTheGameStartsStraightAway() throws Exception {
		launchReady();
		assertTrue(gameShown());
		// peek leaves the queue untouched, so null means launch requested no service at all.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
	}

	@Test
	public void theAlarmStartsTheServiceOnlyWhenADownloadIsRequired() throws Exception {
		// With no file in the obb folder, the receiver asks for the download service.
		new APKExpandAlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(APKExpandDownloaderService.class.getName(), started.getComponent().getClassName());
		expansionFile(EXPECTED_SIZE);
		new APKExpandAlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
		// getNextStartedService consumed the first request, so null here means the second call,
		// made with a file of the expected size present, requested nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}
}
