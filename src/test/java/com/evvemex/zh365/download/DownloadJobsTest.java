/*
 * Drives the app's message, download and local-playback screens under Robolectric and checks what
 * is shown, what the download tables hold and which bytes end up on disk. Helpers feed course and
 * episode answers to the test server, write source videos under `data` at the host path their URLs
 * name, and hand every start the app asks for to one DownloadService controller kept in
 * `downloads`. Saved videos are named by the MD5 hex of their display name plus ".zh" inside
 * CourseDownloadConstants.savePath, which the @Before method empties before each test. Several
 * tests hold VideoDownloadingDao.Lock so that download progress stalls at a known point while
 * states are asserted.
 */
package com.evvemex.zh365.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.media.MediaPlayer;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvemex.zh365.AppTestBase;
import com.evvemex.zh365.activity.ClassCourseOnlinePlayActivity;
import com.evvemex.zh365.activity.CourseDownloadActivity;
import com.evvemex.zh365.activity.ExcellentCourseOnlinePlayActivity;
import com.evvemex.zh365.activity.MyMessageActivity;
import com.evvemex.zh365.activity.SplashActivity;
import com.evvemex.zh365.app.CourseDownloadConstants;
import com.evvemex.zh365.app.DownloadMember;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.db.LearningRecordDao;
import com.evvemex.zh365.db.VideoDownloadFinishedDao;
import com.evvemex.zh365.db.VideoDownloadingDao;
import com.evvemex.zh365.domain.ClassLearnInfo;
import com.evvemex.zh365.domain.DownloadInfo;
import com.evvemex.zh365.domain.LearningRecord;
import com.evvemex.zh365.service.CommonService;
import com.evvemex.zh365.service.DownloadService;

import courseserver.CourseServer;

/** My messages, downloading course videos, managing and playing them, the learning-record service. */
public class DownloadJobsTest extends AppTestBase {

	/**
	 * Server keys for the course details and its episode directory; openCourse answers both before
	 * opening the player.
	 */
	private static final String COURSE = "www.learning.example/api/course_play.php";
	private static final String CONTENTS = "www.course-portal.example/api/zh_365_course_directory.php";
	/**
	 * JUnit makes a new test instance per test, so this starts null in every test;
	 * runDownloadService creates it on the first DownloadService start and reuses it afterwards.
	 */
	private ServiceController<DownloadService> downloads;

	/** savePath is fixed when the app first loads it (the first test's external storage), so earlier tests' files are still there. */
	@Before
	public void noSavedVideos() {
		// listFiles gives null when the folder does not exist yet, which the loop condition checks
		// before reading the length.
		File[] old = new File(CourseDownloadConstants.savePath).listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
	}

