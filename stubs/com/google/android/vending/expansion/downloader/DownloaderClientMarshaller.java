/*
 * Stand-in for Google's APK-expansion downloader library, which no registry serves: starts the
 * download service when the main expansion file is missing, and makes the client's stub that
 * binds to the service and hands its messages on to the client.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.io.File;

public class DownloaderClientMarshaller {
	public static final int NO_DOWNLOAD_REQUIRED = 0;
	public static final int DOWNLOAD_REQUIRED = 2;
	public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
	public static final int MSG_ONDOWNLOADPROGRESS = 11;
	public static final String EXTRA_PENDING_INTENT = "EPI";

	public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
			Class<?> serviceClass) throws NameNotFoundException {
		int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		String fileName = Helpers.getExpansionAPKFileName(context, true, versionCode);
		// Only the main file's presence at the save path decides here, whatever its size, unlike
		// the library, which checks its download records and can also answer that a licence check
		// is required.
		if (new File(Helpers.generateSaveFileName(context, fileName)).exists()) {
			return NO_DOWNLOAD_REQUIRED;
		}
		context.startService(new Intent(context, serviceClass).putExtra(EXTRA_PENDING_INTENT, notificationClient));
		return DOWNLOAD_REQUIRED;
	}

	/** The form an alarm uses: its intent carries the pending intent for the notification. */
	public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
			Class<?> serviceClass) throws NameNotFoundException {
		return startDownloadServiceIfRequired(context,
				(PendingIntent) notificationClient.getParcelableExtra(EXTRA_PENDING_INTENT), serviceClass);
	}

	public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass) {
		return new IStub() {
			private boolean bound;

			private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					Bundle params = msg.getData();
					if (msg.what == MSG_ONDOWNLOADSTATE_CHANGED) {
						client.onDownloadStateChanged(msg.arg1);
					} else if (msg.what == MSG_ONDOWNLOADPROGRESS) {
						client.onDownloadProgress(new DownloadProgressInfo(params.getLong("total"),
								params.getLong("progress"), params.getLong("timeRemaining"), params.getFloat("speed")));
					}
				}
			});

			private final ServiceConnection connection = new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					client.onServiceConnected(new Messenger(service));
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
				}
			};

			@Override
			public Messenger getMessenger() {
				return messenger;
			}

			@Override
			public void connect(Context c) {
				if (!bound) {
					bound = c.bindService(new Intent(c, serviceClass), connection, Context.BIND_DEBUG_UNBIND);
				}
			}

			@Override
			public void disconnect(Context c) {
				if (bound) {
					c.unbindService(connection);
					bound = false;
				}
			}
		};
	}
}
