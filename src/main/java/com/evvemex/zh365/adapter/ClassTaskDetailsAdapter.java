/*
 * Supplies a flat list of answers in a course task discussion, one row per answer. getView binds
 * the author, avatar, score, time, text and an optional document link. It copies each answer's
 * praise and favorite flags into position-keyed maps, then wires four tap targets. Praise and
 * favorite update the model and icons at once, then POST with the session cookie and undo the
 * model change on failure. The comment button opens ClassTasksCommentActivity with the answer's
 * details, and the document link opens ClassTasksDocActivity with its page list. The courseId and
 * userType passed to the constructor are forwarded through these requests and intents.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvemex.zh365.activity.ClassTasksCommentActivity;
import com.evvemex.zh365.activity.ClassTasksDocActivity;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassTaskDetailsListInfo;
import com.evvemex.zh365.helper.ImageLoaderProperty;
import com.evvemex.zh365.http.CustomHttpUtils;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.listener.AnimateFirstDisplayListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 作业讨论界面内容Adapter
 * 
 */
public class ClassTaskDetailsAdapter extends BaseAdapter {
	private Context mContext;
	private List<ClassTaskDetailsListInfo> mClassTaskDetailsListInfo;
	public CustomHttpUtils mCustomHttpUtils;
	// 收藏
	private static final String COLLECT = "https://www.campus.example/api/class_discuss_favorite.php?course_id=%s";
	// 讨论点赞
	private static final String PRAISE = "https://www.campus.example/api/praise.php";
	private MyApplication myApplication;
	/**
	 * Praise state keyed by list position, not discuss id; rebuilt from the model's
	 * discuss_is_praise on every bind.
	 */
	public HashMap<Integer, Boolean> isSelected;
	private Animation mAnimation;
	/**
	 * Favorite state keyed by position; rebuilt from discuss_is_favorite on every bind and checked
	 * first by the favorite handler.
	 */
	public HashMap<Integer, Boolean> isCollected;
	private int courseId;
	private int userType;

