package com.pribefen.ybytv.myview.whell;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
	/**
	 * 轮子数据大小
	 * @return wheel data size
	 */
	public int getItemsCount();
	
	/**
	 * 获取轮子条目
	 * @param index the item index
	 * @return the wheel item text or null
	 */
	public String getItem(int index);
	
	/**
	 * Returns maximum item length. It is used to determine the width of wheel.
	 * @return the maximum item length or 0
	 */
	public int getMaximumLength();
}
