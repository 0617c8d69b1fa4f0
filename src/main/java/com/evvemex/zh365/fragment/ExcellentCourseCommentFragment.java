/*
 * Shows a course's comments in an expandable list with paged loading, and lets the user post a new
 * comment through a popup at the bottom of the screen. The first load runs the first time the
 * fragment becomes visible. RequestCourseList sends a GET with the session cookie, and
 * RequestCommentList appends each page, works out the page count, manages the footer and advances
 * currentPage. When the list stops scrolling on its last row, the next page is requested unless
 * one is already in flight. Posting goes from the popup's send button through CourseCommentAdd,
 * whose callback puts the new comment at the top of the list the adapter shows. The popup, edit
 * box, send button and input manager are shared with the adapter, whose commentType field decides
 * whether sending happens.
 */
package com.evvemex.zh365.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvemex.zh365.activity.ExcellentCourseOnlinePlayActivity;
import com.evvemex.zh365.adapter.ExcellentCourseCommentAdapter;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.dialog.CustomAlertDialog;
import com.evvemex.zh365.domain.ExcellentCourseComment;
import com.evvemex.zh365.domain.ExcellentCourseCommentInfo;
import com.evvemex.zh365.domain.UserInfo;
import com.evvemex.zh365.fragment.base.BaseFragment;
import com.evvemex.zh365.http.CustomHttpUtils;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.utils.TimeUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 名品课程评论
 */
public class ExcellentCourseCommentFragment extends BaseFragment {

	/**
	 * 课程评论
	 */
	private static final String COURSE_COMMENT = "https://www.course-site.example/api/zh_365_course_comment.php?course_id=%s&page=%s&pagesize=%s";
	/**
	 * 添加课程评论
	 */
	private static final String COMMENT_ADD = "https://www.course-site.example/api/zh_365_comment_add.php";
	
	/**
	 * Next page to request. It starts at 1 and advances only after a successful load when there is
	 * more than one page, so once every page is loaded it sits one past the last page.
	 */
	private int currentPage;
	/**
	 * Set while a next-page request is in flight, so repeated idle events at the bottom of the
	 * list don't send duplicate requests; cleared on both success and failure.
	 */
	private boolean isLoadingMore;
	//每页的行数
	private int perSize;
	//id
	private int courseId;
	//总页数
	private int maxPageNo;
	/**
	 * Button in the list header that opens the comment popup.
	 */
	private TextView commentAdd;
	//评论
	private ExpandableListView mExpandableListView;
	//弹出窗口
	private PopupWindow mPopupWindow;
	//发表评论输入框
	private EditText commentEdit;
	//发表评论按钮
	private TextView commentSentBtn;
	//输入
	private InputMethodManager imm;
	//加载标识
	private ImageView loadImage;
	//加载状态提示
	private TextView loadState;
	//脚注布局
	private View footerView;
	//父布局
	private RelativeLayout mParentLayout;
	//加载动画
	private AnimationDrawable animationDrawable;
	/**
	 * Makes the lazy first load run only once, the first time the fragment is shown.
	 */
	private boolean isLoaded;
	//专家课程评论
	private ExcellentCourseComment mExcellentCourseComment;
	//专家课程评论-课程的信息列表
	private List<ExcellentCourseCommentInfo> mExcellentCourseCommentInfo;
	//适配器
	private ExcellentCourseCommentAdapter mExcellentCourseCommentAdapter;
	/**
	 * The same instance is handed to the adapter, so list requests and adapter requests share it.
	 */
	public CustomHttpUtils mCustomHttpUtils;
	//用户信息
	private UserInfo userInfo;
	//应用程序实例
	private MyApplication mMyApplication;
	//评论的内容
	private String content;
	//用户昵称
	private String userTrueName;
	//用户头像
	private String userLogo;

