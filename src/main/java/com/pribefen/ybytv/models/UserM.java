/*
 * A user profile: credentials, body data, birthday, TV fields, account amounts, goals and a family
 * list. getFamily picks the family entry in use. It returns an entry stored through setFamily;
 * failing that, the fId 0 entry of familyList, cached on first find; failing that, a new entry
 * built from the user's own fields. getDisplayName falls back from uName to tel.
 */
package com.pribefen.ybytv.models;

import com.pribefen.ybytv.utils.TimeHelper;
import java.util.Calendar;
import java.util.List;

public class UserM {
	private int id;
	private String uName;
	private String uPwd;
	private String tel;
	private String avatar;
	private int gender;
	/**
	 * height and weight are double here but go to UserFamily as float, so getFamily narrows them.
	 */
	private double height;
	private double weight;
	/**
	 * Passed unchanged to TimeHelper.toDateStr when getFamily builds the user's own entry.
	 */
	private Calendar birthday;
	private String lastUpadteBaseinfo;
	private String tvCode;
	private String tvInfo;
	private int registedFlag;
	private int loginNum;
	private float moneyAccount;
	private float moneyGrand;
	private long goalSteps;
	private long goalDistance;
	private long goalClorie;
	private String sugarGoal;
	private String pressureGoal;
	private String healthItems;
	/**
	 * Held by reference; getFamily only reads it and never adds the entry it builds.
	 */
	private List<UserFamily> familyList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getuName() {
		return uName;
	}

	public void setuName(String uName) {
		this.uName = uName;
	}

	public String getuPwd() {
		return uPwd;
	}

	public void setuPwd(String uPwd) {
		this.uPwd = uPwd;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public Calendar getBirthday() {
		return birthday;
	}

	public void setBirthday(Calendar birthday) {
		this.birthday = birthday;
	}

	public String getLastUpadteBaseinfo() {
		return lastUpadteBaseinfo;
	}

	public void setLastUpadteBaseinfo(String lastUpadteBaseinfo) {
		this.lastUpadteBaseinfo = lastUpadteBaseinfo;
	}

	public String getTvCode() {
		return tvCode;
	}

	public void setTvCode(String tvCode) {
		this.tvCode = tvCode;
	}

	public String getTvInfo() {
		return tvInfo;
	}

	public void setTvInfo(String tvInfo) {
		this.tvInfo = tvInfo;
	}

	public int getRegistedFlag() {
		return registedFlag;
	}

	public void setRegistedFlag(int registedFlag) {
		this.registedFlag = registedFlag;
	}

	public int getLoginNum() {
		return loginNum;
	}

	public void setLoginNum(int loginNum) {
		this.loginNum = loginNum;
	}

	public float getMoneyAccount() {
		return moneyAccount;
	}

	public void setMoneyAccount(float moneyAccount) {
		this.moneyAccount = moneyAccount;
	}

	public float getMoneyGrand() {
		return moneyGrand;
	}

	public void setMoneyGrand(float moneyGrand) {
		this.moneyGrand = moneyGrand;
	}

	public long getGoalSteps() {
		return goalSteps;
	}

	public void setGoalSteps(long goalSteps) {
		this.goalSteps = goalSteps;
	}

	public void setGoalDistance(long goalDistance) {
		this.goalDistance = goalDistance;
	}

	public void setGoalClorie(long goalClorie) {
		this.goalClorie = goalClorie;
	}

	public void setSugarGoal(String sugarGoal) {
		this.sugarGoal = sugarGoal;
	}

	public void setPressureGoal(String pressureGoal) {
		this.pressureGoal = pressureGoal;
	}

	public void setHealthItems(String healthItems) {
		this.healthItems = healthItems;
	}

	public List<UserFamily> getFamilyList() {
		return familyList;
	}

	public void setFamilyList(List<UserFamily> familyList) {
		this.familyList = familyList;
	}

	// The family member whose data the screens show; until one is chosen, the user's own entry (fId 0).
	private UserFamily family;

	public UserFamily getFamily() {
		// A stored choice wins, so later changes to familyList are not seen until setFamily
		// replaces it. setFamily(null) makes the next call search the list again.
		if (family != null) {
			return family;
		}
		if (familyList != null) {
			for (UserFamily f : familyList) {
				// The loop stops at the first entry with fId 0, so with duplicates the earlier one
				// wins. The match is stored in family, so later calls skip the loop.
				if (f.getfId() == 0) {
					return family = f;
				}
			}
		}
		// No family list yet (a user just made from a login answer): the user's own entry, as UserFamilySV.getMine builds it.
		UserFamily me = new UserFamily();
		// The built entry is not stored, so each call without a match returns a new object.
		// Changes made to it are lost, and two such calls give objects that differ under ==.
		me.setfId(0);
		me.setfName("我");
		me.setUid(id);
		me.setfGender(gender);
		// Narrowing to float can drop digits; 70.123456789, for instance, becomes about 70.12346.
		me.setfHeight((float) height);
		me.setfWeight((float) weight);
		// The birth date is kept as text, in whatever format TimeHelper.toDateStr produces.
		me.setfBirth(TimeHelper.toDateStr(birthday));
		return me;
	}

	public void setFamily(UserFamily family) {
		this.family = family;
	}

	// Name sent to the server and shown for the user's own entry: the user name, else the phone number.
	public String getDisplayName() {
		// With uName null or "" and tel "123", the result is "123". If tel is also null, null is
		// returned.
		return (uName == null || uName.length() == 0) ? tel : uName;
	}

}
