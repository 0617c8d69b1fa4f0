/*
 * Stores finished video downloads in download_finished_tab, one row per finished file with its
 * course and lesson details. Rows are listed back grouped by course title, checked by file id and
 * deleted by file name. Every method takes the static Lock, opens a database from its own helper
 * and closes it before releasing the lock. Lock holds the same "dblock" literal as
 * VideoDownloadingDao.Lock, and Java interns equal string literals, so while neither field is
 * reassigned both DAOs synchronize on one object.
 */
package com.evvemex.zh365.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.evvemex.zh365.domain.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>功能描述：</b><br>
 * 下载完成视频的dao（download_finished_tab）
 */
public class VideoDownloadFinishedDao {

	public static String Lock = "dblock";
	private VideoDownloadDBHelper dbHelper;

	public VideoDownloadFinishedDao(Context context) {
		dbHelper = new VideoDownloadDBHelper(context);
	}

	/**
	 * 添加一条下载完成的信息
	 * 
	 * @param info
	 * @param context
	 */
	public void insertDownloadFinisedInfos(DownloadInfo info, Context context) {
		synchronized (Lock) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// The insert runs in a transaction. An SQLException is printed and the transaction
			// ends without being marked successful, so it rolls back and the caller gets no error.
			db.beginTransaction();
			try {
				String sql = "insert into download_finished_tab (file_name,md5_file_name,file_size,download_path,image_path,"
						+ "video_id,video_title,course_id,lecturer_user_id,lecturer_user_name,file_id,file_title,menu_id,"
						+ "video_time_length,current_episode,current_unit,current_chapter,course_type,father_title,"
						+ "father_logo,class_id,unit_id,unit_title,lesson_id,lesson_title,chapter_id,chapter_title,"
						+ "journal_id,trivial_id)"
						+ " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				// There is one value per listed column, in the same order; reordering either list
				// writes values into the wrong columns.
				Object[] bindArgs = { info.getFileName(), info.getMd5FileName(), info.getFileSize(),
						info.getDownloadPath(), info.getImagePath(), info.getVideoId(), info.getVideoTitle(),
						info.getCourseId(), info.getLecturerUserId(), info.getLecturerUserName(),
						info.getVideoFileId(), info.getVideoFileTitle(), info.getCourseMenuId(),
						info.getVideoTimeLenght(), info.getCurrentEpisode(), info.getCurrentUnit(),
						info.getCurrentChapter(), info.getCourseType(), info.getFatherTitle(), info.getFatherLogo(),
						info.getClassId(), info.getUnitId(), info.getUnitTitle(), info.getLessonId(),
						info.getLessonTitle(), info.getChapterId(), info.getChapterTitle(), info.getJournalId(),
						info.getTrivialId() };
				db.execSQL(sql, bindArgs);
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
			db.close();
		}
	}

	/**
	 * 下载完成的课程标题（father_title），不重复，按下载完成的先后排列
	 * 
	 * @return
	 */
	public List<String> getVideoTitle() {
		synchronized (Lock) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// Each title appears once, ordered by its earliest row: rows 1 "A", 2 "B", 3 "A" give
			// ["A", "B"]. Rows with a null title collapse into one null entry.
			String sql = "select father_title from download_finished_tab group by father_title order by min(_id)";
			Cursor cursor = db.rawQuery(sql, null);
			List<String> titles = new ArrayList<String>();
			while (cursor.moveToNext()) {
				titles.add(cursor.getString(0));
			}
			cursor.close();
			db.close();
			return titles;
		}
	}

	/**
	 * 指定课程下所有下载完成的视频
	 * 
	 * @param fatherTitle 课程标题
	 * @return
	 */
	public List<DownloadInfo> getDownloadInfos(String fatherTitle) {
		synchronized (Lock) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String sql = "select file_name,download_path,image_path,video_id,video_title,course_id,lecturer_user_id,"
					+ "lecturer_user_name,file_id,file_title,menu_id,video_time_length,current_episode,current_unit,"
					+ "current_chapter,course_type,father_title,class_id,unit_id,unit_title,lesson_id,lesson_title,"
					+ "chapter_id,chapter_title,journal_id,trivial_id,father_logo,md5_file_name"
					+ " from download_finished_tab where father_title=? order by _id";
			Cursor cursor = db.rawQuery(sql, new String[] { fatherTitle });
			List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
			while (cursor.moveToNext()) {
				// Constructor arguments follow the select list by position: index 3 is video_id,
				// 16 is father_title and 27 is md5_file_name. file_size is not selected, so infos
				// built here carry no size from the table.
				DownloadInfo info = new DownloadInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2),
						cursor.getInt(3), cursor.getString(4), cursor.getInt(5), cursor.getInt(6),
						cursor.getString(7), cursor.getInt(8), cursor.getString(9), cursor.getInt(10),
						cursor.getString(11), cursor.getInt(12), cursor.getInt(13), cursor.getInt(14),
						cursor.getInt(15), cursor.getString(16), cursor.getInt(17), cursor.getInt(18),
						cursor.getString(19), cursor.getInt(20), cursor.getString(21), cursor.getInt(22),
						cursor.getString(23), cursor.getInt(24), cursor.getInt(25), cursor.getString(26),
						cursor.getString(27));
				infos.add(info);
			}
			cursor.close();
			db.close();
			return infos;
		}
	}

	/**
	 * 删除指定文件的下载完成信息
	 * 
	 * @param fileName
	 */
	public void deleteFinishedCourse(String fileName) {
		synchronized (Lock) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// Removes every row with that file name; nothing else is touched.
			db.execSQL("delete from download_finished_tab where file_name=?", new Object[] { fileName });
			db.close();
		}
	}

	/**
	 * 视频文件是否已下载完成
	 * 
	 * @param fileId 视频文件id
	 * @return
	 */
	public boolean isHasdownloadFinishedVideo(int fileId) {
		synchronized (Lock) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String sql = "select count(*) from download_finished_tab where file_id=?";
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(fileId) });
			// count(*) always returns exactly one row, so moveToFirst cannot fail; any matching
			// row makes the result true.
			cursor.moveToFirst();
			int count = cursor.getInt(0);
			cursor.close();
			db.close();
			return count != 0;
		}
	}
}
