package com.evvemex.zh365.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.evvemex.zh365.AppTestBase;
import com.evvemex.zh365.activity.ClassAdvertiseActivity;
import com.evvemex.zh365.activity.ClassCourseActivity;
import com.evvemex.zh365.activity.ExcellentCourseCategoryActivity;
import com.evvemex.zh365.activity.ExcellentCourseOnlinePlayActivity;
import com.evvemex.zh365.activity.LiveCourseActivity;
import com.evvemex.zh365.activity.MainActivity;
import com.evvemex.zh365.activity.SearchCourseActivity;
import com.evvemex.zh365.activity.ShowCourseOnlinePlayActivity;
import com.evvemex.zh365.activity.SuggestionFeedback;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.fragment.ExcellentCourseFragment;
import com.evvemex.zh365.widget.LoopViewPager;

import courseserver.CourseServer;

/** J11-J16, J35, J39: the home tabs and the settings menu. */
public class HomeJobsTest extends AppTestBase {

	private static final String HOME = "www.courses.example/api2/index.php";

	private void serveHome(String slides) {
		serve(HOME, "{\"slide\":[" + slides + "],"
				+ "\"class_begin\":[{\"course_id\":11,\"course_title\":\"会计基础班\",\"course_lecture\":\"王老师\"}],"
				+ "\"class_will_begin\":[{\"course_id\":12,\"course_title\":\"税法提高班\",\"course_lecture\":\"李老师\",\"course_add_timestemp\":\"1900000000\"}],"
				+ "\"live_will_begin\":[{\"live_id\":21,\"live_title\":\"审计直播\",\"live_lecture\":\"赵老师\",\"live_add_timestemp\":\"1900000000\",\"live_end_timestemp\":\"1900003600\"}]}");
		serve("www.courses.example/api/index.php", "{\"slide\":[],\"course_category\":[{\"category_id\":3,\"title\":\"财务管理\"},{\"category_id\":0,\"title\":\"全部免费\"}],"
				+ "\"free_course\":[{\"course_id\":31,\"title\":\"免费财务课\",\"video_img\":\"\"}],\"recommend_course\":[{\"course_id\":32,\"title\":\"热门经济法\",\"price\":\"99\",\"video_img\":\"\"}]}");
		serve("www.portal.example/api2/class_discuss.php", "{\"total_num\":0,\"list\":[]}");
	}

	private MainActivity main() {
		return launch(MainActivity.class, new Intent(app(), MainActivity.class));
	}

