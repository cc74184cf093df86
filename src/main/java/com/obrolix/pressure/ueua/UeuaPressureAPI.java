/*
 * Turns frames received from a device into listener callbacks. connect does no I/O; it only stores
 * the listener and the USBLEDevice and resets isConnect. All later work happens in prease, which
 * the caller feeds with each received frame. A frame starting with dataconnect is answered by
 * writing the data frame, and the first acknowledged one publishes this object as
 * BlesConfig.API_Pressure and reports a MyBLEDevice. A reading frame or any listed error frame is
 * reported and then ends the session through disConnect, which clears the listener and the global
 * reference.
 */
package com.obrolix.pressure.ueua;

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

import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

@SuppressLint("NewApi") public class UeuaPressureAPI implements IAPI {
	private static final UUID MY_UUID_SECURE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * False after connect and true after the first handshake whose reply was written. It keeps
	 * later handshakes from rebuilding device and notifying the listener again.
	 */
	private boolean isConnect;
	private BlesListener listener;
	BluetoothSocket bluetoothSocket;
	private OutputStream outputStream;
	USBLEDevice usbleDevice;
	
	byte[] data1={( byte)0xfd,( byte)0xfd,( byte)0x06,( byte)0x0d,( byte)0x0a,( byte)0x00,( byte)0x00,( byte)0x00};//血压计回复开始测量
	/**
	 * Reply written back for each handshake frame.
	 */
	byte[] data={( byte)0xfd,( byte)0xfd,( byte)0xfa,( byte)0x05,( byte)0x0d,( byte)0x0a};
	/**
	 * Compared only with the first byte of a frame.
	 */
	byte dataconnect=( byte)0xa5;
	/**
	 * Compared only with the third byte of a frame; such a frame carries the reading in bytes 3 to
	 * 5.
	 */
	byte dataCont=( byte)0xfc;
	byte[] errer={( byte)0xfd,( byte)0xfd,( byte)0xfd,( byte)0x04,( byte)0x0d,( byte)0x0a,( byte)0x0a,( byte)0x00};//错误
	byte[] diConnect={( byte)0xfd,( byte)0xfd,( byte)0xfe,( byte)0x06,( byte)0x0d,( byte)0x0a};
	byte[] eepromError={( byte)0xfd,( byte)0xfd,( byte)0xfd,( byte)0x0e,( byte)0x0d,( byte)0x0a,( byte)0x0a,( byte)0x00};
	byte[] heartSignalWeakError={( byte)0xfd,( byte)0xfd,( byte)0xfd,( byte)0x01,( byte)0x0d,( byte)0x0a,( byte)0x0a,( byte)0x00};
	byte[] interferenceError={( byte)0xfd,( byte)0xfd,( byte)0xfd,( byte)0x02,( byte)0x0d,( byte)0x0a,( byte)0x0a,( byte)0x00};
	byte[] chargeTimeoutError={( byte)0xfd,( byte)0xfd,( byte)0xfd,( byte)0x03,( byte)0x0d,( byte)0x0a,( byte)0x0a,( byte)0x00};
	byte[] resultAbnormalError={( byte)0xfd,( byte)0xfd,( byte)0xfd,( byte)0x04,( byte)0x0d,( byte)0x0a,( byte)0x0a,( byte)0x00};
	byte[] generalError={( byte)0xfd,( byte)0xfd,( byte)0xfd,( byte)0x05,( byte)0x0d,( byte)0x0a,( byte)0x0a,( byte)0x00};
	byte[] calibrationError={( byte)0xfd,( byte)0xfd,( byte)0xfd,( byte)0x0c,( byte)0x0d,( byte)0x0a,( byte)0x0a,( byte)0x00};
	byte[] lowVoltageError={( byte)0xfd,( byte)0xfd,( byte)0xfd,( byte)0x0b,( byte)0x0d,( byte)0x0a,( byte)0x0a,( byte)0x00};
	

	private static UeuaPressureAPI instance;
	
	MyBLEDevice device;

	public UeuaPressureAPI() {
		FUNS.add(1);
	}

	@Override public MyBLEDevice getDevice() {
		return device;
	}

	@Override public int getSaveDay() {
		return 10;
	}

	/**
	 * Call this before feeding frames to prease, because the handshake and reading branches read
	 * the address of usbleDevice.
	 */
	@Override public void connect(USBLEDevice usbleDevice, Context context, BlesListener listener) {
		this.listener = listener;
		this.usbleDevice=usbleDevice;
		isConnect = false;
	}

	/**
	 * Writes and flushes the whole buffer. Any exception is logged and turned into false, which
	 * prease treats as an unacknowledged handshake.
	 */
	private boolean write(byte[] data) {
		try {
			outputStream.write(data);
			outputStream.flush();
			return true;
		} catch (Exception e) {
			Log.e("UeuaPressureAPI:write", e.getMessage() + "");
		}
		return false;
	}

	
	@Override public void setListener(BlesListener listener) {
		this.listener = listener;
	}

