/*
 * Holds a fixed, in-memory catalogue of supported Bluetooth health devices and answers lookups
 * against it. A static initializer builds one BLEModel per device, with its numeric id, category
 * code, API class, icon, texts and matching string, and appends it to the shared public list. The
 * lookup methods then scan that list, get by id and the others by category, so every answer
 * follows registration order. The four API fields are separate shared state that this class
 * declares but never assigns, so they stay null until other code sets them.
 */
package com.obrolix;

import com.obrolix.pressure.IAPI;
import com.obrolix.pressure.fumanduo.FmdPressureAPI;
import com.obrolix.pressure.maibobo.MbbPressureAPI;
import com.obrolix.pressure.omron.OMRonPressureAPI;
import com.obrolix.pressure.rdn.RdnPressureAPI;
import com.obrolix.pressure.ueua.UeuaPressureAPI;
import com.obrolix.pressure.yuwell.YuwellPressureAPI;
import com.obrolix.sugar.fumanduo.FmdAPI;
import com.obrolix.sugar.rdn.RdnAPI;
import com.obrolix.sugar.sannuo.SannuoAPI;
import com.obrolix.sugar.ueua.UeuaAPI;
import com.obrolix.temperature.wp.WpTemperatureAPI;
import com.obrolix.temperature.xicoo.XICOOTemperatureAPI;
import com.obrolix.temperature.yuyue.YuyueTemperatureAPI;
import com.obrolix.weight.fmd.FmdWeightAPI;
import com.obrolix.weight.jy.JYWeightAPI;
import com.pribefen.ybytv.R;

import java.util.ArrayList;
import java.util.List;

public class BlesConfig{

	/**
	 * This initializer must stay above the static block, because Java runs static initializers in
	 * source order and the block calls list.add. The list is public and mutable, so anything
	 * another class adds or removes is seen by every lookup below.
	 */
	public static List<BLEModel> list = new ArrayList<BLEModel>();//设备列表

	/**
	 * 血糖：2开头
	 * 血压：3开头
	 * 体温：4开头
	 * 体重：5开头
	 */
	public final static int type_sprots = 1;
	/**
	 * Category codes are compared with BLEModel.getBleType by getByType and the two per-category
	 * helpers. No entry is registered with type_sprots (1), so getByType(1) returns an empty list
	 * rather than null.
	 */
	public final static int type_sugar = 2;
	public final static int type_xueya = 3;
	public final static int type_tiwen = 4;
	public final static int type_weight = 5;
//福满多
	public final static int model_FMD_WEIGHT = 15;
	/**
	 * Model ids are compared with BLEModel.getId by get, which returns the first match in list
	 * order. That is why every id must stay distinct; all ids as shown are.
	 */
	public final static int model_FMDFAT_WEIGHT = 20;
	public final static int model_FMD_SUGAR = 2;
	public final static int model_FMD_PRESSURE = 3;
//英皇Maibobo
	public final static int model_YBY_PRESSURE = 4;
//三诺
	public final static int model_SANNUO_SUGAR = 5 ;
//U糖ueua
	public final static int model_UEUA_PRESSURE = 11 ;
	public final static int model_UEUA_SUGAR = 12 ;
//康德瑞恩
	public final static int model_KANGDE_PRESSURE = 6 ;
	public final static int model_KANGDE_SUGAR = 7 ;
//欧姆龙
	public final static int model_OML_PRESSURE = 8 ;
//明基/IONE手环
	public final static int model_MINGJ_SHOUHUAN = 9 ;
	/**
	 * Neither 9 nor 10 is registered in the static block, so get(9) and get(10) return null.
	 */
	public final static int model_IONE_SHOUHUAN = 10 ;
//wp 为谱体温计
	public final static int model_wp_TEMPERATURE = 13 ;
	//家音体重
	public final static int model_JY_WEIGHT= 14 ;
//	鱼跃体温
	public final static int model_YUYUE_TEMPERATURE= 16 ;
//	鱼跃血压
	public final static int model_YUWELL_PRESSURE_YE680A_BLE = 17;
	public final static int model_YUWELL_PRESSURE_YE680A_GPRS = 18;
	public final static int model_YUWELL_PRESSURE_YE690A_GPRS = 19;
	/**
	 * Id 1 is also never registered, so get(1) returns null.
	 */
	public final static int model_YH_JBQ= 1;
	public final static int model_XICOO_TEMPERATURE = 21;

