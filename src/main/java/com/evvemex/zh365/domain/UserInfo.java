/*
 * Holds a user's account data as a serializable object: ids, account, names, email, password,
 * mobile, logo, session id, login type, a user code, a source string and a version number. There
 * is no no-argument constructor. The object must be built either from an id alone or with the
 * twelve-argument constructor, and afterwards the setters can change any field.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

/**
 * 
 * <b>类名称：</b>UserInfo<br/>
 *
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 7526711470056194251L;
	/**
	 * Neither constructor sets UserVersion, so it stays 0 until setUserVersion is called.
	 */
	private int UserVersion;
	private int UserId;
	private String UserAccount;
	private String UserName;
	private String UserEmail;
	private String UserTrueName;
	private String PassWord;
	private String UserMobile;
	private String UserLogo;
	private String SessionId;
	//登陆方式
	private int loginType;
	private String userCode;
	private String userFrom;

	/**
	 * Only the id is stored. Every String field starts null, and loginType and UserVersion start
	 * at 0.
	 */
	public UserInfo(int UserId) {
		this.UserId = UserId;
	}

	/**
	 * Argument order matters: eight String arguments follow the id in a row, so swapping two of
	 * them still compiles and stores the values in the wrong fields.
	 */
	public UserInfo(int UserId, String UserAccount, String UserName, String UserEmail, String UserTrueName,
			String PassWord, String UserMobile, String UserLogo, String SessionId, int loginType,String userCode,String userFrom) {
		this.UserId = UserId;
		this.UserAccount = UserAccount;
		this.UserName = UserName;
		this.UserEmail = UserEmail;
		this.UserTrueName = UserTrueName;
		this.PassWord = PassWord;
		this.UserMobile = UserMobile;
		this.UserLogo = UserLogo;
		this.SessionId = SessionId;
		this.loginType = loginType;
		this.userCode = userCode;
		this.userFrom = userFrom;
	}

	public int getUserId() {
		return UserId;
	}

	/**
	 * Field names start with a capital and the parameters do not, so the bare assignment targets
	 * the field. Renaming a parameter to match its field would turn the line into a
	 * self-assignment.
	 */
	public void setUserId(int userId) {
		UserId = userId;
	}

	public String getUserAccount() {
		return UserAccount;
	}

	public void setUserAccount(String userAccount) {
		UserAccount = userAccount;
	}

	public String getUserEmail() {
		return UserEmail;
	}

	public void setUserEmail(String userEmail) {
		UserEmail = userEmail;
	}

	public String getUserMobile() {
		return UserMobile;
	}

	public void setUserMobile(String userMobile) {
		UserMobile = userMobile;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserTrueName() {
		return UserTrueName;
	}

	public void setUserTrueName(String userTrueName) {
		UserTrueName = userTrueName;
	}

	public int getUserVersion() {
		return UserVersion;
	}

	public void setUserVersion(int userVersion) {
		UserVersion = userVersion;
	}

	public String getUserLogo() {
		return UserLogo;
	}

	public void setUserLogo(String userLogo) {
		UserLogo = userLogo;
	}

	public String getPassWord() {
		return PassWord;
	}

	public void setPassWord(String passWord) {
		PassWord = passWord;
	}

	public String getSessionId() {
		return SessionId;
	}

	public void setSessionId(String sessionId) {
		SessionId = sessionId;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getUserFrom() {
		return userFrom;
	}

	public void setUserFrom(String userFrom) {
		this.userFrom = userFrom;
	}
	
	
}
