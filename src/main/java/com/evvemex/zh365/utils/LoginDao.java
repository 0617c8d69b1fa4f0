/*
 * Reads and writes the two login.db tables defined by LoginDBHelper: login_data_tab, whose rows
 * are selected by login type, and current_login_tab, which records an integer current login. Each
 * method takes the static Lock, opens a writable database, runs its statement, and closes the
 * database before releasing the lock, so calls from different threads or LoginDao instances run
 * one at a time. The insert and update methods wrap their statement in a transaction and catch
 * SQLException, which rolls the change back without telling the caller. The isHas methods let a
 * caller choose between inserting and updating.
 */
package com.evvemex.zh365.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.evvemex.zh365.domain.UserInfo;

public class LoginDao {
	
	private static final String DATABASE_NAME = "login.db";
	/**
	 * A string literal is interned, so every LoginDao instance synchronizes on the same object;
	 * since it is public, other code can hold it too.
	 */
	public static String Lock = "dblock";
	/**
	 * Each LoginDao builds its own helper; the shared lock, not the helper, keeps access one at a
	 * time.
	 */
	private LoginDBHelper loginDBHelper;


	public LoginDao(Context context) {
		loginDBHelper = new LoginDBHelper(context);
	}

	public void insertUserInfo(Context context, UserInfo userInfo, String passWord, String sessionId,int loginType,String userCode,String userFrom) {
		synchronized (Lock) {
			SQLiteDatabase localSQLiteDatabase = this.loginDBHelper
					.getWritableDatabase();
			localSQLiteDatabase.beginTransaction();
			try {
				String str = "insert into login_data_tab (user_id,user_accout,user_name,user_email,user_truename,password,user_mobile,user_logo,session_id,login_type,user_code,user_from)"
						+ " values (?,?,?,?,?,?,?,?,?,?,?,?)";
				// Twelve values in the column order of the insert statement, which must match
				// exactly.
				Object[] arrayOfObject = new Object[12];
				arrayOfObject[0] = userInfo.getUserId();
				arrayOfObject[1] = userInfo.getUserAccount();
				arrayOfObject[2] = userInfo.getUserName();
				arrayOfObject[3] = userInfo.getUserEmail();
				arrayOfObject[4] = userInfo.getUserTrueName();
				arrayOfObject[5] = passWord;
				arrayOfObject[6] = userInfo.getUserMobile();
				arrayOfObject[7] = userInfo.getUserLogo();
				arrayOfObject[8] = sessionId;
				arrayOfObject[9] = loginType;
				arrayOfObject[10] = userCode;
				arrayOfObject[11] = userFrom;
 
 
				localSQLiteDatabase.execSQL(str, arrayOfObject);
				// Reached only if execSQL succeeded; without this call endTransaction rolls the
				// insert back.
				localSQLiteDatabase.setTransactionSuccessful();
			} catch (SQLException e) {
				
				e.printStackTrace();
			} finally {
				localSQLiteDatabase.endTransaction();
			}
			// The database is closed after every call, so each method reopens it.
			localSQLiteDatabase.close();
			
		}
	}

	

	public UserInfo getUserInfo(int loginType) {

		synchronized (Lock) {
			UserInfo userInfo = null;
			SQLiteDatabase localSQLiteDatabase = this.loginDBHelper
					.getWritableDatabase();
			String  str= "select user_id,user_accout,user_name,user_email,user_truename,password,user_mobile,user_logo,session_id,login_type,user_code,user_from"
					   + " from login_data_tab where login_type=?";
			
			Cursor c=localSQLiteDatabase.rawQuery(str, new String[] { String.valueOf(loginType) });
			// Loops over all matching rows and keeps the last, returning null when none has this
			// login type; e.g. two rows with login_type 2 yield the one read second.
			while (c.moveToNext()) {
				userInfo = new UserInfo(
						c.getInt(0),
						c.getString(1), c.getString(2), c.getString(3),
						c.getString(4), c.getString(5), c.getString(6),
						c.getString(7), c.getString(8), c.getInt(9),
						c.getString(10), c.getString(11));
			}
			c.close();
			localSQLiteDatabase.close();

			return userInfo;
		}
	}
	
	public void updateUserInfo(UserInfo userInfo,String passWord,
			String sessionId,int loginType, Context context) {
		synchronized (Lock) {
			SQLiteDatabase localSQLiteDatabase = this.loginDBHelper
					.getWritableDatabase();
			localSQLiteDatabase.beginTransaction();
			try {
				// Changes every row with this login_type and leaves user_code and user_from as
				// they were; if no row matches, nothing is written and no error is raised.
				String str = "update login_data_tab set user_id=?,user_accout=?,user_name=?,user_email=?,user_truename=?,"
						+ "password=?,user_mobile=?,user_logo=?,session_id=? where login_type=?";
				// Ten values: the nine set columns, then the login_type for the where clause.
				Object[] arrayOfObject = new Object[10];
				arrayOfObject[0] = userInfo.getUserId();
				arrayOfObject[1] = userInfo.getUserAccount();
				arrayOfObject[2] = userInfo.getUserName();
				arrayOfObject[3] = userInfo.getUserEmail();
				arrayOfObject[4] = userInfo.getUserTrueName();
				arrayOfObject[5] = passWord;
				arrayOfObject[6] = userInfo.getUserMobile();
				arrayOfObject[7] = userInfo.getUserLogo();
				arrayOfObject[8] = sessionId;
				arrayOfObject[9] = loginType;
				
				localSQLiteDatabase.execSQL(str, arrayOfObject);
				localSQLiteDatabase.setTransactionSuccessful();
			}catch (SQLException e) {
				
				e.printStackTrace();
			}
				finally {
				localSQLiteDatabase.endTransaction();
			}
			localSQLiteDatabase.close();
		}
	}
	
