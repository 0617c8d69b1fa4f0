/*
 * Shows the unfinished course video downloads read from a local database and lets the user pause,
 * resume or queue each one. onCreateView looks up the views and registers a broadcast receiver.
 * The list itself is built the first time the fragment becomes visible, which also fills the
 * shared DownloadMember maps and creates the adapter. Row clicks choose an action from
 * DownloadMember.state and send a "setState" intent to DownloadService. Broadcasts with the
 * "download_video" action update rows in place, and a finished download is dropped from the list
 * and reported to the service with a "delete" intent.
 */
package com.evvemex.zh365.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvemex.zh365.adapter.CourseDownloadingAdapter;
import com.evvemex.zh365.app.DownloadMember;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.db.VideoDownloadingDao;
import com.evvemex.zh365.domain.DownloadInfo;
import com.evvemex.zh365.domain.DownloadList;
import com.evvemex.zh365.fragment.base.BaseFragment;
import com.evvemex.zh365.service.DownloadService;
import com.evvemex.zh365.utils.MyHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseDownloadingFragment extends BaseFragment {

    /**
     * Placeholder shown when the list is empty, kept so noCourseTips can remove it before adding a
     * new one.
     */
    private View inflateView;
    private ListView mListView;
    /**
     * Rows backing the adapter, rebuilt from the database by getCouese and shrunk by the receiver
     * when a download completes; null until getCouese first runs.
     */
    public List<DownloadList> mDownloadList;
    private UpdateReceiver mReceiver;
    private RelativeLayout mLayout;
    /**
     * Also marks whether the list has been loaded, because setUserVisibleHint only loads while
     * this is null.
     */
    public CourseDownloadingAdapter mCourseDownloadingAdapter;
    private VideoDownloadingDao downloadingDao;
    public DownloadInfo mDownloadInfo;
    /**
     * Overwritten for every entry in getCouese, so after a load it holds the image path of the
     * last entry read.
     */
    String imagePath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_downloading,
                container, false);
        initDownloading(view);
        return view;
    }

    /**
     * Loads the list only the first time the fragment becomes visible; later visibility changes
     * keep the existing adapter and rows. This depends on onCreateView having already created the
     * DAO and the list view.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mCourseDownloadingAdapter == null) {
                getCouese();
            }
        }
    }

    /**
     * The receiver is registered on the activity as soon as the view is created, so broadcasts
     * arrive whether or not the list is loaded yet; onDestroy unregisters it from the same
     * activity.
     */
    private void initDownloading(View view) {
        downloadingDao = new VideoDownloadingDao(getActivity());
        mListView = (ListView) view.findViewById(R.id.downloading_course_list);
        mLayout = (RelativeLayout) view
                .findViewById(R.id.downloading_course_layout);

        mReceiver = new UpdateReceiver(getActivity());
        mReceiver.registerAction("download_video");
    }

    /**
     * 获取本地缓存课程信息
     **/
    public void getCouese() {
        // A fresh list and, below, a fresh adapter are made on each call, so rows from an earlier
        // load are discarded.
        mDownloadList = new ArrayList<DownloadList>();
        // Each stored download path yields one row, in the order the DAO returns the paths.
        List<String> downloadPath = downloadingDao.getDownloadPath();

        for (int i = 0; i < downloadPath.size(); i++) {
            DownloadInfo mDownloadInfo = downloadingDao
                    .getDownloadInfos(downloadPath.get(i));
            int completeSize = mDownloadInfo.getCompeleteSize();
            String fileName = mDownloadInfo.getFileName();
            String md5FileName = mDownloadInfo.getMd5FileName();
            int fileSize = mDownloadInfo.getFileSize();
            imagePath = mDownloadInfo.getImagePath();
            int state = mDownloadInfo.getDownloadState();
            // The shared maps use different keys: sizes are keyed by download path, state by file
            // name, and the click handler reads the state by file name.
            DownloadMember.completeSizes.put(downloadPath.get(i), completeSize);
            DownloadMember.fileSizes.put(downloadPath.get(i), fileSize);
            DownloadMember.state.put(fileName, state);
            DownloadList downloadList = new DownloadList(fileName,
                    md5FileName, downloadPath.get(i),
                    completeSize, fileSize, imagePath, state);
            mDownloadList.add(downloadList);
        }
        mListView.setOnItemClickListener(mOnItemClickListener);
        mCourseDownloadingAdapter = new CourseDownloadingAdapter(getActivity(),
                mDownloadList, downloadingDao, CourseDownloadingFragment.this);
        mListView.setAdapter(mCourseDownloadingAdapter);
        // Runs after the adapter is set so the placeholder reflects the rows just loaded.
        noCourseTips();
    }

    /**
     * Clicks are dispatched on DownloadMember.state. Each action sets the row image and row state,
     * then sends the service a "setState" intent carrying the file name, md5 file name and
     * download path.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // In selection mode the checkbox is visible and a click only ticks it; it never
            // unticks it and starts no download action.
            CheckBox checkBox = (CheckBox) view
                    .findViewById(R.id.downloading_checkbox);
            if (checkBox.getVisibility() == View.VISIBLE) {// 判断CheckBox是否显示

                checkBox.setChecked(true);

            } else {

                // With no connection the click is ignored without any feedback.
                if (!MyHttpUtils.isConnectingToInternet(getActivity()))
                    return;
                BaseAdapter adapter = ((BaseAdapter) parent.getAdapter());
                Intent intent;

                DownloadList downloadList = (DownloadList) adapter
                        .getItem(position);
                String fileName = downloadList.getFileName();
                ImageView downloadingStateImage = (ImageView) view
                        .findViewById(R.id.downloading_state);

                // Only the row state and image change here; DownloadMember.state and the database
                // are not written in this branch.
                if (DownloadMember.state.get(fileName) == 1) {// 下载中,点击后暂停下载
                    downloadingStateImage
                            .setImageResource(R.drawable.download_pause_img);
                    downloadList.setDownloadState(2);
                    intent = new Intent();
                    intent.setClass(getActivity(), DownloadService.class);
                    intent.putExtra("file_name", fileName);
                    intent.putExtra("md5_file_name", downloadList.getMd5FileName());
                    intent.putExtra("download_Path",
                            downloadList.getDownloadPath());
                    intent.putExtra("download_flag", "setState");
                    getActivity().startService(intent);
                } else if (DownloadMember.state.get(fileName) == 2) {// 暂停状态,点击后,如果正在下载个数小于2,则下载

                    // Resumes only while downloadingNum(1) reports fewer than two; otherwise the
                    // else branch queues the item instead.
                    if (downloadingDao.downloadingNum(1) < 2) {
                        downloadingStateImage
                                .setImageResource(R.drawable.downloading_img);
                        downloadList.setDownloadState(1);
                        intent = new Intent();
                        intent.setClass(getActivity(), DownloadService.class);
                        intent.putExtra("file_name", fileName);
                        intent.putExtra("md5_file_name", downloadList.getMd5FileName());
                        intent.putExtra("download_Path",
                                downloadList.getDownloadPath());
                        intent.putExtra("download_flag", "setState");
                        getActivity().startService(intent);
                    } else {
                        downloadingStateImage
                                .setImageResource(R.drawable.download_waitting_img);
                        downloadList.setDownloadState(3);
                        DownloadMember.state.put(fileName, 3);
                        downloadingDao.updataState(3, fileName, getActivity());
                        intent = new Intent();
                        intent.setClass(getActivity(), DownloadService.class);
                        intent.putExtra("file_name", fileName);
                        intent.putExtra("md5_file_name", downloadList.getMd5FileName());
                        intent.putExtra("download_Path",
                                downloadList.getDownloadPath());
                        intent.putExtra("download_flag", "setState");
                        getActivity().startService(intent);
                    }

                } else if (DownloadMember.state.get(fileName) == 3) {// 等待中,点击后,如果正在下载个数小于2,则下载
                    // If two are already counted, nothing happens and the item stays in state 3.
                    if (downloadingDao.downloadingNum(1) < 2) {
                        downloadingStateImage
                                .setImageResource(R.drawable.downloading_img);
                        downloadList.setDownloadState(1);
                        downloadingDao.updataState(1, fileName, getActivity());
                        intent = new Intent();
                        intent.setClass(getActivity(), DownloadService.class);
                        intent.putExtra("file_name", fileName);
                        intent.putExtra("md5_file_name", downloadList.getMd5FileName());
                        intent.putExtra("download_Path",
                                downloadList.getDownloadPath());
                        intent.putExtra("download_flag", "setState");
                        getActivity().startService(intent);
                    }
                } else if (DownloadMember.state.get(fileName) == 4) {// 下载出错
                    // State 4 is handled like a paused item: restarted when fewer than two are
                    // counted, otherwise queued as state 3.
                    if (downloadingDao.downloadingNum(1) < 2) {
                        downloadingStateImage
                                .setImageResource(R.drawable.downloading_img);
                        downloadList.setDownloadState(1);
                        downloadingDao.updataState(1, fileName, getActivity());
                        intent = new Intent();
                        intent.setClass(getActivity(), DownloadService.class);
                        intent.putExtra("file_name", fileName);
                        intent.putExtra("md5_file_name", downloadList.getMd5FileName());
                        intent.putExtra("download_Path",
                                downloadList.getDownloadPath());
                        intent.putExtra("download_flag", "setState");
                        getActivity().startService(intent);
                    } else {
                        downloadingStateImage
                                .setImageResource(R.drawable.download_waitting_img);
                        downloadList.setDownloadState(3);
                        DownloadMember.state.put(fileName, 3);
                        downloadingDao.updataState(3, fileName, getActivity());
                        intent = new Intent();
                        intent.setClass(getActivity(), DownloadService.class);
                        intent.putExtra("file_name", fileName);
                        intent.putExtra("md5_file_name", downloadList.getMd5FileName());
                        intent.putExtra("download_Path",
                                downloadList.getDownloadPath());
                        intent.putExtra("download_flag", "setState");
                        getActivity().startService(intent);
                    }
                }
            }
        }
    };

    /**
     * Does nothing while the list is empty and otherwise hands off to the adapter's dealCheckBox.
     * mDownloadList is null until getCouese has run, so this needs a loaded list.
     */
    public void prepareDeleteOnClickListener() {
        if (mDownloadList.size() != 0) {
            mCourseDownloadingAdapter.dealCheckBox();
        }
    }

    /**
     * Removing the old placeholder first keeps repeated calls from stacking more than one; a new
     * one, filling the layout, is added only when there are no rows.
     */
    public void noCourseTips() {
        if (inflateView != null) {
            mLayout.removeView(inflateView);
        }
        if (mDownloadList.size() == 0) {
            inflateView = View.inflate(getActivity(), R.layout.no_content, null);
            inflateView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            mLayout.addView(inflateView);
            final TextView no_content_tv = (TextView) inflateView
                    .findViewById(R.id.no_content_tv);
            no_content_tv.setText("您没有正在缓存的课程");
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
     * and the catch keeps that from breaking teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (mReceiver != null) {
                getActivity().unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies progress, error and completion data from "download_video" broadcasts to the row
     * whose download path matches the one in the broadcast.
     */
    class UpdateReceiver extends BroadcastReceiver {

        /**
         * Used for registration only; in onReceive the context parameter shadows this field and is
         * the one used to start the service.
         */
        private Context context;
        /**
         * These hold only the values of the latest broadcast and are overwritten on every
         * onReceive call.
         */
        private int completeSize;
        private int fileSize;
        private String fileName;
        private String downloadPath;
        private boolean isError;

        public UpdateReceiver(Context context) {
            this.context = context;
        }

        /**
         * From Android 13 (TIRAMISU) the receiver is registered as not exported, so other apps
         * cannot send it broadcasts; older versions use the plain registration.
         */
        public void registerAction(String action) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(this, filter);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("download_video")) {
                try {
                    downloadPath = intent.getStringExtra("download_path");
                    fileName = intent.getStringExtra("file_name");
                    isError = intent.getBooleanExtra("download_error", false);
                    completeSize = intent.getIntExtra("complete_size", -1);
                    fileSize = intent.getIntExtra("file_size", -1);
                    // Float division gives the percentage for the progress bar: 5242880 of
                    // 10485760 bytes gives x = 0.5 and y = 50. Integer division would yield 0 for
                    // every partial download.
                    float x1 = completeSize;
                    float x2 = fileSize;
                    float x = x1 / x2;
                    int y = (int) (100 * x);
                    // An error marks the matching row as state 4 and returns before any progress
                    // is applied; if no row matches, the progress loop below still runs.
                    if (isError) {
                        for (int i = 0; i < mDownloadList.size(); i++) {
                            if (mDownloadList.get(i).getDownloadPath()
                                    .equals(downloadPath)) {
                                mDownloadList.get(i).setDownloadState(4);// 下载出错
                                mCourseDownloadingAdapter
                                        .notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                    // 遍历所有下载项，找到操作的那一项
                    for (int i = 0; i < mDownloadList.size(); i++) {
                        DownloadList downloadList = mDownloadList.get(i);
                        if (downloadList.getDownloadPath().equals(downloadPath)) {
                            // Row views are found by tags built from the list index, so this only
                            // works while indexes match adapter positions. A row that is scrolled
                            // off screen returns null, and its progress is skipped rather than
                            // stored. Completion is handled either way.
                            ProgressBar mProgressBar = (ProgressBar) mListView
                                    .findViewWithTag(i + "progressbar");
                            if (mProgressBar != null) {
                                mProgressBar.setProgress(y);
                                TextView completesize = (TextView) mListView
                                        .findViewWithTag(i + "completesize");
                                // Bytes are shown in megabytes with two decimals: 5242880 bytes
                                // gives "5.00M/" and 10485760 gives "10.00M".
                                double currentSize = (double) completeSize / (double) (1024 * 1024);
                                completesize.setText(String.format("%.2f", currentSize) + "M" + "/");
                                TextView filesize = (TextView) mListView
                                        .findViewWithTag(i + "filesize");
                                double totalSize = (double) fileSize / (double) (1024 * 1024);
                                filesize.setText(String.format("%.2f", totalSize) + "M");
                                ImageView downloadingstate = (ImageView) mListView
                                        .findViewWithTag(i + "stateimage");
                                // Drawables are compared by constant state to detect a row still
                                // showing the waiting image. Because progress is arriving for it,
                                // the row switches to the downloading image and its state to 1.
                                if (downloadingstate
                                        .getDrawable()
                                        .getConstantState()
                                        .equals(getResources()
                                                .getDrawable(
                                                        R.drawable.download_waitting_img)
                                                .getConstantState())) {
                                    downloadingstate
                                            .setImageResource(R.drawable.downloading_img);
                                    downloadList.setDownloadState(1);
                                }
                            }
                            // A finished download is removed from the list. The received intent
                            // itself is reused, made explicit with setClass, to ask
                            // DownloadService for the "delete" action on this path and file name.
                            if (completeSize == fileSize) {
                                mDownloadList.remove(i);
                                intent.putExtra("download_Path", downloadPath);
                                intent.putExtra("download_flag", "delete");
                                intent.putExtra("file_name", fileName);
                                intent.setClass(context,
                                        DownloadService.class);
                                context.startService(intent);
                                mCourseDownloadingAdapter
                                        .notifyDataSetChanged();
                            }
                            // Stopping at the first matching path also keeps the loop from reading
                            // shifted indexes after a removal.
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
