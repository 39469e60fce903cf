/*
 * Starts Chartboost once the game's activity exists. initialize first gives the SDK the app id and
 * signature, then passes the activity to the SDK's onCreate, in that order.
 */
package com.nordadex.piratelegends.thirdparty;

import com.chartboost.sdk.Chartboost;
import com.nordadex.piratelegends.GoPirates;

/**
 * Single shared instance that starts Chartboost for the game's activity.
 */
public class ChartboostManager {
	private static final String APP_ID = "YOUR_CHARTBOOST_APP_ID";
	private static final String APP_SIGNATURE = "YOUR_CHARTBOOST_APP_SIGNATURE";
	private static ChartboostManager instance;

	public static ChartboostManager getInst() {
		if (instance == null) {
			instance = new ChartboostManager();
		}
		return instance;
	}

	public void initialize(GoPirates activity) {
		Chartboost.startWithAppId(activity, APP_ID, APP_SIGNATURE);
		Chartboost.onCreate(activity);
	}
}
