/*
 * Walks the class-course screens end to end: the three-tab course list with paging, a course's
 * detail page and its purchase with a coupon, the class home and its side screens, the study
 * screen's video and comments, an exam from answering through the result report, a survey with its
 * checks, and a class screen opened with no session. Helpers chain into each other: enterClass,
 * study, openPaper and openSurvey log in, serve the responses a screen needs and walk to it, and
 * the tests then act on it. Every response is served before the click that triggers its request.
 * Private fields of the screens are read by reflection through field.
 */
package com.evvemex.zh365.classcourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvemex.zh365.AppTestBase;
import com.evvemex.zh365.activity.ClassApplyActivity;
import com.evvemex.zh365.activity.ClassCourseActivity;
import com.evvemex.zh365.activity.ClassCourseExamPaperActivity;
import com.evvemex.zh365.activity.ClassCourseExamResultDetailsActivity;
import com.evvemex.zh365.activity.ClassCourseOnlinePlayActivity;
import com.evvemex.zh365.activity.MainActivity;
import com.evvemex.zh365.activity.MyClassCenterActivity;
import com.evvemex.zh365.activity.PayOrderActivity;
import com.evvemex.zh365.activity.SplashActivity;
import com.evvemex.zh365.activity.ToPostActivity;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassLearnInfo;

import courseserver.CourseServer;

/** Class courses, a class course, the class home, study, an exam, a survey. */
public class ClassCourseJobsTest extends AppTestBase {

	/**
	 * Seconds since the epoch, taken once when the class loads; the detail page uses it for both
	 * the start and the end time stamp.
	 */
	private static final String NOW = String.valueOf(System.currentTimeMillis() / 1000);

	/**
	 * Builds one page of the course list: n rows with ids from, from+1 and so on, under the given
	 * total. courses(11, 2, 12) gives ids 11 and 12 with total_num 12, the second page of a
	 * twelve-course list.
	 */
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
		// Selects the last row and lays the list out very tall so that every row, the last one
		// included, is laid out.
		list.setSelection(list.getCount() - 1);
		list.layout(0, 0, 480, 100000);
		try {
			// The list's scroll listener is private in AbsListView, so it is fetched by reflection
			// and told that scrolling went idle, as it is at the end of a fling.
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
		// The first page holds courses 1 to 10 of 12; the "@page=2" key serves courses 11 and 12
		// for the second page.
		serve("www.portal.example/api2/class_course.php", courses(1, 10, 12));
		serve("www.portal.example/api2/class_course.php@page=2", courses(11, 2, 12));
		serve("www.course-portal.example/api2/class_course.php", courses(30, 1, 1));
		serve("www.course-portal.example/api2/zh_365_class_course.php", courses(40, 1, 1));
		MainActivity main = launch(MainActivity.class, new Intent());
		main.findViewById(R.id.online_class_more).performClick();
		ClassCourseActivity a = (ClassCourseActivity) follow(main);

		TabLayout tabs = (TabLayout) a.findViewById(R.id.class_course_tabLayout);
		// The screen opens on tab 1, whose fragment is the one read through
		// mOnlineClassCourseFragment below.
		assertEquals(1, tabs.getSelectedTabPosition());
		String shown = texts(a);
		// A row joins title, lecturer and week progress; 3/8 comes from course_week_update 3 and
		// course_week 8.
		assertTrue(shown, shown.contains("班课1\n讲师：王老师\n进行至3/8周"));
		// Opening sends exactly one request for type 1, and it asks for page 1.
		assertEquals(1, CourseServer.requests().stream().filter(r -> r.url.contains("class_course.php?course_type=1")).count());
		assertEquals("1", CourseServer.lastRequest("api2/class_course.php?course_type=1").param("page"));
		Fragment online = field(a, "mOnlineClassCourseFragment");
		ListView list = (ListView) online.getView().findViewById(R.id.class_course_list);
		scrollToEnd(list);
		// Reaching the end of the list asks for page 2, and its rows are appended.
		assertEquals("2", CourseServer.lastRequest("api2/class_course.php?course_type=1").param("page"));
		assertTrue(texts(a).contains("班课12"));
		// Position 11 is the twelfth row, course 12, and it opens the apply screen with that id.
		list.performItemClick(null, 11, 0);
		Intent apply = shadowOf(a).getNextStartedActivity();
		assertEquals(ClassApplyActivity.class.getName(), apply.getComponent().getClassName());
		assertEquals(12, apply.getIntExtra("course_id", 0));
		// The list holds one more row than the twelve courses, and tapping that extra row at
		// position 12 starts nothing.
		assertEquals(13, list.getCount());
		list.performItemClick(null, 12, 0);
		assertNull(shadowOf(a).getNextStartedActivity());

		tabs.getTabAt(2).select();
		settle();
		// On tab 2 the row shows the class size, 全班40人, in place of the week progress.
		assertTrue(texts(a).contains("班课40\n讲师：王老师\n全班40人"));
		tabs.getTabAt(0).select();
		settle();
		assertTrue(texts(a).contains("班课30"));
		// Tab 0 asks the other host with course_type 0.
		assertEquals("0", CourseServer.lastRequest("www.course-portal.example/api2/class_course.php").param("course_type"));
	}

