/*
 * Drives the excellent-course screens under Robolectric against canned server answers: a category
 * list with paging and pull-to-refresh, keyword search with history, and the course player with
 * its contents, comments, notes, buying and QQ sharing. Helpers build course and comment JSON
 * pages, send touch events for taps and drags, and serveCourse sets up course 31 together with the
 * fake media players. Some server keys carry an "@name=value" suffix tied to a request parameter.
 * Player tests read ExcellentCourseOnlinePlayActivity's mMediaPlayer and currentSection directly
 * to check what plays and which chapter the position falls in.
 */
package com.evvemex.zh365.excellent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.beecloud.BCPay;

import com.evvemex.zh365.AppTestBase;
import com.evvemex.zh365.activity.ClassApplyActivity;
import com.evvemex.zh365.activity.ClassCourseOnlinePlayActivity;
import com.evvemex.zh365.activity.ExcellentCourseCategoryActivity;
import com.evvemex.zh365.activity.ExcellentCourseOnlinePlayActivity;
import com.evvemex.zh365.activity.PayOrderActivity;
import com.evvemex.zh365.activity.SearchCourseActivity;
import com.evvemex.zh365.activity.ShowCourseOnlinePlayActivity;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.db.LearningRecordDao;
import com.evvemex.zh365.db.SearchRecordDao;
import com.evvemex.zh365.domain.ClassLearnInfo;
import com.evvemex.zh365.domain.ExcellentCourseCommentInfo;
import com.evvemex.zh365.utils.JsonUtil;

import courseserver.CourseServer;

/** The excellent courses: a category, search, a course with its player, comments, notes, buying, sharing. */
public class ExcellentJobsTest extends AppTestBase {

	private static final String LIST = "www.course-portal.example/api/zh_365_course_list.php";
	private static final String PLAY = "www.learning.example/api/course_play.php";
	/**
	 * The player asks for "v<id>.mp4" although the directory lists .flv URLs, so media info is
	 * registered under this format.
	 */
	private static final String VIDEO = "http://video.learning.example/v%s.mp4";
	private static final String SEARCH = "www.courses.example/api/search.php";

	/** A course list page: n courses named prefix+id from id "from" on. */
	private static String courses(String prefix, int from, int n, int total) {
		StringBuilder sb = new StringBuilder("{\"total_num\":" + total + ",\"list\":[");
		for (int i = 0; i < n; i++) {
			sb.append(i == 0 ? "" : ",").append("{\"course_id\":").append(from + i).append(",\"title\":\"").append(prefix)
					.append(from + i).append("\",\"video_img\":\"\",\"price\":100,\"discount\":80,\"discount_price\":80,\"free_course\":0,\"watch_num\":5}");
		}
		return sb.append("]}").toString();
	}

