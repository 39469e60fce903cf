/*
 * Checks that a Parse push message becomes a notification whose tap opens the game or the store's
 * web page, and that some messages give no notification at all.
 */
package com.nordadex.pirates.thirdparty.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.nordadex.piratelegends.GameTestBase;
import com.nordadex.piratelegends.GoPirates;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends GameTestBase {

	/**
	 * Puts the JSON under the Parse data extra of a receive intent and returns the receiver's
	 * notification, which these tests expect to be null when nothing should be shown.
	 */
	private static Notification push(String data) {
		return new GcmBroadcastReceiver().getNotification(RuntimeEnvironment.getApplication(),
				new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data", data));
	}

	private static String message(String extras, String version) throws Exception {
		return new JSONObject().put("title", "Ahoy").put("content", "New waters").put("extras", extras)
				.put("version", version).toString();
	}

	@Test
	public void aPushOpensTheGameOrTheStoreForAnotherVersion() throws Exception {
		// An empty version with the game action should lead to the game's own activity.
		Notification game = push(message("Open_GoPirates", ""));
		assertEquals(GoPirates.class.getName(),
				shadowOf(game.contentIntent).getSavedIntent().getComponent().getClassName());
		Notification store = push(message("Open_PlayStore", "1.4.0"));
		// this host has no app store for the market link, so the store's web page is opened
		assertEquals("http://play.google.com/store/apps/details?id=com.nordadex.piratelegends",
				shadowOf(store.contentIntent).getSavedIntent().getDataString());
	}

	@Test
	public void theInstalledVersionOrBadJsonGivesNoNotification() throws Exception {
		// Each case should give null rather than throw: a store message naming 1.3.15, text that
		// is not JSON, and an extras value that is neither open action.
		assertNull(push(message("Open_PlayStore", "1.3.15")));
		assertNull(push("{not json"));
		assertNull(push(message("Something_else", "")));
	}
}
