/*
 * Robolectric tests that drive the live course list, a live's rights check, the live player with
 * its group chat, the chat row adapter and the show programme screens through their visible UI.
 * Each test first registers canned server answers with serve, keyed by a path and optionally by a
 * "@name=value" suffix for a single parameter. It then launches or follows activities and checks
 * shown text, toasts, started activities or services, and the parameters and cookie of the last
 * request CourseServer saw. The static helpers build the JSON bodies and read private player
 * fields through reflection, because those values are not otherwise exposed.
 */
package com.evvemex.zh365.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;

import com.evvemex.zh365.AppTestBase;
import com.evvemex.zh365.adapter.ChatMsgListAdapter;
import com.evvemex.zh365.activity.CourseDownloadActivity;
import com.evvemex.zh365.activity.LiveCourseActivity;
import com.evvemex.zh365.activity.LiveCourseOnlinePlayActivity;
import com.evvemex.zh365.activity.LoginActivity;
import com.evvemex.zh365.activity.MainActivity;
import com.evvemex.zh365.activity.ShowCourseDetailsActivity;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ChatEntity;
import com.evvemex.zh365.domain.UserInfoManagerNew;

import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMTextElem;
import com.tencent.TIMUser;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.tencent.qcload.playersdk.util.VideoInfo;

import courseserver.CourseServer;

/** Live courses, a live with its chat, show lessons. */
public class LiveShowJobsTest extends AppTestBase {

	/**
	 * The online list and the rights check share one host, while the finished list uses another,
	 * so lastRequest can tell the two list calls apart by host alone.
	 */
	private static final String ONLINE = "www.liveclass.example/api2/zh_365_live.php";
	private static final String FINISHED = "www.course-portal.example/api2/zh_365_live.php";
	private static final String RIGHT = "www.liveclass.example/api2/zh_365_live_user_right.php";

	/**
	 * Builds a list answer that always holds one row with live_id 21, whatever total_num says.
	 * With start 1000000000 and end 4000000000 the live's end lies far ahead, so it shows as
	 * ongoing. With end 1000003600 it lasted 3600 seconds and is long over.
	 */
	private static String lives(int total, String title, long start, long end) {
		return "{\"total_num\":" + total + ",\"list\":[{\"live_id\":21,\"live_title\":\"" + title + "\",\"live_lecture\":\"赵老师\",\"live_type\":2,"
				+ "\"live_add_timestemp\":\"" + start + "\",\"live_end_timestemp\":\"" + end + "\"}]}";
	}

	/**
	 * The click on the "more" link must start the live course screen, or the cast in follow's
	 * result fails the test at once.
	 */
	private LiveCourseActivity openLiveCourses() {
		MainActivity main = launch(MainActivity.class, new Intent());
		main.findViewById(R.id.live_class_more).performClick();
		return (LiveCourseActivity) follow(main);
	}

