package com.evvemex.zh365;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.domain.UserInfo;
import com.lidroid.xutils.HttpUtils;

import courseserver.CourseServer;

/**
 * Runs the app's jobs as a user does: the course-server stand-in answers from files the test
 * writes, activities start through the intents the app builds.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected static final String SESSION = "CHINACEOT_PHPSESSID=abc123";
	protected File data;
	protected final List<ActivityController<?>> controllers = new ArrayList<>();

	@Before
	public void startServer() throws IOException {
		data = tmp.newFolder("data");
		CourseServer.start(data);
	}

	/** Lets what the app still has in flight (a watch log sent by the last step) reach the server before it stops. */
	@After
	public void stopServer() {
		settle();
		CourseServer.stop();
	}

	protected Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A user logged in with an account, as LoginActivity leaves the application. */
	protected void login() {
		MyApplication a = (MyApplication) app();
		a.setUserInfo(new UserInfo(7, "zhang", "zhang", "", "张三", "secret", "", "", "old", 1, "", ""));
		a.setSessionId(SESSION);
	}

	/** Writes the answer for a URL such as "www.courses.example/api/x.php" (or with "@param=value"). */
	protected void serve(String hostAndPath, String body) {
		try {
			File f = new File(data, hostAndPath);
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), body.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Runs the main looper until the server has been quiet for a while, no request of the app's
	 * HTTP client is still waiting for its answer, and nothing is due.
	 */
	protected void settle() {
		ThreadPoolExecutor http = ReflectionHelpers.getStaticField(HttpUtils.class, "EXECUTOR");
		int quiet = 0;
		int seen = -1;
		for (int i = 0; i < 200 && quiet < 4; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(40);
			int now = CourseServer.requests().size();
			quiet = now == seen && http.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
			seen = now;
		}
	}

	/** Moves the main looper's clock on, running what falls due (handler delays, timers). */
	protected void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		settle();
	}

	protected void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(40);
		}
	}

	protected static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Starts the activity with its screen drawn before any answer from the server comes in, as on a device. */
	protected <A extends Activity> A launch(Class<A> type, Intent intent) {
		ActivityController<A> c;
		synchronized (Looper.getMainLooper().getQueue()) {
			c = Robolectric.buildActivity(type, intent).setup();
		}
		controllers.add(c);
		settle();
		return c.get();
	}

	/** Starts the activity that the given one asked the system to start, as the system would. */
	@SuppressWarnings("unchecked")
	protected Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			return launch(type, next);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Every text shown on the screen, in view order. */
	protected static String texts(View root) {
		StringBuilder sb = new StringBuilder();
		collect(root, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				sb.append(t).append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}

	/** Clicks the shown view whose text is the given one. */
	protected static void clickText(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		assertNotNull("nothing shows " + text, v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = find(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static String texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}
}
