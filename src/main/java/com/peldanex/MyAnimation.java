package com.peldanex;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Focus zoom: the view grows by grow px in width and height about its centre over duration ms and
 * stays grown. Same px on both sizes keeps a focus frame (tile + fixed px) hugging its tile.
 */
public class MyAnimation extends Animation {

	int grow;
	float width, height;

	public MyAnimation(int grow, int duration) {
		this.grow = grow;
		setDuration(duration);
		setFillAfter(true);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		this.width = width;
		this.height = height;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (width > 0 && height > 0) {
			t.getMatrix().setScale(1 + grow * interpolatedTime / width, 1 + grow * interpolatedTime / height,
					width / 2, height / 2);
		}
	}
}
