/*
 * Shows an exam result as swipeable pages, taking the result either as a serialized object from
 * the launching Intent (type 2) or from a server GET whose JSON is parsed with Gson (type 1, the
 * default). onCreate first runs initExamResultDetails to read the extras and find the views, and
 * only then starts the request for type 1. The request callback fills the ViewPager on success. On
 * a failed request or an "error:" reply it shows a placeholder view, and tapping that view sends
 * the same request again.
 */
package com.evvemex.zh365.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.adapter.ClassCourseExamResultDetailsPagerAdapter;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassCourseExamResult;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 培训考试结果详情
 */
public class ClassCourseExamResultDetailsActivity extends BaseActivity {
    /**
     * The three placeholders are filled in order with course id, section id and result id; for
     * example 12, 3 and "abc" give course_id=12&chapter_section_id=3&exam_result_id=abc.
     */
    private static final String Exam_RESULT = "https://www.learning-portal.example/api/zh_365_class_exam_result.php?course_id=%s&chapter_section_id=%s&exam_result_id=%s";
    public ViewPager mViewPager;
    public Typeface mTypeFace;
    public int type;
    private MyApplication myApplication;
    private ClassCourseExamResultDetailsPagerAdapter mAdapter;
    private ClassCourseExamResult mClassCourseExamResult;
    private String coursewareTitle;
    private TextView titleView;
    private ImageButton backBtn;
    private RelativeLayout mParentLayout;
    private int currentPage;
    private int courseId;
    private int sectionId;
    private String resultId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_course_exam_result_details);
        initExamResultDetails();
        // Type 2 already built its adapter in initExamResultDetails, so only type 1 needs the
        // network.
        if (type == 1) {
            RequestClassCourseExamResult(courseId, sectionId,
                    resultId);
        }
    }

    private void initExamResultDetails() {
        myApplication = (MyApplication) getApplication();
        Intent intent = getIntent();
        coursewareTitle = intent.getStringExtra("courseware_title");
        currentPage = intent.getIntExtra("current_page", 0);
        // The default of 1 means that a launch without a "type" extra fetches from the server.
        type = intent.getIntExtra("type", 1);
        // Missing ids become -1 and are still put into the URL as -1.
        courseId = intent.getIntExtra("course_id", -1);
        sectionId = intent.getIntExtra("section_id", -1);
        resultId = intent.getStringExtra("result_id");
        mViewPager = (ViewPager) findViewById(R.id.class_course_exam_result_details_viewpager);
        mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/ye.ttf");
        titleView = (TextView) findViewById(R.id.class_course_exam_result_details_title);
        // For type 2 the extra must hold a ClassCourseExamResult, and the pager opens at
        // current_page (default 0).
        if (type == 2) {
            mClassCourseExamResult = (ClassCourseExamResult) intent.getSerializableExtra("exam_result");
            titleView.setText(coursewareTitle);
            mAdapter = new ClassCourseExamResultDetailsPagerAdapter(getSupportFragmentManager(),
                    mClassCourseExamResult);
            mViewPager.setAdapter(mAdapter);
            mViewPager.setCurrentItem(currentPage);
            // Keeps up to three pages on each side of the current one alive.
            mViewPager.setOffscreenPageLimit(3);
        }
        backBtn = (ImageButton) findViewById(R.id.class_course_exam_result_back_btn);
        backBtn.setOnClickListener(mOnClickListener);

        mParentLayout = (RelativeLayout) findViewById(R.id.class_course_exam_result_layout);

        // mUnusualView and mUnusualTv come from BaseActivity. They are assigned here, before any
        // request starts, because the callback's onStart and onFailure use them.
        mUnusualView = this.findViewById(R.id.content_empty);
        mUnusualTv = (TextView) mUnusualView.findViewById(R.id.content_empty_tv);
        mUnusualView.setOnClickListener(mOnClickListener);
    }

    /**
     * 请求考试结果
     */

    private void RequestClassCourseExamResult(int courseId, int sectionId, String resultId) {
        String url = String.format(Exam_RESULT, courseId, sectionId, resultId);
        RequestParams params = new RequestParams();
        // Sends the session id as the Cookie header so the server can tie the request to the
        // logged-in session.
        params.setHeader("Cookie", myApplication.getSessionId());
        // A cache expiry of 0 makes each retry reach the server rather than reuse an earlier
        // reply.
        mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
        mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestClassCourseExamResult(
                this, mParentLayout, true));
    }

    private class RequestClassCourseExamResult extends RequestCallBackBase {

        RequestClassCourseExamResult(Context context, RelativeLayout placeHolderLayout, boolean isShowPlaceHolderLayout) {
            super(context, placeHolderLayout, isShowPlaceHolderLayout);
        }

        @Override
        public void onStart() {
            super.onStart();
            // Hides the retry view while a new attempt runs.
            mUnusualView.setVisibility(View.GONE);
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            super.onLoading(total, current, isUploading);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String result = responseInfo.result;
            // The body is checked as text, in this order. A reply containing "user id is empty"
            // changes nothing. "error:" shows the retry view. "multi" or "nologin" leave the
            // screen as it is. Any other body is parsed as the result.
            if (!result.contains("user id is empty")) {
                if (result.contains("error:")) {
                    mUnusualView.setVisibility(View.VISIBLE);
                    mUnusualTv.setText("加载失败，点击重试");
                } else if ((result.contains("multi")) || (result.contains("nologin"))) {
                } else {
                    mClassCourseExamResult = new Gson().fromJson(responseInfo.result,
                            ClassCourseExamResult.class);
                    titleView.setText(coursewareTitle);
                    // A new adapter replaces any earlier one, so a later successful retry rebuilds
                    // the pages from the fresh result.
                    mAdapter = new ClassCourseExamResultDetailsPagerAdapter(getSupportFragmentManager(),
                            mClassCourseExamResult);
                    mViewPager.setAdapter(mAdapter);
                    mViewPager.setCurrentItem(currentPage);
                    mViewPager.setOffscreenPageLimit(3);
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            // Any HTTP failure shows the same retry text as an "error:" reply.
            mUnusualView.setVisibility(View.VISIBLE);
            mUnusualTv.setText("加载失败，点击重试");
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.class_course_exam_result_back_btn: {
                    ClassCourseExamResultDetailsActivity.this.finish();
                }
                break;
                case R.id.content_empty:
                    // Retries with the ids stored from the Intent, so each attempt asks for the
                    // same result.
                    RequestClassCourseExamResult(courseId, sectionId,
                            resultId);
                    break;
                default:
                    break;
            }
        }
    };
}
