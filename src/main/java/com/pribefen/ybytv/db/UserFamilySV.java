/*
 * Keeps a user's family members in the SQLite table tab_UserFamily, where each row is keyed by uid
 * and f_fId. All access goes through DBOpenHelper.getDatabase using a Context held in a static
 * field. The static methods therefore work only after some instance has been constructed. get(uid)
 * always puts a "me" entry first, built from t_User with fId 0, and then adds the stored rows.
 * addOrUpdate(uid, list) syncs the table to a given list: it deletes the stored members that are
 * missing from the list, then inserts or updates each listed member through get(uid, fId).
 */
package com.pribefen.ybytv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pribefen.ybytv.models.UserFamily;

import java.util.ArrayList;
import java.util.List;

public class UserFamilySV {
	/**
	 * Shared by every instance, so the Context from the most recently constructed instance is the
	 * one used, including by getMine, upDataUserFamilyUid and updateUid.
	 */
	static Context ctx;
	
	public UserFamilySV(Context ctx){
		UserFamilySV.ctx=ctx;
	}
	
	private static SQLiteDatabase openDB(){
		SQLiteDatabase db = DBOpenHelper.getDatabase(ctx);
		return db;
	}
	
	/**
	 * An fId of 0 marks the synthesized "me" entry, so such objects are not inserted but still
	 * report true. Otherwise the result is false only when insert returns -1 or 0.
	 */
	public boolean add(UserFamily obj){
		boolean flag=true;
		if(obj.getfId()!=0){
			ContentValues cv=new ContentValues();
			cv.put("f_fId", obj.getfId());
			cv.put("fName", obj.getfName());
			cv.put("uid", obj.getUid());
			cv.put("fGender", obj.getfGender());
			cv.put("fHeight", obj.getfHeight());
			cv.put("fWeight", obj.getfWeight());
			cv.put("fBirth", obj.getfBirth());
			SQLiteDatabase db=openDB();
			long rid=db.insert("tab_UserFamily", null, cv);
			if(rid<=0){
				flag=false;
			}
		}
		return flag;
	}
	
	/**
	 * Matches on both uid and fId and leaves f_fId unchanged. Returns true when at least one row
	 * is affected.
	 */
	public boolean update(UserFamily obj){
		boolean flag=false;
		ContentValues cv=new ContentValues();
		cv.put("fName", obj.getfName());
		cv.put("uid", obj.getUid());
		cv.put("fGender", obj.getfGender());
		cv.put("fHeight", obj.getfHeight());
		cv.put("fWeight", obj.getfWeight());
		cv.put("fBirth", obj.getfBirth());
		SQLiteDatabase db=openDB();
		long rid= db.update("tab_UserFamily", cv, "uid=? and f_fId=?", new String[]{obj.getUid()+"",obj.getfId()+""});
		if(rid>0){
			flag=true;
		}
		return flag;
	}
	
