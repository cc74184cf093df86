/*
 * Stores chat message rows in the tab_ChatMesM SQLite table and maps them to and from ChatMesM
 * objects. Each method gets the database through openDB, which asks DBOpenHelper for it with the
 * context given to the constructor. Pictures are kept as base64 text made by BitmapUtil, and times
 * as strings from TimeHelper, so the read methods reverse both conversions. The single-column
 * updates look rows up by message id, so after setId later calls must use the new id.
 */
package com.pribefen.ybytv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.pribefen.ybytv.models.ChatMesM;
import com.pribefen.ybytv.utils.BitmapUtil;
import com.pribefen.ybytv.utils.TimeHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChatMesSV {
	Context ctx;
	public ChatMesSV(Context ctx) {
		super();
		this.ctx = ctx;
	}
		
	private SQLiteDatabase openDB()
	{
		SQLiteDatabase db = DBOpenHelper.getDatabase(ctx);
		return db;
	}
	
	/**
	 * Returns true whatever insert yields. A null local picture Uri is stored as an empty string,
	 * so this path never leaves that column null.
	 */
	public boolean add(ChatMesM obj)
	{
		ContentValues cv = new ContentValues();
		cv.put("id", obj.getId());
		cv.put("cid", obj.getCid());
		cv.put("uid", obj.getUid());
		cv.put("txt", obj.getTxt());
		cv.put("pic",BitmapUtil.bitmap2base64( obj.getPic()));
		cv.put("localpic",obj.getLocalPic()==null?"":obj.getLocalPic().toString());
		cv.put("f_picUrl",obj.getPicUrl());//URL路径直接存
		cv.put("time",TimeHelper.toDateTimeStr(obj.getTime()));		
		cv.put("sendFlag",obj.getSendFlag());
		
		SQLiteDatabase db = openDB();
		db.insert("tab_ChatMesM", null, cv);
		
		return true;
	}
	
	/**
	 * Returns null when no row has this id. The id passed in is copied into the result rather than
	 * read back, and the cursor is closed on both branches.
	 */
	public ChatMesM get(long id)
	{
		SQLiteDatabase db = openDB();
		Cursor cursor = db.query("tab_ChatMesM", null, "id=?", new String[]{id+""}, null, null, "");
		
		if(cursor.moveToFirst())
		{
			ChatMesM obj = new ChatMesM();
			obj.setId(id);
			obj.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
			obj.setCid(cursor.getInt(cursor.getColumnIndex("cid")));
			obj.setTxt(cursor.getString(cursor.getColumnIndex("txt")));
			obj.setPic(BitmapUtil.base642bitmap(cursor.getString(cursor.getColumnIndex("pic"))));
			// Appending "" turns a null column into the text "null" before Uri.parse, so the
			// result is never a null Uri.
			obj.setLocalPic(Uri.parse(cursor.getString(cursor.getColumnIndex("localpic"))+""));
			obj.setPicUrl(cursor.getString(cursor.getColumnIndex("f_picUrl")));//URL路径直接存
			obj.setTime(TimeHelper.fromDateTimeStr(cursor.getString(cursor.getColumnIndex("time"))));
			obj.setSendFlag(cursor.getInt(cursor.getColumnIndex("sendFlag")));
			
			cursor.close();
			return obj;
		}else
		{
			cursor.close();
			return null;
		}		
	}
	
	
	/**
	 * Returns one chat's messages ordered by the stored time text, ascending. The list is empty
	 * when none match.
	 */
	public List<ChatMesM> getByCid(long cid)
	{				
		List<ChatMesM> data = new ArrayList<ChatMesM>();
		SQLiteDatabase db = openDB();
		Cursor cursor = db.query("tab_ChatMesM", null, "cid=?", new String[]{cid+""}, null, null, "time");
		while(cursor.moveToNext())
		{
			ChatMesM obj = new ChatMesM();
			obj.setId(cursor.getLong(cursor.getColumnIndex("id")));
			obj.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
			obj.setCid(cursor.getLong(cursor.getColumnIndex("cid")));
			obj.setTxt(cursor.getString(cursor.getColumnIndex("txt")));
			obj.setPic(BitmapUtil.base642bitmap(cursor.getString(cursor.getColumnIndex("pic"))));
			obj.setLocalPic(Uri.parse(cursor.getString(cursor.getColumnIndex("localpic"))+""));
			obj.setPicUrl(cursor.getString(cursor.getColumnIndex("f_picUrl")));//URL路径直接存
			obj.setTime(TimeHelper.fromDateTimeStr(cursor.getString(cursor.getColumnIndex("time"))));
			obj.setSendFlag(cursor.getInt(cursor.getColumnIndex("sendFlag")));
													
			data.add(obj);
		}	
		cursor.close();
		return data;
	}
	
	public boolean upTime(Calendar time,long id)
	{
		String sql = "update tab_ChatMesM set time=? where id=?";
		SQLiteDatabase db = openDB();
		// The time goes through the same TimeHelper conversion that add writes and get parses.
		db.execSQL(sql,new String[]{TimeHelper.toDateTimeStr(time),id+""});
		
		return true;
	}
	
	public boolean setPic(String pic,long id)
    {
        String sql = "update tab_ChatMesM set pic=? where id=?";
        SQLiteDatabase db = openDB();
        db.execSQL(sql,new String[]{pic,id+""});
         
        return true;
    }
	
	public boolean setSendFlag(int sendflag,long id)
	{
		String sql = "update tab_ChatMesM set sendFlag=? where id=?";
		SQLiteDatabase db = openDB();
		db.execSQL(sql,new String[]{sendflag+"",id+""});
		
		return true;
	}
	
	
	
	public boolean setId(long oldId,long newId)
	{
		String sql = "update tab_ChatMesM set id=? where id=?";
		SQLiteDatabase db = openDB();
		// This rewrites the key itself: afterwards get(oldId) returns null and get(newId) finds
		// the row.
		db.execSQL(sql,new String[]{newId+"",oldId+""});
		
		return true;
	}
	
	
	/**
	 * Inserts only when get finds no row with the same id. An existing row is left as it is, and
	 * true is still returned. Any exception from the lookup or the insert is logged and gives
	 * false.
	 */
	public boolean addOrUpdate(ChatMesM chatMesM) {
		try
		{
			ChatMesM dbChatMesM= get(chatMesM.getId());
			if(dbChatMesM==null)
			{
				add(chatMesM);
			}
			return true;
		}catch(Exception e)
		{
			Log.e("ChatMesSV:addOrUpdate",e.getMessage()+"");
		}
		
		return false;
	}
}
