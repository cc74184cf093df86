/*
 * Describes an app by packageName, an int versionCode and a text versionName. Ordering versions by
 * versionCode is numeric, while versionName is free text.
 */
package com.pribefen.ybytv.models;

public class AppInfo {
	private String packageName;
	private int versionCode;
	private String versionName;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
