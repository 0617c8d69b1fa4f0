/*
 * Shows the learner's peer-evaluation progress for one course section. onAttach takes the host
 * activity as a RransferDate, and onCreateView reads the course and section ids from the arguments
 * and binds the views. When the host calls requestDate, an uncached GET carrying the session
 * cookie is sent. Its callback parses the JSON reply, fills a three-column grid and sets a tip
 * line. It then sizes and fills two progress bars from the done, required and total counts and
 * passes those counts back to the host. requestDate must come after onCreateView, because it uses
 * the application and ids set there.
 */
package com.evvemex.zh365.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvemex.zh365.activity.ClassCourseTasksActivity;
import com.evvemex.zh365.adapter.ClassCourseTaskMutualEvaluateAdapter;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassCourseTaskMutualEvaluate;
import com.evvemex.zh365.domain.ClassCourseTasks;
import com.evvemex.zh365.fragment.base.BaseFragment;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.utils.DensityUtil;
import com.evvemex.zh365.widget.GridViewForScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

public class ClassCourseTaskMutualEvaluateFragment extends BaseFragment
		implements ClassCourseTasksActivity.RequestDateForEvaluate {

	/**
	 * Both %s slots are filled by String.format with the int course id and section id, which print
	 * as plain decimals.
	 */
	private static final String TASKS_COMMENT = "https://www.courses.example/api/class_homework_mank.php?course_id=%s&chapter_section_id=%s";
	private ClassCourseTaskMutualEvaluateAdapter mAdapter;
	private ClassCourseTaskMutualEvaluate mClassCourseTaskMutualEvaluate;
	private GridViewForScrollView mGridView;
	private MyApplication myApplication;
	private View mHeaderView;
	private TextView evaluateMaxNumView, evaluateNeedNumView;
	private ProgressBar mProgressBarFirst, mProgressBarSecond;
	private TextView evaluateTips;
	/**
	 * Counts from the last successful reply: evaluations done, evaluations required, and the total
	 * that can be done.
	 */
	private int evaluateMaxNum, evaluateNeedNum, evaluateCurrentNum;
	/**
	 * The host activity, cast in onAttach; it is told the three counts after every parsed reply.
	 */
	private RransferDate mRransferDate;
	private int rowsNum, colNum;
	private int courseId, sectionId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_class_course_task_mutual_evaluate, container,
				false);
		initTaskComment(view);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement RransferDate makes this cast fail, and the rethrown
			// exception carries the activity's toString in its message.
			mRransferDate = (RransferDate) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentListener");
		}
	}

	@Override
	public void requestDate(ClassCourseTasks classCourseTasks) {
		// The passed tasks object is not read; the request uses the ids taken from the arguments
		// in initTaskComment.
		RequestClassCourseTasks(courseId, sectionId);
	}

	/**
	 * TASKS列表
	 *
	 * @param view
	 */
	private void initTaskComment(View view) {
		myApplication = (MyApplication) getActivity().getApplication();
		mClassCourseTaskMutualEvaluate = new ClassCourseTaskMutualEvaluate();

		mGridView = (GridViewForScrollView) view
				.findViewById(R.id.class_course_task_comment_gv);
		Bundle data = getArguments();
		// getInt returns 0 for a missing key, so absent ids end up as 0 in the request URL.
		courseId = data.getInt("course_id");
		sectionId = data.getInt("section_id");
		 // rowsNum is used as the grid's column count, so the evaluation items are laid out three
		 // per row.
		 rowsNum = 3;
		mGridView.setNumColumns(rowsNum);

		mHeaderView = View.inflate(getActivity(),
				R.layout.header_class_course_task_mutual_evaluate, null);

		mGridView.setExpanded(true);

		evaluateTips = (TextView) view
				.findViewById(R.id.class_course_task_mutual_evaluate_tips);
		evaluateNeedNumView = (TextView) view
				.findViewById(R.id.class_course_task_mutual_evaluate_need_num);
		evaluateMaxNumView = (TextView) view
				.findViewById(R.id.class_course_task_mutual_evaluate_toatle_num);

		mProgressBarFirst = (ProgressBar) view
				.findViewById(R.id.class_course_task_mutual_evaluate_ProgressBar_first);
		mProgressBarSecond = (ProgressBar) view
				.findViewById(R.id.class_course_task_mutual_evaluate_ProgressBar_second);
	}

	/**
	 * 请求任务
	 */
	private void RequestClassCourseTasks(int course_id, int section_id) {
		String url = String.format(TASKS_COMMENT, course_id, section_id);
		RequestParams params = new RequestParams();
		// The session id goes in as the Cookie header, and a cache expiry of 0 makes every call
		// fetch a fresh reply instead of a cached one.
		params.setHeader("Cookie", myApplication.getSessionId());
		mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestClassCourseTasks());
	}

	private class RequestClassCourseTasks extends RequestCallBackBase {

		@Override
		public void onStart() {
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The reply can arrive after the fragment has been detached, when getActivity is null;
			// all UI work is skipped then.
			if (getActivity() == null) {
				return;
			}
			String result = responseInfo.result;
			// Plain-text status replies are told apart by substring. A body containing "user id is
			// empty" is dropped without any message.
			if (result.contains("user id is empty")) {
				return;
			}
			if (result.contains("error")) {
				// The toast shows the body with its first six characters removed.
				Toast.makeText(getActivity(), result.substring(6),
						Toast.LENGTH_LONG).show();
			} else if (result.contains("multi") || result.contains("nologin")) {
				return;
			} else {
				mClassCourseTaskMutualEvaluate = new Gson().fromJson(
						responseInfo.result,
						ClassCourseTaskMutualEvaluate.class);
				// The adapter gets the parsed evaluation list and the grid itself.
				mAdapter = new ClassCourseTaskMutualEvaluateAdapter(
						getActivity(), mClassCourseTaskMutualEvaluate
								.getHomework_mank_list(), mGridView);
				mGridView.setAdapter(mAdapter);

				evaluateCurrentNum = mClassCourseTaskMutualEvaluate
						.getHomework_mank_num();
				evaluateNeedNum = mClassCourseTaskMutualEvaluate
						.getHomework_mank_need_num();
				evaluateMaxNum = mClassCourseTaskMutualEvaluate
						.getHomework_mank_total_num();

				// With 2 done and 5 required, the first bar shows 2*100/5 = 40. With 0 required
				// the check is false for any non-negative count, so the else branch runs and no
				// division by zero happens.
				if (evaluateCurrentNum < evaluateNeedNum) {
					evaluateTips.setText("你已互评" + evaluateCurrentNum + "份，还没有完成"
							+ evaluateNeedNum + "份的任务");
					mProgressBarFirst
							.setProgress(evaluateCurrentNum * 100
									/ evaluateNeedNum);
				} else {
					evaluateTips.setText("你已互评" + evaluateCurrentNum + "份，已经完成"
							+ evaluateNeedNum + "份的任务");
					// Once the requirement is met, the first bar is full and the second bar shows
					// how far into the optional range the learner is. For example, with 5
					// required, 8 total and 6 done, it shows (6-5)*100/(8-5) = 33 after integer
					// division.
					mProgressBarFirst.setProgress(100);
					// no optional range when the total equals the required count
					mProgressBarSecond
							.setProgress(evaluateMaxNum != evaluateNeedNum
									? (evaluateCurrentNum - evaluateNeedNum)
									* 100
									/ (evaluateMaxNum - evaluateNeedNum)
									: 100);
					// The required-count label turns red once the requirement is met, and the
					// total label turns red only once the total is reached too.
					evaluateNeedNumView
							.setBackgroundResource(R.drawable.class_course_task_mutual_evaluate_num_bg_red);
					if (evaluateCurrentNum >= evaluateMaxNum) {
						evaluateMaxNumView
								.setBackgroundResource(R.drawable.class_course_task_mutual_evaluate_num_bg_red);
					}
				}

				// 进度条
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT,
						evaluateNeedNum);
				// lp1 gives the first bar width 0 and weight evaluateNeedNum, and lp gives the
				// second bar weight evaluateMaxNum minus evaluateNeedNum. The two bars therefore
				// split the row in the ratio of required to optional evaluations, for example 5:3
				// for 5 required out of 8.
				lp1.setMargins(DensityUtil.dip2px(getActivity(), 5), 0, 0, 0);
				mProgressBarFirst.setLayoutParams(lp1);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, evaluateMaxNum
								- evaluateNeedNum);
				lp.setMargins(DensityUtil.dip2px(getActivity(), 5), 0, 0, 0);
				mProgressBarSecond.setLayoutParams(lp);

				// Appending "" turns the count into text, because setText with an int would look
				// it up as a string resource id.
				evaluateNeedNumView.setText(evaluateNeedNum + "");
				evaluateMaxNumView.setText(evaluateMaxNum + "");

				// The host gets the same three counts that drive the bars.
				mRransferDate.ransferDate(evaluateCurrentNum, evaluateNeedNum,
						evaluateMaxNum);
			}
		}

		/**
		 * Failed requests are ignored, and the views keep whatever they showed before.
		 */
		@Override
		public void onFailure(HttpException error, String msg) {
		}
	}

}
