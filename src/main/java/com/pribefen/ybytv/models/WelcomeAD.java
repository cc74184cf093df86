/*
 * Plain data holder pairing an integer id and an integer version with a URL string, each read and
 * written through its own getter and setter.
 */
package com.pribefen.ybytv.models;

public class WelcomeAD {
	private int id;
	private String url;
	private int version;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
