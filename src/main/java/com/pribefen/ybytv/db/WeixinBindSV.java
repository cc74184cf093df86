package com.pribefen.ybytv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pribefen.ybytv.models.WeixinBind;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the WeixinBind table. Each call fetches the database from DBOpenHelper with the
 * stored context.
 */
public class WeixinBindSV {
	Context context;
	public WeixinBindSV(Context context) {
		this.context=context;
	}
	private SQLiteDatabase openDB() {
		SQLiteDatabase db = DBOpenHelper.getDatabase(context);
		return db;
	}
	/**
	 * readFlag is always written as 0, so a new row counts as unread in getNoReadCount until
	 * setReadFlag runs. The id is taken from the object, not generated here.
	 */
	public void add(WeixinBind obj){
		ContentValues cv = new ContentValues();
		cv.put("id",obj.getId());
		cv.put("uid", obj.getUid());
		cv.put("weixinNO", obj.getWeixinNO());
		cv.put("weixinName", obj.getWeixinName());
		cv.put("state", obj.getState());
		cv.put("readFlag", 0);
		openDB().insert("WeixinBind", null, cv);
	}
	/**
	 * Marks every row of this uid as read, not a single binding. A SQLException is only logged, so
	 * callers get no signal.
	 */
	public void setReadFlag(int uid){
		try {
			String sql = "update WeixinBind set readFlag=1 where uid=?";
			SQLiteDatabase db = openDB();
			db.execSQL(sql, new Object[] { uid });
		} catch (SQLException e) {
			Log.e("WeixinBindSV.setReadFlag", e.getMessage() + "");
		}
	}
	public void setState(long id,int state){
		try {
			String sql = "update WeixinBind set state=? where id=?";
			SQLiteDatabase db = openDB();
			db.execSQL(sql, new Object[] { state,id });
		} catch (SQLException e) {
			Log.e("WeixinBindSV.setReadFlag", e.getMessage() + "");
		}
	}
	/**
	 * Returns null when no row has this id. Only the first matching row is read.
	 */
	public WeixinBind get(long id){
		 SQLiteDatabase db = openDB();
		    String selection = "id=?";
		    String orderBy = "";
		    Cursor c = db.query("WeixinBind", null, selection, new String[]{id+""},
		        null, null, orderBy);
		    WeixinBind obj=null;
		    if (c.moveToFirst()) {
		    	obj=new WeixinBind();
		    	obj.setId(c.getLong(c.getColumnIndex("id")));
		    	obj.setUid(c.getInt(c.getColumnIndex("uid")));
		    	obj.setWeixinNO(c.getString(c.getColumnIndex("weixinNO")));
		    	obj.setWeixinName(c.getString(c.getColumnIndex("weixinName")));
		    	obj.setState(c.getInt(c.getColumnIndex("state")));
		    	obj.setReadFlag(c.getInt(c.getColumnIndex("readFlag")));
		    }
		    c.close();
		    return obj;
	}
	/**
	 * Both uid and state must match. Returns an empty list, never null, when nothing matches.
	 */
	public List<WeixinBind> getList(int uid,int state){
		 SQLiteDatabase db = openDB();
		    String sql= "select * from WeixinBind where uid=? and state=?";
		    Cursor c = db.rawQuery(sql, new String[]{uid+"",state+""});
		    List<WeixinBind> lists=new ArrayList<WeixinBind>();
		    WeixinBind obj=null;
		    while(c.moveToNext()){
		    	 obj=new WeixinBind();
			    	obj.setId(c.getLong(c.getColumnIndex("id")));
			    	obj.setUid(c.getInt(c.getColumnIndex("uid")));
			    	obj.setWeixinNO(c.getString(c.getColumnIndex("weixinNO")));
			    	obj.setWeixinName(c.getString(c.getColumnIndex("weixinName")));
			    	obj.setState(c.getInt(c.getColumnIndex("state")));
			    	obj.setReadFlag(c.getInt(c.getColumnIndex("readFlag")));
			    	lists.add(obj);
		    }
		    c.close();
		    return lists;
	}
	/**
	 * Counts this uid's rows with readFlag 0, and gives 0 when there are none.
	 */
	public int getNoReadCount(int uid){
		int res=0;
		 SQLiteDatabase db = openDB();
		    String sql= "select count(*) from WeixinBind where uid=? and readFlag=0";
		    Cursor c = db.rawQuery(sql, new String[]{uid+""});
		    if (c.moveToFirst()) {
		    	res=c.getInt(0);
		    }
		    c.close();
		    return  res;
	}
}
