/*
 * Callback contract through which pressure APIs report parsed readings, connection results,
 * discovered devices and error codes.
 */
package com.obrolix.pressure;

import com.pribefen.ybytv.models.MyBLEDevice;

public interface BlesListener {
	int code_ble_enable=0x01;
	
	public void onDataBack(DataAdapter data);
	public void onConnectBack(MyBLEDevice device ,boolean isSuccess);
	public void onFindBack(MyBLEDevice mBLEDevice);
	public void onError(int code);
}
