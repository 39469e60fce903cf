/*
 * Declares three static native getters, each returning an int from native code.
 */
package com.nordadex.piratelegends;

public class NDKUserTrackingManager {
    public static native int getCurrentLevel();
    public static native int getPathToStore();
    public static native int getGameDifficulty();
}
