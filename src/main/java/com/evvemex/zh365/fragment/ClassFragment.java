/*
 * Hosts the class screen's two pages, a class list and an introduction, in a ViewPager linked to
 * tabs, and keeps the main activity's sliding menu from taking swipes on the second page. The
 * pager is built lazily the first time the fragment becomes visible to the user, not in
 * onCreateView. After that, visibility changes and page selections add the pager to the menu's
 * ignored views while page 1 shows and remove it otherwise, so swiping on page 0 can still open
 * the menu.
 */
package com.evvemex.zh365.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvemex.zh365.activity.MainActivity;
import com.evvemex.zh365.adapter.ClassPagerAdapter;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级详情页--主页面
 * 
 */
public class ClassFragment extends BaseFragment {

    /**
     * parentView
     */
    private View mParentView;

    /**
     * 适配器
     */
    private ClassPagerAdapter mClassPagerAdapter;

    /**
     * TabLayout
     */
    private TabLayout mTabLayout;

    /**
     * viewpager
     */
    public ViewPager mViewPager;

    /**
     * fragments
     */
    private List<Fragment> mFragments;

    /**
     * 班级列表
     */
    private ClassListFragment mClassListFragment;

    /**
     * 班级简介
     */
    private ClassIntroFragment mClassIntroFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.class_fragment, container,
                false);

        return mParentView;
    }

    /**
     * The first visible call builds the pager from mParentView, so it assumes onCreateView has
     * already run.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mViewPager == null) {
                initViewPager(mParentView);
            } else {
                // On becoming visible again, the ignore is restored only for page 1, matching the
                // page listener.
                if (mViewPager.getCurrentItem() == 1) {
                    ((MainActivity)getActivity()).getSlidingMenu().addIgnoredView(mViewPager);
                }
            }
        } else {
            // Leaving the fragment drops the ignore, so the menu answers swipes elsewhere.
            if (mViewPager != null) {
                ((MainActivity)getActivity()).getSlidingMenu().removeIgnoredView(mViewPager);
            }
        }
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.class_viewpager);
        mFragments = new ArrayList<>();
        mClassListFragment = new ClassListFragment();
        mClassIntroFragment = new ClassIntroFragment();
        mFragments.add(mClassListFragment);
        mFragments.add(mClassIntroFragment);

        // The child fragment manager makes both pages children of this fragment.
        mClassPagerAdapter = new ClassPagerAdapter(getChildFragmentManager(),
                mFragments);
        mViewPager.setAdapter(mClassPagerAdapter);
        mViewPager.setCurrentItem(0);
        // A limit of 2 keeps both pages alive when switching.
        mViewPager.setOffscreenPageLimit(2);
        mTabLayout = (TabLayout) view.findViewById(R.id.class_tabLayout);
        mTabLayout.addTab(mTabLayout.newTab().setText("班级"));
        mTabLayout.addTab(mTabLayout.newTab().setText("简介"));
        mTabLayout.setupWithViewPager(mViewPager);
        // Added after setCurrentItem(0), so the listener first fires on a later page change.
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
    }

    /**
     * selected监听
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Page 0 leaves swipes to the sliding menu; any other page makes the menu ignore the
            // pager so that horizontal swipes turn pages.
            if (position == 0) {
                ((MainActivity)getActivity()).getSlidingMenu().removeIgnoredView(mViewPager);
            } else {
                ((MainActivity)getActivity()).getSlidingMenu().addIgnoredView(mViewPager);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
}
