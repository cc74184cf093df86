/*
 * Stores and reads user rows in the SQLite table t_User, using the database handed out by
 * DBOpenHelper, and keeps each user's family list in step through UserFamilySV. Reads copy every
 * column of the first matching row into a UserM and then attach that user's family members. Writes
 * either build ContentValues or run parameterized SQL on single columns. The Context lives in a
 * static field set by the constructor, so the static add and get(int) only work after some UserSV
 * has been built. A device-code lookup backs a trial account that is created the first time it is
 * requested.
 */
package com.pribefen.ybytv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.pribefen.ybytv.models.HShouq;
import com.pribefen.ybytv.models.UserFamily;
import com.pribefen.ybytv.models.UserM;
import com.pribefen.ybytv.utils.AndroidDeviceUtil;
import com.pribefen.ybytv.utils.StringUtils;
import com.pribefen.ybytv.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;

public class UserSV {

	/**
	 * Shared by every instance and by the static methods; each constructor call replaces it, so
	 * the most recently passed Context is the one used.
	 */
	static Context ctx;
	
	public UserSV(Context context){
		ctx=context;
	}
	/**
	 * Asks DBOpenHelper for the database on each call rather than caching it here.
	 */
	private static SQLiteDatabase openDB(){
		SQLiteDatabase db=DBOpenHelper.getDatabase(ctx);
		return db;
	}
	/**
	 * 增加
	 * @param obj
	 * @return
	 */
	public static boolean add(UserM obj){
		// The row is inserted with the caller's id as _id. Goal columns, sugarGoal, pressureGoal
		// and healthItems are not written here, so they keep whatever the table gives a new row
		// until their own setters run.
		ContentValues cv=new ContentValues();
		cv.put("_id",obj.getId());
		cv.put("uName", obj.getuName());
		cv.put("tel", obj.getTel());
		cv.put("uPwd", obj.getuPwd());
		cv.put("avatar", obj.getAvatar());
		cv.put("gender", obj.getGender());
		cv.put("height", obj.getHeight());
		cv.put("weight", obj.getWeight());
		cv.put("birthday", TimeHelper.toDateStr(obj.getBirthday()));
		cv.put("lastUpadteBaseinfo", obj.getLastUpadteBaseinfo());

		cv.put("tvCode", obj.getTvCode());
		cv.put("tvInfo", obj.getTvInfo());
		
		cv.put("registedFlag", obj.getRegistedFlag());
		
		cv.put("loginNum", obj.getLoginNum());
		cv.put("moneyAccount", obj.getMoneyAccount());
		cv.put("moneyGrand", obj.getMoneyGrand());
		// 插入数据
		SQLiteDatabase db = openDB();
		
		// insert returns the new row id, or -1 on failure; only a positive result counts as
		// success and triggers saving the family list.
		long num = db.insert("t_User", null, cv);
		if (num > 0) {
			//增加一条信息
			UserFamilySV ff=new UserFamilySV(ctx);
			// Family members are stored under the same id, so they can be found again by get.
			ff.addOrUpdate(obj.getId(),obj.getFamilyList());
		}
		return num > 0;
		
		
	}
	/**
	 * 获取详情
	 * @param id
	 * @return
	 */
	public static UserM get(int id){
		// 获取详情
		SQLiteDatabase db = openDB();
		// A null column list selects all columns, and the empty orderBy adds no ordering, so only
		// the first row returned is used.
		String[] columns = null;
		String selection = "_id=?";
		String[] selectionArgs = { id+"" };
		String groupBy = null;
		String having = null;
		String orderBy = "";
		UserM obj = null;
		Cursor c = db.query("t_User", columns, selection, selectionArgs,
				groupBy, having, orderBy);
		// With no matching row the cursor is empty and null is returned. Otherwise each field is
		// read by column name, so renaming a column in the table breaks this mapping.
		if (c.moveToFirst()) {
			obj = new UserM();

			// The id comes from the argument rather than the cursor, since the query already
			// matched on _id.
			obj.setId(id);
			obj.setuName(c.getString(c.getColumnIndex("uName")));
			obj.setTel(c.getString(c.getColumnIndex("tel")));
			obj.setuPwd(c.getString(c.getColumnIndex("uPwd")));
			obj.setGoalSteps(c.getLong(c.getColumnIndex("goalSteps")));
			obj.setGoalDistance(c.getLong(c.getColumnIndex("goalDistance")));
			obj.setGoalClorie(c.getLong(c.getColumnIndex("goalClorie")));
			obj.setLastUpadteBaseinfo(c.getString(c
					.getColumnIndex("lastUpadteBaseinfo")));
			obj.setBirthday(TimeHelper.fromDateStr(c.getString(c.getColumnIndex("birthday"))));
			obj.setHeight(c.getDouble(c.getColumnIndex("height")));
			obj.setWeight(c.getDouble(c.getColumnIndex("weight")));
			obj.setGender(c.getInt(c.getColumnIndex("gender")));
			obj.setLastUpadteBaseinfo(c.getString(c.getColumnIndex("lastUpadteBaseinfo")));
			obj.setAvatar(c.getString(c.getColumnIndex("avatar")));
			obj.setSugarGoal(c.getString(c.getColumnIndex("sugarGoal")));
			obj.setPressureGoal(c.getString(c.getColumnIndex("pressureGoal")));
			obj.setTvCode(c.getString(c.getColumnIndex("tvCode")));
			obj.setTvInfo(c.getString(c.getColumnIndex("tvInfo")));
			obj.setRegistedFlag(c.getInt(c.getColumnIndex("registedFlag")));
			obj.setHealthItems(c.getString(c.getColumnIndex("healthItems")));
			
			
			obj.setLoginNum(c.getInt(c.getColumnIndex("loginNum")));
			
			obj.setMoneyAccount(c.getFloat(c.getColumnIndex("moneyAccount")));
			obj.setMoneyGrand(c.getFloat(c.getColumnIndex("moneyGrand")));
			
			//获取家人数据
			UserFamilySV ff=new UserFamilySV(ctx);
			List<UserFamily> fl=ff.get(obj.getId());
			obj.setFamilyList(fl);
		}
		if (c != null) {
			c.close();
		}

		return obj;
	}
	
