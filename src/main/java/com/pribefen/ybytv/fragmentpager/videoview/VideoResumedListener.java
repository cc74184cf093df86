/*
 * Callback contract that hands over the MediaPlayer whose playback resumed.
 */
package com.pribefen.ybytv.fragmentpager.videoview;

import android.media.MediaPlayer;

public interface VideoResumedListener {
	public void onResumed(MediaPlayer mp);
}
