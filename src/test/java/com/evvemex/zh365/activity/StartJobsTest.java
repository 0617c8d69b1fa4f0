/*
 * Drives the app from its launcher entry through the splash screen in four scenarios: a first run
 * that passes the guide pager, a stored account login and a stored third-party login that the
 * splash sends again to the login endpoint, and the main shell's tabs, sliding menu and two-press
 * exit. Each test seeds its state first, through shared preferences, LoginDao rows and served
 * responses, and only then calls startApp, because the splash reads that state as it starts.
 * Requests are checked afterwards through CourseServer.lastRequest.
 */
package com.evvemex.zh365.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.evvemex.zh365.AppTestBase;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.db.LoginDao;
import com.evvemex.zh365.db.VideoDownloadingDao;
import com.evvemex.zh365.domain.UserInfo;
import com.evvemex.zh365.service.CommonService;

import courseserver.CourseServer;

/** The start, the auto-login at start, the main shell. */
public class StartJobsTest extends AppTestBase {

	/**
	 * The second test also serves this key with a ".headers" suffix; the Set-Cookie value served
	 * there is what later turns up as the session id.
	 */
	private static final String LOGIN = "www.learnportal.example/login_go.php";

	/**
	 * Uses the same main action and launcher category that a launcher tap sends, so the splash
	 * starts as it would on a device.
	 */
	private Activity startApp() {
		return launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** A later run: the guide has been seen. */
	private void notFirstRun() {
		// commit is used, not apply, so the flag is written before the splash starts and reads it.
		app().getSharedPreferences("User", Context.MODE_PRIVATE).edit().putBoolean("isFirstUse", false)
				.putFloat("version_code", 1).commit();
	}

	/**
	 * Serves the three feeds the main shell asks for; the shell test checks titles from the first
	 * feed and that the other two were requested.
	 */
	private void serveHome() {
		serve("www.courses.example/api2/index.php", "{\"slide\":[{\"object_type\":1,\"object_id\":5,\"title\":\"春季班\",\"image\":\"\"}],"
				+ "\"class_begin\":[{\"course_id\":11,\"course_title\":\"会计基础班\",\"course_lecture\":\"王老师\"}],"
				+ "\"class_will_begin\":[{\"course_id\":12,\"course_title\":\"税法提高班\",\"course_lecture\":\"李老师\",\"course_add_timestemp\":\"1900000000\"}],"
				+ "\"live_will_begin\":[{\"live_id\":21,\"live_title\":\"审计直播\",\"live_lecture\":\"赵老师\",\"live_add_timestemp\":\"1900000000\",\"live_end_timestemp\":\"1900003600\"}]}");
		serve("www.courses.example/api/index.php", "{\"slide\":[],\"course_category\":[{\"category_id\":3,\"title\":\"财务管理\"}],"
				+ "\"free_course\":[{\"course_id\":31,\"title\":\"免费财务课\"}],\"recommend_course\":[{\"course_id\":32,\"title\":\"热门经济法\",\"price\":\"99\"}]}");
		serve("www.portal.example/api2/class_discuss.php", "{\"total_num\":1,\"list\":[{\"discuss_id\":41,\"discuss_title\":\"第一章怎么复习\",\"user_name\":\"小明\",\"discuss_add_timestemp\":\"1700000000\"}]}");
	}

	@Test
	public void firstRunGoesThroughTheGuideAndLaterRunsStraightToMain() {
		// Created before either launch so that the last line can read the download table after
		// both runs.
		VideoDownloadingDao downloads = new VideoDownloadingDao(app());
		Activity splash = startApp();
		// Moves the clock past the splash's wait; on this first run the splash must then open the
		// guide rather than the main screen.
		advance(3000);
		Activity guide = follow(splash);
		assertTrue(guide instanceof GuideActivity);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		// The 立即体验 button is checked for on the last page, so the pager is moved to its final
		// index, count minus one.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		settle();
		assertTrue(texts(guide).contains("立即体验"));
		clickText(guide, "立即体验");
		assertTrue(follow(guide) instanceof MainActivity);

		// Preferences are not cleared between the two launches, so the flag left by the guide
		// makes this second start skip the guide.
		serveHome();
		splash = startApp();
		advance(5000);
		assertTrue(follow(splash) instanceof MainActivity);
		assertEquals(0, downloads.downloadingNum(1));
	}

	@Test
	public void storedAccountLoginLogsInAgainAtStart() {
		notFirstRun();
		serveHome();
		// The stored password "secret" and login type 1 must be sent again at start; type 1
		// matches the current-login row written two lines below.
		UserInfo stored = new UserInfo(7, "zhang", "zhang", "", "张三", "secret", "", "", "old", 1, "", "");
		LoginDao dao = new LoginDao(app());
		dao.insertUserInfo(app(), stored, "secret", "old", 1, "", "");
		dao.insertCurrentLogin(app(), 1);
		// The server returns 张三丰 while the stored row says 张三, so the last assertion proves the
		// screen shows the fresh login reply.
		serve(LOGIN, "{\"UserId\":7,\"UserAccount\":\"zhang\",\"UserTrueName\":\"张三丰\"}");
		serve(LOGIN + ".headers", "Set-Cookie: CHINACEOT_PHPSESSID=abc123; Path=/");

		Activity splash = startApp();
		Activity main = follow(splash);

		CourseServer.Request login = CourseServer.lastRequest("login_go.php");
		// The replayed login must go over https and carry the stored account and password as form
		// parameters.
		assertTrue(login.url.startsWith("https://"));
		assertEquals("zhang", login.param("user_account"));
		assertEquals("secret", login.param("user_password"));
		// The session id starts with the cookie from the served header; CommonService must then be
		// the next service started.
		assertTrue(((MyApplication) app()).getSessionId().startsWith("CHINACEOT_PHPSESSID=abc123"));
		assertEquals(CommonService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertEquals("张三丰", ((TextView) main.findViewById(R.id.setting_user_true_name)).getText().toString());
	}

	@Test
	public void storedThirdPartyLoginSendsItsCode() {
		notFirstRun();
		serveHome();
		// A third-party user: no account, login type 2, and an open id with its source, which are
		// sent in place of an account and password.
		UserInfo stored = new UserInfo(8, null, "qq", "", "QQ用户", "", "", "", "old", 2, "openid-8", "QQ");
		LoginDao dao = new LoginDao(app());
		dao.insertUserInfo(app(), stored, "", "old", 2, "openid-8", "QQ");
		dao.insertCurrentLogin(app(), 2);
		serve(LOGIN, "{\"UserId\":8,\"UserTrueName\":\"QQ用户\"}");

		follow(startApp());

		CourseServer.Request login = CourseServer.lastRequest("login_go.php");
		assertEquals("openid-8", login.param("user_code"));
		assertEquals("QQ", login.param("user_from"));
		// No account parameter is sent at all for this login type.
		assertNull(login.param("user_account"));
	}

	@Test
	public void mainShellFillsItsTabsOpensTheMenuAndLeavesOnBackTwice() {
		notFirstRun();
		serveHome();
		Activity splash = startApp();
		advance(5000);
		MainActivity main = (MainActivity) follow(splash);
		String shown = texts(main);
		assertTrue(shown, shown.contains("会计基础班"));
		assertTrue(shown.contains("税法提高班"));
		// With no stored login, the menu's name field shows 立即登录 in place of a name.
		assertEquals("立即登录", ((TextView) main.findViewById(R.id.setting_user_true_name)).getText().toString());
		assertTrue(CourseServer.lastRequest("api/index.php") != null);
		assertTrue(CourseServer.lastRequest("class_discuss.php") != null);

		main.findViewById(R.id.excellent_course_radiobtn).performClick();
		// The course radio button switches the menu fragment's pager to page 1.
		assertEquals(1, main.mMainMenuFragment.mViewPager.getCurrentItem());

		assertFalse(main.getSlidingMenu().isMenuShowing());
		// Opened and closed without animation, so one settle is enough for isMenuShowing to
		// change.
		main.getSlidingMenu().showMenu(false);
		settle();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		main.getSlidingMenu().showContent(false);
		settle();
		assertFalse(main.getSlidingMenu().isMenuShowing());

		// The first back press starts nothing; only the second sends the home intent, which is how
		// the app leaves.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(shadowOf(main).getNextStartedActivity());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}
}
