/*
 * Hashes text to a 32-character lower-case hex MD5 digest.
 */
package com.pribefen.ybytv.utils;

import java.security.MessageDigest;

public class MD5 {
	// lower-case hex MD5 of the UTF-8 bytes
	public static String getMD5(String str) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
