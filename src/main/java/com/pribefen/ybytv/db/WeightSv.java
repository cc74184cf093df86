/*
 * Stores and reads body-measurement records in the SQLite table tab_Data_Weight, copying each row
 * to and from a Weight object one column at a time. Each method gets the database from
 * DBOpenHelper using the Context passed to the constructor. Times are written as strings from
 * TimeHelper.toDateTimeStr and read back with fromDateTimeStr. The day-based queries compare those
 * stored strings against bounds built with TimeHelper.toDateStr. Rows saved under userId -1 can
 * later be moved to a real user. getUpload picks rows by flag and by the f_flag_uploadError
 * counter, which setFlag and addFlag_uploadError change.
 */
package com.pribefen.ybytv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.pribefen.ybytv.models.Weight;
import com.pribefen.ybytv.utils.TimeHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeightSv {
	/**
	 * Only used to look up the database through DBOpenHelper.getDatabase, both in openDB and
	 * directly in the userId -1 methods.
	 */
	Context ctx;

	public WeightSv(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Fetches the database again on every call rather than caching it in a field, so each method
	 * works with whatever DBOpenHelper.getDatabase returns at that moment.
	 */
	private SQLiteDatabase openDB() {
		SQLiteDatabase db = DBOpenHelper.getDatabase(ctx);
		return db;
	}
	/**
	 * add Weight
	 * @param obj
	 * @return
	 */
	public boolean add(Weight obj) {

		// The caller supplies _id, so the row key comes from the Weight object. The same column
		// set is written here and in update, so a new column must be added to both and to every
		// reader below.
		ContentValues cv = new ContentValues();
		cv.put("_id", obj.getId());
		cv.put("userId", obj.getUserId());
		cv.put("fId", obj.getfId());
		// The time is stored as text from toDateTimeStr. Every range query in this class compares
		// these strings, so changing the format would change which rows those queries match.
		cv.put("_datetime", TimeHelper.toDateTimeStr(obj.getDatetime()));
		cv.put("deviceAddress", obj.getDeviceAddress());
		cv.put("flag", obj.getFlag());

		cv.put("weightdata", obj.getWeightdata());
		cv.put("fatdata", obj.getFatdata());
		cv.put("bonedata", obj.getBonedata());
		cv.put("moisturedata", obj.getMoisturedata());
		cv.put("muscledata", obj.getMuscledata());
		cv.put("visceralfatdata", obj.getVisceralfatdata());
		cv.put("heatdata", obj.getHeatdata());
		cv.put("bmidata", obj.getBmidata());

		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, so a failed
		// or rejected insert returns false.
		return openDB().insert("tab_Data_Weight", null, cv) > 0;
	}

	/**
	 * update Weight
	 * @param obj
	 * @return
	 */
	public boolean update(Weight obj) {
		ContentValues cv = new ContentValues();

		cv.put("_id", obj.getId());
		cv.put("_datetime", TimeHelper.toDateTimeStr(obj.getDatetime()));
		cv.put("userId", obj.getUserId());
		cv.put("fId", obj.getfId());
		cv.put("deviceAddress", obj.getDeviceAddress());
		cv.put("flag", obj.getFlag());

		cv.put("weightdata", obj.getWeightdata());
		cv.put("fatdata", obj.getFatdata());
		cv.put("bonedata", obj.getBonedata());
		cv.put("moisturedata", obj.getMoisturedata());
		cv.put("muscledata", obj.getMuscledata());
		cv.put("visceralfatdata", obj.getVisceralfatdata());
		cv.put("heatdata", obj.getHeatdata());
		cv.put("bmidata", obj.getBmidata());

		// The where clause matches both _id and userId, and the same userId is also written into
		// the row. So update cannot move a record to another user: a Weight carrying a different
		// userId matches no row, and nothing changes.
		SQLiteDatabase db = openDB();
		db.update("tab_Data_Weight", cv, "_id=? and userId=?",
				new String[] { obj.getId() + "", obj.getUserId() + "" });
		return true;
	}

	/**
	 * delete Weight
	 * @param id
	 */
	public void delete(String id) {
		// Deletes by _id alone, whatever user the row belongs to.
		String sql = "delete from tab_Data_Weight where _id=?";
		SQLiteDatabase db = openDB();
		db.execSQL(sql, new Object[] { id });
	}

	/**
	 * Gets Weight
	 * @param id
	 * @return
	 */
	public Weight get(String id) {
		SQLiteDatabase db = openDB();
		// Looks up a single row by its _id. If several rows shared an id, only the first returned
		// by the cursor would be read.
		Cursor c = db.query("tab_Data_Weight", null, "_id=?",
				new String[] { id }, null, null, "");
		Weight weight = null;
		// When no row matches, weight stays null, and addOrUpdate relies on that null to decide
		// whether to insert.
		if (c.moveToFirst()) {
			weight = new Weight();
			// The id is taken from the argument, not read back from the _id column.
			weight.setId(id);
			weight.setDatetime(TimeHelper.fromDateTimeStr(c.getString(c
					.getColumnIndex("_datetime"))));
			weight.setUserId(c.getInt(c.getColumnIndex("userId")));
			weight.setfId(c.getLong(c.getColumnIndex("fId")));
			weight.setDeviceAddress(c.getString(c
					.getColumnIndex("deviceAddress")));
			weight.setFlag(c.getInt(c.getColumnIndex("flag")));

			weight.setWeightdata(c.getFloat(c.getColumnIndex("weightdata")));
			weight.setFatdata(c.getFloat(c.getColumnIndex("fatdata")));
			weight.setBonedata(c.getFloat(c.getColumnIndex("bonedata")));
			weight.setMoisturedata(c.getFloat(c.getColumnIndex("moisturedata")));
			weight.setMuscledata(c.getFloat(c.getColumnIndex("muscledata")));
			weight.setVisceralfatdata(c.getFloat(c
					.getColumnIndex("visceralfatdata")));
			weight.setHeatdata(c.getFloat(c.getColumnIndex("heatdata")));
			weight.setBmidata(c.getFloat(c.getColumnIndex("bmidata")));

		}
		c.close();
		return weight;
	}

	/**
	 * Gets the record of a user at a certain time from a certain device
	 * @param uid
	 * @param fId
	 * @param time
	 * @param deviceAddress
	 * @return Weight
	 */
	public Weight get(int uid, long fId, Calendar time, String deviceAddress) {
		SQLiteDatabase db = openDB();

		// Every field must match exactly, including the time string. A record is found only when
		// time formats through toDateTimeStr to the same text that add stored for it.
		String whereAges = "userId=? and _datetime=? and deviceAddress=? and fId =?";
		Cursor c = db.query("tab_Data_Weight", null, whereAges, new String[] {
				uid + "", TimeHelper.toDateTimeStr(time), deviceAddress,
				fId + "" }, null, null, "");
		Weight obj = null;
		if (c.moveToFirst()) {

			obj = new Weight();
			obj.setId(c.getString(c.getColumnIndex("_id")));
			obj.setDatetime(TimeHelper.fromDateTimeStr(c.getString(c
					.getColumnIndex("_datetime"))));
			obj.setUserId(c.getInt(c.getColumnIndex("userId")));
			obj.setfId(c.getLong(c.getColumnIndex("fId")));
			obj.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));

			obj.setWeightdata(c.getFloat(c.getColumnIndex("weightdata")));
			obj.setFatdata(c.getFloat(c.getColumnIndex("fatdata")));
			obj.setBonedata(c.getFloat(c.getColumnIndex("bonedata")));
			obj.setMoisturedata(c.getFloat(c.getColumnIndex("moisturedata")));
			obj.setMuscledata(c.getFloat(c.getColumnIndex("muscledata")));
			obj.setVisceralfatdata(c.getFloat(c
					.getColumnIndex("visceralfatdata")));
			obj.setHeatdata(c.getFloat(c.getColumnIndex("heatdata")));
			obj.setBmidata(c.getFloat(c.getColumnIndex("bmidata")));

			obj.setFlag(c.getInt(c.getColumnIndex("flag")));

		}
		c.close();
		return obj;
	}

	/**
	 * Gets the last check record of the given day
	 * 
	 * @param calendar
	 * @param userId
	 * 
	 * @return Weight
	 */
	public Weight getLast(Calendar calendar, int userId) {
		// The Calendar is cloned because add(Calendar.DATE, 1) changes the object it is called on,
		// and the caller's value must stay as passed.
		Calendar c2 = (Calendar) calendar.clone();
		SQLiteDatabase db = this.openDB();
		// The day window is the text range between the date string of the given day and that of
		// the next day. For a calendar on day D, ts1 is D's date string and ts2 is D+1's, and the
		// query keeps rows whose _datetime text sorts strictly between the two.
		String ts1 = TimeHelper.toDateStr(c2);
		c2.add(Calendar.DATE, 1);
		String ts2 = TimeHelper.toDateStr(c2);
		// Unlike the overload that takes fId, this filter has no fId, so it returns the newest row
		// of the day for the user from any fId.
		String s = "_datetime>? and _datetime<?  and userId=? ";
		Cursor c = db.query("tab_Data_Weight", null, s, new String[] { ts1,
				ts2, userId + "" }, null, null, "_datetime DESC");
		Weight obj = null;

		if (c.moveToNext()) {
			obj = new Weight();

			obj.setId(c.getString(c.getColumnIndex("_id")));
			obj.setDatetime(TimeHelper.fromDateTimeStr(c.getString(c
					.getColumnIndex("_datetime"))));
			obj.setUserId(c.getInt(c.getColumnIndex("userId")));
			obj.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));

			obj.setWeightdata(c.getFloat(c.getColumnIndex("weightdata")));
			obj.setFatdata(c.getFloat(c.getColumnIndex("fatdata")));
			obj.setBonedata(c.getFloat(c.getColumnIndex("bonedata")));
			obj.setMoisturedata(c.getFloat(c.getColumnIndex("moisturedata")));
			obj.setMuscledata(c.getFloat(c.getColumnIndex("muscledata")));
			obj.setVisceralfatdata(c.getFloat(c
					.getColumnIndex("visceralfatdata")));
			obj.setHeatdata(c.getFloat(c.getColumnIndex("heatdata")));
			obj.setBmidata(c.getFloat(c.getColumnIndex("bmidata")));

			obj.setFlag(c.getInt(c.getColumnIndex("flag")));
		}

		c.close();
		return obj;
	}

	/**
	 * Gets up to seven records of the given day, newest first
	 * 
	 * @param calendar
	 * @param userId
	 * @param fId
	 * 
	 * @return List<Weight>
	 */
	public List<Weight> getDayTen(Calendar calendar, int userId, long fId) {
		// Same day window as getLast: the clone keeps the caller's Calendar unchanged while the
		// upper bound is moved to the next day.
		Calendar c2 = (Calendar) calendar.clone();
		List<Weight> data = new ArrayList<Weight>();
		SQLiteDatabase db = this.openDB();
		String ts1 = TimeHelper.toDateStr(c2);
		c2.add(Calendar.DATE, 1);
		String ts2 = TimeHelper.toDateStr(c2);

		// The limit caps the result at seven rows. Because of the DESC order these are the seven
		// newest of the day; a day with ten records yields the last seven.
		String s = "select * from tab_Data_Weight where _datetime>? and _datetime<?  and "
				+ "userId=? and fId=? order by _datetime DESC limit 7";

		Cursor c = db.rawQuery(s, new String[] { ts1, ts2, userId + "", fId
				+ "" });

		// An empty day gives an empty list, never null.
		while (c.moveToNext()) {
			Weight obj = new Weight();


			obj.setId(c.getString(c.getColumnIndex("_id")));
			obj.setDatetime(TimeHelper.fromDateTimeStr(c.getString(c
					.getColumnIndex("_datetime"))));
			obj.setUserId(c.getInt(c.getColumnIndex("userId")));
			obj.setfId(c.getLong(c.getColumnIndex("fId")));
			obj.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));
			obj.setWeightdata(c.getFloat(c.getColumnIndex("weightdata")));
			obj.setFatdata(c.getFloat(c.getColumnIndex("fatdata")));
			obj.setBonedata(c.getFloat(c.getColumnIndex("bonedata")));
			obj.setMoisturedata(c.getFloat(c.getColumnIndex("moisturedata")));
			obj.setMuscledata(c.getFloat(c.getColumnIndex("muscledata")));
			obj.setVisceralfatdata(c.getFloat(c
					.getColumnIndex("visceralfatdata")));
			obj.setHeatdata(c.getFloat(c.getColumnIndex("heatdata")));
			obj.setBmidata(c.getFloat(c.getColumnIndex("bmidata")));

			obj.setFlag(c.getInt(c.getColumnIndex("flag")));
			data.add(obj);
		}
		c.close();
		return data;
	}

	/**
	 * Gets the latest seven records
	 * 
	 * @param userId
	 * @param fId
	 * @return List<Weight>
	 */
	public List<Weight> getTenLast(int userId, long fId) {
		List<Weight> data = new ArrayList<Weight>();


		// No date bound here, so these are the seven newest rows for the user and fId across all
		// days, newest first.
		String s = "select * from tab_Data_Weight"
				+ " where userId=? and fId=? order by _datetime DESC limit 7";

		SQLiteDatabase db = openDB();
		Cursor c = db.rawQuery(s, new String[] { userId + "", fId + "" });

		while (c.moveToNext()) {
			Weight obj = new Weight();

			obj.setId(c.getString(c.getColumnIndex("_id")));
			obj.setDatetime(TimeHelper.fromDateTimeStr(c.getString(c
					.getColumnIndex("_datetime"))));
			obj.setUserId(c.getInt(c.getColumnIndex("userId")));
			obj.setfId(c.getLong(c.getColumnIndex("fId")));
			obj.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));
			obj.setWeightdata(c.getFloat(c.getColumnIndex("weightdata")));
			obj.setFatdata(c.getFloat(c.getColumnIndex("fatdata")));
			obj.setBonedata(c.getFloat(c.getColumnIndex("bonedata")));
			obj.setMoisturedata(c.getFloat(c.getColumnIndex("moisturedata")));
			obj.setMuscledata(c.getFloat(c.getColumnIndex("muscledata")));
			obj.setVisceralfatdata(c.getFloat(c
					.getColumnIndex("visceralfatdata")));
			obj.setHeatdata(c.getFloat(c.getColumnIndex("heatdata")));
			obj.setBmidata(c.getFloat(c.getColumnIndex("bmidata")));

			obj.setFlag(c.getInt(c.getColumnIndex("flag")));
			data.add(obj);
		}
		c.close();
		return data;
	}

	/**
	 * Gets the last record of the given day
	 * 
	 * @param calendar
	 * @param userId
	 * @param fId
	 * 
	 * @return Weight
	 */
	public Weight getLast(Calendar calendar, int userId, long fId) {
		// Clones before adding a day so the caller's Calendar is not moved.
		Calendar c2 = (Calendar) calendar.clone();
		SQLiteDatabase db = this.openDB();
		String ts1 = TimeHelper.toDateStr(c2);
		c2.add(Calendar.DATE, 1);
		String ts2 = TimeHelper.toDateStr(c2);
		// Same day window as getLast(Calendar, int), but also restricted to one fId.
		String s = "_datetime>? and _datetime<? and userId=? and fId=?";
		Cursor c = db.query("tab_Data_Weight", null, s, new String[] { ts1,
				ts2, userId + "", fId + "" }, null, null, "_datetime DESC");
		Weight obj = null;

		// Only the first row of the descending result, the latest of the day, is turned into a
		// Weight. The result is null when the day has no records.
		if (c.moveToNext()) {
			obj = new Weight();

			obj.setId(c.getString(c.getColumnIndex("_id")));
			obj.setDatetime(TimeHelper.fromDateTimeStr(c.getString(c
					.getColumnIndex("_datetime"))));
			obj.setUserId(c.getInt(c.getColumnIndex("userId")));
			obj.setfId(c.getLong(c.getColumnIndex("fId")));
			obj.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));

			obj.setWeightdata(c.getFloat(c.getColumnIndex("weightdata")));
			obj.setFatdata(c.getFloat(c.getColumnIndex("fatdata")));
			obj.setBonedata(c.getFloat(c.getColumnIndex("bonedata")));
			obj.setMoisturedata(c.getFloat(c.getColumnIndex("moisturedata")));
			obj.setMuscledata(c.getFloat(c.getColumnIndex("muscledata")));
			obj.setVisceralfatdata(c.getFloat(c
					.getColumnIndex("visceralfatdata")));
			obj.setHeatdata(c.getFloat(c.getColumnIndex("heatdata")));
			obj.setBmidata(c.getFloat(c.getColumnIndex("bmidata")));

			obj.setFlag(c.getInt(c.getColumnIndex("flag")));
		}

		c.close();
		return obj;
	}

	/**
	 * Get the detection record of the same day
	 * 
	 * @param calendar
	 * @param userId
	 * @param fId
	 * 
	 * @return List<Weight>
	 */
	public List<Weight> get(Calendar calendar, int userId, long fId) {
		// Clones before shifting the upper bound one day ahead, leaving the caller's Calendar
		// unchanged.
		Calendar c2 = (Calendar) calendar.clone();
		List<Weight> data = new ArrayList<Weight>();
		SQLiteDatabase db = this.openDB();
		String ts1 = TimeHelper.toDateStr(c2);
		c2.add(Calendar.DATE, 1);
		String ts2 = TimeHelper.toDateStr(c2);
		String s = "_datetime>? and _datetime<?  and userId=? and fId=?";
		Cursor c = db.query("tab_Data_Weight", null, s, new String[] { ts1,
				ts2, userId + "", fId + "" }, null, null, "_datetime ASC");
		while (c.moveToNext()) {
			Weight obj = new Weight();

			obj.setId(c.getString(c.getColumnIndex("_id")));
			obj.setDatetime(TimeHelper.fromDateTimeStr(c.getString(c
					.getColumnIndex("_datetime"))));
			obj.setUserId(c.getInt(c.getColumnIndex("userId")));
			obj.setfId(c.getLong(c.getColumnIndex("fId")));
			obj.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));

			obj.setWeightdata(c.getFloat(c.getColumnIndex("weightdata")));
			obj.setFatdata(c.getFloat(c.getColumnIndex("fatdata")));
			obj.setBonedata(c.getFloat(c.getColumnIndex("bonedata")));
			obj.setMoisturedata(c.getFloat(c.getColumnIndex("moisturedata")));
			obj.setMuscledata(c.getFloat(c.getColumnIndex("muscledata")));
			obj.setVisceralfatdata(c.getFloat(c
					.getColumnIndex("visceralfatdata")));
			obj.setHeatdata(c.getFloat(c.getColumnIndex("heatdata")));
			obj.setBmidata(c.getFloat(c.getColumnIndex("bmidata")));

			obj.setFlag(c.getInt(c.getColumnIndex("flag")));
			data.add(obj);
		}
		c.close();
		return data;
	}

	/**
	 * Gets at most size records up to the given time, oldest first
	 * 
	 * @param calendar
	 * @param userId
	 * @param fId
	 * @param size
	 * @return List<Weight>
	 */
	public List<Weight> get1(Calendar calendar, int userId, long fId, int size) {

		SQLiteDatabase db = this.openDB();
		// The bound is the full date-time string, not a date, so records up to the exact given
		// time are included. The <= comparison keeps a record stored at exactly that time.
		String ts1 = TimeHelper.toDateTimeStr(calendar);

		String s = "_datetime<=?  and userId=? and fId=?";

		// Ascending order combined with the size cap in cursorToData means the list holds the
		// oldest matching rows. For example, size 3 with five matching rows returns the three
		// earliest.
		Cursor c = db.query("tab_Data_Weight", null, s, new String[] { ts1
				+ "", userId + "", fId + "" }, null, null, "_datetime ASC");

		c.getCount();
		// cursorToData takes over the cursor and closes it on every return path, so the cursor is
		// not closed here.
		List<Weight> list = cursorToData(c, size);
		return list;
	}

	/**
	 * Reads rows from the cursor's current position, builds at most size Weight objects, and
	 * closes the cursor before returning.
	 */
	private static ArrayList<Weight> cursorToData(Cursor cursor, int size) {

		ArrayList<Weight> list = new ArrayList<Weight>();

		// Moves from before the first row onto the first row. On an empty cursor this goes past
		// the end, isAfterLast is true, and the loop never runs.
		cursor.moveToNext();

		while (!cursor.isAfterLast()) {

			// A size of zero or less returns an empty list without reading any row.
			if (size <= 0) {
				break;
			}

			Weight obj = new Weight();
			obj.setId(cursor.getString(cursor.getColumnIndex("_id")));
			obj.setDatetime(TimeHelper.fromDateTimeStr(cursor.getString(cursor
					.getColumnIndex("_datetime"))));
			obj.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
			obj.setfId(cursor.getLong(cursor.getColumnIndex("fId")));
			obj.setDeviceAddress(cursor.getString(cursor
					.getColumnIndex("deviceAddress")));

			obj.setWeightdata(cursor.getFloat(cursor
					.getColumnIndex("weightdata")));
			obj.setFatdata(cursor.getFloat(cursor.getColumnIndex("fatdata")));
			obj.setBonedata(cursor.getFloat(cursor.getColumnIndex("bonedata")));
			obj.setMoisturedata(cursor.getFloat(cursor
					.getColumnIndex("moisturedata")));
			obj.setMuscledata(cursor.getFloat(cursor
					.getColumnIndex("muscledata")));
			obj.setVisceralfatdata(cursor.getFloat(cursor
					.getColumnIndex("visceralfatdata")));
			obj.setHeatdata(cursor.getFloat(cursor.getColumnIndex("heatdata")));
			obj.setBmidata(cursor.getFloat(cursor.getColumnIndex("bmidata")));

			obj.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
			list.add(obj);

			// Returns as soon as size objects have been collected, closing the cursor first. With
			// size 2 and five rows, it stops after the second row.
			if (list.size() >= size) {
				cursor.close();
				return list;
			}

			cursor.moveToNext();
		}

		cursor.close();
		return list;
	}

	/**
	 * get the records during a period between start and end
	 * 
	 * @param start
	 * @param end
	 * @param userId
	 * @param fId
	 * @return List<Weight>
	 */
	public List<Weight> get(Calendar start, Calendar end, int userId, long fId) {
		// Both ends are cloned so that moving the end bound forward does not change the caller's
		// Calendar.
		Calendar c1 = (Calendar) start.clone();
		Calendar c2 = (Calendar) end.clone();
		List<Weight> data = new ArrayList<Weight>();
		SQLiteDatabase db = this.openDB();
		String ts1 = TimeHelper.toDateStr(c1);
		// BETWEEN includes both bounds, so the upper bound is the date string of the day after
		// end. This way records later on the end day still fall inside the range; for start day S
		// and end day E the range runs from S's date string to E+1's.
		c2.add(Calendar.DATE, 1);
		String ts2 = TimeHelper.toDateStr(c2);
		String s = "_datetime between ? and ? and userId=? and fId=?";
		Cursor c = db.query("tab_Data_Weight", null, s, new String[] { ts1,
				ts2, userId + "", fId + "" }, null, null, "_datetime DESC");
		while (c.moveToNext()) {
			Weight obj = new Weight();

			obj.setId(c.getString(c.getColumnIndex("_id")));
			obj.setDatetime(TimeHelper.fromDateTimeStr(c.getString(c
					.getColumnIndex("_datetime"))));
			obj.setUserId(c.getInt(c.getColumnIndex("userId")));
			obj.setfId(c.getLong(c.getColumnIndex("fId")));
			obj.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));

			obj.setWeightdata(c.getFloat(c.getColumnIndex("weightdata")));
			obj.setFatdata(c.getFloat(c.getColumnIndex("fatdata")));
			obj.setBonedata(c.getFloat(c.getColumnIndex("bonedata")));
			obj.setMoisturedata(c.getFloat(c.getColumnIndex("moisturedata")));
			obj.setMuscledata(c.getFloat(c.getColumnIndex("muscledata")));
			obj.setVisceralfatdata(c.getFloat(c
					.getColumnIndex("visceralfatdata")));
			obj.setHeatdata(c.getFloat(c.getColumnIndex("heatdata")));
			obj.setBmidata(c.getFloat(c.getColumnIndex("bmidata")));

			obj.setFlag(c.getInt(c.getColumnIndex("flag")));
			data.add(obj);
		}
		c.close();
		return data;
	}

	/**
	 * Adds the Weight if no record with its id exists yet;
	 * existing records are left unchanged
	 * 
	 * @param obj
	 * @return boolean always true
	 * 
	 * **/

	public boolean addOrUpdate(Weight obj) {
		// Existence is checked by _id alone through get(String). When a row is found, none of its
		// values are changed.
		Weight obj_get = get(obj.getId());
		if (obj_get == null) {
			add(obj);
		}

		return true;
	}

	/**
	 * whether there is data stored without a user
	 * 
	 * @return boolean
	 * 
	 * **/
	public boolean isHaveTryUserData() {
		// A userId of -1 marks records stored before they were tied to a user. This and
		// transTryUserData work only on those rows.
		String s = "select * from tab_Data_Weight where userId=-1";

		SQLiteDatabase db = DBOpenHelper.getDatabase(ctx);

		Cursor c = db.rawQuery(s, new String[] {});
		// moveToFirst is true when at least one row matched, which is all this method needs to
		// know.
		boolean has = c.moveToFirst();
		c.close();
		return has;

	}

	/**
	 * Moves the data stored without a user to the given user
	 * 
	 * @param userId
	 * @return boolean
	 * 
	 * **/
	public boolean transTryUserData(int userId) {
		// Reassigns every row with userId -1 in one statement, so after it succeeds
		// isHaveTryUserData returns false until new -1 rows are saved.
		String s = "update tab_Data_Weight"
				+ " set userId=? where userId=-1";

		boolean isOk = true;
		SQLiteDatabase db = DBOpenHelper.getDatabase(ctx);
		try {

			db.execSQL(s, new Object[] { userId + "" });

		} catch (SQLException e) {
			isOk = false;
		}

		return isOk;
	}

	/**
	 * Get the data to upload
	 * 
	 * @param uid
	 * 
	 * @return List<Weight>
	 */
	public List<Weight> getUpload(int uid) {
		List<Weight> list = new ArrayList<Weight>();
		// Only rows with flag 1 and an upload error count below 3 are returned, oldest first. A
		// row is dropped from this list once setFlag gives it another flag or addFlag_uploadError
		// has raised its count to 3.
		String sql = "select * from tab_Data_Weight where "
				+ "userId =" + uid
				+ " and flag=1 and f_flag_uploadError<3 order by _datetime";
		SQLiteDatabase db = openDB();
		Cursor c = db.rawQuery(sql, new String[] {});
		while (c.moveToNext()) {
			Weight obj = new Weight();

			obj.setId(c.getString(c.getColumnIndex("_id")));
			obj.setDatetime(TimeHelper.fromDateTimeStr(c.getString(c
					.getColumnIndex("_datetime"))));
			obj.setUserId(c.getInt(c.getColumnIndex("userId")));
			obj.setfId(c.getLong(c.getColumnIndex("fId")));
			obj.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));

			obj.setWeightdata(c.getFloat(c.getColumnIndex("weightdata")));
			obj.setFatdata(c.getFloat(c.getColumnIndex("fatdata")));
			obj.setBonedata(c.getFloat(c.getColumnIndex("bonedata")));
			obj.setMoisturedata(c.getFloat(c.getColumnIndex("moisturedata")));
			obj.setMuscledata(c.getFloat(c.getColumnIndex("muscledata")));
			obj.setVisceralfatdata(c.getFloat(c
					.getColumnIndex("visceralfatdata")));
			obj.setHeatdata(c.getFloat(c.getColumnIndex("heatdata")));
			obj.setBmidata(c.getFloat(c.getColumnIndex("bmidata")));

			obj.setFlag(c.getInt(c.getColumnIndex("flag")));
			list.add(obj);
		}
		if (c != null)
			c.close();
		return list;
	}

	/**
	 * set the data flag
	 * 
	 * @param id
	 * @param flag
	 * 
	 * @return boolean
	 */

	public boolean setFlag(String id, int flag) {
		// Writes the flag that getUpload filters on. Setting it to 1 makes the row an upload
		// candidate again, as long as its error count is below 3.
		String sql = "update tab_Data_Weight set flag=? where _id=?";

		boolean isOk = true;
		SQLiteDatabase db = openDB();
		try {

			db.execSQL(sql, new Object[] { flag + "", id + "" });

		} catch (SQLException e) {
			isOk = false;
		}

		return isOk;

	}

	/**
	 * Add f_flag_uploadError
	 * 
	 * @param id
	 * 
	 * @return boolean
	 */

	public boolean addFlag_uploadError(String id) {
		boolean isOK = true;
		// Adds one to the stored counter for the row. After three calls on a row starting at 0,
		// the count reaches 3 and getUpload no longer returns it.
		String sql = "update tab_Data_Weight"
				+ " set f_flag_uploadError=(f_flag_uploadError+1) where _id=?";
		SQLiteDatabase db = openDB();

		try {
			db.execSQL(sql, new Object[] { id });
		} catch (Exception e) {
			isOK = false;
		}
		return isOK;
	}
}