	/**
	 * Builds the list with its header and the popup but sends no request; the first load waits for
	 * setUserVisibleHint.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_excellent_course_comment, container, false);
		initCourseComment(view);
		initPopup();
		return view;
	}

	/**
	 * Loads page 1 with the dialog flag on the first time the fragment becomes visible and never
	 * again from here; later pages come only from scrolling or from the retry view.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && !isLoaded) {
			isLoaded = true;
			RequestCourseList(courseId, currentPage, perSize, true);
		}
	}

	/**
	 * 初始化控件
	 * @param view
	 */
	private void initCourseComment(View view) {
		//默认第一页
		currentPage = 1;
		//每页行数
		perSize = 10;
		//专家课程编号
		courseId = ((ExcellentCourseOnlinePlayActivity) getActivity()).courseId;
		//父布局
		mParentLayout = (RelativeLayout) view.findViewById(R.id.excellent_course_comment_parent_layout);
		//评论列表
		mExpandableListView = (ExpandableListView) view.findViewById(R.id.excellent_course_comment_list);
		//设置滑动监听
		mExpandableListView.setOnScrollListener(mOnScrollListener);
		//创建HeaderView
		View headerView = View.inflate(getActivity(), R.layout.header_excellent_course_comment, null);
		//将HeaderView添加到mExpandableListView
		mExpandableListView.addHeaderView(headerView);
		//添加评论按钮
		commentAdd = (TextView) headerView.findViewById(R.id.course_comment_add);
		commentAdd.setOnClickListener(new CommentAddOnClickListener());
		//专家课程评论
		mExcellentCourseComment = new ExcellentCourseComment();
		//专家课程评论-课程的信息列表
		mExcellentCourseCommentInfo = new ArrayList<ExcellentCourseCommentInfo>();
		//网络连接
		mCustomHttpUtils = new CustomHttpUtils();
		//创建FooterView
		footerView = View.inflate(getActivity(), R.layout.common_list_footer, null);
		//加载状态提示
		loadState = (TextView) footerView.findViewById(R.id.common_list_footer_load_more_tv);
		//加载标识
		loadImage = (ImageView) footerView.findViewById(R.id.common_list_footer_load_more_icon);
		//获取加载动画
		animationDrawable = (AnimationDrawable) loadImage.getBackground();
		//获取输入法管理器
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		//获取应用程序实例，获取Cookie
		mMyApplication = (MyApplication) getActivity().getApplication();
		//用户信息
		userInfo = mMyApplication.getUserInfo();
		//没有登录前为Null
		if (userInfo != null) {
			// Name and avatar are kept so a posted comment can be shown locally without reloading;
			// they stay null if no user was logged in when the view was built.
			userTrueName = userInfo.getUserTrueName();
			userLogo = userInfo.getUserLogo();
		}
		//无数据时显示
		mUnusualView = view.findViewById(R.id.content_empty);
		//初始化无数据时显示的TextView
		mUnusualTv = (TextView) mUnusualView.findViewById(R.id.content_empty_tv);
		//重新加载点击事件
		mUnusualView.setOnClickListener(mOnClickListener);
	}