	/**
	 * Same mapping as get(int), but the match is on phone number. When several rows share a
	 * number, only the first one returned is used.
	 */
	public UserM get(String tel){
		// 获取详情
		if(StringUtils.strIsNull(tel))return null;
		SQLiteDatabase db = openDB();
		String[] columns = null;
		String selection = "tel=?";
		String[] selectionArgs = { tel};
		String groupBy = null;
		String having = null;
		String orderBy = "";
		UserM obj = null;
		
		Cursor c = db.query("t_User", columns, selection, selectionArgs,
				groupBy, having, orderBy);
		if (c.moveToFirst()) {
			obj = new UserM();

			// Unlike get(int), the id is read from the row because the caller only knows the phone
			// number.
			obj.setId(c.getInt(c.getColumnIndex("_id")));
			obj.setuName(c.getString(c.getColumnIndex("uName")));
			obj.setTel(c.getString(c.getColumnIndex("tel")));
			obj.setuPwd(c.getString(c.getColumnIndex("uPwd")));
			obj.setGoalSteps(c.getLong(c.getColumnIndex("goalSteps")));
			obj.setGoalDistance(c.getLong(c.getColumnIndex("goalDistance")));
			obj.setGoalClorie(c.getLong(c.getColumnIndex("goalClorie")));
			obj.setLastUpadteBaseinfo(c.getString(c
					.getColumnIndex("lastUpadteBaseinfo")));
			obj.setBirthday(TimeHelper.fromDateStr(c.getString(c.getColumnIndex("birthday"))));
			obj.setHeight(c.getDouble(c.getColumnIndex("height")));
			obj.setWeight(c.getDouble(c.getColumnIndex("weight")));
			obj.setGender(c.getInt(c.getColumnIndex("gender")));
			obj.setLastUpadteBaseinfo(c.getString(c.getColumnIndex("lastUpadteBaseinfo")));
			obj.setAvatar(c.getString(c.getColumnIndex("avatar")));
			obj.setSugarGoal(c.getString(c.getColumnIndex("sugarGoal")));
			obj.setPressureGoal(c.getString(c.getColumnIndex("pressureGoal")));
			obj.setHealthItems(c.getString(c.getColumnIndex("healthItems")));
			obj.setTvCode(c.getString(c.getColumnIndex("tvCode")));
			obj.setTvInfo(c.getString(c.getColumnIndex("tvInfo")));
			obj.setRegistedFlag(c.getInt(c.getColumnIndex("registedFlag")));
			
			
			obj.setLoginNum(c.getInt(c.getColumnIndex("loginNum")));
			
			obj.setMoneyAccount(c.getFloat(c.getColumnIndex("moneyAccount")));
			obj.setMoneyGrand(c.getFloat(c.getColumnIndex("moneyGrand")));
			
			//获取家人数据
			UserFamilySV ff=new UserFamilySV(ctx);
			List<UserFamily> fl=ff.get(obj.getId());
			obj.setFamilyList(fl);
			
		}
		if (c != null) {
			c.close();
		}

		return obj;
	}
	
	
	
