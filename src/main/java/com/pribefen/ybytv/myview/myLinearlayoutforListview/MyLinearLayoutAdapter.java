/*
 * Abstract adapter supplying an item count, items and views by index.
 */
package com.pribefen.ybytv.myview.myLinearlayoutforListview;

import android.view.View;

public abstract class MyLinearLayoutAdapter {
	abstract int getCount();
	abstract Object getItem(int index);
	abstract View getView(int index);
}
