/*
 * Shows a subjective question in a WebView, together with the answer the learner has submitted.
 * onCreateView binds the views and configures the WebView. The host then calls requestDate with
 * the task data, which sets the heading with the score and syncs cookies for the question URL
 * before loading it. It also reveals the answer text, the document title and the tip only when
 * there is something to show. The fragment sends no request of its own, so requestDate must follow
 * onCreateView.
 */
package com.evvemex.zh365.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.evvemex.zh365.activity.ClassCourseTasksActivity;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassCourseTasks;
import com.evvemex.zh365.domain.ClassCourseTasksAnswer;
import com.evvemex.zh365.fragment.base.BaseFragment;
import com.evvemex.zh365.utils.CookiesUtils;
import com.evvemex.zh365.widget.WebViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class ClassCourseTaskSubmitFragment extends BaseFragment implements ClassCourseTasksActivity.RequestDateForSubmit {
	private WebViewForScrollView mWebView;
	private TextView questionTag, content, docTitle, answerTip;
	private List<ClassCourseTasksAnswer.ImageUrl> discussDocumentPage;
	/**
	 * The score text from the task data, shown inside the heading's parentheses.
	 */
	private String totalScore;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.item_class_course_task_submit, container, false);
		initTaskSubmit(view);
		return view;
	}

	/**
	 * 练习题
	 * 
	 * @param view
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void initTaskSubmit(View view) {
		// Starts as an empty list and is replaced by the submitted answer's page list in
		// requestDate.
		discussDocumentPage = new ArrayList<ClassCourseTasksAnswer.ImageUrl>();
		content = (TextView) view
				.findViewById(R.id.class_course_task_answer);
		docTitle = (TextView) view
				.findViewById(R.id.class_course_task_doc);
		answerTip = (TextView) view.findViewById(R.id.class_course_task_answer_tip);
		questionTag = (TextView) view
				.findViewById(R.id.class_course_task_question_tag);
		mWebView = (WebViewForScrollView) view
				.findViewById(R.id.class_course_task_question_webview);
		WebSettings webSettings = mWebView.getSettings();
		// JavaScript is on for the question page, and file access is off.
		webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// SINGLE_COLUMN makes the page's content fit the view width.
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 适应内容大小
		mWebView.getSettings().setAllowFileAccess(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	public void requestDate(ClassCourseTasks classCourseTasks) {
		totalScore = classCourseTasks.getHomework_score();
		// With a score of 10, the heading reads "主观题(10分)".
		questionTag.setText("主观题" + "(" + totalScore + "分" + ")");
		// The cookie sync for the question URL runs before loadUrl, so whatever it stores is in
		// place when the page is requested.
		CookiesUtils.synCookies(getActivity(), classCourseTasks.getHomework_question_url());
		
		//加载webView
        mWebView.loadUrl(classCourseTasks.getHomework_question_url());
        
        discussDocumentPage = classCourseTasks.getHomework_answer().getDiscuss_document_page();
        // getHomework_answer and its content must be non-null here. The answer text becomes
        // visible only when it is non-empty; otherwise its visibility stays as the layout set it.
        if(classCourseTasks.getHomework_answer().getContent().length() != 0){
        	content.setVisibility(View.VISIBLE);
        	content.setText(classCourseTasks.getHomework_answer().getContent());
        }
        // The document title is shown when the page total is anything but the empty string. A null
        // page total also counts, since "".equals(null) is false.
        if(!"".equals(classCourseTasks.getHomework_answer().getDocument_page_total())) {
        	docTitle.setVisibility(View.VISIBLE);
        	docTitle.setText(classCourseTasks.getHomework_answer().getDocument_name());
        }
        // The tip appears when either the answer text or the document title was made visible.
        if((classCourseTasks.getHomework_answer().getContent().length() != 0) || (!"".equals(classCourseTasks.getHomework_answer().getDocument_page_total()))) {
        	answerTip.setVisibility(View.VISIBLE);
        }
	}
}
