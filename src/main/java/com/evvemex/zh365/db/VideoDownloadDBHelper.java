/*
 * Creates and upgrades the SQLite database for video downloads, which holds two tables.
 * downloading_tab stores rows with a thread id, start and end positions, completed size and state,
 * along with the course, lesson and file details of the video. download_finished_tab keeps the
 * same details without those progress columns. SQLiteOpenHelper calls onCreate when the database
 * file is first opened and onUpgrade when DATABASE_VERSION rises above the stored version.
 */
package com.evvemex.zh365.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * <b>功能描述：</b><br>
 * 视频下载通用的sqliteOpenHelper
 */
public class VideoDownloadDBHelper extends SQLiteOpenHelper {

	// 数据库名称
	private static final String DATABASE_NAME = "zh_video_download.db";
	// 下载完成的table
	private static final String FINISHED_TABLE = "download_finished_tab";
	// 下载中的table
	private static final String DOWNLOADING_TABLE = "downloading_tab";
	// 数据库版本
	private static final int DATABASE_VERSION = 1;// 第一个版本

	// 以下是下载中，完成表中都要有的字段
	private static final String FILE_NAME = "file_name";
	private static final String MD5_FILE_NAME = "md5_file_name";

	private static final String FILE_SIZE = "file_size";
	private static final String DOWNLOAD_PATH = "download_path";// 下载路径
	private static final String IMAGE_PATH = "image_path";// 图片路径

	private static final String VIDEO_ID = "video_id";
	private static final String VIDEO_TITLE = "video_title";
	private static final String COURSE_ID = "course_id";
	private static final String LECTURER_USER_ID = "lecturer_user_id";
	private static final String LECTURER_USER_NAME = "lecturer_user_name";
	private static final String FILE_ID = "file_id";
	private static final String FILE_TITLE = "file_title";
	private static final String MENU_ID = "menu_id";

	private static final String VIDEO_TIME_LENGTH = "video_time_length";

	private static final String CURRENT_EPISODE = "current_episode";
	private static final String CURRENT_UNIT = "current_unit";
	private static final String CURRENT_CHAPTER = "current_chapter";
	private static final String COURSE_TYPE = "course_type";
	private static final String FATHER_TITLE = "father_title";
	private static final String FATHER_LOGO = "father_logo";
	private static final String CLASS_ID = "class_id";
	private static final String UNIT_IT = "unit_id";
	private static final String UNIT_TITLE = "unit_title";
	private static final String LESSON_ID = "lesson_id";
	private static final String LESSON_TITLE = "lesson_title";
	private static final String CHAPTER_ID = "chapter_id";
	private static final String CHAPTER_TITLE = "chapter_title";
	private static final String JOURNAL_ID = "journal_id";
	private static final String TRIVIAL_ID = "trivial_id";

	// 专用于下载表的字段
	private static final String THREAD_ID = "thread_id";// 线程用到的id
	/**
	 * These progress columns exist only in downloading_tab, and download_finished_tab has none of
	 * these five.
	 */
	private static final String START_POS = "start_pos";// 开始位置
	private static final String END_POS = "end_pos";// 结束位置
	private static final String COMPELETE_SIZE = "compelete_size";// 当前已经下载了多少
	private static final String STATE = "state";// 下载状态

