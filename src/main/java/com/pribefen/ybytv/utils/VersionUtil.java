/*
 * Reads version data from the package manager: this app's own version code and name, and the
 * package and version of the activity that answers the home intent.
 */
package com.pribefen.ybytv.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.pribefen.ybytv.models.AppInfo;
import com.pribefen.ybytv.models.VersionM;

public class VersionUtil {
	// this app's versionCode/versionName
	public static VersionM getLocalVersionCode(Context context) {
		VersionM vm = new VersionM();
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			vm.setVid(pi.versionCode);
			vm.setVname(pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return vm;
	}

	// the home-screen (launcher) app of the box, or null if none is found
	public static AppInfo getLauncher(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		ResolveInfo ri = pm.resolveActivity(home, 0);
		// Null when no activity answers the home intent.
		if (ri == null || ri.activityInfo == null)
			return null;
		try {
			// A second lookup by package name supplies the version fields that ResolveInfo lacks.
			PackageInfo pi = pm.getPackageInfo(ri.activityInfo.packageName, 0);
			AppInfo info = new AppInfo();
			info.setPackageName(pi.packageName);
			info.setVersionCode(pi.versionCode);
			info.setVersionName(pi.versionName);
			return info;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
