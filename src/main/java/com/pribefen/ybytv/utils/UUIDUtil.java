/*
 * Returns a new random UUID as 36-character hyphenated text.
 */
package com.pribefen.ybytv.utils;

import java.util.UUID;

public class UUIDUtil {
	public static String GenerateGUID() {
		return UUID.randomUUID().toString();
	}
}
