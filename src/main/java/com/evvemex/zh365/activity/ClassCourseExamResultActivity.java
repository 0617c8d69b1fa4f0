/*
 * Loads and shows the report for one past test attempt: score, time and right, wrong and empty
 * counts in a header above a grid of the questions. onCreate reads course, section and result ids
 * from the intent, builds the header, then sends a GET whose JSON is parsed into
 * mClassCourseExamResult. Both the check button and a grid item open
 * ClassCourseExamResultDetailsActivity with that whole bean and type 2. The two differ only in the
 * starting page they pass.
 */
package com.evvemex.zh365.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.adapter.ClassCourseExamResultStatisticsAdapter;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassCourseExamResult;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.widget.GridViewWithHeaderAndFooter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

public class ClassCourseExamResultActivity extends BaseActivity {

	// 成绩统计请求地址
	private static final String Exam_RESULT = "https://www.school.example/api/class_exam_result.php?course_id=%s&chapter_section_id=%s&exam_result_id=%s";

	private MyApplication myApplication;

	private ImageButton backBtn;																// 返回键按钮
	private TextView titleView;																	// 题目题头

	private GridViewWithHeaderAndFooter mGridView;												// 成绩列表
	private ClassCourseExamResultStatisticsAdapter mAdapter;									// 成绩适配器
	private ClassCourseExamResult mClassCourseExamResult;										// 接收bean
	private Button checkResult;																	// 查看详情

	private View mHeaderView;
	private TextView ExamScore, ExamTime, resultInfo;
	private String coursewareTitle;
	private String resultId;
	private int courseId, sectionId;
	/**
	 * Read from the intent with default 0; the summary screen sends no type extra when it opens
	 * this one, so it is 0 in that case.
	 */
	public int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_course_exam_result);
		myApplication = (MyApplication) getApplication();

		initExamResult();
		RequestClassCourseExamResult(courseId, sectionId, resultId);
	}

	/**
	 * 成绩统计初始化
	 */
	private void initExamResult() {

		Intent intent = getIntent();
		courseId = intent.getIntExtra("course_id", -1);
		sectionId = intent.getIntExtra("section_id", -1);
		coursewareTitle = intent.getStringExtra("courseware_title");
		resultId = intent.getStringExtra("result_id");
		type = intent.getIntExtra("type", 0);

		// Stays an empty bean until the reply arrives, so a click before then passes an empty
		// report on.
		mClassCourseExamResult = new ClassCourseExamResult();
		mGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.class_course_exam_result_gv);
		mGridView.setOnItemClickListener(mOnItemClickListener);
		titleView = (TextView) findViewById(R.id.class_course_exam_result_title);
		titleView.setText("测试报告");

		// The header is inflated without a parent and added to the grid here, before the reply
		// handler sets any adapter.
		mHeaderView = View.inflate(this, R.layout.header_class_course_exam_result_statistics, null);
		ExamScore = (TextView) mHeaderView.findViewById(R.id.exam_score);
		ExamTime = (TextView) mHeaderView.findViewById(R.id.exam_time);
		resultInfo = (TextView) mHeaderView.findViewById(R.id.exam_result_info);
		checkResult = (Button) findViewById(R.id.class_course_exam_result_check_btn);
		checkResult.setOnClickListener(mOnClickListener);
		mGridView.addHeaderView(mHeaderView);

		backBtn = (ImageButton) findViewById(R.id.class_course_exam_result_back_btn);
		backBtn.setOnClickListener(backOnClickListener);
	}

	/**
	 * 请求成绩数据
	 * 
	 * @param courseId
	 *            课程id
	 * @param sectionId
	 *            课件/课时id
	 * @param resultId
	 *            测试id
	 */
	private void RequestClassCourseExamResult(int courseId, int sectionId, String resultId) {
		String url = String.format(Exam_RESULT, courseId, sectionId, resultId);
		RequestParams params = new RequestParams();
		// Sends the session id as the Cookie header, with a zero cache expiry so each request
		// reaches the server.
		params.setHeader("Cookie", myApplication.getSessionId());
		mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestClassCourseExamResult());
	}

	private class RequestClassCourseExamResult extends RequestCallBackBase {

		@Override
		public void onStart() {

		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {

			String result = responseInfo.result;

			// Uses the same text checks as the summary screen, except an error needs the error:
			// prefix here, and the toast drops those six characters.
			if (result.contains("user id is empty")) {

			} else if (result.contains("error:")) {
				Toast.makeText(ClassCourseExamResultActivity.this, result.substring(6), Toast.LENGTH_LONG).show();
			} else if (result.contains("multi") || result.contains("nologin")) {
			} else {
				// Only a reply that matches none of the text cases is parsed; the grid is then
				// rebuilt from its question list.
				mClassCourseExamResult = new Gson().fromJson(responseInfo.result, ClassCourseExamResult.class);
				// 题目适配器
				mAdapter = new ClassCourseExamResultStatisticsAdapter(ClassCourseExamResultActivity.this, mClassCourseExamResult.getQuestion());
				mGridView.setAdapter(mAdapter);
				// 成绩
				ExamScore.setText("考试成绩:" + mClassCourseExamResult.getExam_study_score() + "分");
				// 考试时间
				ExamTime.setText("考试时间:" + mClassCourseExamResult.getExam_result_time());
				// 答题情况
				resultInfo.setText(Html.fromHtml("<font color='#333333'>答题卡 </font>" + "<font color='#999999'>(答对" + mClassCourseExamResult.getExam_right_num() + "题，答错" + mClassCourseExamResult.getExam_error_num()
						+ "题，未答" + mClassCourseExamResult.getExam_empty_num() + "题)</font>"));
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {

		}
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("exam_result", mClassCourseExamResult);
			bundle.putString("courseware_title", coursewareTitle);
			// The button always opens the details at the first question.
			bundle.putInt("current_page", 0);
			bundle.putInt("type", 2);
			intent.setClass(ClassCourseExamResultActivity.this, ClassCourseExamResultDetailsActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("exam_result", mClassCourseExamResult);
			bundle.putString("courseware_title", coursewareTitle);
			// The tapped position becomes the starting page of the details screen.
			bundle.putInt("current_page", position);
			bundle.putInt("type", 2);
			intent.setClass(ClassCourseExamResultActivity.this, ClassCourseExamResultDetailsActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);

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