	public boolean isHasLoginData(int loginType) {

		synchronized (Lock) {
			int count = 0;
			SQLiteDatabase localSQLiteDatabase = this.loginDBHelper
					.getWritableDatabase();
			String str = "select count(*) from login_data_tab where login_type=?";
			Cursor c = localSQLiteDatabase.rawQuery(str,
					new String[] { String.valueOf(loginType) });
			// count(*) always yields exactly one row, so moveToFirst succeeds even on an empty
			// table.
			c.moveToFirst();
			count = c.getInt(0);
			c.close();
			localSQLiteDatabase.close();
			// Any count above zero, duplicates included, counts as having data.
			if (count == 0) {
				return false;
			} else {
				return true;
			}
		}
	}

	public void insertCurrentLogin(Context context, int currentLogin) {
		synchronized (Lock) {
			SQLiteDatabase localSQLiteDatabase = this.loginDBHelper
					.getWritableDatabase();
			localSQLiteDatabase.beginTransaction();
			try {
				// Appends a row on every call, so calling twice leaves two rows, and
				// getCurrentLogin then returns the last one it reads.
				String str = "insert into current_login_tab (current_login)"
						+ " values (?)";
				Object[] arrayOfObject = new Object[1];
				arrayOfObject[0] = currentLogin;

				localSQLiteDatabase.execSQL(str, arrayOfObject);
				localSQLiteDatabase.setTransactionSuccessful();
			} catch (SQLException e) {
				
				e.printStackTrace();
			} finally {
				localSQLiteDatabase.endTransaction();
			}
			localSQLiteDatabase.close();

		}
	}

	public void updateCurrentLogin(Context context, int currentLogin) {
		synchronized (Lock) {
			SQLiteDatabase localSQLiteDatabase = this.loginDBHelper
					.getWritableDatabase();
			localSQLiteDatabase.beginTransaction();
			try {
				// With no where clause every row takes the new value; on an empty table nothing
				// changes, so a row must be inserted first.
				String str = "update current_login_tab set current_login=?";
				Object[] arrayOfObject = new Object[1];
				arrayOfObject[0] = currentLogin;
				localSQLiteDatabase.execSQL(str, arrayOfObject);
				localSQLiteDatabase.setTransactionSuccessful();
			}catch (SQLException e) {
				
				e.printStackTrace();
			}
				finally {
				localSQLiteDatabase.endTransaction();
			}
			localSQLiteDatabase.close();
		}
	}
	
	public int getCurrentLogin() {
		synchronized (Lock) {
			SQLiteDatabase localSQLiteDatabase = this.loginDBHelper
					.getWritableDatabase();
			String str = "select current_login from current_login_tab";
			// Stays 0 when the table is empty, so 0 is returned both for a stored 0 and for no
			// row.
			int currentLogin = 0;
			Cursor cursor = localSQLiteDatabase.rawQuery(str, null);
			while (cursor.moveToNext()) {
				currentLogin = cursor.getInt(0);
			}
			cursor.close();
			localSQLiteDatabase.close();
			return currentLogin;
		}
	}
	
	public boolean isHasCurrentLogin() {

		synchronized (Lock) {
			int count = 0;
			SQLiteDatabase localSQLiteDatabase = this.loginDBHelper
					.getWritableDatabase();
			String str = "select count(*) from current_login_tab";
			Cursor c = localSQLiteDatabase.rawQuery(str,null);
			c.moveToFirst();
			count = c.getInt(0);
			c.close();
			localSQLiteDatabase.close();
			if (count == 0) {
				return false;
			} else {
				return true;
			}
		}
	}
	
	public void deleteThirdParty(int type) {
		synchronized (Lock) {
			SQLiteDatabase localSQLiteDatabase = this.loginDBHelper.getWritableDatabase();
			// Runs outside a transaction and removes every row of this login type, duplicates
			// included.
			String str1 = "DELETE FROM login_data_tab WHERE login_type=? ";
			localSQLiteDatabase.execSQL(str1, new Object[] { type });
			localSQLiteDatabase.close();
			
		}
	}
	
	public void deleteCurrentLogin(int currentLogin) {
		synchronized (Lock) {
			SQLiteDatabase localSQLiteDatabase = this.loginDBHelper.getWritableDatabase();
			// Matches on the stored value rather than _id, so all rows holding this value are
			// removed.
			String str1 = "DELETE FROM current_login_tab WHERE current_login=? ";
			localSQLiteDatabase.execSQL(str1, new Object[] { currentLogin });
			localSQLiteDatabase.close();
			
		}
	}
}
