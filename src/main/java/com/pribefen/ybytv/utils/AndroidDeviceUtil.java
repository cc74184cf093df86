package com.pribefen.ybytv.utils;

import android.os.Build;

public class AndroidDeviceUtil {
	// TV code of this box: MD5 of fixed Build fields, so it is never null and stays the same across runs
	public static String getDVCode() {
		return MD5.getMD5(Build.SERIAL + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.BOARD + "|"
				+ Build.HARDWARE + "|" + Build.DEVICE);
	}

	public static String getDeviceInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
	}
}
