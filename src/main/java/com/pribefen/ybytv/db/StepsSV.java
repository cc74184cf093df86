/*
 * Stores and reads per-day step records in the SQLite table tab_Data_Steps through a database
 * handle from DBOpenHelper, using a Context kept in a static field that the constructor sets. The
 * array fields stepsRun, steps, distance and calorie are written as Arrays.toString text and
 * handed back to the StepsM setters as strings when read. addOrUpdate is the merge path: it gives
 * a record a state from its date, looks up an existing row by id, merges the arrays element by
 * element keeping the larger value, then updates or inserts. The other methods serve syncing and
 * upload: the latest state-1 date, one pending upload at a time, error counters, flags and moving
 * rows between user ids. The static methods also read the static Context, so a StepsSV must be
 * constructed before any of them is called.
 */
package com.pribefen.ybytv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.pribefen.ybytv.models.StepsM;
import com.pribefen.ybytv.utils.TimeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class StepsSV {

	/**
	 * Shared by every instance and the static methods; each new construction replaces it.
	 */
	static Context ctx;
	public StepsSV(Context ctx) {
		StepsSV.ctx = ctx;
	}

	/**
	 * Every query and update goes through here, so all of them depend on ctx having been set.
	 */
	private static SQLiteDatabase openDB() {
		SQLiteDatabase db = DBOpenHelper.getDatabase(ctx);
		return db;
	}

	/**
	 * Inserts every column except the upload error counter, with arrays stored as text such as
	 * "[1, 2, 3]"; the method always returns true.
	 */
	public boolean add(StepsM obj) {
		ContentValues cv = new ContentValues();
		cv.put("_id", obj.getId());
		cv.put("userId", obj.getUserId());
		cv.put("fId", obj.getfId());
		cv.put("_datetime", TimeHelper.toDateStr(obj.getDatetime()));
		cv.put("stepsRun", Arrays.toString(obj.getStepsRun()));
		cv.put("steps", Arrays.toString(obj.getSteps()));
		cv.put("distance", Arrays.toString(obj.getDistance()));
		cv.put("calorie", Arrays.toString(obj.getCalorie()));
		cv.put("flag", obj.getFlag());
		cv.put("deviceAddress", obj.getDeviceAddress());
		cv.put("_state", obj.getState());

		SQLiteDatabase db = openDB();
		db.insert("tab_Data_Steps", null, cv);
		
		return true;
	}
	
	/**
	 * Looks up a row by primary key and returns null when none matches; the result's id is the
	 * argument itself, and _state is not read back.
	 */
	public StepsM get(String id) {
		SQLiteDatabase db = openDB();
		Cursor c = db.query("tab_Data_Steps", null, "_id=?", new String[]{id
				+ ""}, null, null, "");

		StepsM obj = null;
		// Only the first matching row is read.
		if (c.moveToFirst()) {
			obj = new StepsM();
			obj.setId(id);

			obj.setUserId(c.getInt(c.getColumnIndex("userId")));

			obj.setfId(c.getLong(c.getColumnIndex("fId")));

			obj.setDatetime(TimeHelper.fromDateStr(c.getString(c.getColumnIndex("_datetime"))));

			obj.setStepsRun(c.getString(c.getColumnIndex("stepsRun")));

			obj.setSteps(c.getString(c.getColumnIndex("steps")));

			obj.setDistance(c.getString(c.getColumnIndex("distance")));

			obj.setCalorie(c.getString(c.getColumnIndex("calorie")));

			obj.setFlag(c.getInt(c.getColumnIndex("flag")));

			obj.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));
		}
		c.close();

		return obj;
	}
	
	/**
	 * Matches on the date text from toDateStr, so the calendar must format to exactly the stored
	 * string; the passed calendar itself becomes the result's datetime instead of a parsed column
	 * value.
	 */
	public StepsM get(Calendar calendar, int userId, long fId, String deviceId) {
		SQLiteDatabase db = openDB();
		String dateStr = TimeHelper.toDateStr(calendar);
		String where = "_datetime=? and userId=? and deviceAddress=? and fId=?";
		// Appending "" turns a null deviceId into the text "null", which then matches only rows
		// stored with that text.
		Cursor c = db.query("tab_Data_Steps", null, where,
				new String[] { dateStr, userId + "", deviceId + "", fId + "" }, null, null, "");

		StepsM obj = null;
		if (c.moveToFirst()) {
			obj = new StepsM();
			obj.setId(c.getString(c.getColumnIndex("_id")));
			obj.setUserId(c.getInt(c.getColumnIndex("userId")));
			obj.setfId(c.getLong(c.getColumnIndex("fId")));
			obj.setDatetime(calendar);
			obj.setStepsRun(c.getString(c.getColumnIndex("stepsRun")));
			obj.setSteps(c.getString(c.getColumnIndex("steps")));
			obj.setDistance(c.getString(c.getColumnIndex("distance")));
			obj.setCalorie(c.getString(c.getColumnIndex("calorie")));
			obj.setFlag(c.getInt(c.getColumnIndex("flag")));
			obj.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));
		}
		c.close();

		return obj;
	}
	
	/**
	 * Returns every matching row whose date text lies between start and end inclusive, oldest
	 * first, or an empty list; the range and the order both compare the strings from toDateStr.
	 */
	public List<StepsM> get(Calendar start, Calendar end, int userId, long fId,String deviceId) {
		List<StepsM> list = new ArrayList<StepsM>();
		SQLiteDatabase db = openDB();
		
		String starStr = TimeHelper.toDateStr(start);
		String endStr = TimeHelper.toDateStr(end);
		String where = "_datetime between ? and ? and userId=? and deviceAddress=? and fId=?";
		Cursor c = db.query("tab_Data_Steps", null, where,
				new String[] { starStr, endStr, userId + "", deviceId + "", fId + "" }, null, null, "_datetime ASC");
		
		StepsM obj = null;
		while (c.moveToNext()) {
			obj = new StepsM();
			obj.setId(c.getString(c.getColumnIndex("_id")));
			obj.setUserId(c.getInt(c.getColumnIndex("userId")));
			obj.setDatetime(TimeHelper.fromDateStr(c.getString(c.getColumnIndex("_datetime"))));
			obj.setStepsRun(c.getString(c.getColumnIndex("stepsRun")));
			obj.setSteps(c.getString(c.getColumnIndex("steps")));
			obj.setDistance(c.getString(c.getColumnIndex("distance")));
			obj.setCalorie(c.getString(c.getColumnIndex("calorie")));
			obj.setFlag(c.getInt(c.getColumnIndex("flag")));
			obj.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));
			
			list.add(obj);
		}
		c.close();

		return list;
	}

	/**
	 * Rewrites every column except _id and fId on the row whose _id equals obj's id; if no row has
	 * that id nothing changes and true is still returned.
	 */
	public static boolean update(StepsM obj) {

		ContentValues cv = new ContentValues();
		cv.put("userId", obj.getUserId());
		cv.put("_datetime", TimeHelper.toDateStr(obj.getDatetime()));
		cv.put("stepsRun", Arrays.toString(obj.getStepsRun()));
		cv.put("steps", Arrays.toString(obj.getSteps()));
		cv.put("distance", Arrays.toString(obj.getDistance()));
		cv.put("calorie", Arrays.toString(obj.getCalorie()));
		cv.put("flag", obj.getFlag());
		cv.put("deviceAddress", obj.getDeviceAddress());
		cv.put("_state", obj.getState());
		
		SQLiteDatabase db = openDB();
		db.update("tab_Data_Steps", cv, "_id=?", new String[] { obj.getId() + "" });
		return true;
	}
	
	/**
	 * Changes only userId on the row with this id.
	 */
	public static boolean updateUid(StepsM obj) {
		ContentValues cv = new ContentValues();
		cv.put("userId", obj.getUserId());
		SQLiteDatabase db = openDB();
		db.update("tab_Data_Steps", cv, "_id=?", new String[] { obj.getId() + "" });
		return true;
	}
	
	public boolean addOrUpdate(StepsM stepsM) {
		// When comparDate returns -1 or less the record gets state 2, otherwise state 1;
		// getLastSyncDate searches only state-1 rows.
		if (TimeHelper.comparDate(stepsM.getDatetime(), Calendar.getInstance()) <= -1) {
			stepsM.setState(2);
		}else {
			stepsM.setState(1);
		}
		
		// The existing row is found by id alone; date, user and device are not checked here.
		StepsM stepsM2 = get(stepsM.getId());
		if (stepsM2 != null) {
			// 更新
			// 如果不是null，替换
			if (stepsM.getStepsRun() != null)
				stepsM2.setStepsRun(stepsM.getStepsRun());
			// Example: stored [5, 0] and incoming [3, 7, 2] become [5, 0, 0] after padding and
			// then [5, 7, 2]. A shorter incoming array leaves the stored tail untouched. Any
			// exception in the block is caught and ignored, and the row is still updated.
			if (stepsM.getSteps() != null) {
				// 每个位置取较大值
				 try {
					 long[] steps1 = stepsM2.getSteps();
					 long[] steps2 = stepsM.getSteps();
					 if (steps1 == null) steps1 = new long[0];
					 // Arrays.copyOf pads with zeros, so indexing up to the incoming length stays
					 // in bounds.
					 if (steps1.length < steps2.length) steps1 = Arrays.copyOf(steps1, steps2.length);
					 for (int i = 0; i < steps2.length; i++) {
						 if (steps1[i] < steps2[i]) {
							 steps1[i] = steps2[i];
						 }
					 }
					 
					 stepsM2.setSteps(steps1);
				} catch (Exception e) {
				}
			}
			// Distance is merged the same way as steps, keeping the larger value at each position.
			if (stepsM.getDistance() != null) {
				 try {
					 long[] distance1 = stepsM2.getDistance();
					 long[] distance2 = stepsM.getDistance();
					 if (distance1 == null) distance1 = new long[0];
					 if (distance1.length < distance2.length) distance1 = Arrays.copyOf(distance1, distance2.length);
					 for (int i = 0; i < distance2.length; i++) {
						 if (distance1[i] < distance2[i]) {
							 distance1[i] = distance2[i];
						 }
					 }
					 
					 stepsM2.setDistance(distance1);
				} catch (Exception e) {
				}
			}
			// Calorie uses the same element-wise maximum merge.
			if (stepsM.getCalorie() != null) {
				 try {
					 long[] cal1 = stepsM2.getCalorie();
					 long[] cal2 = stepsM.getCalorie();
					 if (cal1 == null) cal1 = new long[0];
					 if (cal1.length < cal2.length) cal1 = Arrays.copyOf(cal1, cal2.length);
					 for (int i = 0; i < cal2.length; i++) {
						 if (cal1[i] < cal2[i]) {
							 cal1[i] = cal2[i];
						 }
					 }
					 
					 stepsM2.setCalorie(cal1);
				} catch (Exception e) {
				}
			}
			// Only the state comes from the incoming record; update then writes every column, flag
			// included, from the merged stored copy.
			stepsM2.setState(stepsM.getState());
			update(stepsM2);
			
		} else {
			// 添加
			add(stepsM);
		}
		return true;
	}
	
	/**
	 * Returns the date of the newest state-1 row for this user, device and fId, or null when none
	 * exists; "newest" is the descending order of the date text.
	 */
	public Calendar getLastSyncDate(int userId, long fId, String deviceId) {
		String sql = "select _datetime from tab_Data_Steps where _state=? and userId=? and deviceAddress=? and fId=? order by _datetime DESC limit 1";
		SQLiteDatabase db = openDB();
		Cursor c = db.rawQuery(sql, new String[] { "1", userId + "", deviceId + "", fId + "" });

		Calendar res = null;
		if (c.moveToFirst()) {
			res = TimeHelper.fromDateStr(c.getString(c.getColumnIndex("_datetime")));
			
		}

		c.close();
		return res;
	}
	
	/**
	 * True when at least one row belongs to userId -1.
	 */
	public boolean isHaveTryUserData() {
		String sql = "select * from tab_Data_Steps where userId=-1";
		SQLiteDatabase db = openDB();
		Cursor c = db.rawQuery(sql, new String[] {});
		boolean res = c.moveToFirst();
		c.close();
		return res;
	}
	
	/**
	 * Moves every row of fromUId to toUId in one statement; returns false only when execSQL throws
	 * SQLException.
	 */
	public boolean transTryUserData(int fromUId, int toUId) {
		String sql = "update tab_Data_Steps set userId=? where userId=?";
		SQLiteDatabase db = openDB();
		try {
			db.execSQL(sql, new Object[]{toUId, fromUId});
		} catch (SQLException e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns a list of at most one record: the oldest row for uid with flag 1 and an upload error
	 * count below 3, or an empty list.
	 */
	public List<StepsM> getUpload(int uid) {

		List<StepsM> res = new ArrayList<StepsM>();
		// 只取一条 flag=1 且上传出错少于3次的数据
		String sql = "select * from tab_Data_Steps where userId ="+uid+" and flag=1 and f_flag_uploadError<3 order by _datetime limit 0,1";
		SQLiteDatabase db = openDB();
		Cursor c = db.rawQuery(sql, new String[] {});
		StepsM obj = null;
		while (c.moveToNext()) {
			obj = new StepsM();
			obj.setId(c.getString(c.getColumnIndex("_id")));
			obj.setUserId(c.getInt(c.getColumnIndex("userId")));
			obj.setfId(c.getLong(c.getColumnIndex("fId")));
			obj.setDatetime(TimeHelper.fromDateStr(c.getString(c.getColumnIndex("_datetime"))));
			obj.setStepsRun(c.getString(c.getColumnIndex("stepsRun")));
			obj.setSteps(c.getString(c.getColumnIndex("steps")));
			obj.setDistance(c.getString(c.getColumnIndex("distance")));
			obj.setCalorie(c.getString(c.getColumnIndex("calorie")));
			obj.setFlag(c.getInt(c.getColumnIndex("flag")));
			obj.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));
			res.add(obj);
		}
		if (c != null) {
			c.close();
		}
		return res;
	}
	
	/**
	 * Runs one updateUid per row that already has userId uid and writes that same uid back.
	 */
	public static void upDataStepsMUid(int uid){
		String sql = "select _id , userId  from tab_Data_Steps where userId  ="+uid;
		SQLiteDatabase db = openDB();
		Cursor c = db.rawQuery(sql, new String[] {});
		StepsM obj = null;
		while (c.moveToNext()) {
			obj = new StepsM();
			obj.setId(c.getString(c.getColumnIndex("_id")));
			obj.setUserId(uid);
			updateUid(obj);
		}
		c.close();
	
	}

	/**
	 * Both values are bound as text; returns false only when execSQL throws SQLException.
	 */
	public boolean setFlag(String id, int flag) {
		String sql = "update tab_Data_Steps set flag=? where _id=?";
		SQLiteDatabase db = openDB();
		try {
			db.execSQL(sql, new Object[]{flag+"",id+""});
		} catch (SQLException e) {
			return false;
		}
		return true;
	}
	
	/**
	 * 更新上传出错次数
	 */
	public boolean addFlag_uploadError(String id) {
		// Each call adds one to the counter; once it reaches 3 the row fails getUpload's
		// f_flag_uploadError<3 test and is no longer offered. Any exception gives false.
		String sql = "update tab_Data_Steps set f_flag_uploadError=(f_flag_uploadError+1) where _id=?";
		SQLiteDatabase db = openDB();
		try {
			db.execSQL(sql, new Object[]{id});
		} catch (Exception e) {
			return false;
		}
		return true;
	}
}
