/*
 * Shows one class course's details and handles signing up and buying it. On creation the activity
 * binds its views, builds the confirm-order popup, and sends two GET requests: the course detail,
 * which fills the intro, lecturer list, outline and popup, and the account request, which loads
 * coupons and the coin balance. The enter button opens either login, the buy popup or the class
 * center. Submitting the popup places an order and hands the order number, price and coupon to
 * PayOrderActivity. Scroll listeners switch the title between intro and outline and fade the title
 * bar in and out.
 */
package com.evvemex.zh365.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.adapter.ClassCourseLecturerAdapter;
import com.evvemex.zh365.adapter.ClassCourseOutlineAdapter;
import com.evvemex.zh365.adapter.CouponsAdapter;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.dialog.CustomPopWindow;
import com.evvemex.zh365.domain.ClassCourseIntro;
import com.evvemex.zh365.domain.EstateAccount;
import com.evvemex.zh365.domain.UserInfo;
import com.evvemex.zh365.handler.MyHandler;
import com.evvemex.zh365.helper.ImageLoaderProperty;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.listener.AnimateFirstDisplayListener;
import com.evvemex.zh365.listener.RecyclerItemClickListener;
import com.evvemex.zh365.onekeyshare.OnekeyShare;
import com.evvemex.zh365.onekeyshare.OnekeyShareTheme;
import com.evvemex.zh365.utils.DensityUtil;
import com.evvemex.zh365.utils.JsonUtil;
import com.evvemex.zh365.widget.ExpandableListViewForScrollView;
import com.evvemex.zh365.widget.ExpandableTextView;
import com.evvemex.zh365.widget.LinearLayoutForListView;
import com.evvemex.zh365.widget.PullPushLayout;
import com.evvemex.zh365.widget.ScrollViewContainer;
import com.evvemex.zh365.widget.SyLinearLayoutManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 班课详情与报名
 */
public class ClassApplyActivity extends BaseActivity {

    /**
     * The %s is filled with courseId. A missing "course_id" extra makes that -1.
     */
    private static final String CLASS_COURSE_INTRO = "https://www.edu-portal.example/api/class_course_detail.php?course_id=%s";
    /**
     * The four %s values are, in order: userId, the object type (always 1 here), courseId and
     * couponsId.
     */
    private static final String ORDER_SUBMIT = "https://www.edu-portal.example/api/pay_android.php?user_id=%s&object_type=%s&object_id=%s&cash_ticket_id=%s";
    /**
     * Takes no query parameters. The session cookie header selects the account.
     */
    private static final String ESTATE_ACCOUNT = "https://www.edu-portal.example/api/user.php";

