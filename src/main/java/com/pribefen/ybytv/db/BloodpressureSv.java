/*
 * Stores and reads blood pressure readings in the tab_Data_BloodPressure table of the database
 * that DBOpenHelper hands out, copying each row to and from a BloodPressure object column by
 * column. Every method reaches the database through openDB, which reads the static context set by
 * the constructor, so an instance must be built before any method runs, the static ones included.
 * Timestamps are written with TimeHelper.toDateTimeStr and read back with fromDateTimeStr.
 * Day-range queries compare them as text against TimeHelper.toDateStr bounds. Uploading works
 * through the flag column and an upload error counter, which getUpload filters on and
 * addFlag_uploadError raises.
 */
package com.pribefen.ybytv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.pribefen.ybytv.models.BloodPressure;
import com.pribefen.ybytv.utils.TimeHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Instances hold no state of their own; every instance shares the static context below.
 */
public class BloodpressureSv {
    /**
     * Because it is static, each new instance replaces the context for all instances and for the
     * static methods; it stays null until the first constructor call.
     */
    static Context ctx;

    public BloodpressureSv(Context context) {
        ctx = context;
    }

    /**
     * Asks DBOpenHelper for the database on every call instead of keeping it in a field.
     */
    private static SQLiteDatabase openDB() {

        SQLiteDatabase db = DBOpenHelper.getDatabase(ctx);
        return db;
    }

    /**
     * Copies every field, including the caller-supplied _id, into one row. The result is true only
     * when insert returns a positive row id, because SQLiteDatabase.insert reports a failure such
     * as a constraint violation as -1 instead of throwing.
     */
    public boolean add(BloodPressure obj) {
        ContentValues cv = new ContentValues();
        cv.put("_id", obj.getId());
        cv.put("userId", obj.getUserId());
        cv.put("fId", obj.getfId());
        // The datetime is stored as text, so the format toDateTimeStr produces decides how the
        // exact lookups and range comparisons below match.
        cv.put("_datetime", TimeHelper.toDateTimeStr(obj.getDatetime()));
        cv.put("deviceAddress", obj.getDeviceAddress());
        cv.put("sysdData", obj.getSysdata());
        cv.put("disData", obj.getDisdata());
        cv.put("herData", obj.getHerdata());
        cv.put("flag", obj.getFlag());
        SQLiteDatabase db = openDB();
        return db.insert("tab_Data_BloodPressure", null, cv) > 0;
    }

