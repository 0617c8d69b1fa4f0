/*
 * Stores saved login details in login_data_tab, keyed by login type, and the active login type in
 * current_login_tab. Each method takes the shared Lock, gets a connection from LoginDBHelper, runs
 * its statement and closes the connection. Inserts and updates run in a transaction whose
 * SQLException is printed and swallowed. Inserts do not check for an existing row, so
 * isHasLoginData and isHasCurrentLogin let a caller choose between inserting and updating.
 */
package com.evvemex.zh365.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.evvemex.zh365.domain.UserInfo;

public class LoginDao {

	private LoginDBHelper loginDBHelper;
	private static final String DATABASE_NAME = "login.db";
	/**
	 * Same literal as LearningRecordDao.Lock; while neither field is reassigned, it is one
	 * interned object and the two DAOs exclude each other.
	 */
	public static String Lock = "dblock";

	public LoginDao(Context context) {
		loginDBHelper = new LoginDBHelper(context);
	}

	// 保存登录相关信息
	public void insertUserInfo(Context context, UserInfo userInfo,
			String passWord, String sessionId,
			int loginType, String userCode, String userFrom) {
		synchronized (Lock) {
			SQLiteDatabase db = loginDBHelper.getWritableDatabase();
			db.beginTransaction(); // 手动设置开始事务
			try {
				String sql1 = "insert into login_data_tab (user_id,user_accout,user_name," +
						"user_email,user_truename,password,user_mobile,user_logo,session_id,login_type,user_code,user_from) " +
						"values (?,?,?,?,?,?,?,?,?,?,?,?)";
				// Twelve values in column order; passWord, sessionId, loginType, userCode and
				// userFrom come from the parameters, not from userInfo.
				Object[] args = { userInfo.getUserId(),
						userInfo.getUserAccount(), userInfo.getUserName(),
						userInfo.getUserEmail(), userInfo.getUserTrueName(),
						passWord, userInfo.getUserMobile(),
						userInfo.getUserLogo(), sessionId, loginType,userCode,userFrom };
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

	/**
	 * 查询用户信息
	 * 
	 * @param loginType
	 *            登录类型
	 * @return
	 */
	public UserInfo getUserInfo(int loginType) {
		synchronized (Lock) {
			SQLiteDatabase db = loginDBHelper.getWritableDatabase();
			String sql = "select user_id,user_accout,user_name,user_email,user_truename,password" +
					",user_mobile,user_logo,session_id,login_type,user_code,user_from" +
					" from login_data_tab where login_type=?";
			Cursor cursor = db.rawQuery(sql,
					new String[] { String.valueOf(loginType) });
			// Stays null when no row has this login type.
			UserInfo userInfo = null;
			// With several rows for one login type each overwrites the previous, so the last row
			// read is returned.
			while (cursor.moveToNext()) {
				userInfo = new UserInfo(cursor.getInt(0), cursor.getString(1),
						cursor.getString(2), cursor.getString(3),
						cursor.getString(4), cursor.getString(5),
						cursor.getString(6), cursor.getString(7),
						cursor.getString(8), cursor.getInt(9), cursor.getString(10), cursor.getString(11));
			}
			cursor.close();
			db.close();
			return userInfo;
		}
	}

	// 更新个人信息和密码
	public void updateUserInfo(UserInfo userInfo, String passWord,
			String sessionId, int loginType, Context context) {
		synchronized (Lock) {
			SQLiteDatabase db = loginDBHelper.getWritableDatabase();
			db.beginTransaction(); // 手动设置开始事务
			try {
				// Rewrites every row with this login type; user_code and user_from keep their old
				// values, and nothing is written when no row matches.
				String sql = "update login_data_tab set user_id=?,user_accout=?,user_name=?,user_email=?,user_truename=?" +
						",password=?,user_mobile=?,user_logo=?,session_id=? where login_type=?";
				Object[] args = { userInfo.getUserId(),
						userInfo.getUserAccount(), userInfo.getUserName(),
						userInfo.getUserEmail(), userInfo.getUserTrueName(),
						passWord, userInfo.getUserMobile(),
						userInfo.getUserLogo(), sessionId, loginType };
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

	// 判断是否存在登录相关信息
	public boolean isHasLoginData(int loginType) {
		synchronized (Lock) {
			SQLiteDatabase db = loginDBHelper.getWritableDatabase();
			String sql = "select count(*) from login_data_tab where login_type=?";
			Cursor cursor = db.rawQuery(sql,
					new String[] { String.valueOf(loginType) });
			cursor.moveToFirst();
			int n = cursor.getInt(0);
			cursor.close();
			db.close();
			return (n == 0 ? false : true);
		}
	}

	// 添加当前登录状态
	public void insertCurrentLogin(Context context, int loginType) {
		synchronized (Lock) {
			SQLiteDatabase db = loginDBHelper.getWritableDatabase();
			db.beginTransaction(); // 手动设置开始事务
			try {
				String sql1 = "insert into current_login_tab (current_login) values (?)";
				Object[] args = { loginType };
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

	// 更新当前登录类型
	public void updateCurrentLogin(Context context, int loginType) {
		synchronized (Lock) {
			SQLiteDatabase db = loginDBHelper.getWritableDatabase();
			db.beginTransaction(); // 手动设置开始事务
			try {
				// No WHERE clause, so every row in current_login_tab takes the new type.
				String sql = "update current_login_tab set current_login=?";
				Object[] args = { loginType };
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

	/**
	 * 获取当前的登录状态
	 * 
	 * @return
	 */
	public int getCurrentLogin() {
		synchronized (Lock) {
			SQLiteDatabase db = loginDBHelper.getWritableDatabase();
			String sql1 = "select current_login from current_login_tab";
			Cursor cursor = db.rawQuery(sql1, null);
			// Also returned when the table is empty; with several rows the last one read wins.
			int currentLogin = 0;
			while (cursor.moveToNext()) {
				currentLogin = cursor.getInt(0);
			}
			cursor.close();
			db.close();
			return currentLogin;
		}
	}

	/**
	 * 判断是否存在当前的登录状态
	 * 
	 * @return
	 */
	public boolean isHasCurrentLogin() {
		synchronized (Lock) {
			SQLiteDatabase db = loginDBHelper.getWritableDatabase();
			String sql1 = "select count(*) from current_login_tab";
			Cursor cursor = db.rawQuery(sql1, null);
			// count(*) always yields one row, so moveToFirst succeeds.
			cursor.moveToFirst();
			int n = cursor.getInt(0);
			cursor.close();
			db.close();
			return (n == 0 ? false : true);
		}
	}
	
	/**
	 * 删除第三方
	 * 
	 * @param login_type
	 */
	public void deleteThirdParty(int login_type) {
		synchronized (Lock) {
			SQLiteDatabase db = loginDBHelper.getWritableDatabase();
			// Removes every saved row for this login type and leaves current_login_tab as it is.
			String sql = "DELETE FROM login_data_tab WHERE login_type=? ";
			Object[] args = { login_type };
			db.execSQL(sql, args);
			db.close();
		}
	}
	
	/**
	 * Deletes current_login_tab rows whose value equals login_type; once none remain,
	 * getCurrentLogin returns 0.
	 */
	public void deleteCurrentLogin(int login_type) {
		synchronized (Lock) {
			SQLiteDatabase db = loginDBHelper.getWritableDatabase();
			String sql = "DELETE FROM current_login_tab WHERE current_login=? ";
			Object[] args = { login_type };
			db.execSQL(sql, args);
			db.close();
		}
	}
}
