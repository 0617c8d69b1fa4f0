/*
 * Resumes one ranged HTTP download on an AsyncTask and writes it into md5FileName plus ".zh" under
 * savePath. download builds a DownloadingTask from a DownloadInfo and runs it on the caller's
 * executor. The task probes the size, requests the remaining byte range and writes each chunk at
 * its offset. Progress goes to the static DownloadMember maps, the dao and what-3 messages to
 * mHandler, and an "update_download_state" broadcast announces state changes.
 */
package com.evvemex.zh365.helper;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evvemex.zh365.app.DownloadMember;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.db.VideoDownloadingDao;
import com.evvemex.zh365.domain.DownloadInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ThreadPoolExecutor;

public class VideoDownloader {
	private Context context; // 上下文对象
	/**
	 * Only DOWNLOADING and fail are written here, both to DownloadMember.state under fileName and
	 * through the dao.
	 */
	private static final int INIT = 0;// 下载状态：初始化、正在下载、暂停、等待、失败
	private static final int DOWNLOADING = 1;
	private static final int PAUSE = 2;
	private static final int WAIT = 3;
	private static final int fail = 4;
	private MyApplication mMyApplication;
	/**
	 * Cancelling this task makes the read loop return at its next chunk; AsyncTask then skips
	 * onPostExecute, so no failure is reported.
	 */
	public DownloadingTask mDownloadingTask;
	private String savePath;// 下载文件保存的路径
	private String fileName;
	private VideoDownloadingDao downloadingDao;// 数据库操作类
	private String md5FileName;
	ThreadPoolExecutor exec;
	private Handler mHandler; // 外部的handler，用于刷新UI

	public VideoDownloader(Context context, String savePath, String fileName, String md5FileName, Handler mHandler,
			VideoDownloadingDao downloadingDao) {
		this.savePath = savePath;
		this.fileName = fileName;
		this.md5FileName = md5FileName;
		this.context = context;
		this.mHandler = mHandler;
		this.downloadingDao = downloadingDao;
		mMyApplication = (MyApplication) context.getApplicationContext();
	}

	// 开始下载
	public void download(DownloadInfo downloadInfo, ThreadPoolExecutor exec) {
		this.exec = exec;
		mDownloadingTask = new DownloadingTask(downloadInfo.getThreadId(), // 线程id
				downloadInfo.getDownloadPath(), // 下载路径
				downloadInfo.getStartPos(), // 起始位置
				downloadInfo.getEndPos(), // 结束位置
				downloadInfo.getCompeleteSize(), // 已完成的量
				downloadInfo.getFileSize()); // 文件总大小
		mDownloadingTask.executeOnExecutor(exec);
	}

	/**
	 * 异步任务，进行断点下载
	 * 
	 */
	public class DownloadingTask extends AsyncTask<Void, Integer, String> {
		private int startPos;// 本线程开始下载的位置
		private int endPos;// 本线程需要下载的结束位置
		private int compeleteSize;// 本线程已下载完成的大小
		private int threadId;
		private int fileSize;
		private String downPath;
		Message message;
		Bundle bundle;
		boolean isError;
		Intent intent;

