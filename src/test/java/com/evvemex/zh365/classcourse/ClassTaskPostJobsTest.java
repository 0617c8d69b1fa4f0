/*
 * Drives the class-course screens end to end under Robolectric. Each test registers canned JSON
 * replies with serve, launches a screen with the extras it reads, and clicks or types into its
 * views. It then checks the texts on screen and the parameters of the last request CourseServer
 * recorded. The @Before hook logs in, so requests are expected to carry SESSION as their cookie;
 * the final test clears the session id instead. Steps inside a test must keep their order, because
 * later checks read the last request, the last toast or the last started activity.
 */
package com.evvemex.zh365.classcourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvemex.zh365.AppTestBase;
import com.evvemex.zh365.activity.ClassAdvertiseActivity;
import com.evvemex.zh365.activity.ClassApplyActivity;
import com.evvemex.zh365.activity.ClassCourseOnlinePlayActivity;
import com.evvemex.zh365.activity.ClassCourseTaskMutualEvaluateGuideActivity;
import com.evvemex.zh365.activity.ClassCourseTasksActivity;
import com.evvemex.zh365.activity.ClassPostsDetailsActivity;
import com.evvemex.zh365.activity.ClassTasksCommentActivity;
import com.evvemex.zh365.activity.ClassTasksDetailsActivity;
import com.evvemex.zh365.activity.ClassTasksDocActivity;
import com.evvemex.zh365.activity.ExcellentCourseOnlinePlayActivity;
import com.evvemex.zh365.activity.SplashActivity;
import com.evvemex.zh365.activity.ToPostActivity;
import com.evvemex.zh365.activity.ToDoTasksActivity;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassPostsReply;

import courseserver.CourseServer;

/** A homework, a class post, writing a post, homework answers, an advert page. */
public class ClassTaskPostJobsTest extends AppTestBase {

	/**
	 * Homework endpoint for every visit in the homework test; it is re-served with a new stage
	 * before each openHomework, and that is what moves the screen to the next mode.
	 */
	private static final String TASKS = "www.school-portal.example/api/class_homework.php";

	@Before
	public void loggedIn() {
		// Runs before every test; the session it sets up is the SESSION value that request cookies
		// are compared with.
		login();
	}

	/**
	 * Builds the JSON for homework 301. The test uses stage 2 for answering, 4 for mutual grading
	 * and 5 for the result. Surplus time 3 becomes the "3 days left" line, and the id and release
	 * timestamp are expected back as the object_id and release_score_time request parameters.
	 */
	private String homework(int stage, String answer) {
		return "{\"chapter_section_id\":52,\"homework_id\":\"301\",\"homework_title\":\"第一章作业\",\"homework_stage\":" + stage
				+ ",\"homework_stage_surplus_time\":3,\"homework_score\":\"100\",\"homework_release_score_timestemp\":\"1900000000\","
				+ "\"homework_question_url\":\"http://www.school-portal.example/q301.html\",\"homework_answer\":{\"content\":\"" + answer
				+ "\",\"document_page_total\":\"\",\"discuss_id\":0}}";
	}

	/**
	 * Opens the tasks screen for course 11, chapter 5, section 52; it is called once per stage,
	 * each time after the homework reply has been re-served.
	 */
	private Activity openHomework() {
		Intent i = new Intent().putExtra("course_id", 11).putExtra("chapter_id", 5).putExtra("chapter_section_id", 52)
				.putExtra("courseware_title", "第一章作业");
		return launch(ClassCourseTasksActivity.class, i);
	}

