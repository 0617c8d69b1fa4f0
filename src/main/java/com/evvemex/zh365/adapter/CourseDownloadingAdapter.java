/*
 * Binds the list of in-progress course downloads to rows. Each row shows a title, a cover image,
 * the downloaded and total size in megabytes, a percentage progress bar and a state icon; the byte
 * counts come from shared maps in DownloadMember keyed by download path. dealCheckBox toggles an
 * edit mode that shows a checkbox in each row. Checking a box opens a confirmation dialog;
 * confirming removes the item from the list, tells DownloadService to delete it, removes its
 * database row and deletes its local file. When the list becomes empty, the hosting
 * CourseDownloadActivity leaves edit mode and the fragment shows its empty tip.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvemex.zh365.activity.CourseDownloadActivity;
import com.evvemex.zh365.app.CourseDownloadConstants;
import com.evvemex.zh365.app.DownloadMember;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.db.VideoDownloadingDao;
import com.evvemex.zh365.dialog.CustomAlertDialog;
import com.evvemex.zh365.domain.DownloadList;
import com.evvemex.zh365.fragment.CourseDownloadingFragment;
import com.evvemex.zh365.helper.ImageLoaderProperty;
import com.evvemex.zh365.listener.AnimateFirstDisplayListener;
import com.evvemex.zh365.service.DownloadService;
import com.evvemex.zh365.widget.NiftyDialogBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class CourseDownloadingAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The constructor stores the caller's list by reference, so rows removed here by the delete
	 * dialog also leave the caller's list.
	 */
	public List<DownloadList> mDownloadList;
	private VideoDownloadingDao downloadingDao;
	/**
	 * Edit mode flag; when true, each row's checkbox is shown. dealCheckBox flips it, and deleting
	 * the last item clears it.
	 */
	private boolean isVisible;
	/**
	 * Told to show its empty-list tip once the last download has been deleted.
	 */
	private CourseDownloadingFragment mFragment;

	public CourseDownloadingAdapter(Context context,
			List<DownloadList> downloadList, VideoDownloadingDao downloadingDao,CourseDownloadingFragment fragment) {
		this.mContext = context;
		this.mDownloadList = downloadList;
		this.downloadingDao = downloadingDao;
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

	/*
	 * 给每一个Item中的控件设置一个tag，tag以当前加载数据的position为前缀，
	 * 以便按位置找到对应的控件
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_course_downloading, parent, false);
			holder.courseTitle = (TextView) convertView.findViewById(R.id.downloading_course_title);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.downloading_progress_bar);
			holder.courseImage = (ImageView) convertView.findViewById(R.id.downloading_course_image);
			holder.downloadingStateImage = (ImageView) convertView.findViewById(R.id.downloading_state);
			holder.completeSize = (TextView) convertView.findViewById(R.id.downloading_complete_size);
			holder.fileSize = (TextView) convertView.findViewById(R.id.downloading_file_size);
			holder.courseCheck = (CheckBox) convertView.findViewById(R.id.downloading_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Tags are reset on every bind because a recycled row view may now show a different
		// position; without this, a lookup by position tag could reach a row showing another
		// download.
		holder.progressBar.setTag(String.valueOf(position) + "progressbar");
		holder.completeSize.setTag(String.valueOf(position) + "completesize");
		holder.fileSize.setTag(String.valueOf(position) + "filesize");
		holder.downloadingStateImage.setTag(String.valueOf(position)+ "stateimage");
		
		final DownloadList downloadList = mDownloadList.get(position);
		final String fileName = downloadList.getFileName();
		holder.courseTitle.setText(fileName);
		final String md5FileName = downloadList.getMd5FileName();
		final String downloadPath = downloadList.getDownloadPath();
		// Both sizes are byte counts read from shared maps keyed by the download path and unboxed
		// to int here.
		final int completeSize = DownloadMember.completeSizes.get(downloadPath);
		// Bytes become megabytes through two divisions by 1024: 5,242,880 bytes gives 5.00, shown
		// as "5.00M/" ahead of the total.
		double completeSizeMB = completeSize / 1024.00 / 1024.00;
		holder.completeSize.setText(String.valueOf(String.format("%.2f", completeSizeMB)) + "M/");
		final int fileSize = DownloadMember.fileSizes.get(downloadPath);
		double fileSizeMB = fileSize / 1024.00 / 1024.00;
		holder.fileSize.setText(String.valueOf(String.format("%.2f", fileSizeMB)) + "M");
		holder.progressBar.setMax(100);
		// Float division gives the completed fraction: for 5 MB of 20 MB it is 0.25, and the cast
		// truncates 25.0 to 25 on the 0–100 bar. A zero size over a zero total gives NaN, which
		// casts to 0.
		float num = (float) completeSize / (float) fileSize;
		int result = (int) (num * 100);
		holder.progressBar.setProgress(result);
		final String imagePath = downloadList.getImagePath();
		ImageLoader.getInstance().displayImage(imagePath, holder.courseImage,
				ImageLoaderProperty.setCourseImageProperty(),
				new AnimateFirstDisplayListener());
		/* 下载状态：1. 下载中  2.暂停  3.等待  4.下载失败  */
		int state = downloadList.getDownloadState();
		// A state outside 1–4 sets no image, so a recycled row keeps whatever icon it last showed.
		if(state == 1){
			holder.downloadingStateImage.setImageResource(R.drawable.downloading_img);
		}else if(state == 2){
			holder.downloadingStateImage.setImageResource(R.drawable.download_pause_img);
		}else if(state == 3){
			holder.downloadingStateImage.setImageResource(R.drawable.download_waitting_img);
		}else if(state == 4){
			holder.downloadingStateImage.setImageResource(R.drawable.download_fail_img);
		}
		if(isVisible){
			holder.courseCheck.setVisibility(View.VISIBLE);
		}else{
			// This uncheck runs while the previous bind's listener is still attached; that
			// listener ignores unchecks, so no dialog appears.
			holder.courseCheck.setVisibility(View.GONE);
			holder.courseCheck.setChecked(false);
		}
		final ViewHolder finalHolder = holder;
		// Each bind attaches a new listener that replaces the old one, so the listener holds this
		// row's position, path, file name and MD5 name. Only checking opens the dialog; unchecking
		// does nothing.
		holder.courseCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					final NiftyDialogBuilder niftyDialogBuilder = CustomAlertDialog.niftyDialogType1(
							mContext, "确定要删除所选课程？", "删除", "确定", "取消",false,true);
					Button exit = (Button) niftyDialogBuilder.findViewById(R.id.alert_dialog_ensure);
					exit.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							niftyDialogBuilder.dismiss();
							// The listener ignores false, so unchecking here does not reopen the
							// dialog.
							finalHolder.courseCheck.setChecked(false);
							// Removes by the position captured at bind time, then redraws so the
							// remaining rows get fresh positions and tags.
							mDownloadList.remove(position);
							notifyDataSetChanged();
							// When the list is empty, edit mode is cleared here and in the
							// activity, its button label is reset to "编辑" and the fragment shows
							// its empty tip. The cast requires mContext to be a
							// CourseDownloadActivity.
							if(mDownloadList.size() == 0){
								isVisible = false;
								((CourseDownloadActivity) (Activity) mContext).isVisible = false;
								((CourseDownloadActivity) (Activity) mContext).prepareDeleteBtn.setText("编辑");
								mFragment.noCourseTips();
							}
							// Sends the path, the file name and a "delete" flag to
							// DownloadService, which handles that download's deletion.
							Intent intent = new Intent();
							intent.putExtra("download_Path", downloadPath);
							intent.putExtra("download_flag", "delete");
							intent.putExtra("file_name", fileName);
							intent.setClass(mContext, DownloadService.class);
							mContext.startService(intent);
							// 删除数据库中的数据
							downloadingDao.deleteLoading(fileName);
							// The local file is named by the MD5 file name plus ".zh" under
							// savePath; File.delete returns false rather than throwing when the
							// file is missing.
							File file = new File(CourseDownloadConstants.savePath+md5FileName+".zh");
							file.delete();
						}
					});
					Button cancle = (Button) niftyDialogBuilder.findViewById(R.id.alert_dialog_cancle);
					cancle.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							niftyDialogBuilder.dismiss();
							// Cancel only closes the dialog and unchecks the box; the item stays
							// in the list.
							finalHolder.courseCheck.setChecked(false);
						}
					});
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	class ViewHolder {
		private TextView courseTitle;
		private ImageView courseImage;
		private ProgressBar progressBar;
		private TextView completeSize;
		private TextView fileSize;
		private ImageView downloadingStateImage;
		private CheckBox courseCheck;
	}
	/**
	 * Toggles edit mode and redraws every row, so the checkboxes appear, or are hidden and
	 * unchecked.
	 */
	public void dealCheckBox(){
		this.isVisible = !isVisible;
		this.notifyDataSetChanged();
	}
}
