/*
 * One chat message: id and cid as longs, uid, txt, a picture held three ways (decoded Bitmap,
 * local Uri, remote picUrl), a Calendar time and a sendFlag. It is Serializable, but pic and
 * localPic are transient.
 */
package com.pribefen.ybytv.models;

import android.graphics.Bitmap;
import android.net.Uri;
import java.io.Serializable;
import java.util.Calendar;

public class ChatMesM implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private long cid;
	private int uid;
	private String txt;
	/**
	 * Bitmap and Uri do not implement Serializable. Marking them transient lets the object
	 * serialize, and after deserializing both fields are null.
	 */
	private transient Bitmap pic;
	private transient Uri localPic;
	private String picUrl;
	/**
	 * Calendar is Serializable, so time survives serialization. It is held by reference, so
	 * changing the Calendar passed in changes this message too.
	 */
	private Calendar time;
	private int sendFlag;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getCid() {
		return cid;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public Bitmap getPic() {
		return pic;
	}

	public void setPic(Bitmap pic) {
		this.pic = pic;
	}

	public Uri getLocalPic() {
		return localPic;
	}

	public void setLocalPic(Uri localPic) {
		this.localPic = localPic;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public Calendar getTime() {
		return time;
	}

	public void setTime(Calendar time) {
		this.time = time;
	}

	public int getSendFlag() {
		return sendFlag;
	}

	public void setSendFlag(int sendFlag) {
		this.sendFlag = sendFlag;
	}
}
