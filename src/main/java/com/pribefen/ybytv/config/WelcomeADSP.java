/*
 * Persists a single WelcomeAD in its own SharedPreferences file as three keys. Each set overwrites
 * the previous ad, and get rebuilds an ad from those keys.
 */
package com.pribefen.ybytv.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.pribefen.ybytv.models.WelcomeAD;

public class WelcomeADSP {
	public static final String key_id = "key_id";
	public static final String key_url = "key_url";
	public static final String key_version = "key_version";
	
	
	public static final String sp_name = "sp_welcomeAD";
	
	public SharedPreferences preferences; 
	public SharedPreferences.Editor editor;
	
	Context context;
	
	public WelcomeADSP(Context c){
		context = c;
		// The preferences handle is opened once here and reused by both set and get.
		preferences = context.getSharedPreferences(sp_name, Context.MODE_APPEND);
	}
	
	public void set(WelcomeAD ad){
		editor = preferences.edit();
		editor.putInt(key_id, ad.getId());
		editor.putString(key_url, ad.getUrl());
		editor.putInt(key_version, ad.getVersion());
		editor.commit();
	}

	
	/**
	 * With nothing stored, get returns an ad with id 0, url "" and version 0 rather than null.
	 */
	public WelcomeAD get(){
		int id = preferences.getInt(key_id, 0);
		String url = preferences.getString(key_url, "");
		int version = preferences.getInt(key_version,0);
		WelcomeAD ad = new WelcomeAD();
		ad.setId(id);
		ad.setUrl(url);
		ad.setVersion(version);
		return ad;
	}
	
	
}
