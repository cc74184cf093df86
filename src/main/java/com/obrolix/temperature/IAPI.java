/*
 * Contract each device driver implements: connect with a device, context and listener, prease raw
 * frames into a DataAdapter, and disConnect.
 */
package com.obrolix.temperature;

import android.content.Context;

import com.alroRo.USBLEDevice;
import com.pribefen.ybytv.models.MyBLEDevice;

import java.util.ArrayList;
import java.util.List;

public interface IAPI {
	final public static int FUN_SET_TIME = 0x1;

	/**
	 * Interface fields are static, so this one mutable list is shared by every implementation and
	 * grows with each constructor that adds to it.
	 */
	final public static List<Integer> FUNS = new ArrayList<Integer>();

	public MyBLEDevice getDevice();

	/**
	 * 
	 * @param usbleDevice
	 * @param context
	 * @param listener
	 */
	public void connect(USBLEDevice usbleDevice, Context context,
			BlesListener listener);

	public void setListener(BlesListener listener);

	public void disConnect();

	public DataAdapter prease(byte[] data);

	/**
	 * 获取API能保存数据的天数
	 * 
	 * @Title: getSaveDay
	 * @return
	 */
	public int getSaveDay();
}
