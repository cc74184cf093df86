/*
 * Holds build-wide settings and turns comma-separated string-array resources into model lists:
 * departments, provinces, cities filtered by province, and hospital levels. The two department
 * lists are parsed once and cached in static fields for the life of the process. The region and
 * level lists are reparsed on every call. The lookup helpers walk these lists in order and return
 * "", -1 or null when nothing matches.
 */
package com.pribefen.ybytv.config;

import android.content.Context;

import com.pribefen.ybytv.R;
import com.pribefen.ybytv.models.CityM;
import com.pribefen.ybytv.models.Depart;
import com.pribefen.ybytv.models.HosLevelM;
import com.pribefen.ybytv.models.ProvienceM;

import java.util.ArrayList;
import java.util.List;

public class Constant {
	/**
	 * Fixes the app id for this build to one AppID constant, value 13.
	 */
	public static final int appID = AppID.appId_user_tv_dangbei;
	
	public static final String serverIP = "http://www.app.example";

	public static final String webUrl = serverIP;//生产环境
	public static final String phoneNum = "4000000000";//客服电话
	public static final String swhzNum = "13800000000";//合作方电话
	public static final String shareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.pribefen.yby&g_f=991653";
	
	/**
	 * These are lazily filled static caches, so they outlive any single Context and are built from
	 * whichever Context asks first.
	 */
	static List<Depart> dpmList;
	static List<Depart> dpmListNoAll;//没有"全部"一项
	static List<Depart> dpmListHasNotify;

	/**
	 * Each doctor_depart entry is "name,id"; for example, "Name,7" becomes a Depart with id 7 and
	 * name Name. The check-then-build is not synchronized. Callers get the cached list itself, so
	 * all of them share one list.
	 */
	public static List<Depart> getDpm(Context context){
		if(dpmList==null){
			dpmList = new ArrayList<Depart>();
			String[] strs = context.getResources().getStringArray(R.array.doctor_depart);
			for (String string : strs) {
				Depart d= new Depart();
				String[] strT = string.split(",");
				d.setId(Integer.parseInt(strT[1]));
				d.setName(strT[0]);
				// Leaves ids 30, 31, 32, 25, 28 and 26 out of this list; getDpmNoAll keeps them.
				if(d.getId()!=30 && //妇幼保健
						d.getId()!=31 && //儿童保健科
						d.getId()!=32 && //妇幼保健VIP
						d.getId()!=25 && //体检科
						d.getId()!=28 && //健康管理科
						d.getId()!=26 ){//其它
					dpmList.add(d);
				}
			}
		}
		return dpmList;
	}
	
	/*
	 * 去掉第一项（全部）的科室列表
	 */
	public static List<Depart> getDpmNoAll(Context context){
		// Parses every entry without the id filter, then drops index 0, which is the first
		// resource entry. An empty array would make remove(0) throw IndexOutOfBoundsException.
		if(dpmListNoAll==null){
			dpmListNoAll = new ArrayList<Depart>();
			String[] strs = context.getResources().getStringArray(R.array.doctor_depart);
			for (String string : strs) {
				Depart d= new Depart();
				String[] strT = string.split(",");
				d.setId(Integer.parseInt(strT[1]));
				d.setName(strT[0]);
				dpmListNoAll.add(d);
			}
			dpmListNoAll.remove(0);
		}
		return dpmListNoAll;
	}
	
	
	/**
	 * Searches the filtered list, so an excluded id such as 30 returns "" even though it is in the
	 * resource.
	 */
	public static String getDepart(int id,Context context){
		List<Depart> dpmList = getDpm(context);
		for (Depart depart : dpmList) {
			if(depart.getId()==id){
				return depart.getName();
			}
		}
		return "";
	}
	
	/**
	 * Matching is exact and case-sensitive, and the first match wins. Returns -1 when the name is
	 * missing or belongs to a filtered-out department.
	 */
	public static int getDepart(String name,Context context){
		List<Depart> dpmList = getDpm(context);
		for (Depart depart : dpmList) {
			if(depart.getName().equals(name)){
				return depart.getId();
			}
		}
		return -1;
	}
	
	
	/**
	 * Entries are "id,name". An empty array yields an empty list, and a non-numeric id throws
	 * NumberFormatException.
	 */
	public static List<ProvienceM> getProviences(Context context){
		List<ProvienceM> provs = new ArrayList<ProvienceM>();
		
		String[] str = context.getResources().getStringArray(R.array.proviences);
		if(str!=null && str.length>0){
			for (String string : str) {
				String[] pro = string.split(",");
				ProvienceM m = new ProvienceM();
				m.setId(Integer.parseInt(pro[0]));
				m.setName(pro[1]);
				provs.add(m);
			}
			return provs;
		}
		
		return  provs;
	}
	
	/**
	 * City entries are "id,name,provinceId", and only rows whose third field equals pid are kept.
	 * An unknown pid gives an empty list. Every call reparses the whole array.
	 */
	public static List<CityM> getCitys(int pid,Context context){
		List<CityM> cityMs = new ArrayList<CityM>();
		String[] str = context.getResources().getStringArray(R.array.citys);
		if(str!=null && str.length>0){
			for (String string : str) {
				String[] c = string.split(",");
				if(Integer.parseInt(c[2])==pid){
					CityM cityM = new CityM();
					cityM.setId(Integer.parseInt(c[0]));
					cityM.setName(c[1]);
					cityM.setPid(Integer.parseInt(c[2]));
					cityMs.add(cityM);
				}
			}
			return cityMs;
		}
		return  cityMs;
	}
	
	public static String getProName(int pid,Context context){
		List<ProvienceM> pro = getProviences(context);
		for (ProvienceM provienceM : pro) {
			if(provienceM.getId()==pid)
				return provienceM.getName();
		}
		return "";
	}
	
	/**
	 * Unlike getProName, this loop does not stop at a match, so with duplicate ids the last one
	 * wins. Returns null when no id matches.
	 */
	public static ProvienceM getProvienceM(int pid,Context context){
		List<ProvienceM> pro = getProviences(context);
		ProvienceM mm=null;
		for (ProvienceM provienceM : pro) {
			if(provienceM.getId()==pid)
				mm=provienceM;
		}
		return mm;
	}
	
	/**
	 * Searches only the cities of pid, so a city id paired with the wrong province returns "".
	 */
	public static String getCityName(int cid,int pid,Context context){
		List<CityM> cs = getCitys(pid,context);
		for (CityM cityM : cs) {
			if(cityM.getId()==cid)
				return cityM.getName();
		}
		return "";
	}
	
	/**
	 * Entries are "id,name" and are reparsed on each call.
	 */
	public static List<HosLevelM> getHoslevels(Context context){
		List<HosLevelM> hosLevelMs = new ArrayList<HosLevelM>();
		String[] str = context.getResources().getStringArray(R.array.hosLevels);
		if(str!=null && str.length>0){
			for (String string : str) {
				String[] s = string.split(",");
				HosLevelM m = new HosLevelM();
				m.setId(Integer.parseInt(s[0]));
				m.setName(s[1]);
				hosLevelMs.add(m);
			}
			return hosLevelMs;
		}
		
		return  hosLevelMs;
	}
}
