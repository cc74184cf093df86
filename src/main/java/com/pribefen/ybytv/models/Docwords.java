/*
 * Holds an id, did, words text and a Calendar time. The ids are longs, so values beyond the int
 * range fit.
 */
package com.pribefen.ybytv.models;

import java.util.Calendar;

public class Docwords {
	private long id;
	private long did;
	private String words;
	private Calendar time;

	public void setId(long id) {
		this.id = id;
	}

	public void setDid(long did) {
		this.did = did;
	}

	public void setWords(String words) {
		this.words = words;
	}

	public void setTime(Calendar time) {
		this.time = time;
	}
}
