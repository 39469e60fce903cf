/*
 * Saves and loads the game's profiles in numbered cloud-save slots through a GamesClient, and
 * reports through a listener. onCreate must run first, since it builds the client. Loads may sign
 * the player in, open a loading dialog and arm a timeout that endRequest disarms; saves need a
 * live connection. A conflict from either side is stored per slot and shown by the activity, and
 * the next saveToCloud of that slot resolves it against the stored version instead of plainly
 * updating.
 */
package com.nordadex.piratelegends.thirdparty;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.games.GamesClient;
import com.nordadex.piratelegends.GoPirates;
import com.nordadex.piratelegends.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Single shared instance that keeps the game's profiles in numbered cloud-save slots of Google
 * Play games services and answers through its listener. A conflict found by a load or a save is
 * handed to the game, and the next save of that slot resolves it.
 */
public class GameHelperManager {

	public interface GameHelperManagerListener {
		void onStateLoadedManySlots_OK(JSONObject slotsJSon);

		void onStateLoadedManySlots_Error();

		void onRequestTimeout();

		void onStateLoaded_OK(int stateKey, JSONObject localDataJSon);

		void onStateLoaded_Error();

		void onStateLoaded();

		void onStateResolved(int stateKey, JSONObject resolvedDataJSon, boolean conflictReturnedFromServer);

		void onSignInSucceeded();

		void onSignInFailed();
	}

	/**
	 * Milliseconds a load may take before the timeout runnable ends it: 30000 ms is 30 seconds.
	 */
	private static final long REQUEST_TIMEOUT = 30000;
	private static GameHelperManager instance;

