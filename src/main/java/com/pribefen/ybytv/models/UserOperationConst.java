/*
 * Holds integer codes for user-operation records. PageEvent numbers the actions taken on a page,
 * and Page numbers each screen, so an event can be stored as two small ints, such as page 2 with
 * event 1. Both nested classes hold only constants.
 */
package com.pribefen.ybytv.models;

public final class UserOperationConst {
	/**
	 * 页面事件，进入和退出等，属性定义
	 * 1，进入页面 in
	 * 2，退出页面 out
	 * 3，点击商品 操作 click_service_buy
	 * 4，点击广告参与 click_ad_canyu
	 */
	public static final class PageEvent{
		/**
		 * Codes run from 1 to 4 with no gaps, so a new event should take 5 to stay distinct.
		 */
		public static final int in=1;
		public static final int out=2;
		public static final int click_service_buy=3;
		public static final int click_ad_canyu=4;
	}
	/**
	 * 页面定义
	 */
	public static final class Page{
        public static final int welcome=1;
        public static final int main=2;
        public static final int userInfo=3;
        public static final int login=4;
        public static final int regist1=5;
        public static final int regist2=6;
        /*找回密码*/
        public static final int findPwd1=7;
        public static final int findPwd2=8;
        /*亲情账号*/
        public static final int family=9;
        public static final int familyAdd=10;
        public static final int familyUpdate=11;
        /*医疗服务*/
        public static final int serviceDetail=12;
        public static final int serviceAll=13;
        /*广告*/
        public static final int ad=14;
        /*血压*/
        public static final int presure=15;
        public static final int presure_history=16;
        public static final int presure_manualInput=17;
        /*血糖*/
        public static final int sugar=19;
        public static final int sugar_history=20;
        public static final int sugar_manualInput=21;
        public static final int gprs=22;
        /*OEM*/
        public static final int goods=23;
        public static final int goods_detail=24;
        
        /**
         * Codes from 25 on name activities, views and a popup rather than plain pages, but they
         * share one numbering, so each must stay unique across the whole class.
         */
        public static final int medicalServiceActivity=25;
        public static final int aboutUsActivity=26;
        public static final int giftExchangeActivity=27;
        public static final int myPurseActivity=28;
        public static final int healthExaminationView=29;
        public static final int hospitalView = 30;
        public static final int serviceDetailsView = 31;//医疗服务详情View
        public static final int PrivateDoctorsDetailsView = 32;//私人医生详情
        public static final int HaiWaiDetailView = 33;//备孕、孕期、分娩、产后
        public static final int doctorDetailsPopup = 34;//视频通话专家详情
        
	}

}
