/*
 * Tests cloud saving and achievements end to end through the native bridge, after launchReady.
 * Profiles are small JSON objects holding a gold amount; they are saved with save(slot, gold) and
 * read back from the answers the native side receives. The tests cover the enable-cloud dialog,
 * slot loading, conflicts between devices, which activity results reach the cloud helper, and
 * achievement progress.
 */
package com.nordadex.piratelegends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.google.android.gms.games.GamesClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class CloudTest extends GameTestBase {

	private static JSONObject profile(int gold) throws Exception {
		return new JSONObject().put("gold", gold);
	}

	private void save(int slot, int gold) throws Exception {
		// Saves one profile into a slot, the way the native side asks for it.
		fromNative("saveToCloud", new JSONObject().put("Slot", slot).put("Profile", profile(gold)));
	}

	@Test
	public void enableCloudYesLoadsTheThreeSlotsAndNoOrBackCancels() throws Exception {
		launchReady();
		fromNative("signIn", null);
		save(0, 10);
		fromNative("enableCloud", null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sync your game progress with the cloud?", shadowOf(dialog).getMessage());
		// Here the negative button is the one that loads the slots, and slot 0 comes back with
		// gold 10.
		press(dialog, AlertDialog.BUTTON_NEGATIVE);
		JSONObject loaded = lastTold("onStateLoadedManyProfilesCallBack");
		assertEquals(1, loaded.getInt("Status"));
		assertEquals(10, loaded.getJSONObject("Profiles").getJSONObject("0").getInt("gold"));
		// Slot 1 was never saved, so its data is null, and putting null leaves the key out.
		assertFalse(loaded.getJSONObject("Profiles").has("1"));

		fromNative("enableCloud", null);
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
		assertTrue(told().contains("{\"calling_method_name\":\"ResponseCancelCloud\"}"));
		// split yields one piece more than the number of occurrences, so one more cancel adds one
		// piece.
		int cancels = told().split("ResponseCancelCloud").length;
		fromNative("enableCloud", null);
		// The back key cancels just as the neutral button does.
		ShadowAlertDialog.getLatestAlertDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(cancels + 1, told().split("ResponseCancelCloud").length);
	}

	@Test
	public void aSavedProfileLoadsBackAndSignedOutLoadsAnswerNull() throws Exception {
		launchReady();
		fromNative("loadAllProfilesFromCloud", null);
		// While signed out the load fails, and the answer carries no params.
		assertTrue(told().contains("{\"calling_method_name\":\"onStateLoadedManyProfilesCallBack\"}"));

		fromNative("signIn", null);
		save(1, 42);
		fromNative("loadFromCloud", new JSONObject().put("Slot", 1));
		JSONObject loaded = lastTold("onStateLoadedCallBack");
		assertEquals(1, loaded.getInt("Slot"));
		assertEquals(42, loaded.getJSONObject("Profile").getInt("gold"));
		fromNative("loadAllProfilesFromCloud", null);
		assertEquals(42, lastTold("onStateLoadedManyProfilesCallBack").getJSONObject("Profiles").getJSONObject("1")
				.getInt("gold"));
	}

	@Test
	public void aConflictGoesToTheGameAndItsResolutionComesBack() throws Exception {
		launchReady();
		fromNative("signIn", null);
		save(2, 5);
		// Another device writes gold 7 to slot 2, so the next save of gold 6 meets a conflict.
		GamesClient.writeFromAnotherDevice(2, profile(7).toString().getBytes());
		save(2, 6);
		JSONObject conflict = lastTold("showDialogConflic");
		assertEquals("2", conflict.getString("stateKey"));
		assertEquals(6, conflict.getJSONObject("localData").getInt("gold"));
		assertEquals(7, conflict.getJSONObject("serverData").getInt("gold"));
		// The conflict came from a save, so it is marked as not coming from the server.
		assertEquals("false", conflict.getString("conflictReturnedFromServer"));

		fromNative("loadFromCloud", new JSONObject().put("Slot", 2));
		// Loading the same slot meets the conflict again, now marked as from the server, and no
		// loaded profile is given.
		assertEquals("true", lastTold("showDialogConflic").getString("conflictReturnedFromServer"));
		assertNull(lastTold("onStateLoadedCallBack"));

		// This save resolves against the stored version with gold 7. FromServer is 1 because the
		// conflict from the load was the one stored last.
		save(2, 7);
		JSONObject resolved = lastTold("onStateResolvedCallBack");
		assertEquals(2, resolved.getInt("Slot"));
		assertEquals(7, resolved.getJSONObject("Profile").getInt("gold"));
		assertEquals(1, resolved.getInt("FromServer"));
		fromNative("loadFromCloud", new JSONObject().put("Slot", 2));
		// After the resolution, the slot loads plainly with gold 7.
		assertEquals(7, lastTold("onStateLoadedCallBack").getJSONObject("Profile").getInt("gold"));
	}

	private int cloudResults() {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Counts the log lines written by GameHelperManager's onActivityResult, which logs
			// only while its debug log is on.
			n += item.msg.startsWith("GameHelperManager -- onActivityResult") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void activityResultsReachTheCloudHelperOnlyWhileCloudSavingIsOn() throws Exception {
		launchReady();
		Intent signIn = new Intent("sign-in");
		game.startActivityForResult(signIn, 9001);
		shadowOf(game).receiveResult(signIn, Activity.RESULT_OK, null);
		// Before cloud saving is turned on, the result does not reach the cloud helper.
		assertEquals(0, cloudResults());
		fromNative("applicationDidFinishLaunching", new JSONObject().put("isCloudEnabled", 1));
		game.startActivityForResult(signIn, 9001);
		shadowOf(game).receiveResult(signIn, Activity.RESULT_OK, null);
		assertEquals(1, cloudResults());
		fromNative("disableCloud", null);
		game.startActivityForResult(signIn, 9001);
		shadowOf(game).receiveResult(signIn, Activity.RESULT_OK, null);
		// After disableCloud, the count stays at one.
		assertEquals(1, cloudResults());
	}

	@Test
	public void unlockedAndIncrementedAchievementsLoadBack() throws Exception {
		launchReady();
		fromNative("unlockAchievement", new JSONObject().put("AchievementId", "first_island"));
		fromNative("unlockAchievements", new JSONObject().put("AchievementIds", new JSONArray().put("a2").put("a3")));
		fromNative("incrementAchievement", new JSONObject().put("AchievementId", "sailor").put("NumSteps", 2));
		fromNative("incrementAchievements",
				new JSONObject().put("Achievements", new JSONObject().put("sailor", 3).put("captain", 1)));
		fromNative("loadAchievements", null);
		JSONObject loaded = lastTold("onAchievementsLoadedCallBack");
		assertEquals(1, loaded.getInt("Status"));
		JSONObject achievements = loaded.getJSONObject("Achievements");
		assertTrue(achievements.getJSONObject("first_island").getBoolean("unlocked"));
		// a2 and a3 were unlocked together in one unlockAchievements call.
		assertTrue(achievements.getJSONObject("a3").getBoolean("unlocked"));
		// sailor got 2 steps and then 3, making 5 in all, and is still not unlocked.
		assertEquals(5, achievements.getJSONObject("sailor").getInt("steps"));
		assertFalse(achievements.getJSONObject("sailor").getBoolean("unlocked"));
		assertEquals(1, achievements.getJSONObject("captain").getInt("steps"));
	}
}
