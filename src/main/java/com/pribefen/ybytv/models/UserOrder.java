/*
 * An order record: id, order_id, doctor_id, user_id, flag, age, sex, content, imageData, imageUrl,
 * orderDate, userTel and msg, each stored as given with no checks.
 */
package com.pribefen.ybytv.models;

public class UserOrder {
	private int id;
	private int order_id;
	private int doctor_id;
	private int user_id;
	private int flag;
	/**
	 * age is stored directly rather than derived from a date, so it stays whatever value was last
	 * set.
	 */
	private int age;
	private int sex;
	private String content;
	/**
	 * imageData and imageUrl are separate fields; nothing here fills one from the other, so the
	 * caller decides which carries the image.
	 */
	private String imageData;
	private String imageUrl;
	/**
	 * orderDate and userTel are free text and are neither parsed nor checked here.
	 */
	private String orderDate;
	private String userTel;
	/**
	 * msg can be set but this class has no getter for it.
	 */
	private String msg;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public int getDoctor_id() {
		return doctor_id;
	}

	public void setDoctor_id(int doctor_id) {
		this.doctor_id = doctor_id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImageData() {
		return imageData;
	}

	public void setImageData(String imageData) {
		this.imageData = imageData;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getUserTel() {
		return userTel;
	}

	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
