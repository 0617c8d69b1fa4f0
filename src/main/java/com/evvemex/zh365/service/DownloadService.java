/*
 * Runs video downloads on request from start intents whose "download_flag" extra chooses start,
 * pause/resume, or delete. Each command first copies every extra into service fields, so setState,
 * reStartDownload and deleteData act on the path and names of the latest command. One
 * VideoDownloader per download URL lives in a static map and runs on a shared thread pool,
 * reporting progress to a handler. Sizes keyed by URL and states keyed by file name sit in
 * DownloadMember's static maps. The handler turns progress into "download_video" broadcasts and
 * moves a finished download from the downloading table to the finished table.
 */
package com.evvemex.zh365.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.Message;

import com.evvemex.zh365.app.CourseDownloadConstants;
import com.evvemex.zh365.app.DownloadMember;
import com.evvemex.zh365.db.VideoDownloadFinishedDao;
import com.evvemex.zh365.db.VideoDownloadingDao;
import com.evvemex.zh365.domain.DownloadInfo;
import com.evvemex.zh365.handler.MyHandler;
import com.evvemex.zh365.helper.VideoDownloader;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadService extends Service {
	private MyHandler mMyHandler;
	private String savePath;
	private String downloadPath;
	private String videoTitle;
	private String fatherTitle;
	private String fileName;
	private String md5FileName;
	private String fatherLogo;
	private String imagePath;
	private int videoId;
	private int courseId;
	private int lecturerUserId;
	private String lecturerUserName;
	private int videoFileId;
	private int courseMenuId;
	private String videoFileTitle;
	private String videoTimeLength;
	private int currentEpisode;
	private int currentUnit;
	private int currentChapter;
	
	
	private String downloadFlag;
	private VideoDownloader downloader;
	private VideoDownloadingDao downloadingDao;
	private VideoDownloadFinishedDao downloadFinishedDao;
	private DownloadInfo mDownloadInfo;

	/**
	 * With an unbounded LinkedBlockingQueue, ThreadPoolExecutor never grows past its core size, so
	 * at most THREAD_COUNT tasks run at once and the rest queue.
	 */
	ThreadPoolExecutor exec;// 用线程池的管理方式
	private static final int THREAD_COUNT = 2;// 线程池中放入这些线程
	/**
	 * These state codes are stored both in DownloadMember.state and in the downloading table.
	 */
	private static final int fAIL = 4;	// 下载失败
	private static final int WAIT = 3; // 等待
	private static final int PAUSE = 2;// 暂停
	private static final int DOWNLOADING = 1;// 正在下载
	private static final int INIT = 0;//初始
	private int lessonId;
	private int charpterId;
	private String lessonTitle;
	private String charpterTitle;
	private int unitId;
	private String unitTitle;
	private int classId;
	private int courseType;
	private int trivialId;
	private int journalId;
	/**
	 * Static, so downloaders outlive a single service instance within the process; keyed by
	 * download URL.
	 */
	private static Map<String, VideoDownloader> downloaders = new HashMap<String, VideoDownloader>();

	/**
	 * Receives messages from the VideoDownloader instances, which are given mMyHandler. A message
	 * with what 3 carries the URL in obj, the completed size in arg1, and the file name and error
	 * flag in its data bundle.
	 */
	private MyHandler.HandlerMessage mHandlerMessage = new MyHandler.HandlerMessage() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				String downloadpath = (String) msg.obj;
				String fileName = msg.getData().getString("file_name");
				boolean error = msg.getData().getBoolean("download_error");
				int completeSize = msg.arg1;
				// Unboxing needs a size already stored for this URL; onStartCommand and
				// reStartDownload put one before a download starts.
				int fileSize = DownloadMember.fileSizes.get(downloadpath);
				DownloadMember.completeSizes
						.put(downloadpath, completeSize);
				// The fileSize != 0 guard keeps the initial 0/0 state from counting as done. For
				// example, fileSize 1000 and completeSize 1000 moves the record, while 400 of 1000
				// only broadcasts progress.
				if(completeSize == fileSize && fileSize != 0){
					DownloadInfo infos = downloadingDao.getDownloadInfos(downloadpath);
					String imagePath2 = infos.getImagePath();
					int videoId2 = infos.getVideoId();
					String videoTitle2 = infos.getVideoTitle();
					int courseId2 = infos.getCourseId();
					int lecturerUserId2 = infos.getLecturerUserId();
					String lecturerUserName2 = infos.getLecturerUserName();
					int videoFileId2 = infos.getVideoFileId();
					String videoFileTitle2 = infos.getVideoFileTitle();
					int courseMenuId2 = infos.getCourseMenuId();
					String videoTimeLength2 = infos.getVideoTimeLenght();
					int currentEpisode2 = infos.getCurrentEpisode();
					int currentUnit2 = infos.getCurrentUnit();
					int currentChapter2 = infos.getCurrentChapter();
					int courseType2 = infos.getCourseType();
					String fatherTitle2 = infos.getFatherTitle();
					int classId2 = infos.getClassId();
					int unitId2 = infos.getUnitId();
					String unitTitle2 = infos.getUnitTitle();
					int lessonId2 = infos.getLessonId();
					String lessonTitle2 = infos.getLessonTitle();
					int chapterId2 = infos.getChapterId();
					String chapterTitle2 = infos.getChapterTitle();
					int journalId2 = infos.getJournalId();
					int trivialId2 = infos.getTrivialId();
					String fatherLogo2 = infos.getFatherLogo();
					String md5FileName2 = infos.getMd5FileName();
					DownloadInfo downloadFinishedInfos = new DownloadInfo(fileName, downloadpath, imagePath2, videoId2, videoTitle2, courseId2, lecturerUserId2, lecturerUserName2, videoFileId2, videoFileTitle2, courseMenuId2, videoTimeLength2, currentEpisode2, 
							currentUnit2, currentChapter2, courseType2, fatherTitle2, classId2, unitId2, unitTitle2, lessonId2, lessonTitle2, chapterId2, chapterTitle2, journalId2, trivialId2, fatherLogo2, md5FileName2);
					// The finished record is written before the downloading row is deleted, so the
					// data sits in at least one table at every moment.
					downloadFinishedDao.insertDownloadFinisedInfos(downloadFinishedInfos, getBaseContext());
					downloadingDao.deleteLoading(fileName);
					DownloadMember.completeSizes
					.put(downloadpath, 0);
			        // Zeroing the file size makes the fileSize != 0 check fail for any later
			        // message on this URL, so the record is not moved twice.
			        DownloadMember.fileSizes
					.put(downloadpath, 0);
					Intent intent = new Intent();
					intent.putExtra("course_type", courseType2);
					intent.setAction("download_finished_course_update");
					sendBroadcast(intent);
					// The same intent, still carrying course_type, is sent a second time under
					// another action.
					intent.setAction("update_download_state");
					sendBroadcast(intent);
				}
				// Sent for every progress message, including the completing one. file_size here is
				// the value read before the reset above.
				Intent intent = new Intent();
				intent.setAction("download_video");
				intent.putExtra("complete_size", completeSize);
				intent.putExtra("file_size", fileSize);
				intent.putExtra("file_name", fileName);
				intent.putExtra("download_path", downloadpath);
				intent.putExtra("download_error", error);
				sendBroadcast(intent);
				
				break;

			default:
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mMyHandler = new MyHandler(mHandlerMessage);
		downloadingDao = new VideoDownloadingDao(this);
		downloadFinishedDao = new VideoDownloadFinishedDao(this);
		exec = new ThreadPoolExecutor(THREAD_COUNT, 200, 0L,
				TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	}

	@Override
	public void onDestroy() {
		// shutdown lets queued and running tasks finish but rejects new ones.
		exec.shutdown();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Missing int extras become -1 and missing strings become null.
		savePath = CourseDownloadConstants.savePath;
		downloadPath = intent.getStringExtra("download_Path");
		videoTitle = intent.getStringExtra("video_title");
		fatherTitle = intent.getStringExtra("father_title");
		fileName = intent.getStringExtra("file_name");
		md5FileName = intent.getStringExtra("md5_file_name");
		fatherLogo = intent.getStringExtra("father_logo");
		videoId = intent.getIntExtra("video_id", -1);
		imagePath = intent.getStringExtra("image_path");
		courseId = intent.getIntExtra("course_id", -1);
		lecturerUserId = intent.getIntExtra("lecturer_user_id", -1);
		lecturerUserName = intent.getStringExtra("lecturer_user_name");
		videoFileId = intent.getIntExtra("video_file_id", -1);
		courseMenuId = intent.getIntExtra("course_menu_id", -1);
		videoFileTitle = intent.getStringExtra("video_file_title");
		videoTimeLength = intent.getStringExtra("video_time_length");
		currentEpisode = intent.getIntExtra("current_episode", -1);
		currentUnit = intent.getIntExtra("current_unit", -1);
		currentChapter = intent.getIntExtra("current_chapter", -1);
		downloadFlag = intent.getStringExtra("download_flag");
		courseType = intent.getIntExtra("course_type", -1);
		classId = intent.getIntExtra("class_id", -1);
		unitId = intent.getIntExtra("unit_id", -1);
		unitTitle = intent.getStringExtra("unit_title");
		lessonId = intent.getIntExtra("lesson_id", -1);
		lessonTitle = intent.getStringExtra("lesson_title");
		charpterId = intent.getIntExtra("charpter_id", -1);
		charpterTitle = intent.getStringExtra("charpter_title");
		journalId = intent.getIntExtra("journal_id", -1);
		trivialId = intent.getIntExtra("trivial_id", -1);
		
		if (downloadFlag.equals("startDownload")) {
			// If downloadingDao.downloadingNum(DOWNLOADING) reports fewer than 2, the new file
			// starts as DOWNLOADING, otherwise as WAIT; with two active downloads, a third is
			// saved as WAIT.
			if(downloadingDao.downloadingNum(DOWNLOADING) < 2){
				DownloadMember.state
				.put(fileName, DOWNLOADING);
			}else{
				DownloadMember.state
				.put(fileName, WAIT);
			}
			
			mDownloadInfo = new DownloadInfo(0, 0, 0,0, 0,
					fileName, downloadPath, imagePath, videoId, videoTitle, courseId, lecturerUserId, lecturerUserName, videoFileId, videoFileTitle,
					courseMenuId, 
					DownloadMember.state.get(fileName),
					videoTimeLength, currentEpisode, currentUnit, currentChapter, courseType, fatherTitle, classId, unitId, unitTitle, lessonId, lessonTitle, charpterId, charpterTitle,
					journalId, trivialId, fatherLogo, md5FileName);
			downloadingDao.insertDownloadInfos(mDownloadInfo,
					this);
			downloader = downloaders.get(downloadPath);
			// A new downloader starts both sizes for this URL at 0; an existing one keeps the
			// sizes already tracked.
			if (downloader == null) {
				DownloadMember.fileSizes
						.put(downloadPath, 0);
				DownloadMember.completeSizes
						.put(downloadPath, 0);
				downloader = new VideoDownloader(
						this, savePath, fileName, md5FileName, mMyHandler,
						downloadingDao);
				downloaders.put(downloadPath, downloader);
			}
			downloader.download(mDownloadInfo, exec);
			Intent it = new Intent();
			it.setAction("downloading_course_update");
			sendBroadcast(it);
		}
		
		// Any other flag value leaves only the copied fields behind.
		if (downloadFlag.equals("setState")) { // 暂停或下载
			setState(fileName);
		}
		if(downloadFlag.equals("delete")){
			deleteData(downloadPath);
		}
		// START_NOT_STICKY means the system does not recreate the service after killing it, so
		// onStartCommand is not re-run with a null intent.
		return START_NOT_STICKY;
	}
	 /**
	  * Toggles one download. DOWNLOADING becomes PAUSE, is persisted, and cancels the downloader's
	  * task. PAUSE restarts and becomes DOWNLOADING. WAIT and fAIL restart without changing the
	  * stored state. INIT does nothing. With no downloader for the current URL, as after
	  * deleteData, the state is reset to INIT and the download restarts.
	  */
	 public void setState(String fileName) {
		 VideoDownloader downloader = downloaders.get(downloadPath);
			if (downloader != null) {
				 int state = DownloadMember.state
							.get(fileName);
				 if(state == DOWNLOADING){
					 DownloadMember.state.put(fileName,
								PAUSE);
						downloadingDao.updataState(PAUSE, fileName,
								getBaseContext());
						downloader.mDownloadingTask.cancel(true);
				 }else if(state == PAUSE){
					 reStartDownload(fileName);
					 DownloadMember.state.put(fileName,
								DOWNLOADING);
						downloadingDao.updataState(DOWNLOADING, fileName,
								getBaseContext());
				 }else if(state == WAIT){
					 reStartDownload(fileName);
				 }else if(state == fAIL){
					 reStartDownload(fileName);
				 }
			} else {
				DownloadMember.state.put(fileName,
						INIT);
				reStartDownload(fileName);
			}
		}

		/**
		 * Reloads the saved row for the current URL and seeds the size maps from it, so the
		 * handler compares later progress against the stored file size. For example, a stored 400
		 * of 1000 resumes at 400.
		 */
		public void reStartDownload(String fileName) {
			downloader = downloaders.get(downloadPath);
			if (downloader == null) {
				downloader = new VideoDownloader(
						this, savePath, fileName, md5FileName, mMyHandler,
						downloadingDao);
				downloaders.put(downloadPath, downloader);
			}
			mDownloadInfo = downloadingDao.getDownloadInfos(downloadPath);
			int fileSize = mDownloadInfo.getFileSize();
			int completeSize = mDownloadInfo.getCompeleteSize();
			DownloadMember.completeSizes.put(
					downloadPath, completeSize);
			DownloadMember.fileSizes.put(downloadPath,
					fileSize);
			downloader.download(mDownloadInfo, exec);
		}
		
		/**
		 * Only clears in-memory tracking: drops the downloader and zeroes sizes and state (0 is
		 * INIT) where entries exist. The state entry is keyed by the fileName field, not the
		 * parameter.
		 */
		private void deleteData(String downloadPath){
			
				
			if(downloaders.get(downloadPath) != null){
				downloaders.remove(downloadPath);
			}
			if(DownloadMember.completeSizes.get(downloadPath) != null){
				DownloadMember.completeSizes.put(downloadPath, 0);
			}
			if(DownloadMember.fileSizes.get(downloadPath) != null){
				DownloadMember.fileSizes.put(downloadPath, 0);
			}
			if(DownloadMember.state.get(fileName) != null){
				DownloadMember.state.put(fileName, 0);
			}
		}
	
		/**
		 * Probes the URL with a GET and reads the content length into fileSize. It returns false
		 * when that length is 0 or below. Otherwise it creates savePath if needed and an empty
		 * file named fileName plus ".3gp".
		 */
		private class GetFileSize extends AsyncTask<Void, Integer, Boolean> {
			private String savePath;
			private String downloadPath;
			private String fileName;
			private int fileSize;
			private String videoTitle;
			private int videoId;
			private String imagePath;
			private int courseId;
			private int lecturerUserId;
			private String lecturerUserName;
			private int videoFileId;
			private int courseMenuId;
			private String videoFileTitle;

			public GetFileSize(String savePath, String downloadPath,
					String fileName, String videoTitle, int videoId,
					String imagePath, int courseId, int lecturerUserId, String lecturerUserName, int videoFileId,
					int courseMenuId, String videoFileTitle) {
				this.savePath = savePath;
				this.downloadPath = downloadPath;
				this.fileName = fileName;
				this.videoTitle = videoTitle;
				this.videoId = videoId;
				this.imagePath = imagePath;
				this.courseId = courseId;
				this.lecturerUserId = lecturerUserId;
				this.lecturerUserName = lecturerUserName;
				this.videoFileId = videoFileId;
				this.courseMenuId = courseMenuId;
				this.videoFileTitle = videoFileTitle;
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					URL url = new URL(downloadPath);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					// Both timeouts are 100 seconds.
					conn.setConnectTimeout(100 * 1000);
					conn.setReadTimeout(100 * 1000);
					conn.setRequestMethod("GET");
					if (conn.getResponseCode() == 200
							|| conn.getResponseCode() == 206) {
						fileSize = conn.getContentLength();
						if (fileSize <= 0) {
							conn.disconnect();
							return false;
						}

						File dir = new File(savePath);

						// 目录不存在则创建
						if (!dir.exists()) {
							if (dir.mkdirs()) {
								System.out.println("mkdirs success.");
							}
						}

						File file = new File(savePath, fileName + ".3gp");
						RandomAccessFile randomFile = new RandomAccessFile(file,
								"rwd");
						randomFile.close();
					}
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached after an exception or a response other than 200/206 too, so true does
				// not mean the file was prepared.
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
			}
			
		}
}
