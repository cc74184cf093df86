/*
 * Serializable holder for one tip: a tab id, a key, a title and an abstract text, with plain
 * accessors. Its table name "Tips" lacks the tab_ prefix of the other models, and no column
 * constants are declared.
 */
package com.pribefen.ybytv.models;

import java.io.Serializable;

public class Tips implements Serializable {
	public static final String tab_name = "Tips";

	public int getTabId() {
		return tabId;
	}

	public void setTabId(int tabId) {
		this.tabId = tabId;
	}

	public String getKeyTxt() {
		return keyTxt;
	}

	public void setKeyTxt(String keyTxt) {
		this.keyTxt = keyTxt;
	}

	public String getTitleTxt() {
		return titleTxt;
	}

	public void setTitleTxt(String titleTxt) {
		this.titleTxt = titleTxt;
	}

	public String getAbstractTxt() {
		return abstractTxt;
	}

	public void setAbstractTxt(String abstractTxt) {
		this.abstractTxt = abstractTxt;
	}

	private static final long serialVersionUID = 2101118184281977113L;
	private int tabId;
	private String keyTxt;
	private String titleTxt;
	private String abstractTxt;

}
