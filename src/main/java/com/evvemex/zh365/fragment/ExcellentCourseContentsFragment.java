/*
 * Shows a course's contents as an expandable list of episodes (groups) and their chapters
 * (children), and turns taps into playback or purchase calls on the hosting play activity. The
 * host calls transferDate with the course details, which sets the access flag and starts a GET of
 * the catalogue. On success the JSON is parsed into episodes, an adapter is built, the host
 * receives the list, and a "play_last_video" broadcast is sent. A tap on a locked entry asks the
 * host to offer a purchase. Any other tap seeks within the current episode or starts a play task.
 * Error replies, failed requests and empty lists show a retry view that fetches again when
 * clicked.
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

import com.google.gson.reflect.TypeToken;
import com.evvemex.zh365.activity.ExcellentCourseOnlinePlayActivity;
import com.evvemex.zh365.adapter.ExcellentCourseContentsAdapter;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ExcellentCourseChapter;
import com.evvemex.zh365.domain.ExcellentCourseDetails;
import com.evvemex.zh365.domain.ExcellentCourseEpisode;
import com.evvemex.zh365.fragment.base.BaseFragment;
import com.evvemex.zh365.http.CustomHttpUtils;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be hosted by ExcellentCourseOnlinePlayActivity, since courseId and every playback call are
 * reached by casting getActivity() to it.
 */
public class ExcellentCourseContentsFragment extends BaseFragment implements ExcellentCourseOnlinePlayActivity.TransferDateForContent {

    /**
     * Format template whose single %s is replaced with courseId in requestCourseContents.
     */
    private final static String COURSE_CATALOGUE = "http://www.course-portal.example/api/zh_365_course_directory.php?" +
            "course_id=%s";

    private int courseId;

    private boolean isLoaded;

    private CourseContentsCallback mCourseContentsCallback;

    private ExcellentCourseDetails mExcellentCourseDetails;

    private CustomHttpUtils mCustomHttpUtils;

    private RelativeLayout mParentLayout;

    private ExpandableListView mExpandableListView;

    public ExcellentCourseContentsAdapter mExcellentCourseContentsAdapter;

    /**
     * Starts as an empty list in initCourseContents and is replaced by each parsed reply; both
     * click listeners read this field on every tap, so they always index the latest list.
     */
    public List<ExcellentCourseEpisode> mCourseEpisode;

    /**
     * Whether the user may play every entry; taken from the course details in transferDate, forced
     * to true by update(), and passed to the adapter when it is built.
     */
    private boolean isHasRight;

    /**
     * Set when the first episode has video_id 0; that group is then left collapsed and is treated
     * specially when a group is tapped.
     */
    private boolean isGuide;

