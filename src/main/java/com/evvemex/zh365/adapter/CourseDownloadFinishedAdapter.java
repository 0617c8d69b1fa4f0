/*
 * Lists finished downloads grouped by parent course, showing the title, cover image and number of
 * cached videos, with an optional delete CheckBox on each row. dealCheckBox toggles edit mode and
 * rebinds all rows. In edit mode, checking a box opens a confirm dialog; confirming removes the
 * row, then deletes every video file stored under that course title and its DAO record, while
 * cancelling only unchecks the box. When the list empties, edit mode ends in both this adapter and
 * the hosting CourseDownloadActivity, and the fragment shows its empty tip.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.zh365.activity.CourseDownloadActivity;
import com.evvemex.zh365.app.CourseDownloadConstants;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.db.VideoDownloadFinishedDao;
import com.evvemex.zh365.dialog.CustomAlertDialog;
import com.evvemex.zh365.domain.DownloadInfo;
import com.evvemex.zh365.domain.DownloadList;
import com.evvemex.zh365.fragment.CourseDownloadFinishedFragment;
import com.evvemex.zh365.widget.NiftyDialogBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.List;

/**
 * 下载完成（Fragment页面）的课程list适配器
 */
public class CourseDownloadFinishedAdapter extends BaseAdapter {

	private Context mContext;
	public List<DownloadList> mDownloadList;
	private DisplayImageOptions mDisplayImageOptions;
	private ImageLoadingListener animateFirstListener;
	private Fragment mFragment;
	/**
	 * Supplied by the caller; it returns the videos stored under a course title and deletes their
	 * records by file name.
	 */
	private VideoDownloadFinishedDao finishedDao;
	/** CheckBox是否显示 */
	private boolean isVisible;

	public CourseDownloadFinishedAdapter(Context context, List<DownloadList> downloadList, VideoDownloadFinishedDao dao,
			Fragment fragment) {
		this.mContext = context;
		this.mDownloadList = downloadList;
		this.finishedDao = dao;
		this.mFragment = fragment;
	}

	@Override
	public int getCount() {
		return mDownloadList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDownloadList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// These final copies let the listeners below capture the row. location is the position at
		// bind time, and it is the index the confirm button removes.
		final int location = position;
		final ViewHolder viewHolder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_course_download_finished, parent, false);
			holder.videoTitle = (TextView) convertView.findViewById(R.id.download_finished_video_title);
			holder.courseImage = (ImageView) convertView.findViewById(R.id.download_finished_course_image);
			holder.courseMenuNum = (TextView) convertView.findViewById(R.id.download_finished_course_menu_num);
			holder.courseCheck = (CheckBox) convertView.findViewById(R.id.download_finished_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final DownloadList downloadauDoList = mDownloadList.get(position);

		holder.videoTitle.setText(downloadauDoList.getFatherTitle());
		// 显示图片
		String imagePath = downloadauDoList.getImagePath();
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(imagePath, holder.courseImage, mDisplayImageOptions, animateFirstListener);

		holder.courseMenuNum.setText("已缓存" + downloadauDoList.getCourseMenuNum() + "个");
		// Leaving edit mode unchecks the box. The listener still attached from this row's last
		// bind receives false and does nothing, because it acts only when a box is checked.
		if (isVisible) {
			holder.courseCheck.setVisibility(View.VISIBLE);
		} else {
			holder.courseCheck.setVisibility(View.GONE);
			holder.courseCheck.setChecked(false);
		}

		// Each bind replaces the previous listener, so a recycled row always acts on its current
		// position and item.
		viewHolder = holder;
		// 对checkBox添加点击事件
		holder.courseCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only a check opens the dialog. The setChecked(false) calls in both buttons fire
				// this listener again with false, and that call is ignored.
				if (isChecked) {
					final NiftyDialogBuilder niftyDialogBuilder = CustomAlertDialog.niftyDialogType1(mContext, "确定要删除所选课程？", "删除", "确定", "取消", false,
							true);
					Button exit = (Button) niftyDialogBuilder.findViewById(R.id.alert_dialog_ensure);
					exit.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							niftyDialogBuilder.dismiss();
							viewHolder.courseCheck.setChecked(false);
							// Removing the item and calling notifyDataSetChanged rebinds every
							// row, so the rows after it get new positions and fresh listeners.
							mDownloadList.remove(location);
							notifyDataSetChanged();
							// Deleting the last course turns off edit mode here and in the
							// activity, resets its button label to 编辑 and shows the fragment's
							// empty tip. The casts require the context to be a
							// CourseDownloadActivity and the fragment to be a
							// CourseDownloadFinishedFragment.
							if (mDownloadList.size() == 0) {
								isVisible = false;
								((CourseDownloadActivity) mContext).isVisible = false;
								((CourseDownloadActivity) mContext).prepareDeleteBtn.setText("编辑");
								((CourseDownloadFinishedFragment) mFragment).noCourseTips();
							}
							// Only the clicked course's videos go: each file and its row.
							for (DownloadInfo info : finishedDao.getDownloadInfos(downloadauDoList.getFatherTitle())) {
								// Each video's file lives under savePath, named by
								// getMd5FileName() plus .zh, while its database row is deleted by
								// its plain file name.
								File file = new File(CourseDownloadConstants.savePath + info.getMd5FileName()
										+ ".zh");
								file.delete();
								finishedDao.deleteFinishedCourse(info.getFileName());
							}
						}
					});
					Button cancle = (Button) niftyDialogBuilder.findViewById(R.id.alert_dialog_cancle);
					cancle.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							niftyDialogBuilder.dismiss();
							viewHolder.courseCheck.setChecked(false);
						}
					});
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		private CheckBox courseCheck;
		private ImageView courseImage;
		private TextView videoTitle;
		private TextView courseMenuNum;//已缓存X个
	}

	/** 是否显示checkbox */
	public void dealCheckBox() {
		// Flips edit mode and rebinds all rows, so every CheckBox appears or hides; hiding also
		// unchecks them.
		isVisible = !isVisible;
		notifyDataSetChanged();
	}
}