    private ScrollView mScrollView;
    private TextView courseTitle;
    private TextView coursePrice;
    private TextView coursePriceSure;
    private TextView courseState;
    private TextView courseBuyBtn;
    private TextView translucenceBg;
    private TextView titleBarName;
    private ExpandableTextView mExpandableTextView;
    private ClassCourseLecturerAdapter mClassCourseLecturerAdapter;
    private ClassCourseOutlineAdapter mClassCourseOutlineAdapter;
    private RecyclerView mCouponsRv;
    private CouponsAdapter mCouponsAdapter;
    private RelativeLayout.LayoutParams mLayoutParams;
    private MyApplication mMyApplication;
    private MyHandler mMyHandler;
    private PullPushLayout mPullPushLayout;
    private LinearLayout mLinearLayout;
    private RelativeLayout mParentLayout;
    private ClassCourseIntro mClassCourseIntro;
    private LinearLayoutForListView mLinearLayoutForListView;
    private ExpandableListViewForScrollView mExpandableListViewForScrollView;
    private ScrollViewContainer mScrollViewContainer;
    private PopupWindow mBuyWindow;
    private ImageView courseImage;
    private ImageView courseImagePop;
    private TextView courseTitlePop;
    private TextView coursePricePop;
    private TextView orderSubmit;
    private EstateAccount mEstateAccount;
    private LinearLayout mTitleBar;
    private Drawable mTitleBarDrawable;
    private LinearLayout enterBtn;
    /**
     * Read from the launching intent's "course_id" extra. It is -1 when that extra is absent.
     */
    private int courseId;
    /**
     * Id of the selected coupon. It is 0 when none is selected: that is the field default, and
     * deselecting resets it to 0. It is sent as the cash ticket id.
     */
    private int couponsId;
    /**
     * Amount actually charged: the course price minus the selected coupon, never below 0. It is
     * passed to the payment screen.
     */
    private int payPrice;
    /**
     * Course price after any discount. Despite the name it is an int. Coupons are subtracted from
     * it, and it is shown as the listed price.
     */
    private int coursePriceStr;
    private String couponsAmount;
    /**
     * Remaining coin balance from the account response. It stays null until that request succeeds,
     * and is forwarded to the payment screen as "hui_coins".
     */
    private String huiCoins;
    /**
     * 0 when no user is logged in.
     */
    private int userId;
    /**
     * True while the outline (second view) is shown. The title bar then stays opaque, and sliding
     * no longer hides the title.
     */
    private boolean isSecondViewShow;
    private String orderNum;
    private UserInfo userInfo;
    private ImageButton shareBtn;
    private TextView coursePeriod;
    private ExpandableTextView xx;
    private TextView startTime;
    private TextView endTime;
    private TextView enterTips;
    private ImageButton backBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_apply);
        ShareSDK.initSDK(this);
        // initClassApply must run before the requests: it sets mMyApplication, whose session id
        // goes into the cookie header, and mParentLayout, which the detail callback receives.
        // initCourseBuy must also run first, because the detail callback writes into the popup's
        // views.
        initClassApply();
        initCourseBuy();
        RequestCourseIntro();//请求班课详情
        RequestEstateAccount();//优惠券和惠币请求
        // userId is only read later, when an order is built, so setting it after the requests are
        // sent is enough.
        userInfo = mMyApplication.getUserInfo();
        if (userInfo != null) {
            userId = userInfo.getUserId();
        } else {
            userId = 0;
        }
        backBtn = (ImageButton) findViewById(R.id.class_course_back_btn);
        backBtn.setOnClickListener(backOnClickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 20 means the user may now be logged in. The user id is re-read, and coupons
        // and coins are fetched again for the new session.
        if (resultCode == 20) {
            userInfo = mMyApplication.getUserInfo();
            if (userInfo != null) {
                userId = userInfo.getUserId();
                RequestEstateAccount();//优惠券和惠币请求
            } else {
                userId = 0;
            }
        }
        // Result codes 912 and 800 switch the page to the enrolled state in place: status becomes
        // 1 and the green "enter class" button shows, without reloading the course.
        if (resultCode == 912 || resultCode == 800) {
            mClassCourseIntro.setStatus(1);
            coursePrice.setText("尝鲜价： ¥" + coursePriceStr);
            enterTips.setText("已报名 进入班级");
            enterBtn.setBackgroundColor(getResources().getColor(R.color.common_green));
        }
    }

    private void initClassApply() {
        mMyApplication = (MyApplication) getApplication();
        mScrollViewContainer = (ScrollViewContainer) findViewById(R.id.class_apply_sc);
        mScrollViewContainer.setOnSecondViewShowListener(mOnSecondViewShowListener);
        mScrollViewContainer.setOnUpPullHintListener(mOnUpPullHintListener);
        mScrollView = (ScrollView) findViewById(R.id.class_course_outline_sv);
        mLinearLayout = (LinearLayout) findViewById(R.id.class_course_intro_layout);
        mClassCourseIntro = new ClassCourseIntro();
        // Must run before RequestCourseIntro, which formats this id into the URL.
        courseId = getIntent().getIntExtra("course_id", -1);
        courseTitle = (TextView) findViewById(R.id.class_course_tilte);
        startTime = (TextView) findViewById(R.id.class_course_start_time);
        endTime = (TextView) findViewById(R.id.class_course_end_time);
        courseState = (TextView) findViewById(R.id.class_course_state);
        mExpandableTextView = (ExpandableTextView) findViewById(R.id.class_course_intro);
        coursePeriod = (TextView) findViewById(R.id.class_course_period);
        mLinearLayoutForListView = (LinearLayoutForListView) findViewById(R.id.class_course_lecturer);
        mPullPushLayout = (PullPushLayout) findViewById(R.id.class_course_intro_sv);
        // Starts the intro at the top.
        mPullPushLayout.smoothScrollTo(0, 0);
        mExpandableListViewForScrollView = (ExpandableListViewForScrollView) findViewById(R.id.class_course_outline_list);
        // A plain TextView serves as a 52dp light-grey spacer, added as the outline list's first
        // row.
        TextView order_header_view = new TextView(this);
        order_header_view.setHeight(DensityUtil.dip2px(this, 52));
        order_header_view.setBackgroundColor(0xffeeeeee);
        mExpandableListViewForScrollView.addHeaderView(order_header_view);
        // The group click listener swallows group clicks, so groups cannot be collapsed.
        mExpandableListViewForScrollView.setOnGroupClickListener(mOnGroupClickListener);
        mTitleBar = (LinearLayout) findViewById(R.id.class_course_title_bar);
        titleBarName = (TextView) findViewById(R.id.class_course_title_bar_title);
        titleBarName.setText("课程简介");
        coursePrice = (TextView) findViewById(R.id.class_course_price);
        enterBtn = (LinearLayout) findViewById(R.id.class_course_enter);
        enterBtn.setOnClickListener(enterOnClickListener);
        enterTips = (TextView) findViewById(R.id.class_course_enter_tips);
        mMyHandler = new MyHandler(mHandlerMessage);
        mPullPushLayout.setOnTouchEventMoveListenre(mOnTouchEventMoveListenre);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.common_red));
        // Fetches the drawable of the red background just set and makes it fully transparent. The
        // slide listener later raises its alpha up to 255 as the header scrolls away.
        mTitleBarDrawable = mTitleBar.getBackground();
        mTitleBarDrawable.setAlpha(0);
        shareBtn = (ImageButton) findViewById(R.id.class_course_share_btn);
        shareBtn.setOnClickListener(shareOnClickListener);
        courseImage = (ImageView) findViewById(R.id.class_apply_iv);
        translucenceBg = (TextView) findViewById(R.id.excellent_course_online_play_translucence_bg);
        // The empty/error view is shared with the request callbacks. Tapping it reaches
        // mOnClickListener, which retries the detail request.
        mUnusualView = findViewById(R.id.content_empty);
        mUnusualTv = (TextView) mUnusualView.findViewById(R.id.content_empty_tv);
        mUnusualView.setOnClickListener(mOnClickListener);
        mParentLayout = (RelativeLayout) findViewById(R.id.class_apply_layout);
    }

    private void initCourseBuy() {
        translucenceBg = (TextView) findViewById(R.id.excellent_course_online_play_translucence_bg);
        // The popup is full width and wraps its content height. Its dismiss listener hides the
        // translucent backdrop that the enter button shows.
        mBuyWindow = new CustomPopWindow(this, R.layout.popup_confirm_order, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true, true);
        mBuyWindow.setAnimationStyle(R.style.course_buy_popup);
        mBuyWindow.setOnDismissListener(mOnDismissListener);
        // Every popup view is found inside the popup's own content view, not the activity layout.
        // The detail callback fills them later.
        courseImagePop = (ImageView) mBuyWindow.getContentView().findViewById(R.id.course_image);
        courseTitlePop = (TextView) mBuyWindow.getContentView().findViewById(R.id.course_title);
        coursePricePop = (TextView) mBuyWindow.getContentView().findViewById(R.id.course_price);
        coursePriceSure = (TextView) mBuyWindow.getContentView().findViewById(R.id.price_sure);
        orderSubmit = (TextView) mBuyWindow.getContentView().findViewById(R.id.order_submit_btn);
        orderSubmit.setOnClickListener(mOnClickListener);
        mCouponsRv = (RecyclerView) mBuyWindow.getContentView().findViewById(R.id.coupons_list);
    }

    /**
     * Sets the list's height to the sum of its measured item heights plus the dividers between
     * them. For example, 3 items of 100px with a 2px divider give 300 + 2*2 = 304px.
     */
    private void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * 请求无忧班课详情
     */
    private void RequestCourseIntro() {
        String url = String.format(CLASS_COURSE_INTRO, courseId);
        RequestParams params = new RequestParams();
        params.setHeader("Cookie", mMyApplication.getSessionId());
        // A cache expiry of 0 means each call fetches fresh data, including retries from the error
        // view.
        mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
        mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCourseIntro(this, mParentLayout, true));
    }

    /**
     * 请求优惠券和惠币
     */
    private void RequestEstateAccount() {
        RequestParams params = new RequestParams();
        params.setHeader("Cookie", mMyApplication.getSessionId());
        mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
        mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, ESTATE_ACCOUNT, params, new RequestEstateAccount());
    }

    /**
     * 显示分享
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        oks.setSilent(false);
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // The shared link is built from the course id alone. It serves as the title link, the
        // content link and the site link.
        String classUrl = "http://www.edu-portal.example/cp" + courseId + ".html";
        // title标题
        oks.setTitle(mClassCourseIntro.getCourse_title());
        oks.setTitleUrl(classUrl);
        // text是分享文本
        oks.setText(mClassCourseIntro.getCourse_intro());
        //分享网络图片，gif图片换成默认图片
        String imageUrl = mClassCourseIntro.getVideo_image();
        // Any image URL containing "gif" is replaced by a fixed default picture before sharing.
        // showShare reads the loaded course, so before the detail arrives the title, text and
        // image come from the empty ClassCourseIntro created in initClassApply.
        if (imageUrl.contains("gif")) {
            imageUrl = "http://userdata.edu-portal.example/course/course_pic/default.png";
        }
        oks.setImageUrl(imageUrl);
        oks.setUrl(classUrl);
        oks.setSite(getResources().getString(R.string.app_name));
        oks.setSiteUrl(classUrl);
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * 确认购买
     */
    private void RequestCourseOrder() {
        // Uses the current userId and couponsId. A couponsId of 0 places the order without a
        // coupon.
        String url = String.format(ORDER_SUBMIT, userId, 1, courseId, couponsId);
        RequestParams params = new RequestParams();
        params.setHeader("Cookie", mMyApplication.getSessionId());
        mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCourseOrder());
    }

    /**
     * 课程简介、课程状态
     */
    private class RequestCourseIntro extends RequestCallBackBase {

        RequestCourseIntro(Context context, RelativeLayout mLayout, boolean show) {
            super(context, mLayout, show);
        }

        @Override
        public void onStart() {
            super.onStart();
            // Hides the retry view as each attempt starts, so a retry clears the previous error.
            mUnusualView.setVisibility(View.GONE);
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            super.onLoading(total, current, isUploading);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String json = responseInfo.result;
            // The body is classified by substring, in this order. "user id is empty" does nothing.
            // Any other body containing "error" shows the retry view. "multi" or "nologin" do
            // nothing. Only a body with none of these is parsed as course data.
            if (json.contains("user id is empty")) {
            } else if (json.contains("error")) {
                mUnusualView.setVisibility(View.VISIBLE);
                mUnusualTv.setText("加载失败，点击重试");
            } else if (json.contains("multi") || json.contains("nologin")) {
            } else {
                mScrollViewContainer.setVisibility(View.VISIBLE);
                enterBtn.setVisibility(View.VISIBLE);
                // Replaces the placeholder course created in initClassApply. The enter button,
                // share and order callbacks all read this instance afterwards.
                mClassCourseIntro = JsonUtil.getGson().fromJson(responseInfo.result, ClassCourseIntro.class);
                courseTitle.setText(mClassCourseIntro.getCourse_title());
                startTime.setText("开课：" + mClassCourseIntro.getCourse_start_time());
                endTime.setText("结课：" + mClassCourseIntro.getCourse_end_time());
                mExpandableTextView.setText(mClassCourseIntro.getCourse_intro());
                coursePeriod.setText(mClassCourseIntro.getWeek_num() + "周  " + "(" + mClassCourseIntro.getWeek_study_hour_num() + "小时每周)");
                ImageLoader.getInstance().displayImage(mClassCourseIntro.getVideo_image(), courseImage, ImageLoaderProperty.setSlideImageProperty(), new AnimateFirstDisplayListener());
                // Days until the start date. For example, 5 shows a five-day countdown, 0 says the
                // course starts today, and -3 shows progress as week_update/week_num.
                int startDate = mClassCourseIntro.getCourse_start_date();
                Log.e("ffff", mClassCourseIntro.getVideo_image());
                if (startDate > 0) {
                    courseState.setText("离开课还有" + startDate + "天");
                } else if (startDate == 0) {
                    courseState.setText("今天即将开课");
                } else if (startDate < 0) {
                    courseState.setText("进行至" + mClassCourseIntro.getWeek_update() + "/" + mClassCourseIntro.getWeek_num() + "周");
                }
                // A discount price of "0" means no discount. For example, price "199" with
                // discount "0" gives 199, while discount "99" gives 99. Both payPrice and
                // coursePriceStr start at that value.
                if (Integer.parseInt(mClassCourseIntro.getDiscount_price()) == 0) {
                    payPrice = coursePriceStr = Integer.parseInt(mClassCourseIntro.getPrice());
                } else {
                    payPrice = coursePriceStr = Integer.parseInt(mClassCourseIntro.getDiscount_price());
                }
                // 604800 is 7 days in seconds. The test holds when the start time is in the future
                // or under 7 days past. Within that window an unenrolled user (status 0) gets a
                // red sign-up button; after it, a grey "enrollment closed" one. Enrolled users get
                // the green enter button either way.
                if (System.currentTimeMillis() / 1000 - Long.parseLong(mClassCourseIntro.getCourse_start_timestemp()) < 604800) {
                    if (mClassCourseIntro.getStatus() == 0) {
                        coursePrice.setText("尝鲜价： ¥" + coursePriceStr);
                        enterTips.setText("立即报名");
                        enterBtn.setBackgroundColor(getResources().getColor(R.color.common_red));
                    } else {
                        coursePrice.setText("尝鲜价： ¥" + coursePriceStr);
                        enterTips.setText("已报名 进入班级");
                        enterBtn.setBackgroundColor(getResources().getColor(R.color.common_green));
                    }
                } else {
                    if (mClassCourseIntro.getStatus() == 0) {
                        coursePrice.setText("尝鲜价： ¥" + coursePriceStr);
                        enterTips.setText("报名结束");
                        enterBtn.setBackgroundColor(getResources().getColor(R.color.common_grey));
                    } else {
                        coursePrice.setText("尝鲜价： ¥" + coursePriceStr);
                        enterTips.setText("已报名 进入班级");
                        enterBtn.setBackgroundColor(getResources().getColor(R.color.common_green));
                    }
                }
                coursePrice.setText("尝鲜价： ¥" + coursePriceStr);
                mClassCourseLecturerAdapter = new ClassCourseLecturerAdapter(ClassApplyActivity.this, mClassCourseIntro.getLecturer());
                mLinearLayoutForListView.setAdapter(mClassCourseLecturerAdapter);
                mClassCourseOutlineAdapter = new ClassCourseOutlineAdapter(ClassApplyActivity.this, mClassCourseIntro.getCatalog());
                mExpandableListViewForScrollView.setAdapter(mClassCourseOutlineAdapter);
                // Expands every outline group, which the group click listener then keeps open.
                for (int i = 0; i < mClassCourseIntro.getCatalog().size(); i++) {
                    mExpandableListViewForScrollView.expandGroup(i);
                }
                courseTitlePop.setText(mClassCourseIntro.getCourse_title());
                coursePricePop.setText("¥" + coursePriceStr);
                coursePriceSure.setText("¥" + coursePriceStr);
                ImageLoader.getInstance().displayImage(mClassCourseIntro.getCourse_image(),courseImagePop, ImageLoaderProperty.setCourseImageProperty(), new AnimateFirstDisplayListener());
                // Coupon taps index into mEstateAccount's coupon list. So they depend on the
                // account request having succeeded and set mEstateAccount and mCouponsAdapter.
                mCouponsRv.addOnItemTouchListener(new RecyclerItemClickListener(ClassApplyActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int postion) {
                        couponsId = mEstateAccount.getCoupons().get(postion).getCoupons_id();
                        couponsAmount = mEstateAccount.getCoupons().get(postion).getAmount();
                        // The adapter's status map records whether a position is selected, so a
                        // tap toggles it. Selecting recomputes payPrice from coursePriceStr;
                        // deselecting restores the full price and clears couponsId.
                        if (mCouponsAdapter.statusHashMap.get(postion) == false) {
                            mCouponsAdapter.dataSetChanged(true, postion);
                            // For example, a price of 99 with a coupon of "120" gives -21, which
                            // is clamped to 0 and shown as ¥0.
                            payPrice = coursePriceStr - Integer.parseInt(couponsAmount);
                            if (payPrice < 0) {
                                payPrice = 0;
                                coursePriceSure.setText("¥" + 0);
                            } else {
                                coursePriceSure.setText("¥" + payPrice);
                            }
                        } else {
                            mCouponsAdapter.dataSetChanged(false, postion);
                            couponsId = 0;
                            payPrice = coursePriceStr;
                            coursePriceSure.setText("¥" + payPrice);
                        }
                    }
                }));
                // The coupon list scrolls horizontally.
                SyLinearLayoutManager llm = new SyLinearLayoutManager(ClassApplyActivity.this);
                llm.setOrientation(LinearLayoutManager.HORIZONTAL);
                mCouponsRv.setLayoutManager(llm);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            // Network failure shows the same retry view as an "error" body.
            mUnusualView.setVisibility(View.VISIBLE);
            mUnusualTv.setText("加载失败，点击重试");
        }
    }

    /**
     * 课程下单
     */
    private class RequestCourseOrder extends RequestCallBackBase {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            super.onLoading(total, current, isUploading);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String json = responseInfo.result;
            // Any body without "error" is taken as the order number itself. It is forwarded with
            // the prices, coupon, coin balance and course details to the payment screen.
            if (!json.contains("error")) {
                orderNum = json;
                Intent intent = new Intent();
                intent.putExtra("order_num", orderNum);
                intent.putExtra("hui_coins", huiCoins);
                intent.putExtra("pay_price", payPrice);
                intent.putExtra("course_price", coursePriceStr);
                intent.putExtra("discount", mClassCourseIntro.getDiscount());
                intent.putExtra("course_id", courseId);
                intent.putExtra("course_title", mClassCourseIntro.getCourse_title());
                intent.putExtra("coupon_id", couponsId);
                intent.putExtra("course_type", 6);
                intent.setClass(ClassApplyActivity.this, PayOrderActivity.class);
                // Request code 911. The payment screen's result code (912 or 800) is handled in
                // onActivityResult.
                startActivityForResult(intent, 911);
            } else {
                Toast.makeText(ClassApplyActivity.this, "下单失败，请重试", Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            Toast.makeText(ClassApplyActivity.this, "下单失败，请重试", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 获取惠币和优惠券
     */
    private class RequestEstateAccount extends RequestCallBackBase {

        /**
         * These hooks are overridden without calling super. Whatever the base class does at these
         * points is therefore skipped for this request.
         */
        @Override
        public void onStart() {
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String json = responseInfo.result;
            // Error, "multi" and "nologin" bodies are ignored. The coupons and coins then keep
            // their previous values, or stay unset.
            if (json.contains("error") || json.contains("multi") || json.contains("nologin")) {
            } else {
                mEstateAccount = new Gson().fromJson(responseInfo.result, EstateAccount.class);
                // Creating a new adapter on each success drops any previous coupon selection shown
                // in the list. couponsId and payPrice are not reset here.
                mCouponsAdapter = new CouponsAdapter(ClassApplyActivity.this, mEstateAccount.getCoupons());
                mCouponsRv.setAdapter(mCouponsAdapter);
                huiCoins = mEstateAccount.getRemain_amount();
            }
        }

        @Override
        public void onFailure(HttpException error, String s) {
        }
    }

    /**
     * 课程介绍滑动监听
     */
    private ScrollViewContainer.OnSecondViewShowListener mOnSecondViewShowListener = new ScrollViewContainer.OnSecondViewShowListener() {
        @Override
        public void onSecondViewShow() {
            // Once the outline is shown, the container is pinned to the parent's bottom at full
            // size, and the title reads outline.
            mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup
                    .LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.MATCH_PARENT);
            mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.class_course_enter);
            mScrollViewContainer.setLayoutParams(mLayoutParams);
            titleBarName.setText("课程大纲");
            isSecondViewShow = true;
        }
    };

    /**
     * 课程大纲滑动监听
     */
    private ScrollViewContainer.OnUpPullHintListener mOnUpPullHintListener = new ScrollViewContainer.OnUpPullHintListener() {
        @Override
        public void onUpPullHintListener(int scrollY) {
            // Any scrollY other than 1 returns to the intro. The container is put back above the
            // enter button, and message 0 is posted.
            if (scrollY != 1) {
                isSecondViewShow = false;
                titleBarName.setText("课程简介");
                mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup
                        .LayoutParams.MATCH_PARENT, ViewGroup
                        .LayoutParams.MATCH_PARENT);
                mLayoutParams.addRule(RelativeLayout.ABOVE, R.id.class_course_enter);
                mScrollViewContainer.setLayoutParams(mLayoutParams);
                // Posting to the handler defers the scroll until this callback has returned and
                // the new layout params are in effect.
                mMyHandler.sendEmptyMessage(0);
            }
        }
    };

    private MyHandler.HandlerMessage mHandlerMessage = new MyHandler.HandlerMessage() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    // Scrolls to the bottom of the intro content. For example, content 2000px tall
                    // in an 800px viewport scrolls to 1200.
                    mPullPushLayout.scrollTo(0, mLinearLayout.getMeasuredHeight() - mPullPushLayout.getHeight());
                    break;
            }
        }
    };

    private PullPushLayout.OnTouchEventMoveListenre mOnTouchEventMoveListenre = new PullPushLayout.OnTouchEventMoveListenre() {
        @Override
        public void onSlideUp(int mOriginalHeaderHeight, int mHeaderHeight) {
            // When the header has fully scrolled off, the bar becomes opaque and the title
            // visible.
            if (mHeaderHeight <= 0) {
                mTitleBarDrawable.setAlpha(255);
                titleBarName.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onSlideDwon(int mOriginalHeaderHeight, int mHeaderHeight) {
            // When the header reappears, the title is hidden only on the intro. On the outline it
            // stays visible.
            if (mHeaderHeight > 0) {
                if (!isSecondViewShow) {
                    titleBarName.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onSlide(int alpha) {
            // On the intro the bar's alpha follows the slide value. On the outline it is forced
            // opaque.
            if (!isSecondViewShow) {
                mTitleBarDrawable.setAlpha(alpha);
            } else {
                mTitleBarDrawable.setAlpha(255);
            }
        }
    };

    /**
     * ListViewGroup目录不能点击
     */
    private ExpandableListView.OnGroupClickListener mOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
            // Returning true consumes the click, so the default expand/collapse does not happen.
            return true;
        }
    };

    private View.OnClickListener enterOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same 7-day window as the detail callback. It needs the course detail loaded, since
            // the timestamp comes from mClassCourseIntro.
            if (System.currentTimeMillis() / 1000 - Long.parseLong(mClassCourseIntro.getCourse_start_timestemp()) < 604800) {
                // An empty session id means not logged in. Login starts with request code 12, and
                // a result code of 20 then triggers the reload in onActivityResult.
                if ("".equals(mMyApplication.getSessionId())) {
                    Intent intent = new Intent();
                    intent.setClass(ClassApplyActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 12);
                } else if (mClassCourseIntro.getStatus() == 0) {
                    mBuyWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                    translucenceBg.setVisibility(View.VISIBLE);
                } else if (mClassCourseIntro.getStatus() == 1) {
                    if (System.currentTimeMillis() / 1000 - Long.parseLong(mClassCourseIntro.getCourse_start_timestemp()) <= 604800) {
                        Intent intent = new Intent();
                        intent.putExtra("course_id", courseId);
                        intent.setClass(ClassApplyActivity.this, MyClassCenterActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(ClassApplyActivity.this, "开班前7天才可进入~", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // After the window, only enrolled users can act. For status 0 the tap does
                // nothing.
                if (mClassCourseIntro.getStatus() == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("course_id", courseId);
                    intent.setClass(ClassApplyActivity.this, MyClassCenterActivity.class);
                    startActivity(intent);
                }
            }
        }
    };

    private View.OnClickListener shareOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showShare();
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves both the retry view and the popup's submit button, told apart by
            // view id.
            switch (v.getId()) {
                case R.id.content_empty:
                    RequestCourseIntro();
                    break;
                case R.id.order_submit_btn:
                    // The popup is dismissed first, and its dismiss listener also hides the
                    // backdrop.
                    mBuyWindow.dismiss();
                    if ("".equals(mMyApplication.getSessionId())) {
                        Intent intent = new Intent();
                        intent.setClass(ClassApplyActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                    RequestCourseOrder();
                    break;
            }
        }
    };

    private PopupWindow.OnDismissListener mOnDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Pairs with the backdrop that the enter button shows when the buy popup opens.
            translucenceBg.setVisibility(View.GONE);
        }
    };

    private View.OnClickListener backOnClickListener=new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            // Returns without setting a result.
            finish();
        }
    };
}
