/*
 * Records a request to bind a WeChat account to a user: the WeChat number and name, a state among
 * the three state_ codes, and a read flag. The tab_name and f_ names give the matching column
 * names. The authorization list rides along in memory but has no column constant, so it is filled
 * separately from the stored row.
 */
package com.pribefen.ybytv.models;

import java.io.Serializable;
import java.util.List;

public class WeixinBind implements Serializable {
    private static final long serialVersionUID = 3557791865865496401L;
    
    public static final int state_wait = 1;// 待验证
    public static final int state_success = 2;// 验证成功
    public static final int state_fail = 3;// 验证失败

    private long id;// long int 自增,唯一识别号 注:clinet端
    private int uid;// int 用户ID
    private String weixinNO;// varchar(50) 微信号
    private String weixinName;// varchar(50) 微信名字
    /**
     * Only the values 1 to 3 from the state_ constants are defined; a freshly built object holds
     * 0, which matches none of them.
     */
    private int state;// int 状态 state 1 待验证 2 验证成功 3 验证失败
    private int readFlag;// int 0 未读 1已读

    /**
     * Because the class is Serializable, serializing an object whose list holds entries requires
     * HShouq to be Serializable too.
     */
    private List<HShouq> shouqList;// 授权列表 注:该字段不在数据表，是自行填充
    
    
    public static final String tab_name = "WeixinBind";
    public static final String f_id = "id";
    public static final String f_uid = "uid";
    public static final String f_weixinNO = "weixinNO";
    public static final String f_weixinName = "weixinName";
    public static final String f_state = "state";
    public static final String f_readFlag = "readFlag";

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getWeixinNO() {
        return weixinNO;
    }

    public void setWeixinNO(String weixinNO) {
        this.weixinNO = weixinNO;
    }

    public String getWeixinName() {
        return weixinName;
    }

    public void setWeixinName(String weixinName) {
        this.weixinName = weixinName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public List<HShouq> getShouqList() {
        return shouqList;
    }

    public void setShouqList(List<HShouq> shouqList) {
        this.shouqList = shouqList;
    }

}
