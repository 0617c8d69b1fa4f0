/*
 * Creates and versions the SQLite file learning_record.db with two tables. memory_play_tab holds a
 * last watch position looked up by user and video file. sync_info_tab holds the same four fields
 * plus course, lecturer, class, unit, lesson, chapter and title columns. SQLiteOpenHelper calls
 * onCreate the first time the file is opened and onUpgrade when DATABASE_VERSION rises above the
 * stored version. LearningRecordDao uses this helper and also opens the same file by name, so the
 * two must agree on the file name.
 */
package com.evvemex.zh365.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LearningRecordDBHelper extends SQLiteOpenHelper {
	
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
	 * version.
	 */
	private static final int DATABASE_VERSION = 1; // 数据库版本号
	/**
	 * LearningRecordDao repeats this name in its own constant to open the file directly; change
	 * both together.
	 */
	private static final String DATABASE_NAME = "learning_record.db"; // 数据库名字

	private static final String MEMORY_PLAY = "memory_play_tab"; // 表名
	private static final String SYNC_INFO = "sync_info_tab"; // 表名

	/**
	 * These column names must match the literal SQL strings in LearningRecordDao, which writes
	 * them out by hand instead of using these constants.
	 */
	private static final String USER_ID = "user_id";
	private static final String VIDEO_ID = "video_id";
	private static final String VIDEO_FILE_ID = "video_file_id";
	private static final String LAST_WATCH_POSITION = "last_watch_position";
	private static final String COURSE_ID = "course_id";
	private static final String LECTURER_ID = "lecturer_id";
	private static final String COURSE_MENU_ID = "course_menu_id";
	private static final String CURRENT_SYSTEM_TIME = "current_system_time";
	private static final String VIDEO_TITLE = "video_title";
	private static final String LECTURER_NAME = "lecturer_name";
	private static final String VIDEO_FILE_TITLE = "video_file_title";
	private static final String COURSE_TYPE = "course_type";
	private static final String CLASS_ID = "class_id";
	private static final String UNIT_IT = "unit_id";
	private static final String UNIT_TITLE = "unit_title";
	private static final String LESSON_ID = "lesson_id";
	private static final String LESSON_TITLE = "lesson_title";
	private static final String CHAPTER_ID = "chapter_id";
	private static final String CHAPTER_TITLE = "chapter_title";
	private static final String JOURNAL_ID = "journal_id";
	private static final String TRIVIAL_ID = "trivial_id";

	public LearningRecordDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// 创建保存相关信息表
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each table gets an autoincrement _id; nothing makes user_id plus video_file_id unique,
		// so several rows for one pair can exist.
		db.execSQL("create table " + MEMORY_PLAY
				+ "(_id integer PRIMARY KEY AUTOINCREMENT," + USER_ID
				+ " Integer," + VIDEO_ID + " Integer," + VIDEO_FILE_ID
				+ " Integer," + LAST_WATCH_POSITION + " Integer)");

		db.execSQL("create table " + SYNC_INFO
				+ "(_id integer PRIMARY KEY AUTOINCREMENT," + USER_ID
				+ " Integer," + VIDEO_ID + " Integer," + VIDEO_FILE_ID
				+ " Integer," + LAST_WATCH_POSITION + " Integer,"
				+ COURSE_ID + " Integer," + LECTURER_ID + " Integer,"
				+ COURSE_MENU_ID + " Integer," + CURRENT_SYSTEM_TIME
				+ " varchar(30)," + VIDEO_TITLE + " varchar(30),"
				+ LECTURER_NAME + " varchar(15)," + VIDEO_FILE_TITLE
				+ " varchar(30)," + COURSE_TYPE + " Integer," + CLASS_ID
				+ " Integer," + UNIT_IT + " Integer," + UNIT_TITLE
				+ " varchar(30)," + LESSON_ID + " Integer," + LESSON_TITLE
				+ " varchar(30)," + CHAPTER_ID + " Integer," + CHAPTER_TITLE
				+ " varchar(30)," + JOURNAL_ID + " Integer," +TRIVIAL_ID + " Integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops both tables, discarding every saved position and sync row.
		String sql1 = "drop table if exists " + MEMORY_PLAY;
		String sql2 = "drop table if exists " + SYNC_INFO;
		db.execSQL(sql1);
		db.execSQL(sql2);
	}
}
