/*
 * Records which (uid, date) days of health data have been downloaded, so callers can check before
 * fetching a day again.
 */
package com.pribefen.ybytv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class HealthdataDownloadSV {
	Context ctx;

	public HealthdataDownloadSV(Context ctx) {
		this.ctx = ctx;
	}

	private SQLiteDatabase openDB() {
		SQLiteDatabase db = DBOpenHelper.getDatabase(ctx);
		return db;
	}

	public boolean add(int uid, String date) {
		ContentValues cv = new ContentValues();
		cv.put("uid", uid);
		cv.put("_date", date);
		SQLiteDatabase db = openDB();
		db.insert("tab_HealthdayDownload", null, cv);
		// Returns true whatever insert reports, and nothing here stops the same pair being
		// inserted twice.
		return true;
	}

	public boolean get(int uid, String date) {
		SQLiteDatabase db = openDB();
		Cursor c = db.query("tab_HealthdayDownload", null,
				"uid=? and _date=?", new String[] { uid + "",date + "" },null, null, "");
		// A row for the pair exists exactly when the cursor has a first row.
		if(c.moveToFirst()){
			c.close();
			return true;
		}else{
			c.close();
			return false;
		}
	}
	
}
