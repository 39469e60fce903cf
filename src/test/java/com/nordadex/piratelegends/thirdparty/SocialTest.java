/*
 * Checks the links and Facebook posts the game opens when the native side asks, plus the ad
 * managers' lifecycle and reward callbacks. Opened screens are read from the activities the game
 * started, and post captions from FacebookManager's private map number.
 */
package com.nordadex.piratelegends.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.nordadex.piratelegends.GameTestBase;
import com.supersonic.mediationsdk.logger.SupersonicError;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

public class SocialTest extends GameTestBase {
	/**
	 * The caption of the last post: the real share dialog keeps only the link in what it opens,
	 * so it is read from the manager's map number.
	 */
	private String caption() throws Exception {
		Field mapNum = FacebookManager.class.getDeclaredField("mapNum");
		mapNum.setAccessible(true);
		// The field is unboxed through an Integer cast, so a post must have set it first.
		return FacebookManager.getInstance().getFaceBookCaptionOfMapNum((Integer) mapNum.get(FacebookManager.getInstance()));
	}

	/** The share dialog opened, for the game's page. */
	private boolean shareDialogOpened() {
		// getNextStartedActivity removes the activity it returns, so each call checks one newly
		// started activity, and a second call sees none unless another was started.
		Intent dialog = shadowOf(game).getNextStartedActivity();
		return dialog != null && dialog.getComponent().getClassName().equals("com.facebook.FacebookActivity")
				&& dialog.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params")
						.getString("link").contains("ExampleGamePage");
	}

	private String openedLink() {
		return shadowOf(game).getNextStartedActivity().getDataString();
	}

	@Test
	public void theStoreLinkOpensThisAppsPage() throws Exception {
		launchReady();
		fromNative("openAppInGooglePlay", null);
		// The market link carries this app's package id.
		assertEquals("market://details?id=com.nordadex.piratelegends", openedLink());
	}

	@Test
	public void theFacebookPageOpensInTheAppWhenInstalledElseOnTheWeb() throws Exception {
		launchReady();
		fromNative("openFacebookPage", null);
		assertTrue(openedLink().startsWith("https://www.facebook.com/pages/"));
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		// Without the Facebook app the page opens on the web; once its package is installed, the
		// intent uses the fb scheme.
		shadowOf(game.getPackageManager()).installPackage(facebook);
		fromNative("getOpenFacebookIntent", null);
		assertTrue(openedLink().startsWith("fb://page/"));
	}

	@Test
	public void aLevelPostSharesTheMapsCaptionOrWarnsOffline() throws Exception {
		launchReady();
		// Offline, the post shows an Error dialog and opens no share dialog.
		fromNative("facebookCompleteLevelPost", new JSONObject().put("mapNum", 3));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Error", shadowOf(warning).getTitle());
		assertTrue(shadowOf(warning).getMessage().toString().endsWith("to use Facebook."));
		assertFalse(shareDialogOpened());

		online();
		fromNative("facebookCompleteLevelPost", new JSONObject().put("mapNum", 3));
		waitFor(this::shareDialogOpened);
		assertEquals("I conquered map 3!", caption());
		// completedLevelPost reuses map 3 and opens the share dialog at once, without waiting;
		// params with no mapNum post map 1.
		fromNative("completedLevelPost", null);
		assertTrue(shareDialogOpened());
		assertEquals("I conquered map 3!", caption());
		fromNative("facebookCompleteLevelPost", new JSONObject());
		waitFor(this::shareDialogOpened);
		assertEquals("I conquered map 1!", caption());
	}

	@Test
	public void adsFollowTheLifecycleAndTheVideoListenerTellsTheNativeSide() throws Exception {
		launchReady();
		controller.pause().stop();
		// Pause reaches Chartboost before Supersonic, on adjacent lines.
		assertTrue(told().contains("Chartboost.onPause\nSupersonic.onPause\n"));
		assertTrue(told().contains("Chartboost.onStop"));
		SupersonicManager.getInst().mRewardedVideoListener.onRewardedVideoAdClosed();
		SupersonicManager.getInst().mRewardedVideoListener.onRewardedVideoShowFail(new SupersonicError(1, "none"));
		// Three pieces means two nativeOnAdResult lines, one for each listener call.
		assertEquals(3, told().split("native: nativeOnAdResult").length);
	}
}
