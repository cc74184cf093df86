/*
 * Wraps one SharedPreferences file, named by sp_name, in typed set, get and delete calls keyed by
 * the string constants declared here. Every call reopens the file through the stored Context. Each
 * write commits before it returns. Reads give back a fixed default when the key is absent.
 */
package com.pribefen.ybytv.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存放公共信息
 */
public class CommonConfig {
	public static final String key_tips_version = "key_tips_version";// 保存提示版本号
	public static final String key_version_code = "key_version_code"; //当前的版本号
	public static final String sp_name = "sp_common";
	public static final String key_Device_Address = "key_Device_Address";//本地存储的设备MAC地址
	
	//游客使用，保存一些信息，用于推荐
	public static final String key_tuijiandoc_weight = "key_tuijiandoc_weight";//游客登录 体重 推第1名 医生 科室 bid
	public static final String key_tuijiandoc_pressure = "key_tuijiandoc_pressure";//游客登录 血压 推第1名 医生 科室 bid
	public static final String key_tuijiandoc_temperature = "key_tuijiandoc_temperature";//游客登录 体温 推第1名 医生 科室 bid
	public static final String key_tuijiandoc_sugar = "key_tuijiandoc_sugar";//游客登录 血糖 推第1名 医生 科室 bid
	
	public static final String key_is_savePassword = "key_is_savePassword";  //添加记住密码 
	public static final String key_loginInfo = "key_loginInfo";
	public static final String key_userTel = "key_userTel";
	public static final String key_userPwd = "key_userPwd";

	
    
	/**
	 * These are reassigned on every call rather than set once, so they only hold whatever the last
	 * call opened.
	 */
	public SharedPreferences preferences; 
	public SharedPreferences.Editor editor;
	
	Context context;
	
	public CommonConfig(Context c){
		context = c;
	}
	
	public void setPro(String key,Boolean blean){
		preferences = context.getSharedPreferences(sp_name, Context.MODE_APPEND);
		editor = preferences.edit();
		editor.putBoolean(key, blean);
		// commit writes synchronously on the calling thread. Its boolean result is dropped, so the
		// caller is not told whether the write succeeded.
		editor.commit();
	}
	
	public void setPro(String key,String p){
		preferences = context.getSharedPreferences(sp_name, Context.MODE_APPEND);
		editor = preferences.edit();
		editor.putString(key, p);
		editor.commit();
	}
	
	public void setPro(String key,int p){
		preferences = context.getSharedPreferences(sp_name, Context.MODE_APPEND);
		editor = preferences.edit();
		editor.putInt(key, p);
		editor.commit();
	}
	
	
	public boolean getBooleanPro(String key){
		preferences = context.getSharedPreferences(sp_name, Context.MODE_APPEND);
		// An absent key reads as false, so a stored false and a missing key cannot be told apart.
		return preferences.getBoolean(key, false);
	}
	
	public String getStringPro(String key){
		preferences = context.getSharedPreferences(sp_name, Context.MODE_APPEND);
		// Returns null when the key was never set or was removed by deletePro.
		return preferences.getString(key, null);
	}
		
	public int getIntPro(String key){
		preferences = context.getSharedPreferences(sp_name, Context.MODE_APPEND);
		// Returns -1 when the key is absent, so a stored -1 looks the same as no value.
		return preferences.getInt(key, -1);
	}
	
	/**
	 * Removing a key that is not present still commits and changes nothing.
	 */
	public void deletePro(String key){
		preferences = context.getSharedPreferences(sp_name, Context.MODE_APPEND);
		editor = preferences.edit();
		editor.remove(key);
		editor.commit();
	}
}
