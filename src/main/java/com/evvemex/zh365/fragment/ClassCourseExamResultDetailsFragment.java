/*
 * Shows one answered question of an exam result as a read-only page in a pager. The arguments
 * supply that question's details, the whole result and the page position; a header shows the
 * score, the question count and the position. When the hosting activity's type is 2, a footer
 * states the right answer and how the user answered. The same type value is also handed to the
 * adapter that renders the options.
 */
package com.evvemex.zh365.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evvemex.zh365.activity.ClassCourseExamResultDetailsActivity;
import com.evvemex.zh365.adapter.ClassCourseExamResultDetailsAdapter;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassCourseExamResult;
import com.evvemex.zh365.fragment.base.BaseFragment;

public class ClassCourseExamResultDetailsFragment extends BaseFragment
{
    private ClassCourseExamResult.ClassCourseExamResultDetails mClassCourseExamResultDetails;
    private ClassCourseExamResult mClassCourseExamResult;

    private ExpandableListView mExpandableListView;
    private ClassCourseExamResultDetailsAdapter mAdapter;
    private View mHeaderView;
    private View footerView;
    private TextView courseTitle;
    private TextView examInfo;
    private TextView currentPageTv;
    private TextView totalPageTv;
    private TextView examScore;
    private TextView resultTips;
    private int currentPage;
    private int totalPage;
    private int type;

    /**
     * Consumes group clicks so that group 0, expanded at the end of setup, stays open.
     */
    private ExpandableListView.OnGroupClickListener  mOnGroupClickListener  = new ExpandableListView.OnGroupClickListener()
    {
        @Override public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
        {
            // 拦截分组点击，保持分组展开
            return true;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View mView = inflater.inflate(R.layout.fragment_class_course_exam_result_details, container, false);
        initExamResultDetails(mView);
        return mView;
    }
    private void initExamResultDetails(View v)
    {
        // All four keys must be present in the arguments; a missing bundle or result object makes
        // the calls below throw.
        Bundle bundle = getArguments();
        mClassCourseExamResultDetails = (ClassCourseExamResult.ClassCourseExamResultDetails) bundle.getSerializable("exam_result_details");
        mClassCourseExamResult = (ClassCourseExamResult) bundle.getSerializable("exam_result");
        currentPage = bundle.getInt("current_page");
        totalPage = bundle.getInt("total_page");

        mExpandableListView = (ExpandableListView) v.findViewById(R.id.lass_course_exam_result_details_list);
        mExpandableListView.setOnGroupClickListener(mOnGroupClickListener);
        mHeaderView = View.inflate(getActivity(), R.layout.header_class_course_exam_result_details, null);
        courseTitle = (TextView) mHeaderView.findViewById(R.id.exam_course_title);
        examInfo = (TextView) mHeaderView.findViewById(R.id.exam_info);
        currentPageTv = (TextView) mHeaderView.findViewById(R.id.exam_current_page);
        totalPageTv = (TextView) mHeaderView.findViewById(R.id.exam_total_page);
        examScore = (TextView) mHeaderView.findViewById(R.id.exam_score);

        // The score arrives as text; parsing it as a float and casting to int drops the fraction,
        // so "87.5" shows as "87", and non-numeric text throws NumberFormatException.
        examScore.setText((int) Float.parseFloat(mClassCourseExamResult.getExam_study_score()) + "");
        // The typeface is taken from the hosting activity, which must already have set it.
        examScore.setTypeface(((ClassCourseExamResultDetailsActivity) getActivity()).mTypeFace);
        examInfo.setText("(单选题  共" + mClassCourseExamResult.getExam_question_num() + "题  总分100分)");
        // The index is zero-based, so index 2 of 10 shows as "3" and "/10".
        currentPageTv.setText(currentPage + 1 + "");
        totalPageTv.setText("/" + totalPage);
        mExpandableListView.addHeaderView(mHeaderView);

        footerView = View.inflate(getActivity(), R.layout.footer_class_course_exam_result_details, null);
        resultTips = (TextView) footerView.findViewById(R.id.exam_result_tips);
        // The host must be ClassCourseExamResultDetailsActivity; its type decides both whether the
        // footer text is set and how the adapter renders.
        type = ((ClassCourseExamResultDetailsActivity)getActivity()).type;
        if(type==2)
        {
            // An answer type of 0 gives the unanswered sentence and 1 the correct sentence; any
            // other value gives the wrong-answer sentence, which also shows the user's answer in
            // red. Html.fromHtml turns the font tags into coloured spans.
            if(mClassCourseExamResultDetails.getUser_answer_type()==0)
            {
                resultTips.setText(Html.fromHtml("<font color='#555555'>" + "正确答案是"+"</font>" +"<font color='#1abc9c'>" + mClassCourseExamResultDetails.getRight_answer()+"</font>"+"<font color='#555555'>" + "，你未作答。"+"</font>"));
            }
            else if(mClassCourseExamResultDetails.getUser_answer_type()==1)
            {
                resultTips.setText(Html.fromHtml("<font color='#555555'>" + "正确答案是"+"</font>" +"<font color='#1abc9c'>" + mClassCourseExamResultDetails.getRight_answer()+"</font>"+"<font color='#555555'>" + "，回答正确。"+"</font>"));
            }
            else
            {
                resultTips.setText(Html.fromHtml("<font color='#555555'>" + "正确答案是"+"</font>" +"<font color='#1abc9c'>" + mClassCourseExamResultDetails.getRight_answer()+"</font>"+"<font color='#555555'>" + "，你的答案是"+"</font>"+"<font color='#e8403b'>" + mClassCourseExamResultDetails.getUser_answer()+"</font>"+"<font color='#555555'>" + "，回答错误。"+"</font>"));
            }
        }
        // The footer is added whatever the type, so for types other than 2 it shows the layout's
        // own text.
        mExpandableListView.addFooterView(footerView);

        // The adapter is set after the header and footer are added, so both appear in the list.
        mAdapter = new ClassCourseExamResultDetailsAdapter(getActivity(), mClassCourseExamResultDetails,type);
        mExpandableListView.setAdapter(mAdapter);
        mExpandableListView.expandGroup(0);
    }
}
