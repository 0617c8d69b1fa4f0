/*
 * Builds one review page per answered question. Each page receives that question's details, the
 * whole result, its index and the total count taken from the question list.
 */
package com.evvemex.zh365.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evvemex.zh365.domain.ClassCourseExamResult;
import com.evvemex.zh365.fragment.ClassCourseExamResultDetailsFragment;

import java.io.Serializable;

public class ClassCourseExamResultDetailsPagerAdapter extends FragmentPagerAdapter {

	private ClassCourseExamResult mClassCourseExamResult;
	
	public ClassCourseExamResultDetailsPagerAdapter(FragmentManager fm, ClassCourseExamResult classCourseExamResult) {
		super(fm);
		
		mClassCourseExamResult = classCourseExamResult;
	}

	@Override
	public Fragment getItem(int position) {
		ClassCourseExamResultDetailsFragment classCourseExamResultDetailsFragment = new ClassCourseExamResultDetailsFragment();
		
		Bundle bundle = new Bundle();
		// Indexes the question list by position, so getCount must never exceed that list's size.
		bundle.putSerializable("exam_result_details", (Serializable) mClassCourseExamResult.getQuestion().get(position));
		bundle.putSerializable("exam_result", mClassCourseExamResult);
		bundle.putInt("current_page", position);
		bundle.putInt("total_page", mClassCourseExamResult.getQuestion().size());
		
		classCourseExamResultDetailsFragment.setArguments(bundle);
		
		return classCourseExamResultDetailsFragment;
	}

	@Override
	public int getCount() {
		// The page count comes from exam_question_num rather than from the list size. A null
		// question list gives zero pages.
		return mClassCourseExamResult.getQuestion() != null ?  mClassCourseExamResult.getExam_question_num() : 0;
	}
	
}
