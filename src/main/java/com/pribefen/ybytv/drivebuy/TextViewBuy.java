/*
 * A TextView that logs each requestLayout call at error level under the tag "requestLayout" before
 * the normal TextView handling, so every layout request on this view can be traced in the log.
 */
package com.pribefen.ybytv.drivebuy;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class TextViewBuy extends TextView {
	public TextViewBuy(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	public TextViewBuy(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewBuy(Context context) {
		super(context);
	}
	
	@Override
	public void requestLayout() {
		Log.e("requestLayout", "TextViewBuy");
		super.requestLayout();
	}

}
