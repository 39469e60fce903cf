/*
 * Receiver that passes a low-device-storage broadcast to the GoPirates object in main by calling
 * warningMemory; other actions are ignored, and print discards its messages.
 */
package com.nordadex.piratelegends;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MemoryBroadCast extends BroadcastReceiver {
	public GoPirates main = null;

	private void print(String msg){
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		print("onReceive");
		// Until main is assigned, every broadcast is dropped.
		if (main == null) {
			return ;
		}
		String action = intent.getAction();
		print("action = " + action);
		if (action.equals(Intent.ACTION_DEVICE_STORAGE_LOW)) {
			print("onReceive memory");
			main.warningMemory();
		}
	}

}
