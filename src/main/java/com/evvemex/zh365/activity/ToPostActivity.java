/*
 * Lets the user compose a titled discussion post for a course and sends it to the server as a form
 * POST. The user type, post type and course id come from the launching Intent and are reused
 * unchanged on each send. The title and content are read fresh from the two edit fields at click
 * time. The CoursePostsAdd callback only reports the outcome with a toast, and the screen stays
 * open afterwards, so pressing send again posts again. The back button finishes the activity.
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

public class ToPostActivity extends BaseActivity {
	private TextView sentBtn;
	private EditText contentEdit;
	private EditText titleEdit;

	private MyApplication myApplication;

	/**
	 * All three default to -1 when the Intent lacks the extra, and that value is sent as it is.
	 */
	private int courseId;
	private int postType;
	private int userType;
	/**
	 * %s is filled with courseId only; the user type, post type, title and content travel in the
	 * form body.
	 */
	private static final String POST_ADD = "https://www.app-site.example/api/zh_365_class_discuss_publish.php?course_id=%s";

	private ImageButton backBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_to_post);

		myApplication = (MyApplication) getApplication();

		initToPost();
	}

	private void initToPost() {
		Intent intent = getIntent();
		userType = intent.getIntExtra("user_type", -1);
		postType = intent.getIntExtra("post_type", -1);
		courseId = intent.getIntExtra("course_id", -1);

		titleEdit = (EditText) findViewById(R.id.post_title_edit);
		contentEdit = (EditText) findViewById(R.id.post_content_edit);

		sentBtn = (TextView) findViewById(R.id.post_sent_btn);
		sentBtn.setOnClickListener(mOnClickListener);

		backBtn = (ImageButton) findViewById(R.id.class_course_exam_result_back_btn);
		backBtn.setOnClickListener(backOnClickListener);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every tap sends a new request; nothing disables the button while one is pending.
			CoursePostsAdd();
		}
	};

	private View.OnClickListener backOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private void CoursePostsAdd() {
		String url = String.format(POST_ADD, courseId);
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_type", String.valueOf(userType));
		params.addBodyParameter("type", String.valueOf(postType));
		params.addBodyParameter("title", titleEdit.getText().toString());
		params.addBodyParameter("content", contentEdit.getText().toString());
		params.setHeader("Cookie", myApplication.getSessionId());
		mCustomHttpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new CoursePostsAdd());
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
			// Failure is judged only by the body containing "error" or "multi". A body of "0"
			// counts as success here, and the body is not parsed into any value.
			if (result.contains("error") || result.contains("multi")) {
				Toast.makeText(ToPostActivity.this, "提交失败~", Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(ToPostActivity.this, "提交成功~", Toast.LENGTH_LONG)
						.show();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Toast.makeText(ToPostActivity.this, "提交失败~", Toast.LENGTH_LONG)
					.show();
		}

	}
}
