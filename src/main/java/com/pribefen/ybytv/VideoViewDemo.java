/*
 * Plays a fixed remote video in a Vitamio VideoView once the Vitamio libraries check passes.
 */
package com.pribefen.ybytv;

import android.app.Activity;
import android.os.Bundle;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.widget.VideoView;

public class VideoViewDemo extends Activity {
	private String path = "http://video.cztv.com/video/rzx/201208/15/1345010952759.mp4";
	private VideoView mVideoView;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// When the check returns false, onCreate stops before setting any layout.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		setContentView(R.layout.videoview);
		mVideoView = (VideoView) findViewById(R.id.surface_view);
		mVideoView.setVideoPath(path);
		mVideoView.setVideoQuality(16);
	}
}