    /**
     * Returns the first row with the given _id, or null when none exists; the id on the result is
     * the argument itself, not a value read back from the row.
     */
    public BloodPressure get(String id) {
        SQLiteDatabase db = openDB();
        Cursor c = db.query("tab_Data_BloodPressure", null, "_id=?",
                new String[]{id}, null, null, "");
        BloodPressure obj = null;

        if (c.moveToFirst()) {

            obj = new BloodPressure();
            obj.setId(id);
            obj.setDatetime(TimeHelper.fromDateTimeStr(c.getString(c
                    .getColumnIndex("_datetime"))));
            obj.setUserId(c.getInt(c.getColumnIndex("userId")));
            obj.setfId(c.getLong(c.getColumnIndex("fId")));
            obj.setDeviceAddress(c.getString(c
                    .getColumnIndex("deviceAddress")));
            obj.setSysdata(c.getInt(c.getColumnIndex("sysdData")));
            obj.setDisdata(c.getInt(c.getColumnIndex("disData")));
            obj.setHerdata(c.getInt(c.getColumnIndex("herData")));
            obj.setFlag(c.getInt(c.getColumnIndex("flag")));
        }
        // Closed on both paths because the cursor never leaves this method.
        c.close();
        return obj;

    }
    /**
     * Finds a row by exact match on user, fId, device address and timestamp, or returns null. The
     * timestamp goes through the same toDateTimeStr that add uses, so a Calendar saved by add
     * finds its row only if it renders to the identical string.
     */
    public BloodPressure get(int uid,long fId,Calendar time,String deviceAddress) {
        SQLiteDatabase db = openDB();
        String whereAges="userId=?" +
                " and _datetime=?" +
                " and deviceAddress=?" +
                " and fId =?";
        // The numeric arguments become strings by concatenation, since selectionArgs accept only
        // strings.
        Cursor c = db.query("tab_Data_BloodPressure", null, whereAges,
                new String[]{uid+"",TimeHelper.toDateTimeStr(time),deviceAddress, fId+""}, null, null, "");
        BloodPressure obj = null;

        if (c.moveToFirst()) {

            obj = new BloodPressure();
            obj.setId(c.getString( c.getColumnIndex("_id")));
            obj.setDatetime(TimeHelper.fromDateTimeStr(c.getString(c
                    .getColumnIndex("_datetime"))));
            obj.setUserId(c.getInt(c.getColumnIndex("userId")));
            obj.setfId(c.getLong(c.getColumnIndex("fId")));
            obj.setDeviceAddress(c.getString(c
                    .getColumnIndex("deviceAddress")));
            obj.setSysdata(c.getInt(c.getColumnIndex("sysdData")));
            obj.setDisdata(c.getInt(c.getColumnIndex("disData")));
            obj.setHerdata(c.getInt(c.getColumnIndex("herData")));
            obj.setFlag(c.getInt(c.getColumnIndex("flag")));
        }
        c.close();
        return obj;

    }
    /**
     * Returns the newest reading of one day for the user and fId, or null. The bounds are the date
     * string of the given day and the date string of the next day, both exclusive, compared as
     * text against the stored datetime strings.
     */
    public BloodPressure getLast(Calendar calendar, int userId, long fId) {
        // Cloned so that adding a day below does not move the caller's Calendar.
        Calendar calendarT = (Calendar) calendar.clone();
        SQLiteDatabase db = openDB();
        String dateStr1 = TimeHelper.toDateStr(calendarT);
        // Calendar.add carries over into month and year, so the last day of a month gives the
        // first day of the next month.
        calendarT.add(Calendar.DAY_OF_MONTH, 1);
        String dateStr2 = TimeHelper.toDateStr(calendarT);
        BloodPressure obj = null;

        String selection = "_datetime>?"
                + " and _datetime<? " +
                " and userId=?" +
                " and fId=?";
        Cursor c = db.query("tab_Data_BloodPressure", null, selection,
                new String[]{dateStr1, dateStr2, userId + "", fId + ""}, null, null, "_datetime DESC");
        if (c.moveToNext()) {

            obj = new BloodPressure();
            obj.setId(c.getString( c.getColumnIndex("_id")));
            obj.setDatetime(TimeHelper.fromDateTimeStr(c.getString(c
                    .getColumnIndex("_datetime"))));
            obj.setUserId(c.getInt(c.getColumnIndex("userId")));
            obj.setfId(c.getLong(c.getColumnIndex("fId")));
            obj.setDeviceAddress(c.getString(c
                    .getColumnIndex("deviceAddress")));
            obj.setSysdata(c.getInt(c.getColumnIndex("sysdData")));
            obj.setDisdata(c.getInt(c.getColumnIndex("disData")));
            obj.setHerdata(c.getInt(c.getColumnIndex("herData")));
            obj.setFlag(c.getInt(c.getColumnIndex("flag")));
        }
        c.close();
        return obj;

    }



    /**
     * Uses the same one-day window and filters as getLast but returns every matching reading,
     * oldest first; the result is an empty list, never null, when nothing matches.
     */
    public List<BloodPressure> get(Calendar calendar, int userId, long fId) {
        Calendar calendarT = (Calendar) calendar.clone();
        List<BloodPressure> data = new ArrayList<BloodPressure>();

        SQLiteDatabase db = openDB();
        String dateStr1 = TimeHelper.toDateStr(calendarT);
        calendarT.add(Calendar.DAY_OF_MONTH, 1);
        String dateStr2 = TimeHelper.toDateStr(calendarT);
        BloodPressure obj = null;

        String selection = "_datetime>?"
                + " and _datetime<? " +
                " and userId=?" +
                " and fId=?";
        Cursor c = db.query("tab_Data_BloodPressure", null, selection,
                new String[]{dateStr1, dateStr2, userId + "", fId + ""}, null, null, "_datetime ASC");
        while (c.moveToNext()) {

            obj = new BloodPressure();
            obj.setId(c.getString( c.getColumnIndex("_id")));
            obj.setDatetime(TimeHelper.fromDateTimeStr(c.getString(c
                    .getColumnIndex("_datetime"))));
            obj.setUserId(c.getInt(c.getColumnIndex("userId")));
            obj.setfId(c.getLong(c.getColumnIndex("fId")));
            obj.setDeviceAddress(c.getString(c
                    .getColumnIndex("deviceAddress")));
            obj.setSysdata(c.getInt(c.getColumnIndex("sysdData")));
            obj.setDisdata(c.getInt(c.getColumnIndex("disData")));
            obj.setHerdata(c.getInt(c.getColumnIndex("herData")));
            obj.setFlag(c.getInt(c.getColumnIndex("flag")));
            data.add(obj);
        }
        c.close();
        return data;
    }