	/**
	 * status 0 leaves the course unbought, with 立即报名 on the bar, and status 1 shows it as bought,
	 * 已报名 进入班级. user.php serves a balance and one coupon with id 5 worth 20.
	 */
	private void serveClassCourse(int status) {
		serve("www.edu-portal.example/api/class_course_detail.php", "{\"course_title\":\"会计基础班\",\"course_start_time\":\"2026-12-20\",\"course_end_time\":\"2027-02-20\","
				+ "\"course_start_date\":3,\"course_image\":\"\",\"price\":\"300\",\"discount\":\"8\",\"discount_price\":\"240\",\"video_image\":\"\",\"course_intro\":\"零基础入门\","
				+ "\"week_study_hour_num\":\"6\",\"week_num\":\"8\",\"week_update\":\"0\",\"status\":" + status + ",\"course_start_timestemp\":\"" + NOW + "\",\"course_end_timestemp\":\"" + NOW + "\","
				+ "\"lecturer\":[{\"lecturer_name\":\"王老师\",\"lecturer_photo\":\"\",\"lecturer_intro\":\"注册会计师\"}],"
				+ "\"catalog\":[{\"chapter\":{\"chapter_title\":\"第一章 总论\",\"section\":[{\"section_title\":\"会计要素\"}]}}]}");
		serve("www.edu-portal.example/api/user.php", "{\"remain_amount\":\"50\",\"coupons_num\":1,\"coupons\":[{\"title\":\"满200减20\",\"amount\":\"20\",\"coupons_id\":5}]}");
	}

	/** Opens the buy window, taps its coupon (picks or drops it) and submits the order. */
	private CourseServer.Request order(ClassApplyActivity a, String price) {
		// The bar button opens the buy window, held in the private field mBuyWindow.
		a.findViewById(R.id.class_course_enter).performClick();
		PopupWindow buy = field(a, "mBuyWindow");
		assertTrue(buy.isShowing());
		View pop = buy.getContentView();
		// The popup is measured at 480 px wide and laid out before the tap; without a layout its
		// coupon rows would have no size for the touch to land on.
		pop.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		pop.layout(0, 0, 480, pop.getMeasuredHeight());
		assertTrue(texts(pop).contains("满200减20"));
		View rv = pop.findViewById(R.id.coupons_list);
		// A down and an up at (5, 5) tap the first coupon row. Each tap toggles the coupon: the
		// first call picks it, 240 - 20 = ¥220, and the second call drops it again, back to ¥240.
		rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		rv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(price, ((TextView) pop.findViewById(R.id.price_sure)).getText().toString());
		pop.findViewById(R.id.order_submit_btn).performClick();
		settle();
		return CourseServer.lastRequest("pay_android.php");
	}