		public DownloadingTask(int threadId, String downPath, int startPos, int endPos, int compeleteSize,
				int fileSize) {
			this.threadId = threadId;
			this.downPath = downPath;
			this.startPos = startPos;
			this.endPos = endPos;
			this.compeleteSize = compeleteSize;
			this.fileSize = fileSize;
			intent = new Intent();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// When the application reports it is exiting, the state update and broadcast are
			// skipped but the transfer still runs.
			boolean isExit = mMyApplication.getIsExit();
			if (!isExit) {
				DownloadMember.state.put(fileName, DOWNLOADING); // 将状态置为正在下载
				downloadingDao.updataState(DOWNLOADING, fileName, context);

				intent.setAction("update_download_state");
				context.sendBroadcast(intent);
			}
			HttpURLConnection conn = null;
			RandomAccessFile raf = null;
			InputStream is = null;
			try {
				URL url = new URL(downPath);// 创建连接
				conn = (HttpURLConnection) url.openConnection();
				// constructConn may overwrite fileSize and endPos from a probe request before conn
				// connects with its Range header.
				constructConn(conn);

				// 文件保存位置
				File thread = new File(savePath);
				if (!thread.exists()) {
					thread.mkdirs();
				}
				File file = new File(savePath, md5FileName + ".zh");
				// 断点续传
				if (fileSize != 0) {
					// Only a 200 or 206 reply is written; any other code falls through to the
					// final "fail", and a fileSize of zero also returns "fail".
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK
							|| conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
						raf = new RandomAccessFile(file, "rwd");
						// Writing resumes at startPos + compeleteSize, so with startPos 0 and 500
						// bytes saved the next byte lands at offset 500; "rwd" pushes each write's
						// content to storage.
						raf.seek(startPos + compeleteSize);
						is = conn.getInputStream();
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
							// A 200 reply carries the whole body, so the bytes before the resume
							// point are passed over.
							long toSkip = startPos + compeleteSize;
							while (toSkip > 0) {
								// skip may pass fewer bytes than asked, or none; on none, one byte
								// is read instead and end of stream stops the loop. With 500 to
								// pass and skip giving 0 then 499, one byte is read, then 499 are
								// skipped.
								long n = is.skip(toSkip);
								if (n <= 0) {
									if (is.read() == -1) {
										break;
									}
									n = 1;
								}
								toSkip -= n;
							}
						}
						byte[] buffer = new byte[1024 * 100]; // 100kb
						int length = -1;
						while ((length = is.read(buffer, 0, buffer.length)) != -1) {
							// 取消下载操作时
							if (isCancelled()) {
								// Cancellation returns the same "currect" result as a normal
								// finish.
								return "currect";
							}
							DownloadMember.isPause = false;
							raf.write(buffer, 0, length);
							compeleteSize += length;
							// 每次写入后修改数据库信息
							downloadingDao.updateDownloadInfos(context, threadId, compeleteSize, fileSize, downPath,
									DownloadMember.state.get(fileName));
							message = Message.obtain();
							bundle = new Bundle();
							// Progress message: obj is the download URL, arg1 the bytes written so
							// far by this thread, data the file name; failure messages share what
							// 3 but add download_error.
							message.what = 3;
							message.obj = downPath;
							message.arg1 = compeleteSize;
							bundle.putString("file_name", fileName);
							message.setData(bundle);
							DownloadMember.fileSizes.put(downPath, fileSize);
							mHandler.sendMessage(message);

							// Any state other than DOWNLOADING in the shared map stops the loop
							// after the current chunk is saved, broadcasts the change and returns
							// "currect".
							if (DownloadMember.state.get(fileName) != DOWNLOADING) {
								intent.setAction("update_download_state");
								context.sendBroadcast(intent);
								break;
							}
							
						}
						return "currect";
					}
				} else {
					return "fail";
				}

			} catch (Exception e) {
				e.printStackTrace();
				return "fail";
			} finally {
				// A return inside finally replaces the try block's result, so a failure while
				// closing turns even a finished download into "fail".
				try {
					if (is != null) {
						is.close();// 关闭资源
					}
					if (raf != null) {
						raf.close();
					}
					if (conn != null) {
						conn.disconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
					return "fail";
				}
			}
			return "fail";
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			// Only "fail" needs action: a message with download_error true, the file marked failed
			// in the map and database, and a broadcast.
			if (result.equals("currect")) {
			} else if (result.equals("fail")) {// 下载失败

				message = Message.obtain();
				bundle = new Bundle();
				message.what = 3;
				message.obj = downPath;
				message.arg1 = compeleteSize;
				isError = true;
				bundle.putBoolean("download_error", isError);
				bundle.putString("file_name", fileName);
				message.setData(bundle);
				mHandler.sendMessage(message);

				DownloadMember.state.put(fileName, fail); // 将当前的下载状态置为失败状态
				downloadingDao.updataState(fail, fileName, context);

				intent.setAction("update_download_state");
				context.sendBroadcast(intent);
			}
		}

		/**
		 * 构造连接
		 * 
		 */
		private void constructConn(HttpURLConnection conn) throws IOException {
			// A separate probe without a Range header reads the content length; on 200 or 206 it
			// replaces fileSize and endPos from DownloadInfo, and an unknown length comes back as
			// -1.
			URL url = new URL(downPath);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(1000 * 100);
			connection.setReadTimeout(1000 * 100);
			connection.setRequestMethod("GET");
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK
					|| connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
				fileSize = connection.getContentLength();
				endPos = fileSize;
			}
			connection.disconnect();
			conn.setConnectTimeout(1000 * 20); // 请求超时时间为20秒
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept",
					"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
			conn.setRequestProperty("Accept-Language", "zh-CN");
			conn.setRequestProperty("Referer", downPath);
			conn.setRequestProperty("Charset", "UTF-8");
			// The range starts after the saved bytes: startPos 0, 500 complete and endPos 2000
			// give "bytes=500-2000".
			int startPos = this.startPos + compeleteSize;
			conn.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
			conn.setRequestProperty("User-Agent",
					"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.connect(); // 连接
		}
	}

}
