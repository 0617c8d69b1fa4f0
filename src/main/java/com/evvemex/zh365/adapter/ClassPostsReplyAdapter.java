/*
 * Supplies an expandable list where each group row is a reply to a class post and each child row
 * is one comment under that reply. getGroupView binds the reply's author, avatar, text, time and
 * praise count. It copies the reply's is_praise flag into isSelected, keyed by reply id, and wires
 * the praise icon: for a reply not yet praised, it plays two animations, raises the count on the
 * model and posts the praise with the session cookie. getChildView renders each comment as
 * two-colored HTML text. Dividers are toggled so that one separator follows each reply block.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassPostsReply;
import com.evvemex.zh365.domain.ClassPostsReplyComment;
import com.evvemex.zh365.domain.UserInfo;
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

/**
 * @Description: 帖子回复列表Adapter
 * 
 */
public class ClassPostsReplyAdapter extends BaseExpandableListAdapter {
	/**
	 * Held by reference; counts and rows are read from it on every call, so callers must call
	 * notifyDataSetChanged after changing the list.
	 */
	private List<ClassPostsReply> mClassPostsReply;
	private Context mContext;
	public CustomHttpUtils mCustomHttpUtils;
	// 评论点赞
	private static final String PRAISE = "https://www.campus.example/api/praise.php";
	private MyApplication myApplication;
	private UserInfo userInfo;
	private String commentContent;
	private PopupWindow mPopupWindow;
	private Animation mAnimation;
	/**
	 * Praise state keyed by reply id, not position. Replies that share an id share one entry. Each
	 * group bind overwrites the entry from the reply's is_praise flag, so the model, not this map,
	 * decides the icon.
	 */
	public HashMap<Integer, Boolean> isSelected;
	private TextView commentSentBtn;
	private EditText commentEdit;
	private InputMethodManager imm;
	private RelativeLayout mParentLayout;
	public int commentType;

	public ClassPostsReplyAdapter(Context context,
			List<ClassPostsReply> classPostsReply,
			CustomHttpUtils customHttpUtils) {
		mContext = context;
		mClassPostsReply = classPostsReply;
		mCustomHttpUtils = customHttpUtils;
		myApplication = (MyApplication) context.getApplicationContext();
		isSelected = new HashMap<Integer, Boolean>();

		// Seeds each reply id with false. getGroupView also writes the entry before wiring the
		// click handler, so the unboxing lookup in that handler finds a value.
		for (int i = 0; i < mClassPostsReply.size(); i++) {
			isSelected.put(mClassPostsReply.get(i).getReply_id(), false);
		}
		Log.e("ffff", isSelected.size() + "gggggggggggg");
	}

