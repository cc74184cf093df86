/*
 * Holds four lists for one screen's data: services, hospitals, cities and departments. Each list
 * is stored and returned by reference through a getter and setter pair, with no copying or checks.
 */
package com.pribefen.ybytv.fragmentpager.mode.bigmodel;

import com.pribefen.ybytv.fragmentpager.mode.CityModel;
import com.pribefen.ybytv.fragmentpager.mode.DepartmentMode;
import com.pribefen.ybytv.fragmentpager.mode.HospitalModel;
import com.pribefen.ybytv.fragmentpager.mode.ServiceModel;

import java.util.ArrayList;

public class JiuYiLvSeTongDaoModel {
	ArrayList<ServiceModel> serverList;// 服务
	ArrayList<HospitalModel> hospitalList;// 医院
	ArrayList<CityModel> cityList;// 城市
	ArrayList<DepartmentMode> departmentList;// 科室
	/**
	 * Returns the very list object that was set, so changes a caller makes to it show up here too;
	 * a list that was never set comes back as null.
	 */
	public ArrayList<ServiceModel> getServerList() {
		return serverList;
	}
	public void setServerList(ArrayList<ServiceModel> serverList) {
		this.serverList = serverList;
	}
	public ArrayList<HospitalModel> getHospitalList() {
		return hospitalList;
	}
	public void setHospitalList(ArrayList<HospitalModel> hospitalList) {
		this.hospitalList = hospitalList;
	}
	public ArrayList<CityModel> getCityList() {
		return cityList;
	}
	public void setCityList(ArrayList<CityModel> cityList) {
		this.cityList = cityList;
	}
	public ArrayList<DepartmentMode> getDepartmentList() {
		return departmentList;
	}
	public void setDepartmentList(ArrayList<DepartmentMode> deList) {
		this.departmentList = deList;
	}
	
}
