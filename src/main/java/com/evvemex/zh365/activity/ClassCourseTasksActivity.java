/*
 * Shows the three-stage homework for one course section (submit, mutual evaluation and published
 * result), each as a page in a pager. onCreate reads the course and section ids from the launching
 * intent, builds the pages and tag views, then fetches the homework JSON. The response callback
 * parses it into mClassCourseTasks, picks the page and tag colors by homework_stage, and hands the
 * object to the matching page through one of three listener interfaces set in onAttachFragment.
 * The action button opens an answer screen at stage 2 or an evaluation screen at stage 4, and
 * onActivityResult pushes the returned data back into the pages. The evaluation counts the button
 * needs arrive through ransferDate.
 */
package com.evvemex.zh365.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.adapter.ClassCourseTasksPagerAdapter;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassCourseTasks;
import com.evvemex.zh365.fragment.ClassCourseTaskMutualEvaluateFragment;
import com.evvemex.zh365.fragment.ClassCourseTaskResultPublishFragment;
import com.evvemex.zh365.fragment.ClassCourseTaskSubmitFragment;
import com.evvemex.zh365.fragment.RransferDate;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.widget.NoScrollViewPager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 环形课程任务
 */
public class ClassCourseTasksActivity extends BaseActivity implements RransferDate {
	/**
	 * Two %s slots, filled in order with the course id and the section id by
	 * RequestClassCourseTasks.
	 */
	private static final String TASKS_INFO = "https://www.school-portal.example/api/class_homework.php?course_id=%s&chapter_section_id=%s";
	private ImageButton backBtn;
	private TextView titleView;
	private TextView surplusDaysView;
	private Button tasksExecuteBtn;
	private NoScrollViewPager mViewPager;
	private List<Fragment> mFragments;
	private ClassCourseTasksPagerAdapter mPagerAdapter;
	private ClassCourseTaskSubmitFragment mClassCourseTaskSubmitFragment;  // 提交作业
	private ClassCourseTaskMutualEvaluateFragment mClassCourseTaskCommentFragment; // 互评
	private ClassCourseTaskResultPublishFragment mClassCourseTaskResultPublishFragment; // 成绩
	/**
	 * Set in onAttachFragment when the matching page is attached; the response callback and
	 * onActivityResult call through these to push data into the pages.
	 */
	private RequestDateForSubmit forSubmit; // 提交
	private RequestDateForEvaluate forEvaluate;  // 去评分
	private RequestDateForResult forResult; // 发布成绩
	/**
	 * Course, chapter and section ids read from the intent in initTasks; each is -1 when its extra
	 * is missing.
	 */
	private int courseId;
	private int chapterId;
	private int sectionId;
	private String coursewareTitle;
	private String surplusDaysStr;
	private String tasksExecuteStr;
	private TextView submitTag;
	private TextView commentTag;
	private TextView resultTag;
	private RelativeLayout tasksSubmit;
	private RelativeLayout taskMutualEvaluate;
	private RelativeLayout tasksResult;
	private Drawable tasksTagIcon;
	private ImageView submitAlreadyIcon;
	private ImageView commentAlreadyIcon;
	private ImageView examAlreadyIcon;
	/**
	 * Starts as an empty instance in initTasks and is replaced by the parsed server response in
	 * onSuccess; the click handler and onActivityResult read its stage, ids and answer.
	 */
	private ClassCourseTasks mClassCourseTasks;

