/*
 * Reads body temperature from a XICOO-type device over the USBLEHelper link and reports it to a
 * BlesListener. A caller runs connect, which registers this object for helper events and starts
 * the link. While a listener is set, onConnectEvent then publishes the device through
 * BlesConfig.API_Temperature, tells the listener and writes connectData. Each received packet goes
 * through onDataBack into prease, which decodes two bytes into degrees and passes valid readings
 * on. disConnect unregisters this object, drops the link and clears the listener and the shared
 * API reference.
 */
package com.obrolix.temperature.xicoo;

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

import java.text.DecimalFormat;
import java.util.Arrays;

public class XICOOTemperatureAPI implements IAPI,USBLEListener{

	/**
	 * Holds the latest constructed object; a new construction unregisters the previous one from
	 * the helper so only one receives events.
	 */
	private static XICOOTemperatureAPI instance;
	private BlesListener listener;
	private USBLEDevice usbleDevice;
	private float pValues = 0.3f;

	private boolean isConnect;
	private MyApplication application;
	private MyBLEDevice device;
	private Context context;
	// command written to the device after every successful connect event
	private byte[] connectData = new byte[] {0, '1', 'A', 'Y', '&', 'S'};
	/**
	 * Each construction appends 1 to the shared FUNS list, so constructing again leaves duplicate
	 * entries.
	 */
	public XICOOTemperatureAPI() {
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
		// Reset so that the next successful connect event builds and reports the device again.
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
				// Removes the most recently constructed object, which is this one unless a newer
				// one exists.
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
		System.out.println("data111=="+Arrays.toString(data));
		{
			// The value is little-endian: data[1] is the low byte and data[2] the high byte, and
			// negative Java bytes are shifted by 256 to their unsigned value, so 0x7A, 0x0E gives
			// 14*256+122 = 3706, which is 37.06.
			int b1 = data[1];
			int b2 = data[2];
			float wendu = 0;
			
			if (b1 < 0) b1 = 256 + b1; 
			if (b2 < 0) b2 = 256 + b2; 
			wendu = (((b2) * (16 * 16) + b1) / 100.0f);
			
			// Rounds to one decimal; the US locale keeps a dot separator so Float.parseFloat
			// accepts the text, so 37.06 becomes 37.1.
			DecimalFormat fnum2 = new DecimalFormat("##0.0", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US));  
			String dd2 = fnum2.format(wendu);
			wendu=Float.parseFloat(dd2);
			

			// Only readings above 0 and at most 43 reach the listener; others return an adapter
			// whose isSuccess stays false.
			if (listener != null && wendu > 0 && wendu <= 43) {
				dataAdapter.isSuccess = true;
				dataAdapter.propertys.put("tw_key", wendu);
				listener.onDataBack(dataAdapter);

			}
			if (listener != null && wendu < 0) {
				listener.onError(1);
			}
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
				// A drop resets the flag, reports a null device and broadcasts the disconnect
				// action; context must have been set by connect.
				isConnect = false;
				listener.onConnectBack(null, true);
				Intent intent = new Intent("ACTION_TEMPERATURE_TYPESDISCONNECT");
				context.sendBroadcast(intent);
			} else {
				// The device record with model id 21 is built only on the first connect event
				// after connect.
				if (!isConnect) {
					BlesConfig.API_Temperature = this;
					MyBLEDevice device2 = new MyBLEDevice();
					device2.setDeviceAddress(Util.Mac2Str(device.getAddress()));
					device2.setModelId(21);
					this.device = device2;
					if (listener != null){
						listener.onConnectBack(this.device, true);
						Log.e("YuyueTemperatureAPI", "Success");
					}
					isConnect = true;
				} 
				USBLEHelper.getInstance().WriteData(connectData);
			}
		}
	}
	

	@Override
	public void onDataBack(byte[] data, USBLEDevice bleDevice) {
		System.out.println(Arrays.toString(data));
		prease(data);
	}

}
