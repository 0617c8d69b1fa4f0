/*
 * Loads a course's directory for the hosting playback screen, reshapes it into one flat child list
 * per chapter, and shows it in an expandable list whose taps open the matching survey, exam,
 * homework, discussion or video. onCreateView first wires the views and reads course_id from the
 * activity's intent, then sends a GET. The request callback either shows a tap-to-retry overlay,
 * or parses the JSON, rewrites each item's type code and title, hands the list to the activity
 * through CourseContentsCallback and builds the adapter from it. The click listener indexes
 * mClassCourseUnit by the adapter's group and child positions, so it relies on the same reshaped
 * lists the adapter was built from. The host activity must implement CourseContentsCallback and,
 * for video and discussion taps, be a ClassCourseOnlinePlayActivity.
 */
package com.evvemex.zh365.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.evvemex.zh365.activity.ClassCourseExamActivity;
import com.evvemex.zh365.activity.ClassCourseOnlinePlayActivity;
import com.evvemex.zh365.activity.ClassCourseSurveyActivity;
import com.evvemex.zh365.activity.ClassCourseTasksActivity;
import com.evvemex.zh365.activity.ClassPostsDetailsActivity;
import com.evvemex.zh365.adapter.ClassCoursewareAdapter;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassCourseUnit;
import com.evvemex.zh365.domain.ClassCourseware;
import com.evvemex.zh365.fragment.base.BaseFragment;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 课件
 * 
 */
public class ClassCoursewareFragment extends BaseFragment {

    /**
     * Template filled by String.format with the course id; an int passed to %s prints as plain
     * decimal, so id 15 gives course_id=15.
     */
    private static final String COURSEWARE_LIST = "https://www.course-site.example/api/class_directory.php?course_id=%s";

    /**
     * 课件列表
     */
    private ExpandableListView mExpandableListView;

    /**
     * course_id
     */
    private int courseId;

    /**
     * 课件数据
     */
    private List<ClassCourseUnit> mClassCourseUnit;

    /**
     * 课件数据adapter
     */
    public ClassCoursewareAdapter mClassCoursewareAdapter;

    /**
     * 子视图parentView
     */
    private RelativeLayout mParentLayout;

    /**
     * 当前子项
     */
    public int currentChapter;

    /**
     * 当前课时编号id
     */
    public int currentUnit;

    /**
     * 课件回调接口
     */
    private CourseContentsCallback mCourseContentsCallback;

    /**
     * Implemented by the host activity, which onAttach casts to this type; getCourseContents
     * receives the reshaped chapter list on each successful load, just before the adapter is built
     * from that same list.
     */
    public interface CourseContentsCallback {
        /**
         * 获取课程目录列表
         * 
         * @param mClassCourseUnit
         */
        void getCourseContents(List<ClassCourseUnit> mClassCourseUnit);
    }

    private List<ClassCourseUnit> mNewClassCourseUnit;

