// Stand-in for Vitamio's VideoView (a native decoder, not rebuilt), written for this project from its
// callers: android.widget.VideoView (a SurfaceView) with Vitamio's listener types and extra setters.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {
	private MediaPlayer.OnPreparedListener prepared;
	private MediaPlayer.OnBufferingUpdateListener buffering;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Buffering is reported by the platform player, reachable once it is prepared.
		super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				final MediaPlayer vmp = new MediaPlayer(mp);
				mp.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(android.media.MediaPlayer p, int percent) {
						if (buffering != null) {
							buffering.onBufferingUpdate(vmp, percent);
						}
					}
				});
				if (prepared != null) {
					prepared.onPrepared(vmp);
				}
			}
		});
	}

	// The platform decoder chooses its own quality and buffer.
	public void setVideoQuality(int quality) {
	}

	public void setBufferSize(int bufSize) {
	}

	public void seekTo(long msec) {
		seekTo((int) msec);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		prepared = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		buffering = l;
	}

	public void setOnCompletionListener(final MediaPlayer.OnCompletionListener l) {
		super.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(android.media.MediaPlayer mp) {
				l.onCompletion(new MediaPlayer(mp));
			}
		});
	}

	public void setOnErrorListener(final MediaPlayer.OnErrorListener l) {
		super.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
				return l.onError(new MediaPlayer(mp), what, extra);
			}
		});
	}

	// Each time the surface is (re)created the video is opened again and shows nothing until it
	// plays, so the caller's placeholder is shown then.
	public void defaultDisplayImage(final DefaultDisplayImageInterface d) {
		getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				d.defaultDisplayImage();
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
		});
	}
}
