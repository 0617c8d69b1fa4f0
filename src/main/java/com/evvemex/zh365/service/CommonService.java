/*
 * Keeps a background service alive whose only job is to listen for broadcasts and ask the
 * learning-record DAO to sync when the device is online. onCreate builds the DAO and an inner
 * receiver and registers it, and onDestroy unregisters it. The receiver reads the current user
 * from the application object on each broadcast and hands that user id to
 * LearningRecordDao.isHasSyncInfo.
 */
package com.evvemex.zh365.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.db.LearningRecordDao;
import com.evvemex.zh365.domain.LearningRecord;
import com.evvemex.zh365.domain.UserInfo;

import java.util.List;

public class CommonService extends Service {
	private UpdateReceiver mReceiver;
	private MyApplication mMyApplication;
	private UserInfo mUserInfo;
	/**
	 * Keeps the last user id seen; it stays 0 until a broadcast arrives while a user is logged in,
	 * and is not cleared when the user later becomes null.
	 */
	private int userId;
	private LearningRecordDao mDao;
	//学习视频的路径
	private static final String LastVideo = "http://www.edu-video.example/api/set_video_playback_progress.php?class_id=%s&last_study_chapter_id=%s&last_study_chapter_title=%s&last_study_chapter_section_id=%s&last_study_chapter_section_title=%s&last_study_course_id=%s&last_study_course_title=%s";
	private String SAVE_RECORD1 = "http://www.edu-video.example/video_play_watchlog_add.php?videoid=%s&courseid=%s&lectureruserid=%s&videofileid=%s&coursemenuid=%s&coursemenuchapterid=%s&playsecond=%s&videotitle=%s&lecturertruename=%s&videofiletitle=%s&coursemenutitle=%s&coursemenuchaptertitle=%s&object_type=%s&object_id=%s&time=%s";
	private String SAVE_RECORD2 = "http://www.edu-video.example/video_play_watchlog_add_segment.php?videoid=%s&courseid=%s&lectureruserid=%s&videofileid=%s&coursemenuid=%s&coursemenuchapterid=%s&playsecond=%s&videotitle=%s&lecturertruename=%s&videofiletitle=%s&coursemenutitle=%s&coursemenuchaptertitle=%s&object_type=%s&object_id=%s&time=%s";
	List<LearningRecord> mLearningRecord;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mDao = new LearningRecordDao(getBaseContext());
		mMyApplication = (MyApplication) getApplication();
		// The receiver is registered through the base context, and the DAO must exist before this
		// point because onReceive uses it directly.
		mReceiver = new UpdateReceiver(getBaseContext());
		mReceiver.registerAction();
		Log.e("ffff", "tttttttt");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException, so
			// only that case is swallowed and any other message is rethrown.
			unregisterReceiver(mReceiver);  
		} catch (IllegalArgumentException e) {
			if (e.getMessage().contains("Receiver not registered")) {
			    // Ignore this exception. This is exactly what is desired
			} else {
			    // unexpected, re-throw
			    throw e;
			}
		}
	}
	
	class UpdateReceiver extends BroadcastReceiver {
		private Context mContext;

		public UpdateReceiver(Context context) {
			mContext = context;
		}

		public void registerAction() {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("sync_info");
			// Wi-Fi state changes are delivered but fall through onReceive without any action.
			intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			mContext.registerReceiver(this, intentFilter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			mUserInfo = mMyApplication.getUserInfo();
			if(mUserInfo != null){
				userId = mUserInfo.getUserId();
			}
			// A "sync_info" broadcast normally lacks EXTRA_NO_CONNECTIVITY, so the extra defaults
			// to false and the sync runs; a connectivity broadcast triggers it only when the extra
			// says the network is up.
			if ((action.equals(ConnectivityManager.CONNECTIVITY_ACTION)||action.equals("sync_info"))) {
				boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
				if (!noConnectivity) {
                    // 联网状态
					mDao.isHasSyncInfo(userId);
				}
			}
		}

	}
}
