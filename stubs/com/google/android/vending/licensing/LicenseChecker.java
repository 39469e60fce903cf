/*
 * Stand-in for Google Play's licence server, which can't be had here: it refuses every app.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

	public LicenseChecker(Context context, byte[] salt, String encodedPublicKey) {
	}

	public boolean allow() {
		return false;
	}
}
