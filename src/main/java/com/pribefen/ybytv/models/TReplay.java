/*
 * Holds one reply in a post thread: its author (uid), the user it answers (toId), the post and
 * reply it belongs to (tieziId, replayId), a type, text, images, a post time and a like count.
 * tab_name and the f_ constants name a table and its columns. uAvatar, uName, toUName and
 * replays2Replay have no column constant and are set separately. Replies to this reply go in
 * replays2Replay, a list of the same type, so a thread can nest to any depth.
 */
package com.pribefen.ybytv.models;

import java.util.Calendar;
import java.util.List;

// 帖子回复
public class TReplay {

	public static final String tab_name = "tab_TReplay";

	public static final String f_id = "id";
	public static final String f_uid = "uid";
	public static final String f_toId = "toId";
	public static final String f_tieziId = "tieziId";
	public static final String f_replayId = "replayId";
	public static final String f_type = "type";
	public static final String f_txt = "txt";
	public static final String f_images = "images";
	public static final String f_postTime = "postTime";

	public static final String f_zan = "zan";

	private long id;
	private int uid;
	private int toId;
	private long tieziId;
	/**
	 * Post and reply ids are long while uid and toId are int, so user ids stay within int range.
	 */
	private long replayId;
	private int type;
	private String txt;
	private String images;
	/**
	 * postTime is handed over by reference, so changing a returned Calendar changes this reply.
	 */
	private Calendar postTime;

	private String uAvatar;
	private String uName;

	private String toUName;
	private long zan;

	/**
	 * The list is stored and returned as the same reference, without a copy, so callers share it;
	 * it stays null until set.
	 */
	private List<TReplay> replays2Replay;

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

	public int getToId() {
		return toId;
	}

	public void setToId(int toId) {
		this.toId = toId;
	}

	public long getTieziId() {
		return tieziId;
	}

	public void setTieziId(long tieziId) {
		this.tieziId = tieziId;
	}

	public long getReplayId() {
		return replayId;
	}

	public void setReplayId(long replayId) {
		this.replayId = replayId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public String getImages() {
		return images;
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

	public long getZan() {
		return zan;
	}

	public void setZan(long zan) {
		this.zan = zan;
	}

	public String getuName() {
		return uName;
	}

	public void setuName(String uName) {
		this.uName = uName;
	}

	public String getuAvatar() {
		return uAvatar;
	}

	public void setuAvatar(String uAvatar) {
		this.uAvatar = uAvatar;
	}

	public String getToUName() {
		return toUName;
	}

	public void setToUName(String toUName) {
		this.toUName = toUName;
	}

	public List<TReplay> getReplays2Replay() {
		return replays2Replay;
	}

	public void setReplays2Replay(List<TReplay> replays2Replay) {
		this.replays2Replay = replays2Replay;
	}

}
