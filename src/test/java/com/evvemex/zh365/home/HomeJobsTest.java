/*
 * Robolectric tests that drive MainActivity through its home tabs and its settings menu, checking
 * the intents it starts, the toasts, dialogs and notifications it shows, the preferences it writes
 * and the requests CourseServer records. Each test first serves canned JSON through serveHome and
 * other serve calls, and only then launches the activity, because the tabs request their data
 * while the activity starts up. It then clicks views, dispatches touches or advances the clock,
 * and settles before it inspects the result. Helpers locate fragments, produce clicks and item
 * clicks, build paged discussion payloads and carry an update offer through UpdateService.
 */
package com.evvemex.zh365.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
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
import android.widget.AdapterView;
import android.widget.EditText;

import com.evvemex.zh365.AppTestBase;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.widget.ToggleButton;
import com.evvemex.zh365.service.UpdateService;
import org.robolectric.Robolectric;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import com.evvemex.zh365.activity.ClassApplyActivity;
import com.evvemex.zh365.activity.ClassPostsDetailsActivity;
import com.evvemex.zh365.activity.CourseDownloadActivity;
import com.evvemex.zh365.activity.LoginActivity;
import com.evvemex.zh365.activity.MyMessageActivity;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.fragment.ClassCoursePostsFragment;
import com.evvemex.zh365.fragment.MyCourseFragment;
import com.evvemex.zh365.activity.ClassAdvertiseActivity;
import com.evvemex.zh365.activity.ClassCourseActivity;
import com.evvemex.zh365.activity.ExcellentCourseCategoryActivity;
import com.evvemex.zh365.activity.ExcellentCourseOnlinePlayActivity;
import com.evvemex.zh365.activity.LiveCourseActivity;
import com.evvemex.zh365.activity.LiveCourseOnlinePlayActivity;
import com.evvemex.zh365.activity.MainActivity;
import com.evvemex.zh365.activity.SearchCourseActivity;
import com.evvemex.zh365.activity.ShowCourseOnlinePlayActivity;
import com.evvemex.zh365.activity.SuggestionFeedback;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.fragment.ExcellentCourseFragment;
import com.evvemex.zh365.widget.LoopViewPager;

import courseserver.CourseServer;

/** The home tabs and the settings menu. */
public class HomeJobsTest extends AppTestBase {

	/**
	 * Endpoint of the recommended home tab; the pull-to-refresh check looks for its
	 * "api2/index.php" part in the last request.
	 */
	private static final String HOME = "www.courses.example/api2/index.php";

	/**
	 * The slides string goes into both slide arrays as it stands, so "" yields "slide":[]. The
	 * discussion list is served empty here; tests that need posts serve the same path again
	 * afterwards, and that later body is what the posts tab then shows.
	 */
	private void serveHome(String slides) {
		// The first entries give the ids the recommended tab test expects from clicks: course 11
		// in class_begin and live 21 in live_will_begin.
		serve(HOME, "{\"slide\":[" + slides + "],"
				+ "\"class_begin\":[{\"course_id\":11,\"course_title\":\"会计基础班\",\"course_lecture\":\"王老师\"}],"
				+ "\"class_will_begin\":[{\"course_id\":12,\"course_title\":\"税法提高班\",\"course_lecture\":\"李老师\",\"course_add_timestemp\":\"1900000000\"}],"
				+ "\"live_will_begin\":[{\"live_id\":21,\"live_title\":\"审计直播\",\"live_lecture\":\"赵老师\",\"live_add_timestemp\":\"1900000000\",\"live_end_timestemp\":\"1900003600\"}]}");
		// Category 3 comes first, so a click on grid item 0 carries broad_category_id 3; free
		// course 31 and recommended course 32 are the ids the excellent tab test expects.
		serve("www.courses.example/api/index.php", "{\"slide\":[" + slides + "],\"course_category\":[{\"category_id\":3,\"title\":\"财务管理\"},{\"category_id\":0,\"title\":\"全部免费\"}],"
				+ "\"free_course\":[{\"course_id\":31,\"title\":\"免费财务课\",\"video_img\":\"\"}],\"recommend_course\":[{\"course_id\":32,\"title\":\"热门经济法\",\"price\":\"99\",\"video_img\":\"\"}]}");
		serve("www.portal.example/api2/class_discuss.php", "{\"total_num\":0,\"list\":[]}");
	}

