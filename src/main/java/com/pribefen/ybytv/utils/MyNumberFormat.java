/*
 * Rounds floats with Math.round to a whole number, one decimal or two decimals, e.g. 1.26 to 1.3.
 */
package com.pribefen.ybytv.utils;

public class MyNumberFormat {
	public static int toInt(float f) {
		return Math.round(f);
	}

	public static float to1(float f) {
		return Math.round(f * 10) / 10f;
	}

	public static float to2(float f) {
		return Math.round(f * 100) / 100f;
	}
}
