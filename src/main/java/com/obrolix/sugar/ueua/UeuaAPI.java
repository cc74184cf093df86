/*
 * Decodes 8-byte frames from a glucose meter into DataAdapter results; connect only stores the
 * device and listener and resets state, so frames reach prease from elsewhere. The first fixed
 * handshake frame builds a MyBLEDevice with model 12, publishes the object as BlesConfig.API_SUGAR
 * and reports it once, guarded by isConnected. A frame whose byte 6 equals the data field carries
 * a reading, which is sent to the listener before disConnect. The handshake must come first, since
 * the reading frame reads device.
 */
package com.obrolix.sugar.ueua;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.alroRo.USBLEDevice;
import com.alroRo.Util;
import com.obrolix.BlesConfig;
import com.obrolix.sugar.BlesListener;
import com.obrolix.sugar.DataAdapter;
import com.obrolix.sugar.IAPI;
import com.pribefen.ybytv.models.MyBLEDevice;
import com.pribefen.ybytv.utils.MyNumberFormat;

import java.util.Arrays;
import java.util.UUID;

/**
 * 优亿4代血糖仪
 * 
 * @ClassName: UeuaAPI
 */
@SuppressLint("NewApi")
public class UeuaAPI implements IAPI {

	private BlesListener listener;
	MyBLEDevice device;
	private boolean isConnected;
	USBLEDevice usbleDevice;
	BluetoothSocket bluetoothSocket;
	/**
	 * The well-known Serial Port Profile UUID.
	 */
	private static final UUID MY_UUID_SECURE = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static UeuaAPI instance;

	public UeuaAPI() {

		FUNS.add(1);
	}

	@Override
	public MyBLEDevice getDevice() {
		return device;
	}

	@Override
	public int getSaveDay() {
		return 10;
	}

	@SuppressLint("NewApi")
	@Override
	public void connect(USBLEDevice usbleDevice, Context context,
			BlesListener listener) {
		this.listener = listener;
		this.usbleDevice = usbleDevice;
		isConnected = false;
		sugar1 = -1;
		sugar2 = -1;

	}

	@Override
	public void setListener(BlesListener listener) {
		this.listener = listener;
	}

	byte[] data1 = new byte[] { -2, 106, 117, 90, 85, -86, -69, -52 };
	byte data = -120;

	@SuppressLint("NewApi")
	@Override
	public void disConnect() {
		try {
			if (bluetoothSocket != null) {
				bluetoothSocket.close();
			}
			listener = null;
			isConnected = false;
			BlesConfig.API_SUGAR = null;
		} catch (Exception e) {

		}
	}

	float sugar1 = -1;
	float sugar2 = -1;

	@SuppressLint("NewApi")
	@Override
	public DataAdapter prease(byte[] protocol) {
		DataAdapter dataAdapter = new DataAdapter();

		// Anything null or not exactly 8 bytes yields an adapter with isSuccess false rather than
		// null.
		if (protocol == null || protocol.length != 8) {
			dataAdapter.isSuccess = false;
		} else {
			Log.i("UeuaAPI", Arrays.toString(protocol));
			if (Arrays.equals(protocol, data1)) {
				if (isConnected == false) {

					BlesConfig.API_SUGAR = this;
					device = new MyBLEDevice();
					device.setDeviceAddress(Util
							.Mac2Str(this.usbleDevice.getAddress()));
					device.setModelId(12);
					if (listener != null) {
						listener.onConnectBack(device, true);
					}
					isConnected = true;
				}
				// Every handshake frame returns null; only the first since connect reports the
				// connection.
				dataAdapter = null;
				return null;

			} else if (protocol[6] == data) {
				// Bytes 4 and 5 are made unsigned by adding 256, then read high byte first: for
				// 0x01 and 0x2C, (256 + 44) / 18 = 16.67 before MyNumberFormat.to1.
				int l = protocol[4];
				int r = protocol[5];
				if (l < 0) {
					l = l + 256;
				}
				if (r < 0) {
					r = r + 256;
				}
				// The float declared here shadows the byte field data for the rest of this block.
				float data = (float) ((l * 16 * 16) + r) / 18;
				data = MyNumberFormat.to1(data);
				dataAdapter.isSuccess = true;
				dataAdapter.propertys.put("key_sugar_now", data);
				dataAdapter.propertys.put("key_sugar_finlsh", true);
				dataAdapter
						.propertys
						.put("key_sugar_deviceAddress",
								device.getDeviceAddress());
				if (listener != null) {
					listener.onDataBack(dataAdapter);
				}
				disConnect();
			} else {
				// Frames matching neither pattern return null, so callers must handle both null
				// and a failed adapter.
				dataAdapter = null;
				return null;
			}
		}
		return dataAdapter;
	}
}