    /**
     * Source of the session id sent as the Cookie header; it is set in initCourseware, so that
     * must run before any request.
     */
    private MyApplication myApplication;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_courseware,
                container, false);
        // initCourseware must come first: it sets courseId, myApplication and mParentLayout, and
        // the request reads all three.
        initCourseware(view);
        RequestClassware(courseId);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that doesn't implement the callback fails here with ClassCastException, not later
        // when a load succeeds.
        mCourseContentsCallback = (CourseContentsCallback) activity;
    }

    private void initCourseware(View view) {

        // Reads the application and the intent from the host activity, so this only works once the
        // fragment is attached; course_id falls back to -1 when the intent lacks it, and that -1
        // is then sent in the URL.
        myApplication = (MyApplication) getActivity().getApplication();
        mClassCourseUnit = new ArrayList<ClassCourseUnit>();
        mNewClassCourseUnit = new ArrayList<ClassCourseUnit>();
        // 获取course_id
        courseId = getActivity().getIntent().getIntExtra("course_id", -1);

        // 课件列表
        mExpandableListView = (ExpandableListView) view
                .findViewById(R.id.class_courseware_list);
        // Child taps go to the type-based dispatcher further down.
        mExpandableListView.setOnChildClickListener(mOnChildClickListener);
        // mUnusualView and mUnusualTv are inherited from BaseFragment and serve here as the error
        // overlay whose text asks the user to tap and retry.
        mUnusualView = view.findViewById(R.id.content_empty);
        mUnusualTv = (TextView) mUnusualView
                .findViewById(R.id.content_empty_tv);
        // Tapping the overlay re-sends the same directory request.
        mUnusualView.setOnClickListener(mOnClickListener);
        mParentLayout = (RelativeLayout) view
                .findViewById(R.id.class_courseware_layout);
    }

    /**
     * 请求课程目录列表
     * 
     * @param courseId
     */
    private void RequestClassware(int courseId) {
        String url = String.format(COURSEWARE_LIST, courseId);
        RequestParams params = new RequestParams();
        // The session reaches the server only through this Cookie header.
        params.setHeader("Cookie", myApplication.getSessionId());
        // A zero cache expiry makes xUtils skip any cached GET response, so a retry after a
        // failure really goes back to the server.
        mCustomHttpUtils.configCurrentHttpCacheExpiry(0L);
        // A new callback object is made for every request; true is passed as the base class's
        // isShowDialog flag, with mParentLayout as its main view.
        mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestClassware(getActivity(), mParentLayout, true));
    }

    /**
     * Callback for the directory request, sharing its name with the method that sends it. It hides
     * the overlay on start, shows it on a transport failure or an error body, and otherwise
     * reshapes and displays the directory.
     */
    private class RequestClassware extends RequestCallBackBase {

        RequestClassware(Context context, RelativeLayout mainView, boolean isShowDialog) {
            super(context, mainView, isShowDialog);
        }

        @Override
        public void onStart() {
            super.onStart();
            // Hides any earlier failure message so that a retry starts from a clean screen.
            mUnusualView.setVisibility(View.GONE);
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            super.onLoading(total, current, isUploading);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String responseInfoStr = responseInfo.result;
            // The body is classified by substring before any parsing and the first match wins, so
            // a body containing both "user id is empty" and "error" takes this first branch and
            // shows nothing.
            if (responseInfoStr.contains("user id is empty")) {
                // 强制下线，此处不处理
            } else if (responseInfoStr.contains("error")) {
                // 错误
                mUnusualView.setVisibility(View.VISIBLE);
                // Only the "error" branch shows the retry text; the forced-logout and
                // multi/nologin branches leave the screen as it is.
                mUnusualTv.setText("加载失败，点击重试");
            } else if (responseInfoStr.contains("multi")
                    | responseInfoStr.contains("nologin")) {
                // nologin，此处不处理
            } else {
                // Any other body is taken as a JSON array of units; the parsed list replaces the
                // field, so the click handler always indexes the latest load.
                mClassCourseUnit = JsonUtil.getGson().fromJson(
                        responseInfo.result,
                        new TypeToken<List<ClassCourseUnit>>() {
                        }.getType());
                // Gson yields null for an empty body; nothing is then shown and the overlay stays
                // hidden.
                if (mClassCourseUnit == null) {
                    return;
                }
                // Rebuilds each unit's courseware list as a flat sequence: for each section, one
                // header entry holding only the section title, followed by that section's items.
                // Two sections with 2 and 1 items give 5 children: header, item, item, header,
                // item.
                for (int i = 0; i < mClassCourseUnit.size(); i++) {
                    List<ClassCourseware> mCourseware = new ArrayList<ClassCourseware>();
                    ClassCourseUnit courseUnit = new ClassCourseUnit();
                    for (int j = 0; j < mClassCourseUnit.get(i)
                            .getChapter_section().size(); j++) {
                        ClassCourseware courseware = new ClassCourseware();
                        courseware.setCourseware_title(mClassCourseUnit.get(i)
                                .getChapter_section().get(j)
                                .getChapter_section_title());
                        // Header entries are given is_watch -1; only these synthetic entries have
                        // it set here.
                        courseware.setCourseware_is_watch(-1);
                        mCourseware.add(courseware);
                        // mCurrentCourseware is the same object reached through the long get
                        // chains below, so setting the type through either path changes the same
                        // item.
                        for (int k = 0; k< mClassCourseUnit.get(i)
                                .getChapter_section().get(j).getCourseware().size(); k++) {
                            // 当前课件
                            ClassCourseware mCurrentCourseware = mClassCourseUnit
                                    .get(i).getChapter_section().get(j)
                                    .getCourseware().get(k);
                            // Copies the section id onto each item, because taps later read it
                            // from the item alone.
                            mCurrentCourseware
                                    .setChapter_section_id(mClassCourseUnit
                                            .get(i).getChapter_section().get(j)
                                            .getChapter_section_id());
                            // Section type overrides the item type: 1, 2 and 3 become 10
                            // (homework), 11 (exam) and 12 (survey), and the item takes the
                            // section title. These checks run before those on item types 0, 1 and
                            // 2, and since 10 to 12 match none of those, a section-typed item is
                            // not remapped again.
                            if (mClassCourseUnit.get(i).getChapter_section()
                                    .get(j).getChapter_section_type() == 1) {
                                // 类型为作业
                                mClassCourseUnit.get(i).getChapter_section()
                                        .get(j).getCourseware().get(k)
                                        .setCourseware_type(10);
                                mCurrentCourseware
                                        .setCourseware_title(mClassCourseUnit
                                                .get(i).getChapter_section()
                                                .get(j)
                                                .getChapter_section_title());
                            }
                            if (mClassCourseUnit.get(i).getChapter_section()
                                    .get(j).getChapter_section_type() == 2) {
                                // 类型为考试
                                mClassCourseUnit.get(i).getChapter_section()
                                        .get(j).getCourseware().get(k)
                                        .setCourseware_type(11);
                                mCurrentCourseware
                                        .setCourseware_title(mClassCourseUnit
                                                .get(i).getChapter_section()
                                                .get(j)
                                                .getChapter_section_title());
                            }
                            if (mClassCourseUnit.get(i).getChapter_section()
                                    .get(j).getChapter_section_type() == 3) {
                                // 类型为调研
                                mClassCourseUnit.get(i).getChapter_section()
                                        .get(j).getCourseware().get(k)
                                        .setCourseware_type(12);
                                mCurrentCourseware
                                        .setCourseware_title(mClassCourseUnit
                                                .get(i).getChapter_section()
                                                .get(j)
                                                .getChapter_section_title());
                            }
                            // Remaining raw types are renumbered away from the raw codes: 0
                            // becomes 7 (video), 2 becomes 9 (discussion), 1 becomes 8. None of 7,
                            // 8 or 9 equals 0, 1 or 2, so each item is remapped at most once.
                            if (mCurrentCourseware.getCourseware_type() == 0) {
                                // 课件类型为video类型
                                mClassCourseUnit.get(i).getChapter_section()
                                        .get(j).getCourseware().get(k)
                                        .setCourseware_type(7);
                                // Video items drop the first three characters of the section
                                // title; the title "1.2Intro" gives "Intro".
                                mCurrentCourseware
                                        .setCourseware_title(mClassCourseUnit
                                                .get(i).getChapter_section()
                                                .get(j).getChapter_section_title()
                                                .substring(3));
                            }
                            if (mCurrentCourseware.getCourseware_type() == 2) {
                                // 课件类型为讨论
                                mClassCourseUnit.get(i).getChapter_section()
                                        .get(j).getCourseware().get(k)
                                        .setCourseware_type(9);
                                // Discussion items keep their own courseware title instead of
                                // taking the section title.
                                mCurrentCourseware
                                        .setCourseware_title(mClassCourseUnit
                                                .get(i).getChapter_section()
                                                .get(j).getCourseware().get(k)
                                                .getCourseware_title());
                            }
                            // Type 1 items, which a tap answers with a PC-download notice, take
                            // the section title.
                            if (mCurrentCourseware.getCourseware_type() == 1) {
                                mClassCourseUnit.get(i).getChapter_section()
                                        .get(j).getCourseware().get(k)
                                        .setCourseware_type(8);
                                mCurrentCourseware
                                        .setCourseware_title(mClassCourseUnit
                                                .get(i).getChapter_section()
                                                .get(j)
                                                .getChapter_section_title());
                            }
                            mCourseware.add(mCurrentCourseware);
                        }
                    }
                    // The unit's courseware list is replaced by the flattened one, which the
                    // adapter and the click handler index by child position.
                    courseUnit = mClassCourseUnit.get(i);
                    courseUnit.setCourseware(mCourseware);
                }
                // The host and the adapter are given the same list reference, so both see
                // identical reshaped data.
                mCourseContentsCallback
                        .getCourseContents(mClassCourseUnit);
                // currentUnit and currentChapter are ints passed by value, so later changes to
                // those fields don't reach this adapter through these arguments.
                mClassCoursewareAdapter = new ClassCoursewareAdapter(
                        getActivity(), mClassCourseUnit, currentUnit,
                        currentChapter);
                mExpandableListView.setAdapter(mClassCoursewareAdapter);
                // Opens the first chapter on each successful load.
                mExpandableListView.expandGroup(0);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            // Network or HTTP failures show the same tap-to-retry overlay as an error body.
            mUnusualView.setVisibility(View.VISIBLE);
            mUnusualTv.setText("加载失败，点击重试");
        }
    }

    /**
     * Dispatches a tapped child by its remapped type code: 12 survey, 11 exam, 10 homework, 7
     * video, 9 discussion, 8 PC-only notice. Each check is separate, but an item holds one type,
     * so at most one branch runs.
     */
    private ExpandableListView.OnChildClickListener mOnChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id) {
            // One intent is shared by whichever branch applies; each branch sets its own extras
            // and target class.
            Intent intent = new Intent();
            // 跳转至问卷
            if (mClassCourseUnit.get(groupPosition).getCourseware()
                    .get(childPosition).getCourseware_type() == 12) {
                // Current time in seconds, compared with the item's end timestamp, which is parsed
                // from a string and so must be numeric.
                long currentTimeInMillis = System.currentTimeMillis() / 1000;
                long mCourseWareTimeStemp = Long.parseLong(mClassCourseUnit
                        .get(groupPosition).getCourseware().get(childPosition)
                        .getCourseware_valid_timestemp_end());
                // 判断是否在规定时间内
                if (currentTimeInMillis >= mCourseWareTimeStemp) {
                    // Expiry uses >=, so an end timestamp of 1000 is already closed at second
                    // 1000.
                    Toast.makeText(getActivity(), "调研时间已过~", Toast.LENGTH_LONG)
                            .show();
                } else {
                    // 判断是否已提交问卷
                    if (mClassCourseUnit.get(groupPosition).getCourseware()
                            .get(childPosition).getCourseware_is_do() != 1) {
                        // The survey opens only while is_do is not 1; an is_do of 1 gives the
                        // already-submitted toast instead.
                        intent.putExtra("course_id", courseId);
                        intent.putExtra(
                                "chapter_section_id",
                                mClassCourseUnit.get(groupPosition)
                                        .getCourseware().get(childPosition)
                                        .getChapter_section_id());
                        intent.putExtra(
                                "courseware_title",
                                mClassCourseUnit.get(groupPosition)
                                        .getCourseware().get(childPosition)
                                        .getCourseware_title());
                        intent.setClass(getActivity(),
                                ClassCourseSurveyActivity.class);
                        getActivity().startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "你已参与过，不能重复提交~", Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
            // 跳转至考试
            if (mClassCourseUnit.get(groupPosition).getCourseware()
                    .get(childPosition).getCourseware_type() == 11) {
                // Exams open without any time or submission check here.
                intent.putExtra("course_id", courseId);
                // Chapter id comes from the group's unit; section id and title come from the
                // tapped item.
                intent.putExtra("chapter_id", mClassCourseUnit
                        .get(groupPosition).getCharter_id());
                intent.putExtra(
                        "chapter_section_id",
                        mClassCourseUnit.get(groupPosition).getCourseware()
                                .get(childPosition).getChapter_section_id());
                intent.putExtra(
                        "courseware_title",
                        mClassCourseUnit.get(groupPosition).getCourseware()
                                .get(childPosition).getCourseware_title());
                intent.setClass(getActivity(), ClassCourseExamActivity.class);
                getActivity().startActivity(intent);
            }
            // 跳转至作业
            if (mClassCourseUnit.get(groupPosition).getCourseware()
                    .get(childPosition).getCourseware_type() == 10) {
                // The deadline is checked only while is_do is not 1; an item with is_do 1 always
                // opens the tasks screen, even after its end time.
                if (mClassCourseUnit.get(groupPosition).getCourseware()
                        .get(childPosition).getCourseware_is_do() != 1) {
                    // 验证作业截止时间
                    long currentTimeInMillis = System.currentTimeMillis() / 1000;
                    long mCourseWareTimeStemp = Long.parseLong(mClassCourseUnit
                            .get(groupPosition).getCourseware()
                            .get(childPosition)
                            .getCourseware_valid_timestemp_end());
                    if (currentTimeInMillis >= mCourseWareTimeStemp) {
                        // 作业时间已过
                        Toast.makeText(getActivity(), "作业时间已过~",
                                Toast.LENGTH_LONG).show();
                        // Returns early after the expiry toast, with the same false the normal
                        // path returns.
                        return false;
                    } else {
                        intent.putExtra("course_id", courseId);
                        intent.putExtra("chapter_id", mClassCourseUnit
                                .get(groupPosition).getCharter_id());
                        intent.putExtra(
                                "chapter_section_id",
                                mClassCourseUnit.get(groupPosition)
                                        .getCourseware().get(childPosition)
                                        .getChapter_section_id());
                        intent.putExtra(
                                "courseware_title",
                                mClassCourseUnit.get(groupPosition)
                                        .getCourseware().get(childPosition)
                                        .getCourseware_title());
                        intent.setClass(getActivity(),
                                ClassCourseTasksActivity.class);
                        getActivity().startActivity(intent);
                    }
                } else {
                    // 已提交
                    intent.putExtra("course_id", courseId);
                    // Same extras and target as the unexpired branch.
                    intent.putExtra("chapter_id", mClassCourseUnit
                            .get(groupPosition).getCharter_id());
                    intent.putExtra(
                            "chapter_section_id",
                            mClassCourseUnit.get(groupPosition).getCourseware()
                                    .get(childPosition).getChapter_section_id());
                    intent.putExtra(
                            "courseware_title",
                            mClassCourseUnit.get(groupPosition).getCourseware()
                                    .get(childPosition).getCourseware_title());
                    intent.setClass(getActivity(),
                            ClassCourseTasksActivity.class);
                    getActivity().startActivity(intent);
                }
            }
            // 跳转至课件
            if (mClassCourseUnit.get(groupPosition).getCourseware()
                    .get(childPosition).getCourseware_type() == 7) {
                ((ClassCourseOnlinePlayActivity) getActivity())
                        .executePlayTask(groupPosition, childPosition, 0);
            }
            // 跳转至讨论
            if (mClassCourseUnit.get(groupPosition).getCourseware()
                    .get(childPosition).getCourseware_type() == 9) {
                // Video taps go to the host's executePlayTask with the group and child positions
                // and 0, and discussions read the host's userType, so both paths cast the host to
                // ClassCourseOnlinePlayActivity.
                intent.putExtra("course_id", courseId);
                intent.putExtra(
                        "discuss_id",
                        mClassCourseUnit.get(groupPosition).getCourseware()
                                .get(childPosition).getDiscuss_id());
                intent.putExtra("user_type",
                        ((ClassCourseOnlinePlayActivity) getActivity()).userType);
                intent.setClass(getActivity(), ClassPostsDetailsActivity.class);
                getActivity().startActivity(intent);
            }
            // 不支持的为软课件类型
            if (mClassCourseUnit.get(groupPosition).getCourseware()
                    .get(childPosition).getCourseware_type() == 8) {
                // Type 8 items are never opened on the device.
                Toast.makeText(getActivity(), "请在PC端下载~", Toast.LENGTH_LONG).show();
            }
            // Returning false reports the tap as not consumed, so the list's default child-click
            // handling still runs.
            return false;
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retries with the course id read when the view was created.
            RequestClassware(courseId);
        }
    };

}
