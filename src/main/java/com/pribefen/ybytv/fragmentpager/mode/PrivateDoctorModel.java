/*
 * Joins one doctor's profile with the service sold for that doctor: the doc_ fields hold name,
 * title, profession, department, hospital, icon, feature, speciality and success-case text, while
 * sevId, the introduction fields, orgName, orgIntroduction, sevPriceNow, priceNow and weiXinPayUrl
 * describe the service and its payment. Each field has a plain getter and setter that stores
 * values unchanged. Unlike ServiceModel it is not Serializable, and it keeps no original-price
 * field.
 */
package com.pribefen.ybytv.fragmentpager.mode;

public class PrivateDoctorModel {
    /**
     * Stored as given; nothing here checks or builds the link.
     */
    String  weiXinPayUrl;
    /**
     * Numeric price kept apart from the string sevPriceNow; neither setter updates the other, so
     * after only setSevPriceNow("120") this still reads 0.0.
     */
    double  priceNow;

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
     * Declared apart from the other doc_ fields further down; field position has no effect on
     * behaviour.
     */
    String doc_depart;

    public String getDoc_depart() {
        return doc_depart;
    }

    public void setDoc_depart(String doc_depart) {
        this.doc_depart = doc_depart;
    }

    public String getDoc_feature() {
        return doc_feature;
    }

    public void setDoc_feature(String doc_feature) {
        this.doc_feature = doc_feature;
    }

    public String getDoc_goodat() {
        return doc_goodat;
    }

    public void setDoc_goodat(String doc_goodat) {
        this.doc_goodat = doc_goodat;
    }

    public String getDoc_hosName() {
        return doc_hosName;
    }

    public void setDoc_hosName(String doc_hosName) {
        this.doc_hosName = doc_hosName;
    }

    public String getDoc_ico() {
        return doc_ico;
    }

    public void setDoc_ico(String doc_ico) {
        this.doc_ico = doc_ico;
    }

    public String getDoc_name() {
        return doc_name;
    }

    public void setDoc_name(String doc_name) {
        this.doc_name = doc_name;
    }

    public String getDoc_profession() {
        return doc_profession;
    }

    public void setDoc_profession(String doc_profession) {
        this.doc_profession = doc_profession;
    }

    public String getDoc_successCase() {
        return doc_successCase;
    }

    public void setDoc_successCase(String doc_successCase) {
        this.doc_successCase = doc_successCase;
    }

    public String getDoc_title() {
        return doc_title;
    }

    public void setDoc_title(String doc_title) {
        this.doc_title = doc_title;
    }

    public String getOrgIntroduction() {
        return orgIntroduction;
    }

    public void setOrgIntroduction(String orgIntroduction) {
        this.orgIntroduction = orgIntroduction;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public int getSevId() {
        return sevId;
    }

    public void setSevId(int sevId) {
        this.sevId = sevId;
    }

    public String getSevIntroduction() {
        return sevIntroduction;
    }

    public void setSevIntroduction(String sevIntroduction) {
        this.sevIntroduction = sevIntroduction;
    }

    public String getSevPriceNow() {
        return sevPriceNow;
    }

    public void setSevPriceNow(String sevPriceNow) {
        this.sevPriceNow = sevPriceNow;
    }

    public String getSevProIntroduction() {
        return sevProIntroduction;
    }

    public void setSevProIntroduction(String sevProIntroduction) {
        this.sevProIntroduction = sevProIntroduction;
    }

    /**
     * All fields are package-private, so other classes in this package can read or write them
     * directly and skip the setters.
     */
    String doc_feature;
    String doc_goodat;
    String doc_hosName;
    String doc_ico;
    String doc_name;
    String doc_profession;
    String doc_successCase;
    String doc_title;
    String orgIntroduction;
    String orgName;
    /**
     * Int default 0 until setSevId is called; the String fields start null instead.
     */
    int sevId;
    String sevIntroduction;
    String sevPriceNow;
    String sevProIntroduction;

}
