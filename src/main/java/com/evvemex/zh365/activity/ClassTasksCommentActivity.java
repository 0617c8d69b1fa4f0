/*
 * Shows one class-task answer with its threaded replies, and lets the user like it, bookmark it
 * and post replies at three nesting levels. onCreate checks the session, initPostsDetails reads
 * the intent extras and wires the views, initPopup builds the comment-entry popup, and
 * RequestClassPosts fetches the first page. The RequestClassPosts callback parses the JSON into
 * mClassPostsDetails, appends its replies to the shared mClassPostsReply list that the adapter
 * displays, fills the header and works out paging. Group and child taps record the reply target in
 * topId, parentId, parentUserId and replyLevel before the popup opens, so postCommentAdd sends the
 * comment against that target and its callback inserts it locally. Every request carries the
 * application session id as its Cookie header.
 */
package com.evvemex.zh365.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.adapter.ClassPostsReplyAdapter;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.dialog.CustomAlertDialogBase;
import com.evvemex.zh365.dialog.effects.Effectstype;
import com.evvemex.zh365.domain.ClassPostsDetails;
import com.evvemex.zh365.domain.ClassPostsReply;
import com.evvemex.zh365.domain.ClassPostsReplyComment;
import com.evvemex.zh365.domain.UserInfo;
import com.evvemex.zh365.helper.ImageLoaderProperty;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.listener.AnimateFirstDisplayListener;
import com.evvemex.zh365.scrollable.CanScrollVerticallyDelegate;
import com.evvemex.zh365.scrollable.ScrollableLayout;
import com.evvemex.zh365.utils.CookiesUtils;
import com.evvemex.zh365.utils.DensityUtil;
import com.evvemex.zh365.utils.TimeUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ClassTasksCommentActivity extends BaseActivity{
	
	/**
	 * Request templates filled with String.format; TASKS_DETAILS expects course id, discuss id,
	 * discuss type, page number and page size, in that order.
	 */
	private static final String COLLECT = "https://www.edu-portal.example/api/class_discuss_favorite.php?course_id=%s";
	private static final String	TASKS_DETAILS = "https://www.edu-portal.example/api/class_discuss_detail.php?course_id=%s&discuss_id=%s&discuss_type=%s&page=%s&pagesize=%s";
	private static final String PRAISE = "https://www.edu-portal.example/api/praise.php";
	private static final String COMMENT_ADD = "https://www.edu-portal.example/api/class_discuss_reply_add.php?course_id=%s";
	
	private MyApplication				mMyApplication;
	private RelativeLayout				mParentLayout;
	private TextView					posterNameTv;
	private TextView					postsTimeTv;
	private TextView					answerContentTv;
	private TextView					answerDocTv;
	private TextView					answerScoreTv;
	private String						answerContentStr;
	private String						answerDocStr;
	private String						answerScoreStr;
	private RelativeLayout				answererLayout;
	private ImageView					posterImage;
	private ClassPostsDetails			mClassPostsDetails;
	private List<ClassPostsReply>		mClassPostsReply;
	private ClassPostsReplyAdapter		mClassPostsReplyAdapter;
	private InputMethodManager			imm;
	
	private ExpandableListView			mExpandableListView;
	
	private CustomAlertDialogBase		mCustomAlertDialog;
	private PopupWindow					mPopupWindow;
	private View						footerView;
	private TextView					loadState;
	private ImageView					loadImage;
	private AnimationDrawable			animationDrawable;
	private ScrollableLayout			mScrollableLayout;
	
	/**
	 * Distance the header may scroll before the reply list takes over; it stays 0 until the first
	 * layout after a successful load sets it.
	 */
	private int							maxScrollY;
	/**
	 * Paging state: maxPageNo comes from the reply total, currentPage is the next page to request,
	 * and perSize is the page size, set to 10 in initPostsDetails.
	 */
	private int							maxPageNo;
	private int							currentPage;
	private int							perSize;
	/**
	 * Nesting level of the next comment: 1 for a direct reply, 2 when a reply row was tapped, 3
	 * when a nested comment row was tapped.
	 */
	private int							replyLevel;
	private int							discussId;
	/**
	 * Target of the next comment; the comment button sets all three to 0, which the PostCommentAdd
	 * callback reads as a top-level reply.
	 */
	private int							topId;
	private int							parentId;
	private int							parentUserId;
	/**
	 * Group that receives a nested comment once the server accepts it.
	 */
	private int							currentGroupPosition;
	private int							currentChildPosition;
	private int							courseId;
	private int							userType;
	/**
	 * Local like counter, seeded from the server total on each page load and bumped after a
	 * successful like.
	 */
	private int 						praiseNum;
	
	private TextView					commentNumTv;
	private TextView					watchNumTv;
	private ImageView					praiseIv;
	private ImageView					collectIv;
	private TextView					praiseNumTv;
	
	private ImageButton					backBtn;
	private LinearLayout				praiseBtn;
	private LinearLayout				collectBtn;
	private LinearLayout				commentAddBtn;
	
	private EditText					commentEdit;
	private TextView					commentSentBtn;
	/**
	 * True only while a page after the first is loading; RequestClassPosts returns early while it
	 * is set, so repeated scroll-idle events do not stack requests.
	 */
	private boolean						isLoadingMore;
	/**
	 * Copy of the text taken at send time, used by the callback to build the local item even if
	 * the edit box changes in the meantime.
	 */
	private String						commentContent;
	private UserInfo					userInfo;
	private Animation					mAnimation;
	/**
	 * Author of the tapped nested comment; only the child click sets it, so a level-2 reply reuses
	 * whatever value is left over.
	 */
	private String						parentUserName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_tasks_comment);
		mMyApplication = (MyApplication) getApplication();
		// Without a session id the user is sent to the splash screen, and the activity finishes
		// before any view is wired or any request is made.
		if ("".equals(mMyApplication.getSessionId())) {
			Intent	intent = new Intent();
			intent.setClass(this, SplashActivity.class);
			startActivity(intent);
			finish();
		} else {
			initPostsDetails();
			initPopup();
			// First page request with the blocking dialog shown; courseId, discussId, currentPage
			// and perSize are already set by initPostsDetails.
			RequestClassPosts(courseId, discussId, currentPage, perSize, true);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void initPostsDetails() {
		Intent i = getIntent();
		// Missing extras become -1 and are still sent in the request as -1.
		courseId = i.getIntExtra("course_id", -1);
		discussId = i.getIntExtra("discuss_id", -1);
		userType = i.getIntExtra("user_type", -1);
		answerContentStr = i.getStringExtra("answer_content");
		answerDocStr = i.getStringExtra("answer_doc");
		answerScoreStr = i.getStringExtra("answer_score");
		currentPage = 1;
		perSize = 10;
		userInfo = mMyApplication.getUserInfo();
		mParentLayout = (RelativeLayout) findViewById(R.id.class_posts_parent_layout);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mClassPostsDetails = new ClassPostsDetails();
		mClassPostsReply = new ArrayList<ClassPostsReply>();
		
		mExpandableListView = (ExpandableListView) findViewById(R.id.class_posts_reply_list);
		
		mExpandableListView.setOnScrollListener(mOnScrollListener);
		mExpandableListView.setOnGroupClickListener(mOnGroupClickListener);
		mExpandableListView.setOnChildClickListener(mOnChildClickListener);
		
		mScrollableLayout = (ScrollableLayout) findViewById(R.id.scrollable_layout);
		mScrollableLayout.setSelfUpdateScroll(false);// 使可滚动视图禁止自动更新滚动状态
		// Lets the scrollable layout ask the reply list whether it can still scroll in a
		// direction, so the header collapses first and the list scrolls only after that.
		mScrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
			
			@Override
			public boolean canScrollVertically(int direction) {
				return mExpandableListView != null && mExpandableListView.canScrollVertically(direction);
			}
		});
		
		posterNameTv = (TextView) findViewById(R.id.class_tasks_answerer_name);
		postsTimeTv = (TextView) findViewById(R.id.class_tasks_answer_time);
		
		posterImage = (ImageView) findViewById(R.id.class_tasks_answerer_image);
		answerContentTv = (TextView) findViewById(R.id.class_tasks_answer_content);
		answerDocTv = (TextView) findViewById(R.id.class_tasks_answer_doc);
		answerScoreTv = (TextView) findViewById(R.id.class_tasks_answer_score);
		answererLayout = (RelativeLayout) findViewById(R.id.class_tasks_answerer_layout);
		
		// The footer is inflated once here and then added to or removed from the list after each
		// load, depending on whether more than one page exists.
		footerView = View.inflate(this, R.layout.common_list_footer, null);
		loadState = (TextView) footerView.findViewById(R.id.common_list_footer_load_more_tv);
		loadImage = (ImageView) footerView.findViewById(R.id.common_list_footer_load_more_icon);
		// The footer icon's background must be an AnimationDrawable; the load-more code starts and
		// stops it.
		animationDrawable = (AnimationDrawable) loadImage.getBackground();
		
		praiseBtn = (LinearLayout) findViewById(R.id.class_posts_praise_btn);
		praiseIv = (ImageView) findViewById(R.id.class_posts_praise_image);
		praiseBtn.setOnClickListener(mOnClickListener);
		praiseNumTv = (TextView) findViewById(R.id.class_posts_praise_num);
		
		watchNumTv = (TextView) findViewById(R.id.class_posts_watch_num);
		
		commentNumTv = (TextView) findViewById(R.id.class_posts_comment_num);
		collectBtn = (LinearLayout) findViewById(R.id.class_posts_collect_btn);
		collectIv = (ImageView) findViewById(R.id.class_posts_collect_image);
		collectBtn.setOnClickListener(mOnClickListener);
		
		commentAddBtn = (LinearLayout) findViewById(R.id.class_posts_comment_btn);
		commentAddBtn.setOnClickListener(mOnClickListener);
		
		// Empty or error view; tapping it calls RequestClassPosts again for the current page.
		mUnusualView = findViewById(R.id.content_empty);
		mUnusualTv = (TextView) mUnusualView.findViewById(R.id.content_empty_tv);
		mUnusualView.setOnClickListener(mOnClickListener);
		
		backBtn = (ImageButton) findViewById(R.id.class_posts_details_back_btn);
		backBtn.setOnClickListener(mOnClickListener);
	}
	
	private void initPopup() {
		
		// Dismisses and drops any earlier popup so a rebuilt one does not leave the old window
		// showing.
		if (mPopupWindow != null) {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			mPopupWindow = null;
		}
		View popupView = View.inflate(this, R.layout.course_comment_add, null);
		commentEdit = (EditText) popupView.findViewById(R.id.course_comment_add_edit);
		commentEdit.setOnKeyListener(mOnKeyListener);
		commentEdit.addTextChangedListener(mTextWatcher);
		commentSentBtn = (TextView) popupView.findViewById(R.id.course_comment_add_btn);
		commentSentBtn.setOnClickListener(mOnClickListener);
		
		// Full-width popup holding the comment box; it is shown at the bottom of mParentLayout by
		// the reply and comment click cases.
		mPopupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
									   LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(R.style.course_comment_add_popup);
		// Focusable with INPUT_METHOD_NEEDED so the keyboard can attach to the edit box; a
		// background drawable is set because PopupWindow handles outside touches and back presses
		// only when it has one.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
									  WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	
	private void RequestClassPosts(int courseId, int discussId, int currentPage, int perSize, boolean isShowDialog) {
		// Skips the call while a later page is already loading.
		if (isLoadingMore) {
			return;
		}
		String url = String.format(TASKS_DETAILS, courseId, discussId, 22, currentPage, perSize);
        RequestParams params = new RequestParams();
        params.setHeader("Cookie", mMyApplication.getSessionId());
        // A cache expiry of zero makes every page and every retry hit the server instead of an
        // earlier cached answer.
        mCustomHttpUtils.configCurrentHttpCacheExpiry(0L);
        mCustomHttpUtils.send(HttpMethod.GET, url, params, new RequestClassPosts(this, mParentLayout,
                isShowDialog));
	}
	
	private void  postPraise(){
		// Plays the first like animation; the request goes out only when it ends, after the second
		// animation starts.
		mAnimation = AnimationUtils.loadAnimation(this, R.anim.paise_anim1);
		praiseIv.startAnimation(mAnimation);
		mAnimation.setAnimationListener(new AnimationListener() {
					
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			mAnimation = AnimationUtils.loadAnimation(ClassTasksCommentActivity.this, R.anim.paise_anim2);
			praiseIv.startAnimation(mAnimation);
			// Set before the request so further taps fail the is_praise check in the click
			// handler; PostPraise resets it to 0 if the request fails.
			mClassPostsDetails.setIs_praise(1);
			
			RequestParams params = new RequestParams();
	        params.addBodyParameter("object_type", "1");
	        params.addBodyParameter("object_id", String.valueOf(discussId));
	        params.setHeader("Cookie", mMyApplication.getSessionId());
	        mCustomHttpUtils.send(HttpMethod.POST, PRAISE, params, new PostPraise());
					}
				});
	}
	
	private class PostPraise extends RequestCallBackBase {
        
        @Override
        public void onStart() {
        }
        
        @Override
        public void onLoading(long total, long current, boolean isUploading) {
        }
        
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // The server reports errors in the body, so a successful HTTP response is searched for
            // "error" before the like counts.
            if (responseInfo.result.contains("error")) {
                mClassPostsDetails.setIs_praise(0);
                return;
            }
            // Updates the counter, its label and the cached total together, so a later reload with
            // the server total stays consistent.
            praiseNum++;
            praiseNumTv.setText("赞" + praiseNum);
            mClassPostsDetails.setDiscuss_praise_total(praiseNum);
            praiseIv.setImageResource(R.drawable.praise_btn_selected);
        }
        
        @Override
        public void onFailure(HttpException error, String msg) {
            mClassPostsDetails.setIs_praise(0);
        }
    }
	
	/**
	 * Bookmarks the discussion, sending its title from the last loaded details; the click handler
	 * calls this only while is_collection is not 1.
	 */
	private void postCollect() {
        String url = String.format(COLLECT, courseId);
        RequestParams params = new RequestParams();
        params.addBodyParameter("object_type", "22");
        params.addBodyParameter("object_id", String.valueOf(discussId));
        params.addBodyParameter("object_title", mClassPostsDetails.getDiscuss_title());
        params.setHeader("Cookie", mMyApplication.getSessionId());
        mCustomHttpUtils.send(HttpMethod.POST, url, params, new PostCollect());
    }
	
	private class PostCollect extends RequestCallBackBase {
        
        @Override
        public void onStart() {
        }
        
        @Override
        public void onLoading(long total, long current, boolean isUploading) {
        }
        
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
				// The body is not checked, so any HTTP success marks the item as bookmarked and
				// changes its icon.
				collectIv.setImageResource(R.drawable.class_posts_collect_icon_selected);
				mClassPostsDetails.setIs_collection(1);
						
        }
        
        @Override
        public void onFailure(HttpException error, String msg) {
        }
    }
	
	/**
	 * Parameters come from the fields set by the group, child or comment-button click, so the
	 * matching click must run before sending.
	 */
	private void postCommentAdd(int discussId,int parentId,int topId,int parentUserId) {
		commentContent = commentEdit.getText().toString();
        String url = String.format(COMMENT_ADD,courseId);
        RequestParams params = new RequestParams();
        params.addBodyParameter("discuss_id", String.valueOf(discussId));
        params.addBodyParameter("discuss_parent_id", String.valueOf(parentId));
        params.addBodyParameter("discuss_parent_user_id", String.valueOf(parentUserId));
        params.addBodyParameter("discuss_top_id", String.valueOf(topId));
        params.addBodyParameter("content", commentContent);
        params.addBodyParameter("user_type", String.valueOf(userType));
        params.setHeader("Cookie",mMyApplication.getSessionId());
        mCustomHttpUtils.send(HttpMethod.POST, url, params, new PostCommentAdd());
    }
	
	private class PostCommentAdd extends RequestCallBackBase {
		
		@Override
		public void onStart() {
			// Hides the keyboard and popup as soon as the request starts, so the user cannot send
			// the same text twice while it runs.
			imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
			mPopupWindow.dismiss();
			mUnusualView.setVisibility(View.GONE);
		}
		
		@Override
		public void onLoading(long total, long current, boolean isUploading) {
		}
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			// Known error words in the body each show a failure toast; any other body is taken as
			// the new comment's id.
			if (result.contains("error")) {
				Toast.makeText(ClassTasksCommentActivity.this, "评论失败~~", Toast.LENGTH_SHORT)
						.show();
			} else if (result.contains("multi")) {
				Toast.makeText(ClassTasksCommentActivity.this, "评论失败~", Toast.LENGTH_SHORT)
						.show();
			} else if (result.contains("nologin")) {
				Toast.makeText(ClassTasksCommentActivity.this, "评论失败~", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Only a positive id is kept; otherwise the local item carries id 0.
				int commentId = 0;
				if(Integer.parseInt(result)>0){
					commentId = Integer.parseInt(result);
				}
				Log.e("ffff", commentId+"xxxxxx");
				// Reads the field parentId, not the method argument; 0 means a top-level reply set
				// by the comment button.
				if(parentId==0){
					// The list is refilled in place with the new reply first, because the adapter
					// holds this same list object; assigning a new list would leave the adapter
					// showing old data.
					List<ClassPostsReply> temp = new ArrayList<ClassPostsReply>();
					ClassPostsReply classPostsReply = new ClassPostsReply(userInfo.getUserId(), commentId,
							userInfo.getUserLogo(), userInfo.getUserTrueName(), commentContent,TimeUtil.getTime1(
									System.currentTimeMillis()));
					temp.addAll(mClassPostsReply);
					mClassPostsReply.removeAll(mClassPostsReply);
					mClassPostsReply.add(classPostsReply);
					mClassPostsReply.addAll(temp);
					// With no adapter yet, as when the first load returned no replies, one is
					// created around the list.
					if (mClassPostsReplyAdapter == null) {
						mClassPostsReplyAdapter = new ClassPostsReplyAdapter(
								ClassTasksCommentActivity.this,
								mClassPostsReply, mCustomHttpUtils);
						mExpandableListView
								.setAdapter(mClassPostsReplyAdapter);
					} else {
						mClassPostsReplyAdapter.notifyDataSetChanged();
					}
				}else{
					// Level 2 or 3 comment built from the stored target ids and replyLevel, and
					// timestamped locally.
					ClassPostsReplyComment classPostsReplyComment = new ClassPostsReplyComment(userInfo.getUserId(),
							commentId, topId, parentId, replyLevel, userInfo.getUserLogo(), userInfo.getUserTrueName(),
							parentUserName, commentContent,TimeUtil.getTime1(
									System.currentTimeMillis()));
					// Appended to the end of the tapped group's comments, and the group is
					// expanded so the new comment is visible.
					mClassPostsReply.get(currentGroupPosition).getComment().add(classPostsReplyComment);
					mExpandableListView.expandGroup(currentGroupPosition);
					mClassPostsReplyAdapter.notifyDataSetChanged();
				}
				
				
			}
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			Toast.makeText(ClassTasksCommentActivity.this, "评论失败~", Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	/**
	 * Loads the next page when scrolling stops on the last row. currentPage != 1 means the first
	 * load found more than one page; with 25 replies, maxPageNo is 3, pages 2 and 3 load, and
	 * currentPage then reaches 4, which ends paging.
	 */
	private AbsListView.OnScrollListener	mOnScrollListener	= new OnScrollListener() {
																	
																	@Override
																	public void onScrollStateChanged(
																			AbsListView view,
																			int scrollState) {
																		// 当不滚动时
																		if (scrollState == SCROLL_STATE_IDLE) {
																			// 判断是否滚动到底部
																			if (view.getLastVisiblePosition() == (view
																					.getCount() - 1)
																					&& currentPage <= maxPageNo
																					&& currentPage != 1) {
																				RequestClassPosts(
																						courseId,
																						discussId,
																						currentPage,
																						perSize,
																						false);
																			}
																		}
																	}
																	
																	@Override
																	public void onScroll(
																			AbsListView view,
																			int firstVisibleItem,
																			int visibleItemCount,
																			int totalItemCount) {
																	}
																};
	
	/**
	 * Tapping a reply row targets that reply: it becomes both top and parent, its author becomes
	 * the parent user, and the level is 2.
	 */
	private ExpandableListView.OnGroupClickListener	mOnGroupClickListener	= new OnGroupClickListener() {
																				
																				@Override
																				public boolean onGroupClick(
																						ExpandableListView parent,
																						View v,
																						int groupPosition,
																						long id) {
																					topId = parentId = mClassPostsReply
																							.get(groupPosition)
																							.getReply_id();
																					parentUserId = mClassPostsReply
																							.get(groupPosition)
																							.getUser_id();
																					currentGroupPosition = groupPosition;
																					replyLevel = 2;
																					mCustomAlertDialog = CustomAlertDialogBase
																							.getInstance(
																									ClassTasksCommentActivity.this,
																									R.layout.common_comment_dialog);
																					// Shows the options dialog; its reply entry goes to
																					// mOnClickListener, which opens the comment popup.
																					mCustomAlertDialog
																							.withDuration(500);
																					mCustomAlertDialog
																							.withEffect(Effectstype.Fadein);
																					mCustomAlertDialog
																							.show();
																					TextView reply = (TextView) mCustomAlertDialog
																							.findViewById(R.id.dialog_reply_options);
																					reply.setOnClickListener(mOnClickListener);
																					// Returning true consumes the tap, so reply groups
																					// are not collapsed or expanded by tapping.
																					return true;
																				}
																			};
	
	/**
	 * Tapping a nested comment keeps its top id, makes it the parent and records its author name
	 * for the local item, at level 3.
	 */
	private ExpandableListView.OnChildClickListener	mOnChildClickListener	= new OnChildClickListener() {
																				
																				@Override
																				public boolean onChildClick(
																						ExpandableListView parent,
																						View v,
																						int groupPosition,
																						int childPosition,
																						long id) {
																					topId = mClassPostsReply
																							.get(groupPosition)
																							.getComment()
																							.get(childPosition)
																							.getTop_id();
																					parentId = mClassPostsReply
																							.get(groupPosition)
																							.getComment()
																							.get(childPosition)
																							.getReply_id();
																					parentUserId = mClassPostsReply
																							.get(groupPosition)
																							.getComment()
																							.get(childPosition)
																							.getUser_id();
																					currentGroupPosition = groupPosition;
																					currentChildPosition = childPosition;
																					parentUserName = mClassPostsReply.get(groupPosition).getComment()
																							.get(childPosition).getUser_name();
																					replyLevel = 3;
																					mCustomAlertDialog = CustomAlertDialogBase
																							.getInstance(
																									ClassTasksCommentActivity.this,
																									R.layout.common_comment_dialog);
																					mCustomAlertDialog
																							.withDuration(500);
																					mCustomAlertDialog
																							.withEffect(Effectstype.Fadein);
																					mCustomAlertDialog
																							.show();
																					TextView reply = (TextView) mCustomAlertDialog
																							.findViewById(R.id.dialog_reply_options);
																					
																					reply.setOnClickListener(mOnClickListener);
																					// Returns false, leaving the tap unconsumed after
																					// the dialog is shown.
																					return false;
																				}
																			};
	
	private OnClickListener							mOnClickListener		= new OnClickListener() {
																				@Override
																				public void onClick(
																						View v) {
																					switch (v.getId()) {
																					// Retry of the current page with the blocking
																					// dialog, also used when the load returned no
																					// replies.
																					case R.id.content_empty:
																						RequestClassPosts(
																								courseId,
																								discussId,
																								currentPage,
																								perSize,
																								true);
																						break;
																					// Closes the options dialog and opens the comment
																					// popup; the target ids were already set by the
																					// group or child click.
																					case R.id.dialog_reply_options:
																						mCustomAlertDialog
																								.dismiss();
																						imm.showSoftInput(
																								commentEdit,
																								InputMethodManager.SHOW_FORCED);
																						mPopupWindow
																								.showAtLocation(
																										mParentLayout,
																										Gravity.BOTTOM,
																										0, 0);
																						commentEdit
																								.requestFocus();
																						break;
																					case R.id.class_posts_comment_btn:
																						replyLevel = 1;
																						// Clears the target so the comment is sent and
																						// inserted as a top-level reply at level 1.
																						topId = parentId = parentUserId=0;
																						imm.showSoftInput(
																								commentEdit,
																								InputMethodManager.SHOW_FORCED);
																						mPopupWindow
																								.showAtLocation(
																										mParentLayout,
																										Gravity.BOTTOM,
																										0, 0);
																						commentEdit
																								.requestFocus();
																						break;
																					case R.id.class_posts_collect_btn:
																						// Like and bookmark are one-way: once the flag is 1,
																						// the tap does nothing.
																						if (mClassPostsDetails.getIs_collection() != 1) {
																							postCollect();
																						}
																						break;
																					case R.id.class_posts_praise_btn:
																						if (mClassPostsDetails.getIs_praise() != 1) {
																							postPraise();
																						}
																						break;
																					case R.id.course_comment_add_btn:
																						// An empty box sends nothing.
																						if (!commentEdit.getText().toString().equals("")) {
																							postCommentAdd(discussId, parentId, topId, parentUserId);
																						}
																						break;
																					case R.id.class_posts_details_back_btn:
																						finish();
																						break;
																					default:
																						break;
																					}
																				}
																			};
	
	private OnKeyListener							mOnKeyListener			= new OnKeyListener() {
																				
																				@Override
																				public boolean onKey(
																						View v,
																						int keyCode,
																						KeyEvent event) {
																					// Back while typing closes only the popup and
																					// consumes the key, so the activity is not finished.
																					if (keyCode == KeyEvent.KEYCODE_BACK) {
																						mPopupWindow
																								.dismiss();
																						return true;
																					}
																					return false;
																				}
																			};
	
	private TextWatcher								mTextWatcher			= new TextWatcher() {
																				
																				@Override
																				public void onTextChanged(
																						CharSequence s,
																						int start,
																						int before,
																						int count) {
																					
																					// Switches the send button between its enabled and
																					// disabled look as the text becomes non-empty or
																					// empty; the click handler checks emptiness again.
																					if (!commentEdit
																							.getText()
																							.toString()
																							.equals("")) {
																						commentSentBtn
																								.setBackgroundResource(R.drawable.course_comment_add_btn_enable_bg_selector);
																						commentSentBtn
																								.setTextColor(Color.WHITE);
																					} else {
																						commentSentBtn
																								.setBackgroundResource(R.drawable.course_comment_add_btn_unable_bg);
																						commentSentBtn
																								.setTextColor(0xFFA6A6A6);
																					}
																				}
																				
																				@Override
																				public void beforeTextChanged(
																						CharSequence s,
																						int start,
																						int count,
																						int after) {
																				}
																				
																				@Override
																				public void afterTextChanged(
																						Editable s) {
																				}
																			};
	/**
	 * Handles the details response and paging; it shares currentPage, maxPageNo and isLoadingMore
	 * with the scroll listener.
	 */
	private class RequestClassPosts extends RequestCallBackBase {
		
		RequestClassPosts(Context context, RelativeLayout transactionLayout, boolean isShowDialog) {
			super(context, transactionLayout, isShowDialog);
			
		}
		
		@Override
		public void onStart() {
			super.onStart();
			// The footer spinner runs only for later pages; the first load relies on the base
			// class dialog.
			if (currentPage > 1) {
				isLoadingMore = true;
				loadState.setText("正在加载...");
				loadImage.setVisibility(View.VISIBLE);
				animationDrawable.start();
			}
			mUnusualView.setVisibility(View.GONE);
			
		}
		
		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
		}
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			// Cleared on every success path, including error bodies, so paging can resume.
			isLoadingMore = false;
			String result = responseInfo.result;
			// Error words are checked before parsing; only "error" shows the retry view, and the
			// other cases leave the screen unchanged.
			if(result.contains("user id is empty")){
				
			}else if (result.contains("error")) {
				mUnusualView.setVisibility(View.VISIBLE);
				mUnusualTv.setText("加载失败，点击重试");
			} else if (result.contains("multi")) {
			} else if (result.contains("nologin")) {
			} else {
				// Each page replaces the cached details but appends its replies, so the header and
				// counters follow the latest page while the list accumulates.
				mClassPostsDetails = new Gson().fromJson(responseInfo.result, ClassPostsDetails.class);
				mClassPostsReply.addAll(mClassPostsDetails.getReply());
				if(mClassPostsReplyAdapter == null){
					mClassPostsReplyAdapter = new ClassPostsReplyAdapter(ClassTasksCommentActivity.this, 
							mClassPostsReply,mCustomHttpUtils);
					mExpandableListView.setAdapter(mClassPostsReplyAdapter);
				}else{
					mClassPostsReplyAdapter.notifyDataSetChanged();
				}
				// Expands every group so nested comments are visible without tapping.
				for(int i=0;i<mClassPostsReply.size();i++){
					mExpandableListView.expandGroup(i);
				}
				// Copies the session cookies for the discussion content address.
				CookiesUtils.synCookies(ClassTasksCommentActivity.this, mClassPostsDetails.getDiscuss_content_url());
				// Waits for the next layout to measure the answer header; the listener removes
				// itself after one call.
				ViewTreeObserver vto = answererLayout.getViewTreeObserver();
				vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
					
					@Override
					public void onGlobalLayout() {
						int temp = maxScrollY;
						answererLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						// The collapse distance is set only while maxScrollY is still 0: a header
						// 200 px high plus 10 dp (about 30 px on a density of 3) gives 230 px.
						if (temp != maxScrollY || temp == 0) {
							maxScrollY = answererLayout.getHeight() +DensityUtil.dip2px(ClassTasksCommentActivity.this, 10.0F);
							mScrollableLayout.setMaxScrollY(maxScrollY);
						}
					}
				});
				posterNameTv.setText(mClassPostsDetails.getUser_name());
				postsTimeTv.setText(mClassPostsDetails.getDiscuss_add_time());
				answerContentTv.setText(answerContentStr);
				// Hides the attachment line when the passed document text is empty.
				if (answerDocStr.length()==0) {
					answerDocTv.setVisibility(View.GONE);
				} else {
					answerDocTv.setText(answerDocStr);
					answerDocTv.setVisibility(View.VISIBLE);
				}
				// Shows the score passed in by the caller, followed by the points suffix.
				answerScoreTv.setText(String.valueOf(answerScoreStr) + "分");
				ImageLoader.getInstance().displayImage(
											mClassPostsDetails.getUser_photo(),
											posterImage,
											ImageLoaderProperty.setUserImageProperty(),
											new AnimateFirstDisplayListener());
				// Resets the like counter from the server, which drops any earlier local bump.
				praiseNum = mClassPostsDetails.getDiscuss_praise_total();
				praiseNumTv.setText("赞"+praiseNum);
				watchNumTv.setText("浏览"+mClassPostsDetails.getDiscuss_watch_num());
				commentNumTv.setText("评论"+mClassPostsDetails.getReply_num());
				if(mClassPostsDetails.getIs_praise()==1){
					praiseIv.setImageResource(R.drawable.praise_btn_selected);
					
				}
				if(mClassPostsDetails.getIs_collection()==1){
					collectIv.setImageResource(R.drawable.class_posts_collect_icon_selected);
				}
				// Pages are the ceiling of replies over page size: 25 replies give 3 pages, 20
				// give 2, and 10 or fewer give 1.
				if (mClassPostsDetails.getReply_num() > perSize) {
					if (mClassPostsDetails.getReply_num() % perSize == 0) {
						maxPageNo = mClassPostsDetails.getReply_num() / perSize;
					} else {
						maxPageNo = mClassPostsDetails.getReply_num() / perSize + 1;
					}
				} else {
					maxPageNo = 1;
				}
				
				// The footer is shown only when more than one page exists, and the count check
				// keeps it from being added twice.
				if(maxPageNo>1){
					if(mExpandableListView.getFooterViewsCount()==0){
						mExpandableListView.addFooterView(footerView);
					}
				}else{
					if(mExpandableListView.getFooterViewsCount()!=0){
						mExpandableListView.removeFooterView(footerView);
					}
				}
				
				// After a later page, the spinner stops and the footer reads load more while
				// currentPage is below maxPageNo, and no more content once it is not.
				if (currentPage > 1) {
					isLoadingMore = false;
					loadImage.setVisibility(View.GONE);
					animationDrawable.stop();
					if (currentPage < maxPageNo) {
						loadState.setText("加载更多");
					} else {
						loadState.setText("没有更多内容");
					}
				}
				
				// Advances to the next page number only when paging applies; with a single page,
				// currentPage stays 1, which keeps the scroll listener from firing.
				if (maxPageNo > 1) {
					currentPage++;
				}
				// With no replies at all, the empty view invites a retry.
				if(mClassPostsDetails.getReply_num()==0){
					mUnusualView.setVisibility(View.VISIBLE);
					mUnusualTv.setText("暂无内容，点击重试");
				}
				

			}
			
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			// Clears the loading flag and shows the retry view, so tapping it requests the same
			// page again.
			isLoadingMore = false;
			mUnusualView.setVisibility(View.VISIBLE);
			mUnusualTv.setText("加载失败，点击重试");
		}
	}
}
