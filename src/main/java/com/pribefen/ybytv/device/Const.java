/*
 * Holds string constants named as actions for blood pressure, temperature (three of them), weight
 * and blood sugar, plus the int fromId set to 1.
 */
package com.pribefen.ybytv.device;

public class Const {
	/*
	 * 血压
	 */
	public static final String ACTION_BLOODPRESSURE_TYPES = "com.pribefen.ybytv.pressure.BloodpressureFrag.ACTION_BLOODPRESSURE_TYPES";
	/*
	 * 体温
	 */
	public static final String ACTION_TEMPERATURE_TYPESDISCONNECT = "ACTION_TEMPERATURE_TYPESDISCONNECT";
	/*
	 * 体温
	 */
	public static final String ACTION_TEMPERATURE_TYPES = "ACTION_TEMPERATURE_TYPES";
	public static final String ACTION_TEMPERATURE_TYPESDLG = "ACTION_TEMPERATURE_TYPESDLG";
	/*
	 * 体重
	 */
	public static final String ACTION_WEIGHT_TYPES = "ACTION_WEIGHT_TYPES";
	/*
	 * 血糖
	 */
	public static final String ACTION_BLOODSUGAR_TYPES = "com.pribefen.ybytv.blood.BloodsugarFrag.ACTION_BLOODSUGAR_TYPES";
	public static final int fromId=1;
}
