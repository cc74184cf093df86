package com.pribefen.ybytv.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

// An ImageView shown inside the largest circle that fits it (doctor avatars).
public class CircleImageView extends ImageView {
	private final Path clip = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clip(this, canvas, clip);
		super.onDraw(canvas);
	}

	// Clips the canvas to the largest circle that fits the view.
	static void clip(View v, Canvas canvas, Path clip) {
		clip.reset();
		clip.addCircle(v.getWidth() / 2f, v.getHeight() / 2f, Math.min(v.getWidth(), v.getHeight()) / 2f, Path.Direction.CW);
		canvas.clipPath(clip);
	}
}