	private MyApplication myApplication;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_course_tasks);
		
		myApplication = (MyApplication) getApplication();
        // An empty session id means no login, so the user is sent to SplashActivity and this
        // screen closes without loading anything.
        if ("".equals(myApplication.getSessionId())) {  // 未登录
            Intent intent = new Intent();
            intent.setClass(this, SplashActivity.class);
            this.startActivity(intent);
            this.finish();
        } else {
        	// initTasks must run first, because it reads courseId and sectionId from the intent
        	// and finds the views that the request callback writes to.
        	initTasks();
            this.RequestClassCourseTasks(courseId, sectionId);   
        }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The answer screen is started with request code 60. When it closes with result 61, the
		// new discuss id (0 if absent) and content are stored on the current answer, and the
		// submit page is given the updated object.
		if (resultCode == 61) {  // 返回刷新作业提交
			mClassCourseTasks.getHomework_answer().setDiscuss_id(data.getIntExtra("discuss_id", 0));
			mClassCourseTasks.getHomework_answer().setContent(data.getStringExtra("content"));
			forSubmit.requestDate(mClassCourseTasks);
		}
		// Result 63 only asks the evaluation page to reload from the same object.
		if(resultCode == 63) {  // 返回刷新环形互评
			forEvaluate.requestDate(mClassCourseTasks);	
		}
	}

	/**
	 * 接口定义，通知各页Fragment请求作业数据
	 */
	public interface RequestDateForSubmit {
		/**
		 * Each page implements one of these interfaces; the activity calls it with the latest
		 * parsed homework whenever that page should redraw.
		 */
		void requestDate(ClassCourseTasks mClassCourseTasks);
	}
	public interface RequestDateForEvaluate {
		void requestDate(ClassCourseTasks mClassCourseTasks);
	}
	public interface RequestDateForResult {
		void requestDate(ClassCourseTasks mClassCourseTasks);
	}

	
	/**
	 * 设置Fragment的监听
	 * */
	@Override
	public void onAttachFragment(Fragment fragment) {
		// A page whose class matches but which does not implement the expected interface fails the
		// cast, and the failure is rethrown as a ClassCastException naming this activity.
		try {
	    	if (fragment instanceof ClassCourseTaskSubmitFragment) {
	    		forSubmit = (RequestDateForSubmit) fragment;
	    		super.onAttachFragment(fragment);
	    	} else if (fragment instanceof ClassCourseTaskMutualEvaluateFragment) {
	    		forEvaluate = (RequestDateForEvaluate) fragment;
	    		super.onAttachFragment(fragment);
	    	} else if (fragment instanceof ClassCourseTaskResultPublishFragment) {
	    		forResult = (RequestDateForResult) fragment;
	    		super.onAttachFragment(fragment);
	    	}
	    } catch (Exception e) {
	        throw new ClassCastException(this.toString() + " must implementOnMainListener");
	    }
	}
	
	/**
	 * 初始化环形作业，找到其相关的控件
	 */
	private void initTasks() {
		Intent intent = this.getIntent();
		courseId = intent.getIntExtra("course_id", -1); 
		sectionId = intent.getIntExtra("chapter_section_id", -1);
		coursewareTitle= intent.getStringExtra("courseware_title");  //小节的课件标题
		chapterId = intent.getIntExtra("chapter_id", -1); 
		
		mClassCourseTasks = new ClassCourseTasks();
		
		titleView = (TextView) findViewById(R.id.class_course_tasks_title);
		titleView.setText(coursewareTitle);
		surplusDaysView = (TextView) findViewById(R.id.tasks_execute_surplus_days);
		tasksExecuteBtn = (Button) findViewById(R.id.tasks_execute_btn);
		tasksExecuteBtn.setOnClickListener(mOnClickListener);
		mViewPager = (NoScrollViewPager) findViewById(R.id.tasks_execute_viewpager);
		
		mFragments = new ArrayList<Fragment>();
		mClassCourseTaskSubmitFragment = new ClassCourseTaskSubmitFragment();
		mClassCourseTaskCommentFragment = new ClassCourseTaskMutualEvaluateFragment();
		mClassCourseTaskResultPublishFragment = new ClassCourseTaskResultPublishFragment();
		
		// One Bundle instance is shared by the evaluation and result pages; the submit page gets
		// no arguments and receives its data only through requestDate.
		Bundle bundle = new Bundle();
		bundle.putInt("course_id", courseId);
		bundle.putInt("section_id", sectionId);
		mClassCourseTaskCommentFragment.setArguments(bundle);  // 给详情Fragment携带这两个参数
		mClassCourseTaskResultPublishFragment.setArguments(bundle);  // 给公布成绩Fragment携带这两个参数
		
		// The order of this list sets the page indexes the callback selects: 0 is submit, 1 is
		// evaluation and 2 is result.
		mFragments.add(mClassCourseTaskSubmitFragment);
		mFragments.add(mClassCourseTaskCommentFragment);
		mFragments.add(mClassCourseTaskResultPublishFragment);
		mPagerAdapter = new ClassCourseTasksPagerAdapter(getSupportFragmentManager(), mFragments);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(0);
		// With three pages, a limit of 3 keeps every page alive while another one is shown.
		mViewPager.setOffscreenPageLimit(3);   // 预加载3帧
				
		// 三个标签的容器布局
		tasksSubmit= (RelativeLayout) findViewById(R.id.tasks_submit_tag_layout);
		taskMutualEvaluate = (RelativeLayout) findViewById(R.id.tasks_comment_tag_layout);
		tasksResult = (RelativeLayout) findViewById(R.id.tasks_result_tag_layout);
		
		tasksSubmit.setOnClickListener(mOnClickListener);
		taskMutualEvaluate.setOnClickListener(mOnClickListener);
		tasksResult.setOnClickListener(mOnClickListener);
		
		// 三个标签的文字控件
		submitTag = (TextView) findViewById(R.id.tasks_submit_tag);
		commentTag= (TextView) findViewById(R.id.tasks_comment_tag);
		resultTag = (TextView) findViewById(R.id.tasks_result_tag);
		   
		// 代表完成的图标
		submitAlreadyIcon = (ImageView) findViewById(R.id.tasks_submit_already_icon);
		commentAlreadyIcon = (ImageView) findViewById(R.id.tasks_comment_already_icon);
		examAlreadyIcon = (ImageView) findViewById(R.id.tasks_result_already_icon);
		
		backBtn = (ImageButton) findViewById(R.id.class_course_exam_result_back_btn);
		backBtn.setOnClickListener(mOnClickListener);
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	        switch (v.getId()) {
	        case R.id.class_course_exam_result_back_btn:
	            ClassCourseTasksActivity.this.finish();
	            break;
	        case R.id.tasks_execute_btn:
	            Intent intent = new Intent();
	            if(mClassCourseTasks.getHomework_stage() == 2){ //提交
	            	intent.putExtra("course_id", courseId);
		        	intent.putExtra("chapter_id", chapterId);
		        	intent.putExtra("chapter_section_id", sectionId);
		        	intent.putExtra("homework_id", mClassCourseTasks.getHomework_id());
		        	intent.putExtra("homework_title", mClassCourseTasks.getHomework_title());
		        	intent.putExtra("discuss_id", mClassCourseTasks.getHomework_answer().getDiscuss_id());
	        		intent.putExtra("release_score_time", mClassCourseTasks.getHomework_release_score_timestemp());
		            intent.setClass(ClassCourseTasksActivity.this, ToDoTasksActivity.class);
		            ClassCourseTasksActivity.this.startActivityForResult(intent, 60); // 根据返回值刷新这个界面
	            } else if (mClassCourseTasks.getHomework_stage() == 4) { // 评分
	            	// The counts come from ransferDate, and before it is called all three are 0,
	            	// so 0 < 0 fails and the limit toast is shown. With current 2 and max 3, for
	            	// example, the evaluation screen opens with request code 62.
	            	if (evaluateCurrentNum < evaluateMaxNum) {
		            	intent.setClass(ClassCourseTasksActivity.this, ClassCourseTaskMutualEvaluateDetailsActivity.class);
		            	intent.putExtra("course_id", courseId);
		            	intent.putExtra("chapter_section_id", sectionId);
		            	intent.putExtra("max_score", mClassCourseTasks.getHomework_score());
		            	intent.putExtra("evaluate_current_num", evaluateCurrentNum);
		            	intent.putExtra("evaluate_need_num", evaluateNeedNum);
		            	intent.putExtra("evaluate_max_num", evaluateMaxNum);
		            	intent.putExtra("release_score_time", mClassCourseTasks.getHomework_release_score_timestemp());
		            	intent.putExtra("homework_id", mClassCourseTasks.getHomework_id());
		            	intent.putExtra("discuss_id", mClassCourseTasks.getHomework_answer().getDiscuss_id());
		            	ClassCourseTasksActivity.this.startActivityForResult(intent, 62); // 根据返回值刷新这个界面
	            	} else {
	            		Toast.makeText(ClassCourseTasksActivity.this, "评分已达上线，你不能再评分~", Toast.LENGTH_LONG).show();
	            	}
	            }
	            break;
	        default:
	            break;
	        }
	    }
	};

	/**
     * 请求小节环形作业
     */
    private void RequestClassCourseTasks(int course_id, int section_id) {
        // For course 12 and section 5 this gives the URL ending in
        // ?course_id=12&chapter_section_id=5.
        String url = String.format(TASKS_INFO, course_id, section_id);
        RequestParams params = new RequestParams();
        // The session id itself is sent as the Cookie header value.
        params.setHeader("Cookie", myApplication.getSessionId());
        // A cache expiry of 0 sends each call to the server instead of returning a cached response
        // for the same URL.
        mCustomHttpUtils.configCurrentHttpCacheExpiry(0);  // 每次都取到最新
        mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestClassCourseTasks());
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
            String responseStr = responseInfo.result;
            // Responses containing "user id is empty", "multi" or "nologin" leave the screen
            // unchanged.
            if (!responseStr.contains("user id is empty")) {  // 判断登陆状态
                if (responseStr.contains("error")) { // 各种error来判断&&处理错误提示
                	// The toast shows the response text with its first six characters dropped.
                	Toast.makeText(ClassCourseTasksActivity.this, responseStr.substring(6), Toast.LENGTH_LONG).show();
                } else if (responseStr.contains("multi") || responseStr.contains("nologin")) { // 未登陆在别的地方来处理
                } else {  
                	Gson gson = new Gson();
                	// Any other response is parsed whole into a new ClassCourseTasks, replacing
                	// the object that the button and onActivityResult use.
                	mClassCourseTasks = gson.fromJson(responseInfo.result, ClassCourseTasks.class);
                	// Stage 2 selects page 0, stage 4 selects page 1, and any other value selects
                	// page 2. Each later stage also marks all earlier tags green, with their
                	// selected icons and done marks.
                	if (mClassCourseTasks.getHomework_stage() == 2) {  // 提交作业
                		surplusDaysView.setText("离提交作业结束还剩" + mClassCourseTasks.getHomework_stage_surplus_time() + "天");
                		tasksExecuteBtn.setText("我要作答");
                		mViewPager.setCurrentItem(0);
                		forSubmit.requestDate(mClassCourseTasks);
                		// 已完成标签
                		submitTag.setBackgroundResource(R.drawable.class_course_tasks_tag_bg_green);
                		submitTag.setTextColor(getResources().getColor(R.color.common_green));
                		tasksTagIcon = getResources().getDrawable(R.drawable.tasks_submit_tag_icon_selected);
                    	// setCompoundDrawables draws with the bounds already set on the drawable,
                    	// so they are set to its minimum size first; with empty bounds the icon
                    	// would not be drawn.
                    	tasksTagIcon.setBounds(0,0,tasksTagIcon.getMinimumWidth(),tasksTagIcon.getMinimumHeight());
                    	submitTag.setCompoundDrawables(null,tasksTagIcon,null,null);
                    	submitAlreadyIcon.setImageResource(R.drawable.tasks_tag_choose_selected);
                	} else if (mClassCourseTasks.getHomework_stage() == 4) { // 互评
                		surplusDaysView.setText("离互评作业结束还剩" + mClassCourseTasks.getHomework_stage_surplus_time() + "天");
                		tasksExecuteBtn.setText("我要评分");
                		if(forEvaluate != null) {  // 互评页可能尚未绑定
                			forEvaluate.requestDate(mClassCourseTasks);
						}
                		mViewPager.setCurrentItem(1);
                		// 行动标签
                		submitTag.setTextColor(getResources().getColor(R.color.common_green));
                		commentTag.setTextColor(getResources().getColor(R.color.common_green));
                		
                		submitTag.setBackgroundResource(R.drawable.class_course_tasks_tag_bg_green);
                		commentTag.setBackgroundResource(R.drawable.class_course_tasks_tag_bg_green);
                		
                		tasksTagIcon = getResources().getDrawable(R.drawable.tasks_submit_tag_icon_selected);
                    	tasksTagIcon.setBounds(0,0,tasksTagIcon.getMinimumWidth(),tasksTagIcon.getMinimumHeight());
                    	submitTag.setCompoundDrawables(null,tasksTagIcon,null,null);
                    	tasksTagIcon = getResources().getDrawable(R.drawable.tasks_comment_tag_icon_selected);
                    	tasksTagIcon.setBounds(0,0,tasksTagIcon.getMinimumWidth(),tasksTagIcon.getMinimumHeight());
                    	commentTag.setCompoundDrawables(null,tasksTagIcon,null,null);
                    	
                    	// 已完成标签
                    	submitAlreadyIcon.setImageResource(R.drawable.tasks_tag_choose_selected);
                    	commentAlreadyIcon.setImageResource(R.drawable.tasks_tag_choose_selected);
                	} else { // 成绩
                		tasksExecuteBtn.setText("查看作业");
                		// At the result stage the button is hidden, so neither click branch for
                		// stages 2 and 4 can be reached from it.
                		tasksExecuteBtn.setVisibility(View.GONE);
                		surplusDaysView.setText("对自己的成绩满意么o_O");
                		mViewPager.setCurrentItem(2);
                		forResult.requestDate(mClassCourseTasks);
                		// 行动标签
                		submitTag.setTextColor(getResources().getColor(R.color.common_green));
                		commentTag.setTextColor(getResources().getColor(R.color.common_green));
                		resultTag.setTextColor(getResources().getColor(R.color.common_green));
                		
                		submitTag.setBackgroundResource(R.drawable.class_course_tasks_tag_bg_green);
                		commentTag.setBackgroundResource(R.drawable.class_course_tasks_tag_bg_green);
                		resultTag.setBackgroundResource(R.drawable.class_course_tasks_tag_bg_green);

                		tasksTagIcon = getResources().getDrawable(R.drawable.tasks_submit_tag_icon_selected);
                    	tasksTagIcon.setBounds(0,0,tasksTagIcon.getMinimumWidth(),tasksTagIcon.getMinimumHeight());
                    	submitTag.setCompoundDrawables(null,tasksTagIcon,null,null);
                    	
                    	tasksTagIcon = getResources().getDrawable(R.drawable.tasks_comment_tag_icon_selected);
                    	tasksTagIcon.setBounds(0,0,tasksTagIcon.getMinimumWidth(),tasksTagIcon.getMinimumHeight());
                    	commentTag.setCompoundDrawables(null,tasksTagIcon,null,null);
                    	
                    	tasksTagIcon = getResources().getDrawable(R.drawable.tasks_result_tag_icon_selected);
                    	tasksTagIcon.setBounds(0,0,tasksTagIcon.getMinimumWidth(),tasksTagIcon.getMinimumHeight());
                    	resultTag.setCompoundDrawables(null,tasksTagIcon,null,null);
                    	
                    	// 已完成标签
                    	submitAlreadyIcon.setImageResource(R.drawable.tasks_tag_choose_selected);
                    	commentAlreadyIcon.setImageResource(R.drawable.tasks_tag_choose_selected);
                    	examAlreadyIcon.setImageResource(R.drawable.tasks_tag_choose_selected);
                	}      	
                }
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
        	// Any HTTP failure shows a retry toast and leaves the previous state on screen.
        	Toast.makeText(ClassCourseTasksActivity.this, "网络请求失败，请稍后重试", Toast.LENGTH_LONG).show();
        }
    }


	/**
	 * Evaluation counts written by ransferDate and read by the click handler, which checks current
	 * against max and forwards all three to the evaluation screen.
	 */
	private int evaluateCurrentNum;
	private int evaluateNeedNum;
	private int evaluateMaxNum;
	@Override
	public void ransferDate(int currentNum, int needNum, int maxNum) {
		evaluateCurrentNum = currentNum;
		evaluateNeedNum = needNum;
		evaluateMaxNum = maxNum;
	}
}
