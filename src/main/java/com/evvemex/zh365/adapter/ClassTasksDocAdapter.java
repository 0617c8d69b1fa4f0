/*
 * Feeds a view pager one fragment per homework image, passing each image's address to a new
 * ClassTasksDocFragment under the key image_url.
 */
package com.evvemex.zh365.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.evvemex.zh365.domain.ClassTaskDetailsListInfo;
import com.evvemex.zh365.fragment.ClassTasksDocFragment;

import java.util.LinkedList;
import java.util.List;

/**
 * 作业res列表表
 */
public class ClassTasksDocAdapter extends FragmentPagerAdapter {
	/** 作业图片地址列表 */
	private List<ClassTaskDetailsListInfo.ImageUrl> mImageList;
	/** 复用convertview */
	private final LinkedList<View> recyleBin = new LinkedList<View>();

	public ClassTasksDocAdapter(FragmentManager fm, List<ClassTaskDetailsListInfo.ImageUrl> imageList) {
		super(fm);
		mImageList = imageList;
	}

	@Override
	public Fragment getItem(int position) {
		// A fresh fragment is built on each call; FragmentPagerAdapter keeps fragments it has
		// created, so this runs only the first time a position is shown.
		Fragment classTasksDocFragment = new ClassTasksDocFragment();
		Bundle args = new Bundle();
		args.putString("image_url", mImageList.get(position).getImageUrl());
		classTasksDocFragment.setArguments(args);
		return classTasksDocFragment;
	}

	@Override
	public int getCount() {
		// A null list yields an empty pager, so the pager never asks getItem for any position.
		return mImageList != null ? mImageList.size() : 0;
	}

}
