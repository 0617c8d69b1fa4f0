/*
 * Lists finished video downloads from a local DAO, one row per title returned by getVideoTitle.
 * Each row is built from that title's first stored record plus the number of records under it.
 * Tapping a row either checks its checkbox, when checkboxes are showing, or opens a detail list of
 * that group's records. When that screen returns with code 88, getCouese rebuilds the list,
 * adapter and empty-state tip.
 */
package com.evvemex.zh365.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvemex.zh365.activity.CourseDownloadFinishedDetailListActivity;
import com.evvemex.zh365.adapter.CourseDownloadFinishedAdapter;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.db.VideoDownloadFinishedDao;
import com.evvemex.zh365.domain.DownloadInfo;
import com.evvemex.zh365.domain.DownloadList;
import com.evvemex.zh365.fragment.base.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseDownloadFinishedFragment extends BaseFragment{
	private View mParentView;
	private ListView mListView;
	private CourseDownloadFinishedAdapter mCourseDownloadFinishedAdapter;
	private VideoDownloadFinishedDao finishedDao;
	public List<DownloadInfo> mDownloadInfo;
	public List<DownloadList> mDownloadList;
	public List<DownloadList> mDownloadDetailList;
	private RelativeLayout mLayout;
	private int courseType;
	private View inflateView;
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckBox checkBox = (CheckBox) view.findViewById(R.id.download_finished_checkbox);
				// A visible checkbox means rows are in selection mode; a tap there only checks,
				// never unchecks.
				if (checkBox.getVisibility() == View.VISIBLE) {
					checkBox.setChecked(true);
				}else {
					// The group's records are fetched again by the row's father title and passed
					// as a Serializable extra, which needs the returned List to be serializable.
					List<DownloadInfo> downloadInfo = finishedDao.getDownloadInfos(mDownloadList.get(position).getFatherTitle());
					Intent intent = new Intent();
					intent.setClass(getActivity(), CourseDownloadFinishedDetailListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("finished_course", (Serializable)downloadInfo);
					intent.putExtras(bundle);
					startActivityForResult(intent, 88);
				}
			}
			
		};
		
	// 从详情列表返回后刷新课程列表

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Both the request code and the result code must be 88 for the list to be rebuilt.
			if (requestCode == 88 && resultCode == 88) {
				getCouese();
			}
		}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_course_download_finished, container, false);
		initDownloading(view);
		getCouese();
		
		return view;
	}
	
	private void initDownloading(View view) {
		courseType = 0;
		finishedDao = new VideoDownloadFinishedDao(getActivity());
		
		mListView = (ListView) view
				.findViewById(R.id.course_download_finished_list);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mLayout = (RelativeLayout) view.findViewById(R.id.course_download_finished_layout);
	}
	
	public void getCouese(){
		// Each call starts a fresh list and a new adapter, so entries removed from the DAO
		// disappear from the screen.
		mDownloadList = new ArrayList<DownloadList>();
		List<String> title = finishedDao.getVideoTitle();
		for (int i = 0; i < title.size(); i++) {
			mDownloadInfo = finishedDao.getDownloadInfos(title.get(i));
			// Each title is expected to have at least one record; get(0) throws on an empty list.
			courseType = mDownloadInfo.get(0).getCourseType();
			String fatherTitle = mDownloadInfo.get(0).getFatherTitle();
			String videoTitle = mDownloadInfo.get(0).getVideoTitle();
			String imagePath;
			// Course type 2 shows the parent's logo, and every other type shows the record's own
			// image.
			if (courseType == 2) {
				imagePath = mDownloadInfo.get(0).getFatherLogo();
			}else {
				imagePath = mDownloadInfo.get(0).getImagePath();
			}
			// The record count under the title becomes the row's number.
			int courseMenuNum = mDownloadInfo.size();
			DownloadList downloadList = new DownloadList(fatherTitle, videoTitle, imagePath, courseMenuNum);
			mDownloadList.add(downloadList);
		}
		

			mCourseDownloadFinishedAdapter = new CourseDownloadFinishedAdapter(getActivity(), mDownloadList,finishedDao,this);
			mListView.setAdapter(mCourseDownloadFinishedAdapter);
			noCourseTips(); // 没有课程缓存时添加的提示页面
	}
	
	// 没有课程缓存时添加的提示页面
	public void noCourseTips() {
		// Removes the previous tip first, so repeated calls never stack more than one tip.
		if (inflateView != null) {
			mLayout.removeView(inflateView);
		}
		if (mDownloadList.size() == 0) {
			inflateView = View.inflate(getActivity(), R.layout.no_content, null);
			inflateView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			mLayout.addView(inflateView);
			TextView noContentTv =  (TextView) inflateView.findViewById(R.id.no_content_tv);
			noContentTv.setText("您没有已缓存的课程");
		}
	}
	
	// 每个条目点击显示复选框
	public void prepareDeleteOnClickListener(){
		// With no rows there is nothing to select, so the adapter is left untouched.
		if (mDownloadList.size() != 0) {
			mCourseDownloadFinishedAdapter.dealCheckBox();
		}
	}
	 
}
