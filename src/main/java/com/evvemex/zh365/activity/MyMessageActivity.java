/*
 * Shows the user's notices in two tabs, system notices first and other notices second, each tab
 * backed by its own fragment in a ViewPager. onCreate builds the tabs and then sends one GET for
 * the notice data with the session cookie. On a JSON reply, the callback parses it into MyMessage
 * and passes getSystem() to the first fragment and getOther() to the second through setData.
 * Non-JSON replies and failures leave both fragments without data.
 */
package com.evvemex.zh365.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.adapter.MyMessagePagerAdapter;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.MyMessage;
import com.evvemex.zh365.fragment.MessageNotifyFragment;
import com.evvemex.zh365.fragment.SystemNotifyFragment;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends BaseActivity {

    private static final String MY_MESSAGE = "https://www.school.example/api/zh_365_user_notice.php";
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private List<Fragment> mFragments;
    private MyMessagePagerAdapter mMyMessagePagerAdapter;
    private SystemNotifyFragment mSystemNotifyFragment;
    private MessageNotifyFragment mMessageNotifyFragment;
    private MyMessage mMyMessage;
    private ImageButton backBtn;
    private MyApplication myApplication;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        myApplication = (MyApplication) getApplication();
        initMessage();
        RequestMessage();
    }

    private void initMessage() {
        mViewPager = (ViewPager) findViewById(R.id.my_message_viewpager);
        mTabLayout = (TabLayout) findViewById(R.id.my_message_tabLayout);

        mFragments = new ArrayList<Fragment>();
        mSystemNotifyFragment = new SystemNotifyFragment();
        mMessageNotifyFragment = new MessageNotifyFragment();
        mFragments.add(mSystemNotifyFragment);
        mFragments.add(mMessageNotifyFragment);
        mMyMessagePagerAdapter = new MyMessagePagerAdapter(
                getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mMyMessagePagerAdapter);
        mViewPager.setCurrentItem(0);
        // A limit of 2 covers both pages, so neither fragment is torn down when the other tab is
        // selected.
        mViewPager.setOffscreenPageLimit(2);
        mTabLayout.setupWithViewPager(mViewPager);

        backBtn = (ImageButton) findViewById(R.id.excellent_course_category_back_btn);
        backBtn.setOnClickListener(backOnClickListener);
    }

    private View.OnClickListener backOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Created through the no-argument constructor, unlike the class-post callback, which passes a
     * context, layout and dialog flag; onStart, onLoading and onFailure are empty and do not call
     * super.
     */
    private class RequestMessage extends RequestCallBackBase {

        @Override
        public void onStart() {

        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String responseString = responseInfo.result;
            boolean isJson = responseString.trim().startsWith("{"); // 正常数据为JSON对象
            // A non-JSON body with "error", "no-data", "multi" or "nologin" is dropped without any
            // message, so both tabs keep whatever they already show.
            if (!isJson && responseString.contains("error")) { // 出错

            } else if (!isJson && (responseString.contains("no-data")
                    || responseString.contains("multi") || responseString.contains("nologin"))) { // 无数据或未登录
            } else {

                mMyMessage = JsonUtil.getGson().fromJson(responseInfo.result,
                        MyMessage.class);
                // Gson can return null, for example for an empty body, so the fragments are only
                // updated when parsing yields an object.
                if (mMyMessage != null) {
                    mSystemNotifyFragment.setData(mMyMessage.getSystem());
                    mMessageNotifyFragment.setData(mMyMessage.getOther());
                }

            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {

        }
    }

    /**
     * Sent once from onCreate, with the session id as the Cookie header; nothing resends it on
     * failure.
     */
    private void RequestMessage() {
        RequestParams params = new RequestParams();
        params.setHeader("Cookie", myApplication.getSessionId());
        mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, MY_MESSAGE, params,
                new RequestMessage());
    }

}
