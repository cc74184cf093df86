/*
 * Describes one service offered under an organisation, linked by orgId, with its name, icon,
 * pictures, phone, texts, three prices, three grades and a buyer count. Every field is public and
 * also has a getter and setter, so code may read or write either way with the same effect; nothing
 * is validated.
 */
package com.pribefen.ybytv.models;

import java.io.Serializable;

public class OrgServerM implements Serializable {
	private static final long serialVersionUID = -1167082725173055391L;
	/**
	 * Because the fields are public, direct writes skip the setters, and any logic later put in a
	 * setter will not run for them.
	 */
	public long id;

	public long orgId;
	public String sevIco;
	public String sevName;
	public String sevPics;
	public String sevTel;
	public String sevIntroduction;// 简介
	public String sevZhuanjie;// 机构专介
	public String sevTime;// 服务时间
	/**
	 * Prices are float, so amounts such as 0.1 are held only approximately, and sums of many
	 * prices can drift in the last digits.
	 */
	public float sevPrice;// 使用价
	public float sevPriceOriginal;// 原价
	public float sevPriceNow;// 直销价

	/**
	 * Three separate grade values with no checked range; the class never combines them into one
	 * score.
	 */
	public float gradeA;
	public float gradeB;
	public float gradeC;
	/**
	 * A long allows counts beyond the 2,147,483,647 limit of an int.
	 */
	public long peoples;// 购买人数

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getOrgId() {
		return orgId;
	}

	public void setOrgId(long orgId) {
		this.orgId = orgId;
	}

	public String getSevIco() {
		return sevIco;
	}

	public void setSevIco(String sevIco) {
		this.sevIco = sevIco;
	}

	public String getSevName() {
		return sevName;
	}

	public void setSevName(String sevName) {
		this.sevName = sevName;
	}

	public String getSevPics() {
		return sevPics;
	}

	public void setSevPics(String sevPics) {
		this.sevPics = sevPics;
	}

	public String getSevTel() {
		return sevTel;
	}

	public String getSevZhuanjie() {
		return sevZhuanjie;
	}

	public void setSevZhuanjie(String sevZhuanjie) {
		this.sevZhuanjie = sevZhuanjie;
	}

	public String getSevTime() {
		return sevTime;
	}

	public void setSevTime(String sevTime) {
		this.sevTime = sevTime;
	}

	public void setSevTel(String sevTel) {
		this.sevTel = sevTel;
	}

	public String getSevIntroduction() {
		return sevIntroduction;
	}

	public void setSevIntroduction(String sevIntroduction) {
		this.sevIntroduction = sevIntroduction;
	}

	public float getSevPrice() {
		return sevPrice;
	}

	public void setSevPrice(float sevPrice) {
		this.sevPrice = sevPrice;
	}

	public float getSevPriceOriginal() {
		return sevPriceOriginal;
	}

	public void setSevPriceOriginal(float sevPriceOriginal) {
		this.sevPriceOriginal = sevPriceOriginal;
	}

	public float getSevPriceNow() {
		return sevPriceNow;
	}

	public void setSevPriceNow(float sevPriceNow) {
		this.sevPriceNow = sevPriceNow;
	}

	public float getGradeA() {
		return gradeA;
	}

	public void setGradeA(float gradeA) {
		this.gradeA = gradeA;
	}

	public float getGradeB() {
		return gradeB;
	}

	public void setGradeB(float gradeB) {
		this.gradeB = gradeB;
	}

	public float getGradeC() {
		return gradeC;
	}

	public void setGradeC(float gradeC) {
		this.gradeC = gradeC;
	}

	public long getPeoples() {
		return peoples;
	}

	public void setPeoples(long peoples) {
		this.peoples = peoples;
	}

}
