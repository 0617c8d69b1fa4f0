/*
 * Lets the user send a text suggestion to the feedback endpoint and reports the result in a toast.
 * Each tap on the submit button starts a new SubmitSuggestion task. The task shows the loading
 * animation, posts the text in the background and hides the animation when it finishes.
 */
package com.evvemex.zh365.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.evvemex.zh365.app.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * 设置-用户反馈页面
 */

public class SuggestionFeedback extends Activity {
	
	private EditText suggestionEt;
	private Button suggestionBtn;
	private ImageButton backBtn;
	/**
	 * The form field "content" is posted here, and a reply of "OK" (in any letter case) counts as
	 * success.
	 */
	private static final String SUGGESTION_ADD = "http://www.learnportal.example/api/operate_feedback.php?action=add";
	/**
	 * Written by the background task and read in onPostExecute; set to "" when the request throws.
	 */
	private String returnValue;
	private ImageView progressBar;
	private AnimationDrawable animationDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggestion_feedback);
		
		initSuggestionFeedback();
	}
	/**
	 * 初始化页面
	 */
	private void initSuggestionFeedback(){
		suggestionBtn = (Button)findViewById(R.id.suggestion_feedback_btn);
		suggestionEt = (EditText)findViewById(R.id.suggestion_feedback_edit);
		suggestionBtn.setOnClickListener(suggestionOnClickListener);
		
		backBtn = (ImageButton)findViewById(R.id.suggestion_feedback_back_btn);
		backBtn.setOnClickListener(backOnClickListener);
		
		progressBar = (ImageView)findViewById(R.id.suggestion_feedback_loading_imageView);
		// The image's background must be an AnimationDrawable; the task starts and stops it around
		// each submission.
		animationDrawable = (AnimationDrawable)progressBar.getBackground();
		
	}
	
	private View.OnClickListener suggestionOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			new SubmitSuggestion(SuggestionFeedback.this).execute();
		}
	};
	
	private View.OnClickListener backOnClickListener = new View.OnClickListener(){
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	/**
	 * Runs one submission: onPreExecute shows the loading image, doInBackground sends the text and
	 * onPostExecute picks the toast and hides the loading image.
	 */
	private class SubmitSuggestion extends AsyncTask<Void, Integer, String> {
		/**
		 * Read when the task is created on the UI thread, so the text that was in the box at the
		 * moment of the tap is sent.
		 */
		String content = suggestionEt.getText().toString();

		public SubmitSuggestion(Context con) {
		}

		@Override
		protected String doInBackground(Void... params) {
			String str;
			// Empty text is not sent; "nothing" makes onPostExecute ask the user to write
			// something.
			if (content.length() == 0) {
				str = "nothing";
			} else {
				Map<String, String> param = new HashMap<String, String>();
				param.put("content", content);
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(SUGGESTION_ADD).openConnection();
					conn.setDoOutput(true);
					// Sends the URL-encoded text as the request body, e.g. "a b" goes out as
					// "content=a+b".
					conn.getOutputStream().write(("content=" + URLEncoder.encode(param.get("content"), "UTF-8")).getBytes("UTF-8"));
					// The "\A" delimiter makes Scanner return the whole reply as one token, which
					// is trimmed before it is compared with "OK".
					returnValue = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next().trim();
				} catch (Exception e) {
					returnValue = "";
				}
				// Set even when the request failed; onPostExecute tells success from failure only
				// by returnValue.
				str = "currect";
			}
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.equals("currect")) {
				if (returnValue.equalsIgnoreCase("OK")) {
					Toast.makeText(SuggestionFeedback.this, "提交成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SuggestionFeedback.this, "提交失败~", Toast.LENGTH_SHORT).show();
				}
			}
			if (result.equals("nothing")){
				Toast.makeText(SuggestionFeedback.this, "写点什么吧~", Toast.LENGTH_SHORT).show();
			}
			// Runs for every result, so the loading image is hidden whether or not the text was
			// sent.
			progressBar.setVisibility(View.GONE);
			animationDrawable.stop();			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			animationDrawable.start();							
		}

	}

}
