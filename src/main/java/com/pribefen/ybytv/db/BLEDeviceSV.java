/*
 * Stores per-user BLE device records in the tab_Data_BLEDevice2 SQLite table, reached through
 * DBOpenHelper.getDatabase with a Context kept in a static field. Instance methods insert, query,
 * delete and update rows, mapping each cursor row to a MyBLEDevice. The static update methods rely
 * on that same static Context, so an instance must be constructed before they run. Rows with
 * userId -1 can be detected and moved to another user id. A flag column together with an
 * upload-error counter selects rows that are still waiting to upload.
 */
package com.pribefen.ybytv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.pribefen.ybytv.models.MyBLEDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙设备数据库层
 */
public class BLEDeviceSV {

	/**
	 * Static and overwritten by each constructor, so every instance and the static methods use the
	 * last Context passed in.
	 */
	static Context ctx;
	
	public BLEDeviceSV(Context context) {
		ctx = context;
	}

	/**
	 * The returned handle is never closed anywhere in this class.
	 */
	private static SQLiteDatabase openDB() {
		SQLiteDatabase db = DBOpenHelper.getDatabase(ctx);
		return db;
	}

	/**
	 * Returns true only when insert yields a positive row id. SQLiteDatabase.insert returns -1 on
	 * failure instead of throwing.
	 */
	public boolean add(MyBLEDevice obj) {
		ContentValues cv = new ContentValues();
		cv.put("_id", obj.getId());
		cv.put("userId", obj.getUserId());
		cv.put("deviceAddress", obj.getDeviceAddress());
		cv.put("_type", obj.getTypeId());
		cv.put("_model", obj.getModelId());
		cv.put("flag", obj.getFlag());  //添加flag的保存
		SQLiteDatabase db = openDB();
		long res = db.insert("tab_Data_BLEDevice2", null, cv);
		return res > 0;
	}
	
