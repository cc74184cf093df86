/*
 * Serializable bean for a business-centre header: an integer business code, two float amounts and
 * an info text, each stored and returned as given through getter/setter pairs with no validation,
 * rounding or null checks.
 */
package com.pribefen.ybytv.fragmentpager.mode;

import java.io.Serializable;

/**
 * 业务中心表头业务 显示账户余额，累计消费
 */
public class BusinessMode implements Serializable{

    /**
     * Fixed id, so serialized copies stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
	private int business;
    private float moneyAccount;
    private float moneyGrand;
    private String txtInfo;

    public int getBusiness() {
        return business;
    }

    public void setBusiness(int business) {
        this.business = business;
    }

    public float getMoneyAccount() {
        return moneyAccount;
    }

    public void setMoneyAccount(float moneyAccount) {
        this.moneyAccount = moneyAccount;
    }

    public float getMoneyGrand() {
        return moneyGrand;
    }

    public void setMoneyGrand(float moneyGrand) {
        this.moneyGrand = moneyGrand;
    }

    public String getTxtInfo() {
        return txtInfo;
    }

    public void setTxtInfo(String txtInfo) {
        this.txtInfo = txtInfo;
    }
}