	/**
	 * Finds the row bound to a device code. getTryUser and updateTryUser depend on this lookup to
	 * decide between creating a row and updating it.
	 */
	public UserM getByTVCode(String tvCode) {
		// 获取详情
		if(StringUtils.strIsNull(tvCode))return null;
		SQLiteDatabase db = openDB();
		String[] columns = null;
		String selection = "tvCode=?";
		String[] selectionArgs = { tvCode};
		String groupBy = null;
		String having = null;
		String orderBy = "";
		UserM obj = null;
		
		Cursor c = db.query("t_User", columns, selection, selectionArgs,
				groupBy, having, orderBy);
		if (c.moveToFirst()) {
			obj = new UserM();

			obj.setId(c.getInt(c.getColumnIndex("_id")));
			obj.setuName(c.getString(c.getColumnIndex("uName")));
			obj.setTel(c.getString(c.getColumnIndex("tel")));
			obj.setuPwd(c.getString(c.getColumnIndex("uPwd")));
			obj.setGoalSteps(c.getLong(c.getColumnIndex("goalSteps")));
			obj.setGoalDistance(c.getLong(c.getColumnIndex("goalDistance")));
			obj.setGoalClorie(c.getLong(c.getColumnIndex("goalClorie")));
			obj.setLastUpadteBaseinfo(c.getString(c
					.getColumnIndex("lastUpadteBaseinfo")));
			obj.setBirthday(TimeHelper.fromDateStr(c.getString(c.getColumnIndex("birthday"))));
			obj.setHeight(c.getDouble(c.getColumnIndex("height")));
			obj.setWeight(c.getDouble(c.getColumnIndex("weight")));
			obj.setGender(c.getInt(c.getColumnIndex("gender")));
			obj.setLastUpadteBaseinfo(c.getString(c.getColumnIndex("lastUpadteBaseinfo")));
			obj.setAvatar(c.getString(c.getColumnIndex("avatar")));
			obj.setSugarGoal(c.getString(c.getColumnIndex("sugarGoal")));
			obj.setPressureGoal(c.getString(c.getColumnIndex("pressureGoal")));
			obj.setTvCode(c.getString(c.getColumnIndex("tvCode")));
			obj.setTvInfo(c.getString(c.getColumnIndex("tvInfo")));
			obj.setRegistedFlag(c.getInt(c.getColumnIndex("registedFlag")));
			obj.setHealthItems(c.getString(c.getColumnIndex("healthItems")));
			
			
			obj.setLoginNum(c.getInt(c.getColumnIndex("loginNum")));
			
			obj.setMoneyAccount(c.getFloat(c.getColumnIndex("moneyAccount")));
			obj.setMoneyGrand(c.getFloat(c.getColumnIndex("moneyGrand")));
			
			//获取家人数据
			UserFamilySV ff=new UserFamilySV(ctx);
			List<UserFamily> fl=ff.get(obj.getId());
			obj.setFamilyList(fl);
			
		}
		if (c != null) {
			c.close();
		}

		return obj;
	}
	
