/*
 * String helpers: a blank test that also treats whitespace-only text as blank, truncation with an
 * ellipsis, and masking of text of 11 or more characters to its first three and last character.
 */
package com.pribefen.ybytv.utils;

public class StringUtils {
	public static boolean strIsNull(String str){
		if(str==null||str.equals("")||str.trim().length()==0){
			return true;
		}
		return false;
	}

	public static String sub(String str,int max){
		if (str.length()>max) {
			return str.substring(0, max)+"...";
		}
		return str;
	}
	
	public static String phone2Name(String phone) {
		if (strIsNull(phone)) {
			phone=null;
		} else if (phone.length() >= 11) {
			String n1 = phone.substring(0, 3);
			String n2 = phone.substring(phone.length() - 1, phone.length());
			phone = (n1 + "***" + n2);
		}

		return phone;
	}
}
