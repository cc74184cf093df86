package com.pribefen.ybytv.myview.whell;

/**
 * Wheel scrolled listener interface.
 */
public interface OnWheelScrollListener {
	/**
	 * 拉动滚轮的时候调用
	 * @param wheel the wheel view
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚轮停止滚动的时候调用
	 * @param wheel the wheel view
	 */
	void onScrollingFinished(WheelView wheel);
}
