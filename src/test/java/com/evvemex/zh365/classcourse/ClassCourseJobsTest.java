package com.evvemex.zh365.classcourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evvemex.zh365.AppTestBase;
import com.evvemex.zh365.activity.ClassApplyActivity;
import com.evvemex.zh365.activity.ClassCourseActivity;
import com.evvemex.zh365.activity.MainActivity;
import com.evvemex.zh365.activity.PayOrderActivity;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.UserInfo;

import courseserver.CourseServer;

/** J24-J29: class courses, a class course, the class home, study, an exam, a survey. */
public class ClassCourseJobsTest extends AppTestBase {

	private static final String NOW = String.valueOf(System.currentTimeMillis() / 1000);

	private void login() {
		MyApplication a = (MyApplication) app();
		a.setSessionId("CHINACEOT_PHPSESSID=s7");
		a.setUserInfo(new UserInfo(7, "zhang", "zhang", "", "张三", "secret", "", "", "old", 1, "", ""));
	}

	private static String courses(int from, int n, int total) {
		StringBuilder sb = new StringBuilder("{\"total_num\":" + total + ",\"list\":[");
		for (int i = from; i < from + n; i++) {
			sb.append(i > from ? "," : "").append("{\"course_id\":").append(i).append(",\"course_title\":\"班课").append(i)
					.append("\",\"course_lecture\":\"王老师\",\"course_week\":8,\"course_week_update\":3,\"course_student_num\":40,\"course_add_timestemp\":\"1900000000\"}");
		}
		return sb.append("]}").toString();
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Scrolls the list to its end as a user's fling does. */
	private void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		list.layout(0, 0, 480, 100000);
		try {
			Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
			f.setAccessible(true);
			((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		settle();
	}

	@Test
	public void classCoursesInThreeTabsPaged() {
		serve("www.portal.example/api2/class_course.php", courses(1, 10, 12));
		serve("www.portal.example/api2/class_course.php@page=2", courses(11, 2, 12));
		serve("www.course-portal.example/api2/class_course.php", courses(30, 1, 1));
		serve("www.course-portal.example/api2/zh_365_class_course.php", courses(40, 1, 1));
		MainActivity main = launch(MainActivity.class, new Intent());
		main.findViewById(R.id.online_class_more).performClick();
		ClassCourseActivity a = (ClassCourseActivity) follow(main);

		TabLayout tabs = (TabLayout) a.findViewById(R.id.class_course_tabLayout);
		tabs.getTabAt(1).select();
		settle();
		String shown = texts(a);
		assertTrue(shown, shown.contains("班课1\n讲师：王老师\n进行至3/8周"));
		assertEquals("1", CourseServer.lastRequest("api2/class_course.php?course_type=1").param("page"));
		Fragment online = field(a, "mOnlineClassCourseFragment");
		scrollToEnd((ListView) online.getView().findViewById(R.id.class_course_list));
		assertEquals("2", CourseServer.lastRequest("api2/class_course.php?course_type=1").param("page"));
		assertTrue(texts(a).contains("班课12"));

		tabs.getTabAt(2).select();
		settle();
		assertTrue(texts(a).contains("班课40\n讲师：王老师\n全班40人"));
		tabs.getTabAt(0).select();
		settle();
		assertTrue(texts(a).contains("班课30"));
		assertEquals("0", CourseServer.lastRequest("www.course-portal.example/api2/class_course.php").param("course_type"));
	}
}
