/*
 * Holds five numbered sets of three-integer standard values, each as a final gao/di pair plus an
 * sgao/sdi pair that starts with the same numbers.
 */
package com.pribefen.ybytv.pressure;

public class Conset {
	/* 1期标准值 */
	public static final int[] gao = { 76, 34, 140 };

	public static final int[] di = { 76, 34, 120 };
	/**
	 * Each s-prefixed array is a separate object that is neither final nor shared, so writing to
	 * sgao leaves gao unchanged; final fixes only the reference, so gao's elements can still be
	 * assigned.
	 */
	public static int[] sgao = { 76, 34, 140 };

	public static int[] sdi = { 76, 34, 120 };

	/* 2期标准值 */
	public static final int gao1[] = { 105, 50, 120 };

	public static final int di1[] = { 85, 40, 100 };
	public static int[] sgao1 = { 105, 50, 120 };

	public static int[] sdi1 = { 85, 40, 100 };

	/* 3期标准值 */
	public static final int gao2[] = { 105, 65, 100 };

	public static final int di2[] = { 85, 55, 80 };
	public static int[] sgao2 = { 105, 65, 100 };

	public static int[] sdi2 = { 85, 55, 80 };

	/* 4期标准值 */
	public static final int gao3[] = { 120, 75, 90 };

	public static final int di3[] = { 95, 60, 70 };
	public static int[] sgao3 = { 120, 75, 90 };

	public static int[] sdi3 = { 95, 60, 70 };

	/* 5期标准值 */
	public static final int gao4[] = { 140, 90, 100 };

	public static final int di4[] = { 90, 60, 60 };
	public static int[] sgao4 = { 140, 90, 100 };

	public static int[] sdi4 = { 90, 60, 60 };

}
