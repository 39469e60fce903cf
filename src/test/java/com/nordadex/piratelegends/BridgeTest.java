/*
 * Tests the JSON bridge in both directions: calls fed in as if from the native side reach the
 * game's handlers, and answers reach the native side as one JSON string.
 */
package com.nordadex.piratelegends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class BridgeTest extends GameTestBase {

	@Test
	public void aNativeCallRunsItsHandlerAndTheAnswerReachesTheNativeSide() throws Exception {
		launchReady();
		fromNative("HandleNDKMessage", new JSONObject().put("to_be_called", "onDone"));
		// The params are null, and putting null removes the key, so only calling_method_name is
		// sent.
		assertTrue(told(), told().contains("native: CPPNativeCallHandler {\"calling_method_name\":\"onDone\"}"));

		fromNative("getInfoVersion", new JSONObject());
		JSONObject version = lastTold("ResponseVersionInfo");
		assertEquals("1.3.15", version.getString("versionName"));
		assertEquals("143", version.getString("versionCode"));
		assertEquals("0", version.getString("isTablet"));
	}

	@Test
	public void aCallToAMethodTheGameLacksIsDropped() throws Exception {
		launchReady();
		String before = told();
		fromNative("noSuchHandler", new JSONObject());
		fromNative("postFbSuccess", null);
		// getMethod finds no handler named noSuchHandler, and the exception is caught and printed.
		// Neither call adds an answer, and the activity keeps running.
		assertEquals(before, told());
		assertFalse(game.isFinishing());
	}
}
