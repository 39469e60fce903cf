package com.nordadex.piratelegends.thirdparty;

/**
 * Single shared instance that follows the game's start and stop; nothing gives it more work.
 */
public class GameCenterManager {
	private static GameCenterManager instance;

	public static GameCenterManager getInst() {
		if (instance == null) {
			instance = new GameCenterManager();
		}
		return instance;
	}

	public void onStart() {
	}

	public void onStop() {
	}
}
