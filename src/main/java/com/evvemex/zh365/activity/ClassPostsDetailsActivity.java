/*
 * Shows one class discussion post. On start it checks for a session, wires the views, builds the
 * comment popup, then fetches the first page of replies; that JSON fills the header, the reply
 * list and the WebView that renders the post body. Later pages are requested when the list is
 * scrolled to its end, with currentPage, maxPageNo and isLoadingMore shared between the scroll
 * listener and the fetch callback. Tapping a reply or a nested comment stores the target ids and
 * reply level in fields; postCommentAdd sends them and PostCommentAdd uses them to insert the new
 * entry locally. Praise and collect are posted once per post, and praise is shown at once and
 * rolled back if the request fails.
 */
package com.evvemex.zh365.activity;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.evvemex.zh365.handler.MyHandler;
import com.evvemex.zh365.helper.ImageLoaderProperty;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.listener.AnimateFirstDisplayListener;
import com.evvemex.zh365.scrollable.CanScrollVerticallyDelegate;
import com.evvemex.zh365.scrollable.ScrollableLayout;
import com.evvemex.zh365.utils.CookiesUtils;
import com.evvemex.zh365.utils.DensityUtil;
import com.evvemex.zh365.utils.TimeUtil;
import com.evvemex.zh365.widget.WebViewForScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ClassPostsDetailsActivity extends BaseActivity {
    /**
     * Endpoint templates whose %s slots String.format fills in argument order, so the detail
     * template takes course id, discuss id, page and page size; the praise endpoint has no slots
     * and is used as is.
     */
    private static final String POSTS_DETAILS = "https://www.zh-365.com/api/zh_365_class_discuss_detail.php?course_id=%s&discuss_id=%s&page=%s&pagesize=%s";
    private static final String COMMENT_ADD = "https://www.zh-365.com/api/zh_365_class_discuss_reply_add.php?course_id=%s";
    private static final String COLLECT = "https://www.zh-365.com/api/zh_365_class_discuss_favorite.php?course_id=%s";
    private static final String PRAISE = "https://www.zh-365.com/api/zh_365_praise.php";

    private LinearLayout praiseBtn, collectBtn, commentAddBtn;
    private ImageView posterImage, praiseIv, collectIv, loadImage;
    private TextView posterName, postsTime, praiseNumTv, watchNumTv, commentNumTv, loadState, postsTitle;
    /**
     * Spinner taken from the footer icon's background, started while a later page loads and
     * stopped when it arrives.
     */
    private AnimationDrawable animationDrawable;
    private ExpandableListView mExpandableListView;
    private MyHandler mMyHandler;
    private PopupWindow mPopupWindow;
    private WebViewForScrollView mWebView;
    private EditText commentEdit;
    private RelativeLayout mParentLayout, mCommentLayout;
    private LinearLayout mWebViewLayout;
    private ClassPostsReplyAdapter mClassPostsReplyAdapter;
    private TextView commentSentBtn;
    private ScrollableLayout mScrollableLayout;
    /**
     * Backing list handed to the reply adapter; pages are appended to it and new top-level replies
     * are put at its front, so this same instance must stay in use for the adapter to see changes.
     */
    private List<ClassPostsReply> mClassPostsReply;
    private ImageButton backBtn;

    private Animation mAnimation;
    private ClassPostsDetails mClassPostsDetails;
    private CustomAlertDialogBase mCustomAlertDialog;
    private InputMethodManager imm;
    private ClipboardManager mClipboard;
    private View footerView;

    /**
     * parentId, topId, parentUserId and replyLevel describe the reply target. The comment button
     * sets them to zero at level 1, a group tap sets level 2 and a child tap level 3. They are
     * read when a comment is sent and again when its response arrives. currentPage starts at 1
     * and, after each successful multi-page fetch, holds the next page to request.
     */
    private int discussId, courseId, perSize, maxPageNo, currentPage, praiseNum, parentId, topId,
            parentUserId, userType, replyLevel, currentGroupPosition, currentChildPosition;
    private String commentContent, parentUserName, copyContent;
    /**
     * isLoadingMore stops the scroll listener from starting overlapping page requests;
     * isPageFinished makes the post body load into the WebView only on the first successful fetch.
     */
    private boolean isLoadingMore, isPageFinished;

    private MyApplication myApplication;
    private UserInfo userInfo;
    /**
     * maxScrollY is the header scroll range last given to the scrollable layout; mPraiseDrawable
     * keeps the icon shown before a praise so a failed request can restore it.
     */
    private int maxScrollY;
    private Drawable mPraiseDrawable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_posts_details);
        myApplication = (MyApplication) getApplication();
        // An empty session id sends the user to SplashActivity and closes this screen without
        // loading anything.
        if ("".equals(myApplication.getSessionId())) {
            Intent intent = new Intent();
            intent.setClass(ClassPostsDetailsActivity.this, SplashActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Order matters: initPostsDetails sets the ids, page counters and mParentLayout that
            // the request reads, and initPopup creates commentEdit before any listener can reach
            // it.
            initPostsDetails();
            initPopup();
            RequestClassPosts(courseId, discussId, currentPage, perSize, true);
        }
    }

    /**
     * Reads the ids from the launching intent, each -1 when absent, sets paging to page 1 with 10
     * replies per page, and binds views and listeners. The footer is only inflated here and is
     * attached to the list later, once a response shows more than one page.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void initPostsDetails() {
        Intent intent = getIntent();
        courseId = intent.getIntExtra("course_id", -1);
        discussId = intent.getIntExtra("discuss_id", -1);
        userType = intent.getIntExtra("user_type", -1);
        currentPage = 1;
        perSize = 10;
        userInfo = myApplication.getUserInfo();
        mParentLayout = (RelativeLayout) findViewById(R.id.class_posts_parent_layout);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mClassPostsDetails = new ClassPostsDetails();
        mClassPostsReply = new ArrayList<>();
        mExpandableListView = (ExpandableListView) findViewById(R.id.class_posts_reply_list);
        mExpandableListView.setOnScrollListener(mOnScrollListener);
        mExpandableListView.setOnGroupClickListener(mOnGroupClickListener);
        mExpandableListView.setOnChildClickListener(mOnChildClickListener);
        mWebView = (WebViewForScrollView) findViewById(R.id.class_posts_reply_webview);
        mWebViewLayout = (LinearLayout) findViewById(R.id.class_posts_reply_webview_layout);
        backBtn = (ImageButton) findViewById(R.id.class_posts_details_back_btn);
        backBtn.setOnClickListener(mOnClickListener);
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is enabled because the page calls back through the WebViewFunc interface to
        // open images; caching is off, so the body is fetched fresh on each load.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.addJavascriptInterface(new MyJavascriptInterface(), "WebViewFunc");
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mScrollableLayout = (ScrollableLayout) findViewById(R.id.scrollable_layout);
        mScrollableLayout.setSelfUpdateScroll(false);
        // The outer scrollable layout asks this delegate whether the reply list can still scroll
        // in a direction; while it can, the list takes the gesture, and a null list counts as
        // unable.
        mScrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                return mExpandableListView != null && mExpandableListView.canScrollVertically(direction);
            }
        });
        posterName = (TextView) findViewById(R.id.class_poster_name);
        postsTime = (TextView) findViewById(R.id.class_posts_time);
        postsTitle = (TextView) findViewById(R.id.class_posts_title);
        posterImage = (ImageView) findViewById(R.id.class_poster_image);
        footerView = View.inflate(ClassPostsDetailsActivity.this, R.layout.common_list_footer, null);
        loadState = (TextView) footerView.findViewById(R.id.common_list_footer_load_more_tv);
        loadImage = (ImageView) footerView.findViewById(R.id.common_list_footer_load_more_icon);
        // The cast requires the footer icon's background to be an AnimationDrawable.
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
        mMyHandler = new MyHandler(mHandlerMessage);
        mClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The empty/error view also acts as a retry button: its click is handled in
        // mOnClickListener and re-requests the current page.
        mUnusualView = findViewById(R.id.content_empty);
        mUnusualTv = (TextView) mUnusualView.findViewById(R.id.content_empty_tv);
        mUnusualView.setOnClickListener(mOnClickListener);
        mCommentLayout = (RelativeLayout) findViewById(R.id.class_posts_comment_layout);
    }

    /**
     * Builds the comment-input popup after dismissing and dropping any previous one, so only one
     * exists. The edit text and send button live inside the popup, so the listeners bound here act
     * on its views.
     */
    private void initPopup() {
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
        commentEdit.setOnLongClickListener(mOnLongClickListener);
        commentSentBtn = (TextView) popupView.findViewById(R.id.course_comment_add_btn);
        commentSentBtn.setOnClickListener(mOnClickListener);
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.course_comment_add_popup);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A focusable popup with INPUT_METHOD_NEEDED lets its EditText get the keyboard, and
        // ADJUST_RESIZE keeps the popup above the keyboard; the background drawable is what lets
        // outside touches dismiss a PopupWindow on older Android versions.
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Client for the post-body WebView: links open outside it, and each finished page load
     * recomputes how far the header may scroll.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(it);
            } catch (ActivityNotFoundException e) {
                Log.e("ffff", e.toString());
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Heights are only final after the next layout pass, so a one-shot global layout
            // listener reads them and removes itself on its first call rather than running on
            // every later layout.
            ViewTreeObserver vto = mWebViewLayout.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mWebViewLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // The scroll range is the layout height plus the WebView height plus 10 dp
                    // passed through DensityUtil.dip2px. For example, 300 + 900 + 30 gives 1230,
                    // which is pushed to mScrollableLayout only when it differs from the stored
                    // value or is 0.
                    int temp = mWebViewLayout.getHeight() + mWebView.getHeight() + DensityUtil.dip2px(ClassPostsDetailsActivity.this, 10);
                    if (temp != maxScrollY || temp == 0) {
                        maxScrollY = temp;
                        mScrollableLayout.setMaxScrollY(maxScrollY);
                    }
                }
            });
        }
    }

    public class MyJavascriptInterface {
        @JavascriptInterface
        public void openImage(String currentUrl, String allUrl) {
            Intent intent = new Intent();
            intent.putExtra("current_url", currentUrl);
            intent.putExtra("all_url", allUrl + ";");
            intent.setClass(ClassPostsDetailsActivity.this, ClassPostsImageActivity.class);
            startActivity(intent);
        }
    }

    // 同步cookie
    private static void syncCookie(Context context, String url, String token, String driverid, String carno) {
        // Removes every cookie in the shared CookieManager, session ones included, then sets
        // token, driverid and carno cookies for the URL and flushes them with CookieSyncManager.
        // The cookie values before and after are logged, and any exception is logged rather than
        // thrown.
        try {
            Log.d("Nat: webView.syncCookie.url", url);

            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();

            String oldCookie = cookieManager.getCookie(url);
            if (oldCookie != null) {
                Log.d("Nat: webView.syncCookieOutter.oldCookie", oldCookie);
            }

            cookieManager.setCookie(url, "token=" + token);
            cookieManager.setCookie(url, "driverid=" + driverid);
            cookieManager.setCookie(url, "carno=" + carno);

            CookieSyncManager.getInstance().sync();

            String newCookie = cookieManager.getCookie(url);
            if (newCookie != null) {
                Log.d("Nat: webView.syncCookie.newCookie", newCookie);
            }
        } catch (Exception e) {
            Log.e("Nat: webView.syncCookie failed", e.toString());
        }
    }

    /**
     * Requests the next page when scrolling stops with the last row visible; that row is the
     * footer whenever the footer is attached.
     */
    private OnScrollListener mOnScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 0 is SCROLL_STATE_IDLE, so the check runs once when a scroll settles, not on every
            // frame.
            if (scrollState == 0) {
                if (view.getLastVisiblePosition() == view.getCount() - 1) {  //如果是最后一个显示列表项
                    // currentPage already names the next page to fetch. It stays 1 when all
                    // replies fit on one page, which blocks loading, and it passes maxPageNo after
                    // the last page. With 25 replies, pages 2 and 3 are fetched and page 4 is
                    // never requested.
                    if (currentPage <= maxPageNo && currentPage != 1 && !isLoadingMore) {
                        isLoadingMore = true;
                        RequestClassPosts(courseId, discussId, currentPage, perSize, false);
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Sends a GET for one page with the session id as the Cookie header; cache expiry 0 keeps a
     * repeated page request from being answered from cache. The parameters shadow the fields of
     * the same names, but the callback reads the currentPage field.
     */
    private void RequestClassPosts(int courseId, int discussId, int currentPage, int perSize, boolean isShowDialog) {
        String url = String.format(POSTS_DETAILS, courseId, discussId, currentPage, perSize);
        RequestParams params = new RequestParams();
        params.setHeader("Cookie", myApplication.getSessionId());
        mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
        mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestClassPosts(ClassPostsDetailsActivity.this, mParentLayout, isShowDialog));
    }

    private MyHandler.HandlerMessage mHandlerMessage = new MyHandler.HandlerMessage() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };

    /**
     * One click handler shared by the header buttons, the popup send button, the retry view and
     * the reply options dialog, told apart by view id.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.class_posts_details_back_btn:
                    finish();
                    break;
                case R.id.class_posts_comment_btn:
                    // A comment on the post itself resets every target to 0 at level 1, so
                    // PostCommentAdd sees parentId 0 and puts the new entry at the top of the
                    // list.
                    replyLevel = 1;
                    parentId = 0;
                    topId = 0;
                    parentUserId = 0;
                    imm.showSoftInput(commentEdit, InputMethodManager.SHOW_FORCED);
                    mPopupWindow.showAtLocation(mParentLayout, Gravity.BOTTOM, 0, 0);
                    commentEdit.requestFocus();
                    break;
                case R.id.course_comment_add_btn:
                    // Empty text is not sent; mTextWatcher switches the button's look to match.
                    if (!commentEdit.getText().toString().equals("")) {
                        postCommentAdd(discussId, parentId, topId, parentUserId);
                    }
                    break;
                case R.id.class_posts_collect_btn:
                    // Collect and praise only go one way: once the flag is 1, from the server or a
                    // local success, taps do nothing.
                    if (mClassPostsDetails.getIs_collection() != 1) {
                        postCollect();
                    }
                    break;
                case R.id.class_posts_praise_btn:
                    if (mClassPostsDetails.getIs_praise() != 1) {
                        postPraise();
                    }
                    break;
                case R.id.content_empty:
                    // Retry uses the currentPage field as it stands, so after a failed later page
                    // it asks for that same page again.
                    RequestClassPosts(courseId, discussId, currentPage, perSize, true);
                    break;
                case R.id.dialog_copy_options:
                    copyFromEditText();
                    mCustomAlertDialog.dismiss();
                    break;
                case R.id.dialog_cancel_options:
                    mCustomAlertDialog.dismiss();
                    break;
                // Reply keeps the target ids set by the tap that opened the dialog and shows the
                // popup with the keyboard.
                case R.id.dialog_reply_options:
                    mCustomAlertDialog.dismiss();
                    imm.showSoftInput(commentEdit, InputMethodManager.SHOW_FORCED);
                    mPopupWindow.showAtLocation(mParentLayout, Gravity.BOTTOM, 0, 0);
                    commentEdit.requestFocus();
                    break;
            }
        }
    };

    /**
     * A tapped top-level reply becomes both parent and thread top at level 2, and its text is kept
     * for copying before the reply/copy/cancel dialog opens. Returning true consumes the tap, so
     * the group does not collapse; groups are expanded in code instead.
     */
    private OnGroupClickListener mOnGroupClickListener = new OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            topId = parentId = mClassPostsReply.get(groupPosition).getReply_id();
            parentUserId = mClassPostsReply.get(groupPosition).getUser_id();
            currentGroupPosition = groupPosition;
            replyLevel = 2;
            copyContent = mClassPostsReply.get(groupPosition).getContent();
            mCustomAlertDialog = CustomAlertDialogBase.getInstance(ClassPostsDetailsActivity.this, R.layout.common_comment_dialog);
            mCustomAlertDialog.withDuration(500);
            mCustomAlertDialog.withEffect(Effectstype.Fadein);
            mCustomAlertDialog.show();
            TextView reply = (TextView) mCustomAlertDialog.findViewById(R.id.dialog_reply_options);
            reply.setOnClickListener(mOnClickListener);
            TextView cancel = (TextView) mCustomAlertDialog.findViewById(R.id.dialog_cancel_options);
            cancel.setOnClickListener(mOnClickListener);
            TextView copy = (TextView) mCustomAlertDialog.findViewById(R.id.dialog_copy_options);
            copy.setOnClickListener(mOnClickListener);
            return true;
        }
    };

    private OnChildClickListener mOnChildClickListener = new OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // A tapped nested comment keeps its own thread top id while becoming the parent at
            // level 3. Its author's name is stored for display on the new comment.
            topId = mClassPostsReply.get(groupPosition).getComment().get(childPosition).getTop_id();
            parentId = mClassPostsReply.get(groupPosition).getComment().get(childPosition).getReply_id();
            parentUserId = mClassPostsReply.get(groupPosition).getComment().get(childPosition).getUser_id();
            currentGroupPosition = groupPosition;
            currentChildPosition = childPosition;
            parentUserName = mClassPostsReply.get(groupPosition).getComment().get(childPosition).getUser_name();
            copyContent = mClassPostsReply.get(groupPosition).getComment().get(childPosition).getContent();
            replyLevel = 3;
            mCustomAlertDialog = CustomAlertDialogBase.getInstance(ClassPostsDetailsActivity.this, R.layout.common_comment_dialog);
            mCustomAlertDialog.withDuration(500);
            mCustomAlertDialog.withEffect(Effectstype.Fadein);
            mCustomAlertDialog.show();
            TextView reply = (TextView) mCustomAlertDialog.findViewById(R.id.dialog_reply_options);
            reply.setOnClickListener(mOnClickListener);
            TextView cancel = (TextView) mCustomAlertDialog.findViewById(R.id.dialog_cancel_options);
            cancel.setOnClickListener(mOnClickListener);
            TextView copy = (TextView) mCustomAlertDialog.findViewById(R.id.dialog_copy_options);
            copy.setOnClickListener(mOnClickListener);
            return false;
        }
    };

    private OnKeyListener mOnKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean result = false;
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
            if (!commentEdit.getText().toString().equals("")) {
                commentSentBtn.setBackgroundResource(R.drawable.course_comment_add_btn_enable_bg_selector);
                commentSentBtn.setTextColor(Color.WHITE);
            } else {
                commentSentBtn.setBackgroundResource(R.drawable.course_comment_add_btn_unable_bg);
                commentSentBtn.setTextColor(0xffa6a6a6);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private OnLongClickListener mOnLongClickListener = new OnLongClickListener() {
        // Only logs and returns false, so the EditText's default long-press handling still runs.
        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public boolean onLongClick(View v) {
            Log.e("ffff", "ccccccccc");
            return false;
        }
    };

    /**
     * Callback for every page fetch, including the first one and retries; it updates the paging
     * fields shared with the scroll listener.
     */
    private class RequestClassPosts extends RequestCallBackBase {
        RequestClassPosts(Context mContext, RelativeLayout parentLayout, boolean isShowDialog) {
            super(mContext, parentLayout, isShowDialog);
        }

        @Override
        public void onStart() {
            super.onStart();
            // Pages after the first show the footer's loading text and spinner; the error view is
            // hidden for every request.
            if (currentPage > 1) {
                isLoadingMore = true;
                loadState.setText("\u6b63\u5728\u52a0\u8f7d...");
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
            // Cleared before the body is examined, so a rejected page does not block later scroll
            // loads.
            isLoadingMore = false;
            String result = responseInfo.result;
            // The body is checked in this order: a body containing the empty-user message is
            // ignored; otherwise any body containing "error" shows the retry view; then the multi
            // and nologin markers are ignored; anything left is parsed as JSON.
            if (result.contains("user id is empty")) {
            } else if (result.contains("error")) {
                mUnusualView.setVisibility(View.VISIBLE);
                mUnusualTv.setText("\u52a0\u8f7d\u5931\u8d25\uff0c\u70b9\u51fb\u91cd\u8bd5");
            } else if (result.contains("multi") || result.contains("nologin")) {
            } else {
                // Each page's JSON replaces mClassPostsDetails, so the header, counters and flags
                // below come from the latest page, while its replies are appended to the shared
                // list.
                mClassPostsDetails = new Gson().fromJson(responseInfo.result, ClassPostsDetails.class);
                mClassPostsReply.addAll(mClassPostsDetails.getReply());
                if (mClassPostsReplyAdapter == null) {
                    mClassPostsReplyAdapter = new ClassPostsReplyAdapter(ClassPostsDetailsActivity.this, mClassPostsReply, mCustomHttpUtils);
                    mExpandableListView.setAdapter(mClassPostsReplyAdapter);
                } else {
                    mClassPostsReplyAdapter.notifyDataSetChanged();
                }
                // Every group is expanded after each page so nested comments show without a tap,
                // which matters because group taps are consumed.
                for (int i = 0; i < mClassPostsReply.size(); i++) {
                    mExpandableListView.expandGroup(i);
                }
                // Only the first successful fetch loads the post body, after CookiesUtils syncs
                // cookies for the body's URL.
                if (!isPageFinished) {
                    CookiesUtils.synCookies(ClassPostsDetailsActivity.this, mClassPostsDetails.getDiscuss_content_url());
                    mWebView.loadUrl(mClassPostsDetails.getDiscuss_content_url());
                    isPageFinished = true;
                }
                // Header fields are set again on every page; the praise and collect icons are only
                // ever switched to their selected images here, never back.
                posterName.setText(mClassPostsDetails.getUser_name());
                postsTime.setText(mClassPostsDetails.getDiscuss_add_time());
                postsTitle.setText(mClassPostsDetails.getDiscuss_title());
                ImageLoader.getInstance().displayImage(mClassPostsDetails.getUser_photo(), posterImage,
                        ImageLoaderProperty.setUserImageProperty(), new AnimateFirstDisplayListener());
                // praiseNum is seeded from the server total and is the value postPraise increments
                // and PostPraise decrements.
                praiseNum = mClassPostsDetails.getDiscuss_praise_total();
                praiseNumTv.setText("\u8d5e" + praiseNum);
                watchNumTv.setText("\u6d4f\u89c8" + mClassPostsDetails.getDiscuss_watch_num());
                commentNumTv.setText("\u8bc4\u8bba" + mClassPostsDetails.getReply_num());
                if (mClassPostsDetails.getIs_praise() == 1) {
                    praiseIv.setImageResource(R.drawable.praise_btn_selected);
                }
                if (mClassPostsDetails.getIs_collection() == 1) {
                    collectIv.setImageResource(R.drawable.class_posts_collect_icon_selected);
                }
                // The page count is the reply total divided by perSize, rounded up. 25 replies at
                // 10 per page leave a remainder of 5, so 3 pages; 20 replies give exactly 2; 10 or
                // fewer give 1.
                if ((mClassPostsDetails.getReply_num()) > perSize) {
                    if (mClassPostsDetails.getReply_num() % perSize == 0) {
                        maxPageNo = mClassPostsDetails.getReply_num() / perSize;
                    } else {
                        maxPageNo = mClassPostsDetails.getReply_num() / perSize + 1;
                    }
                } else {
                    maxPageNo = 1;
                }
                // The footer is attached at most once, and only when there is more than one page;
                // checking the footer count keeps it from being added or removed twice.
                if (maxPageNo > 1) {
                    if (mExpandableListView.getFooterViewsCount() == 0) {
                        mExpandableListView.addFooterView(footerView);
                    }
                } else {
                    if (mExpandableListView.getFooterViewsCount() != 0) {
                        mExpandableListView.removeFooterView(footerView);
                    }
                }
                // After a later page, stops the spinner and shows whether more pages remain: page
                // 2 of 3 offers more, page 3 of 3 does not.
                if (currentPage > 1) {
                    isLoadingMore = false;
                    loadImage.setVisibility(View.GONE);
                    animationDrawable.stop();
                    if (currentPage < maxPageNo) {
                        loadState.setText("\u52a0\u8f7d\u66f4\u591a");
                    } else {
                        loadState.setText("\u6ca1\u6709\u66f4\u591a\u5185\u5bb9");
                    }
                }
                // Advances only when there is more than one page; with a single page currentPage
                // stays 1, which the scroll listener treats as nothing more to load.
                if (maxPageNo > 1) {
                    currentPage++;
                }
                // With no replies at all, the empty view shows the retry text, and the body is
                // marked as loaded so later fetches skip it.
                if (mClassPostsDetails.getReply_num() == 0) {
                    isPageFinished = true;
                    mUnusualView.setVisibility(View.VISIBLE);
                    mUnusualTv.setText("\u6682\u65e0\u5185\u5bb9\uff0c\u70b9\u51fb\u91cd\u8bd5");
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            // A network failure also clears isLoadingMore and shows the retry view; currentPage is
            // unchanged, so a retry asks for the same page.
            isLoadingMore = false;
            mUnusualView.setVisibility(View.VISIBLE);
            mUnusualTv.setText("\u52a0\u8f7d\u5931\u8d25\uff0c\u70b9\u51fb\u91cd\u8bd5");
        }
    }

    /**
     * Posts the typed text with the current reply target ids and the user type from the intent.
     * The text is kept in commentContent because PostCommentAdd builds the local entry from it
     * when the response arrives.
     */
    private void postCommentAdd(int discussId, int parentId, int topId, int parentUserId) {
        commentContent = commentEdit.getText().toString();
        String url = String.format(COMMENT_ADD, courseId);
        RequestParams params = new RequestParams();
        params.addBodyParameter("discuss_id", String.valueOf(discussId));
        params.addBodyParameter("discuss_parent_id", String.valueOf(parentId));
        params.addBodyParameter("discuss_parent_user_id", String.valueOf(parentUserId));
        params.addBodyParameter("discuss_top_id", String.valueOf(topId));
        params.addBodyParameter("content", commentContent);
        params.addBodyParameter("user_type", String.valueOf(userType));
        params.setHeader("Cookie", myApplication.getSessionId());
        mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
        mCustomHttpUtils.send(HttpRequest.HttpMethod.POST, url, params, new PostCommentAdd());
    }

    private class PostCommentAdd extends RequestCallBackBase {
        @Override
        public void onStart() {
            // The keyboard and popup are closed as soon as the post starts, before any response.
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
            // Bodies containing "error" or the multi or nologin markers show the same failure
            // toast; any other body is parsed as the new comment's id.
            if (result.contains("error")) {
                Toast.makeText(ClassPostsDetailsActivity.this, "\u8bc4\u8bba\u5931\u8d25~", Toast.LENGTH_SHORT).show();
            } else if (result.contains("multi") || result.contains("nologin")) {
                Toast.makeText(ClassPostsDetailsActivity.this, "\u8bc4\u8bba\u5931\u8d25~", Toast.LENGTH_SHORT).show();
            } else {
                int commentId;
                // An id of zero or less is stored as 0 on the local entry.
                if (Integer.parseInt(result) > 0) {
                    commentId = Integer.parseInt(result);
                } else {
                    commentId = 0;
                }
                Log.e("ffff", commentId + "xxxxxx");
                /** 回复 */
                if (parentId == 0) {
                    // parentId 0 means a top-level reply. The list is copied, cleared and refilled
                    // with the new reply first, so the adapter keeps the same list instance; the
                    // adapter is created here if no page has loaded yet.
                    List<ClassPostsReply> temp = new ArrayList<>();
                    ClassPostsReply classPostsReply = new ClassPostsReply(userInfo.getUserId(), commentId,
                            userInfo.getUserLogo(), userInfo.getUserTrueName(), commentContent, TimeUtil.getTime1(System.currentTimeMillis()));
                    temp.addAll(mClassPostsReply);
                    mClassPostsReply.removeAll(mClassPostsReply);
                    mClassPostsReply.add(classPostsReply);
                    mClassPostsReply.addAll(temp);
                    if (mClassPostsReplyAdapter == null) {
                        mClassPostsReplyAdapter = new ClassPostsReplyAdapter(ClassPostsDetailsActivity.this, mClassPostsReply, mCustomHttpUtils);
                        mExpandableListView.setAdapter(mClassPostsReplyAdapter);
                    } else {
                        mClassPostsReplyAdapter.notifyDataSetChanged();
                    }
                } else {
                    /** 评论 */
                    ClassPostsReplyComment classPostsReplyComment = new ClassPostsReplyComment(userInfo.getUserId(), commentId, topId,
                            parentId, replyLevel, userInfo.getUserLogo(), userInfo.getUserTrueName(), parentUserName,
                            commentContent, TimeUtil.getTime1(System.currentTimeMillis()));
                    // Otherwise the comment goes under the group tapped earlier. It is built from
                    // the user info, parentUserName and the target fields as they stand when the
                    // response arrives, and that group is expanded. The adapter exists at this
                    // point because a group can only be tapped once one has been set.
                    mClassPostsReply.get(currentGroupPosition).getComment().add(classPostsReplyComment);
                    mExpandableListView.expandGroup(currentGroupPosition);
                    mClassPostsReplyAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            Log.e("ffff", msg);
            Toast.makeText(ClassPostsDetailsActivity.this, "\u8bc4\u8bba\u5931\u8d25~", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the server to collect the post, sending a fixed object type with the post id and title;
     * the icon and flag change only in PostCollect.
     */
    private void postCollect() {
        String url = String.format(COLLECT, courseId);
        RequestParams params = new RequestParams();
        params.addBodyParameter("object_type", "21");
        params.addBodyParameter("object_id", String.valueOf(discussId));
        params.addBodyParameter("object_title", mClassPostsDetails.getDiscuss_title());
        params.setHeader("Cookie", myApplication.getSessionId());
        mCustomHttpUtils.send(HttpRequest.HttpMethod.POST, url, params, new PostCollect());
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
            String result = responseInfo.result;
            // Success is any body without the error, multi or nologin markers; otherwise nothing
            // changes and the button stays active for another try.
            if (!result.contains("error") && !result.contains("multi") && !result.contains("nologin")) {
                mClassPostsDetails.setIs_collection(1);
                collectIv.setImageResource(R.drawable.class_posts_collect_icon_selected);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
        }
    }

    /**
     * Plays the first praise animation. When it ends, plays the second, then updates the count,
     * icon and flag before the request is sent, so the screen changes before any response.
     */
    private void postPraise() {
        mAnimation = AnimationUtils.loadAnimation(ClassPostsDetailsActivity.this, R.anim.paise_anim1);
        praiseIv.startAnimation(mAnimation);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAnimation = AnimationUtils.loadAnimation(ClassPostsDetailsActivity.this, R.anim.paise_anim2);
                praiseIv.startAnimation(mAnimation);
                praiseNum++;
                praiseNumTv.setText("\u8d5e" + praiseNum);
                mClassPostsDetails.setDiscuss_praise_total(praiseNum);
                // The current icon is saved before the switch so PostPraise can put it back on
                // failure.
                mPraiseDrawable = praiseIv.getDrawable();
                praiseIv.setImageResource(R.drawable.praise_btn_selected);
                mClassPostsDetails.setIs_praise(1);
                RequestParams params = new RequestParams();
                params.addBodyParameter("object_type", "1");
                params.addBodyParameter("object_id", String.valueOf(discussId));
                params.setHeader("Cookie", myApplication.getSessionId());
                mCustomHttpUtils.send(HttpRequest.HttpMethod.POST, PRAISE, params, new PostPraise());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Only a network failure undoes the praise: the count goes back by one, the previous icon
     * returns and the flag resets to 0 so the button works again. A success body is not examined.
     */
    private class PostPraise extends RequestCallBackBase {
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
            praiseNum--;
            praiseNumTv.setText("\u8d5e" + praiseNum);
            mClassPostsDetails.setDiscuss_praise_total(praiseNum);
            praiseIv.setImageDrawable(mPraiseDrawable);
            mClassPostsDetails.setIs_praise(0);
        }
    }

    /**
     * 复制
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void copyFromEditText() {
        // Copies copyContent, the text of the reply or comment last tapped rather than the edit
        // box, as a plain-text clip; the clipboard manager is fetched again if it is null.
        if (mClipboard == null) {
            mClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        }
        ClipData clip = ClipData.newPlainText("simple text", copyContent);
        mClipboard.setPrimaryClip(clip);
    }

    /**
     * 粘贴
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void pasteToResult() {
        // Replaces the edit box text with every clipboard item coerced to text and joined in
        // order; with no clip, the text is left unchanged.
        if (mClipboard == null) {
            mClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        }
        if (!(mClipboard.hasPrimaryClip())) {
        } else {
            String resultString = "";
            ClipData clipData = mClipboard.getPrimaryClip();
            int count = clipData.getItemCount();
            for (int i = 0; i < count; i++) {
                ClipData.Item item = clipData.getItemAt(i);
                CharSequence str = item.coerceToText(ClassPostsDetailsActivity.this);
                resultString += str;
            }
            commentEdit.setText(resultString);
        }
    }
}
