/*
 * Shows one classmate's homework from a course section for peer grading, then posts a score and
 * comment for it. onCreate reads the course, section, score and counter extras from the launching
 * Intent, wires the views and ten score buttons, then GETs the detail JSON; its callback fills the
 * question and answer web views and stores the homework count. Picking a radio button sets
 * myScore, and the submit button POSTs it with the comment; on success the add callback bumps the
 * local evaluation count and opens a dialog that either reloads the next homework or finishes with
 * a result. The counters evaluateCurrentNum, evaluateNeedNum, evaluateMaxNum and homeworkNum are
 * shared by that callback, initDialog and the click handler.
 */
package com.evvemex.zh365.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.dialog.CustomProgressDialog;
import com.evvemex.zh365.dialog.effects.Effectstype;
import com.evvemex.zh365.domain.ClassCourseTaskMutualEvaluateDetails;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.utils.CookiesUtils;
import com.evvemex.zh365.utils.DensityUtil;
import com.evvemex.zh365.utils.ScreenUtil;
import com.evvemex.zh365.widget.MyRadioGroup;
import com.evvemex.zh365.widget.NiftyDialogBuilder;
import com.evvemex.zh365.widget.WebViewForScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

/**作业互评详情页
 * */
@SuppressLint("SetJavaScriptEnabled") public class ClassCourseTaskMutualEvaluateDetailsActivity extends BaseActivity {
    //课程任务互评详情请求地址（带课程id,章节id）
    private static final String TASKS_DETAILS = "https://www.course-site.example/api/zh_365_class_homework_mank_detail.php?course_id=%s&chapter_section_id=%s";
    //课程任务互评添加请求地址(带课程id)
    private static final String EVALUATE = "https://www.course-site.example/api/zh_365_class_homework_mank_add.php?course_id=%s";
    //返回
    private ImageButton backBtn;
    //互评任务详情解析实体类
    private ClassCourseTaskMutualEvaluateDetails mClassCourseTaskMutualEvaluateDetails;
    //提交按钮
    private Button submitBtn;
    // 题目
    private WebViewForScrollView mQuestionWeb;
    // 答案
    private WebViewForScrollView mAnswerWeb;
    // 整个滑动布局
    private ScrollView mScrollView;
    // 提交内容
    private EditText submitContent;
    // 课程id
    private int courseId;
    // 章节id
    private int sectionId;
    // 设置最高分
    private String maxScore;
    // 作业id
    private String homeworkId;
    // 我的分数
    private String myScore;
    // 点评作业的最高次数
    private int evaluateMaxNum;
    // 当前用户已经点评了几次
    private int evaluateCurrentNum;
    // 要求点评多少次
    private int evaluateNeedNum;
    // 还需要点评多少份作业
    private int evaluateSurplusNum;
    // 发布点评时间
    private String releaseScoreTime;
    // 本次课程作业共有多少份
    private int homeworkNum;
    // 讨论id
    private int discussId;
    // 评分攻略按钮
    private TextView guide;
    // 加载对话框
    private Dialog mDialog;
    // 弹出的提示信息
    private TextView remindWords;
    // 弹出的提示框中的动画
    private ImageView registerProgressBar;
    // 动画
    private AnimationDrawable animationDrawable;
    // 最小分值
    private int minScore;
    // 评论动画效果
    private Effectstype mEffectstype;
    // 评论动画弹窗
    private NiftyDialogBuilder mNiftyDialogBuilder;
    // 弹窗信息
    private String message;
    // 评分互动单选框
    private MyRadioGroup mMyRadioGroup;
    // 评分选择的按钮
    private RadioButton radioBtn1, radioBtn2, radioBtn3, radioBtn4, radioBtn5, radioBtn6, radioBtn7, radioBtn8, radioBtn9, radioBtn10;
    // 评分标准
    private RadioButton radioButton;
    // 提供唯一实例
    private MyApplication myApplication;
    //标题适配父控件
    private RelativeLayout mParentLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super .onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_course_task_mutual_evaluate_details);
        // The application object supplies the session id that both requests send as their Cookie
        // header.
        myApplication = (MyApplication) getApplication();
        // initTasks must run before the first request, because it reads the ids from the Intent
        // and sets mParentLayout and the retry view that the detail callback uses.
        initTasks();
        RequestClassCourseTaskMutualEvaluateDetails(courseId, sectionId);
    }
    private void initTasks() {
        Intent intent = getIntent();
        // Missing int extras fall back to -1, and that value would then go into the request URLs
        // and the counter comparisons.
        courseId = intent.getIntExtra("course_id", -1);
        sectionId = intent.getIntExtra("chapter_section_id", -1);
        // Must be present and numeric: initRadio passes it to Integer.parseInt, which throws on
        // null or non-numeric text.
        maxScore = intent.getStringExtra("max_score");
        evaluateCurrentNum = intent.getIntExtra("evaluate_current_num", -1);
        evaluateNeedNum = intent.getIntExtra("evaluate_need_num", -1);
        evaluateMaxNum = intent.getIntExtra("evaluate_max_num", -1);
        discussId = intent.getIntExtra("discuss_id", -1);
        homeworkId = intent.getStringExtra("homework_id");
        releaseScoreTime = intent.getStringExtra("release_score_time");
        // For example, with 5 required and 2 done this gives 3; the add callback recomputes it
        // after each successful submit.
        evaluateSurplusNum = evaluateNeedNum - evaluateCurrentNum;
        guide = (TextView) findViewById(R.id.class_course_task_mutual_evaluate_guide_btn);
        guide.setOnClickListener(mOnClickListener);
        submitBtn = (Button) findViewById(R.id.tasks_evaluate_submit_btn);
        submitBtn.setOnClickListener(mOnClickListener);
        mQuestionWeb = (WebViewForScrollView) findViewById(R.id.class_course_task_question_webview);
        mAnswerWeb = (WebViewForScrollView) findViewById(R.id.class_course_task_answer_webview);
        // The question view loads a remote page by URL with JavaScript and file access on, while
        // the answer view only renders the HTML string from the response with both off.
        WebSettings webSettings = mQuestionWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        WebSettings webSettings1 = mAnswerWeb.getSettings();
        webSettings1.setJavaScriptEnabled(false);
        webSettings1.setAllowFileAccess(false);
        webSettings1.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mScrollView = (ScrollView) findViewById(R.id.class_course_task_scrollView);
        initRadio();
        submitContent = (EditText) findViewById(R.id.tasks_evaluate_submit_content);
        // 返回
        backBtn = (ImageButton) findViewById(R.id.class_course_exam_result_back_btn);
        backBtn.setOnClickListener(mOnClickListener);
        // 初始化加载动画
        mDialog = CustomProgressDialog.createDialogType4(this);
        remindWords = (TextView) mDialog.findViewById(R.id.progress_dialog_type2_content);
        registerProgressBar = (ImageView) mDialog.findViewById(R.id.progress_dialog_type2_progressbar);
        // The animation is the background drawable of the progress image, so start and stop act on
        // that image.
        animationDrawable = (AnimationDrawable) registerProgressBar.getBackground();
    }
    // 初次进入设置评分标准
    private void initRadio() {
        mMyRadioGroup = (MyRadioGroup) findViewById(R.id.class_course_task_mutual_evaluate_radiogroup);
        radioBtn1 = (RadioButton) findViewById(R.id.class_course_task_mutual_evaluate_radiobtn1);
        radioBtn2 = (RadioButton) findViewById(R.id.class_course_task_mutual_evaluate_radiobtn2);
        radioBtn3 = (RadioButton) findViewById(R.id.class_course_task_mutual_evaluate_radiobtn3);
        radioBtn4 = (RadioButton) findViewById(R.id.class_course_task_mutual_evaluate_radiobtn4);
        radioBtn5 = (RadioButton) findViewById(R.id.class_course_task_mutual_evaluate_radiobtn5);
        radioBtn6 = (RadioButton) findViewById(R.id.class_course_task_mutual_evaluate_radiobtn6);
        radioBtn7 = (RadioButton) findViewById(R.id.class_course_task_mutual_evaluate_radiobtn7);
        radioBtn8 = (RadioButton) findViewById(R.id.class_course_task_mutual_evaluate_radiobtn8);
        radioBtn9 = (RadioButton) findViewById(R.id.class_course_task_mutual_evaluate_radiobtn9);
        radioBtn10 = (RadioButton) findViewById(R.id.class_course_task_mutual_evaluate_radiobtn10);
        // Integer division gives the step between score buttons: a maximum of 100 yields 10 to
        // 100, while a maximum of 95 yields steps of 9 and a top button of 90.
        minScore = Integer.parseInt(maxScore) / 10;
        // Every label ends in the single character 分, which the checked-change listener strips to
        // get the numeric score.
        radioBtn1.setText(minScore + "分");
        radioBtn2.setText(minScore * 2 + "分");
        radioBtn3.setText(minScore * 3 + "分");
        radioBtn4.setText(minScore * 4 + "分");
        radioBtn5.setText(minScore * 5 + "分");
        radioBtn6.setText(minScore * 6 + "分");
        radioBtn7.setText(minScore * 7 + "分");
        radioBtn8.setText(minScore * 8 + "分");
        radioBtn9.setText(minScore * 9 + "分");
        radioBtn10.setText(minScore * 10 + "分");
        mMyRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
        // The empty/error view doubles as a retry button: its click reruns the detail request.
        mUnusualView = findViewById(R.id.content_empty);
        mUnusualTv = (TextView) mUnusualView.findViewById(R.id.content_empty_tv);
        mUnusualView.setOnClickListener(mOnClickListener);
        // This layout is handed to the detail callback's base class when each request is made.
        mParentLayout = (RelativeLayout) findViewById(R.id.class_course_exam_result_layout);
    }
    // 进入弹出框
    private void initDialog() {
        // Builds the result dialog after a successful submit, so evaluateCurrentNum already
        // includes the score just accepted.
        mEffectstype = Effectstype.Fall;
        mNiftyDialogBuilder = NiftyDialogBuilder.getInstance(this);
        message = "";
        // Checked first and wins outright: with homeworkNum 4 and 3 evaluations done, the dialog
        // reports that no more homework is left.
        if (evaluateCurrentNum >= homeworkNum - 1) {
            message = "<font color='#333333'>恭喜你评分成功！<br /><br /></font>" + "<font color='#999999'>当前已没有更多作业可以评分！</font>";
        } else {
            // These three ifs can each match and the last match wins; with 3 required and a
            // maximum of 5, a count of 2 shows the remaining number, 4 shows that the task is done
            // but may continue, and 5 shows that the limit is reached.
            if (evaluateCurrentNum < evaluateNeedNum) {
                message = "<font color='#333333'>恭喜你评分成功！<br /><br /></font>" + "<font color='#999999'>还需评</font>" + "<font color='#e8403b'>" + evaluateSurplusNum + "</font>" + "<font color='#999999'>份作业，否则影响成绩</font>";
            }
            if (evaluateCurrentNum >= evaluateNeedNum && evaluateCurrentNum < evaluateMaxNum) {
                message = "<font color='#333333'>恭喜你评分成功！<br /><br /></font>" + "<font color='#999999'>评分任务已完成，仍可继续！</font>";
            }
            if (evaluateCurrentNum >= evaluateMaxNum) {
                message = "<font color='#333333'>恭喜你评分成功！<br /><br /></font>" + "<font color='#999999'>评分已达上线，你不能继续！</font>";
            }
        }
        mNiftyDialogBuilder.withHtmlMessage(message);
        mNiftyDialogBuilder.isCancelable(false);
        mNiftyDialogBuilder.isCancelableOnTouchOutside(false);
        mNiftyDialogBuilder.withDuration(500);
        mNiftyDialogBuilder.withTitle("评分");
        mNiftyDialogBuilder.withEffect(mEffectstype);
        // This condition is repeated in the ensure-button handler; the button label and what the
        // click does stay consistent only while both match.
        if (evaluateCurrentNum < (homeworkNum - 1) && evaluateCurrentNum < evaluateMaxNum) {
            mNiftyDialogBuilder.withButton1Text("继续下一份");
        } else {
            mNiftyDialogBuilder.withButton1Text("结束评论");
        }
        mNiftyDialogBuilder.withButton2Text("返回互评列表页");
        // The dialog's two buttons go to the shared click listener, whose switch tells them apart
        // by id.
        Button cancle = (Button) mNiftyDialogBuilder.findViewById(R.id.alert_dialog_cancle);
        Button ensure = (Button) mNiftyDialogBuilder.findViewById(R.id.alert_dialog_ensure);
        cancle.setOnClickListener(mOnClickListener);
        ensure.setOnClickListener(mOnClickListener);
    }
    //请求互评详情
    private void RequestClassCourseTaskMutualEvaluateDetails(int courseId, int sectionId) {
        // The same URL is requested for every reload, so the server decides which homework comes
        // next.
        String url = String.format(TASKS_DETAILS, courseId, sectionId);
        RequestParams params = new RequestParams();
        params.setHeader("Cookie", myApplication.getSessionId());
        // A cache expiry of zero keeps repeated GETs to this unchanged URL from being answered
        // from cache, which would show the same homework again.
        mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
        mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestClassCourseTaskMutualEvaluateDetails(this, mParentLayout,true));
    }
    /**
     * Posts the chosen score and comment for the homework currently shown.
     */
    private void classCourseTaskMutualEvaluateAdd(int courseId) {
        String url = String.format(EVALUATE, courseId);
        mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.setHeader("Cookie", myApplication.getSessionId());
        params.addBodyParameter("comment", submitContent.getText().toString());
        params.addBodyParameter("discuss_id", String.valueOf(discussId));
        params.addBodyParameter("object_id", String.valueOf(homeworkId));
        params.addBodyParameter("release_score_time", releaseScoreTime);
        // myScore is null until a score button is chosen, and it is reset to null after each
        // successful submit.
        params.addBodyParameter("score", myScore);
        // Requires a loaded detail response, since the reviewed student's id comes from the parsed
        // entity.
        params.addBodyParameter("test_user_id", String.valueOf(mClassCourseTaskMutualEvaluateDetails.getDo_homework_user_id()));
        params.addBodyParameter("type", String.valueOf(5));
        mCustomHttpUtils.send(HttpRequest.HttpMethod.POST, url, params, new ClassCourseTaskMutualEvaluateAdd());
    }
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            // A fresh Intent is created per click; only the guide and dialog branches use it.
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.content_empty:
                    RequestClassCourseTaskMutualEvaluateDetails(courseId, sectionId);
                    break;
                case R.id.class_course_exam_result_back_btn:
                    finish();
                    break;
                // 评分攻略按钮
                case R.id.class_course_task_mutual_evaluate_guide_btn:
                    mClassCourseTaskMutualEvaluateDetails.getHomework_true_answer();
                    intent.setClass(ClassCourseTaskMutualEvaluateDetailsActivity.this, ClassCourseTaskMutualEvaluateGuideActivity.class);
                    // The guide screen receives only the strategy URL from the current detail
                    // response.
                    intent.putExtra("guide", mClassCourseTaskMutualEvaluateDetails.getHomework_true_answer_url());
                    startActivity(intent);
                    break;
                // 提交按钮
                case R.id.tasks_evaluate_submit_btn:
                    classCourseTaskMutualEvaluateAdd(courseId);
                    break;
                // 对话框取消按钮
                case R.id.alert_dialog_cancle:
                    intent = new Intent();
                    // Both dialog exits set result code 63 before finishing.
                    setResult(63, intent);
                    finish();
                    break;
                // 对话框确定按钮
                case R.id.alert_dialog_ensure:
                    // 还有作业可评,且未达到评分上限
                    if (evaluateCurrentNum < (homeworkNum - 1) && evaluateCurrentNum < evaluateMaxNum) {
                        mNiftyDialogBuilder.dismiss();
                        // Scrolls back to the top before requesting the next homework, so the new
                        // content starts from a known position.
                        mScrollView.smoothScrollTo(0, 0);
                        RequestClassCourseTaskMutualEvaluateDetails(courseId, sectionId);
                    } else { // 没有更多作业或已达到评分上限
                        intent = new Intent();
                        setResult(63, intent);
                        finish();
                    }
                    break;
            }
        }
    };
    MyRadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new MyRadioGroup.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(MyRadioGroup group, int checkedId) {
            // The checked id is looked up in the activity, and the button is kept so a later
            // submit can clear it.
            radioButton = (RadioButton) findViewById(checkedId);
            String temp = radioButton.getText().toString();
            // Drops the trailing 分 from the label, so a button labelled 30分 gives the score string
            // "30".
            myScore = temp.substring(0, temp.length() - 1);
        }
    };
    /**
     * Handles the submit POST: shows the shared progress dialog while it runs, then interprets the
     * plain-text reply.
     */
    private class ClassCourseTaskMutualEvaluateAdd extends RequestCallBackBase {
        @Override public void onStart() {
            mDialog.show();
            remindWords.setText("正在提交，请稍后...");
            registerProgressBar.setVisibility(View.VISIBLE);
            animationDrawable.start();
        }

        @Override public void onLoading(long total, long current, boolean isUploading) {
        }

        @Override public void onSuccess(ResponseInfo<String> responseInfo) {
            mDialog.dismiss();
            animationDrawable.stop();
            String result = responseInfo.result;
            // The reply is matched by substring in this order, so the first marker found decides
            // the branch; the login markers do nothing here.
            if (result.contains("user id is empty")) { //用户未登录
            } else if (result.contains("error")) { // 出现错误
                // Shows the reply without its first six characters.
                Toast.makeText(ClassCourseTaskMutualEvaluateDetailsActivity.this, result.substring(6), Toast.LENGTH_LONG).show();
            } else if (result.contains("multi") || result.contains("nologin")) { // 当前用户未登录
            } else {
                // Counters are updated before initDialog, so the message and buttons reflect the
                // submission just accepted.
                evaluateCurrentNum = evaluateCurrentNum + 1;
                evaluateSurplusNum = evaluateNeedNum - evaluateCurrentNum;
                initDialog();
                mNiftyDialogBuilder.show();
                
                // The score, checked button and comment are cleared only when a button had been
                // checked, leaving the form empty for the next homework.
                if (radioButton != null) {
                    radioButton.setChecked(false);
                    myScore = null;
                    submitContent.setText("");
                }
            }
        }

        @Override public void onFailure(HttpException error, String msg) {
            // On failure the progress dialog closes and nothing else changes, so the same score
            // can be submitted again.
            mDialog.dismiss();
            animationDrawable.stop();
        }
    }

    /**
     * Handles the detail GET; it passes the context, parent layout and a true flag to the base
     * callback, and it uses the same substring checks as the submit reply.
     */
    private class RequestClassCourseTaskMutualEvaluateDetails extends RequestCallBackBase {
        public RequestClassCourseTaskMutualEvaluateDetails(Context context, RelativeLayout parentLayout, boolean isShowUnNetView) {
            super(context, parentLayout, isShowUnNetView);
        }

        @Override public void onStart() {
            super.onStart();
            // Hides any earlier error view so a retry starts from a clean screen.
            mUnusualView.setVisibility(View.GONE);
        }

        @Override public void onLoading(long total, long current, boolean isUploading) {
            super.onLoading(total, current, isUploading);
        }

        @Override public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String result = responseInfo.result;
            if (result.contains("user id is empty")) { //用户未登录
            } else if (result.contains("error")) { // 出现错误
                mUnusualView.setVisibility(View.VISIBLE);
                mUnusualTv.setText("加载失败，点击重试");
            } else if (result.contains("multi") || result.contains("nologin")) { // 当前用户未登录
            } else if (result.contains("no-data")) {
                mUnusualView.setVisibility(View.VISIBLE);
                // A no-data reply shows the retry view with a message that there is no student
                // homework to grade.
                mUnusualTv.setText("暂无学员作业，你不能评分~");
            } else {
                // Only this branch parses JSON; in every other branch the entity keeps its
                // previous value or stays null.
                mScrollView.setVisibility(View.VISIBLE);
                mClassCourseTaskMutualEvaluateDetails = new Gson().fromJson(responseInfo.result, ClassCourseTaskMutualEvaluateDetails.class);
                // Stored for initDialog and the ensure-button check, which compare it against the
                // evaluation count.
                homeworkNum = mClassCourseTaskMutualEvaluateDetails.getHomework_num();
                // Called before loadUrl, so whatever cookies it sets for the question URL are in
                // place for that request.
                CookiesUtils.synCookies(ClassCourseTaskMutualEvaluateDetailsActivity.this, mClassCourseTaskMutualEvaluateDetails.getHomework_question_url());
                mQuestionWeb.loadUrl(mClassCourseTaskMutualEvaluateDetails.getHomework_question_url());
                // The student's answer is an HTML string rendered directly, with the charset given
                // in the MIME type.
                mAnswerWeb.loadData(mClassCourseTaskMutualEvaluateDetails.getUser_answer(), "text/html;charset=UTF-8", null);
                
                // Waits 500 ms so the web views can lay out before the answer's position is
                // measured.
                mScrollView.postDelayed(new Runnable() {
                    @Override public void run() {
                        int[] location = new int[2];
                        mAnswerWeb.getLocationOnScreen(location);
                        // Target offset = the answer's screen y minus 122 dp minus the status bar
                        // height; at 1400 px, density 2 and a 50 px bar this is 1400 - 244 - 50 =
                        // 1106.
                        int positionY = location[1] - DensityUtil.dip2px(ClassCourseTaskMutualEvaluateDetailsActivity.this, 122) - ScreenUtil.getSateBarHeight(ClassCourseTaskMutualEvaluateDetailsActivity.this);
                        // Clamped at zero so an answer already near the top never gives a negative
                        // scroll.
                        if (positionY < 0) {
                            positionY = 0;
                        }
                        mScrollView.smoothScrollTo(0, positionY);
                    }
                }, 500);
            }
        }

        @Override public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            // Any network failure leaves the retry view showing; tapping it repeats the detail
            // request.
            mUnusualView.setVisibility(View.VISIBLE);
            mUnusualTv.setText("加载失败，点击重试");
        }
    }
}
