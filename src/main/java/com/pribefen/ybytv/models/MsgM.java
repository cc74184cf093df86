/*
 * A message record: id, userId, title, content, url, a Calendar time and an int flag, each stored
 * and returned as given.
 */
package com.pribefen.ybytv.models;

import java.util.Calendar;

public class MsgM {
	private int id;
	private int userId;
	private String title;
	private String content;
	private String url;
	/**
	 * Calendar is mutable and held by reference. Changing the object passed to setTime, or the one
	 * getTime returns, changes this message's time too.
	 */
	private Calendar time;
	private int flag;

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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
}
