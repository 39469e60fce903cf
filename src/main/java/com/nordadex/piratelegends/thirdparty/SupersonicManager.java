/*
 * Wraps the Supersonic mediation SDK for rewarded video ads through one shared instance.
 * initialize gets the mediation agent and builds a listener on the calling thread. It then starts
 * a background thread that reads the Google advertising ID, registers the listener and starts
 * rewarded video with that ID as the user ID. Availability events set the flag that showVideoAd
 * checks. A failed show or a closed ad calls the native nativeOnAdResult. resume and pause forward
 * lifecycle events once initialize has set the agent.
 */
package com.nordadex.piratelegends.thirdparty;

import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.nordadex.piratelegends.GoPirates;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.sdk.RewardedVideoListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

import java.io.IOException;

public class SupersonicManager {
    private static final String LOG_TAG = "SupersonicManager";
    private static SupersonicManager instance = null;

	/** The Mediation Agent. */
    private Supersonic mMediationAgent;
	/**
	 * Registered on the agent only after the advertising ID has been read; if that read fails, no
	 * SDK events ever reach it.
	 */
	RewardedVideoListener mRewardedVideoListener;

    /**
     * False until the SDK reports availability, and reset to false at each initialize.
     */
    private boolean mbHasRewardedVideos;
    /**
     * Gates LogD only; LogE always logs and also prints the stack trace.
     */
    private static boolean bDebug = true;

    public static SupersonicManager getInst() {
        if (instance == null) {
            instance = new SupersonicManager();
        }
        return instance;
    }

    public boolean hasRewardedVideos() {
        return mbHasRewardedVideos;
    }

    public void setHasRewardedVideos(boolean bHas) {
        mbHasRewardedVideos = bHas;
    }

    // Setup Log for debugging
    protected static void LogE(String msg, Exception e) {
        Log.e(LOG_TAG, msg , e);
        e.printStackTrace();
    }

    // Setup Log for debugging
    protected static void LogD(String msg) {
        if (bDebug) {
            Log.d(LOG_TAG, msg);
        }
    }

    private SupersonicManager() {
        LogD("SupersonicManager created");
    }

    public void showVideoAd() {
        // With no video available the call does nothing, and nativeOnAdResult is not called
        // either.
        if (mbHasRewardedVideos) {
            mMediationAgent.showRewardedVideo();
        }
    }

    public void initialize(final GoPirates activity) {
		mbHasRewardedVideos = false;
        mMediationAgent = SupersonicFactory.getInstance();

        mRewardedVideoListener = new RewardedVideoListener() {
            @Override
            public void onRewardedVideoInitSuccess() {
                LogD("onRewardedVideoInitSuccess");
            }

            @Override
            public void onRewardedVideoInitFail(SupersonicError se) {
                se.getErrorCode();
                LogD("onRewardedVideoInitFail " + se.getErrorMessage());
            }

            @Override
            public void onRewardedVideoShowFail(SupersonicError se) {
                // The show-failure and close paths notify native code the same way;
                // onRewardedVideoAdRewarded only logs, so the native side is not told whether a
                // reward was granted.
                nativeOnAdResult();
                LogD("onRewardedVideoShowFail " + se.getErrorMessage());
            }

            @Override
            public void onRewardedVideoAdOpened() {
                LogD("onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                LogD("onRewardedVideoAdClosed");
                nativeOnAdResult();
            }

            @Override
            public void onVideoAvailabilityChanged(boolean available) {
                // Goes through getInst, which returns this same shared instance, so showVideoAd
                // sees the change.
                getInst().setHasRewardedVideos(available);
            }

            @Override
            public void onVideoStart() {
                LogD("onVideoStart");
            }

            @Override
            public void onVideoEnd() {
                LogD("onVideoEnd");
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                LogD("onRewardedVideoAdRewarded");
            }
        };

        // getAdvertisingIdInfo blocks and may not be called on the main thread, so the lookup and
        // SDK setup run here. On any of the three caught exceptions rewarded video is never
        // started, and the availability flag stays false.
        Thread thr = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
                    String userId = adInfo.getId();

                    // The listener is set before initRewardedVideo so init callbacks are delivered
                    // to it.
                    mMediationAgent.setRewardedVideoListener(mRewardedVideoListener);

                    /** The Application Key. */
                    String mAppKey = "YOUR_SUPERSONIC_APP_KEY";
                    mMediationAgent.initRewardedVideo(activity, mAppKey, userId);
                } catch (IOException ex) {
                    LogD("Fail to initialize Supersonic managers / IOException: " + ex.getLocalizedMessage());
                } catch (GooglePlayServicesRepairableException ex) {
                    LogD("Fail to initialize Supersonic managers / GooglePlayServicesRepairableException: " + ex.getLocalizedMessage());
                } catch (GooglePlayServicesNotAvailableException ex) {
                    LogD("Fail to initialize Supersonic managers / GooglePlayServicesNotAvailableException: " + ex.getLocalizedMessage());
                }
            }
        });

        thr.start();
    }

    public void resume(GoPirates activity)
    {
        // mMediationAgent is set synchronously in initialize, so this forwards as soon as
        // initialize has returned, even if the background setup is still running.
        if(mMediationAgent != null) {
            mMediationAgent.onResume(activity);
        }
    }

    public void pause(GoPirates activity)
    {
        if(mMediationAgent != null) {
            mMediationAgent.onPause(activity);
        }
    }

    /**
     * Implemented in native code; Java calls it only from the show-failure and ad-closed
     * callbacks.
     */
    public static native void nativeOnAdResult();
}
