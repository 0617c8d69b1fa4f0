/*
 * Pages through an exam, with one question page per ClassCourseExamPaper followed by a final
 * statistics page. Every page receives the whole exam under "exam". Question pages also get their
 * own question, their index and the total question count.
 */
package com.evvemex.zh365.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evvemex.zh365.domain.ClassCourseExam;
import com.evvemex.zh365.domain.ClassCourseExam.ClassCourseExamPaper;
import com.evvemex.zh365.fragment.ClassCourseExamPaperFragment;
import com.evvemex.zh365.fragment.ClassCourseExamStatisticsFragment;
import com.evvemex.zh365.fragment.base.BaseFragment;

import java.util.List;

public class ClassCourseExamPaperPagerAdapter extends FragmentPagerAdapter {

	private List<ClassCourseExamPaper> mClassCourseExamPaper;
	
	private ClassCourseExam mClassCourseExam;
	
	public ClassCourseExamStatisticsFragment classCourseExamStatisticsFragment;
	
	public ClassCourseExamPaperPagerAdapter(FragmentManager fm, ClassCourseExam classCourseExam,
			List<ClassCourseExamPaper> mClassCourseExamPaper) {
		super(fm);
		
		mClassCourseExam = classCourseExam;
		this.mClassCourseExamPaper = mClassCourseExamPaper;
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment fragment;
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("exam", mClassCourseExam);
		
		// A position equal to the list size falls through to the statistics page. With three
		// questions, positions 0 to 2 are questions and position 3 is statistics.
		if (position != mClassCourseExamPaper.size()){
			fragment = new ClassCourseExamPaperFragment();
			
			bundle.putSerializable("exam_paper", mClassCourseExamPaper.get(position));
			bundle.putInt("current_page", position);
			bundle.putInt("total_page", mClassCourseExamPaper.size());
		}else {
			// The statistics fragment is also stored in the public field, so the host can reach
			// the last one created.
			fragment = classCourseExamStatisticsFragment = new ClassCourseExamStatisticsFragment();
		}
		
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getCount() {
		// Adds one slot for the statistics page. A null list yields no pages at all.
		return mClassCourseExamPaper != null ? mClassCourseExamPaper.size() + 1 : 0;
	}
	
}