	@Override
	public int getGroupCount() {

		return mClassPostsReply.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each reply's comment list must be non-null; an empty list gives no child rows and makes
		// the group show its own divider.
		return mClassPostsReply.get(groupPosition).getComment().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mClassPostsReply.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mClassPostsReply.get(groupPosition).getComment()
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so an id names a row slot rather than a particular reply.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * @category 一级列表
	 * @return View
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The click handler reads the reply through this captured index, so it acts on whatever
		// reply sits at that position in the list when tapped.
		final int location = groupPosition;
		// Inflates and looks up the row's views only once; recycled rows get the cached holder
		// back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_class_posts_reply_group, null);
			viewHolder.postsReplierName = (TextView) convertView
					.findViewById(R.id.class_posts_replier_name);
			viewHolder.postsReplyContent = (TextView) convertView
					.findViewById(R.id.class_posts_reply_content);
			viewHolder.postsReplierImage = (ImageView) convertView
					.findViewById(R.id.class_posts_replier_image);
			viewHolder.postsPaiseNum = (TextView) convertView
					.findViewById(R.id.class_posts_reply_praise_num);
			viewHolder.divider = convertView
					.findViewById(R.id.class_posts_reply_divider);
			viewHolder.postsReplyTime = (TextView) convertView
					.findViewById(R.id.class_posts_reply_time);
			viewHolder.postsPaiseIv = (ImageView) convertView
					.findViewById(R.id.class_posts_reply_praise_iv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ClassPostsReply classPostsReply = mClassPostsReply.get(groupPosition);
		viewHolder.postsReplierName.setText(classPostsReply.getUser_name());
		viewHolder.postsReplyContent.setText(classPostsReply.getContent());
		ImageLoader.getInstance().displayImage(classPostsReply.getUser_photo(),
				viewHolder.postsReplierImage,
				ImageLoaderProperty.setUserImageProperty(),
				new AnimateFirstDisplayListener());
		viewHolder.postsPaiseNum.setText(classPostsReply.getPraise_total() + "");
		viewHolder.postsReplyTime.setText(classPostsReply.getAdd_time());
		// Only the value 1 counts as praised; 0 or any other value shows the normal icon.
		int isPraise = classPostsReply.getIs_praise();
		if (isPraise == 1) {
			isSelected.put(mClassPostsReply.get(groupPosition).getReply_id(),
					true);

		} else {
			isSelected.put(mClassPostsReply.get(groupPosition).getReply_id(),
					false);
		}

		if (isSelected.get(mClassPostsReply.get(groupPosition).getReply_id())) {
			viewHolder.postsPaiseIv
					.setImageResource(R.drawable.praise_btn_selected);

		} else {
			viewHolder.postsPaiseIv
					.setImageResource(R.drawable.praise_btn_normal);
		}

		// The divider under the reply shows only when it has no comments. Otherwise the last
		// comment row draws the separator instead.
		if (getChildrenCount(groupPosition) == 0) {
			viewHolder.divider.setVisibility(View.VISIBLE);
		} else {
			viewHolder.divider.setVisibility(View.GONE);
		}

		final ViewHolder finalViewHolder = viewHolder;

		// The listener is replaced on every bind, so a recycled row never keeps the previous
		// reply's index.
		viewHolder.postsPaiseIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Taps on an already praised reply do nothing, so a reply can be praised at most
				// once from this list.
				if (!isSelected.get(mClassPostsReply.get(location)
						.getReply_id())) {

					mAnimation = AnimationUtils.loadAnimation(mContext,
							R.anim.paise_anim1);

					finalViewHolder.postsPaiseIv.startAnimation(mAnimation);
					// The local update and the request wait until the first animation ends; the
					// second animation then plays on the same icon.
					mAnimation
							.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation arg0) {
								}

								@Override
								public void onAnimationRepeat(Animation arg0) {

								}

								@Override
								public void onAnimationEnd(Animation arg0) {

									mAnimation = AnimationUtils.loadAnimation(
											mContext, R.anim.paise_anim2);
									finalViewHolder.postsPaiseIv
											.startAnimation(mAnimation);

									// Worked example: a reply with 4 praises shows 5 and the model
									// is set to 5, so later rebinds keep 5.
									int paiseNum = mClassPostsReply.get(
											location).getPraise_total();
									finalViewHolder.postsPaiseNum
											.setText((paiseNum + 1) + "");
									mClassPostsReply.get(location)
											.setPraise_total(paiseNum + 1);

									finalViewHolder.postsPaiseIv
											.setImageResource(R.drawable.praise_btn_selected);
									isSelected.put(mClassPostsReply.get(
											location).getReply_id(), true);

									// Setting is_praise on the model matters because the next
									// getGroupView rebuilds isSelected from it; without this the
									// icon would revert on scroll.
									mClassPostsReply.get(location)
											.setIs_praise(1);
									// Posts object_type "2" and the reply id as object_id, with
									// the session id as the Cookie header.
									RequestParams params = new RequestParams();
									params.addBodyParameter("object_type", "2");
									params.addBodyParameter(
											"object_id",
											String.valueOf(mClassPostsReply
													.get(location)
													.getReply_id()));
									params.setHeader("Cookie",
											myApplication.getSessionId());
									mCustomHttpUtils
											.send(HttpRequest.HttpMethod.POST,
													PRAISE, params,
													new CommentPraise());

								}
							});

				}

			}
		});

		return convertView;
	}

	/**
	 * @category 二级列表
	 * @return View
	 */

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Same holder pattern as the group rows, caching only the text and divider views.
		ChildViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ChildViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_class_posts_reply_child, null);
			viewHolder.commentContent = (TextView) convertView
					.findViewById(R.id.class_posts_reply_commenter_content);
			viewHolder.divider = convertView
					.findViewById(R.id.class_posts_reply_comment_divider);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}

		// Level-2 comments read "name: content". Any other level reads "name 回复 parent: content".
		// Names use one color and the text another, e.g. a reply from A to B with text "ok" shows
		// "A回复B: ok".
		if (mClassPostsReply.get(groupPosition).getComment()
				.get(childPosition).getReply_level() == 2) {
			viewHolder.commentContent
					.setText(Html
							.fromHtml("<font color='#1abc9c'>"
									+ mClassPostsReply.get(groupPosition)
											.getComment().get(childPosition)
											.getUser_name()
									+ ": "
									+ "</font>"
									+ "<font color='#333333'>"
									+ mClassPostsReply.get(groupPosition)
											.getComment().get(childPosition)
											.getContent() + "</font>"));
		} else {
			viewHolder.commentContent
					.setText(Html
							.fromHtml("<font color='#1abc9c'>"
									+ mClassPostsReply.get(groupPosition)
											.getComment().get(childPosition)
											.getUser_name()
									+ "</font>"
									+ "<font color='#333333'>"
									+ "回复"
									+ "</font>"
									+ "<font color='#1abc9c'>"
									+ mClassPostsReply.get(groupPosition)
											.getComment().get(childPosition)
											.getParent_true_name() + ": "
									+ "</font>"
									+ "</font>"
									+ "<font color='#333333'>"
									+ mClassPostsReply.get(groupPosition)
											.getComment().get(childPosition)
											.getContent() + "</font>"));
		}
		// Only the last comment of a reply shows the divider, and in the final reply it is
		// INVISIBLE, keeping its space without drawing. Example with 3 replies: the last comment
		// of reply 0 or 1 shows it, and that of reply 2 hides it.
		if (childPosition == getChildrenCount(groupPosition) - 1) {
			if (groupPosition == getGroupCount() - 1) {
				viewHolder.divider.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.divider.setVisibility(View.VISIBLE);
			}
		} else {
			viewHolder.divider.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Caches the group row's subviews so getGroupView skips findViewById on recycled rows.
	 */
	class ViewHolder {
		private ImageView postsReplierImage;
		private TextView postsReplierName;
		private TextView postsReplyContent;
		private TextView postsReplyTime;
		private TextView postsPaiseNum;
		private View divider;
		private ImageView postsPaiseIv;
	}

	class ChildViewHolder {
		private TextView commentContent;
		private View divider;
	}

	/**
	 * Every hook is empty, so the server's answer is ignored and a failed request leaves the local
	 * praise and count in place.
	 */
	private class CommentPraise extends RequestCallBackBase {
		// 请求开始
		@Override
		public void onStart() {

		}

		// 下载中
		@Override
		public void onLoading(long total, long current, boolean isUploading) {

		}

		// 请求成功
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {

		}

		// 请求失败
		@Override
		public void onFailure(HttpException exception, String msg) {

		}
	}
}
