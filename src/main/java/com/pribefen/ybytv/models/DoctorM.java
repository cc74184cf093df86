/*
 * Holds one doctor's profile, status and grades, with the list of HShouq entries tied to that
 * doctor. The DOCTOR_ constants and the f_ constants are two separate sets of key names, and
 * tab_name names the table. isHaveShouq is the only method with logic: it scans shouqList for an
 * entry whose DataTypes is positive.
 */
package com.pribefen.ybytv.models;

import java.util.List;

public class DoctorM {
	/**
	 * These keys are separate from the f_ column names below, and D_ID uses "_id".
	 */
	public static final String DOCTOR_ID = "doctor_id";
	public static final String DOCTOR_IMAGE = "doctor_image";
	public static final String DOCTOR_NAME = "doctor_name";
	public static final String DOCTOR_ADRESS = "doctor_adress";
	public static final String DOCTOR_DEPART = "doctor_depart";
	public static final String DOCTOR_DUTY = "doctor_duty";

	public static final String D_ID = "_id";
	public static final String tab_name = "doctor";
	public static final String f_Gender = "Gender";
	public static final String f_auth = "_auth";
	public static final String f_departId = "departId";
	public static final String f_Hospital = "Hospital";
	public static final String f_Tel = "Tel";
	public static final String f_State = "State";
	public static final String f_GradeTotal = "GradeTotal";
	public static final String f_Grade1 = "Grade1";
	public static final String f_Grade2 = "Grade2";

	/**
	 * State defaults to 0, equal to state_offline, so a doctor whose state was never set reads as
	 * offline.
	 */
	public static final int state_offline = 0;// 离线
	public static final int state_online = 1;// 在线
	public static final int state_busy = 2;// 忙碌

	/**
	 * Null until setShouqList is called; isHaveShouq treats null as having no entries.
	 */
	private List<HShouq> shouqList;
	private int doctorId;
	private String doctorName;
	private String doctorImage;
	private String doctorDepart;
	private String doctorAdress;
	private String doctorDuty;
	private String auth;
	private int departId;
	private int Gender;
	/**
	 * All three grades are floats that default to 0.
	 */
	private float GradeTotal;
	private float Grade1;
	private float Grade2;
	private String Hospital;
	private int State;
	private String Tel;

	public int getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(int doctorId) {
		this.doctorId = doctorId;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getDoctorImage() {
		return doctorImage;
	}

	public void setDoctorImage(String doctorImage) {
		this.doctorImage = doctorImage;
	}

	public String getDoctorDepart() {
		return doctorDepart;
	}

	public void setDoctorDepart(String doctorDepart) {
		this.doctorDepart = doctorDepart;
	}

	public String getDoctorAdress() {
		return doctorAdress;
	}

	public void setDoctorAdress(String doctorAdress) {
		this.doctorAdress = doctorAdress;
	}

	public String getDoctorDuty() {
		return doctorDuty;
	}

	public void setDoctorDuty(String doctorDuty) {
		this.doctorDuty = doctorDuty;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public int getDepartId() {
		return departId;
	}

	public void setDepartId(int departId) {
		this.departId = departId;
	}

	public int getGender() {
		return Gender;
	}

	public void setGender(int gender) {
		Gender = gender;
	}

	public float getGradeTotal() {
		return GradeTotal;
	}

	public void setGradeTotal(float gradeTotal) {
		GradeTotal = gradeTotal;
	}

	public float getGrade1() {
		return Grade1;
	}

	public void setGrade1(float grade1) {
		Grade1 = grade1;
	}

	public float getGrade2() {
		return Grade2;
	}

	public void setGrade2(float grade2) {
		Grade2 = grade2;
	}

	public String getHospital() {
		return Hospital;
	}

	public void setHospital(String hospital) {
		Hospital = hospital;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	public String getTel() {
		return Tel;
	}

	public void setTel(String tel) {
		Tel = tel;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<HShouq> getShouqList() {
		return shouqList;
	}

	/**
	 * Returns true at the first entry with DataTypes > 0 and stops scanning. For entries with
	 * DataTypes 0, 0, 5 it returns true on the third; for all 0 or negative values, an empty list
	 * or a null list it returns false. Entries must be non-null, since getDataTypes is called on
	 * each one.
	 */
	public boolean isHaveShouq() {
		boolean haveShouq = false;
		if (shouqList != null) {
			for (HShouq shouq : shouqList) {
				if (shouq.getDataTypes() > 0) {
					haveShouq = true;
					break;
				}
			}
		}
		return haveShouq;
	}

	public void setShouqList(List<HShouq> shouqList) {
		this.shouqList = shouqList;
	}

}
