/*
 * Hosts the Cocos2d-x game and serves as the Java end of a JSON message bridge. init1 hands this
 * activity to AndroidNDKHelper.SetNDKReciever, and the public methods that take a JSONObject
 * handle the native requests; replies go back through AndroidNDKHelper.SendMessageWithParameters
 * under response names such as ResponseBuyProductIdentifier. onCreate runs checkBuild, init1, a
 * view swap that shows a download layout until expansion files are ready and then a video under
 * the game view, and finally init2, which starts billing, ads, cloud saves, achievements and the
 * orientation poller. Sound effects are cached per path in tableMedia, and background music uses
 * two players driven by timers.
 */
package com.nordadex.piratelegends;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.chartboost.sdk.Chartboost;
import com.facebook.FacebookSdk;
import com.inappbilling.helper.BillingManager;
import com.inappbilling.helper.IabResult;
import com.inappbilling.helper.Purchase;
import com.nordadex.piratelegends.thirdparty.APKExpandManager;
import com.nordadex.piratelegends.thirdparty.AchievementManager;
import com.nordadex.piratelegends.thirdparty.CallBack;
import com.nordadex.piratelegends.thirdparty.ChartboostManager;
import com.nordadex.piratelegends.thirdparty.FacebookManager;
import com.nordadex.piratelegends.thirdparty.GameCenterManager;
import com.nordadex.piratelegends.thirdparty.GameHelperManager;
import com.nordadex.piratelegends.thirdparty.GooglePlayManager;
import com.nordadex.piratelegends.thirdparty.NetworkingManger;
import com.nordadex.piratelegends.thirdparty.SupersonicManager;
import com.supersonic.mediationsdk.integration.IntegrationHelper;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoPirates extends Cocos2dxActivity{
	/**
	 * checkBuild reads these five flags as an else-if chain. With the values here only
	 * RELEASE_INTERNAL is true, so the expansion flags end up false, BUILD is 3, logging is on and
	 * real billing is used.
	 */
	public static final boolean BUILD_RES_DEV_INTERNAL = false;
	public static final boolean BUILD_RES_DEV_SDCARD = false;
	public static final boolean BUILD_RES_RELEASE_INTERNAL = true;
	public static final boolean BUILD_RES_RELEASE_INSIDE = false;
	public static final boolean BUILD_RES_RELEASE_SDCARD = false;
	
	//apk expand
	public static boolean CHECKING = false;
	/**
	 * onCreate skips the expansion download and shows the game at once only when CHECKING,
	 * DOWNLOADED and UNPACKED are all true. checkBuild overwrites all three before that test runs.
	 */
	public static boolean DOWNLOADED = false;
	public static boolean UNPACKED = false;
	public static boolean DELETE_OBB_AFTER_UNZIP = false;
	
	//build version
	public static int BUILD = 0;
	
	public static final String BASE_64 = "YOUR_BASE64_PUBLIC_KEY";
	
	/**
	 * Assigned at the very end of init2. showDialogInstance dereferences it, so a call made before
	 * then throws a NullPointerException that its catch swallows, and no dialog appears.
	 */
	private static GoPirates instance;

	/**
	 * Guards onResume so the wake lock is acquired and super.onResume runs only when the activity
	 * is not already marked resumed. onPause and onCreate reset it to false.
	 */
	protected boolean isResume = false;
	Context mContext;
	boolean mAlreadyLoadedState = false;
	
	public final static String PACKAGE = "com.nordadex.piratelegends";
	private static final String TAG = "GoPirates";
	
	/**
	 * Holds the dialog that showDialogYesNo has open, so that the next call can dismiss it first.
	 * Only the Yes button sets it back to null; No and Back leave the dismissed dialog in place.
	 */
	public static AlertDialog dialogCallBack = null;
	
	/**
	 * Gates print. checkBuild sets it, so any print made before checkBuild sees the default false
	 * and logs nothing.
	 */
	public static boolean ENABLE_LOG = false;
	public static boolean ENABLE_GA = false;
	
	/**
	 * When true, requestBuyProductIdentifier skips the store and the network check and reports
	 * success through handleBuyItemTest. checkBuild sets it for the active build.
	 */
	public static boolean TEST_BILLING = true;
	public static boolean TEST_ADWORD = false;
	
	/**
	 * The first child of the content frame as it stands right after super.onCreate. onCreate
	 * detaches it so that it can later be re-added to viewFrame above the video.
	 */
	private FrameLayout framelayoutChild;
    
    /**
     * Starts at -1, so the poller's first read, which is 0 or 1, always differs from it and
     * applies an orientation.
     */
    private int lastAuto = -1;
    
    private AudioManager audio;
    
    /**
     * Keyed by the sound's path, with one cached player per path. It is created in init2, and
     * every effect method returns early while it is still null.
     */
    private Hashtable<String, MyMediaPlayer> tableMedia;
    /**
     * When an insert in playEffectOne makes the size 11, one other entry is released and removed,
     * which brings the table back to 10.
     */
    private static final int MAX_TABLE_MEDIA = 10;
    
    private ArrayList<MediaPlayer> listMP;
    
	/**
	 * The last request passed to playArrayMusicContinue, which resumeArrayMusicContinue replays
	 * from the beginning.
	 */
	private JSONObject jsonOld;
	private VideoView videoView;
	private FrameLayout viewFrame;
    private View download;
    
    private MemoryBroadCast memoryBroadcastReciever = new MemoryBroadCast();
    
    private GameHelperManager gameHelperManager;
	private AchievementManager achievementManager;
	private GooglePlayManager googlePlayManager;
	
	/**
	 * Set by the three application* lifecycle messages and by enableCloud and disableCloud.
	 * onActivityResult forwards results to gameHelperManager only while it is true.
	 */
	private boolean isCloudEnabled;
	
	//init
	private void init1(){
		// Runs after super.onCreate and before the layout is built, so the managers used by
		// onCreate's download flow and by init2 are already bound to this activity.
		APKExpandManager.getInstnace().setGoPirates(GoPirates.this);
		
		// Clears the stored NetworkingManger instance. onCreate's later getInstance(this) calls
		// come after this reset.
		NetworkingManger.setInstance(null);
		
		AndroidNDKHelper.SetNDKReciever(this);
		
		FacebookManager.getInstance().onCreate(this);
		FacebookManager.getInstance().setPirate(this);
		
		mContext = this;
		
		// Volume keys act on the music stream. dispatchKeyEvent also adjusts STREAM_MUSIC itself
		// through the audio service fetched here.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		//start game helper
		gameHelperManager = GameHelperManager.getInstance(this, 4,gameHelperManagerListener);
		achievementManager = AchievementManager.getInstance(this,achievementManagerListener);
		
		//GooglePlayManager
		googlePlayManager = GooglePlayManager.getInstance();
		googlePlayManager.initContext(this);
		
		//WakeLock
		pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// Only created here. onResume acquires it when isResume is false, and onPause releases it,
		// so the screen stays at least dim while the game is in the foreground.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "InGame");
	}
	
	private void init2() {
		// Runs at the end of onCreate. By then the expansion checks may still be waiting on their
		// network callbacks, so nothing here may depend on the download having finished.
		BillingManager.getInstance().init(this);
			
		gameHelperManager.enableDebugLog(true, TAG);
		gameHelperManager.onCreate();
			
		achievementManager.enableDebugLog(true, TAG);
		achievementManager.onCreate();
			
		//chartboost
		ChartboostManager.getInst().initialize(this);

		//supersonic
		SupersonicManager.getInst().initialize(this);

		// Until this assignment runs, playEffectOne and the pause, stop and resume effect methods
		// return without doing anything.
		tableMedia = new Hashtable<String, MyMediaPlayer>();
		
		// polls the system auto-rotate setting and switches orientation accordingly
		Thread tAutoRotate = new Thread(new Runnable() {
			
			public void run() {
				while (true) {
					try {
						// Sleeping before each read means the first orientation change happens
						// about one second after init2 starts the thread.
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
			        int auto = Settings.System.getInt(
			                getContentResolver(), 
			                Settings.System.ACCELEROMETER_ROTATION, 
			                0);
			        
			        // Only a change from the last value seen calls setRequestedOrientation. For
			        // example, turning auto-rotate on reads 1 and selects SENSOR_LANDSCAPE, so the
			        // game follows the device between both landscape directions; turning it off
			        // reads 0 and pins plain LANDSCAPE.
			        if(auto != lastAuto)
			        {
			        	lastAuto = auto;
			        	
			        	if(auto == 1)setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			        	else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			        }
				}
			}
		});
		tAutoRotate.start();
		
		// Sends the asset listing of the enemies folder to the native side during startup, before
		// instance is published.
		requestListEnemies(null);
		
		// Published only after every manager above has been started, so static callers reach a
		// fully initialised activity.
		GoPirates.instance = this;
		
		registerBroadcastReceiver();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// checkBuild runs first so that the static flags tested later in onCreate, and ENABLE_LOG,
		// hold this build's values. The print just before it still sees the default false and logs
		// nothing.
		IntegrationHelper.validateIntegration(this);
		print("onCreate");
		checkBuild();
		
		// super.onCreate must come before the content lookup below, because framelayoutChild is
		// taken as the content frame's child at index 0.
		super.onCreate(savedInstanceState);
		FacebookSdk.sdkInitialize(this.getApplicationContext());
		init1();
		isResume = false;
		
		viewFrame = new FrameLayout(this);
		
		videoView = new VideoView(this);
		FrameLayout v = (FrameLayout) findViewById(android.R.id.content);
		framelayoutChild = (FrameLayout) v.getChildAt(0);

		// A view can have only one parent, so the game view is detached here and re-attached to
		// viewFrame once resources are ready.
		v.removeView(framelayoutChild);

		MediaController controller = new MediaController(this);
		controller.setAnchorView(videoView);

		Uri uri =  Uri.parse("android.resource://" + getPackageName()
						+ "/" + R.raw.donate);
		
		videoView.setVideoURI(uri);
		
		// When the raw video ends, it removes itself and the game view above it remains, then
		// requestAdsPrimary is called.
		videoView.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				viewFrame.removeView(videoView);
				requestAdsPrimary(null);
			}
		});

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// A square sized by the display width, centred in viewFrame. On a 1280x720 landscape
		// screen, for example, the video view is given 1280 by 1280.
		FrameLayout.LayoutParams paramsVideoView = new FrameLayout.LayoutParams(metrics.widthPixels,metrics.widthPixels);
		print(metrics.widthPixels+";"+metrics.heightPixels);
		paramsVideoView.leftMargin = 0;
		paramsVideoView.gravity = Gravity.CENTER;

		
		videoView.setLayoutParams(paramsVideoView);
		// viewFrame replaces the whole content, so from here on it is the root that holds the
		// download layout, the video and the game view.
		setContentView(viewFrame);
		
		//need download apk expand
		download = getLayoutInflater().inflate(R.layout.download_res, null);
		viewFrame.addView(download);
	
		// FrameLayout draws later children on top, so the video is added first and the game view
		// second, which keeps the game above the video.
		if (CHECKING && DOWNLOADED && UNPACKED) {
			viewFrame.removeView(download);
			viewFrame.addView(videoView);
			viewFrame.addView(framelayoutChild);
			videoView.start();
		} else {
			//app expand
			APKExpandManager.getInstnace().setGoPirates(this);
			// When either expansion step is already done, initDownload runs straight away without
			// any network check.
			if(!APKExpandManager.getInstnace().downloaded() && !APKExpandManager.getInstnace().unpacked()){
				// Without downloaded or unpacked expansion files, Wi-Fi and then a working connection
				// are both required. If either check fails, the dialog's OK button closes the activity.
				NetworkingManger.getInstance(this).isWifiEnable(new CallBack() {
					
					@Override
					public void success() {
						
						NetworkingManger.getInstance(GoPirates.this).isNetworkConnected(new CallBack() {
							
							@Override
							public void success() {
								initDownload();
							}
							
							@Override
							public void failed() {
								showForceDialog(getString(R.string.error), getString(R.string.disconnect, getString(R.string.use_download)), new CallBack() {
									
									@Override
									public void success() {
										finish();
									}
									
									@Override
									public void failed() {
									}
								});
							}
						},true);
					
					}
					
					@Override
					public void failed() {
						showForceDialog(getString(R.string.error), getString(R.string.no_wifi), new CallBack() {
							
							@Override
							public void success() {
								finish();									
							}
							
							@Override
							public void failed() {
							}
						});
					}
				});
			}else{
				initDownload();
			}
		}
		
		// Runs on every path right after the download flow is started, without waiting for the
		// network callbacks or for initDownload's result.
		init2();
	}
	private void initDownload(){
		print("initDownload");
		// Everything here runs on the UI thread because the callbacks change views and the
		// downloader stub connects to this activity. Success swaps the download layout for the
		// video and the game view, and failure shows a blocking error dialog whose OK button
		// finishes the activity.
		runOnUiThread(new Runnable() {
			public void run() {
				APKExpandManager expand = APKExpandManager.getInstnace();
				CallBack callback = new CallBack() {
					
					@Override
					public void success() {
						print("callback sucesss");
						runOnUiThread(new Runnable() {
							public void run() {
								viewFrame.removeView(download);
								
								// addView throws IllegalStateException for a child that already
								// has a parent, so each view is detached first. This covers the
								// case where an earlier success or the fast path in onCreate
								// already placed it.
								if (videoView.getParent() != null) {
									((ViewGroup) videoView.getParent()).removeView(videoView);
									viewFrame.addView(videoView);
								} else {
									viewFrame.addView(videoView);
								}
								
								// Added after the video so the game view is drawn on top, the same
								// order as the fast path in onCreate.
								if (framelayoutChild.getParent() != null) {
									((ViewGroup) framelayoutChild.getParent())
											.removeView(framelayoutChild);
									viewFrame.addView(framelayoutChild);
								} else {
									viewFrame.addView(framelayoutChild);
								}
								videoView.start();
								
							}
						});
						
					}
					
					@Override
					public void failed() {
						print("callback failed");
						runOnUiThread(new Runnable() {
							public void run() {
								try {
									showForceDialog(getString(R.string.error), getString(R.string.error), new CallBack() {
										
										@Override
										public void success() {
											finish();
										}
										
										@Override
										public void failed() {
										}
									});
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						
					}
				};
				callback.setTag(download);
				expand.init(GoPirates.this, callback);
				// The stub exists only if init created one. onResume and onStop also connect and
				// disconnect it for as long as the expansion is incomplete.
				if(APKExpandManager.getInstnace().getmDownloaderClientStub()!= null)APKExpandManager.getInstnace().getmDownloaderClientStub().connect(GoPirates.this);

			}
		});
	}
	/**
	 * Blocking dialog that can be called from any thread, since it posts itself to the UI thread.
	 * It cannot be cancelled, so only OK closes it; OK calls callback.success before dismissing,
	 * and failed is never called from here.
	 */
	public void showForceDialog(final String title,final String message,final CallBack callback){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					
					AlertDialog.Builder dialog = new AlertDialog.Builder(GoPirates.this);
					dialog.setTitle(title);
					dialog.setMessage(message );
					dialog.setNegativeButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									if(callback != null) callback.success();
									dialog.dismiss();
								}

							});
					dialog.setCancelable(false);
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	public void registerBroadcastReceiver()
	{
		// The receiver is registered on the application context rather than the activity, and main
		// lets it reach back to this activity.
		memoryBroadcastReciever.main = this;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_DEVICE_STORAGE_LOW);
		getApplicationContext().registerReceiver(memoryBroadcastReciever, filter);
	}
	
	@Override	
	public void onLowMemory() {
		super.onLowMemory();
		print("onLowMemory");
		// warningMemory only logs, so low memory has no effect beyond the superclass handling.
		warningMemory();
	}
	
	/**
	 * Static entry point that relies on instance. Unlike showForceDialog, the dialog can be
	 * cancelled and its OK button only dismisses it.
	 */
	public static void showDialogInstance(final String title,final String msg)
	{
		try {
			instance.runOnUiThread(new Runnable() {
				
				public void run() {
					
					AlertDialog.Builder dialog = new AlertDialog.Builder(instance);
					dialog.setTitle(title);
					dialog.setMessage(msg );
					dialog.setNegativeButton(instance.getString(R.string.ok),
							new DialogInterface.OnClickListener() {

								public void onClick(
										DialogInterface dialog, int which) {
									dialog.dismiss();
								}

							});
					dialog.show();
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void forceCloseAllEffectOne(JSONObject obj){
		if (tableMedia == null) {
			return;
		}
		// Each entry is handled in its own try, so a player whose stop throws, for example an
		// IllegalStateException from a player in a bad state, does not keep the rest from being
		// released.
		Enumeration<String> keys = tableMedia.keys();
		while (keys.hasMoreElements()) {
			String element = keys.nextElement();
			try {
				MyMediaPlayer mmp = tableMedia.get(element);
				MediaPlayer mp = mmp.getMp();
				mmp.setPaused(false);
				mp.stop();
				mp.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// The players are stopped, released and dropped from the table. The next playEffectOne for
		// any path builds a fresh player.
		tableMedia.clear();
		
	}
	
	/**
	 * Records which effects were actually playing, with their positions, so that
	 * resumeAllEffectOne restarts only those. For example, an effect playing at 350 ms is marked
	 * paused with 350 stored, while one that had already ended is marked not paused.
	 */
	public void forcePauseAllEffectOne(JSONObject obj){
		if (tableMedia == null) {
			return;
		}
		Enumeration<String> keys = tableMedia.keys();
		while (keys.hasMoreElements()) {
			String element = keys.nextElement();
			try {
				MyMediaPlayer mmp = tableMedia.get(element);
				MediaPlayer mp = mmp.getMp();
				if(mp.isPlaying()){
					mmp.setPaused(true);
					mp.pause();
				}else mmp.setPaused(false);
				
				mmp.setCurrentLength(mp.getCurrentPosition());
				
				print("forcePauseAllEffectOne:getCurrentPosition=" + mmp.getCurrentLength());
				print("forcePauseAllEffectOne:" + element);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rewinds every cached player to 0 and clears its pause flag, so a later resumeAllEffectOne
	 * restarts none of them. The players stay in the table so playEffectOne can reuse them.
	 */
	public void forceStopAllEffectOne(JSONObject obj){
		if (tableMedia == null) {
			return;
		}
		Enumeration<String> keys = tableMedia.keys();
		while (keys.hasMoreElements()) {
			String element = keys.nextElement();
			try {
				MyMediaPlayer mmp = tableMedia.get(element);
				mmp.setCurrentLength(0);
				MediaPlayer mp = mmp.getMp();
				mp.pause();
				mp.seekTo(0);
				mmp.setPaused(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Only entries flagged as paused are restarted, at their stored position. Every flag and
	 * position is then reset, so a second call in a row starts nothing.
	 */
	public void resumeAllEffectOne(JSONObject obj){
		if (tableMedia == null) {
			return;
		}
		Enumeration<String> keys = tableMedia.keys();
		while (keys.hasMoreElements()) {
			String element = keys.nextElement();
			try {
				MyMediaPlayer mmp = tableMedia.get(element);
				MediaPlayer mp = mmp.getMp();
				boolean isPaused = mmp.isPaused();
				int currentLength = mmp.getCurrentLength();
				if(isPaused){
					mp.seekTo(currentLength);
					mp.start();
				}
				mmp.setCurrentLength(0);
				mmp.setPaused(false);
				print("resumeAllEffectOne:getCurrentPosition=" + currentLength);
				print("resumeAllEffectOne:" + element);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Logs at error level, and only while ENABLE_LOG is true.
	 */
	private void print(String content){
		if(ENABLE_LOG) Log.e("", "GoPirates.Java"+" -- "+content);
	}
	
	/**
	 * Replies through responsePlaying by adding isPlaying as "1" or "0" to the request object
	 * itself. An unknown path, a missing path key or a null tableMedia all end in the catch and
	 * report "0".
	 */
	public void isPlayingEffect(JSONObject object) {
		boolean isPlaying = false;

		try {
			String path = object.getString("path");
			Enumeration<String> keys = tableMedia.keys();
			while (keys.hasMoreElements()) {
				String element = keys.nextElement();
				if (element.equals(path)) {
					MyMediaPlayer mmp = tableMedia.get(element);
					MediaPlayer mp = mmp.getMp();
					isPlaying = mp.isPlaying();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			object.put("isPlaying", isPlaying ? "1" : "0");
			AndroidNDKHelper.SendMessageWithParameters("responsePlaying", object);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	

	@Override
	protected void onResume() {
		// While the expansion is not yet downloaded, CRC-checked and unpacked, the downloader stub
		// is reconnected on every resume. The empty branch means nothing is needed once all three
		// are done.
		if (APKExpandManager.getInstnace().downloaded() && APKExpandManager.getInstnace().checkedCRC() && APKExpandManager.getInstnace().unpacked()) {

		}else{
			if(APKExpandManager.getInstnace().getmDownloaderClientStub() != null) APKExpandManager.getInstnace().getmDownloaderClientStub().connect(this);
		}
		print("onResume");
		print("onResume: Running "+isResume);
		// Wake lock and super.onResume run only on the first resume after a pause or create.
		// Repeated onResume calls still reach the ad and game-service hooks below.
		if (!isResume) {
			if (mWakeLock != null) {
				mWakeLock.acquire();
			}
			isResume = true;
			super.onResume();
		}
		Chartboost.onResume(this);
		SupersonicManager.getInst().resume(this);
		// GameCenterManager.onStart is called here and also from onStart, so a normal start
		// reaches it twice.
		GameCenterManager.getInst().onStart();

	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	@Override
	protected void onStart() {
		print("onStart");
		super.onStart();
		Chartboost.onStart(this);
		
		if(gameHelperManager != null) gameHelperManager.onStart();
		if(achievementManager != null) achievementManager.onStart();
		
		GameCenterManager.getInst().onStart();
		
		print("Navigation Test onStart");
		
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onStop() {
		
		// Mirrors onResume: the downloader stub is disconnected only while the expansion is
		// incomplete.
		if(APKExpandManager.getInstnace().downloaded() && APKExpandManager.getInstnace().checkedCRC() && APKExpandManager.getInstnace().unpacked()){
			
		}else{
			if(APKExpandManager.getInstnace().getmDownloaderClientStub() !=null)APKExpandManager.getInstnace().getmDownloaderClientStub().disconnect(this);
		}
		super.onStop();
		Chartboost.onStop(this);
		gameHelperManager.onStop();
		achievementManager.onStop();
		
		print("onStop");
		
		GameCenterManager.getInst().onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		print("onActivityResult");
		// BillingManager gets the first chance at the result, and super sees it only when billing
		// did not handle it. The cloud helper is given the result only while cloud is enabled,
		// while achievements always receive it.
		if (!BillingManager.getInstance().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
		}
		if(isCloudEnabled) gameHelperManager.onActivityResult(requestCode, resultCode, data);
		
		achievementManager.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onDestroy() {
		print("onDestroy");
		// Sets the expansion manager's cancel-validation flag before the activity is torn down.
		APKExpandManager.getInstnace().setCancelValidation(true);
		super.onDestroy();
		// The billing helper is disposed and its shared reference cleared, because BillingManager
		// keeps it in a singleton that lives beyond this activity.
		if (BillingManager.getInstance().mHelper != null) {
			BillingManager.getInstance().mHelper.dispose();
			BillingManager.getInstance().mHelper = null;
		}
		
		// Ends the whole process, so neither the native game state nor any of the singletons
		// survives this activity.
		android.os.Process.killProcess(android.os.Process.myPid());
		Chartboost.onDestroy(this);
	}

	protected PowerManager.WakeLock mWakeLock;
	protected PowerManager pm;
	@Override
	protected void onPause() {
		print("onPause");
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The native side is told about the pause before the superclass pause runs.
		AndroidNDKHelper.SendMessageWithParameters("onPause", null);
		isResume = false;
		// WakeLock is reference-counted and release throws when the lock is not held, hence the
		// isHeld check. isResume is cleared so the next onResume acquires the lock again.
		if(mWakeLock !=null && mWakeLock.isHeld()) mWakeLock.release();
		super.onPause();
		Chartboost.onPause(this);
		SupersonicManager.getInst().pause(this);

	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		print("dispatchKeyEvent");
	   int keyCode = event.getKeyCode();
	   // Both volume keys are consumed on down and up, but the volume changes only on ACTION_DOWN,
	   // so one press moves the music stream by one step and the system never adjusts it a second
	   // time.
	   switch (keyCode) {
	   case KeyEvent.KEYCODE_VOLUME_UP:
	       if (event.getAction() == KeyEvent.ACTION_DOWN)
	       audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	       return true;
	   case KeyEvent.KEYCODE_VOLUME_DOWN:
	       if (event.getAction() == KeyEvent.ACTION_DOWN)
	       audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	       return true;
	   default:
	       return super.dispatchKeyEvent(event);
	   }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		print("GoPirate::onKeyDown:keycode=" + keyCode);
		// The back key is consumed here, so pressing it does not close the activity through the
		// default key-down path.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * Called from c++; calls back the c++ function named in "to_be_called".
	 * 
	 * @param prms
	 *            param, which is passed by c++.
	 */
	
	public void HandleNDKMessage(JSONObject prms) {
		print("purchase something called");
		print("Passed params are : " + prms.toString());
		String CPPFunctionToBeCalled = null;
		try {
			// If to_be_called is missing, the name stays null and null is passed on as the
			// function name.
			CPPFunctionToBeCalled = prms.getString("to_be_called");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AndroidNDKHelper.SendMessageWithParameters(CPPFunctionToBeCalled, null);
	}

	/**
	 * Sample function called by c++: shows a popup and calls back the c++
	 * function named in "to_be_called".
	 * 
	 * @param prms
	 *            param, which is passed by c++.
	 */
	public void SampleSelector(JSONObject prms) {
		print("purchase something called");
		print("Passed params are : " + prms.toString());
		String CPPFunctionToBeCalled = null;
		try {
			// Same handling of to_be_called as HandleNDKMessage, with a popup shown before the
			// reply is sent.
			CPPFunctionToBeCalled = prms.getString("to_be_called");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new AlertDialog.Builder(this)
				.setMessage("This is a sample popup on Android")
				.setTitle("Hello World!").setNeutralButton("OK", null).show();
		AndroidNDKHelper.SendMessageWithParameters(CPPFunctionToBeCalled, null);
	}

	public void SampleSelector() {
		print("purchase something called");
		// The parameterless overload always replies with the fixed name assigned here.
		String CPPFunctionToBeCalled = "To be called";
		new AlertDialog.Builder(this)
				.setMessage("This is a sample popup on Android")
				.setTitle("Hello World!").setNeutralButton("OK", null).show();
		AndroidNDKHelper.SendMessageWithParameters(CPPFunctionToBeCalled, null);
	}

	public void getOpenFacebookIntent(JSONObject prms) {
		// The intent comes from FacebookManager and is started directly, with no check that any
		// activity can handle it.
		Intent intent = FacebookManager.getOpenFacebookIntent(this);
		startActivity(intent);
	}

	public void completedLevelPost(JSONObject prms) {
		FacebookManager.getInstance().completedLevelPost(this);
	}
	

	public void openFacebookPage2(JSONObject prms) {
		print("openFacebookPage params2");
	}

	public void openFacebookPage(JSONObject prms) {
		print("openFacebookPage params");
		Intent t = FacebookManager.getOpenFacebookIntent(this);
		startActivity(t);
	}

	/**
	 * Posts the completed level to Facebook, or shows a warning when offline.
	 * 
	 * @param prms
	 */
	public void facebookCompleteLevelPost(final JSONObject prms) {
		// The post is attempted only when NetworkingManger reports a connection; otherwise the
		// user gets a warning dialog through showDialogWarning's Title and Content keys.
		NetworkingManger.getInstance(this).isNetworkConnected(new CallBack() {
			
			@Override
			public void success() {
				try {
					int mapNum = prms.getInt("mapNum");
					FacebookManager.getInstance().completedLevelPost(GoPirates.this, FacebookManager.PostType.POST_TYPE_DIALOG,mapNum);
				} catch (JSONException e) {
					// A missing or non-integer mapNum falls back to map 1, so the post still goes
					// out.
					FacebookManager.getInstance().completedLevelPost(GoPirates.this, FacebookManager.PostType.POST_TYPE_DIALOG,1);
					e.printStackTrace();
				}
			}
			
			@Override
			public void failed() {
				try {
					JSONObject obj = new JSONObject();
					obj.put("Title", getString(R.string.error));
					obj.put("Content", getString(R.string.disconnect,getString(R.string.use_facebook)));
					showDialogWarning(obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		},true);
		
	}

	public void performBurstlyManager(JSONObject prms) {
	}

	public void performBugSense(JSONObject prms) {
		print("Running performBugSense");
		// Only logs the BREADCRUMB object. A missing key is caught and logged, and nothing is sent
		// to the native side.
		try {
			print(prms.getJSONObject("BREADCRUMB").toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		print("performBugSense: Post Error..");
	}

	public void BurstlyManagerInstanceDelegateReturnedFromInterstitial() {
		print("BurstlyManagerInstanceDelegateReturnedFromInterstitial");
	}

	public void BUGSENSE_LEAVE_BREADCRUMB(JSONObject prms) {
	}
	
	public void getInfoVersion(JSONObject obj) {
		try {
			// The reply carries versionName, versionCode as a string, and isTablet as "1" or "0".
			// If the package lookup fails, nothing is sent at all.
			int code = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			JSONObject data = new JSONObject();
			data.put("versionName", name);
			data.put("versionCode", "" + code);
			
			data.put("isTablet", isTablet(this) ? "1" : "0");

			AndroidNDKHelper.SendMessageWithParameters("ResponseVersionInfo", data);
			return;

		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	public void requestProductsWithCompletion(JSONObject obj) {
		try {
			print("requestProductsWithCompletion");
			
			String msg = "";
			// Each product becomes "id|cost|description|TITLE|costOrigin|percentOff;", with an
			// empty, null or zero field replaced by -1. For example, id p1 with cost 0.99, no
			// description, title Gold, costOriginOn "0" and percentOff 0 gives
			// "p1|0.99|-1|GOLD|-1|-1;".
			for (BillingManager.MyPurchase p : BillingManager.getInstance().getList()) {
				msg += p.getId();
				msg += "|" + p.getCost();
				msg += "|"
						+ ((p.getDescription() != null && !p.getDescription().equals("")) ? p
								.getDescription() : "-1");
				msg += "|"
						+ ((p.getTitle() != null && !p.getTitle().equals("")) ? p
								.getTitle().toUpperCase() : "-1");
				msg += "|"
						+ ((p.getCostOriginOn() != null
								&& !p.getCostOriginOn().equals("") && !p
								.getCostOriginOn().equals("0")) ? p
								.getCostOriginOn() : "-1");
				msg += "|" + ((p.getPercentOff() == 0) ? "-1" : (p.getPercentOff()));
				msg += ";";
				print("requestProductsWithCompletion,msg = " + msg);
			}
			print("requestProductsWithCompletion,msg1=" + msg);
			// Drops the final semicolon. With no products, msg is empty, substring throws, the
			// catch logs it and super.requestProductsWithCompletion is not called.
			msg = msg.substring(0, msg.length() - 1);
			print("requestProductsWithCompletion,msg2=" + msg);

			super.requestProductsWithCompletion(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void requestBuyProductIdentifier(final JSONObject obj) {
		// In test mode the purchase is reported successful without a store or network check.
		// Otherwise buying starts only once a connection is confirmed.
		if(TEST_BILLING){
			print("requestBuyProductIdentifier:1");
			handleBuyItemTest(obj);
		}else{
			print("requestBuyProductIdentifier:2");
			NetworkingManger.getInstance(this).isNetworkConnected(new CallBack() {
				@Override
				public void success() {
					print("requestBuyProductIdentifier");
					try {
						final String id = obj.getString("storeIDentificator");
						BillingManager.getInstance().buy(id,obj);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void failed() {
					AlertDialog alert = new AlertDialog.Builder(GoPirates.this)
					.setMessage(
							getString(R.string.disconnect,
									getString(R.string.use_buy)))
							.setCancelable(false)
							.setPositiveButton(getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											// Going offline is reported to the native side as a
											// failed purchase: a null result makes handleBuyItem
											// send success false.
											handleBuyItem(null, null,obj);
											dialog.cancel();
										}
									}).create();
					alert.show();
				}
			},true);
		}
	}


	/**
	 * Expects Title and Content keys. If either is missing, the exception is caught on the UI
	 * thread and no dialog appears.
	 */
	public void showDialogWarning(final JSONObject obj) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					String title = obj.getString("Title");
					String content = obj.getString("Content");
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							GoPirates.this);
					dialog.setTitle(title);
					dialog.setMessage(content);
					dialog.setNegativeButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									dialog.dismiss();
								}

							});
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void showDialogWarning(final String title, final String content) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							GoPirates.this);
					dialog.setTitle(title);
					dialog.setMessage(content);
					dialog.setNegativeButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									dialog.dismiss();
								}

							});
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Yes is placed on the negative button and No on the neutral one. Yes calls call.success, No
	 * calls call.failed, and the Back key calls callBackKey.success, so callBackKey must not be
	 * null.
	 */
	public void showDialogYesNo(final String title, final String message,
			final CallBack call,final CallBack callBackKey) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Only one yes/no dialog is shown at a time: an open one is dismissed before the
				// new one is built.
				if(dialogCallBack != null){
					if(dialogCallBack.isShowing()) dialogCallBack.dismiss();
				}
				
				AlertDialog.Builder dialogBack = new AlertDialog.Builder(
						GoPirates.this);
				dialogBack.setTitle(title);
				dialogBack.setMessage(message);
				dialogBack.setNegativeButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								print("on yes");
								if(call != null) call.success();
								dialog.dismiss();
								dialogCallBack = null;
							}
						});
				dialogBack.setNeutralButton(getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								print("on no");
								if(call != null) call.failed();
								dialog.dismiss();
								
							}

						});
				dialogCallBack = dialogBack.create();
				dialogCallBack.show();
				// The key listener is set after show. It consumes Back, so Back dismisses the
				// dialog through callBackKey instead of the default cancel.
				dialogCallBack.setOnKeyListener(new DialogInterface.OnKeyListener() {
			        @Override
			        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			        	print("keycode = " +keyCode);
			            if (keyCode == KeyEvent.KEYCODE_BACK) {
			            	callBackKey.success();
			                dialog.dismiss();
			                return true; // Consumed
			            }
			            else {
			                return false; // Not consumed
			            }
			        }
			    });
			}
		});
		
	}
	
	public void showToastWarning(final JSONObject obj) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Shows only the Content key as a long toast; a missing key shows nothing.
					String content = obj.getString("Content");
					Toast
					.makeText(GoPirates.this, content,
							Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	public void openAppInGooglePlay(JSONObject obj) {
		print("openAppInGooglePlay");
		googlePlayManager.linkToProductDetailsPage();
	}
	
	
	public void buySkuItem(JSONObject obj) {
		print("buySkuItem" + obj.toString());
		try {
			// getString throws JSONException when item_sku is missing. That is caught, so no
			// purchase starts.
			String item_sku = obj.getString("item_sku");
			print("item_sku: " +item_sku);

			
			if(item_sku != null) BillingManager.getInstance().buy(item_sku,obj);
			else print("item_sku is null");
		
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(IllegalStateException e){
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Marks the request successful and replies under the same response name as a real purchase,
     * ResponseBuyProductIdentifier, without contacting the store.
     */
    public void handleBuyItemTest(JSONObject objResult){
		try {
			print("handleBuyItemTest:buy success");
			objResult.put("success", true);
			trackECommerce("0_123456", "name_" + objResult.getString("storeIDentificator"),
					"sku_" + objResult.getString("storeIDentificator"),
					9.0, BillingManager.CURRENCY_STRING);
			AndroidNDKHelper.SendMessageWithParameters("ResponseBuyProductIdentifier", objResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void handleBuyItem(IabResult result, Purchase info,JSONObject objResult) {
		print("handleBuyItem");
		// There are three outcomes. A null result or a failure replies with success false, and a
		// success replies with success true, after optional analytics when ENABLE_GA is on.
		if (result != null) {
			print("handleBuyItem:result failure=" + result.isFailure() + "; result success=" + result.isSuccess());
			if (result.isFailure()) {
				try {
					objResult.put("success", false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				AndroidNDKHelper.SendMessageWithParameters("ResponseBuyProductIdentifier", objResult);
			} else if (result.isSuccess()) {
				try {
					objResult.put("success", true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				print("handleBuyItem:currency = $");
				print("handleBuyItem:currency string = " + BillingManager.CURRENCY_STRING);
				if(ENABLE_GA){
					try {
						double cost = 0;
						String name = "";
						// Store ids are compared with the lowercased storeIDentificator, and the
						// last match wins. With no match, cost stays 0 and name stays empty, and
						// those values are still passed to tracking.
						for (BillingManager.MyPurchase mp : BillingManager.getInstance().getList()) {
							if (mp.getId().equals(
									objResult
											.getString(
													"storeIDentificator")
											.toLowerCase())) {

								cost = mp.getRightCostOrigin();
								name = mp.getTitle();
							}
						}
						
						print("handleBuyItem:cost ecommerce="+cost);
						
						trackECommerce(info.getOrderId(), name, info.getSku(), cost, BillingManager.CURRENCY_STRING);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				AndroidNDKHelper.SendMessageWithParameters("ResponseBuyProductIdentifier", objResult);
			}
		}else {
			print("handleBuyItem:result null");
			try {
				objResult.put("success",false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			AndroidNDKHelper.SendMessageWithParameters("ResponseBuyProductIdentifier", objResult);
		}
	}
	
	public void applicationDidFinishLaunching(JSONObject obj) {
		print("applicationDidFinishLaunching");
		if(obj != null){
			//cloud
			try {
				// An isCloudEnabled of 1 turns cloud on and any other integer turns it off. A
				// missing key leaves the current setting unchanged.
				int isCloudEnabledInt = obj.getInt("isCloudEnabled");
				print("isCloudEnabledInt: "+ isCloudEnabledInt);
				if(isCloudEnabledInt == 1){
					print("isCloudEnabled = true");
					isCloudEnabled=true;
				}else{
					isCloudEnabled=false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

	public void applicationWillEnterForeground(JSONObject obj) {
		print("applicationWillEnterForeground");
		if(obj != null){
			try {
				// Same rule as applicationDidFinishLaunching, applied when the game returns to the
				// foreground.
				int isCloudEnabledInt = obj.getInt("isCloudEnabled");
				print("isCloudEnabledInt: "+ isCloudEnabledInt);
				if(isCloudEnabledInt == 1){
					print("isCloudEnabled = true");
					isCloudEnabled=true;
				}else{
					isCloudEnabled=false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		print("applicationWillEnterForeground");
	}
	
	public void applicationDidEnterBackground(JSONObject obj) {
		print("applicationDidEnterBackground");
		if(obj != null){
			try {
				// Same rule again, applied when the game goes to the background.
				int isCloudEnabledInt = obj.getInt("isCloudEnabled");
				print("isCloudEnabledInt: "+ isCloudEnabledInt);
				if(isCloudEnabledInt == 1){
					print("isCloudEnabled = true");
					isCloudEnabled=true;
				}else{
					isCloudEnabled=false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * confirmCloseGame
	 * 
	 * @param obj
	 */
	public void confirmCloseGame(JSONObject obj) {
		print("confirmCloseGame");
		
		// Yes finishes the activity and ends the process outright. No and Back only close the
		// dialog, because their callbacks are empty.
		showDialogYesNo("", getString(R.string.confirm_exit), new CallBack() {
			
			@Override
			public void success() {
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				
				System.exit(0);
			}
			
			@Override
			public void failed() {
			}
		}, new CallBack() {
			
			@Override
			public void success() {
			}
			
			@Override
			public void failed() {
			}
		});
	}
	
	public void enableCloud(JSONObject obj) {
		print("enableCloud");
		// Yes turns cloud on and loads slots 0 to 2, signing in without asking and showing a
		// loading dialog. No and Back both turn cloud off and send ResponseCancelCloud to the
		// native side.
		showDialogYesNo("", getString(R.string.warning_sync), new CallBack() {
			@Override
			public void success() {
				print("press yes");
				isCloudEnabled = true;
				loadSlotsFromCloud(true, true);
			}
			
			@Override
			public void failed() {
				print("press no");
				disableCloud(null);
				AndroidNDKHelper.SendMessageWithParameters("ResponseCancelCloud", null);
			}
		}, new CallBack() {
			
			@Override
			public void success() {
				disableCloud(null);
				AndroidNDKHelper.SendMessageWithParameters("ResponseCancelCloud", null);
			}
			
			@Override
			public void failed() {
			}
		});
	}
	
	/**
	 * disableCloud
	 * 
	 * @param obj
	 */
	public void disableCloud(JSONObject obj) {
		print("disableCloud");
		isCloudEnabled = false;
	}

	/**
	 * loadFromCloud
	 * 
	 * @param obj
	 */
	public void loadFromCloud(JSONObject obj) {
		print("loadFromCloud isSignedIn: %@" + gameHelperManager.isSignedIn());
		if (obj != null) {
			int slot;
			try {
				// A missing Slot is caught and nothing is loaded. A null obj does nothing either.
				slot = obj.getInt("Slot");
				gameHelperManager.loadFromCloud(slot,false,false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	public void loadAllProfilesFromCloud(JSONObject obj) {
		print("loadAllProfilesFromCloud");
		loadSlotsFromCloud(false,false);
	}
	
	/**
	 * saveToCloud
	 * 
	 * @param obj
	 */

	public void saveToCloud(JSONObject obj) {
		print("saveToCloud isSignedIn: %@" + gameHelperManager.isSignedIn());
		if(obj != null){
			try {
				int slot = obj.getInt("Slot");
				// The Profile value is turned into text with toString and then into bytes in the
				// platform's default charset, which on Android is UTF-8. A missing Slot or Profile
				// means nothing is saved.
				Object dataObj = obj.get("Profile");
				byte[] dataToSave = dataObj.toString().getBytes();
				gameHelperManager.saveToCloud(slot, dataToSave);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * showConflictAlertFromTheAppAnalysis
	 * 
	 * @param obj
	 */
	public void showConflictAlertFromTheAppAnalysis(JSONObject obj) {
		print("showConflictAlertFromTheAppAnalysis");
		if(obj != null){
			int slot;
			try {
				slot = obj.getInt("Slot");
				Object localObj = obj.get("LocalProfile");
				Object cloudObj = obj.get("CloudProfile");
				byte[] localData = localObj.toString().getBytes();
				byte[] cloudData = cloudObj.toString().getBytes();
				print("showConflictAlertFromTheAppAnalysis:showConflictAlert");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Both byte arrays must hold the text of a JSON object. stateKey, resolvedVersion and the
	 * conflict flag are sent as strings, so a null resolvedVersion arrives as "null". A parse
	 * failure is caught, and showDialogConflic is not sent.
	 */
	public void showDialogConflicCloud(int stateKey, String resolvedVersion,byte[] localData,byte[] serverData, boolean conflictReturnedFromServer){
		try {
			JSONObject obj = new JSONObject();
			obj.put("stateKey", ""+stateKey);
			obj.put("resolvedVersion", ""+resolvedVersion);
			String strLocal = new String(localData);
			String strServer = new String(serverData);
			print("showDialogConflicCloud,localData="+localData.toString());
			print("showDialogConflicCloud,serverData="+serverData.toString());
			
			JSONObject localDataObj = new JSONObject(strLocal);
			JSONObject serverDataObj = new JSONObject(strServer);
			
			obj.put("localData", localDataObj);
			obj.put("serverData", serverDataObj);
			obj.put("conflictReturnedFromServer", ""+conflictReturnedFromServer);
			AndroidNDKHelper.SendMessageWithParameters("showDialogConflic", obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void testShowDialogConflic(JSONObject obj){
		AlertDialog.Builder dialogBack = new AlertDialog.Builder(
				GoPirates.this);
		String message = "";
		dialogBack.setTitle("");
		dialogBack.setMessage(message);
		dialogBack.setNegativeButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dialogBack.setNeutralButton(getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
	}
	/**
	 * signIn
	 * 
	 * @param obj
	 */
	public void signIn(JSONObject obj) {
		print("signIn");
		gameHelperManager.beginUserInitiatedSignIn();
	}
	
	/**
	 * Both overloads always request slots 0, 1 and 2, and this one does not read obj.
	 */
	public void loadSlotsFromCloud(boolean signInWithoutAskingUser,boolean showLoadingDialog, JSONObject obj){
		ArrayList<String> slots = new ArrayList<String>();
		slots.add("0");
		slots.add("1");
		slots.add("2");
		gameHelperManager.loadSlotsFromCloud(slots,signInWithoutAskingUser,showLoadingDialog);
	}
	public void loadSlotsFromCloud(boolean signInWithoutAskingUser,boolean showLoadingDialog) {
		print("loadSlotsFromCloud");
		ArrayList<String> slots = new ArrayList<String>();
		slots.add("0");
		slots.add("1");
		slots.add("2");
		gameHelperManager.loadSlotsFromCloud(slots,signInWithoutAskingUser,showLoadingDialog);
	}
	/**
	 * loadAchievements
	 * 
	 * @param obj
	 */
	public void loadAchievements(JSONObject obj) {
		print("loadAchievements");
		achievementManager.loadAchievements();
	}
	
	/**
	 * unlockAchievement
	 * 
	 * @param obj
	 */
	public void unlockAchievement(JSONObject obj) {
		print("unlockAchievement");
		
		try {
			String achievementId = obj.getString("AchievementId");
			achievementManager.unlockAchievement(achievementId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * unlockAchievements
	 * 
	 * @param obj
	 */
	public void unlockAchievements(JSONObject obj){
		print("unlockAchievements");
		
		try {
			JSONArray achievementIds = obj.getJSONArray("AchievementIds");
			achievementManager.unlockAchievements(achievementIds);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * incrementAchievement
	 */
	
	public void incrementAchievement(JSONObject obj) {
		print("incrementAchievement");
		
		try {
			String achievementId = obj.getString("AchievementId");
			int numSteps = obj.getInt("NumSteps");
			achievementManager.incrementAchievement(achievementId, numSteps);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Compares the screen-size bits of screenLayout. LARGE and XLARGE count as a tablet; SMALL and
	 * NORMAL do not.
	 */
	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	/**
	 * incrementAchievements
	 */
	
	public void incrementAchievements(JSONObject obj){
		print("incrementAchievements");
		try {
			JSONObject achievements = obj.getJSONObject("Achievements");
			achievementManager.incrementAchievements(achievements);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns an object keyed "0", "1", … in the order AssetManager lists the entries. For
	 * example, files a.plist and b.plist give {"0":"a.plist","1":"b.plist"}. An empty folder gives
	 * an empty object, and an exception gives null.
	 */
	private JSONObject listFiles(String dirFrom) {
		JSONObject object = null;
		try {
			Resources res = getResources();
			AssetManager am = res.getAssets();
			String fileList[] = am.list(dirFrom);
			object = new JSONObject();
			if (fileList != null)
			{
				
				for (int i = 0; i < fileList.length; i++) {
					print("listFiles:file list = " + fileList[i]);
					object.put(""+i, fileList[i]);
				}
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
			object = null;
		}
		return object;
	}
	
	public void requestListEnemies(JSONObject json){
		String path = "Plists/General_Plists/Enemies";
		JSONObject json1 = listFiles(path);
		// Sends null when listing the enemies folder fails.
		AndroidNDKHelper.SendMessageWithParameters("responseListEnemies", json1);
	}
	public void requestRestoreProductIdentifier(final JSONObject obj) {
		final ProgressDialog mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setCancelable(true);
		mLoadingDialog.setMessage(getString(R.string.loading));
		// The restore starts in onShow, so the loading dialog is visible first. isOne "0" restores
		// a list of items and any other value restores a single one. A missing isOne is caught,
		// and the cancelable dialog then stays open until the user dismisses it.
		mLoadingDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface arg0) {
				try {
					String strIsOne = obj.getString("isOne");
					print("str restore = "+strIsOne);
					if(strIsOne.equals("0")){
						print("restore array");
						BillingManager.getInstance().handleRestoreArray(obj,mLoadingDialog);
					}else {
						print("restore hero");
						BillingManager.getInstance().handleRestore(obj, mLoadingDialog);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		mLoadingDialog.show();
		
	}
	public void handleBatchItems(final JSONArray arrName,final JSONArray arrQuantity){
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					JSONObject obj = new JSONObject();
					// A null name list is reported as success false without any lists; otherwise
					// both arrays are sent as they are.
					if (arrName != null) {
						obj.put("success", true);
						obj.put("list", arrName);
						obj.put("listQuantity", arrQuantity);
					} else {
						obj.put("success", false);
					}
					print("handleBatchItems:ok");
					AndroidNDKHelper.SendMessageWithParameters("ResponseBatchProductIdentifier", obj);
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		});
	}
	public void handleRestoreArray(final ArrayList<String> listOBJ,final ProgressDialog pd){
		// The dialog is dismissed on the UI thread, but the reply itself is built and sent on the
		// calling thread.
		runOnUiThread(new Runnable() {
			public void run() {
				if(pd != null) pd.dismiss();				
			}
		});
		
		try {
			JSONObject obj = new JSONObject();
			// A null list is reported as a failed restore; otherwise every SKU is copied, in
			// order, into the reply's list.
			if(listOBJ != null){
				print("handleRestoreArray:listOBJ!=null");
				obj.put("success", true);
				JSONArray arr = new JSONArray();
				for(int i=0;i<listOBJ.size();i++){
					String sku = listOBJ.get(i);
					arr.put(sku);
					print("handleRestoreArray:sku="+sku);
				}
				obj.put("list", arr);
			}else {
				print("handleRestoreArray:listOBJ==null");
				obj.put("success", false);
			}
			
			AndroidNDKHelper.SendMessageWithParameters("ResponseRestoreProductIdentifier", obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void handleRestore(final JSONObject obj,final boolean result,final ProgressDialog pd){
		runOnUiThread(new Runnable() {
			public void run() {
				if(pd != null)pd.dismiss();
			}
		});
		
		print("handleRestore:result=" + result);
		try {
			// The reply reuses the request object, with success added to it.
			obj.put("success", result);
			AndroidNDKHelper.SendMessageWithParameters("ResponseRestoreProductIdentifier", obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void resumeArrayMusicContinue(JSONObject json){
		// Replays the saved request from track A's beginning, not from where playback stopped.
		// After stopArrayMusicContinue, isStop is true and this does nothing until
		// playArrayMusicContinue runs again.
		if(!isStop){
			playArrayMusicContinue(jsonOld);
		}
	}
	 public void pauseArrayMusicContinue(JSONObject json){
		 // Tears down the timers and both players but leaves isStop false, so
		 // resumeArrayMusicContinue can rebuild playback from jsonOld.
		 if (!isStop) {
			 try {
				 if (tA != null) {
					tA.cancel();
					tA.purge();
				 }
				 if (tB != null) {
					tB.cancel();
					tB.purge();
				 }
				 if (ttA != null) {
						ttA.cancel();
				}
				 if (ttB != null) {
						ttB.cancel();
				}
				 if (mpContinue != null) {
						mpContinue.stop();
						mpContinue.release();
						mpContinue = null;
				}
				 if (mpContinue1 != null) {
						mpContinue1.stop();
						mpContinue1.release();
						mpContinue1 = null;
					}
			 } catch (Exception e) {
					e.printStackTrace();
			 } 
		 }
		
	}
	 
	public void stopArrayMusicContinue(JSONObject json) {
		// isStop is set before teardown, which also blocks resumeArrayMusicContinue until the next
		// playArrayMusicContinue.
		isStop = true;
		
		try {
			if (tA != null) {
				tA.cancel();
				tA.purge();
			 }
			 if (tB != null) {
				tB.cancel();
				tB.purge();
			 }
			 if (ttA != null) {
					ttA.cancel();
			 }
			 if (ttB != null) {
					ttB.cancel();
			 }
			 if (mpContinue != null) {
					mpContinue.stop();
					mpContinue.release();
					mpContinue = null;
			 }
			 if (mpContinue1 != null) {
					mpContinue1.stop();
					mpContinue1.release();
					mpContinue1 = null;
			 }
		 } catch (Exception e) {
				e.printStackTrace();
		 } 
	}

	private MediaPlayer mpContinue;
	private MediaPlayer mpContinue1;
	
	boolean isStop = false;
	private int currLengthMPContinue = -1;
	
	// plays track A once, then loops track B
	public void playArrayMusicContinue(JSONObject json) {
		print("playArrayMusicContinue = " + json);
		
		try {
			isStop = false;

			jsonOld = json;

			// APK "1" means the two strings are file-system paths opened through FileInputStream.
			// Any other value passes them straight to setDataSource. dictArrMusic needs at least
			// two entries: track A first, then the looping track B.
			String apk = json.getString("APK");
			JSONArray array = json.getJSONArray("dictArrMusic");

			String strMusicA = array.getString(0);
			String strMusicB = array.getString(1);

			mpContinue = new MediaPlayer();
			mpContinue1 = new MediaPlayer();

			if (apk.equals("1")) {
				FileInputStream fileInputStreamA = new FileInputStream(strMusicA);

				mpContinue.setDataSource(fileInputStreamA.getFD());
				// Closing right after setDataSource is allowed, because MediaPlayer keeps its own
				// copy of the descriptor.
				fileInputStreamA.close();
				
				FileInputStream fileInputStreamB = new FileInputStream(strMusicB);

				mpContinue1.setDataSource(fileInputStreamB.getFD());
				fileInputStreamB.close();
				
			} else {
				mpContinue.setDataSource(strMusicA);
				mpContinue1.setDataSource(strMusicB);
			
			}
				
			print("str musicA=" + strMusicA);
			print("str musicB=" + strMusicB);

			mpContinue.prepare();
			mpContinue.start();

			// Track B is prepared up front so the switch from A does not wait on prepare.
			mpContinue1.prepare();

			tA = new Timer();
			ttA = new TimerTask() {

				public void run() {
					try {

						mpContinue.release();
						mpContinue = null;

						tB = new Timer();
						ttB = new TimerTask() {

							public void run() {
								mpContinue1.seekTo(0);
							}
						};
						// Track B is rewound every duration-minus-700 ms, so each pass is cut 700
						// ms short. For example, a 20000 ms track loops every 19300 ms.
						wt2 = mpContinue1.getDuration() - 700;
						mpContinue1.start();
						tB.schedule(ttB, wt2, wt2);

						// Timer A cancels itself after its first run, so despite the repeating
						// schedule the switch to B happens only once.
						tA.cancel();
						tA.purge();

						ttA.cancel();
						tA = null;
						ttA = null;

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			// The switch fires 200 ms before A ends. For example, a 30000 ms track A hands over to
			// B at 29800 ms.
			wt1 = mpContinue.getDuration() - 200;
			tA.schedule(ttA, wt1, wt1);
			
		} catch (Exception e) {
			e.printStackTrace();			
		}
	}
	private Timer tA,tB; 
	private int wt1,wt2;
	private TimerTask ttA,
					ttB;
	
	private MediaPlayer createMP(String strMusicPath,String apk,final int index,boolean isEnd) {
		MediaPlayer mp;
		
		try {
			mp = new MediaPlayer();

			if (apk.equals("1")) {
				AssetManager am = getAssets();
				AssetFileDescriptor assetFileDescriptor = am.openFd(strMusicPath);

				mp.setDataSource(assetFileDescriptor.getFileDescriptor(),
						assetFileDescriptor.getStartOffset(),
						assetFileDescriptor.getLength());
			} else mp.setDataSource(strMusicPath);

			mp.prepare();
			mp.setLooping(isEnd);	
			mp.setOnCompletionListener(new OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					try {
						
						
						mpContinue.release();
						if (index + 1 <= listMP.size() - 1) {
							
							mpContinue = listMP.get(index+1);
							mpContinue.start();
						}else {
							mpContinue = null;
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			return mp;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private void loopMusic(final ArrayList<String> listString,final MediaPlayer mp,final int index,final String apk) {
		try {
			String strMusicPath = listString.get(index);
			
			boolean isEnd = index == listString.size()-1;
			
			if (apk.equals("1")) {
				AssetManager am = getAssets();
				AssetFileDescriptor assetFileDescriptor = am.openFd(strMusicPath);

				mp.setDataSource(assetFileDescriptor.getFileDescriptor(),
						assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
			} else	mp.setDataSource(strMusicPath);
			
			mp.prepare();
			mp.start();
			mp.setLooping(isEnd);
			if(!isEnd){
				mp.setOnCompletionListener(new OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						if (mp != null) {
							mp.stop();
							mp.reset();
							mp.release();
						}
						
						mpContinue = new MediaPlayer();
						print("setOnCompletionListener");
						loopMusic(listString,mpContinue,index+1,apk);
					}
				});
			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	public void playEffectOne(JSONObject obj){
		print("playEffectOne:SOUND_FX_GROUP_ONLY_ONE");
		try {
			// Returns quietly until init2 has created the table. A missing path or Res key ends in
			// the outer catch.
			if(tableMedia == null) return;
			String path = obj.getString("path");
			String res = obj.getString("Res");
			
			Enumeration<String> keys = tableMedia.keys();
			
			MyMediaPlayer mmp = null;
			boolean isExisting = false;
			while (keys.hasMoreElements()) {

				String element = keys.nextElement();
				if (element == null) {
					continue;
				}
				if (element.equals(path)) {
					isExisting = true;
					mmp = tableMedia.get(element);
					break;
				}
			}
			
			print("playEffectOne:SOUND_FX_GROUP_ONLY_ONE:isexisting="
					+ isExisting + ";mediaplayer=" + mmp);
			
			print("playEffectOne:SOUND_FX_GROUP_ONLY_ONE:path="
					+ path);
			// A new path gets a player prepared synchronously, which blocks the calling thread
			// until the file is ready. Res "1" opens path as a file; any other value passes path
			// straight to setDataSource.
			if (!isExisting || mmp == null) {
				
				MediaPlayer mp = new MediaPlayer();
				mp.reset();
				
				print("path = " + path);
				if(res.equals("1")){
					FileInputStream fi = new FileInputStream(path);
					try {
						mp.setDataSource(fi.getFD());
					} finally {
						fi.close();
					}
				}else {
					mp.setDataSource(path);
				}
				mp.prepare();
				
				MyMediaPlayer mmp1 = new MyMediaPlayer();
				mmp1.setMp(mp);
				mmp1.setPath(path);
				mmp1.getMp().seekTo(0);
				mmp1.getMp().start();
				tableMedia.put(path, mmp1);
				
				// evict one other player to keep the table bounded
				if (tableMedia.size() > MAX_TABLE_MEDIA) {
					Enumeration<String> removeKeys = tableMedia.keys();
					while (removeKeys.hasMoreElements()) {
						String removeKey = removeKeys.nextElement();
						if (!removeKey.equals(path)) {
							MyMediaPlayer mmpRemove = tableMedia.remove(removeKey);
							MediaPlayer mpRemove = mmpRemove.getMp();
							mpRemove.release();
							break;
						}
					}
				}
			} else {
				boolean mpPlaying = false;
				
				try {
					mpPlaying = mmp.getMp().isPlaying();
					print("playEffectOne:SOUND_FX_GROUP_ONLY_ONE:1:mpPlaying="
							+ mpPlaying);
					// A cached player that is still sounding is left alone, so repeating the same
					// path mid-play does not restart it. Otherwise it plays again from 0.
					if (mpPlaying) {
						return;
					}
					mmp.getMp().seekTo(0);
					mmp.getMp().start();
					
				} catch (Exception e) {
					e.printStackTrace();
					mmp.getMp().seekTo(0);
					mmp.getMp().start();
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			print("playEffect:SOUND_FX_GROUP_ONLY_ONE:error");
		}
	}
	
	public void deleteFile(JSONObject obj) {
		try {
			 print("deleteFile");
		String dir = "GoPirates";
		String fileName = obj.getString("path");
		
		 // Looks only in the GoPirates folder at the external storage root and deletes only the
		 // first file whose name matches. A reply is sent only when a match is found, so no match,
		 // or a missing folder whose listFiles is null, sends nothing.
		 File sdCardRoot = Environment.getExternalStorageDirectory();

		   File folderGP = new File (sdCardRoot, dir);
		             File[] listFile = folderGP.listFiles();

		         for (int i = 0; i < listFile.length; i++)
		           {
		                print("fileName="+ listFile[i].getName());
		                
		              if(listFile[i].getName().equals(fileName)){
		               boolean deleted  = listFile[i].delete();
		               obj.put("delete", deleted);
		               print("deleteFile="+deleted);
		               AndroidNDKHelper.SendMessageWithParameters("responseDelete", obj);
		                break;
		              }
		            }
		      } catch (Exception e) {
				e.printStackTrace();
		      }

	}

	public void warningMemory() {
		print("warningMemory");
	}
	
	/**
	 * Ignores its argument and replies on responseNetworking with a fresh object whose isNetwork
	 * is "1" or "0".
	 */
	public void requestCheckNetwork(JSONObject obj1){
		NetworkingManger.getInstance(this).isNetworkConnected(new CallBack() {
			
			@Override
			public void success() {
				JSONObject obj = new JSONObject();
				try {
					obj.put("isNetwork", "1");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				AndroidNDKHelper.SendMessageWithParameters("responseNetworking", obj);
			}
			
			@Override
			public void failed() {
				JSONObject obj = new JSONObject();
				try {
					obj.put("isNetwork", "0");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				AndroidNDKHelper.SendMessageWithParameters("responseNetworking", obj);
			}
		},true);
	}
	public void sendAnalytics(JSONObject obj){
	}
	
	@Override
	public void onBackPressed() {
		// Chartboost gets the back press first, and the activity handles it only when Chartboost
		// does not.
		if (!Chartboost.onBackPressed())
			super.onBackPressed();
	}

	public void postFbSuccess() {
		AndroidNDKHelper.SendMessageWithParameters("postFbSuccess", null);
	}

	private void trackECommerce(String transactionID,String productName,String proId,double cost,String currency){
	}

	public void requestAdsPrimary(JSONObject obj) {
	}

	public void requestAdsSecondary(JSONObject obj) {
	}
	
	public void callInputForCode(JSONObject obj){

		final EditText input = new EditText(this);
		// accepts letters and digits only
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				for (int i = start; i < end; i++) {
					if (!Character.isLetterOrDigit(source.charAt(i))) {
						return "";
					}
				}
				return null;
			}
		};
		input.setFilters(new InputFilter[] { filter });

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(getString(R.string.enter_code));

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		input.setLayoutParams(lp);
		alertDialog.setView(input);

		alertDialog.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String code = input.getText().toString();

						// The keyboard is hidden before the dialog is dismissed, while the input
						// still has a window token.
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

						dialog.dismiss();

					}

				});

		alertDialog.setNegativeButton(getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

						dialog.dismiss();
					}

				});
		alertDialog.show();
	
	}

	public void callConsumeAll(JSONObject obj) {
		print("callConsumeAll");
		BillingManager.getInstance().callConsumeAll();
	}
	
	
	public void trackScreen(JSONObject obj){
	}
	
	
	
	public void rewardFromVungle(double toes){
		try {
			JSONObject obj = new JSONObject();
			// The amount is sent as a number under the key toes. rewardFromColony uses the same
			// shape under its own message name.
			obj.put("toes", toes);
			AndroidNDKHelper.SendMessageWithParameters("rewardFromVungle", obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public void rewardFromColony(double toes){
		try {
			JSONObject obj = new JSONObject();
			obj.put("toes", toes);
			AndroidNDKHelper.SendMessageWithParameters("rewardFromColony", obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

	// sets the build configuration from the BUILD_RES_* flags
	private void checkBuild(){
		// The first true flag in this chain wins. If none is true, every static keeps whatever
		// value it already had.
		if(BUILD_RES_DEV_INTERNAL){
			CHECKING = true;
			DOWNLOADED = true;
			UNPACKED = true;
			BUILD = 3;
			ENABLE_LOG = true;
			TEST_BILLING = true;
			DELETE_OBB_AFTER_UNZIP = false;
		}else if(BUILD_RES_DEV_SDCARD){
			CHECKING = true;
			DOWNLOADED = true;
			UNPACKED = true;
			BUILD = 1;
			ENABLE_LOG = true;
			TEST_BILLING = true;
			DELETE_OBB_AFTER_UNZIP = false;
		}else if(BUILD_RES_RELEASE_INTERNAL){
			CHECKING = false;
			DOWNLOADED = false;
			UNPACKED = false;
			BUILD = 3;
			ENABLE_LOG = true;
			TEST_BILLING = false;
			DELETE_OBB_AFTER_UNZIP = false;
		}else if(BUILD_RES_RELEASE_INSIDE){
			CHECKING = true;
			DOWNLOADED = true;
			UNPACKED = true;
			BUILD = 2;
			ENABLE_LOG = false;
			TEST_BILLING = false;
			DELETE_OBB_AFTER_UNZIP = false;
		}else if(BUILD_RES_RELEASE_SDCARD){
			CHECKING = true;
			DOWNLOADED = true;
			UNPACKED = true;
			BUILD = 1;
			ENABLE_LOG = false;
			TEST_BILLING = false;
			DELETE_OBB_AFTER_UNZIP = false;
		}
		print("build = "+BUILD);
	}
	
	/**
	 * Static so that other classes can read the build type. It returns 0 until checkBuild has run
	 * in onCreate.
	 */
	public static int getBuildType(){
		return BUILD;
	}
	
	
	/**
	 * Pairs a cached effect player with a pause flag and a saved position, which the pause and
	 * resume effect methods use to restart only what was playing.
	 */
	private class MyMediaPlayer{
		private MediaPlayer mp;
		private boolean isPaused;
		private int currentLength;
		private String path;
		
		public MyMediaPlayer() {
			
		}
		
		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}
		public int getCurrentLength() {
			return currentLength;
		}

		public void setCurrentLength(int currentLength) {
			this.currentLength = currentLength;
		}

		public MediaPlayer getMp() {
			return mp;
		}

		public void setMp(MediaPlayer mp) {
			this.mp = mp;
			// The completion listener marks the effect as paused when playback ends, and it
			// replaces any completion listener set on that player earlier.
			mp.setOnCompletionListener(new OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					setPaused(true);
				}
			});
		}

		public boolean isPaused() {
			return isPaused;
		}

		public void setPaused(boolean isPaused) {
			this.isPaused = isPaused;
		}
		
	}
	
	/**
	 * Turns cloud-save results into native messages. A multi-slot load sends Status 1 and the
	 * profiles on success, while an error or a timeout sends the same message with null
	 * parameters.
	 */
	private GameHelperManager.GameHelperManagerListener gameHelperManagerListener = new GameHelperManager.GameHelperManagerListener() {
		
		@Override
		public void onStateLoadedManySlots_OK(JSONObject slotsJSon) {
			print("onStateLoadedManySlots_OK");
			mAlreadyLoadedState = true;
			
			JSONObject obj = new JSONObject();
			try {
				print("Slot JSON = "+slotsJSon);
				obj.put("Status", 1);
				obj.put("Profiles", slotsJSon);
				AndroidNDKHelper.SendMessageWithParameters("onStateLoadedManyProfilesCallBack", obj);
			} catch (JSONException e) {
				AndroidNDKHelper.SendMessageWithParameters("onStateLoadedManyProfilesCallBack", null);
				e.printStackTrace();
			}
		}
		@Override
		public void onStateLoadedManySlots_Error() {
			print("onStateLoadedManySlots_Error");
			AndroidNDKHelper.SendMessageWithParameters("onStateLoadedManyProfilesCallBack", null);
		}
		@Override
		public void onRequestTimeout() {
			print("onRequestTimeout");
			
			AndroidNDKHelper.SendMessageWithParameters("onStateLoadedManyProfilesCallBack", null);
		}
		@Override
		public void onStateLoaded_OK(int stateKey, JSONObject localDataJSon) {
			print("onStateLoaded_OK");
			mAlreadyLoadedState = true;
			
			JSONObject obj = new JSONObject();
			try {
				// A single loaded slot is sent as Slot and Profile. If building the object fails,
				// null is sent under the same name.
				obj.put("Slot", stateKey);
				obj.put("Profile", localDataJSon);
				AndroidNDKHelper.SendMessageWithParameters("onStateLoadedCallBack", obj);
			} catch (JSONException e) {
				AndroidNDKHelper.SendMessageWithParameters("onStateLoadedCallBack", null);
				e.printStackTrace();
			}
		}
		@Override
		public void onStateLoaded_Error() {
			print("onStateLoaded_Error");
		}
		@Override
		public void onStateLoaded() {
			print("onStateLoaded");
		}
		@Override
		public void onStateResolved(int stateKey, JSONObject resolvedDataJSon,
				boolean conflictReturnedFromServer) {
			print("onStateResolved");
			JSONObject obj = new JSONObject();
			try {
				obj.put("Slot", stateKey);
				obj.put("Profile", resolvedDataJSon);
				
				// FromServer is sent as 1 or 0 so the native side can tell where the resolved
				// profile came from.
				if(conflictReturnedFromServer) obj.put("FromServer", 1);
				else obj.put("FromServer", 0);
				AndroidNDKHelper.SendMessageWithParameters("onStateResolvedCallBack", obj);
			} catch (JSONException e) {
				AndroidNDKHelper.SendMessageWithParameters("onStateResolvedCallBack", null);
				e.printStackTrace();
			}
			
		}
		
		@Override
		public void onSignInSucceeded() {
			print("onSignInSucceeded");
		}

		@Override
		public void onSignInFailed() {
			print("onSignInFailed");
		}
	};
	
	/**
	 * Only achievement loads reach the native side, with Status 1 and the data, or null if
	 * building the reply fails. Sign-in results are only logged.
	 */
	private AchievementManager.AchievementManagerListener achievementManagerListener = new AchievementManager.AchievementManagerListener() {
		
		@Override
		public void onSignInSucceeded() {
			print("AchievementManagerListener:onSignInSucceeded");
		}
		
		@Override
		public void onSignInFailed() {
			print("AchievementManagerListener:onSignInFailed");
		}
		
		@Override
		public void onAchievementsLoaded(JSONObject achievements) {
			print("AchievementManagerListener:onAchievementsLoaded");
			JSONObject obj = new JSONObject();
			print("AchievementManagerListener:achievements="+achievements);
			try {
				obj.put("Status", 1);
				obj.put("Achievements", achievements);
				AndroidNDKHelper.SendMessageWithParameters("onAchievementsLoadedCallBack", obj);
			} catch (JSONException e) {
				AndroidNDKHelper.SendMessageWithParameters("onAchievementsLoadedCallBack", null);
				e.printStackTrace();
			}
			
		}
	};
}
