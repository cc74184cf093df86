/*
 * Each frame clips to the view's circle, fills a sine-edged path up to the current level and
 * strokes a ring on top. The same onDraw advances the phase, steps the level toward a pending
 * target and schedules the next frame, so once drawn the view keeps redrawing every refreshTime
 * ms.
 */
package com.pribefen.ybytv.temperature;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

// A round gauge holding water up to a level (0..1) whose surface is a moving sine wave.
// updateProgress() moves the water to a new level, then tells the OnFinishedListener.
public class WaveView extends View {
	public interface OnFinishedListener {
		void onFinished();
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private int waveColor = Color.CYAN;
	private int amplitude = 10; // wave height, px
	private float palstance = 1; // wave turns per second
	private int refreshTime = 20; // ms between frames
	/**
	 * level is the fill now shown (0..1), target the level updateProgress asked for, and phase the
	 * wave's current angle in radians.
	 */
	private float level, target, phase;
	private boolean moving;
	private OnFinishedListener onFinishedListener;

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WaveView setWaveColor(int waveColor) {
		this.waveColor = waveColor;
		return this;
	}

	public WaveView setAmplitude(int amplitude) {
		this.amplitude = amplitude;
		return this;
	}

	public WaveView setPalstance(float palstance) {
		this.palstance = palstance;
		return this;
	}

	public WaveView setRefreshTime(int refreshTime) {
		this.refreshTime = refreshTime;
		return this;
	}

	public void setOnFinishedListener(OnFinishedListener onFinishedListener) {
		this.onFinishedListener = onFinishedListener;
	}

	public void updateProgress(float progress) {
		target = Math.max(0, Math.min(1, progress));
		moving = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		float r = Math.min(w, h) / 2f;
		path.reset();
		path.addCircle(w / 2f, h / 2f, r, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		// Water line y: level 0 gives the circle's bottom and level 1 its top; with h = 200 and r
		// = 100, level 0.25 gives 100 + 100 - 50 = 150.
		float top = h / 2f + r - 2 * r * level;
		path.reset();
		path.moveTo(0, h);
		for (int x = 0; x <= w; x += 4) {
			path.lineTo(x, top + amplitude * (float) Math.sin(2 * Math.PI * x / w + phase));
		}
		path.lineTo(w, h);
		path.close();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(waveColor);
		canvas.drawPath(path, paint);
		canvas.restore();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		canvas.drawCircle(w / 2f, h / 2f, r - 2, paint);

		// With palstance 1 and refreshTime 20 the phase grows by 2π·0.02 ≈ 0.126 rad per frame,
		// one full turn every 50 frames.
		phase += 2 * Math.PI * palstance * refreshTime / 1000f;
		if (moving) {
			// The level moves at most 0.01 per frame and snaps to target once within 0.01, so
			// going from 0 to 0.5 takes 50 frames, about one second at 20 ms.
			level = Math.abs(target - level) <= 0.01f ? target : level + Math.signum(target - level) * 0.01f;
			if (level == target) {
				moving = false;
				if (onFinishedListener != null) {
					onFinishedListener.onFinished();
				}
			}
		}
		postInvalidateDelayed(refreshTime);
	}
}
