/*
 * Common contract for glucose meter drivers: connect a device with a listener, turn raw packets
 * into DataAdapter results through prease, report the stored-day count, and disconnect.
 */
package com.obrolix.sugar;

import android.content.Context;

import com.alroRo.USBLEDevice;
import com.pribefen.ybytv.models.MyBLEDevice;

import java.util.ArrayList;
import java.util.List;

public interface IAPI {
	/**
	 * Shared static list to which each driver constructor appends its supported function codes,
	 * such as FUN_SET_TIME.
	 */
	public static final	List<Integer>	FUNS		= new ArrayList<Integer>();
	public static final	int				FUN_SET_TIME		= 0X01;
	public MyBLEDevice getDevice();
	
	/**
	 * 获取该设备保留多少天
	 * @return
	 */
	public int  getSaveDay();
	
	/**
	 * 连接设备
	 * @param device
	 * @param mContext
	 */
	public void connect(USBLEDevice device,Context mContext,BlesListener listener);

	public void setListener(BlesListener listener);

    /**
     * 断开连接
     */
	public void disConnect();

	
	/**
	 * 获取数据
	 * @param protocol
	 * @return 将一级协议解码为DataAdapter
	 */
	public DataAdapter prease(byte[]protocol);

	
}
