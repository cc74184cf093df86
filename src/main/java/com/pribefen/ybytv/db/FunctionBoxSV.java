/*
 * Keeps function-box entries in the functionbox SQLite table: addAll swaps in a new set from a
 * JSON array, add inserts single rows, and two queries read them back ordered by function_id.
 * Every method is static and uses the static ctx that only the constructor sets, so an instance
 * must exist first. queryAllToShow differs from queryAll by also splitting the icons text into a
 * picture array of absolute addresses built on a fixed base.
 */
package com.pribefen.ybytv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pribefen.ybytv.models.FunctionBox;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FunctionBoxSV {
	static Context ctx;
	static ContentValues cv;

	public FunctionBoxSV(Context c) {
		FunctionBoxSV.ctx = c;
	}

	private static SQLiteDatabase openDB() {
		SQLiteDatabase db = DBOpenHelper.getDatabase(ctx);
		return db;
	}
	
	public static boolean deletAll(){
		SQLiteDatabase db=openDB();
		// True only if some row was deleted; an empty table gives false.
		int i=db.delete("functionbox", null, null);
		return i>0;
		
	}

	public static boolean add(FunctionBox obj) {
		ContentValues cv=new ContentValues();
		cv.put("data", obj.getData());
		cv.put("function_id", obj.getFunction_id());
		cv.put("icons", obj.getIcons());
		cv.put("title", obj.getTitle());
		cv.put("type", obj.getType());
		SQLiteDatabase db=openDB();
		// insert gives -1 on failure, which maps to false.
		long l=db.insert("functionbox", null, cv);
		return l>0;
	}
	
	public static void addAll(JSONArray jsonArray){
		SQLiteDatabase db =null;

			try {

				db = openDB();
				db.beginTransaction();

				// replace all existing rows
				db.delete("functionbox", null, null);

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					cv= new ContentValues();
					cv.put("data", json.getInt("data"));
					// The JSON id becomes function_id, which both queries sort by.
					cv.put("function_id", json.getInt("id"));
					cv.put("icons", json.getString("icons"));
					cv.put("title", json.getString("title"));
					cv.put("type", json.getInt("type"));
					db.insert("functionbox", null, cv);
				}
				// Skipped when any element lacks a field or has the wrong type, so endTransaction
				// rolls back the delete as well and the previous rows survive.
				db.setTransactionSuccessful();
				
			} catch (Exception e) {
				e.printStackTrace();
				
			} finally {
				if (db!=null) {
				          db.endTransaction();
				}
			}
			

	}
	
	public static ArrayList<FunctionBox> queryAll(){
		ArrayList<FunctionBox> fblist = new ArrayList<FunctionBox>();
		SQLiteDatabase db=openDB();
		Cursor c = db.query("functionbox", null,null, null, null, null,"function_id asc");
		 // An empty result skips the loop and returns an empty list; the cursor is still closed
		 // below.
		 if (c!=null && c.getCount()>0) {
	            while(c.moveToNext()){
	            	FunctionBox obj=new FunctionBox();
	            	obj.setData(c.getInt(c.getColumnIndex("data")));
	            	obj.setFunction_id(c.getInt(c.getColumnIndex("function_id")));
	            	obj.setIcons(c.getString(c.getColumnIndex("icons")));
	            	obj.setTitle(c.getString(c.getColumnIndex("title")));
	            	obj.setType(c.getInt(c.getColumnIndex("type")));
	                fblist.add(obj);
	            }
	        }
		 if (c!=null) {
			 c.close();
		 }
		return fblist;
	}
	
	/**
	 * synchronized on the class, so it never runs concurrently with itself, though the other
	 * methods take no lock.
	 */
	public synchronized static ArrayList<FunctionBox> queryAllToShow(){
		ArrayList<FunctionBox> fblist = new ArrayList<FunctionBox>();
		SQLiteDatabase db=openDB();
		Cursor c = db.query("functionbox", null,null, null, null, null,"function_id asc");
		 if (c!=null) {
	            try {
	                if (c.getCount()>0) {
	                    while(c.moveToNext()){
	                    	FunctionBox obj=new FunctionBox();
	                    	obj.setData(c.getInt(c.getColumnIndex("data")));
	                    	obj.setFunction_id(c.getInt(c.getColumnIndex("function_id")));
	                    	String icon = c.getString(c.getColumnIndex("icons"));
	                    	obj.setIcons(icon);
	                    	
	                    	// icons holds ';'-separated relative paths; turn them into full URLs
	                    	String [] icons = icon.split(";");
	                    	String[] iconArray = new String[icons.length];
	                    	for (int i = 0; i <icons.length; i++) {
	                    		iconArray[i]= "http://www.tvhealth.example/"+icons[i];
							}
	                    	
	                    	obj.setPicArray(iconArray);
	                    	obj.setTitle(c.getString(c.getColumnIndex("title")));
	                    	obj.setType(c.getInt(c.getColumnIndex("type")));
	                        fblist.add(obj);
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
		return fblist;
	}
}
