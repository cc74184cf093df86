/*
 * Caches service-mode entries in the FuWuMode SQLite table and reads them back for display. Every
 * method is static and reaches the database through the shared static ctx, which only the
 * constructor sets, so an instance must be built before any method runs. addAll rebuilds the table
 * from a JSON array inside one transaction, and queryAllToShow returns the rows ordered by sort
 * with tips reformatted.
 */
package com.pribefen.ybytv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pribefen.ybytv.fragmentpager.mode.FuWuMode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FuWuModeSV {
	
	/**
	 * Shared by every instance and by the static methods; a later constructor call replaces it for
	 * all of them.
	 */
	static Context ctx;
	static ContentValues cv;
	
	public FuWuModeSV(Context c){
		ctx=c;
	}
	private static SQLiteDatabase openDB() {
		SQLiteDatabase db = DBOpenHelper.getDatabase(ctx);
		return db;
	}
	
	/**
	 * Returns true only when at least one row was removed, so clearing an already empty table
	 * gives false.
	 */
	public static boolean deletAll(){
		SQLiteDatabase db=openDB();
		int i=db.delete("FuWuMode", null, null);
		return i>0;
	}
	
	/**
	 * insert returns -1 on failure, which gives false here; a successful insert returns a positive
	 * row id.
	 */
	public static boolean add(FuWuMode obj){
		ContentValues cv=new ContentValues();
		cv.put("cateName", obj.getCateName());
		cv.put("checkState", obj.getCheckState());
		cv.put("fuwu_id", obj.getFuwu_id());
		cv.put("sort", obj.getSort());
		cv.put("feature", obj.getFeature());
		cv.put("pic", obj.getPic());
		cv.put("tips", obj.getTips());
		cv.put("dataType", obj.getDataType());
		SQLiteDatabase db=openDB();
		long l=db.insert("FuWuMode", null, cv);
		return l>0;
	}
	
	public static void addAll(JSONArray jsonArray){
		SQLiteDatabase db =null;

			try {

				db = openDB();
				db.beginTransaction();

				// replace all existing rows
				db.delete("FuWuMode", null, null);

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					cv= new ContentValues();
					cv.put("cateName", json.getString("cateName"));
					cv.put("checkState", json.getInt("checkState"));
					// The JSON field id is stored in the fuwu_id column.
					cv.put("fuwu_id", json.getInt("id"));
					cv.put("sort", json.getInt("sort"));
					cv.put("feature", json.getString("feature"));
					cv.put("pic", json.getString("pic"));
					cv.put("tips", json.getString("tips"));
					cv.put("dataType", json.getInt("dataType"));
					db.insert("FuWuMode", null, cv);
				}
				// Reached only if every element parsed; a missing key or a value of the wrong type
				// throws, and endTransaction below then rolls back both the delete and the
				// inserts, so the old rows stay.
				db.setTransactionSuccessful();
				
			} catch (Exception e) {
				e.printStackTrace();
				
			} finally {
				if (db!=null) {
				          db.endTransaction();
				}
			}
			

	}
	
	/**
	 * synchronized on the class, so concurrent calls run one at a time; checkState and sort are
	 * not copied onto the returned objects.
	 */
	public synchronized static ArrayList<FuWuMode> queryAllToShow(){
		ArrayList<FuWuMode> cslist = new ArrayList<FuWuMode>();
		SQLiteDatabase db=openDB();
		Cursor c = db.query("FuWuMode", null,null, null, null, null,"sort asc");
		 if (c!=null) {
	            try {
	                if (c.getCount()>0) {
	                    while(c.moveToNext()){
	                    	FuWuMode obj=new FuWuMode();
	                    	obj.setCateName(c.getString(c.getColumnIndex("cateName")));
	                    	obj.setFuwu_id(c.getInt(c.getColumnIndex("fuwu_id")));
	                    	obj.setDataType(c.getInt(c.getColumnIndex("dataType")));
	                    	obj.setFeature(c.getString(c.getColumnIndex("feature")));
	                    	obj.setPic(c.getString(c.getColumnIndex("pic")));
	                    	// tips are stored ';'-separated; show one per line
	                    	String tips = c.getString(c.getColumnIndex("tips"));
	                    	if (tips!=null) {
	                    		// For example "a;b" becomes "a" and "b" on two lines; ';' has no
	                    		// special meaning in the regex.
	                    		tips = tips.replaceAll(";", "\n");
							}
	                    	obj.setTips(tips);
	                    	
	                        cslist.add(obj);
	                    }
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            } finally {
	                if (c!=null) {
	                   c.close();
	                }
	            }
	        }
		return cslist;
	}
}
