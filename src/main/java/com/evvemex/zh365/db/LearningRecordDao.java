/*
 * Reads and writes learning progress in learning_record.db: per-user, per-video-file resume
 * positions in memory_play_tab, and fuller rows kept for server sync in sync_info_tab. Each method
 * holds the shared Lock monitor and opens the database for a single statement. Inserts and updates
 * run in a transaction whose SQLException is printed and swallowed, so callers get no failure
 * signal. Inserts do not check for an existing row, so isHasMemoryPlay and isHasSyncInfo let a
 * caller choose between inserting and updating.
 */
package com.evvemex.zh365.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.evvemex.zh365.domain.LearningRecord;

import java.util.ArrayList;
import java.util.List;

public class LearningRecordDao {

	/**
	 * Supplies the readable connections; the insert and update methods instead open the same file
	 * by name through the Context.
	 */
	private LearningRecordDBHelper dbHelper;
	private static final String DATABASE_NAME = "learning_record.db";
	/**
	 * Same string literal as LoginDao.Lock; Java interns literals, so while neither public field
	 * is reassigned both DAOs lock one object and never run at the same time.
	 */
	public static String Lock = "dblock";

	public LearningRecordDao(Context context) {
		dbHelper = new LearningRecordDBHelper(context);
	}

	// 保存指定视频的断点播放相关信息
	public void insertMemoryPlay(int userId, int videoId, int videoFileId,
			int lastWatchPosition, Context context) {
		synchronized (Lock) {
			// Opens learning_record.db by name in the app's database directory, the file dbHelper
			// creates; memory_play_tab must already exist there.
			SQLiteDatabase db = context.openOrCreateDatabase(DATABASE_NAME,
					SQLiteDatabase.OPEN_READWRITE, null);
			db.beginTransaction(); // 手动设置开始事务
			try {
				String sql1 = "insert into memory_play_tab (user_id,video_id,video_file_id,last_watch_position) values(?,?,?,?)";
				Object[] args = { userId, videoId, videoFileId,
						lastWatchPosition };
				db.execSQL(sql1, args);
				db.setTransactionSuccessful();// 设置事务处理成功，不设置会自动回滚不提交
			} catch (SQLException e) {
				// A failed insert is only logged; endTransaction then runs without the success
				// mark, so nothing is committed.
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
			db.close();
		}
	}

	// 查询断点播放位置
	public LearningRecord getMemoryPlay(int userId, int videoFileId) {
		synchronized (Lock) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String sql1 = "select last_watch_position from memory_play_tab where user_id=? and video_file_id=?";
			Cursor cursor = db.rawQuery(sql1,
					new String[] { String.valueOf(userId),
							String.valueOf(videoFileId) });
			// Precondition: at least one matching row, which isHasMemoryPlay reports; when several
			// rows match, the first one returned is used.
			cursor.moveToFirst();
			// Only the position is filled in, through the one-int constructor.
			LearningRecord learningRecord = new LearningRecord(
					cursor.getInt(0));
			cursor.close();
			db.close();
			return learningRecord;
		}
	}

	// 更新保存指定视频的断点播放相关信息
	public void updateMemoryPlay(int userId, int videoFileId,
			int lastWatchPosition, Context context) {
		synchronized (Lock) {
			// Changes every row for this user and video file; when none exists nothing is written,
			// so a row must first come from insertMemoryPlay.
			String sql = "update memory_play_tab set last_watch_position=? where user_id=? and video_file_id=?";
			Object[] args = { lastWatchPosition, userId, videoFileId };
			SQLiteDatabase db = context.openOrCreateDatabase(DATABASE_NAME,
					SQLiteDatabase.OPEN_READWRITE, null);
			db.beginTransaction(); // 手动设置开始事务
			try {
				db.execSQL(sql, args);
				db.setTransactionSuccessful();// 设置事务处理成功，不设置会自动回滚不提交
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
			db.close();
		}
	}

	// 判断视频的断点播放相关保存信息是否存在
	public boolean isHasMemoryPlay(int userId, int videoFileId) {
		synchronized (Lock) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String sql1 = "select count(*) from memory_play_tab where user_id=? and video_file_id=?";
			Cursor cursor = db.rawQuery(sql1,
					new String[] { String.valueOf(userId),
							String.valueOf(videoFileId) });
			cursor.moveToFirst();
			int n = cursor.getInt(0);
			cursor.close();
			// count(*) always yields one row, so moveToFirst succeeds; any count above zero,
			// duplicates included, gives true.
			return (n == 0 ? false : true);
		}
	}