	/**
	 * Every pager page inflates its own list under the same id, so the page child is looked up
	 * first. The tests use page 0 for ongoing lives and page 1 for finished ones.
	 */
	private static ListView pageList(Activity a, int page) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.live_course_viewpager);
		return (ListView) pager.getChildAt(page).findViewById(R.id.live_course_list);
	}

	/**
	 * The position also serves as the row id. The list settles afterwards so that the request,
	 * toast or activity the click causes can be asserted.
	 */
	private void tapRow(ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
		settle();
	}

	/**
	 * Nothing really scrolls under Robolectric, so the list is given a fixed 480x800 layout after
	 * jumping to its last row. The listener the activity installed is then called by hand with the
	 * idle state, as a finished fling would do.
	 */
	private static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		list.layout(0, 0, 480, 800);
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void liveCoursesListOnlineAndFinishedPagedAndOpenALiveAfterTheRightsCheck() {
		login();
		serve(ONLINE, lives(11, "审计直播", 1000000000L, 4000000000L));
		serve(ONLINE + "@page=2", lives(11, "税法直播", 1000000000L, 4000000000L));
		serve(FINISHED, lives(1, "往期会计", 1000000000L, 1000003600L));
		serve(RIGHT, "ok");
		LiveCourseActivity live = openLiveCourses();
		String shown = texts(live);
		assertTrue(shown, shown.contains("正在直播\n往期直播"));
		assertTrue(shown, shown.contains("私有\n审计直播\n讲师：赵老师\n正在直播"));
		// Ongoing lives are asked for with live_type 1.
		assertEquals("1", CourseServer.lastRequest("liveclass.example/api2/zh_365_live.php").param("live_type"));

		ListView online = pageList(live, 0);
		// Reaching the end of the first page must request page 2, which the "@page=2" answer above
		// serves.
		scrollToEnd(online);
		settle();
		assertEquals("2", CourseServer.lastRequest("liveclass.example/api2/zh_365_live.php").param("page"));
		assertTrue(texts(live).contains("税法直播\n讲师：赵老师\n正在直播\n没有更多内容"));

		((TabLayout) live.findViewById(R.id.live_course_tabLayout)).getTabAt(1).select();
		settle();
		assertTrue(texts(live).contains("往期会计\n讲师：赵老师\n已结束"));
		assertEquals("-1", CourseServer.lastRequest("course-portal.example").param("live_type"));
		tapRow(pageList(live, 1), 0);
		assertEquals("直播已结束~", ShadowToast.getTextOfLatestToast());

		// After page 2 is appended, row 1 is the second loaded live. Since lives always uses id
		// 21, the rights request still carries live_id 21.
		tapRow(online, 1);
		CourseServer.Request right = CourseServer.lastRequest("zh_365_live_user_right.php");
		assertEquals("21", right.param("live_id"));
		// The rights request must carry the session cookie set up by login().
		assertTrue(right.cookie.contains("CHINACEOT_PHPSESSID=abc123"));
		Intent next = shadowOf(live).getNextStartedActivity();
		assertEquals(LiveCourseOnlinePlayActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(21, next.getIntExtra("live_id", -1));
	}

	@Test
	public void liveRightsAnswersSayWhyALiveDoesNotOpen() {
		login();
		serve(ONLINE, lives(1, "审计直播", 1000000000L, 4000000000L));
		// The screen is launched directly, and every loop pass replaces the rights answer before
		// tapping the same row.
		LiveCourseActivity live = launch(LiveCourseActivity.class, new Intent());
		String[][] answers = { { "直播未开始", "直播未开始~" }, { "直播已结束", "直播已结束~" }, { "非实战班会员", "您没有报名参加~" },
				{ "no-data", "进入直播失败，请稍后重试~" }, { "error", "进入直播失败，请稍后重试~" }, { "用户未登录", "请先登录~" } };
		for (String[] a : answers) {
			serve(RIGHT, "{\"msg\":\"" + a[0] + "\"}");
			tapRow(pageList(live, 0), 0);
			// The raw answer is the assertion message, so a failure names the case that broke.
			assertEquals(a[0], a[1], ShadowToast.getTextOfLatestToast());
		}
		// Started activities are popped in order. One login screen followed by nothing means only
		// the not-logged-in answer started anything, and no answer opened the player.
		assertEquals(LoginActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(live).getNextStartedActivity());
	}

	@Test
	public void aLiveShowsItsPresenterPlaysJoinsTheGroupAndChatsWithEmoji() {
		login();
		// The bare path answers for any id, while the "@live_id=22" entry answers only the second
		// launch at the end of the test.
		serve("www.live-school.example/api/live_detail.php", "{\"title\":\"审计直播\",\"lecturer_name\":\"赵老师\",\"user_image\":\"\",\"forum_id\":\"@TGS#live21\","
				+ "\"fms_url\":\"http://play.live-school.example/live/\",\"stream\":\"audit21.m3u8\"}");
		serve("www.live-school.example/api/live_detail.php@live_id=22", "{\"title\":\"税法直播\",\"lecturer_name\":\"钱老师\",\"user_image\":\"\",\"forum_id\":\"@TGS#live22\","
				+ "\"fms_url\":\"http://play.live-school.example/hd/\",\"stream\":\"tax22.m3u8\"}");
		serve("www.live-school.example/interactive_live_linux/get_sig.php", "successsig-of-zhang");
		// The controller is kept so the activity can later be paused, stopped and destroyed in
		// order.
		ActivityController<LiveCourseOnlinePlayActivity> c = Robolectric.buildActivity(LiveCourseOnlinePlayActivity.class,
				new Intent().putExtra("live_id", 21)).setup();
		settle();
		LiveCourseOnlinePlayActivity live = c.get();
		assertEquals("21", CourseServer.lastRequest("live_detail.php").param("live_id"));
		CourseServer.Request sig = CourseServer.lastRequest("get_sig.php");
		assertEquals("21", sig.param("live_id"));
		assertTrue(sig.cookie.contains("CHINACEOT_PHPSESSID=abc123"));
		assertEquals("赵老师", text(live, R.id.lecturer_name));
		assertEquals("审计直播", text(live, R.id.live_video_player_video_title));
		assertEquals("1名同学", text(live, R.id.online_num));
		assertEquals(5, ((VideoRootFrame) live.findViewById(R.id.live_course_online_player)).getCurrentStatus());
		assertEquals("http://play.live-school.example/live/audit21.m3u8", stream(live));

		// Opening the emoji panel and tapping its first cell inserts "[微笑]" into the input. "好" is
		// then appended and the panel is closed before sending.
		live.findViewById(R.id.btn_emoji).performClick();
		settle();
		assertEquals(View.VISIBLE, live.findViewById(R.id.ll_emojis).getVisibility());
		GridView emojis = (GridView) ((ViewPager) live.findViewById(R.id.vPagerEmoji)).getChildAt(0);
		emojis.performItemClick(emojis.getChildAt(0), 0, 0);
		((EditText) live.findViewById(R.id.et_msg_input)).append("好");
		live.findViewById(R.id.btn_emoji).performClick();
		live.findViewById(R.id.btn_send_msg).performClick();
		settle();

		ListView chat = (ListView) live.findViewById(R.id.live_course_recent_list);
		assertEquals(1, chat.getCount());
		// The sent message appears as an outgoing text row, and it is also stored in the live's
		// group conversation.
		assertEquals(ChatMsgListAdapter.TYPE_TEXT_SEND, chat.getAdapter().getItemViewType(0));
		assertEquals("张三\n[微笑]好\n", texts(chat));
		List<TIMMessage> kept = messages("@TGS#live21");
		assertEquals("张三", kept.get(0).getSender());
		assertEquals("[微笑]好", ((TIMTextElem) kept.get(0).getElement(0)).getText());

		// Tearing the activity down must leave the group conversation empty and the chat session
		// logged out. The profile call below checks the latter through its error text.
		live.findViewById(R.id.live_video_player_back_btn).performClick();
		assertTrue(live.isFinishing());
		c.pause().stop().destroy();
		settle();
		assertTrue(messages("@TGS#live21").isEmpty());
		final String[] error = new String[1];
		TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
			public void onError(int code, String desc) {
				error[0] = desc;
			}

			public void onSuccess(TIMUserProfile profile) {
			}
		});
		settle();
		assertEquals("not logged in", error[0]);
		// The second live's address differs in both directory and file, which shows the URL comes
		// from the detail answer rather than a fixed pattern.
		assertEquals("http://play.live-school.example/hd/tax22.m3u8", stream(launch(LiveCourseOnlinePlayActivity.class, new Intent().putExtra("live_id", 22))));
	}

	/**
	 * Builds a group chat row around the message's first element. The self flag and send status
	 * are what the adapter test varies.
	 */
	private static ChatEntity entity(TIMMessage msg, boolean self, String sender, TIMMessageStatus status) {
		ChatEntity e = new ChatEntity();
		e.setMessage(msg);
		e.setElem(msg.getElement(0));
		e.setIsSelf(self);
		e.setType(TIMConversationType.Group);
		e.setSenderName(sender);
		e.setStatus(status);
		return e;
	}

	/**
	 * An index of 1 means the avatar sits after its bubble, on the right. An index of 0 means it
	 * sits before the bubble, on the left.
	 */
	private static int avatarIndex(View row) {
		View avatar = row.findViewById(R.id.iv_avatar);
		return ((ViewGroup) avatar.getParent()).indexOfChild(avatar);
	}

	@Test
	public void chatRowsOwnOnTheRightOthersOnTheLeftTipsAsALine() {
		TIMUser me = new TIMUser();
		me.setIdentifier("李四");
		// The login is done through the chat SDK directly, without login(), so the current user is
		// the one named here. Joining the group from onSuccess is what leaves a group tip as the
		// group's first message.
		TIMManager.getInstance().login(0, me, "sig", new TIMCallBack() {
			public void onError(int code, String desc) {
			}

			public void onSuccess() {
				TIMGroupManager.getInstance().applyJoinGroup("@TGS#rule", "", this);
				UserInfoManagerNew.getInstance().getSelfProfile();
			}
		});
		settle();
		TIMMessage tip = messages("@TGS#rule").get(0);
		TIMMessage text = new TIMMessage();
		TIMTextElem elem = new TIMTextElem();
		elem.setText("大家好[微笑]");
		text.addElement(elem);
		List<ChatEntity> list = new ArrayList<ChatEntity>();
		// The same text message backs two rows. Only the self flag and status differ, and the
		// failed send is what makes the status icon visible.
		list.add(entity(text, true, "李四", TIMMessageStatus.SendFail));
		list.add(entity(text, false, "王五", TIMMessageStatus.SendSucc));
		list.add(entity(tip, false, "@TGS#rule", TIMMessageStatus.SendSucc));
		ChatMsgListAdapter adapter = new ChatMsgListAdapter(Robolectric.setupActivity(Activity.class), list);

		// A null convertView forces each row to be freshly inflated for its own view type.
		View own = adapter.getView(0, null, null);
		View other = adapter.getView(1, null, null);
		assertEquals(ChatMsgListAdapter.TYPE_TEXT_SEND, adapter.getItemViewType(0));
		assertEquals("李四\n大家好[微笑]\n", texts(own));
		assertEquals(1, avatarIndex(own));
		assertEquals(View.VISIBLE, own.findViewById(R.id.iv_msg_status).getVisibility());
		assertEquals(ChatMsgListAdapter.TYPE_TEXT_RECV, adapter.getItemViewType(1));
		assertEquals("王五\n大家好[微笑]\n", texts(other));
		assertEquals(0, avatarIndex(other));
		assertEquals(ChatMsgListAdapter.TYPE_GROUP_TIPS, adapter.getItemViewType(2));
		// A tip row is rendered as a single line of text with no sender part.
		assertEquals("李四邀请李四加入了群聊\n", texts(adapter.getView(2, null, null)));
	}

	private static final String COMMENTS = "www.study-portal.example/api/zh_365_program_comment.php";

	/**
	 * Builds one episode with one micro-lesson fragment whose ids append a "1": episode 51 with
	 * video 501 gets fragment 511 with video 5011.
	 */
	private static String journal(int id, String title, int videoId) {
		return "{\"program_id\":5,\"program_journal_id\":" + id + ",\"program_journal_title\":\"第" + id + "期\",\"video_title\":\"" + title
				+ "\",\"image\":\"\",\"program_title\":\"财税讲堂\",\"program_image\":\"\",\"video_id\":" + videoId + ",\"play_num\":12,"
				+ "\"program_description\":\"讲" + title + "\",\"video_time\":\"10:00\",\"video_url\":\"http://video.example/v" + videoId + ".flv\","
				+ "\"video_watch_progress\":\"0\",\"fragment\":[{\"program_journal_id\":" + id + "1,\"program_journal_title\":\"微课\","
				+ "\"video_id\":" + videoId + "1,\"video_title\":\"" + title + "微课\",\"image\":\"\",\"play_num\":3,\"video_time\":\"02:00\","
				+ "\"video_address\":\"http://video.example/v" + videoId + "1.flv\",\"video_watch_porgress\":\"0\"}]}";
	}

	/**
	 * Holds two episodes, 51 with video 501 and 52 with video 502, matching program_journal_total.
	 */
	private static String programme() {
		return "{\"program_id\":5,\"program_title\":\"财税讲堂\",\"program_journal_total\":2,\"program_image\":\"\",\"program_image_logo\":\"\",\"list\":["
				+ journal(51, "增值税解读", 501) + "," + journal(52, "个税新规", 502) + "]}";
	}

	/**
	 * Returns the source last given to the screen's own player, read from its mMediaPlayer field.
	 */
	private static DataSource playing(Activity play) {
		return shadowOf((MediaPlayer) ReflectionHelpers.getField(play, "mMediaPlayer")).getDataSource();
	}

	@Test
	public void showProgrammeListAndIntroThenALessonPlaysWithItsMicroLessonsAndDownloads() {
		login();
		serve("www.courses.example/api/program_list.php", programme());
		serve("www.course-portal.example/api/program.php", "{\"program_id\":5,\"program_title\":\"财税讲堂\",\"program_intro\":\"财税热点\","
				+ "\"lecture_name\":\"钱老师\",\"lecture_intro\":\"注册会计师\",\"lecture_photo\":\"\",\"update_time\":\"2016-05-01\"}");
		serve(COMMENTS, "{\"total_num\":0,\"list\":[]}");
		// Registering media info gives the shadow player a 60000 ms duration for this address. The
		// create listener gives every new player a video height of 360.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://video.example/v501.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> ReflectionHelpers.setField(shadow, "videoHeight", 360));
		// The toggle_button preference is stored before any screen opens.
		app().getSharedPreferences("toggle_button", 0).edit().putBoolean("wifi_download", true).commit();

		Activity details = launch(ShowCourseDetailsActivity.class, new Intent().putExtra("program_id", 5).putExtra("program_title", "财税讲堂"));
		assertEquals("5", CourseServer.lastRequest("api/program_list.php").param("program_id"));
		String shown = texts(details);
		assertTrue(shown, shown.contains("财税讲堂\n节目\n简介\n增值税解读\n第51期\n个税新规\n第52期"));
		// The intro tab shows the programme answer: lecturer and update date.
		clickText(details, "简介");
		settle();
		assertTrue(texts(details), texts(details).contains("钱老师"));
		assertTrue(texts(details).contains("更新: 2016-05-01"));

		// Back on the lesson tab, tapping the first row opens the player for episode 51, which
		// requests its comments by journal id.
		clickText(details, "节目");
		ListView lessons = (ListView) details.findViewById(R.id.show_viewpint_list_view);
		lessons.performItemClick(lessons.getChildAt(0), 0, 0);
		Activity play = follow(details);
		assertEquals("51", CourseServer.lastRequest("zh_365_program_comment.php").param("program_journal_id"));
		shown = texts(play);
		assertTrue(shown, shown.contains("增值税解读\n观看次数：\n12"));
		assertTrue(shown.contains("增值税解读微课"));
		assertEquals(DataSource.toDataSource("http://video.example/v501.mp4"), playing(play));
		// Advancing the clock by 2000 ms must move the shown play time to 00:02.
		advance(2000);
		assertEquals("00:02", text(play, R.id.show_course_online_video_player_current_play_time));

		// Tapping the first download row starts the download service with the lesson's address and
		// title, and confirms it with a toast.
		ExpandableListView downloads = (ExpandableListView) play.findViewById(R.id.download_show_course_list);
		downloads.performItemClick(downloads.getChildAt(0), 0, 0);
		Intent download = shadowOf(app()).getNextStartedService();
		assertEquals("http://video.example/v501.mp4", download.getStringExtra("download_Path"));
		assertEquals("增值税解读", download.getStringExtra("video_title"));
		assertEquals("已加入下载列表,到缓存中查看", ShadowToast.getTextOfLatestToast());
		play.findViewById(R.id.show_course_download_popup_btn).performClick();
		settle();
		clickText(play, "查看下载");
		assertEquals(CourseDownloadActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Only the list's current children are searched, so the match is the first laid-out row
	 * containing the text. The method returns null when none does.
	 */
	private static View rowOf(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The system hands a result over as a copy, as parcelled data. */
	private static Intent acrossActivities(Intent data) {
		// Writing leaves the parcel at its end, so the position is reset before reading. recycle
		// returns the parcel once the copy is built.
		Parcel p = Parcel.obtain();
		data.writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return copy;
	}

	private void writeComment(String text) {
		// The comment editor is read from the most recently shown popup window, so a comment
		// button must have opened it just before.
		View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.course_comment_add_edit)).setText(text);
		popup.findViewById(R.id.course_comment_add_btn).performClick();
		settle();
	}

	@Test
	@Config(qualifiers = "h1600dp")
	public void aShowLessonFromTheBannerPlaysTakesCommentsRepliesPraiseAndSwitchesThroughMoreLessons() {
		login();
		serve("www.courses.example/api2/index.php", "{\"slide\":[{\"object_type\":3,\"object_id\":51,\"title\":\"增值税解读\",\"image\":\"\"}],"
				+ "\"class_begin\":[],\"class_will_begin\":[],\"live_will_begin\":[]}");
		serve("www.study-portal.example/api/zh_365_program_journal.php", journal(51, "增值税解读", 501));
		serve("www.study-portal.example/api/zh_365_program_list.php", programme());
		serve(COMMENTS, "{\"total_num\":1,\"list\":[{\"comment_id\":71,\"content\":\"讲得好\",\"time\":\"2016-05-02\",\"user_img\":\"\","
				+ "\"user_name\":\"小王\",\"high_praise\":7,\"is_high_praise\":0,\"reply\":[{\"content\":\"同意\",\"time\":\"2016-05-03\",\"user_img\":\"\",\"user_name\":\"小李\"}]}]}");
		serve("www.study-portal.example/api/zh_365_comment_add.php", "81");
		serve("www.service.example/api/comment_add.php", "82");
		serve("www.service.example/api/praise.php", "1");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://video.example/v501.mp4"), new ShadowMediaPlayer.MediaInfo(60000, -1));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://video.example/v502.mp4"), new ShadowMediaPlayer.MediaInfo(60000, -1));
		app().getSharedPreferences("toggle_button", 0).edit().putBoolean("wifi_download", true).commit();

		MainActivity main = launch(MainActivity.class, new Intent());
		// The banner's slide has object_type 3 and object_id 51, and clicking it must open the
		// lesson player for episode 51.
		main.findViewById(R.id.looppager_imageview).performClick();
		Activity play = follow(main);
		assertEquals("51", CourseServer.lastRequest("zh_365_program_journal.php").param("program_journal_id"));
		assertEquals("5", CourseServer.lastRequest("zh_365_program_list.php").param("program_id"));
		assertEquals(DataSource.toDataSource("http://video.example/v501.mp4"), playing(play));
		String shown = texts(play);
		assertTrue(shown, shown.contains("小王\n7\n讲得好\n2016-05-02\n小李\n同意"));

		// A new comment is posted with the typed text and the episode's video_id 501, and then
		// appears under the current user's name.
		play.findViewById(R.id.course_comment_add).performClick();
		writeComment("很实用");
		CourseServer.Request add = CourseServer.lastRequest("zh_365_comment_add.php");
		assertEquals("很实用", add.param("content"));
		assertEquals("501", add.param("video_id"));
		ViewGroup comments = (ViewGroup) play.findViewById(R.id.show_course_play_details_recyclerview_horizontal_list);
		assertTrue(texts(comments).contains("张三"));

		// A reply goes to a different endpoint with the parent comment's id 71. Tapping that
		// comment's row then shows the new reply before the existing one.
		rowOf(comments, "讲得好").findViewById(R.id.excellent_course_comment_reply_btn).performClick();
		writeComment("谢谢");
		assertEquals("71", CourseServer.lastRequest("api/comment_add.php").param("parent_id"));
		View commented = rowOf(comments, "讲得好");
		((ListView) comments).performItemClick(commented, ((ListView) comments).getPositionForView(commented), 0);
		settle();
		assertTrue(texts(comments), texts(comments).contains("张三\n谢谢\n小李\n同意"));

		// A praise is sent with the comment id as object_id. After 2000 ms the count shown goes
		// from 7 to 8.
		View praised = rowOf(comments, "讲得好");
		praised.findViewById(R.id.excellent_course_comment_praise_iv).performClick();
		advance(2000);
		assertEquals("71", CourseServer.lastRequest("praise.php").param("object_id"));
		assertTrue(texts(praised).contains("8"));

		play.findViewById(R.id.show_course_more_journal_btn).performClick();
		// The intent is peeked rather than popped, so it stays available to pair with the result
		// delivered below.
		Intent toMore = shadowOf(play).peekNextStartedActivity();
		Activity more = follow(play);
		ListView list = (ListView) more.findViewById(R.id.show_course_more_list);
		// Choosing row 1 picks episode 52 and finishes the list screen with a result. That result
		// is passed back as a parcelled copy before the player must switch to v502.mp4.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(more.isFinishing());
		shadowOf(play).receiveResult(toMore, shadowOf(more).getResultCode(), acrossActivities(shadowOf(more).getResultIntent()));
		settle();
		assertEquals(DataSource.toDataSource("http://video.example/v502.mp4"), playing(play));
	}

	/** The address the live's player was given. */
	private static String stream(Activity live) {
		List<VideoInfo> videos = ReflectionHelpers.getField(live.findViewById(R.id.live_course_online_player), "mVideos");
		return videos.get(0).url;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Fetches up to 20 messages of the group conversation. The list is returned only after
	 * settling, so the callback has run. On error it is simply left empty.
	 */
	private List<TIMMessage> messages(String group) {
		final List<TIMMessage> got = new ArrayList<TIMMessage>();
		TIMManager.getInstance().getConversation(TIMConversationType.Group, group).getMessage(20, null, new TIMValueCallBack<List<TIMMessage>>() {
			public void onError(int code, String desc) {
			}

			public void onSuccess(List<TIMMessage> msgs) {
				got.addAll(msgs);
			}
		});
		settle();
		return got;
	}
}
