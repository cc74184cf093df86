/*
 * Stores UserOrder objects in the useroder table of the DBOpenHelper database and reads them back
 * one at a time or a page at a time. A row is matched by its server order_id when that value is
 * nonzero and by its local _id otherwise. rowExists and update share this rule, so addOrUpdate
 * updates the same row it found. getList and getTotalPage together page through the table, with
 * page numbers starting at 1 and a fixed page size.
 */
package com.pribefen.ybytv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pribefen.ybytv.models.UserOrder;

import java.util.ArrayList;
import java.util.List;

public class OrderSV {
	/**
	 * Context passed to DBOpenHelper.getDatabase by openDB.
	 */
	Context context;
	public OrderSV(Context context){
		this.context=context;
	}
	private SQLiteDatabase openDB(){
		SQLiteDatabase db= DBOpenHelper.getDatabase(context);
		return db;
	}
	/**
	 * Updates when a row matches uo the same way update matches it, and inserts otherwise. Always
	 * returns true, because the outcome of the write is not reported.
	 */
	public boolean addOrUpdate(UserOrder uo) {
		if (rowExists(uo)) {
			update(uo);
		}
		else{
			add(uo);
		}
		return true;
	}
	/**
	 * Queries only the _id column because it needs to know only whether a row matches; for
	 * example, order_id 0 with id 7 checks _id=7.
	 */
	private boolean rowExists(UserOrder uo) {
		String selection = uo.getOrder_id()!=0 ? "order_id=?" : "_id=?";
		String arg = (uo.getOrder_id()!=0 ? uo.getOrder_id() : uo.getId())+"";
		Cursor c = openDB().query("useroder", new String[]{"_id"}, selection, new String[]{arg}, null, null, null);
		boolean found = c.moveToFirst();
		c.close();
		return found;
	}
	/**
	 * _id is not set here, so its value comes from the table definition, and the result of the
	 * insert is discarded.
	 */
	public void add(UserOrder uo) {
		ContentValues cv = new ContentValues();
		cv.put("order_id",uo.getOrder_id());
		cv.put("doc_id", uo.getDoctor_id());
		cv.put("content", uo.getContent());
		cv.put("flag", uo.getFlag());
		cv.put("imagedata",uo.getImageData());
		cv.put("imageurl",uo.getImageUrl());
		cv.put("orderdate",uo.getOrderDate());
		cv.put("user_id", uo.getUser_id());
		cv.put("usertel", uo.getUserTel());
		cv.put("age",uo.getAge());
		cv.put("sex", uo.getSex());
		openDB().insert("useroder", null, cv);
	}
	/**
	 * Writes the same eleven columns as add, including order_id, so a match on _id can also fill
	 * in a server order id.
	 */
	public void update(UserOrder uo) {
		ContentValues cv = new ContentValues();
		cv.put("order_id",uo.getOrder_id());
		cv.put("doc_id", uo.getDoctor_id());
		cv.put("content", uo.getContent());
		cv.put("flag", uo.getFlag());
		cv.put("imagedata",uo.getImageData());
		cv.put("imageurl",uo.getImageUrl());
		cv.put("orderdate",uo.getOrderDate());
		cv.put("user_id", uo.getUser_id());
		cv.put("usertel", uo.getUserTel());
		cv.put("age",uo.getAge());
		cv.put("sex", uo.getSex());
		SQLiteDatabase db= openDB();
		// match on the server order id when known, otherwise on the local row id
		if (uo.getOrder_id()!=0) {
			db.update("useroder", cv, "order_id=?", new String[]{uo.getOrder_id()+""});
		}
		else {
			db.update("useroder", cv, "_id=?", new String[]{uo.getId()+""});
		}
	}
	/**
	 * The argument is matched against the _id column, not order_id, and null is returned when no
	 * row has that value.
	 */
	public UserOrder get(int order_id) {
		SQLiteDatabase db= openDB();
		String selection="_id=?";
		// An empty orderBy string adds no ORDER BY clause.
		Cursor c = db.query("useroder",null,selection, new String[]{order_id+""}, null, null, "");
		UserOrder uo = null;
		if (c.moveToFirst()) {
			uo = new UserOrder();
			uo.setId(c.getInt(c.getColumnIndex("_id")));
			uo.setOrder_id(c.getInt(c.getColumnIndex("order_id")));
	    	uo.setContent(c.getString(c.getColumnIndex("content")));
 			uo.setFlag(c.getInt(c.getColumnIndex("flag")));
			uo.setImageData(c.getString(c.getColumnIndex("imagedata")));
			uo.setImageUrl(c.getString(c.getColumnIndex("imageurl")));
			uo.setDoctor_id(c.getInt(c.getColumnIndex("doc_id")));
			uo.setUser_id(c.getInt(c.getColumnIndex("user_id")));
			uo.setUserTel(c.getString(c.getColumnIndex("usertel")));
			uo.setOrderDate(c.getString(c.getColumnIndex("orderdate")));
			uo.setAge(c.getInt(c.getColumnIndex("age")));
			uo.setSex(c.getInt(c.getColumnIndex("sex")));
		}
		c.close();
		return uo;
	}
	/**
	 * Pages start at 1 and the offset is (pageNow-1)*count, so page 3 with size 10 skips 20 rows
	 * and returns up to 10; there is no ORDER BY, so row order is whatever SQLite returns.
	 */
	public List<UserOrder> getList(int pageNow,int count){
		SQLiteDatabase db= openDB();
		String sql="select * from useroder limit ?,?";
		Cursor cursor=db.rawQuery(sql, new String[]{(pageNow-1)*count+"",count+""});
		List<UserOrder> lists=new ArrayList<>();
		while (cursor.moveToNext()) {
			UserOrder uo =  new UserOrder();
			uo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			uo.setOrder_id(cursor.getInt(cursor.getColumnIndex("order_id")));
	    	uo.setContent(cursor.getString(cursor.getColumnIndex("content")));
 			uo.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
			uo.setImageData(cursor.getString(cursor.getColumnIndex("imagedata")));
			uo.setImageUrl(cursor.getString(cursor.getColumnIndex("imageurl")));
			uo.setDoctor_id(cursor.getInt(cursor.getColumnIndex("doc_id")));
			uo.setUser_id(cursor.getInt(cursor.getColumnIndex("user_id")));
			uo.setUserTel(cursor.getString(cursor.getColumnIndex("usertel")));
			uo.setOrderDate(cursor.getString(cursor.getColumnIndex("orderdate")));
			uo.setAge(cursor.getInt(cursor.getColumnIndex("age")));
			uo.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
			lists.add(uo);
		}
		cursor.close();
		return lists;
	}
	/**
	 * Returns the number of rows divided by Pagecount, rounded up: 25 rows at 10 per page give
	 * 25/10+1 = 3, 20 rows give 2, and an empty table gives 0.
	 */
	public int getTotalPage(int Pagecount){
		SQLiteDatabase db= openDB();
		String sql="select count(*) from useroder";
		Cursor cursor=db.rawQuery(sql, null);
		cursor.moveToFirst();
		// count(*) always returns exactly one row, so moveToFirst needs no check; the long result
		// is narrowed to int.
		int count=(int) cursor.getLong(0);
		cursor.close();
		if (count==0) {
			return 0;
		}else if (count<=Pagecount) {
			return 1;
		}else {
			// When rows exist and Pagecount is 0, the check count<=0 fails and this modulo throws
			// ArithmeticException.
			if (count%Pagecount!=0) {
				return count/Pagecount+1;
			}else {
				return count/Pagecount;
			}
		}
	}
}
