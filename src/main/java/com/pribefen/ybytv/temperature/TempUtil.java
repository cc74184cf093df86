package com.pribefen.ybytv.temperature;

public class TempUtil {
	// rounded to one decimal
	public static float Toonedec(float f) {
		return Math.round(f * 10) / 10f;
	}

	// the 8 bits of b as 0/1, index i = bit i
	public static byte[] getBooleanArray(byte b) {
		byte[] array = new byte[8];
		for (int i = 0; i < 8; i++)
			array[i] = (byte) ((b >> i) & 1);
		return array;
	}
}
