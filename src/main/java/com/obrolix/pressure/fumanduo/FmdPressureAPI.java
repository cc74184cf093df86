/*
 * Drives one pressure device over the shared USBLEHelper link and turns its frames into listener
 * callbacks. connect registers this object with the helper and starts the BLE connection, and each
 * notification then arrives in onDataBack and goes to prease. A frame matching data1 is answered
 * by writing dataConnect and, the first time, publishes the device in BlesConfig.API_Pressure and
 * reports it. A 0xBA frame reports error 1, and a 0xB8 frame yields three readings and then
 * disconnects. The listener, device and isConnect fields are shared by connect, the helper
 * callbacks and prease.
 */
package com.obrolix.pressure.fumanduo;

import android.content.Context;
import android.util.Log;

import com.alroRo.USBLEDevice;
import com.alroRo.USBLEHelper;
import com.alroRo.USBLEListener;
import com.alroRo.Util;
import com.obrolix.BlesConfig;
import com.obrolix.pressure.BlesListener;
import com.obrolix.pressure.DataAdapter;
import com.obrolix.pressure.IAPI;
import com.pribefen.ybytv.models.MyBLEDevice;

import java.util.Arrays;

public class FmdPressureAPI implements IAPI,USBLEListener{
	private static FmdPressureAPI instance=null;
	private boolean isConnect;//是否连接
	MyBLEDevice device;
	USBLEDevice usbleDevice;
	private BlesListener listener;
	byte[] data1={};
	byte[] dataConnect={};
	/**
	 * Unregisters any earlier instance from the helper, so an older driver stops receiving
	 * callbacks once a new one exists.
	 */
	public FmdPressureAPI() {
		FUNS.add(FUN_SET_TIME);
		if (instance!=null && USBLEHelper.getInstance()!=null ) {
			USBLEHelper.getInstance().removeUsbleListener(instance);
		}
		instance=this;
	}
	@Override
	public MyBLEDevice getDevice() {
		return device;
	}
	@Override
	public int getSaveDay() {
		return 10;
	}
	@Override
	public void connect(USBLEDevice usbleDevice, Context context,
			BlesListener listener) {
		this.listener=listener;
		this.usbleDevice=usbleDevice;
		isConnect=false;
		
		// With no helper, no link is attempted, yet the listener still gets onConnectBack with a
		// null device and true.
		if (USBLEHelper.getInstance()==null) {
			listener.onConnectBack(null, true);
		}else{
			// Registering before ConnectBle lets onConnectEvent and onDataBack reach this object
			// as soon as the link starts.
			USBLEHelper.getInstance().addUsbleListener(this);
			usbleDevice.setUuidWrite(new byte[]{});
			usbleDevice.setUuidRead(new byte[]{});
			usbleDevice.setNOTIFICATION_INDICATION((byte)0x01);
			USBLEHelper.getInstance().ConnectBle(usbleDevice);
		}
		
	}
	private boolean write(byte[] bys) {
		try {
			USBLEHelper.getInstance().WriteData(bys);
			 return true;
		} catch (Exception e) {
			Log.e("FmdPressureAPI:write", String.valueOf(e.getMessage()));
		}
		return false;
	}
	@Override
	public void setListener(BlesListener listener) {
		this.listener=listener;
	}
	@Override
	public void disConnect() {
		try {
			if (USBLEHelper.getInstance()!=null) {
				USBLEHelper.getInstance().removeUsbleListener(instance);
			}
			this.listener=null;
			BlesConfig.API_Pressure=null;
		} catch (Exception e) {
			Log.e("FmdPressureAPI:disConnect", String.valueOf(e.getMessage()));
		}
	}
	@Override
	public DataAdapter prease(byte[] bs) {
		DataAdapter dataAdapter=new DataAdapter();
		if (bs==null) {
			dataAdapter.isSuccess=false;
		}else{
			Log.i("FmdPressureAPI",Arrays.toString(bs));
			// Handshake frame: dataConnect is written back, and only after the first successful
			// write is the device built and reported. Null is returned either way.
			if (Arrays.equals(bs, data1)) {
				if (write(dataConnect)) {
					if (!isConnect) {
						BlesConfig.API_Pressure=this;
						device=new MyBLEDevice();
						device.setDeviceAddress(Util.Mac2Str(usbleDevice.getAddress()));
						device.setModelId(3);
						if (listener!=null) {
							listener.onConnectBack(device, true);
							Log.i("FmdPressureAPI", "Success");
						}
						
					}
					isConnect=true;
				}
				return null;
			}else if (bs[2]==(byte)0xBA) {//错误码
				if (listener!=null) {
					listener.onError(1);
				}
				return dataAdapter;
			}else if (bs[2]==(byte)0xB8) {//数据
				
				byte completeOrSingle=bs[3];
				int gaoya=bs[4];
				int diya=bs[5];
				int xinlv=bs[6];
				
				// Java bytes are signed, so adding 256 restores the unsigned value; for example,
				// byte -116 becomes 140.
				if (gaoya<0)gaoya=256+gaoya;
				if (diya<0)diya=256+diya;
				if (xinlv<0)xinlv=256+xinlv;
				
				dataAdapter.isSuccess=true;
				// Relies on device having been set by the handshake branch; without it this throws
				// NullPointerException.
				dataAdapter.propertys.put(DataAdapter.key_pressure_deviceAddress,device.getDeviceAddress());
				dataAdapter.propertys.put(DataAdapter.key_pressure_now,new int[]{gaoya,diya,xinlv});
				if (listener!=null) {
					listener.onDataBack(dataAdapter);
				}
				// Each reading ends the session, so another measurement needs a new connect.
				disConnect();
				return dataAdapter;
			}else {
				return null;
			}
		}
		return dataAdapter;
	}
	
	@Override
	public void onInitEvent(boolean isSupportBLE, String errorInfo) {
		
	}
	@Override
	public void onDeviceFind(USBLEDevice bleDevice) {
		
	}
	@Override
	public void onScanEvent(int isScanSuccess) {
		
	}
	/**
	 * Only failed connections are forwarded, as onConnectBack(null, true); a successful connection
	 * is announced later by the handshake in prease.
	 */
	@Override
	public void onConnectEvent(boolean isConnectSuccess, USBLEDevice bleDevice) {
		if (listener!=null) {
			if (!isConnectSuccess) {
				listener.onConnectBack(null, true);
			}
		}
	}
	@Override
	public void onDataBack(byte[] bs, USBLEDevice bleDevice) {
		// The parsed result is discarded here; callers receive data only through the listener.
		prease(bs);
	}
}
