/*
 * Holds one record of plain string fields, a float price, a string paid price, a pay type and a
 * code URL. Every member is a getter and setter pair with no checks or conversions, so any value,
 * null included, passes through unchanged.
 */
package com.pribefen.ybytv.models;

public class ApplyDataM {
	String sevName;
	/**
	 * Pay type code 1; nothing in this class compares payType with it or sets payType from it, so
	 * callers must do so.
	 */
	public final static int payType_weixin=1;
    public String getSevName() {
		return sevName;
	}
	public void setSevName(String sevName) {
		this.sevName = sevName;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public String getAddUID() {
		return addUID;
	}
	public void setAddUID(String addUID) {
		this.addUID = addUID;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	/**
	 * price is a float while pricePay is a String, and the two are stored separately with no link
	 * between them.
	 */
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	
	public String getPricePay() {
		return pricePay;
	}
	public void setPricePay(String pricePay) {
		this.pricePay = pricePay;
	}
	public String getSevId() {
		return sevId;
	}
	public void setSevId(String sevId) {
		this.sevId = sevId;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getuTel() {
		return uTel;
	}
	public void setuTel(String uTel) {
		this.uTel = uTel;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUserDelete() {
		return userDelete;
	}
	public void setUserDelete(String userDelete) {
		this.userDelete = userDelete;
	}
	public String getWaitTime() {
		return waitTime;
	}
	public void setWaitTime(String waitTime) {
		this.waitTime = waitTime;
	}
	/**
	 * Fields without a modifier are package-private, so other classes in this package can read or
	 * write them directly without the setters.
	 */
	String addTime;
    String addUID;
    String id;
    String info;
    float price;
    /**
     * An object whose pay type was never set reads 0, which is not payType_weixin.
     */
    private int payType;//支付类型
    private String weixin_code_url;//微信二维码地址
    String pricePay;
    String sevId;
    String state;
    String uTel;
    String uid;
    String userDelete;
    String waitTime;
	public int getPayType() {
		return payType;
	}
	public void setPayType(int payType) {
		this.payType = payType;
	}
	public String getWeixin_code_url() {
		return weixin_code_url;
	}
	public void setWeixin_code_url(String weixin_code_url) {
		this.weixin_code_url = weixin_code_url;
	}

}