    /**
     * Returns readings from start through stop for the user and fId, newest first. The upper bound
     * is the date string of the day after stop, and BETWEEN includes both ends.
     */
    public List<BloodPressure> get(Calendar start, Calendar stop, int userId, long fId) {
		Calendar startT = (Calendar) start.clone();
		Calendar endT = (Calendar) stop.clone();
		List<BloodPressure> data = new ArrayList<BloodPressure>();
		SQLiteDatabase db = openDB();
		String dateStart = TimeHelper.toDateStr(startT);
		// Only the copy moves forward, so the caller's stop Calendar is left unchanged.
		endT.add(Calendar.DAY_OF_MONTH, 1);
		String dateEnd = TimeHelper.toDateStr(endT);
		String selection = "_datetime between ? and ?" +
                " and userId=?" +
                " and fId=?";
		Cursor c = db.query("tab_Data_BloodPressure", null, selection,
				new String[] { dateStart, dateEnd, userId + "", fId + ""}, null, null,
				"_datetime desc");
		while (c.moveToNext()) {
			BloodPressure obj = new BloodPressure();
            obj.setId(c.getString( c.getColumnIndex("_id")));
            obj.setDatetime(TimeHelper.fromDateTimeStr(c.getString(c
                    .getColumnIndex("_datetime"))));
            obj.setUserId(c.getInt(c.getColumnIndex("userId")));
            obj.setfId(c.getLong(c.getColumnIndex("fId")));
            obj.setDeviceAddress(c.getString(c
                    .getColumnIndex("deviceAddress")));
            obj.setSysdata(c.getInt(c.getColumnIndex("sysdData")));
            obj.setDisdata(c.getInt(c.getColumnIndex("disData")));
            obj.setHerdata(c.getInt(c.getColumnIndex("herData")));
            obj.setFlag(c.getInt(c.getColumnIndex("flag")));
			data.add(obj);
		}
		c.close();
		return data;

	}

    /**
     * Same range and filters as the previous get, but in ascending order, so results run from
     * oldest to newest.
     */
    public List<BloodPressure> get2(Calendar start, Calendar stop, int userId, long fId) {
        Calendar startT = (Calendar) start.clone();
        Calendar endT = (Calendar) stop.clone();
        List<BloodPressure> data = new ArrayList<BloodPressure>();
        SQLiteDatabase db = openDB();
        String dateStart = TimeHelper.toDateStr(startT);
        endT.add(Calendar.DAY_OF_MONTH, 1);
        String dateEnd = TimeHelper.toDateStr(endT);
        String selection = "_datetime between ? and ?" +
                " and userId=?" +
                " and fId=?";
        Cursor c = db.query("tab_Data_BloodPressure", null, selection,
                new String[] { dateStart, dateEnd, userId + "", fId + ""}, null, null,
                "_datetime asc");
        while (c.moveToNext()) {
            BloodPressure obj = new BloodPressure();
            obj.setId(c.getString( c.getColumnIndex("_id")));
            obj.setDatetime(TimeHelper.fromDateTimeStr(c.getString(c
                    .getColumnIndex("_datetime"))));
            obj.setUserId(c.getInt(c.getColumnIndex("userId")));
            obj.setfId(c.getLong(c.getColumnIndex("fId")));
            obj.setDeviceAddress(c.getString(c
                    .getColumnIndex("deviceAddress")));
            obj.setSysdata(c.getInt(c.getColumnIndex("sysdData")));
            obj.setDisdata(c.getInt(c.getColumnIndex("disData")));
            obj.setHerdata(c.getInt(c.getColumnIndex("herData")));
            obj.setFlag(c.getInt(c.getColumnIndex("flag")));
            data.add(obj);
        }
        c.close();
        return data;

    }

    /**
     * Inserts only when no row with this _id exists and leaves an existing row as it is. The
     * result is true whatever add returned.
     */
    public boolean addOrUpdate(BloodPressure pressure) {
        BloodPressure o = get(pressure.getId());
        if (o == null) {
            add(pressure);
        }

        return true;
    }

