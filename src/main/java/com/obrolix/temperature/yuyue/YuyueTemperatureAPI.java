/*
 * Reads body temperature from a Yuyue-type device over the USBLEHelper link and reports it to a
 * BlesListener. connect registers this object for helper events and starts the link, but the
 * device counts as connected only when the first packet reaches prease. prease then publishes the
 * device through BlesConfig.API_Temperature and calls onConnectBack. Packets are told apart by
 * data[0] and data[2], and only type 0x11 is decoded into a temperature, which gets a fixed 0.3
 * offset before rounding. A connect event with false resets the state and broadcasts a disconnect;
 * one with true changes nothing.
 */
package com.obrolix.temperature.yuyue;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alroRo.USBLEDevice;
import com.alroRo.USBLEHelper;
import com.alroRo.USBLEListener;
import com.alroRo.Util;
import com.obrolix.BlesConfig;
import com.obrolix.temperature.BlesListener;
import com.obrolix.temperature.DataAdapter;
import com.obrolix.temperature.IAPI;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.models.MyBLEDevice;
import com.pribefen.ybytv.temperature.TempUtil;

import java.text.DecimalFormat;
import java.util.Arrays;

public class YuyueTemperatureAPI implements IAPI,USBLEListener{

	/**
	 * Holds the latest constructed object; a new construction unregisters the previous one so only
	 * one receives helper events.
	 */
	private static YuyueTemperatureAPI instance;
	private BlesListener listener;
	private USBLEDevice usbleDevice;
	/**
	 * Offset added to every decoded temperature before rounding.
	 */
	private float pValues = 0.3f;

	private boolean isConnect;
	private MyApplication application;
	private MyBLEDevice device;
	private Context context;
	
	public YuyueTemperatureAPI() {
		IAPI.FUNS.add(1);
		application = MyApplication.instance;
		if (instance != null) {
			if (USBLEHelper.getInstance() != null) USBLEHelper.getInstance().removeUsbleListener(instance);
		}
		instance = this;
	}

	@Override
	public MyBLEDevice getDevice() {
		return device;
	}
	@Override
	public void connect(USBLEDevice usbleDevice,Context context, BlesListener listener) {
		this.listener = listener;
		this.usbleDevice = usbleDevice;
		this.context = context;
		// Cleared so that the next incoming packet reports the device again.
		isConnect = false;
		if (USBLEHelper.getInstance() == null) {
			// With no helper, the listener is told at once, with a null device.
			this.listener.onConnectBack(null, true);
		} else {
			
			USBLEHelper.getInstance().addUsbleListener(this);
			this.usbleDevice.setUuidWrite(new byte[] {});
			this.usbleDevice.setUuidRead(new byte[] {});
			this.usbleDevice.setNOTIFICATION_INDICATION((byte) 0x02);
			USBLEHelper.getInstance().ConnectBle(usbleDevice);
		}
		
	}

	@Override
	public void setListener(BlesListener listener) {
		this.listener = listener;
	}

	@Override
	public void disConnect() {
		
		try {

			if (USBLEHelper.getInstance() != null) {
				// Removes the most recently constructed object from the helper, which is this one
				// unless a newer one exists.
				USBLEHelper.getInstance().removeUsbleListener(instance);
			}
			if (USBLEHelper.getInstance() != null)
				USBLEHelper.getInstance().DisConnectBle();
			listener = null;
			BlesConfig.API_Temperature = null;
		} catch (Exception e) {
			Log.e("YuyueTemperatureAPI", e.getMessage() + "");
		}
	}

	@Override
	public int getSaveDay() {
		return 10;
	}

	@Override
	public DataAdapter prease(byte[] data) {
		DataAdapter dataAdapter =new DataAdapter();
	
		// the first received data marks the device as connected
		if (data != null && !isConnect) { 
			// The address comes from the USBLEDevice given to connect, so connect must run before
			// any packet arrives.
			BlesConfig.API_Temperature = this;
			MyBLEDevice device = new MyBLEDevice();
			device.setDeviceAddress(Util.Mac2Str(usbleDevice.getAddress()));
			device.setModelId(16);
			this.device = device;
			if (listener != null){
				listener.onConnectBack(this.device, true);
				Log.e("YuyueTemperatureAPI", "Success");
			}
			isConnect = true;
		} 
		// -(byte)0x56 is -86, which is how Java holds a received 0xAA byte; data[2] selects the
		// packet type.
		if (data[0] == -(byte)0x56 &&  data[2] == (byte)0x11) { 
			// The temperature is little-endian in data[4] (low) and data[5] (high), so 0x7A, 0x0E
			// gives 3706, which is 37.06; adding 0.3 gives 37.36, rounded to 37.4.
			int b1 = data[4];
			int b2 = data[5];
			float wendu = 0;
			
			if (b1 < 0) b1 = 256 + b1; 
			if (b2 < 0) b2 = 256 + b2; 
			wendu = (((b2) * (16 * 16) + b1) / 100.0f);
			
			wendu += pValues;
			// The US locale keeps a dot separator so Float.parseFloat accepts the formatted text.
			DecimalFormat fnum2 = new DecimalFormat("##0.0", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US));  
			String dd2 = fnum2.format(wendu);
			wendu=Float.parseFloat(dd2);
			

			// Readings above 43 are not reported, and the returned adapter keeps isSuccess false.
			if (listener != null && wendu <= 43) {
				dataAdapter.isSuccess = true;
				dataAdapter.propertys.put("tw_key", wendu);
				listener.onDataBack(dataAdapter);
			} 
		} else if (data[0] == -(byte)0x56 &&  data[2] == (byte)0x12) {
			
			// bit 4 of data[3] is read but not used
			byte[] array = TempUtil.getBooleanArray(data[3]);
			byte b4 = array[4];
			
			
		} else if (data[0] == -(byte)0x56 &&  data[2] == (byte)0x02) {
			
			// bit 4 of data[3] is read but not used
			byte[] array = TempUtil.getBooleanArray(data[3]);
			byte b4 = array[4];
			
			
		}
	
		return dataAdapter;
	
		
	}

	@Override
	public void onInitEvent(boolean isSuccess, String errorMes) {
		
	}

	@Override
	public void onDeviceFind(USBLEDevice bleDevice) {
		
	}

	@Override
	public void onScanEvent(int eventCode) {
		
	}

	@Override
	public void onConnectEvent(boolean connect, USBLEDevice device) {
		if (listener != null) {
			if (!connect) {
				
				System.out.println("");
				// The disconnect broadcast needs the context stored by connect.
				isConnect = false;
				listener.onConnectBack(null, true);
				Intent intent = new Intent("ACTION_TEMPERATURE_TYPESDISCONNECT");
				context.sendBroadcast(intent);
			} else {
				
				System.out.println("");
				
			}
		}
	}
	

	@Override
	public void onDataBack(byte[] data, USBLEDevice bleDevice) {
		System.out.println(Arrays.toString(data));
		prease(data);
	}

}
