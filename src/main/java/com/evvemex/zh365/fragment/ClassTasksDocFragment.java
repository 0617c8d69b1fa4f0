/*
 * Shows one full-screen homework document image in an ImageView built in code. Universal Image
 * Loader fetches the "image_url" argument with the course image options and fades the image in on
 * its first display.
 */
package com.evvemex.zh365.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvemex.zh365.helper.ImageLoaderProperty;
import com.evvemex.zh365.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 作业文档图片的一页：显示参数"image_url"指向的一张图片
 */
public class ClassTasksDocFragment extends Fragment {

	private ImageView mImageView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mImageView = new ImageView(getActivity());
		mImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// FIT_CENTER fits the whole page image inside the view without cropping and keeps its
		// proportions.
		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Without arguments the URL is null, so the course placeholder set for an empty URI is
		// shown.
		String imageUrl = getArguments() != null ? getArguments().getString("image_url") : null;
		ImageLoader.getInstance().displayImage(imageUrl, mImageView, ImageLoaderProperty.setCourseImageProperty(),
				new AnimateFirstDisplayListener());
		return mImageView;
	}
}
