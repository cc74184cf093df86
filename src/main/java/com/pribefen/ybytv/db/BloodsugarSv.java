/*
 * Reads and writes blood sugar records in the tab_Data_bloodsugar table, turning cursor rows into
 * Bloodsugar objects and Bloodsugar objects into ContentValues. Each query gets the database
 * through openDB, which uses the static ctx field; the constructor sets that field, so at least
 * one instance must be built before any method runs, including the static ones. The single-day and
 * date-range queries build their bounds with TimeHelper date strings and compare them against the
 * stored _datetime text. Upload support relies on the flag and f_flag_uploadError columns:
 * getUpload picks rows with flag 1 and fewer than three recorded failures, and addFlag_uploadError
 * raises that failure count.
 */
package com.pribefen.ybytv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.models.Bloodsugar;
import com.pribefen.ybytv.utils.TimeHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BloodsugarSv {
	/**
	 * Static, so every instance and every static method shares the Context from the most recently
	 * built instance.
	 */
	static  Context ctx;
	public BloodsugarSv(Context context) {
		this.ctx = context;
	}
	private static SQLiteDatabase openDB() {
		// A new handle is fetched from DBOpenHelper on every call, and no method here closes it.
		SQLiteDatabase db  = DBOpenHelper.getDatabase(ctx);
		return db;
	}
	/**
	 * 查询 时间之前几条
	 * @param offsetTime
	 * @param count
	 * @return
	 */
	public List<Bloodsugar> get1(Calendar offsetTime,int userId,long fId,int count){
		
		// The query sorts ascending, so cursorToData keeps the oldest matching rows, up to count
		// of them.
		SQLiteDatabase db = openDB();
		
		String whereAges = "_datetime <= ? and userId=? and fId=?";
		Cursor c = db.query("tab_Data_bloodsugar",
		          null,
		          whereAges,
		          new String[] {offsetTime + "",userId+"",fId+""},
		          null, 
		          null, 
		          "_datetime ASC");
		
		return cursorToData(c,count);
	}	
	/**
	 * Copies at most count rows from the cursor into a list and always closes the cursor. The
	 * first moveToNext sets the cursor on row one, or past the end if the cursor is empty, so
	 * isAfterLast ends the loop. A count of zero or less returns an empty list. Example: with
	 * count 3 and 5 rows, it returns after the third add.
	 */
	private static ArrayList<Bloodsugar> cursorToData(Cursor c,int count){

		ArrayList<Bloodsugar> list = new ArrayList<Bloodsugar>();

		c.moveToNext();
		 while(!c.isAfterLast()&&count>0){	
			 Bloodsugar	obj=new Bloodsugar();
			 obj.setId(c.getString(c.getColumnIndex("_id")));
			 obj.setData(c.getFloat(c.getColumnIndex("data")));
			 obj.setDatetime(TimeHelper.fromDateTimeStr(c.getString(c.getColumnIndex("_datetime"))));
			 obj.setUserId(c.getInt(c.getColumnIndex("userId")));
			 obj.setfId(c.getLong(c.getColumnIndex("fId")));
			 obj.setState(c.getInt(c.getColumnIndex("_state")));
			 obj.setFlag(c.getInt(c.getColumnIndex("flag")));
			 obj.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));
			 
			 list.add(obj);
			 // Closes the cursor and returns early once count rows have been gathered, so no more
			 // rows are read.
			 if(list.size()>=count){
				 c.close();
				 return list;
			 }
			 c.moveToNext();
		 }
		 c.close();
		 return list;
	}
	public boolean add(Bloodsugar obj){
		ContentValues cv = new ContentValues();
		cv.put("_id",obj.getId());
		cv.put("userId", obj.getUserId());
		cv.put("fId", obj.getfId());
		cv.put("_datetime",TimeHelper.toDateTimeStr(obj.getDatetime()));
		cv.put("data", obj.getData());
		cv.put("_state", obj.getState());
		cv.put("deviceAddress", obj.getDeviceAddress());
		cv.put("flag", obj.getFlag());
		SQLiteDatabase db = openDB();
		// insert returns -1 when it fails, so any row id above zero counts as success.
		return db.insert("tab_Data_bloodsugar",
				null,
				cv) > 0;  
	}
	
	/**
	 * Looks up a single record by user, exact timestamp text and device address, and returns null
	 * when none matches; any further matches past the first are ignored.
	 */
	public Bloodsugar get(int uid,Calendar time,String deviceAddress){
		
		SQLiteDatabase db = openDB();
		
		// The Calendar is turned into text with toDateTimeStr, the same format add writes, so only
		// an exact match on the stored string counts.
		String whereAges = "userId=? and _datetime=? and deviceAddress=?";
		Cursor c = db.query("tab_Data_bloodsugar",
		          null,
		          whereAges,
		          new String[] {uid+"",TimeHelper.toDateTimeStr(time),deviceAddress},
		          null, 
		          null, 
		          "");
		
		Bloodsugar bloodsugar=null;
		if(c.moveToFirst()){
			bloodsugar=new Bloodsugar();
			bloodsugar.setId(c.getString(c.getColumnIndex("_id")));
			bloodsugar.setData(c.getFloat(c.getColumnIndex("data")));
			bloodsugar.setDatetime(TimeHelper.fromDateTimeStr(c.getString(c.getColumnIndex("_datetime"))));
			bloodsugar.setUserId(c.getInt(c.getColumnIndex("userId")));
			bloodsugar.setState(c.getInt(c.getColumnIndex("_state")));
			bloodsugar.setFlag(c.getInt(c.getColumnIndex("flag")));
			bloodsugar.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));
		}
		
		c.close();
		return bloodsugar;
	}
	
	public Bloodsugar get(String id){
		 
			SQLiteDatabase db = openDB();
			 
			Cursor c = db.query("tab_Data_bloodsugar", 
					null,
			          "_id=?", 
			          new String[] {id}, 
			          null, 
			          null, 
			          "");

			Bloodsugar  bloodsugar=null;
			if (c.moveToFirst()) {
				bloodsugar=new Bloodsugar();
				// The id comes from the argument and is not read back from the row.
				bloodsugar.setId(id);
				bloodsugar.setData(c.getFloat(c.getColumnIndex("data")));
				bloodsugar.setDatetime(TimeHelper.fromDateTimeStr(c.getString(c.getColumnIndex("_datetime"))));
				bloodsugar.setUserId(c.getInt(c.getColumnIndex("userId")));
				bloodsugar.setfId(c.getLong(c.getColumnIndex("fId")));
				bloodsugar.setState(c.getInt(c.getColumnIndex("_state")));
				bloodsugar.setFlag(c.getInt(c.getColumnIndex("flag")));
				bloodsugar.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));
				 
			}
			
			c.close();
			return bloodsugar;
		}
	/**
	 * 查询这一天血糖
	 */
	public List<Bloodsugar> get(Calendar calendar,int userId,long fId) {
		
		Calendar calendarT=(Calendar) calendar.clone();
		List<Bloodsugar> data=new ArrayList<Bloodsugar>();
		
		SQLiteDatabase db = openDB();
		
		String dateStart=TimeHelper.toDateStr(calendarT);
		// The upper bound is the date string for the next day, and both bounds are strict, so a
		// row whose _datetime text equals either bound is left out.
		calendarT.add(Calendar.DATE,1);
		String dateEnd=TimeHelper.toDateStr(calendarT);
		
		String selection="_datetime>? and _datetime<?  and userId=? and fId=? ";
		
		Cursor c = db.query("tab_Data_bloodsugar", 
		          null,
				  selection,
		          new String[] {dateStart,dateEnd,userId+"",fId+""}, 
		          null, 
		          null, 
		          "_datetime ASC");
		while (c.moveToNext()) {			
			Bloodsugar obj=new Bloodsugar();
			obj.setId(c.getString(c.getColumnIndex("_id")));
			obj.setData(c.getFloat(c.getColumnIndex("data")));
			obj.setDatetime(TimeHelper.fromDateTimeStr(c.getString(c.getColumnIndex("_datetime"))));
			obj.setUserId(c.getInt(c.getColumnIndex("userId")));
			obj.setfId(c.getLong(c.getColumnIndex("fId")));
			obj.setState(c.getInt(c.getColumnIndex("_state")));
			obj.setFlag(c.getInt(c.getColumnIndex("flag")));
			obj.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));
		
			data.add(obj);
		}
		c.close();
		return data;
	}
	
	/**
	 * Uses the same day bounds as the single-day get, but sorts newest first with limit 0,1, so it
	 * returns the day's latest record or null.
	 */
	public Bloodsugar getTodayLast(Calendar calendar,int userId,long fId) {
		
		Calendar calendarT=(Calendar) calendar.clone();
		
		SQLiteDatabase db = openDB();
		
		String dateStart=TimeHelper.toDateStr(calendarT);
		calendarT.add(Calendar.DATE,1);
		String dateEnd=TimeHelper.toDateStr(calendarT);
		
		String selection="_datetime>? and _datetime<?  and userId=? and fId=? ";
		
		String sql="select * from tab_Data_bloodsugar where "+selection+" order by _datetime DESC limit 0,1";
		
		Cursor c = db.rawQuery(sql, new String[]{dateStart,dateEnd,userId+"",fId+""});
		Bloodsugar bloodsugar=null;
		if (c.moveToFirst()) {			
			bloodsugar=new Bloodsugar();
			bloodsugar.setId(c.getString(c.getColumnIndex("_id")));
			bloodsugar.setData(c.getFloat(c.getColumnIndex("data")));
			bloodsugar.setDatetime(TimeHelper.fromDateTimeStr(c.getString(c.getColumnIndex("_datetime"))));
			bloodsugar.setUserId(c.getInt(c.getColumnIndex("userId")));
			bloodsugar.setfId(c.getLong(c.getColumnIndex("fId")));
			bloodsugar.setState(c.getInt(c.getColumnIndex("_state")));
			bloodsugar.setFlag(c.getInt(c.getColumnIndex("flag")));
			bloodsugar.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));
		
			
		}
		c.close();
		return bloodsugar;
	}
	
	
	/**
	 * 获取当前日期的数据
	 * @param calendar
	 * @param userId
	 * @param fId
	 * @return
	 */
	public float[] getToady(Calendar calendar,int userId,long fId) {
		// Loads the current day's records for the user held in MyApplication.instance.user, and
		// uses only the fId that was passed in.
		List<Bloodsugar> data=get(Calendar.getInstance(), MyApplication.instance.user.getId(), fId);
		// One slot for each state from 1 to 8, kept at index state-1; a slot stays -1 when that
		// state has no record for the day.
		float[] sugar = {-1,-1,-1,-1,-1,-1,-1,-1};
		// Rows arrive oldest first, so a later record with the same state overwrites an earlier
		// one. Example: state 2 at 08:00 with 5.6 and at 09:00 with 6.1 leaves sugar[1] at 6.1.
		// States outside 1 to 8 are skipped.
		for (Bloodsugar bloodsugar : data) {
			int state=bloodsugar.getState();
			if (state==1) {
				sugar[0]=bloodsugar.getData();
			} else if (state==2) {
				sugar[1]=bloodsugar.getData();
			} else if (state==3) {
				sugar[2]=bloodsugar.getData();
			} else if (state==4) {
				sugar[3]=bloodsugar.getData();
			} else if (state==5) {
				sugar[4]=bloodsugar.getData();
			} else if (state==6) {
				sugar[5]=bloodsugar.getData();
			} else if (state==7) {
				sugar[6]=bloodsugar.getData();
			} else if (state==8) {
				sugar[7]=bloodsugar.getData();
			}
		}
		
		return sugar;
	}
	
	
	/**
	 * 查询 从start当天到end当天之间的数据, 按时间从小到大排序
	 * @param start
	 * @param end
	 * @param userId
	 * @param fId
	 * @return
	 */
	public List<Bloodsugar> get(Calendar start,Calendar end,int userId,long fId){
		Calendar startT=(Calendar) start.clone();
		Calendar endT=(Calendar) end.clone();
		
		List<Bloodsugar> data=new ArrayList<Bloodsugar>();
		
		SQLiteDatabase db = openDB();
		
		String dateStart=TimeHelper.toDateStr(startT);
		// end is moved forward one day so that, with an inclusive between, records on the end day
		// are included along with the start day.
		endT.add(Calendar.DATE, 1);
		String dateEnd=TimeHelper.toDateStr(endT);
		
		// between includes both ends, so a row whose text equals the next day's date string also
		// matches.
		String selection="_datetime between ? and ? and userId=? and fId=?";
		
		Cursor c = db.query("tab_Data_bloodsugar",
		          null,
		          selection,
		          new String[] {dateStart,dateEnd,userId+"",fId+""},
		          null, 
		          null, 
		          "_datetime ASC");
		while (c.moveToNext()) {			
			Bloodsugar obj=new Bloodsugar();
			obj.setId(c.getString(c.getColumnIndex("_id")));
			obj.setData(c.getFloat(c.getColumnIndex("data")));
			obj.setDatetime(TimeHelper.fromDateTimeStr(c.getString(c.getColumnIndex("_datetime"))));
			obj.setUserId(c.getInt(c.getColumnIndex("userId")));
			obj.setfId(c.getLong(c.getColumnIndex("fId")));
			obj.setState(c.getInt(c.getColumnIndex("_state")));
			obj.setFlag(c.getInt(c.getColumnIndex("flag")));
			obj.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));
			data.add(obj);
		}
		
		c.close();
		return data;
		
	}
	
	/**
	 * 查询 从start当天到end当天之间的数据, 按时间从大到小排序
	 * @param start
	 * @param end
	 * @param userId
	 * @param fId
	 * @return
	 */
	public List<Bloodsugar> get2(Calendar start,Calendar end,int userId,long fId){
		// Same range and filters as the ascending get above; only the sort order is reversed to
		// newest first.
		Calendar startT=(Calendar) start.clone();
		Calendar endT=(Calendar) end.clone();
		
		List<Bloodsugar> data=new ArrayList<Bloodsugar>();
		
		SQLiteDatabase db = openDB();
		
		String dateStart=TimeHelper.toDateStr(startT);
		endT.add(Calendar.DATE, 1);
		String dateEnd=TimeHelper.toDateStr(endT);
		
		String selection="_datetime between ? and ? and userId=? and fId=?";
		
		Cursor c = db.query("tab_Data_bloodsugar", 
		          null,
		          selection,
		          new String[] {dateStart,dateEnd,userId+"",fId+""}, 
		          null, 
		          null, 
		          "_datetime desc");
		while (c.moveToNext()) {			
			Bloodsugar obj=new Bloodsugar();
			obj.setId(c.getString(c.getColumnIndex("_id")));
			obj.setData(c.getFloat(c.getColumnIndex("data")));
			obj.setDatetime(TimeHelper.fromDateTimeStr(c.getString(c.getColumnIndex("_datetime"))));
			obj.setUserId(c.getInt(c.getColumnIndex("userId")));
			obj.setfId(c.getLong(c.getColumnIndex("fId")));
			obj.setState(c.getInt(c.getColumnIndex("_state")));
			obj.setFlag(c.getInt(c.getColumnIndex("flag")));
			obj.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));
			data.add(obj);
		}
		
		c.close();
		return data;
		
	}
	/**
	 * Inserts only when no row with the item's id exists; an existing row is left as it is, and
	 * true is returned either way, even if add fails.
	 */
	public boolean addOrUpdate(Bloodsugar item) {
		Bloodsugar tmp=get(item.getId());
		if (tmp==null) {
			add(item);
		}
		return true;
	}

	/**
	 * 试用账号是否有数据
	 * @return
	 */
	public boolean isHaveTryUserData(){
		// userId -1 marks records made under the trial account; the check is true as soon as one
		// such row exists.
		String sql="select * from tab_Data_bloodsugar where userId=-1";
		SQLiteDatabase db=openDB();
		Cursor c=db.rawQuery(sql, new String[]{});
		boolean isH=c.moveToFirst();
		c.close();
		return isH;
	}
	/**
	 * 将userid=-1转移为主账号id
	 * @param fromUId  转移的试用账号
	 * @param toUId    转移的主账号
	 */
	public boolean transTryUserData(int fromUId,int toUId){
		boolean ret=true;
		// Reassigns every row from fromUId to toUId in a single statement; false is returned only
		// when execSQL throws SQLException.
		String sql="update tab_Data_bloodsugar set userId=? where userId=?";
		SQLiteDatabase db=openDB();
		try {
			db.execSQL(sql, new Object[]{toUId,fromUId});
		} catch (SQLException e) {
			ret=false;
		}

		return ret;
	}
	
	
	
	public List<Bloodsugar> getUpload(int uid) {
		List<Bloodsugar> list = new ArrayList<Bloodsugar>();
		// Picks rows waiting to upload (flag=1) that have failed fewer than three times, oldest
		// first; uid is an int, so it is concatenated straight into the SQL.
		String sql = "select * from tab_Data_bloodsugar where userId =" + uid + " and flag=1 and f_flag_uploadError<3" +
				" order by _datetime";
		SQLiteDatabase db = openDB();
		Cursor c = db.rawQuery(sql, new String[] {});
		while (c.moveToNext()) {
			Bloodsugar obj = new Bloodsugar();
			obj.setId(c.getString(c.getColumnIndex("_id")));
			obj.setData(c.getFloat(c.getColumnIndex("data")));
			obj.setDatetime(TimeHelper.fromDateTimeStr(c.getString(c.getColumnIndex("_datetime"))));
			obj.setUserId(c.getInt(c.getColumnIndex("userId")));
			obj.setfId(c.getLong(c.getColumnIndex("fId")));
			obj.setState(c.getInt(c.getColumnIndex("_state")));
			obj.setFlag(c.getInt(c.getColumnIndex("flag")));
			obj.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));
			list.add(obj);

		}
		// rawQuery has already returned a cursor that was used in the loop above, so this check
		// always passes.
		if (c != null) {
			c.close();
		}
		return list;

	}
	
	/**
	 * 设置flag状态
	 * @param id
	 * @param flag
	 * @return
	 */
	public boolean setFlag(String id,int flag){  
		boolean ret=true;
		String sql="update tab_Data_bloodsugar set flag=? where _id=?";
		SQLiteDatabase db=openDB();
		try {
			// Both values are bound as strings; SQLite applies column affinity to them when it
			// stores and compares.
			db.execSQL(sql, new Object[]{flag+"",id+""});
		} catch (SQLException e) {
			ret=false;
		}
		return ret;
	}
	
	/**
	 * 修改该用户血糖数据的userId
	 * @param uid
	 */
	public static void upDataBloodsugarMUid(int uid) {
		String sql = "select _id , userId  from tab_Data_bloodsugar where userId  =" + uid;
		SQLiteDatabase db = openDB();
		Cursor c = db.rawQuery(sql, new String[] {});
		while (c.moveToNext()) {
			Bloodsugar obj = new Bloodsugar();
			obj.setId(c.getString(c.getColumnIndex("_id")));
			obj.setUserId(uid);
			updateUid(obj);
		}
		c.close();
	}
	/**
	 * Updates only the userId column of the row whose _id matches, and returns true whatever
	 * number of rows changed.
	 */
	public static boolean updateUid(Bloodsugar sleep){
		   
		   ContentValues cv = new ContentValues();

		   cv.put("userId", sleep.getUserId()); 
		   SQLiteDatabase db  = openDB();
		   db.update("tab_Data_bloodsugar", 
		                    cv, 
		                    "_id=?", 
		                    new String[] {sleep.getId()+""}); 
		   return true;
	}
	/**
	 * 操作失败+1步 防止上传失败多次后移除上传队列
	 * @param id
	 * @return
	 */
	public boolean addFlag_uploadError(String id) {
		boolean ret=true;
		String sql = "update tab_Data_bloodsugar set f_flag_uploadError=(f_flag_uploadError+1) where _id=?";
		SQLiteDatabase db = openDB();
		try {
			db.execSQL(sql, new Object[] {id});
		} catch (Exception e) {
			ret=false;
		}
		return ret;
	}
}
