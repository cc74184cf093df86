package com.obrolix.temperature;

import com.pribefen.ybytv.models.MyBLEDevice;

/**
 * Callbacks from a device API. In the shown APIs, a failed or lost connection passes a null device
 * with true.
 */
public interface BlesListener {
	int code_ble_enable = 0x1;

	/**
	 * 查找到蓝牙设备回调
	 * 
	 * @param device
	 */
	public void onFindBack(MyBLEDevice device);

	/**
	 * 连接回调
	 * 
	 * @param dd
	 */
	public void onConnectBack(MyBLEDevice dd, boolean isSusse);

	/**
	 * 返回数据
	 * 
	 * @param data
	 */
	public void onDataBack(DataAdapter data);

	/**
	 * 错误回调
	 * 
	 * @param code
	 */
	public void onError(int code);
}