	/**
	 * 各类设备当前使用的API
	 */
	public static IAPI API_Pressure ;
	/**
	 * Each field is typed by the IAPI interface of its own package, so a pressure API cannot be
	 * stored in the sugar slot. Unlike setAPI in the entries, which stores a Class object, these
	 * hold instances, and they stay null until assigned elsewhere.
	 */
	public static com.obrolix.sugar.IAPI API_SUGAR;
	public static com.obrolix.weight.IAPI API_Weight ;
	public static com.obrolix.temperature.IAPI API_Temperature ;

	static{

		/*鱼跃血压计*/
		BLEModel Model_yuwell_sugar_680ABle = new BLEModel();
		// Every entry follows the same steps: set the id, category, API class, icon, info text,
		// display name, url, bleVision and matching text, then add it to list. The order of
		// list.add calls fixes the order every lookup returns, so moving a block changes what
		// callers see first.
		Model_yuwell_sugar_680ABle.setId(model_YUWELL_PRESSURE_YE680A_BLE);
		Model_yuwell_sugar_680ABle.setBleType(type_xueya);
		Model_yuwell_sugar_680ABle.setAPI(YuwellPressureAPI.class);
		Model_yuwell_sugar_680ABle.setIco(R.drawable.yuyue_680a_ble);
		Model_yuwell_sugar_680ABle.setInfo("关爱家人血压健康！");
		Model_yuwell_sugar_680ABle.setName("鱼跃YE680A智能血压计");
		Model_yuwell_sugar_680ABle.setUrl("");
		Model_yuwell_sugar_680ABle.setBleVision(4);
		Model_yuwell_sugar_680ABle.setMatching("Yuwell BloodPressure");
		list.add(Model_yuwell_sugar_680ABle);

		BLEModel Model_yuwell_sugar_680AGPRS = new BLEModel();
		// This entry repeats the name, matching text and API class of the one above; only its id
		// and icon differ. Lookups by id can tell the two apart, but anything keyed on name or
		// matching text cannot.
		Model_yuwell_sugar_680AGPRS.setId(model_YUWELL_PRESSURE_YE680A_GPRS);
		Model_yuwell_sugar_680AGPRS.setBleType(type_xueya);
		Model_yuwell_sugar_680AGPRS.setAPI(YuwellPressureAPI.class);
		Model_yuwell_sugar_680AGPRS.setIco(R.drawable.yuyue_690a_gprs);
		Model_yuwell_sugar_680AGPRS.setInfo("关爱家人血压健康！");
		Model_yuwell_sugar_680AGPRS.setName("鱼跃YE680A智能血压计");
		Model_yuwell_sugar_680AGPRS.setUrl("");
		Model_yuwell_sugar_680AGPRS.setBleVision(4);
		Model_yuwell_sugar_680AGPRS.setMatching("Yuwell BloodPressure");
		list.add(Model_yuwell_sugar_680AGPRS);

		BLEModel Model_yuwell_sugar_690AGPRS = new BLEModel();
		// A third pressure entry shares that same matching text and API class, and it reuses the
		// icon of the entry above.
		Model_yuwell_sugar_690AGPRS.setId(model_YUWELL_PRESSURE_YE690A_GPRS);
		Model_yuwell_sugar_690AGPRS.setBleType(type_xueya);
		Model_yuwell_sugar_690AGPRS.setAPI(YuwellPressureAPI.class);
		Model_yuwell_sugar_690AGPRS.setIco(R.drawable.yuyue_690a_gprs);
		Model_yuwell_sugar_690AGPRS.setInfo("关爱家人血压健康！");
		Model_yuwell_sugar_690AGPRS.setName("鱼跃YE690A智能血压计");
		Model_yuwell_sugar_690AGPRS.setUrl("");
		Model_yuwell_sugar_690AGPRS.setBleVision(4);
		Model_yuwell_sugar_690AGPRS.setMatching("Yuwell BloodPressure");
		list.add(Model_yuwell_sugar_690AGPRS);

//		福满多血糖仪
		BLEModel Model_fmd_sugar = new BLEModel();
		// This is the first sugar entry, so it leads the list from getSuagrModel and
		// getByType(type_sugar).
		Model_fmd_sugar.setId(model_FMD_SUGAR);
		Model_fmd_sugar.setBleType(type_sugar);
		Model_fmd_sugar.setAPI(FmdAPI.class);
		Model_fmd_sugar.setIco(R.drawable.bles_ico_fmd_sugar);
		Model_fmd_sugar.setInfo("测血糖，福满多让你更安心！");
		Model_fmd_sugar.setName("福满多血糖仪");
		Model_fmd_sugar.setUrl("http://item.taobao.com/item.htm?spm=686.1000925.0.0.T3eOD1&id=43017631785");
		Model_fmd_sugar.setBleVision(3);
		Model_fmd_sugar.setMatching("Fmd Blood Sugar");
		list.add(Model_fmd_sugar);

//	福满多血压计
		BLEModel Model_fmd_pressure = new BLEModel();
		Model_fmd_pressure.setId(model_FMD_PRESSURE);
		Model_fmd_pressure.setBleType(type_xueya);
		Model_fmd_pressure.setAPI(FmdPressureAPI.class);
		Model_fmd_pressure.setIco(R.drawable.bles_ico_fmd_pressure);
		Model_fmd_pressure.setInfo("关爱家人血压健康有福满多！");
		Model_fmd_pressure.setName("福满多血压计");
		Model_fmd_pressure.setUrl("http://item.taobao.com/item.htm?spm=686.1000925.0.0.T3eOD1&id=43039118156");
		Model_fmd_pressure.setBleVision(3);
		Model_fmd_pressure.setMatching("Fmd Blood Pre");
		list.add(Model_fmd_pressure);

//	英皇Maibobo血压计
		BLEModel Model_yby_pressure = new BLEModel();
		Model_yby_pressure.setId(model_YBY_PRESSURE);
		Model_yby_pressure.setBleType(type_xueya);
		Model_yby_pressure.setAPI(MbbPressureAPI.class);
		Model_yby_pressure.setIco(R.drawable.bles_ico_yby_pressure);
		Model_yby_pressure.setInfo("测量血压值的好帮手");
		Model_yby_pressure.setName("血压管家血压计");
		Model_yby_pressure.setUrl("");
		Model_yby_pressure.setBleVision(2);
		Model_yby_pressure.setMatching("RBP");
		list.add(Model_yby_pressure);

//	wp体温计
		BLEModel Model_wp_temperature = new BLEModel();
		// This entry uses the launcher icon rather than a device drawable, as do the entries for
		// ids 14 and 21.
		Model_wp_temperature.setId(model_wp_TEMPERATURE);
		Model_wp_temperature.setBleType(type_tiwen);
		Model_wp_temperature.setAPI(WpTemperatureAPI.class);
		Model_wp_temperature.setIco(R.drawable.ic_launcher);
		Model_wp_temperature.setInfo("智能体温计，实时关注身体健康！");
		Model_wp_temperature.setName("为谱体温计");
		Model_wp_temperature.setUrl("");
		Model_wp_temperature.setBleVision(4);
		Model_wp_temperature.setMatching("iFever");
		list.add(Model_wp_temperature);

//	家音体重
		BLEModel Model_jy_weight = new BLEModel();
		Model_jy_weight.setId(model_JY_WEIGHT);
		Model_jy_weight.setBleType(type_weight);
		// Weight entries come back from getByType(type_weight) as ids 14, 15, 20, in that order.
		Model_jy_weight.setAPI(JYWeightAPI.class);
		Model_jy_weight.setIco(R.drawable.ic_launcher);
		Model_jy_weight.setInfo("ElecScalesBH 智能体重计！");
		Model_jy_weight.setName("ElecScalesBH 体重计");
		Model_jy_weight.setUrl("http://item.taobao.com/item.htm?spm=a1z10.1-c.w4004-9745375313.8.T144Nk&id=43451964369");
		Model_jy_weight.setBleVision(4);
		Model_jy_weight.setMatching("ElecScalesBH");
		list.add(Model_jy_weight);

//	福满多 体重
		BLEModel Model_fmd_weight = new BLEModel();
		Model_fmd_weight.setId(model_FMD_WEIGHT);
		Model_fmd_weight.setBleType(type_weight);
		Model_fmd_weight.setAPI(FmdWeightAPI.class);
		Model_fmd_weight.setIco(R.drawable.bles_ico_fmd_weight);
		Model_fmd_weight.setInfo("关爱家人体重健康有福满多！");
		Model_fmd_weight.setName("福满多体重计");
		Model_fmd_weight.setUrl("http://item.taobao.com/item.htm?spm=a1z10.1-c.w4004-9745375313.8.T144Nk&id=43451964369");
		Model_fmd_weight.setBleVision(3);
		Model_fmd_weight.setMatching("Electronic Scale");
		list.add(Model_fmd_weight);

//	福满多 体秤
		BLEModel Model_fmdfat_weight = new BLEModel();
		Model_fmdfat_weight.setId(model_FMDFAT_WEIGHT);
		Model_fmdfat_weight.setBleType(type_weight);
		// FmdWeightAPI backs both this entry and id 15, so the API class alone does not identify
		// the model; the id and matching text do.
		Model_fmdfat_weight.setAPI(FmdWeightAPI.class);
		Model_fmdfat_weight.setIco(R.drawable.bles_ico_fmdfat_weight);
		Model_fmdfat_weight.setInfo("关爱家人体重健康有福满多！");
		Model_fmdfat_weight.setName("福满多体脂称");
		Model_fmdfat_weight.setUrl("");
		Model_fmdfat_weight.setBleVision(3);
		Model_fmdfat_weight.setMatching("Fmd Fat Scale");
		list.add(Model_fmdfat_weight);

//鱼跃体温
		BLEModel Model_yuyue_TEMPERATURE = new BLEModel();
		Model_yuyue_TEMPERATURE.setId(model_YUYUE_TEMPERATURE);
		Model_yuyue_TEMPERATURE.setBleType(type_tiwen);
		Model_yuyue_TEMPERATURE.setAPI(YuyueTemperatureAPI.class);
		Model_yuyue_TEMPERATURE.setIco(R.drawable.bles_ico_yuyue_temperature);
		Model_yuyue_TEMPERATURE.setInfo("实时关注体温，鱼跃智能体温计！！！");
		Model_yuyue_TEMPERATURE.setName("鱼跃体温计");
		Model_yuyue_TEMPERATURE.setUrl("");
		Model_yuyue_TEMPERATURE.setBleVision(4);
		Model_yuyue_TEMPERATURE.setMatching("BLT_MODT");
		list.add(Model_yuyue_TEMPERATURE);


		// This temperature entry has id 21, registered after 13 and 16, so getByType(type_tiwen)
		// returns 13, 16, 21.
		BLEModel Model_XICOO_TEMPERATURE = new BLEModel();
		Model_XICOO_TEMPERATURE.setId(model_XICOO_TEMPERATURE);
		Model_XICOO_TEMPERATURE.setBleType(type_tiwen);
		Model_XICOO_TEMPERATURE.setAPI(XICOOTemperatureAPI.class);
		Model_XICOO_TEMPERATURE.setIco(R.drawable.ic_launcher);
		Model_XICOO_TEMPERATURE.setInfo("实时关注体温，XICOO智能体温计！！！");
		Model_XICOO_TEMPERATURE.setName("XICOO体温计");
		Model_XICOO_TEMPERATURE.setUrl("");
		Model_XICOO_TEMPERATURE.setBleVision(4);
		Model_XICOO_TEMPERATURE.setMatching("xicoo");
		list.add(Model_XICOO_TEMPERATURE);

//	三诺血糖
		BLEModel Model_sannuo_sugar = new BLEModel();
		Model_sannuo_sugar.setId(model_SANNUO_SUGAR);
		Model_sannuo_sugar.setBleType(type_sugar);
		Model_sannuo_sugar.setAPI(SannuoAPI.class);
		Model_sannuo_sugar.setIco(R.drawable.bles_ico_sannuo_sugar);
		Model_sannuo_sugar.setInfo("十年专注血糖监测，成就血糖仪专家！");
		Model_sannuo_sugar.setName("三诺血糖仪");
		Model_sannuo_sugar.setUrl("");
		Model_sannuo_sugar.setBleVision(2);
		Model_sannuo_sugar.setMatching("Sinocare");
		list.add(Model_sannuo_sugar);

//康德瑞恩血压计
		BLEModel Model_kangde_pressure = new BLEModel();
		Model_kangde_pressure.setId(model_KANGDE_PRESSURE);
		Model_kangde_pressure.setBleType(type_xueya);
		// The pressure and sugar entries of the same maker use different API classes from the
		// pressure and sugar packages, and their matching texts differ in one letter, BPM against
		// BGM.
		Model_kangde_pressure.setAPI(RdnPressureAPI.class);
		Model_kangde_pressure.setIco(R.drawable.bles_ico_kangde_pressure);
		Model_kangde_pressure.setInfo("台湾品牌微电脑测血压更精准！");
		Model_kangde_pressure.setName("瑞迪恩血压计");
		Model_kangde_pressure.setUrl("");
		Model_kangde_pressure.setBleVision(3);
		Model_kangde_pressure.setMatching("BT-BPM");
		list.add(Model_kangde_pressure);

//康德瑞恩血糖仪
		BLEModel Model_kangde_sugar = new BLEModel();
		Model_kangde_sugar.setId(model_KANGDE_SUGAR);
		Model_kangde_sugar.setBleType(type_sugar);
		Model_kangde_sugar.setAPI(RdnAPI.class);
		Model_kangde_sugar.setIco(R.drawable.bles_ico_kangde_sugar);
		Model_kangde_sugar.setInfo("台湾品牌专注测血糖13年！");
		Model_kangde_sugar.setName("瑞迪恩血糖仪");
		Model_kangde_sugar.setUrl("");
		Model_kangde_sugar.setBleVision(2);
		Model_kangde_sugar.setMatching("BT-BGM");
		list.add(Model_kangde_sugar);

//	欧姆龙血压计
		BLEModel Model_oml_pressure = new BLEModel();
		Model_oml_pressure.setId(model_OML_PRESSURE);
		Model_oml_pressure.setBleType(type_xueya);
		Model_oml_pressure.setAPI(OMRonPressureAPI.class);
		Model_oml_pressure.setIco(R.drawable.bles_ico_oml_pressure);
		Model_oml_pressure.setInfo("明天的健康，从今天开始！");
		Model_oml_pressure.setName("欧姆龙血压计");
		Model_oml_pressure.setUrl("");
		Model_oml_pressure.setBleVision(2);
		Model_oml_pressure.setMatching("HEM");
		list.add(Model_oml_pressure);

//ueua血压计
		BLEModel Model_ueua_pressure = new BLEModel();
		Model_ueua_pressure.setId(model_UEUA_PRESSURE);
		Model_ueua_pressure.setBleType(type_xueya);
		Model_ueua_pressure.setAPI(UeuaPressureAPI.class);
		Model_ueua_pressure.setIco(R.drawable.ueua_sugar_pressure);
		Model_ueua_pressure.setInfo("穿戴式血压计！");
		Model_ueua_pressure.setName("U糖ueua U80IH");
		Model_ueua_pressure.setUrl("");
		Model_ueua_pressure.setBleVision(3);
		Model_ueua_pressure.setMatching("ueua-BP");
		list.add(Model_ueua_pressure);

//ueua血糖仪
		BLEModel Model_ueua_sugar = new BLEModel();
		// This is the last entry registered, so it ends the sugar list. Its matching text uses a
		// different letter case from the pressure entry above it.
		Model_ueua_sugar.setId(model_UEUA_SUGAR);
		Model_ueua_sugar.setBleType(type_sugar);
		Model_ueua_sugar.setAPI(UeuaAPI.class);
		Model_ueua_sugar.setIco(R.drawable.ueua_blood_sugar);
		Model_ueua_sugar.setInfo("穿戴式血糖仪！");
		Model_ueua_sugar.setName("U糖ueua eB-G");
		Model_ueua_sugar.setUrl("");
		Model_ueua_sugar.setBleVision(3);
		Model_ueua_sugar.setMatching("UeUa-DM");
		list.add(Model_ueua_sugar);

	}

