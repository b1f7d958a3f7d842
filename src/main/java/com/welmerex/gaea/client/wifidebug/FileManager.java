/*
 * Syncs an app's files from a debug host over HTTP into that app's folder under the file root, and
 * deletes files there, reporting each finished path to a Receiver. downloadFiles queues the paths
 * and submits one Downloader per path to a single-thread executor, keeping every Future in a
 * shared queue. Each Downloader removes one queue entry when it ends and dismisses the sync
 * notification once the queue is empty. When the app folder did not exist at the start, a
 * countdown of files registers the app with AppManager after the last successful write.
 * cancelDownloading stops both executors, clears the queues and resets the countdown.
 */
package com.welmerex.gaea.client.wifidebug;

import android.app.NotificationManager;
import android.content.Context;

import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileManager {

	private static final String TAG = "FileManager";

	/**
	 * Only the first getInstance call's receiver and context are kept; later arguments are
	 * ignored.
	 */
	private static FileManager INSTANCE = null;

	private Queue<String> mAddedFiles;

	private Queue<String> mDeletedFiles;

	private Queue<Future<?>> mFutureQueue;

	private ExecutorService mDownloadExecutor = Executors
			.newSingleThreadExecutor();

	private ExecutorService mDeleteExecutor = Executors.newSingleThreadExecutor();

	private Receiver mReceiver;

	private Context mContext;

	/**
	 * Number of files in the sync that first creates an app's folder, or zero when the folder
	 * already existed.
	 */
	private int mFirstTaskSum;

	/**
	 * Counts down once per written file; reaching zero from one triggers registration, so zero
	 * means nothing is pending.
	 */
	private int mFirstTaskReminder;

	private FileManager(Receiver receiver, Context context) {
		mReceiver = receiver;
		mContext = context;

		mAddedFiles = new LinkedList<String>();
		mDeletedFiles = new LinkedList<String>();
		mFutureQueue = new LinkedList<Future<?>>();
	}

	public static FileManager getInstance(Receiver receiver, Context context) {
		if (INSTANCE == null) {
			INSTANCE = new FileManager(receiver, context);
		}
		return INSTANCE;
	}

	public void downloadFiles(String ip, int port, String appId,
			String[] filepaths) {
		File appRootPath = new File(Global.getFileRootPath(), "apps/" + appId);
		
		// A new app: count its files so it can be registered once all are synced
		if (!appRootPath.exists()) {
			// For example, three paths for a new app set both counters to 3, and the third
			// successful write registers the app.
			mFirstTaskSum = filepaths.length;
			mFirstTaskReminder = filepaths.length;
		} else {
			mFirstTaskSum = 0;
			mFirstTaskReminder = 0;
		}
		
		Collections.addAll(mAddedFiles, filepaths);

		String filepath = null;
		// Submission is asynchronous, so this returns before any file has arrived.
		while ((filepath = mAddedFiles.poll()) != null) {
			downloadFile(ip, port, appId, filepath);
		}
	}

	private void downloadFile(String ip, int port, String appId, String filepath) {
		// A null or shut-down executor is replaced, so a sync can start again after
		// cancelDownloading.
		if(mDownloadExecutor == null){
			mDownloadExecutor = Executors.newSingleThreadExecutor();
    	}
    	
    	if(mDownloadExecutor.isShutdown() || mDownloadExecutor.isTerminated()) {
    		mDownloadExecutor = null;
        	mDownloadExecutor = Executors.newSingleThreadExecutor();
    	}
    	
    	Future<?> future = mDownloadExecutor.submit(new Downloader(ip, port, appId, filepath));
		// Downloader.run polls one entry per finished task, so the queue length tracks the
		// unfinished downloads.
		mFutureQueue.add(future);
	}

	public void deleteFiles(String appId, String[] filepaths) {
		Collections.addAll(mDeletedFiles, filepaths);

		String filepath = null;
		while ((filepath = mDeletedFiles.poll()) != null) {
			deleteFile(appId, filepath);
		}
	}

	private void deleteFile(String appId, String filepath) {
		if (mDeleteExecutor == null) {
			mDeleteExecutor = Executors.newSingleThreadExecutor();
		}

		if (mDeleteExecutor.isShutdown() || mDeleteExecutor.isTerminated()) {
			mDeleteExecutor = null;
			mDeleteExecutor = Executors.newSingleThreadExecutor();
		}

		// filepath is appended directly and is expected to start with a separator, e.g.
		// "/config.xml" gives apps/<appId>/config.xml.
		File deletedFile = new File(Global.getFileRootPath(), "apps/" + appId
				+ filepath);

		// Paths such as "/../other/x" resolve outside the app folder and are rejected without
		// deleting anything.
		if (!isInsideAppDir(appId, deletedFile)) {
			Log.e(TAG, "The file is outside the app dir.");
			return;
		}

		// The Receiver hears only about files that existed and were removed; a missing file is
		// silent.
		if (deletedFile.exists()) {
			if (deletedFile.delete()) {
				mReceiver.onReceiveResult(filepath);
			}
		}
	}

	/**
	 * shutdownNow interrupts the running download and drops the queued ones; nulling the field
	 * makes the next call build a fresh executor.
	 */
	public void cancelDownloading(int closecode) {
		if (mDownloadExecutor != null) {
			if (!mDownloadExecutor.isShutdown()
					|| !mDownloadExecutor.isTerminated()) {
				mDownloadExecutor.shutdownNow();
				mDownloadExecutor = null;
			}
		}

		if (mDeleteExecutor != null) {
			if (!mDeleteExecutor.isShutdown()
					|| !mDeleteExecutor.isTerminated()) {
				mDeleteExecutor.shutdownNow();
				mDeleteExecutor = null;
			}
		}

		mAddedFiles.clear();
		mDeletedFiles.clear();
		mFutureQueue.clear();

		// A new app's interrupted first sync restarts its countdown at the full file count.
		if (mFirstTaskReminder > 0) {
			mFirstTaskReminder = mFirstTaskSum;
		}

		// 1000 is the normal close code
		if (closecode != 1000) {
			// With no Downloader left to finish, the notification is dismissed here instead.
			cancelSyncNotification();
		}
	}

	/**
	 * Canonical paths resolve ".." and links; the app folder itself must lie strictly inside apps,
	 * so an appId of ".." fails, and an IOException counts as outside.
	 */
	private static boolean isInsideAppDir(String appId, File file) {
		try {
			String appsPath = new File(Global.getFileRootPath(), "apps")
					.getCanonicalPath();
			String appPath = new File(Global.getFileRootPath(), "apps/" + appId)
					.getCanonicalPath();
			if (!appPath.startsWith(appsPath + File.separator)) {
				return false;
			}
			return file.getCanonicalPath().startsWith(appPath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private void cancelSyncNotification() {
		NotificationManager manager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(WifiDebugClient.NOTIFICATION_ID_SYNC_FILE);
	}

	private class Downloader implements Runnable {

		private String mAppId;

		private String mFilepath;

		private String mUrlPath;

		public Downloader(String ip, int port, String appId, String filepath) {
			mAppId = appId;
			mFilepath = filepath;
			mUrlPath = "http://" + ip + ":" + port + "/mbuilder/download/"
					+ appId + filepath;
		}

		@Override
		public void run() {
			InputStream is = null;

			try {
				if (mUrlPath != null) {
					is = downloadData(mUrlPath);
					if (is != null) {
						parseData(is);
					}
				}
			} catch (Exception e) {
				Log.e(e.getMessage());
			} finally {
				// A failed file ends its task too, so the queue can empty
				mFutureQueue.poll();
				// Whichever task empties the queue dismisses the sync notification.
				if (mFutureQueue.isEmpty()) {
					cancelSyncNotification();
				}
			}
		}

		public InputStream downloadData(String urlPath) {
			InputStream inputStream = null;
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(urlPath + "?esn="
					+ DeviceInfoUtil.getESN(mContext));
			HttpResponse response;
			try {
				response = httpClient.execute(httpGet);
				if (response.getStatusLine().getStatusCode() == 200) {
					inputStream = response.getEntity().getContent();
				}
			} catch (IOException e) {
				Log.e(e.getMessage());
			}
			return inputStream;
		}

		private void parseData(InputStream is) throws IOException {
			if (is != null) {

				final int BUFFER_SIZE = 1024;

				byte[] buffer = new byte[BUFFER_SIZE];

				File file = new File(Global.getFileRootPath(), "apps/" + mAppId
						+ mFilepath);

				if (!isInsideAppDir(mAppId, file)) {
					Log.e(TAG, "The file is outside the app dir.");
					return;
				}
				
				// Everything before the last "/" is the parent folder, created with any missing
				// ancestors.
				final int nameIdx = file.getAbsolutePath()
						.lastIndexOf("/");
				String path = file.getAbsolutePath().substring(0, nameIdx);
				
				File dir = new File(path);
				if (!dir.exists()) {
					if (!dir.mkdirs()) {
						Log.e(TAG, "The dir cannot be created.");
						return;
					}
				}

				// An existing file is removed first so createNewFile succeeds and the content is
				// fully replaced.
				if (file.exists()) {
					if (file.delete()) {
						Log.d(TAG, "The file is deleted.");
					}
				}

				if (file.createNewFile()) {
					FileOutputStream fos = new FileOutputStream(file);

					int size = 0;
					// read returns -1 at end of stream, which ends the loop.
					while ((size = is.read(buffer)) > 0) {
						fos.write(buffer, 0, size);
						fos.flush();
					}
					fos.close();
					is.close();

					mReceiver.onReceiveResult(mFilepath);

					// Only a countdown of exactly one reads the app's config.xml and adds the app
					// to AppManager.
					if (mFirstTaskReminder > 1) {
						mFirstTaskReminder--;
						Log.e(TAG, "reminder = " + mFirstTaskReminder);
					} else if (mFirstTaskReminder == 1) {
						mFirstTaskReminder--;
						Log.e(TAG, "reminder = " + mFirstTaskReminder);

						File appPath = new File(Global.getFileRootPath(),
								"apps/" + mAppId);

						if (appPath.exists()) {
							String configXmlPath = Utils.getAppIdFilePath(
									mAppId, "config.xml");

							AppDataInfo appInfo = Utils.getAppDataInfo(
									configXmlPath, mContext);

							AppManager.getInstance().add(appInfo, 1);
						}
					}

					// A downloaded config.xml refreshes the stored app info, even for an app that
					// is already registered.
					if ("/config.xml".equals(mFilepath)) {
						File appPath = new File(Global.getFileRootPath(),
								"apps/" + mAppId);

						if (appPath.exists()) {
							String configXmlPath = Utils.getAppIdFilePath(
									mAppId, "config.xml");

							AppDataInfo appInfo = Utils.getAppDataInfo(
									configXmlPath, mContext);

							AppManager.getInstance().updateAppInfo(appInfo);
						}
					}

				} else {
					Log.e(TAG, "The file cannot be created.");
				}

			}
		}
	}

	/**
	 * Called with the relative path after a file is written or deleted; for downloads this runs on
	 * the executor thread.
	 */
	public interface Receiver {

		void onReceiveResult(String filepath);
	}

}