	/**
	 * Sets the text directly on the EditText, so no key events take place.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void homeworkIsAnsweredGradedAndItsResultShown() {
		// Stage 2 with an empty answer: the screen must show the submit deadline and the
		// subjective question worth 100 points.
		serve(TASKS, homework(2, ""));
		Activity tasks = openHomework();
		assertTrue(texts(tasks).contains("离提交作业结束还剩3天"));
		assertTrue(texts(tasks).contains("主观题(100分)"));
		assertEquals(SESSION, CourseServer.lastRequest("class_homework.php").cookie);

		clickText(tasks, "我要作答");
		// The answer screen is started for a result; its intent is kept so the result can be
		// handed back to the tasks screen by hand.
		Intent toDo = shadowOf(tasks).peekNextStartedActivityForResult().intent;
		Activity answer = follow(tasks);
		assertTrue(answer instanceof ToDoTasksActivity);
		serve("www.app-site.example/api/zh_365_class_homework_add.php", "88");
		type(answer, R.id.tasks_content_edit, "我的答案");
		answer.findViewById(R.id.tasks_sent_btn).performClick();
		settle();
		CourseServer.Request sent = CourseServer.lastRequest("zh_365_class_homework_add.php");
		assertEquals("我的答案", sent.param("content"));
		assertEquals("301", sent.param("object_id"));
		assertEquals("1900000000", sent.param("release_score_time"));
		// After a successful submit the answer screen sets result code 61. Robolectric does not
		// deliver results by itself, so receiveResult passes that code and the result intent back,
		// and only then does the tasks screen show the submitted text.
		assertEquals(61, shadowOf(answer).getResultCode());
		shadowOf(tasks).receiveResult(toDo, 61, shadowOf(answer).getResultIntent());
		settle();
		assertTrue(texts(tasks).contains("我的答案"));

		serve(TASKS, homework(4, "我的答案"));
		// Mutual grading: need_num 3 and num 1 produce the "graded 1, 3 still to do" line.
		serve("www.courses.example/api/class_homework_mank.php", "{\"homework_mank_total_num\":5,\"homework_mank_need_num\":3,"
				+ "\"homework_mank_num\":1,\"homework_mank_list\":[{\"score\":\"80\",\"content\":\"不错\"}]}");
		// The grading screen reads homework_score 100 and shows "100分". The true-answer URL is
		// expected as the guide's "guide" extra, and do_homework_user_id 8 is expected back as
		// test_user_id.
		serve("www.course-site.example/api/zh_365_class_homework_mank_detail.php", "{\"homework_id\":\"301\",\"homework_score\":\"100\","
				+ "\"user_answer\":\"<p>同学答案：采用月末一次加权平均法</p>\",\"discuss_id\":90,\"do_homework_user_id\":8,\"homework_num\":6,"
				+ "\"homework_question_url\":\"http://www.course-site.example/q301.html\",\"homework_true_answer_url\":\"http://www.course-site.example/guide301.html\"}");
		tasks = openHomework();
		assertTrue(texts(tasks).contains("离互评作业结束还剩3天"));
		assertTrue(texts(tasks).contains("你已互评1份，还没有完成3份的任务"));
		clickText(tasks, "我要评分");
		Activity grade = follow(tasks);
		assertTrue(texts(grade).contains("100分"));
		grade.findViewById(R.id.class_course_task_mutual_evaluate_guide_btn).performClick();
		Intent guide = shadowOf(grade).getNextStartedActivity();
		assertEquals(ClassCourseTaskMutualEvaluateGuideActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals("http://www.course-site.example/guide301.html", guide.getStringExtra("guide"));
		// Only checks that the guide screen starts from the captured intent.
		launch(ClassCourseTaskMutualEvaluateGuideActivity.class, guide);
		serve("www.course-site.example/api/zh_365_class_homework_mank_add.php", "1");
		// Picking the 80 option and typing a comment; both must reach the mank_add request as
		// score and comment.
		clickText(grade, "80分");
		type(grade, R.id.tasks_evaluate_submit_content, "条理清楚");
		grade.findViewById(R.id.tasks_evaluate_submit_btn).performClick();
		settle();
		sent = CourseServer.lastRequest("mank_add.php");
		assertEquals("80", sent.param("score"));
		assertEquals("条理清楚", sent.param("comment"));
		assertEquals("8", sent.param("test_user_id"));
		// the next homework, submitted without picking a score, does not carry the last one
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_ensure).performClick();
		settle();
		// The reply registered under "@score=" is an error. The test expects the empty score to
		// reach the server and the text after "error:" to appear as the toast.
		serve("www.course-site.example/api/zh_365_class_homework_mank_add.php@score=", "error:请先评分");
		grade.findViewById(R.id.tasks_evaluate_submit_btn).performClick();
		settle();
		assertEquals("", CourseServer.lastRequest("mank_add.php").param("score"));
		assertEquals("请先评分", ShadowToast.getTextOfLatestToast());

		serve(TASKS, homework(5, "我的答案"));
		// Result stage: homework_examin_num 3 and user_score 85 make the "completed 3 gradings,
		// current score 85" line, and the content of each mank list entry is listed.
		serve("www.courses.example/api/class_homework_result.php", "{\"user_score\":\"85\",\"avg_score\":\"85\",\"homework_examin_num\":3,"
				+ "\"homework_mank_list\":[{\"score\":\"90\",\"content\":\"很好\"}]}");
		tasks = openHomework();
		String shown = texts(tasks);
		// shown is the failure message, so a failed check prints every text on the screen.
		assertTrue(shown, shown.contains("对自己的成绩满意么o_O"));
		assertTrue(shown.contains("你完成了3份互评，当前得分85分"));
		assertTrue(shown.contains("很好"));
	}

	/**
	 * Post detail endpoint. Page 1 holds ten replies and page 2 one more, eleven in all.
	 */
	private static final String POST = "www.zh-365.com/api/zh_365_class_discuss_detail.php";

