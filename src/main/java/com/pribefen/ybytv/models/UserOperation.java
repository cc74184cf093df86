/*
 * One operation record: a String id, uid, page and pageTag, pageEvent, TVCode, appId, appVersion
 * and timeOperation, all stored as given. timeOperation is text, so its format is whatever the
 * caller writes.
 */
package com.pribefen.ybytv.models;

public class UserOperation {
	/**
	 * The id here is a String, unlike the int ids of the other model classes.
	 */
	private String id;
	private int uid;
	private int page;
	private String pageTag;
	private int pageEvent;
	/**
	 * With two leading capitals, java.beans.Introspector keeps the property name as "TVCode"
	 * rather than lowercasing its first letter.
	 */
	private String TVCode;
	private int appId;
	private String appVersion;
	private String timeOperation;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getPageTag() {
		return pageTag;
	}

	public void setPageTag(String pageTag) {
		this.pageTag = pageTag;
	}

	public int getPageEvent() {
		return pageEvent;
	}

	public void setPageEvent(int pageEvent) {
		this.pageEvent = pageEvent;
	}

	public String getTVCode() {
		return TVCode;
	}

	public void setTVCode(String TVCode) {
		this.TVCode = TVCode;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getTimeOperation() {
		return timeOperation;
	}

	public void setTimeOperation(String timeOperation) {
		this.timeOperation = timeOperation;
	}
}
