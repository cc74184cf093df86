/*
 * Serializable doctor profile made of nine string fields, among them name, imageHead, hospital,
 * titleName, departName and docGoodat. Every field starts null, and the accessors store and return
 * values unchanged, with no trimming or validation.
 */
package com.pribefen.ybytv.fragmentpager.mode;

import java.io.Serializable;

public class DoctorMode implements Serializable {
	/**
	 * A fixed serialVersionUID of 1 lets serialized instances be read back as long as the field
	 * set stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String name;
	private String imageHead;
	private String docGoodat;
	private String hospital;
	private String titleName;
	private String departName;
	/**
	 * docFeature, docSuccessCase and docProfession are free text, so any length or format the
	 * caller gives is kept.
	 */
	private String docFeature;
	private String docSuccessCase;
	private String docProfession;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * imageHead is only a string here; this class neither loads nor checks it.
	 */
	public String getImageHead() {
		return imageHead;
	}

	public void setImageHead(String imageHead) {
		this.imageHead = imageHead;
	}

	public String getDocGoodat() {
		return docGoodat;
	}

	public void setDocGoodat(String docGoodat) {
		this.docGoodat = docGoodat;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getDepartName() {
		return departName;
	}

	public void setDepartName(String departName) {
		this.departName = departName;
	}

	public String getDocFeature() {
		return docFeature;
	}

	public void setDocFeature(String docFeature) {
		this.docFeature = docFeature;
	}

	public String getDocSuccessCase() {
		return docSuccessCase;
	}

	public void setDocSuccessCase(String docSuccessCase) {
		this.docSuccessCase = docSuccessCase;
	}

	public String getDocProfession() {
		return docProfession;
	}

	public void setDocProfession(String docProfession) {
		this.docProfession = docProfession;
	}
}
