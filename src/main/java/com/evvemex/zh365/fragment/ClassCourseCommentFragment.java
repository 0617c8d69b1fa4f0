/*
 * Shows a paged, expandable list of comments for one course and lets the user post a top-level
 * comment or a reply through a bottom popup editor. The list loads lazily the first time the
 * fragment becomes visible; each later page is requested when the list is scrolled to its last
 * row, and each response appends to one shared list that the adapter reads. Group and child clicks
 * record the reply target in the fragment's fields and open a dialog; the popup's send button
 * posts the text. On success, the new comment or reply is inserted locally instead of reloading
 * the list.
 */
package com.evvemex.zh365.fragment;

import android.content.Context;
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
import com.evvemex.zh365.adapter.ClassCourseCommentAdapter;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.dialog.CustomAlertDialogBase;
import com.evvemex.zh365.dialog.effects.Effectstype;
import com.evvemex.zh365.domain.ClassCourseComment;
import com.evvemex.zh365.domain.ClassCourseCommentInfo;
import com.evvemex.zh365.domain.ClassCourseCommentReply;
import com.evvemex.zh365.domain.UserInfo;
import com.evvemex.zh365.fragment.base.BaseFragment;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.utils.TimeUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class ClassCourseCommentFragment extends BaseFragment {

    /**
     * The %s slots take the course id, the 1-based page number and the page size, in that order;
     * String.format renders the int arguments as decimal text.
     */
    private static final String COMMENT_LIST = "https://www.service.example/api/class_courseware_comment.php?course_id=%s&page=%s&pagesize=%s";
    /**
     * Only the course id goes into the query string; parent, top and content travel in the POST
     * body built by postCommentAdd.
     */
    private static final String COMMENT_ADD = "https://www.service.example/api/class_courseware_comment_add.php?course_id=%s";

    private MyApplication mMyApplication;

    /**
     * Guards the lazy first load so setUserVisibleHint requests page 1 only once, however often
     * visibility toggles.
     */
    private boolean isLoaded;
    /**
     * currentPage is the next page to request, starting at 1; maxPageNo is derived from the
     * server's total count in onSuccess and bounds the scroll-triggered loads.
     */
    private int currentPage, perSize, maxPageNo;

    private UserInfo userInfo;
    private InputMethodManager imm;
    private PopupWindow mPopupWindow;
    private RelativeLayout mParentLayout;
    // 悬浮
    private TextView commentSentBtn;
    // 发表评论
    private EditText commentEdit;
    private ExpandableListView mExpandableListView;
    // 顶部
    private View mHeaderView;
    private TextView commentAddBtn;
    // 底部
    private View footerView;
    private TextView loadState;
    private ImageView loadImage;
    private AnimationDrawable animationDrawable;

    /**
     * parentId, topId, replyLevel and currentGroupPosition describe the current reply target; the
     * click listeners write them before the popup opens, and the post request and its success
     * callback read them.
     */
    private int courseId, parentId, topId, replyLevel, currentGroupPosition;
    private boolean isLoadingMore;

    private ClassCourseComment mClassCourseComment;
    /**
     * Holds every page loaded so far plus locally added comments; the adapter receives this same
     * reference, so it is mutated in place and then notifyDataSetChanged is called.
     */
    private List<ClassCourseCommentInfo> mClassCourseCommentInfo;
    private ClassCourseCommentAdapter mClassCourseCommentAdapter;
    private CustomAlertDialogBase mCustomAlertDialog;
    private String commentContent;

    /**
     * parentUserId is filled from a group click and cleared for a new top-level comment;
     * parentUserName is filled from a child click and passed to the locally built reply.
     */
    private int parentUserId;
    private String parentUserName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired before the popup is built, because initPopup only needs
        // the activity while the list setup needs this view.
        View mView = inflater.inflate(R.layout.fragment_class_course_comment, container, false);
        initCourseComment(mView);
        initPopup();
        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Deferring the first request until the page is visible avoids loading comments for a tab
        // the user never opens.
        if (isVisibleToUser && !isLoaded) {
            isLoaded = true;
            RequestCourseComment(courseId, currentPage, perSize, true);
        }
    }

    private void initCourseComment(View view) {
        // Defaults to -1 when the launching intent carries no course id; that value is still
        // formatted into the request URL.
        courseId = getActivity().getIntent().getIntExtra("course_id", -1);
        currentPage = 1;
        perSize = 10;
        mMyApplication = (MyApplication) getActivity().getApplication();
        userInfo = mMyApplication.getUserInfo();
        mParentLayout = (RelativeLayout) view.findViewById(R.id.class_course_comment_parent_layout);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mExpandableListView = (ExpandableListView) view.findViewById(R.id.class_course_comment_list);
        // The header is added before any adapter is set; the footer is added later, only when
        // there is more than one page.
        mExpandableListView.setOnScrollListener(mOnScrollListener);
        mExpandableListView.setOnGroupClickListener(mOnGroupClickListener);
        mExpandableListView.setOnChildClickListener(mOnChildClickListener);
        mClassCourseComment = new ClassCourseComment();
        mClassCourseCommentInfo = new ArrayList<>();

        mHeaderView = View.inflate(getActivity(), R.layout.header_excellent_course_comment, null);
        mExpandableListView.addHeaderView(mHeaderView);
        commentAddBtn = (TextView) mHeaderView.findViewById(R.id.course_comment_add);
        commentAddBtn.setOnClickListener(mOnClickListener);

        footerView = View.inflate(getActivity(), R.layout.common_list_footer, null);
        loadState = (TextView) footerView.findViewById(R.id.common_list_footer_load_more_tv);
        loadImage = (ImageView) footerView.findViewById(R.id.common_list_footer_load_more_icon);
        // The footer icon's background must be an AnimationDrawable in the layout, or this cast
        // fails; it is started and stopped around page loads.
        animationDrawable = (AnimationDrawable) loadImage.getBackground();

        // The empty/error view doubles as a retry button: its click re-requests the current page.
        mUnusualView = view.findViewById(R.id.content_empty);
        mUnusualTv = (TextView) mUnusualView.findViewById(R.id.content_empty_tv);
        mUnusualView.setOnClickListener(mOnClickListener);
    }

    private void initPopup() {
        // Any previous popup is dismissed and dropped so a rebuilt view never leaves an orphaned
        // window on screen.
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            mPopupWindow = null;
        }
        View popupView = View.inflate(getActivity(), R.layout.course_comment_add, null);
        commentEdit = (EditText) popupView.findViewById(R.id.course_comment_add_edit);
        commentEdit.setOnKeyListener(mOnKeyListener);
        commentEdit.addTextChangedListener(mTextWatcher);
        commentSentBtn = (TextView) popupView.findViewById(R.id.course_comment_add_btn);
        commentSentBtn.setOnClickListener(mOnClickListener);
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.course_comment_add_popup);
        // Focusable together with INPUT_METHOD_NEEDED lets the EditText inside the popup receive
        // the keyboard; ADJUST_RESIZE keeps the popup above it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A background drawable is set alongside outside-touchable so touches outside can dismiss
        // the window on platform versions that need one.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    private void RequestCourseComment(int courseId, int currentPage, int perSize, boolean isShowDialog) {
        // The page arguments are values, not the fields, so a retry passes whatever currentPage
        // holds at click time.
        String url = String.format(COMMENT_LIST, courseId, currentPage, perSize);
        RequestParams params = new RequestParams();
        params.setHeader("Cookie", mMyApplication.getSessionId());
        // A cache expiry of 0 makes each page request go to the network, so a retry or reload sees
        // fresh comments.
        mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
        mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCourseComment(getActivity(), mParentLayout, isShowDialog));
    }

    /**
     * Handles one page response; currentPage > 1 marks a load-more request, whose footer spinner
     * is shown in onStart and stopped on success or failure.
     */
    private class RequestCourseComment extends RequestCallBackBase {
        public RequestCourseComment(Context context, RelativeLayout relativeLayout, boolean isShowDialog) {
            super(context, relativeLayout, isShowDialog);
        }

        @Override
        public void onStart() {
            super.onStart();
            // Only pages after the first show the footer spinner; the first page relies on the
            // dialog chosen by isShowDialog.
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
            if (currentPage > 1) {
                stopLoadMore();
            }
            String result = responseInfo.result;
            // The branches below act this way: a JSON object is parsed; non-JSON with "user id is
            // empty" is ignored; non-JSON with "error" shows the retry message; other non-JSON
            // without "multi" or "nologin" is still handed to Gson.
            boolean isJson = result.trim().startsWith("{"); // 正常数据为JSON对象
            if (isJson || !result.contains("user id is empty")) {
                if (!isJson && result.contains("error")) {
                    mUnusualView.setVisibility(View.VISIBLE);
                    mUnusualTv.setText("加载失败，点击重试");
                } else if (isJson || (!result.contains("multi") && !result.contains("nologin"))) {
                    mClassCourseComment = new Gson().fromJson(responseInfo.result, ClassCourseComment.class);
                    // A total of 0 shows the "no content, tap to retry" state instead of touching
                    // the adapter.
                    if (mClassCourseComment.getTotal_num() != 0) {
                        // Pages are appended, never replaced, so the list grows by up to perSize
                        // groups per successful load.
                        mClassCourseCommentInfo.addAll(mClassCourseComment.getList());
                        // The adapter is created on the first non-empty page; later pages only
                        // notify it, since it already holds this list.
                        if (mClassCourseCommentAdapter == null) {
                            mClassCourseCommentAdapter = new ClassCourseCommentAdapter(getActivity(), mClassCourseCommentInfo, mCustomHttpUtils);
                            mExpandableListView.setAdapter(mClassCourseCommentAdapter);
                        } else {
                            mClassCourseCommentAdapter.notifyDataSetChanged();
                        }
                        // Every group is expanded, including earlier ones, so replies are always
                        // visible under their comment.
                        for (int i = 0; i < mClassCourseCommentInfo.size(); i++) {
                            mExpandableListView.expandGroup(i);
                        }
                        // Ceiling division of the total by the page size, e.g. 25 comments at 10
                        // per page gives 25 % 10 = 5, so 25 / 10 + 1 = 3 pages; 20 gives exactly
                        // 2; 7 gives 1.
                        if (mClassCourseComment.getTotal_num() > perSize) {
                            if (mClassCourseComment.getTotal_num() % perSize == 0) {
                                maxPageNo = mClassCourseComment.getTotal_num() / perSize;
                            } else {
                                maxPageNo = mClassCourseComment.getTotal_num() / perSize + 1;
                            }
                        } else {
                            maxPageNo = 1;
                        }
                        // The footer is added or removed by count so it is never attached twice
                        // and disappears when everything fits on one page.
                        if (maxPageNo > 1) {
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
                            loadImage.setVisibility(View.GONE);
                            animationDrawable.stop();
                            // Uses the page just loaded, before the increment below: with 3 pages,
                            // loading page 2 shows "load more" and loading page 3 shows "no more
                            // content".
                            if (currentPage < maxPageNo) {
                                loadState.setText("加载更多");
                            } else {
                                loadState.setText("没有更多内容");
                            }
                        }
                        // The counter advances only when there are several pages, so it stays 1
                        // for a single page, which the scroll listener treats as nothing more to
                        // load; after the last page it ends at maxPageNo + 1, which stops further
                        // loads.
                        if (maxPageNo > 1) {
                            currentPage++;
                        }
                    } else {
                        mUnusualView.setVisibility(View.VISIBLE);
                        mUnusualTv.setText("暂无内容，点击重试");
                    }
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            // A failed load-more resets the footer to "load more" and leaves currentPage
            // unchanged, so the same page is requested again on retry.
            if (currentPage > 1) {
                stopLoadMore();
            }
            mUnusualView.setVisibility(View.VISIBLE);
            mUnusualTv.setText("加载失败，点击重试");
        }

        private void stopLoadMore() {
            isLoadingMore = false;
            loadImage.setVisibility(View.GONE);
            animationDrawable.stop();
            loadState.setText("加载更多");
        }
    }

    // 点击评论框
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Shared by the header button, the popup send button, the dialog options and the empty
            // view, so it dispatches on the clicked view's id.
            switch (view.getId()) {
                case R.id.dialog_reply_options:
                    mCustomAlertDialog.dismiss();
                    // The keyboard is forced up before the popup is shown, and focus is requested
                    // last so the cursor lands in the popup's EditText.
                    imm.showSoftInput(commentEdit, InputMethodManager.SHOW_FORCED);
                    mPopupWindow.showAtLocation(mParentLayout, Gravity.BOTTOM, 0, 0);
                    commentEdit.requestFocus();
                    break;
                case R.id.dialog_cancel_options:
                    mCustomAlertDialog.dismiss();
                    break;
                case R.id.course_comment_add_btn:
                    // An empty edit box is ignored; the reply target comes from the fields set by
                    // the last click, not from the arguments here.
                    if (!commentEdit.getText().toString().equals("")) {
                        postCommentAdd(0,parentId,topId);
                    }
                    break;
                case R.id.course_comment_add:
                    // A new top-level comment sets parent and top ids to 0, which is also what
                    // makes the success callback insert it as a new group.
                    replyLevel = 1;
                    parentId = 0;
                    topId = 0;
                    imm.showSoftInput(commentEdit, InputMethodManager.SHOW_FORCED);
                    mPopupWindow.showAtLocation(mParentLayout, Gravity.BOTTOM, 0, 0);
                    commentEdit.requestFocus();
                    break;
                case R.id.content_empty:
                    // Retries with the current page number, which is 1 unless earlier pages
                    // already loaded.
                    RequestCourseComment(courseId, currentPage, perSize, true);
                    break;
                case R.id.class_posts_comment_btn:
                    replyLevel = 1;
                    parentId = 0;
                    topId = 0;
                    parentUserId = 0;
                    imm.showSoftInput(commentEdit, InputMethodManager.SHOW_FORCED);
                    mPopupWindow.showAtLocation(mParentLayout, Gravity.BOTTOM, 0, 0);
                    commentEdit.requestFocus();
                    break;
            }
        }
    };
    // 点击事件
    private ExpandableListView.OnGroupClickListener mOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Replying to a top-level comment uses its id as both parent and top, and marks reply
            // level 2.
            topId = parentId = mClassCourseCommentInfo.get(groupPosition).getComment_id();
            parentUserId = mClassCourseCommentInfo.get(groupPosition).getUser_id();
            currentGroupPosition = groupPosition;
            replyLevel = 2;
            mCustomAlertDialog = CustomAlertDialogBase.getInstance(getActivity(), R.layout.common_comment_dialog);
            mCustomAlertDialog.withDuration(500);
            mCustomAlertDialog.withEffect(Effectstype.Fadein);
            mCustomAlertDialog.show();
            TextView reply = (TextView) mCustomAlertDialog.findViewById(R.id.dialog_reply_options);
            reply.setOnClickListener(mOnClickListener);
            TextView cancel = (TextView) mCustomAlertDialog.findViewById(R.id.dialog_cancel_options);
            cancel.setOnClickListener(mOnClickListener);
            // Returning true consumes the click, so the group does not collapse and stays
            // expanded.
            return true;
        }
    };
    private ExpandableListView.OnChildClickListener mOnChildClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // A reply to a reply keeps the thread's top id and uses the tapped reply's id as
            // parent, at level 3; the tapped reply's user name is kept for the local copy.
            topId = mClassCourseCommentInfo.get(groupPosition).getReply().get(childPosition).getTop_id();
            parentId = mClassCourseCommentInfo.get(groupPosition).getReply().get(childPosition).getReply_id();
            currentGroupPosition = groupPosition;
            parentUserName = mClassCourseCommentInfo.get(groupPosition).getReply().get(childPosition).getUser_name();
            replyLevel = 3;
            mCustomAlertDialog = CustomAlertDialogBase.getInstance(getActivity(), R.layout.common_comment_dialog);
            mCustomAlertDialog.withDuration(500);
            mCustomAlertDialog.withEffect(Effectstype.Fadein);
            mCustomAlertDialog.show();
            TextView reply = (TextView) mCustomAlertDialog.findViewById(R.id.dialog_reply_options);
            reply.setOnClickListener(mOnClickListener);
            // Returning false leaves the click to the list's default child handling.
            return false;
        }
    };
    // 滑动加载更多监听
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Fires only when scrolling stops with the last row visible; the count includes
                // the header and footer rows.
                if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                    // currentPage != 1 skips load-more until the first page has established
                    // several pages, and isLoadingMore prevents overlapping requests.
                    if (currentPage <= maxPageNo && currentPage != 1 && !isLoadingMore) {
                        RequestCourseComment(courseId, currentPage, perSize, false);
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };
    // 点击后退键
    private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            boolean result = false;
            // Back closes the popup and consumes the key so it does not also reach the activity;
            // other keys pass through to the EditText.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                mPopupWindow.dismiss();
                result = true;
            }
            return result;
        }
    };
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The send button's style follows whether the box holds any text, matching the empty
            // check done before posting.
            if (!commentEdit.getText().toString().equals("")) {
                commentSentBtn.setBackgroundResource(R.drawable.course_comment_add_btn_enable_bg_selector);
                commentSentBtn.setTextColor(0xFFFFFFFF);
            } else {
                commentSentBtn.setBackgroundResource(R.drawable.course_comment_add_btn_unable_bg);
                commentSentBtn.setTextColor(0xFFA6A6A6);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * The edit text is copied into commentContent here so the success callback can build the local
     * item from the text that was actually sent.
     */
    private void postCommentAdd(int coursewareId, int parentId, int topId) {
        commentContent = commentEdit.getText().toString();
        String url = String.format(COMMENT_ADD, courseId);
        RequestParams params = new RequestParams();
        params.addBodyParameter("courseware_id", "0");
        params.addBodyParameter("parent_id", String.valueOf(parentId));
        params.addBodyParameter("top_id", String.valueOf(topId));
        params.addBodyParameter("content", commentContent);
        params.setHeader("Cookie", mMyApplication.getSessionId());
        mCustomHttpUtils.send(HttpRequest.HttpMethod.POST, url, params, new PostCommentAdd());
    }

    private class PostCommentAdd extends RequestCallBackBase {
        @Override
        public void onStart() {
            // The keyboard and popup close as soon as the request starts, before the server
            // answers.
            imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
            mPopupWindow.dismiss();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String result = responseInfo.result;
            // Any response containing "error" is reported as a login problem, and no local item is
            // added.
            if (result.contains("error")) {
                Toast.makeText(getActivity(), "请登录后重试~", Toast.LENGTH_SHORT).show();
            } else {
                int commentId = 0;
                try {
                    // A positive number becomes the new comment id; 0 or a negative number leaves
                    // it at 0 but still adds the local item, and non-numeric text aborts with the
                    // login message.
                    if (Integer.parseInt(result) > 0) {
                        commentId = Integer.parseInt(result);
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), "请登录后重试~", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reads the fragment field, so 0 means the last target was a new top-level
                // comment.
                if (parentId == 0) {
                    List<ClassCourseCommentInfo> temp = new ArrayList<>();
                    ClassCourseCommentInfo classCourseCommentInfo = new ClassCourseCommentInfo(userInfo.getUserId(), commentId, userInfo.getUserLogo(), userInfo.getUserTrueName(), commentContent, TimeUtil.getTime1(System.currentTimeMillis()));
                    // The new comment goes first: the old items are copied aside, the list is
                    // cleared in place and refilled behind it, so the adapter's reference stays
                    // valid.
                    temp.addAll(mClassCourseCommentInfo);
                    mClassCourseCommentInfo.removeAll(mClassCourseCommentInfo);
                    mClassCourseCommentInfo.add(classCourseCommentInfo);
                    mClassCourseCommentInfo.addAll(temp);
                    mClassCourseCommentAdapter.notifyDataSetChanged();
                } else {
                    ClassCourseCommentReply classCourseCommentReply = new
                            ClassCourseCommentReply(userInfo.getUserId(), commentId, topId, parentId, replyLevel,
                            userInfo.getUserLogo(), userInfo.getUserTrueName(), parentUserName, commentContent, TimeUtil.getTime1(System.currentTimeMillis()));
                    // The reply is appended to the group recorded by the last group or child
                    // click, and the list redraws without a reload.
                    mClassCourseCommentInfo.get(currentGroupPosition).getReply().add(classCourseCommentReply);
                    mClassCourseCommentAdapter.notifyDataSetChanged();
                }
            }

        }

        @Override
        public void onFailure(HttpException e, String s) {
            // A network failure keeps the text out of the list; the popup was already dismissed in
            // onStart.
            Toast.makeText(getActivity(), "发表失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }
}
