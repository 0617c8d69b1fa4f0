/*
 * Shows a student's record for one course section's test and lets them start a new attempt or open
 * a past one. onCreate reads the course, chapter and section ids from the launching intent and
 * binds the views. It then sends a GET whose JSON reply is parsed into mClassCourseExam, the bean
 * that both click listeners read. Starting the test passes that bean and its question list to
 * ClassCourseExamPaperActivity for a result, and a returned result code of 112 sends the same
 * request again. Whether a past attempt opens the detail screen or the statistics screen depends
 * on the score release timestamp in the reply.
 */
package com.evvemex.zh365.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.adapter.ClassCourseExamAdapter;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassCourseExam;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.widget.GridViewWithHeaderAndFooter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;

public class ClassCourseExamActivity extends BaseActivity {

	// 课程测试请求地址
	private static final String Exam_DETAILS = "https://www.school.example/api/class_exam.php?course_id=%s&chapter_section_id=%s";

	private ImageButton backBtn;																// 返回键按钮

	private TextView titleView;																	// 题目题头
	private Button ExamBtn;																		// 开始测试按钮
	private GridViewWithHeaderAndFooter mGridView;												// 成绩列表
	private ClassCourseExamAdapter mClassCourseExamAdapter;										// 成绩适配器
	private ClassCourseExam mClassCourseExam;													// 接收bean
	private TextView updateTips;
	private MyApplication myApplication;

	private TextView examCredit;																// 考试课程评分
	private TextView examScore;																	// 有效得分
	private TextView examValidNum;																// 提交有效次数
	private TextView examDeadline;																// 测试截止
	private TextView resultReleaseTime;															// 成绩公布时间