	/**
	 * If close throws, the exception is swallowed; the listener and API_Pressure are cleared
	 * either way.
	 */
	@Override public void disConnect() {
		try {
			bluetoothSocket.close();
		} catch (Exception e) {

		}
		listener = null;
		BlesConfig.API_Pressure = null;
	}

	/**
	 * Classifies one frame by the checks below in order, and the first match wins: handshake by
	 * first byte, start of measurement by exact match, reading by third byte, then errors by exact
	 * match. A frame needs at least one byte, three when the first is not dataconnect, and six for
	 * a reading.
	 */
	@Override public DataAdapter prease(byte[] protocol) {
		DataAdapter dataAdapter = new DataAdapter();
		Log.i("UeuaPressureAPI",Arrays.toString(protocol));
		if (protocol[0] == dataconnect) {
			// If the reply cannot be written, the listener is not told and isConnect keeps its
			// value.
			if (write(data)) {
				if (!isConnect) {
					BlesConfig.API_Pressure = this;
					device = new MyBLEDevice();
					device.setDeviceAddress(Util.Mac2Str(usbleDevice.getAddress())); 
					// YuwellPressureAPI sets model id 17 in the same place.
					device.setModelId(11);
					if (listener != null) {
						listener.onConnectBack(device, true);
						Log.i("UeuaPressureAPI", "Success");
					}

				}
				// This stays true after disConnect, so a later handshake is only reported again
				// after connect resets it.
				isConnect = true;
			}
		} else if (Arrays.equals(protocol, data1)) {//血压计回复开始测量
			System.out.println("血压计回复开始测量");
		} else if (protocol[2] == dataCont) {
			// Values arrive as unsigned bytes
			int gaoya = protocol[3];
			int diya = protocol[4];
			int xinlv = protocol[5];
			if (gaoya < 0) {
				gaoya += 256;
			}
			if (diya < 0) {
				diya += 256;
			}
			if (xinlv < 0) {
				xinlv += 256;
			}  
			dataAdapter.isSuccess = true;
			// device is set only by a handshake; before one, the address comes from usbleDevice.
			dataAdapter.propertys.put("key_pressure_deviceAddress",device != null ? device.getDeviceAddress() : Util.Mac2Str(usbleDevice.getAddress()));
			dataAdapter.propertys.put("key_pressure_now", new int[] { gaoya, diya, xinlv });
			if (listener != null) {
				listener.onDataBack(dataAdapter);
			}
			// A reading ends the session even when no listener is set.
			disConnect();
			return dataAdapter;
		} else if (Arrays.equals(protocol, errer)) {
			if (listener != null) {
				// Every error frame reports the same code 1, so the kind of error shows only in
				// the console output.
				listener.onError(1);
			}
			disConnect();
			return dataAdapter;
		} else if (Arrays.equals(protocol, eepromError)) {
			System.out.println("E-E\tEEPROM异常 ........");
			if (listener != null) {
				listener.onError(1);
			}
			disConnect();
			return dataAdapter;
		} else if (Arrays.equals(protocol, heartSignalWeakError)) {
			System.out.println("E-1\t 人体心跳信号太小或压力突降 ........");
			if (listener != null) {
				listener.onError(1);
			}
			disConnect();
			return dataAdapter;
		} else if (Arrays.equals(protocol, interferenceError)) {
			System.out.println("E-2\t 杂讯干扰........");
			if (listener != null) {
				listener.onError(1);
			}
			disConnect();
			return dataAdapter;
		} else if (Arrays.equals(protocol, chargeTimeoutError)) {
			System.out.println("E-3       充气时间过长........");
			if (listener != null) {
				listener.onError(1);
			}
			disConnect();
			return dataAdapter;
		} else if (Arrays.equals(protocol, resultAbnormalError)) {
			System.out.println("E-4       测得的结果异常........");
			if (listener != null) {
				listener.onError(1);
			}
			disConnect();
			return dataAdapter;
		} else if (Arrays.equals(protocol, calibrationError)) {
			System.out.println("E-C    校正异常  ........");
			if (listener != null) {
				listener.onError(1);
			}
			disConnect();
			return dataAdapter;
		} else if (Arrays.equals(protocol, lowVoltageError)) {
			System.out.println("E-B    电源低电压   ........");
			if (listener != null) {
				listener.onError(1);
			}
			disConnect();
			return dataAdapter;
		} else if (Arrays.equals(protocol, generalError)) {
			System.out.println("E-5    错误  ........");
			if (listener != null) {
				listener.onError(1);
			}
			disConnect();
			return dataAdapter;
		}
		// Handshakes, the data1 frame and unrecognised frames all return null.
		return null;
	}

}
