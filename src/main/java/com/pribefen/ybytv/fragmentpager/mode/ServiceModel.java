/*
 * Serializable description of one service: name, icon, background picture, phone, tips, product
 * and process introductions, fuwu_id, current and original prices as strings, a double priceNow, a
 * WeChat pay link and a list of DoctorMode entries. Setters store values unchanged, and with no
 * serialVersionUID declared the serialization runtime derives one from the class shape, so adding
 * or removing members changes it. Serializing an instance also writes each DoctorMode in
 * doctorList.
 */
package com.pribefen.ybytv.fragmentpager.mode;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceModel implements Serializable {
    public double getPriceNow() {
        return priceNow;
    }

    public void setPriceNow(double priceNow) {
        this.priceNow = priceNow;
    }

    public String getWeiXinPayUrl() {
        return weiXinPayUrl;
    }

    public void setWeiXinPayUrl(String weiXinPayUrl) {
        this.weiXinPayUrl = weiXinPayUrl;
    }

    /**
     * Numeric price, set independently of sevPriceNow and sevPriceOriginal; setting one leaves the
     * others untouched, so 0.0 here may sit beside a non-empty price string.
     */
    double priceNow;
    String weiXinPayUrl;
    public String getSevProIntroduction() {
        return sevProIntroduction;
    }

    public void setSevProIntroduction(String sevProIntroduction) {
        this.sevProIntroduction = sevProIntroduction;
    }

    String sevProIntroduction;


    String sevIntroduction;

    public String getSevIntroduction() {
        return sevIntroduction;
    }

    public void setSevIntroduction(String sevIntroduction) {
        this.sevIntroduction = sevIntroduction;
    }

    int fuwu_id;
    /**
     * Starts as an empty list, so getDoctorList returns a list rather than null until
     * setDoctorList replaces it; passing null there makes the getter return null.
     */
    ArrayList<DoctorMode> doctorList = new ArrayList<>();

    public int getFuwu_id() {
        return fuwu_id;
    }

    public void setFuwu_id(int fuwu_id) {
        this.fuwu_id = fuwu_id;
    }

    public ArrayList<DoctorMode> getDoctorList() {
        return doctorList;
    }

    public void setDoctorList(ArrayList<DoctorMode> doctorList) {
        this.doctorList = doctorList;
    }

    public String getSevBgPic() {
        return sevBgPic;
    }

    public void setSevBgPic(String sevBgPic) {
        this.sevBgPic = sevBgPic;
    }

    String sevBgPic;

    public String getSevTel() {
        return sevTel;
    }

    public void setSevTel(String sevTel) {
        this.sevTel = sevTel;
    }

    public String getSevZhuanjie() {
        return sevZhuanjie;
    }

    public void setSevZhuanjie(String sevZhuanjie) {
        this.sevZhuanjie = sevZhuanjie;
    }

    public String getSevTips1() {
        return sevTips1;
    }

    public void setSevTips1(String sevTips1) {
        this.sevTips1 = sevTips1;
    }

    String sevTel;
    String sevZhuanjie;
    String sevTips1;


    public String getSevPriceNow() {
        return sevPriceNow;
    }

    public void setSevPriceNow(String sevPriceNow) {
        this.sevPriceNow = sevPriceNow;
    }

    public String getSevPriceOriginal() {
        return sevPriceOriginal;
    }

    public void setSevPriceOriginal(String sevPriceOriginal) {
        this.sevPriceOriginal = sevPriceOriginal;
    }

    /**
     * Both prices are kept as text, so any arithmetic needs parsing first; priceNow is the only
     * numeric one.
     */
    String sevPriceNow;
    String sevPriceOriginal;

    public String getSevName() {
        return sevName;
    }

    public void setSevName(String sevName) {
        this.sevName = sevName;
    }

    public String getSevIco() {
        return sevIco;
    }

    public void setSevIco(String sevIco) {
        this.sevIco = sevIco;
    }

    String sevName;/*服务名称*/
    String sevIco;/*服务图标*/
}
