/*
 * Shows a post's images full screen in a pager, opening on the tapped one. onCreate reads the
 * current URL and a ';'-separated URL string from the intent, splits the string into mImageList,
 * then builds the pager. This order matters because the split needs both strings, and the pager
 * needs the finished list and start index.
 */
package com.evvemex.zh365.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.evvemex.zh365.adapter.ClassPostsImagePagerAdapter;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.widget.ViewPagerForImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级帖子相关图片大图浏览
 */
public class ClassPostsImageActivity extends FragmentActivity {
	private ViewPagerForImage mViewPagerForImage;
	private ClassPostsImagePagerAdapter mClassPostsImagePagerAdapter;
	
	private List<String> mImageList;
	private String currentUrl;
	private String allUrl;
	private int currentPage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_posts_image);
		this.initPostsImage();
		this.imageStringToArray();
		this.initViewPager();
	}

	/* 初始化帖子图片
	 *
	 */
	private void initPostsImage() {
		mImageList = new ArrayList<String>();
		
		Intent intent = this.getIntent();
		currentUrl = intent.getStringExtra("current_url");
		allUrl = intent.getStringExtra("all_url");
	}
	
	/* 图片数据解析，按';'拆分
	 *
	 */
	private void imageStringToArray() {
		// flag holds the start of the next URL, and only text ending in ';' becomes a page. So
		// "a;b;" yields a and b, and a current URL of b sets currentPage to 1; if no piece
		// matches, currentPage stays 0.
		int flag = 0;
		for (int i = 0; i < allUrl.length(); i++) {
			if (allUrl.charAt(i) == ';') {
				String tempUrl = allUrl.substring(flag, i);
				mImageList.add(tempUrl);
				flag = i + 1; // 去掉';'
				if (currentUrl.equals(tempUrl)) {
					currentPage = mImageList.size() - 1;
				}
			}
		}
	}

	/*  初始化图片的ViewPager
	 *
	 */
	private void initViewPager() {
		mViewPagerForImage = (ViewPagerForImage) findViewById(R.id.class_posts_image_viewpager);
		mClassPostsImagePagerAdapter = new ClassPostsImagePagerAdapter(getSupportFragmentManager(), mImageList);
		mViewPagerForImage.setAdapter(mClassPostsImagePagerAdapter);
		mViewPagerForImage.setCurrentItem(currentPage);
		// The limit equals the list size, so every image page stays created.
		mViewPagerForImage.setOffscreenPageLimit(mImageList.size());  // 预加载所有帧
	}
}
