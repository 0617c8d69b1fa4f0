/*
 * Drives the account screens end to end against a course server that answers from files written by
 * serve. Each test launches MainActivity, reaches the screen under test by clicking, types into
 * fields by id and calls settle so HTTP answers arrive before it checks toasts, LoginDao rows, the
 * session cookie and the requests the server recorded. Results between screens (20, 62, 63) are
 * handed on with receiveResult where the system would deliver them. System properties set in a
 * test decide the QQ openid and the accepted SMS code, and clearSettings resets them after every
 * test.
 */
package com.evvemex.zh365.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.evvemex.zh365.AppTestBase;
import com.evvemex.zh365.activity.AboutUsActivity;
import com.evvemex.zh365.activity.AccountBindingActivity;
import com.evvemex.zh365.activity.ForgotPasswordActivity;
import com.evvemex.zh365.activity.LoginActivity;
import com.evvemex.zh365.activity.MainActivity;
import com.evvemex.zh365.activity.RegisterActivity;
import com.evvemex.zh365.activity.ResetPasswordActivity;
import com.evvemex.zh365.activity.ResetPasswordSucceedActivity;
import com.evvemex.zh365.activity.SplashActivity;
import com.evvemex.zh365.activity.UserDataCompleteActivity;
import com.evvemex.zh365.activity.UserProtocolActivity;
import com.evvemex.zh365.app.DownloadMember;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.db.LoginDao;
import com.evvemex.zh365.db.VideoDownloadingDao;
import com.evvemex.zh365.domain.DownloadInfo;
import com.evvemex.zh365.domain.UserInfo;
import com.evvemex.zh365.service.CommonService;
import com.evvemex.zh365.utils.Code;

import courseserver.CourseServer;

/** Log in, third-party log in, register, forgot password, protocol and about, log out. */
public class AccountJobsTest extends AppTestBase {

	/**
	 * The login answer is served from this path; the same path with ".headers" appended supplies
	 * response headers such as Set-Cookie.
	 */
	private static final String LOGIN = "www.learning-portal.example/login_go.php";
	/**
	 * Body of a successful login; its true name is what the menu shows afterwards in several
	 * tests.
	 */
	private static final String USER = "{\"UserId\":7,\"UserAccount\":\"zhang\",\"UserTrueName\":\"张三丰\",\"UserLogo\":\"\"}";

	/**
	 * Properties, SMS handlers and the DownloadMember.state entry outlive a test's application, so
	 * they are reset here or the next test would inherit a QQ id, an accepted code or a paused
	 * download.
	 */
	@After
	public void clearSettings() {
		System.clearProperty("sharesdk.QQ.id");
		System.clearProperty("smssdk.code");
		SMSSDK.unregisterAllEventHandler();
		DownloadMember.state.remove("logout.mp4");
	}

	/**
	 * An empty intent starts MainActivity directly, skipping the splash and guide.
	 */
	private MainActivity main() {
		return launch(MainActivity.class, new Intent());
	}

	/**
	 * Opens the sliding menu without animation so the user-info entry can be clicked at once; that
	 * click starts LoginActivity, which follow launches.
	 */
	private LoginActivity loginFromMenu(MainActivity main) {
		main.getSlidingMenu().showMenu(false);
		main.findViewById(R.id.setting_user_info).performClick();
		return (LoginActivity) follow(main);
	}

	private static void type(Activity a, int id, String text) {
		type(a.getWindow().getDecorView(), id, text);
	}

