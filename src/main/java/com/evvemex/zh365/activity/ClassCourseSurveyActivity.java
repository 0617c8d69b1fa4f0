/*
 * Loads a course section's feedback survey over HTTP, shows each question as an expanded group in
 * an ExpandableListView, tracks the user's choices, and posts the answers back. onCreate either
 * sends the user to the splash screen when the session id is empty, or sets up the views and
 * starts the GET request. The GET callback builds the adapter and adds one selection map per
 * question to hashMapList. The child-click listener writes each selection into both hashMapList
 * and the adapter's singleHashMap. The footer button runs courseSurveyAdd, which reads hashMapList
 * and the adapter's editHashMap to build the POST body.
 */
package com.evvemex.zh365.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.adapter.ClassCourseSurveyAdapter;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassCourseSurvey;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
  * @ClassName: ClassCourseSurveyActivity 
  * @Description: 课程调查卷
  *
 */
@SuppressLint("UseSparseArrays")
public class ClassCourseSurveyActivity extends BaseActivity {

	/**
	 * Formatted with the course id and then the section id; both come from the launching Intent
	 * and are -1 when those extras are missing.
	 */
	private static final String SURVEY_LIST ="https://www.learning-portal.example/api/zh_365_class_do_feedback.php?course_id=%s&chapter_section_id=%s";
	/**
	 * Only the course id goes into the query string; the section id, exam fields and answers are
	 * sent as POST body parameters.
	 */
	private static final String SURVEY_SUBMIT = "https://www.learning-portal.example/api/zh_365_class_do_feedback_add.php?course_id=%s";

