/*
 * A LinearLayout that writes an error-level log entry each time requestLayout is called and then
 * lets LinearLayout handle the request as usual, so layout requests on this view show up in the
 * log.
 */
package com.pribefen.ybytv.drivebuy;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

public class LinearLayoutBuy extends LinearLayout {
	public LinearLayoutBuy(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	public LinearLayoutBuy(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinearLayoutBuy(Context context) {
		super(context);
	}

	
	@Override
	public void requestLayout() {
		Log.e("requestLayout", "LinearLayoutBuy");
		super.requestLayout();
	}

}
