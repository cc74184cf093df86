/*
 * Cosine easing that runs from 0 to 1, slow at both ends, e.g. 0.5 maps to 0.5.
 */
package com.peldanex;

import android.view.animation.Interpolator;

public class MyInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float f) {
		
		float y=(float)(Math.cos(Math.PI*(f+1))/2)+0.5F;
		return y;
	}

}
