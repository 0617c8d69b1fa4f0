/*
 * Binds a list of course notes into rows that show the author's photo, name, expandable content,
 * time and praise count, and lets the user praise a note. getView copies each note's praise flag
 * into isSelected and picks the praise icon from it. It then attaches a click listener that acts
 * only on an unpraised row: it plays one animation, and when that ends it plays a second one. At
 * that point it raises the count in both the view and the backing note, marks the note praised,
 * and posts a praise request through the injected CustomHttpUtils with the session cookie.
 * CourseCommentPraise receives that request's callbacks.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ExcellentCourseNoteInfo;
import com.evvemex.zh365.helper.ImageLoaderProperty;
import com.evvemex.zh365.http.CustomHttpUtils;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.listener.AnimateFirstDisplayListener;
import com.evvemex.zh365.widget.ExpandableTextView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class ExcellentCourseNoteAdapter extends BaseAdapter {
	private static final String NOTE_PRAISE = "https://www.edu-portal.example/api/praise.php";
	private List<ExcellentCourseNoteInfo> mExcellentCourseNoteInfo;
	private Context mContext;
	private Animation mAnimation;
	/**
	 * Maps a list position to whether that note is praised. The constructor seeds false for each
	 * index from 0 to size-1. getView then overwrites the entry for every row it binds from the
	 * note's own flag, so after a redraw the note model, not this map, decides the icon.
	 */
	public HashMap<Integer, Boolean> isSelected;
	private MyApplication myApplication;
	public CustomHttpUtils mCustomHttpUtils;
	/**
	 * One array is kept for the whole adapter and handed, together with the position, to each
	 * row's ExpandableTextView. Any per-position state stored there therefore belongs to the
	 * adapter rather than to a recycled row view.
	 */
	private SparseBooleanArray mConvertTextCollapsedStatus=new SparseBooleanArray();
	
	/**
	 * The application context is cast to MyApplication, so any other application class throws
	 * ClassCastException here. For a list of 3 notes, isSelected starts as {0:false, 1:false,
	 * 2:false}.
	 */
	public ExcellentCourseNoteAdapter(Context context,
			List<ExcellentCourseNoteInfo> excellentCourseNoteInfo,CustomHttpUtils customHttpUtils) {
		this.mContext = context;
		this.mExcellentCourseNoteInfo = excellentCourseNoteInfo;
		this.mCustomHttpUtils=customHttpUtils;
		myApplication = (MyApplication) mContext.getApplicationContext();
		
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < mExcellentCourseNoteInfo.size(); i++) {
			isSelected.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return mExcellentCourseNoteInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mExcellentCourseNoteInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int location = position;
		ViewHolder holder;
		// A fresh row is inflated and its child lookups are cached in a ViewHolder set as the tag.
		// A recycled row reuses that tag, so every field below must be set again for the new
		// position.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_excellent_course_note, null);

			holder.noterImage = (ImageView) convertView
					.findViewById(R.id.excellent_course_noter_image);
			holder.noterName = (TextView) convertView
					.findViewById(R.id.excellent_course_noter_name);
			holder.noteContent=(ExpandableTextView)convertView.findViewById(R.id.excellent_course_note_content);
			holder.noteTime = (TextView) convertView
					.findViewById(R.id.excellent_course_note_time);
			holder.notePaise = (ImageView) convertView
					.findViewById(R.id.excellent_course_note_praise_btn);
			holder.notePaiseNum = (TextView) convertView
					.findViewById(R.id.excellent_course_note_praise_num);
			holder.divider = convertView.findViewById(R.id.excellent_course_comment_divider);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ExcellentCourseNoteInfo excellentCourseNoteInfo = mExcellentCourseNoteInfo
				.get(position);
		holder.noterName.setText(excellentCourseNoteInfo.getUser_name());
		holder.noteContent.setConvertText(mConvertTextCollapsedStatus, position,excellentCourseNoteInfo.getNotice_content());
		holder.noteTime.setText(excellentCourseNoteInfo.getNotice_add_time());
		String imagePath = excellentCourseNoteInfo.getUser_photo();
		ImageLoader.getInstance().displayImage(imagePath, holder.noterImage,ImageLoaderProperty.setUserImageProperty(),new AnimateFirstDisplayListener());
		holder.notePaiseNum.setText(excellentCourseNoteInfo
				.getNotice_praise_total() + "");
		// Only the value 1 counts as praised. For example, 0 or 2 both leave the entry false and
		// show the normal icon.
		int isPraise = excellentCourseNoteInfo.getNotice_is_praise();
		if (isPraise == 1) {
			isSelected.put(position, true);
		} else {
			isSelected.put(position, false);
		}
		if (isSelected.get(position)) {
			holder.notePaise.setImageResource(R.drawable.praise_btn_selected);
		} else {
			holder.notePaise.setImageResource(R.drawable.praise_btn_normal);
		}
		

		// The final copy lets the anonymous listener reach this row's views. Each bind replaces
		// the listener, so a recycled row always acts on its latest position.
		final ViewHolder holder1=holder;
		holder.notePaise.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A row that is already praised ignores clicks, so the count rises at most once
				// per note through this listener.
				if (!isSelected.get(location)) {
					mAnimation=AnimationUtils.loadAnimation(mContext, R.anim.paise_anim1);
					holder1.notePaise.startAnimation(mAnimation);
					mAnimation.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							// The count update happens here, after the first animation finishes,
							// rather than at the moment of the click.
							mAnimation=AnimationUtils.loadAnimation(mContext, R.anim.paise_anim2);
							holder1.notePaise.startAnimation(mAnimation);
							
							// The praise total is stored as a string, and parseInt throws
							// NumberFormatException if it is not an integer. For example, "12"
							// becomes 13, is shown, and is written back as "13".
							int paiseNum=Integer.parseInt(mExcellentCourseNoteInfo.get(location).getNotice_praise_total());
							holder1.notePaiseNum.setText((paiseNum+1)+"");
							mExcellentCourseNoteInfo.get(location).setNotice_praise_total((paiseNum+1)+"");
							holder1.notePaise.setImageResource(R.drawable.praise_btn_selected);
							isSelected.put(location, true);
							mExcellentCourseNoteInfo.get(location).setNotice_is_praise(1);
							
							//点赞后，网络请求
							RequestParams params = new RequestParams();
							// The request identifies the praised object by type "3" and the note's
							// id. It authenticates with the session id sent as the Cookie header.
							params.addBodyParameter("object_type", "3");
							params.addBodyParameter("object_id",String.valueOf(mExcellentCourseNoteInfo.get(location).getNotice_id()));
							params.setHeader("Cookie",myApplication.getSessionId());
							mCustomHttpUtils.send(HttpRequest.HttpMethod.POST, NOTE_PRAISE, params,new CourseCommentPraise());
						}
					});
				}
			}
		});

		return convertView;
	}

	
	/**
	 * Caches the child views of one row so that a recycled row skips findViewById.
	 */
	class ViewHolder {
		private ImageView noterImage;
		private TextView noterName;
		private ExpandableTextView noteContent;
		private TextView noteTime;
		private ImageView notePaise;
		private TextView notePaiseNum;
		private View divider;
	}
	
	/**
	 * Serves as the callback for the praise POST. The local count and flag are already updated
	 * before any response arrives.
	 */
	private class CourseCommentPraise extends RequestCallBackBase
	{
		@Override
		public void onStart() {
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}
		
		
	}
}
