/*
 * Stand-in for Google's APK-expansion downloader library, which no registry serves: what a client
 * tells the download service.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
	/** Registers the client's messenger; the service answers with its current state. */
	void onClientUpdated(Messenger clientMessenger);
}