	@Test
	public void classCourseEnrolsAfterACoinPaymentNotAnUnpaidOne() {
		login();
		serveClassCourse(0);
		// The pay endpoint answers with a bare order number, not JSON.
		serve("www.edu-portal.example/api/pay_android.php", "2026121600042");
		ClassApplyActivity a = launch(ClassApplyActivity.class, new Intent().putExtra("course_id", 11));
		String shown = texts(a);
		assertTrue(shown, shown.contains("会计基础班"));
		assertTrue(shown.contains("零基础入门"));
		assertTrue(shown.contains("离开课还有3天"));
		assertTrue(shown.contains("王老师\n注册会计师"));
		assertTrue(shown.contains("第一章 总论\n会计要素"));
		assertTrue(shown.contains("尝鲜价： ¥240"));
		// The detail request carries the session cookie set up by login().
		assertEquals(SESSION, CourseServer.lastRequest("class_course_detail.php").cookie);
		View intro = a.findViewById(R.id.class_course_intro_sv), picture = a.findViewById(R.id.class_apply_iv);
		int height = picture.getHeight();
		// A down at y 100, then moves to y 110 and y 210; the drag on the intro must stretch the
		// picture above it by exactly 50 px.
		intro.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
		intro.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 110, 0));
		intro.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 50, 210, 0));
		assertEquals(height + 50, picture.getLayoutParams().height);

		assertTrue(shown.contains("立即报名"));
		CourseServer.Request order = order(a, "¥220");
		assertEquals("7", order.param("user_id"));
		assertEquals("11", order.param("object_id"));
		// The picked coupon's id, 5, is sent as cash_ticket_id.
		assertEquals("5", order.param("cash_ticket_id"));
		Activity pay = follow(a);
		assertTrue(pay instanceof PayOrderActivity);
		assertTrue(texts(pay).contains("¥220"));
		// This payment way ends with a toast starting 支付失败 and leaves the pay screen open.
		pay.findViewById(R.id.ali_pay_way).performClick();
		settle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付失败"));
		assertTrue(!pay.isFinishing());

		// Closing the pay screen lets the same apply screen place a second order; with the coupon
		// dropped it sends cash_ticket_id 0.
		pay.finish();
		assertEquals("0", order(a, "¥240").param("cash_ticket_id"));
		pay = follow(a);
		assertTrue(texts(pay).contains("¥240"));
		serve("www.school.example/api/course_pay.php", "ok");
		// The coin way posts course_pay.php for course 11 and closes the pay screen.
		pay.findViewById(R.id.hb_pay_way).performClick();
		settle();
		assertEquals("11", CourseServer.lastRequest("course_pay.php").param("object_id"));
		assertTrue(pay.isFinishing());
		// The pay screen's result is handed to the apply screen by hand, after which its bar reads
		// 已报名 进入班级.
		shadowOf(a).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		assertTrue(texts(a).contains("已报名 进入班级"));
	}

	@Test
	public void classCourseThatFailedToLoadOffersNoEnrolBar() {
		// The detail call is not served, so the page fails to load and the enrol bar stays GONE.
		login();
		ClassApplyActivity a = launch(ClassApplyActivity.class, new Intent().putExtra("course_id", 11));
		assertEquals(View.GONE, a.findViewById(R.id.class_course_enter).getVisibility());
	}

	/**
	 * Template for one post; %s takes the title so that each feed can be told apart in the screen
	 * text.
	 */
	private static final String POST = "{\"user_id\":9,\"user_photo\":\"\",\"user_name\":\"小明\",\"discuss_id\":41,\"discuss_title\":\"%s\",\"discuss_add_time\":\"12-15 10:00\","
			+ "\"discuss_add_timestemp\":\"1765792800\",\"discuss_watch_num\":\"5\",\"discuss_reply_num\":\"2\",\"discuss_praise_num\":\"1\",\"user_type\":1,\"discuss_from\":\"\",\"course_id\":11,\"discuss_type\":1,\"discuss_content\":\"\",\"score\":\"0\"}";

	/**
	 * Logs in, serves a bought course, the learner's profile, both post feeds and the homework
	 * list, then enters the class through the apply screen's bar.
	 */
	private MyClassCenterActivity enterClass() {
		login();
		serveClassCourse(1);
		serve("www.learn-host.example/api/zh_365_class_student_detail.php", "{\"user_photo\":\"\",\"user_name\":\"张三\",\"user_score\":\"12.5\",\"user_type\":1,"
				+ "\"course_name\":\"会计基础班\",\"course_image\":\"\",\"last_study_section_id\":0}");
		serve("www.school.example/api/zh_365_class_discuss_list.php", "{\"total_num\":1,\"list\":[" + String.format(POST, "第一章怎么复习") + "]}");
		// The "@discuss_type=1" key serves the teacher-answer feed with its own title.
		serve("www.school.example/api/zh_365_class_discuss_list.php@discuss_type=1", "{\"total_num\":1,\"list\":[" + String.format(POST, "老师请看这题") + "]}");
		serve("www.school-portal.example/api/class_homework_list.php", "{\"total_num\":1,\"list\":[{\"homework_id\":51,\"homework_title\":\"第一周作业\",\"do_exam_num\":3,"
				+ "\"homework_question_url\":\"\",\"homework_release_score_time\":\"12-30\",\"homework_release_score_timestemp\":\"1767052800\"}]}");
		ClassApplyActivity apply = launch(ClassApplyActivity.class, new Intent().putExtra("course_id", 11));
		assertTrue(texts(apply).contains("已报名 进入班级"));
		apply.findViewById(R.id.class_course_enter).performClick();
		return (MyClassCenterActivity) follow(apply);
	}

	@Test
	public void classHomeShowsLearnerPostsHomeworkResultsAndNotices() {
		MyClassCenterActivity c = enterClass();
		String shown = texts(c);
		assertTrue(shown, shown.contains("张三\n"));
		assertTrue(shown.contains("12.5分"));
		// A post row shows title, 来自, time, watch count 5 and reply count 2.
		assertTrue(shown, shown.contains("第一章怎么复习\n来自\n12-15 10:00\n5\n2"));
		// The class home asks for discuss_type 0 first.
		assertEquals("0", CourseServer.lastRequest("class_discuss_list.php").param("discuss_type"));
		TabLayout tabs = (TabLayout) c.findViewById(R.id.class_center_tabLayout);
		tabs.getTabAt(1).select();
		settle();
		assertTrue(texts(c).contains("第一周作业\n3份\n12-30"));
		tabs.getTabAt(0).select();

		// The filter popup lives in the private field mPopupView; its answer option reloads the
		// list with discuss_type 1.
		View popup = field(c, "mPopupView");
		popup.findViewById(R.id.answer_options).performClick();
		settle();
		assertEquals("1", CourseServer.lastRequest("class_discuss_list.php").param("discuss_type"));
		shown = texts(c);
		assertTrue(shown.contains("老师答疑"));
		// After the switch only the teacher-answer post is shown; the earlier post is gone from
		// the list.
		assertTrue(shown.contains("老师请看这题") && !shown.contains("第一章怎么复习"));

		serve("www.school.example/api/zh_365_class_user_score.php", "{\"full_score\":[{\"score\":\"8\",\"score_total\":\"10\",\"courseware\":[{\"courseware_title\":\"会计要素讲解\","
				+ "\"eval_valid_time_end\":\"12-20\",\"reply_num\":\"1\",\"praise_num\":\"2\",\"score\":\"4\",\"total_score\":\"5\"}],\"exam\":[{\"exam_title\":\"单元测验\","
				+ "\"valid_time_end\":\"12-25\",\"score\":\"6\",\"total_score\":\"10\",\"highest_score\":\"92\",\"exam_num\":\"1\"}],\"homework\":[]}],"
				+ "\"extra_score\":{\"extra_mutual_condition_score\":5,\"homework_mutual_eva_num\":2,\"extra_mutual_score\":1,\"extra_feedback_condition_score\":3,\"study_feedback_num\":1,"
				+ "\"extra_feedback_score\":1,\"extra_assessment_condition_score\":1,\"eval_course_num\":0,\"extra_assessment_score\":1,\"extra_shared_condition_score\":1,\"document_num\":0,\"extra_shared_score\":1}}");
		c.findViewById(R.id.my_class_course_result).performClick();
		shown = texts(follow(c));
		// The result screen lists courseware scores and the exam's best score, 最高得分:92分.
		assertTrue(shown, shown.contains("会计要素讲解") && shown.contains("最高得分:92分"));

		serve("www.school.example/api/zh_365_class_user_discuss_list.php", "{\"total_num\":1,\"list\":[" + String.format(POST, "我发的帖子") + "]}");
		c.findViewById(R.id.my_class_course_discuss).performClick();
		assertTrue(texts(follow(c)).contains("我发的帖子"));

		serve("api.host.example/api/class_user_discuss_favorite_list.php", "{\"total_num\":1,\"list\":[" + String.format(POST, "收藏的帖子") + "]}");
		c.findViewById(R.id.my_class_course_collect).performClick();
		assertTrue(texts(follow(c)).contains("收藏的帖子"));

		serve("www.school.example/api/zh_365_class_user_notice.php", "{\"list\":[{\"notice_title\":\"本周直播改期\",\"notice_time\":\"12-16\",\"notice_content\":\"直播改到周五晚上\"}]}");
		c.findViewById(R.id.my_class_notice).performClick();
		Activity notices = follow(c);
		assertTrue(texts(notices).contains("本周直播改期"));
		ListView list = (ListView) notices.findViewById(R.id.my_course_notice_list);
		// Tapping the first notice opens a screen with its full text.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(texts(follow(notices)).contains("直播改到周五晚上"));
	}

	/**
	 * Served with an .flv path; the player is later expected to receive the same path ending in
	 * .mp4.
	 */
	private static final String VIDEO = "http://video.edu-portal.example/class/11/kjys.flv";

	/** The class course's directory: a video, an exam and a survey in one unit. */
	private void serveDirectory() {
		// One day, 86400 s, after now, so the exam and the survey are still open.
		String end = String.valueOf(System.currentTimeMillis() / 1000 + 86400);
		serve("www.course-site.example/api/class_directory.php", "[{\"charter_id\":1,\"charter_title\":\"第一单元 总论\",\"chapter_section\":["
				+ "{\"chapter_section_id\":101,\"chapter_section_title\":\"1-1会计要素\",\"chapter_section_type\":0,\"courseware\":[{\"courseware_id\":201,\"courseware_type\":0,"
				+ "\"video_file_path\":\"" + VIDEO + "\",\"time_point\":0,\"time_length\":\"600\",\"courseware_valid_time_end\":\"12-31\"}]},"
				+ "{\"chapter_section_id\":102,\"chapter_section_title\":\"单元测验\",\"chapter_section_type\":2,\"courseware\":[{\"courseware_id\":202,\"courseware_type\":3,"
				+ "\"courseware_valid_time_end\":\"12-31\",\"courseware_valid_timestemp_end\":\"" + end + "\"}]},"
				+ "{\"chapter_section_id\":103,\"chapter_section_title\":\"课程调研\",\"chapter_section_type\":3,\"courseware\":[{\"courseware_id\":203,\"courseware_type\":4,"
				+ "\"courseware_valid_time_end\":\"12-31\",\"courseware_valid_timestemp_end\":\"" + end + "\",\"courseware_is_do\":0}]}]}]");
	}

	/**
	 * Logs in, serves the directory and opens the study screen for course 11 with an empty
	 * ClassLearnInfo.
	 */
	private ClassCourseOnlinePlayActivity study() {
		login();
		serveDirectory();
		return launch(ClassCourseOnlinePlayActivity.class, new Intent().putExtra("course_id", 11).putExtra("user_type", 1)
				.putExtra("father_title", "会计基础班").putExtra("course_image", "").putExtra("class_info", new ClassLearnInfo()));
	}

	/** Clicks a child row of an expandable list as a user's tap does. */
	private void clickChild(ExpandableListView list, int group, int child) {
		// performItemClick takes a flat position, so the group and child are packed and mapped
		// through getFlatListPosition.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
		settle();
	}

	/**
	 * A tap on the row opens the dialog; its reply option arms the comment box, then the text is
	 * typed and sent.
	 */
	private void reply(Fragment comments, ExpandableListView list, long packed, String text) {
		list.performItemClick(null, list.getFlatListPosition(packed), 0);
		((Dialog) field(comments, "mCustomAlertDialog")).findViewById(R.id.dialog_reply_options).performClick();
		((EditText) field(comments, "commentEdit")).setText(text);
		((View) field(comments, "commentSentBtn")).performClick();
		settle();
	}

	@Test
	public void studyPlaysAVideoCommentsRepliesAndAsksATeacher() throws Exception {
		ClassCourseOnlinePlayActivity a = study();
		String shown = texts(a);
		assertTrue(shown, shown.contains("第一单元 总论\n1-1会计要素\n视频:会计要素"));
		ExpandableListView dir = (ExpandableListView) a.findViewById(R.id.class_courseware_list);

		MediaPlayer player = field(a, "mMediaPlayer");
		// The media info is keyed by the .mp4 path; 600000 ms matches the directory's time_length
		// of 600 s.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO.replace(".flv", ".mp4")), new ShadowMediaPlayer.MediaInfo(600000, 0));
		// The shadow's private video width and height fields are set to 360, so the player has a
		// nonzero size.
		for (String n : new String[] {"videoWidth", "videoHeight"}) {
			Field f = ShadowMediaPlayer.class.getDeclaredField(n);
			f.setAccessible(true);
			f.setInt(shadowOf(player), 360);
		}
		clickChild(dir, 0, 1);
		// Waits until the player reaches STARTED, which happens after child 1, the video row, is
		// tapped.
		waitFor(() -> shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		assertEquals(DataSource.toDataSource(VIDEO.replace(".flv", ".mp4")), shadowOf(player).getDataSource());
		assertEquals("会计要素", ((TextView) a.findViewById(R.id.class_course_online_video_buffering_chapter_title)).getText().toString());

		serve("www.service.example/api/class_courseware_comment.php", "{\"total_num\":1,\"list\":[{\"user_id\":9,\"comment_id\":301,\"user_photo\":\"\",\"user_name\":\"小明\","
				+ "\"comment_content\":\"讲得清楚\",\"comment_addtime\":\"12-15 10:00\",\"praise_total\":2,\"is_praise\":0,\"reply\":[{\"user_id\":10,\"reply_id\":401,"
				+ "\"top_id\":301,\"parent_id\":301,\"reply_level\":2,\"user_photo\":\"\",\"user_name\":\"小红\",\"parent_true_name\":\"小明\",\"comment_content\":\"同意\",\"comment_addtime\":\"12-15 11:00\"}]}]}");
		serve("www.service.example/api/class_courseware_comment_add.php", "501");
		((TabLayout) a.findViewById(R.id.class_course_online_play_tabLayout)).getTabAt(1).select();
		settle();
		shown = texts(a);
		assertTrue(shown, shown.contains("讲得清楚"));
		Fragment comments = field(a, "mClassCourseCommentFragment");
		ExpandableListView list = (ExpandableListView) comments.getView().findViewById(R.id.class_course_comment_list);
		// Child 0 of group 0 is the served reply 同意.
		assertTrue(texts(list.getExpandableListAdapter().getChildView(0, 0, false, null, list)).contains("同意"));
		reply(comments, list, ExpandableListView.getPackedPositionForGroup(0), "我也觉得");
		CourseServer.Request sent = CourseServer.lastRequest("comment_add.php");
		// A reply to a top comment sends that comment's id, 301, as both parent_id and top_id.
		assertEquals("301", sent.param("parent_id"));
		assertEquals("301", sent.param("top_id"));
		assertEquals("我也觉得", sent.param("content"));
		reply(comments, list, ExpandableListView.getPackedPositionForChild(0, 0), "谢谢");
		sent = CourseServer.lastRequest("comment_add.php");
		// A reply to a reply sends the reply's id, 401, as parent and keeps the top comment, 301,
		// as top_id.
		assertEquals("401", sent.param("parent_id"));
		assertEquals("301", sent.param("top_id"));
		// Sent replies are added to group 0; after 同意 and 我也觉得 the second reply, 谢谢, is child 2.
		assertTrue(texts(list.getExpandableListAdapter().getChildView(0, 2, true, null, list)).contains("谢谢"));

		a.findViewById(R.id.ask_teacher_btn).performClick();
		Intent ask = shadowOf(a).getNextStartedActivity();
		assertEquals(ToPostActivity.class.getName(), ask.getComponent().getClassName());
		// Asking a teacher opens the post screen with post_type 1.
		assertEquals(1, ask.getIntExtra("post_type", 0));

		a.findViewById(R.id.class_course_online_video_player_select_video_btn).performClick();
		settle();
		// The video picker popup also lists the exam with its deadline.
		assertTrue(texts(((PopupWindow) field(a, "mSelectPopupWindow")).getContentView()).contains("测试:单元测验\n截止日期：12-31"));
		a.findViewById(R.id.excellent_course_download_bottom_popup).performClick();
		settle();
		assertTrue(texts(a.findViewById(R.id.download_class_course_list)).contains("测试:单元测验\n截止日期：12-31"));
	}

	private static String question(String id, String title, String right, String extra) {
		// extra is pasted in raw after right_answer, so the result report can add question_type
		// and user_answer fields; every question gets the same two options, A and B.
		return "{\"question_id\":\"" + id + "\",\"question_title\":\"" + title + "\",\"right_answer\":\"" + right + "\"" + extra + ",\"option\":["
				+ "{\"option_id\":\"" + id + "a\",\"option_sequence_char\":\"A\",\"option_content\":\"存货\"},"
				+ "{\"option_id\":\"" + id + "b\",\"option_sequence_char\":\"B\",\"option_content\":\"短期借款\"}]}";
	}

	/** The study screen's exam item opens the exam; its button opens the paper. */
	private ClassCourseExamPaperActivity openPaper(ClassCourseOnlinePlayActivity study) {
		// Two questions, one earlier result with id 71, and 1 of 3 valid tries used.
		serve("www.school.example/api/class_exam.php", "{\"chapter_section_id\":102,\"exam_id\":\"61\",\"exam_question_num\":2,\"user_score\":\"80\",\"user_study_score\":\"80\","
				+ "\"valid_exam_num\":\"1\",\"valid_exam_total_num\":\"3\",\"valid_end_time\":\"12-31\",\"release_score_time\":\"12-01\",\"release_score_timestemp\":\"1764547200\","
				+ "\"question\":[" + question("q1", "哪项是资产？", "A", "") + "," + question("q2", "哪项是负债？", "B", "") + "],"
				+ "\"exam_result\":[{\"exam_resut_id\":\"71\",\"exam_resut_score\":\"80\",\"exam_resut_add_time\":\"12-10\"}]}");
		// Child 3 of group 0 is the exam row.
		clickChild((ExpandableListView) study.findViewById(R.id.class_courseware_list), 0, 3);
		Activity exam = follow(study);
		String shown = texts(exam);
		assertTrue(shown, shown.contains("有效提交次数：1/3"));
		assertTrue(shown.contains("80\n"));
		assertEquals("102", CourseServer.lastRequest("class_exam.php").param("chapter_section_id"));
		exam.findViewById(R.id.class_course_exam_btn).performClick();
		return (ClassCourseExamPaperActivity) follow(exam);
	}

	private Fragment page(ClassCourseExamPaperActivity paper, int i) {
		// Looks a page up by the tag FragmentPagerAdapter gives its fragments,
		// android:switcher:<pager id>:<position>; page 2 comes after the two question pages and
		// holds the answer sheet and the submit button.
		return paper.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.class_course_exam_paper_viewpager + ":" + i);
	}

	/** Taps an option of a question page. */
	private void choose(ClassCourseExamPaperActivity paper, int question, int option) {
		ExpandableListView list = (ExpandableListView) page(paper, question).getView().findViewById(R.id.class_course_exam_paper_list);
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, option));
		// getChildAt counts only laid-out rows, so the first visible position is subtracted from
		// the flat position; advance(300) gives the pager time to move on.
		list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 0);
		advance(300);
	}

	@Test
	public void examIsAnsweredSubmittedAndReported() {
		ClassCourseOnlinePlayActivity study = study();
		ClassCourseExamPaperActivity paper = openPaper(study);
		assertTrue(texts(page(paper, 0).getView()).contains("哪项是资产？"));
		choose(paper, 0, 0);
		// Choosing an option on question 0 moves the pager to page 1.
		assertEquals(1, paper.mViewPager.getCurrentItem());
		choose(paper, 1, 0);
		assertEquals(2, paper.mViewPager.getCurrentItem());

		serve("www.study-portal.example/api/class_do_exam_add.php", "ok");
		page(paper, 2).getView().findViewById(R.id.class_course_exam_submit_btn).performClick();
		settle();
		CourseServer.Request sent = CourseServer.lastRequest("class_do_exam_add.php");
		assertEquals("61", sent.param("exam_id"));
		assertEquals("A", sent.param("answer_q1"));
		// Both answers are A although q2's right answer is B; the right answers go in order as the
		// list right_answer[].
		assertEquals("A", sent.param("answer_q2"));
		assertEquals(Arrays.asList("A", "B"), sent.params.get("right_answer[]"));
		assertEquals("提交考试成功", ShadowToast.getTextOfLatestToast());
		// A successful submit shows 提交考试成功 and closes the paper.
		assertTrue(paper.isFinishing());

		Activity exam = controllersActivity(1);
		// Result code 112 handed back to the exam screen makes it reload, which is the second
		// request to class_exam.php.
		shadowOf(exam).receiveResult(shadowOf(exam).getNextStartedActivityForResult().intent, 112, new Intent());
		settle();
		assertEquals(2, CourseServer.requests().stream().filter(r -> r.url.contains("class_exam.php")).count());

		serve("www.school.example/api/class_exam_result.php", "{\"chapter_section_id\":\"102\",\"exam_id\":\"61\",\"exam_type\":1,\"exam_question_num\":2,\"exam_right_num\":\"1\","
				+ "\"exam_error_num\":\"1\",\"exam_empty_num\":\"0\",\"exam_score\":\"50\",\"exam_study_score\":\"50\",\"exam_result_timestemp\":\"1765800000\",\"exam_result_time\":\"12-15 12:00\","
				+ "\"question\":[" + question("q1", "哪项是资产？", "A", ",\"question_type\":1,\"user_answer\":\"A\",\"user_answer_type\":1") + ","
				+ question("q2", "哪项是负债？", "B", ",\"question_type\":1,\"user_answer\":\"A\",\"user_answer_type\":2") + "]}");
		GridView results = (GridView) exam.findViewById(R.id.class_course_exam_result_gv);
		// The first grid cell is the earlier result, 71, and opens its report.
		results.performItemClick(null, 0, 0);
		Activity report = follow(exam);
		assertEquals("71", CourseServer.lastRequest("class_exam_result.php").param("exam_result_id"));
		String shown = texts(report);
		assertTrue(shown, shown.contains("考试成绩:50分"));
		assertTrue(shown.contains("答对1题，答错1题"));

		GridView sheet = (GridView) report.findViewById(R.id.class_course_exam_result_gv);
		// The cell at the second column of the second row maps to question q2, whose details show
		// the wrong answer A.
		sheet.performItemClick(null, sheet.getNumColumns() + 1, 0);
		Activity details = follow(report);
		assertTrue(details instanceof ClassCourseExamResultDetailsActivity);
		shown = texts(details);
		assertTrue(shown, shown.contains("正确答案是B，你的答案是A，回答错误。"));
		assertTrue(shown.contains("50\n"));
	}

	private Activity controllersActivity(int fromEnd) {
		// Counts back from the newest controller: 0 is the last screen launched, 1 the one before
		// it.
		return (Activity) controllers.get(controllers.size() - 1 - fromEnd).get();
	}

	private static String option(String id, String seq, String content) {
		return "{\"option_id\":\"" + id + "\",\"option_sequence_char\":\"" + seq + "\",\"option_content\":\"" + content + "\"}";
	}

	/** The study screen's survey item opens the survey: a single, a multiple and an essay question. */
	private ExpandableListView openSurvey() {
		ClassCourseOnlinePlayActivity study = study();
		// Question type 1 is single choice, 2 multiple and 3 an essay with one empty option row.
		serve("www.learning-portal.example/api/zh_365_class_do_feedback.php", "{\"chapter_section_id\":103,\"exam_id\":\"81\",\"exam_type\":3,\"question\":["
				+ "{\"question_id\":\"1\",\"question_type\":1,\"question_title\":\"课程满意吗\",\"option\":[" + option("1", "A", "满意") + "," + option("2", "B", "一般") + "]},"
				+ "{\"question_id\":\"2\",\"question_type\":2,\"question_title\":\"哪些有帮助\",\"option\":[" + option("3", "A", "视频") + "," + option("4", "B", "作业") + "," + option("5", "C", "直播") + "]},"
				+ "{\"question_id\":\"3\",\"question_type\":3,\"question_title\":\"还有什么建议\",\"option\":[" + option("6", "", "") + "]}]}");
		serve("www.learning-portal.example/api/zh_365_class_do_feedback_add.php", "ok");
		// Child 5 of group 0 is the survey row.
		clickChild((ExpandableListView) study.findViewById(R.id.class_courseware_list), 0, 5);
		Activity survey = follow(study);
		assertEquals("103", CourseServer.lastRequest("class_do_feedback.php").param("chapter_section_id"));
		assertTrue(texts(survey).contains("1. 课程满意吗"));
		return (ExpandableListView) survey.findViewById(R.id.class_course_survey_list);
	}

	/** Taps an option row (the row as the list binds it) or types into an essay row. */
	private void answer(ExpandableListView list, int group, int child, String essay) {
		// The row is built through the adapter as the list would bind it, so an essay row's
		// EditText and an option row's tap reach the adapter's own views.
		View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
		if (essay != null) {
			((EditText) row.findViewById(R.id.class_course_survey_essay_question_et)).setText(essay);
		} else {
			list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
		}
	}

	private void submitSurvey(ExpandableListView list) {
		list.getRootView().findViewById(R.id.class_course_survey_submit_btn).performClick();
		settle();
	}

	@Test
	public void surveyIsFilledInAndSubmitted() {
		ExpandableListView list = openSurvey();
		answer(list, 0, 1, null);
		answer(list, 1, 0, null);
		answer(list, 1, 2, null);
		answer(list, 2, 0, "多些案例");
		submitSurvey(list);
		CourseServer.Request sent = CourseServer.lastRequest("class_do_feedback_add.php");
		assertEquals("POST", sent.method);
		assertEquals("81", sent.param("exam_id"));
		assertEquals(Arrays.asList("1", "2", "3"), sent.params.get("question_id"));
		// The single answer sends one letter, B.
		assertEquals("B", sent.param("answer_1"));
		// The multiple answer sends a list, A and C, under answer_2[].
		assertEquals(Arrays.asList("A", "C"), sent.params.get("answer_2[]"));
		assertEquals("多些案例", sent.param("answer_3"));
		assertEquals("提交成功~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void surveyAnswersFollowEachQuestionType() {
		ExpandableListView list = openSurvey();
		// With only question 2 answered the submit is refused with 请填写完整信息~ and sends no request.
		answer(list, 1, 1, null);
		submitSurvey(list);
		assertEquals("请填写完整信息~", ShadowToast.getTextOfLatestToast());
		assertNull(CourseServer.lastRequest("class_do_feedback_add.php"));

		// On the single question, tapping A and then B leaves only B.
		answer(list, 0, 0, null);
		answer(list, 0, 1, null);
		// On the multiple question, tapping A twice drops it again, leaving the B chosen first.
		answer(list, 1, 0, null);
		answer(list, 1, 0, null);
		submitSurvey(list);
		CourseServer.Request sent = CourseServer.lastRequest("class_do_feedback_add.php");
		assertEquals(Arrays.asList("B"), sent.params.get("answer_1"));
		assertEquals(Arrays.asList("B"), sent.params.get("answer_2[]"));
		// With questions 1 and 2 answered the request is sent, and the empty essay sends no
		// answer_3.
		assertNull(sent.param("answer_3"));
	}

	private int sheetColor(ClassCourseExamPaperActivity paper, int question) {
		// Builds the answer-sheet cell for one question through the statistics fragment's adapter
		// and reads its number's text color.
		View cell = paper.mClassCourseExamPaperAdapter.classCourseExamStatisticsFragment.mAdapter.getView(question, null, paper.mViewPager);
		return ((TextView) cell.findViewById(R.id.class_course_exam_statistics_sequence)).getCurrentTextColor();
	}

	@Test
	public void examAnswerSheetMarksAnsweredQuestionsAndSendsEveryAnswer() {
		ClassCourseExamPaperActivity paper = openPaper(study());
		int green = paper.getResources().getColor(R.color.common_green);
		// Answering question 1 turns its cell green, while question 0 keeps the unanswered grey,
		// 0xff999999.
		choose(paper, 1, 1);
		assertEquals(green, sheetColor(paper, 1));
		assertEquals(0xff999999, sheetColor(paper, 0));
		choose(paper, 0, 0);
		assertEquals(green, sheetColor(paper, 0));
		paper.mViewPager.setCurrentItem(0);
		settle();
		// Tapping the chosen option again clears the answer, turns the cell grey and leaves the
		// pager on page 0.
		choose(paper, 0, 0);
		assertEquals(0xff999999, sheetColor(paper, 0));
		assertEquals(0, paper.mViewPager.getCurrentItem());

		GridView sheet = (GridView) page(paper, 2).getView().findViewById(R.id.class_course_exam_statistics_gv);
		paper.mViewPager.setCurrentItem(2);
		// Tapping a cell on the sheet jumps the pager to that question, here page 1.
		sheet.performItemClick(null, sheet.getNumColumns() + 1, 0);
		assertEquals(1, paper.mViewPager.getCurrentItem());

		serve("www.study-portal.example/api/class_do_exam_add.php", "ok");
		page(paper, 2).getView().findViewById(R.id.class_course_exam_submit_btn).performClick();
		settle();
		CourseServer.Request sent = CourseServer.lastRequest("class_do_exam_add.php");
		// The cleared question is still sent, with an empty answer, and every question id goes in
		// question_id[].
		assertEquals("", sent.param("answer_q1"));
		assertEquals("B", sent.param("answer_q2"));
		assertEquals(Arrays.asList("q1", "q2"), sent.params.get("question_id[]"));
		// chapter_id 1 comes from the directory's charter_id and chapter_section_id from the
		// exam's section, 102.
		assertEquals("1", sent.param("chapter_id"));
		assertEquals("102", sent.param("chapter_section_id"));
	}

	@Test
	public void classScreensSendAUserWithoutASessionToTheStart() {
		// No login() runs first, so there is no session.
		Activity c = launch(MyClassCenterActivity.class, new Intent().putExtra("course_id", 11));
		// The screen starts the splash, finishes itself and sends no request at all.
		assertEquals(SplashActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		assertTrue(c.isFinishing());
		assertTrue(CourseServer.requests().isEmpty());
	}
}