	/**
	 * Returns null when no row has this _id. flag, lastConnectTime and f_flag_uploadError are not
	 * copied into the result.
	 */
	public MyBLEDevice get(String id){
		SQLiteDatabase db = openDB();
		Cursor c = db.query("tab_Data_BLEDevice2", null, "_id=?", new String[]{id+""}, null, null, "");
		MyBLEDevice obj = null;
		if (c.moveToFirst()) {
			obj = new MyBLEDevice();
			obj.setId(c.getString(c.getColumnIndex("_id")));
			obj.setUserId(c.getInt(c.getColumnIndex("userId")));
			obj.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));
			obj.setTypeId(c.getInt(c.getColumnIndex("_type")));
			obj.setModelId(c.getInt(c.getColumnIndex("_model")));
		} 
		c.close();
		return obj;
	}

	/**
	 * Orders results most recently connected first via lastConnectTime DESC, and returns an empty
	 * list when nothing matches.
	 */
	public List<MyBLEDevice> get(int uid,int model) {
		List<MyBLEDevice> list = new ArrayList<MyBLEDevice>();
		
		String whereArg="userId=? and _model=?";

		SQLiteDatabase db = openDB();
		Cursor c = db.query("tab_Data_BLEDevice2", null, whereArg,
				new String[] { uid+"" ,model+""}, null, null,"lastConnectTime DESC");
		MyBLEDevice obj;
		while (c.moveToNext()) {
			obj = new MyBLEDevice();
			obj.setId(c.getString(c.getColumnIndex("_id")));
			obj.setUserId(c.getInt(c.getColumnIndex("userId")));
			obj.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));
			obj.setTypeId(c.getInt(c.getColumnIndex("_type")));
			obj.setModelId(c.getInt(c.getColumnIndex("_model")));
			list.add(obj);
		}
		c.close();
		return list;
	}
	
	/**
	 * Works like get(uid, model) but filters on _type instead of _model.
	 */
	public List<MyBLEDevice> getByType(int uid,int type) {
		List<MyBLEDevice> list = new ArrayList<MyBLEDevice>();
		
		String whereArg="userId=? and _type=?";

		SQLiteDatabase db = openDB();
		Cursor c = db.query("tab_Data_BLEDevice2", null, whereArg,
				new String[] { uid+"" ,type+""}, null, null,"lastConnectTime DESC");
		MyBLEDevice obj;
		while (c.moveToNext()) {
			obj = new MyBLEDevice();
			obj.setId(c.getString(c.getColumnIndex("_id")));
			obj.setUserId(c.getInt(c.getColumnIndex("userId")));
			obj.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));
			obj.setTypeId(c.getInt(c.getColumnIndex("_type")));
			obj.setModelId(c.getInt(c.getColumnIndex("_model")));
			list.add(obj);
		}
		c.close();
		return list;
	}
	
	/**
	 * userId is not part of the condition, so this deletes matching rows for every user. Returns
	 * true if at least one row was removed.
	 */
	public boolean deleteByAddress(String deviceAddress){
		SQLiteDatabase db = openDB();
		int i = db.delete("tab_Data_BLEDevice2", "deviceAddress=?",
				new String[] { deviceAddress });
		return i > 0;
	}
	public boolean deleteById(String id){
		SQLiteDatabase db = openDB();
		int i = db.delete("tab_Data_BLEDevice2", "_id=?",
				new String[] { id+"" });
		return i > 0;
	}
	

	/**
	 * There is no ORDER BY, so rows come back in whatever order SQLite returns them.
	 */
	public List<MyBLEDevice> getAll(int uid){
		List<MyBLEDevice> data = new ArrayList<MyBLEDevice>();
		SQLiteDatabase db = openDB();
		Cursor c = db.query("tab_Data_BLEDevice2", null, "userId=?",
				new String[] { uid+"" }, null, null,null);
		MyBLEDevice obj;
		while (c.moveToNext()) {
			obj = new MyBLEDevice();
			obj.setId(c.getString(c.getColumnIndex("_id")));
			obj.setUserId(c.getInt(c.getColumnIndex("userId")));
			obj.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));
			obj.setTypeId(c.getInt(c.getColumnIndex("_type")));
			obj.setModelId(c.getInt(c.getColumnIndex("_model")));
			data.add(obj);
			
		}
		c.close();
		return data;
	}

	/**
	 * deviceAddress is both written and matched with the same value, so in effect only _model
	 * changes. Returns false when no row has this address for this user.
	 */
	public boolean update(MyBLEDevice obj) {
		ContentValues cv = new ContentValues();
		cv.put("deviceAddress", obj.getDeviceAddress());
		cv.put("_model", obj.getModelId());
		SQLiteDatabase db = openDB();
		int res = db.update("tab_Data_BLEDevice2", cv, "deviceAddress=? and userId=?",
				new String[] { obj.getDeviceAddress()+"",obj.getUserId()+"" });
		return res > 0;
		
	}
	
	//修改uid
	public static boolean updateUid(MyBLEDevice obj) {
		// Matches on getfId() and writes that same value back to _id, so in effect only userId
		// changes.
		ContentValues cv = new ContentValues();
		cv.put("userId", obj.getUserId());
		cv.put("_id",obj.getfId());
		SQLiteDatabase db = openDB();
		int res = db.update("tab_Data_BLEDevice2", cv, "_id=? ",
				new String[] { obj.getfId()+""});
		return res > 0;
		
	}

	/**
	 * Inserts only when no row has this _id and leaves an existing row untouched. Returns true
	 * even if add fails.
	 */
	public boolean addOrUpdate(MyBLEDevice obj) {
		if ((get(obj.getId())) == null) {
			add(obj);
		} 
		return true;
	}
	
	//查询游客数据
	public boolean isHaveTryUserData(){
		// Returns true if at least one row has userId -1.
		String sql = "select * from tab_Data_BLEDevice2 where userId=-1";
		SQLiteDatabase db = openDB();
		Cursor c = db.rawQuery(sql, new String[] {});
		boolean has = c.moveToFirst();
		c.close();
		return has;
	}
	
	//把游客数据转给用户Uid
	public boolean transTryUserData(int tryUid,int userUid){
		// Moves every row of tryUid to userUid in one statement. Only an SQLException maps to
		// false, so updating zero rows still returns true.
		String sql = "update tab_Data_BLEDevice2 set userId=? where userId=?";
		SQLiteDatabase db = openDB();
		try{
			db.execSQL(sql, new Object[]{ userUid,tryUid});
			return true;
		}catch(SQLException e){
			return false;
		}
	}
	//获取未上传的信息
	public MyBLEDevice getUpload( int uid){
		// Picks at most one row with flag 1 and fewer than 3 upload errors. uid is an int
		// concatenated straight into the SQL text.
		String sql = "select * from tab_Data_BLEDevice2 where userId ="
				+ uid + " and flag=1 and f_flag_uploadError<3 limit 0,1";
		SQLiteDatabase db = openDB();
		Cursor c = db.rawQuery(sql, new String[] {});
		MyBLEDevice obj;
		if (c.moveToFirst()) {
			obj = new MyBLEDevice();
			obj.setId(c.getString(c.getColumnIndex("_id")));
			obj.setUserId(c.getInt(c.getColumnIndex("userId")));
			obj.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));
			obj.setTypeId(c.getInt(c.getColumnIndex("_type")));
			obj.setModelId(c.getInt(c.getColumnIndex("_model")));
			if (c != null) {
				c.close();
			}
			return obj;
		}
		
		if (c != null) {
			c.close();
		}
		return null;
	}
	
	
	/**
	 * Binds both values as strings. Returns true whenever execSQL does not throw, even when no row
	 * has this id.
	 */
	public boolean setFlag(String id,int flag){
		String sql = "update tab_Data_BLEDevice2 set flag=? where _id=?";
		SQLiteDatabase db = openDB();
		try{
			db.execSQL(sql, new Object[]{flag+"",id+""});
		}catch(Exception e){
			return false;
		}
		return true;
	}
	
	//将该uid下的设备逐条重新设置uid
	public static void upDataBLEDeviceUid( int uid){
		// The cursor stays open while updateUid issues one update per row on the same database.
		String sql = "select _id , userId  from tab_Data_BLEDevice2 where userId  ="+uid;
		SQLiteDatabase db = openDB();
		Cursor c = db.rawQuery(sql, new String[] {});
		MyBLEDevice obj;
		while (c.moveToNext()) {
			obj = new MyBLEDevice();
			obj.setId(c.getString(c.getColumnIndex("_id")));
			obj.setUserId(uid);
			updateUid(obj);
		}
		c.close();
		
	}
	
	
	
	/**
	 * Increments the counter that getUpload compares against 3. For example, after three calls for
	 * an id starting from 0, getUpload no longer returns that row.
	 */
	public boolean addFlag_uploadError(String id){
		String sql = "update tab_Data_BLEDevice2 set f_flag_uploadError=(f_flag_uploadError+1) where _id=?";
		SQLiteDatabase db = openDB();
		try{
			db.execSQL(sql, new Object[]{id+""});
		}catch(Exception e){
			return false;
		}
		return true;
	}

}
