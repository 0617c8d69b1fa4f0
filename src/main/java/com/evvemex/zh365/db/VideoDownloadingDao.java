/*
 * Tracks in-progress downloads in downloading_tab, one row per file. Each row holds the thread id,
 * byte range, completed size and state, plus the same course details the finished table keeps.
 * Writes go through execInTransaction, and reads open a database, query and close it, all under
 * the static Lock. That lock shares the "dblock" literal with VideoDownloadFinishedDao, so the two
 * DAOs take turns. The file name keys state changes and deletion, the download path keys progress
 * and detail lookups, and the file id tells whether a video is queued.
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
 * 下载中视频的dao（downloading_tab），状态：0初始、1正在下载、2暂停、3等待、4失败
 */
public class VideoDownloadingDao {

	public static String Lock = "dblock";
	private VideoDownloadDBHelper dbHelper;

	public VideoDownloadingDao(Context context) {
		dbHelper = new VideoDownloadDBHelper(context);
	}

	/**
	 * 处于指定状态的下载条数
	 * 
	 * @param state
	 * @return
	 */
	public int downloadingNum(int state) {
		synchronized (Lock) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String sql = "select count(*) from downloading_tab where state=?";
			// count(*) always yields one row, so, for example, downloadingNum(1) returns how many
			// rows are in state 1, zero included.
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(state) });
			cursor.moveToFirst();
			int count = cursor.getInt(0);
			cursor.close();
			db.close();
			return count;
		}
	}

	/**
	 * 修改指定文件的下载状态
	 * 
	 * @param state
	 * @param fileName
	 * @param context
	 */
	public void updataState(int state, String fileName, Context context) {
		// Every row with this file name changes state, not just the first.
		String sql = "update downloading_tab set state=? where file_name=?";
		Object[] bindArgs = { state, fileName };
		execInTransaction(sql, bindArgs);
	}

	/**
	 * 把处于旧状态的下载都改成新状态
	 * 
	 * @param newState
	 * @param oldState
	 * @param context
	 */
	public void updataState(int newState, int oldState, Context context) {
		// Moves a whole group at once: updataState(2, 1, ctx) turns every row in state 1 into
		// state 2 and leaves all other rows as they are.
		String sql = "update downloading_tab set state=? where state=?";
		Object[] bindArgs = { newState, oldState };
		execInTransaction(sql, bindArgs);
	}

	/**
	 * 所有下载中视频的下载路径，按加入的先后排列
	 * 
	 * @return
	 */
	public List<String> getDownloadPath() {
		synchronized (Lock) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// Paths come back in _id order; an empty table gives an empty list.
			String sql = "select download_path from downloading_tab order by _id";
			Cursor cursor = db.rawQuery(sql, null);
			List<String> downloadPath = new ArrayList<String>();
			while (cursor.moveToNext()) {
				downloadPath.add(cursor.getString(0));
			}
			cursor.close();
			db.close();
			return downloadPath;
		}
	}

	/**
	 * 指定下载路径的下载信息，没有时返回null
	 * 
	 * @param downloadPath
	 * @return
	 */
	public DownloadInfo getDownloadInfos(String downloadPath) {
		synchronized (Lock) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String sql = "select thread_id,start_pos,end_pos,compelete_size,file_size,file_name,download_path,image_path,"
					+ "video_id,video_title,course_id,lecturer_user_id,lecturer_user_name,file_id,file_title,menu_id,state,"
					+ "video_time_length,current_episode,current_unit,current_chapter,course_type,father_title,class_id,"
					+ "unit_id,unit_title,lesson_id,lesson_title,chapter_id,chapter_title,journal_id,trivial_id,father_logo,md5_file_name"
					+ " from downloading_tab where download_path=?";
			Cursor cursor = db.rawQuery(sql, new String[] { downloadPath });
			DownloadInfo info = null;
			// Only the first matching row is read, and with no match the result stays null.
			// Columns map by position, for example index 16 is state and 33 is md5_file_name.
			if (cursor.moveToFirst()) {
				info = new DownloadInfo(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3),
						cursor.getInt(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),
						cursor.getInt(8), cursor.getString(9), cursor.getInt(10), cursor.getInt(11),
						cursor.getString(12), cursor.getInt(13), cursor.getString(14), cursor.getInt(15),
						cursor.getInt(16), cursor.getString(17), cursor.getInt(18), cursor.getInt(19),
						cursor.getInt(20), cursor.getInt(21), cursor.getString(22), cursor.getInt(23),
						cursor.getInt(24), cursor.getString(25), cursor.getInt(26), cursor.getString(27),
						cursor.getInt(28), cursor.getString(29), cursor.getInt(30), cursor.getInt(31),
						cursor.getString(32), cursor.getString(33));
			}
			cursor.close();
			db.close();
			return info;
		}
	}

	/**
	 * 添加一条下载信息
	 * 
	 * @param info
	 * @param context
	 */
	public void insertDownloadInfos(DownloadInfo info, Context context) {
		String sql = "insert into downloading_tab (thread_id,start_pos,end_pos,compelete_size,file_size,file_name,"
				+ "md5_file_name,download_path,image_path,video_id,video_title,course_id,lecturer_user_id,"
				+ "lecturer_user_name,file_id,file_title,menu_id,state,video_time_length,current_episode,"
				+ "current_unit,current_chapter,course_type,father_title,father_logo,class_id,unit_id,unit_title,"
				+ "lesson_id,lesson_title,chapter_id,chapter_title,journal_id,trivial_id)"
				+ " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		// Values follow the column list one to one; the stored state comes from
		// info.getDownloadState.
		Object[] bindArgs = { info.getThreadId(), info.getStartPos(), info.getEndPos(),
				info.getCompeleteSize(), info.getFileSize(), info.getFileName(), info.getMd5FileName(),
				info.getDownloadPath(), info.getImagePath(), info.getVideoId(), info.getVideoTitle(),
				info.getCourseId(), info.getLecturerUserId(), info.getLecturerUserName(),
				info.getVideoFileId(), info.getVideoFileTitle(), info.getCourseMenuId(),
				info.getDownloadState(), info.getVideoTimeLenght(), info.getCurrentEpisode(),
				info.getCurrentUnit(), info.getCurrentChapter(), info.getCourseType(),
				info.getFatherTitle(), info.getFatherLogo(), info.getClassId(), info.getUnitId(),
				info.getUnitTitle(), info.getLessonId(), info.getLessonTitle(), info.getChapterId(),
				info.getChapterTitle(), info.getJournalId(), info.getTrivialId() };
		execInTransaction(sql, bindArgs);
	}

	/**
	 * 保存下载进度
	 * 
	 * @param context
	 * @param threadId
	 * @param completeSize 已下载的大小
	 * @param fileSize 文件大小
	 * @param downloadPath
	 * @param state
	 */
	public void updateDownloadInfos(Context context, int threadId, int completeSize, int fileSize,
			String downloadPath, Integer state) {
		String sql = "update downloading_tab set compelete_size=?,file_size=?,state=? where thread_id=? and download_path=?";
		// The order matches the placeholders: the three new values first, then thread_id and
		// download_path for the where clause. A thread and path pair that matches no row changes
		// nothing and raises no error.
		Object[] bindArgs = { completeSize, fileSize, state, threadId, downloadPath };
		execInTransaction(sql, bindArgs);
	}

	/**
	 * 指定文件的下载状态，不在下载中时返回0
	 * 
	 * @param fileName
	 * @return
	 */
	public int getState(String fileName) {
		synchronized (Lock) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String sql = "select state from downloading_tab where file_name=?";
			Cursor cursor = db.rawQuery(sql, new String[] { fileName });
			// A missing row also gives 0, so the result alone does not tell "not in the table"
			// apart from a row in state 0.
			int state = 0;
			if (cursor.moveToFirst()) {
				state = cursor.getInt(0);
			}
			cursor.close();
			db.close();
			return state;
		}
	}

	/**
	 * 视频文件是否在下载中
	 * 
	 * @param fileId 视频文件id
	 * @return
	 */
	public boolean isHasdownloadingVideo(int fileId) {
		synchronized (Lock) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String sql = "select count(*) from downloading_tab where file_id=?";
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(fileId) });
			// count(*) returns one row; the result is true when any row has this file id.
			cursor.moveToFirst();
			int count = cursor.getInt(0);
			cursor.close();
			db.close();
			return count != 0;
		}
	}

	/**
	 * 删除指定文件的下载信息
	 * 
	 * @param fileName
	 */
	public void deleteLoading(String fileName) {
		synchronized (Lock) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// Removes every row with that file name; only the table row is deleted here.
			db.execSQL("delete from downloading_tab where file_name=?", new Object[] { fileName });
			db.close();
		}
	}

	/**
	 * 在事务中执行一条写入语句，出错时回滚
	 */
	private void execInTransaction(String sql, Object[] bindArgs) {
		synchronized (Lock) {
			// Failures from execSQL are printed, and the transaction ends unmarked, which rolls
			// the statement back; callers get no signal of the failure.
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				db.execSQL(sql, bindArgs);
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
			// The database is closed only after the transaction has ended, while the lock is still
			// held.
			db.close();
		}
	}
}
