/*
 * Serializable item holding itemIcons, itemTitle, an int itemType, itemData, itemVideos and two
 * float coordinate pairs, (x1, y1) and (x2, y2). Every value is stored and returned as given.
 */
package com.pribefen.ybytv.models;

import java.io.Serializable;

public class MenueSet implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The array is stored and returned by reference, so a change through either side shows in the
	 * other; it is null until set.
	 */
	private String[] itemIcons;
	private String itemTitle;
	private int itemType;
	private String itemData;
	private String itemVideos;
	/**
	 * Nothing here orders the pairs or gives them a unit, so readers must not assume x1 ≤ x2 or y1
	 * ≤ y2.
	 */
	private float x1;
	private float y1;
	private float x2;
	private float y2;

	public String[] getItemIcons() {
		return itemIcons;
	}

	public void setItemIcons(String[] itemIcons) {
		this.itemIcons = itemIcons;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public String getItemData() {
		return itemData;
	}

	public void setItemData(String itemData) {
		this.itemData = itemData;
	}

	public String getItemVideos() {
		return itemVideos;
	}

	public void setItemVideos(String itemVideos) {
		this.itemVideos = itemVideos;
	}

	public float getX1() {
		return x1;
	}

	public void setX1(float x1) {
		this.x1 = x1;
	}

	public float getY1() {
		return y1;
	}

	public void setY1(float y1) {
		this.y1 = y1;
	}

	public float getX2() {
		return x2;
	}

	public void setX2(float x2) {
		this.x2 = x2;
	}

	public float getY2() {
		return y2;
	}

	public void setY2(float y2) {
		this.y2 = y2;
	}
}
