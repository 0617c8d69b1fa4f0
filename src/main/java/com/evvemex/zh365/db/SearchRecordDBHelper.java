/*
 * Creates search.db with a single table, search_data_tab, whose rows hold an autoincrement _id and
 * a word column.
 */
package com.evvemex.zh365.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchRecordDBHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1; // 数据库版本号
	private static final String DATABASE_NAME = "search.db"; // 数据库名字
	private static final String DATABASE_TABLE = "search_data_tab"; // 表名

	private static final String WORD = "word";

	public SearchRecordDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	// 创建保存搜索记录表
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + DATABASE_TABLE
				+ "(_id integer PRIMARY KEY AUTOINCREMENT," + WORD
				+ " varchar(20))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version increase drops the table and every saved word.
		String sql = "drop table if exists " + DATABASE_TABLE;
		db.execSQL(sql);
	}
}
