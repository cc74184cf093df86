package com.pribefen.ybytv.myview.whell;

import android.content.Context;
import android.view.View;

// The wheel the listeners report on; nothing builds one yet.
public class WheelView extends View {
	public WheelView(Context context) {
		super(context);
	}
}
