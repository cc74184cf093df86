package com.pribefen.ybytv.fragmentpager.videoview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pribefen.ybytv.MainActivity3;
import com.pribefen.ybytv.R;

public class VideoViewActivity extends Activity {

	SurfaceView surfaceview;
	MediaPlayer mediaPlayer;
	String[] videosurl;
	boolean forcedToSuspend = false;
	boolean ready;
	/**
	 * Resume offset in milliseconds, read from the intent and refreshed when the surface dies
	 * mid-play; onPrepared seeks to it only after an error and only when non-zero.
	 */
	int playPosition;
	ImageView progress;
	RelativeLayout back;
	boolean playError = false;
	int videoindex;
	/**
	 * Milliseconds the spinner stays up after preparing; it becomes 2000 at the first error and is
	 * never set back to 1000.
	 */
	int duringTime = 1000;
	SurfaceHolder holder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoviewactivity_layout);

		surfaceview = (SurfaceView) this.findViewById(R.id.surfaceview);
		videosurl = this.getIntent().getStringArrayExtra("videoUrl");
		playPosition = this.getIntent().getIntExtra("playPosition", 0);
		// The index is wrapped by the list length before use, so videoUrl must be a non-null,
		// non-empty array or the modulo throws.
		videoindex = this.getIntent().getIntExtra("videoindex", 0);
		progress = (ImageView) VideoViewActivity.this.findViewById(R.id.progress);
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

		holder = surfaceview.getHolder();
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		holder.addCallback(new Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				Log.e("VideoViewActivity", "surfaceDestroyed");
				try {
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						// Position is saved only while playing; a paused or preparing player is
						// released without touching playPosition.
						playPosition = mediaPlayer.getCurrentPosition();
						mediaPlayer.pause();
						mediaPlayer.stop();
						mediaPlayer.reset();
						mediaPlayer.release();
						mediaPlayer = null;
					} else if (mediaPlayer != null) {
						mediaPlayer.stop();
						mediaPlayer.reset();
						mediaPlayer.release();
						mediaPlayer = null;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					if (mediaPlayer != null) {
						mediaPlayer.release();
					}
					mediaPlayer = null;
				}

			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				Log.e("VideoViewActivity", "surfaceCreated");

				// Wraps an index carried in from the intent or a completion, e.g. index 5 with 3
				// URLs plays entry 2.
				videoindex = videoindex % videosurl.length;
				play(videosurl[videoindex]);
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
				Log.e("VideoViewActivity", "surfaceChanged");
			}
		});
	}

	public void play(String filepath) {
		ready = false;
		if (!forcedToSuspend) {
			progress.setVisibility(View.VISIBLE);
		}

		if (filepath.startsWith("http://")) {
			mediaPlayer = new MediaPlayer();
			try {
				mediaPlayer.setDataSource(filepath);
			} catch (Exception e) {
				e.printStackTrace();
				mediaPlayer.release();
				mediaPlayer = null;
				progress.setVisibility(View.GONE);
				return;
			}
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			mediaPlayer.setDisplay(holder);
			Log.e("VideoViewActivity", "setDisplay");

			try {
				mediaPlayer.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e("VideoViewActivity", "prepare");

			// Listeners are attached after prepareAsync because the player was made on the main
			// thread, so its callbacks are posted to that looper and run only after play returns.
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					Log.e("VideoViewActivity", "setOnCompletionListener");
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
					// Advances and wraps, e.g. index 2 of 3 URLs becomes 3 % 3 = 0, and play then
					// builds a new player on the same holder.
					videoindex++;
					try {
						videoindex = videoindex % videosurl.length;
						play(videosurl[videoindex]);
					} catch (Exception e) {
						e.printStackTrace();
					}
					progress.setVisibility(View.VISIBLE);
				}
			});

			mediaPlayer.setOnErrorListener(new OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {

					// Step back so the following completion callback replays the same video
					videoindex--;
					duringTime = 2000;
					playError = true;
					return false;

				}
			});

			mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {

					ready = true;
					if (playError) {
						if (playPosition != 0) {
							mediaPlayer.seekTo(playPosition);
						}
						playError = false;
					}
					if (!forcedToSuspend) {
						mediaPlayer.start();
					}
					// Hides the spinner duringTime ms after preparing: 1000 normally, 2000 once
					// any error has happened.
					progress.postDelayed(new Runnable() {

						@Override
						public void run() {
							progress.setVisibility(View.GONE);

						}
					}, duringTime);
					Log.e("VideoViewActivity", "startPlay");
				}
			});
		}

	}

	public void pause(View v) {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				// The button is looked up inside the clicked view v, so v must be or contain
				// R.id.playorpause; its icon shows what the next click will do.
				v.findViewById(R.id.playorpause).setBackgroundResource(
						R.drawable.play);
				forcedToSuspend = true;

			} else {
				mediaPlayer.start();
				v.findViewById(R.id.playorpause).setBackgroundResource(
						R.drawable.pause);
				forcedToSuspend = false;
			}
		}

	}

	@Override
	public void onBackPressed() {
		// super finishes this activity; the player is then torn down as in surfaceDestroyed and
		// MainActivity3 is started.
		super.onBackPressed();
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				playPosition = mediaPlayer.getCurrentPosition();
				mediaPlayer.pause();
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			} else if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			mediaPlayer = null;
		}

		Intent in = new Intent(VideoViewActivity.this, MainActivity3.class);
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
		// Any pause, including switching apps, finishes the activity, so this instance never
		// resumes playback.
		this.finish();

	}

}