	private GoPirates activity;
	private GameHelperManagerListener listener;
	private GamesClient client;
	private boolean debugLog;
	private String debugTag;
	/**
	 * Set on the first successful sign-in and never cleared here, so onStart reconnects from then
	 * on.
	 */
	private boolean userSignedIn;
	private ProgressDialog loadingDialog;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** Slots waiting for the game's choice: the version to resolve against, and who found it. */
	private final HashMap<Integer, String> conflictVersions = new HashMap<Integer, String>();
	/**
	 * Written together with conflictVersions in conflict and removed together in saveToCloud, so a
	 * slot is in both maps or in neither.
	 */
	private final HashMap<Integer, Boolean> conflictsFromServer = new HashMap<Integer, Boolean>();

	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			// Closes the dialog before telling the game that the request timed out.
			endRequest();
			listener.onRequestTimeout();
		}
	};

	/**
	 * clients names the services asked for; the game asks only for cloud save (4).
	 */
	public static GameHelperManager getInstance(GoPirates activity, int clients, GameHelperManagerListener listener) {
		// Each call replaces the activity and the listener, so callbacks go to the latest caller.
		if (instance == null) {
			instance = new GameHelperManager();
		}
		instance.activity = activity;
		instance.listener = listener;
		return instance;
	}

	private void print(String msg) {
		if (debugLog) {
			Log.d(debugTag, "GameHelperManager -- " + msg);
		}
	}

	public void enableDebugLog(boolean enabled, String tag) {
		debugLog = enabled;
		debugTag = tag;
	}

	public void onCreate() {
		client = new GamesClient(activity);
	}

	/** Reconnects a player who signed in before the game was stopped. */
	public void onStart() {
		if (userSignedIn && !client.isConnected()) {
			signIn();
		}
	}

	public void onStop() {
		client.disconnect();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		print("onActivityResult " + requestCode + " " + resultCode);
	}

	public boolean isSignedIn() {
		return client.isConnected();
	}

	public void beginUserInitiatedSignIn() {
		signIn();
	}

	private boolean signIn() {
		if (client.connect()) {
			userSignedIn = true;
			listener.onSignInSucceeded();
			return true;
		}
		listener.onSignInFailed();
		return false;
	}

	/** Signed in, or signed in now when the caller allows it without asking the player. */
	private boolean ready(boolean signInWithoutAskingUser) {
		// Short-circuits: signIn runs only when the client is disconnected and signing in is
		// allowed, and signIn itself reports success or failure to the listener.
		return isSignedIn() || (signInWithoutAskingUser && signIn());
	}

	private void beginRequest(boolean showLoadingDialog) {
		if (showLoadingDialog) {
			loadingDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading));
		}
		// Every request that begins arms the timeout, and each answer path calls endRequest to
		// disarm it.
		handler.postDelayed(timeout, REQUEST_TIMEOUT);
	}

	private void endRequest() {
		handler.removeCallbacks(timeout);
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	private static JSONObject toJSON(byte[] data) throws JSONException {
		// An empty slot gives null rather than an object; the bytes are decoded with the
		// platform's default charset.
		return data == null ? null : new JSONObject(new String(data));
	}

	private void conflict(int slot, String resolvedVersion, byte[] localData, byte[] serverData, boolean fromServer) {
		conflictVersions.put(slot, resolvedVersion);
		conflictsFromServer.put(slot, fromServer);
		activity.showDialogConflicCloud(slot, resolvedVersion, localData, serverData, fromServer);
	}

	/**
	 * Saves the profile, or, while the slot has a conflict, resolves it with this profile.
	 */
	public void saveToCloud(final int slot, byte[] data) {
		if (!isSignedIn()) {
			print("saveToCloud: not signed in");
			return;
		}
		// Taking the entries out means the save after a resolving one plainly updates again; a new
		// conflict stores fresh entries through conflict.
		final String resolvedVersion = conflictVersions.remove(slot);
		final Boolean fromServer = conflictsFromServer.remove(slot);
		GamesClient.OnStateLoadedListener saved = new GamesClient.OnStateLoadedListener() {
			@Override
			public void onStateLoaded(int stateKey, byte[] data) {
				// A plain update has nothing to report; only a resolving save answers the game.
				// fromServer cannot be null here, because it was stored together with the version.
				if (resolvedVersion == null) {
					return;
				}
				try {
					listener.onStateResolved(stateKey, toJSON(data), fromServer);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStateConflict(int stateKey, String version, byte[] localData, byte[] serverData) {
				// A conflict found while saving is marked as not coming from the server.
				conflict(stateKey, version, localData, serverData, false);
			}
		};
		if (resolvedVersion == null) {
			client.updateState(slot, data, saved);
		} else {
			client.resolveState(slot, resolvedVersion, data, saved);
		}
	}

	public void loadFromCloud(int slot, boolean signInWithoutAskingUser, boolean showLoadingDialog) {
		// Fails at once, with no dialog and no timeout, when the player is not signed in and
		// signing in is not allowed.
		if (!ready(signInWithoutAskingUser)) {
			listener.onStateLoaded_Error();
			return;
		}
		beginRequest(showLoadingDialog);
		client.loadState(slot, new GamesClient.OnStateLoadedListener() {
			@Override
			public void onStateLoaded(int stateKey, byte[] data) {
				endRequest();
				try {
					listener.onStateLoaded_OK(stateKey, toJSON(data));
					listener.onStateLoaded();
				} catch (JSONException e) {
					listener.onStateLoaded_Error();
				}
			}

			@Override
			public void onStateConflict(int stateKey, String resolvedVersion, byte[] localData, byte[] serverData) {
				endRequest();
				// A conflict ends the request without calling onStateLoaded_OK; the game answers
				// it with its next save of the slot.
				conflict(stateKey, resolvedVersion, localData, serverData, true);
			}
		});
	}

	/**
	 * Loads every slot into one object keyed by slot; a slot in conflict is left out and handed to
	 * the game.
	 */
	public void loadSlotsFromCloud(final ArrayList<String> slots, boolean signInWithoutAskingUser,
			boolean showLoadingDialog) {
		if (!ready(signInWithoutAskingUser)) {
			listener.onStateLoadedManySlots_Error();
			return;
		}
		beginRequest(showLoadingDialog);
		final JSONObject loaded = new JSONObject();
		GamesClient.OnStateLoadedListener each = new GamesClient.OnStateLoadedListener() {
			// Answers still due, one per slot, whether loaded or in conflict. Example: for slots
			// 0, 1 and 2 with slot 1 in conflict, the third answer ends the request and the result
			// holds keys 0 and 2. With an empty list nothing is loaded, so only the timeout ends
			// the request.
			private int left = slots.size();
			private boolean failed;

			@Override
			public void onStateLoaded(int stateKey, byte[] data) {
				try {
					// put with a null value removes the key, so an empty slot is absent from the
					// result.
					loaded.put("" + stateKey, toJSON(data));
				} catch (JSONException e) {
					// One unreadable slot turns the whole answer into an error, while the
					// remaining slots still count down.
					failed = true;
				}
				done();
			}

			@Override
			public void onStateConflict(int stateKey, String resolvedVersion, byte[] localData, byte[] serverData) {
				conflict(stateKey, resolvedVersion, localData, serverData, true);
				done();
			}

			private void done() {
				if (--left > 0) {
					return;
				}
				endRequest();
				if (failed) {
					listener.onStateLoadedManySlots_Error();
				} else {
					listener.onStateLoadedManySlots_OK(loaded);
				}
			}
		};
		for (String slot : slots) {
			// Each entry must be a decimal number; parseInt throws otherwise.
			client.loadState(Integer.parseInt(slot), each);
		}
	}
}
