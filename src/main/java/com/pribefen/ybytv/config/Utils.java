package com.pribefen.ybytv.config;

import android.os.Environment;

import java.io.File;

public class Utils {
	// folder for chat pictures on shared storage (the camera app writes into it); created if missing
	public static File getChatPicPath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "health/chatpic");
		dir.mkdirs();
		return dir;
	}
}
