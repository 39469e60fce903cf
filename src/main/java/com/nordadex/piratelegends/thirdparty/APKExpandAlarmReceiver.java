/*
 * Broadcast receiver whose onReceive is empty, so any broadcast delivered here has no effect.
 */
package com.nordadex.piratelegends.thirdparty;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class APKExpandAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
