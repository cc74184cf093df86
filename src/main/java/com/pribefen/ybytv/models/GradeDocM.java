/*
 * A grading record: int id, uid, did and cid, uName, words, float gradeTotal, grade1 and grade2,
 * and a Calendar gtime, all stored as given.
 */
package com.pribefen.ybytv.models;

import java.util.Calendar;

public class GradeDocM {
	private int id;
	private int uid;
	private String uName;
	private int did;
	private int cid;
	private String words;
	/**
	 * gradeTotal is set on its own; nothing here computes it from grade1 and grade2.
	 */
	private float gradeTotal;
	private float grade1;
	private float grade2;
	private Calendar gtime;

	public void setId(int id) {
		this.id = id;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setuName(String uName) {
		this.uName = uName;
	}

	public void setDid(int did) {
		this.did = did;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public void setWords(String words) {
		this.words = words;
	}

	public void setGradeTotal(float gradeTotal) {
		this.gradeTotal = gradeTotal;
	}

	public void setGrade1(float grade1) {
		this.grade1 = grade1;
	}

	public void setGrade2(float grade2) {
		this.grade2 = grade2;
	}

	public void setGtime(Calendar gtime) {
		this.gtime = gtime;
	}
}
