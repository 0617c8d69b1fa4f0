/*
 * Shows the test questions as swipeable pages, one per entry of the list passed under exam_paper,
 * together with the exam bean passed under exam. All setup happens once in initExamPaper, called
 * from onCreate after the layout is set. The pager, its adapter, the ids and the per-question
 * answer map are public fields.
 */
package com.evvemex.zh365.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.adapter.ClassCourseExamPaperPagerAdapter;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassCourseExam;
import com.evvemex.zh365.domain.ClassCourseExam.ClassCourseExamPaper;

import java.util.HashMap;
import java.util.List;

public class ClassCourseExamPaperActivity extends BaseActivity {

	public ViewPager mViewPager;
	public ClassCourseExamPaperPagerAdapter mClassCourseExamPaperAdapter;						// 适配器

	private ClassCourseExam mClassCourseExam;													// 接收bean
	private List<ClassCourseExamPaper> mClassCourseExamPaper;									// 试题列表

	private ImageButton backBtn;																// 返回按钮
	private TextView titleView;
	private String coursewareTitle;

	public int courseId, chapterId;
	public HashMap<Integer, String> chooseHashMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_course_exam_paper);
		initExamPaper();
	}

	/**
	 * 初始化试题
	 */
	@SuppressWarnings("unchecked")
	private void initExamPaper() {

		Intent intent = getIntent();
		// The size of this list sets both the pager's offscreen limit and the number of answer map
		// entries.
		mClassCourseExamPaper = (List<ClassCourseExamPaper>) intent.getSerializableExtra("exam_paper");
		mClassCourseExam = (ClassCourseExam) intent.getSerializableExtra("exam");
		coursewareTitle = intent.getStringExtra("courseware_title");
		// Missing ids default to 0 here, not -1 as on the calling screen.
		courseId = intent.getIntExtra("course_id", 0);
		chapterId = intent.getIntExtra("chapter_id", 0);

		mViewPager = (ViewPager) findViewById(R.id.class_course_exam_paper_viewpager);
		mClassCourseExamPaperAdapter = new ClassCourseExamPaperPagerAdapter(getSupportFragmentManager(), mClassCourseExam, mClassCourseExamPaper);
		mViewPager.setAdapter(mClassCourseExamPaperAdapter);
		mViewPager.setCurrentItem(0);
		// An offscreen limit equal to the question count keeps every page's fragment alive while
		// swiping, so no page is rebuilt.
		mViewPager.setOffscreenPageLimit(mClassCourseExamPaper.size());
		titleView = (TextView) findViewById(R.id.class_course_exam_paper_title);
		titleView.setText(coursewareTitle);
		// One empty-string entry is added per question index; with 3 questions the keys are 0, 1
		// and 2, each mapped to an empty string.
		chooseHashMap = new HashMap<Integer, String>();
		for (int i = 0; i < mClassCourseExamPaper.size(); i++) {
			chooseHashMap.put(i, "");
		}

		backBtn = (ImageButton) findViewById(R.id.class_course_exam_paper_back_btn);
		backBtn.setOnClickListener(backOnClickListener);
	}

	// 返回
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
