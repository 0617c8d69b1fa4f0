/*
 * Shows a list of homework images in a swipeable pager. onCreate first reads the image list from
 * the intent's "image_url" extra and then hands it to ClassTasksDocAdapter on the pager, so the
 * list is in place before the pager is built.
 */
package com.evvemex.zh365.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.evvemex.zh365.adapter.ClassTasksDocAdapter;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassTaskDetailsListInfo;
import com.evvemex.zh365.widget.ViewPagerForImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ClassTasksDocActivity extends FragmentActivity {
 
	private List<ClassTaskDetailsListInfo.ImageUrl> mImageUrl;
	private ClassTasksDocAdapter mClassTasksDocAdapter;
	public ViewPagerForImage mViewPagerForImage;

	/**
	 * Not assigned in this class, so it keeps its default 0 and the pager opens on the first
	 * image.
	 */
	private int currentPage;
	int mm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_posts_image);

		initClassTasksDoc();
		initViewPager();
	}

	/**
	 * 获取数据
	 */
	@SuppressWarnings("unchecked")
	private void initClassTasksDoc() {
		Intent intent = getIntent();
		// The extra is cast without a type check, so it must have been stored as a list of
		// ImageUrl.
		mImageUrl = (List<ClassTaskDetailsListInfo.ImageUrl>) intent.getExtras().get("image_url");
	}

	/**
	 * 设置界面
	 */
	private void initViewPager() {
		mViewPagerForImage = (ViewPagerForImage) findViewById(R.id.class_posts_image_viewpager);
		mClassTasksDocAdapter = new ClassTasksDocAdapter(getSupportFragmentManager(), mImageUrl);
		mViewPagerForImage.setAdapter(mClassTasksDocAdapter);
		mViewPagerForImage.setCurrentItem(currentPage);
		// Keeps three pages on each side of the current one alive, so nearby images are not
		// rebuilt when swiping back.
		mViewPagerForImage.setOffscreenPageLimit(3);
		mViewPagerForImage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				Log.e("ffff", position + "eeeeeeee");

				// Each page change empties ImageLoader's in-memory cache, so images already shown
				// must be decoded again when they return.
				ImageLoader.getInstance().clearMemoryCache();

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

}
