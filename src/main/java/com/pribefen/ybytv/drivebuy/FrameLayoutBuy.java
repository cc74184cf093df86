/*
 * A FrameLayout whose requestLayout only writes an error-level log entry tagged "requestLayout";
 * it does not pass the request on to FrameLayout.
 */
package com.pribefen.ybytv.drivebuy;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class FrameLayoutBuy extends FrameLayout {
	public FrameLayoutBuy(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	public FrameLayoutBuy(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FrameLayoutBuy(Context context) {
		super(context);
	}
	
	@Override
	public void requestLayout() {
		Log.e("requestLayout", "FrameLayoutBuy");
	}

}