	/**
	 * BigInteger(1, ...) reads the digest as a positive number and %032x pads it back to 32
	 * lower-case hex digits, so a digest whose first byte is 0x0f still yields a leading "0f"
	 * rather than a 31-digit string.
	 */
	private static String md5(String s) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
	}

	/**
	 * Fills a deterministic pattern, byte i = (i * 31 + name length) cut to 8 bits; for
	 * "one/1.mp4" (length 9) the bytes run 9, 40, 71, ... The bytes are returned so tests can
	 * compare them with the saved copy.
	 */
	private byte[] video(String name, int size) throws IOException {
		byte[] bytes = new byte[size];
		for (int i = 0; i < size; i++) {
			bytes[i] = (byte) (i * 31 + name.length());
		}
		// Placed under `data` at the host and path of the URL the app asks for; directory answers
		// list .flv URLs, while the download tests expect the stored download path to end in .mp4.
		File f = new File(data, "mv.media-cdn.example/" + name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), bytes);
		return bytes;
	}

	/**
	 * The display name passed here must match the one the app builds, such as "会计基础  第1集" with two
	 * spaces between the course title and the episode.
	 */
	private static File saved(String fileName) throws Exception {
		return new File(CourseDownloadConstants.savePath, md5(fileName) + ".zh");
	}

	/** Hands every service start the app asked for to DownloadService, one instance as the system keeps it. */
	private void runDownloadService() {
		// Drains the queue of started services, so every start since the last call is handed over
		// in the order the app made it.
		Intent next;
		while ((next = shadowOf(app()).getNextStartedService()) != null) {
			// Starts of any other service are dropped here and never run.
			if (!next.getComponent().getClassName().equals(DownloadService.class.getName())) {
				continue;
			}
			// Created once, then only fed start commands, so state kept in the service carries
			// across starts.
			if (downloads == null) {
				downloads = Robolectric.buildService(DownloadService.class, next).create();
			}
			// withIntent sets the intent this start delivers; flags are 0 and the start id is 1
			// for every start.
			downloads.withIntent(next).startCommand(0, 1);
		}
	}

	/**
	 * Reports a connected network whose type is Wi-Fi or mobile; the download grid refuses to
	 * start over the mobile type.
	 */
	private void wifi(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Starts the activity with the pages of its pager made before any server answer is handled, as a device's first frame does. */
	private <A extends Activity> A open(Class<A> type, Intent intent) {
		// Sets the component on the given intent before launching, so callers need only add
		// extras.
		return launch(type, intent.setClass(app(), type));
	}

	/** A paid course the user has bought, with three episodes. */
	private ExcellentCourseOnlinePlayActivity openCourse(String dir) {
		((MyApplication) app()).setSessionId("CHINACEOT_PHPSESSID=s1");
		// The course is marked as passed with a zero watch log, so playback starts from the
		// beginning and paid episodes may be downloaded.
		serve(COURSE, "{\"title\":\"会计基础\",\"course_id\":51,\"lecturer_id\":6,\"lecturer\":\"王老师\",\"pass\":true,\"price\":100,\"file_num\":3,"
				+ "\"watch_log\":{\"progress\":\"0\",\"recent_watch_video_id\":0,\"recent_watch_seconds\":\"0\"},"
				+ "\"veipc_video\":\"http://userdata.learning.example/c51.png\"}");
		// Builds three episodes with video ids 701 to 703, URLs "<dir>/<i>.flv" and time lengths
		// "41" to "43", all marked not free.
		StringBuilder episodes = new StringBuilder("[");
		for (int i = 1; i <= 3; i++) {
			episodes.append(i > 1 ? "," : "").append("{\"video_id\":" + (700 + i) + ",\"title\":\"第" + i + "章\",\"url\":\"http://mv.media-cdn.example/" + dir + "/"
					+ i + ".flv\",\"time_length\":\"4" + i + "\",\"free\":0,\"chapters\":[]}");
		}
		serve(CONTENTS, episodes + "]");
		// free_all is false, so the player follows the per-episode free flags and the pass value
		// above.
		return open(ExcellentCourseOnlinePlayActivity.class, new Intent().putExtra("course_id", 51).putExtra("free_all", false));
	}

	/** The study screen of class course 11. */
	private ClassCourseOnlinePlayActivity openClassPlayer() {
		// The ClassLearnInfo extra is empty, so the player gets its titles only from the other
		// extras.
		return open(ClassCourseOnlinePlayActivity.class, new Intent().putExtra("course_id", 11).putExtra("user_type", 1)
				.putExtra("father_title", "会计基础班").putExtra("course_image", "").putExtra("class_info", new ClassLearnInfo()));
	}

	/**
	 * Builds a row for the downloading table with `done` of `size` bytes already fetched; the
	 * tests use state 1 for running, 3 for waiting and 2 for paused, as their assertions show.
	 */
	private static DownloadInfo downloading(String fileName, int done, int size, int state) throws Exception {
		// The URL is derived from fileName.hashCode(), so tests that want real bytes write their
		// video at "v/" + that hash + ".mp4".
		return new DownloadInfo(0, 0, 0, done, size, fileName, "http://mv.media-cdn.example/v/" + fileName.hashCode() + ".mp4", "", 51, "会计基础", 51, 6, "王老师",
				701, "第1章", 701, state, "41", 0, -1, -1, 0, "会计基础", -1, -1, null, -1, null, -1, null, -1, -1, null, md5(fileName));
	}

	/**
	 * Shorthand for an episode of course "会计基础" with course type 0.
	 */
	private void finished(String fileName, int fileId) throws Exception {
		finished("会计基础", 0, fileName, fileId);
	}

	/** A video of the course downloaded earlier: its finished row and its file. */
	private void finished(String course, int courseType, String fileName, int fileId) throws Exception {
		// The chapter title is "第<fileId>章" and the time length "4" followed by fileId % 10, so
		// 701 gives "41" and 702 gives "42", the minutes the detail list shows.
		new VideoDownloadFinishedDao(app()).insertDownloadFinisedInfos(new DownloadInfo(fileName, "http://mv.media-cdn.example/v/" + fileId + ".mp4", "", 51,
				course, 51, 6, "王老师", fileId, "第" + fileId + "章", fileId, "4" + fileId % 10, fileId % 10, -1, -1, courseType, course, -1, -1, null, -1, null,
				-1, null, -1, -1, null, md5(fileName)), app());
		// The file is only 1024 zero bytes; tests check whether it exists, not its content.
		saved(fileName).getParentFile().mkdirs();
		Files.write(saved(fileName).toPath(), new byte[1024]);
	}

	/**
	 * Tab 0 is the finished list and tab 1 the downloading list in these tests.
	 */
	private CourseDownloadActivity openDownloads(int tab) {
		CourseDownloadActivity a = launch(CourseDownloadActivity.class, new Intent().setClass(app(), CourseDownloadActivity.class));
		((ViewPager) a.findViewById(R.id.course_download_viewpager)).setCurrentItem(tab);
		// Lets the page change finish so the chosen page's list is laid out before callers read
		// it.
		settle();
		return a;
	}

	private static void clickRow(Activity a, int listId, int position) {
		ListView list = (ListView) a.findViewById(listId);
		// getChildAt counts visible children, so `position` is right only while the list is
		// scrolled to the top.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** Edit mode, tick the row's box, confirm the dialog. */
	private static void deleteRow(Activity a, int editId, int listId, int checkId) {
		// Pressing the edit button shows the row checkboxes; idling the main looper lets that show
		// before a box is ticked.
		a.findViewById(editId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		tickRow(a, listId, checkId);
	}

	/** In edit mode: tick the first row's box, confirm the dialog. */
	private static void tickRow(Activity a, int listId, int checkId) {
		((ListView) a.findViewById(listId)).getChildAt(0).findViewById(checkId).performClick();
		// Ticking a box opens a confirmation dialog; pressing its ensure button runs the deletion,
		// and the idle lets the list redraw before callers assert.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_ensure).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The notice answer holds one "system" and one "other" item, which must land on different
	 * pages of the pager.
	 */
	@Test
	public void myMessagesShowSystemAndOtherNoticesInTwoTabs() {
		serve("www.school.example/api/zh_365_user_notice.php", "{\"system\":[{\"title\":\"系统维护通知\",\"add_timestemp\":\"2024-05-01\"}],"
				+ "\"other\":[{\"title\":\"您的作业已批改\",\"add_timestemp\":\"2024-05-02\"}]}");
		((MyApplication) app()).setSessionId("CHINACEOT_PHPSESSID=s1");
		Activity messages = open(MyMessageActivity.class, new Intent());
		ViewPager pager = (ViewPager) messages.findViewById(R.id.my_message_viewpager);
		// Page 0 is the system tab and must not show the other notice yet.
		String shown = texts(pager.getChildAt(0));
		assertTrue(shown, shown.contains("系统维护通知\n2024-05-01"));
		assertFalse(shown.contains("您的作业已批改"));
		((TabLayout) messages.findViewById(R.id.my_message_tabLayout)).getTabAt(1).select();
		settle();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(texts(messages).contains("系统通知\n消息通知"));
		assertTrue(texts(pager.getChildAt(1)).contains("您的作业已批改\n2024-05-02"));
		// The session id set before opening must travel as the request cookie.
		assertEquals("CHINACEOT_PHPSESSID=s1", CourseServer.lastRequest("zh_365_user_notice.php").cookie);
	}

	/**
	 * The first tap runs over mobile data and must only warn; the second, over Wi-Fi, must start
	 * DownloadService and end with the file saved and moved to the finished table.
	 */
	@Test
	public void downloadGridSavesAnEpisodeUnderItsMd5NameAndMovesItToFinished() throws Exception {
		byte[] bytes = video("one/1.mp4", 300 * 1024);
		wifi(false);
		ExcellentCourseOnlinePlayActivity player = openCourse("one");
		advance(1000);
		player.findViewById(R.id.excellent_course_download_bottom_popup).performClick();
		settle();
		GridView grid = (GridView) player.findViewById(R.id.download_course_gv);
		assertEquals("第1集\n第2集\n第3集\n", texts(grid));
		grid.getChildAt(0).findViewById(R.id.course_download_btn).performClick();
		settle();
		assertEquals("当前不是wifi网络，请重新设置~", ShadowToast.getTextOfLatestToast());
		// No service start was queued, so the refusal happened before any download began.
		assertNull(shadowOf(app()).peekNextStartedService());

		wifi(true);
		grid.getChildAt(0).findViewById(R.id.course_download_btn).performClick();
		settle();
		assertEquals("已加入下载列表,到缓存中查看", ShadowToast.getTextOfLatestToast());
		// Only here does DownloadService receive the start the click queued.
		runDownloadService();
		VideoDownloadFinishedDao finished = new VideoDownloadFinishedDao(app());
		// Video id 701 is episode 1, so this waits until its row appears in the finished table.
		waitFor(() -> finished.isHasdownloadFinishedVideo(701));
		settle();
		// The saved copy must equal the served bytes exactly, under md5("会计基础  第1集") + ".zh".
		assertArrayEquals(bytes, Files.readAllBytes(saved("会计基础  第1集").toPath()));
		assertEquals(0, new VideoDownloadingDao(app()).getDownloadPath().size());
		DownloadInfo done = finished.getDownloadInfos("会计基础").get(0);
		// The episode was listed with a .flv URL, but the stored download path ends in .mp4.
		assertEquals("http://mv.media-cdn.example/one/1.mp4", done.getDownloadPath());
		assertEquals("第1章", done.getVideoFileTitle());
		// Keeps the last "download_video" broadcast, the final progress report, and skips any
		// other action.
		Intent last = null;
		for (Intent i : shadowOf(app()).getBroadcastIntents()) {
			last = "download_video".equals(i.getAction()) ? i : last;
		}
		// Both complete_size and file_size equal the whole 300 KB file in the last report.
		assertEquals(bytes.length, last.getIntExtra("complete_size", 0));
		assertEquals(bytes.length, last.getIntExtra("file_size", 0));
		// After finishing, the episode label in the grid must be drawn in opaque white.
		assertEquals(0xffffffff, ((TextView) grid.getChildAt(0).findViewById(R.id.course_download_episode)).getCurrentTextColor());
		clickText(player, "查看下载");
		assertEquals(CourseDownloadActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Three 1 MB episodes are queued at once; the test checks that only two run while the third
	 * waits, and that all three finish intact.
	 */
	@Test
	public void downloadAllRunsTwoAtOnceAndTheRestWaits() throws Exception {
		// All three names are nine characters long, so the three files carry the same byte
		// pattern.
		byte[][] bytes = { video("all/1.mp4", 1024 * 1024), video("all/2.mp4", 1024 * 1024), video("all/3.mp4", 1024 * 1024) };
		wifi(true);
		ExcellentCourseOnlinePlayActivity player = openCourse("all");
		advance(1000);
		player.findViewById(R.id.excellent_course_download_bottom_popup).performClick();
		settle();
		clickText(player, "全部下载");
		waitFor(() -> "已加入下载列表,到缓存中查看".equals(ShadowToast.getTextOfLatestToast()));
		VideoDownloadingDao downloadingDao = new VideoDownloadingDao(app());
		// the downloads cannot move on while the test holds their database
		synchronized (VideoDownloadingDao.Lock) {
			runDownloadService();
			assertEquals(1, downloadingDao.getState("会计基础  第1集"));
			assertEquals(1, downloadingDao.getState("会计基础  第2集"));
			assertEquals(3, downloadingDao.getState("会计基础  第3集"));
		}
		VideoDownloadFinishedDao finishedDao = new VideoDownloadFinishedDao(app());
		waitFor(() -> finishedDao.getDownloadInfos("会计基础").size() == 3);
		settle();
		List<CourseServer.Request> requests = CourseServer.requests();
		// Index of the request just before the last one for episode 3. Example: requests for
		// 1,2,1,2,1,3,3 give last requests at 4, 3 and 6, so this is 5; it must also be for
		// episode 3 and come after the earlier of the last requests for episodes 1 and 2, here 3.
		int firstOfThird = requests.indexOf(CourseServer.lastRequest("all/3.mp4")) - 1;
		assertTrue(requests.get(firstOfThird).url.endsWith("all/3.mp4"));
		assertTrue(firstOfThird > Math.min(requests.indexOf(CourseServer.lastRequest("all/1.mp4")), requests.indexOf(CourseServer.lastRequest("all/2.mp4"))));
		for (int i = 0; i < 3; i++) {
			assertArrayEquals(bytes[i], Files.readAllBytes(saved("会计基础  第" + (i + 1) + "集").toPath()));
		}
	}

	/**
	 * Seeds two finished courses and one paused episode, then resumes, pauses, and deletes from
	 * both tabs, checking the rows, the tables and the files each step touches.
	 */
	@Test
	public void manageDownloadsResumesPausesAndDeletesDownloadingAndFinished() throws Exception {
		finished("会计基础  第1集", 701);
		// A class course (type 1) next to the ordinary one, so deleting the first finished group
		// must leave this one.
		finished("会计基础班", 1, "会计要素", 201);
		// A paused episode with 0 of 0 bytes, shown as "0.00M/" over "0.00M" until it runs.
		DownloadInfo second = downloading("会计基础  第2集", 0, 0, 2);
		// 4 MB keeps the transfer long enough to be paused part way through.
		byte[] bytes = video("v/" + second.getFileName().hashCode() + ".mp4", 4 * 1024 * 1024);
		VideoDownloadingDao downloadingDao = new VideoDownloadingDao(app());
		downloadingDao.insertDownloadInfos(second, app());
		CourseDownloadActivity a = openDownloads(0);
		assertTrue(texts(a.findViewById(R.id.course_download_finished_list)).contains("会计基础\n已缓存1个"));
		((ViewPager) a.findViewById(R.id.course_download_viewpager)).setCurrentItem(1);
		settle();
		assertTrue(texts(a.findViewById(R.id.downloading_course_list)).contains("会计基础  第2集\n0.00M/\n0.00M"));

		// Clicking a paused row resumes it; the start it queues is delivered on the next line.
		clickRow(a, R.id.downloading_course_list, 0);
		runDownloadService();
		File file = saved(second.getFileName());
		// Waits up to about 5000 one-millisecond sleeps for the first bytes to reach the file.
		for (int i = 0; i < 5000 && file.length() == 0; i++) {
			sleep(1);
		}
		// the download cannot write its progress while the test holds its database, so the pause lands mid-file
		synchronized (VideoDownloadingDao.Lock) {
			clickRow(a, R.id.downloading_course_list, 0);
			runDownloadService();
		}
		settle();
		// DownloadMember.state holds 2 again for the episode once it is paused.
		assertEquals(2, (int) DownloadMember.state.get(second.getFileName()));
		long part = file.length();
		assertTrue(part > 0 && part < bytes.length);
		// The stored complete size matches the bytes on disk, which a later resume relies on.
		assertEquals(part, downloadingDao.getDownloadInfos(second.getDownloadPath()).getCompeleteSize());
		// Settling again and seeing the same length shows that nothing was written after the
		// pause.
		settle();
		assertEquals(part, file.length());
		// The row shows megabytes to two decimals; a part of 1,572,864 bytes would read "1.50M/"
		// over "4.00M".
		assertTrue(texts(a.findViewById(R.id.downloading_course_list)).contains(String.format("%.2fM/\n4.00M", part / 1048576.0)));

		// Deleting the only downloading row must remove its table row and its partial file and
		// reset its complete size in DownloadMember to 0.
		deleteRow(a, R.id.download_course_list_prepare_delete, R.id.downloading_course_list, R.id.downloading_checkbox);
		runDownloadService();
		assertTrue(texts(a).contains("您没有正在缓存的课程"));
		assertTrue(downloadingDao.getDownloadPath().isEmpty());
		assertFalse(file.exists());
		assertEquals(0, (int) DownloadMember.completeSizes.get(second.getDownloadPath()));

		((ViewPager) a.findViewById(R.id.course_download_viewpager)).setCurrentItem(0);
		settle();
		// The first finished group is "会计基础", so deleting it must remove its file and leave only
		// the class course.
		deleteRow(a, R.id.download_course_list_prepare_delete, R.id.course_download_finished_list, R.id.download_finished_checkbox);
		VideoDownloadFinishedDao finishedDao = new VideoDownloadFinishedDao(app());
		assertEquals(Arrays.asList("会计基础班"), finishedDao.getVideoTitle());
		assertFalse(saved("会计基础  第1集").exists());
		assertTrue(saved("会计要素").exists());
		advance(100);
		// The list stays in edit mode after the first deletion, so the remaining row is ticked
		// without pressing edit again.
		tickRow(a, R.id.course_download_finished_list, R.id.download_finished_checkbox);
		assertTrue(texts(a).contains("您没有已缓存的课程"));
		assertTrue(finishedDao.getVideoTitle().isEmpty());
		assertFalse(saved("会计要素").exists());
	}

	/**
	 * Resumes an episode that already has 200 KB of 500 KB on disk and checks that the earlier
	 * bytes are kept and only the rest comes from the server.
	 */
	@Test
	public void resumingAPartialFileFetchesOnlyTheRestAndMovesItToFinished() throws Exception {
		DownloadInfo third = downloading("会计基础  第3集", 200 * 1024, 500 * 1024, 2);
		byte[] bytes = video("v/" + third.getFileName().hashCode() + ".mp4", 500 * 1024);
		File file = saved(third.getFileName());
		file.getParentFile().mkdirs();
		// The earlier part is all 7s, unlike the served pattern, so the final check can tell kept
		// bytes from fetched ones.
		byte[] earlier = new byte[200 * 1024];
		Arrays.fill(earlier, (byte) 7);
		Files.write(file.toPath(), earlier);
		VideoDownloadingDao downloadingDao = new VideoDownloadingDao(app());
		downloadingDao.insertDownloadInfos(third, app());
		// Eight more paused rows for episodes 4 to 11 make the list long enough to scroll the
		// finishing row off screen.
		for (int i = 4; i < 12; i++) {
			downloadingDao.insertDownloadInfos(downloading("会计基础  第" + i + "集", 0, 500 * 1024, 2), app());
		}
		CourseDownloadActivity a = openDownloads(1);
		ListView list = (ListView) a.findViewById(R.id.downloading_course_list);
		// 200 KB shows as 0.20M (204800 / 1048576 = 0.195) and 500 KB as 0.49M (0.488).
		assertTrue(texts(list).contains("会计基础  第3集\n0.20M/\n0.49M"));

		// the download cannot move on while the test holds its database, so its row is off screen when it ends
		synchronized (VideoDownloadingDao.Lock) {
			clickRow(a, R.id.downloading_course_list, 0);
			runDownloadService();
			// Selecting position 8 scrolls the first row off screen before the download may
			// finish.
			list.setSelection(8);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(list.getFirstVisiblePosition() > 0);
		}
		VideoDownloadFinishedDao finishedDao = new VideoDownloadFinishedDao(app());
		waitFor(() -> finishedDao.isHasdownloadFinishedVideo(701));
		settle();
		byte[] got = Files.readAllBytes(file.toPath());
		// The first 200 KB are still the 7s, and the rest equals the served bytes from 200 KB on.
		assertArrayEquals(earlier, Arrays.copyOf(got, earlier.length));
		assertArrayEquals(Arrays.copyOfRange(bytes, earlier.length, bytes.length), Arrays.copyOfRange(got, earlier.length, got.length));
		// Nine rows less the finished one leave 8.
		assertEquals(8, list.getCount());
		assertFalse(downloadingDao.getDownloadPath().contains(third.getDownloadPath()));
		// A fresh screen on the finished tab shows the course with one cached video.
		assertTrue(texts(openDownloads(0).findViewById(R.id.course_download_finished_list)).contains("会计基础\n已缓存1个"));
	}

	/**
	 * Deletes one of two downloaded episodes, then plays the other from its saved position and
	 * checks the watch logs, the stored position and the sync record made when leaving without a
	 * network.
	 */
	@Test
	public void finishedCourseDeletesOneVideoAndPlaysAnotherKeepingItsPosition() throws Exception {
		login();
		finished("会计基础  第1集", 701);
		finished("会计基础  第2集", 702);
		LearningRecordDao records = new LearningRecordDao(app());
		records.isHasMemoryPlay(7, 702);
		// Stores a position of 30000 ms for video 702 under user 7, the id the later checks read.
		records.insertMemoryPlay(7, 51, 702, 30000, app());
		String path = saved("会计基础  第2集").getPath();
		// The saved file plays as a ten-minute video; the create listener gives every new player a
		// video height of 360.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(600000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> ReflectionHelpers.setField(shadow, "videoHeight", 360));

		CourseDownloadActivity downloads = openDownloads(0);
		clickRow(downloads, R.id.course_download_finished_list, 0);
		Activity list = follow(downloads);
		// The detail list shows both episodes with the 41 and 42 minutes that `finished` stored.
		assertTrue(texts(list).contains("会计基础  第1集\n41分钟\n会计基础  第2集\n42分钟"));
		deleteRow(list, R.id.download_finished_course_detail_list_prepare_delete, R.id.download_finished_course_detail_list,
				R.id.download_finished_course_detail_list_checkbox);
		assertFalse(texts(list).contains("第1集"));
		assertFalse(saved("会计基础  第1集").exists());
		assertEquals(1, new VideoDownloadFinishedDao(app()).getDownloadInfos("会计基础").size());
		// After a deletion the detail screen sets result code 88.
		assertEquals(88, shadowOf(list).getResultCode());
		// Pressing edit again leaves edit mode, so the next row click plays instead of ticking.
		list.findViewById(R.id.download_finished_course_detail_list_prepare_delete).performClick();
		settle();

		clickRow(list, R.id.download_finished_course_detail_list, 0);
		Activity player = follow(list);
		SurfaceView surface = (SurfaceView) player.findViewById(R.id.local_video_player_surfaceview);
		// The fake surface holder only records callbacks, so surfaceCreated is fired by hand to
		// let the player start.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		settle();
		// Playback resumes at the stored 30000 ms, shown as "00:30".
		assertTrue(texts(player).contains("00:30"));
		assertEquals("702", CourseServer.lastRequest("video_play_watchlog_add.php").param("videofileid"));
		// Fifteen seconds on from 30 s, the watch log must report about 45 seconds.
		advance(15000);
		CourseServer.Request log = CourseServer.lastRequest("video_play_watchlog_add.php");
		assertEquals(45, Integer.parseInt(log.param("playsecond")), 1);
		assertEquals("会计基础", log.param("videotitle"));
		assertEquals("王老师", log.param("lecturertruename"));
		assertEquals("第702章", log.param("videofiletitle"));
		// The local record keeps the position in milliseconds, here about 45000.
		assertEquals(45000, records.getMemoryPlay(7, 702).getLastWatchPosition(), 1000);

		// With no active network, pausing the last launched activity stores a sync record instead.
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		controllers.get(controllers.size() - 1).pause();
		List<LearningRecord> stored = records.getSyncInfo(7);
		assertEquals(1, stored.size());
		// The sync record holds the position in seconds (45), unlike the millisecond memory-play
		// value.
		assertEquals(45, stored.get(0).getLastWatchPosition());
		assertEquals(702, stored.get(0).getVideoFileId());
	}

	/**
	 * Downloads a courseware video from the class player's download list and then plays it from
	 * the saved file rather than the network.
	 */
	@Test
	public void classDownloadListSavesACoursewareVideoWhichThenPlaysFromItsFile() throws Exception {
		byte[] bytes = video("class/11/kjys.mp4", 300 * 1024);
		wifi(true);
		login();
		// One chapter with one section holding courseware 201, whose URL is .flv while the saved
		// path is .mp4.
		serve("www.course-site.example/api/class_directory.php", "[{\"charter_id\":1,\"charter_title\":\"第一单元 总论\",\"chapter_section\":[{\"chapter_section_id\":101,"
				+ "\"chapter_section_title\":\"1-1会计要素\",\"chapter_section_type\":0,\"courseware\":[{\"courseware_id\":201,\"courseware_type\":0,"
				+ "\"video_file_path\":\"http://mv.media-cdn.example/class/11/kjys.flv\",\"time_point\":0,\"time_length\":\"600\",\"courseware_valid_time_end\":\"12-31\"}]}]}]");
		ClassCourseOnlinePlayActivity a = openClassPlayer();
		advance(1000);
		a.findViewById(R.id.excellent_course_download_bottom_popup).performClick();
		settle();
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.download_class_course_list);
		// Clicks the flat position of child 1 in group 0; the download this queues is for
		// courseware 201.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
		settle();
		assertEquals("已加入下载列表,到缓存中查看", ShadowToast.getTextOfLatestToast());
		runDownloadService();
		VideoDownloadFinishedDao finished = new VideoDownloadFinishedDao(app());
		waitFor(() -> finished.isHasdownloadFinishedVideo(201));
		settle();
		// The saved file is named by md5("会计要素") and must equal the served bytes.
		assertArrayEquals(bytes, Files.readAllBytes(saved("会计要素").toPath()));
		assertTrue(new VideoDownloadingDao(app()).getDownloadPath().isEmpty());
		DownloadInfo done = finished.getDownloadInfos("会计基础班").get(0);
		assertEquals("http://mv.media-cdn.example/class/11/kjys.mp4", done.getDownloadPath());
		// The finished row keeps the same MD5 name that the saved file uses.
		assertEquals(md5("会计要素"), done.getMd5FileName());

		clickText(a, "查看下载");
		assertEquals(CourseDownloadActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		String local = saved("会计要素").getPath();
		// Lets the shadow player open the saved file as a ten-minute video.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(600000, 0));
		list = (ExpandableListView) a.findViewById(R.id.class_courseware_list);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
		// The activity's player is read by reflection from its mMediaPlayer field.
		MediaPlayer player = ReflectionHelpers.getField(a, "mMediaPlayer");
		// The data source may be set after the click returns, so the test waits for it.
		waitFor(() -> shadowOf(player).getDataSource() != null);
		assertEquals(DataSource.toDataSource(local), shadowOf(player).getDataSource());
	}

	/**
	 * No class directory is served, so the state broadcast arrives while the list is still empty
	 * and the activity must stay open.
	 */
	@Test
	public void classPlayerTakesADownloadStateChangeBeforeItsListArrives() {
		login();
		ClassCourseOnlinePlayActivity a = openClassPlayer();
		app().sendBroadcast(new Intent("update_download_state"));
		settle();
		assertFalse(a.isFinishing());
	}

	@Test
	public void learningRecordServiceRunsFromTheStartAndListensForSyncAndConnectivity() {
		// Saved to the "User" preferences before launch: not the first use, version_code 1.
		app().getSharedPreferences("User", Context.MODE_PRIVATE).edit().putBoolean("isFirstUse", false).putFloat("version_code", 1).commit();
		launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		// The first service the splash screen starts must be CommonService.
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(CommonService.class.getName(), started.getComponent().getClassName());
		ServiceController<CommonService> service = Robolectric.buildService(CommonService.class, started).create().startCommand(0, 1);
		Intent sync = new Intent("sync_info");
		Intent connectivity = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		// Exactly one receiver each for "sync_info" and the connectivity action once the service
		// has started.
		assertEquals(1, shadowOf(app()).getReceiversForIntent(sync).size());
		assertEquals(1, shadowOf(app()).getReceiversForIntent(connectivity).size());
		app().sendBroadcast(sync);
		app().sendBroadcast(connectivity);
		settle();
		// Destroying the service must take its sync receiver away again.
		service.destroy();
		assertTrue(shadowOf(app()).getReceiversForIntent(sync).isEmpty());
	}
}