	// 保存视频的相关信息-用于同步
	public void insertSyncInfo(int userId, LearningRecord learningRecord,
			Context context) {
		synchronized (Lock) {
			SQLiteDatabase db = context.openOrCreateDatabase(DATABASE_NAME,
					SQLiteDatabase.OPEN_READWRITE, null);
			db.beginTransaction(); // 手动设置开始事务
			try {
				String sql1 = "insert into sync_info_tab (user_id,video_id,video_file_id,last_watch_position,course_id,lecturer_id,course_menu_id,current_system_time,video_title," +
						"lecturer_name,video_file_title,course_type,class_id,unit_id,unit_title,lesson_id,lesson_title,chapter_id,chapter_title,journal_id,trivial_id" +
						") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				// Order must match the 21 columns in sql1: userId comes from the parameter, the
				// other 20 values from learningRecord.
				Object[] args = { userId, learningRecord.getVideoId(),
						learningRecord.getVideoFileId(),
						learningRecord.getLastWatchPosition(),
						learningRecord.getCourseId(),
						learningRecord.getLecturerId(),
						learningRecord.getCourseMenuId(),
						learningRecord.getCurrentSystemTime(),
						learningRecord.getVideoTitle(),
						learningRecord.getLecturerName(),
						learningRecord.getVideoFileTitle(),
						learningRecord.getCourseType(),
						learningRecord.getClassId(),
						learningRecord.getUnitId(),
						learningRecord.getUnitTitle(),
						learningRecord.getLessonId(),
						learningRecord.getLessonTitle(),
						learningRecord.getChapterId(),
						learningRecord.getChapterTitle(),
						learningRecord.getJournalId(),
						learningRecord.getTrivialId() };
				db.execSQL(sql1, args);
				db.setTransactionSuccessful();// 设置事务处理成功，不设置会自动回滚不提交
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
			db.close();
		}
	}

	// 获取指定用户下所有视频的相关信息-用于同步到服务器
	public List<LearningRecord> getSyncInfo(int userId) {
		synchronized (Lock) {
			List<LearningRecord> learningRecord = new ArrayList<LearningRecord>();
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// user_id is only filtered on, not selected, so cursor index 0 is video_id.
			String sql1 = "select video_id,video_file_id,last_watch_position,course_id,lecturer_id,course_menu_id,current_system_time,video_title,lecturer_name," +
					"video_file_title,course_type,class_id,unit_id,unit_title,lesson_id,lesson_title,chapter_id,chapter_title,journal_id,trivial_id" +
					" from sync_info_tab where user_id=?";
			Cursor cursor = db.rawQuery(sql1,
					new String[] { String.valueOf(userId) });
			while (cursor.moveToNext()) {
				// Indexes follow the select list, e.g. 6 is current_system_time read as a String
				// and 19 is trivial_id; the constructor's 20 arguments must keep this order.
				LearningRecord lr = new LearningRecord(cursor.getInt(0),
						cursor.getInt(1), cursor.getInt(2), cursor.getInt(3),
						cursor.getInt(4), cursor.getInt(5),
						cursor.getString(6), cursor.getString(7),
						cursor.getString(8), cursor.getString(9),
						cursor.getInt(10), cursor.getInt(11),
						cursor.getInt(12), cursor.getString(13),
						cursor.getInt(14), cursor.getString(15),
						cursor.getInt(16), cursor.getString(17),
						cursor.getInt(18), cursor.getInt(19));
				learningRecord.add(lr);
			}
			cursor.close();
			db.close();
			// Empty list, not null, when the user has no sync rows.
			return learningRecord;
		}
	}

	// 判断指定用户是否需要将视频信息同步到服务器
	public boolean isHasSyncInfo(int userId) {
		synchronized (Lock) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String sql1 = "select count(*) from sync_info_tab where user_id=?";
			Cursor cursor = db.rawQuery(sql1,
					new String[] { String.valueOf(userId) });
			cursor.moveToFirst();
			int n = cursor.getInt(0);
			cursor.close();
			// True when any sync row exists for the user, which is exactly when getSyncInfo
			// returns a non-empty list.
			return (n == 0 ? false : true);
		}
	}

	/**
	 * 删除同步数据信息
	 * 
	 * @param user_id
	 * @param video_file_id
	 */
	public void deleteSyncInfo(int user_id, int video_file_id) {
		synchronized (Lock) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// Removes every sync row for this user and video file at once, duplicates included,
			// without a transaction.
			db.execSQL("DELETE FROM sync_info_tab WHERE user_id=? AND video_file_id=?",
					new Object[] { user_id, video_file_id });
		}
	}
}
