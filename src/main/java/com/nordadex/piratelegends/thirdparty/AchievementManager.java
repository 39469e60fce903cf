/*
 * Keeps the game's achievements through a GamesClient and reports back through a listener.
 * onCreate builds the client, so it must run before the other calls. onStart connects and tells
 * the listener whether sign-in worked, and onStop disconnects. Unlocks and increments go straight
 * to the client, and loadAchievements turns the client's achievements into one JSON object for the
 * listener.
 */
package com.nordadex.piratelegends.thirdparty;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.games.GamesClient;
import com.nordadex.piratelegends.GoPirates;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Single shared instance that keeps the game's achievements in Google Play games services; it
 * signs the player in while the game runs.
 */
public class AchievementManager {

	public interface AchievementManagerListener {
		void onSignInSucceeded();

		void onSignInFailed();

		void onAchievementsLoaded(JSONObject achievements);
	}

	private static AchievementManager instance;

	private GoPirates activity;
	private AchievementManagerListener listener;
	private GamesClient client;
	private boolean debugLog;
	private String debugTag;

	public static AchievementManager getInstance(GoPirates activity, AchievementManagerListener listener) {
		if (instance == null) {
			instance = new AchievementManager();
		}
		// Each call replaces the activity and the listener, so the last caller receives the
		// callbacks; the client built for an earlier activity stays until onCreate runs again.
		instance.activity = activity;
		instance.listener = listener;
		return instance;
	}

	/**
	 * Logs only after enableDebugLog has turned logging on.
	 */
	private void print(String msg) {
		if (debugLog) {
			Log.d(debugTag, "AchievementManager -- " + msg);
		}
	}

	public void enableDebugLog(boolean enabled, String tag) {
		debugLog = enabled;
		debugTag = tag;
	}

	public void onCreate() {
		client = new GamesClient(activity);
	}

	public void onStart() {
		if (client.connect()) {
			listener.onSignInSucceeded();
		} else {
			listener.onSignInFailed();
		}
	}

	public void onStop() {
		client.disconnect();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		print("onActivityResult " + requestCode + " " + resultCode);
	}

	/**
	 * Answers {id: {"unlocked": bool, "steps": n}} for every achievement the player has.
	 */
	public void loadAchievements() {
		try {
			JSONObject achievements = new JSONObject();
			for (Map.Entry<String, GamesClient.Achievement> a : client.loadAchievements().entrySet()) {
				achievements.put(a.getKey(),
						new JSONObject().put("unlocked", a.getValue().unlocked).put("steps", a.getValue().steps));
			}
			listener.onAchievementsLoaded(achievements);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void unlockAchievement(String id) {
		client.unlockAchievement(id);
	}

	public void unlockAchievements(JSONArray ids) {
		for (int i = 0; i < ids.length(); i++) {
			unlockAchievement(ids.optString(i));
		}
	}

	public void incrementAchievement(String id, int numSteps) {
		client.incrementAchievement(id, numSteps);
	}

	/** achievements maps each id to its number of steps. */
	public void incrementAchievements(JSONObject achievements) {
		Iterator<String> ids = achievements.keys();
		while (ids.hasNext()) {
			String id = ids.next();
			// optInt yields 0 for a non-numeric value, so such an entry adds no steps. Example:
			// {"sailor":3,"captain":1} adds 3 steps to sailor and 1 step to captain.
			incrementAchievement(id, achievements.optInt(id));
		}
	}
}
