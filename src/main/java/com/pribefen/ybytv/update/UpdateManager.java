/*
 * Asks the version web service for the latest release and reports the result to the Handler given
 * at construction as message codes. It sends 1 when the service answers with code 0, and 2 when
 * the server's version number is above the installed one. It sends 1 carrying the server VersionM
 * when the server's version is not higher but tishi is set, and 3 for any other answer.
 */
package com.pribefen.ybytv.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pribefen.ybytv.models.VersionM;
import com.pribefen.ybytv.webservice.VersionSev;

public class UpdateManager {

	private Context mContext;
	public static String apkUrl = "";//下载新版地址
	public static String apkInfo = "";//新版说明
	public static String newVersion = "";
	/**
	 * One-shot flag: when set, a response that finds no newer version still posts message 1, and
	 * the flag is then cleared so later checks send nothing in that case.
	 */
	public static boolean tishi = false;
	public int uid;
	Handler handler;
	public UpdateManager(Context context,int uid,Handler handler) {
		this.mContext = context;
		this.uid=uid;
		this.handler=handler;
	}
	
	public void checkUpdateInfo() {
		new VersionSev(){

			@Override
			public void handleResponse(ResObj res) {
				if(res.getRET_CODE()==0){
					handler.sendEmptyMessage(1);
				}else if(res.getRET_CODE()==1){
							Message msg=new Message();
							msg.obj=res.getVersionM();
						
							VersionM vm=getCurrentVersion();
						if( vm.getVid()<res.getVersionM().getVid()){
							msg.what=2;
							handler.sendMessage(msg);
						}else if(tishi){
							msg.what=1;
							handler.sendMessage(msg);
							
							tishi=false;
						}
								
								
					
				}else{
					handler.sendEmptyMessage(3);
				}
				
				
				
			}}.excute();
			}

	// 获取当前程序的版本号
	public  VersionM getCurrentVersion() {
		String curVersionName = "";
		int curVersionCode = 0;
		// Stays null if the package lookup throws, so the method returns null instead of a
		// version.
		VersionM versionM = null;
		try {
			PackageInfo packInfo = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			curVersionName = packInfo.versionName;
			curVersionCode = packInfo.versionCode;
			versionM = new VersionM();
			versionM.setVid(curVersionCode);
			versionM.setVname(curVersionName);


			Log.e("updatemanager","getCurrentVersion  curVersionName:"+curVersionName+", curVersionCode:"+curVersionCode);

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace(System.err);
		}
		
		
		return versionM;
	}

}
