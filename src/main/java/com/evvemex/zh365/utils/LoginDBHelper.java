/*
 * Creates the login.db SQLite schema that LoginDao reads and writes. login_data_tab holds user
 * details, password, session ID and codes, tagged by login type; current_login_tab holds one
 * integer column. SQLiteOpenHelper calls onCreate on first open and onUpgrade when
 * DATABASE_VERSION rises.
 */
package com.evvemex.zh365.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LoginDBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "login.db";
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_TABLE = "login_data_tab";
	private static final String DATABASE_TABLE1 = "current_login_tab";
	/**
	 * These names must match the literal SQL strings in LoginDao, which spells the columns out
	 * itself.
	 */
	private static final String LOGIN_TYPE = "login_type";
	private static final String USER_ID = "user_id";
	private static final String USER_ACCOUT = "user_accout";
	private static final String USER_NAME = "user_name";
	private static final String USER_Email = "user_email";
	private static final String USER_TRUENAME = "user_truename";
	private static final String PASSWORD = "password";
	private static final String USER_MOBILE = "user_mobile";
	private static final String USER_LOGO = "user_logo";
	private static final String SESSION_ID = "session_id";
	private static final String CURRENT_LOGIN="current_login";
	private static final String USER_CODE="user_code";
	private static final String USER_FROM="user_from";

	
	public LoginDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {		
		// SQLite does not enforce varchar lengths, so longer values are stored whole; _id
		// autoincrements independently of user_id.
		String sql = "create table " + DATABASE_TABLE + "(_id"
				   + " integer PRIMARY KEY AUTOINCREMENT," + USER_ID
				   + " Integer," + USER_ACCOUT + " varchar(20)," + 
				   USER_NAME + " varchar(20)," + 
				   USER_Email + " varchar(30)," + 
				   USER_TRUENAME + " varchar(10)," +
				   PASSWORD + " varchar(20)," + USER_MOBILE
				   + " varchar(15)," + USER_LOGO + " varchar(30),"
				   + SESSION_ID + " varchar(50)," + LOGIN_TYPE + " Integer,"+
				   USER_CODE+" varchar(30),"+USER_FROM+" varchar(30))";
		
		String sql1= "create table "+DATABASE_TABLE1 +"(_id integer PRIMARY KEY AUTOINCREMENT," 
				   + CURRENT_LOGIN +" Integer)" ;
		db.execSQL(sql);
	    db.execSQL(sql1);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops both tables, and every stored row is lost with them.
		String sql = "drop table if exists " + DATABASE_TABLE;
		String sql1= "drop table if exists " + DATABASE_TABLE1;
		db.execSQL(sql);
		db.execSQL(sql1);
	}
}
