package com.pribefen.ybytv.myview.whell;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel positions is changed:
 * <li> New Wheel position is set
 * <li> Wheel view is scrolled
 */
public interface OnWheelChangedListener {
	
	/** 当当前轮子位置变化时调用
	 * 
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue the old wheel position
	 * @param newValue the new wheel position
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
