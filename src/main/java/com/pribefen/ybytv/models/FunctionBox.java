/*
 * Holds one function tile with an id, title, type, int data, an icon string and an array of
 * picture strings, plus constants naming its table and keys. All members are plain accessors.
 */
package com.pribefen.ybytv.models;

public class FunctionBox{

    /**
     * The key values match the field names icons, function_id, type, title and data; picArray has
     * no key constant.
     */
    public static final String table_name="functionbox";
    public static final String ICONS = "icons";
    public static final String FUNCTION_ID = "function_id";
    public static final String TYPE = "type";
    public static final String TITLE = "title";
    public static final String DATA = "data";

    /**
     * Null until set; the getter and setter pass the array reference itself, so changes made
     * outside show up here.
     */
    private String[] picArray;
    /**
     * data, type and function_id are ints that default to 0.
     */
    private int data;
    private String icons;//版块图标
    private int function_id;
    private String title;
    private int type;

    public String[] getPicArray() {
        return picArray;
    }

    public void setPicArray(String[] picArray) {
        this.picArray = picArray;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }

    public String getIcons() {
        return icons;
    }

    public void setIcons(String icons) {
        this.icons = icons;
    }

    public int getFunction_id() {
        return function_id;
    }

    public void setFunction_id(int function_id) {
        this.function_id = function_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
