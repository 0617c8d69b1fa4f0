/*
 * Binds an expandable list in which each group is a course comment and each child is one of that
 * comment's replies. Every row shares one popup, edit box and send button, which the constructor
 * receives. Tapping a row's reply button opens that popup and points the send button at the tapped
 * comment. A successful send puts a local copy of the reply at the head of that comment's reply
 * list. Tapping praise plays two animations, raises the count and sets the praised state in both
 * the model and isSelected, then posts the praise to the server.
 */
package com.evvemex.zh365.adapter;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ExcellentCourseCommentInfo;
import com.evvemex.zh365.domain.ExcellentCourseCommentReply;
import com.evvemex.zh365.domain.UserInfo;
import com.evvemex.zh365.helper.ImageLoaderProperty;
import com.evvemex.zh365.http.CustomHttpUtils;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.listener.AnimateFirstDisplayListener;
import com.evvemex.zh365.utils.TimeUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams")
public class ExcellentCourseCommentAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<ExcellentCourseCommentInfo> mExcellentCourseCommentInfo;
	/**
	 * Sends both the reply request and the praise request; each request uses the session id as its
	 * Cookie header.
	 */
	public CustomHttpUtils mCustomHttpUtils;
	/**
	 * Shared by every group row: each reply button shows this same popup and rebinds the same send
	 * button, so only one reply can be in progress at a time.
	 */
	private PopupWindow mPopupWindow;
	private InputMethodManager imm;
	private EditText commentEdit;
	private RelativeLayout mLayout;
	private TextView commentSentBtn;
	private UserInfo userInfo;
	private int courseId;
	/**
	 * A reply button sets this to 2, and the send listener posts only while it equals 2; nothing
	 * else in this adapter changes it.
	 */
	public int commentType;
	/**
	 * Holds the text of the latest send. CourseCommentReply keeps a copy of the value it
	 * holds when the request is sent.
	 */
	private String content;
	/**
	 * Keyed by group position. getGroupView overwrites each entry from the model's is_high_praise
	 * on every bind, so the model decides the state and this map mirrors it for the click
	 * handlers.
	 */
	public HashMap<Integer, Boolean> isSelected;
	private Animation mAnimation;
	private MyApplication myApplication;
	private static final String COMMENT_ADD="https://api.course-portal.example/api/comment_add.php";
	private static final String COMMENT_PRAISE="https://api.course-portal.example/api/praise.php";

	public ExcellentCourseCommentAdapter(Context context,
			List<ExcellentCourseCommentInfo> courseCommentInfo,
			CustomHttpUtils customHttpUtils, PopupWindow popupWindow,
			InputMethodManager imm, EditText commentEdit,RelativeLayout layout,TextView commentSentBtn,UserInfo userInfo,int courseId2) {
		mContext = context;
		mExcellentCourseCommentInfo = courseCommentInfo;
		mCustomHttpUtils = customHttpUtils;
		mPopupWindow = popupWindow;
		this.imm = imm;
		this.commentEdit = commentEdit;
		this.mLayout = layout;
		this.commentSentBtn=commentSentBtn;
		this.userInfo=userInfo;
		this.courseId=courseId2;
		// The cast requires the application class to be MyApplication; the session id used as the
		// request cookie comes from here.
		this.myApplication = (MyApplication) mContext.getApplicationContext();
		isSelected = new HashMap<>();
		for (int i = 0; i < courseCommentInfo.size(); i++) {
			isSelected.put(i, false);
		}
	}

	@Override
	public int getGroupCount() {
		return mExcellentCourseCommentInfo.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each comment's reply list must be non-null, since the list view calls this for every
		// group.
		return mExcellentCourseCommentInfo.get(groupPosition).getReply_list()
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mExcellentCourseCommentInfo.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mExcellentCourseCommentInfo.get(groupPosition).getReply_list()
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final int location = groupPosition;
		final ViewHolder holder;
		// Recycled views keep their ViewHolder in the tag, so the findViewById lookups happen only
		// when a row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_excellent_course_comment_group, null);
			holder.commenterName = (TextView) convertView
					.findViewById(R.id.excellent_course_commenter_name);
			holder.commentContent = (TextView) convertView
					.findViewById(R.id.excellent_course_comment_content);
			holder.commentReplyBtn = (ImageButton) convertView
					.findViewById(R.id.excellent_course_comment_reply_btn);
			holder.commenterImage = (ImageView) convertView
					.findViewById(R.id.excellent_course_commenter_image);
			holder.commentTime = (TextView)convertView
					.findViewById(R.id.excellent_course_comment_time);
			holder.commentPaise = (ImageView)convertView
					.findViewById(R.id.excellent_course_comment_praise_iv);
			holder.commentPaiseNum = (TextView)convertView
					.findViewById(R.id.excellent_course_comment_praise_num);
			holder.divider=convertView
					.findViewById(R.id.excellent_course_comment_divider);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExcellentCourseCommentInfo excellentCourseCommentInfo = mExcellentCourseCommentInfo
				.get(groupPosition);
		holder.commenterName.setText(excellentCourseCommentInfo.getUser_name());
		holder.commentTime.setText(excellentCourseCommentInfo.getComment_addtime());
		holder.commentContent.setText(excellentCourseCommentInfo
				.getComment_content());
		String imagePath=excellentCourseCommentInfo.getUser_img();
		ImageLoader.getInstance().displayImage(imagePath,
				holder.commenterImage, ImageLoaderProperty.setUserImageProperty(),
				new AnimateFirstDisplayListener());
		// The group's own divider shows only when it has no replies; otherwise the last reply row
		// draws the divider.
		if(getChildrenCount(groupPosition)==0){
			holder.divider.setVisibility(View.VISIBLE);
		}else{
			holder.divider.setVisibility(View.GONE);
		}
		
		// Only an is_high_praise of 1 counts as praised. Because every bind resets the state from
		// the model, the praise handler must also update the model, or a rebind would undo the
		// praise.
		int isPraise=excellentCourseCommentInfo.getIs_high_praise();
		holder.commentPaiseNum.setText((excellentCourseCommentInfo.getHigh_praise())+"");
		if(isPraise==1){
			isSelected.put(groupPosition, true);
		}else{
			isSelected.put(groupPosition, false);
		}
		if (isSelected.get(groupPosition)) {
			holder.commentPaise.setImageResource(R.drawable.praise_btn_selected);
		} else {
			holder.commentPaise.setImageResource(R.drawable.praise_btn_normal);
		}
		holder.commentReplyBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				commentType=2;
				// Replaces the imm given to the constructor; CourseCommentReply.onStart later uses
				// this same field to hide the keyboard.
				imm = (InputMethodManager) mContext
						.getSystemService(Service.INPUT_METHOD_SERVICE);
				imm.showSoftInput(commentEdit,
						InputMethodManager.SHOW_FORCED);
				mPopupWindow.showAtLocation(mLayout, Gravity.BOTTOM, 0, 0);
				commentEdit.requestFocus();
				// Each tap installs a new listener, so the most recently tapped comment receives
				// the reply: tapping reply on group 3 and then group 5 posts with group 5's
				// comment id.
				commentSentBtn.setOnClickListener(new SentCommentOnClickListener(location,mExcellentCourseCommentInfo.get(location)
						.getComment_id()));
			}
		});
		holder.commentPaise.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// a comment can only be praised once
				if(isSelected.get(location)){
					return;
				}
				// Only the first animation starts here; the count, the model and the request all
				// change in onAnimationEnd, so they wait for that animation to finish.
				mAnimation = AnimationUtils.loadAnimation(mContext,
						R.anim.paise_anim1);
				holder.commentPaise.startAnimation(mAnimation);
				mAnimation.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {

					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						mAnimation = AnimationUtils.loadAnimation(mContext,
								R.anim.paise_anim2);
						holder.commentPaise.startAnimation(mAnimation);
						// The count is read from the model rather than from the text view; a count
						// of 4 becomes 5 in both the view and the model.
						int paiseNum=mExcellentCourseCommentInfo.get(location)
								.getHigh_praise();
						holder.commentPaiseNum.setText((paiseNum+1)+"");
						mExcellentCourseCommentInfo.get(location)
						.setHigh_praise(paiseNum+1);
						holder.commentPaise
						.setImageResource(R.drawable.praise_btn_selected);
						isSelected.put(location,
								true);
						mExcellentCourseCommentInfo.get(location).setIs_high_praise(1);
						// The object_type value and the comment id are posted as given; the
						// response goes to CourseCommentPraise.
						RequestParams params = new RequestParams();
						params.addBodyParameter("object_type", "6");
						params.addBodyParameter("object_id", mExcellentCourseCommentInfo.get(location)
								.getComment_id()+"");
						params.setHeader("Cookie", myApplication.getSessionId());
						mCustomHttpUtils.send(HttpMethod.POST, 
								COMMENT_PRAISE, params,new CourseCommentPraise());
					}
				});
				
				
			}
		});

		return convertView;
	}

	private void RequestPraise(int courseId, int currentPage, int perSize) {
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_excellent_course_comment_child, null);
			holder.commentReplierName = (TextView) convertView
					.findViewById(R.id.excellent_course_comment_replier_name);
			holder.commentReplyContent = (TextView) convertView
					.findViewById(R.id.excellent_course_comment_reply_content);
			holder.commenterImage = (ImageView) convertView
					.findViewById(R.id.excellent_course_comment_replier_image);
			holder.divider=convertView
					.findViewById(R.id.excellent_course_comment_replier_divider);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		ExcellentCourseCommentReply excellentCourseCommentReply = mExcellentCourseCommentInfo
				.get(groupPosition).getReply_list().get(childPosition);
		holder.commentReplierName.setText(excellentCourseCommentReply
				.getUser_name());
		holder.commentReplyContent.setText(excellentCourseCommentReply
				.getReplay_content());
		ImageLoader.getInstance().displayImage(excellentCourseCommentReply.getUser_img(),
				holder.commenterImage, ImageLoaderProperty.setUserImageProperty(),
				new AnimateFirstDisplayListener());
		// Only the last reply shows its divider; with 3 replies, child 2 shows it. INVISIBLE,
		// unlike GONE, keeps the divider's space on the other rows.
		if(childPosition==getChildrenCount(groupPosition)-1){
			holder.divider.setVisibility(View.VISIBLE);
		}else{
			holder.divider.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		private TextView commenterName;
		private ImageView commenterImage;
		private TextView commentContent;
		private ImageButton commentReplyBtn;
		private TextView commentTime;
		private ImageView commentPaise;
		private TextView commentPaiseNum;
		private View divider;
	}

	class ChildViewHolder {
		private TextView commentReplierName;
		private TextView commentReplyContent;
		private ImageView commenterImage;
		private View divider;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Fixes the group position and comment id when a reply button is tapped, so a later send goes
	 * to that comment.
	 */
	class SentCommentOnClickListener implements OnClickListener{
		private int position;
		private int commentId;
		
		public SentCommentOnClickListener(int position,int commentId) {
			this.position=position;
			this.commentId=commentId;
		}
		
		@Override
		public void onClick(View arg0) {
			// An empty box sends nothing, but whitespace-only text is not equal to "" and is sent.
			if(commentType==2 && !commentEdit.getText().toString().equals("")){
				// Stored in the outer field before the callback is created below, because the
				// CourseCommentReply constructor copies it from there.
				content=commentEdit.getText().toString();
				
				RequestParams params=new RequestParams();
				// object_id and video_id both carry the course id; parent_id ties the new reply to
				// the chosen comment.
				params.addBodyParameter("object_type", "0");
				params.addBodyParameter("object_id", courseId+"");
				params.addBodyParameter("parent_id", commentId+"");
				params.addBodyParameter("video_id", courseId+"");
				params.addBodyParameter("content", content);
				params.setHeader("Cookie", myApplication.getSessionId());
				mCustomHttpUtils.send(HttpMethod.POST, COMMENT_ADD,
						params,new CourseCommentReply(position));
			}
		}
		
	}
	
	/**
	 * Takes the group position and the text at creation, so it still adds the right reply if the
	 * box or the shared content field changes before the response comes back.
	 */
	private class CourseCommentReply extends RequestCallBackBase{
		private int position;
		private String content;
		
		CourseCommentReply(int position) {
			super();
			this.position=position;
			this.content=ExcellentCourseCommentAdapter.this.content;
		}
		
		@Override
		public void onStart() {
			// Called as the request starts. imm is set by then, because commentType only becomes 2
			// inside the reply click handler that also assigns imm.
			imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
			mPopupWindow.dismiss();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result=responseInfo.result;
			// Any response body that contains "error" counts as a failure and shows a toast asking
			// the user to log in and retry; the list is left unchanged.
			if(result.contains("error")){
				Toast.makeText(mContext, "请登录后重试~", Toast.LENGTH_SHORT).show();
			}else{
				int commentId=0;
				// A body that neither contains "error" nor parses as an integer leaves commentId
				// at 0.
				try{
					if(Integer.parseInt(result)>0){
						commentId=Integer.parseInt(result);
					}
				}catch(NumberFormatException e){
				}
				// put the new reply in front of the existing ones
				List<ExcellentCourseCommentReply> commentReply=mExcellentCourseCommentInfo.get(position).getReply_list();
				List<ExcellentCourseCommentReply> temp=new ArrayList<>();
				// Builds the reply from the text sent, the current time and the logged-in user's
				// logo and name, so userInfo must be non-null here.
				ExcellentCourseCommentReply excellentCourseCommentReply=new ExcellentCourseCommentReply(
						content, TimeUtil.getTime(System.currentTimeMillis()), userInfo.getUserLogo(),
						userInfo.getUserTrueName());
				// Rebuilds the same list object in place, so the model's own list changes: [a, b]
				// is copied to temp, cleared, given the new reply n, then refilled to [n, a, b].
				temp.addAll(commentReply);
				commentReply.removeAll(commentReply);
				commentReply.add(excellentCourseCommentReply);
				commentReply.addAll(temp);
				notifyDataSetChanged();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// A network failure only shows a toast; the popup was already dismissed in onStart.
			Toast.makeText(mContext, "回复失败，请重试~", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	private class CourseCommentPraise extends RequestCallBackBase{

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
