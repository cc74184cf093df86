/*
 * Contract for a weight device driver: connect with a listener, parse raw bytes into a
 * DataAdapter, disconnect, and report its device and a save-day count.
 */
package com.obrolix.weight;

import android.content.Context;

import com.alroRo.USBLEDevice;
import com.pribefen.ybytv.models.MyBLEDevice;

import java.util.ArrayList;
import java.util.List;

public interface IAPI{

	public MyBLEDevice getDevice();
	public void connect(USBLEDevice usbleDevice,Context context, BlesListener proxyBluetoothListener );
	
	public void setListener(BlesListener listener);
	public void disConnect();
	
	public int getSaveDay();
	
	public DataAdapter prease(byte[] data);//解析数据 
	
	public final static int FUN_SET_TIME = 1; 
	
	/**
	 * Interface fields are implicitly static and final, so the reference is fixed, but the list is
	 * one mutable collection shared by all users.
	 */
	public static List<Integer> FUNS = new ArrayList<Integer>();
	
}
