/*
 * Shows a course's detail screen. The title and id come from the launching Intent, and a ViewPager
 * holds two ForScrollableFragment pages (the course list, then the intro) under a
 * PagerSlidingTabStrip. A ScrollableLayout wraps these and uses the tab strip as its draggable
 * view. Before it scrolls, the layout asks the pager adapter whether the page now shown can still
 * scroll in the given direction. initViewPager must run before initSlidingTab, and both before the
 * ScrollableLayout setup, because each step uses the view the one before it created.
 */
package com.evvemex.zh365.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.zh365.adapter.ShowCoursePagerAdapter;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.fragment.ShowCourseIntroFragment;
import com.evvemex.zh365.fragment.ShowCourseListFragment;
import com.evvemex.zh365.fragment.base.ForScrollableFragment;
import com.evvemex.zh365.scrollable.CanScrollVerticallyDelegate;
import com.evvemex.zh365.scrollable.OnScrollChangedListener;
import com.evvemex.zh365.scrollable.ScrollableLayout;
import com.evvemex.zh365.utils.DensityUtil;
import com.evvemex.zh365.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/*
 * 秀课堂详情页面
 */
public class ShowCourseDetailsActivity extends FragmentActivity{
	private ScrollableLayout mScrollableLayout;
	private ViewPager mViewPager;
	public PagerSlidingTabStrip mPagerSlidingTabStrip;
	private List<ForScrollableFragment> mFragments;
	private ShowCourseIntroFragment mShowCourseIntroFragment;
	private ShowCourseListFragment mShowCourseListFragment;
	private ShowCoursePagerAdapter mShowCoursePagerAdapter;
	
	private TextView programTitle;
	private ImageButton backBtn;
	public ImageView programImage;
	public int programId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_course_details);
		
		programTitle = (TextView) findViewById(R.id.show_course_details_title);
		Intent intent = getIntent();
		programTitle.setText(intent.getStringExtra("program_title"));
		// Falls back to -1 when the launching Intent carries no program_id extra.
		programId = intent.getIntExtra("program_id", -1);
		
		programImage = (ImageView) findViewById(R.id.show_course_details_header);
		
		backBtn = (ImageButton) findViewById(R.id.show_course_details_back_btn);
		backBtn.setOnClickListener(backOnClickListener);
		
		// Order matters here: the tab strip binds to mViewPager, and setDraggableView below needs
		// mPagerSlidingTabStrip, so both must be assigned first or those calls would get null.
		initViewPager();
        initSlidingTab();
		mScrollableLayout = (ScrollableLayout) findViewById(R.id.scrollable_layout);
		mScrollableLayout.setDraggableView(mPagerSlidingTabStrip);//设置滚动指示器
		mScrollableLayout.setSelfUpdateScroll(false);
		mScrollableLayout
				.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
					@Override
					public boolean canScrollVertically(int direction) {
						// Passes the current page index, so the answer follows whichever tab is
						// shown; right after creation that is page 0, the list fragment.
						return mShowCoursePagerAdapter.canScrollVertically(
								mViewPager.getCurrentItem(), direction);
					}
				});
		mScrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {
			
			@Override
			@TargetApi(11)
			public void onScrollChanged(int y, int oldY, int maxY) {
			}
		});
	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private void initViewPager(){
		mViewPager = (ViewPager) findViewById(R.id.show_course_details_viewpager);
		
		mFragments = new ArrayList<ForScrollableFragment>();
		mShowCourseIntroFragment = new ShowCourseIntroFragment();
		mShowCourseListFragment = new ShowCourseListFragment();
		// Insertion order fixes the page positions: the list is page 0, which setCurrentItem(0)
		// selects below, and the intro is page 1.
		mFragments.add(mShowCourseListFragment);
		mFragments.add(mShowCourseIntroFragment);
		mShowCoursePagerAdapter = new ShowCoursePagerAdapter(getSupportFragmentManager(), mFragments);
		mViewPager.setAdapter(mShowCoursePagerAdapter);
		mViewPager.setCurrentItem(0);
		// With only two pages, a limit of 4 keeps both fragments attached, so switching tabs does
		// not recreate either one.
		mViewPager.setOffscreenPageLimit(4);
	}
	
	private void initSlidingTab(){
		mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.show_course_details_slidingtab);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        mPagerSlidingTabStrip.setShouldExpand(true);
        mPagerSlidingTabStrip.setUnderlineColor(0xFFF2F2F2);
        // The 1 and 5 here go through DensityUtil.dip2px with this Activity before being used as
        // pixel heights.
        mPagerSlidingTabStrip.setUnderlineHeight(DensityUtil.dip2px(this, 1));
        mPagerSlidingTabStrip.setIndicatorColor(0xFF1ABC9C);
        mPagerSlidingTabStrip.setIndicatorHeight(DensityUtil.dip2px(this, 5));
        // Colors are ARGB, and an alpha of 00 makes the dividers fully transparent.
        mPagerSlidingTabStrip.setDividerColor(0x00000000);
        mPagerSlidingTabStrip.setBackgroundColor(0xFFFFFFFF);
        mPagerSlidingTabStrip.setTextColor(0xFF828282);
        mPagerSlidingTabStrip.setSelectedTextColor(0xFF1ABC9C);
	}
}