	/**
	 * Searching from a given root lets the same helper type into a fragment page as well as a
	 * whole activity.
	 */
	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		click(a.getWindow().getDecorView(), id);
	}

	/**
	 * Idling the main looper runs what the click posted, such as toasts and started activities;
	 * network answers still need settle.
	 */
	private static void click(View root, int id) {
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Only the latest toast is read, so a check must follow the click that should show it; if a
	 * click shows none, an older toast is returned.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Fills both fields so local checks pass and a request reaches the login path.
	 */
	private void logInWithAccount(LoginActivity login) {
		type(login, R.id.login_username_input, "zhang");
		type(login, R.id.login_password_input, "secret");
		click(login, R.id.common_login_btn);
		settle();
	}

	/**
	 * The exit button opens a confirmation dialog, so the ensure button is looked up in that
	 * dialog's window, not the activity's.
	 */
	private void logOut(MainActivity main) {
		main.getSlidingMenu().showMenu(false);
		click(main, R.id.exit_btn);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alert_dialog_ensure);
		settle();
	}

	@Test
	public void accountLoginFromMyCourseKeepsTheSessionAndShowsTheUser() {
		// An "error:" body makes the app toast the text after the prefix and keep the login screen
		// open, as checked below.
		serve(LOGIN, "error:密码错误");
		serve("www.learning.example/api/user_course.php", "{\"total_num\":1,\"list\":[{\"course_type\":1,\"course_id\":11,\"course_title\":\"会计基础班\",\"course_image\":\"\"}]}");
		MainActivity main = main();
		// Entering through the my-course tab means its course list is loaded again once the user
		// is logged in.
		click(main, R.id.my_course_radiobtn);
		settle();
		click(main, R.id.login_btn);
		LoginActivity login = (LoginActivity) follow(main);

		// Empty fields are rejected before any request: the account is checked first, then the
		// password.
		click(login, R.id.common_login_btn);
		assertEquals("请输入账号", toast());
		type(login, R.id.login_username_input, "zhang");
		click(login, R.id.common_login_btn);
		assertEquals("请输入密码", toast());
		logInWithAccount(login);
		assertEquals("密码错误", toast());
		assertFalse(login.isFinishing());

		// The second attempt gets a user body plus a Set-Cookie header; the session the app keeps
		// must start with that cookie.
		serve(LOGIN, USER);
		serve(LOGIN + ".headers", "Set-Cookie: CHINACEOT_PHPSESSID=s1; Path=/");
		logInWithAccount(login);

		// The password is sent as typed, and the login goes over https.
		assertEquals("secret", CourseServer.lastRequest("login_go.php").param("user_password"));
		assertTrue(CourseServer.lastRequest("login_go.php").url.startsWith("https://"));
		String session = ((MyApplication) app()).getSessionId();
		assertTrue(session, session.startsWith("CHINACEOT_PHPSESSID=s1"));
		LoginDao dao = new LoginDao(app());
		// The account login is stored as current login 1, with the same session the application
		// holds.
		assertEquals(1, dao.getCurrentLogin());
		assertEquals(session, dao.getUserInfo(1).getSessionId());
		assertEquals(CommonService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		// Login finishes with result 20; MainActivity then shows the user's name and the course
		// list fetched with the new cookie.
		assertEquals(20, shadowOf(login).getResultCode());
		assertTrue(login.isFinishing());
		assertEquals("张三丰", shown(main, R.id.setting_user_true_name));
		assertTrue(texts(main).contains("会计基础班"));
		assertTrue(CourseServer.lastRequest("user_course.php").cookie.contains("CHINACEOT_PHPSESSID=s1"));
	}

	@Test
	public void unknownQqAccountRegistersOrBindsAndThenLogsIn() {
		// QQ login reports this value as its openid, which later appears as openid and user_code.
		System.setProperty("sharesdk.QQ.id", "qq-9");
		// This error sends the app to UserDataCompleteActivity instead of leaving the user on the
		// login screen.
		serve(LOGIN, "error:尚未绑定到智慧365用户");
		serve("www.app-site.example/api/zh_365_user_account_bound.php", "result:注册成功");
		serve("www.app-host.example/api/user_account_bound.php", "result:绑定成功");
		MainActivity main = main();
		LoginActivity login = loginFromMenu(main);
		click(login, R.id.tencent_login_btn);
		settle();
		assertEquals("qq", CourseServer.lastRequest("login_go.php").param("user_from"));
		UserDataCompleteActivity complete = (UserDataCompleteActivity) follow(login);

		type(complete, R.id.mailbox_input, "wang@mail.cn");
		type(complete, R.id.password_input, "pw1");
		type(complete, R.id.user_name_input, "王五");
		// The first attempt gets the wrong-code toast without a request; the second reads the code
		// currently drawn from Code.getInstance().
		type(complete, R.id.auth_code_input, "!!!!");
		((CheckBox) complete.findViewById(R.id.agreed_protocol)).setChecked(true);
		click(complete, R.id.register_btn);
		assertEquals("验证码错误", toast());
		type(complete, R.id.auth_code_input, Code.getInstance().getCode());
		click(complete, R.id.register_btn);
		settle();
		// Registration goes to the account-bound endpoint with type register and the QQ openid.
		CourseServer.Request register = CourseServer.lastRequest("zh_365_user_account_bound.php");
		assertEquals("register", register.param("type"));
		assertEquals("qq-9", register.param("openid"));
		assertEquals("注册成功", toast());
		assertTrue(complete.isFinishing());
		// Only the completion screen finishes, so the user is back on login and can retry the QQ
		// login.
		assertFalse(login.isFinishing());

		click(login, R.id.tencent_login_btn);
		settle();
		complete = (UserDataCompleteActivity) follow(login);
		// This link leads to binding an existing account instead of registering a new one.
		click(complete, R.id.account_had);
		AccountBindingActivity binding = (AccountBindingActivity) follow(complete);
		type(binding, R.id.mailbox_input, "wang@mail.cn");
		type(binding, R.id.password_input, "pw1");
		click(binding, R.id.register_btn);
		settle();
		assertEquals("bind", CourseServer.lastRequest("/api/user_account_bound.php").param("type"));
		// A successful bind finishes the binding screen with result 62.
		assertEquals(62, shadowOf(binding).getResultCode());

		serve(LOGIN, USER);
		serve(LOGIN + ".headers", "Set-Cookie: CHINACEOT_PHPSESSID=q1; Path=/");
		// The results are passed on by hand: 62 makes the completion screen finish with 63, and 63
		// makes login log in again with the openid as user_code.
		shadowOf(complete).receiveResult(new Intent(complete, AccountBindingActivity.class), 62, new Intent());
		assertEquals(63, shadowOf(complete).getResultCode());
		shadowOf(login).receiveResult(new Intent(login, UserDataCompleteActivity.class), 63, new Intent());
		settle();
		assertEquals("qq-9", CourseServer.lastRequest("login_go.php").param("user_code"));
		// This QQ login is recorded as current login 2 and stores user_from "qq".
		assertEquals(2, new LoginDao(app()).getCurrentLogin());
		assertEquals("qq", new LoginDao(app()).getUserInfo(2).getUserFrom());
		assertEquals("张三丰", shown(main, R.id.setting_user_true_name));
	}

	@Test
	public void registerByPhoneRequestsTheCodeCountsDownAndRegisters() {
		serve("www.member-site.example/api/user_register.php", "result:ok");
		LoginActivity login = loginFromMenu(main());
		click(login, R.id.register_btn);
		RegisterActivity register = (RegisterActivity) follow(login);
		type(register, R.id.phone_num_input, "13800001111");
		// Requesting the code starts a countdown on the button, 60s at first and one second less
		// for each second advanced.
		click(register, R.id.get_auth_code_btn);
		settle();
		assertEquals("验证码已经发送", toast());
		assertEquals("60s后重试", shown(register, R.id.get_auth_code_btn));
		advance(1000);
		assertEquals("59s后重试", shown(register, R.id.get_auth_code_btn));

		// With no accepted code set in smssdk.code, any entry is rejected locally and nothing
		// reaches the register endpoint.
		type(register, R.id.auth_code_input, "0000");
		type(register, R.id.password_input, "pw1");
		type(register, R.id.user_name_input, "李四");
		((CheckBox) register.findViewById(R.id.agreed_protocol)).setChecked(true);
		click(register, R.id.register_btn);
		settle();
		assertEquals("验证码错误", toast());
		assertNull(CourseServer.lastRequest("user_register.php"));
		// Setting the property makes 2468 the code the SMS check accepts.
		System.setProperty("smssdk.code", "2468");
		type(register, R.id.auth_code_input, "2468");
		click(register, R.id.register_btn);
		settle();
		CourseServer.Request r = CourseServer.lastRequest("user_register.php");
		// Phone registration sends register_type 1; mail registration, in the next test, sends 0.
		assertEquals("1", r.param("register_type"));
		assertEquals("13800001111", r.param("user_account"));
		assertEquals("注册成功，立即登录~", toast());
		assertTrue(register.isFinishing());
	}

	@Test
	public void registerByMailWithTheDrawnCaptcha() {
		serve("www.liveclass.example/api/zh_365_user_register.php", "result:ok");
		LoginActivity login = loginFromMenu(main());
		click(login, R.id.register_btn);
		RegisterActivity register = (RegisterActivity) follow(login);
		((ViewPager) register.findViewById(R.id.register_viewpager)).setCurrentItem(1);
		settle();
		View page = register.getSupportFragmentManager().getFragments().get(1).getView();
		type(page, R.id.mailbox_input, "li@mail.cn");
		type(page, R.id.password_input, "pw1");
		type(page, R.id.user_name_input, "李四");
		type(page, R.id.auth_code_input, "!!!!");
		((CheckBox) page.findViewById(R.id.agreed_protocol)).setChecked(true);
		click(page, R.id.register_btn);
		assertEquals("验证码错误", toast());
		type(page, R.id.auth_code_input, Code.getInstance().getCode());
		click(page, R.id.register_btn);
		settle();
		CourseServer.Request r = CourseServer.lastRequest("zh_365_user_register.php");
		assertEquals("0", r.param("register_type"));
		assertEquals("li@mail.cn", r.param("user_account"));
		assertTrue(register.isFinishing());
	}

	@Test
	public void forgotPasswordResetsItWithTheSmsCode() {
		String api = "www.app-host.example/api/";
		// The find step returns the user id and sets the session cookie that the update request
		// must carry.
		serve(api + "app_user_find_password.php", "{\"user_id\":\"55\",\"user_type\":1}");
		serve(api + "app_user_find_password.php.headers", "Set-Cookie: CHINACEOT_PHPSESSID=f1; Path=/");
		serve(api + "app_user_update_password.php", "result:修改成功");
		// The "@param=value" suffix serves a different answer when user_password2 is "other", so a
		// mismatched confirmation gets an error.
		serve(api + "app_user_update_password.php@user_password2=other", "error:两次输入的密码不一致");
		LoginActivity login = loginFromMenu(main());
		click(login, R.id.forget_password_btn);
		ForgotPasswordActivity forgot = (ForgotPasswordActivity) follow(login);
		// An empty account is rejected before any request.
		click(forgot, R.id.forgot_password_next_btn);
		assertEquals("请输入手机号或邮箱", toast());
		type(forgot, R.id.forgot_password_account_input, "13800001111");
		click(forgot, R.id.forgot_password_next_btn);
		settle();
		ResetPasswordActivity reset = (ResetPasswordActivity) follow(forgot);
		assertEquals("13800001111", shown(reset, R.id.user_account));

		System.setProperty("smssdk.code", "1357");
		type(reset, R.id.auth_code_input, "1357");
		type(reset, R.id.new_password, "newpw");
		type(reset, R.id.confirm_password, "other");
		click(reset, R.id.password_alter_btn);
		settle();
		// A failed update starts no further screen.
		assertNull(shadowOf(reset).getNextStartedActivity());
		type(reset, R.id.confirm_password, "newpw");
		click(reset, R.id.password_alter_btn);
		settle();
		CourseServer.Request r = CourseServer.lastRequest("app_user_update_password.php");
		assertEquals("55", r.param("user_id"));
		assertEquals("1357", r.param("user_code"));
		assertEquals("newpw", r.param("user_password2"));
		assertTrue(r.cookie.contains("CHINACEOT_PHPSESSID=f1"));
		Activity done = follow(reset);
		assertTrue(done instanceof ResetPasswordSucceedActivity);
		// The success screen's login button just finishes it.
		click(done, R.id.reset_password_succeed_login_btn);
		assertTrue(done.isFinishing());
	}

	@Test
	public void aboutUsFromTheMenuAndTheUserProtocolFromRegister() {
		MainActivity main = main();
		click(main, R.id.about_us_btn);
		Activity about = follow(main);
		assertTrue(about instanceof AboutUsActivity);
		assertTrue(texts(about).contains("关于我们\n我们为学员提供在线精品课程"));
		click(about, R.id.about_us_back_btn);
		assertTrue(about.isFinishing());

		LoginActivity login = loginFromMenu(main);
		click(login, R.id.register_btn);
		Activity register = follow(login);
		click(register, R.id.user_protocol);
		Activity protocol = follow(register);
		assertTrue(protocol instanceof UserProtocolActivity);
		// The protocol screen loads its page into the WebView rather than showing bundled text.
		assertEquals("http://www.app-site.example/protocol.php",
				shadowOf((WebView) protocol.findViewById(R.id.user_protocol_web)).getLastLoadedUrl());
	}

	@Test
	public void logOutClearsTheLoginPausesDownloadsAndTheNextStartStaysLoggedOut() {
		// The login is written straight into the database as current login 1, so MainActivity
		// starts logged in without any request.
		LoginDao dao = new LoginDao(app());
		dao.insertUserInfo(app(), new UserInfo(7, "zhang", "zhang", "", "张三丰", "secret", "", "", "s", 1, "", ""),
				"secret", "CHINACEOT_PHPSESSID=s1", 1, "", "");
		dao.insertCurrentLogin(app(), 1);
		VideoDownloadingDao downloads = new VideoDownloadingDao(app());
		// A download record is added to check that logging out sets its state to 2 both in the
		// database and in DownloadMember.state.
		downloads.insertDownloadInfos(new DownloadInfo(0, 0, 0, 10, 100, "logout.mp4", "http://mv.courses.example/v1.mp4", "",
				1, "第一讲", 11, 0, "", 0, "", 0, 1, "", 0, 0, 0, 1, "", 0, 0, "", 0, "", 0, "", 0, 0, "", ""), app());
		MainActivity main = main();
		assertEquals("张三丰", shown(main, R.id.setting_user_true_name));

		logOut(main);
		assertFalse(dao.isHasCurrentLogin());
		// Logging out leaves the session as an empty string rather than null.
		assertEquals("", ((MyApplication) app()).getSessionId());
		assertEquals("立即登录", shown(main, R.id.setting_user_true_name));
		assertEquals(2, downloads.getState("logout.mp4"));
		assertEquals(Integer.valueOf(2), DownloadMember.state.get("logout.mp4"));
		click(main, R.id.my_course_radiobtn);
		settle();
		assertTrue(main.findViewById(R.id.no_login_layout).isShown());

		// These preferences make the splash lead straight to MainActivity; no login request
		// afterwards shows the cleared login is not reused.
		app().getSharedPreferences("User", Context.MODE_PRIVATE).edit().putBoolean("isFirstUse", false)
				.putFloat("version_code", 1).commit();
		Activity splash = launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		advance(5000);
		assertTrue(follow(splash) instanceof MainActivity);
		assertNull(CourseServer.lastRequest("login_go.php"));
	}

	@Test
	public void currentLoginFollowsLogOutAndLogInAgain() {
		System.setProperty("sharesdk.QQ.id", "qq-9");
		serve(LOGIN, USER);
		serve(LOGIN + ".headers", "Set-Cookie: CHINACEOT_PHPSESSID=s1; Path=/");
		MainActivity main = main();
		logInWithAccount(loginFromMenu(main));
		LoginDao dao = new LoginDao(app());
		assertEquals(1, dao.getCurrentLogin());
		logOut(main);
		assertFalse(dao.isHasCurrentLogin());

		click(loginFromMenu(main), R.id.tencent_login_btn);
		settle();
		// A QQ login after the account logout becomes current login 2.
		assertEquals(2, dao.getCurrentLogin());
		logOut(main);
		assertFalse(dao.isHasCurrentLogin());
		// Logging out deletes the stored data of the current login, 2, while the earlier account
		// row 1 stays.
		assertFalse(dao.isHasLoginData(2));
		assertTrue(dao.isHasLoginData(1));
	}
}
