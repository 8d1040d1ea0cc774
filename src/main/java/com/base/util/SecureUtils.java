/*
 * Hashes a string's bytes, in the platform default charset, with MD5 and returns 32 lowercase hex
 * digits, or an empty string if MD5 is unavailable.
 */
package com.base.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class SecureUtils {
	public static String MD5(String paramString) {
		String returnStr = "";
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(paramString.getBytes());
			for (byte item : digest) {
				returnStr += String.format("%02x", item);
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return returnStr.toLowerCase(Locale.ENGLISH);
	}
}
