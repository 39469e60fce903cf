package com.nordadex.piratelegends.thirdparty;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Single shared instance that opens this app's page in the store.
 */
public class GooglePlayManager {
	private static GooglePlayManager instance;
	private Context context;

	public static GooglePlayManager getInstance() {
		if (instance == null) {
			instance = new GooglePlayManager();
		}
		return instance;
	}

	public void initContext(Context context) {
		this.context = context;
	}

	/**
	 * The store app's page, or the web page when no store app takes the link.
	 */
	public void linkToProductDetailsPage() {
		String packageName = context.getPackageName();
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
		}
	}
}
