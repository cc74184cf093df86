/*
 * Stores and reads daily sleep records in the SQLite table tab_Data_sleep, copying each row column
 * by column into a Sleep object and back. The constructor puts the Context in a static field, and
 * every method, static or not, reaches the database through openDB with it. A SleepSV must
 * therefore be constructed before the static update, updateUid or upDataSleepSVUid are called.
 * addOrUpdate chooses between insert and update by looking the record up by _id. getUpload,
 * setFlag and addFlag_uploadError together pick pending rows one at a time, oldest first.
 */
package com.pribefen.ybytv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.pribefen.ybytv.models.Sleep;
import com.pribefen.ybytv.utils.TimeHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SleepSV {
	/**
	 * Shared by all instances, so the Context from the most recently constructed SleepSV is the
	 * one every method uses.
	 */
	static Context ctx;

	public SleepSV(Context ct) {
		ctx = ct;
	}

	/**
	 * A database handle is fetched from DBOpenHelper on each call and never closed here; methods
	 * close only their cursors.
	 */
	private static SQLiteDatabase openDB() {
		SQLiteDatabase db = DBOpenHelper.getDatabase(ctx);
		return db;
	}

	/**
	 * Inserts a full row using the caller's _id, with flag and _state both starting at 1.
	 * SQLiteDatabase.insert returns -1 instead of throwing when it fails, and that result is only
	 * printed, so this method returns true regardless.
	 */
	public boolean add(Sleep sleep) {
		ContentValues cv = new ContentValues();
		cv.put("_id", sleep.getId());
		cv.put("userId", sleep.getUserId());
		cv.put("fId", sleep.getfId());
		cv.put("start_time", sleep.getStart_Sleep_Time());
		cv.put("end_time", sleep.getEnd_Sleep_Time());
		cv.put("total_time", sleep.getTotal_Sleep_Time());
		cv.put("shallow_time", sleep.getShallow_Sleep_time());
		cv.put("deep_time", sleep.getDeep_Sleep_time());
		cv.put("wake_up_num", sleep.getWake_Up_Num());
		cv.put("roll_over_num", sleep.getRoll_Over_Num());
		// _datetime is stored as TimeHelper's date string, and the date lookups below compare
		// against the same string form.
		cv.put("_datetime", TimeHelper.toDateStr(sleep.getDatetime()));
		cv.put("level", sleep.getSleep_Level());
		cv.put("day_data",sleep.getDayData());
		cv.put("sleep_spend", sleep.getSleep_spend());
		cv.put("deviceAddress", sleep.getDeviceAddress());
		cv.put("flag", 1);
		cv.put("_state", 1);

		SQLiteDatabase db = openDB();
		long res = db.insert("tab_Data_sleep", null, cv);
		System.out.println("insert row" + res);
		return true;
	}

	/**
	 * Returns the row with this _id, or null when there is none. The id is copied from the
	 * argument rather than read back from the cursor.
	 */
	public Sleep get(String id) {
		SQLiteDatabase db = openDB();
		Cursor c = db.query("tab_Data_sleep", null, "_id=?",
				new String[] { "" + id }, null, null, "");
		Sleep sleep;
		if (c.moveToFirst()) {
			sleep = new Sleep();
			sleep.setId(id);
			sleep.setUserId(c.getInt(c.getColumnIndex("userId")));
			sleep.setfId(c.getLong(c.getColumnIndex("fId")));
			sleep.setDatetime(TimeHelper.fromDateStr(c.getString(c
					.getColumnIndex("_datetime"))));
			sleep.setStart_Sleep_Time(c.getString(c
					.getColumnIndex("start_time")));
			sleep.setEnd_Sleep_Time(c.getString(c.getColumnIndex("end_time")));
			sleep.setTotal_Sleep_Time(c.getString(c
					.getColumnIndex("total_time")));
			sleep.setDeep_Sleep_time(c.getString(c.getColumnIndex("deep_time")));
			sleep.setShallow_Sleep_time(c.getString(c
					.getColumnIndex("shallow_time")));
			sleep.setWake_Up_Num(c.getInt(c.getColumnIndex("wake_up_num")));
			sleep.setRoll_Over_Num(c.getInt(c.getColumnIndex("roll_over_num")));
			sleep.setSleep_Level(c.getString(c.getColumnIndex("level")));
			sleep.setDayData(c.getString(c.getColumnIndex("day_data")));
			sleep.setSleep_spend(c.getString(c.getColumnIndex("sleep_spend")));
			sleep.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));
		} else {
			sleep = null;
		}
		// Closed on both the found and the not-found path before returning.
		c.close();

		return sleep;
	}

	/**
	 * Returns the first row matching day, user, device address and fId, or null. Because of the +
	 * "" concatenation, a null address is matched as the text "null".
	 */
	public Sleep get(Calendar calendar, int userId, long fId,
			String f_deviceAddress) {
		SQLiteDatabase db = openDB();
		String dateTime = TimeHelper.toDateStr(calendar);
		System.out.println("dateTime:" + dateTime);
		String selection = "_datetime=? and userId=? and deviceAddress=? and fId=?";

		Cursor c = db.query("tab_Data_sleep", null, selection,
				new String[] { dateTime, userId + "", f_deviceAddress + "", fId + "" },
				null, null, "");
		Sleep sleep;
		if (c.moveToFirst()) {
			sleep = new Sleep();
			sleep.setId(c.getString(c.getColumnIndex("_id")));
			sleep.setUserId(c.getInt(c.getColumnIndex("userId")));
			sleep.setfId(c.getLong(c.getColumnIndex("fId")));
			sleep.setDatetime(TimeHelper.fromDateStr(c.getString(c
					.getColumnIndex("_datetime"))));
			sleep.setStart_Sleep_Time(c.getString(c
					.getColumnIndex("start_time")));
			sleep.setEnd_Sleep_Time(c.getString(c.getColumnIndex("end_time")));
			sleep.setTotal_Sleep_Time(c.getString(c
					.getColumnIndex("total_time")));
			sleep.setDeep_Sleep_time(c.getString(c.getColumnIndex("deep_time")));
			sleep.setShallow_Sleep_time(c.getString(c
					.getColumnIndex("shallow_time")));
			sleep.setWake_Up_Num(c.getInt(c.getColumnIndex("wake_up_num")));
			sleep.setRoll_Over_Num(c.getInt(c.getColumnIndex("roll_over_num")));
			sleep.setSleep_Level(c.getString(c.getColumnIndex("level")));
			sleep.setDayData(c.getString(c.getColumnIndex("day_data")));
			sleep.setSleep_spend(c.getString(c.getColumnIndex("sleep_spend")));
			sleep.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));
		} else {
			sleep = null;
		}
		c.close();
		return sleep;
	}

	/**
	 * between is inclusive at both ends and compares the stored strings as text. Rows come back in
	 * ascending _datetime order, and an empty list is returned when nothing matches.
	 */
	public List<Sleep> get(Calendar start, Calendar end, int userId, long fId, String f_deviceAddress) {
		List<Sleep> data = new ArrayList<Sleep>();
		SQLiteDatabase db = openDB();
		String dateStart = TimeHelper.toDateStr(start);
		String dateEnd = TimeHelper.toDateStr(end);

		String selection = "_datetime between ? and ? and userId=? and deviceAddress=? and fId=?";
		Cursor c = db.query("tab_Data_sleep", null, selection,
				new String[] { dateStart, dateEnd, userId + "", f_deviceAddress + "", fId + "" }, null,
				null, "_datetime ASC");

		// The cursor starts before the first row, so the first moveToNext lands on row one.
		while (c.moveToNext()) {
			Sleep obj = new Sleep();
			obj.setId(c.getString(c.getColumnIndex("_id")));
			obj.setUserId(c.getInt(c.getColumnIndex("userId")));
			obj.setfId(c.getLong(c.getColumnIndex("fId")));
			obj.setDatetime(TimeHelper.fromDateStr(c.getString(c
					.getColumnIndex("_datetime"))));
			obj.setStart_Sleep_Time(c.getString(c.getColumnIndex("start_time")));
			obj.setEnd_Sleep_Time(c.getString(c.getColumnIndex("end_time")));
			obj.setTotal_Sleep_Time(c.getString(c.getColumnIndex("total_time")));
			obj.setDeep_Sleep_time(c.getString(c.getColumnIndex("deep_time")));
			obj.setShallow_Sleep_time(c.getString(c
					.getColumnIndex("shallow_time")));
			obj.setWake_Up_Num(c.getInt(c.getColumnIndex("wake_up_num")));
			obj.setRoll_Over_Num(c.getInt(c.getColumnIndex("roll_over_num")));
			obj.setSleep_Level(c.getString(c.getColumnIndex("level")));
			obj.setDayData(c.getString(c.getColumnIndex("day_data")));
			obj.setSleep_spend(c.getString(c.getColumnIndex("sleep_spend")));
			obj.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));
			data.add(obj);
		}
		c.close();

		return data;
	}

	/**
	 * Overwrites every column except _id and fId in the row with the same _id, taking flag and
	 * _state from the object. A null datetime is written as the literal text "null". Returns true
	 * whatever number of rows changed.
	 */
	public static boolean update(Sleep sleep) {
		ContentValues cv = new ContentValues();
		cv.put("userId", sleep.getUserId());
		cv.put("start_time", sleep.getStart_Sleep_Time());
		cv.put("end_time", sleep.getEnd_Sleep_Time());
		cv.put("total_time", sleep.getTotal_Sleep_Time());
		cv.put("shallow_time", sleep.getShallow_Sleep_time());
		cv.put("deep_time", sleep.getDeep_Sleep_time());
		cv.put("wake_up_num", sleep.getWake_Up_Num());
		cv.put("roll_over_num", sleep.getRoll_Over_Num());
		cv.put("_datetime", sleep.getDatetime() == null ? "null"
				: TimeHelper.toDateStr(sleep.getDatetime()));
		cv.put("level", sleep.getSleep_Level());
		cv.put("day_data", sleep.getDayData());
		cv.put("sleep_spend", sleep.getSleep_spend());
		cv.put("deviceAddress", sleep.getDeviceAddress());
		cv.put("flag", sleep.getFlag());
		cv.put("_state", sleep.getState());

		SQLiteDatabase db = openDB();
		db.update("tab_Data_sleep", cv, "_id=?", new String[] { sleep.getId() + "" });
		return true;

	}
	/**
	 * Writes only userId for the row with this _id.
	 */
	public static boolean updateUid(Sleep sleep) {
		ContentValues cv = new ContentValues();
		cv.put("userId", sleep.getUserId());
		SQLiteDatabase db = openDB();
		db.update("tab_Data_sleep", cv, "_id=?", new String[] { sleep.getId() + "" });
		return true;

	}


	/**
	 * When TimeHelper.comparDate of the record's date against now returns -1 or less, _state
	 * becomes 2; otherwise it becomes 1. getLastSyncDate only considers rows with _state 1.
	 */
	public boolean addOrUpdate(Sleep sleep) {
		int res = TimeHelper.comparDate(sleep.getDatetime(),
				Calendar.getInstance());
		if (res <= -1) {
			sleep.setState(2);
		} else {
			sleep.setState(1);
		}

		// For an existing row, update writes flag from the object. For a new row, add always sets
		// flag to 1.
		Sleep oldSleep = get(sleep.getId());
		if (oldSleep != null) {
			update(sleep);
		} else {
			add(sleep);
		}
		return true;
	}


	/**
	 * Returns the newest _datetime among rows with _state 1 for this user, device and fId, parsed
	 * back to a Calendar, or null if there is none. The DESC order is text order on the stored
	 * date string.
	 */
	public Calendar getLastSyncDate(int userId, long fId, String f_deviceAddress) {
		String sql = "select _datetime from tab_Data_sleep where _state=? and deviceAddress=? " +
				"and userId=? and fId=? order by _datetime DESC limit 1";
		SQLiteDatabase db = openDB();
		Cursor c = db.rawQuery(sql, new String[] { "1",
				"" + f_deviceAddress, "" + userId, "" + fId  });
		if (c.moveToFirst()) {
			String s = c.getString(c.getColumnIndex("_datetime"));
			c.close();
			return TimeHelper.fromDateStr(s);
		}
		c.close();
		return null;
	}

	/**
	 * True as soon as one row with userId -1 exists.
	 */
	public boolean isHaveTryUserData(){
		String sql = "select * from tab_Data_sleep where userId=-1";
		SQLiteDatabase db = openDB();
		Cursor c = db.rawQuery(sql, new String[]{});
		if(c.moveToFirst()){
			c.close();
			return true;
		}
		c.close();
		return false;
	}

	/**
	 * Moves every row from fromUId to toUId in one statement. Returns false only when execSQL
	 * throws SQLException.
	 */
	public boolean transTryUserData(int fromUId, int toUId){
		String sql = "update tab_Data_sleep set userId=? where userId=?";
		boolean resv = true;
		SQLiteDatabase db = openDB();
		try {
			db.execSQL(sql, new Object[]{toUId, fromUId});
		}catch (SQLException e){
			resv = false;
		}
		return resv;
	}

	/**
	 * limit 0,1 yields at most one row, the oldest by _datetime with flag 1 and fewer than 3
	 * upload errors. The next row only appears after this one's flag stops being 1 or its error
	 * count reaches 3. uid is an int concatenated straight into the SQL.
	 */
	public List<Sleep> getUpload(int uid) {
		List<Sleep> list = new ArrayList<Sleep>();
		String sql = "select * from tab_Data_sleep where userId =" + uid
				+ " and flag=1 and f_flag_uploadError<3 order by _datetime limit 0,1";
		SQLiteDatabase db = openDB();
		Cursor c = db.rawQuery(sql, new String[] {});
		while (c.moveToNext()) {
			Sleep obj = new Sleep();
			obj.setId(c.getString(c.getColumnIndex("_id")));
			obj.setUserId(c.getInt(c.getColumnIndex("userId")));
			obj.setfId(c.getLong(c.getColumnIndex("fId")));
			obj.setDatetime(TimeHelper.fromDateStr(c.getString(c
					.getColumnIndex("_datetime"))));
			obj.setStart_Sleep_Time(c.getString(c.getColumnIndex("start_time")));
			obj.setEnd_Sleep_Time(c.getString(c.getColumnIndex("end_time")));
			obj.setTotal_Sleep_Time(c.getString(c.getColumnIndex("total_time")));
			obj.setDeep_Sleep_time(c.getString(c.getColumnIndex("deep_time")));
			obj.setShallow_Sleep_time(c.getString(c
					.getColumnIndex("shallow_time")));
			obj.setWake_Up_Num(c.getInt(c.getColumnIndex("wake_up_num")));
			obj.setRoll_Over_Num(c.getInt(c.getColumnIndex("roll_over_num")));
			obj.setSleep_Level(c.getString(c.getColumnIndex("level")));
			obj.setDayData(c.getString(c.getColumnIndex("day_data")));
			obj.setSleep_spend(c.getString(c.getColumnIndex("sleep_spend")));
			obj.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));
			list.add(obj);
		}
		c.close();
		return list;
	}

	/**
	 * Both values are bound as strings. Returns false only on SQLException.
	 */
	public boolean setFlag(String id, int flag) {

		String sql = "update tab_Data_sleep set flag=? where _id=?";
		boolean resv = true;
		SQLiteDatabase db = openDB();
		try {
			db.execSQL(sql, new Object[] { flag + "", id + "" });
		} catch (SQLException e) {
			resv = false;
		}
		return resv;

	}
	
	/**
	 * Selects rows whose userId already equals uid and writes that same uid back to each row
	 * through updateUid, issuing one UPDATE per row. Being static, it still depends on ctx having
	 * been set by a constructor.
	 */
	public static void upDataSleepSVUid(int uid){
		String sql = "select _id , userId  from tab_Data_sleep where userId  ="+uid;
		SQLiteDatabase db = openDB();
		Cursor c = db.rawQuery(sql, new String[] {});
		while(c.moveToNext()){
			Sleep obj = new Sleep();
			obj.setId(c.getString(c.getColumnIndex("_id")));
			obj.setUserId(uid);
			updateUid(obj);
		}
		c.close();
		
	}

	/**
	 * Adds one to the row's error count. For example, a row already at 2 becomes 3 and then fails
	 * getUpload's f_flag_uploadError<3 test. Any exception, not only SQLException, makes it return
	 * false.
	 */
	public boolean addFlag_uploadError(String id) {
		String sql = "update tab_Data_sleep set f_flag_uploadError=(f_flag_uploadError+1) where _id=?";
		boolean resv = true;
		SQLiteDatabase db = openDB();
		try {
			db.execSQL(sql, new Object[] { id });
		} catch (Exception e) {
			resv = false;
		}
		return resv;
	}

}
