/*
 * Serializable record for one selectable service entry that also publishes string keys whose
 * values spell its field names exactly, such as FUWU_ID for fuwu_id and SORT for sort, alongside a
 * table_name. Code that stores or reads entries by name can use these constants in place of
 * literals, so renaming a field means changing its constant too.
 */
package com.pribefen.ybytv.fragmentpager.mode;

import java.io.Serializable;

/**
 * 服务模型
 */
public class FuWuMode implements Serializable {

	/**
	 * With no serialVersionUID declared, the serialization runtime derives one from the class
	 * shape, so adding or removing members changes it.
	 */
	public static final String table_name = "FuWuMode";
	/**
	 * 服务表，序号:fuwu_id
	 */
	public static final String FUWU_ID = "fuwu_id";
	/**
	 * 数据类型表，序号：DataType
	 */
	public static final String DATATYPE = "dataType";
	/**
	 * 特点 feature
	 */
	public static final String FEATURE = "feature";
	/**
	 * 图标，Pic
	 */
	public static final String PIC = "pic";
	/**
	 * 提示语，tips
	 */
	public static final String TIPS = "tips";
	/**
	 * 服务名称，CateName
	 */
	public static final String CATENAME = "cateName";
	/**
	 * 选中状态，checkState
	 */
	public static final String CHECKSTATE = "checkState";
	/**
	 * 排序，储存顺序
	 */
	public static final String SORT = "sort";

	int fuwu_id;
	int dataType;
	String feature;
	String pic;
	String tips;
	String cateName;
	/**
	 * Starts at 0 explicitly; the other int fields get 0 by default anyway.
	 */
	int checkState = 0;
	int sort;

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public int getCheckState() {
		return checkState;
	}

	public void setCheckState(int checkState) {
		this.checkState = checkState;
	}

	public int getFuwu_id() {
		return fuwu_id;
	}

	public void setFuwu_id(int fuwu_id) {
		this.fuwu_id = fuwu_id;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

}