	/**
	 * Each call launches a new MainActivity, so a second call reads whatever the first one stored
	 * in preferences.
	 */
	private MainActivity main() {
		return launch(MainActivity.class, new Intent(app(), MainActivity.class));
	}

	/**
	 * Returns the first attached fragment of the given type, with the cast guarded by isInstance;
	 * if none is attached, the AssertionError names the missing type.
	 */
	@SuppressWarnings("unchecked")
	private static <F extends Fragment> F frag(MainActivity main, Class<F> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return (F) f;
			}
		}
		throw new AssertionError(type.getSimpleName());
	}

	/**
	 * Settles before reading, so any work the click posts has finished; getNextStartedActivity
	 * removes the intent from the shadow queue and returns null when nothing was started.
	 */
	private Intent clicked(Activity a, View v) {
		v.performClick();
		settle();
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * The position is also passed as the row id, and the view is the laid-out child at that index,
	 * so only rows currently on screen can be clicked this way.
	 */
	private static void clickItem(View list, int position) {
		AdapterView<?> av = (AdapterView<?>) list;
		av.performItemClick(av.getChildAt(position), position, position);
	}

	/**
	 * A single event at x 50 whose down time and event time are both now, with no meta state.
	 */
	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, y, 0));
	}

	/**
	 * Ids are 40 + i, so posts(1, 1, 1) yields discuss_id 41 titled 帖子1, and posts(15, 11, 5)
	 * yields items 11 to 15 (ids 51 to 55) under total_num 15; the first item gets no leading
	 * comma.
	 */
	private static String posts(int total, int from, int count) {
		StringBuilder sb = new StringBuilder("{\"total_num\":" + total + ",\"list\":[");
		for (int i = from; i < from + count; i++) {
			sb.append(i == from ? "" : ",").append("{\"discuss_id\":").append(40 + i).append(",\"course_id\":9,\"user_type\":1,\"discuss_title\":\"帖子")
					.append(i).append("\",\"user_name\":\"小明\",\"discuss_add_timestemp\":\"1700000000\",\"discuss_from\":\"会计班\"}");
		}
		return sb.append("]}").toString();
	}

	/** Drags the list up a few times, letting go slowly, as a user reading to its end. */
	private void scrollToEnd(ListView list) {
		// Each round moves the finger 290 pixels up, from y 300 to y 10, over two seconds of event
		// time, then advances the clock 100 ms before the next round.
		for (int i = 0; i < 10; i++) {
			long t = SystemClock.uptimeMillis();
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 50, 150, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 50, 10, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 50, 10, 0));
			advance(100);
		}
	}

	/**
	 * Selects the discussion radio button and settles before looking up ClassCoursePostsFragment,
	 * which frag only finds once it is attached.
	 */
	private View postsTab(MainActivity main) {
		main.findViewById(R.id.discuss_course_radiobtn).performClick();
		settle();
		return frag(main, ClassCoursePostsFragment.class).getView();
	}

	/**
	 * versionName 2.0 is what acceptUpdate expects to see in the offer dialog; only fileURL
	 * varies, and one caller rewrites versionCode to 0.
	 */
	private static String version(String file) {
		return "{\"versionCode\":2,\"versionName\":\"2.0\",\"fileSize\":7,\"fileURL\":\"" + file + "\",\"remark\":\"修复播放问题\"}";
	}

	/** Accepts the update dialog and runs the service the app asked for, as the system would. */
	private void acceptUpdate() {
		// The dialog must offer version 2.0. The service intent must resolve to UpdateService
		// before that service is built and given startCommand with flags 0 and start id 1.
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(texts(offer.getWindow().getDecorView()).contains("发现新版本:2.0"));
		offer.findViewById(R.id.alert_dialog_ensure).performClick();
		Intent start = shadowOf(app()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), app().getPackageManager().resolveService(start, 0).serviceInfo.name);
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
	}

	/**
	 * Looks up the notification with id 120 and returns null while none is posted or after it is
	 * cancelled, so tests can wait on it.
	 */
	private Notification updateNotification() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(120);
	}

	@Test
	public void recommendedHomeShowsItsCoursesRefreshesAndLinksOn() {
		// With no slides, the banner stays empty and only the three course lists are filled.
		serveHome("");
		MainActivity main = main();
		String shown = texts(main);
		assertTrue(shown, shown.contains("会计基础班") && shown.contains("税法提高班") && shown.contains("审计直播"));
		View home = main.mMainMenuFragment.mRecommendCourseFragment.getView();

		// Grid item 0 comes from class_begin, so its intent carries course_id 11.
		clickItem(home.findViewById(R.id.online_class_gv), 0);
		assertEquals(11, shadowOf(main).getNextStartedActivity().getIntExtra("course_id", 0));
		// A msg reply to the rights check must show the not-enrolled toast and start nothing; the
		// check must go over https and send live_id as the string "21".
		serve("www.courses.example/api2/live_user_right.php", "{\"msg\":\"非实战班会员\"}");
		clickItem(home.findViewById(R.id.live_class_gv), 0);
		settle();
		assertEquals("21", CourseServer.lastRequest("live_user_right.php").param("live_id"));
		assertTrue(CourseServer.lastRequest("live_user_right.php").url.startsWith("https://"));
		assertEquals("您没有报名参加~", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		// An "ok" reply lets the same click open the live player with int live_id 21.
		serve("www.courses.example/api2/live_user_right.php", "ok");
		clickItem(home.findViewById(R.id.live_class_gv), 0);
		settle();
		Intent live = shadowOf(main).getNextStartedActivity();
		assertEquals(LiveCourseOnlinePlayActivity.class.getName(), live.getComponent().getClassName());
		assertEquals(21, live.getIntExtra("live_id", 0));
		// The two more buttons open the same class course screen with page 1 for online classes
		// and page 0 for forthcoming ones.
		Intent more = clicked(main, home.findViewById(R.id.online_class_more));
		assertEquals(ClassCourseActivity.class.getName(), more.getComponent().getClassName());
		assertEquals(1, more.getIntExtra("page", -1));
		assertEquals(0, clicked(main, home.findViewById(R.id.forthcoming_class_more)).getIntExtra("page", -1));
		assertEquals(LiveCourseActivity.class.getName(),
				clicked(main, home.findViewById(R.id.live_class_more)).getComponent().getClassName());

		// A drag from y 10 to y 600 that is released must cause exactly one new request, and that
		// request must be the home reload.
		int asked = CourseServer.requests().size();
		View pull = home.findViewById(R.id.home_page_refresh);
		touch(pull, MotionEvent.ACTION_DOWN, 10);
		touch(pull, MotionEvent.ACTION_MOVE, 60);
		touch(pull, MotionEvent.ACTION_MOVE, 600);
		touch(pull, MotionEvent.ACTION_UP, 600);
		settle();
		assertEquals(asked + 1, CourseServer.requests().size());
		assertTrue(CourseServer.lastRequest("").url.contains("api2/index.php"));

		// The learning record button switches the main pager to its page at index 3.
		home.findViewById(R.id.learning_record_btn).performClick();
		assertEquals(3, main.mMainMenuFragment.mViewPager.getCurrentItem());
	}

	@Test
	public void bannerSlidesOpenWhatTheirObjectTypeNames() {
		// Four slides with object_type 1, 2, 3 and 9; type 2 also carries url_app, and type 9 is
		// expected to show a toast in place of opening a screen.
		serveHome("{\"object_type\":1,\"object_id\":5,\"title\":\"精品会计\",\"image\":\"\"},"
				+ "{\"object_type\":2,\"object_id\":6,\"title\":\"招生\",\"image\":\"\",\"url_app\":\"http://www.courses.example/ad.html\"},"
				+ "{\"object_type\":3,\"object_id\":7,\"title\":\"秀课\",\"image\":\"\"},"
				+ "{\"object_type\":9,\"object_id\":8,\"title\":\"其他\",\"image\":\"\"}");
		MainActivity main = main();
		LoopViewPager pager = (LoopViewPager) main.mMainMenuFragment.mRecommendCourseFragment.getView().findViewById(R.id.loop_pager);
		// 4000 ms of clock time must move the banner exactly one page forward on its own.
		int first = pager.getCurrentItem();
		advance(4000);
		assertEquals(first + 1, pager.getCurrentItem());
		// Each click adds a key: the class name, then course_id, class_advertise_url and read_way,
		// or the toast text if nothing started. For slide 5, that key is the play activity name
		// followed by "5null0": no URL extra, and read_way at its default 0.
		Set<String> opened = new HashSet<>();
		// Every adapter position is made current without animation and every laid-out child is
		// clicked, so each slide is reached; repeat clicks collapse in the Set.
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
		// Type 3 opens the show course player with read_way 1.
		assertTrue(opened.contains(ShowCourseOnlinePlayActivity.class.getName() + "7null1"));
		assertTrue(opened.contains("亲可以在PC端查看详情~"));
	}

	@Test
	public void excellentHomeOpensCategoriesCoursesAndSearch() {
		// Two slides give the banner a page to advance to; both are type 9.
		serveHome("{\"object_type\":9,\"object_id\":8,\"title\":\"其他\",\"image\":\"\"},{\"object_type\":9,\"object_id\":9,\"title\":\"其他\",\"image\":\"\"}");
		MainActivity main = main();
		main.findViewById(R.id.excellent_course_radiobtn).performClick();
		settle();
		View page = frag(main, ExcellentCourseFragment.class).getView();
		LoopViewPager slides = (LoopViewPager) page.findViewById(R.id.loop_pager);
		int first = slides.getCurrentItem();
		advance(4000);
		assertEquals(first + 1, slides.getCurrentItem());
		String shown = texts(page);
		assertTrue(shown, shown.contains("财务管理") && shown.contains("免费财务课") && shown.contains("热门经济法"));

		// Item 0 of the category grid is category 3, and its title travels as an extra along with
		// its id.
		clickItem(page.findViewById(R.id.online_class_gv), 0);
		Intent category = shadowOf(main).getNextStartedActivity();
		assertEquals(ExcellentCourseCategoryActivity.class.getName(), category.getComponent().getClassName());
		assertEquals(3, category.getIntExtra("broad_category_id", 0));
		assertEquals("财务管理", category.getStringExtra("broad_category_title"));
		// The free course grid and the recommended grid both open course screens keyed by
		// course_id, 31 and 32 here.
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
		// The OK body is the reply that must produce the success toast.
		serve("www.learnportal.example/api/operate_feedback.php", "OK");
		MainActivity main = main();
		main.findViewById(R.id.suggestion_feedback_btn).performClick();
		Activity feedback = follow(main);
		assertTrue(feedback instanceof SuggestionFeedback);

		// Submitting an empty text must show the empty-text toast and send no request.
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

		// Deleting the file kept for this path under data removes the canned OK reply, so the next
		// submission must end in the failure toast.
		new File(data, "www.learnportal.example/api/operate_feedback.php").delete();
		clickText(feedback, "提交");
		waitFor(() -> "提交失败~".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("提交失败~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void postsTabShowsItsThreeListsAndOpensAPost() {
		serveHome("");
		// The newest list gets one post, discuss_id 41 in course 9.
		serve("www.portal.example/api2/class_discuss.php", posts(1, 1, 1));
		serve("www.course-portal.example/api2/zh_365_class_discuss.php", "{\"total_num\":1,\"list\":[{\"discuss_id\":61,\"discuss_title\":\"第二章讨论\",\"discuss_add_timestemp\":\"1700000000\"}]}");
		serve("www.course-portal.example/api2/class_discuss.php", "{\"total_num\":1,\"list\":[{\"discuss_id\":71,\"discuss_title\":\"老师的解答\",\"discuss_add_timestemp\":\"1700000000\"}]}");
		MainActivity main = main();
		View tab = postsTab(main);
		assertTrue(texts(tab).contains("帖子1"));
		TabLayout tabs = (TabLayout) tab.findViewById(R.id.posts_tabLayout);
		// Tab 1 must request zh_365_class_discuss with type 2, and tab 2 the other host's
		// class_discuss with type 1, each showing its own post.
		tabs.getTabAt(1).select();
		settle();
		assertEquals("2", CourseServer.lastRequest("zh_365_class_discuss").param("type"));
		assertTrue(texts(tab).contains("第二章讨论"));
		tabs.getTabAt(2).select();
		settle();
		assertEquals("1", CourseServer.lastRequest("course-portal.example/api2/class_discuss").param("type"));
		assertTrue(texts(tab).contains("老师的解答"));

		tabs.getTabAt(0).select();
		settle();
		// The first child of the posts pager holds the newest list.
		ListView newest = (ListView) ((ViewPager) tab.findViewById(R.id.posts_viewpager)).getChildAt(0).findViewById(R.id.class_course_posts_list);
		// Without a session id, a post click leads to login; once a session is set, the same click
		// opens the post with its discuss_id and course_id.
		clickItem(newest, 0);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		((MyApplication) app()).setSessionId("CHINACEOT_PHPSESSID=abc");
		clickItem(newest, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ClassPostsDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(41, open.getIntExtra("discuss_id", 0));
		assertEquals(9, open.getIntExtra("course_id", 0));
	}

	@Test
	public void pagingStopsAtTotalNum() {
		serveHome("");
		// The plain path answers the first page with 10 of 15 posts; the "@page=2" key answers the
		// request carrying page 2 with the remaining five.
		serve("www.portal.example/api2/class_discuss.php", posts(15, 1, 10));
		serve("www.portal.example/api2/class_discuss.php@page=2", posts(15, 11, 5));
		MainActivity main = main();
		View tab = postsTab(main);
		ListView newest = (ListView) ((ViewPager) tab.findViewById(R.id.posts_viewpager)).getChildAt(0).findViewById(R.id.class_course_posts_list);
		// Footer rows are subtracted, so the count is post rows only: 10 after the first page and
		// 15 after the second.
		assertEquals(10, newest.getAdapter().getCount() - newest.getFooterViewsCount());
		scrollToEnd(newest);
		assertEquals("2", CourseServer.lastRequest("class_discuss").param("page"));
		assertEquals(15, newest.getAdapter().getCount() - newest.getFooterViewsCount());
		// Once 15 of total_num 15 are shown, the footer reads no more content and a further scroll
		// to the end must send no request.
		assertTrue(texts(newest).contains("没有更多内容"));
		int asked = CourseServer.requests().size();
		scrollToEnd(newest);
		assertEquals(asked, CourseServer.requests().size());
	}

	@Test
	public void myCourseAsksForLoginThenListsFiltersAndOpensCourses() {
		serveHome("");
		String list = "www.learning.example/api/user_course.php";
		// The plain path answers with one course_type 1 course; the "@course_type=0" key answers
		// with two courses, one of type 0 and one of type 1.
		serve(list, "{\"total_num\":1,\"list\":[{\"course_type\":1,\"course_id\":52,\"course_title\":\"实战班A\",\"course_image\":\"\"}]}");
		serve(list + "@course_type=0", "{\"total_num\":2,\"list\":[{\"course_type\":0,\"course_id\":51,\"course_title\":\"精品会计课\",\"course_image\":\"\"},"
				+ "{\"course_type\":1,\"course_id\":52,\"course_title\":\"实战班A\",\"course_image\":\"\"}]}");
		MainActivity main = main();
		main.findViewById(R.id.my_course_radiobtn).performClick();
		settle();
		View page = frag(main, MyCourseFragment.class).getView();
		// Before login, the page shows a login prompt and its button opens LoginActivity.
		assertTrue(texts(page).contains("登录后查看我的课程"));
		assertEquals(LoginActivity.class.getName(), clicked(main, page.findViewById(R.id.login_btn)).getComponent().getClassName());

		MyApplication application = (MyApplication) app();
		// With a session set, the "login_now" broadcast must make the page request course_type 1
		// with the session in its cookie.
		application.setSessionId("CHINACEOT_PHPSESSID=abc");
		app().sendBroadcast(new Intent("login_now"));
		settle();
		CourseServer.Request asked = CourseServer.lastRequest("user_course.php");
		assertEquals("1", asked.param("course_type"));
		assertTrue(asked.cookie.contains("CHINACEOT_PHPSESSID=abc"));
		assertTrue(texts(page).contains("实战班A"));

		// The filter popup opened by my_course_btn is kept and reused for a second option further
		// down.
		page.findViewById(R.id.my_course_btn).performClick();
		View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.all_course_options).performClick();
		settle();
		// "All" requests course_type 0. Row 0 (type 0, id 51) opens the excellent player, and row
		// 1 (type 1) opens ClassApplyActivity.
		assertEquals("0", CourseServer.lastRequest("user_course.php").param("course_type"));
		ListView courses = (ListView) page.findViewById(R.id.my_course_lv);
		clickItem(courses, 0);
		Intent excellent = shadowOf(main).getNextStartedActivity();
		assertEquals(ExcellentCourseOnlinePlayActivity.class.getName(), excellent.getComponent().getClassName());
		assertEquals(51, excellent.getIntExtra("course_id", 0));
		clickItem(courses, 1);
		assertEquals(ClassApplyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// The excellent option requests course_type -1 and the page label changes to 精品课.
		popup.findViewById(R.id.excellent_course_options).performClick();
		settle();
		assertEquals("-1", CourseServer.lastRequest("user_course.php").param("course_type"));
		assertTrue(texts(page).contains("精品课"));
		assertEquals(MyMessageActivity.class.getName(), clicked(main, page.findViewById(R.id.my_message_btn)).getComponent().getClassName());
		assertEquals(CourseDownloadActivity.class.getName(), clicked(main, page.findViewById(R.id.my_download_btn)).getComponent().getClassName());
	}

	@Test
	public void settingsUpdateCheckOffersTheNewVersionAndDownloadsIt() throws IOException {
		serveHome("");
		// The body "error" must show the check-failed dialog, the request must go over https, and
		// the dialog must be gone 2000 ms later.
		serve("mv.app.example/version_phone.txt", "error");
		serve("mv.app.example/zh365_2.apk", "APKDATA");
		MainActivity main = main();
		main.findViewById(R.id.update_version_btn).performClick();
		settle();
		Dialog checking = ShadowDialog.getLatestDialog();
		assertTrue(texts(checking.getWindow().getDecorView()).contains("检查更新失败,请稍后重试！"));
		assertTrue(CourseServer.lastRequest("mv.app.example/version_phone.txt").url.startsWith("https://"));
		advance(2000);
		assertFalse(checking.isShowing());
		// A valid reply that points at the served apk brings up the offer, and accepting it starts
		// the download with the progress notification layout.
		serve("mv.app.example/version_phone.txt", version("http://mv.app.example/zh365_2.apk"));
		main.findViewById(R.id.update_version_btn).performClick();
		settle();
		acceptUpdate();
		waitFor(() -> updateNotification() != null);
		assertEquals(R.layout.update_notification, updateNotification().contentView.getLayoutId());
		// Polls at most ten times, sleeping 100 ms of real time and advancing 1000 ms of clock
		// time each round; peek leaves the intent queued for the next line.
		for (int i = 0; i < 10 && shadowOf(app()).peekNextStartedActivity() == null; i++) {
			sleep(100);
			advance(1000);
		}
		// The install intent views the downloaded file as a package archive. Its path ends in
		// test.apk and its bytes equal the served body; the notification is gone afterwards.
		Intent install = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("test.apk"));
		assertEquals("APKDATA", new String(Files.readAllBytes(Paths.get(install.getData().getPath())), StandardCharsets.UTF_8));
		assertNull(updateNotification());
	}

	@Test
	public void homeTabsCheckForAnUpdateOnlyAfterSixHoursAndAFailedDownloadSaysSo() {
		serveHome("");
		// versionCode 0 is served, so a check must offer nothing.
		serve("mv.courses.example/cn_version_phone.txt", version("").replace("\"versionCode\":2", "\"versionCode\":0"));
		main();
		// The first launch stores update_time in the "update" preferences but sends no version
		// request.
		SharedPreferences update = app().getSharedPreferences("update", Context.MODE_PRIVATE);
		long first = update.getLong("update_time", 0);
		assertTrue(first > 0);
		assertNull(CourseServer.lastRequest("cn_version_phone"));

		// One hour is 3,600,000 ms. Moving update_time back 5 hours must not trigger a check on
		// resume, while moving it back 7 hours must.
		long hour = 60 * 60 * 1000;
		update.edit().putLong("update_time", first - 5 * hour).commit();
		// controllers.get(0) belongs to the activity launched above; pausing and resuming it runs
		// the time check again.
		controllers.get(0).pause().resume();
		settle();
		assertNull(CourseServer.lastRequest("cn_version_phone"));

		update.edit().putLong("update_time", first - 7 * hour).commit();
		controllers.get(0).pause().resume();
		settle();
		assertNotNull(CourseServer.lastRequest("cn_version_phone"));
		// The versionCode 0 reply must not show any dialog containing the new version offer.
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> texts(d.getWindow().getDecorView()).contains("发现新版本")));
		// Version 2 now points at a path with no canned reply; after rewinding update_time again
		// and accepting, the download must end in the failure notification layout.
		serve("mv.courses.example/cn_version_phone.txt", version("http://mv.courses.example/missing.apk"));
		update.edit().putLong("update_time", first - 7 * hour).commit();
		controllers.get(0).pause().resume();
		settle();
		acceptUpdate();
		waitFor(() -> updateNotification() != null && updateNotification().contentView.getLayoutId() == R.layout.update_fail_notification);
		assertEquals(R.layout.update_fail_notification, updateNotification().contentView.getLayoutId());
	}

	@Test
	public void wifiOnlySwitchesAreKeptInPreferences() {
		serveHome("");
		MainActivity main = main();
		// Each click flips its toggle and must store true under wifi_watch or wifi_download in the
		// "toggle_button" preferences.
		main.findViewById(R.id.only_wifi_watch_btn).performClick();
		main.findViewById(R.id.only_wifi_download_btn).performClick();
		SharedPreferences toggles = app().getSharedPreferences("toggle_button", Context.MODE_PRIVATE);
		assertTrue(toggles.getBoolean("wifi_watch", false));
		assertTrue(toggles.getBoolean("wifi_download", false));

		// A new activity must show both stored values as checked; a further click must write
		// false, which the default of true in the check confirms.
		MainActivity again = main();
		assertTrue(((ToggleButton) again.findViewById(R.id.only_wifi_watch_btn)).isChecked());
		assertTrue(((ToggleButton) again.findViewById(R.id.only_wifi_download_btn)).isChecked());
		again.findViewById(R.id.only_wifi_download_btn).performClick();
		assertFalse(toggles.getBoolean("wifi_download", true));
	}
}
