/*
 * Fragment base that makes every subclass implement its own onKeyUp handler.
 */
package com.pribefen.ybytv.myview;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

public abstract class MyFragment extends Fragment{
	public abstract boolean onKeyUp(int keyCode, KeyEvent event);

}
