/*
 * Launches with an empty obb folder and checks the first-launch dialogs. Offline through the base
 * class's closed proxy, or with Wi-Fi turned off, an Error dialog explains why the data cannot be
 * downloaded, and its negative button closes the game.
 */
package com.nordadex.piratelegends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends GameTestBase {

	@Test
	public void offlineLaunchShowsTheDisconnectDialogAndListsEnemies() throws Exception {
		launch();
		assertEquals(143, GoPiratesApplication.VERSION_CODE);
		// The enemy list is told during launch itself, before any dialog; told() is the failure
		// message, so the output shows if this fails.
		assertTrue(told(), told().contains("\"calling_method_name\":\"responseListEnemies\",\"calling_method_params\":{\"0\":\"Enemy1.plist\"}"));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Error", shadowOf(dialog).getTitle());
		assertEquals("No Internet connection. An Internet connection is needed to download the game data.", shadowOf(dialog).getMessage());
		press(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(game.isFinishing());
	}

	@Test
	public void wifiOffShowsTheNoWifiDialogWhoseOkCloses() throws Exception {
		((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		// Wi-Fi was switched off before this launch, so the game finds it off while starting.
		launch();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Wi-Fi is off. Turn on Wi-Fi to download the game data.", shadowOf(dialog).getMessage());
		press(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(game.isFinishing());
	}
}
