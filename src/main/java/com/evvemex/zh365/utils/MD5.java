/*
 * Returns the MD5 of a string's UTF-8 bytes as lowercase hex, which gives a fixed-length name for
 * any input.
 */
package com.evvemex.zh365.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * <b>功能描述：</b><br>
 * MD5加密，用于给下载的文件命名
 */
public class MD5 {

	/**
	 * @return 32位小写十六进制的MD5值
	 */
	public static String getMD5Str(String str) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			// UTF-8 is fixed, so the hash does not depend on the device's default charset.
			messageDigest.update(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			// If hashing cannot run, the input string itself is returned as the name.
			return str;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return str;
		}
		byte[] byteArray = messageDigest.digest();
		StringBuilder md5StrBuff = new StringBuilder();
		for (int i = 0; i < byteArray.length; i++) {
			// toHexString drops leading zeros, so a byte 0x0A gives "a"; padding it to "0a" keeps
			// each byte at two characters and the result at 32.
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
				md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
			} else {
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
			}
		}
		return md5StrBuff.toString();
	}
}
