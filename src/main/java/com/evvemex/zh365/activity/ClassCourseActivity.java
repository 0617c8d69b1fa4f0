/*
 * Shows three course lists, forthcoming, online and finished, as swipeable pages under a tab
 * strip. initClassCourse builds the fragments in that order, hands them to
 * ClassCoursePagerAdapter, opens the page named by the "page" extra and links the TabLayout to the
 * ViewPager. The back button finishes the activity.
 */
package com.evvemex.zh365.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.adapter.ClassCoursePagerAdapter;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.fragment.FinishedClassCourseFragment;
import com.evvemex.zh365.fragment.ForthComingClassCourseFragment;
import com.evvemex.zh365.fragment.OnlineClassCourseFragment;

import java.util.ArrayList;
import java.util.List;

public class ClassCourseActivity extends BaseActivity {
	private ImageButton backBtn;
	private TabLayout mTabLayout;
	private ViewPager mViewPager;
	private ClassCoursePagerAdapter mClassCoursePagerAdapter;
	private List<Fragment> mFragments;
	private ForthComingClassCourseFragment mForthComingClassCourseFragment;
	private OnlineClassCourseFragment mOnlineClassCourseFragment;
	private FinishedClassCourseFragment mFinishedClassCourseFragment;
	private int currentPage;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_course);
		initClassCourse();
	}

	 /**初始化课程 */
	private void initClassCourse() {
		Intent intent = getIntent();
		mViewPager = (ViewPager) findViewById(R.id.class_course_viewpager);
		mFragments = new ArrayList<Fragment>();
		mForthComingClassCourseFragment = new ForthComingClassCourseFragment();
		mOnlineClassCourseFragment = new OnlineClassCourseFragment();
		mFinishedClassCourseFragment = new FinishedClassCourseFragment();
		mFragments.add(mForthComingClassCourseFragment);
		mFragments.add(mOnlineClassCourseFragment);
		mFragments.add(mFinishedClassCourseFragment);
		mClassCoursePagerAdapter = new ClassCoursePagerAdapter(getSupportFragmentManager(), mFragments);
		mViewPager.setAdapter(mClassCoursePagerAdapter);
		// The "page" extra indexes the fragment list, 0 forthcoming, 1 online, 2 finished,
		// defaulting to 0; ViewPager clamps an out-of-range value, so 5 opens the finished page.
		currentPage = intent.getIntExtra("page", 0);
		mViewPager.setCurrentItem(currentPage);
		// A limit of 3 covers the two neighbours any page can have, so all three fragments stay
		// created while swiping.
		mViewPager.setOffscreenPageLimit(3);
		mTabLayout = (TabLayout) findViewById(R.id.class_course_tabLayout);
		// setupWithViewPager builds the tabs from the pager's adapter and selects its current
		// item, so the starting page chosen above shows in the tabs.
		mTabLayout.setupWithViewPager(mViewPager);
		backBtn = (ImageButton) findViewById(R.id.class_course_back_btn);
		backBtn.setOnClickListener(mOnClickListener);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			finish();
		}
	};
}
