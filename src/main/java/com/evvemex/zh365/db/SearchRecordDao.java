/*
 * Keeps a history of search words in search_data_tab, reached through SearchRecordDBHelper, and
 * hands it back newest first. Each method synchronizes on the shared Lock, opens the database
 * through the helper, and closes it before leaving. dealSearchData is meant to run before
 * insertSearchRecord, so a repeated word is deleted and then added again as the latest row.
 * getSearchInfo also trims the stored history back toward 10 words as it reads.
 */
package com.evvemex.zh365.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>功能描述：</b><br>
 * 用户搜索信息的dao，最多保留最近的10条数据
 */
public class SearchRecordDao {

	/**
	 * Shared monitor for every method here; because it is a public static string, other code that
	 * locks the same object is serialized with these calls as well.
	 */
	public static String Lock = "dblock";
	private SearchRecordDBHelper searchRecordDBHelper;

	public SearchRecordDao(Context context) {
		searchRecordDBHelper = new SearchRecordDBHelper(context);
	}

	/**
	 * 添加一条搜索信息
	 * 
	 * @param info
	 */
	public void insertSearchRecord(String info) {
		// A SQLException is printed and swallowed, and the transaction then ends without
		// setTransactionSuccessful, so the insert is rolled back.
		synchronized (Lock) {
			SQLiteDatabase db = searchRecordDBHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				String sql = "insert into search_data_tab (word) values (?)";
				Object[] bindArgs = { info };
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
	 * 获取搜索的数据，显示在搜索框中
	 * 
	 * @return
	 */
	public List<String> getSearchInfo() {
		synchronized (Lock) {
			SQLiteDatabase db = searchRecordDBHelper.getWritableDatabase();
			String sql = "select word from search_data_tab";
			Cursor cursor = db.rawQuery(sql, null);
			List<String> tempList = new ArrayList<String>();
			List<String> searchInfoList = new ArrayList<String>();
			while (cursor.moveToNext()) {

				tempList.add(cursor.getString(0));
			}
			// Rows are read with no ORDER BY and then reversed, so the last row read comes first
			// in the returned list.
			for (int i = tempList.size() - 1; i >= 0; i--) {
				searchInfoList.add(tempList.get(i));

			}
			// With 11 rows, index 10 holds the oldest word, which is deleted from the table and
			// dropped from the list, leaving 10.
			if (searchInfoList.size() > 10) {
				deleteAllSearchData(searchInfoList.get(10));
				searchInfoList.remove(10);
			}
			cursor.close();
			db.close();
			return searchInfoList;
		}
	}

	/**
	 * 判断数据库中是否有搜索信息
	 * 
	 * @return
	 */
	public boolean isHasSearchData() {
		synchronized (Lock) {
			boolean isHasSearchData = false;
			SQLiteDatabase db = searchRecordDBHelper.getWritableDatabase();
			String sql = "select count(*) from search_data_tab";
			Cursor cursor = db.rawQuery(sql, null);
			// count(*) always yields exactly one row, so moveToFirst always lands on a row, even
			// when the table is empty.
			cursor.moveToFirst();
			int count = cursor.getInt(0);
			cursor.close();
			db.close();
			if (count != 0) {
				isHasSearchData = true;
			} else {
				isHasSearchData = false;
			}
			return isHasSearchData;
		}
	}

	/**
	 * 如果添加过这个词的话，就删掉，为了保证每次添加进去的都是最新的数据
	 * 
	 * @param newWord
	 */
	public void dealSearchData(String newWord) {
		synchronized (Lock) {
			SQLiteDatabase db = searchRecordDBHelper.getWritableDatabase();
			// The word is counted first so the delete runs only when the word is present, and the
			// delete then removes every copy of it.
			String sql = "select count(*) from search_data_tab where word=?";
			Cursor cursor = db.rawQuery(sql, new String[] { newWord });
			cursor.moveToFirst();
			int count = cursor.getInt(0);
			if (count != 0) {
				db.execSQL("DELETE FROM search_data_tab WHERE word=? ", new Object[] { newWord });
			}
			cursor.close();
			db.close();
		}
	}

	/**
	 * 删除搜索的数据
	 */
	public void deleteAllSearchData() {
		synchronized (Lock) {
			SQLiteDatabase db = searchRecordDBHelper.getWritableDatabase();
			db.execSQL("DELETE FROM search_data_tab");
			db.close();
		}
	}
	/**
	 * 删除指定的搜索信息
	 * 
	 * @param newWord
	 */
	public void deleteAllSearchData(String newWord) {
		synchronized (Lock) {
			SQLiteDatabase db = searchRecordDBHelper.getWritableDatabase();
			db.execSQL("DELETE FROM search_data_tab WHERE word=? ", new Object[] { newWord });
			db.close();
		}
	}

}
