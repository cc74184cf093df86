/*
 * Records page events in the UserOperation table with a generated GUID, the current user id, the
 * device code, the app id and version, and a millisecond timestamp. get reads a uid's oldest rows
 * up to a count, delete removes a uid's rows within a time range, and transTryUserData moves rows
 * stored with uid -1 to the current user.
 */
package com.pribefen.ybytv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.config.Constant;
import com.pribefen.ybytv.models.UserOperation;
import com.pribefen.ybytv.utils.AndroidDeviceUtil;
import com.pribefen.ybytv.utils.TimeHelper;
import com.pribefen.ybytv.utils.UUIDUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UserOpreationSV {
	Context ctx;
	public UserOpreationSV(Context ctx){
		this.ctx=ctx;
	}
	
	private SQLiteDatabase openDB(){
		SQLiteDatabase db = DBOpenHelper.getDatabase(ctx);
		return db;
	}

	/**
	 * The insert runs on a new thread so the caller is not blocked. The user id and version are
	 * read from MyApplication.instance when the thread runs, not when add is called, and insert
	 * failures go unreported.
	 */
	public void add(final int page,final String pageTag,final int pageEvent){
		new Thread(new Runnable() {
			public void run() {
				ContentValues cv=new ContentValues();
				cv.put("id", UUIDUtil.GenerateGUID());
				cv.put("uid", MyApplication.instance.user.getId());
				cv.put("page", page);
				cv.put("pageTag", pageTag);
				cv.put("pageEvent", pageEvent);
				cv.put("TVCode",AndroidDeviceUtil.getDVCode());
				cv.put("appId", Constant.appID);
				cv.put("appVersion", MyApplication.instance.versionM.getVname());
				// This fixed-width, zero-padded format makes string order match time order, which
				// get and delete rely on.
				cv.put("timeOperation", TimeHelper.Calendar2String(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss:SSS"));
				openDB().insert("UserOperation", null, cv);
			}
		}).start();
		
	}
	
	public List<UserOperation> get(int uid,int count){
		List<UserOperation>data=new ArrayList<UserOperation>();
		SQLiteDatabase db=openDB();
		// "limit 0,count" skips no rows and returns at most count rows, oldest first by the text
		// timestamp.
		String sql="select * from UserOperation where uid= ? order by timeOperation asc limit 0,"+count;
		Cursor c= db.rawQuery(sql, new String[]{uid+""});
		while (c.moveToNext()) {
			UserOperation obj=new UserOperation();
			obj.setId(c.getString(c.getColumnIndex("id")));
			obj.setUid(c.getInt(c.getColumnIndex("uid")));
			obj.setPage(c.getInt(c.getColumnIndex("page")));
			obj.setPageTag(c.getString(c.getColumnIndex("pageTag")));
			obj.setPageEvent(c.getInt(c.getColumnIndex("pageEvent")));
			obj.setTVCode(c.getString(c.getColumnIndex("TVCode")));
			obj.setAppId(c.getInt(c.getColumnIndex("appId")));
			obj.setAppVersion(c.getString(c.getColumnIndex("appVersion")));
			obj.setTimeOperation(c.getString(c.getColumnIndex("timeOperation")));
			data.add(obj);
		}
		if(c!=null)
			c.close();
		return data;
	}
	/**
	 * BETWEEN includes both ends and compares text, so the bounds must use the same "yyyy-MM-dd
	 * HH:mm:ss:SSS" format. A SQLException is printed and then ignored.
	 */
	public void delete(int uid,String startTime,String endTime){
		try {
			SQLiteDatabase db=openDB();
			String sql="delete from UserOperation where uid="+uid+" and timeOperation between ? and ?";
			db.execSQL(sql, new Object[]{startTime, endTime});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Every row with uid -1 is reassigned to the current user's id. Errors are printed and
	 * ignored.
	 */
	public void transTryUserData(){
		try {
			SQLiteDatabase db=openDB();
			String sql="update UserOperation set uid= "+MyApplication.instance.user.getId()+" where uid=-1";
			db.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
