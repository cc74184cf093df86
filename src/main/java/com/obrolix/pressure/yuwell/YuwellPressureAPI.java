/*
 * Adapts a device driven through the USBLEHelper singleton to the IAPI callbacks. connect
 * registers this object as a USBLEListener and asks the helper to connect. The helper then calls
 * onConnectEvent, which publishes this object as BlesConfig.API_Pressure. It also calls
 * onDataBack, which hands each frame to prease. prease reports the reading and disconnects at
 * once, so a session ends after its first non-null frame.
 */
package com.obrolix.pressure.yuwell;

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

public class YuwellPressureAPI implements IAPI, USBLEListener {
	private boolean isConnect;
	private BlesListener listener;
	USBLEDevice usbleDevice;
	/**
	 * Holds the latest object constructed. The constructor unregisters the previous one from
	 * USBLEHelper, so an older object stops receiving helper events.
	 */
	private static YuwellPressureAPI instance;

	MyBLEDevice device;

	public YuwellPressureAPI() {
		FUNS.add(1);
		if (instance != null && USBLEHelper.getInstance() != null) {
			USBLEHelper.getInstance().removeUsbleListener(instance);
		}
		instance = this;
	}

	@Override public MyBLEDevice getDevice() {
		return device;
	}

	@Override public int getSaveDay() {
		return 10;
	}

	/**
	 * Without a helper, the listener is told at once with a null device. Otherwise the write and
	 * read characteristic bytes and notification mode 2 are set on usbleDevice before ConnectBle,
	 * so they apply to this connection.
	 */
	@Override public void connect(USBLEDevice usbleDevice, Context context, BlesListener listener) {
		this.listener = listener;
		this.usbleDevice=usbleDevice;
		isConnect = false;
		if (USBLEHelper.getInstance() == null) {
			this.listener.onConnectBack(null, true);
		} else {
			USBLEHelper.getInstance().addUsbleListener(this);
			usbleDevice.setUuidWrite(new byte[] { (byte) 42, 8 });
			usbleDevice.setUuidRead(new byte[] { (byte) 42, 53 });
			usbleDevice.setNOTIFICATION_INDICATION((byte) 2);
			USBLEHelper.getInstance().ConnectBle(usbleDevice);
		}
	}

	@Override public void setListener(BlesListener listener) {
		this.listener = listener;
	}

	/**
	 * Unregisters the static instance, which is this object when only one has been constructed.
	 */
	@Override public void disConnect() {
		try {
			if (USBLEHelper.getInstance() != null) {
				USBLEHelper.getInstance().removeUsbleListener(instance);
			}
			listener = null;
			BlesConfig.API_Pressure = null;
		} catch (Exception e) {
			Log.e("YuwellPressureAPI:disConnect", e.getMessage() + "");
		}
	}

	/**
	 * A non-null frame needs at least 15 bytes. The reading reaches the listener only; after
	 * disConnect the local reference is set to null. So callers get null for every non-null frame,
	 * and an unsuccessful adapter for null.
	 */
	@Override public DataAdapter prease(byte[] protocol) {
		DataAdapter dataAdapter = new DataAdapter();
		if (protocol == null) {
			dataAdapter.isSuccess = false;
			return dataAdapter;
		}

		Log.i("YuwellPressureAPI", Arrays.toString(protocol));

		// Pressures are little-endian 16-bit values, pulse a single byte
		int xinlv = protocol[14];
		// Example: bytes 1 and 2 of 0x2C and 0x01 give 0x012C = 300. The masks keep the result
		// non-negative.
		int gaoya = (protocol[2] << 8 & 0Xff00) | (protocol[1] & 0xff);
		int diya = (protocol[4] << 8 & 0Xff00) | (protocol[3] & 0xff);
		if (gaoya < 0) {
			gaoya += 256;
		}
		if (diya < 0) {
			diya += 256;
		}
		if (xinlv < 0) {
			xinlv += 256;
		}
		Log.e("Yuwell", "=====gaoya" + gaoya + "=====diya" + diya + "======xinlv" + xinlv);
		dataAdapter.isSuccess = true;
		// The address comes from the USB device, so a frame that arrives before the connect event
		// (a stored reading sent on subscription) is read too.
		dataAdapter.propertys.put("key_pressure_deviceAddress", Util.Mac2Str(usbleDevice.getAddress()));
		dataAdapter.propertys.put("key_pressure_now", new int[] { gaoya, diya, xinlv });
		if (listener != null) {
			listener.onDataBack(dataAdapter);
		}
		disConnect();
		dataAdapter=null;

		return dataAdapter;
	}

	@Override public void onInitEvent(boolean isSuccess, String errorMes) {
	}

	@Override public void onDeviceFind(USBLEDevice bleDevice) {
	}

	@Override public void onScanEvent(int eventCode) {
	}

	/**
	 * Acts only while a listener is set. The address comes from the usbleDevice stored by connect,
	 * not from bleDevice, and a lost connection is reported as a null device.
	 */
	@Override public void onConnectEvent(boolean isConnected, USBLEDevice bleDevice) {
		if (listener != null) {
			if (!isConnected) {
				listener.onConnectBack(null, true);
			} else {
				BlesConfig.API_Pressure = this;
				device = new MyBLEDevice();
				device.setDeviceAddress(Util.Mac2Str(usbleDevice.getAddress()));
				device.setModelId(17);
				if (listener != null) {
					listener.onConnectBack(device, true);
					Log.i("YuwellPressureAPI", "Success");
				}

			}
		}

	}

	/**
	 * The return value of prease is dropped because the reading has already gone to the listener.
	 */
	@Override public void onDataBack(byte[] data, USBLEDevice bleDevice) {
		prease(data);
	}

}