	/**
	 * 修改
	 * @param obj
	 * @return true 成功
	 */
	public boolean update(UserM obj){
		// Neither tvCode nor tvInfo is written, so a device binding set by add or updateByTvCode
		// is not touched by this update.
		ContentValues cv=new ContentValues();
		cv.put("uName", obj.getuName());
		cv.put("tel", obj.getTel());
		cv.put("uPwd", obj.getuPwd());
		
		cv.put("avatar", obj.getAvatar());
		cv.put("gender", obj.getGender());
		cv.put("height", obj.getHeight());
		cv.put("weight", obj.getWeight());
		cv.put("birthday", TimeHelper.toDateStr(obj.getBirthday()));
		cv.put("lastUpadteBaseinfo", obj.getLastUpadteBaseinfo());
		
		cv.put("registedFlag", obj.getRegistedFlag());
		
		
		cv.put("loginNum", obj.getLoginNum());
		cv.put("moneyAccount", obj.getMoneyAccount());
		cv.put("moneyGrand", obj.getMoneyGrand());
		
		// 修改数据
		SQLiteDatabase db = openDB();
		String[] whereValue = { obj.getId()+""};
		// The family list is saved even when no user row matched, so the result only reports
		// whether the t_User row changed.
		int n = db.update("t_User", cv, "_id=?", whereValue);
		//增加一条信息
		UserFamilySV ff=new UserFamilySV(ctx);
		ff.addOrUpdate(obj.getId(),obj.getFamilyList());
		return n > 0 ? true : false;
	}
	
	/**
	 * Matches the row by tvCode and may also change its _id to obj's id. tvInfo is rewritten here,
	 * while tvCode stays as it is because it is the key.
	 */
	public boolean updateByTvCode(UserM obj){
		ContentValues cv=new ContentValues();
		cv.put("_id", obj.getId());
		cv.put("uName", obj.getuName());
		cv.put("tel", obj.getTel());
		cv.put("uPwd", obj.getuPwd());
		
		cv.put("avatar", obj.getAvatar());
		cv.put("gender", obj.getGender());
		cv.put("height", obj.getHeight());
		cv.put("weight", obj.getWeight());
		cv.put("birthday", TimeHelper.toDateStr(obj.getBirthday()));
		cv.put("lastUpadteBaseinfo", obj.getLastUpadteBaseinfo());
		
		cv.put("tvInfo", obj.getTvInfo());
		
		cv.put("registedFlag", obj.getRegistedFlag());
		
		
		cv.put("loginNum", obj.getLoginNum());
		cv.put("moneyAccount", obj.getMoneyAccount());
		cv.put("moneyGrand", obj.getMoneyGrand());
		
		// 修改数据
		SQLiteDatabase db = openDB();
		String[] whereValue = { obj.getTvCode()+""};
		int n = db.update("t_User", cv, "tvCode=?", whereValue);
		//增加一条信息
		UserFamilySV ff=new UserFamilySV(ctx);
		// Family members are saved under obj's id, which is the same id just written into the
		// matched row.
		ff.addOrUpdate(obj.getId(),obj.getFamilyList());
		
		return n > 0 ? true : false;
	}
	
	/**
	 * 新增或修改
	 * @param obj
	 */
	public void addOrUpdate(UserM obj){
		// Loading the full user, family included, only serves as an existence check on the id
		// before choosing insert or update.
		UserM tobj=get(obj.getId());
		if(tobj==null){
			//新增
			add(obj);
		}
		else{
			//修改
			update(obj);
		}
		
	}
	
	
	/**
	 * 设置图像地址
	 * @param avatarUrl
	 * @param updateTime
	 * @param uid
	 * @return
	 */
	public boolean setAvatar(String avatarUrl,String updateTime,int uid){
		// Writes the avatar and the base-info time together, so both always move as a pair.
		String sql="update t_User set avatar=?, lastUpadteBaseinfo=? where _id=?";
		SQLiteDatabase db=openDB();
		db.execSQL(sql, new String[]{avatarUrl,updateTime,uid+""});
		// Returns true whenever execSQL does not throw. It does not report whether any row had
		// this id.
		return true;
	}
	
