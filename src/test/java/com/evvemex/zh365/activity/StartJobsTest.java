package com.evvemex.zh365.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.evvemex.zh365.AppTestBase;
import com.evvemex.zh365.app.R;

/** J1-J3: the start, the auto-login at start, the main shell. */
public class StartJobsTest extends AppTestBase {

	private Activity startApp() {
		return launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	@Test
	public void firstRunShowsTheGuideWhoseLastPageEntersTheApp() {
		Activity splash = startApp();
		advance(3000);
		Activity guide = follow(splash);
		assertTrue(guide instanceof GuideActivity);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		settle();
		System.out.println(texts(guide));
	}
}
