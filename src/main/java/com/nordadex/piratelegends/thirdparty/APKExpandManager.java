package com.nordadex.piratelegends.thirdparty;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Messenger;
import android.os.StatFs;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.nordadex.piratelegends.BuildConfig;
import com.nordadex.piratelegends.GoPirates;
import com.nordadex.piratelegends.GoPiratesApplication;
import com.nordadex.piratelegends.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Keeps the expansion-file state across launches as empty marker files and drives one progress bar
 * in three bands: download 0–34, CRC check 34–67, unzip 67–100.
 */
public class APKExpandManager
{
	private static final int	TOTAL_UNZIP				= 3542;
	private static final String	HAVE_CHECKED_CRC		= "Checked_CRC";
	private static final String	HAVE_DOWNLOADED			= "Downloaded";
	private static final String	HAVE_UNPACKED			= "Unpacked";

	private static APKExpandManager												instance;
	/**
	 * Holds a single main expansion file keyed by the app's version code. The third value is
	 * handed to Helpers.doesFileExist as the expected size.
	 */
	private static final XAPKFile[]												xAPKS					= { new XAPKFile(
																												true,
																												GoPiratesApplication.VERSION_CODE,
																												363848227) };

	private enum					STATE
	{
		STATE_DOWNLOADING, STATE_CHECKING_CRC, STATE_UNPACKING
	}

	/**
	 * Picks which progress band onProgressUpdate uses. It is written on the background thread and
	 * read on the UI thread.
	 */
	private STATE						state					= STATE.STATE_CHECKING_CRC;
	private GoPirates													activity;
	/**
	 * Each speed sample moves the running average by only 0.5%, so the remaining-time estimate
	 * changes slowly.
	 */
	private static final float	SMOOTHING_FACTOR	= 0.005f;

	/**
	 * Go download site and download the file
	 */
	private IStub												mDownloaderClientStub;

	/**
	 * Download to APKX service
	 */
	private IDownloaderService					mRemoteService;

	private CallBack													callBack;
	// cancel the CRC validation
	private boolean									mCancelValidation;
	/**
	 * validate the downloaded file
	 */
	private AsyncTask<Object, DownloadProgressInfo, Boolean>	validationTask				= null;

	/***
	 * output the log of test
	 * 
	 * @param msg message to output
	 */
	private static void print(String msg)
	{
		if (GoPirates.ENABLE_LOG)
		{
			Log.e("", "APKExpandManager -- " + msg);
		}
	}

	/**
	 * get instance of APKExpandManager object
	 * 
	 * @return Instance of APKExpandManager object
	 */
	public static APKExpandManager getInstnace()
	{
		// Created on first call and shared afterwards; init and setGoPirates replace the activity
		// it uses.
		if (instance == null)
			instance = new APKExpandManager();
		return instance;
	}

	public void setGoPirates(GoPirates ac)
	{
		activity = ac;
	}

	public GoPirates getGoPirates()
	{
		return activity;
	}

