/*
 * One consultation thread between a user and a doctor or a group of doctors, with type and status
 * codes, read counters, timestamps, an image and its messages. The f_ constants are the stored
 * names of most fields. The Bitmap and Uri fields are transient, so Java serialization skips them
 * and a deserialized copy has them null, while picUrl and the other fields are kept.
 */
package com.pribefen.ybytv.models;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChatM implements Serializable {

	private static final long serialVersionUID = 5662218015496801900L;

	public static final String tab_name = "tab_ChatM";
	/**
	 * Values for type; a new object has type 0, which matches neither.
	 */
	public static final int type_2Doc=1;//与某个医生聊天
	public static final int type_2AllDoc=2;//与所有医生聊天
	
	/**
	 * Values for flag; a new chat starts at 0, none of these, and setFlag accepts any int with no
	 * check on the order of changes.
	 */
	public static final int flag_start=1;//初始化
	public static final int flag_ing=2;//聊天中
	public static final int flag_end=3;//聊天关闭

	public static final int flag_grade=4;//评价中
	public static final int flag_userDel=5;//用户已删除
	
	/**
	 * Stored names, one for each persisted field; dName, uName and chatMess have no constant here.
	 */
	public static final String f_id = "id";
	public static final String f_uid = "uid";
	public static final String f_did = "did";
	public static final String f_dpmId = "dpmId";
	public static final String f_question = "question";
	public static final String f_pic = "pic";
	public static final String f_gender = "gender";
	public static final String f_age = "age";
	public static final String f_time = "time";
	public static final String f_flag = "flag";
	public static final String f_type = "type";
	public static final String f_lastUpTime = "lastUpTime";
	public static final String f_localRead = "localRead";
	public static final String f_answerTime = "answerTime";
	public static final String f_replayed = "replayed";//是否被回复
	public static final String f_lastReplayed = "lastReplayed";//最后一个消息是否被回复
	public static final String f_noReadCount="noReadCount";
	public static final String f_picUrl="f_picUrl";
	public static final String f_localpic="localpic";

	private long id;// 本地主键
	private int uid;// 用户id
	private int did;// 医生id
	private int dpmId;// 诊断单位Id；
	private String question;// 问题内容
	/**
	 * transient, so after deserialization this is null even if it was set before.
	 */
	private transient Bitmap pic;// 图片
	private String picUrl;// 图片URL
	private int gender;// 性别
	private int age;// 年龄
	private Calendar time;// 创建时间
	private Calendar lastUpTime;// 最后一次更新时间,本地时间使用
	private Calendar answerTime;// 回复时间
	private int flag;// 状态
	private int type;// 类型
	/**
	 * localRead, replayed and lastReplayed are ints defaulting to 0, and no constants define their
	 * values in this class.
	 */
	private int localRead;
	private int replayed;
	private int lastReplayed;
	/**
	 * Defaults to 0 and is only changed through the setter; nothing here counts it up from
	 * chatMess.
	 */
	private int noReadCount;//离线未读数
	private String dName;
	private String uName;
	/**
	 * transient like pic; after deserialization only picUrl still identifies an image.
	 */
	private transient Uri localPic;// 本地图片地址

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

	public int getDid() {
		return did;
	}

	public void setDid(int did) {
		this.did = did;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	/**
	 * Returns the Bitmap reference held in memory, or null if it was never set or the object was
	 * deserialized.
	 */
	public Bitmap getPic() {
		return pic;
	}

	public void setPic(Bitmap pic) {
		this.pic = pic;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public Calendar getTime() {
		return time;
	}

	public void setTime(Calendar time) {
		this.time = time;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getDpmId() {
		return dpmId;
	}

	public void setDpmId(int dpmId) {
		this.dpmId = dpmId;
	}

	/**
	 * Public and created empty for each new instance, so callers use the list directly; it becomes
	 * null only if something assigns null to it.
	 */
	public List<ChatMesM> chatMess=new ArrayList<ChatMesM>();

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Calendar getLastUpTime() {
		return lastUpTime;
	}

	public void setLastUpTime(Calendar lastUpTime) {
		this.lastUpTime = lastUpTime;
	}

	public int getLocalRead() {
		return localRead;
	}

	public void setLocalRead(int localRead) {
		this.localRead = localRead;
	}

	public int getNoReadCount() {
		return noReadCount;
	}

	public void setNoReadCount(int noReadCount) {
		this.noReadCount = noReadCount;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public Uri getLocalPic() {
		return localPic;
	}

	public void setLocalPic(Uri localPic) {
		this.localPic = localPic;
	}

	public int getReplayed() {
		return replayed;
	}

	public void setReplayed(int replayed) {
		this.replayed = replayed;
	}

	public Calendar getAnswerTime() {
		return answerTime;
	}

	public void setAnswerTime(Calendar answerTime) {
		this.answerTime = answerTime;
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

	public int getLastReplayed() {
		return lastReplayed;
	}

	public void setLastReplayed(int lastReplayed) {
		this.lastReplayed = lastReplayed;
	}

}
