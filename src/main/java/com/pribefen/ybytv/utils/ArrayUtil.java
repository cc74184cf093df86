/*
 * Parses comma-separated integer text into a list and tests list membership, treating null input
 * as empty.
 */
package com.pribefen.ybytv.utils;

import java.util.ArrayList;
import java.util.List;

public class ArrayUtil {
	// "3,15,27" -> [3, 15, 27]; blank or non-numeric parts are skipped
	public static List<Integer> string2ListInt(String str) {
		List<Integer> list = new ArrayList<Integer>();
		if (str == null)
			return list;
		for (String s : str.split(",")) {
			try {
				// Trimming lets " 15" parse; an empty piece, such as the middle one in "3,,5",
				// throws and is dropped.
				list.add(Integer.valueOf(s.trim()));
			} catch (NumberFormatException e) {
			}
		}
		return list;
	}

	public static boolean listContainsInt(List<Integer> list, int value) {
		return list != null && list.contains(value);
	}
}
