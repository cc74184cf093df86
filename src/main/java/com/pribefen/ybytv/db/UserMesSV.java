/*
 * Keeps one record per uid in tab_UserMesM holding an integer _id that only moves upward through
 * addOrUpdate. getId reports 0 when the uid has no record.
 */
package com.pribefen.ybytv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pribefen.ybytv.models.UserMesM;

public class UserMesSV {
	Context ctx;
	
	public UserMesSV(Context ctx){
		this.ctx=ctx;
	}
	
	private SQLiteDatabase openDB(){
		SQLiteDatabase db = DBOpenHelper.getDatabase(ctx);
		return db;
	}
	
	public boolean add(UserMesM obj){
		ContentValues cv=new ContentValues();
		cv.put("_id", obj.getId());
		cv.put("uid", obj.getUid());
		// The insert result is ignored, so the method returns true even when the insert fails.
		openDB().insert("tab_UserMesM", null, cv);
		return true;
	}
	
	public UserMesM get(int uid){
		UserMesM obj=null;
		SQLiteDatabase db=openDB();
		Cursor c= db.query("tab_UserMesM", null, "uid=?", new String[]{uid+""}, null, null, "");
		if (c.moveToFirst()) {
			obj=new UserMesM();
			obj.setId(c.getInt(c.getColumnIndex("_id")));
			obj.setUid(uid);
		}
		c.close();
		return obj;
	}
	
	public boolean update(UserMesM obj){
		ContentValues cv=new ContentValues();
		cv.put("_id", obj.getId());
		SQLiteDatabase db=openDB();
		db.update("tab_UserMesM", cv, "uid=?", new String[]{obj.getUid()+""});
		return true;
	} 
	/**
	 * Example: with 10 stored, an incoming 8 leaves the row untouched and an incoming 12 replaces
	 * it. Always returns true.
	 */
	public boolean addOrUpdate(UserMesM obj){
		
		UserMesM objo=get(obj.getUid());
		
		if (objo==null) {
			add(obj);
		}else {
			if (obj.getId()>objo.getId()) {
				update(obj);
			}
		}
		return true;
	}

	public int getId(int uid){
		int id=0;
		UserMesM m=get(uid);
		if (m!=null) {
			id=m.getId();
		}
		return id;
	}	
}
