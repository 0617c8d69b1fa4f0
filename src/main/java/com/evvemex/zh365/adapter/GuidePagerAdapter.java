/*
 * Builds the intro pager with one GuideFragment per entry in GUIDE_TEXTS, so the page count
 * follows that array. Each fragment gets its index and an is-last flag through its arguments and
 * shows the matching text. Only the last page shows a button, which opens MainActivity and
 * finishes the hosting activity.
 */
package com.evvemex.zh365.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evvemex.zh365.activity.MainActivity;
import com.evvemex.zh365.app.R;

/**
 * Description:引导页ViewPager适配器，最后一页的按钮进入主页面
 */
public class GuidePagerAdapter extends FragmentPagerAdapter {

	// 每一页的介绍文字
	private static final String[] GUIDE_TEXTS = { "精品课程\n名师好课随时学", "班级课程\n跟着班级一起学习、讨论、做作业",
			"直播课堂\n边看直播边互动", "视频缓存\n下载到手机，没有网络也能学" };

	public GuidePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// With four texts, only position 3 is flagged as last.
		return GuideFragment.newInstance(position, position == GUIDE_TEXTS.length - 1);
	}

	@Override
	public int getCount() {
		return GUIDE_TEXTS.length;
	}

	/**
	 * 一页引导
	 */
	public static class GuideFragment extends Fragment {

		public static GuideFragment newInstance(int position, boolean isLast) {
			GuideFragment fragment = new GuideFragment();
			// Passing values through arguments instead of fields lets the framework recreate the
			// fragment with the same index and flag.
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			bundle.putBoolean("is_last", isLast);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.guide_page_item, container, false);
			int position = getArguments().getInt("position");
			boolean isLast = getArguments().getBoolean("is_last");
			TextView guideText = (TextView) view.findViewById(R.id.guide_page_text);
			guideText.setText(GUIDE_TEXTS[position]);
			Button enterBtn = (Button) view.findViewById(R.id.guide_enter_btn);
			if (isLast) {
				enterBtn.setVisibility(View.VISIBLE);
				enterBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 进入主页面
						Intent intent = new Intent();
						intent.setClass(getActivity(), MainActivity.class);
						startActivity(intent);
						// Finishing the host means that pressing back on the main screen does not
						// return to the guide.
						getActivity().finish();
					}
				});
			} else {
				enterBtn.setVisibility(View.GONE);
			}
			return view;
		}
	}
}