	private String coursewareTitle;
	private int courseId, sectionId, chapterId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_course_exam);
		myApplication = (MyApplication) getApplication();
		// An empty session id sends the user to SplashActivity and finishes this screen, so
		// neither the init nor the request runs in that case.
		if ("".equals(myApplication.getSessionId())) {
			Intent intent = new Intent();
			intent.setClass(this, SplashActivity.class);
			startActivity(intent);
			finish();
		} else {
			initCourseExam();
			// Must run after initCourseExam, because that method fills courseId and sectionId from
			// the intent.
			RequestClassCourseExam(courseId, sectionId);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 112 refreshes the data; any other code, including a plain back press
		// from the paper screen, leaves the shown data as it is.
		if (resultCode == 112) {
			RequestClassCourseExam(courseId, sectionId);
		}
	}

	/**
	 * 成绩初始化
	 */
	private void initCourseExam() {
		// Starts with an empty bean so the listeners have an object to read before the reply
		// arrives.
		mClassCourseExam = new ClassCourseExam();

		Intent intent = getIntent();
		// Missing int extras fall back to -1.
		courseId = intent.getIntExtra("course_id", -1);
		sectionId = intent.getIntExtra("chapter_section_id", -1);
		coursewareTitle = intent.getStringExtra("courseware_title");
		chapterId = intent.getIntExtra("chapter_id", -1);

		mGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.class_course_exam_result_gv);
		mGridView.setOnItemClickListener(mOnItemClickListener);
		titleView = (TextView) findViewById(R.id.class_course_exam_title);
		titleView.setText(coursewareTitle);
		ExamBtn = (Button) findViewById(R.id.class_course_exam_btn);
		ExamBtn.setOnClickListener(mOnClickListener);
		backBtn = (ImageButton) findViewById(R.id.class_course_exam_back_btn);
		backBtn.setOnClickListener(backOnClickListener);

		examCredit = (TextView) findViewById(R.id.class_course_exam_credit);
		examScore = (TextView) findViewById(R.id.class_course_exam_score);
		examValidNum = (TextView) findViewById(R.id.class_course_exam_valid_num);
		examDeadline = (TextView) findViewById(R.id.class_course_exam_deadline);
		resultReleaseTime = (TextView) findViewById(R.id.class_course_exam_result_release_time);
		updateTips = (TextView) findViewById(R.id.class_course_exam_credit_update_tips);
	}

	/**
	 * 请求成绩数据
	 * 
	 * @param courseId
	 *            课程id
	 * @param sectionId
	 *            课件/课时id
	 */
	private void RequestClassCourseExam(int courseId, int sectionId) {
		String url = String.format(Exam_DETAILS, courseId, sectionId);
		RequestParams params = new RequestParams();
		// The session id goes out as the Cookie header to identify the user to the server.
		params.setHeader("Cookie", myApplication.getSessionId());
		// A cache expiry of zero makes each call fetch fresh data instead of reusing a cached
		// reply for the same URL.
		mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestClassCourseExam());
	}

	private class RequestClassCourseExam extends RequestCallBackBase {

		@Override
		public void onStart() {

		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {

			String result = responseInfo.result;

			// Plain-text replies are checked by substring before any JSON parsing. A missing user
			// id, multi or nologin are ignored silently. Any other text containing error is shown
			// as a toast with its first six characters cut, which removes an error: prefix.
			if (result.contains("user id is empty")) {

			} else if (result.contains("error")) {
				Toast.makeText(ClassCourseExamActivity.this, result.substring(6), Toast.LENGTH_LONG).show();
			} else if (result.contains("multi") || result.contains("nologin")) {
			} else {

				// Only a reply that matches none of the text cases is parsed; the bean is replaced
				// and the grid adapter is rebuilt from its exam result list.
				mClassCourseExam = new Gson().fromJson(responseInfo.result, ClassCourseExam.class);

				// 成绩列表适配器
				mClassCourseExamAdapter = new ClassCourseExamAdapter(ClassCourseExamActivity.this, mClassCourseExam.getExam_result());
				mGridView.setAdapter(mClassCourseExamAdapter);

				// 考试课程学员成绩
				if (System.currentTimeMillis() / 1000 >= Long.parseLong(mClassCourseExam.getRelease_score_timestemp())) {
					examCredit.setText(mClassCourseExam.getUser_score());
					updateTips.setVisibility(View.GONE);
				} else {
					examCredit.setText("0");
					updateTips.setVisibility(View.VISIBLE);
				}

				// 有效得分
				examScore.setText("有效得分：" + mClassCourseExam.getUser_study_score() + "/" + 100 + "");
				// 有效次数
				examValidNum.setText("有效提交次数：" + mClassCourseExam.getValid_exam_num() + "/" + mClassCourseExam.getValid_exam_total_num());
				// 测试截至
				examDeadline.setText("测试截止：" + mClassCourseExam.getValid_end_time());
				// 成绩公布
				resultReleaseTime.setText("成绩公布: " + mClassCourseExam.getRelease_score_time());
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {

		}

	}

	// 开始测试
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("courseware_title", coursewareTitle);
			bundle.putSerializable("exam", mClassCourseExam);
			bundle.putInt("course_id", courseId);
			bundle.putInt("chapter_id", chapterId);
			// The question list is cast to Serializable so it fits in the bundle; the paper screen
			// reads it back under exam_paper.
			bundle.putSerializable("exam_paper", (Serializable) (mClassCourseExam.getQuestion()));
			intent.putExtras(bundle);
			intent.setClass(ClassCourseExamActivity.this, ClassCourseExamPaperActivity.class);

			// Request code 111 is sent, but onActivityResult checks only the result code.
			startActivityForResult(intent, 111);
		}
	};

	// 查看详情
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("courseware_title", coursewareTitle);
			bundle.putInt("course_id", courseId);
			bundle.putInt("section_id", sectionId);
			// The clicked position indexes directly into the exam result list that backs the
			// adapter.
			bundle.putString("result_id", mClassCourseExam.getExam_result().get(position).getExam_resut_id());
			intent.putExtras(bundle);
			// Before release time, the attempt opens the detail screen with type 1. From release
			// time on, it opens the statistics screen without a type extra.
			if (System.currentTimeMillis() / 1000 < Long.parseLong(mClassCourseExam.getRelease_score_timestemp()))// 成绩未公布
			{
				intent.setClass(ClassCourseExamActivity.this, ClassCourseExamResultDetailsActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			} else {
				intent.setClass(ClassCourseExamActivity.this, ClassCourseExamResultActivity.class);
				startActivity(intent);
			}
		}
	};

	// 返回
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

}