	/**
	 * 点击重新加载，重新获取数据
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Retries with the current page number; after a failed first load that is still page
			// 1.
			RequestCourseList(courseId, currentPage, perSize, true);
		}
	};

	/**
	 * Opens the popup in the mode where sending is allowed: commentType 1 is the only value the
	 * send listener acts on. The send button's listener is set again because the same button is
	 * also handed to the adapter.
	 */
	private class CommentAddOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			//控制PopupWindow的类型
			mExcellentCourseCommentAdapter.commentType = 1;
			commentSentBtn.setOnClickListener(mSentCommentOnClickListener);
			//软键盘显示
			imm.showSoftInput(commentEdit, 2);
			//显示编辑课程评论的输入框
			mPopupWindow.showAtLocation(mParentLayout, Gravity.BOTTOM, 0, 0);
			//获取焦点
			commentEdit.requestFocus();
		}
	}

	private View.OnClickListener qmCommentAddOnClickListener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * 监听小屏PopupWindow弹出的EditText的键盘退出键
	 */
	private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			//监听返回键，关闭PopupWindow
			boolean result = false;
			// Back on the edit box closes the popup and consumes the key, so the back press isn't
			// handled a second time.
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				mPopupWindow.dismiss();
				result = true;
			}
			return result;
		}
	};

	/**
	 * 监听小屏PopupWindow弹出的EditText是否输入，若有输入则发布按钮变色
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		// Shows the send button as enabled when the box has any text and greyed when it is empty;
		// the send listener checks for empty text again on its own.
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			//判断评论输入框是否有内容
			if (!commentEdit.getText().toString().equals("")) {
				commentSentBtn.setBackgroundResource(R.drawable.course_comment_add_btn_enable_bg_selector);
				commentSentBtn.setTextColor(Color.WHITE);
			} else {
				commentSentBtn.setBackgroundResource(R.drawable.course_comment_add_btn_unable_bg);
				commentSentBtn.setTextColor(0xFFA6A6A6);//淡灰色
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};//评论编辑

	/**
	 * 评论发送到服务器并返回评论编号
	 */
	private View.OnClickListener mSentCommentOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Posts only in mode 1 and only with non-empty text; text made of spaces still counts
			// as non-empty.
			if (mExcellentCourseCommentAdapter.commentType == 1) {
				if (!commentEdit.getText().toString().equals("")) {
					CourseCommentAdd();
				}
			}
		}
	};

	/**
	 * 评论列表滑动分页加载
	 */
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			//判断是否滚到最后 一行
			if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
				//需要进行判断当前滚动到底部是否有数据加载
				if (currentPage <= maxPageNo && currentPage != 1 && !isLoadingMore) {
					isLoadingMore = true;
					//滚到最后一行，而且当最后一行完全显示时，再次执行分页加载数据的请求
					RequestCourseList(courseId, currentPage, perSize, false);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};

	/**
	 * 专家课程评论列表
	 */
	private void RequestCourseList(int courseId, int currentPage, int perSize, boolean isShowDialog) {
		// The query is filled in order with course id, page and page size; cache expiry 0 makes
		// every page a fresh request.
		String url = String.format(COURSE_COMMENT, courseId, currentPage, perSize);
		RequestParams params = new RequestParams();
		//Cookie
		params.setHeader("Cookie", mMyApplication.getSessionId());
		// 重新设置缓存时间
		mCustomHttpUtils.configCurrentHttpCacheExpiry(0L);
		// isShowDialog is true for the first load and for retries, and false for scroll paging.
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCommentList(getActivity(), mParentLayout, isShowDialog));
	}

	/**
	 * 专家课程评论列表
	 */
	private class RequestCommentList extends RequestCallBackBase {

		RequestCommentList(Context context, RelativeLayout relativeLayout, boolean isShowDialog) {
			super(context, relativeLayout, isShowDialog);
		}

		@Override
		public void onStart() {
			super.onStart();
			// Only next-page loads animate the footer; the empty/retry view is hidden for every
			// request.
			if (currentPage > 1) {
				isLoadingMore = true;
				//显示加载状态提示
				loadState.setText("正在加载...");
				loadImage.setVisibility(View.VISIBLE);
				animationDrawable.start();
			}
			mUnusualView.setVisibility(View.GONE);
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			isLoadingMore = false;
			if (currentPage > 1) {
				//停止加载状态提示
				loadImage.setVisibility(View.GONE);
				animationDrawable.stop();
				loadState.setText("加载更多");
			}
			String result = responseInfo.result;
			// A reply that doesn't start with "{" is a plain-text status. Text containing "error"
			// shows the retry view, and "multi" or "nologin" leaves the list untouched. Any other
			// reply goes on to be parsed as JSON.
			boolean isJson = result.trim().startsWith("{"); // 正常数据为JSON对象
			if (!isJson && result.contains("error")) {
				mUnusualView.setVisibility(View.VISIBLE);
				mUnusualTv.setText("加载失败，点击重试");
			} else {
				if (!isJson && (result.contains("multi") || result.contains("nologin"))) {
					return;
				} else {
					mExcellentCourseComment = new Gson().fromJson(responseInfo.result, ExcellentCourseComment.class);
				}
				//评论的总条数
				int total = mExcellentCourseComment.getTotal_num();
				//把评论信息增加到评论列表中
				mExcellentCourseCommentInfo.addAll(mExcellentCourseComment.getList());
				// The adapter is built on the first successful page with the shared popup, edit
				// box, send button and user info. Later pages only notify it, because it holds the
				// same list that addAll grows.
				if (mExcellentCourseCommentAdapter == null) {
					//适配器
					mExcellentCourseCommentAdapter = new ExcellentCourseCommentAdapter(getActivity(),
						mExcellentCourseCommentInfo, mCustomHttpUtils,
						mPopupWindow, imm,
						commentEdit, mParentLayout,
						commentSentBtn, userInfo, courseId);
					mExpandableListView.setAdapter(mExcellentCourseCommentAdapter);//创建显示数据
				} else {
					mExcellentCourseCommentAdapter.notifyDataSetChanged();
				}
				// 默认展开所有二级条目
				for (int i = 0; i < mExcellentCourseCommentInfo.size(); i++) {
					mExpandableListView.expandGroup(i);
				}
				//根据每页显示条目数，判断总页数
				//取最大页数
				if (mExcellentCourseComment.getTotal_num() > perSize) {
					// 判断是否能整除
					if (mExcellentCourseComment.getTotal_num() % perSize == 0) {
						// 整除
						maxPageNo = mExcellentCourseComment.getTotal_num() / perSize;
					} else {
						// 不能整除
						maxPageNo = mExcellentCourseComment.getTotal_num() / perSize + 1;
					}
				} else {
					maxPageNo = 1;
				}
				// The footer appears only when a second page exists; the count checks keep it from
				// being added twice or removed when it is absent.
				if (maxPageNo > 1) {
					//为列表添加footerView
					if (mExpandableListView.getFooterViewsCount() == 0) {
						mExpandableListView.addFooterView(footerView);
					}
				} else {
					if (mExpandableListView.getFooterViewsCount() != 0) {
						mExpandableListView.removeFooterView(footerView);
					}
				}
				if (currentPage > 1) {
					isLoadingMore = false;
					//隐藏加载状态提示
					loadImage.setVisibility(View.GONE);
					animationDrawable.stop();
					// The footer text depends on the page just loaded: after page 2 of 3 it reads
					// "load more", and after page 3 of 3 it shows the no-more text.
					if (currentPage < maxPageNo) {
						loadState.setText("加载更多");
					} else {
						loadState.setText("没有更多内容");
					}
				}
				// currentPage advances only when there is paging, so with a single page it stays 1
				// and the scroll listener never sends a request.
				if (maxPageNo > 1) {
					currentPage++;
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Shows the tap-to-retry view without changing currentPage, so a retry asks for the
			// same page again.
			super.onFailure(error, msg);
			isLoadingMore = false;
			mUnusualView.setVisibility(View.VISIBLE);
			mUnusualTv.setText("加载失败，点击重试");
		}
	}

	/**
	 * 发送评论
	 */
	private void CourseCommentAdd() {
		//获取评论编辑
		content = commentEdit.getText().toString();
		RequestParams params = new RequestParams();
		//object_type类型
		params.addBodyParameter("object_type", "0");
		//object_id，课程ID
		params.addBodyParameter("object_id", String.valueOf(courseId));
		//parent_id
		params.addBodyParameter("parent_id", "0");
		//video_id
		params.addBodyParameter("video_id", String.valueOf(courseId));
		//content，内容
		params.addBodyParameter("content", content);
		//Session的Cookie
		params.setHeader("Cookie", mMyApplication.getSessionId());
		// object_id and video_id both carry the course id. content is kept in a field because the
		// success callback builds the displayed entry from it.
		mCustomHttpUtils.send(HttpRequest.HttpMethod.POST, COMMENT_ADD, params, new CourseCommentAdd());
	}

	private class CourseCommentAdd extends RequestCallBackBase {

		/**
		 * Hides the keyboard and the popup as soon as the request starts, before any reply comes
		 * back.
		 */
		@Override
		public void onStart() {
			//收回软键盘
			imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
			//隐藏PopupWindow
			mPopupWindow.dismiss();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The reply is plain text checked in this order: the session-expired text, then
			// "error", then "multi"; anything else is read as the new comment's number.
			String result = responseInfo.result;
			int commentId;//评论编号
			if (result.contains("user id is empty")) {
				CustomAlertDialog.niftyDialogType1(getActivity(),
					"你的账号登录失效,你需要重新登录~", "重新登录", "立即登陆", "取消", true, false);
			} else if (result.contains("error")) {
				//评论失败
				Toast.makeText(getActivity(), result.substring(6), Toast.LENGTH_LONG).show();
			} else if (result.contains("multi")) {
				CustomAlertDialog.niftyDialogType1(getActivity(),
					"你的账号在其它地方登陆,你需要重新登录~", "重新登录", "立即登陆", "取消", true, false);
			} else {
				//评论成功
				int parsedId;
				try {
					// A reply that isn't a number is treated as a failed send. A number of zero or
					// less is stored as 0, but the comment is still shown.
					parsedId = Integer.parseInt(result.trim());
				} catch (NumberFormatException e) {
					Toast.makeText(getActivity(), "评论发送失败，请重试", Toast.LENGTH_LONG).show();
					return;
				}
				if (parsedId > 0) {
					commentId = parsedId;
				} else {
					commentId = 0;
				}

				// Puts the new comment first by copying the list, clearing it, adding the new
				// entry and then adding the old ones back, so [a, b] becomes [new, a, b]. The
				// adapter holds this same list object, so a notify is enough to refresh it.
				List<ExcellentCourseCommentInfo> temp =
					new ArrayList<ExcellentCourseCommentInfo>();
				//构造评论对象
				ExcellentCourseCommentInfo excellentCourseCommentInfo =
					new ExcellentCourseCommentInfo(commentId, content,
						TimeUtil.getTime(System.currentTimeMillis()),
						userLogo, userTrueName);
				//复制到temp列表中
				temp.addAll(mExcellentCourseCommentInfo);
				//删除评论列表中所有
				mExcellentCourseCommentInfo.removeAll(mExcellentCourseCommentInfo);
				//把自己的评论对象添加到评论列表
				mExcellentCourseCommentInfo.add(excellentCourseCommentInfo);
				//把temp列表中的信息添加到评论列表中
				mExcellentCourseCommentInfo.addAll(temp);
				//刷新评论列表
				mExcellentCourseCommentAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// A failed request leaves the list as it was; the popup was already closed in onStart.
			Toast.makeText(getActivity(), "评论发送失败，请重试", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {

		}
	}

	/**
	 * 初始化小屏PopupWindow控件
	 */
	private void initPopup() {
		// Dismisses and drops any earlier popup so that a new one is built with new views;
		// commentEdit and commentSentBtn are then bound to the new view's widgets.
		if (mPopupWindow != null) {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			mPopupWindow = null;
		}
		//创建PopupWindow
		View popupWindowView = View.inflate(getActivity(), R.layout.course_comment_add, null);
		//发表评论输入框
		commentEdit = (EditText) popupWindowView.findViewById(R.id.course_comment_add_edit);
		//设置按键监听器
		commentEdit.setOnKeyListener(mOnKeyListener);
		//设置输入框监听器
		commentEdit.addTextChangedListener(mTextWatcher);
		//发表评论按钮
		commentSentBtn = (TextView) popupWindowView.findViewById(R.id.course_comment_add_btn);
		commentSentBtn.setOnClickListener(mSentCommentOnClickListener);
		//提交评论的弹出窗口
		mPopupWindow = new PopupWindow(popupWindowView,
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置动画样式-由底向上弹出
		mPopupWindow.setAnimationStyle(R.style.course_comment_add_popup);
		//其他控件获取不到焦点
		mPopupWindow.setFocusable(true);
		//状态位，点击外部取消
		mPopupWindow.setOutsideTouchable(true);
		//需要输入法
		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		//通知软件盘类型，调节获得焦点的窗口和软键盘的关系
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
			| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		//设置背景
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}
}
