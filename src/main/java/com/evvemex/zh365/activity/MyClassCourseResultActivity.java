/*
 * Shows a student's scores for one course. The course id comes from the launching intent, and a
 * GET carrying the session cookie fetches the result, which Gson turns into a ClassCourseResult.
 * The weekly general scores fill a pinned-header expandable list with every group expanded. The
 * extra-score part fills a footer of four progress rings with count/condition labels. initResult
 * must run before the first request, and an error reply or failed request shows an empty-state
 * view whose tap repeats the request.
 */
package com.evvemex.zh365.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.adapter.MyClassCourseResultAdapter;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassCourseExtraScore;
import com.evvemex.zh365.domain.ClassCourseGeneralScore;
import com.evvemex.zh365.domain.ClassCourseResult;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.widget.HoloCircularProgressBar;
import com.evvemex.zh365.widget.PinnedHeaderExpandableListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class MyClassCourseResultActivity extends BaseActivity {
	private PinnedHeaderExpandableListView mListView;
	private View mFooterView;
	/**
	 * Weekly score groups, replaced by the parsed list on success; the pinned header reads from it
	 * by group position.
	 */
	private List<ClassCourseGeneralScore> mClassCourseGeneralScore;
	/**
	 * Starts empty and is replaced by the parsed response; extraScore reads its extra-score part.
	 */
	private ClassCourseResult mClassCourseResult;
	private MyApplication myApplication;
	private RelativeLayout mParentLayout;
	private MyClassCourseResultAdapter mMyClassCourseResultAdapter;
	private HoloCircularProgressBar taskProgressBar, feedbackProgressBar, commentProgressBar, shareProgressBar;
	private TextView taskDate, feedbackDate, commentDate, shareDate;
	private ImageButton backBtn;

	/**
	 * Read from the course_id intent extra, -1 when it is absent, and reused by the retry tap.
	 */
	private int courseId;
	
	private static final String RESULT_LIST = "https://www.school.example/api/zh_365_class_user_score.php?course_id=%s";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_course_result);
		
		// initResult must come first, because the request reads myApplication, courseId and
		// mParentLayout, which it sets.
		initResult();
		RequestClassCourseResult(courseId);
		
	}
	
	private void initResult() {
		myApplication = (MyApplication) getApplication();
		
		mClassCourseResult = new ClassCourseResult();
		mClassCourseGeneralScore = new ArrayList<ClassCourseGeneralScore>();
		
		courseId = getIntent().getIntExtra("course_id", -1);
		mListView = (PinnedHeaderExpandableListView) findViewById(R.id.my_course_result_list);
		// Registers the listener that consumes group clicks, so the expanded weeks stay open.
		mListView.setOnGroupClickListener(mOnGroupClickListener, false);
		
		// The footer is inflated with no parent, and its rings and labels are looked up here. It
		// is only added to the list once data arrives, and extraScore fills it after that.
		mFooterView = View.inflate(this, R.layout.footer_my_class_course_extra_score, null);
		taskProgressBar = (HoloCircularProgressBar) mFooterView.findViewById(R.id.my_task_progressBar);
		taskDate = (TextView) mFooterView.findViewById(R.id.my_task_date);
		feedbackProgressBar = (HoloCircularProgressBar) mFooterView.findViewById(R.id.my_feedback_progressBar);
		feedbackDate = (TextView) mFooterView.findViewById(R.id.my_feddback_date);
		commentProgressBar = (HoloCircularProgressBar) mFooterView.findViewById(R.id.my_comment_progressBar);
		commentDate = (TextView) mFooterView.findViewById(R.id.my_comment_date);
		shareProgressBar = (HoloCircularProgressBar) mFooterView.findViewById(R.id.my_share_progressBar);
		shareDate = (TextView) mFooterView.findViewById(R.id.my_share_date);
		
		// Empty-state view shown on failure; its tap goes to mOnClickListener, which repeats the
		// request.
		mUnusualView = (View) this.findViewById(R.id.content_empty);
		mUnusualTv = (TextView) mUnusualView.findViewById(R.id.content_empty_tv);
		mUnusualView.setOnClickListener(mOnClickListener);
		
		mParentLayout = (RelativeLayout) this.findViewById(R.id.my_course_result_layout);
		backBtn = (ImageButton) findViewById(R.id.my_course_result_back_btn);
		backBtn.setOnClickListener(mOnClickListener);
	}
	
	/**
	 * Fills the four footer rings and labels from the extra-score part, so it must run after a
	 * successful parse. Each label reads count/condition份, two spaces, then the points: the extra
	 * score once the count reaches the condition, and 0 before that. For example, 3 of 5 gives
	 * "3/5份  0分" and a ring at 0.6, while 5 of 5 with 2 extra points gives "5/5份  2分" and a full
	 * ring.
	 */
	private void extraScore() {
		ClassCourseExtraScore classCourseExtraScore = mClassCourseResult.getExtra_score();
		
		// Homework mutual evaluation follows the same rule as conditionProgress, but sets the
		// progress inside each branch.
		if (classCourseExtraScore.getHomework_mutual_eva_num() >= classCourseExtraScore.getExtra_mutual_condition_score()) {
			taskDate.setText(new StringBuilder(String.valueOf(classCourseExtraScore.getHomework_mutual_eva_num()))
					.append("/")
					.append(classCourseExtraScore.getExtra_mutual_condition_score())
					.append("份").append("  ")
					.append(classCourseExtraScore.getExtra_mutual_score())
					.append("分").toString());
			taskProgressBar.setProgress(1);
		} else {
			taskDate.setText(new StringBuilder(String.valueOf(classCourseExtraScore.getHomework_mutual_eva_num()))
					.append("/")
					.append(classCourseExtraScore.getExtra_mutual_condition_score())
					.append("份").append("  ")
					.append("0")
					.append("分").toString());
			// Casting to float before dividing makes 3 of 5 give 0.6 rather than the integer 0.
			taskProgressBar.setProgress((float)classCourseExtraScore.getHomework_mutual_eva_num()/(float)classCourseExtraScore.getExtra_mutual_condition_score());
		}
		
		// This ring is scaled by the condition, like the task ring, and is full once it is reached.
		feedbackProgressBar.setProgress(conditionProgress(classCourseExtraScore.getStudy_feedback_num(), classCourseExtraScore.getExtra_feedback_condition_score()));
		if (classCourseExtraScore.getStudy_feedback_num() >= classCourseExtraScore.getExtra_feedback_condition_score()) {
			feedbackDate.setText(new StringBuilder(String.valueOf(classCourseExtraScore.getStudy_feedback_num()))
					.append("/")
					.append(classCourseExtraScore.getExtra_feedback_condition_score())
					.append("份").append("  ")
					.append(classCourseExtraScore.getExtra_feedback_score())
					.append("分").toString());
		} else {
			feedbackDate.setText(new StringBuilder(String.valueOf(classCourseExtraScore.getStudy_feedback_num()))
					.append("/")
					.append(classCourseExtraScore.getExtra_feedback_condition_score())
					.append("份").append("  ")
					.append("0")
					.append("分").toString());
		}
		
		// Same scaling by the condition as the feedback ring.
		commentProgressBar.setProgress(conditionProgress(classCourseExtraScore.getEval_course_num(), classCourseExtraScore.getExtra_assessment_condition_score()));
		if (classCourseExtraScore.getEval_course_num() >= classCourseExtraScore.getExtra_assessment_condition_score()) {
			commentDate.setText(new StringBuilder(String.valueOf(classCourseExtraScore.getEval_course_num()))
					.append("/")
					.append(classCourseExtraScore.getExtra_assessment_condition_score())
					.append("份").append("  ")
					.append(classCourseExtraScore.getExtra_assessment_score())
					.append("分").toString());
		} else {
			commentDate.setText(new StringBuilder(String.valueOf(classCourseExtraScore.getEval_course_num()))
					.append("/")
					.append(classCourseExtraScore.getExtra_assessment_condition_score())
					.append("份").append("  ")
					.append("0")
					.append("分").toString());
		}
		
		// Same scaling by the condition as the feedback ring.
		shareProgressBar.setProgress(conditionProgress(classCourseExtraScore.getDocument_num(), classCourseExtraScore.getExtra_shared_condition_score()));
		if (classCourseExtraScore.getDocument_num() >= classCourseExtraScore.getExtra_shared_condition_score()) {
			shareDate.setText(new StringBuilder(String.valueOf(classCourseExtraScore.getDocument_num()))
					.append("/")
					.append(classCourseExtraScore.getExtra_shared_condition_score())
					.append("份").append("  ")
					.append(classCourseExtraScore.getExtra_shared_score())
					.append("分").toString());
		} else {
			shareDate.setText(new StringBuilder(String.valueOf(classCourseExtraScore.getDocument_num()))
					.append("/")
					.append(classCourseExtraScore.getExtra_shared_condition_score())
					.append("份").append("  ")
					.append("0")
					.append("分").toString());
		}
	}

	// A ring is full once its condition is reached, and otherwise shows the share reached so far.
	private static float conditionProgress(int count, int condition) {
		// The reached case returns 1 before any division, so a count of 0 against a condition of 0
		// gives 1 without dividing; 2 against 4 gives 0.5.
		return count >= condition ? 1 : (float) count / (float) condition;
	}
	
	/**
	 * Puts the course id into RESULT_LIST, sends the application's session id as the Cookie
	 * header, and issues a GET whose reply goes to the RequestClassCourseResult callback.
	 */
	private void RequestClassCourseResult(int courseId) {
		String url = String.format(RESULT_LIST, courseId);
		RequestParams params = new RequestParams();
		params.setHeader("Cookie", myApplication.getSessionId());
		// A cache expiry of 0 keeps the xUtils HTTP cache from answering the GET, so a retry gets
		// a fresh reply.
		mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestClassCourseResult(this, mParentLayout, true));
	}

	/**
	 * Handles the score request's reply; each override calls the base class first, then updates
	 * the empty-state view or the list.
	 */
	private class RequestClassCourseResult extends RequestCallBackBase {
		RequestClassCourseResult(Context context, RelativeLayout baseLayout, boolean isTrue) {
			super(context, baseLayout, isTrue);
		}

		@Override
		public void onStart() {
			super.onStart();
			// Hides any earlier failure message while the new request runs.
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

			// The body is checked by substring in this order. A body containing "user id is empty"
			// is ignored, and one containing "error" anywhere shows the retry message. Only a body
			// with neither "multi" nor "nologin" is parsed; those two cases update nothing here.
			if (!json.contains("user id is empty")) {
				if (json.contains("error")) {
					mUnusualView.setVisibility(View.VISIBLE);
					mUnusualTv.setText("加载失败，点击重试");
				} else if (!json.contains("multi") && !json.contains("nologin")) {
					Gson gson =  new Gson();
					mClassCourseResult = gson.fromJson(responseInfo.result, ClassCourseResult.class);
					
					// The adapter is rebuilt around the newly parsed week list, and the same list
					// backs the pinned header.
					mClassCourseGeneralScore = mClassCourseResult.getFull_score();	
					mMyClassCourseResultAdapter = new MyClassCourseResultAdapter(MyClassCourseResultActivity.this, mClassCourseGeneralScore);
					mListView.setAdapter(mMyClassCourseResultAdapter);
					
					// The header listener is set after the adapter, so updatePinnedHeader reads
					// from the parsed list.
					mListView.setOnHeaderUpdateListener(mOnHeaderUpdateListener);
					// Expands every week; because group clicks are consumed, the weeks stay
					// expanded.
					for (int i = 0; i < mClassCourseResult.getFull_score().size(); i++) {
						mListView.expandGroup(i);
					}
					
					// The footer is added before extraScore fills it, and both need the parsed
					// result.
					mListView.addFooterView(mFooterView);
					extraScore();
				}

			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			// A failed request shows the same retry message as an error body.
			mUnusualView.setVisibility(View.VISIBLE);
			mUnusualTv.setText("加载失败，点击重试");
		}

	}
	
	/**
	 * Supplies and refreshes the pinned header, which shows the week of the first visible group.
	 */
	private PinnedHeaderExpandableListView.OnHeaderUpdateListener mOnHeaderUpdateListener = new PinnedHeaderExpandableListView.OnHeaderUpdateListener() {

		@Override
		public View getPinnedHeader() {
			View headerview = View.inflate(MyClassCourseResultActivity.this, R.layout.item_my_class_course_result_group, null);
			// Full width and content height, since the inflated view has no parent to supply
			// layout params.
			headerview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return headerview;
		}

		@Override
		public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
			// firstVisibleGroupPos indexes the same list the adapter was built from, so it matches
			// the group shown.
			ClassCourseGeneralScore classCourseGeneralScore = (ClassCourseGeneralScore) mClassCourseGeneralScore.get(firstVisibleGroupPos);

			TextView textView = (TextView) headerView.findViewById(R.id.my_class_course_week_title);
			TextView textView1 = (TextView) headerView.findViewById(R.id.my_class_course_week_score);
			
			// Week numbers are 1-based: position 0 with a score of 8 out of 10 shows "第1周
			// 8/10学分".
			textView.setText("第" + (firstVisibleGroupPos + 1)  + "周" + "  " + classCourseGeneralScore.getScore() + "/" + classCourseGeneralScore.getScore_total() + "学分");
		}
	};
	
	private ExpandableListView.OnGroupClickListener mOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {
	
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			// Returning true marks the click as handled, so ExpandableListView neither collapses
			// nor expands the group.
			return true;
		}
	};
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.my_course_result_back_btn:
					finish();
					break;
				case R.id.content_empty:
					// A retry from the empty-state view repeats the request for the same course.
					RequestClassCourseResult(courseId);
					break;
			}
		}
	};

}
