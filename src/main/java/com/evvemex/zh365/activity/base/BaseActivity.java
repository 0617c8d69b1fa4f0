/*
 * Base activity that gives every subclass its own CustomHttpUtils, created in onCreate, plus two
 * public view fields that subclasses can use.
 */
package com.evvemex.zh365.activity.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.evvemex.zh365.http.CustomHttpUtils;

@SuppressLint("NewApi")
public class BaseActivity extends FragmentActivity {
    public TextView mUnusualTv;
    public View mUnusualView;
    public CustomHttpUtils mCustomHttpUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned only after super.onCreate returns, so a subclass must call super.onCreate
        // before it uses mCustomHttpUtils.
        mCustomHttpUtils = new CustomHttpUtils();

    }
}
