/*
 * Declares integer ids 0 through 21 for the app variants the program can be built as;
 * Constant.appID picks one of them, and that is the only one read in this document.
 */
package com.pribefen.ybytv.config;

public class AppID {

	/**
	 * Each value is distinct, so a single int tells the variants apart. A new variant needs an
	 * unused number, such as 22.
	 */
	public static final int appId_user_tv_test = 0;
	public static final int appId_user_mobile = 1;
	public static final int appId_doc_mobile = 2;
	public static final int appId_user_tv_skyworth = 3;
	public static final int appId_user_tv_yby = 4;
	public static final int appId_user_tv_kangjia = 5;
	public static final int appId_user_tv_huanwang = 6;
	public static final int appId_user_tv_haixin = 7;
	public static final int appId_user_tv_xiaomi = 8;
	public static final int appId_user_tv_ali = 9;
	public static final int appId_user_tv_letv = 10;
	public static final int appId_user_tv_baiST = 11;
	public static final int appId_user_tv_jiaLW = 12;
	public static final int appId_user_tv_dangbei = 13;
	public static final int appId_user_tv_yiGR = 14;
	public static final int appId_user_tv_saiKeDa = 15;
	public static final int appId_user_tv_boShiLian = 16;
	public static final int appId_user_tv_haier = 17;
	public static final int appId_user_tv_TCL = 18;
	public static final int appId_user_tv_Sofa = 19;
	public static final int appId_user_tv_QinHuaTongFang = 20;
	public static final int appId_user_tv_AiJia = 21;

}
