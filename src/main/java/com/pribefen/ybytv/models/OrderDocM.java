/*
 * Holds one order record exchanged between a user side and a doc side as a serializable bean.
 * tab_name and the f_ constants give a table name and one column name per field. Fields with a u
 * prefix group one side's details and fields with a d prefix the other's. flag records where the
 * order stands using the flag_ codes, and readed and lastUpdateTime track reading and change. No
 * value is checked, so callers must keep the constants, fields and stored data in step.
 */
package com.pribefen.ybytv.models;

import java.io.Serializable;
import java.util.Calendar;

public class OrderDocM implements Serializable {

	/**
	 * The fixed serialVersionUID keeps streams written before a compatible field change readable;
	 * changing it makes older streams fail with InvalidClassException on read.
	 */
	private static final long serialVersionUID = 8725238190355821570L;

	/**
	 * Each f_ value spells its field's name, so a column can be mapped to a property by name;
	 * renaming one side without the other breaks that pairing.
	 */
	public static final String tab_name = "tab_orderDoc";

	public static final String f_id = "id";

	public static final String f_flag = "flag";

	public static final String f_did = "did";
	public static final String f_dName = "dName";

	public static final String f_dWords = "dWords";

	public static final String f_dDate = "dDate";

	public static final String f_uid = "uid";

	public static final String f_uName = "uName";

	public static final String f_uage = "uage";

	public static final String f_ugender = "ugender";

	public static final String f_uWords = "uWords";

	public static final String f_uPic = "uPic";
	public static final String f_localPic = "localPic";

	public static final String f_uTel = "uTel";

	public static final String f_uDate = "uDate";

	public static final String f_uPostTime = "uPostTime";

	public static final String f_lastUpdateTime = "lastUpdateTime";
	
	public static final String f_readed = "readed";
	

	/**
	 * Kept as an int rather than a boolean, so its meaning rests on the values callers write; a
	 * new object starts at 0.
	 */
	private int readed;

	private long id;
	private int did;
	private int flag;
	/**
	 * The Calendar getters and setters here hand over the same object, not a copy, so a caller
	 * that changes a returned Calendar changes this order too.
	 */
	private Calendar lastUpdateTime;

	private int uid;
	private int ugender;
	private String uName;
	private int uage;
	private String uWords;
	private String uPic;
	private String localPic;
	private String uTel;
	private Calendar uDate;
	private Calendar uPostTime;
	private String dWords;
	private Calendar dDate;
	private String dName;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getUgender() {
		return ugender;
	}

	public void setUgender(int ugender) {
		this.ugender = ugender;
	}

	public int getUage() {
		return uage;
	}

	public void setUage(int uage) {
		this.uage = uage;
	}

	public String getuWords() {
		return uWords;
	}

	public void setuWords(String uWords) {
		this.uWords = uWords;
	}

	public String getuPic() {
		return uPic;
	}

	public void setuPic(String uPic) {
		this.uPic = uPic;
	}

	public String getuTel() {
		return uTel;
	}

	public void setuTel(String uTel) {
		this.uTel = uTel;
	}

	public Calendar getuDate() {
		return uDate;
	}

	public void setuDate(Calendar uDate) {
		this.uDate = uDate;
	}

	public Calendar getuPostTime() {
		return uPostTime;
	}

	public void setuPostTime(Calendar uPostTime) {
		this.uPostTime = uPostTime;
	}

	public int getDid() {
		return did;
	}

	public void setDid(int did) {
		this.did = did;
	}

	public String getdWords() {
		return dWords;
	}

	public void setdWords(String dWords) {
		this.dWords = dWords;
	}

	public Calendar getdDate() {
		return dDate;
	}

	public void setdDate(Calendar dDate) {
		this.dDate = dDate;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public Calendar getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Calendar lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getuName() {
		return uName;
	}

	public void setuName(String uName) {
		this.uName = uName;
	}

	public String getdName() {
		return dName;
	}

	public void setdName(String dName) {
		this.dName = dName;
	}

	/**
	 * Codes are grouped by tens: 11 to 13 carry the User names and 21 to 23 the Doc names, so the
	 * tens digit tells the two groups apart; setFlag accepts any int and does not check against
	 * these.
	 */
	public static final int flag_UserAdd = 11;
	public static final int flag_UserDisagree = 12;
	public static final int flag_UserAgree = 13;

	public static final int flag_DocDisagree = 21;
	public static final int flag_DocAgree = 22;
	public static final int flag_DocReplay = 23;

	public int getReaded() {
		return readed;
	}

	public void setReaded(int readed) {
		this.readed = readed;
	}

	public String getLocalPic() {
		return localPic;
	}

	public void setLocalPic(String localPic) {
		this.localPic = localPic;
	}

	
}
