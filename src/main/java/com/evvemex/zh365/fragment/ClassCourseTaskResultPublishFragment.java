/*
 * Shows the results of a section's peer evaluation: the learner's score and a list of evaluations.
 * onCreateView reads the course and section ids from the arguments and adds a header view, holding
 * the credits and details text, to the list. When the host calls requestDate, an uncached GET with
 * the session cookie is sent. Its callback parses the JSON reply, fills the list adapter and
 * writes the score lines into the header. requestDate must follow onCreateView, since it depends
 * on the application and ids set there.
 */
package com.evvemex.zh365.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvemex.zh365.activity.ClassCourseTasksActivity;
import com.evvemex.zh365.adapter.ClassCourseTaskResultPublishAdapter;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassCourseTaskResultPublish;
import com.evvemex.zh365.domain.ClassCourseTasks;
import com.evvemex.zh365.fragment.base.BaseFragment;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

public class ClassCourseTaskResultPublishFragment extends BaseFragment
		implements ClassCourseTasksActivity.RequestDateForResult {

	/**
	 * Both %s slots take the int course id and section id through String.format.
	 */
	private static final String RESULT_PUBLISH = "https://www.courses.example/api/class_homework_result.php?course_id=%s&chapter_section_id=%s";
	private ClassCourseTaskResultPublishAdapter mAdapter;
	private ClassCourseTaskResultPublish mClassCourseTaskResultPublish;
	private MyApplication myApplication;
	private ListView mListView;
	private TextView myCredits;
	private TextView evaluateDetails;
	private View mHeaderView;
	private int courseId, sectionId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_class_course_task_result_publish, container,
				false);
		initResultPublish(view);
		return view;
	}

	@Override
	public void requestDate(ClassCourseTasks classCourseTasks) {
		// The passed tasks object is not read; only the ids from the arguments are used.
		RequestResultPublish(courseId, sectionId);
	}

	/**
	 * 结果公告
	 * 
	 * @param view
	 */
	private void initResultPublish(View view) {
		myApplication = (MyApplication) getActivity().getApplication();
		Bundle data = getArguments();
		courseId = data.getInt("course_id");
		sectionId = data.getInt("section_id");
		mListView = (ListView) view
				.findViewById(R.id.class_course_task_result_publish_list);
		mHeaderView = View.inflate(getActivity(),
				R.layout.header_class_course_task_result_publish, null);
		// The header is added here, before setAdapter runs in the callback, which older ListView
		// versions require.
		mListView.addHeaderView(mHeaderView);
		myCredits = (TextView) mHeaderView.findViewById(R.id.my_credits);
		evaluateDetails = (TextView) mHeaderView
				.findViewById(R.id.evaluate_details);
	}

	/**
	 * 请求结果
	 */
	private void RequestResultPublish(int course_id, int section_id) {
		String url = String.format(RESULT_PUBLISH, course_id, section_id);
		RequestParams params = new RequestParams();
		// The session id is sent as the Cookie header, and cache expiry 0 forces a fresh reply on
		// each call.
		params.setHeader("Cookie", myApplication.getSessionId());
		mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestResultPublish());
	}

	private class RequestResultPublish extends RequestCallBackBase {

		@Override
		public void onStart() {
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// A reply that arrives after detach finds getActivity null and is dropped.
			if (getActivity() == null) {
				return;
			}
			String result = responseInfo.result;
			// Status-string checks apply only to bodies that do not start with "{". A JSON object
			// that merely contains "error", "multi" or "nologin" inside its data is therefore
			// still parsed.
			boolean isJson = result.trim().startsWith("{"); // 正常数据为JSON对象
			if (!isJson && result.contains("user id is empty")) {
				return;
			}
			if (!isJson && result.contains("error")) {
				// The toast shows the body without its first six characters.
				Toast.makeText(getActivity(), result.substring(6),
						Toast.LENGTH_LONG).show();
			} else if (!isJson && (result.contains("multi") || result.contains("nologin"))) {
				return;
			} else {
				mClassCourseTaskResultPublish = new Gson().fromJson(
						responseInfo.result,
						ClassCourseTaskResultPublish.class);
				// An empty or blank body passes every check above, and Gson returns null for it;
				// this return keeps the adapter and header text untouched.
				if (mClassCourseTaskResultPublish == null) {
					return;
				}
				mAdapter = new ClassCourseTaskResultPublishAdapter(
						getActivity(), mClassCourseTaskResultPublish
								.getHomework_mank_list());
				mListView.setAdapter(mAdapter);
				myCredits.setText(mClassCourseTaskResultPublish
						.getUser_score());
				// With 3 evaluations done and an average of 85, this reads "你完成了3份互评，当前得分85分".
				evaluateDetails.setText("你完成了"
						+ mClassCourseTaskResultPublish
								.getHomework_examin_num() + "份互评"
						+ "，当前得分"
						+ mClassCourseTaskResultPublish.getAvg_score()+"分");
			}
		}

		/**
		 * Failures are ignored, so the list and header keep their earlier content.
		 */
		@Override
		public void onFailure(HttpException error, String msg) {
		}
	}
}
