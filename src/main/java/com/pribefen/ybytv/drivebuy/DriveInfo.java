/*
 * Serializable product record whose text fields include details, imageView, name, sales_volume,
 * virtual_price, true_value and saleUrl, plus an int driveId and an img string array. Prices and
 * sales are kept as strings exactly as given.
 */
package com.pribefen.ybytv.drivebuy;

import java.io.Serializable;

public class DriveInfo implements Serializable {
	/**
	 * A fixed serialVersionUID of 1 keeps earlier serialized forms readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every String field starts as "" rather than null, so its getter returns "" until a setter
	 * stores something else.
	 */
	private String details = "";
	private String imageView = "";
	private String name = "";
	private String sales_volume = "";
	private String virtual_price = "";
	private String true_value = "";
	private int driveId;
	/**
	 * img has no default, so getImg returns null until setImg runs. The array is stored and
	 * returned by reference, so a change made through either side shows in the other.
	 */
	private String[] img;
	private String saleUrl = "";

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getImageView() {
		return imageView;
	}

	public void setImageView(String imageView) {
		this.imageView = imageView;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSales_volume() {
		return sales_volume;
	}

	public void setSales_volume(String sales_volume) {
		this.sales_volume = sales_volume;
	}

	public String getVirtual_price() {
		return virtual_price;
	}

	public void setVirtual_price(String virtual_price) {
		this.virtual_price = virtual_price;
	}

	public String getTrue_value() {
		return true_value;
	}

	public void setTrue_value(String true_value) {
		this.true_value = true_value;
	}

	public int getDriveId() {
		return driveId;
	}

	public void setDriveId(int driveId) {
		this.driveId = driveId;
	}

	public String[] getImg() {
		return img;
	}

	public void setImg(String[] img) {
		this.img = img;
	}

	public String getSaleUrl() {
		return saleUrl;
	}

	public void setSaleUrl(String saleUrl) {
		this.saleUrl = saleUrl;
	}
}
