/*
 * Base fragment that gives each subclass instance a new CustomHttpUtils in onCreate, plus public
 * text and view fields for subclasses to assign.
 */
package com.evvemex.zh365.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.evvemex.zh365.http.CustomHttpUtils;

public class BaseFragment extends Fragment {
	public CustomHttpUtils mCustomHttpUtils;
	public TextView mUnusualTv;
	public View mUnusualView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustomHttpUtils = new CustomHttpUtils();
	}
}
