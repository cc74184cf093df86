/*
 * Stores one last-refresh time per uid in tab_HealthdataRefresh; addOrUpdate chooses between
 * insert and update by whether get finds a nonzero time.
 */
package com.pribefen.ybytv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class HealthdataRefreshSV {
	Context ctx;

	public HealthdataRefreshSV(Context ctx) {
		this.ctx = ctx;
	}

	private SQLiteDatabase openDB() {
		SQLiteDatabase db = DBOpenHelper.getDatabase(ctx);
		return db;
	}

	public boolean add(int uid, long date) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("uid", uid);
			cv.put("_date", date);
			SQLiteDatabase db = openDB();
			long l = db.insert("tab_HealthdataRefresh", null, cv);
			return l>0;
		} catch (Exception e) {
			return false;
		}
	}

	public long get(int uid) {
		SQLiteDatabase db = openDB();
		Cursor c = db.query("tab_HealthdataRefresh", null,
				"uid=?", new String[] { uid + "" },null, null, "");
		// 0 is returned when the uid has no row, so 0 also means absent; only the first matching
		// row is read.
		long date=0;
		if(c.moveToFirst()){
			date = c.getLong(c.getColumnIndex("_date"));
		}
		if (c!=null) {
			c.close();
		}
		return date;
	}
	
	public boolean update(int uid, long date) {
		try {
			String sql = "update tab_HealthdataRefresh set _date=? where uid=?";
			SQLiteDatabase db = openDB();
			db.execSQL(sql, new Object[]{date,uid});
			// True even when no row matched the uid, since execSQL does not report how many rows
			// changed.
			return true;
		} catch (SQLException e) {
			return false;
		}
	}
	public boolean addOrUpdate(int uid, long date) {
		
		// A zero time is never stored, which keeps 0 free to mean missing in get.
		if (date==0) {
			return true;
		}
		
		long l = get(uid);
		if (l==0) {
			return add(uid, date);
		}else {
			return update(uid, date);
		}

	}
}
