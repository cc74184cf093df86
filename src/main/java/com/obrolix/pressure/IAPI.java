/*
 * Common contract for pressure-device drivers: connect with a listener, turn raw frames into a
 * DataAdapter, and disconnect.
 */
package com.obrolix.pressure;

import android.content.Context;

import com.alroRo.USBLEDevice;
import com.pribefen.ybytv.models.MyBLEDevice;

import java.util.ArrayList;
import java.util.List;

public interface IAPI {
	
	public static final int FUN_SET_TIME=0x01;
	/**
	 * Static, so every implementation shares it; each constructor shown appends FUN_SET_TIME,
	 * adding one more entry per instance created.
	 */
	public static List<Integer> FUNS=new ArrayList<Integer>();
	
	public MyBLEDevice getDevice();
	public void connect(USBLEDevice usbleDevice, Context context, BlesListener listener);
	public void disConnect();
	public void setListener(BlesListener bpListener);
	public  DataAdapter prease(byte[] bs);
	public int getSaveDay();
}
