/*
 * Fixed-curve Interpolator returning 2x(1 − x): 0 at progress 0 and 1, and 0.5 at mid-progress.
 */
package com.valvovia.view;

import android.view.animation.Interpolator;

public final class DecelerateAccelerateInterpolator implements Interpolator {
	@Override
	public final float getInterpolation(float input) {

		return (float) (2*(-input*input + input + 0));
	}
}
