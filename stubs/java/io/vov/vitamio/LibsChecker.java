// Stand-in for Vitamio's LibsChecker, written for this project from its callers: the platform player
// needs no native libraries, so the check always passes.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
	public static boolean checkVitamioLibs(Activity activity) {
		return true;
	}
}
