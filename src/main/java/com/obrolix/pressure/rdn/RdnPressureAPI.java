/*
 * Decodes single-frame messages from a second blood-pressure meter. connect stores the listener
 * and device, and prease dispatches on each frame's first byte. A reading frame is decoded from
 * digit nibbles into three values for the listener. A low-battery frame is answered with lcms,
 * while stop, error and reading frames each end the session through disConnect, which clears the
 * listener and the global API.
 */
package com.obrolix.pressure.rdn;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.alroRo.USBLEDevice;
import com.alroRo.Util;
import com.obrolix.BlesConfig;
import com.obrolix.pressure.BlesListener;
import com.obrolix.pressure.DataAdapter;
import com.obrolix.pressure.IAPI;
import com.pribefen.ybytv.models.MyBLEDevice;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

@SuppressLint("NewApi")
public class RdnPressureAPI implements IAPI {

	private OutputStream outputStream;
	private InputStream in;
	private boolean isConnect;
	MyBLEDevice device;
	private BlesListener listener;
	private final static UUID MY_UUID_SECURE = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static RdnPressureAPI instance;

	@Override
	public MyBLEDevice getDevice() {

		return device;
	}

	@Override
	public int getSaveDay() {
		return 10;
	}

	public RdnPressureAPI() {

		FUNS.add(1);
	}

	USBLEDevice usbleDevice;
	BluetoothSocket bluetoothSocket;

	@Override
	public void connect(USBLEDevice usbleDevice, Context context,
			BlesListener listener) {

		this.listener = listener;
		this.usbleDevice = usbleDevice;

		isConnect = false;
	}

	byte[] usercl = new byte[] { (byte) 0xa5, 0x04 };
	/**
	 * lcms is the only command written by this class, sent in reply to a lowbattery frame; the
	 * single bytes below are first-byte codes compared in prease.
	 */
	byte[] lcms = new byte[] { (byte) 0xa0 };
	byte stoplc = (byte) 0xa3;
	byte userhf = (byte) 0xa6;
	byte ylcms = (byte) 0x50;
	byte lowbattery = (byte) 0x67;
	byte ystoplc = (byte) 0x53;// 小蓝牙血压计端发起stop
	byte data = (byte) 0x55;
	byte error = (byte) 0x56;

	/**
	 * Returns false instead of throwing on any write failure, which prease treats as fatal.
	 */
	private boolean write(byte[] data) {

		boolean result = false;
		try {
			outputStream.write(data);
			outputStream.flush();
			result = true;
		} catch (Exception e) {
			Log.e("RdnPressureAPI:write", String.valueOf(e.getMessage()));
		}
		return result;
	}

	@Override
	public void setListener(BlesListener listener) {
		this.listener = listener;
	}

	@Override
	public void disConnect() {
		// listener and the global API are cleared only when close succeeds or there is no socket;
		// a close that throws leaves both set.
		try {
			if (bluetoothSocket != null) {
				bluetoothSocket.close();
			}
			listener = null;
			BlesConfig.API_Pressure = null;
		} catch (Exception e) {

		}
	}

	@Override
	public DataAdapter prease(byte[] protocol) {

		DataAdapter dataAdapter = new DataAdapter();
		Log.i("RdnPressureAPI", Arrays.toString(protocol));

		// A failed reply reports error 1, disconnects and returns a fresh adapter; a successful
		// reply falls through to return null.
		if (protocol[0] == lowbattery) {
			if (!write(lcms)) {
				if (listener != null) {
					listener.onError(1);
				}
				disConnect();
				return dataAdapter;
			}

		} else if (protocol[0] == ylcms) {

			System.out.println("血压计进入量测模式.............");
			return null;

		} else if (protocol[0] == ystoplc) {
			System.out.println("血压计stop测量.....................");
			if (listener != null) {
				listener.onError(1);
			}
			disConnect();
			return null;

		} else if (protocol[0] == data) {

			// Byte 1 is skipped and bytes 2 to 5 are read, so a reading frame needs at least 6
			// bytes.
			int byte2 = protocol[2];
			int byte3 = protocol[3];
			int byte4 = protocol[4];
			int byte5 = protocol[5];

			if (byte2 < 0) {
				byte2 = byte2 + 256;
			}
			if (byte3 < 0) {
				byte3 = byte3 + 256;
			}
			if (byte4 < 0) {
				byte4 = byte4 + 256;
			}
			if (byte5 < 0) {
				byte5 = byte5 + 256;
			}

			// Values are BCD digits: high nibble of byte2 is the systolic hundreds,
			// low nibble the diastolic hundreds
			int a = byte2;
			int b = byte2;
			int c = byte3;
			int d = byte3;
			int e = byte4;
			int f = byte4;
			a >>= 4;
			b &= 0x0f;
			c >>= 4;
			d &= 0x0f;
			e >>= 4;
			f &= 0x0f;

			// Example: bytes 0x12, 0x34, 0x56 give a=1, b=2, c=3, d=4, e=5, f=6, so h=134 and
			// l=256; p is byte5 as an unsigned value, e.g. 0x48 gives 72.
			int h = a * 100 + c * 10 + d;
			int l = b * 100 + e * 10 + f;

			int p = byte5;

			dataAdapter.isSuccess = true;
			dataAdapter.propertys.put("key_pressure_deviceAddress",
					Util.Mac2Str(usbleDevice.getAddress()));
			dataAdapter.propertys.put("key_pressure_now", new int[] { h, l, p });
			if (listener != null) {
				listener.onDataBack(dataAdapter);
				System.out
						.println("Rdnlistener.onDataBack(dataAdapter);======");
			}

			// Disconnecting after delivery means each session yields exactly one reading.
			disConnect();
			return dataAdapter;

		} else if (protocol[0] == error) {
			System.out.println("测量错误。。。。。。。。。。。。。。。。。。。");
			if (listener != null) {
				listener.onError(1);
			}
			disConnect();
			return null;

		}
		// Any other first byte is ignored with no change of state.
		return null;
	}

}