	public ClassTaskDetailsAdapter(Context context, int courseId,
			List<ClassTaskDetailsListInfo> classTaskDetailsListInfo,
			CustomHttpUtils customHttpUtils, int userType) {
		mContext = context;
		this.courseId = courseId;
		mClassTaskDetailsListInfo = classTaskDetailsListInfo;
		mCustomHttpUtils = customHttpUtils;
		this.userType = userType;
		myApplication = (MyApplication) mContext.getApplicationContext();
		isSelected = new HashMap<Integer, Boolean>();
		isCollected = new HashMap<Integer, Boolean>();
		// Seeds positions 0 to size-1 with false. getView also writes each position before wiring
		// listeners, so the unboxing lookups in the handlers find a value.
		for (int i = 0; i < mClassTaskDetailsListInfo.size(); i++) {
			isSelected.put(i, false);
			isCollected.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return mClassTaskDetailsListInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mClassTaskDetailsListInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int location = position;
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_class_tasks_answer, null);
			viewHolder.ansererImage = (ImageView) convertView
					.findViewById(R.id.class_tasks_answerer_image);
			viewHolder.ansererName = (TextView) convertView
					.findViewById(R.id.class_tasks_answerer_name);
			viewHolder.anserScore = (TextView) convertView
					.findViewById(R.id.class_tasks_answer_score);
			viewHolder.anserTime = (TextView) convertView
					.findViewById(R.id.class_tasks_answer_time);
			viewHolder.answerContent = (TextView) convertView
					.findViewById(R.id.class_tasks_answer_content);
			viewHolder.answerDoc = (TextView) convertView
					.findViewById(R.id.class_tasks_answer_doc);
			viewHolder.praiseImage = (ImageView) convertView
					.findViewById(R.id.class_posts_praise_iv);
			viewHolder.praiseNum = (TextView) convertView
					.findViewById(R.id.class_posts_praise_num);
			viewHolder.collectImage = (ImageView) convertView
					.findViewById(R.id.class_posts_collect_iv);
			viewHolder.collectBtn = (LinearLayout) convertView
					.findViewById(R.id.class_posts_collect_btn);
			viewHolder.commentBtn = (LinearLayout) convertView
					.findViewById(R.id.class_posts_reply_btn);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Captured by every listener below, so taps change this model object, which later binds
		// read back.
		final ClassTaskDetailsListInfo classTaskDetailsListInfo = mClassTaskDetailsListInfo
				.get(position);
		viewHolder.ansererName.setText(classTaskDetailsListInfo.getUser_name());
		// The score gets the 分 suffix, e.g. 85 shows as "85分".
		viewHolder.anserScore.setText(classTaskDetailsListInfo.getScore()
				+ "分");
		viewHolder.anserTime.setText(classTaskDetailsListInfo
				.getDiscuss_add_time());
		viewHolder.answerContent.setText(classTaskDetailsListInfo
				.getDiscuss_content());
		ImageLoader.getInstance().displayImage(
				classTaskDetailsListInfo.getUser_photo(),
				viewHolder.ansererImage,
				ImageLoaderProperty.setUserImageProperty(),
				new AnimateFirstDisplayListener());
		int docPage = classTaskDetailsListInfo
				.getDiscuss_document_page_total();
		// A page total of 0 hides the document link; any other value shows the document name, and
		// tapping it opens the page viewer.
		if (docPage == 0) {
			viewHolder.answerDoc.setVisibility(View.GONE);
		} else {
			viewHolder.answerDoc.setVisibility(View.VISIBLE);
			viewHolder.answerDoc.setText(classTaskDetailsListInfo
					.getDiscuss_document_name());
		}
		int isPraise = classTaskDetailsListInfo.getDiscuss_is_praise();
		viewHolder.praiseNum.setText(classTaskDetailsListInfo
				.getDiscuss_praise_total()
				+ "");
		// Only the value 1 counts as praised; any other value shows the normal icon.
		if (isPraise == 1) {
			isSelected.put(position, true);
		} else {
			isSelected.put(position, false);
		}

		if (isSelected.get(position)) {
			viewHolder.praiseImage
					.setImageResource(R.drawable.praise_btn_selected);
		} else {
			viewHolder.praiseImage
					.setImageResource(R.drawable.praise_btn_normal);
		}

		int isCollect = classTaskDetailsListInfo.getDiscuss_is_favorite();
		if (isCollect == 1) {
			isCollected.put(position, true);
		} else {
			isCollected.put(position, false);
		}

		if (isCollected.get(position)) {
			viewHolder.collectImage
					.setImageResource(R.drawable.class_posts_collect_icon_selected);
		} else {
			viewHolder.collectImage
					.setImageResource(R.drawable.class_posts_collect_icon);
		}

		final ViewHolder finalViewHolder = viewHolder;
		viewHolder.praiseImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Taps on an already praised answer do nothing; the whole update waits until the
				// first animation ends.
				if (!isSelected.get(location)) {

					mAnimation = AnimationUtils.loadAnimation(mContext,
							R.anim.paise_anim1);

					finalViewHolder.praiseImage.startAnimation(mAnimation);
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
									finalViewHolder.praiseImage
											.startAnimation(mAnimation);

									// Worked example: 7 praises becomes 8 on screen and in the
									// model, and the flag becomes 1 before the request is sent.
									int paiseNum = classTaskDetailsListInfo
											.getDiscuss_praise_total();
									finalViewHolder.praiseNum
											.setText((paiseNum + 1) + "");
									classTaskDetailsListInfo
											.setDiscuss_praise_total(paiseNum + 1);

									finalViewHolder.praiseImage
											.setImageResource(R.drawable.praise_btn_selected);
									isSelected.put(location, true);
									classTaskDetailsListInfo
											.setDiscuss_is_praise(1);
									// 点赞提交
									RequestParams params = new RequestParams();
									// object_type "1" with the answer's discuss id as object_id,
									// and the session id sent as the Cookie header.
									params.addBodyParameter("object_type", "1");
									params.addBodyParameter(
											"object_id",
											String.valueOf(classTaskDetailsListInfo
													.getDiscuss_id()));
									params.setHeader("Cookie",
											myApplication.getSessionId());
									mCustomHttpUtils
											.send(HttpRequest.HttpMethod.POST,
													PRAISE, params,
													new TaskPraise() {
														// On failure the model count and flag are undone (8
														// back to 7, flag 0). The refresh rebinds the row,
														// and the bind re-derives isSelected and the icon
														// from the model.
														@Override
														public void onFailure(
																HttpException exception,
																String msg) {
															classTaskDetailsListInfo
																	.setDiscuss_praise_total(classTaskDetailsListInfo
																			.getDiscuss_praise_total() - 1);
															classTaskDetailsListInfo
																	.setDiscuss_is_praise(0);
															ClassTaskDetailsAdapter.this
																	.notifyDataSetChanged();
														}
													});
								}
							});

				}

			}
		});

		viewHolder.collectBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Already favorited answers return at once. The map is set before the request, so
				// a second tap while the request is in flight is also ignored.
				if (isCollected.get(location)) {
					return;
				}
				isCollected.put(location, true);
				classTaskDetailsListInfo.setDiscuss_is_favorite(1);
				finalViewHolder.collectImage
						.setImageResource(R.drawable.class_posts_collect_icon_selected);
				// The course id fills the %s in the favorite endpoint's query string.
				String url = String.format(COLLECT, courseId);
				RequestParams param = new RequestParams();
				// object_type "22" with the discuss id as object_id.
				param.addBodyParameter("object_type", "22");
				param.addBodyParameter("object_id",
						String.valueOf(classTaskDetailsListInfo.getDiscuss_id()));
				param.setHeader("Cookie", myApplication.getSessionId());
				mCustomHttpUtils.send(HttpRequest.HttpMethod.POST, url, param,
						new TaskCollect() {
							// Failure clears only the model flag and refreshes. The rebind then
							// rebuilds isCollected and the icon from the model, which re-enables
							// the button.
							@Override
							public void onFailure(HttpException exception,
									String msg) {
								classTaskDetailsListInfo
										.setDiscuss_is_favorite(0);
								ClassTaskDetailsAdapter.this
										.notifyDataSetChanged();
							}
						});
			}
		});
		viewHolder.commentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the answer's content, document name, score, time and discuss id, plus the
				// course id and user type, so the comment screen can show the answer without
				// loading it again.
				Intent intent = new Intent();
				intent.putExtra("course_id", courseId);
				intent.putExtra("answer_content",
						classTaskDetailsListInfo.getDiscuss_content());
				intent.putExtra("answer_doc",
						classTaskDetailsListInfo.getDiscuss_document_name());
				intent.putExtra("answer_score",
						classTaskDetailsListInfo.getScore());
				intent.putExtra("answer_time",
						classTaskDetailsListInfo.getDiscuss_add_time());
				intent.putExtra("discuss_id",
						classTaskDetailsListInfo.getDiscuss_id());
				intent.putExtra("user_type", userType);
				intent.setClass(mContext, ClassTasksCommentActivity.class);
				mContext.startActivity(intent);
			}
		});

		viewHolder.answerDoc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The page list goes in under "image_url". The cast requires the list returned by
				// the getter to implement Serializable.
				bundle.putSerializable("image_url",
						(Serializable) classTaskDetailsListInfo
								.getDiscuss_document_page());
				intent.putExtras(bundle);
				intent.setClass(mContext, ClassTasksDocActivity.class);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Base callback with empty hooks; getView uses a subclass that overrides only onFailure, so
	 * success and progress have no effect.
	 */
	private class TaskCollect extends RequestCallBackBase {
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

	/**
	 * Same empty callback shape as TaskCollect; the praise request overrides only onFailure, to
	 * undo the model change.
	 */
	private class TaskPraise extends RequestCallBackBase {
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

	/**
	 * Caches the answer row's subviews, including the two button layouts that get new listeners on
	 * each bind.
	 */
	class ViewHolder {

		private ImageView ansererImage;
		private TextView ansererName;
		private TextView anserScore;
		private TextView anserTime;
		private TextView answerContent;
		private TextView answerDoc;
		private ImageView praiseImage;
		private TextView praiseNum;
		private ImageView collectImage;
		private LinearLayout collectBtn;
		private LinearLayout commentBtn;
	}
}
