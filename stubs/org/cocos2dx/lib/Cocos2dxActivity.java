/*
 * Stand-in for the Cocos2d-x engine's activity, which is not rebuilt here. It loads the native
 * library that the manifest's android.app.lib_name names (here the C stand-in in stubs/native)
 * and shows a plain view in place of the GL surface.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			System.loadLibrary(getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("android.app.lib_name"));
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
		FrameLayout frame = new FrameLayout(this);
		frame.addView(new View(this));
		setContentView(frame);
	}

	/** Hands the store's product list to the native side. */
	public void requestProductsWithCompletion(String products) {
		nativeRequestProductsWithCompletion(products);
	}

	private static native void nativeRequestProductsWithCompletion(String products);
}