	/**
	 * Builds one reply. user_id is id + 100 (reply 1 gives 101), and the add_time day is id % 9 +
	 * 1. A non-null comment adds one second-level reply with reply_id id * 10 and top and parent
	 * ids equal to id.
	 */
	private static String reply(int id, String text, String comment) {
		return "{\"user_id\":" + (id + 100) + ",\"reply_id\":" + id + ",\"user_name\":\"同学" + id + "\",\"content\":\"" + text
				+ "\",\"add_time\":\"2016-05-0" + (id % 9 + 1) + "\",\"praise_total\":0,\"is_praise\":0,\"comment\":["
				+ (comment == null ? "" : "{\"user_id\":9,\"reply_id\":" + (id * 10) + ",\"top_id\":" + id + ",\"parent_id\":" + id
						+ ",\"reply_level\":2,\"user_name\":\"小红\",\"content\":\"" + comment + "\",\"add_time\":\"2016-05-02\"}")
				+ "]}";
	}

	/**
	 * Wraps the replies in the post header; praise total 3 and reply_num 11 are what "赞3" and
	 * "评论11" come from.
	 */
	private static String postPage(String replies) {
		return "{\"user_name\":\"王老师\",\"discuss_title\":\"第一章怎么复习\",\"discuss_add_time\":\"2016-05-01\","
				+ "\"discuss_content_url\":\"http://www.zh-365.com/discuss41.html\",\"discuss_praise_total\":3,\"discuss_watch_num\":\"20\","
				+ "\"reply_num\":11,\"is_praise\":0,\"is_collection\":0,\"reply\":[" + replies + "]}";
	}