    // 试用账号数据。---------
    public boolean isHaveTryUserData() {
        // True as soon as one row with userId -1 exists; moveToFirst is enough and no column is
        // read.
        String sql = "select * from tab_Data_BloodPressure where userId=-1";
        SQLiteDatabase db = openDB();
        Cursor c = db.rawQuery(sql, new String[]{});
        boolean have = c.moveToFirst();
        c.close();
        return have;

    }

    // 修改uid
    public boolean transTryUserData(int userIdFrom, int tryUserId) {
        // Moves every row holding userIdFrom to tryUserId in one statement; the bind array lists
        // the new id first to match the SET placeholder. Returns false only when execSQL throws
        // SQLException, not when no row matched.
        String sql = "update tab_Data_BloodPressure set userId=? where userId=?";
        SQLiteDatabase db = openDB();
        try {
            db.execSQL(sql, new Object[]{tryUserId, userIdFrom});
        } catch (SQLException e) {
            return false;
        }
        return true;

    }


    /**
     * Lists the user's rows with flag 1 and fewer than three recorded upload errors, oldest first.
     * A row whose counter is 2 is still listed; one more addFlag_uploadError call makes it 3 and
     * drops it from this list.
     */
    public List<BloodPressure> getUpload(int uid) {
        List<BloodPressure> list = new ArrayList<>();
        String sql = "select * from tab_Data_BloodPressure where userId =" + uid + " and flag=1 and f_flag_uploadError<3 order by _datetime";
        SQLiteDatabase db = openDB();
        Cursor c = db.rawQuery(sql, new String[]{});
        while (c.moveToNext()) {
            BloodPressure obj = new BloodPressure();
            obj.setId(c.getString( c.getColumnIndex("_id")));
            obj.setDatetime(TimeHelper.fromDateTimeStr(c.getString(c
                    .getColumnIndex("_datetime"))));
            obj.setUserId(c.getInt(c.getColumnIndex("userId")));
            obj.setfId(c.getLong(c.getColumnIndex("fId")));
            obj.setDeviceAddress(c.getString(c
                    .getColumnIndex("deviceAddress")));
            obj.setSysdata(c.getInt(c.getColumnIndex("sysdData")));
            obj.setDisdata(c.getInt(c.getColumnIndex("disData")));
            obj.setHerdata(c.getInt(c.getColumnIndex("herData")));
            obj.setFlag(c.getInt(c.getColumnIndex("flag")));
            list.add(obj);
        }
        if (c != null) {
            c.close();
        }
        return list;

    }

    /**
     * Sets the flag of one row; any value other than 1 takes the row out of getUpload. Returns
     * false only when execSQL throws, so an unknown id still gives true.
     */
    public boolean setFlag(String id, int codeFlag) {
        String sql = "update tab_Data_BloodPressure set flag=? where _id=?";
        SQLiteDatabase db = openDB();
        try {
            db.execSQL(sql, new Object[]{codeFlag + "", id + ""});
        } catch (SQLException e) {
            return false;
        }
        return true;
    }

    /**
     * Being static, this relies on ctx having been set by an earlier constructor call. For each
     * row whose userId equals uid, it sends a separate update through updateUid that writes uid
     * into that row again by _id.
     */
    public static void upDataStepsMUid(int uid) {
        String sql = "select _id , userId  from tab_Data_BloodPressure where userId  =" + uid;
        SQLiteDatabase db = openDB();
        Cursor c = db.rawQuery(sql, new String[]{});
        while (c.moveToNext()) {
            BloodPressure obj = new BloodPressure();
            obj.setId(c.getString( c.getColumnIndex("_id")));
            obj.setUserId(uid);
            updateUid(obj);
        }
        c.close();
    }

    /**
     * Writes the object's userId into the row with its _id. Returns true even when no row matched,
     * because the count that update returns is ignored.
     */
    public static boolean updateUid(BloodPressure sleep) {
        ContentValues cv = new ContentValues();
        cv.put("userId", sleep.getUserId());
        SQLiteDatabase db = openDB();
        db.update("tab_Data_BloodPressure", cv, "_id=?", new String[]{sleep.getId() + ""});
        return true;
    }

    /**
     * Adds one to the row's f_flag_uploadError counter inside SQL, so the current value never has
     * to be read first; returns false only if execSQL throws.
     */
    public boolean addFlag_uploadError(String id){
        String sql = "update tab_Data_BloodPressure set f_flag_uploadError=(f_flag_uploadError+1) where _id=?";
        SQLiteDatabase db = openDB();
        try {
            db.execSQL(sql, new Object[]{id});
        }catch (Exception e){
            return false;
        }
        return true;
    }
}
