/*
 * Downloads the app package named by a Version extra into internal storage, shows its progress in
 * a notification, and then opens the package installer. onHandleIntent calls DownloadFile's
 * doInBackground and then onPostExecute directly on the service's worker thread, not through
 * execute. The download loop writes the volatile total, max and finished fields. Meanwhile
 * handler, which belongs to the main thread because the framework constructs services there, polls
 * once a second, copies those fields into the progress bar, and calls update once finished is set.
 * On failure onPostExecute stops the polling and posts a failure notice, and both the failure path
 * and update clear SettingFragment.isUpdatting.
 */
package com.evvemex.zh365.service;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.Version;
import com.evvemex.zh365.fragment.SettingFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends IntentService {
	private static String TAG = "com.services.UpdateService";
	/**
	 * total is the bytes received so far and max is the Content-Length. They are written by the
	 * download loop and read by handler on another thread, hence volatile; max is -1 when the
	 * server sends no length.
	 */
	private volatile int total, max;
	/**
	 * Set only after the file is fully written and both streams are closed; handler uses it to
	 * choose between rescheduling and launching the installer.
	 */
	private volatile boolean finished;
	private Version version;
	private Notification updateNotification;
	private File file;
	private NotificationManager manager;

	public UpdateService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);  
		// If the extra is missing, getFileURL fails inside doInBackground's try block, so the
		// failure path runs.
		version=(Version) intent.getSerializableExtra("version");
		// The fixed name means each run replaces the previous download.
		file = new File(getFilesDir(), "test.apk");
		DownloadFile downloadFile=new DownloadFile();
		// Called in this order on one thread so onPostExecute receives the download's result; the
		// service stops only after both return.
		downloadFile.onPostExecute(downloadFile.doInBackground());
			
	}

	private class DownloadFile extends AsyncTask<Void, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(Void... arg0) {
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				if (file.exists())
					file.delete();
				// Posts the first notification at progress 0 so updateNotification.contentView
				// exists before handler starts redrawing it.
				updateNotification(0);
				file.createNewFile();
				URL url = new URL(version.getFileURL());
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(false);
				conn.setRequestMethod("GET");

				max = conn.getContentLength();
				is = conn.getInputStream();

				fos = new FileOutputStream(file);
				byte[] b = new byte[1024];
				int len = 0;
				// Starts the polling only after the connection has opened, so a failure before
				// this point leaves no pending message.
				handler.sendEmptyMessage(0);
				while ((len = is.read(b)) != -1) {
					fos.write(b, 0, len);
					// For example, reads of up to 1024 bytes each advance total until it reaches
					// max.
					total += len;
				}
				fos.flush();
				// World-readable because the file sits in private app storage and the installer
				// runs as another app.
				file.setReadable(true, false);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				try {
					if (fos != null)
						fos.close();
					if (is != null)
						is.close();
				} catch (Exception e) {
					e.printStackTrace();
					// Returning here overrides the earlier outcome, so a close failure reports
					// false even after a complete download.
					return false;
				}
			}
			finished = true;
			return  true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(!result){
				// Removes the pending poll so handler can neither overwrite the failure notice nor
				// call update.
				handler.removeMessages(0);
				failNotification();
				SettingFragment.isUpdatting=false;
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Redraws with the latest counters; e.g. max 2048000 and total 1024000 shows the
				// bar half full.
				updateNotification.contentView.setProgressBar(R.id.notification_progress, max, total, false);
				manager.notify(120, updateNotification);
				if(finished){
					update();
				}else{
					// Re-arms itself every second until finished becomes true.
					sendEmptyMessageDelayed(0, 1000);
				}
				break;
			}

		}
	};

	public void update() {
		Intent intent = new Intent("android.intent.action.VIEW");
		// Needed because a service has no activity task to launch into.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
		SettingFragment.isUpdatting=false;
		// Removes the progress notification, which was posted under id 120.
		manager.cancel(120);
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void updateNotification(int progress) {
		// API 16 and up use Notification.Builder, older ones the deprecated constructor; either
		// way the custom RemoteViews set below replaces the content.
		if (Build.VERSION.SDK_INT >= 16) {
			updateNotification = new Notification.Builder(this)
					.setContentText("智慧365")
					.setSmallIcon(R.drawable.notif_logo)
					.build();
		} else {
			updateNotification = new Notification(R.drawable.notif_logo, "智慧365",
					System.currentTimeMillis());
		}  
		updateNotification.flags |= Notification.FLAG_INSISTENT;  
		// Keeps the user from dismissing the progress notice while the download runs.
		updateNotification.flags |= Notification.FLAG_NO_CLEAR;
		updateNotification.flags |= Notification.FLAG_SHOW_LIGHTS;  
		Intent i = new Intent(this, getClass());// 点击图标转移的目标界面
		PendingIntent intent = PendingIntent.getActivity(this,
				R.string.app_name, i, 0);

		updateNotification.contentView = new RemoteViews(getPackageName(),R.layout.update_notification); 
		updateNotification.contentView.setProgressBar(R.id.notification_progress, max, progress, false);

		updateNotification.contentIntent = intent;
		manager.notify(120, updateNotification);
	}
	
	@SuppressWarnings({ "deprecation"})
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void failNotification() {
		Notification notification;
		if (Build.VERSION.SDK_INT >= 16) {
			notification = new Notification.Builder(this)
					.setContentText("智慧365")
					.setSmallIcon(R.drawable.notif_logo)
					.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_logo))
					.build();
		} else {
			notification = new Notification(R.drawable.notif_logo, "智慧365",
					System.currentTimeMillis());
		}  
		notification.flags |= Notification.FLAG_INSISTENT;  
		// Unlike the progress notice, a tap dismisses this one.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;  
		Intent i = new Intent(this, getClass());// 点击图标转移的目标界面
		PendingIntent intent = PendingIntent.getActivity(this,
				R.string.app_name, i, 0);

		notification.contentView = new RemoteViews(getPackageName(),R.layout.update_fail_notification); 
		notification.contentView.setProgressBar(R.id.notification_progress, max, total, false);

		notification.contentIntent = intent;
		// Same id 120, so this replaces the progress notification instead of adding a second one.
		manager.notify(120, notification);
	}
}
