/*
 * Defines the app's local SQLite schema and hands out one shared writable connection. On a fresh
 * install onCreate builds every table in its final shape for version 42. On an older install
 * onUpgrade runs each versionNN step whose number is above the stored version, in ascending order,
 * so every step can rely on the steps before it. getDatabase caches the opened database in a
 * static field, and DoctorSV in this package uses that field for all of its reads and writes.
 */
package com.pribefen.ybytv.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper compares Vsersion with the version stored in the file, then calls onCreate for
 * an empty file or onUpgrade for a lower one before the first getWritableDatabase returns.
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	// 数据库名称
	private static String dbName = "kangbao.db";
	/**
	 * Shared handle filled lazily by getDatabase; it stays null until the first call.
	 */
	static SQLiteDatabase database;
	// 数据库版本号
	public static int Vsersion = 42;

	/**
	 * Builds a helper for the fixed file name and version with the default cursor factory; nothing
	 * is opened until getWritableDatabase is called.
	 */
	public DBOpenHelper(Context context) {
		super(context, dbName, null, Vsersion);
	}

	/**
	 * Runs only when the file has no schema yet, so it must build the same tables and columns the
	 * full upgrade chain produces, because a fresh install never passes through onUpgrade. Any
	 * table or column added in a versionNN step has to be added here too.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建用户表
		String sql_User = "create table t_User(_id INTEGER,uName VCHAR,uPwd VCHAR,gender INTEGER,birthday VCHAR,email VCHAR,tel VCHAR,weight REAL,height REAL," +
				"avatar TEXT,goalSteps INTEGER,goalDistance INTEGER,healthItems TEXT,goalClorie INTEGER,sugarGoal TEXT,pressureGoal TEXT,lastUpadteBaseinfo VCHAR," +
				"tvCode TEXT,tvInfo TEXT," +
				"registedFlag INTEGER,loginNum INTEGER,moneyAccount TEXT,moneyGrand TEXT)";
		db.execSQL(sql_User);

		// 创建预约历史表
		String sql_yuyue = "create table yu_yue_his(_id INTEGER primary key autoincrement,yuyue_id  LONG,type  INTEGER,uid  INTEGER,did  INTEGER,uWords  TEXT,uTel  TEXT,uPostTime  TEXT,orderDate  TEXT,state  INTEGER,lastUpdateTime  TEXT,uName  TEXT,uAvatar  TEXT,dName  TEXT,DDepart  TEXT,DDocType TEXT,DHospital TEXT,ShouqList TEXT,doTel TEXT,dAvatar  TEXT)";
		db.execSQL(sql_yuyue);

		// 创建蓝牙设备表
		String sql_BLEDevice = "create table tab_Data_BLEDevice2(_id TEXT primary key," +
				"deviceAddress vchar(20),userId LONG,_type INTEGER,_model INTEGER,flag INTEGER," +
				"f_flag_uploadError INTEGER default 0," +
				"lastConnectTime LONG)";
		db.execSQL(sql_BLEDevice);

		// The measurement tables below share bookkeeping columns: userId and fId for ownership,
		// _datetime for the reading time, flag, and f_flag_uploadError, which becomes 0 when an
		// insert leaves it out.
		String sql_Bloodsugar = "create table tab_Data_bloodsugar (_id TEXT primary key,userId INTEGER,fId LONG,deviceAddress INTEGER," +
				"_state INTEGER,_datetime DATETIME,data FLOAT," +
				"f_flag_uploadError INTEGER default 0," +
				"flag INTEGER)";
		db.execSQL(sql_Bloodsugar);

		String sql_pressure = "create table tab_Data_BloodPressure(_id TEXT primary key,userId INTEGER,fId LONG,deviceAddress INTEGER," +
				"_datetime DATETIME,sysdData INTEGER,disData INTEGER,herData INTEGER," +
				"f_flag_uploadError INTEGER default 0," +
				"flag INTEGER)";
		db.execSQL(sql_pressure);

		// Same definition as in version35, so upgraded and freshly created databases end up with
		// identical weight columns.
		String sql_weight = "create table tab_Data_Weight(_id TEXT primary key,userId INTEGER," +
				"fId LONG,deviceAddress INTEGER," +
				"_datetime DATETIME,weightdata float,"+
				"fatdata float,"+
				"bonedata float," +
				"moisturedata float," +
				"muscledata float," +
				"visceralfatdata float," +
				"heatdata float," +
				"bmidata float," +
				"f_flag_uploadError INTEGER default 0," +
				"flag INTEGER" +
				")";
		db.execSQL(sql_weight);


		String sql_temperature = "create table tab_Data_Temperature(_id TEXT primary key,userId INTEGER,fId LONG,deviceAddress INTEGER," +
				"_datetime DATETIME,temperaturedata float," +
				"f_flag_uploadError INTEGER default 0," +
				"flag INTEGER" +
				")";
		db.execSQL(sql_temperature);



		//创建计步表
		String sql_Steps = "create table tab_Data_Steps(_id TEXT primary key," +
				"userId INTEGER,fId LONG,_datetime DATETIME," +
				"stepsRun NVCHAR,steps NVCHAR,distance NVCHAR,calorie NVCHAR,flag INTEGER," +
				"f_flag_uploadError INTEGER default 0," +
				"deviceAddress vchar(20),_state INTEGER" +
				")";
		db.execSQL(sql_Steps);

		// 睡眠
		String sql_Sleep = "create table tab_Data_sleep(_id TEXT primary key,userId INTEGER,fId LONG,_datetime DATETIME," +
				"start_time VCHAR,end_time VCHAR,total_time VCHAR,shallow_time VCHAR," +
				"deep_time VCHAR,wake_up_num INTEGER,roll_over_num INTEGER,level VCHAR,flag INTEGER," +
				"f_flag_uploadError INTEGER default 0," +
				"day_data VCHAR,deviceAddress vchar(20),sleep_spend VCHAR,_state INTEGER" +
				")";
		db.execSQL(sql_Sleep);

		String sql_msg = "create table tab_msg(_id INTEGER primary key autoincrement,"+
				"userId " +
				"INTEGER,_title NVCHAR,_content NVCHAR," +
				"_url NVCHAR,_flag INTEGER,_time DATETIME" +
				")";
		db.execSQL(sql_msg);

		String sql_chat = "create table tab_ChatM(id LONG primary key,uid INTEGER,did NUMBER," +
				"dpmId INTEGER,question TEXT,pic TEXT,localpic TEXT,f_picUrl TEXT,gender INTEGER,age INTEGER,time " +
				"DATETIME,answerTime DATETIME,lastUpTime DATETIME,flag INTEGER,type INTEGER,localRead INTEGER,noReadCount INTEGER" +
				",replayed INTEGER,lastReplayed INTEGER)";
		db.execSQL(sql_chat);

		String sql_chatMes = "create table tab_ChatMesM(id NUMBER primary key,cid INTEGER," +
				"uid INTEGER,txt TEXT,pic TEXT,localpic TEXT,f_picUrl TEXT,time DATETIME,sendFlag INTEGER)";
		db.execSQL(sql_chatMes);

		String sql_UserMesM ="create table tab_UserMesM(_id INTEGER primary key,uid INTEGER)";
		db.execSQL(sql_UserMesM);

		String sql_DoctorM = "create table doctor(_id INTEGER PRIMARY KEY,doctor_id integer,doctor_name text,doctor_image text,doctor_adress text,doctor_depart text,doctor_duty text,_auth TEXT,departId INTEGER,Gender INTEGER,Grade1 FLOAT,Grade2 FLOAT,GradeTotal FLOAT,Hospital TEXT,State INTEGER,Tel TEXT)";
		db.execSQL(sql_DoctorM);

		String sql_UserOrder = "create table useroder(_id integer primary key autoincrement,order_id integer,doc_id integer," +
				"user_id integer,content text,imagedata text,usertel text,sex integer,age integer,message text,flag integer," +
				"imageurl text,orderdate text)";
		db.execSQL(sql_UserOrder);

		String sql_OrderDoc = "create table tab_orderDoc(id INTEGER PRIMARY KEY,dDate DATETIME,dName TEXT,dWords TEXT,did INTEGER," +
				"flag INTEGER,lastUpdateTime DATETIME,readed INTEGER,uage INTEGER,uDate DATETIME,ugender INTEGER,uid INTEGER," +
				"uName TEXT,uPic TEXT,localPic TEXT,uPostTime DATETIME,uTel TEXT,uWords TEXT)";
		db.execSQL(sql_OrderDoc);

		String sql = "create table tab_UserFamily(f_fId LONG primary key, " +
				"fName TEXT,uid INTEGER,fGender INTEGER,fBirth TEXT,fHeight TEXT," +
				"fWeight TEXT)";
		db.execSQL(sql);

		// The composite key (uid,_date) allows one row per user per day; inserting the same pair
		// again violates the constraint unless the insert names a conflict strategy.
		sql = "create table tab_HealthdayDownload(uid Integer,_date TEXT,primary key (uid,_date))";
		db.execSQL(sql);

		// uid alone is the key here, so each user has at most one row.
		sql = "create table tab_HealthdataRefresh(uid Integer primary key,_date TEXT)";
		db.execSQL(sql);

		sql = "create table functionbox(function_id Integer primary key,data Integer,icons  TEXT,title  TEXT,type Integer)";
		db.execSQL(sql);

		sql = "create table UserOperation( id TEXT primary key, uid Integer, page Integer, pageTag Integer, "
				+ "pageEvent Integer, TVCode TEXT, appId Integer, appVersion TEXT, timeOperation DateTime)";
		db.execSQL(sql);

		sql = "create table ChangeSquare( id TEXT primary key, tabTitle TEXT, tabId Integer, items TEXT)";
		db.execSQL(sql);

		sql = "create table FuWuMode( id TEXT primary key, cateName TEXT, feature TEXT, pic TEXT, tips TEXT, dataType Integer, checkState Integer, sort Integer, fuwu_id Integer)";
		db.execSQL(sql);
		String sql_weixinband = "create table WeixinBind(id LONG primary key,uid INTEGER,weixinNO TEXT,weixinName TEXT,state INTEGER,readFlag INTEGER)";
		db.execSQL(sql_weixinband);

		String sql_tips = "create table Tips(tabId int primary key,keyTxt TEXT,titleTxt TEXT,abstractTxt TEXT)";
		db.execSQL(sql_tips);
	}

	/**
	 * Receives the stored version and Vsersion when the stored one is lower. The checks are
	 * separate ifs rather than else-if, so a database at 33 runs version34 through version42 in
	 * turn. Raising Vsersion needs a new versionNN method, a matching branch at the end of this
	 * chain, and the same schema change in onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		if(oldVersion<31){
			version31(db);
		}
		if(oldVersion<32){
			version32(db);
		}
		if(oldVersion<33){
			version33(db);
		}
		if(oldVersion<34){
			version34(db);
		}
		if(oldVersion<35){
			version35(db);
		}
		if(oldVersion<36){
			version36(db);
		}
		if(oldVersion<37){
			version37(db);
		}
		if(oldVersion < 38) {
			version38(db);
		}
		if(oldVersion < 39) {
			version39(db);
		}
		if (oldVersion < 40) {
			version40(db);
		}
		if (oldVersion < 41) {
			version41(db);
		}
		if (oldVersion < 42) {
			version42(db);
		}

	}
	/**
	 * Creates yu_yue_his without DDepart, DDocType, DHospital, ShouqList and doTel; version32 and
	 * version33 add those columns afterwards, so these three steps must run in this order.
	 */
	void version31(SQLiteDatabase db){
		//创建预约历史表
		String sql_yuyue = "create table yu_yue_his(_id INTEGER primary key autoincrement,yuyue_id  LONG,type  INTEGER,uid  INTEGER,did  INTEGER,uWords  TEXT,uTel  TEXT,uPostTime  TEXT,orderDate  TEXT,state  INTEGER,lastUpdateTime  TEXT,uName  TEXT,uAvatar  TEXT,dName  TEXT,dAvatar  TEXT)";
		db.execSQL(sql_yuyue);
	}
	/**
	 * ALTER TABLE ADD COLUMN throws if the column already exists, so each statement must run only
	 * once per database; the oldVersion check in onUpgrade ensures that.
	 */
	void version32(SQLiteDatabase db){

		String sql = "alter table yu_yue_his add column DDepart TEXT";
		db.execSQL(sql);
		sql = "alter table yu_yue_his add column DDocType TEXT";
		db.execSQL(sql);
		sql = "alter table yu_yue_his add column DHospital TEXT";
		db.execSQL(sql);
		sql = "alter table yu_yue_his add column ShouqList TEXT";
		db.execSQL(sql);
	}
	void version33(SQLiteDatabase db){
		String sql = "alter table yu_yue_his add column doTel TEXT";
		db.execSQL(sql);
	}
	void version34(SQLiteDatabase db){
		String sql = "create table functionbox(function_id Integer primary key,data Integer,icons  TEXT,title  TEXT,type Integer)";
		db.execSQL(sql);
	}
	/**
	 * Creates three tables in one step; create table without IF NOT EXISTS throws if any of them
	 * is already present, which would abort the upgrade.
	 */
	void version35(SQLiteDatabase db){
		String sql = "create table UserOperation( id TEXT primary key, uid Integer, page Integer, pageTag Integer, "
				+ "pageEvent Integer, TVCode TEXT, appId Integer, appVersion TEXT, timeOperation DateTime)";
		db.execSQL(sql);
		// 创建健康表

		String sql_weight = "create table tab_Data_Weight(_id TEXT primary key,userId INTEGER," +
				"fId LONG,deviceAddress INTEGER," +
				"_datetime DATETIME,weightdata float,"+
				"fatdata float,"+
				"bonedata float," +
				"moisturedata float," +
				"muscledata float," +
				"visceralfatdata float," +
				"heatdata float," +
				"bmidata float," +
				"f_flag_uploadError INTEGER default 0," +
				"flag INTEGER" +
				")";
		db.execSQL(sql_weight);


		String sql_temperature = "create table tab_Data_Temperature(_id TEXT primary key,userId INTEGER,fId LONG,deviceAddress INTEGER," +
				"_datetime DATETIME,temperaturedata float," +
				"f_flag_uploadError INTEGER default 0," +
				"flag INTEGER" +
				")";
		db.execSQL(sql_temperature);
	}
	void version36(SQLiteDatabase db){
		String sql = "create table ChangeSquare( id TEXT primary key, tabTitle TEXT, tabId Integer, items TEXT)";
		db.execSQL(sql);
	}
	/**
	 * FuWuMode starts with five columns here; version38 and version39 then append feature, pic,
	 * tips and dataType, which gives the layout onCreate builds directly.
	 */
	void version37(SQLiteDatabase db){
		String sql = "create table FuWuMode( id TEXT primary key, cateName TEXT, checkState Integer, sort Integer, fuwu_id Integer)";
		db.execSQL(sql);
	}
	void version38(SQLiteDatabase db){
		String sql = "alter table FuWuMode add column feature TEXT";
		db.execSQL(sql);
		sql = "alter table FuWuMode add column pic TEXT";
		db.execSQL(sql);
		sql = "alter table FuWuMode add column tips TEXT";
		db.execSQL(sql);
	}
	void version39(SQLiteDatabase db){
		String sql = "alter table FuWuMode add column dataType Integer";
		db.execSQL(sql);
	}

	/**
	 * Adds three t_User columns; rows that existed before the upgrade hold NULL in each new column
	 * because no default is given.
	 */
	void version40(SQLiteDatabase db) {
		String sql = "alter table t_User add column loginNum TEXT";
		db.execSQL(sql);
		sql = "alter table t_User add column moneyAccount TEXT";
		db.execSQL(sql);
		sql = "alter table t_User add column moneyGrand TEXT";
		db.execSQL(sql);
	}

	void version41(SQLiteDatabase db) {
		String sql_weixinband = "create table WeixinBind(id LONG primary key,uid INTEGER,weixinNO TEXT,weixinName TEXT,state INTEGER,readFlag INTEGER)";
		db.execSQL(sql_weixinband);
	}

	void version42(SQLiteDatabase db) {
		String sql_tips = "create table Tips(tabId int primary key,keyTxt TEXT,titleTxt TEXT,abstractTxt TEXT)";
		db.execSQL(sql_tips);
	}

	/**
	 * Returns the process-wide connection and opens it on first use. The first caller's context
	 * builds the helper, and later calls ignore their argument. getWritableDatabase triggers
	 * onCreate or onUpgrade, so any schema work happens inside that first call.
	 */
	public static SQLiteDatabase getDatabase(Context context) {
		if (database == null)
			database = new DBOpenHelper(context).getWritableDatabase();

		return database;
	}
}
