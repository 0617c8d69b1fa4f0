/*
 * Fills a lecturer list with one row per ClassLecturer, showing the name, an expandable
 * introduction and a photo. The list passed to the constructor is handed to
 * LinearLayoutBaseAdapter. getView casts each item from getItem to ClassLecturer, so the list may
 * contain only ClassLecturer elements.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassLecturer;
import com.evvemex.zh365.helper.ImageLoaderProperty;
import com.evvemex.zh365.listener.AnimateFirstDisplayListener;
import com.evvemex.zh365.widget.ExpandableTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ClassCourseLecturerAdapter extends LinearLayoutBaseAdapter {
	
	private Context mContext;
	
	private List<ClassLecturer> mLecturer;
	
	public ClassCourseLecturerAdapter(Context context, List<? extends Object> list) {
		super(context, list);
	}

	@Override
	public View getView(int position) {
		// Each call inflates a fresh row with no parent, so no row is recycled.
		View view = getLayoutInflater().inflate(R.layout.item_class_course_lecturer, null);
		
		TextView lecturerName = (TextView) view
				.findViewById(R.id.class_course_lecturer_name);
		ExpandableTextView lecturerIntro = (ExpandableTextView) view
				.findViewById(R.id.class_course_lecturer_intro);
		ImageView lecturerImage = (ImageView) view
				.findViewById(R.id.class_course_lecturer_image);
		
		lecturerName.setText(((ClassLecturer)this.getItem(position)).getLecturer_name());
		lecturerIntro.setText(((ClassLecturer)this.getItem(position)).getLecturer_intro());
		
		// Universal Image Loader loads the photo asynchronously into the image view. It uses the
		// shared ImageLoader instance, the options from setUserImageProperty and a new
		// AnimateFirstDisplayListener for each row.
		ImageLoader.getInstance().displayImage(((ClassLecturer)this.getItem(position)).getLecturer_photo(),
				lecturerImage, ImageLoaderProperty.setUserImageProperty(),
				new AnimateFirstDisplayListener());
		
		return view;
	}
}