	/***
	 * init and start upate the apk expand file
	 * 
	 * @param ac
	 * @param callBack_
	 */
	public void init(GoPirates ac, CallBack callBack_)
	{
		this.callBack = callBack_;
		this.activity = ac;

		print("init -- downloaded = " + downloaded() + " -- unpacked = " + unpacked());
		
		// Only a fresh install with no markers and no obb starts the download service. Once
		// checked and unpacked, the game starts whether or not the obb is still there.
		if (!downloaded() && !checkedCRC() && !unpacked())
		{
			try
			{
				Intent launchIntent = activity.getIntent();
				Intent intentToLaunchThisActivityFromNotification = new Intent(activity,
						activity.getClass());
				// SINGLE_TOP with CLEAR_TOP makes a tap on the notification reuse the running
				// activity instead of stacking a new one. Copying the launch action and categories
				// keeps the intent matching the original launch.
				intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());

				if (launchIntent.getCategories() != null)
				{
					for (String category : launchIntent.getCategories())
					{
						intentToLaunchThisActivityFromNotification.addCategory(category);
					}
				}

				// Build PendingIntent used to open this activity from
				// Notification
				PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0,
						intentToLaunchThisActivityFromNotification,
						PendingIntent.FLAG_CANCEL_CURRENT);
				// Request to start the download
				int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(activity,
						pendingIntent,
						APKExpandDownloaderService.class);
				
				print("init -- startResult = " + startResult);

				// The client stub exists only when the service actually has work. If nothing is
				// required, no progress UI is set up and no callback fires from this branch.
				if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED)
				{
					initializeDownloadUI();
				}
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		else if (downloaded() && !unpacked())
		{
			validateXAPKZipFiles();
		} 
		else if (checkedCRC() && unpacked())
		{
			callBack.success();
		}
	}

	/***
	 * init the modeling of download the extra file
	 */
	private void initializeDownloadUI()
	{
		print("initializeDownloadUI");

		if (mDownloaderClientStub == null)
		{
			mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(new IDownloaderClient()
			{
				@Override
				public void onServiceConnected(Messenger m)
				{
					print("onServiceConnected -- start");
					// Registering our messenger with the service is what routes progress and state
					// changes back to this stub.
					mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
					mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
					print("onServiceConnected -- end");
				}

				@Override
				public void onDownloadStateChanged(int newState)
				{
					print("onDownloadStateChanged -- newState = " + newState);

					switch (newState)
					{
						case IDownloaderClient.STATE_DOWNLOADING:
						{
							print("onDownloadStateChanged -- state downloading");

							break;
						}
						// Writes the marker and then starts validation and unzip.
						// validateXAPKZipFiles ignores repeat calls once its task exists.
						case IDownloaderClient.STATE_COMPLETED:
						{
							downloaded(true);
							
							print("onDownloadStateChanged -- start unzip");

							validateXAPKZipFiles();
							break;
						}
					}
				}

				@Override
				public void onDownloadProgress(final DownloadProgressInfo progress)
				{
					print("onDownloadProgress -- progress = " + progress.mOverallProgress
							+ " -- total = " + progress.mOverallTotal);
					
					print("onDownloadProgress -- time remain = " + progress.mTimeRemaining);

					final long currProgress = progress.mOverallProgress;
					final long totalProgress = progress.mOverallTotal;

					activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								if (null != callBack)
								{
									ProgressBar pb = (ProgressBar) ((View) callBack.getTag()).findViewById(
											R.id.download_res_bar);
									// download takes the first 34 percent
									long p = 34 * currProgress / totalProgress;
									
									print("onDownloadProgress ,p = " + p);
									
									// Multiplying before dividing keeps long division from
									// truncating to 0. For example 34 * 50 / 100 = 17. A zero
									// total throws, and the catch below absorbs it.
									int percent = (int) p;
									pb.setMax(100);
									pb.setProgress(percent);
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					});
				}
			}, APKExpandDownloaderService.class);
		}
	}

	/**
	 * get download proxy
	 * 
	 * @return IStub object
	 */
	public IStub getmDownloaderClientStub()
	{
		return mDownloaderClientStub;
	}

	public void checkedCRC(boolean checked)
	{
		if (checked)
		{
			valueTrue(HAVE_CHECKED_CRC);
		}
		else
		{
			valueFalse(HAVE_CHECKED_CRC);
		}
	}

	public boolean checkedCRC()
	{
		return valueTrueOrFalse(HAVE_CHECKED_CRC);
	}

	public void downloaded(boolean downloaded)
	{
		if (downloaded)
		{
			valueTrue(HAVE_DOWNLOADED);
		}
		else
		{
			valueFalse(HAVE_DOWNLOADED);
		}
	}

	public boolean downloaded()
	{
		// This checks for the obb file at a fixed path built from the build's version code. It does
		// not read the Downloaded marker that downloaded(true) writes.
		File root = Environment.getExternalStorageDirectory();
		String strPackageName = activity.getPackageName();
		String strPath = root.getPath() + "/Android/obb/" + strPackageName + "/main." + BuildConfig.VERSION_CODE
			+ "." + strPackageName + ".obb";
		File of = new File(strPath);
		
		return of.exists();
	}
	
	private void unpacked(boolean unpacked)
	{
		if (unpacked)
		{
			valueTrue(HAVE_UNPACKED);
		}
		else
		{
			valueFalse(HAVE_UNPACKED);
		}
	}

	public boolean unpacked()
	{
		return valueTrueOrFalse(HAVE_UNPACKED);
	}

	/**
	 * get files that need to be downloaded
	 * 
	 * @return TURE,get files that need to be downloaded; FALSE,not found the
	 *         files that need to be downloaded
	 */
	public boolean expansionFilesDelivered()
	{
		boolean retVal = false;

		// Returns false at the first file that is missing or has a size different from mFileSize.
		for (XAPKFile xf : xAPKS)
		{
			String fileName = Helpers.getExpansionAPKFileName(activity, xf.mIsMain, xf.mFileVersion);
			if (!Helpers.doesFileExist(activity, fileName, xf.mFileSize, false))
			{
				return retVal;
			}
		}

		retVal = true;

		return retVal;
	}

	/**
	 * set cancel validate
	 * 
	 * @param isCancel isCancel
	 */
	public void setCancelValidation(boolean isCancel)
	{
		this.mCancelValidation = isCancel;
	}

	/**
	 * validate downloaded files , unzip downloed files if validate are success
	 */
	private void validateXAPKZipFiles()
	{
		// Only one task is ever built per manager, because an AsyncTask can execute once. Later
		// calls do nothing.
		if (validationTask == null)
		{
			validationTask = new AsyncTask<Object, DownloadProgressInfo, Boolean>()
			{

				@Override
				protected void onPreExecute()
				{
					super.onPreExecute();
				}

				@Override
				protected Boolean doInBackground(Object... params)
				{	
					print("doInBackground");
					
					state = STATE.STATE_CHECKING_CRC;

					for (XAPKFile xf : xAPKS)
					{
						String fileName = Helpers.getExpansionAPKFileName(activity, xf.mIsMain, xf.mFileVersion);
						boolean isFileExist = Helpers.doesFileExist(activity, fileName, xf.mFileSize, false);
						
						print("doInBackground -- isFileExist = " + isFileExist);
						
						// A file the helper does not match (e.g. by size) is still checked and
						// unpacked when it is in the obb folder; the task fails without it.
						if (!isFileExist) {
							// fall back to looking for the file in the obb folder
							File root = Environment.getExternalStorageDirectory();
							String strPackageName = activity.getPackageName();
							String strPath = root.getPath() + "/Android/obb/" + strPackageName + "/" + fileName;
							if (!new File(strPath).exists())
								return false;
						} // end if
						
						fileName = Helpers.generateSaveFileName(activity, fileName);

						// The CRC pass is skipped once the marker exists, so a later unzip retry
						// does not re-read the archive.
						if ( !checkedCRC() )
						{
							try
							{
								int BUFFER_SIZE = 262144;
								byte[] buf = new byte[BUFFER_SIZE];
								ZipResourceFile zrf = new ZipResourceFile(fileName);
								ZipResourceFile.ZipEntryRO[] entries = zrf.getAllEntries();
								/**
								 * First calculate the total compressed length
								 */
								long totalCompressedLength = 0;
								for (ZipResourceFile.ZipEntryRO entry : entries)
								{
									totalCompressedLength += entry.mCompressedLength;
								}
								float averageVerifySpeed = 0;
								long totalBytesRemaining = totalCompressedLength;
								long timeRemaining;
								
								print("doInBackground -- check CRC");
								
								/**
								 * Then calculate a CRC for every file in the Zip file,
								 * comparing it to what is stored in the Zip directory.
								 * Note that for compressed Zip files we must extract
								 * the contents to do this comparison.
								 */
								for (ZipResourceFile.ZipEntryRO entry : entries)
								{
									// Entries whose stored CRC is -1 are not verified.
									if (-1 != entry.mCRC32)
									{
										
										print("doInBackground -- entry = " + entry.mCRC32);
										
										long length = entry.mUncompressedLength;
										CRC32 crc = new CRC32();
										DataInputStream dis = null;
										try
										{
											dis = new DataInputStream(zrf.getInputStream(entry.mFileName));

											long startTime = SystemClock.uptimeMillis();
											while (length > 0)
											{
												// Reads at most one buffer per step. A 600000-byte
												// entry is read as 262144, 262144 and 75712.
												int seek = (int) (length > buf.length ? buf.length : length);
												dis.readFully(buf, 0, seek);
												crc.update(buf, 0, seek);
												length -= seek;
												long currentTime = SystemClock.uptimeMillis();
												long timePassed = currentTime - startTime;
												// This guard avoids dividing by a zero elapsed time
												// when a chunk finishes within the same millisecond.
												if (timePassed > 0)
												{
													float currentSpeedSample = (float) seek / timePassed;
													// The first sample seeds the average. Later ones are
													// blended as 0.005·sample + 0.995·average.
													if (0 != averageVerifySpeed)
													{
														averageVerifySpeed = SMOOTHING_FACTOR * currentSpeedSample
																+ (1 - SMOOTHING_FACTOR) * averageVerifySpeed;
													}
													else
													{
														averageVerifySpeed = currentSpeedSample;
													}
													totalBytesRemaining -= seek;
													// Speed is in bytes per millisecond, so this
													// estimate is in milliseconds.
													timeRemaining = (long) (totalBytesRemaining / averageVerifySpeed);
													
													this.publishProgress(new DownloadProgressInfo(
															totalCompressedLength, totalCompressedLength
																	- totalBytesRemaining, timeRemaining,
															averageVerifySpeed));
												}
												// The timer is reset every chunk, so each sample
												// measures only the last chunk.
												startTime = currentTime;
												// A cancel returns true without writing the CRC
												// marker, so onPostExecute reports success.
												if (mCancelValidation)
												{
													
													print("doInBackground -- mCancelValidation true return true");
													
													return true;
												}
											}
											// The comparison can only happen after the whole entry
											// has been read. One mismatch fails the task.
											if (crc.getValue() != entry.mCRC32)
											{
												
												print("doInBackground -- crc wrong return false");
												
												return false;
											}
										}
										finally
										{
											if (null != dis)
											{
												dis.close();
											}
										}
									}
								}
								
								// Written only after every checked entry has matched.
								checkedCRC(true);
								
							}
							catch (IOException e)
							{
								e.printStackTrace();
								
								print("doInBackground -- exception return false");
								
								return false;
							}
						}

						//set CrCProgressBar not visible
						activity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									if (null != callBack)
									{
										ProgressBar pb = (ProgressBar) ((View) callBack.getTag()).findViewById(
												R.id.download_res_bar);	
										// Hides the bar before unzip starts; the first unzip
										// progress update makes it visible again.
										pb.setVisibility(View.INVISIBLE);
									}
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						});
						
						print("doInBackground -- start unzip");
						
						// CRC finish
						Helpers.getSaveFilePath(activity);
						// The archive is extracted into the app's internal files directory.
						String locationNameWrite = activity.getFilesDir().getAbsolutePath() + "/";
						
						print("doInBackground -- locationNameWrite = " + locationNameWrite);
						
						if (!this.unzip(fileName, locationNameWrite)) {	
							return false;					
						}
					}
					
					print("doInBackground -- return true");
					
					return true;
				}

				/**
				 * unzip downloaded file
				 * 
				 * @param zipFile zip file name
				 * @param location path of unzip file
				 * @return TRUE, unzip is success; FALSE is unzip is fail
				 */
				public boolean unzip(String zipFile, String location)
				{
					state = STATE.STATE_UNPACKING;

					int size;
					int BUFFER_SIZE = 4096;
					byte[] buffer = new byte[BUFFER_SIZE];
					
					print("unzip -- zipFile = " + zipFile + ", location = " + location);
					
					try
					{
						// The trailing slash lets location + entry name form a path inside the
						// directory.
						if (!location.endsWith("/"))
						{
							location += "/";
						}
						File f = new File(location);
						if (!f.isDirectory())
						{
							f.mkdirs();
						}
						String baseCanonicalPath = f.getCanonicalPath();
						// Adding the separator stops a sibling such as "files2" from passing a
						// prefix test against "files".
						String baseCanonicalPrefix = baseCanonicalPath.endsWith(File.separator) ? baseCanonicalPath
								: baseCanonicalPath + File.separator;
						ZipInputStream zin = new ZipInputStream(
								new BufferedInputStream(new FileInputStream(zipFile), BUFFER_SIZE));
						try
						{
							ZipEntry ze = null;
							int count = 0;
							while ((ze = zin.getNextEntry()) != null)
							{
								String path = location + ze.getName();
								File unzipFile = new File(path);
								String unzipCanonicalPath = unzipFile.getCanonicalPath();
								// Resolves ".." and links. Any entry landing outside the target
								// throws, which aborts the whole unzip and returns false.
								if (!unzipCanonicalPath.equals(baseCanonicalPath)
										&& !unzipCanonicalPath.startsWith(baseCanonicalPrefix))
								{
									throw new IOException("Zip entry is outside of the target directory: " + ze.getName());
								}
								
								print("unzip -- unzipFile = " + unzipFile.getAbsolutePath());
								
								if (ze.isDirectory())
								{
									if (!unzipFile.isDirectory())
									{
										unzipFile.mkdirs();
									}
								}
								else
								{
									// check to see if the directory exists for the file.
									// If not make all of the parent directories
									File parentDir = unzipFile.getParentFile();
									if (null != parentDir)
									{
										if (!parentDir.isDirectory())
										{
											parentDir.mkdirs();
										}
									}
									// false truncates files left over from an earlier partial
									// unzip.
									FileOutputStream out = new FileOutputStream(unzipFile, false);
									BufferedOutputStream fout = new BufferedOutputStream(out, BUFFER_SIZE);
									try
									{
										while ((size = zin.read(buffer, 0, BUFFER_SIZE)) != -1)
										{
											fout.write(buffer, 0, size);
										}
										zin.closeEntry();
									}
									finally
									{
										fout.flush();
										fout.close();
									}
									
									long timeRemaining = 0;
									float averageVerifySpeed = 0;
									// count is published before it is incremented, so the first
									// file reports 0. Progress reaches the top of the band only
									// when count reaches TOTAL_UNZIP.
									publishProgress(new DownloadProgressInfo(TOTAL_UNZIP, count,
										timeRemaining, averageVerifySpeed));
									
									count++;
								}
							}
						}
						finally
						{
							zin.close();
							
						}
						
						// The Unpacked marker is written only after every entry has been
						// extracted. Any exception above leaves it absent.
						print("unzip ok");
						
						// unzip success
						unpacked(true);
						
						// After the success of unzip, delete the file
						File fileUnzip = new File(zipFile);
						if (null != fileUnzip)
						{	
							// The obb is removed only when DELETE_OBB_AFTER_UNZIP is set. After
							// that, downloaded() returns false on later launches.
							if (fileUnzip.exists()&&GoPirates.DELETE_OBB_AFTER_UNZIP)
							{
								fileUnzip.delete();
							}
						}
						return true;
					}
					catch (Exception e)
					{
						e.printStackTrace();
						return false;
					}

				}

				@Override
				protected void onProgressUpdate(DownloadProgressInfo... values)
				{
					super.onProgressUpdate(values);

					try
					{
						if (null != callBack)
						{
							ProgressBar pb = (ProgressBar) ((View) callBack.getTag()).findViewById(
									R.id.download_res_bar);
							pb.setVisibility(View.VISIBLE);
							long p = 0;
							//check_crc is maximum value equal 33
							
							if (state == STATE.STATE_CHECKING_CRC)
							{	
								// CRC band: at halfway, 33 * 50 / 100 + 34 = 50.
								p = 33 * values[0].mOverallProgress / values[0].mOverallTotal + 34;
							}
							else
							{
								// Unzip band: with 1771 of 3542 files done, 33 * 1771 / 3542 = 16,
								// plus 67 gives 83.
								p = 33 * values[0].mOverallProgress / values[0].mOverallTotal + 67;
							}

							int iP = (int) p;
							
							pb.setProgress(iP);
						}

					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				@Override
				protected void onPostExecute(Boolean result)
				{
					super.onPostExecute(result);
					
					print("onPostExecute -- " + result);

					//hidden progress bar
					try
					{
						if (null != callBack)
						{
							ProgressBar pb = (ProgressBar) ((View) callBack.getTag()).findViewById(
									R.id.download_res_bar);
							pb.setVisibility(View.INVISIBLE);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					if (null != callBack)
					{
						// A false result still counts as success when the CRC, download and unpack
						// checks are all already true.
						if (result)
						{
							/* All the read CRC value is correct ,so it is not restart*/
							
							print("onPostExecute -- success");
							
							callBack.success();

						}
						else
						{
							/**
							 * Some of the CRC value is wrong
							 * the callback of failure
							 */
							if( checkedCRC() && downloaded() && unpacked()) {
								//If you have completed successfully all processing for a single load,
								//no other processing is done, call back to success
								
								callBack.success();
							}
							else
								callBack.failed();

						}

					}
				}

			};
			validationTask.execute(new Object());
		}
	}

	/***
	 * check the value is exist
	 * 
	 * @param name value name
	 * @return true, value is existed
	 * 		   false, value is not exist	
	 */
	private boolean valueTrueOrFalse(String name)
	{
		// A marker counts as true if its empty file exists in the expansion save directory.
		String fullPath = Helpers.generateSaveFileName(activity, name);
		File file = new File(fullPath);
		return file.exists();
	}

	/***
	 * if value not exist ,create the value
	 * @param name value name
	 */
	private void valueTrue(String name)
	{
		String fullPath = Helpers.generateSaveFileName(activity, name);
		File file = new File(fullPath);
		// If the file does not exist, create a file.
		
		print("valueTrue:fullPath="+fullPath);
		
		// If creation fails, the error is only printed and the marker stays false.
		if (!file.exists())
		{
			try
			{
				file.createNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		//if file was create success
		if (file.exists())
		{
			return;
		}
	}

	/***
	 * if file exist , delete it
	 * @param name file name
	 */
	private void valueFalse(String name)
	{
		String fullPath = Helpers.generateSaveFileName(activity, name);
		File file = new File(fullPath);
		// If the file exists, delete
		if (file.exists())
		{
			file.delete();
		}
	}

	/***
	 * get residual size
	 * @return size value
	 */
	public long getSizeInternal()
	{	
		File dir = Environment.getDataDirectory();
		StatFs statfs = new StatFs(dir.getPath());
		long blocSize = statfs.getBlockSize();
		long availableBlocks = statfs.getAvailableBlocks();
		// Free bytes are available blocks times block size, for example 1000 blocks of 4096 bytes
		// give 4096000 bytes.
		return availableBlocks * blocSize;
	}

	/**
	 * class of package file
	 *
	 */
	private static class XAPKFile
	{
		public final boolean	mIsMain;
		public final int		mFileVersion;
		public final int		mFileSize;

		XAPKFile(boolean isMain, int fileVersion, int fileSize)
		{
			mIsMain = isMain;
			mFileVersion = fileVersion;
			mFileSize = fileSize;
		}
	}
}
