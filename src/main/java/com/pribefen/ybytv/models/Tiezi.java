/*
 * Holds one post in a group identified by tribeId: author, flag, type, title, text, images, post
 * and update times, like and reply counts, a sort value and the author's name, avatar and gender.
 * tab_name and the f_ constants name its table and columns. The author details and replays2Tiezi
 * have no column constant and are set separately. Besides plain accessors, the only method is
 * getImagesM, which turns the stored images string into an array.
 */
package com.pribefen.ybytv.models;

import com.pribefen.ybytv.utils.StringUtils;

import java.util.Calendar;
import java.util.List;

public class Tiezi {

	public static final String tab_name = "tab_Tiezi";

	public static final String f_id = "id";
	public static final String f_uid = "uid";
	public static final String f_tribeId = "tribeId";
	public static final String f_flag = "flag";
	public static final String f_type = "type";
	public static final String f_title = "title";
	public static final String f_contentTxt = "contentTxt";
	public static final String f_images = "images";
	public static final String f_postTime = "postTime";
	public static final String f_upTime = "upTime";
	public static final String f_zan = "zan";
	public static final String f_replay = "replay";
	public static final String f_sort = "sort";

	private long id;
	private int uid;
	private long tribeId;
	private int flag;
	private int type;
	private String title;
	private String contentTxt;
	private String images;
	private Calendar postTime;
	private Calendar upTime;
	private long zan;
	/**
	 * replay is a stored count kept apart from replays2Tiezi, so it does not change when that list
	 * changes.
	 */
	private long replay;
	private int sort;
	private List<TReplay> replays2Tiezi;

	private String UName;// 昵称
	private String UAvatar;// 头像
	private int UGender;// 性别

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public long getTribeId() {
		return tribeId;
	}

	public void setTribeId(long tribeId) {
		this.tribeId = tribeId;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContentTxt() {
		return contentTxt;
	}

	public void setContentTxt(String contentTxt) {
		this.contentTxt = contentTxt;
	}

	public String getImages() {
		return images;
	}

	/**
	 * Splits on semicolons: "a.jpg;b.jpg" gives {"a.jpg", "b.jpg"}, "a;;b" keeps an empty middle
	 * element, and "a;b;" drops the trailing empty one, as String.split does. When
	 * StringUtils.strIsNull returns true the result is null, not an empty array, so callers must
	 * check for null.
	 */
	public String[] getImagesM() {
		return StringUtils.strIsNull(getImages()) ? null : getImages().split(
				";");
	}

	public void setImages(String images) {
		this.images = images;
	}

	public Calendar getPostTime() {
		return postTime;
	}

	public void setPostTime(Calendar postTime) {
		this.postTime = postTime;
	}

	public Calendar getUpTime() {
		return upTime;
	}

	public void setUpTime(Calendar upTime) {
		this.upTime = upTime;
	}

	public long getZan() {
		return zan;
	}

	public void setZan(long zan) {
		this.zan = zan;
	}

	public long getReplay() {
		return replay;
	}

	public void setReplay(long replay) {
		this.replay = replay;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	/**
	 * Returns the stored list itself, which is null until set.
	 */
	public List<TReplay> getReplays2Tiezi() {
		return replays2Tiezi;
	}

	public void setReplays2Tiezi(List<TReplay> replays2Tiezi) {
		this.replays2Tiezi = replays2Tiezi;
	}

	public String getUName() {
		return UName;
	}

	public void setUName(String uName) {
		UName = uName;
	}

	public String getUAvatar() {
		return UAvatar;
	}

	public void setUAvatar(String uAvatar) {
		UAvatar = uAvatar;
	}

	public int getUGender() {
		return UGender;
	}

	public void setUGender(int uGender) {
		UGender = uGender;
	}

}