	private MyApplication myApplication;
	private int courseId;
	private int sectionId;
	private String coursewareTitle;
	private ClassCourseSurvey mClassCourseSurvey;
	private ClassCourseSurveyAdapter mClassCourseSurveyAdapter;
	private ExpandableListView mExpandableListView;
	private View footerView;
	private RelativeLayout mParentLayout;
	private TextView title;
	private ImageButton backBtn;
	/**
	 * 记录list被选中项的map 
	 */
	public HashMap<Integer, String> chooseHashMap;
	/**
	 * 记录每一个list被选中项map 
	 */
	private List<HashMap<Integer, String>> hashMapList;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_course_survey);

		myApplication = (MyApplication) getApplication();
		// An empty session id sends the user to the splash screen and finishes this activity
		// without loading anything.
		if ("".equals(myApplication.getSessionId())) {
			Intent intent = new Intent();
			intent.setClass(this, SplashActivity.class);
			startActivity(intent);
			this.finish();
		} else {
			// The init call must come first because it reads courseId and sectionId from the
			// Intent before the request uses them.
			initClassCourseSurvey();
			RequestClassCourseSurvey(courseId, sectionId);
		}
		
	}
	
	/**
	 * 初始化界面
	 */
	private void initClassCourseSurvey() {
		hashMapList = new ArrayList<HashMap<Integer,String>>();
		Intent intent = getIntent();
		// -1 is used when the extra is absent and is then put into the request URL as it is.
		courseId = intent.getIntExtra("course_id", -1);
		sectionId = intent.getIntExtra("chapter_section_id", -1);
		coursewareTitle = intent.getStringExtra("courseware_title");
		mClassCourseSurvey = new ClassCourseSurvey();
		title = (TextView)findViewById(R.id.class_course_survey_title);
		title.setText(coursewareTitle);

		mExpandableListView = (ExpandableListView)findViewById(R.id.class_course_survey_list);
		mExpandableListView.setOnChildClickListener(mOnChildClickListener);
		mExpandableListView.setOnGroupClickListener(mOnGroupClickListener);
		mParentLayout = (RelativeLayout)findViewById(R.id.class_course_survey_layout);
		// While the list is dragged or flung, the adapter's isClearFoc flag is set, and it is
		// cleared again once scrolling goes idle.
		mExpandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
						|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
				{
					if(!mClassCourseSurveyAdapter.isClearFoc)
					{
						mClassCourseSurveyAdapter.isClearFoc =true;
					}
				}
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				{
					if(mClassCourseSurveyAdapter.isClearFoc){
						mClassCourseSurveyAdapter.isClearFoc =false;
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});	
		footerView = View.inflate(this, R.layout.footer_class_course_survey, null);
		Button submit = (Button)footerView.findViewById(R.id.class_course_survey_submit_btn);
		submit.setOnClickListener(mOnClickListener);
		// The footer holding the submit button is attached here, before the adapter is set in the
		// response callback.
		mExpandableListView.addFooterView(footerView);
		backBtn = (ImageButton)findViewById(R.id.class_course_survey_back_btn);
		backBtn.setOnClickListener(backOnClickListener);
	}

	/**
	 * 课程调查卷列表
	 * @param sectionId
	 */
	private void RequestClassCourseSurvey(int courseId, int sectionId) {

		String addr = String.format(SURVEY_LIST, courseId, sectionId);
		RequestParams rp=new RequestParams();
		// The session id is sent as the raw Cookie header value, and a cache expiry of 0 keeps a
		// stored response from being reused.
		rp.setHeader("Cookie", myApplication.getSessionId());
		mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
		// The callback gets the parent layout and true for its loading flag; all parsing of the
		// result happens in its onSuccess.
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET,addr,rp, new RequestClassCourseSurvey(this, mParentLayout, true));

	}
	
	/**
	 * 提交当前课程调查卷
	 */
	private void courseSurveyAdd()
	{
		String addr = String.format(SURVEY_SUBMIT, courseId);
		RequestParams rp=new RequestParams();
		// Body order is section id, exam id and exam type, then for each question its question_id
		// followed by that question's answers.
		rp.addBodyParameter("chapter_section_id", String.valueOf(sectionId));
		rp.addBodyParameter("exam_id", mClassCourseSurvey.getExam_id());
		rp.addBodyParameter("exam_type", String.valueOf(mClassCourseSurvey.getExam_type()));

		for(int i =0;i < mClassCourseSurvey.getQuestion().size();i++){
			rp.addBodyParameter("question_id",mClassCourseSurvey.getQuestion().get(i).getQuestion_id());

			// Each counter counts this question's options with no recorded choice; when it reaches
			// the option count nothing was chosen, so a toast is shown and the method returns
			// before any request is sent. Example: with four options and only index 2 chosen, the
			// count ends at 3, below 4, so submission goes on; with none chosen it reaches 4 at j
			// = 3.
			int j=0;
			int isSingleNoSelect=0;
			int isMultipleNoSelect=0;
			for(j=0;j<mClassCourseSurvey.getQuestion().get(i).getOption().size();j++){
				// Single choice puts the chosen option's sequence char under answer_<question_id>;
				// a question with no options never enters this loop and so is never checked.
				if(mClassCourseSurvey.getQuestion().get(i).getQuestion_type()==1){
					if(hashMapList.get(i).get(j)!=null){
						rp.addBodyParameter("answer_"+mClassCourseSurvey.getQuestion().get(i).getQuestion_id(), hashMapList.get(i).get(j));
					}else{
						isSingleNoSelect++;
						if(isSingleNoSelect>= mClassCourseSurvey.getQuestion().get(i).getOption().size()){
							Toast.makeText(ClassCourseSurveyActivity.this, "请填写完整信息~", Toast.LENGTH_LONG).show();
							return;
						}

					}
				}
				// Multiple choice adds one answer_<question_id>[] entry per chosen option, so the
				// same key repeats once for each selection.
				if(mClassCourseSurvey.getQuestion().get(i).getQuestion_type()==2){
					if(hashMapList.get(i).get(j)!=null){
						rp.addBodyParameter("answer_"+mClassCourseSurvey.getQuestion().get(i).getQuestion_id()+"[]", hashMapList.get(i).get(j));
					}else{
						isMultipleNoSelect++;
						if(isMultipleNoSelect>= mClassCourseSurvey.getQuestion().get(i).getOption().size()){
							Toast.makeText(ClassCourseSurveyActivity.this, "请填写完整信息~", Toast.LENGTH_LONG).show();
							return;
						}
					}
				}
			}
			// Free text is read from the adapter's editHashMap by question index and sent only
			// when non-empty; an empty answer does not block submission.
			if(mClassCourseSurvey.getQuestion().get(i).getQuestion_type()==3){
				if(mClassCourseSurveyAdapter.editHashMap.get(i) != null && !"".equals(mClassCourseSurveyAdapter.editHashMap.get(i))) {
					rp.addBodyParameter("answer_"+mClassCourseSurvey.getQuestion().get(i).getQuestion_id(), mClassCourseSurveyAdapter.editHashMap.get(i));
				}
			}
		}
		rp.setHeader("Cookie", myApplication.getSessionId());
		mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
		// The POST is reached only when every choice question with options has at least one
		// recorded choice.
		mCustomHttpUtils.send(HttpRequest.HttpMethod.POST,addr,rp, new courseSurveyAdd());
	}
	
	/**
	 * 课程调查卷列表请求回调
	 * @ClassName: RequestClassCourseSurvey 
	 *
	 */
	private class RequestClassCourseSurvey extends RequestCallBackBase{

		RequestClassCourseSurvey(Context context, RelativeLayout RlParent,
				boolean isLoading) {
			super(context, RlParent, isLoading);
		}

		@Override
		public void onStart(){
			super.onStart();
		}

		@Override
		public void onLoading (long total, long current, boolean isUploading){
			super.onLoading(total, current, isUploading);
		}		

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String result = responseInfo.result;
			// A response containing any of these marker strings is dropped without a message, and
			// the list gets no adapter.
			if(result.contains("user id is empty")|| result.contains("error") || result.contains("multi") || result.contains("nologin") ){
				return;
			}
			// The parsed survey replaces the empty placeholder created in initClassCourseSurvey,
			// and its question list backs the new adapter.
			mClassCourseSurvey = new Gson().fromJson(responseInfo.result,ClassCourseSurvey.class);
			mClassCourseSurveyAdapter = new ClassCourseSurveyAdapter(ClassCourseSurveyActivity.this, mClassCourseSurvey.getQuestion());
			mExpandableListView.setAdapter(mClassCourseSurveyAdapter);
			
			int i;
			// Every group is expanded so that all options are visible at once.
			for(i = 0; i < mClassCourseSurvey.getQuestion().size(); i ++){				
				mExpandableListView.expandGroup(i);
			}		

			// One empty map is added per question at the question's index; onChildClick and
			// courseSurveyAdd look these maps up by question index and then by option index.
			for(i = 0; i < mClassCourseSurvey.getQuestion().size(); i ++){				
				HashMap<Integer, String> chooseHashMap = new HashMap<Integer, String>();
				hashMapList.add(i, chooseHashMap);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg){
			super.onFailure(error, msg);
		}
	}

	/**
	 * 提交当前课程调查卷回调
	 * @ClassName: courseSurveyAdd 
	 *
	 */
	private class courseSurveyAdd extends  RequestCallBackBase {

		/**
		 * onStart and onLoading are overridden with empty bodies, so the base class versions are
		 * not called during submission.
		 */
		@Override
		public void	 onStart() {

		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {


		}
		@Override
		public void	onSuccess(ResponseInfo<String> responseInfo) {
			// A response containing one of these markers counts as a failed submission; otherwise
			// success is reported and the activity stays open.
			if (responseInfo.result.contains("error") || responseInfo.result.contains("nologin") || responseInfo.result.contains("multi")) {
				Toast.makeText(ClassCourseSurveyActivity.this, "提交失败~", Toast.LENGTH_LONG).show();
				return;
			} else {
				Toast.makeText(ClassCourseSurveyActivity.this, "提交成功~", Toast.LENGTH_LONG).show();
			}

		}
		@Override
		public void	onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			Toast.makeText(ClassCourseSurveyActivity.this, "提交失败~", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 子条目点击
	 */
	private ExpandableListView.OnChildClickListener mOnChildClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {

			// The question is looked up by group position, and the checked state of the row's
			// button decides whether this click selects or clears the option.
			ClassCourseSurvey.ClassCourseSurveyQuestion question = mClassCourseSurvey.getQuestion().get(groupPosition);
			//单选题
			if (question.getQuestion_type()==1) {
				RadioButton btn = (RadioButton)v.findViewById(R.id.class_course_survey_single_choice_sequence);
				for(int i = 0; i < mClassCourseSurvey.getQuestion().size(); i ++){
					for(int k = 0; k < mClassCourseSurvey.getQuestion().get(i).getOption().size(); k ++){
						// Only the clicked question is changed: its clicked option is toggled and
						// every other option is cleared in both maps, which gives radio behaviour.
						// Example: with option 0 chosen, clicking option 2 stores option 2's
						// sequence char at key 2 and null at keys 0 and 1.
						if(i == groupPosition){
							if(k == childPosition){
								if(!btn.isChecked()){									
									// singleHashMap is keyed by question_id joined with option_id,
									// while hashMapList is keyed by option index; a null value
									// there means the option is not chosen.
									mClassCourseSurveyAdapter.singleHashMap.put(mClassCourseSurvey.getQuestion().get(i).getQuestion_id()+(mClassCourseSurvey.getQuestion().get(i).getOption().get(k).getOption_id()),true);
									hashMapList.get(i).put(k, mClassCourseSurvey.getQuestion().get(i).getOption().get(k).getOption_sequence_char());
								}else{
									mClassCourseSurveyAdapter.singleHashMap.put(mClassCourseSurvey.getQuestion().get(i).getQuestion_id()+(mClassCourseSurvey.getQuestion().get(i).getOption().get(k).getOption_id()),false);
									hashMapList.get(i).put(k, null);
								}
							}else{
								mClassCourseSurveyAdapter.singleHashMap.put(mClassCourseSurvey.getQuestion().get(i).getQuestion_id()+(mClassCourseSurvey.getQuestion().get(i).getOption().get(k).getOption_id()),false);
								hashMapList.get(i).put(k, null);
							}

						}
					}
				}
			}
			
			//多选题
			if (question.getQuestion_type()==2) {
				RadioButton btn = (RadioButton)v.findViewById(R.id.class_course_survey_multiple_choice_sequence);
				for(int i = 0; i < mClassCourseSurvey.getQuestion().size(); i ++){
					for(int k = 0; k < mClassCourseSurvey.getQuestion().get(i).getOption().size(); k ++){
						// Multiple choice toggles only the clicked option and leaves the others as
						// they are, recording into the same singleHashMap that single choice uses.
						if(i == groupPosition && k == childPosition){
							if(!btn.isChecked()){								
								mClassCourseSurveyAdapter.singleHashMap.put(mClassCourseSurvey.getQuestion().get(i).getQuestion_id()+(mClassCourseSurvey.getQuestion().get(i).getOption().get(k).getOption_id()),true);
								hashMapList.get(i).put(k, mClassCourseSurvey.getQuestion().get(i).getOption().get(k).getOption_sequence_char());
							}else{
								mClassCourseSurveyAdapter.singleHashMap.put(mClassCourseSurvey.getQuestion().get(i).getQuestion_id()+(mClassCourseSurvey.getQuestion().get(i).getOption().get(k).getOption_id()),false);
								hashMapList.get(i).put(k, null);
							}
						}
					}
				}
			}
			// The adapter is told to redraw so the new flags appear; returning false reports the
			// click as not handled.
			mClassCourseSurveyAdapter.notifyDataSetChanged();
			return false;
		}
	};


	/**
	 * 父条目点击
	 */
	private ExpandableListView.OnGroupClickListener mOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			// Returning true consumes group clicks, so tapping a header cannot collapse the
			// expanded groups.
			return true;
		}
	};

	/**
	 * footer的提交按钮监听
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Both checking the answers and sending them happen in courseSurveyAdd; a failed check
			// only shows a toast.
			courseSurveyAdd();
		}
	};	

	/**
	 * 返回键监听
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			ClassCourseSurveyActivity.this.finish();
		}
	};
}
