/*
 * Stand-in for the Supersonic mediation agent, which no registry serves: no rewarded video is
 * ever available, so showing one fails. It prints each lifecycle call on System.out.
 */
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;

import com.supersonic.mediationsdk.logger.SupersonicError;

public class Supersonic {
	private RewardedVideoListener listener;

	public void setRewardedVideoListener(RewardedVideoListener listener) {
		this.listener = listener;
	}

	public void initRewardedVideo(Activity activity, String appKey, String userId) {
		listener.onRewardedVideoInitSuccess();
		listener.onVideoAvailabilityChanged(false);
	}

	public void showRewardedVideo() {
		listener.onRewardedVideoShowFail(new SupersonicError(SupersonicError.ERROR_NO_VIDEO, "No video available"));
	}

	public void onResume(Activity activity) {
		System.out.println("Supersonic.onResume");
	}

	public void onPause(Activity activity) {
		System.out.println("Supersonic.onPause");
	}
}