	@SuppressWarnings("unchecked")
	private static <F extends Fragment> F frag(MainActivity main, Class<F> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return (F) f;
			}
		}
		throw new AssertionError(type.getSimpleName());
	}

	private Intent clicked(Activity a, View v) {
		v.performClick();
		settle();
		return shadowOf(a).getNextStartedActivity();
	}

	private static void clickItem(View list, int position) {
		AdapterView<?> av = (AdapterView<?>) list;
		av.performItemClick(av.getChildAt(position), position, position);
	}

	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, y, 0));
	}

	@Test
	public void recommendedHomeShowsItsCoursesRefreshesAndLinksOn() {
		serveHome("");
		MainActivity main = main();
		String shown = texts(main);
		assertTrue(shown, shown.contains("会计基础班") && shown.contains("税法提高班") && shown.contains("审计直播"));
		View home = main.mMainMenuFragment.mRecommendCourseFragment.getView();

		Intent more = clicked(main, home.findViewById(R.id.online_class_more));
		assertEquals(ClassCourseActivity.class.getName(), more.getComponent().getClassName());
		assertEquals(1, more.getIntExtra("page", -1));
		assertEquals(0, clicked(main, home.findViewById(R.id.forthcoming_class_more)).getIntExtra("page", -1));
		assertEquals(LiveCourseActivity.class.getName(),
				clicked(main, home.findViewById(R.id.live_class_more)).getComponent().getClassName());

		int asked = CourseServer.requests().size();
		View pull = home.findViewById(R.id.home_page_refresh);
		touch(pull, MotionEvent.ACTION_DOWN, 10);
		touch(pull, MotionEvent.ACTION_MOVE, 60);
		touch(pull, MotionEvent.ACTION_MOVE, 600);
		touch(pull, MotionEvent.ACTION_UP, 600);
		settle();
		assertEquals(asked + 1, CourseServer.requests().size());
		assertTrue(CourseServer.lastRequest("").url.contains("api2/index.php"));

		home.findViewById(R.id.learning_record_btn).performClick();
		assertEquals(3, main.mMainMenuFragment.mViewPager.getCurrentItem());
	}

	@Test
	public void bannerSlidesOpenWhatTheirObjectTypeNames() {
		serveHome("{\"object_type\":1,\"object_id\":5,\"title\":\"精品会计\",\"image\":\"\"},"
				+ "{\"object_type\":2,\"object_id\":6,\"title\":\"招生\",\"image\":\"\",\"url_app\":\"http://www.courses.example/ad.html\"},"
				+ "{\"object_type\":3,\"object_id\":7,\"title\":\"秀课\",\"image\":\"\"},"
				+ "{\"object_type\":9,\"object_id\":8,\"title\":\"其他\",\"image\":\"\"}");
		MainActivity main = main();
		LoopViewPager pager = (LoopViewPager) main.mMainMenuFragment.mRecommendCourseFragment.getView().findViewById(R.id.loop_pager);
		Set<String> opened = new HashSet<>();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i, false);
			settle();
			for (int c = 0; c < pager.getChildCount(); c++) {
				Intent next = clicked(main, pager.getChildAt(c).findViewById(R.id.looppager_imageview));
				opened.add(next == null ? ShadowToast.getTextOfLatestToast() : next.getComponent().getClassName()
						+ next.getIntExtra("course_id", 0) + next.getStringExtra("class_advertise_url") + next.getIntExtra("read_way", 0));
			}
		}
		assertTrue(opened.toString(), opened.contains(ExcellentCourseOnlinePlayActivity.class.getName() + "5null0"));
		assertTrue(opened.toString(), opened.contains(ClassAdvertiseActivity.class.getName() + "6http://www.courses.example/ad.html0"));
		assertTrue(opened.contains(ShowCourseOnlinePlayActivity.class.getName() + "7null1"));
		assertTrue(opened.contains("亲可以在PC端查看详情~"));
	}

	@Test
	public void excellentHomeOpensCategoriesCoursesAndSearch() {
		serveHome("");
		MainActivity main = main();
		main.findViewById(R.id.excellent_course_radiobtn).performClick();
		settle();
		View page = frag(main, ExcellentCourseFragment.class).getView();
		String shown = texts(page);
		assertTrue(shown, shown.contains("财务管理") && shown.contains("免费财务课") && shown.contains("热门经济法"));

		clickItem(page.findViewById(R.id.online_class_gv), 0);
		Intent category = shadowOf(main).getNextStartedActivity();
		assertEquals(ExcellentCourseCategoryActivity.class.getName(), category.getComponent().getClassName());
		assertEquals(3, category.getIntExtra("broad_category_id", 0));
		assertEquals("财务管理", category.getStringExtra("broad_category_title"));
		clickItem(page.findViewById(R.id.forthcoming_class_gv), 0);
		Intent free = shadowOf(main).getNextStartedActivity();
		assertEquals(ExcellentCourseOnlinePlayActivity.class.getName(), free.getComponent().getClassName());
		assertEquals(31, free.getIntExtra("course_id", 0));
		clickItem(page.findViewById(R.id.excellent_class_gv), 0);
		assertEquals(32, shadowOf(main).getNextStartedActivity().getIntExtra("course_id", 0));
		assertEquals(SearchCourseActivity.class.getName(),
				clicked(main, page.findViewById(R.id.search_btn)).getComponent().getClassName());
	}

	@Test
	public void suggestionFeedbackSendsTheTextAndRefusesAnEmptyOne() {
		serveHome("");
		serve("www.learnportal.example/api/operate_feedback.php", "OK");
		MainActivity main = main();
		main.findViewById(R.id.suggestion_feedback_btn).performClick();
		Activity feedback = follow(main);
		assertTrue(feedback instanceof SuggestionFeedback);

		clickText(feedback, "提交");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("写点什么吧~", ShadowToast.getTextOfLatestToast());
		assertNull(CourseServer.lastRequest("operate_feedback"));

		((EditText) feedback.findViewById(R.id.suggestion_feedback_edit)).setText("视频有点卡");
		clickText(feedback, "提交");
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		CourseServer.Request sent = CourseServer.lastRequest("operate_feedback");
		assertEquals("add", sent.param("action"));
		assertEquals("视频有点卡", sent.param("content"));
	}
}
