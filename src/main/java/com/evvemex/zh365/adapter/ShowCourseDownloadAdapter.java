/*
 * Shows journals (groups) and their fragment clips (children) in an expandable list, and gives
 * each row a download status indicator. On every bind the status is read from two sources.
 * downloadingDao.getState, looked up by video title, picks one of four icons or hides the icon.
 * finishedDao, looked up by video id, overrides that with a text label when the video is recorded
 * as finished. Group and child rows follow the same rules with their own holder fields, and a row
 * updates only when it is rebound.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.zh365.app.R;
import com.evvemex.zh365.db.VideoDownloadFinishedDao;
import com.evvemex.zh365.db.VideoDownloadingDao;
import com.evvemex.zh365.domain.ShowCourseJournal;
import com.evvemex.zh365.domain.ShowCourseTrivial;

import java.util.List;

public class ShowCourseDownloadAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	
	private List<ShowCourseJournal> mShowCourseJournal;
	
	/**
	 * Queried with a video title as the key, not an id.
	 */
	private VideoDownloadingDao downloadingDao;
	
	/**
	 * Queried with a video id. A hit there outranks whatever getState returned.
	 */
	private VideoDownloadFinishedDao finishedDao;
	

	public ShowCourseDownloadAdapter(Context mContext,
			List<ShowCourseJournal> mShowCourseJournal,
			VideoDownloadingDao downloadingDao,
			VideoDownloadFinishedDao finishedDao) {
		super();
		this.mContext = mContext;
		this.mShowCourseJournal = mShowCourseJournal;
		this.downloadingDao = downloadingDao;
		this.finishedDao = finishedDao;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mShowCourseJournal.get(groupPosition).getFragment().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	/**
	 * One holder class serves both row kinds. A group row fills the three journal fields and a
	 * child row the three trivial fields; the other three stay null.
	 */
	class ViewHolder {
		private TextView journalTitle;
		private TextView trivialTitle;
		private TextView journalDownlaodStateTv;
		private ImageView journalDownlaodStateIv;
		private ImageView trivialDownlaodStateIv;
		private TextView trivialDownlaodStateTv;
	}
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_show_course_video_detail_list_child_download, parent, false);
			holder.trivialTitle = (TextView) convertView.findViewById(R.id.show_course_download_trivial_title);
			holder.trivialDownlaodStateIv = (ImageView) convertView.findViewById(R.id.show_course_trivial_download_state_icon);
			holder.trivialDownlaodStateTv = (TextView) convertView.findViewById(R.id.show_course_trivial_download_state_text);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ShowCourseTrivial showCourseTrivial = mShowCourseJournal.get(groupPosition).getFragment().get(childPosition);
		String fileName = showCourseTrivial.getVideo_title();
		holder.trivialTitle.setText("精彩片段" + (childPosition + 1) + ":" + fileName);
		// Each branch below sets the visibility of both status views, so a recycled row never
		// keeps an icon or label from the row it showed before.
		final int state = downloadingDao.getState(fileName);
		// States 1 to 4 pick the downloading, pause, waiting and fail drawables in that order. Any
		// other value hides both views.
		if(state == 1){
			holder.trivialDownlaodStateTv.setVisibility(View.GONE);
			holder.trivialDownlaodStateIv.setVisibility(View.VISIBLE);
			holder.trivialDownlaodStateIv.setImageResource(R.drawable.downloading_icon_big);
		}else if(state == 2){
			holder.trivialDownlaodStateTv.setVisibility(View.GONE);
			holder.trivialDownlaodStateIv.setVisibility(View.VISIBLE);
			holder.trivialDownlaodStateIv.setImageResource(R.drawable.download_pause_icon_big);
		}else if(state == 3){
			holder.trivialDownlaodStateTv.setVisibility(View.GONE);
			holder.trivialDownlaodStateIv.setVisibility(View.VISIBLE);
			holder.trivialDownlaodStateIv.setImageResource(R.drawable.download_waitting_icon_big);
		}else if(state == 4){
			holder.trivialDownlaodStateTv.setVisibility(View.GONE);
			holder.trivialDownlaodStateIv.setVisibility(View.VISIBLE);
			holder.trivialDownlaodStateIv.setImageResource(R.drawable.download_fail_icon_big);
		}else{
			holder.trivialDownlaodStateTv.setVisibility(View.GONE);
			holder.trivialDownlaodStateIv.setVisibility(View.GONE);
		}
		
		// Runs after the state switch, so a finished video shows the label even if getState still
		// returns 1 to 4. The drawable is cleared as well as hidden.
		if(finishedDao.isHasdownloadFinishedVideo(showCourseTrivial.getVideo_id())){
			holder.trivialDownlaodStateTv.setVisibility(View.VISIBLE);
			holder.trivialDownlaodStateTv.setText("已下载");
			holder.trivialDownlaodStateIv.setVisibility(View.GONE);
			holder.trivialDownlaodStateIv.setImageDrawable(null);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mShowCourseJournal.get(groupPosition).getFragment().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mShowCourseJournal.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mShowCourseJournal.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_show_course_video_detail_list_group_download, parent, false);
			holder.journalTitle = (TextView) convertView.findViewById(R.id.show_course_download_journal_title);
			holder.journalDownlaodStateIv = (ImageView) convertView.findViewById(R.id.show_course_journal_download_state_icon);
			holder.journalDownlaodStateTv = (TextView) convertView.findViewById(R.id.show_course_journal_download_state_text);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ShowCourseJournal showCourseJournal = mShowCourseJournal.get(groupPosition);
		String fileName = showCourseJournal.getVideo_title();
		// The row title joins the journal title and the video title, but only the video title is
		// passed as the key to getState.
		holder.journalTitle.setText((showCourseJournal.getProgram_journal_title() + ":" + fileName));
		// Same state-to-icon mapping as the child rows, applied to the journal fields.
		int state = downloadingDao.getState(fileName);
		if(state == 1){
			holder.journalDownlaodStateTv.setVisibility(View.GONE);
			holder.journalDownlaodStateIv.setVisibility(View.VISIBLE);
			holder.journalDownlaodStateIv.setImageResource(R.drawable.downloading_icon_big);
		}else if(state == 2){
			holder.journalDownlaodStateTv.setVisibility(View.GONE);
			holder.journalDownlaodStateIv.setVisibility(View.VISIBLE);
			holder.journalDownlaodStateIv.setImageResource(R.drawable.download_pause_icon_big);
		}else if(state == 3){
			holder.journalDownlaodStateTv.setVisibility(View.GONE);
			holder.journalDownlaodStateIv.setVisibility(View.VISIBLE);
			holder.journalDownlaodStateIv.setImageResource(R.drawable.download_waitting_icon_big);
		}else if(state == 4){
			holder.journalDownlaodStateTv.setVisibility(View.GONE);
			holder.journalDownlaodStateIv.setVisibility(View.VISIBLE);
			holder.journalDownlaodStateIv.setImageResource(R.drawable.download_fail_icon_big);
		}else{
			holder.journalDownlaodStateTv.setVisibility(View.GONE);
			holder.journalDownlaodStateIv.setVisibility(View.GONE);
		}
		
		// Overrides the state icon for a finished journal video, in the same way as for child
		// rows, and clears the icon drawable.
		if(finishedDao.isHasdownloadFinishedVideo(showCourseJournal.getVideo_id())){
			holder.journalDownlaodStateTv.setVisibility(View.VISIBLE);
			holder.journalDownlaodStateTv.setText("已下载");
			holder.journalDownlaodStateIv.setVisibility(View.GONE);
			holder.journalDownlaodStateIv.setImageDrawable(null);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
