/*
 * Persists chat summaries in the tab_ChatM SQLite table and turns rows back into ChatM objects.
 * add writes a full row and update rewrites most columns of an existing one. addOrUpdate chooses
 * between them by first calling get with the same id. Small setters each change one column by id,
 * and the unread state is raised by addNoreadCount and cleared by read. The read methods rebuild
 * pictures from base64 through BitmapUtil and times through TimeHelper, and getByUid pages the
 * list ten rows at a time.
 */
package com.pribefen.ybytv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.pribefen.ybytv.models.ChatM;
import com.pribefen.ybytv.utils.BitmapUtil;
import com.pribefen.ybytv.utils.TimeHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChatSV {
	Context ctx;
	public ChatSV(Context ctx) {
		super();
		this.ctx = ctx;
	}
	
	private SQLiteDatabase openDB()
	{
		SQLiteDatabase db = DBOpenHelper.getDatabase(ctx);
		return db;
	}
	
	/**
	 * Always returns true. A null local picture Uri is stored as an empty string.
	 */
	public boolean add(ChatM obj)
	{
		ContentValues cv = new ContentValues();
		cv.put("id", obj.getId());
		cv.put("uid", obj.getUid());
		cv.put("did", obj.getDid());
		cv.put("dpmId", obj.getDpmId());
		cv.put("question", obj.getQuestion());
		cv.put("pic",BitmapUtil.bitmap2base64( obj.getPic()));
		cv.put("localpic",obj.getLocalPic()==null?"":obj.getLocalPic().toString());
		cv.put("f_picUrl",obj.getPicUrl());//URL路径直接存
		cv.put("gender",obj.getGender());
		cv.put("age",obj.getAge());		
		cv.put("time",TimeHelper.toDateTimeStr(obj.getTime()));	
		cv.put("lastUpTime",TimeHelper.toDateTimeStr(obj.getLastUpTime()));	
		cv.put("flag",obj.getFlag());
		cv.put("type",obj.getType());
		cv.put("localRead",obj.getLocalRead());		
		cv.put("noReadCount",obj.getNoReadCount());
		cv.put("replayed",obj.getReplayed());
		cv.put("lastReplayed",obj.getLastReplayed());
		SQLiteDatabase db = openDB();
		db.insert("tab_ChatM", null, cv);
		
		return true;
	}
	
	/**
	 * 更新Chat（不含pic、localpic、noReadCount、replayed）
	 */
	public boolean update(ChatM obj)
	{
		// The id is also written into cv, which sets it to its current value. answerTime is left
		// as stored too. The row count from db.update decides the result, so false means no row
		// had this id.
		ContentValues cv = new ContentValues();
		cv.put("id", obj.getId());
		cv.put("uid", obj.getUid());
		cv.put("did", obj.getDid());
		cv.put("dpmId", obj.getDpmId());
		cv.put("question", obj.getQuestion());
		cv.put("f_picUrl",obj.getPicUrl());//URL路径直接存
		cv.put("gender",obj.getGender());
		cv.put("age",obj.getAge());		
		cv.put("time",TimeHelper.toDateTimeStr(obj.getTime()));	
		cv.put("lastUpTime",TimeHelper.toDateTimeStr(obj.getLastUpTime()));	
		cv.put("flag",obj.getFlag());
		cv.put("type",obj.getType());
		cv.put("lastReplayed",obj.getLastReplayed());
		cv.put("localRead",obj.getLocalRead());
		SQLiteDatabase db = openDB();
		long result = db.update("tab_ChatM", cv, "id=?", new String[]{obj.getId()+""});
		if(result<=0)
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Returns null when no row matches. answerTime is read here even though add and update never
	 * write it; in this class only setAswerTime does.
	 */
	public ChatM get(long id)
	{
		SQLiteDatabase db = openDB();
		Cursor cursor = db.query("tab_ChatM", null, "id=?", new String[]{id+""}, null, null, "");
		
		if(cursor.moveToFirst())
		{
			ChatM obj = new ChatM();
			obj.setId(id);
			obj.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
			obj.setDid(cursor.getInt(cursor.getColumnIndex("did")));
			obj.setDpmId(cursor.getInt(cursor.getColumnIndex("dpmId")));
			obj.setQuestion(cursor.getString(cursor.getColumnIndex("question")));
			obj.setPic(BitmapUtil.base642bitmap(cursor.getString(cursor.getColumnIndex("pic"))));
			obj.setLocalPic(Uri.parse(cursor.getString(cursor.getColumnIndex("localpic"))+""));
			obj.setPicUrl(cursor.getString(cursor.getColumnIndex("f_picUrl")));//URL路径直接存
			obj.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
			obj.setAge(cursor.getInt(cursor.getColumnIndex("age")));
			obj.setType(cursor.getInt(cursor.getColumnIndex("type")));
			obj.setTime(TimeHelper.fromDateTimeStr(cursor.getString(cursor.getColumnIndex("time"))));
			obj.setAnswerTime(TimeHelper.fromDateTimeStr(cursor.getString(cursor.getColumnIndex("answerTime"))));
			obj.setLastUpTime(TimeHelper.fromDateTimeStr(cursor.getString(cursor.getColumnIndex("lastUpTime"))));
			obj.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
			obj.setLocalRead(cursor.getInt(cursor.getColumnIndex("localRead")));
			obj.setNoReadCount(cursor.getInt(cursor.getColumnIndex("noReadCount")));
			obj.setReplayed(cursor.getInt(cursor.getColumnIndex("replayed")));
			obj.setLastReplayed(cursor.getInt(cursor.getColumnIndex("lastReplayed")));
			cursor.close();
			return obj;
		}else
		{
			cursor.close();
			return null;
		}		
	}
	
	
	//分页，1开始，每页10条
	public List<ChatM> getByUid(int uid,int page)
	{				
		// Rows come newest first by lastUpTime. The limit string is offset,count: page 1 gives
		// "0,10", and page 3 gives "20,10", which skips the first twenty rows.
		List<ChatM> data = new ArrayList<ChatM>();
		SQLiteDatabase db = openDB();
		Cursor cursor = db.query("tab_ChatM", null, "uid=?", new String[]{uid+""}, null, null, "lastUpTime desc",(page-1)*10+","+10);
		while(cursor.moveToNext())
		{
			ChatM obj = new ChatM();
			obj.setId(cursor.getLong(cursor.getColumnIndex("id")));
			obj.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
			obj.setDid(cursor.getInt(cursor.getColumnIndex("did")));
			obj.setDpmId(cursor.getInt(cursor.getColumnIndex("dpmId")));
			obj.setQuestion(cursor.getString(cursor.getColumnIndex("question")));
			obj.setPic(BitmapUtil.base642bitmap(cursor.getString(cursor.getColumnIndex("pic"))));
			obj.setLocalPic(Uri.parse(cursor.getString(cursor.getColumnIndex("localpic"))+""));
			obj.setPicUrl(cursor.getString(cursor.getColumnIndex("f_picUrl")));//URL路径直接存
			obj.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
			obj.setAge(cursor.getInt(cursor.getColumnIndex("age")));
			obj.setType(cursor.getInt(cursor.getColumnIndex("type")));
			obj.setTime(TimeHelper.fromDateTimeStr(cursor.getString(cursor.getColumnIndex("time"))));
			obj.setAnswerTime(TimeHelper.fromDateTimeStr(cursor.getString(cursor.getColumnIndex("answerTime"))));
			obj.setLastUpTime(TimeHelper.fromDateTimeStr(cursor.getString(cursor.getColumnIndex("lastUpTime"))));
			obj.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
			obj.setLocalRead(cursor.getInt(cursor.getColumnIndex("localRead")));
			obj.setNoReadCount(cursor.getInt(cursor.getColumnIndex("noReadCount")));
			obj.setReplayed(cursor.getInt(cursor.getColumnIndex("replayed")));
			obj.setLastReplayed(cursor.getInt(cursor.getColumnIndex("lastReplayed")));
			data.add(obj);
		}	
		cursor.close();
		return data;
	}
	
	//更新聊天列表时间
	public boolean upTime(Calendar time,long id)
	{
		// Only lastUpTime changes. That column is getByUid's sort key, so a later time moves the
		// chat toward the first page.
		String sql = "update tab_ChatM set lastUpTime=? where id=?";
		SQLiteDatabase db = openDB();
		db.execSQL(sql,new String[]{TimeHelper.toDateTimeStr(time),id+""});
		
		return true;
	}
	
	//设置localRead标记
    public boolean upLocalread(int localRead,long id)
    {
    	String sql = "update tab_ChatM set localRead=? where id=?";
		SQLiteDatabase db = openDB();
		db.execSQL(sql,new String[]{localRead+"",id+""});
		
		return true;
    }
    
    //未读计数器累加
    public boolean addNoreadCount(int noreadCount,long id)
    {
    	// The addition happens inside SQL, so the count grows from its stored value without being
    	// read first. For example, a stored 2 plus 3 gives 5, and a negative argument lowers the
    	// count.
    	String sql = "update tab_ChatM set noReadCount=noReadCount+? where id=?";
		SQLiteDatabase db = openDB();
		db.execSQL(sql,new String[]{noreadCount+"",id+""});
		
		return true;
    }
    
    //localRead置0，清0计数器
    public boolean read(long id)
    {
    	// This runs as two separate statements, localRead first and then the counter reset, with
    	// no transaction around them.
    	upLocalread(0, id);
    	String sql = "update tab_ChatM set noReadCount=0 where id=?";
		SQLiteDatabase db = openDB();
		db.execSQL(sql,new String[]{id+""});
		
		return true;
    }
	
	public boolean setPic(String pic,int id)
	{
		// pic must already be encoded text, since it is stored unchanged. The id is an int here,
		// so callers holding a long id have to narrow it.
		String sql = "update tab_ChatM set pic=? where id=?";
		SQLiteDatabase db = openDB();
		db.execSQL(sql,new String[]{pic,id+""});
		 
		return true;
	}

	public boolean setFlag(long id, int flag) {
	
		String sql = "update tab_ChatM set flag=? where id=?";
		SQLiteDatabase db = openDB();
		db.execSQL(sql,new String[]{flag+"",id+""});
		return true;
	}

	public boolean addOrUpdate(ChatM obj) {
		// The results of add and update are not checked, so true is returned even when update
		// matches no row.
		ChatM chatM=get(obj.getId());
		if(chatM==null)
		{
			add(obj);
		}else
		{
			update(obj);
		}
		return true;
	}
	
			//按时间倒序取第index条type=1记录的时间
				public Calendar getLastDocTime(int index,int uid,int did)
				{
					// index counts from 1. Index 1 gives limit 0,1, the newest type 1 row for this
					// uid and did, and index 2 gives limit 1,1, the one before it. The result is
					// null when there are fewer rows than that, and the finally block closes the
					// cursor even after a return.
					String sql="select time from tab_ChatM where uid=? and did=? and type=1 order by time desc limit "+(index-1)+",1";
					SQLiteDatabase db = openDB();
					Cursor cursor = db.rawQuery(sql, new String[]{uid+"",did+""});
					try {
					
					if(cursor.moveToFirst())
					{				
						return TimeHelper.fromDateTimeStr(cursor.getString(cursor.getColumnIndex("time")));					
					}else
					{
						return null;
					}
					} finally {
						cursor.close();
					}
								
				}
	
	//设置是否被回复
		public boolean setReplayed(long id,int replayed)
		{
			String sql = "update tab_ChatM set replayed=? where id=?";
			SQLiteDatabase db = openDB();
			db.execSQL(sql,new String[]{replayed+"",id+""});
			return true;
		}


	//设置回答时间
	public boolean setAswerTime(long id, Calendar calendar) {
		String sql = "update tab_ChatM set answerTime=? where id=?";
		SQLiteDatabase db = openDB();
		db.execSQL(sql,new String[]{TimeHelper.toDateTimeStr(calendar)+"",id+""});
		return true;
	}
	
	public long getMinId(int uid)
	{
		// The aggregate column has no alias, so it is read by position 0. getMaxId does the same
		// with MAX.
		String sql="select min(id) from tab_ChatM where uid=?";
		SQLiteDatabase db = openDB();
		Cursor cursor = db.rawQuery(sql, new String[]{uid+""});
		try {
		
		if(cursor.moveToFirst())
		{				
			return cursor.getLong(0);					
		}else
		{
			return 0;
		}
		} finally {
			cursor.close();
		}
	}

	public long getMaxId(int uid)
	{
		String sql="select MAX(id) from tab_ChatM where uid=?";
		SQLiteDatabase db = openDB();
		Cursor cursor = db.rawQuery(sql, new String[]{uid+""});
		try {
		
		if(cursor.moveToFirst())
		{				
			return cursor.getLong(0);					
		}else
		{
			return 0;
		}
		} finally {
			cursor.close();
		}
	}

	/**
	 * cid is used as the chat row id, and uid is the value written into lastReplayed. Object[]
	 * lets SQLite bind the numbers directly. An SQLException is logged and makes the result false.
	 */
	public boolean setLastReplayed(long cid, int uid) {
		boolean flag=true;
		String sql = "update tab_ChatM set lastReplayed=? where id=?";
		try{
		SQLiteDatabase db = openDB();
		db.execSQL(sql,new Object[]{uid,cid});
		}catch(SQLException e)
		{
			flag=false;
			Log.e("ChatSV:setLastReplayed",e.getMessage()+"");
		}
		return flag;
		
	}
}
