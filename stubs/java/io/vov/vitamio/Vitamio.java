// Stand-in for Vitamio's native decoder set-up (no registry serves Vitamio), written for this project
// from its callers: playback goes to the platform player, so there is nothing to unpack.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
	private static boolean initialized;

	public static boolean isInitialized(Context context) {
		return initialized;
	}

	// The raw resource with the native libraries is not read.
	public static void initialize(Context context, int rawLibsId) {
		initialized = true;
	}
}
