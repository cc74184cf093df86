package com.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

// The horizontal scroller that holds the history charts; the screens use only what it inherits.
public class XHorizontalScrollView extends HorizontalScrollView {
	public XHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
