/*
 * Stand-in for Google Play games services (sign-in, cloud save, achievements), which can't be had
 * here: an in-memory service for one local player, where sign-in always succeeds. Each client has
 * its own connection; the service's slots and achievements, and this device's copies of the slots,
 * are shared. A slot holds bytes with a version: a copy written against an older version than the
 * service's is a conflict, answered with both copies until it is resolved against the service's
 * version. writeFromAnotherDevice is a test's call: it writes a slot as another device would.
 */
package com.google.android.gms.games;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class GamesClient {

	public interface OnStateLoadedListener {
		void onStateLoaded(int stateKey, byte[] data);

		void onStateConflict(int stateKey, String resolvedVersion, byte[] localData, byte[] serverData);
	}

	public static class Achievement {
		public boolean unlocked;
		public int steps;
	}

	private static class Slot {
		int version;
		byte[] data;
		boolean conflicted;
	}

	private static final Map<Integer, Slot> service = new HashMap<Integer, Slot>();
	private static final Map<Integer, Slot> device = new HashMap<Integer, Slot>();
	private static final Map<String, Achievement> achievements = new LinkedHashMap<String, Achievement>();

	private boolean connected;

	public GamesClient(Context context) {
	}

	public boolean connect() {
		connected = true;
		return true;
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	private static Slot slot(Map<Integer, Slot> slots, int key) {
		if (!slots.containsKey(key)) {
			slots.put(key, new Slot());
		}
		return slots.get(key);
	}

	public static void writeFromAnotherDevice(int key, byte[] data) {
		Slot server = slot(service, key);
		server.version++;
		server.data = data;
	}

	public void loadState(int key, OnStateLoadedListener listener) {
		Slot server = slot(service, key);
		Slot local = slot(device, key);
		if (local.conflicted) {
			listener.onStateConflict(key, "" + server.version, local.data, server.data);
			return;
		}
		local.version = server.version;
		local.data = server.data;
		listener.onStateLoaded(key, server.data);
	}

	public void updateState(int key, byte[] data, OnStateLoadedListener listener) {
		write(key, data, slot(device, key).version, listener);
	}

	public void resolveState(int key, String resolvedVersion, byte[] data, OnStateLoadedListener listener) {
		write(key, data, Integer.parseInt(resolvedVersion), listener);
	}

	private void write(int key, byte[] data, int baseVersion, OnStateLoadedListener listener) {
		Slot server = slot(service, key);
		Slot local = slot(device, key);
		local.data = data;
		local.conflicted = baseVersion != server.version;
		if (local.conflicted) {
			listener.onStateConflict(key, "" + server.version, data, server.data);
			return;
		}
		server.version++;
		server.data = data;
		local.version = server.version;
		listener.onStateLoaded(key, data);
	}

	private static Achievement achievement(String id) {
		if (!achievements.containsKey(id)) {
			achievements.put(id, new Achievement());
		}
		return achievements.get(id);
	}

	public void unlockAchievement(String id) {
		achievement(id).unlocked = true;
	}

	public void incrementAchievement(String id, int numSteps) {
		achievement(id).steps += numSteps;
	}

	public Map<String, Achievement> loadAchievements() {
		return achievements;
	}
}
