/*
 * Describes one service product for display and payment: name, id, icon, top and introduction
 * picture arrays, area list, product, process and organisation text, phone and service hours, a
 * WeChat pay link and its price. The price is held twice, as the sevPriceNow and sevPriceOriginal
 * strings and as a double priceNow, and nothing here derives one from another, so the code filling
 * the object must set each form it needs. It does not implement Serializable, so
 * ObjectOutputStream rejects instances with NotSerializableException.
 */
package com.pribefen.ybytv.fragmentpager.mode;

public class OtherServicesModel {
    String sevName;
    int id;
    String sevIco;//产品图标
    /**
     * This setter and those for sevTopPic and citys store the caller's array itself, so edits to
     * it afterwards show through the getters.
     */
    String[] sevIntroPic;//产品大图--产品介绍
    String[] sevTopPic;//产品大图
    String weiXinPayUrl;
    public String[] getCitys() {
        return citys;
    }

    public void setCitys(String[] citys) {
        this.citys = citys;
    }

    /**
     * Declared after its accessors, which Java allows; like every reference field here it is null
     * until set.
     */
    String [] citys;//区域列表

    //机构介绍
    public String getSevOrgIntroduction() {
        return sevOrgIntroduction;
    }

    public void setSevOrgIntroduction(String sevOrgIntroduction) {
        this.sevOrgIntroduction = sevOrgIntroduction;
    }

    //机构介绍
    String sevOrgIntroduction;

    public String getWeiXinPayUrl() {
        return weiXinPayUrl;
    }

    public void setWeiXinPayUrl(String weiXinPayUrl) {
        this.weiXinPayUrl = weiXinPayUrl;
    }

    public String getTopTxt() {
        return topTxt;
    }

    public void setTopTxt(String topTxt) {
        this.topTxt = topTxt;
    }

    String topTxt;


    String sevIntroduction;//产品简介


    String sevTel;//电话
    String sevTime;//服务时间



    public String getSevTel() {
        return sevTel;
    }

    public void setSevTel(String sevTel) {
        this.sevTel = sevTel;
    }

    public String getSevTime() {
        return sevTime;
    }

    public void setSevTime(String sevTime) {
        this.sevTime = sevTime;
    }

    public String getSevName() {
        return sevName;
    }

    public void setSevName(String sevName) {
        this.sevName = sevName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSevIco() {
        return sevIco;
    }

    public void setSevIco(String sevIco) {
        this.sevIco = sevIco;
    }

    public String getSevZhuanjie() {
        return sevZhuanjie;
    }

    public void setSevZhuanjie(String sevZhuanjie) {
        this.sevZhuanjie = sevZhuanjie;
    }

    String sevZhuanjie;
    public String getSevIntroduction() {
        return sevIntroduction;
    }

    public void setSevIntroduction(String sevIntroduction) {
        this.sevIntroduction = sevIntroduction;
    }

    public String[] getSevIntroPic() {
        return sevIntroPic;
    }

    public void setSevIntroPic(String[] sevIntroPic) {
        this.sevIntroPic = sevIntroPic;
    }

    public String[] getSevTopPic() {
        return sevTopPic;
    }

    public void setSevTopPic(String[] sevTopPic) {
        this.sevTopPic = sevTopPic;
    }

    public String getSevProIntroduction() {
        return sevProIntroduction;
    }

    public void setSevProIntroduction(String sevProIntroduction) {
        this.sevProIntroduction = sevProIntroduction;
    }

    /**
     * 服务流程介绍
     */
    String sevProIntroduction;

    public String getSevOrgName() {
        return sevOrgName;
    }

    public void setSevOrgName(String sevOrgName) {
        this.sevOrgName = sevOrgName;
    }

    String sevOrgName;

    String sevPriceNow;//现在价格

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
     * Set separately from sevPriceNow: calling only setSevPriceNow("99") leaves this at 0.0, and
     * calling only setPriceNow(99.0) leaves the string null.
     */
    double priceNow;

    public double getPriceNow() {
        return priceNow;
    }

    public void setPriceNow(double priceNow) {
        this.priceNow = priceNow;
    }

    /**
     * No numeric counterpart exists for the original price; only the string form is kept.
     */
    String sevPriceOriginal;//原价格
}
