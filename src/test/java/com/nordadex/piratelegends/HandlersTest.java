/*
 * Drives an already-started game (most tests begin with launchReady) through lifecycle calls, key
 * events, broadcasts and calls from the native side made with fromNative. It then checks the
 * outcome on Robolectric's shadows (dialogs, toasts, wake locks, audio, media players), in private
 * GoPirates fields read by reflection, or in what the native side was told through told and
 * lastTold. Media paths must be registered with media before the game opens them.
 */
package com.nordadex.piratelegends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

public class HandlersTest extends GameTestBase {

	/**
	 * Reads a private instance field of the current game by name, so launch must have run first;
	 * primitives come back boxed, and the asserts compare them with boxed true and false.
	 */
	private Object field(String name) throws Exception {
		Field f = GoPirates.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(game);
	}

	/**
	 * Gives the shadow player a duration in milliseconds for this path, with a preparation delay
	 * of 0, so a MediaPlayer opened on it can prepare and play.
	 */
	private static void media(String path, int duration) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
	}

	@Test
	public void theWakeLockIsHeldOnlyWhileResumedAndThePauseIsTold() throws Exception {
		launchReady();
		// The latest wake lock is the one the game acquired while starting.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		// Pausing releases the lock and tells the native side onPause with no params; resuming
		// takes the same lock again.
		controller.pause();
		assertFalse(lock.isHeld());
		assertTrue(told().contains("{\"calling_method_name\":\"onPause\"}"));
		controller.resume();
		assertTrue(lock.isHeld());
	}

	@Test
	public void volumeKeysChangeTheMusicStreamAndTheBackKeyIsSwallowed() throws Exception {
		launchReady();
		AudioManager audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
		// Starting at 5 leaves room for one step up and back down; the value is read back rather
		// than assumed.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		// true means the game consumed the key itself and raised the music stream by one step.
		assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// A full press of the back key through dispatchKeyEvent leaves the game running; only the
		// direct onBackPressed call reaches Chartboost.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(game.isFinishing());
		// no Chartboost ad is showing, so the back press closes the game
		game.onBackPressed();
		assertTrue(told().contains("Chartboost.onBackPressed"));
		assertTrue(game.isFinishing());
	}

	@Test
	public void lowMemoryAndTheStorageLowBroadcastReachWarningMemory() throws Exception {
		launchReady();
		// onLowMemory and the storage-low broadcast each log one line ending in -- warningMemory,
		// so exactly two are counted.
		game.onLowMemory();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_LOW));
		shadowOf(Looper.getMainLooper()).idle();
		int warnings = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			warnings += item.msg.endsWith("-- warningMemory") ? 1 : 0;
		}
		assertEquals(2, warnings);
	}

	@Test
	public void manageSpaceClosesAtOnce() {
		// create alone is enough, because the activity is already finishing by the end of
		// onCreate.
		assertTrue(Robolectric.buildActivity(ManageSpaceActivity.class).create().get().isFinishing());
	}

	@Test
	public void warningsAndSamplePopupShowWhatTheyAreGiven() throws Exception {
		launchReady();
		fromNative("showDialogWarning", new JSONObject().put("Title", "Storm").put("Content", "Ships lost"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Storm", shadowOf(dialog).getTitle());
		assertEquals("Ships lost", shadowOf(dialog).getMessage());
		press(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());

		// Three dialogs are now shown in the order Storm, Calm, Harbour; after idling, the latest
		// is Harbour and index 1 of the shown list is Calm.
		game.showDialogWarning("Calm", "Sail on");
		GoPirates.showDialogInstance("Harbour", "Docked");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Harbour", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals("Sail on", shadowOf((AlertDialog) ShadowDialog.getShownDialogs().get(1)).getMessage());

		// A toast carries only the Content text.
		fromNative("showToastWarning", new JSONObject().put("Content", "Low on toes"));
		assertEquals("Low on toes", ShadowToast.getTextOfLatestToast());

		// SampleSelector shows a fixed Hello World! dialog and tells the native side the method
		// named in to_be_called, with no params.
		fromNative("SampleSelector", new JSONObject().put("to_be_called", "sampleDone"));
		assertEquals("Hello World!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertTrue(told().contains("{\"calling_method_name\":\"sampleDone\"}"));
	}

	@Test
	public void confirmCloseGameNoLeavesTheGameRunning() throws Exception {
		launchReady();
		// Null params are accepted here, and the neutral button only dismisses the prompt.
		fromNative("confirmCloseGame", null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to quit the game?", shadowOf(dialog).getMessage());
		press(dialog, AlertDialog.BUTTON_NEUTRAL);
		assertFalse(dialog.isShowing());
		assertFalse(game.isFinishing());
	}

	@Test
	public void theCodeFieldTakesLettersAndDigitsOnly() throws Exception {
		launchReady();
		fromNative("callInputForCode", new JSONObject());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Enter code", shadowOf(dialog).getTitle());
		EditText input = (EditText) shadowOf(dialog).getView();
		// Each character is appended separately; the field keeps a, 1 and B and drops the dash,
		// space and exclamation mark, leaving a1B.
		for (char c : "a-1 B!".toCharArray()) {
			input.append(String.valueOf(c));
		}
		assertEquals("a1B", input.getText().toString());
	}

	@Test
	public void deleteFileAnswersOnlyForAFileInTheGameFolder() throws Exception {
		launchReady();
		// The path given to deleteFile is taken relative to the GoPirates folder on external
		// storage.
		File save = new File(Environment.getExternalStorageDirectory(), "GoPirates/slot1.sav");
		save.getParentFile().mkdirs();
		save.createNewFile();
		fromNative("deleteFile", new JSONObject().put("path", "slot1.sav"));
		assertTrue(lastTold("responseDelete").getBoolean("delete"));
		assertFalse(save.exists());
		// For a file that does not exist, nothing new is told to the native side, so the whole
		// output is compared before and after.
		String before = told();
		fromNative("deleteFile", new JSONObject().put("path", "slot9.sav"));
		assertEquals(before, told());
	}

	@Test
	public void networkCheckAnswersZeroOfflineAndOneOnline() throws Exception {
		launchReady();
		// The base class points the proxy at a closed port, so the answer here is the string 0;
		// the check completes only after the main looper has been idled, hence waitFor.
		fromNative("requestCheckNetwork", null);
		waitFor(() -> lastTold("responseNetworking") != null);
		assertEquals("0", lastTold("responseNetworking").getString("isNetwork"));
		online();
		fromNative("requestCheckNetwork", null);
		// Once online starts the local server answering 200, the next check answers 1. An earlier
		// answer already exists, so the wait is on its value.
		waitFor(() -> "1".equals(lastTold("responseNetworking").getString("isNetwork")));
	}

	@Test
	public void theCloudFlagFollowsTheKeyAndStaysWhenItIsMissing() throws Exception {
		launchReady();
		// isCloudEnabled 1 sets the flag, 0 clears it, and params without the key leave it as it
		// was, whichever of the three calls carries them.
		fromNative("applicationDidFinishLaunching", new JSONObject().put("isCloudEnabled", 1));
		assertEquals(true, field("isCloudEnabled"));
		fromNative("applicationWillEnterForeground", new JSONObject());
		assertEquals(true, field("isCloudEnabled"));
		fromNative("applicationDidEnterBackground", new JSONObject().put("isCloudEnabled", 0));
		assertEquals(false, field("isCloudEnabled"));
		fromNative("applicationWillEnterForeground", new JSONObject().put("isCloudEnabled", 1));
		assertEquals(true, field("isCloudEnabled"));
	}

	private String effectPlaying(int i) throws Exception {
		// Asks whether the effect plays and returns isPlaying from the latest responsePlaying, as
		// the string 0 or 1.
		fromNative("isPlayingEffect", effect(i));
		return lastTold("responsePlaying").getString("isPlaying");
	}

	private static JSONObject effect(int i) throws Exception {
		return new JSONObject().put("path", "/sfx/" + i + ".ogg").put("Res", "0");
	}

	@Test
	public void effectsPauseAndResumeOnlyWhatWasPlayingAndTheTableStaysAtTen() throws Exception {
		launchReady();
		// Eleven paths are registered, one more than the table is checked to hold at the end.
		for (int i = 0; i < 11; i++) {
			media("/sfx/" + i + ".ogg", 5000);
		}
		fromNative("playEffectOne", effect(0));
		fromNative("forceStopAllEffectOne", null);
		fromNative("playEffectOne", effect(1));
		// After forceStopAllEffectOne only effect 1, played afterwards, is playing.
		assertEquals("0", effectPlaying(0));
		assertEquals("1", effectPlaying(1));
		fromNative("forcePauseAllEffectOne", null);
		assertEquals("0", effectPlaying(1));
		// Resume restarts only what the pause stopped: effect 1 plays again, while effect 0,
		// stopped before the pause, does not.
		fromNative("resumeAllEffectOne", null);
		assertEquals("0", effectPlaying(0));
		assertEquals("1", effectPlaying(1));

		// The table is keyed by path; the entry's private getMp reaches its player after the
		// close.
		Object entry = ((Map<?, ?>) field("tableMedia")).get("/sfx/1.ogg");
		java.lang.reflect.Method getMp = entry.getClass().getDeclaredMethod("getMp");
		getMp.setAccessible(true);
		fromNative("forceCloseAllEffectOne", null);
		assertEquals("0", effectPlaying(1));
		// Closing releases the player, which the shadow reports as END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) getMp.invoke(entry)).getState());
		// Playing all eleven paths leaves ten entries in the table, and the last one played is
		// playing.
		for (int i = 0; i < 11; i++) {
			fromNative("playEffectOne", effect(i));
		}
		assertEquals(10, ((Map<?, ?>) field("tableMedia")).size());
		assertEquals("1", effectPlaying(10));
	}

	@Test
	public void musicPlaysTrackAOnceThenLoopsTrackB() throws Exception {
		launchReady();
		// Track a lasts 300 ms and b 1000 ms, so a finishes well inside waitFor's 30 s.
		media("/music/a.ogg", 300);
		media("/music/b.ogg", 1000);
		JSONObject tracks = new JSONObject().put("APK", "0")
				.put("dictArrMusic", new JSONArray().put("/music/a.ogg").put("/music/b.ogg"));
		// mpContinue plays the first track while mpContinue1 holds the second, not yet playing;
		// when a completes, mpContinue becomes null and b plays.
		fromNative("playArrayMusicContinue", tracks);
		assertTrue(((MediaPlayer) field("mpContinue")).isPlaying());
		final MediaPlayer b = (MediaPlayer) field("mpContinue1");
		assertFalse(b.isPlaying());
		waitFor(() -> field("mpContinue") == null && b.isPlaying());

		// After pause mpContinue1 is null and resume leaves mpContinue playing; after stop, resume
		// leaves mpContinue null.
		fromNative("pauseArrayMusicContinue", null);
		assertNull(field("mpContinue1"));
		fromNative("resumeArrayMusicContinue", null);
		assertTrue(((MediaPlayer) field("mpContinue")).isPlaying());
		fromNative("stopArrayMusicContinue", null);
		fromNative("resumeArrayMusicContinue", null);
		assertNull(field("mpContinue"));

		// put replaces the list in the same params object; with a single track nothing starts.
		fromNative("playArrayMusicContinue", tracks.put("dictArrMusic", new JSONArray().put("/music/a.ogg")));
		assertNull(field("mpContinue"));
	}

	@Test
	public void rewardsAndTheFacebookSuccessReachTheNativeSide() throws Exception {
		launchReady();
		// Each reward reaches the native side with its amount under toes, compared exactly.
		game.rewardFromVungle(5);
		game.rewardFromColony(2.5);
		game.postFbSuccess();
		assertEquals(5, lastTold("rewardFromVungle").getDouble("toes"), 0);
		assertEquals(2.5, lastTold("rewardFromColony").getDouble("toes"), 0);
		assertTrue(told().contains("{\"calling_method_name\":\"postFbSuccess\"}"));
	}
}
