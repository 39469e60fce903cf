package com.nordadex.pirates.thirdparty;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.nordadex.piratelegends.thirdparty.APKExpandDownloaderService;

/**
 * The Receiver to receive the alarm/trigger for downloading the APK expansion file;
 * starts the download service if required
 *
 */
public class APKExpandAlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			// Starts APKExpandDownloaderService only if the library finds the expansion download
			// still required; a lookup failure is printed and the broadcast ignored.
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, APKExpandDownloaderService.class);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}
}
