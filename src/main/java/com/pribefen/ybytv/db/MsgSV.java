/*
 * Saves and loads user messages in tab_msg, converting MsgM times to text with TimeHelper on write
 * and back to Calendar on read. Lookups go by row id, or by userId sorted on that stored text with
 * the newest first, and getLast reuses that order to return only the newest time.
 */
package com.pribefen.ybytv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pribefen.ybytv.models.MsgM;
import com.pribefen.ybytv.utils.TimeHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MsgSV {
	Context ctx;

	public MsgSV(Context ctx) {
		this.ctx = ctx;
	}

	private SQLiteDatabase openDB() {
		SQLiteDatabase db = DBOpenHelper.getDatabase(ctx);
		return db;
	}

	public boolean add(MsgM obj) {
		ContentValues cv = new ContentValues();
		cv.put("userId", obj.getUserId());
		// _time is stored as the text TimeHelper produces, and the desc ordering in the queries
		// compares this text, not a numeric time.
		cv.put("_time", TimeHelper.toDateTimeStr(obj.getTime()));
		cv.put("_title", obj.getTitle());
		cv.put("_content", obj.getContent());
		cv.put("_flag", obj.getFlag());
		cv.put("_url", obj.getUrl());
		SQLiteDatabase db = openDB();
		db.insert("tab_msg", null, cv);
		// Returns true regardless of what insert reports.
		return true;
	}

	/**
	 * Returns null when no row has this _id; the id argument is copied onto the object rather than
	 * read from the cursor.
	 */
	public MsgM get(int id) {
		SQLiteDatabase db = openDB();
		Cursor c = db.query("tab_msg", null, "_id=?",
				new String[] { id + "" }, null, null, "");
		MsgM obj;
		if (c.moveToFirst()) {
			obj = new MsgM();
			obj.setId(id);
			obj.setUserId(c.getInt(c.getColumnIndex("userId")));
			obj.setTime(TimeHelper.fromDateTimeStr(c.getString(c
					.getColumnIndex("_time"))));
			obj.setTitle(c.getString(c.getColumnIndex("_title")));
			obj.setContent(c.getString(c.getColumnIndex("_content")));
			obj.setFlag(c.getInt(c.getColumnIndex("_flag")));
			obj.setUrl(c.getString(c.getColumnIndex("_url")));
		} else {
			obj = null;
		}
		if (c != null) {
			c.close();
		}
		return obj;
	}

	/**
	 * Reads every message of the user in newest-first order; with no messages the list is empty.
	 */
	public List<MsgM> get(int userId, int index, int count) {
		List<MsgM> data = new ArrayList<MsgM>();
		SQLiteDatabase db = openDB();
		Cursor c = db
				.query("tab_msg", null, "userId=?", new String[] { userId + "" },
						null, null, "_time desc" );
		while (c.moveToNext()) {
			MsgM obj = new MsgM();
			obj.setId(c.getInt(c.getColumnIndex("_id")));
			obj.setUserId(c.getInt(c.getColumnIndex("userId")));
			obj.setTime(TimeHelper.fromDateTimeStr(c.getString(c
					.getColumnIndex("_time"))));
			obj.setTitle(c.getString(c.getColumnIndex("_title")));
			obj.setContent(c.getString(c.getColumnIndex("_content")));
			obj.setFlag(c.getInt(c.getColumnIndex("_flag")));
			obj.setUrl(c.getString(c.getColumnIndex("_url")));
			data.add(obj);
		}
		if (c != null) {
			c.close();
		}
		return data;
	}
	
	/**
	 * Takes the first row of the newest-first query, so the result is the latest message's time,
	 * or null when the user has none.
	 */
	public Calendar getLast(int userId) {
		SQLiteDatabase db = openDB();
		Cursor c = db
				.query("tab_msg", null, "userId=?", new String[] { userId + "" },
						null, null, "_time desc" );
		if (c.moveToFirst()) {
			MsgM obj = new MsgM();
			obj.setId(c.getInt(c.getColumnIndex("_id")));
			obj.setUserId(c.getInt(c.getColumnIndex("userId")));
			obj.setTime(TimeHelper.fromDateTimeStr(c.getString(c
					.getColumnIndex("_time"))));
			obj.setTitle(c.getString(c.getColumnIndex("_title")));
			obj.setContent(c.getString(c.getColumnIndex("_content")));
			obj.setFlag(c.getInt(c.getColumnIndex("_flag")));
			obj.setUrl(c.getString(c.getColumnIndex("_url")));

			if (c != null) {
				c.close();
			}
			return obj.getTime();
		} else {
			if (c != null) {
				c.close();
			}
			return null;
		}

	}
}