	/**
	 * Returns null when no row matches; if several rows match, only the first is read.
	 */
	public UserFamily get(int uid,long fId){
		UserFamily obj=null;
		SQLiteDatabase db=openDB();
		String where="uid=? and f_fId=?";
		Cursor c= db.query("tab_UserFamily", null, where, new String[]{uid+"",fId+""}, null, null, "");
		if(c.moveToFirst()){
			obj=new UserFamily();
			obj.setfId(c.getLong(c.getColumnIndex("f_fId")));
			obj.setfName(c.getString(c.getColumnIndex("fName")));
			obj.setfBirth(c.getString(c.getColumnIndex("fBirth")));
			obj.setfGender(c.getInt(c.getColumnIndex("fGender")));
			obj.setfHeight(c.getFloat(c.getColumnIndex("fHeight")));
			obj.setfWeight(c.getFloat(c.getColumnIndex("fWeight")));
			obj.setUid(c.getInt(c.getColumnIndex("uid")));
		}
		if (c!=null) {
			c.close();
		}
		return obj;
	}
	/**
	 * The first element is always the getMine result, even when t_User has no row for uid, in
	 * which case it is a blank UserFamily. It is followed by the stored rows in cursor order.
	 */
	public  List<UserFamily> get(int uid){
		UserFamily obj=null;
		
		UserFamily me=getMine(uid);
		List<UserFamily>data=new ArrayList<UserFamily>();
		data.add(me);			//家庭成员加入"我"
		
		SQLiteDatabase db=openDB();
		String where="uid=?";
		Cursor c= db.query("tab_UserFamily", null, where, new String[]{uid+""}, null, null, "");
		while (c.moveToNext()){
			obj=new UserFamily();
			obj.setfId(c.getLong(c.getColumnIndex("f_fId")));
			obj.setfName(c.getString(c.getColumnIndex("fName")));
			obj.setfBirth(c.getString(c.getColumnIndex("fBirth")));
			obj.setfGender(c.getInt(c.getColumnIndex("fGender")));
			obj.setfHeight(c.getFloat(c.getColumnIndex("fHeight")));
			obj.setfWeight(c.getFloat(c.getColumnIndex("fWeight")));
			obj.setUid(c.getInt(c.getColumnIndex("uid")));
			data.add(obj);
		}
		if (c!=null) {
			c.close();
		}
		return data;
	}
	/**
	 * Maps the t_User columns height, weight, birthday and gender onto the family fields and fixes
	 * fId to 0 and the name to "我". When no row matches, the returned object keeps its default
	 * field values.
	 */
	public static UserFamily getMine(int uid){
		UserFamily me=new UserFamily();
		SQLiteDatabase db=openDB();
		String where="_id=?";
		Cursor c= db.query("t_User", null, where, new String[]{uid+""}, null, null, "");
		if(c.moveToFirst()){
			me.setfHeight(c.getFloat(c.getColumnIndex("height")));
			me.setfWeight(c.getFloat(c.getColumnIndex("weight")));
			me.setfId(0);
			me.setfName("我");
			me.setfBirth(c.getString(c.getColumnIndex("birthday")));
			me.setfGender(c.getInt(c.getColumnIndex("gender")));
			me.setUid(uid);
		}
		c.close();
		return me;
	}
	
	/**
	 * Filters on f_fId alone, so it removes matching rows under every uid.
	 */
	public boolean delete(long f_Id){
		SQLiteDatabase db=openDB();
		int r=db.delete("tab_UserFamily", "f_fId=?", new String[]{f_Id+""});
		return r>0;
	}

	/**
	 * For an fId of 0 with no stored row, this goes to add, which skips the insert and returns
	 * true.
	 */
	public boolean addOrUpdate(UserFamily obj){
		UserFamily familyO=get(obj.getUid(), obj.getfId());
		boolean flag;
		if (familyO==null) {
			flag=add(obj);
		}else {
			flag=update(obj);
		}
		return flag;
	}
	
	/**
	 * For each row with this uid, updateUid writes the uid onto every row sharing that f_fId,
	 * including rows under other uids.
	 */
	public static void upDataUserFamilyUid(int uid){
			String sql="select f_fId , uid  from tab_UserFamily where uid  ="+uid;
			SQLiteDatabase db=openDB();
			Cursor c= db.rawQuery(sql, new String[]{});
			while (c.moveToNext()){
				UserFamily obj=new UserFamily();
				obj.setfId(c.getLong(c.getColumnIndex("f_fId")));
				obj.setUid(uid);
					UserFamilySV.updateUid(obj);
			}
			c.close();
	}
	
	
	
	/**
	 * Filters only on f_fId. The update's row count is ignored, so the method always returns true.
	 */
	public static boolean updateUid(UserFamily sleep) {
		ContentValues cv=new ContentValues();
		cv.put("uid", sleep.getUid());
		SQLiteDatabase db =openDB();

		db.update("tab_UserFamily", cv,  "f_fId=?", new String[]{sleep.getfId()+""});
		return true;
		
	}
	/**
	 * A null list leaves the table untouched. Example: stored fIds {0,5,7} and incoming {5,9} flag
	 * 0 and 7 for deletion, so delete(0) normally removes nothing and delete(7) removes 7; then 5
	 * is updated and 9 is added.
	 */
	public void addOrUpdate(int uid,List<UserFamily> families){
		if (families!=null) {
			List<UserFamily>familiesO=get(uid);
			boolean flag=false;
			for (UserFamily familyO : familiesO) {
				// Reset for each stored entry; it stays true only if no incoming member has the
				// same fId.
				flag=true;
				for (UserFamily family : families) {
					if (family.getfId()==familyO.getfId()) {
						flag=false;
					}
				}
				if (flag) {
					delete(familyO.getfId());
				}
			}
			for (UserFamily family : families) {
				addOrUpdate(family);
			}
		}
	}
	
}
