/*
 * Labels a two-page pager 手机注册 then 邮箱注册, pairing each title with the fragment at the same
 * position.
 */
package com.evvemex.zh365.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Description:注册ViewPager适配器（手机注册、邮箱注册）
 */
public class RegisterPagerAdapter extends FragmentListPagerAdapter {

	public RegisterPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments, "手机注册", "邮箱注册");
	}
}