	private static int rows(ListView lv) {
		// The list has a footer, so its adapter wraps the data adapter; counting the wrapped one
		// gives course rows only.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	private static void touch(View v, int action, float y) {
		// A one-pointer event at x = 10 with no meta state, recycled once dispatched.
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Pulls the view down by a finger, as a user starts a refresh. */
	private static void pull(View v) {
		touch(v, MotionEvent.ACTION_DOWN, 10);
		for (int y = 40; y <= 610; y += 30) {
			touch(v, MotionEvent.ACTION_MOVE, y);
		}
		touch(v, MotionEvent.ACTION_UP, 610);
	}

	private static long listRequests(String param, String value) {
		// Counts only course-list requests whose parameter equals `value`.
		return CourseServer.requests().stream().filter(r -> r.url.contains("zh_365_course_list.php") && value.equals(r.param(param))).count();
	}

	/**
	 * The first page fails until retried; then the test pages to the end, switches to hottest and
	 * to a subcategory, and checks that a pull refresh asks for page one once.
	 */
	@Test
	public void categoryBySubCategoryNewestHottestPagedAndRefreshShowsPageOneOnce() {
		serve("www.course-portal.example/api/zh_365_category_list.php", "[{\"category_id\":31,\"title\":\"税务会计\"},{\"category_id\":32,\"title\":\"成本会计\"}]");
		// Page 2 holds courses 11 and 12 of 12.
		serve(LIST + "@page=2", courses("最新课", 11, 2, 12));
		serve(LIST + "@status=1", courses("最热课", 50, 3, 3));
		serve(LIST + "@category_id2=31", courses("税务课", 70, 2, 2));
		Intent intent = new Intent().putExtra("broad_category_title", "财务管理").putExtra("broad_category_id", 3).putExtra("free_all", false);
		Activity a = launch(ExcellentCourseCategoryActivity.class, intent.setClass(app(), ExcellentCourseCategoryActivity.class));
		ListView lv = (ListView) a.findViewById(R.id.excellent_course_list);
		// the first page fails; a tap on the failure view loads it
		View failed = a.findViewById(R.id.content_empty);
		// LIST has no answer yet, so the first load fails and the failure view is shown.
		assertTrue(texts(failed).contains("加载失败，点击重试"));
		serve(LIST, courses("最新课", 1, 10, 12));
		failed.performClick();
		settle();
		assertEquals(View.GONE, failed.getVisibility());
		String shown = texts(a);
		assertTrue(shown, shown.contains("财务管理") && shown.contains("全部") && shown.contains("税务会计") && shown.contains("最新课1\n¥80"));
		assertEquals(10, rows(lv));
		// category_id1 comes from the broad_category_id extra, here 3.
		assertEquals("3", CourseServer.lastRequest("zh_365_course_list.php").param("category_id1"));

		// Scrolling to the last row and reporting the idle scroll state through the shadow
		// listener triggers the next page.
		lv.setSelection(lv.getCount() - 1);
		settle();
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
		// Ten rows from page one plus two from page two; with all 12 shown the footer says there
		// is no more.
		assertEquals(12, rows(lv));
		assertEquals("没有更多内容", ((TextView) a.findViewById(R.id.common_list_footer_load_more_tv)).getText().toString());

		// Hottest sends status=1, answered with three courses.
		a.findViewById(R.id.excellent_course_hottest).performClick();
		settle();
		assertEquals(3, rows(lv));
		assertEquals("最热课50", ((TextView) lv.getChildAt(1).findViewById(R.id.excellent_course_title)).getText().toString());
		assertEquals("-最热", ((TextView) a.findViewById(R.id.excellent_course_category_tip_tv_2)).getText().toString());

		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.excellent_course_category_gv);
		// Grid item 0 is "全部", so item 1 is the first served subcategory, 31.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		settle();
		// The status from hottest is still sent along with the subcategory.
		assertEquals("1", CourseServer.lastRequest("zh_365_course_list.php").param("status"));
		assertEquals(CourseServer.requests().toString(), 2, rows(lv));
		assertTrue(texts(a).contains("税务课70"));

		// A new answer for the same key lets the test see that the refresh loaded again.
		serve(LIST + "@category_id2=31", courses("新税务课", 80, 2, 2));
		long before = listRequests("category_id2", "31");
		// Back at the top, so the pull is read as a refresh, not a scroll.
		lv.setSelection(0);
		settle();
		pull(a.findViewById(R.id.excellent_course_category_refresh));
		settle();
		// Exactly one more request for this subcategory, so page one loaded once.
		assertEquals(before + 1, listRequests("category_id2", "31"));
		assertEquals(2, rows(lv));
		assertTrue(texts(a).contains("新税务课80"));
	}

