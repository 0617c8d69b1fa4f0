/*
 * Lets the user write a text answer to a homework item and posts it to the server, then hands the
 * new discussion id and the text back to the caller. onCreate copies the course, section, chapter,
 * homework and discussion values from the launching Intent into fields. The send button builds a
 * form POST from those fields plus the edit text. The CoursePostsAdd callback reads the response
 * body and either returns result code 61 and finishes, or shows a failure toast and stays. The
 * back button finishes without setting a result.
 */
package com.evvemex.zh365.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

public class ToDoTasksActivity extends BaseActivity {
	private TextView sentBtn;
	private EditText contentEdit;

	private MyApplication myApplication;

	/**
	 * The int extras default to -1 when the launching Intent lacks them, and that -1 is then sent
	 * unchanged in the URL and the form body.
	 */
	private int courseId;
	private int sectionId;
	private int chapterId;
	/**
	 * Starts as the value passed in and is replaced by the id the server returns on success; that
	 * replaced value is what goes back to the caller.
	 */
	private int discussId;
	private String homeworkId;
	private String releaseScoreTime;
	private String homeworkTitle;
	/**
	 * Copy of the edit text, taken when the request is sent; the success callback returns this
	 * copy to the caller as the content extra.
	 */
	private String content;
	/**
	 * The two %s slots take courseId and then sectionId, both rendered in decimal, so 12 and 3
	 * give course_id=12&chapter_section_id=3 in the query.
	 */
	private static final String TASKS_ADD = "https://www.app-site.example/api/zh_365_class_homework_add.php?course_id=%s&chapter_section_id=%s";

	private ImageButton backBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_to_do_tasks);

		myApplication = (MyApplication) getApplication();

		initToTasks();
	}

	private void initToTasks() {
		Intent intent = getIntent();
		courseId = intent.getIntExtra("course_id", -1);
		sectionId = intent.getIntExtra("chapter_section_id", -1);
		chapterId = intent.getIntExtra("chapter_id", -1);
		homeworkId = intent.getStringExtra("homework_id");
		homeworkTitle = intent.getStringExtra("homework_title");
		discussId = intent.getIntExtra("discuss_id", -1);
		releaseScoreTime = intent.getStringExtra("release_score_time");

		contentEdit = (EditText) findViewById(R.id.tasks_content_edit);

		sentBtn = (TextView) findViewById(R.id.tasks_sent_btn);
		sentBtn.setOnClickListener(mOnClickListener);

		backBtn = (ImageButton) findViewById(R.id.class_course_exam_result_back_btn);
		backBtn.setOnClickListener(mOnClickListener);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tasks_sent_btn:
				CoursePostsAdd();
				break;
			case R.id.class_course_exam_result_back_btn:
				finish();
				break;
			}
		}
	};

	private void CoursePostsAdd() {
		String url = String.format(TASKS_ADD, courseId, sectionId);
		RequestParams params = new RequestParams();
		params.addBodyParameter("chapter_id", String.valueOf(chapterId));
		params.addBodyParameter("chapter_section_id", String.valueOf(sectionId));
		params.addBodyParameter("class_id", String.valueOf(courseId));
		params.addBodyParameter("discuss_id", String.valueOf(discussId));
		params.addBodyParameter("content", contentEdit.getText().toString());
		params.addBodyParameter("object_type", String.valueOf(1));
		params.addBodyParameter("object_id", String.valueOf(homeworkId));
		// homeworkId is sent under both object_id and exam_id. String.valueOf turns a null id into
		// the text "null".
		params.addBodyParameter("exam_id", String.valueOf(homeworkId));
		params.addBodyParameter("type", String.valueOf(5));
		params.addBodyParameter("release_score_time", releaseScoreTime);
		params.addBodyParameter("title", homeworkTitle);
		// The request carries the session id held by the application object as its Cookie header.
		params.setHeader("Cookie", myApplication.getSessionId());
		mCustomHttpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new CoursePostsAdd());
		// Must be set before a response is handled, because onSuccess puts this field into the
		// result Intent.
		content = contentEdit.getText().toString();
	}

	private class CoursePostsAdd extends RequestCallBackBase {

		@Override
		public void onStart() {
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			// A body containing "error" or "multi", or exactly "0", counts as failure. Any other
			// body is parsed as the new discussion id, so a body of "57" sets discussId to 57.
			if (result.contains("error") || result.contains("multi")
					|| result.equals("0")) {
				Toast.makeText(ToDoTasksActivity.this, "提交失败~",
						Toast.LENGTH_LONG).show();
			} else {
				discussId = Integer.parseInt(result);
				Toast.makeText(ToDoTasksActivity.this, "提交成功~",
						Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				intent.putExtra("discuss_id", discussId);
				intent.putExtra("content", content);
				// The caller receives result code 61 with the discuss_id and content extras. The
				// back-button path returns without them.
				setResult(61, intent);
				finish();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Toast.makeText(ToDoTasksActivity.this, "提交失败~",
					Toast.LENGTH_LONG).show();

		}

	}
}
