/*
 * Expansion-file downloader service for this app. The base DownloaderService asks it for the
 * licensing public key, the salt and the alarm receiver class, and it answers with the game's
 * shared key, a fixed salt array and APKExpandAlarmReceiver.
 */
package com.nordadex.piratelegends.thirdparty;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;
import com.nordadex.piratelegends.GoPirates;
import com.nordadex.pirates.thirdparty.APKExpandAlarmReceiver;

/**
 * This app's expansion-file downloader service.
 */
public class APKExpandDownloaderService extends DownloaderService {
	private static final byte[] SALT = new byte[] { 7, 42, -12, -1, 54, 98, -100, -12, 43, 2, -8, -4, 9, 5,
			-106, -107, -33, 45, -1, 84 };

	@Override
	public String getPublicKey() {
		return GoPirates.BASE_64;
	}

	@Override
	public byte[] getSALT() {
		return SALT;
	}

	@Override
	public String getAlarmReceiverClassName() {
		return APKExpandAlarmReceiver.class.getName();
	}
}
