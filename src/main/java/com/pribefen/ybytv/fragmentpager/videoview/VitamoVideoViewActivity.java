package com.pribefen.ybytv.fragmentpager.videoview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pribefen.ybytv.MainActivity3;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

public class VitamoVideoViewActivity extends Activity {

	VideoView surfaceview;
	String[] videosurl;
	boolean forcedToSuspend = false;
	boolean ready;
	int playPosition;
	ImageView progress;
	RelativeLayout back;
	boolean playError = false;
	int videoindex;
	int duringTime = 1000;
	private  MyApplication application;
	SurfaceHolder holder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoviewactivity_layout);
		application=(MyApplication) this.getApplication();
		surfaceview = (VideoView) this.findViewById(R.id.surfaceview);
		videosurl = this.getIntent().getStringArrayExtra("videoUrl");
		playPosition = this.getIntent().getIntExtra("playPosition", 0);
		videoindex = this.getIntent().getIntExtra("videoindex", 0);
		progress = (ImageView) VitamoVideoViewActivity.this.findViewById(R.id.progress);
		back = (RelativeLayout) findViewById(R.id.back);

		back.postDelayed(new Runnable() {

			@Override
			public void run() {
				back.setVisibility(View.GONE);
			}
		}, 5000);

		AnimationDrawable animationDrawable = (AnimationDrawable) progress
				.getBackground();
		animationDrawable.start();

		// Buffer size and quality are set before the first setVideoPath in play.
		surfaceview.setBufferSize(10*1024);
		surfaceview.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
		// Wraps the starting index from the intent, e.g. 4 with 3 URLs plays entry 1; a missing or
		// empty URL list makes this line throw.
		videoindex = videoindex % videosurl.length;
		play(videosurl[videoindex]);
	}

	public void play(String filepath) {
		ready = false;
		// Both branches paint the view black while the video loads; forcedToSuspend only decides
		// whether the spinner shows.
		if (!forcedToSuspend) {
			progress.setVisibility(View.VISIBLE);
			surfaceview
					.setBackgroundColor(android.graphics.Color.BLACK);
		}else {
			surfaceview
					.setBackgroundColor(android.graphics.Color.BLACK);
		}
		if (filepath.startsWith("http://")) {
			surfaceview.setVideoPath(filepath);
			surfaceview.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
		        @Override
		        public void onBufferingUpdate(MediaPlayer mp, int percent) {
		        	Log.e("onBufferingUpdate", percent+"%");
		        	// Above 90 percent buffered, the black cover and spinner are removed, e.g. 91
		        	// clears them and 90 does not.
		        	if (percent>90) {
		        		// Red with zero alpha, i.e. a transparent background
		        		surfaceview
						.setBackgroundColor(0x00FF0000);
		        		progress.setVisibility(View.GONE);
					}
		        }
		    });
			Log.e("MainScreen3", "setDisplay");
			Log.e("MainScreen3", "prepare");

			final MediaPlayer.OnCompletionListener next = new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					Log.e("MainScreen3", "setOnCompletionListener");
					// surfaceview is nulled by onBackPressed, so late callbacks stop here.
					if (surfaceview != null) {
						// Advances and wraps, e.g. index 2 of 3 URLs becomes 0, then setVideoPath
						// reloads the view and the prepared listener starts it.
						videoindex++;
						try {
							surfaceview.setVisibility(View.INVISIBLE);
							surfaceview.setVisibility(View.VISIBLE);
							videoindex = videoindex % videosurl.length;
							surfaceview.setVideoPath(videosurl[videoindex]);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						progress.setVisibility(View.VISIBLE);
					}
					
				}
			};
			surfaceview.setOnCompletionListener(next);

			surfaceview.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {

					// Together with the delayed completion below, the net index is unchanged, e.g.
					// 1 to 0 to 1; duringTime stays 2000 for every later error.
					videoindex--;
					duringTime = 2000;
					playError = true;
					Log.e("setOnErrorListener", "what");
					// VideoView would only call onCompletion from its error dialog, so the entry is
					// reloaded here after duringTime; true keeps the dialog away.
					if (surfaceview != null) {
						surfaceview.postDelayed(new Runnable() {
							@Override
							public void run() {
								next.onCompletion(null);
							}
						}, duringTime);
					}
					return true;

				}
			});

			surfaceview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					ready = true;
					// After an error, the seek target is the application's playPosition, not this
					// activity's playPosition field.
					if (playError) {
						if (surfaceview != null) {
							surfaceview.seekTo(application.playPosition);
						}
						playError = false;
					}
					// A user pause holds the newly prepared video until pause is clicked again.
					if (!forcedToSuspend&&surfaceview!=null) {
						surfaceview.start();
					}
					Log.e("MainScreen3", "startPlay");
				}
			});
		}

	}

	public void pause(View v) {
		if (surfaceview != null) {
			// Toggles playback and shows the next action's icon; the button is found inside the
			// clicked view v.
			if (surfaceview.isPlaying()) {
				surfaceview.pause();
				v.findViewById(R.id.playorpause).setBackgroundResource(
						R.drawable.play);
				forcedToSuspend = true;

			} else {
				surfaceview.start();
				v.findViewById(R.id.playorpause).setBackgroundResource(
						R.drawable.pause);
				forcedToSuspend = false;
			}
		}

	}

	@Override
	public void onBackPressed() {
		// After super finishes the activity, playback is stopped and surfaceview is nulled so
		// pending listeners do nothing, then MainActivity3 is started.
		super.onBackPressed();
		try {
			if (surfaceview != null && surfaceview.isPlaying()) {
				playPosition = surfaceview.getCurrentPosition();
				surfaceview.pause();
				surfaceview.stopPlayback();
				surfaceview = null;
			} else if (surfaceview != null) {
				surfaceview.stopPlayback();
				surfaceview = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			surfaceview = null;
		}
		Intent in = new Intent(VitamoVideoViewActivity.this, MainActivity3.class);
		this.startActivity(in);
	}

	@Override
	protected void onResume() {
		super.onResume();
		surfaceview.setVisibility(View.GONE);
		surfaceview.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen for any reason finishes the activity.
		this.finish();
	}

}
