/*
 * Stand-in for Google's APK-expansion downloader service base class, which no registry serves.
 * A download needs Google Play's licence for the app first; that server can't be had here and its
 * stand-in refuses, so the service reports the unlicensed failure to its client and fetches no
 * file.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.licensing.LicenseChecker;

public abstract class DownloaderService extends Service {
	private int state = IDownloaderClient.STATE_IDLE;
	private Messenger client;

	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE) {
				client = msg.getData().getParcelable(DownloaderServiceMarshaller.PARAM_MESSENGER);
				sendState();
			}
		}
	});

	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	public abstract String getAlarmReceiverClassName();

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		boolean licensed = new LicenseChecker(this, getSALT(), getPublicKey()).allow();
		state = licensed ? IDownloaderClient.STATE_DOWNLOADING : IDownloaderClient.STATE_FAILED_UNLICENSED;
		sendState();
		return START_NOT_STICKY;
	}

	private void sendState() {
		if (client == null) {
			return;
		}
		try {
			client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
