/*
 * Holds a title, a description and a url as given; only url has a getter.
 */
package com.pribefen.ybytv.models;

public class ShareM {
	private String title;
	private String description;
	private String url;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
