/*
 * Stores and reads temperature readings in the SQLite table tab_Data_Temperature, converting
 * between TemperatureM objects and table rows, with date-times kept as text produced by
 * TimeHelper. Each method gets the database from DBOpenHelper through openDB, runs a single
 * insert, update, delete or query, and closes any cursor it opens before returning. Most day
 * queries clone the given Calendar and use its date and the next day's date as exclusive text
 * bounds on _datetime, filtered by user and fId. Upload tracking works through getUpload, setFlag
 * and addFlag_uploadError on the flag and f_flag_uploadError columns, and rows stored under userId
 * -1 can be checked for and moved to a real user.
 */
package com.pribefen.ybytv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.pribefen.ybytv.models.TemperatureM;
import com.pribefen.ybytv.utils.TimeHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TemperatureSv {
	/**
	 * Context handed to DBOpenHelper each time a database handle is needed.
	 */
	Context ctx;

	public TemperatureSv(Context ctx) {
		this.ctx = ctx;
	}

	private SQLiteDatabase openDB() {
		final SQLiteDatabase db = DBOpenHelper.getDatabase(ctx);
		return db;
	}

	/**
	 * 添加
	 */
	public boolean add(TemperatureM obj) {
		ContentValues cv = new ContentValues();
		cv.put("_id", obj.getId());
		cv.put("userId", obj.getUserId());
		cv.put("fId", obj.getfId());
		// The Calendar is stored as TimeHelper's date-time string, the same form every query here
		// compares against and parses back.
		cv.put("_datetime", TimeHelper.toDateTimeStr(obj.getDatetime()));
		cv.put("deviceAddress", obj.getDeviceAddress());
		cv.put("flag", obj.getFlag());

		cv.put("temperaturedata", obj.getTemperaturedata());
		SQLiteDatabase db = openDB();
		// SQLiteDatabase.insert returns the new row id, or -1 on failure, so a positive result
		// counts as success.
		return db.insert("tab_Data_Temperature", null, cv) > 0;
	}

	/**
	 * 更新
	 */
	public boolean update(TemperatureM obj) {
		ContentValues cv = new ContentValues();
		cv.put("_id", obj.getId());

		cv.put("_datetime", TimeHelper.toDateTimeStr(obj.getDatetime()));
		cv.put("userId", obj.getUserId());
		cv.put("fId", obj.getfId());

		cv.put("deviceAddress", obj.getDeviceAddress());
		cv.put("flag", obj.getFlag());
		cv.put("temperaturedata", obj.getTemperaturedata());
		SQLiteDatabase db = openDB();
		// The row must match both _id and userId, so a row with the same id under another user is
		// left unchanged.
		db.update("tab_Data_Temperature", cv, "_id=? and userId=?", new String[] { "" + obj.getId(),
				"" + obj.getUserId() });
		return true;
	}

	/**
	 * 删除
	 */
	public void delete(String id) {
		final String sql = "delete from tab_Data_Temperature where _id=?";
		SQLiteDatabase db = openDB();
		db.execSQL(sql, new Object[] { id });
	}

	/**
	 * 获取
	 */
	public TemperatureM get(String id) {
		TemperatureM obj = null;
		SQLiteDatabase db = openDB();
		// An empty orderBy string means no ordering, which is fine since only the first matching
		// row is read.
		Cursor c = db.query("tab_Data_Temperature", null, "_id=?", new String[] { id }, null, null, "");
		if (c.moveToFirst()) {
			obj = new TemperatureM();
			// The id comes from the argument rather than the cursor; the row was matched on that
			// same value.
			obj.setId(id);
			obj.setDatetime(TimeHelper.fromDateTimeStr(c.getString(c.getColumnIndex("_datetime"))));
			obj.setUserId(c.getInt(c.getColumnIndex("userId")));
			obj.setfId(c.getLong(c.getColumnIndex("fId")));
			obj.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));

			obj.setFlag(c.getInt(c.getColumnIndex("flag")));

			obj.setTemperaturedata(c.getFloat(c.getColumnIndex("temperaturedata")));
		}
		c.close();
		return obj;
	}

	/**
	 * 得到数据根据地址
	 */
	public TemperatureM get(int uid, long fId, Calendar time, String deviceAddress) {
		TemperatureM obj = null;
		SQLiteDatabase db = openDB();
		// All four columns must match exactly, so the time must convert to the same date-time
		// string that was stored.
		String whereAges = "userId=? and _datetime=? and deviceAddress=? and fId =?";
		Cursor c = db.query("tab_Data_Temperature", null, whereAges, new String[] { uid + "",
				TimeHelper.toDateTimeStr(time), deviceAddress, fId + "" }, null, null, "");

		if (c.moveToFirst()) {
			obj = new TemperatureM();

			obj.setId(c.getString(c.getColumnIndex("_id")));
			obj.setDatetime(TimeHelper.fromDateTimeStr(c.getString(c.getColumnIndex("_datetime"))));
			obj.setUserId(c.getInt(c.getColumnIndex("userId")));
			obj.setfId(c.getLong(c.getColumnIndex("fId")));
			obj.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));

			obj.setTemperaturedata(c.getFloat(c.getColumnIndex("temperaturedata")));
			obj.setFlag(c.getInt(c.getColumnIndex("flag")));
		}
		c.close();
		return obj;
	}

	/**
	 * 获得最后一个测试值
	 */
	public TemperatureM getLast(Calendar calendar, int userId) {
		// The Calendar is cloned because add() below would otherwise shift the caller's object
		// forward by a day.
		calendar = (Calendar) calendar.clone();
		SQLiteDatabase db = openDB();

		String dateStr1 = TimeHelper.toDateStr(calendar);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		String dateStr2 = TimeHelper.toDateStr(calendar);

		// Both bounds are exclusive; for a calendar on the 10th, the lower bound is the 10th's
		// date string and the upper bound is the 11th's. This overload does not filter by fId.
		String selection = "_datetime>? and _datetime<?  and userId=? ";
		Cursor c = db.query("tab_Data_Temperature", null, selection, new String[] { dateStr1, dateStr2,
				userId + "" }, null, null, "_datetime DESC");
		TemperatureM obj = null;
		if (c.moveToNext()) {
			obj = new TemperatureM();
			obj.setId(c.getString(c.getColumnIndex("_id")));
			obj.setDatetime(TimeHelper.fromDateTimeStr(c.getString(c.getColumnIndex("_datetime"))));
			obj.setUserId(c.getInt(c.getColumnIndex("userId")));

			obj.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));
			obj.setTemperaturedata(c.getFloat(c.getColumnIndex("temperaturedata")));
			obj.setFlag(c.getInt(c.getColumnIndex("flag")));

		}
		c.close();
		return obj;

	}

	public List<TemperatureM> getDayLast(Calendar calendar, int userId, long fId) {
		List<TemperatureM> list = new ArrayList<TemperatureM>();
		calendar = (Calendar) calendar.clone();
		SQLiteDatabase db = openDB();

		String dateStr1 = TimeHelper.toDateStr(calendar);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		String dateStr2 = TimeHelper.toDateStr(calendar);

		String selection = "_datetime>? and _datetime<? and userId=? and fId=?";
		Cursor c = db.query("tab_Data_Temperature", null, selection, new String[] { dateStr1, dateStr2,
				userId + "", fId + "" }, null, null, "_datetime ASC");
		TemperatureM obj = null;
		if (c.moveToNext()) {
			obj = new TemperatureM();
			obj.setId(c.getString(c.getColumnIndex("_id")));
			obj.setDatetime(TimeHelper.fromDateTimeStr(c.getString(c.getColumnIndex("_datetime"))));
			obj.setUserId(c.getInt(c.getColumnIndex("userId")));
			obj.setfId(c.getLong(c.getColumnIndex("fId")));

			obj.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));
			obj.setTemperaturedata(c.getFloat(c.getColumnIndex("temperaturedata")));

			obj.setFlag(c.getInt(c.getColumnIndex("flag")));
			list.add(obj);
		}
		c.close();
		return list;
	}

	public TemperatureM getLast(Calendar calendar, int userId, long fId) {
		calendar = (Calendar) calendar.clone();
		SQLiteDatabase db = openDB();

		String dateStr1 = TimeHelper.toDateStr(calendar);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		String dateStr2 = TimeHelper.toDateStr(calendar);

		String selection = "_datetime>? and _datetime<? and userId=? and fId=?";
		// Same day window as the other getLast, narrowed to one fId; the newest row of that day is
		// returned, or null.
		Cursor c = db.query("tab_Data_Temperature", null, selection, new String[] { dateStr1, dateStr2,
				userId + "", fId + "" }, null, null, "_datetime DESC");
		TemperatureM obj = null;
		if (c.moveToNext()) {
			obj = new TemperatureM();
			obj.setId(c.getString(c.getColumnIndex("_id")));
			obj.setDatetime(TimeHelper.fromDateTimeStr(c.getString(c.getColumnIndex("_datetime"))));
			obj.setUserId(c.getInt(c.getColumnIndex("userId")));
			obj.setfId(c.getLong(c.getColumnIndex("fId")));

			obj.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));
			obj.setTemperaturedata(c.getFloat(c.getColumnIndex("temperaturedata")));
			obj.setFlag(c.getInt(c.getColumnIndex("flag")));

		}
		c.close();
		return obj;

	}

	public List<TemperatureM> getTen(Calendar calendar, int userId, long fId) {
		calendar = (Calendar) calendar.clone();
		List<TemperatureM> data = new ArrayList<TemperatureM>();
		SQLiteDatabase db = openDB();
		String dateStr1 = TimeHelper.toDateStr(calendar);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		String dateStr2 = TimeHelper.toDateStr(calendar);
		// Returns up to seven readings of the given day, newest first.
		String sql = "select * from tab_Data_Temperature where _datetime>? and _datetime<?  and userId=? and fId=? order by _datetime DESC limit 7";
		Cursor c = db.rawQuery(sql, new String[] { dateStr1, dateStr2, userId + "", fId + "" });

		while (c.moveToNext()) {
			TemperatureM obj = new TemperatureM();
			obj.setId(c.getString(c.getColumnIndex("_id")));
			obj.setDatetime(TimeHelper.fromDateTimeStr(c.getString(c.getColumnIndex("_datetime"))));
			obj.setUserId(c.getInt(c.getColumnIndex("userId")));
			obj.setfId(c.getLong(c.getColumnIndex("fId")));

			obj.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));
			obj.setTemperaturedata(c.getFloat(c.getColumnIndex("temperaturedata")));
			obj.setFlag(c.getInt(c.getColumnIndex("flag")));
			data.add(obj);
		}
		c.close();
		return data;
	}

	public List<TemperatureM> get(Calendar calendar, int userId, long fId) {
		calendar = (Calendar) calendar.clone();
		List<TemperatureM> data = new ArrayList<TemperatureM>();
		SQLiteDatabase db = openDB();

		String dateStr1 = TimeHelper.toDateStr(calendar);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		String dateStr2 = TimeHelper.toDateStr(calendar);

		String selection = "_datetime>? and _datetime<?  and userId=? and fId=?";
		// All readings of the day for this user and fId, oldest first; an empty list when none
		// match.
		Cursor c = db.query("tab_Data_Temperature", null, selection, new String[] { dateStr1, dateStr2,
				userId + "", fId + "" }, null, null, "_datetime ASC");

		while (c.moveToNext()) {
			TemperatureM obj = new TemperatureM();
			obj.setId(c.getString(c.getColumnIndex("_id")));
			obj.setDatetime(TimeHelper.fromDateTimeStr(c.getString(c.getColumnIndex("_datetime"))));
			obj.setUserId(c.getInt(c.getColumnIndex("userId")));
			obj.setfId(c.getLong(c.getColumnIndex("fId")));

			obj.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));
			obj.setTemperaturedata(c.getFloat(c.getColumnIndex("temperaturedata")));
			obj.setFlag(c.getInt(c.getColumnIndex("flag")));
			data.add(obj);
		}
		c.close();
		return data;
	}

	/***
	 * 获取前几条
	 */
	public List<TemperatureM> get1(Calendar calendar, int userId, long fId, int size) {
		SQLiteDatabase db = openDB();
		// Unlike the day queries, this uses the full date-time, and <= includes a reading taken at
		// exactly that time.
		String dateStr1 = TimeHelper.toDateTimeStr(calendar);
		String selection = "_datetime<=?  and userId=? and fId=?";
		Cursor c = db.query("tab_Data_Temperature", null, selection, new String[] { dateStr1 + "", userId + "",
				fId + "" }, null, null, "_datetime ASC");
		c.getCount();
		return cursorToData(c, size);
	}

	/**
	 * Reads at most count rows from the cursor and always closes it; a count of zero or less gives
	 * an empty list.
	 */
	private static ArrayList<TemperatureM> cursorToData(Cursor cursor, int count) {
		ArrayList<TemperatureM> datas = new ArrayList<TemperatureM>();
		// The first move puts the cursor on row 0; on an empty cursor it lands after the last row
		// and the loop never runs.
		cursor.moveToNext();
		while (!cursor.isAfterLast()) {
			if (count <= 0) {
				break;
			}
			TemperatureM obj = new TemperatureM();
			obj.setId(cursor.getString(cursor.getColumnIndex("_id")));
			obj.setDatetime(TimeHelper.fromDateTimeStr(cursor.getString(cursor.getColumnIndex("_datetime"))));
			obj.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
			obj.setfId(cursor.getLong(cursor.getColumnIndex("fId")));

			obj.setDeviceAddress(cursor.getString(cursor.getColumnIndex("deviceAddress")));

			obj.setTemperaturedata(cursor.getFloat(cursor.getColumnIndex("temperaturedata")));
			obj.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
			datas.add(obj);
			// Stopping here, before moving on, leaves exactly count items when enough rows exist.
			if (datas.size() >= count) {
				break;
			}
			cursor.moveToNext();
		}
		cursor.close();

		return datas;
	}

	public List<TemperatureM> get(Calendar startCalendar, Calendar endCalendar, int userId, long fId) {

		startCalendar = (Calendar) startCalendar.clone();
		endCalendar = (Calendar) endCalendar.clone();
		List<TemperatureM> data = new ArrayList<TemperatureM>();
		SQLiteDatabase db = openDB();

		String dateStart = TimeHelper.toDateStr(startCalendar);
		// The end date is pushed one day forward so readings on the end day itself fall inside the
		// range.
		endCalendar.add(Calendar.DAY_OF_MONTH, 1);
		String dateEnd = TimeHelper.toDateStr(endCalendar);

		// BETWEEN includes both bounds, so a reading stored exactly at the next day's date string
		// is included too.
		String selection = "_datetime between ? and ? and userId=? and fId=?";
		Cursor c = db.query("tab_Data_Temperature", null, selection, new String[] { dateStart, dateEnd, userId + "",
				fId + "" }, null, null, "_datetime DESC");

		while (c.moveToNext()) {
			TemperatureM obj = new TemperatureM();
			obj.setId(c.getString(c.getColumnIndex("_id")));
			obj.setDatetime(TimeHelper.fromDateTimeStr(c.getString(c.getColumnIndex("_datetime"))));
			obj.setUserId(c.getInt(c.getColumnIndex("userId")));
			obj.setfId(c.getLong(c.getColumnIndex("fId")));

			obj.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));

			obj.setTemperaturedata(c.getFloat(c.getColumnIndex("temperaturedata")));
			obj.setFlag(c.getInt(c.getColumnIndex("flag")));
			data.add(obj);
		}
		c.close();
		return data;

	}

	/**
	 * 根据id查找，不存在时添加
	 */
	public boolean addOrUpdate(TemperatureM temperatureM) {
		// Looks the row up by id alone and inserts only when nothing is found; the result is true
		// in both cases.
		TemperatureM obj = get(temperatureM.getId());
		if (obj == null) {
			add(temperatureM);
		}
		return true;

	}

	public boolean isHaveTryUserData() {
		// Reports whether any row is stored under userId -1; only the first row is checked.
		String sql = "select * from tab_Data_Temperature where userId=-1";
		SQLiteDatabase db = openDB();
		Cursor c = db.rawQuery(sql, new String[] {});
		boolean have = c.moveToFirst();
		c.close();
		return have;
	}

	public boolean transTryUserData(int userId) {
		// Reassigns every userId -1 row to the given user in one statement; an SQLException gives
		// false.
		String sql = "update tab_Data_Temperature set userId=? where userId=-1";
		SQLiteDatabase db = openDB();
		try {
			db.execSQL(sql, new Object[] { userId + "" });
		} catch (SQLException e) {
			return false;
		}
		return true;
	}

	/**
	 * 获取需要上传的数据
	 */
	public List<TemperatureM> getUpload(int uid) {
		List<TemperatureM> datas = new ArrayList<TemperatureM>();
		// Picks rows with flag 1 whose failure count is below 3, oldest first; the uid is joined
		// into the SQL text.
		String sql = "select * from tab_Data_Temperature where userId =" + uid
				+ " and flag=1 and f_flag_uploadError<3 order by _datetime";
		SQLiteDatabase db = openDB();
		Cursor c = db.rawQuery(sql, new String[] {});
		while (c.moveToNext()) {
			TemperatureM obj = new TemperatureM();
			obj.setId(c.getString(c.getColumnIndex("_id")));
			obj.setDatetime(TimeHelper.fromDateTimeStr(c.getString(c.getColumnIndex("_datetime"))));
			obj.setUserId(c.getInt(c.getColumnIndex("userId")));
			obj.setfId(c.getLong(c.getColumnIndex("fId")));

			obj.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));
			obj.setTemperaturedata(c.getFloat(c.getColumnIndex("temperaturedata")));
			obj.setFlag(c.getInt(c.getColumnIndex("flag")));
			datas.add(obj);
		}
		if (c != null) {
			c.close();
		}
		return datas;
	}

	public boolean setFlag(String _id, int flag) {
		// Sets the flag of one row by _id, so a row can be moved in or out of the flag=1 set that
		// getUpload reads.
		String sql = "update tab_Data_Temperature set flag=? where _id=?";
		SQLiteDatabase db = openDB();
		try {
			db.execSQL(sql, new Object[] { flag + "", _id + "" });
		} catch (SQLException e) {
			return false;
		}
		return true;
	}

	public boolean addFlag_uploadError(String _id) {
		// Adds one to the row's failure count; once it reaches 3, for example after three failed
		// attempts, 3<3 is false and getUpload no longer returns it.
		String sql = "update tab_Data_Temperature set f_flag_uploadError=(f_flag_uploadError+1) where _id=?";
		SQLiteDatabase db = openDB();
		try {
			db.execSQL(sql, new Object[] { _id });
		} catch (Exception e) {
			return false;
		}
		return true;
	}

}
