/*
 * Builds Universal Image Loader display options for three kinds of image: user avatars, course
 * images and slides. All three share the same memory and disk caching, EXIF handling and bitmap
 * format. They differ only in the placeholder drawable shown while loading, for an empty URL and
 * on failure. Each call builds a new options object.
 */
package com.evvemex.zh365.helper;

import android.graphics.Bitmap;

import com.evvemex.zh365.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载（Universal Image Loader）的显示属性：加载中、地址为空、加载失败时显示的默认图片
 *
 */
public class ImageLoaderProperty {

	/**
	 * 用户头像
	 */
	public static DisplayImageOptions setUserImageProperty() {
		// RGB_565 stores 2 bytes per pixel with no alpha instead of 4, so a 1000 x 1000 bitmap
		// takes about 2 MB rather than 4 MB; transparent areas lose their transparency.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_image_default)
				.showImageForEmptyUri(R.drawable.user_image_default)
				.showImageOnFail(R.drawable.user_image_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * 课程图片
	 */
	public static DisplayImageOptions setCourseImageProperty() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.course_image_default)
				.showImageForEmptyUri(R.drawable.course_image_default)
				.showImageOnFail(R.drawable.course_image_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * 轮播图片
	 */
	public static DisplayImageOptions setSlideImageProperty() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.slide_image_default)
				.showImageForEmptyUri(R.drawable.slide_image_default)
				.showImageOnFail(R.drawable.slide_image_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
