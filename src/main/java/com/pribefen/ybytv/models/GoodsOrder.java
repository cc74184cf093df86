/*
 * An order entry: orderId, goodsName, goodsIco, addTime as text, a float price, int state and
 * goodsType, and stateStr.
 */
package com.pribefen.ybytv.models;

public class GoodsOrder {
	private String orderId;
	private String goodsName;
	private String goodsIco;
	private String addTime;
	/**
	 * A float holds binary approximations; 0.1f, for instance, is not exact, so round when showing
	 * or summing prices.
	 */
	private float price;
	/**
	 * state and stateStr are set independently; nothing in this class derives one from the other,
	 * so the caller must set both to keep them matching.
	 */
	private int state;
	private int goodsType;
	private String stateStr;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsIco() {
		return goodsIco;
	}

	public void setGoodsIco(String goodsIco) {
		this.goodsIco = goodsIco;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(int goodsType) {
		this.goodsType = goodsType;
	}

	public String getStateStr() {
		return stateStr;
	}

	public void setStateStr(String stateStr) {
		this.stateStr = stateStr;
	}
}
