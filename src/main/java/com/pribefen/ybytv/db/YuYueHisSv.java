/*
 * Stores appointment-history records in the SQLite table yu_yue_his, using the database that
 * DBOpenHelper returns for a statically held Context. A constructor call must come first, because
 * every static method opens the database through that shared context. add writes every column,
 * inserting a new row or updating the existing one. updataEnd and updataShouqList update only
 * chosen columns, and each write first calls getZhiDingJiLu to check that the yuyue_id exists. get
 * lists one user's rows, ordered by uPostTime descending.
 */
package com.pribefen.ybytv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pribefen.ybytv.models.YuYueHis;

import java.util.ArrayList;

public class YuYueHisSv {
	/**
	 * Shared by all static methods and replaced by each new instance's Context; until the first
	 * construction it is null, and that null reaches DBOpenHelper.
	 */
	static Context ctx;
	public YuYueHisSv(Context ctx) {
		YuYueHisSv.ctx = ctx;
	}
	/**
	 * Every read and write gets its database here; nothing in this class closes it.
	 */
	private static SQLiteDatabase openDB() {
		SQLiteDatabase db = DBOpenHelper.getDatabase(ctx);
		return db;
	}
	/**
	 * Upsert keyed by yuyue_id: it updates the matching row when one exists and inserts otherwise.
	 * It returns true when the update changed at least one row or the insert returned a row id
	 * above 0; insert reports failure as -1.
	 */
	public static boolean add(YuYueHis obj) {
		ContentValues cv = new ContentValues();
		cv.put("yuyue_id", obj.getYuyue_id());
		cv.put("dAvatar", obj.getdAvatar());
		cv.put("did", obj.getDid());
		cv.put("dName", obj.getdName());
		cv.put("lastUpdateTime", obj.getLastUpdateTime());
		cv.put("orderDate", obj.getOrderDate());
		cv.put("state", obj.getState());
		cv.put("type", obj.getType());
		cv.put("uAvatar", obj.getuAvatar());
		cv.put("uid", obj.getUid());
		cv.put("uName", obj.getuName());
		cv.put("uPostTime", obj.getuPostTime());
		cv.put("uTel", obj.getuTel());
		cv.put("uWords", obj.getuWords());
		cv.put("yuyue_id", obj.getYuyue_id());
		cv.put("DDepart", obj.getDDepart());
		cv.put("DDocType", obj.getDDocType());
		cv.put("DHospital", obj.getDHospital());
		cv.put("ShouqList", obj.getShouqList());
		cv.put("doTel", obj.getDoTel());
		long res=-1;
		
		SQLiteDatabase db=openDB();
		// This lookup picks the branch: if a row already has yuyue_id 42, that row is updated and
		// the count of 1 gives true; with no such row a new row is inserted.
		YuYueHis t=YuYueHisSv.getZhiDingJiLu(obj.getYuyue_id());
		
		if(t!=null){
			res = db.update("yu_yue_his",cv,"yuyue_id=?",new String[] { obj.getYuyue_id()+"" });
		} else {
			res = db.insert("yu_yue_his", null, cv);
		}
		return  res > 0 ;
	}
	//更新这条预约记录的状态
	public static boolean updataEnd(YuYueHis obj) {
		// Only yuyue_id and state are written. When no row has that yuyue_id, nothing is written
		// and the method returns false.
		ContentValues cv = new ContentValues();
		cv.put("yuyue_id", obj.getYuyue_id());
		cv.put("state", obj.getState());
		long res=0;
		SQLiteDatabase db=openDB();
		YuYueHis t=YuYueHisSv.getZhiDingJiLu(obj.getYuyue_id());
		
		if(t!=null){
			res = db.update("yu_yue_his",cv,"yuyue_id=?",new String[] { obj.getYuyue_id()+"" });
		}
		return  res > 0 ;
	}
	//更新该医生所有记录的ShouqList字段
	public static boolean updataShouqList(YuYueHis obj) {
		// Existence is checked by the record's yuyue_id, but the update matches on did, so every
		// row with the same did gets the new ShouqList. It is true if at least one row changed.
		ContentValues cv = new ContentValues();
		cv.put("did", obj.getDid());
		cv.put("ShouqList", obj.getShouqList());
		long res=0;
		SQLiteDatabase db=openDB();
		YuYueHis t=YuYueHisSv.getZhiDingJiLu(obj.getYuyue_id());
		
		if(t!=null){
			res = db.update("yu_yue_his",cv,"did=?",new String[] { obj.getDid()+"" });
		}
		return  res > 0 ;
	}
	/**
	 * Queries by yuyue_id and copies the first matching row into a new YuYueHis; returns null when
	 * no row matches.
	 */
	public static YuYueHis getZhiDingJiLu(long yuyue_id) {
		SQLiteDatabase db=openDB();
		Cursor c = db.query("yu_yue_his", null, "yuyue_id=?",new String[] { yuyue_id+"" }, null, null,  "");
		YuYueHis obj=null;
		// Only the first row is read; any further rows with the same yuyue_id are ignored.
		if (c.moveToFirst()) {
			obj = new YuYueHis();
			obj.set_id(c.getInt(c.getColumnIndex("_id")));
			obj.setdAvatar(c.getString(c.getColumnIndex("dAvatar")));
			obj.setDid(c.getInt(c.getColumnIndex("did")));
			obj.setdName(c.getString(c.getColumnIndex("dName")));
			obj.setLastUpdateTime(c.getString(c.getColumnIndex("lastUpdateTime")));
			obj.setOrderDate(c.getString(c.getColumnIndex("orderDate")));
			obj.setState(c.getInt(c.getColumnIndex("state")));
			obj.setType(c.getInt(c.getColumnIndex("type")));
			obj.setuAvatar(c.getString(c.getColumnIndex("uAvatar")));
			obj.setUid(c.getInt(c.getColumnIndex("uid")));
			obj.setuName(c.getString(c.getColumnIndex("uName")));
			obj.setuPostTime(c.getString(c.getColumnIndex("uPostTime")));
			obj.setuTel(c.getString(c.getColumnIndex("uTel")));
			obj.setuWords(c.getString(c.getColumnIndex("uWords")));
			obj.setYuyue_id(c.getLong(c.getColumnIndex("yuyue_id")));
			obj.setDDepart(c.getString(c.getColumnIndex("DDepart")));
			obj.setDDocType(c.getString(c.getColumnIndex("DDocType")));
			obj.setDHospital(c.getString(c.getColumnIndex("DHospital")));
			obj.setShouqList(c.getString(c.getColumnIndex("ShouqList")));
			obj.setDoTel(c.getString(c.getColumnIndex("doTel")));
		}
		// The cursor is closed on both the found and not-found paths before returning.
		c.close();
		return obj;
	}
	/**
	 * Returns every row for the given uid, each as a separate object; the list is empty when none
	 * match.
	 */
	public static ArrayList<YuYueHis> get(int uid) {
		ArrayList<YuYueHis> yuYueHisLis=new  ArrayList<YuYueHis>();
		SQLiteDatabase db=openDB();
		Cursor c = db.query("yu_yue_his", null, "uid=?",new String[] { uid+"" }, null, null,  "uPostTime desc");
		 // On an empty result the cursor ends up after the last row, so the loop body never runs.
		 c.moveToFirst();
		 YuYueHis obj=null;
		while(!c.isAfterLast()){
			obj = new YuYueHis();
			obj.set_id(c.getInt(c.getColumnIndex("_id")));
			obj.setdAvatar(c.getString(c.getColumnIndex("dAvatar")));
			obj.setDid(c.getInt(c.getColumnIndex("did")));
			obj.setdName(c.getString(c.getColumnIndex("dName")));
			obj.setLastUpdateTime(c.getString(c.getColumnIndex("lastUpdateTime")));
			obj.setOrderDate(c.getString(c.getColumnIndex("orderDate")));
			obj.setState(c.getInt(c.getColumnIndex("state")));
			obj.setType(c.getInt(c.getColumnIndex("type")));
			obj.setuAvatar(c.getString(c.getColumnIndex("uAvatar")));
			obj.setUid(c.getInt(c.getColumnIndex("uid")));
			obj.setuName(c.getString(c.getColumnIndex("uName")));
			obj.setuPostTime(c.getString(c.getColumnIndex("uPostTime")));
			obj.setuTel(c.getString(c.getColumnIndex("uTel")));
			obj.setuWords(c.getString(c.getColumnIndex("uWords")));
			obj.setYuyue_id(c.getLong(c.getColumnIndex("yuyue_id")));
			obj.setDoTel(c.getString(c.getColumnIndex("doTel")));
			obj.setDDepart(c.getString(c.getColumnIndex("DDepart")));
			obj.setDDocType(c.getString(c.getColumnIndex("DDocType")));
			obj.setDHospital(c.getString(c.getColumnIndex("DHospital")));
			obj.setShouqList(c.getString(c.getColumnIndex("ShouqList")));
			yuYueHisLis.add(obj);
			c.moveToNext();
		}
		c.close();
		return yuYueHisLis;
	}
	
}
