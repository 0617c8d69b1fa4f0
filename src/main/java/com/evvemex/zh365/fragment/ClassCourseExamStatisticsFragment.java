/*
 * Final page of the exam pager: a grid with a cell per question, built from the exam by the
 * adapter. Its public mAdapter is updated by the question pages as answers change, and tapping a
 * cell jumps the pager to that question. The submit button posts every stored answer to the exam
 * endpoint, together with the course, chapter, section and exam ids and the session cookie. On a
 * success response the activity finishes with result code 112; error text from the server is shown
 * in a toast.
 */
package com.evvemex.zh365.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evvemex.zh365.activity.ClassCourseExamPaperActivity;
import com.evvemex.zh365.adapter.ClassCourseExamStatisticsAdapter;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassCourseExam;
import com.evvemex.zh365.fragment.base.BaseFragment;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.widget.GridViewWithHeaderAndFooter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

public class ClassCourseExamStatisticsFragment extends BaseFragment
{
    private View mHeaderView;
    private TextView courseTitle;
    private TextView ExamInfo;
    private TextView currentPageTv;
    private TextView totalPageTv;

    private GridViewWithHeaderAndFooter mGridView;
    private ClassCourseExam mClassCourseExam;
    public ClassCourseExamStatisticsAdapter mAdapter;

    /**
     * The grid position goes straight to the pager as a page index, so cell n opens the question
     * page with index n.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            ((ClassCourseExamPaperActivity) getActivity()).mViewPager.setCurrentItem(position);
        }
    };
    private Button submitBtn;
    private String releaseTime;
    /**
     * The two placeholders take the course id and the section id, in that order.
     */
    private static final String SUBMIT_EXAM             = "https://www.study-portal.example/api/class_do_exam_add.php?course_id=%s&chapter_section_id=%s";
    private MyApplication myApplication;
    private int courseId;
    private int chapterId;
    private int sectionId;
    private String examId;
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View mView = inflater.inflate(R.layout.fragment_class_course_exam_statistics, container, false);
        initExamStatistics(mView);
        return mView;
    }
    private void initExamStatistics(View v)
    {
        mGridView = (GridViewWithHeaderAndFooter) v.findViewById(R.id.class_course_exam_statistics_gv);
        mGridView.setOnItemClickListener(mOnItemClickListener);
        myApplication = (MyApplication) getActivity().getApplication();
        Bundle bundle = getArguments();
        mClassCourseExam = (ClassCourseExam) bundle.getSerializable("exam");
        // courseId and chapterId come from the hosting activity, so they must be set there before
        // this fragment builds its view.
        courseId = ((ClassCourseExamPaperActivity)getActivity()).courseId;
        chapterId = ((ClassCourseExamPaperActivity)getActivity()).chapterId;
        sectionId = mClassCourseExam.getChapter_section_id();
        examId = mClassCourseExam.getExam_id();
        releaseTime = mClassCourseExam.getRelease_score_timestemp();
        mHeaderView = View.inflate(getActivity(), R.layout.header_class_course_exam_paper, null);
        courseTitle = (TextView) mHeaderView.findViewById(R.id.exam_course_title);
        ExamInfo = (TextView) mHeaderView.findViewById(R.id.exam_info);
        currentPageTv = (TextView) mHeaderView.findViewById(R.id.exam_current_page);
        totalPageTv = (TextView) mHeaderView.findViewById(R.id.exam_total_page);
        ExamInfo.setText("(单选题  共" + mClassCourseExam.getExam_question_num() + "题  总分100分)");
        // This page is not a question, so the page counters in the shared header are hidden.
        currentPageTv.setVisibility(View.INVISIBLE);
        totalPageTv.setVisibility(View.INVISIBLE);
        mGridView.addHeaderView(mHeaderView);
        mAdapter = new ClassCourseExamStatisticsAdapter(getActivity(), mClassCourseExam);
        mGridView.setAdapter(mAdapter);
        submitBtn = (Button) v.findViewById(R.id.class_course_exam_submit_btn);
        submitBtn.setOnClickListener(mOnClickListener);
    }
    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override public void onClick(View v)
        {
            postCommentAdd();
        }
    };

    private void postCommentAdd()
    {
        // Formatting the int ids with %s writes them in plain decimal, e.g. course 12 and section
        // 7 fill the two slots with "12" and "7".
        String REAL_URL = String.format(SUBMIT_EXAM, courseId,sectionId);
        RequestParams params = new RequestParams();
        int chapterId = this.chapterId;
        int chaptersectionId = this.sectionId;
        String examId = this.examId;
        params.addBodyParameter("chapter_id", this.chapterId + "");
        params.addBodyParameter("chapter_section_id", this.sectionId + "");
        params.addBodyParameter("class_id", courseId + "");
        params.addBodyParameter("exam_id", this.examId);
        params.addBodyParameter("object_type","0");
        params.addBodyParameter("release_score_time",releaseTime);
        // Answers are matched to questions by list position: the question at index i must be the
        // one shown on pager page i, because chooseHashMap is keyed by page index.
        for (int i = 0; i< mClassCourseExam.getQuestion().size(); i ++)
        {
            params.addBodyParameter("answer_" + mClassCourseExam.getQuestion().get(i).getQuestion_id(), ((ClassCourseExamPaperActivity) getActivity()).chooseHashMap.get(i));//答案
            // These array-style names repeat once per question, so the server receives the ids and
            // right answers as lists in question order.
            params.addBodyParameter("question_id[]", mClassCourseExam.getQuestion().get(i).getQuestion_id());
            params.addBodyParameter("right_answer[]",mClassCourseExam.getQuestion().get(i).getRight_answer());
        }
        // The session id is sent as the Cookie header, so the submission is tied to the logged-in
        // session.
        params.setHeader("Cookie", myApplication.getSessionId());
        // Setting the cache expiry to 0 keeps the POST response from being served from the HTTP
        // cache.
        mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
        mCustomHttpUtils.send(HttpRequest.HttpMethod.POST, REAL_URL, params, new PostCommentAdd());
    }
    private class PostCommentAdd extends RequestCallBackBase
    {
        @Override public void onStart()
        {
        }
        @Override public void onLoading(long total, long current, boolean isUploading)
        {
        }
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo)
        {
            String result = responseInfo.result;
            // A body containing "user id is empty" is ignored entirely; otherwise "error" shows
            // the body from its seventh character onward, and only a body with none of "error",
            // "multi" or "nologin" counts as success.
            if(!result.contains("user id is empty"))
            {
                if (result.contains("error"))
                {
                    Toast.makeText(getActivity(),result.substring(6),Toast.LENGTH_LONG).show();
                } else if (!result.contains("multi") && !result.contains("nologin"))
                {
                    Toast.makeText(getActivity(), "提交考试成功",Toast.LENGTH_LONG).show();
                    Intent i = new Intent();
                    // Result code 112 is returned with an empty intent to the activity that
                    // started this one, and the exam screen is then closed.
                    getActivity().setResult(112, i);//i表示你要返回的intent
                    getActivity().finish();
                }
            }
        }
        @Override
        public void onFailure(HttpException error, String msg)
        {
            // On failure the screen stays open, so the user can tap submit again.
            Toast.makeText(getActivity(), "提交考试失败，请重试", Toast.LENGTH_LONG).show();
        }
    }
}
