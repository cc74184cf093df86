/*
 * A version record: int vid, vname, url, info and a Calendar date. Comparing vid values orders
 * versions numerically, while vname is free text.
 */
package com.pribefen.ybytv.models;

import java.util.Calendar;

public class VersionM {
	private int vid;
	private String vname;
	private String url;
	private String info;
	/**
	 * Held by reference and settable only; this class has no getter for it.
	 */
	private Calendar date;

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public String getVname() {
		return vname;
	}

	public void setVname(String vname) {
		this.vname = vname;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setDate(Calendar date) {
		this.date = date;
	}
}
