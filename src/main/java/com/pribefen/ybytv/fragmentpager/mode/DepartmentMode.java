/*
 * Pairs an integer department id with a department name; it is not Serializable, and departName,
 * declared last, starts null until setDepartName runs.
 */
package com.pribefen.ybytv.fragmentpager.mode;

public class DepartmentMode {
    int departNameId;

    public int getDepartNameId() {
        return departNameId;
    }

    public void setDepartNameId(int departNameId) {
        this.departNameId = departNameId;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    String departName;
}
