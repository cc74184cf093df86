/*
 * Record with int id, name, saleNum, price and priceOld as doubles, text, url and an img string
 * array. Unlike DriveInfo, its prices are numbers rather than strings.
 */
package com.pribefen.ybytv.models;

public class DriverM {
	private int id;
	private String name;
	private int saleNum;
	private double price;
	private double priceOld;
	private String text;
	private String url;
	/**
	 * Stored and returned by reference, and null until setImg runs.
	 */
	private String[] img;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSaleNum(int saleNum) {
		this.saleNum = saleNum;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setPriceOld(double priceOld) {
		this.priceOld = priceOld;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String[] getImg() {
		return img;
	}

	public void setImg(String[] img) {
		this.img = img;
	}
}
