/*
 * Exercises VideoDownloadingDao and VideoDownloadFinishedDao on the Robolectric application's
 * SQLite database. Rows are inserted as downloads, counted and looked up by state, path and file
 * name, and updated with progress and state. The finish helper then moves them to the finished
 * table, where they are grouped by course title. Everything runs in one test and in order, since
 * each check depends on the rows left by the step before.
 */
package com.evvemex.zh365.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.evvemex.zh365.domain.DownloadInfo;

/** The download rules the download jobs rest on, on the real SQLite. */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadDaoTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Builds a download row. The path ends in fileId and the video id is 100 + fileId (file 2
	 * gives 102). The md5 name and course logo come from the file name and course title, and the
	 * remaining fields are fixed, so a row read back can be compared field by field.
	 */
	private static DownloadInfo downloading(String fileName, int fileId, int state, int courseType, String fatherTitle) {
		return new DownloadInfo(0, 0, 0, 0, 0, fileName, "http://mv.courses.example/" + fileId + ".mp4",
				"img-" + fileId, 100 + fileId, "video " + fileName, 9, 3, "老师", fileId, "file " + fileName, 5, state,
				"10:00", 1, 2, 3, courseType, fatherTitle, 11, 12, "unit", 13, "lesson", 14, "chapter", 15, 16,
				"logo-" + fatherTitle, "md5-" + fileName);
	}

	/** What DownloadService does when a download completes. */
	private static void finish(VideoDownloadingDao downloadingDao, VideoDownloadFinishedDao finishedDao, DownloadInfo d, Context context) {
		// The row is read back by download path, so earlier updates come with it; the finished
		// constructor takes no progress, size or state.
		DownloadInfo i = downloadingDao.getDownloadInfos(d.getDownloadPath());
		DownloadInfo finished = new DownloadInfo(i.getFileName(), i.getDownloadPath(), i.getImagePath(), i.getVideoId(),
				i.getVideoTitle(), i.getCourseId(), i.getLecturerUserId(), i.getLecturerUserName(), i.getVideoFileId(),
				i.getVideoFileTitle(), i.getCourseMenuId(), i.getVideoTimeLenght(), i.getCurrentEpisode(), i.getCurrentUnit(),
				i.getCurrentChapter(), i.getCourseType(), i.getFatherTitle(), i.getClassId(), i.getUnitId(), i.getUnitTitle(),
				i.getLessonId(), i.getLessonTitle(), i.getChapterId(), i.getChapterTitle(), i.getJournalId(), i.getTrivialId(),
				i.getFatherLogo(), i.getMd5FileName());
		// The finished copy is stored first, so the downloading row is deleted by file name only
		// after the copy exists.
		finishedDao.insertDownloadFinisedInfos(finished, context);
		downloadingDao.deleteLoading(i.getFileName());
	}

	@Test
	public void downloadsCountChangeStateMoveToFinishedGroupAndDelete() {
		VideoDownloadingDao downloadingDao = new VideoDownloadingDao(context);
		VideoDownloadFinishedDao finishedDao = new VideoDownloadFinishedDao(context);

		// nothing stored
		assertEquals(0, downloadingDao.downloadingNum(1));
		// An unknown file name gives state 0, and an unknown path gives null.
		assertEquals(0, downloadingDao.getState("A  第1集"));
		assertTrue(downloadingDao.getDownloadPath().isEmpty());
		assertNull(downloadingDao.getDownloadInfos("http://mv.courses.example/none.mp4"));
		assertTrue(finishedDao.getVideoTitle().isEmpty());

		DownloadInfo a1 = downloading("A  第1集", 1, 1, 1, "A");
		DownloadInfo a2 = downloading("A  第2集", 2, 1, 1, "A");
		DownloadInfo b1 = downloading("B  第1集", 3, 3, 2, "B");
		downloadingDao.insertDownloadInfos(a1, context);
		downloadingDao.insertDownloadInfos(a2, context);
		downloadingDao.insertDownloadInfos(b1, context);

		// state counts and lookups
		assertEquals(2, downloadingDao.downloadingNum(1));
		assertEquals(1, downloadingDao.downloadingNum(3));
		assertEquals(3, downloadingDao.getState("B  第1集"));
		assertTrue(downloadingDao.isHasdownloadingVideo(2));
		assertFalse(downloadingDao.isHasdownloadingVideo(99));
		assertEquals(Arrays.asList(a1.getDownloadPath(), a2.getDownloadPath(), b1.getDownloadPath()),
				downloadingDao.getDownloadPath());

		// the row comes back whole
		DownloadInfo back = downloadingDao.getDownloadInfos(a2.getDownloadPath());
		assertEquals("A  第2集", back.getFileName());
		assertEquals("md5-A  第2集", back.getMd5FileName());
		assertEquals(2, back.getVideoFileId());
		assertEquals(102, back.getVideoId());
		assertEquals(1, back.getDownloadState());
		assertEquals("A", back.getFatherTitle());
		assertEquals("logo-A", back.getFatherLogo());
		assertEquals(1, back.getCourseType());
		assertEquals("10:00", back.getVideoTimeLenght());
		assertEquals(16, back.getTrivialId());

		// progress is saved by path
		downloadingDao.updateDownloadInfos(context, 0, 400, 1000, a2.getDownloadPath(), 1);
		back = downloadingDao.getDownloadInfos(a2.getDownloadPath());
		assertEquals(400, back.getCompeleteSize());
		assertEquals(1000, back.getFileSize());

		// state changes: one file, then all of one state (as at start: 1 and 3 become 2)
		downloadingDao.updataState(2, "A  第1集", context);
		assertEquals(2, downloadingDao.getState("A  第1集"));
		assertEquals(1, downloadingDao.downloadingNum(1));
		// After a1 moves to state 2 by name, a2 is the only row left in state 1. The two bulk
		// updates then leave all three rows in state 2.
		downloadingDao.updataState(2, 1, context);
		downloadingDao.updataState(2, 3, context);
		assertEquals(0, downloadingDao.downloadingNum(1));
		assertEquals(0, downloadingDao.downloadingNum(3));
		assertEquals(3, downloadingDao.downloadingNum(2));

		// the move from downloading to finished
		finish(downloadingDao, finishedDao, a1, context);
		finish(downloadingDao, finishedDao, b1, context);
		finish(downloadingDao, finishedDao, a2, context);
		assertTrue(downloadingDao.getDownloadPath().isEmpty());
		assertEquals(0, downloadingDao.getState("A  第1集"));
		assertFalse(downloadingDao.isHasdownloadingVideo(1));
		assertTrue(finishedDao.isHasdownloadFinishedVideo(1));
		assertFalse(finishedDao.isHasdownloadFinishedVideo(99));

		// grouped by course title, in the order they finished
		assertEquals(Arrays.asList("A", "B"), finishedDao.getVideoTitle());
		List<DownloadInfo> a = finishedDao.getDownloadInfos("A");
		assertEquals(2, a.size());
		assertEquals("A  第1集", a.get(0).getFileName());
		assertEquals("A  第2集", a.get(1).getFileName());
		assertEquals("md5-A  第2集", a.get(1).getMd5FileName());
		assertEquals(a2.getDownloadPath(), a.get(1).getDownloadPath());
		assertEquals(2, a.get(1).getVideoFileId());
		assertEquals(1, a.get(1).getCourseType());
		assertEquals("logo-A", a.get(1).getFatherLogo());
		assertEquals(1, finishedDao.getDownloadInfos("B").size());

		// delete one file
		finishedDao.deleteFinishedCourse("A  第1集");
		// The argument matches the video file id. a2 remains and also has course type 1, yet the
		// check for 1 is false once a1, file id 1, is deleted.
		assertFalse(finishedDao.isHasdownloadFinishedVideo(1));
		assertEquals(1, finishedDao.getDownloadInfos("A").size());
	}
}
