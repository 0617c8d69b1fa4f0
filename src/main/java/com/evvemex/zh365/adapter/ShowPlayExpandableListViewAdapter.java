/*
 * Drives an ExpandableListView of course comments: each group is a ShowCourseCommentInfo with
 * name, time, text, avatar and praise count, and its children are that comment's replies. Tapping
 * reply opens a caller-supplied PopupWindow with the keyboard and rebinds the shared send button
 * to a SentCommentOnClickListener for that group, which posts the typed text. On success,
 * CourseCommentReply puts the new reply first in that comment's list. Tapping praise plays two
 * animations, raises the count locally and posts the praise; CourseCommentPraise rolls the count
 * back if the request fails.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
import com.evvemex.zh365.domain.ShowCourseCommentInfo;
import com.evvemex.zh365.domain.ShowCourseCommentReply;
import com.evvemex.zh365.helper.ImageLoaderProperty;
import com.evvemex.zh365.http.CustomHttpUtils;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.listener.AnimateFirstDisplayListener;
import com.evvemex.zh365.utils.TimeUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public	class ShowPlayExpandableListViewAdapter extends BaseExpandableListAdapter {
		private Context mContext;
		/**
		 * Holds the text last read from the edit box when a reply is sent. CourseCommentReply
		 * copies it in its constructor, so the reply it shows is the text that was posted.
		 */
		private String content;
		private List<ShowCourseCommentInfo> mShowCourseCommentInfo;
		private Animation mAnimation;
		/**
		 * The popup, keyboard manager, edit box, anchor layout and send button belong to the
		 * caller's screen; this adapter only shows, focuses, hides and rewires them.
		 */
		private PopupWindow mPopupWindow;
		private InputMethodManager imm;
		private EditText commentEdit;
		private RelativeLayout mLayout;
		
		private TextView commentSentBtn;
		
		private MyApplication myApplication;
		public CustomHttpUtils mCustomHttpUtils;
		
		private static final String COMMENT_ADD = "https://www.service.example/api/comment_add.php";
		private static final String COMMENT_PRAISE = "https://www.service.example/api/praise.php";
		
		/**
		 * Praise state keyed by group index. It is seeded false for every comment, then
		 * overwritten from the comment's is_high_praise flag each time its group row is bound; the
		 * praise click reads it to ignore comments already praised.
		 */
		public HashMap<Integer,Boolean> isSelected;
		
		/**
		 * A group's reply button sets this to 2, and SentCommentOnClickListener posts only while
		 * it equals 2.
		 */
		public int commentType;
		
		private String userTrueName;
		private String userLogo;
		/**
		 * This one id is sent as both object_id and video_id of each reply.
		 */
		private int videoId;
		
		public ShowPlayExpandableListViewAdapter(Context mContext,
				List<ShowCourseCommentInfo> mShowCourseCommentInfo,CustomHttpUtils mCustomHttpUtils,
				PopupWindow mPopupWindow,InputMethodManager imm, EditText commentEdit,RelativeLayout mLayout,TextView commentSentBtn,
				String userTrueName,String userLogo,int vidoeId) {
			super();
			this.mContext = mContext;
			this.mShowCourseCommentInfo = mShowCourseCommentInfo;
			this.mCustomHttpUtils=mCustomHttpUtils;
			this.mPopupWindow=mPopupWindow;
			this.imm=imm;
			this.commentEdit=commentEdit;
			this.mLayout=mLayout;
			this.commentSentBtn=commentSentBtn;
			this.userTrueName=userTrueName;
			this.userLogo=userLogo;
			this.videoId=vidoeId;
			// The application object must be MyApplication or this cast throws ClassCastException;
			// it supplies the session id sent as the Cookie header.
			myApplication=(MyApplication) mContext.getApplicationContext();
			isSelected = new HashMap<Integer, Boolean>();
			// Only indexes present at construction are seeded, but getGroupView puts an entry
			// before it reads one, so groups added later still work.
			for(int i=0;i<mShowCourseCommentInfo.size();i++){
				isSelected.put(i, false);
			}
		}

		@Override
		public int getGroupCount() {
			return mShowCourseCommentInfo.size();
		}
	
		@Override
		public int getChildrenCount(int groupPosition) {
			// Each comment's reply list must be non-null, since its size is read directly.
			return mShowCourseCommentInfo.get(groupPosition).getReply().size();
		}
		
		@Override
		public Object getGroup(int groupPosition) {
			return mShowCourseCommentInfo.get(groupPosition);
		}
	
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mShowCourseCommentInfo.get(groupPosition).getReply().get(childPosition);
		}
	
		@Override
		public long getGroupId(int groupPosition) {
			// Ids are just positions; hasStableIds returning false tells the list not to rely on
			// them across data changes.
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
			// Both click listeners use this copy. They are set again on every bind, so a recycled
			// row always acts on the group it currently shows.
			final int location=groupPosition;
			final ViewHolder viewHolder;
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=View.inflate(mContext, R.layout.item_excellent_course_comment_group, null);
				viewHolder.commenterName=(TextView) convertView.findViewById(R.id.excellent_course_commenter_name);
				viewHolder.commentContent=(TextView) convertView.findViewById(R.id.excellent_course_comment_content);
				viewHolder.commentReplyBtn=(ImageButton) convertView.findViewById(R.id.excellent_course_comment_reply_btn);
				viewHolder.commenterImage=(ImageView) convertView.findViewById(R.id.excellent_course_commenter_image);
				viewHolder.commentTime=(TextView) convertView.findViewById(R.id.excellent_course_comment_time);
				viewHolder.divider=convertView.findViewById(R.id.excellent_course_comment_divider);
				viewHolder.commentPaiseNum=(TextView) convertView.findViewById(R.id.excellent_course_comment_praise_num);
				viewHolder.commentPraise=(ImageView) convertView.findViewById(R.id.excellent_course_comment_praise_iv);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			ShowCourseCommentInfo info = mShowCourseCommentInfo.get(groupPosition);
			viewHolder.commenterName.setText(info.getUser_name());
			viewHolder.commentTime.setText(info.getTime());
			viewHolder.commentContent.setText(info.getContent());
			
			String imagePath = info.getUser_img();
			ImageLoader.getInstance().displayImage(imagePath, viewHolder.commenterImage, ImageLoaderProperty.setUserImageProperty(),new AnimateFirstDisplayListener());
			
			// A comment with no replies shows its own divider; otherwise the divider of its last
			// reply closes the block.
			if(getChildrenCount(groupPosition)==0){
				viewHolder.divider.setVisibility(View.VISIBLE);
			}else{
				viewHolder.divider.setVisibility(View.GONE);
			}
			
			/**高赞点赞**/
			int isPraise = info.getIs_high_praise();
			// Concatenating with an empty string turns the count into text; passing an int to
			// setText would be taken as a string resource id.
			viewHolder.commentPaiseNum.setText(info.getHigh_praise()+"");
			// The model flag decides the icon on every bind, so once a failed praise resets the
			// flag to 0 and the data is refreshed, the icon returns to normal.
			if(isPraise==1){
				isSelected.put(groupPosition, true);
			}else{
				isSelected.put(groupPosition, false);
			}
			if(isSelected.get(groupPosition)){
				viewHolder.commentPraise.setImageResource(R.drawable.praise_btn_selected);
			}else{
				viewHolder.commentPraise.setImageResource(R.drawable.praise_btn_normal);
			}
			
			viewHolder.commentReplyBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShowPlayExpandableListViewAdapter.this.commentType=2;
						// This overwrites the imm passed to the constructor;
						// CourseCommentReply.onStart later uses it to hide the keyboard.
						imm=(InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(commentEdit, InputMethodManager.SHOW_FORCED);
						mPopupWindow.showAtLocation(mLayout,Gravity.BOTTOM, 0, 0);
						commentEdit.requestFocus();
						
						// The one shared send button is rebound on each reply tap, so pressing it
						// replies to the comment tapped last; the comment id is read at tap time.
						commentSentBtn.setOnClickListener(new SentCommentOnClickListener(location, mShowCourseCommentInfo.get(location).getComment_id()));
					}
			});
			
			viewHolder.commentPraise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps on a comment already marked as praised do nothing.
					if(!isSelected.get(location)){
						mAnimation=AnimationUtils.loadAnimation(mContext, R.anim.paise_anim1);
						viewHolder.commentPraise.startAnimation(mAnimation);
						mAnimation.setAnimationListener(new Animation.AnimationListener(){

							@Override
							public void onAnimationStart(Animation animation) {
								
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								// On the first animation's end, the count is raised before the
								// request is sent: a count of 7 shows 8, and the model stores 8
								// with its flag set to 1.
								mAnimation=AnimationUtils.loadAnimation(mContext, R.anim.paise_anim2);
								viewHolder.commentPraise.startAnimation(mAnimation);
							
								int paiseNum = mShowCourseCommentInfo.get(location).getHigh_praise();
								viewHolder.commentPaiseNum.setText(paiseNum+1+"");
								mShowCourseCommentInfo.get(location).setHigh_praise(paiseNum+1);
								viewHolder.commentPraise.setImageResource(R.drawable.praise_btn_selected);
								isSelected.put(location, true);
								mShowCourseCommentInfo.get(location).setIs_high_praise(1);
								
								// The body holds object_type "5" and the comment id as object_id,
								// with the session id as the Cookie header.
								RequestParams params = new RequestParams();
								params.addBodyParameter("object_type","5");
								params.addBodyParameter("object_id",String.valueOf(mShowCourseCommentInfo.get(location).getComment_id()));
								params.setHeader("Cookie", myApplication.getSessionId());
								// The callback keeps the comment object rather than its index, so
								// a rollback changes the comment that was praised.
								mCustomHttpUtils.send(HttpRequest.HttpMethod.POST, COMMENT_PRAISE, params, new CourseCommentPraise(mShowCourseCommentInfo.get(location)));
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}
						});

					}
				}
			});
			
			return convertView;
		}
	
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			ChildViewHolder childViewHolder;
			if(convertView==null){
				childViewHolder=new ChildViewHolder();
				convertView=View.inflate(mContext, R.layout.item_excellent_course_comment_child, null);
				childViewHolder.commentReplierName=(TextView) convertView.findViewById(R.id.excellent_course_comment_replier_name);
				childViewHolder.commentReplyContent=(TextView) convertView.findViewById(R.id.excellent_course_comment_reply_content);
				childViewHolder.commentReplyImage=(ImageView) convertView.findViewById(R.id.excellent_course_comment_replier_image);
				childViewHolder.divider=convertView.findViewById(R.id.excellent_course_comment_replier_divider);
				convertView.setTag(childViewHolder);
			}else{
				childViewHolder=(ChildViewHolder) convertView.getTag();
			}
			// The reply list's entries are cast to ShowCourseCommentReply, so the list must hold
			// only that type.
			ShowCourseCommentReply reply = (ShowCourseCommentReply) mShowCourseCommentInfo.get(groupPosition).getReply().get(childPosition);
			childViewHolder.commentReplierName.setText(reply.getUser_name());
			childViewHolder.commentReplyContent.setText(reply.getContent());
			String imagePath = reply.getUser_img();
			ImageLoader.getInstance().displayImage(imagePath, childViewHolder.commentReplyImage, ImageLoaderProperty.setUserImageProperty(),new AnimateFirstDisplayListener());
			
			// Only the last reply shows its divider. The others are INVISIBLE rather than GONE,
			// which keeps their space so reply rows stay the same height.
			if(childPosition==getChildrenCount(groupPosition)-1){
				childViewHolder.divider.setVisibility(View.VISIBLE);
			}else{
				childViewHolder.divider.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Returning true lets reply rows receive selection and click events.
			return true;
		}
	
		class ViewHolder{
			private TextView commenterName;
			private TextView commentContent;
			private ImageButton commentReplyBtn;
			private ImageView commenterImage;
			private TextView commentTime;
			private TextView commentPaiseNum;
			private ImageView commentPraise;
			private View divider;
		}
		
		class ChildViewHolder{
			private TextView commentReplierName;
			private TextView commentReplyContent;
			private ImageView commentReplyImage;
			private View divider;
		}
		
	   //评论点赞异步加载数据  
		private class CourseCommentPraise extends RequestCallBackBase {
			private ShowCourseCommentInfo info;
			
			CourseCommentPraise(ShowCourseCommentInfo info){
				this.info=info;
			}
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
				// Undoes the optimistic step: a count raised from 7 to 8 goes back to 7 with its
				// flag at 0. notifyDataSetChanged then rebinds the row, which resets isSelected
				// and the icon.
				info.setHigh_praise(info.getHigh_praise()-1);
				info.setIs_high_praise(0);
				notifyDataSetChanged();
				Toast.makeText(mContext, "点赞失败，请重试~", Toast.LENGTH_SHORT).show();
			}
		}
		
		 //评论加载异步加载数据  
		private class CourseCommentReply extends RequestCallBackBase {
			private int position;
			private String content;
			
			CourseCommentReply(int position){
				this.position=position;
				// The text is captured when the request is built, so a later edit or send cannot
				// change the reply shown for this one.
				this.content=ShowPlayExpandableListViewAdapter.this.content;
			}
			@Override
			public void onStart() {
				// The keyboard and popup are closed as soon as the request starts, before any
				// result arrives.
				imm.hideSoftInputFromWindow(commentEdit.getWindowToken(),0);//隐藏键盘  
				mPopupWindow.dismiss();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				// The server answers in plain text. Any body containing one of these markers is
				// treated as a login problem, and no reply is added.
				if(result.contains("error") || result.contains("multi") || result.contains("nologin")){
					Toast.makeText(mContext, "请登录后重试~", Toast.LENGTH_SHORT).show();
				}else{
					// Any other body must parse as an integer, otherwise Integer.parseInt throws
					// NumberFormatException here.
					if(Integer.parseInt(result)>0){
						Integer.parseInt(result);
					}
					// The list is rebuilt in place, so the comment keeps the same list object:
					// copy to temp, clear, add the new reply, then add the copy back. For example,
					// [A, B] becomes [new, A, B].
					List<ShowCourseCommentReply> commentReply = mShowCourseCommentInfo.get(position).getReply();
					List<ShowCourseCommentReply> temp=new ArrayList<ShowCourseCommentReply>();
					// The new reply takes the current time from TimeUtil and the user name and
					// logo given to the constructor, not data from the server.
					ShowCourseCommentReply showCourseCommentReply = new ShowCourseCommentReply(content,TimeUtil.getTime(System.currentTimeMillis()), userLogo,userTrueName);
					temp.addAll(commentReply);
					commentReply.removeAll(commentReply);
					commentReply.add(showCourseCommentReply);
					commentReply.addAll(temp);
					notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(mContext, "回复失败，请重试~", Toast.LENGTH_SHORT).show();
			}
		}

		
		  class SentCommentOnClickListener implements View.OnClickListener{
			
			private int position;//被回复者的位置
			private int commentId;//被回复者的ID
			
			public SentCommentOnClickListener(int position,int commentId){
				this.position=position;
				this.commentId=commentId;
			}
			
			@Override
			public void onClick(View v) {
				if(commentType==2){
					// An empty edit box is still sent, as empty content.
					content = commentEdit.getText().toString();
					RequestParams params = new RequestParams();
					params.addBodyParameter("object_type","2");
					// object_id and video_id both carry the video id, and parent_id carries the
					// comment being replied to.
					params.addBodyParameter("object_id", String.valueOf(videoId));
					params.addBodyParameter("parent_id", String.valueOf(commentId));
					params.addBodyParameter("video_id", String.valueOf(videoId));
					params.addBodyParameter("content", content);
					params.setHeader("Cookie", myApplication.getSessionId());
					mCustomHttpUtils.send(HttpRequest.HttpMethod.POST, COMMENT_ADD, params, new CourseCommentReply(position));
				}
			}
		}
		
	}
