/*
 * Shows one grid cell per episode of a course and colours each cell from the download records. A
 * cell's state comes from VideoDownloadingDao, looked up by an episode label. If that gives none
 * of the known states, VideoDownloadFinishedDao is checked by video id. A tap on one cell, or a
 * call to downloadAll, starts a DownloadCourse task. Off the main thread, the task checks the
 * network, the session, the Wi-Fi preference, the download queue and the purchase rights. It then
 * passes each accepted episode to DownloadService through intentData, and its result code becomes
 * a toast.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvemex.zh365.activity.LoginActivity;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.db.VideoDownloadFinishedDao;
import com.evvemex.zh365.db.VideoDownloadingDao;
import com.evvemex.zh365.domain.ExcellentCourseDetails;
import com.evvemex.zh365.domain.ExcellentCourseEpisode;
import com.evvemex.zh365.service.DownloadService;
import com.evvemex.zh365.utils.MD5;
import com.evvemex.zh365.utils.MyHttpUtils;

import java.util.List;

public class ExcellentCourseDownloadGridAdapter extends BaseAdapter {
	private Context mContext;

	/**
	 * Episodes in display order. An index here is also the episode number minus one in every
	 * generated label.
	 */
	private List<ExcellentCourseEpisode> mDownloadCourse;
	private ExcellentCourseDetails mExcellentCourseDetails;
	private String courseImagePath;

	private SharedPreferences mSharedPreferences;
	private VideoDownloadingDao downloadingDao;
	private VideoDownloadFinishedDao finishedDao;
	private MyApplication myApplication;

	/**
	 * Copied by each DownloadCourse when it is constructed, so it must be set before the task is
	 * built, as onClick and downloadAll both do.
	 */
	private boolean isDownloadAll;

	public ExcellentCourseDownloadGridAdapter(Context context,
			List<ExcellentCourseEpisode> downloadCourse,
			ExcellentCourseDetails excellentCourseDetails,
			String courseImagePath, SharedPreferences sharedPreferences) {
		this.mContext = context;
		this.mDownloadCourse = downloadCourse;
		this.mExcellentCourseDetails = excellentCourseDetails;
		this.courseImagePath = courseImagePath;
		this.mSharedPreferences = sharedPreferences;
		downloadingDao = new VideoDownloadingDao(context);
		finishedDao = new VideoDownloadFinishedDao(context);
		// The cast throws ClassCastException unless the application object is a MyApplication,
		// which the task later reads for the session id.
		myApplication = (MyApplication) mContext.getApplicationContext();
	}

	@Override
	public int getCount() {
		return mDownloadCourse.size();
	}

	@Override
	public Object getItem(int position) {
		return mDownloadCourse.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.download_course_gv_item, parent, false);
			holder.courseDownload = (LinearLayout) convertView
					.findViewById(R.id.course_download_btn);
			holder.courseEpisode = (TextView) convertView
					.findViewById(R.id.course_download_episode);
			holder.courseDownloadState = (ImageView) convertView
					.findViewById(R.id.course_download_state_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Built exactly like the file_name extra in intentData so the state lookup uses the same
		// key; e.g. title "Java" at position 0 gives "Java  第1集".
		String currentFileName = mExcellentCourseDetails.getTitle() + "  第"
				+ (position + 1) + "集";
		// Values 1 to 4 each select a background, a text colour and an icon below; any other value
		// falls through to the finished-download check.
		int currentState = downloadingDao.getState(currentFileName);
		if (currentState == 1) {
			holder.courseDownload
					.setBackgroundResource(R.drawable.download_course_gv_item_bg_downloading);
			holder.courseEpisode.setTextColor(0xff1abc9c);
			holder.courseDownloadState.setVisibility(View.VISIBLE);
			holder.courseDownloadState
					.setImageResource(R.drawable.downloading_icon);
		} else if (currentState == 2) {
			holder.courseDownload
					.setBackgroundResource(R.drawable.download_course_gv_item_bg_downloading);
			holder.courseEpisode.setTextColor(0xff1abc9c);
			holder.courseDownloadState.setVisibility(View.VISIBLE);
			holder.courseDownloadState
					.setImageResource(R.drawable.download_pause_icon);
		} else if (currentState == 3) {
			holder.courseDownload
					.setBackgroundResource(R.drawable.download_course_gv_item_bg_waitting);
			holder.courseEpisode.setTextColor(0xff1abc9c);
			holder.courseDownloadState.setVisibility(View.GONE);
		} else if (currentState == 4) {
			holder.courseDownload
					.setBackgroundResource(R.drawable.download_course_gv_item_bg_fail);
			holder.courseEpisode.setTextColor(0xffe74c3c);
			holder.courseDownloadState.setVisibility(View.VISIBLE);
			holder.courseDownloadState
					.setImageResource(R.drawable.download_fail_icon);
		} else {
			// Finished downloads are matched by the episode's video id, not by the label used for
			// the state lookup.
			if (finishedDao.isHasdownloadFinishedVideo(mDownloadCourse.get(
					position).getVideo_id())) {
				holder.courseDownload
						.setBackgroundResource(R.drawable.download_course_gv_item_bg_download_finished);
				holder.courseEpisode.setTextColor(0xffffffff);
				holder.courseDownloadState.setVisibility(View.GONE);
			} else {
				holder.courseDownload
						.setBackgroundResource(R.drawable.download_course_gv_item_bg_selector);
				holder.courseEpisode.setTextColor(0xff9a9a9a);
				holder.courseDownloadState.setVisibility(View.GONE);
			}
		}
		holder.courseEpisode.setText("第" + (position + 1) + "集");
		// A new listener on every bind, so a recycled cell always carries the position it is
		// showing now.
		holder.courseDownload
				.setOnClickListener(new MyClickListener(position, holder));
		return convertView;
	}

	/**
	 * @param position
	 *            传递参数至下载服务
	 */

	public void intentData(int position) {
		// String.replace swaps every ".flv" in the URL, e.g. "a.flv" becomes "a.mp4"; a URL
		// without it is sent unchanged.
		String downloadPath = mDownloadCourse.get(position).getUrl()
				.replace(".flv", ".mp4");

		Intent intent = new Intent();
		intent.setClass(mContext, DownloadService.class);
		intent.putExtra("download_Path", downloadPath);
		intent.putExtra("father_title", mExcellentCourseDetails.getTitle());
		intent.putExtra("file_name", mExcellentCourseDetails.getTitle()
				+ "  第" + (position + 1) + "集");
		// The MD5 is taken over the same label sent as file_name.
		intent.putExtra(
				"md5_file_name",
				MD5.getMD5Str(mExcellentCourseDetails.getTitle() + "  第"
						+ (position + 1) + "集"));
		intent.putExtra("video_title", mExcellentCourseDetails.getTitle());
		intent.putExtra("image_path", courseImagePath);
		intent.putExtra("video_id", mExcellentCourseDetails.getCourse_id());
		intent.putExtra("lecturer_user_id",
				mExcellentCourseDetails.getLecturer_id());
		intent.putExtra("lecturer_user_name",
				mExcellentCourseDetails.getLecturer());
		intent.putExtra("video_file_id", mDownloadCourse.get(position)
				.getVideo_id());
		// course_menu_id carries the same video id as video_file_id.
		intent.putExtra("course_menu_id", mDownloadCourse.get(position)
				.getVideo_id());
		intent.putExtra("video_file_title",
				mDownloadCourse.get(position).getTitle());
		intent.putExtra("video_time_length",
				mDownloadCourse.get(position).getTime_length());
		intent.putExtra("download_flag", "startDownload");
		intent.putExtra("current_episode", position);
		intent.putExtra("course_type", 0);
		// One service start per episode; in bulk mode this runs once for each episode that passes
		// the checks.
		mContext.startService(intent);
	}

	public void downloadAll() {
		isDownloadAll = true;
		// The end index is exclusive, so the range covers every episode; with an empty list the
		// loop runs zero times.
		DownloadCourse mDownloadCourse = new DownloadCourse(0,
				this.mDownloadCourse.size());
		mDownloadCourse.execute();
	}

	/**
	 * 异步检查下载条件并加入下载
	 * 
	 */
	private class DownloadCourse extends AsyncTask<Void, Integer, String> {
		private int starPosition, endPosition;
		/**
		 * Field initializers run during construction, so a later tap that changes isDownloadAll
		 * cannot switch the mode of a task already created.
		 */
		private final boolean taskDownloadAll = isDownloadAll;

		public DownloadCourse(int starPosition, int endPosition) {
			this.starPosition = starPosition;
			this.endPosition = endPosition;
		}

		/**
		 * The checks run in order and the first failure returns its code; onPostExecute turns each
		 * code into a toast.
		 */
		protected String doInBackground(Void... params) {
			String msg = "";

			// 判断网络状态
			if (!MyHttpUtils.isConnectingToInternet(mContext)) {
				msg = "no_internet";
				return msg;
			}

			// 未登录则跳转到登录界面
			if ("".equals(myApplication.getSessionId())) {
				Intent intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				mContext.startActivity(intent);
				return msg;
			}

			// 未开启wifi下载，且当前连接非wifi
			if (mSharedPreferences.getBoolean("wifi_download", false) == false
					&& !MyHttpUtils.getNetWorkType(mContext).equals("wifi网络")) {
				msg = "no_wifi";
				return msg;
			}

			// This is read only in single-tap mode, so an empty episode list is safe in bulk mode.
			ExcellentCourseEpisode courseMenu = taskDownloadAll ? null
					: mDownloadCourse.get(starPosition);

			// A single tap is rejected if the episode is already queued, already finished, or both
			// unpurchased and not free, in that order.
			if (!taskDownloadAll) {
				// 下载队列中已有此视频
				if (downloadingDao.isHasdownloadingVideo(courseMenu
						.getVideo_id()) == true) {
					msg = "downloading";
					return msg;
				}

				// 已下载完成
				if (finishedDao.isHasdownloadFinishedVideo(courseMenu
						.getVideo_id()) == true) {
					msg = "finished";
					return msg;
				}

				// 还没有购买此课程
				if (mExcellentCourseDetails.getPass() == false
						&& courseMenu.getFree() != 1) {
					msg = "no_right";
					return msg;
				}
				intentData(starPosition);
			}

			// 依次添加到下载数据库
			if (taskDownloadAll) {
				// Bulk mode skips queued, finished or unpermitted episodes silently and gives no
				// message for each one.
				for (int i = starPosition; i < endPosition; i++) {
					// 添加前确保次短不在下载列表，也不在下载完成数据库
					if (downloadingDao
							.isHasdownloadingVideo(mDownloadCourse.get(i)
									.getVideo_id()) != true
							&& finishedDao
									.isHasdownloadFinishedVideo(mDownloadCourse
											.get(i).getVideo_id()) != true) {
						// 有权限观看的才加入下载
						if (mExcellentCourseDetails.getPass() == true
								|| mDownloadCourse.get(i).getFree() == 1) {
							intentData(i);

						}
					}
				}
			}

			// Also returned in bulk mode when no episode qualified, so the success toast still
			// shows.
			msg = "currect";
			return msg;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result.equals("no_internet")) {
				Toast.makeText(mContext, "请检查网络连接~", Toast.LENGTH_SHORT).show();
			}

			if (result.equals("no_wifi")) {
				Toast.makeText(mContext, "当前不是wifi网络，请重新设置~",
						Toast.LENGTH_SHORT).show();
			}

			if (result.equals("downloading")) {
				Toast.makeText(mContext, "此课程已在下载列表中~",
						Toast.LENGTH_SHORT).show();
			}

			if (result.equals("finished")) {
				Toast.makeText(mContext, "此课程已下载完成~", Toast.LENGTH_SHORT)
						.show();
			}

			if (result.equals("no_right")) {
				Toast.makeText(mContext, "您还没有购买此课程~", Toast.LENGTH_SHORT)
						.show();
			}

			if (result.equals("currect")) {
				notifyDataSetChanged();
				Toast.makeText(mContext, "已加入下载列表,到缓存中查看", Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Caches the three child views of a cell so that a recycled view skips findViewById.
	 */
	class ViewHolder {
		private LinearLayout courseDownload;
		private TextView courseEpisode;
		private ImageView courseDownloadState;
	}

	class MyClickListener implements View.OnClickListener {
		int position;
		ViewHolder holder;

		public MyClickListener(int position, ViewHolder holder) {
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View arg0) {
			// Resetting the flag makes the new task run in single mode over the range [position,
			// position + 1).
			isDownloadAll = false;
			DownloadCourse mDownloadCourse = new DownloadCourse(position,
					position + 1);
			mDownloadCourse.execute();
		}
	}
}
