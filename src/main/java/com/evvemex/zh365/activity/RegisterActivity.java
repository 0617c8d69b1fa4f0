/*
 * Hosts phone and mailbox registration as two swipeable fragment pages under a sliding tab strip.
 * onCreate builds the ViewPager before binding the tab strip to it, and onDestroy removes SMSSDK
 * event handlers when the screen goes away.
 */
package com.evvemex.zh365.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import cn.smssdk.SMSSDK;

import com.evvemex.zh365.adapter.RegisterPagerAdapter;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.fragment.RegisterMailboxFragment;
import com.evvemex.zh365.fragment.RegisterPhoneFragment;
import com.evvemex.zh365.utils.DensityUtil;
import com.evvemex.zh365.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class RegisterActivity extends FragmentActivity {
	private PagerSlidingTabStrip mRegisterTab;
	/**
	 *定义ViewPager对象
	 */
	private ViewPager mViewPager;
	/**
	 * 定义ViewPager适配器
	 */
	private RegisterPagerAdapter mRegisterPagerAdapter;
	/**
	 *手机注册片段
	 */
	private RegisterPhoneFragment mRegisterPhoneFragment;
	/**
	 *邮箱注册片段
	 */
	private RegisterMailboxFragment mRegisterMailboxFragment;
	/**
	 * 片段列表
	 */
	private List<Fragment> mFragments;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		// Order matters: initTab binds the strip to mViewPager, which initViewpager must already
		// have created and given an adapter.
		initViewpager();
		initTab();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initViewpager() {
		mViewPager = (ViewPager) findViewById(R.id.register_viewpager);
		mFragments = new ArrayList<Fragment>();
		// 实例化片段
		mRegisterPhoneFragment = new RegisterPhoneFragment();
		mRegisterMailboxFragment = new RegisterMailboxFragment();
		// 添加到列表中
		mFragments.add(mRegisterPhoneFragment);
		mFragments.add(mRegisterMailboxFragment);
		// 实例化适配器
		mRegisterPagerAdapter = new RegisterPagerAdapter(getSupportFragmentManager(), mFragments);
		// 为ViewPager设置适配器
		mViewPager.setAdapter(mRegisterPagerAdapter);
		// 默认加载第一个选项卡
		mViewPager.setCurrentItem(0);
		// A limit of 2 covers both pages, so neither fragment's view is torn down when the user
		// switches tabs.
		mViewPager.setOffscreenPageLimit(2);
	}

	private void initTab() {
		mRegisterTab = (PagerSlidingTabStrip) findViewById(R.id.register_slidingtab);
        mRegisterTab.setViewPager(mViewPager);
        // 设置Tab是自动填充满屏幕的
        mRegisterTab.setShouldExpand(true);
        // 设置Tab底部下划线的颜色
        mRegisterTab.setUnderlineColor(0xFFF2F2F2);
        // 设置下划线的高度
        mRegisterTab.setUnderlineHeight(DensityUtil.dip2px(RegisterActivity.this, 0));
        //设置指示器的颜色
        mRegisterTab.setIndicatorColor(getResources().getColor(R.color.common_red));
        //设置指示器的高度
        mRegisterTab.setIndicatorHeight(DensityUtil.dip2px(RegisterActivity.this, 3));
        //设置Tab之间分割线的颜色
        mRegisterTab.setDividerColor(Color.TRANSPARENT);
        //设置背景颜色
        mRegisterTab.setBackgroundColor(Color.WHITE);
        // Unselected tab titles use the lighter grey and the selected one the darker grey.
        mRegisterTab.setTextColor(0xFF828282);
        mRegisterTab.setSelectedTextColor(0xFF333333);
	}

	@Override
	public void onDestroy() {
		// Clears every SMSSDK event handler, so none stays registered after this screen is
		// destroyed.
		super.onDestroy();
		/*注销短信验证事件回调*/
		SMSSDK.unregisterAllEventHandler();
	}
}
