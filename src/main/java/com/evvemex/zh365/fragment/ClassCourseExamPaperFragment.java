/*
 * Shows one single-choice exam question as a page in the activity's ViewPager. The arguments
 * supply the question, the whole exam, this page's index and the page count; a header shows the
 * question count and page position, and the adapter lists the options under one group that stays
 * expanded. Tapping an option makes it the only checked option in the adapter's status map, stores
 * its letter in the activity's chooseHashMap under this page index, and marks the page answered or
 * unanswered in the statistics fragment's adapter. A new selection also posts a delayed message
 * that moves the pager one page forward.
 */
package com.evvemex.zh365.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvemex.zh365.activity.ClassCourseExamPaperActivity;
import com.evvemex.zh365.adapter.ClassCourseExamPaperAdapter;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassCourseExam;
import com.evvemex.zh365.fragment.base.BaseFragment;
import com.evvemex.zh365.handler.MyHandler;

public class ClassCourseExamPaperFragment extends BaseFragment
{
    private View mHeaderView;
    private TextView courseTitle;
    private TextView examInfo;
    private TextView currentPageTv;
    private TextView totalPageTv;
    private int      currentPage;
    private int      totalPage;

    private MyHandler mMyHandler;

    private ClassCourseExamPaperAdapter mClassCourseExamPaperAdapter;
    private ClassCourseExam.ClassCourseExamPaper  mClassCourseExamPaper;
    private ClassCourseExam  mClassCourseExam;
    private ExpandableListView mExpandableListView;
    /**
     * Returning true consumes every group click, so group 0, which initExamPaper expands, can
     * never be collapsed by the user.
     */
    private ExpandableListView.OnGroupClickListener  mOnGroupClickListener  = new ExpandableListView.OnGroupClickListener()
    {
        @Override public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
        {
            // 拦截分组点击，保持分组展开
            return true;
        }
    };
    private ExpandableListView.OnChildClickListener  mOnChildClickListener  = new ExpandableListView.OnChildClickListener()
    {
        @Override public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
        {
            // The radio state is read before anything is written, so it reflects the option's
            // state before this tap: unchecked means select, checked means deselect.
            RadioButton choiceSequence = (RadioButton) v.findViewById(R.id.class_course_survey_single_choice_sequence);
            // Every option's entry is rewritten on each tap, so at most one option id is true;
            // e.g. with four options and option 0 set, tapping option 2 leaves 0, 1 and 3 false
            // and 2 true.
            for (int i = 0; i < mClassCourseExamPaper.getOption().size(); i++)
            {
                if(i==childPosition)
                {
                    if(!choiceSequence.isChecked())
                    {
                        // chooseHashMap is keyed by page index, and the statistics fragment reads
                        // that same index as the question's position when it submits.
                        mClassCourseExamPaperAdapter.statusHashMap.put(mClassCourseExamPaper.getOption().get(i).getOption_id(), true);
                        ((ClassCourseExamPaperActivity) getActivity()).chooseHashMap.put(currentPage, mClassCourseExamPaper.getOption().get(i).getOption_sequence_char());
                        ((ClassCourseExamPaperActivity) getActivity()).mClassCourseExamPaperAdapter.classCourseExamStatisticsFragment.mAdapter.updateStatus(currentPage, true);
                        // The 300 ms delay lets the redrawn check mark show before the pager
                        // advances; deselecting never advances.
                        mMyHandler.sendEmptyMessageDelayed(0,300);
                    }
                    else
                    {
                        // Deselecting stores an empty string rather than removing the key, so the
                        // page keeps an entry in the map.
                        mClassCourseExamPaperAdapter.statusHashMap.put(mClassCourseExamPaper.getOption().get(i).getOption_id(), false);
                        ((ClassCourseExamPaperActivity) getActivity()).chooseHashMap.put(currentPage, "");
                        ((ClassCourseExamPaperActivity) getActivity()).mClassCourseExamPaperAdapter.classCourseExamStatisticsFragment.mAdapter.updateStatus(currentPage, false);
                    }
                }
                else
                {
                    mClassCourseExamPaperAdapter.statusHashMap.put(mClassCourseExamPaper.getOption().get(i).getOption_id(), false);
                }
            }
            // The status map alone does not redraw the rows, so the adapter must be told to
            // refresh its views.
            mClassCourseExamPaperAdapter.notifyDataSetChanged();
            return false;
        }
    };
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View mView = inflater.inflate(R.layout.fragment_class_course_exam_paper, container, false);
        initExamPaper(mView);
        return mView;
    }
    private void initExamPaper(View v)
    {
        mExpandableListView = (ExpandableListView) v.findViewById(R.id.class_course_exam_paper_list);
        mExpandableListView.setOnGroupClickListener(mOnGroupClickListener);
        mExpandableListView.setOnChildClickListener(mOnChildClickListener);
        // The handler must exist before any tap can post to it; its messages are delivered to
        // mHandlerMessage below.
        mMyHandler = new MyHandler(mHandlerMessage);

        // The arguments must carry all four keys; if the bundle or the exam object is missing, the
        // calls below throw.
        Bundle bundle = getArguments();
        mClassCourseExamPaper = (ClassCourseExam.ClassCourseExamPaper) bundle.getSerializable("exam_paper");
        mClassCourseExam = (ClassCourseExam) bundle.getSerializable("exam");
        currentPage = bundle.getInt("current_page");
        totalPage = bundle.getInt("total_page");

        mHeaderView = View.inflate(getActivity(), R.layout.header_class_course_exam_paper, null);
        courseTitle = (TextView) mHeaderView.findViewById(R.id.exam_course_title);
        examInfo = (TextView) mHeaderView.findViewById(R.id.exam_info);
        currentPageTv = (TextView) mHeaderView.findViewById(R.id.exam_current_page);
        totalPageTv = (TextView) mHeaderView.findViewById(R.id.exam_total_page);
        examInfo.setText("(单选题  共" + mClassCourseExam.getExam_question_num() + "题  总分100分)");
        // currentPage is zero-based, so page index 0 shows as "1", and with totalPage 5 the header
        // reads "1" and "/5".
        currentPageTv.setText(currentPage + 1 + "");
        totalPageTv.setText("/" + totalPage);
        mExpandableListView.addHeaderView(mHeaderView);

        mClassCourseExamPaperAdapter = new ClassCourseExamPaperAdapter(getActivity(), mClassCourseExamPaper);
        mExpandableListView.setAdapter(mClassCourseExamPaperAdapter);
        // Group 0 holds the options; expanding it here, together with the consuming group-click
        // listener, keeps them visible.
        mExpandableListView.expandGroup(0);
    }
    private MyHandler.HandlerMessage mHandlerMessage = new MyHandler.HandlerMessage()
    {
        @Override public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // With totalPage 5, every page index from 0 to 4 passes the check and asks the
                // pager for currentPage + 1.
                case 0:
                    // 选择答案后跳到下一页
                    if (currentPage <= totalPage - 1)
                    {
                        ((ClassCourseExamPaperActivity) getActivity()).mViewPager.setCurrentItem(currentPage + 1);
                    }
                    break;
            }
        }
    };
}
