/*
 * Pages through a list of image URLs, building one ClassPostsImageFragment per page and passing
 * its URL in the "image_url" argument. A null list gives zero pages.
 */
package com.evvemex.zh365.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evvemex.zh365.fragment.ClassPostsImageFragment;

import java.util.List;

public class ClassPostsImagePagerAdapter extends FragmentPagerAdapter {

	private List<String> mImageList;

	public ClassPostsImagePagerAdapter(FragmentManager fm,
			List<String> imageList) {
		super(fm);
		mImageList = imageList;
	}

	@Override
	public Fragment getItem(int position) {
		ClassPostsImageFragment classPostsImageFragment = new ClassPostsImageFragment();
		Bundle bundle = new Bundle();
		bundle.putString("image_url", mImageList.get(position));
		classPostsImageFragment.setArguments(bundle);
		return classPostsImageFragment;
	}

	@Override
	public int getCount() {
		return mImageList != null ? mImageList.size() : 0;
	}

}
