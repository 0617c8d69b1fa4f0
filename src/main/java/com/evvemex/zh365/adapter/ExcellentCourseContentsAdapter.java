/*
 * Binds the course contents as an expandable list, with episodes as groups and their chapters as
 * children. update() sets currentEpisode and currentSection and rebinds, which moves the green
 * highlight. A section of -1 highlights the episode row itself; any other value highlights that
 * chapter. When isGuide is set, group 0 becomes an unnumbered guide entry with an icon and the
 * later groups are numbered from 1. isHasRight decides whether free chapters carry a free badge.
 */
package com.evvemex.zh365.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ExcellentCourseChapter;
import com.evvemex.zh365.domain.ExcellentCourseEpisode;

import java.util.List;

@SuppressLint({ "InflateParams", "ResourceAsColor" })
public class ExcellentCourseContentsAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<ExcellentCourseEpisode> mCourseEpisode;
	private boolean isGuide;
	// When false, chapters whose free value is 1 show the free badge; when true, no badge is
	// shown.
	public boolean isHasRight;
	// Group index of the highlighted episode. Both fields start at 0, so until update() runs,
	// chapter 0 of group 0 is highlighted.
	public int currentEpisode;
	// Child index of the highlighted chapter, or -1 to highlight the group row instead.
	public int currentSection;
	private Drawable guideGrey;
	private Drawable guideGreen;
	
	public ExcellentCourseContentsAdapter(Context context,
			List<ExcellentCourseEpisode> courseEpisode,boolean isGuide,
			boolean isHasRight) {
		mContext = context;
		mCourseEpisode = courseEpisode;
		this.isGuide=isGuide;
		this.isHasRight=isHasRight;
		// Bounds are set once here because setCompoundDrawables, unlike its intrinsic-bounds
		// variant, draws a drawable only with bounds already set.
		guideGrey = mContext.getResources().getDrawable(R.drawable.guide_icon_grey);
		guideGrey.setBounds(0, 0, guideGrey.getMinimumWidth(), guideGrey.getMinimumHeight());
		guideGreen = mContext.getResources().getDrawable(R.drawable.guide_icon_green);
		guideGreen.setBounds(0, 0, guideGreen.getMinimumWidth(), guideGreen.getMinimumHeight());
	}

	@Override
	public int getGroupCount() {
		return mCourseEpisode.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mCourseEpisode.get(groupPosition).getChapters().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mCourseEpisode.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mCourseEpisode.get(groupPosition).getChapters()
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		CourseGroupViewHolder holder;

		if (convertView == null) {
			holder = new CourseGroupViewHolder();
			// Inflating against the parent without attaching lets the row keep its layout params.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_excellent_course_contents_group, parent,
					false);
			holder.videoNo = (TextView) convertView
					.findViewById(R.id.excellent_course_contents_video_no);
			holder.videoTitle = (TextView) convertView
					.findViewById(R.id.excellent_course_contents_video_title);
			convertView.setTag(holder);
		} else {
			holder = (CourseGroupViewHolder) convertView.getTag();
		}
		ExcellentCourseEpisode excellentCourseEpisode = mCourseEpisode
				.get(groupPosition);

		// with a guide, the first group is the guide and episodes count from it
		int episode;
		// With a guide, group 2 is labelled "第2集"; without one, group 2 becomes "第3集".
		if (isGuide) {
			episode = groupPosition;
		} else {
			episode = (groupPosition + 1);
		}

		holder.videoTitle.setText(excellentCourseEpisode.getTitle());
		if (isGuide) {
			// The guide row has no number; its icon turns green while the guide is the current
			// episode and grey otherwise.
			if (groupPosition == 0) {
				holder.videoNo.setText("");
				if(currentEpisode==groupPosition){
					holder.videoNo.setCompoundDrawables(null, null, guideGreen, null);
				}else{
					holder.videoNo.setCompoundDrawables(null, null, guideGrey, null);
				}
				
			} else {
				holder.videoNo.setText("第" + episode + "集");
				// Clears the guide icon, which a recycled guide row may still carry.
				holder.videoNo.setCompoundDrawables(null, null, null, null);
			}
		} else {
			holder.videoNo.setText("第" + episode + "集");
			holder.videoNo.setCompoundDrawables(null, null, null, null);
		}
		
		// The episode row turns green only when no chapter is selected, that is, when
		// currentSection is -1.
		if (currentEpisode == groupPosition && currentSection == -1) {
			holder.videoNo.setTextColor(mContext.getResources().getColor(
					R.color.common_green));
			holder.videoTitle.setTextColor(mContext.getResources().getColor(
					R.color.common_green));
		} else {
			// Resets the text to opaque dark grey, because a recycled row may still be green from
			// an earlier bind.
			holder.videoNo.setTextColor(0xFF333333);
			holder.videoTitle.setTextColor(0xFF333333);
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		CourseChildViewHolder holder;
		if (convertView == null) {
			holder = new CourseChildViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_excellent_course_contents_child, null);
			holder.chapterTitle = (TextView) convertView
					.findViewById(R.id.excellent_course_contents_chapter_title);
			holder.courseProgressBar = (ProgressBar) convertView
					.findViewById(R.id.excellent_course_contents_progress_bar);
			holder.freeLogo = (TextView)convertView
					.findViewById(R.id.excellent_course_contents_free_logo);
			convertView.setTag(holder);
		} else {
			holder = (CourseChildViewHolder) convertView.getTag();
		}

		ExcellentCourseChapter excellentCourseChapter = (ExcellentCourseChapter) mCourseEpisode
				.get(groupPosition).getChapters().get(childPosition);

		holder.chapterTitle.setText(excellentCourseChapter.getTitle());
		// 0 = not watched, 1 = partly watched, 9 = finished
		int isWatch=excellentCourseChapter.getIs_watch();
		// Watch states 0, 1 and 9 map to progress values of 0, 50 and 100.
		if(isWatch==0){
			holder.courseProgressBar.setProgress(0);
		}else if(isWatch==1){
			holder.courseProgressBar.setProgress(50);
		}else if(isWatch==9){
			holder.courseProgressBar.setProgress(100);
		}
		
		// INVISIBLE keeps the badge's space, so chapter titles line up whether or not a badge is
		// shown.
		if(!isHasRight&&excellentCourseChapter.getFree()==1){
			holder.freeLogo.setVisibility(View.VISIBLE);
		}else{
			holder.freeLogo.setVisibility(View.INVISIBLE);
		}
		
		// A chapter turns green only when both its group and its child index match the current
		// selection.
		if(groupPosition==currentEpisode&&childPosition==currentSection){
			holder.chapterTitle.setTextColor(mContext.getResources().getColor(R.
					color.common_green));
		}else{
			holder.chapterTitle.setTextColor(0xFF333333);
		}
		
		return convertView;
	}

	class CourseChildViewHolder {
		private LinearLayout courseProgressRing;
		private TextView chapterTitle;
		private View courseProgressLine;
		private ProgressBar courseProgressBar;
		private TextView freeLogo;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	// Pass section -1 to highlight an episode row, or a chapter index to highlight that chapter;
	// notifyDataSetChanged rebinds the visible rows so the colours update.
	public void update(int episode, int section) {
		this.currentEpisode = episode;
		this.currentSection = section;
		notifyDataSetChanged();
	}

	class CourseGroupViewHolder {
		private TextView videoNo;
		private TextView videoTitle;
	}
	
	class CourseGuideViewHolder{
		private TextView videoTitle;
		private ImageView guideIcon;
	}

}
