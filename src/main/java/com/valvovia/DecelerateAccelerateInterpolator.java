/*
 * Interpolator that maps progress x to (2x(1 − x)) raised to mFactor, so an animation goes out and
 * back, reaching 0.5 at mid-progress with the default factor 1.
 */
package com.valvovia;

import android.util.Log;
import android.view.animation.Interpolator;

public class DecelerateAccelerateInterpolator implements Interpolator {
	private float mFactor=1;
	public DecelerateAccelerateInterpolator(){}
	public DecelerateAccelerateInterpolator(float factor)
	{
		this.mFactor=factor;
	}
	@Override
	public float getInterpolation(float input) {

		Log.v("zgy","=======input======"+input);
		
		// Computes (2x(1 - x))^factor: 0 at inputs 0 and 1, peaking when input is 0.5.
		return (float)Math.pow(2 * (-input* input + input + 0), mFactor);
	}
	

}
