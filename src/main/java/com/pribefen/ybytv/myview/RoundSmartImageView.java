package com.pribefen.ybytv.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.loopj.android.image.SmartImageView;

// A SmartImageView (loads a URL) shown inside the largest circle that fits it (user avatar).
public class RoundSmartImageView extends SmartImageView {
	private final Path clip = new Path();

	public RoundSmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CircleImageView.clip(this, canvas, clip);
		super.onDraw(canvas);
	}
}
