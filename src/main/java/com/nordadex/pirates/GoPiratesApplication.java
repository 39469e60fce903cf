/*
 * Stores the running Application in a static field at startup and reads the installed package's
 * version code into another static, logging it when GoPirates.ENABLE_LOG is on.
 */
package com.nordadex.pirates;

import android.app.Application;
import android.content.pm.PackageManager;
import android.util.Log;

import com.nordadex.piratelegends.GoPirates;

/**
 * The Application Entry Class
 *
 */
public class GoPiratesApplication extends Application
{
	public static GoPiratesApplication instance;
	/**
	 * Stays 0 when the package lookup fails, because that exception is only printed.
	 */
	public static int versionCode;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;		
		try {

		versionCode = getPackageManager().getPackageInfo(
				getPackageName(), 0).versionCode;
		if (GoPirates.ENABLE_LOG) Log.e("","GoPiratesApplication:verisoncode="+versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTerminate()
	{
		if (GoPirates.ENABLE_LOG) Log.e("","GoPiratesApplication:onTerminate");
		super.onTerminate();
	}
}
