/*
 * Builds a notification that plays the default sound and clears on tap. It opens the app's launch
 * screen for chats, or the order detail screen with the id for orders, and is posted under tag id
 * and notification id type.
 */
package com.pribefen.ybytv.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.pribefen.ybytv.OrderDocDetailActivity;
import com.pribefen.ybytv.R;

// One notification per (type, id): posted with tag id and notification id type, so clearNotify can remove it.
public class NotifyUtil {
	/**
	 * These type codes double as notification ids; clearNotify callers pass one of them together
	 * with the same id as text.
	 */
	static final int type_chat = 1;
	static final int type_orderDoc = 3;

	public static void notifyChat(Context context, String title, String text, long id) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		notify(context, type_chat, id, title, text, intent);
	}

	public static void notifyOrderDoc(Context context, String title, String text, long id) {
		Intent intent = new Intent(context, OrderDocDetailActivity.class);
		intent.putExtra("id", id);
		notify(context, type_orderDoc, id, title, text, intent);
	}

	/**
	 * id must be the decimal text of the long given to notify, since notify tags with "" + id.
	 */
	public static void clearNotify(Context context, int type, String id) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id, type);
	}

	static void notify(Context context, int type, long id, String title, String text, Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The request code taken from id keeps pending intents for different ids apart, so
		// FLAG_UPDATE_CURRENT only refreshes the extras for the same id.
		PendingIntent pi = PendingIntent.getActivity(context, (int) id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification n = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title).setContentText(text).setContentIntent(pi).setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_SOUND).build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify("" + id, type, n);
	}
}
