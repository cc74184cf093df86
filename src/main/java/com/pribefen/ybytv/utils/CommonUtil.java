package com.pribefen.ybytv.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class CommonUtil {
	public static void openURL(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// opens the dialer with the number; a box without a dialer shows the number instead
	public static void docall2(String number, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		if (intent.resolveActivity(activity.getPackageManager()) != null)
			activity.startActivity(intent);
		else
			Toast.makeText(activity, number, Toast.LENGTH_LONG).show();
	}
}
