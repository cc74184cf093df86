/*
 * Carries one body-composition reading as plain floats behind getters and setters: weight, fat,
 * bone, muscle, visceral fat, moisture, heat and BMI, plus the Bluetooth device address. The
 * static tab_name and f_ names pair each field with a column name spelled the same way, so a row
 * can be mapped to an object by matching names. Every instance gets type code 16 from its
 * constructor through the inherited setType.
 */
package com.pribefen.ybytv.models;

public class Weight extends BaseDataM {
    private float weightdata;//体重
    private float fatdata;//脂肪data
    private float bonedata;//骨头
    private float muscledata;//肌肉
    private float visceralfatdata;//脏腑脂肪
    private float moisturedata;//水分
    /**
     * Unlike its neighbours it has no note on its meaning; it is stored and returned unchanged
     * like the others.
     */
    private float heatdata;
    private float bmidata;//bmi
    private String deviceAddress;//蓝牙标示

    /**
     * Each f_ value equals its field's own name, so renaming a field without renaming its constant
     * breaks that match.
     */
    public static final String tab_name = "tab_Data_Weight";
    public static final String f_weightdata = "weightdata";
    public static final String f_fatdata = "fatdata";
    public static final String f_bonedata = "bonedata";
    public static final String f_muscledata = "muscledata";
    public static final String f_visceralfatdata = "visceralfatdata";
    public static final String f_moisturedata = "moisturedata";
    public static final String f_heatdata = "heatdata";
    public static final String f_deviceAddress = "deviceAddress";
    public static final String f_bmidata = "bmidata";

    /**
     * The type is fixed here rather than by callers, so every Weight already carries 16 before any
     * setter runs.
     */
    public Weight() {
        setType(16);
    }

    public float getWeightdata() {
        return weightdata;
    }

    public void setWeightdata(float weightdata) {
        this.weightdata = weightdata;
    }

    public float getFatdata() {
        return fatdata;
    }

    public void setFatdata(float fatdata) {
        this.fatdata = fatdata;
    }

    public float getBonedata() {
        return bonedata;
    }

    public void setBonedata(float bonedata) {
        this.bonedata = bonedata;
    }

    public float getMuscledata() {
        return muscledata;
    }

    public void setMuscledata(float muscledata) {
        this.muscledata = muscledata;
    }

    public float getVisceralfatdata() {
        return visceralfatdata;
    }

    public void setVisceralfatdata(float visceralfatdata) {
        this.visceralfatdata = visceralfatdata;
    }

    public float getMoisturedata() {
        return moisturedata;
    }

    public void setMoisturedata(float moisturedata) {
        this.moisturedata = moisturedata;
    }

    public float getHeatdata() {
        return heatdata;
    }

    public void setHeatdata(float heatdata) {
        this.heatdata = heatdata;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public float getBmidata() {
        return bmidata;
    }

    public void setBmidata(float bmidata) {
        this.bmidata = bmidata;
    }
}
