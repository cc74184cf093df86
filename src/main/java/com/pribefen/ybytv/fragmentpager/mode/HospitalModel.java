/*
 * Serializable bean for a medical institution: name, id, icon, feature, introduction and tips
 * text, header text and top picture strings, plus lists of nested HospitalModel, DoctorMode and
 * ServiceModel entries. Setters keep the caller's array or list reference, so later edits to it
 * show through the getters. Serializing an instance also writes every element of its three lists,
 * so each element must be serializable for that to succeed.
 */
package com.pribefen.ybytv.fragmentpager.mode;

import java.io.Serializable;
import java.util.ArrayList;

public class HospitalModel implements Serializable {

    String[] hosTopPic;//背景图片
    String topTxt;

    public String getTopTxt() {
        return topTxt;
    }

    public void setTopTxt(String topTxt) {
        this.topTxt = topTxt;
    }

    /**
     * Elements are the same type as this class, so institutions can nest; it is null until
     * setHosList runs, as nothing initialises it.
     */
    ArrayList<HospitalModel> hosList;

    public ArrayList<HospitalModel> getHosList() {
        return hosList;
    }

    public void setHosList(ArrayList<HospitalModel> hosList) {
        this.hosList = hosList;
    }


    public String[] getHosTopPic() {
        return hosTopPic;
    }

    public void setHosTopPic(String[] hosTopPic) {
        this.hosTopPic = hosTopPic;
    }


    /**
     * Also null by default, unlike ServiceModel.doctorList, which starts as an empty list.
     */
    ArrayList<DoctorMode> doctorList;
    public ArrayList<DoctorMode> getDoctorList() {
        return doctorList;
    }

    public void setDoctorList(ArrayList<DoctorMode> doctorList) {
        this.doctorList = doctorList;
    }

    String hosInstroduce;//机构介绍
    String hosTips;//机构提示语

    public String getHosInstroduce() {
        return hosInstroduce;
    }

    public void setHosInstroduce(String hosInstroduce) {
        this.hosInstroduce = hosInstroduce;
    }

    public String getHosTips() {
        return hosTips;
    }

    public void setHosTips(String hosTips) {
        this.hosTips = hosTips;
    }


    ArrayList<ServiceModel> serverList;

    public ArrayList<ServiceModel> getServerList() {
        return serverList;
    }

    public void setServerList(ArrayList<ServiceModel> serverList) {
        this.serverList = serverList;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    String hosName;
    int id;//机构id

    String hosIco;//机构头像
    String hosFeature;//机构特点

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHosIco() {
        return hosIco;
    }

    public void setHosIco(String hosIco) {
        this.hosIco = hosIco;
    }

    public String getHosFeature() {
        return hosFeature;
    }

    public void setHosFeature(String hosFeature) {
        this.hosFeature = hosFeature;
    }


}
