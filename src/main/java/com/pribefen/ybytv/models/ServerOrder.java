/*
 * Serializable order: an int state, weixin_code_url, a float price and an OrgServerM m.
 * Serialization follows m as well, so if OrgServerM is not Serializable, writeObject throws
 * NotSerializableException whenever m is non-null.
 */
package com.pribefen.ybytv.models;

import java.io.Serializable;

public class ServerOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	private int state;
	private String weixin_code_url;
	private float price;
	private OrgServerM m;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getWeixin_code_url() {
		return weixin_code_url;
	}

	public void setWeixin_code_url(String weixin_code_url) {
		this.weixin_code_url = weixin_code_url;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public OrgServerM getM() {
		return m;
	}

	public void setM(OrgServerM m) {
		this.m = m;
	}
}
