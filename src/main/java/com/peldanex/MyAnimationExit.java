package com.peldanex;

import android.view.animation.Transformation;

/**
 * MyAnimation run backwards: the zoomed view shrinks by grow px back to its own size.
 */
public class MyAnimationExit extends MyAnimation {

	public MyAnimationExit(int grow, int duration) {
		super(grow, duration);
		setFillAfter(false);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(1 - interpolatedTime, t);
	}
}