    private ExpandableListView.OnGroupClickListener mOnGroupClickListener =
            new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // Locked when the user lacks rights, the group is either the guide group or
                    // one whose first chapter is not free, and the episode has a video (video_id
                    // != 0).
                    if(!isHasRight && ((isGuide && groupPosition == 0)
                            || ((ExcellentCourseChapter) mCourseEpisode.get(groupPosition).getChapters().get(0)).getFree() != 1)
                            && mCourseEpisode.get(groupPosition).getVideo_id() != 0) {
                        // Tapping the locked episode that is already current does nothing, so the
                        // purchase prompt is not shown again.
                        if(mExcellentCourseContentsAdapter.currentEpisode != groupPosition) {
                            ((ExcellentCourseOnlinePlayActivity) getActivity()).needToBuy(
                                    groupPosition, -1, 0);
                        }
                    } else {
                        // For the current episode, restart from the start only if a chapter
                        // (currentSection != -1) is playing; -1 already means the episode start,
                        // so nothing is done.
                        if(mExcellentCourseContentsAdapter.currentEpisode == groupPosition) {
                            if(mExcellentCourseContentsAdapter.currentSection != -1) {
                                // With a player already running, seek to 0 ms instead of starting
                                // a new play task.
                                if(((ExcellentCourseOnlinePlayActivity) getActivity()).isAlreadyPlay) {
                                    ((ExcellentCourseOnlinePlayActivity) getActivity()).seekToPlay(0, -1);
                                } else {
                                    ((ExcellentCourseOnlinePlayActivity) getActivity()).executePlayTask(
                                            groupPosition, -1, 0);
                                }
                            }
                        } else {
                            ((ExcellentCourseOnlinePlayActivity) getActivity()).executePlayTask(
                                    groupPosition, -1, 0);
                        }
                    }
                    // Marks the group as selected with no chapter (-1), even when playback was
                    // refused.
                    mExcellentCourseContentsAdapter.update(groupPosition, -1);
                    // Returning true consumes the tap, so tapping a group does not expand or
                    // collapse it.
                    return true;
                }
            };

    private ExpandableListView.OnChildClickListener mOnChildClickListener =
            new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // time_point holds seconds and is turned into milliseconds, e.g. "90" gives
                    // 90000; a non-numeric value makes parseInt throw.
                    int chapterPosition = Integer.parseInt(
                            ((ExcellentCourseChapter) mCourseEpisode.get(groupPosition).getChapters().get(childPosition)).getTime_point()) * 1000;
                    // A chapter is locked when the user lacks rights and that chapter's free flag
                    // is not 1.
                    if(!isHasRight && ((ExcellentCourseChapter) mCourseEpisode.get(groupPosition).getChapters().get(childPosition)).getFree() != 1) {
                        if(mExcellentCourseContentsAdapter.currentEpisode == groupPosition) {
                            // The prompt is skipped when the locked chapter is the one already
                            // selected.
                            if(childPosition != mExcellentCourseContentsAdapter.currentSection) {
                                ((ExcellentCourseOnlinePlayActivity) getActivity()).needToBuy(
                                        groupPosition, childPosition, chapterPosition);
                            }
                        } else {
                            ((ExcellentCourseOnlinePlayActivity) getActivity()).needToBuy(
                                    groupPosition, childPosition, chapterPosition);
                        }
                    } else {
                        if(mExcellentCourseContentsAdapter.currentEpisode == groupPosition) {
                            // Tapping the chapter that is already selected leaves playback alone.
                            if(childPosition != mExcellentCourseContentsAdapter.currentSection) {
                                // Within the current episode, a running player only seeks to the
                                // chapter's offset; otherwise a new play task starts at that
                                // offset.
                                if(((ExcellentCourseOnlinePlayActivity) getActivity()).isAlreadyPlay) {
                                    ((ExcellentCourseOnlinePlayActivity) getActivity()).seekToPlay(chapterPosition, childPosition);
                                } else {
                                    ((ExcellentCourseOnlinePlayActivity) getActivity()).executePlayTask(groupPosition,
                                            childPosition, chapterPosition);
                                }
                            }
                        } else {
                            ((ExcellentCourseOnlinePlayActivity) getActivity()).executePlayTask(groupPosition,
                                    childPosition, chapterPosition);
                        }
                    }
                    mExcellentCourseContentsAdapter.update(groupPosition, childPosition);
                    // Returns false, so the child tap is reported as not handled.
                    return false;
                }
            };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_excellent_course_contents, container, false);
        initCourseContents(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            // Only records the first time the page becomes visible; loading itself starts from
            // transferDate.
            if(!isLoaded) {
                isLoaded = true;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement CourseContentsCallback, or this cast throws ClassCastException.
        mCourseContentsCallback = (CourseContentsCallback) activity;
    }

    private void initCourseContents(View view) {
        // Reads the course id from the host, so the fragment must be attached to
        // ExcellentCourseOnlinePlayActivity before its view is created.
        courseId = ((ExcellentCourseOnlinePlayActivity) getActivity()).courseId;
        mCourseEpisode = new ArrayList<ExcellentCourseEpisode>();
        mCustomHttpUtils = new CustomHttpUtils();
        mExpandableListView = (ExpandableListView) view.findViewById(R.id.excellent_course_contents_list);
        mExpandableListView.setOnGroupClickListener(mOnGroupClickListener);
        mExpandableListView.setOnChildClickListener(mOnChildClickListener);
        mExpandableListView.setOnGroupClickListener(mOnGroupClickListener);
        mUnusualView = view.findViewById(R.id.content_empty);
        mUnusualTv = (TextView) mUnusualView.findViewById(R.id.content_empty_tv);
        // The empty/error view acts as a retry button that runs requestCourseContents again.
        mUnusualView.setOnClickListener(mOnClickListener);
        mParentLayout = (RelativeLayout) view.findViewById(
                R.id.excellent_course_contents_layout);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            requestCourseContents();
        }
    };

    private void requestCourseContents() {
        String url = String.format(COURSE_CATALOGUE, courseId);
        // Sets the cache expiry to zero before each send, including retries.
        mCustomHttpUtils.configCurrentHttpCacheExpiry(0l);
        mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCourseContents(getActivity(),
                mParentLayout, true));
    }


    /**
     * Entry point for loading. The details must arrive before the list is built, because
     * isHasRight is copied into the adapter when it is created.
     */
    @Override
    public void transferDate(ExcellentCourseDetails excellentCourseDetails) {
        mExcellentCourseDetails = excellentCourseDetails;
        isHasRight = mExcellentCourseDetails.getPass();
        requestCourseContents();
    }

    /**
     * Unlocks all entries by setting the rights flag on both the fragment and the adapter, then
     * redraws. Before a successful load there is no adapter and nothing changes.
     */
    public void update() {
        if(mExcellentCourseContentsAdapter != null) {
            isHasRight = true;
            mExcellentCourseContentsAdapter.isHasRight = true;
            mExcellentCourseContentsAdapter.notifyDataSetChanged();
        }
    }

    private class RequestCourseContents extends RequestCallBackBase {

        /**
         * Passes the parent layout and the show-dialog flag on to RequestCallBackBase.
         */
        RequestCourseContents(Context context, RelativeLayout view, boolean isShowDialog) {
            super(context, view, isShowDialog);
        }

        @Override
        public void onStart() {
            super.onStart();
            // Hides any earlier retry view while a new request is in flight.
            mUnusualView.setVisibility(View.GONE);
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            super.onLoading(total, current, isUploading);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            // The reply can arrive after the fragment has left its activity; then the result is
            // dropped.
            if(getActivity() == null) {
                return;
            }
            String result = responseInfo.result;
            // Any reply containing "error" is treated as a failure and shows the retry view.
            if(result.contains("error")) {
                mUnusualView.setVisibility(View.VISIBLE);
                mUnusualTv.setText("加载失败，点击重试");
            } else if(result.contains("multi")) {
            } else if(result.contains("nologin")) {
            } else {
                mCourseEpisode = JsonUtil.getGson().fromJson(responseInfo.result,
                    new TypeToken<List<ExcellentCourseEpisode>>() {}.getType());
                // An empty episode list is treated like a failure, which also protects the get(0)
                // below.
                if(mCourseEpisode.isEmpty()) {
                    mUnusualView.setVisibility(View.VISIBLE);
                    mUnusualTv.setText("加载失败，点击重试");
                    return;
                }
                // An episode with no video at position 0 marks the list as having a guide group.
                if(mCourseEpisode.get(0).getVideo_id() == 0) {
                    isGuide = true;
                }
                mExcellentCourseContentsAdapter = new ExcellentCourseContentsAdapter(getActivity(),
                        mCourseEpisode, isGuide, isHasRight);
                mExpandableListView.setAdapter(mExcellentCourseContentsAdapter);
                // Every group is expanded except the guide group at position 0.
                for(int i = 0; i < mCourseEpisode.size(); i++) {
                    if(!isGuide || i != 0) {
                        mExpandableListView.expandGroup(i);
                    }
                }
                // Hands the parsed list and the guide flag to the host, then broadcasts
                // "play_last_video" once the list is on screen.
                mCourseContentsCallback.getCourseContents(mCourseEpisode, isGuide);
                Intent intent = new Intent();
                intent.setAction("play_last_video");
                getActivity().sendBroadcast(intent);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // On a network failure, shows the retry view so a click can fetch the list again.
            super.onFailure(error, msg);
            mUnusualView.setVisibility(View.VISIBLE);
            mUnusualTv.setText("加载失败，点击重试");
        }


    }
}
