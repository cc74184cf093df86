/*
 * Wraps a single login info string with a getter and setter.
 */
package com.pribefen.ybytv.models;

public class LoginInfo{

    private String loginInfo;

    public String getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(String loginInfo) {
        this.loginInfo = loginInfo;
    }

}
