/*
 * One tab with an id, a title, an items string, a video URL string and a separate list of MenueSet
 * entries, with constants naming the stored table and keys. All members are plain accessors.
 */
package com.pribefen.ybytv.models;

import java.io.Serializable;
import java.util.ArrayList;

public class ChangeSquare implements Serializable{

    /**
     * The key values equal the field names tabTitle, items, tabId and itemVideos; menueList has no
     * key constant here.
     */
    public static final String TABTITLE = "tabTitle";
    public static final String table_name = "ChangeSquare";
    public static final String ITEMS = "items";
    public static final String TABID = "tabId";
    public static final String ITEMVIDEOS = "itemVideos";

    String itemVideos;//视频URL

    public String getItemVideos() {
        return itemVideos;
    }

    public void setItemVideos(String itemVideos) {
        this.itemVideos = itemVideos;
    }

    /**
     * Returns the list itself, so a caller's changes alter this object; it is null until set.
     */
    public ArrayList<MenueSet> getMenueList() {
        return menueList;
    }

    public void setMenueList(ArrayList<MenueSet> menueList) {
        this.menueList = menueList;
    }
    ArrayList<MenueSet> menueList;

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public String getTabTitle() {
        return tabTitle;
    }

    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    /**
     * tabId defaults to 0 until set.
     */
    int tabId;
    String tabTitle;
    String items;


}