	/**
	 * Searches from a hot keyword and by typing, checks the highlighted match, opens a result,
	 * then reads and clears the history and cancels back out.
	 */
	@Test
	public void searchShowsHotKeywordsHighlightsResultsKeepsAndClearsHistoryAndOpensACourse() {
		// list_1 to list_5 supply the hot keywords; here only "会计" and "税法" are present.
		serve("www.courses.example/api/course_recommend.php", "{\"total_num\":2,\"list\":[],\"list_1\":[{\"course_id\":5,\"title\":\"会计\"}],"
				+ "\"list_2\":[{\"course_id\":6,\"title\":\"税法\"}],\"list_3\":[],\"list_4\":[],\"list_5\":[]}");
		serve(SEARCH + "@search_val=会计", courses("初级会计实务", 90, 1, 1));
		serve(SEARCH + "@search_val=经济", courses("经济法基础", 91, 1, 1));
		// a user's taps keep the screen in touch mode
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		Activity a = launch(SearchCourseActivity.class, new Intent().setClass(app(), SearchCourseActivity.class));
		View cloud = a.findViewById(R.id.keywordsflow);
		TextView edit = (TextView) a.findViewById(R.id.search_course_et);
		// The box must not take focus on opening, so the keyword cloud stays in view.
		assertFalse(edit.isFocused());
		assertTrue(texts(cloud).contains("会计"));

		clickText(a, "会计");
		settle();
		ListView results = (ListView) a.findViewById(R.id.search_course_result_list);
		TextView title = (TextView) results.getChildAt(0).findViewById(R.id.excellent_course_title);
		assertEquals("初级会计实务90", title.getText().toString());
		ForegroundColorSpan[] spans = ((Spanned) title.getText()).getSpans(0, title.length(), ForegroundColorSpan.class);
		assertEquals(1, spans.length);
		// In "初级会计实务90" the keyword "会计" starts at index 2, so there is one colour span starting
		// there.
		assertEquals(2, ((Spanned) title.getText()).getSpanStart(spans[0]));
		assertEquals("会计", CourseServer.lastRequest("search.php").param("search_val"));

		edit.requestFocus();
		edit.setText("经济");
		settle();
		clickText(a, "搜索");
		settle();
		assertEquals("经济", CourseServer.lastRequest("search.php").param("search_val"));
		assertTrue(texts(results).contains("经济法基础91"));
		results.performItemClick(results.getChildAt(0), 0, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(ExcellentCourseOnlinePlayActivity.class.getName(), open.getComponent().getClassName());
		// The result row opens the player for course 91.
		assertEquals(91, open.getIntExtra("course_id", 0));

		edit.setText("");
		settle();
		ListView history = (ListView) a.findViewById(R.id.search_course_history_list);
		// Emptying the box shows the history newest first: "经济" then "会计", with the clear row
		// after them.
		assertTrue(texts(history).startsWith("搜索历史\n经济\n会计\n清空历史记录"));
		// Row 3 is the clear row, after the header and the two keywords.
		history.performItemClick(history.getChildAt(3), 3, 3);
		assertFalse(new SearchRecordDao(app()).isHasSearchData());
		assertEquals(View.GONE, history.getVisibility());
		// The first cancel returns to the keyword cloud, the second finishes the activity.
		clickText(a, "取消");
		assertEquals(View.VISIBLE, cloud.getVisibility());
		clickText(a, "取消");
		assertTrue(a.isFinishing());
	}

	/**
	 * No hot-keyword answer is served, so the cloud is empty when cancel is pressed.
	 */
	@Test
	public void cancelFromAnEmptySearchBoxAfterTheHotKeywordsFailedShowsTheEmptyCloud() {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		Activity a = launch(SearchCourseActivity.class, new Intent().setClass(app(), SearchCourseActivity.class));
		a.findViewById(R.id.search_course_et).requestFocus();
		// with the box empty and focused, the button (still labelled 搜索) cancels back to the cloud
		clickText(a, "搜索");
		settle();
		assertFalse(a.isFinishing());
		assertEquals(View.VISIBLE, a.findViewById(R.id.keywordsflow).getVisibility());
	}

	/** Course 31: episode 1 (free) with a free and a paid chapter, episode 2 paid; both videos 10 minutes, 640x360. */
	private void serveCourse(boolean pass, int watchVideo, int watchSeconds) {
		serve(PLAY, "{\"title\":\"财务管理精讲\",\"course_id\":31,\"lecturer_id\":9,\"lecturer\":\"王老师\",\"file_num\":2,\"pass\":" + pass
				+ ",\"duration\":\"1200\",\"watch_log\":{\"progress\":\"10\",\"recent_watch_video_id\":" + watchVideo + ",\"recent_watch_seconds\":\""
				+ watchSeconds + "\"},\"price\":100,\"discount\":80,\"discount_price\":80,\"veipc_video\":\"http://userdata.learning.example/c31.jpg\"}");
		// The balance is 50 with one coupon worth 30; the buying test serves its own balance.
		serve("www.learning.example/api/user.php", "{\"remain_amount\":\"50\",\"coupons_num\":1,\"coupons\":[{\"title\":\"新人券\",\"code\":\"A1\",\"amount\":\"30\","
				+ "\"expire_timestemp\":\"1900000000\",\"expire_time\":\"2030-03-17\",\"coupons_id\":501}]}");
		serve("www.course-portal.example/api/zh_365_course_directory.php", "[{\"video_id\":101,\"title\":\"总论\",\"url\":\"http://video.learning.example/v101.flv\","
				+ "\"time_length\":\"600\",\"free\":1,\"chapters\":[{\"title\":\"会计概念\",\"time_point\":\"60\",\"free\":1,\"is_watch\":1},"
				+ "{\"title\":\"会计要素\",\"time_point\":\"300\",\"free\":0,\"is_watch\":0}]},{\"video_id\":102,\"title\":\"资产\","
				+ "\"url\":\"http://video.learning.example/v102.flv\",\"time_length\":\"600\",\"free\":0,\"chapters\":[{\"title\":\"货币资金\",\"time_point\":\"30\",\"free\":0,\"is_watch\":0}]}]");
		for (int v = 101; v <= 102; v++) {
			// Both played URLs report 600000 ms, ten minutes.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(String.format(VIDEO, v)), new ShadowMediaPlayer.MediaInfo(600000, 0));
		}
		// Every new player reports 640 by 360, so the player can size its view.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			ReflectionHelpers.setField(shadow, "videoWidth", 640);
			ReflectionHelpers.setField(shadow, "videoHeight", 360);
		});
	}

	/** Opens course 31 as the excellent-course tab does, its pages made before any server answer, as a device's first frame does. */
	private ExcellentCourseOnlinePlayActivity openCourse() {
		Intent i = new Intent().putExtra("course_id", 31).putExtra("course_image", "").putExtra("course_title", "财务管理精讲");
		return launch(ExcellentCourseOnlinePlayActivity.class, i.setClass(app(), ExcellentCourseOnlinePlayActivity.class));
	}

	/** Clicks the row at the flat position of the course contents (episodes and their chapters). */
	private static void clickContents(Activity a, int flat) {
		// Flat rows are 0 episode 1, 1 its chapter at 60 s, 2 its paid chapter at 300 s and 3
		// episode 2; getChildAt needs all of them on screen.
		ExpandableListView contents = (ExpandableListView) a.findViewById(R.id.excellent_course_contents_list);
		contents.performItemClick(contents.getChildAt(flat), flat, flat);
	}

	@Test
	public void courseShowsIntroAndContentsPlaysFreeKeepsThePositionAsksToBuyPaid() {
		login();
		serveCourse(false, 0, 0);
		serve("www.learning-site.example/api/course_detail.php", "{\"title\":\"财务管理精讲\",\"price\":\"100\",\"view_num\":\"321\",\"description\":\"从零学会计\","
				+ "\"lecturer\":\"王老师\",\"lecturer_img\":\"\",\"lecturer_intro\":\"注册会计师\"}");
		ExcellentCourseOnlinePlayActivity a = openCourse();
		String shown = texts(a);
		// "/10:00" is the 600 s length of episode 101.
		assertTrue(shown, shown.contains("/10:00") && shown.contains("购买\n第1集\n总论\n会计概念\n免费\n会计要素"));
		assertEquals(DataSource.toDataSource(String.format(VIDEO, 101)), shadowOf(a.mMediaPlayer).getDataSource());
		assertTrue(a.mMediaPlayer.isPlaying());
		// The session cookie set by login travels with the course request.
		assertEquals("CHINACEOT_PHPSESSID=abc123", CourseServer.lastRequest("course_play.php").cookie);

		advance(2500);
		CourseServer.Request log = CourseServer.lastRequest("video_play_watchlog_add.php");
		assertEquals("31", log.param("object_id"));
		int second = Integer.parseInt(log.param("playsecond"));
		assertTrue(second >= 1);
		// The stored memory-play position is the logged second count times 1000.
		assertEquals(second * 1000, new LearningRecordDao(app()).getMemoryPlay(7, 101).getLastWatchPosition());

		clickContents(a, 2);
		settle();
		assertTrue(texts(a).contains("该课程需要购买后才能学习~"));
		// Asking to buy also stops the player.
		assertFalse(a.mMediaPlayer.isPlaying());
		clickContents(a, 1);
		settle();
		assertTrue(a.mMediaPlayer.isPlaying());
		// The free chapter starts at its 60 s time point.
		assertEquals(60000, a.mMediaPlayer.getCurrentPosition(), 1000);

		clickText(a, "简介");
		settle();
		assertTrue(texts(a).contains("从零学会计"));
		a.findViewById(R.id.excellent_course_download_bottom_popup).performClick();
		settle();
		// The download grid lists episode 2 even though the course is not bought.
		assertTrue(texts(a.findViewById(R.id.download_course_gv)).contains("第2集"));
	}

	private static String comments(int from, int n, int total) {
		// Each comment has praise 4 and one reply; comments(201, 10, 11) gives ids 201 to 210 of
		// 11.
		StringBuilder sb = new StringBuilder("{\"total_num\":" + total + ",\"list\":[");
		for (int i = 0; i < n; i++) {
			sb.append(i == 0 ? "" : ",").append("{\"comment_id\":").append(from + i).append(",\"comment_content\":\"评论").append(from + i)
					.append("\",\"comment_addtime\":\"2016-03-01 10:00\",\"user_img\":\"\",\"user_name\":\"李四\",\"high_praise\":4,\"is_high_praise\":0,"
							+ "\"reply_list\":[{\"replay_content\":\"同意\",\"replay_addtime\":\"2016-03-02 10:00\",\"user_id\":8,\"user_img\":\"\",\"user_name\":\"王五\"}]}");
		}
		return sb.append("]}").toString();
	}

	/** Types into the edit box of the popup now shown and presses its button. */
	private void typeInPopup(int edit, int button, String text) {
		// Uses the latest popup window, so it must be called right after the click that opens it.
		View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
		((TextView) popup.findViewById(edit)).setText(text);
		popup.findViewById(button).performClick();
		settle();
	}

	@Test
	public void commentsReadPagedAddReplyAndPraise() {
		login();
		serveCourse(false, 0, 0);
		String list = "www.course-site.example/api/zh_365_course_comment.php";
		serve(list, comments(201, 10, 11));
		serve(list + "@page=2", comments(211, 1, 11));
		// The reply and the new-comment requests go to different hosts and answer ids 305 and 306.
		serve("api.course-portal.example/api/comment_add.php", "305");
		serve("www.course-site.example/api/zh_365_comment_add.php", "306");
		serve("api.course-portal.example/api/praise.php", "OK");
		ExcellentCourseOnlinePlayActivity a = openCourse();
		clickText(a, "评论");
		settle();
		ExpandableListView lv = (ExpandableListView) a.findViewById(R.id.excellent_course_comment_list);
		assertTrue(texts(lv), texts(lv).contains("李四\n4\n评论201"));
		lv.setSelection(lv.getCount() - 1);
		settle();
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
		// Ten comments from page one plus one from page two.
		assertEquals(11, lv.getExpandableListAdapter().getGroupCount());
		assertEquals("2", CourseServer.lastRequest("zh_365_course_comment.php").param("page"));

		lv.setSelection(0);
		settle();
		// Child 1 is the first comment's group row, as the parent id 201 below confirms.
		View first = lv.getChildAt(1);
		first.findViewById(R.id.excellent_course_comment_reply_btn).performClick();
		typeInPopup(R.id.course_comment_add_edit, R.id.course_comment_add_btn, "我也这么想");
		CourseServer.Request reply = CourseServer.lastRequest("comment_add.php");
		assertEquals("201", reply.param("parent_id"));
		assertEquals("我也这么想", reply.param("content"));
		// The reply is put first in the comment's reply list without reloading.
		assertEquals("我也这么想", ((ExcellentCourseCommentInfo) lv.getExpandableListAdapter().getGroup(0)).getReply_list().get(0).getReplay_content());

		a.findViewById(R.id.course_comment_add).performClick();
		typeInPopup(R.id.course_comment_add_edit, R.id.course_comment_add_btn, "很实用的课");
		CourseServer.Request add = CourseServer.lastRequest("zh_365_comment_add.php");
		// A top-level comment is sent with parent id 0 and the course id.
		assertEquals("0", add.param("parent_id"));
		assertEquals("31", add.param("object_id"));
		assertEquals("很实用的课", add.param("content"));
		lv.setSelection(0);
		settle();
		assertTrue(texts(lv).contains("张三\n0\n很实用的课"));

		View top = lv.getChildAt(1);
		top.findViewById(R.id.excellent_course_comment_praise_iv).performClick();
		advance(1000);
		// Praise goes to the id the add request returned, 306, with object type 6.
		assertEquals("306", CourseServer.lastRequest("praise.php").param("object_id"));
		assertEquals("6", CourseServer.lastRequest("praise.php").param("object_type"));
		// The new comment starts at 0 praise, so one tap makes it 1.
		assertEquals("1", ((TextView) top.findViewById(R.id.excellent_course_comment_praise_num)).getText().toString());
	}

	@Test
	public void notesReadPraiseAndTakeANoteFromThePlayer() {
		login();
		serveCourse(false, 0, 0);
		serve("www.learning-site.example/api/course_notice.php", "{\"total_num\":1,\"list\":[{\"notice_id\":401,\"user_id\":8,\"user_name\":\"王五\",\"user_photo\":\"\","
				+ "\"notice_add_time\":\"2016-03-02 10:00\",\"notice_content\":\"借贷必相等\",\"course_file_num\":\"1\",\"course_time_point\":\"75\","
				+ "\"notice_praise_total\":\"12\",\"notice_is_praise\":0}]}");
		serve("www.edu-portal.example/api/praise.php", "OK");
		serve("www.learning.example/api/operate_study_note.php", "OK");
		ExcellentCourseOnlinePlayActivity a = openCourse();
		clickText(a, "笔记");
		settle();
		ListView lv = (ListView) a.findViewById(R.id.excellent_course_note_list);
		assertTrue(texts(lv), texts(lv).contains("王五\n12\n借贷必相等"));
		// Praising the note raises its count from 12 to 13.
		lv.getChildAt(0).findViewById(R.id.excellent_course_note_praise_btn).performClick();
		advance(1000);
		assertEquals("401", CourseServer.lastRequest("edu-portal.example/api/praise.php").param("object_id"));
		assertEquals("13", ((TextView) lv.getChildAt(0).findViewById(R.id.excellent_course_note_praise_num)).getText().toString());

		// A note is taken from the player's button; the request carries action "add".
		a.findViewById(R.id.online_video_player_take_note_btn).performClick();
		typeInPopup(R.id.online_video_note_edit, R.id.online_video_note_submit, "资产=负债+所有者权益");
		CourseServer.Request note = CourseServer.lastRequest("operate_study_note.php");
		assertEquals("add", note.param("action"));
		assertEquals("资产=负债+所有者权益", note.param("content"));
		assertEquals("笔记提交成功~", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Sends a press and a release 50 ms apart at the child's centre in the parent's coordinates,
	 * so the RecyclerView sees a real tap.
	 */
	private static void tap(View parent, View child) {
		float x = child.getLeft() + child.getWidth() / 2f;
		float y = child.getTop() + child.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
		parent.dispatchTouchEvent(down);
		parent.dispatchTouchEvent(up);
	}

	@Test
	public void buyWithLearningCoinsADroppedCouponIsNotSentUnpaidAnswersKeepItLockedAlipayPaidUnlocks() {
		login();
		serveCourse(false, 0, 0);
		// A balance of 20 coins with one 30-coin coupon.
		serve("www.learning.example/api/user.php", "{\"remain_amount\":\"20\",\"coupons_num\":1,\"coupons\":[{\"title\":\"新人券\",\"code\":\"A1\",\"amount\":\"30\","
				+ "\"expire_timestemp\":\"1900000000\",\"expire_time\":\"2030-03-17\",\"coupons_id\":501}]}");
		serve("www.learning.example/api/pay_android.php", "2016031700031");
		ExcellentCourseOnlinePlayActivity a = openCourse();
		clickText(a, "购买");
		settle();
		View order = shadowOf(app()).getLatestPopupWindow().getContentView();
		assertTrue(texts(order), texts(order).contains("财务管理精讲\n¥80\n新人券"));
		RecyclerView coupons = (RecyclerView) order.findViewById(R.id.coupons_list);
		tap(coupons, coupons.getChildAt(0));
		settle();
		// With the coupon the price is 80 - 30 = 50.
		assertEquals("¥50", ((TextView) order.findViewById(R.id.price_sure)).getText().toString());
		tap(coupons, coupons.getChildAt(0));
		settle();
		// A second tap drops the coupon and restores 80.
		assertEquals("¥80", ((TextView) order.findViewById(R.id.price_sure)).getText().toString());
		order.findViewById(R.id.order_submit_btn).performClick();
		settle();
		CourseServer.Request placed = CourseServer.lastRequest("pay_android.php");
		assertEquals("7", placed.param("user_id"));
		assertEquals("31", placed.param("object_id"));
		// The dropped coupon is sent as cash ticket 0.
		assertEquals("0", placed.param("cash_ticket_id"));

		// The payment screen was started for a result and is launched by hand from that intent.
		ShadowActivity.IntentForResult payIntent = shadowOf(a).getNextStartedActivityForResult();
		Activity pay = launch(PayOrderActivity.class, payIntent.intent);
		assertTrue(texts(pay), texts(pay).contains("财务管理精讲\n价格：\n¥80\n账户余额：\n20学习币"));
		pay.findViewById(R.id.surplus_huicoins_cb).performClick();
		// Using the 20-coin balance leaves 80 - 20 = 60 to pay.
		assertEquals("¥60", ((TextView) pay.findViewById(R.id.pay_more)).getText().toString());
		pay.findViewById(R.id.wx_pay_way).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付失败"));
		// The "nologin" answer must leave the payment screen open and the buy button shown.
		serve("www.school.example/api/course_pay.php", "nologin");
		pay.findViewById(R.id.hb_pay_way).performClick();
		settle();
		assertEquals("31", CourseServer.lastRequest("course_pay.php").param("object_id"));
		assertFalse(pay.isFinishing());
		assertEquals(View.VISIBLE, a.findViewById(R.id.excellent_course_buy_btn).getVisibility());

		// BCPay gives SUCCESS for the next payment.
		BCPay.setNextResultForTest("SUCCESS");
		pay.findViewById(R.id.ali_pay_way).performClick();
		waitFor(pay::isFinishing);
		assertEquals("用户支付成功", ShadowToast.getTextOfLatestToast());
		// The payment result is handed back to the course screen by hand.
		shadowOf(a).receiveResult(payIntent.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		settle();
		assertEquals(View.GONE, a.findViewById(R.id.excellent_course_buy_btn).getVisibility());
		clickContents(a, 2);
		settle();
		assertTrue(a.mMediaPlayer.isPlaying());
		// The paid chapter now plays from its 300 s time point.
		assertEquals(300000, a.mMediaPlayer.getCurrentPosition(), 1000);
	}

	@Test
	public void shareTheCourseToQqAndCancelWithoutAWechatAccount() {
		login();
		serveCourse(false, 0, 0);
		// Set only for this test and cleared in finally, so other tests do not see it.
		System.setProperty("sharesdk.QQ.id", "qq-77");
		try {
			ExcellentCourseOnlinePlayActivity a = openCourse();
			a.findViewById(R.id.excellent_course_share_bottom_popup).performClick();
			// Item 1 shares to QQ; the message must carry the title, a line naming the course and
			// the course page URL.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			settle();
			assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
			String shared = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
			assertTrue(shared, shared.startsWith("QQ share") && shared.contains("title=财务管理精讲")
					&& shared.contains("我正在学习《财务管理精讲》，王老师老师讲得") && shared.contains("url=http://www.learning.example/d31.html"));

			a.findViewById(R.id.excellent_course_share_bottom_popup).performClick();
			// Item 2 is cancelled without a share, so the log still holds one entry.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
			settle();
			assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
			assertEquals(1, ShadowLog.getLogsForTag("ShareSDK").size());
		} finally {
			System.clearProperty("sharesdk.QQ.id");
		}
	}

	/** Shares to QQ from the given button and gives what the share carried. */
	private String shareToQq(View button) {
		// Picks item 1, QQ, from the share dialog and returns the latest ShareSDK log message.
		button.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		settle();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ShareSDK");
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void shareFromTheClassCourseAndTheOtherPlayers() {
		login();
		System.setProperty("sharesdk.QQ.id", "qq-77");
		try {
			serve("www.edu-portal.example/api/class_course_detail.php", "{\"course_title\":\"会计基础班\",\"course_intro\":\"零基础入门\",\"video_image\":\"\","
					+ "\"price\":\"300\",\"discount_price\":\"240\",\"status\":0,\"course_start_timestemp\":\"1900000000\",\"course_end_timestemp\":\"1900000000\",\"lecturer\":[],\"catalog\":[]}");
			Activity apply = launch(ClassApplyActivity.class, new Intent().putExtra("course_id", 11));
			String shared = shareToQq(apply.findViewById(R.id.class_course_share_btn));
			assertTrue(shared, shared.contains("title=会计基础班") && shared.contains("text=零基础入门") && shared.contains("url=http://www.edu-portal.example/cp11.html"));

			serve("www.course-site.example/api/class_directory.php", "[{\"charter_id\":1,\"charter_title\":\"第一单元 总论\",\"chapter_section\":[{\"chapter_section_id\":101,"
					+ "\"chapter_section_title\":\"1-1会计要素\",\"chapter_section_type\":0,\"courseware\":[{\"courseware_id\":201,\"courseware_type\":0,"
					+ "\"video_file_path\":\"http://video.edu-portal.example/class/11/kjys.flv\",\"time_point\":0,\"time_length\":\"600\",\"courseware_valid_time_end\":\"12-31\"}]}]}]");
			// The class info is built from JSON with the app's Gson so its image URL reaches the
			// share.
			ClassLearnInfo info = JsonUtil.getGson().fromJson("{\"course_name\":\"会计基础班\",\"course_image\":\"http://userdata.edu-portal.example/c11.jpg\"}", ClassLearnInfo.class);
			Activity study = launch(ClassCourseOnlinePlayActivity.class, new Intent().putExtra("course_id", 11).putExtra("user_type", 1)
					.putExtra("father_title", "会计基础班").putExtra("course_image", info.getCourse_image()).putExtra("class_info", info));
			shared = shareToQq(study.findViewById(R.id.excellent_course_share_bottom_popup));
			assertTrue(shared, shared.contains("title=会计基础班") && shared.contains("url=http://www.edu-portal.example/cp11.html")
					&& shared.contains("imageUrl=http://userdata.edu-portal.example/c11.jpg"));
			// The "share_loading_start" broadcast must show "分享中..." on the screen.
			study.sendBroadcast(new Intent("share_loading_start"));
			settle();
			assertTrue(texts(study).contains("分享中..."));

			String journal = "{\"program_id\":5,\"program_journal_id\":51,\"video_title\":\"增值税解读\",\"image\":\"\",\"video_id\":501,"
					+ "\"video_url\":\"http://video.example/v501.flv\",\"video_watch_progress\":\"0\",\"fragment\":[]}";
			serve("www.study-portal.example/api/zh_365_program_journal.php", journal);
			serve("www.study-portal.example/api/zh_365_program_list.php", "{\"program_id\":5,\"program_journal_total\":1,\"list\":[" + journal + "]}");
			// The show video lasts 60000 ms.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://video.example/v501.mp4"), new ShadowMediaPlayer.MediaInfo(60000, -1));
			serve("www.study-portal.example/api/zh_365_program_comment.php", "{\"total_num\":0,\"list\":[]}");
			Activity show = launch(ShowCourseOnlinePlayActivity.class, new Intent().putExtra("course_id", 51).putExtra("course_image", "")
					.putExtra("course_title", "增值税解读").putExtra("read_way", 1));
			shared = shareToQq(show.findViewById(R.id.show_course_share_popup_btn));
			assertTrue(shared, shared.contains("title=增值税解读") && shared.contains("url=http://www.study-portal.example/ns51v.html"));
			show.sendBroadcast(new Intent("share_loading_start"));
			settle();
			assertTrue(texts(show).contains("分享中..."));
			// One share from each of the three screens.
			assertEquals(3, ShadowLog.getLogsForTag("ShareSDK").size());
		} finally {
			System.clearProperty("sharesdk.QQ.id");
		}
	}

	/** Drags the player's seek bar to the given second and lets go. */
	private void seekTo(ExcellentCourseOnlinePlayActivity a, int second) {
		// Progress is in milliseconds, so second 30 is 30000; the stop-tracking call acts as
		// releasing the bar.
		SeekBar bar = (SeekBar) a.findViewById(R.id.online_video_player_seekbar);
		bar.setProgress(second * 1000);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		settle();
	}

	@Test
	public void playPositionFallsInTheChapterWhoseStartItHasPassed() {
		login();
		serveCourse(false, 101, 90);
		ExcellentCourseOnlinePlayActivity a = openCourse();
		assertEquals(0, a.currentSection);
		assertEquals(90000, a.mMediaPlayer.getCurrentPosition(), 1000);
		seekTo(a, 30);
		assertEquals(-1, a.currentSection);
		assertTrue(a.mMediaPlayer.isPlaying());
		seekTo(a, 299);
		assertEquals(0, a.currentSection);
		assertEquals(299000, a.mMediaPlayer.getCurrentPosition(), 1000);
		seekTo(a, 300);
		assertEquals(1, a.currentSection);
		assertTrue(texts(a).contains("该课程需要购买后才能学习~"));
		assertFalse(a.mMediaPlayer.isPlaying());
	}

	@Test
	public void paidEpisodesAndChaptersAskToBuyUntilBoughtFreeOnesPlay() {
		login();
		serveCourse(false, 0, 0);
		ExcellentCourseOnlinePlayActivity a = openCourse();
		clickContents(a, 3);
		settle();
		assertTrue(texts(a).contains("该课程需要购买后才能学习~"));
		assertEquals(DataSource.toDataSource(String.format(VIDEO, 101)), shadowOf(a.mMediaPlayer).getDataSource());
		clickContents(a, 0);
		settle();
		assertTrue(a.mMediaPlayer.isPlaying());

		serveCourse(true, 0, 0);
		ExcellentCourseOnlinePlayActivity bought = openCourse();
		assertEquals(View.GONE, bought.findViewById(R.id.excellent_course_buy_btn).getVisibility());
		clickContents(bought, 3);
		settle();
		assertEquals(DataSource.toDataSource(String.format(VIDEO, 102)), shadowOf(bought.mMediaPlayer).getDataSource());
		assertTrue(bought.mMediaPlayer.isPlaying());
		clickContents(bought, 2);
		settle();
		assertEquals(DataSource.toDataSource(String.format(VIDEO, 101)), shadowOf(bought.mMediaPlayer).getDataSource());
		assertTrue(bought.mMediaPlayer.isPlaying());
		assertEquals(300000, bought.mMediaPlayer.getCurrentPosition(), 1000);
	}
}
