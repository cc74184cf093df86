/*
 * Base class for locally stored health readings, with a type code, user id, favourite id, upload
 * flag, upload error count and a Calendar timestamp. Subclasses set their type code in their
 * constructor, and getDataTypeName turns a single code into a display label. The f_ constants are
 * the stored names of the fields. Calendar fields serialize with the object because Calendar is
 * Serializable.
 */
package com.pribefen.ybytv.models;

import java.io.Serializable;
import java.util.Calendar;

public class BaseDataM implements Serializable {
	private static final long serialVersionUID = 1567278405279878891L;

	/**
	 * Matches only single codes; a combined value such as type_all (15) or type_device (11), or
	 * any unknown int, falls to default and yields the empty string. Code 8 returns a label that
	 * also covers heart rate.
	 */
	public static String getDataTypeName(int type) {
		String str="";
		switch (type) {
		case type_steps:// 1运动
			str="运动";
			break;
		case type_sleep:// 2睡眠
			str="睡眠";
			break;
		case type_sugar:// 4血糖
			str="血糖";
			break;
		case type_pressure:// 8血压
			str="血压、心率";
			break;
		case type_weight:// 16体重
			str="体重";
			break;
		case type_temperature:// 32体温
			str="体温";
			break;
		default:
			break;
		}
		return str;
	}

	private String id;// _id
	public static final String f_id = "_id";
	private int userId;// userId
	public static final String f_userId = "userId";
	private int type;// 数据类型
	/**
	 * 15 = 1+2+4+8, which combines steps, sleep, sugar and pressure; weight (16) and temperature
	 * (32) are not included.
	 */
	public static final int type_all = 15;
	/**
	 * 11 = 1+2+8, which combines steps, sleep and pressure; MyBLEDevice stores this value as its
	 * type.
	 */
	public static final int type_device = 11;// 需要蓝牙加载的类型
	public static final int type_steps = 1;
	public static final int type_sleep = 2;
	public static final int type_sugar = 4;
	public static final int type_pressure = 8;
	public static final int type_weight = 16;
	public static final int type_temperature = 32;
	private long fId;// 收藏的id
	public static final String f_fId = "fId";
	private int flag;
	public static final String f_flag = "flag";
	/**
	 * A new object has flag 0, which is neither of these values.
	 */
	public static final int flag_uploading = 1;// 服务器上传中
	public static final int flag_finished = 2;// 服务器上传完成
	private int flag_uplodadError;
	public static final String f_flag_uploadError = "f_flag_uploadError";
	/**
	 * Upload error limit of 3; nothing here counts or compares against it, so the caller must
	 * enforce the limit.
	 */
	public static final int flag_uplodadError_max = 3;// 最高允许上传错误次数
	/**
	 * Stays null until setDatetime is called.
	 */
	private Calendar datetime;// 添加时间
	public static final String f_datetime = "_datetime";

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public Calendar getDatetime() {
		return datetime;
	}

	public void setDatetime(Calendar datetime) {
		this.datetime = datetime;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getFlag_uplodadError() {
		return flag_uplodadError;
	}

	public void setFlag_uplodadError(int flag_uplodadError) {
		this.flag_uplodadError = flag_uplodadError;
	}

	public long getfId() {
		return fId;
	}

	public void setfId(long fId) {
		this.fId = fId;
	}
}
