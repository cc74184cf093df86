/*
 * Maps OrderDocM objects to and from rows of the tab_orderDoc table, in the database that
 * DBOpenHelper returns for the stored context. Writes turn each date field into a string with
 * TimeHelper, and reads parse those strings back, so add, Update, get and getList must use the
 * same column names. addOrUpdate looks the object up with get by id, then calls add or Update.
 * setReaded changes only the readed column. Each cursor is closed after its read, but the database
 * handle is never closed here.
 */
package com.pribefen.ybytv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pribefen.ybytv.models.OrderDocM;
import com.pribefen.ybytv.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;

public class OrderDocSV {
	/**
	 * Context passed to DBOpenHelper.getDatabase each time openDB runs.
	 */
	Context ctx;
	public  OrderDocSV(Context ctx){
		this.ctx=ctx;
	}
	/**
	 * Fetches the database again for every operation instead of keeping it in a field, and callers
	 * never close it.
	 */
	private SQLiteDatabase openDB(){
		SQLiteDatabase db= DBOpenHelper.getDatabase(ctx);
		return db;
	}
	public  boolean add(OrderDocM obj){
		ContentValues cv = new ContentValues();

		
		// Dates are stored as text from TimeHelper.toDateTimeStr, and get and getList parse that
		// text back into dates.
		cv.put("dDate", TimeHelper.toDateTimeStr( obj.getdDate()));
		cv.put("did", obj.getDid());
		cv.put("dName", obj.getdName());
		cv.put("dWords", obj.getdWords());
		cv.put("flag", obj.getFlag());
		// The id is written explicitly, so the row keeps the key that get, Update and setReaded
		// match on later; if the table rejects a duplicate id, insert returns -1 and add returns
		// false.
		cv.put("id", obj.getId());
		cv.put("lastUpdateTime", TimeHelper.toDateTimeStr(obj.getLastUpdateTime()));
		cv.put("uage", obj.getUage());
		cv.put("uDate", TimeHelper.toDateTimeStr(obj.getuDate()));
		cv.put("ugender", obj.getUgender());
		cv.put("uid", obj.getUid());
		cv.put("uName", obj.getuName());
		cv.put("uPic", obj.getuPic());
		cv.put("uPostTime", TimeHelper.toDateTimeStr(obj.getuPostTime()));
		cv.put("uTel", obj.getuTel());
		cv.put("uWords", obj.getuWords());
		cv.put("readed", obj.getReaded());
		cv.put("localPic", obj.getLocalPic());
		

		long count = openDB().insert("tab_orderDoc", null, cv);
		// insert returns the new row id, or -1 on error, so only a positive value counts as
		// success.
		return  count>0;
	}
	/**
	 * Writes every column except id and localPic: id is the match key, and the stored localPic
	 * stays as it is.
	 */
	public  boolean Update(OrderDocM obj){
		ContentValues cv = new ContentValues();

		cv.put("dDate", TimeHelper.toDateTimeStr(obj.getdDate()));
		cv.put("did", obj.getDid());
		cv.put("dName", obj.getdName());
		cv.put("dWords", obj.getdWords());
		cv.put("flag", obj.getFlag());
		cv.put("lastUpdateTime", TimeHelper.toDateTimeStr(obj.getLastUpdateTime()));
		cv.put("uage", obj.getUage());
		cv.put("uDate", TimeHelper.toDateTimeStr(obj.getuDate()));
		cv.put("ugender", obj.getUgender());
		cv.put("uid", obj.getUid());
		cv.put("uName", obj.getuName());
		cv.put("uPic", obj.getuPic());
		cv.put("uPostTime", TimeHelper.toDateTimeStr(obj.getuPostTime()));
		cv.put("uTel", obj.getuTel());
		cv.put("uWords", obj.getuWords());
		cv.put("readed", obj.getReaded());

		SQLiteDatabase db= openDB();
		// update returns the number of rows changed, so the method returns false when no row has
		// this id.
		int i=db.update("tab_orderDoc", cv, "id=?", new String[]{obj.getId()+""});
		return  i>0;
	}
	public OrderDocM get(long id) {
		OrderDocM obj = null;
		SQLiteDatabase db= openDB();
		// A null column list selects every column, which lets getColumnIndex find each field read
		// below.
		Cursor c = db.query("tab_orderDoc", null, "id=?", new String[] { id + "" }, null, null, null);
		// Only the first matching row is read, and with no match the method returns null.
		if (c.moveToFirst()) {
			obj = new OrderDocM();
			obj.setdDate(TimeHelper.fromDateStr( c.getString(c.getColumnIndex("dDate"))));
			obj.setDid(c.getInt(c.getColumnIndex("did")));
			obj.setdName(c.getString(c.getColumnIndex("dName")));
			obj.setdWords(c.getString(c.getColumnIndex("dWords")));
			obj.setFlag(c.getInt(c.getColumnIndex("flag")));
			obj.setId(c.getInt(c.getColumnIndex("id")));
			// Unlike the other lookups, a missing lastUpdateTime column throws
			// IllegalArgumentException instead of giving index -1.
			obj.setLastUpdateTime(TimeHelper.fromDateTimeStr(c.getString(c.getColumnIndexOrThrow("lastUpdateTime"))));
			obj.setUage(c.getInt(c.getColumnIndex("uage")));
			obj.setuDate(TimeHelper.fromDateStr(c.getString(c.getColumnIndex("uDate"))));
			obj.setUgender(c.getInt(c.getColumnIndex("ugender")));
			obj.setUid(c.getInt(c.getColumnIndex("uid")));
			obj.setuName(c.getString(c.getColumnIndex("uName")));
			obj.setuPic(c.getString(c.getColumnIndex("uPic")));
			obj.setuPostTime(TimeHelper.fromDateTimeStr(c.getString(c.getColumnIndex("uPostTime"))));
			obj.setuTel(c.getString(c.getColumnIndex("uTel")));
			obj.setuWords(c.getString(c.getColumnIndex("uWords")));
			obj.setReaded(c.getInt(c.getColumnIndex("readed")));
			obj.setLocalPic(c.getString(c.getColumnIndex("localPic")));

		}
		c.close();
		return obj;
	}
	/**
	 * Returns every document for one uid, ordered by the stored lastUpdateTime text in descending
	 * order, or an empty list when none match.
	 */
	public List<OrderDocM>  getList(int uid){
		List<OrderDocM> data =new ArrayList<OrderDocM>();
		SQLiteDatabase db= openDB();

		Cursor c = db.query("tab_orderDoc", null, "uid=?", new String[] { uid + "" }, null, null, "lastUpdateTime desc");
		// On a new cursor, the first moveToNext lands on the first row, and the loop ends after
		// the last row.
		while ( c.moveToNext()) {
			OrderDocM obj = new OrderDocM();
			obj.setdDate(TimeHelper.fromDateStr( c.getString(c.getColumnIndex("dDate"))));
			obj.setDid(c.getInt(c.getColumnIndex("did")));
			obj.setdName(c.getString(c.getColumnIndex("dName")));
			obj.setdWords(c.getString(c.getColumnIndex("dWords")));
			obj.setFlag(c.getInt(c.getColumnIndex("flag")));
			obj.setId(c.getInt(c.getColumnIndex("id")));
			obj.setLastUpdateTime(TimeHelper.fromDateTimeStr(c.getString(c.getColumnIndexOrThrow("lastUpdateTime"))));
			obj.setUage(c.getInt(c.getColumnIndex("uage")));
			obj.setuDate(TimeHelper.fromDateStr(c.getString(c.getColumnIndex("uDate"))));
			obj.setUgender(c.getInt(c.getColumnIndex("ugender")));
			obj.setUid(c.getInt(c.getColumnIndex("uid")));
			obj.setuName(c.getString(c.getColumnIndex("uName")));
			obj.setuPic(c.getString(c.getColumnIndex("uPic")));
			obj.setuPostTime(TimeHelper.fromDateTimeStr(c.getString(c.getColumnIndex("uPostTime"))));
			obj.setuTel(c.getString(c.getColumnIndex("uTel")));
			obj.setuWords(c.getString(c.getColumnIndex("uWords")));
			obj.setReaded(c.getInt(c.getColumnIndex("readed")));
			obj.setLocalPic(c.getString(c.getColumnIndex("localPic")));
			data.add(obj);
		}
		c.close();
		return data;
	}
	/**
	 * Returns true whenever no exception escapes, even if add or Update reported false; an
	 * exception is logged and gives false.
	 */
	public boolean addOrUpdate(OrderDocM obj) {
		boolean flag=false;
		try{
			// A null result means no row has this id yet, so the object is inserted.
			OrderDocM objO=get(obj.getId());
			if(objO==null){
				add(obj);
			}
			else{
				Update(obj);
			}
			flag=true;
		}catch (Exception e) {
			Log.e("OrderDocSV:addOrUpdate", e.getMessage());
		}
		return flag;
	}
	/**
	 * Sets only the readed value of row id; returns true when the statement runs, whether or not a
	 * row matched, and false on SQLException.
	 */
	public boolean setReaded(long id,int readed) {
		boolean flag=false;
		try{
			String sql="update tab_orderDoc set readed=? where id=?";
			SQLiteDatabase db=openDB();
			db.execSQL(sql, new Object[]{readed, id});
			flag=true;
		}
		catch (SQLException e) {
		}

		return flag;
	}
}
