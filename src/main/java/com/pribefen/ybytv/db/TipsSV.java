/*
 * Replaces and reads the cached list of Tips rows held in the SQLite table Tips. update clears the
 * table and inserts the given list inside one transaction, and get maps every row back to a Tips
 * object.
 */
package com.pribefen.ybytv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pribefen.ybytv.models.Tips;

import java.util.ArrayList;
import java.util.List;

public class TipsSV {
	/**
	 * Static, so each new TipsSV replaces the Context used by every instance.
	 */
	static Context ctx;

	public TipsSV(Context ctx) {
		TipsSV.ctx = ctx;
	}

	private static SQLiteDatabase openDB() {
		final SQLiteDatabase db = DBOpenHelper.getDatabase(ctx);
		return db;
	}

	public boolean update(List<Tips> data) {
		SQLiteDatabase db = null;
		try {
			db = openDB();
			// Clearing and inserting happen in one transaction, so a failure partway through
			// leaves the old rows in place.
			db.beginTransaction();
			db.delete("Tips", null, null);
			for (Tips obj : data) {
				ContentValues cv = new ContentValues();
				cv.put("tabId", obj.getTabId());
				cv.put("keyTxt", obj.getKeyTxt());
				cv.put("titleTxt", obj.getTitleTxt());
				cv.put("abstractTxt", obj.getAbstractTxt());
				db.insert("Tips", null, cv);
			}
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				// endTransaction commits only if setTransactionSuccessful was reached; after an
				// exception the delete and inserts are rolled back and false is returned.
				db.endTransaction();
			}
		}
		return false;
	}
	public List<Tips> get() {
		List<Tips> data = new ArrayList<Tips>();
		SQLiteDatabase db = openDB();
		String sql = "select * from Tips";
		// Rows come back in the table's stored order, since no ORDER BY is given.
		Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext()) {
			Tips obj=new Tips();
			obj.setTabId(c.getInt(c.getColumnIndex("tabId")));
			obj.setKeyTxt(c.getString(c.getColumnIndex("keyTxt")));
			obj.setTitleTxt(c.getString(c.getColumnIndex("titleTxt")));
			obj.setAbstractTxt(c.getString(c.getColumnIndex("abstractTxt")));
			data.add(obj);

		}

		c.close();
		return data;
	}
}
