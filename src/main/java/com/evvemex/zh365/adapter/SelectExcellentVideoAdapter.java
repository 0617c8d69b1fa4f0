/*
 * Backs an expandable list of course episodes (groups) and their chapters (children), and marks
 * the item currently playing in green. When isGuide is set, group 0 is a guide row with its own
 * layout and view type, and the other groups take their episode number straight from their
 * position. The highlight is held in currentEpisode and currentSection, where a section of -1
 * marks a whole episode as current. update() changes both and calls notifyDataSetChanged so every
 * visible row rebinds its colours. Chapter rows show a free badge only when the viewer has no
 * rights.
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
import com.evvemex.zh365.domain.ExcellentCourseChapter;
import com.evvemex.zh365.domain.ExcellentCourseEpisode;

import java.util.List;

public class SelectExcellentVideoAdapter extends BaseExpandableListAdapter {
	
	private Context mContext;
	
	private List<ExcellentCourseEpisode> mCourseEpisode;
	
	/**
	 * Group index of the highlighted item. It is public, so callers may set it directly, but only
	 * update() triggers a redraw.
	 */
	public int currentEpisode;
	
	/**
	 * Child index of the highlighted chapter, or -1 when the episode group itself is the current
	 * item; getGroupView tests for -1 before colouring a group.
	 */
	public int currentSection;
	
	private boolean isGuide;
	
	/**
	 * When false, chapters whose free flag is 1 show the free badge in getChildView.
	 */
	private boolean isHasRight;
	
	public SelectExcellentVideoAdapter(Context mContext,
			List<ExcellentCourseEpisode> mCourseEpisode, boolean isGuide, boolean hasRight, int currentEpisode, int currentSection) {
		super();
		this.mContext = mContext;
		this.mCourseEpisode = mCourseEpisode;
		this.isGuide = isGuide;
		this.isHasRight = hasRight;
		this.currentEpisode = currentEpisode;
		this.currentSection = currentSection;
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
		return mCourseEpisode.get(groupPosition).getChapters().get(childPosition);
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

	// The guide row uses its own layout, so it must not be recycled as a normal group row
	@Override
	public int getGroupTypeCount() {
		return 2;
	}

	@Override
	public int getGroupType(int groupPosition) {
		// Type 1 is the guide row. This test matches the branch in getGroupView, so a recycled
		// view offered for a position always carries the holder class that the tag cast there
		// expects.
		return (isGuide && groupPosition == 0) ? 1 : 0;
	}
	
	class CourseGroupViewHolder{
		private TextView videoNo;
		private TextView videoTitle;
	}
	
	class CourseGuideViewHolder{
		private ImageView guideIcon;
		private TextView videoTitle;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		CourseGroupViewHolder holder = null;
		CourseGuideViewHolder guideHolder = null;
		// Only one of the two holders is filled per call, chosen by the same guide test as
		// getGroupType; the other stays null and is never touched.
		if (convertView == null) {
			if(isGuide && groupPosition == 0){
				guideHolder = new CourseGuideViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_excellent_video_guide, parent, false);
				guideHolder.videoTitle = (TextView) convertView.findViewById(R.id.excellent_course_contents_guide_video_file_title);
				convertView.setTag(guideHolder);
			}else{
				holder = new CourseGroupViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_excellent_video_group, parent, false);
				holder.videoNo = (TextView) convertView.findViewById(R.id.excellent_course_contents_video_no);
				holder.videoTitle = (TextView) convertView.findViewById(R.id.excellent_course_contents_video_title);
				convertView.setTag(holder);
			}
		}else{
			if(isGuide && groupPosition == 0){
				guideHolder = (CourseGuideViewHolder) convertView.getTag();
			}else{
				holder = (CourseGroupViewHolder) convertView.getTag();
			}
		}
		ExcellentCourseEpisode excellentCourseEpisode = mCourseEpisode.get(groupPosition);
		// With a guide row at 0, the label number equals the position, so group 2 shows 2. Without
		// one it is shifted by one, so group 2 shows 3.
		int episode = 0;
		if(isGuide){
			episode = groupPosition;
		}else{
			episode = groupPosition + 1;
		}
		if(isGuide && groupPosition == 0){
			guideHolder.videoTitle.setText(excellentCourseEpisode.getTitle());
			guideHolder.videoTitle.setTextColor(mContext.getResources().getColor(R.color.common_green));
		}
		// The guide title ends up green only when currentEpisode is 0; this colour replaces the
		// one set just above.
		if(isGuide && groupPosition == 0){
			if(currentEpisode == 0){
				guideHolder.videoTitle.setTextColor(mContext.getResources().getColor(R.color.common_green));
			}else{
				guideHolder.videoTitle.setTextColor(0xff333333);
			}
		}
		
		// Normal groups are every row except the guide row, so this also covers group 0 when there
		// is no guide.
		if(!isGuide || groupPosition != 0){
			holder.videoTitle.setText(excellentCourseEpisode.getTitle());
			holder.videoNo.setText("第" + episode + "集");
			// A group is coloured green only when it is the current episode and no chapter is
			// selected, which means currentSection is -1. Otherwise its colours come from the
			// selector colour-state resource.
			if(currentEpisode == groupPosition && currentSection == -1){
				holder.videoNo.setTextColor(mContext.getResources().getColor(R.color.common_green));
				holder.videoTitle.setTextColor(mContext.getResources().getColor(R.color.common_green));
			}else{
				holder.videoNo.setTextColor(mContext.getResources().getColorStateList(R.color.select_excellent_video_text_selector));
				holder.videoTitle.setTextColor(mContext.getResources().getColorStateList(R.color.select_excellent_video_text_selector));
			}
		}
		return convertView;
	}
	class CourseChildViewHolder{
		private TextView chapterTitle;
		private TextView freeLogo;
		private View divider;
	}
	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		CourseChildViewHolder holder;
		if(convertView==null){	
			holder = new CourseChildViewHolder();
			// Inflated with no parent, unlike the group rows, which inflate against the list with
			// attachToRoot false.
			convertView=View.inflate(mContext, R.layout.item_select_excellent_video_child, null);
			holder.chapterTitle = (TextView) convertView.findViewById(R.id.excellent_course_contents_chapter_title);
			holder.divider = convertView.findViewById(R.id.course_chapter_divider);
			holder.freeLogo = (TextView) convertView.findViewById(R.id.excellent_course_contents_free_logo);
			convertView.setTag(holder);
		}else{
			holder = (CourseChildViewHolder) convertView.getTag();
		}
		ExcellentCourseChapter excellentCourseChapter = mCourseEpisode.get(groupPosition).getChapters().get(childPosition);
		holder.chapterTitle.setText(excellentCourseChapter.getTitle());
		// The badge shows only for viewers without rights, on chapters whose free flag is 1.
		// INVISIBLE keeps the badge's layout space, where GONE would drop it.
		if(!isHasRight && excellentCourseChapter.getFree() == 1){
			holder.freeLogo.setVisibility(View.VISIBLE);;
		}else{
			holder.freeLogo.setVisibility(View.INVISIBLE);
		}
		// Both indices must match, so a chapter in another episode with the same child index stays
		// in the selector colour.
		if(groupPosition == currentEpisode && childPosition == currentSection){
			holder.chapterTitle.setTextColor(mContext.getResources().getColor(R.color.common_green));
		}else{
			holder.chapterTitle.setTextColor(mContext.getResources().getColorStateList(R.color.select_excellent_video_text_selector));
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Moves the highlight to the given group and child; pass child -1 to highlight the episode
	 * group itself. notifyDataSetChanged makes every visible row rebind, so the old highlight is
	 * cleared in the same pass.
	 */
	public void update(int group, int child){
		this.currentEpisode = group;
		this.currentSection = child;
		notifyDataSetChanged();
	}

}
