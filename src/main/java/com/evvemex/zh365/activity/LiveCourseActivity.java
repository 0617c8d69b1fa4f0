/*
 * Builds a two-page swipeable live-course screen. The online and finished course fragments go into
 * a list, in that order, and the list is handed to a pager adapter. A tab strip is then bound to
 * the pager so that tabs and pages follow each other.
 */
package com.evvemex.zh365.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.adapter.LiveCoursePagerAdapter;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.fragment.FinishedLiveCourseFragment;
import com.evvemex.zh365.fragment.OnlineLiveCourseFragment;

import java.util.ArrayList;
import java.util.List;

public class LiveCourseActivity extends BaseActivity {

	private ViewPager mViewPager;
	private LiveCoursePagerAdapter mLiveCoursePagerAdapter;
	private TabLayout mTabLayout;
	private List<Fragment> mFragments;
	private FinishedLiveCourseFragment mFinishedLiveCourseFragment;
	private OnlineLiveCourseFragment mOnlineLiveCourseFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_course);
		initClassCourse();
	}

	private void initClassCourse() {
		mViewPager = (ViewPager) findViewById(R.id.live_course_viewpager);
		mFragments = new ArrayList<Fragment>();
		mFinishedLiveCourseFragment = new FinishedLiveCourseFragment();
		mOnlineLiveCourseFragment = new OnlineLiveCourseFragment();
		// The order of adding sets the page order: index 0 is the online list and index 1 is the
		// finished list, so setCurrentItem(0) opens on the online page.
		mFragments.add(mOnlineLiveCourseFragment);
		mFragments.add(mFinishedLiveCourseFragment);
		mLiveCoursePagerAdapter = new LiveCoursePagerAdapter(
				getSupportFragmentManager(), mFragments);
		mViewPager.setAdapter(mLiveCoursePagerAdapter);
		mViewPager.setCurrentItem(0);
		// With only two pages, a limit of 2 keeps both fragments alive when they are off screen.
		mViewPager.setOffscreenPageLimit(2);
		mTabLayout = (TabLayout) findViewById(R.id.live_course_tabLayout);
		// setupWithViewPager reads the tabs from the pager's adapter, so the adapter must be set
		// before this call.
		mTabLayout.setupWithViewPager(mViewPager);
	}
}
