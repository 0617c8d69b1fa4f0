/*
 * Shows the finished downloads of one course, taken from the list passed in the "finished_course"
 * extra, and plays a chosen video in LocalVideoPlayerActivity. Edit mode is tracked by isVisible:
 * the edit button toggles it and back leaves it, and every toggle calls the adapter's
 * dealCheckBox. While edit mode is on, tapping a row checks that row's checkbox instead of playing
 * it. noCourseTips swaps in a placeholder view when the list is empty.
 */
package com.evvemex.zh365.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.adapter.CourseDownloadFinishedDetailListAdapter;
import com.evvemex.zh365.app.CourseDownloadConstants;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.DownloadInfo;

import java.io.File;
import java.util.List;

/**
 * 单门精品课已完成列表
 * 
 */
public class CourseDownloadFinishedDetailListActivity extends BaseActivity{

			private CourseDownloadFinishedDetailListAdapter mDownloadFinishedCourseDetailListAdapter;//适配
			private ListView mListView;	
			/**
			 * The same list is handed to the adapter; noCourseTips reads its size to decide
			 * whether to show the placeholder.
			 */
			public List<DownloadInfo> mDownloadInfo;//下载的数据
			
			public boolean isVisible;
			public Button prepareDeleteBtn;//编辑按钮
			private ImageButton backBtn;//返回按钮
			private RelativeLayout mLayout;
			/**
			 * Placeholder view added to mLayout by noCourseTips. The reference is kept so a later
			 * call can remove it before deciding again.
			 */
			private View inflateView;//无内容的View
			
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_course_download_finished_detail_list);

			initDownloadFinished();

		}
		
		/**
		 * 初始化已缓存的课程列表
		 */
		private void initDownloadFinished() {
			prepareDeleteBtn = (Button) findViewById(R.id.download_finished_course_detail_list_prepare_delete);
			prepareDeleteBtn.setOnClickListener(prepareDeleteOnClickListenernew);
			
			mListView = (ListView) findViewById(R.id.download_finished_course_detail_list);
			mListView.setOnItemClickListener(mOnItemClickListener);
			
			mDownloadInfo = (List<DownloadInfo>) getIntent().getSerializableExtra("finished_course");
			
			mDownloadFinishedCourseDetailListAdapter = new CourseDownloadFinishedDetailListAdapter
					(CourseDownloadFinishedDetailListActivity.this, mDownloadInfo);
			
			mListView.setAdapter(mDownloadFinishedCourseDetailListAdapter);
			
			mLayout = (RelativeLayout) findViewById(R.id.download_finished_course_detail_layout);
			
			backBtn = (ImageButton) findViewById(R.id.download_finished_course_detail_list_back_btn);
			backBtn.setOnClickListener(backOnClickListener);
		}
		
		/**
		 * 如果没有课程显示新View
		 */
		public void noCourseTips() {
			// Removing the previous placeholder first means repeated calls never stack two of
			// them. When the list is not empty, the layout is left without a placeholder.
			if (inflateView != null) {
				mLayout.removeView(inflateView);
			}
			if (mDownloadInfo.size() == 0) {
				inflateView = View.inflate(CourseDownloadFinishedDetailListActivity.this, R.layout.no_content, null);
				inflateView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				mLayout.addView(inflateView);
				TextView tipsTv = (TextView) inflateView.findViewById(R.id.no_content_tv);
				tipsTv.setText("您没有已缓存的此精品课");
			}
		}
		
		/**
		 * 监听编辑按钮
		 */
		private View.OnClickListener prepareDeleteOnClickListenernew = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isVisible = !isVisible;
				if (isVisible) {
					prepareDeleteBtn.setText(R.string.cancel);
				} else {
					prepareDeleteBtn.setText("编辑");
				}
				mDownloadFinishedCourseDetailListAdapter.dealCheckBox();
			}
		};
		
		/**
	     * 点击条目：编辑状态下选中，否则播放已缓存的视频
	     */
	    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,long id) {
				CheckBox itemCheckBox = (CheckBox) view.findViewById(R.id.download_finished_course_detail_list_checkbox);
				
				// Checkbox visibility stands in for edit mode here. If the box is visible, the tap
				// only checks it and never unchecks it.
				if (itemCheckBox.getVisibility() == View.VISIBLE) {
					itemCheckBox.setChecked(true);//默认选中
				} else {

					Intent intent = new Intent();
					DownloadInfo downloadInfo = mDownloadInfo.get(position);
					String md5FileName = downloadInfo.getMd5FileName();//md5编码
					// The cached video is looked up as savePath/<md5FileName>.zh.
					File path = new File(CourseDownloadConstants.savePath,md5FileName + ".zh");//缓存所在位置
					// A missing file only shows a toast; its record stays in the list.
					if (!path.exists()) {//如果缓存被删除了或者是破损了
						Toast.makeText(CourseDownloadFinishedDetailListActivity.this, "视频文件损坏或被删除~", Toast.LENGTH_SHORT).show();
					} else {//如果有缓存文件
		               Bundle bundle = new Bundle();
		               // The whole DownloadInfo is passed as a Serializable under "download_info"
		               // for the player to read.
		               bundle.putSerializable("download_info", downloadInfo);
		               intent.putExtras(bundle);
		               intent.setClass(CourseDownloadFinishedDetailListActivity.this,LocalVideoPlayerActivity.class);
					   startActivity(intent);
					}
					
				}
			}
		};
		
		/**
		 * 监听返回
		 */
		private View.OnClickListener backOnClickListener = new View.OnClickListener() {
			public void onClick(View view) {
				back();
			}
		};
		
		private void back() {
			// Back first leaves edit mode, resetting the button text and the adapter's checkboxes.
			// Only a press outside edit mode closes the activity.
			if (isVisible ) {
				isVisible = false;
				prepareDeleteBtn.setText("编辑");
				mDownloadFinishedCourseDetailListAdapter.dealCheckBox();
			} else {
				finish();
			}
		};
		
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The back key and the on-screen back button both go through back(). super.onKeyDown
			// is never called, and false is returned for every key.
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				back();
				break;
			}
			return false;
		}
}
