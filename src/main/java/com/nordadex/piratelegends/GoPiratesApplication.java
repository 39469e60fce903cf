/*
 * Application subclass that installs MultiDex as soon as its base context is attached. On creation
 * it stores itself in the static instance field and copies the package's version code into
 * VERSION_CODE, logging it when GoPirates.ENABLE_LOG is set.
 */
package com.nordadex.piratelegends;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.util.Log;

public class GoPiratesApplication extends Application
{
	public static int VERSION_CODE;
	public static GoPiratesApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		
		GoPiratesApplication.instance = this;
		
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			VERSION_CODE = pInfo.versionCode;
			if(GoPirates.ENABLE_LOG){
				Log.e("", "GoPiratesApplication:verisoncode="+VERSION_CODE);
			}

		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, VERSION_CODE keeps its default of 0.
			e.printStackTrace();
		}
	}

	@Override
	public void onTerminate() {
		if(GoPirates.ENABLE_LOG){
			Log.e("", "GoPiratesApplication:onTerminate");
		}
		super.onTerminate();
	}
	
	@Override
	  protected void attachBaseContext(Context base) {
	    super.attachBaseContext(base);
	    MultiDex.install(this);
	  }
}
