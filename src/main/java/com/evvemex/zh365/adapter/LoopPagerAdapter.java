/*
 * Supplies pages for an image carousel built from a list of slides. Each page inflates
 * loop_pager_item and loads the slide image with options and a listener shared by all pages. A
 * click opens a screen chosen by the slide's object type, passing its id, image and title as
 * extras. Pages are added to the container in instantiateItem.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.evvemex.zh365.activity.ClassAdvertiseActivity;
import com.evvemex.zh365.activity.ExcellentCourseOnlinePlayActivity;
import com.evvemex.zh365.activity.ShowCourseOnlinePlayActivity;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.Slide;
import com.evvemex.zh365.helper.ImageLoaderProperty;
import com.evvemex.zh365.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 *轮播图的 Adapter
 */
public class LoopPagerAdapter extends PagerAdapter {
	private List<Slide> mSlide;
	private Context mContext;
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions mDisplayImageOptions;
	
	public LoopPagerAdapter(Context context, List<Slide> slide) {
		mContext = context;
		mSlide = slide;
		mDisplayImageOptions=ImageLoaderProperty.setSlideImageProperty();
		animateFirstListener=new AnimateFirstDisplayListener();
	}

	@Override
	public int getCount() {
		return mSlide.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the root view itself as the page key, so an identity check is
		// enough.
		return (view == object);
	}

	@Override
	public Object instantiateItem(ViewGroup container,final int position) {
		final String imageUrl=mSlide.get(position).getImage();
		// The type is read once when the page is created, while the extras below are read from the
		// list at click time.
		final int courseType=mSlide.get(position).getObject_type();
		View rootView = LayoutInflater.from(mContext).inflate(R.layout.loop_pager_item, container,false);
		ImageView imageView = (ImageView) rootView.findViewById(R.id.looppager_imageview);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("course_id", mSlide.get(position).getObject_id());
				intent.putExtra("course_image", mSlide.get(position).getImage());
				intent.putExtra("course_title",mSlide.get(position).getTitle());
	
				// Type 1 opens ExcellentCourseOnlinePlayActivity. Type 3 opens
				// ShowCourseOnlinePlayActivity with read_way 1. Type 2 opens
				// ClassAdvertiseActivity with the slide's url_app. Any other type only shows a
				// toast pointing the user to the PC site.
				if (courseType == 1) {
					intent.setClass(mContext, ExcellentCourseOnlinePlayActivity.class);
					mContext.startActivity(intent);
				} else if (courseType == 3) {
					intent.setClass(mContext, ShowCourseOnlinePlayActivity.class);
					intent.putExtra("read_way", 1);
					mContext.startActivity(intent);
				} else if(courseType == 2)
				{
					intent.putExtra("class_advertise_url",mSlide.get(position).getUrl_app());
					intent.setClass(mContext, ClassAdvertiseActivity.class);
					mContext.startActivity(intent);
				}else
				{
					Toast.makeText(mContext, "亲可以在PC端查看详情~", Toast.LENGTH_LONG).show();
				}
			}
		});
		ImageLoader.getInstance().displayImage(imageUrl, imageView,mDisplayImageOptions, animateFirstListener);		
		// The page must be added to the container to appear, and the same view is returned as its
		// key for isViewFromObject.
		container.addView(rootView);
		return rootView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
}