	/**
	 * 保存血糖设置信息
	 * @param uid
	 * @param data
	 * @return
	 */
	public boolean setSugargoal(int uid,String data){
		// An SQLException is logged and turned into false. A uid that matches no row still gives
		// true.
		try{
			String sql="update t_User set sugarGoal=? where _id=?";
			SQLiteDatabase db=openDB();
			db.execSQL(sql, new String[]{data,uid+""});
			return true;
		}
		catch(SQLException ex){
			android.util.Log.e("UserSV:setSugargoal", ex.getMessage()+"");
			return false;
		}
	}
	/**
	 * 保存血压设置信息
	 * @param uid
	 * @param data
	 * @return
	 */
	public boolean setPressuregoal(int uid,String data){
		try{
			String sql="update t_User set pressureGoal=? where _id=?";
			SQLiteDatabase db=openDB();
			db.execSQL(sql, new String[]{data,uid+""});
			return true;
		}
		catch(SQLException ex){
			android.util.Log.e("setPressuregoal", ex.getMessage()+"");
			return false;
		}
	}

	public boolean setHealthItems(int uid, List<Integer> items) {
		try{
			String data="";
			// Joins the ids with commas and then drops the trailing one: [3, 7, 12] becomes
			// "3,7,12," and then "3,7,12". An empty list stores an empty string.
			for(Integer i:items){
				data+=i+",";
			}
			// The size check stops substring from running on an empty string, where the end index
			// would be -1.
			if(items.size()>0){
				data=data.substring(0,data.length()-1);
			}
			String sql="update t_User set healthItems=? where _id=?";
			SQLiteDatabase db=openDB();
			db.execSQL(sql, new String[]{data,uid+""});
			return true;
		}
		catch(SQLException ex){
			android.util.Log.e("setHealthItems", ex.getMessage()+"");
			return false;
		}
	}
	
	/**
	 * Returns the trial user bound to this device's code, creating and storing a default one on
	 * first use. It returns null when there is no device code or the insert fails.
	 */
	public UserM getTryUser() {
		String tvCode = AndroidDeviceUtil.getDVCode();
		if(tvCode==null)return null;
		UserM user=getByTVCode(tvCode);
		if(user==null){
			// The default user gets id -1, and its single family member also has uid -1, so the
			// family rows are stored under that same id by add.
			user=new UserM();
			user.setId(-1);
			user.setBirthday(TimeHelper.fromDateStr("1990-09-09"));
			user.setGender(1);
			// These goal values live only on the returned object, because add does not write goal
			// columns. A later getByTVCode returns the stored values instead.
			user.setGoalClorie(1000);
			user.setGoalDistance(5000);
			user.setGoalSteps(4000);
			user.setHeight(170);
			user.setuName("试用账户");
			user.setWeight(70);
			user.setTvCode(tvCode);
			user.setTvInfo(AndroidDeviceUtil.getDeviceInfo());
			
			List<UserFamily> fl=new ArrayList<UserFamily>();
			UserFamily f=new UserFamily();
			f.setfId(0);
			f.setfName("我");
			f.setUid(-1);
			fl.add(f);
			user.setFamilyList(fl);
			boolean b=add(user);
			if(!b)return null;
		}
		return user;
	}
	/**
	 * Chooses insert or update by device code rather than by id, so a trial user keeps a single
	 * row per device.
	 */
	public boolean updateTryUser(UserM user){
		try{
			UserM obj=getByTVCode(user.getTvCode());
			if(obj==null){
				return add(user);
				}else{
					return updateByTvCode(user);
				}
			}
		catch(SQLException ex){
			return false;
		}
	}

	public boolean setUpdateTime(int uid, String lastUpdateTime) {
		ContentValues cv=new ContentValues();
		cv.put("lastUpadteBaseinfo", lastUpdateTime);
		SQLiteDatabase db = openDB();
		String where = "_id=?";
		String[] whereValue = { uid+""};
		int n = db.update("t_User", cv, where, whereValue);
		// False when no row has this uid.
		return n>0;
	}
	/**
	 * Builds one HShouq per family member of uid, copying the member's fId and name and giving
	 * each the fixed dataTypes value 15. A user with no family members gets an empty list, and
	 * nothing is written to the database.
	 */
	public List<HShouq> createNewShouq(int uid){
		List<HShouq> list=new ArrayList<HShouq>();
		UserFamilySV userFamilySV=new UserFamilySV(ctx);
		List<UserFamily>  families=userFamilySV.get(uid);
		for(UserFamily f:families){
			HShouq hs=new HShouq();
			hs.setfId(f.getfId());
			hs.setDataTypes(15);
			hs.setfName(f.getfName());
			list.add(hs);
		}
		return list;
	}
}
