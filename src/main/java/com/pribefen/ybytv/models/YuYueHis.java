/*
 * Stores one appointment record, handled or not, as a flat set of fields with getters and setters.
 * The upper-case constants name its columns in table yu_yue_his, each matching a field name letter
 * for letter, so a row and an object can be mapped by name. Times are kept as text. The doctor's
 * name, avatar, hospital, title, department and phone are held alongside the user's own fields
 * rather than looked up.
 */
package com.pribefen.ybytv.models;

import java.io.Serializable;

/**
 * 预约,记录处理和未处理的
 *
 */
public class YuYueHis implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String tab_name = "yu_yue_his";
	
	/**
	 * _id is an auto-incremented int, while YUYUE_ID holds the long appointment number, so these
	 * are two separate keys.
	 */
	public static final String _ID="_id";  //自增主键
	public static final String YUYUE_ID="yuyue_id";//预约号,手机端记录
	public static final String TYPE="type";//预约类型 预约类型 type ：1代表挂号，2代表方式预约，3代表视频会诊
	public static final String UID="uid";// 用户ID int
	public static final String DID="did";// 医生ID	int
	public static final String UWORDS="uWords";//varchar(200)	用户留言
	public static final String UTEL="uTel";// varchar(50)	用户联系方式
	/**
	 * The pattern yyyy-MM-dd HH:mm:ss is 4+1+2+1+2+1+2+1+2+1+2 = 19 characters, exactly the
	 * varchar(19) width, leaving no room for extra parts such as milliseconds.
	 */
	public static final String UPOSTTIME="uPostTime";// varchar(19)	用户下单时间 格式时间格式：yyyy-MM-dd HH:mm:ss
	public static final String ORDERDATE="orderDate";// varchar(19)	预约时间段 格式时间格式：yyyy-MM-dd HH:mm:ss
	public static final String STATE="state";//订单状态 state:1未处理 2已处理
	public static final String LASTUPDATETIME="lastUpdateTime";// varchar(19)	最后更新时间
	
	public static final String UNAME="uName";
	public static final String UAVATAR="uAvatar";
	public static final String DNAME="dName";
	public static final String DAVATAR="dAvatar";
	public static final String SHOUQLIST = "ShouqList";
	public static final String DHOSPITAL = "DHospital";//对应的医院
	public static final String DDOCTYPE = "DDocType";//对应的职称
	public static final String DDEPART = "DDepart";//对应的科室
	public static final String DOTEL = "doTel";//对应的电话

	private int _id;
	private long yuyue_id;
	private int type;
	private int uid;
	private int did;// 预约医生
	private String uWords;// 描述
	private String uTel;
	private String uPostTime;// 用户下单时间
	private String orderDate;// 预约时间段
	/**
	 * A new object holds 0 here, which is neither of the two defined states, until setState is
	 * called.
	 */
	private int state;// 1未处理 2已处理
	private String lastUpdateTime;
	private String DDepart;
	private String DDocType;
	private String DHospital;
	
	private String uName;// 预约人姓名
	private String uAvatar;// 预约人头像
	private String dName;// 预约医生姓名
	private String dAvatar;// 预约医生头像
	/**
	 * Unlike WeixinBind, the authorization data here is kept as a single string, not a list,
	 * matching the SHOUQLIST column.
	 */
	private String ShouqList;//约对象对应信息
	private String doTel;//约对象对应电话
	
	
	public String getDoTel() {
		return doTel;
	}
	public void setDoTel(String doTel) {
		this.doTel = doTel;
	}
	public String getDDepart() {
		return DDepart;
	}
	/**
	 * The parameter differs from the field only in the case of its first letter, so the plain
	 * assignment reaches the field without needing this.
	 */
	public void setDDepart(String dDepart) {
		DDepart = dDepart;
	}
	public String getDDocType() {
		return DDocType;
	}
	public void setDDocType(String dDocType) {
		DDocType = dDocType;
	}
	public String getDHospital() {
		return DHospital;
	}
	public void setDHospital(String dHospital) {
		DHospital = dHospital;
	}
	public String getShouqList() {
		return ShouqList;
	}
	public void setShouqList(String shouqList) {
		ShouqList = shouqList;
	}
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public long getYuyue_id() {
		return yuyue_id;
	}
	public void setYuyue_id(long yuyue_id) {
		this.yuyue_id = yuyue_id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getDid() {
		return did;
	}
	public void setDid(int did) {
		this.did = did;
	}
	public String getuWords() {
		return uWords;
	}
	public void setuWords(String uWords) {
		this.uWords = uWords;
	}
	public String getuTel() {
		return uTel;
	}
	public void setuTel(String uTel) {
		this.uTel = uTel;
	}
	public String getuPostTime() {
		return uPostTime;
	}
	public void setuPostTime(String uPostTime) {
		this.uPostTime = uPostTime;
	}
	public String getOrderDate() {
		return orderDate;
	}
	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getLastUpdateTime() {
		return lastUpdateTime;
	}
	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	public String getuName() {
		return uName;
	}
	public void setuName(String uName) {
		this.uName = uName;
	}
	public String getuAvatar() {
		return uAvatar;
	}
	public void setuAvatar(String uAvatar) {
		this.uAvatar = uAvatar;
	}
	public String getdName() {
		return dName;
	}
	public void setdName(String dName) {
		this.dName = dName;
	}
	public String getdAvatar() {
		return dAvatar;
	}
	public void setdAvatar(String dAvatar) {
		this.dAvatar = dAvatar;
	}
	
}
