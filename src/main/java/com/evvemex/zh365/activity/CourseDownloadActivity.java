/*
 * Hosts a two-tab pager of cached courses, with finished courses at position 0 and in-progress
 * downloads at position 1, plus one shared edit button. mFragment tracks the page on screen, so
 * the edit button and the page-change listener toggle delete mode only on that fragment. isVisible
 * records whether edit mode is on. A receiver registered during setup asks the matching fragment
 * to reload its course list when either update broadcast arrives. onDestroy unregisters that
 * receiver.
 */
package com.evvemex.zh365.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.adapter.CourseDownloadPagerAdapter;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.fragment.CourseDownloadFinishedFragment;
import com.evvemex.zh365.fragment.CourseDownloadingFragment;

import java.util.ArrayList;
import java.util.List;

public class CourseDownloadActivity extends BaseActivity{
		
		private ViewPager mViewPager;//ViewPager
		private  TabLayout mTabLayout;//TabLayout
		private List<Fragment> mFragments;//ViewPager适配器所需要
		/**
		 * Fragment currently on screen. It starts as the adapter's item 0 and is replaced in
		 * onPageSelected, so edit toggles always go to the visible tab.
		 */
		private Fragment mFragment;
		private CourseDownloadPagerAdapter mCourseDownloadPagerAdapter;//ViewPager适配器
		private CourseDownloadingFragment mCourseDownloadingFragment;//正在缓存列表
		private CourseDownloadFinishedFragment mCourseDownloadFinishedFragment;//已缓存列表
		private UpdateReceiver mReceiver;
		
		/**
		 * True while edit mode is on. It is flipped by the edit button and reset when the page
		 * changes.
		 */
		public boolean isVisible;
		public Button prepareDeleteBtn;//编辑按钮
		private ImageButton backBtn;//返回按钮
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_course_download);
			
			initCourseDownload();
		}
		
		@Override
		protected void onDestroy() {
			// Unregisters the receiver that registerAction registered with this activity as its
			// context, then clears the field.
			if (mReceiver != null) {
				unregisterReceiver(mReceiver);
				mReceiver = null;
			}
			super.onDestroy();
		}
		
		/**
		 * 初始化视频缓存界面
		 */
		private void initCourseDownload() {
			mViewPager = (ViewPager) findViewById(R.id.course_download_viewpager);
			mTabLayout = (TabLayout) findViewById(R.id.course_download_tabLayout);
			
			mFragments = new ArrayList<Fragment>();
			
			mCourseDownloadFinishedFragment = new CourseDownloadFinishedFragment();
			mCourseDownloadingFragment = new CourseDownloadingFragment();
			
			// The order of adds fixes the tab order: finished first, downloading second.
			mFragments.add(mCourseDownloadFinishedFragment);
			mFragments.add(mCourseDownloadingFragment);
			
			mCourseDownloadPagerAdapter = new CourseDownloadPagerAdapter(getSupportFragmentManager(),
					mFragments);
			mViewPager.setAdapter(mCourseDownloadPagerAdapter);
			mViewPager.setCurrentItem(0);
			// With only two pages, a limit of 2 keeps both fragments alive whichever tab is shown,
			// so a broadcast can still refresh the hidden tab.
			mViewPager.setOffscreenPageLimit(2);
			mTabLayout.setupWithViewPager(mViewPager);
			mViewPager.addOnPageChangeListener(mOnPageChangeListener);
			// The listener is added after setCurrentItem(0), so onPageSelected does not report the
			// first page; it is recorded here by hand.
			mFragment = mCourseDownloadPagerAdapter.getItem(0);
			mReceiver = new UpdateReceiver(this);
			mReceiver.registerAction();
			
			prepareDeleteBtn = (Button) findViewById(R.id.download_course_list_prepare_delete);
			prepareDeleteBtn.setOnClickListener(prepareDeleteOnClickListenernew);
			
			backBtn = (ImageButton) findViewById(R.id.class_advertise_back_btn);
			backBtn.setOnClickListener(backOnClickListener);
		}
		
	
		/**
		 * 监听编辑按钮
		 */
		private View.OnClickListener prepareDeleteOnClickListenernew = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each press flips edit mode. The button reads cancel while edit mode is on and 编辑
				// while it is off. The same fragment method is called both when entering and when
				// leaving edit mode.
				isVisible = !isVisible;
				if (isVisible) {
					prepareDeleteBtn.setText(R.string.cancel);
				} else {
					prepareDeleteBtn.setText("编辑");
				}
				
				if (mFragment instanceof CourseDownloadingFragment) {//正在缓存正显示
					((CourseDownloadingFragment)mFragment).prepareDeleteOnClickListener();
				} if (mFragment instanceof CourseDownloadFinishedFragment) {//已缓存正显示
					((CourseDownloadFinishedFragment)mFragment).prepareDeleteOnClickListener();
				}
			}
		};
		

		/**
		 * ViewPager事件监听，切换页面时退出编辑状态
		 */
		ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				
				// mFragment still points to the outgoing page here. Edit mode is ended on that
				// page by calling its toggle once more, and only then is mFragment moved to the
				// new position.
				if (isVisible) {
					isVisible = false;
					prepareDeleteBtn.setText("编辑");
					
					if (mFragment instanceof CourseDownloadingFragment) {//正在缓存正显示
						((CourseDownloadingFragment)mFragment).prepareDeleteOnClickListener();
					} if (mFragment instanceof CourseDownloadFinishedFragment) {//已缓存正显示
						((CourseDownloadFinishedFragment)mFragment).prepareDeleteOnClickListener();
					}
				} 
				mFragment = mCourseDownloadPagerAdapter.getItem(arg0);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			
			}
		};
		
		
		class UpdateReceiver extends BroadcastReceiver {
			
			private Context context;
			
			public UpdateReceiver(Context context) {
				this.context = context;
			}
	
			public void registerAction() {
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("downloading_course_update");
				intentFilter.addAction("download_finished_course_update");
				// Registered on the context given to the constructor, which is this activity;
				// onDestroy unregisters it from the same activity.
				context.registerReceiver(this, intentFilter);
			}
			
			public void onReceive(Context context, Intent intent) {
				// A null action or an exception thrown by a fragment is caught and printed, so a
				// bad broadcast does not crash the activity.
				try {
					//通知更新正在缓存课程
					if (intent.getAction().equals("downloading_course_update")) {
						mCourseDownloadingFragment.getCouese();
					}
					//通知更新已缓存课程
					if (intent.getAction().equals("download_finished_course_update")) {
						mCourseDownloadFinishedFragment.getCouese();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * 监听返回
		 */
		private View.OnClickListener backOnClickListener = new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		};
}
