/*
 * Holds five pairs of public static four-element float arrays, each tdi array matched with a tgao
 * array of the same suffix. At every index the tdi value is less than or equal to the tgao value.
 */
package com.pribefen.ybytv.blood;

public class Const {
	
	public static float[] tdi = { 5.5f, 6.1f, 6.1f, 6.1f };
	public static float[] tgao = { 10.0f, 14.0f, 11.1f, 11.1f };

	public static float[] tdi1 = { 5.0f, 5.5f, 5.5f, 5.5f };
	public static float[] tgao1 = { 10.0f, 14.0f, 10.0f, 10.0f };

	public static float[] tdi2 = { 5.0f, 5.0f, 5.0f, 5.0f };
	public static float[] tgao2 = { 7.2f, 14.0f, 8.3f, 8.3f };

	public static float[] tdi3 = { 3.3f, 3.3f, 3.3f, 3.3f };
	public static float[] tgao3 = { 5.3f, 6.7f, 5.3f, 5.3f };

	public static float[] tdi4 = { 4.4f, 4.4f, 4.4f, 4.4f };
	public static float[] tgao4 = { 6.1f, 8.0f, 8.0f, 8.0f };
	
}