	/**
	 * 通过Id，获取Model
	 * @param model
	 * @return
	 */
	public static BLEModel get(int model){
		// The loop returns on the first id match. For example, get(18) passes the id-17 entry and
		// returns the second one registered. When nothing matches, the whole list is scanned and
		// null is returned, so callers must check for null.
		BLEModel model1 = null;
		for(BLEModel temp : list){
			if(temp.getId() == model ){
				model1 = temp;
				return model1;
			}
		}
		return model1;
	}

	public static List<BLEModel> getByType(int type){
		// A new list is built on each call, so callers may change it without touching the
		// registry, though the BLEModel objects inside are shared. An unknown type gives an empty
		// list.
		List<BLEModel> models = new ArrayList<BLEModel>();
		for(BLEModel temp : list){
			if(temp.getBleType() == type) models.add(temp);
		}
		return models;
	}

	/**
	 * 获取血糖仪Model列表
	 * @return
	 */
	public static List<BLEModel> getSuagrModel(){
		// This gives the same result as getByType(type_sugar): ids 2, 5, 7, 12 in registration
		// order.
		List<BLEModel> sugarM = new ArrayList<BLEModel>();
		for(BLEModel temp : list){
			if(temp.getBleType() == type_sugar) sugarM.add(temp);
		}
		return sugarM;
	}

	/**
	 * 获取血压计Model列表
	 * @return
	 */
	public static List<BLEModel> getPressureModel(){
		// This gives the same result as getByType(type_xueya): ids 17, 18, 19, 3, 4, 6, 8, 11,
		// because the three entries registered first come before the rest.
		List<BLEModel> pressureM = new ArrayList<BLEModel>();
		for(BLEModel temp : list){
			if(temp.getBleType() == type_xueya) pressureM.add(temp);
		}
		return pressureM;
	}

}
