/*
 * Stand-in for the Chartboost ad SDK, which no registry serves: it shows no ad and prints each
 * call it gets on System.out.
 */
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {

	private static void print(String call) {
		System.out.println("Chartboost." + call);
	}

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		print("startWithAppId " + appId);
	}

	public static void onCreate(Activity activity) {
		print("onCreate");
	}

	public static void onStart(Activity activity) {
		print("onStart");
	}

	public static void onResume(Activity activity) {
		print("onResume");
	}

	public static void onPause(Activity activity) {
		print("onPause");
	}

	public static void onStop(Activity activity) {
		print("onStop");
	}

	public static void onDestroy(Activity activity) {
		print("onDestroy");
	}

	/** True only while an ad is showing, which never happens here. */
	public static boolean onBackPressed() {
		print("onBackPressed");
		return false;
	}
}
