/*
 * Shows course comments in an expandable list: each ClassCourseCommentInfo is a group row, and its
 * reply list supplies that group's child rows. Tapping a group's praise icon plays two animations
 * in turn. When the first animation ends, the adapter raises the count in the model and on screen,
 * marks the comment as praised, and POSTs the praise to PRAISE through the shared CustomHttpUtils.
 * The isSelected map mirrors each group's praised flag and is rewritten from the model every time
 * a group is bound. Child rows render each reply as colored HTML, and both row kinds show or hide
 * a divider depending on their place in the list.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassCourseCommentInfo;
import com.evvemex.zh365.domain.ClassCourseCommentReply;
import com.evvemex.zh365.helper.ImageLoaderProperty;
import com.evvemex.zh365.http.CustomHttpUtils;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.listener.AnimateFirstDisplayListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class ClassCourseCommentAdapter extends BaseExpandableListAdapter {
	private static final String PRAISE = "https://www.edu-portal.example/api/praise.php";
	private List<ClassCourseCommentInfo> mClassCourseCommentInfo;

	private Context mContext;

	private Animation mAnimation;
	/**
	 * Keyed by group position. It is seeded with false for each comment present at construction
	 * and overwritten from getIs_praise whenever that group is bound, so the model flag decides
	 * the icon.
	 */
	public HashMap<Integer, Boolean> isSelected;
	public CustomHttpUtils mCustomHttpUtils;

	private MyApplication myApplication;

	public ClassCourseCommentAdapter(Context context,
			List<ClassCourseCommentInfo> classCourseCommentInfo,
			CustomHttpUtils mCustomHttpUtils) {
		super();
		this.mContext = context;
		this.mClassCourseCommentInfo = classCourseCommentInfo;
		this.mCustomHttpUtils = mCustomHttpUtils;
		// The application context must be a MyApplication or this cast throws ClassCastException;
		// it supplies the session id sent as the Cookie header of praise requests.
		myApplication = (MyApplication) mContext.getApplicationContext();
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < mClassCourseCommentInfo.size(); i++) {
			isSelected.put(i, false);
		}
	}

	@Override
	public int getGroupCount() {
		return mClassCourseCommentInfo.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// An empty reply list gives a group with no children, which also makes that group's own
		// divider visible in getGroupView.
		return mClassCourseCommentInfo.get(groupPosition).getReply().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mClassCourseCommentInfo.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mClassCourseCommentInfo.get(groupPosition).getReply()
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in each group, so a child id identifies a reply only together
		// with its group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final int location = groupPosition;
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_class_course_comment_group, null);
			holder.commenterName = (TextView) convertView
					.findViewById(R.id.class_course_commenter_name);
			holder.commentContent = (TextView) convertView
					.findViewById(R.id.class_course_comment_content);
			holder.commenterImage = (ImageView) convertView
					.findViewById(R.id.class_course_commenter_image);
			holder.commentTime = (TextView) convertView
					.findViewById(R.id.class_course_comment_time);
			holder.commentPaiseIv = (ImageView) convertView
					.findViewById(R.id.class_course_comment_praise_iv);
			holder.commentPaiseNum = (TextView) convertView
					.findViewById(R.id.class_course_comment_praise_num);
			holder.divider = convertView
					.findViewById(R.id.class_course_comment_divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ClassCourseCommentInfo classCourseCommentInfo = mClassCourseCommentInfo
				.get(groupPosition);
		holder.commenterName.setText(classCourseCommentInfo.getUser_name());
		holder.commentContent.setText(classCourseCommentInfo
				.getComment_content());
		holder.commentTime.setText(classCourseCommentInfo.getComment_addtime());
		holder.commentPaiseNum.setText(classCourseCommentInfo
				.getPraise_total() + "");
		ImageLoader.getInstance().displayImage(
				classCourseCommentInfo.getUser_photo(),
				holder.commenterImage,
				ImageLoaderProperty.setUserImageProperty(),
				new AnimateFirstDisplayListener());
		int is_praise = classCourseCommentInfo.getIs_praise();
		// Because the icon state comes from the model, the setIs_praise(1) done after a tap keeps
		// the praised icon when the row is recycled and rebound.
		if (is_praise == 1) {
			isSelected.put(groupPosition, true);
		} else {
			isSelected.put(groupPosition, false);
		}
		if (isSelected.get(groupPosition) == true) {
			holder.commentPaiseIv.setImageResource((R.drawable.praise_btn_selected));

		} else {
			holder.commentPaiseIv.setImageResource((R.drawable.praise_btn_normal));
		}
		holder.commentPaiseNum.setText(classCourseCommentInfo
				.getPraise_total() + "");
		final ViewHolder paiseHolder = holder;
		// A new listener is set on every bind. It replaces the listener left by any earlier group
		// this recycled view showed, so location always refers to the comment now on screen.
		holder.commentPaiseIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on a comment already praised does nothing, so this adapter sends at most
				// one praise per comment while its flag stays 1.
				if (isSelected.get(location) == true) {

				} else {
					mAnimation = AnimationUtils.loadAnimation(mContext,
							R.anim.paise_anim1);
					paiseHolder.commentPaiseIv.startAnimation(mAnimation);
					// The count update and the request wait until paise_anim1 ends, and then
					// paise_anim2 starts on the same icon.
					mAnimation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							mAnimation = AnimationUtils.loadAnimation(
									mContext, R.anim.paise_anim2);
							paiseHolder.commentPaiseIv.startAnimation(mAnimation);
							// Example: a total of 5 becomes 6 in both the TextView and the model,
							// so a later rebind also shows 6 without waiting for the server.
							int num = classCourseCommentInfo.getPraise_total();
							paiseHolder.commentPaiseNum
									.setText(num + 1 + "");
							classCourseCommentInfo.setPraise_total(num + 1);
							paiseHolder.commentPaiseIv
									.setImageResource((R.drawable.praise_btn_selected));
							isSelected.put(location, true);
							classCourseCommentInfo.setIs_praise(1);

							RequestParams requestParams = new RequestParams();
							requestParams
									.addBodyParameter("object_type", "4");
							requestParams.addBodyParameter("object_id",
									classCourseCommentInfo.getComment_id() + "");
							// The session cookie from MyApplication is sent with the praise.
							// CommentPraise has empty callbacks, so the count and flag raised
							// above stay as they are whatever the server replies.
							requestParams.setHeader("Cookie",
									myApplication.getSessionId());
							mCustomHttpUtils.send(HttpRequest.HttpMethod.POST, PRAISE,
									requestParams, new CommentPraise());

						}
					});
				}

			}
		});

		// A group without replies shows its own divider. A group with replies hides it and leaves
		// the line to its last child row.
		if (getChildrenCount(groupPosition) == 0) {
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.divider.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_class_course_comment_child, null);
			holder.commentContent = (TextView) convertView
					.findViewById(R.id.class_course_comment_reply_content);
			holder.divider = convertView.findViewById(R.id.class_course_comment_reply_divider);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		ClassCourseCommentReply classCourseCommentReply = mClassCourseCommentInfo
				.get(groupPosition).getReply().get(childPosition);
		// Level 2 replies read as name: content. Any other level reads as name 回复 parent name:
		// content. In both, names and text get different font colors through Html.fromHtml.
		if (classCourseCommentReply.getReply_level() == 2) {
			holder.commentContent.setText(Html.fromHtml("<font color='#1abc9c'>"
					+ classCourseCommentReply.getUser_name()
					+ ": </font><font color='#333333'>"
					+ classCourseCommentReply.getComment_content()
					+ "</font>"));
		} else {
			holder.commentContent.setText(Html
					.fromHtml("<font color='#1abc9c'>"
							+ classCourseCommentReply.getUser_name()
							+ "</font><font color='#333333'>回复</font><font color='#1abc9c'>"
							+ classCourseCommentReply.getParent_true_name()
							+ ": </font></font><font color='#333333'>"
							+ classCourseCommentReply.getComment_content()
							+ "</font>"));
		}
		// Only the last reply of a group shows its divider, and not when that group is the last,
		// so no line is drawn under the whole list. Example: with 3 groups, group 1's last reply
		// shows the divider and group 2's last reply hides it.
		if (childPosition == getChildrenCount(groupPosition) - 1) {
			if (groupPosition == getGroupCount() - 1) {  //最后一条回复，最后一条评论
				holder.divider.setVisibility(View.INVISIBLE);
			}else{   //最后一条回复，非最后一条评论，底部线条可见
				holder.divider.setVisibility(View.VISIBLE);
			}
		}else{   //非最后一条回复
			holder.divider.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ViewHolder {
		private TextView commenterName;
		private TextView commentContent;
		private ImageView commenterImage;
		private ImageView commentPaiseIv;
		private TextView commentPaiseNum;
		private TextView commentTime;
		private View divider;

	}

	class ChildViewHolder {
		private TextView commentContent;
		private View divider;

	}
	
	/**
	 * Every callback is empty, so neither the start, the progress nor the outcome of the praise
	 * request changes the screen.
	 */
	private class CommentPraise extends RequestCallBackBase {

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