	/**
	 * Reads the reply box from the application's most recent popup window; it works only after a
	 * comment or reply button has opened that popup.
	 */
	private EditText popupEdit() {
		return (EditText) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.course_comment_add_edit);
	}

	@Test
	public void postShowsRepliesPagedTakesRepliesPraiseFavouriteAndOpensItsImages() throws Exception {
		// Page 1 is reply 1, which carries one nested comment, followed by replies 2 to 10.
		StringBuilder first = new StringBuilder(reply(1, "先看教材", "同意"));
		for (int i = 2; i <= 10; i++) {
			first.append(',').append(reply(i, "回复" + i, null));
		}
		serve(POST + "@page=1", postPage(first.toString()));
		serve(POST + "@page=2", postPage(reply(11, "最后一条", null)));
		Activity post = launch(ClassPostsDetailsActivity.class,
				new Intent().putExtra("course_id", 11).putExtra("discuss_id", 41).putExtra("user_type", 1));
		String shown = texts(post);
		assertTrue(shown, shown.contains("第一章怎么复习"));
		assertTrue(shown.contains("赞3") && shown.contains("评论11") && shown.contains("先看教材") && shown.contains("同意"));

		ExpandableListView list = (ExpandableListView) post.findViewById(R.id.class_posts_reply_list);
		// Selecting the last row and then sending an idle scroll state is what requests page 2.
		// The scroll listener is read from AbsListView's private mOnScrollListener field by
		// reflection, so the idle event can be delivered directly. After it, the replies from both
		// pages form 11 groups.
		list.setSelection(list.getCount() - 1);
		settle();
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
		assertEquals("2", CourseServer.lastRequest("discuss_detail.php").param("page"));
		assertEquals(11, list.getExpandableListAdapter().getGroupCount());

		// A new top-level reply goes out with discuss_parent_id 0 and is placed first, as group 0
		// of the adapter.
		serve("www.zh-365.com/api/zh_365_class_discuss_reply_add.php", "501");
		post.findViewById(R.id.class_posts_comment_btn).performClick();
		popupEdit().setText("我也来说");
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.course_comment_add_btn).performClick();
		settle();
		CourseServer.Request sent = CourseServer.lastRequest("reply_add.php");
		assertEquals("我也来说", sent.param("content"));
		assertEquals("0", sent.param("discuss_parent_id"));
		assertEquals("41", sent.param("discuss_id"));
		assertEquals("我也来说", ((ClassPostsReply) list.getExpandableListAdapter().getGroup(0)).getContent());

		// With the new reply at group 0, group 1 is now reply 1. The reply to it therefore carries
		// 1 as parent and top id, and 1 + 100 = 101 as the parent user id.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_reply_options).performClick();
		popupEdit().setText("谢谢");
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.course_comment_add_btn).performClick();
		settle();
		sent = CourseServer.lastRequest("reply_add.php");
		assertEquals("1", sent.param("discuss_parent_id"));
		assertEquals("1", sent.param("discuss_top_id"));
		assertEquals("101", sent.param("discuss_parent_user_id"));

		// With no praise reply served, the first click still sends a request but the count stays
		// at 3. Once "1" is served, the second click sends object_id 41 and the count becomes 4.
		post.findViewById(R.id.class_posts_praise_btn).performClick();
		advance(2000);
		assertNotNull(CourseServer.lastRequest("zh_365_praise.php"));
		assertTrue(texts(post).contains("赞3"));
		serve("www.zh-365.com/api/zh_365_praise.php", "1");
		post.findViewById(R.id.class_posts_praise_btn).performClick();
		advance(2000);
		assertEquals("41", CourseServer.lastRequest("zh_365_praise.php").param("object_id"));
		assertTrue(texts(post).contains("赞4"));
		// The post favourite is expected with object_type 21; answer favourites in the answers
		// test are expected with 22.
		post.findViewById(R.id.class_posts_collect_btn).performClick();
		settle();
		assertEquals("21", CourseServer.lastRequest("discuss_favorite.php").param("object_type"));

		// The "WebViewFunc" bridge is called by reflection. openImage gets the tapped image and
		// the semicolon-separated list; the tapped one is the second entry, so the image pager
		// must open at index 1.
		Object bridge = shadowOf((WebView) post.findViewById(R.id.class_posts_reply_webview)).getJavascriptInterface("WebViewFunc");
		bridge.getClass().getMethod("openImage", String.class, String.class).invoke(bridge, "http://www.zh-365.com/b.png",
				"http://www.zh-365.com/a.png;http://www.zh-365.com/b.png");
		Activity images = follow(post);
		assertEquals(1, ((ViewPager) images.findViewById(R.id.class_posts_image_viewpager)).getCurrentItem());
	}

	@Test
	public void writingAPostSendsTitleAndTextAndAnEmptyOneIsRefused() {
		String publish = "www.app-site.example/api/zh_365_class_discuss_publish.php";
		serve(publish, "1");
		// Both the plain reply and an error under "@title=" are registered. Pressing send with
		// empty fields must bring the failure toast.
		serve(publish + "@title=", "error:title is empty");
		Activity write = launch(ToPostActivity.class, new Intent().putExtra("user_type", 1).putExtra("post_type", 3).putExtra("course_id", 11));
		write.findViewById(R.id.post_sent_btn).performClick();
		settle();
		assertEquals("提交失败~", ShadowToast.getTextOfLatestToast());
		type(write, R.id.post_title_edit, "求第二章笔记");
		type(write, R.id.post_content_edit, "谁有第二章的笔记？");
		write.findViewById(R.id.post_sent_btn).performClick();
		settle();
		assertEquals("提交成功~", ShadowToast.getTextOfLatestToast());
		CourseServer.Request sent = CourseServer.lastRequest("discuss_publish.php");
		assertEquals("求第二章笔记", sent.param("title"));
		assertEquals("谁有第二章的笔记？", sent.param("content"));
		// type must equal the post_type extra 3 the screen was launched with.
		assertEquals("3", sent.param("type"));
		assertEquals(SESSION, sent.cookie);
	}

	/**
	 * Builds one homework answer. discuss_id is id + 600, so answer 1 gives 601. The document page
	 * total is 2 when a document name is given and 0 otherwise, but both page images are listed in
	 * either case.
	 */
	private static String answer(int id, String name, String score, String doc) {
		return "{\"user_id\":" + id + ",\"user_photo\":\"\",\"user_name\":\"" + name + "\",\"discuss_add_time\":\"2016-05-03\",\"discuss_content\":\""
				+ name + "的答案\",\"score\":\"" + score + "\",\"discuss_document_name\":\"" + doc + "\",\"discuss_document_page_total\":"
				+ (doc.isEmpty() ? 0 : 2) + ",\"discuss_document_page\":[{\"image_url\":\"http://www.school-portal.example/p1.png\"},"
				+ "{\"image_url\":\"http://www.school-portal.example/p2.png\"}],\"discuss_praise_total\":2,\"discuss_id\":" + (id + 600) + "}";
	}

	@Test
	public void homeworkAnswersSortOpenWithCommentsTakePraiseFavouriteAndShowTheirDocument() {
		String answers = "www.school-portal.example/api/zh_365_class_homework_detail.php";
		// The answers are first loaded with search_stor 6, which returns both. The search_stor 3
		// reply holds only the second answer.
		serve(answers + "@search_stor=6", "{\"total_num\":2,\"list\":[" + answer(1, "小明", "90", "第二章.doc") + "," + answer(2, "小红", "70", "") + "]}");
		serve(answers + "@search_stor=3", "{\"total_num\":1,\"list\":[" + answer(2, "小红", "70", "") + "]}");
		Activity details = launch(ClassTasksDetailsActivity.class, new Intent().putExtra("course_id", 11).putExtra("user_type", 1)
				.putExtra("homework_id", 301).putExtra("homework_question_url", "http://www.school-portal.example/q301.html")
				.putExtra("homework_title", "第一章作业"));
		String shown = texts(details);
		assertTrue(shown, shown.contains("第一章作业") && shown.contains("小明的答案") && shown.contains("90分") && shown.contains("第二章.doc"));
		assertEquals("301", CourseServer.lastRequest("homework_detail.php").param("homework_id"));

		// The "评论" tab must re-request with search_stor 3, which drops the first answer. "评分"
		// brings back the first order, so row 0 is answer 601 again.
		clickText(details, "评论");
		settle();
		assertEquals("3", CourseServer.lastRequest("homework_detail.php").param("search_stor"));
		assertFalse(texts(details).contains("小明的答案"));
		clickText(details, "评分");
		settle();

		ListView list = (ListView) details.findViewById(R.id.class_tasks_answer_list);
		serve("www.campus.example/api/praise.php", "1");
		// Praising row 0 sends its discuss_id 601 and raises its count from 2 to 3.
		list.getChildAt(0).findViewById(R.id.class_posts_praise_iv).performClick();
		advance(2000);
		assertEquals("601", CourseServer.lastRequest("campus.example/api/praise.php").param("object_id"));
		assertEquals("3", ((TextView) list.getChildAt(0).findViewById(R.id.class_posts_praise_num)).getText().toString());
		list.getChildAt(0).findViewById(R.id.class_posts_collect_btn).performClick();
		settle();
		assertEquals("22", CourseServer.lastRequest("class_discuss_favorite.php").param("object_type"));

		// The first answer's document lists two page images, so the document pager must hold 2
		// pages.
		clickText(details, "第二章.doc");
		Activity doc = follow(details);
		assertTrue(doc instanceof ClassTasksDocActivity);
		assertEquals(2, ((ViewPager) doc.findViewById(R.id.class_posts_image_viewpager)).getAdapter().getCount());

		// The comments screen loads the discussion for discuss_id 601 and shows its replies. New
		// replies, praise and the favourite are all expected to be sent for that same id.
		serve("www.edu-portal.example/api/class_discuss_detail.php", "{\"user_name\":\"小明\",\"discuss_title\":\"第一章作业\","
				+ "\"discuss_add_time\":\"2016-05-03\",\"discuss_content_url\":\"http://www.edu-portal.example/d601.html\",\"discuss_praise_total\":2,\"discuss_watch_num\":\"9\",\"reply_num\":1,"
				+ "\"reply\":[" + reply(1, "写得好", null) + "]}");
		serve("www.edu-portal.example/api/class_discuss_reply_add.php", "701");
		list.getChildAt(0).findViewById(R.id.class_posts_reply_btn).performClick();
		Activity comments = follow(details);
		assertTrue(comments instanceof ClassTasksCommentActivity);
		shown = texts(comments);
		assertTrue(shown, shown.contains("小明的答案") && shown.contains("90分") && shown.contains("写得好"));
		assertEquals("601", CourseServer.lastRequest("class_discuss_detail.php").param("discuss_id"));
		comments.findViewById(R.id.class_posts_comment_btn).performClick();
		popupEdit().setText("学到了");
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.course_comment_add_btn).performClick();
		settle();
		CourseServer.Request sent = CourseServer.lastRequest("class_discuss_reply_add.php");
		assertEquals("学到了", sent.param("content"));
		assertEquals("601", sent.param("discuss_id"));
		assertTrue(texts(comments).contains("学到了"));
		comments.findViewById(R.id.class_posts_praise_btn).performClick();
		advance(2000);
		assertEquals("601", CourseServer.lastRequest("edu-portal.example/api/praise.php").param("object_id"));
		comments.findViewById(R.id.class_posts_collect_btn).performClick();
		settle();
		assertEquals("601", CourseServer.lastRequest("edu-portal.example/api/class_discuss_favorite.php").param("object_id"));
	}

	@Test
	public void advertPageScriptOpensAClassCourseOrAnExcellentCourse() throws Exception {
		// The advert URL must be loaded into the web view and the course title shown.
		Activity ad = launch(ClassAdvertiseActivity.class, new Intent().putExtra("class_advertise_url", "http://www.courses.example/ad/spring.html")
				.putExtra("course_title", "春季班招生"));
		assertTrue(texts(ad).contains("春季班招生"));
		WebView web = (WebView) ad.findViewById(R.id.class_advertise_web);
		assertEquals("http://www.courses.example/ad/spring.html", shadowOf(web).getLastLoadedUrl());
		Object bridge = shadowOf(web).getJavascriptInterface("WebViewFunc");
		// goToClassCourse(int), and goToClassCourse(int, int) with second argument 0, must both
		// start ClassApplyActivity. A second argument of 1 must start
		// ExcellentCourseOnlinePlayActivity with the course id as its extra.
		bridge.getClass().getMethod("goToClassCourse", int.class).invoke(bridge, 5);
		Intent next = shadowOf(ad).getNextStartedActivity();
		assertEquals(ClassApplyActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(5, next.getIntExtra("course_id", 0));
		bridge.getClass().getMethod("goToClassCourse", int.class, int.class).invoke(bridge, 6, 0);
		assertEquals(ClassApplyActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
		bridge.getClass().getMethod("goToClassCourse", int.class, int.class).invoke(bridge, 7, 1);
		next = shadowOf(ad).getNextStartedActivity();
		assertEquals(ExcellentCourseOnlinePlayActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(7, next.getIntExtra("course_id", 0));
	}

	/**
	 * Builds one directory section with a single courseware of type 3, carrying an end timestamp
	 * and a done flag.
	 */
	private static String homeworkSection(int id, String title, String end, int done) {
		return "{\"chapter_section_id\":" + id + ",\"chapter_section_title\":\"" + title + "\",\"chapter_section_type\":1,\"courseware\":"
				+ "[{\"courseware_id\":" + id + ",\"courseware_type\":3,\"courseware_valid_timestemp_end\":\"" + end
				+ "\",\"courseware_valid_time_end\":\"截止\",\"courseware_is_do\":" + done + "}]}";
	}

	@Test
	public void homeworkOpensBeforeItsDeadlineOrOnceAnsweredAndNotAfterwards() {
		// Unit 5 holds three sections: 51 past its end and not done, 52 ending later, and 53 past
		// its end but done.
		serve("www.course-site.example/api/class_directory.php", "[{\"charter_id\":5,\"charter_title\":\"第一单元\",\"chapter_section\":["
				+ homeworkSection(51, "过期作业", "1000000000", 0) + "," + homeworkSection(52, "本周作业", "4000000000", 0) + ","
				+ homeworkSection(53, "已交作业", "1000000000", 1) + "]}]");
		Activity study = launch(ClassCourseOnlinePlayActivity.class, new Intent().putExtra("course_id", 11).putExtra("user_type", 1));
		ExpandableListView list = (ExpandableListView) study.findViewById(R.id.class_courseware_list);
		// With the section headers counted, children 1, 3 and 5 are the coursewares of sections
		// 51, 52 and 53. Only 51 must start nothing and show the time-over toast.
		assertNull(clickChild(study, list, 1));
		assertEquals("作业时间已过~", ShadowToast.getTextOfLatestToast());
		Intent open = clickChild(study, list, 3);
		assertEquals(ClassCourseTasksActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(52, open.getIntExtra("chapter_section_id", 0));
		assertEquals(53, clickChild(study, list, 5).getIntExtra("chapter_section_id", 0));
	}

	/** Clicks an item of the first unit (section headers included) and returns what it started. */
	private static Intent clickChild(Activity a, ExpandableListView list, int child) {
		// The child position is packed for group 0 and turned into a flat position before
		// clicking, with a null view. The result is null when the click started nothing.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child)), 0);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void screensWithoutASessionSendTheUserToTheStart() {
		((MyApplication) app()).setSessionId("");
		// With an empty session id, each of these three screens must start SplashActivity and
		// finish itself.
		for (Class<? extends Activity> type : java.util.Arrays.asList(ClassCourseTasksActivity.class, ClassPostsDetailsActivity.class,
				ClassTasksDetailsActivity.class)) {
			Activity a = launch(type, new Intent().putExtra("course_id", 11));
			assertEquals(SplashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			assertTrue(a.isFinishing());
		}
	}
}
