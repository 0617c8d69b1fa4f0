/*
 * Shows the guide screens as fragment pages in a ViewPager, with the fragments supplied by
 * GuidePagerAdapter through the support fragment manager and the first page shown at start.
 */
package com.evvemex.zh365.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.adapter.GuidePagerAdapter;
import com.evvemex.zh365.app.R;

public class GuideActivity extends BaseActivity {

	private GuidePagerAdapter mAdapter;
	private ViewPager mViewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		initGuide();
	}

	/**
	 * 介绍页面的初始化
	 */
	private void initGuide() {
		mViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		// 将GuidePagerAdapter作为程序在运行时被呈现为Fragment,
		// 利用getSupportFragmentManager()作为参数传递进去.
		mAdapter = new GuidePagerAdapter(getSupportFragmentManager());
		// 为ViewPager设置适配器
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0);
		// Keeps up to four pages on each side of the current one alive, so swiping back and forth
		// does not recreate their fragments.
		mViewPager.setOffscreenPageLimit(4);
	}
}
