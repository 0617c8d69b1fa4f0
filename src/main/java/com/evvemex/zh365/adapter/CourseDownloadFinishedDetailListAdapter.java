/*
 * Lists the finished videos of one course, each with its name, cover image, length in minutes and
 * an optional delete CheckBox. dealCheckBox toggles edit mode. In edit mode, checking a box opens
 * a confirm dialog whose ensure button removes the row, deletes the database record by file name
 * and the local .zh file by MD5 name, and sets the activity result to 88. Emptying the list ends
 * edit mode in this adapter and in the hosting CourseDownloadFinishedDetailListActivity, which
 * then shows its empty tip.
 */
package com.evvemex.zh365.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.zh365.activity.CourseDownloadFinishedDetailListActivity;
import com.evvemex.zh365.app.CourseDownloadConstants;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.db.VideoDownloadFinishedDao;
import com.evvemex.zh365.dialog.CustomAlertDialog;
import com.evvemex.zh365.domain.DownloadInfo;
import com.evvemex.zh365.widget.NiftyDialogBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.List;

/**
 * 下载完成（Activity页面）的课程列表适配器
 */
public class CourseDownloadFinishedDetailListAdapter extends BaseAdapter {

	private Context mContext;
	public List<DownloadInfo> mDownloadInfo;
	private DisplayImageOptions mDisplayImageOptions;
	private ImageLoadingListener animateFirstListener;
	private VideoDownloadFinishedDao finishedDao;
	/** CheckBox是否显示 */
	private boolean isVisible;

	public CourseDownloadFinishedDetailListAdapter(Context context, List<DownloadInfo> downloadInfo) {
		this.mContext = context;
		this.mDownloadInfo = downloadInfo;
		// The DAO is built here from the context instead of being passed in by the caller.
		finishedDao = new VideoDownloadFinishedDao(mContext);
	}

	@Override
	public int getCount() {
		return mDownloadInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mDownloadInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// These final copies let the dialog handlers capture this row; location is the position at
		// bind time, and it is the index removed on confirm.
		final int location = position;
		final ViewHolder viewHolder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_course_download_finishe_detail_list, parent, false);
			holder.videoTitle = (TextView) convertView.findViewById(R.id.download_finished_course_detail_list_video_title);
			holder.courseImage = (ImageView) convertView.findViewById(R.id.download_finished_course_detail_list_image);
			holder.courseTimeLength = (TextView) convertView.findViewById(R.id.download_finished_course_detail_list_time_length);
			holder.courseCheck = (CheckBox) convertView.findViewById(R.id.download_finished_course_detail_list_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final DownloadInfo downloadInfo = mDownloadInfo.get(position);

		holder.videoTitle.setText(downloadInfo.getFileName());
		// 显示图片
		String imagePath = downloadInfo.getImagePath();
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(imagePath, holder.courseImage, mDisplayImageOptions, animateFirstListener);

		holder.courseTimeLength.setText(downloadInfo.getVideoTimeLenght() + "分钟");
		// The names are read at bind time, so the confirm handler deletes the record and file this
		// row showed.
		final String finleName = downloadInfo.getFileName();
		final String md5FinleName = downloadInfo.getMd5FileName();
		// Leaving edit mode unchecks the box. The listener left over from the row's last bind
		// receives false and does nothing.
		if (isVisible) {
			holder.courseCheck.setVisibility(View.VISIBLE);
		} else {
			holder.courseCheck.setVisibility(View.GONE);
			holder.courseCheck.setChecked(false);
		}

		// Each bind replaces the previous listener, so a recycled row always acts on its current
		// item.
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
							// notifyDataSetChanged rebinds every row after the removal, so the
							// rows after it get new positions and fresh listeners.
							mDownloadInfo.remove(location);
							notifyDataSetChanged();
							// Removing the last video turns off edit mode, resets the activity's
							// button label to 编辑 and shows its empty tip. The context must be a
							// CourseDownloadFinishedDetailListActivity or these casts throw.
							if (mDownloadInfo.size() == 0) {
								isVisible = false;
								((CourseDownloadFinishedDetailListActivity) mContext).isVisible = false;
								((CourseDownloadFinishedDetailListActivity) mContext).prepareDeleteBtn.setText("编辑");
								((CourseDownloadFinishedDetailListActivity) mContext).noCourseTips();
							}
							// The list is updated before storage is touched. The database row is
							// keyed by file name, and the file is keyed by its MD5 name under
							// savePath with a .zh suffix.
							finishedDao.deleteFinishedCourse(finleName);
							File file = new File(CourseDownloadConstants.savePath + md5FinleName + ".zh");
							file.delete();
							// Result code 88 with an empty intent is set on each confirmed delete,
							// and the activity delivers it when it finishes.
							Intent intent = new Intent();
							((Activity) mContext).setResult(88, intent);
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
		private TextView courseTimeLength;//视频时长（分钟）
	}

	/** 是否显示checkbox */
	public void dealCheckBox() {
		// Flips edit mode and rebinds all rows, so every CheckBox appears or hides; hiding also
		// unchecks them.
		isVisible = !isVisible;
		notifyDataSetChanged();
	}
}
