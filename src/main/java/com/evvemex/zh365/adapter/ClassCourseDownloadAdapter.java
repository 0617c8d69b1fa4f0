/*
 * Lists course units as groups and their courseware as children for a download screen.
 * getChildType splits the children into two types by courseware_is_watch, and getChildView uses
 * that type to decide whether the image, divider and type label appear. Each child bind then makes
 * two DAO lookups. The downloading DAO, queried by courseware title, picks a progress icon. The
 * finished DAO, queried by courseware id, replaces that icon with a text label when the item is
 * already downloaded. Both DAOs come from the caller through the constructor.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.zh365.app.R;
import com.evvemex.zh365.db.VideoDownloadFinishedDao;
import com.evvemex.zh365.db.VideoDownloadingDao;
import com.evvemex.zh365.domain.ClassCourseUnit;
import com.evvemex.zh365.domain.ClassCourseware;

import java.util.List;

public class ClassCourseDownloadAdapter extends BaseExpandableListAdapter {

	/**
	 * Held by reference; each unit's courseware list supplies the child rows, and a null
	 * courseware list would throw wherever children are counted or fetched.
	 */
	private List<ClassCourseUnit> mClassCourseUnit;

	private Context mContext;
	
	/**
	 * Queried by title on every child bind for a numeric download state, of which 1 to 4 are
	 * handled.
	 */
	private VideoDownloadingDao downloadingDao;
	
	/**
	 * Queried by courseware id on every child bind; a true answer overrides whatever the
	 * downloading state showed.
	 */
	private VideoDownloadFinishedDao finishedDao;

	public ClassCourseDownloadAdapter(Context context,
			List<ClassCourseUnit> classCourseUnit,VideoDownloadingDao downloadingDao,VideoDownloadFinishedDao finishedDao
			) {
		super();
		this.mContext = context;
		this.mClassCourseUnit = classCourseUnit;
		this.downloadingDao = downloadingDao;
		this.finishedDao = finishedDao;
	}

	@Override
	public int getGroupCount() {
		return mClassCourseUnit.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mClassCourseUnit.get(groupPosition).getCourseware().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mClassCourseUnit.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mClassCourseUnit.get(groupPosition).getCourseware()
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in each unit, so a child id identifies a courseware item only
		// together with its group id.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder;
		if (convertView == null) {
			groupViewHolder = new GroupViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_class_courseware_group, parent, false);
			groupViewHolder.unitTitle = (TextView) convertView
					.findViewById(R.id.class_courseware_unit_title);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}

		// The group row shows only the unit's charter title.
		groupViewHolder.unitTitle.setText(mClassCourseUnit.get(groupPosition).getCharter_title());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Both types inflate the same layout. getChildTypeCount keeps a separate recycle pool per
		// type, and each branch below sets the visibility of every view it uses.
		int type = getChildType(groupPosition, childPosition);  //返回holder类型
		ChildViewHolder childViewHolder;
		if (convertView == null) {
			childViewHolder = new ChildViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_class_courseware_ware_download, parent, false);
			childViewHolder.coursewareTitle = (TextView) convertView.findViewById(R.id.class_courseware_ware_title);
			childViewHolder.validTime = (TextView) convertView.findViewById(R.id.class_courseware_ware_valid_time);
			childViewHolder.coursewareImage = (ImageView) convertView.findViewById(R.id.class_courseware_ware_image);
			childViewHolder.divider = convertView.findViewById(R.id.dash_line_divider);
			childViewHolder.dowanloadStateIv = (ImageView) convertView.findViewById(R.id.class_chapter_download_state_icon);
			childViewHolder.dowanloadStateTv = (TextView) convertView.findViewById(R.id.class_chapter_download_state_text);
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		// The cast is redundant if getCourseware is typed, but it assumes each element is a
		// ClassCourseware, otherwise a ClassCastException is thrown.
		ClassCourseware classCourseware = (ClassCourseware) mClassCourseUnit
				.get(groupPosition).getCourseware().get(childPosition);
		
		// Type 0 (courseware_is_watch of -1) shows only the plain title: the image, deadline and
		// divider are all hidden and no type label is added.
		if (type == 0) {  //no event
			childViewHolder.validTime.setVisibility(View.GONE);
			childViewHolder.coursewareImage.setVisibility(View.GONE);
			childViewHolder.coursewareTitle.setText(classCourseware.getCourseware_title());
			childViewHolder.coursewareTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			childViewHolder.divider.setVisibility(View.GONE);
		} else {
			childViewHolder.coursewareImage.setVisibility(View.VISIBLE);
			childViewHolder.coursewareTitle.setText(classCourseware.getCourseware_title());
			childViewHolder.coursewareTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			// The last courseware of a unit keeps its divider INVISIBLE rather than GONE, so that
			// row keeps the same height as the others.
			if (childPosition == mClassCourseUnit.get(groupPosition).getCourseware().size() - 1) {
				childViewHolder.divider.setVisibility(View.INVISIBLE);
			} else {
				childViewHolder.divider.setVisibility(View.VISIBLE);
			}
			// Types 7 to 12 each prefix the title with a label. Only 10, 11 and 12 show a
			// deadline, taken from courseware_valid_time_end. Other types keep the plain title
			// and hide validTime.
			childViewHolder.validTime.setVisibility(View.GONE);
			if(classCourseware.getCourseware_type()==7){  //视频
				childViewHolder.validTime.setVisibility(View.GONE);
				childViewHolder.coursewareTitle.setText("视频:"+classCourseware.getCourseware_title());
			}
			if(classCourseware.getCourseware_type()==8){  //文档
				childViewHolder.validTime.setVisibility(View.GONE);
				childViewHolder.coursewareTitle.setText("文档:"+classCourseware.getCourseware_title());
			}
			if(classCourseware.getCourseware_type()==9){  //讨论
				childViewHolder.validTime.setVisibility(View.GONE);
				childViewHolder.coursewareTitle.setText("讨论:"+classCourseware.getCourseware_title());
			}
			if(classCourseware.getCourseware_type()==10){  //作业
				childViewHolder.validTime.setVisibility(View.VISIBLE);
				childViewHolder.validTime.setText("截止日期："+classCourseware.getCourseware_valid_time_end());
				childViewHolder.coursewareTitle.setText("作业:"+classCourseware.getCourseware_title());
			}
			if(classCourseware.getCourseware_type()==11){  //测试
				childViewHolder.validTime.setVisibility(View.VISIBLE);
				childViewHolder.coursewareTitle.setText("测试:"+classCourseware.getCourseware_title());
				childViewHolder.validTime.setText("截止日期："+classCourseware.getCourseware_valid_time_end());
			}
			if(classCourseware.getCourseware_type()==12){  //调研
				childViewHolder.validTime.setVisibility(View.VISIBLE);
				childViewHolder.coursewareTitle.setText("调研:"+classCourseware.getCourseware_title());
				childViewHolder.validTime.setText("截止日期："+classCourseware.getCourseware_valid_time_end());
			}
		}
		
		// The title color is set for both layout types: types 7 and 0 get 0xff333333 and every
		// other type gets 0xff999999.
		if (classCourseware.getCourseware_type() == 7) {  //视频
			childViewHolder.coursewareTitle.setTextColor(0xff333333);
		} else if(classCourseware.getCourseware_type() == 0) {  //无
			childViewHolder.coursewareTitle.setTextColor(0xff333333);
		}else {   //其他
			childViewHolder.coursewareTitle.setTextColor(0xff999999);
		}
		
		String video_title = classCourseware.getCourseware_title();
		// The download state is looked up by the title string, not by id. States 1 to 4 each show
		// their own icon. Any other value, such as 0, hides both the icon and the text.
		int state = downloadingDao.getState(video_title);
		if(state ==1){  //下载中
			childViewHolder.dowanloadStateTv.setVisibility(View.GONE);
			childViewHolder.dowanloadStateIv.setVisibility(View.VISIBLE);
			childViewHolder.dowanloadStateIv.setImageResource(R.drawable.downloading_icon_big);
		}else if(state==2){    //暂停
			childViewHolder.dowanloadStateTv.setVisibility(View.GONE);
			childViewHolder.dowanloadStateIv.setVisibility(View.VISIBLE);
			childViewHolder.dowanloadStateIv.setImageResource(R.drawable.download_pause_icon_big);
		}else if(state==3){  //等待中
			childViewHolder.dowanloadStateTv.setVisibility(View.GONE);
			childViewHolder.dowanloadStateIv.setVisibility(View.VISIBLE);
			childViewHolder.dowanloadStateIv.setImageResource(R.drawable.download_waitting_icon_big);
		}else if(state==4){   //失败
			childViewHolder.dowanloadStateTv.setVisibility(View.GONE);
			childViewHolder.dowanloadStateIv.setVisibility(View.VISIBLE);
			childViewHolder.dowanloadStateIv.setImageResource(R.drawable.download_fail_icon_big);
		}else{
			childViewHolder.dowanloadStateTv.setVisibility(View.GONE);
			childViewHolder.dowanloadStateIv.setVisibility(View.GONE);
		}
		
		// Checked after the state block so a finished download always wins. The text reads 已下载 and
		// the icon is hidden and cleared, whatever state the downloading DAO reported.
		boolean is_finished = finishedDao.isHasdownloadFinishedVideo(classCourseware.getCourseware_id());
		if(is_finished){  //下载完成
			childViewHolder.dowanloadStateTv.setVisibility(View.VISIBLE);
			childViewHolder.dowanloadStateTv.setText("已下载");
			childViewHolder.dowanloadStateIv.setVisibility(View.GONE);
			childViewHolder.dowanloadStateIv.setImageDrawable(null);
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class GroupViewHolder {
		private TextView unitTitle;
	}

	class ChildViewHolder {
		private TextView coursewareTitle; //课件标题
		private TextView validTime;  //作业截止时间
		private ImageView coursewareImage;
		private View divider;
		private ImageView dowanloadStateIv;
		private TextView dowanloadStateTv;
	}
	
	/**
	 * 根据子项的位置返回需要显示的的layout的type<br>
	 * type的值必须从0开始
	 * @param groupPosition
	 * @param childPosition
	 * @return
	 */
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// A courseware_is_watch of -1 gives type 0. Every other value, including 0, gives type 1.
		ClassCourseware classCourseware = (ClassCourseware) mClassCourseUnit.get(groupPosition).getCourseware().get(childPosition);
		if (classCourseware.getCourseware_is_watch() == -1) {
			return 0;  //无监督事件
		}
		return 1;   //有监督事件
	}

	/**
	 * 返回子项layout的type个数
	 * @return
	 */
	@Override
	public int getChildTypeCount() {
		// Must equal the number of distinct values getChildType returns (0 and 1), since the list
		// sizes its recycle pools from this count.
		return 2;
	}
}