	public VideoDownloadDBHelper(Context context) {
		// Because DATABASE_VERSION is passed here, raising it makes SQLiteOpenHelper run onUpgrade
		// on devices that already hold version 1.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The trailing numbers count the columns after _id, and trivial_id is the unnumbered 34th.
		// SQLite does not enforce varchar lengths, so varchar(10) or varchar(30) limits nothing
		// and values are stored as text of any length.
		String sqlForDownLoading = "create table " + DOWNLOADING_TABLE + "(" + "_id" + " integer PRIMARY KEY AUTOINCREMENT," +
		// 下载中用到的字段
				THREAD_ID + " Integer," + // 1
				START_POS + " Integer," + // 2
				END_POS + " Integer," + // 3
				COMPELETE_SIZE + " Integer," + // 4
				FILE_SIZE + " Integer," + // 5
				FILE_NAME + " varchar(30)," + // 6
				MD5_FILE_NAME + " varchar(30)," + // 7
				DOWNLOAD_PATH + " varchar(50)," + // 8
				IMAGE_PATH + " varchar(50)," + // 9
				VIDEO_ID + " Integer," + // 10
				VIDEO_TITLE + " varchar(30)," + // 11
				COURSE_ID + " Integer," + // 12
				LECTURER_USER_ID + " Integer," + // 13
				LECTURER_USER_NAME + " varchar(10)," + // 14
				FILE_ID + " Integer," + // 15
				FILE_TITLE + " varchar(30)," + // 16
				MENU_ID + " Integer," + // 17
				STATE + " Integer," + // 18
				VIDEO_TIME_LENGTH + " varchar(30)," + // 19
				CURRENT_EPISODE + " Integer," + // 20
				CURRENT_UNIT + " Integer," + // 21
				CURRENT_CHAPTER + " Integer," + // 22
				COURSE_TYPE + " Integer," + // 23
				FATHER_TITLE + " varchar(30)," + // 24
				FATHER_LOGO + " varchar(30)," + // 25
				CLASS_ID + " Integer," + // 26
				UNIT_IT + " Integer," + // 27
				UNIT_TITLE + " varchar(30)," + // 28
				LESSON_ID + " Integer," + // 29
				LESSON_TITLE + " varchar(30)," + // 30
				CHAPTER_ID + " Integer," + // 31
				CHAPTER_TITLE + " varchar(30)," + // 32
				JOURNAL_ID + " Integer," + // 33
				TRIVIAL_ID + " Integer" + ")";

		// The finished table has the 29 shared columns in its own order, with file_size third
		// rather than fifth as in downloading_tab, so code that reads columns by index must use
		// each table's own order.
		String sqlForFinished = "create table " + FINISHED_TABLE + "(" + "_id" + " integer PRIMARY KEY AUTOINCREMENT," +
		// 下载完成的字段
				FILE_NAME + " varchar(30)," + MD5_FILE_NAME + " varchar(30)," + FILE_SIZE + " Integer," + DOWNLOAD_PATH + " varchar(50)," + IMAGE_PATH + " varchar(50)," +
				VIDEO_ID + " Integer," + VIDEO_TITLE + " varchar(30)," + COURSE_ID + " Integer," + LECTURER_USER_ID + " Integer," + LECTURER_USER_NAME + " varchar(10)," + FILE_ID + " Integer," + FILE_TITLE + " varchar(30)," +
				MENU_ID + " Integer," + VIDEO_TIME_LENGTH + " varchar(30)," +
				CURRENT_EPISODE + " Integer," + CURRENT_UNIT + " Integer," + CURRENT_CHAPTER + " Integer," +
				COURSE_TYPE + " Integer," + FATHER_TITLE + " varchar(30)," + FATHER_LOGO + " varchar(30)," + CLASS_ID + " Integer," + UNIT_IT + " Integer," + UNIT_TITLE + " varchar(30)," + LESSON_ID + " Integer," + LESSON_TITLE + " varchar(30)," + CHAPTER_ID + " Integer," + CHAPTER_TITLE + " varchar(30)," + JOURNAL_ID + " Integer," + TRIVIAL_ID + " Integer" + ")";

		// SQLiteOpenHelper runs onCreate inside a transaction, so if either create fails, neither
		// table is kept.
		db.execSQL(sqlForDownLoading);
		db.execSQL(sqlForFinished);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// "if exists" lets these drops succeed even when a table is missing.
		String sqlDownLoading = "drop table if exists " + DOWNLOADING_TABLE;
		String sqlFinished = "drop table if exists " + FINISHED_TABLE;
		db.execSQL(sqlDownLoading);
		db.execSQL(sqlFinished);

	}

}
