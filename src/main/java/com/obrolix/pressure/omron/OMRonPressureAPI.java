/*
 * Runs a two-stage exchange with a blood-pressure meter. connect stores the listener and device
 * and selects stage 1. In stage 1, prease answers a handshake frame on the first stream; on an
 * acknowledging frame it reports the connection and calls accept, which waits for an RFCOMM peer
 * and feeds each read back into prease as stage 2. In stage 2, prease requests records, decodes
 * each record's timestamp and three values for the listener, and asks for the next one. The type,
 * isConnect, device, listener, stream and socket fields are shared across these calls, and
 * BlesConfig.API_Pressure is set on connection and cleared when the session ends or fails.
 */
package com.obrolix.pressure.omron;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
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
import com.pribefen.ybytv.utils.TimeHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.UUID;

@SuppressLint("NewApi")
public class OMRonPressureAPI implements IAPI {

	private OutputStream outputStream1;
	private InputStream in1;
	private boolean isConnect;
	MyBLEDevice device;
	private BlesListener listener;


	USBLEDevice usbleDevice;
	BluetoothSocket bluetoothSocket1;
	BluetoothSocket bluetoothSocket2;

	@Override
	public MyBLEDevice getDevice() {

		return device;
	}

	@Override
	public int getSaveDay() {
		return 10;
	}

	public OMRonPressureAPI() {

		FUNS.add(1);
	}

	@Override
	public void connect(USBLEDevice usbleDevice, Context context,
			BlesListener listener) {

		this.listener = listener;
		this.usbleDevice = usbleDevice;

		// Resetting isConnect makes the next acknowledging frame report the connection again, and
		// type 1 routes frames to the first-stage branch.
		isConnect = false;
		type = 1;
	}

	/**
	 * Written on the second stream to ask for data, both after the second-stage handshake frame
	 * and when an hdata frame arrives.
	 */
	byte[] data1 = new byte[] { 0x47, 0x4D, 0x44, 0, 0, 0, 0 };

	/**
	 * Returns false instead of throwing on any failure; the callers in prease ignore the result.
	 */
	private boolean write1(byte[] data) {

		boolean result = false;
		try {
			outputStream1.write(data);
			outputStream1.flush();
			result = true;
		} catch (Exception e) {
			Log.e("OMRonPressureAPI:write", String.valueOf(e.getMessage()));
		}
		return result;
	}

	private boolean write2(byte[] data) {

		boolean result = false;
		try {
			outputStream2.write(data);
			outputStream2.flush();
			result = true;
		} catch (Exception e) {
			Log.e("OMRonPressureAPI:write", String.valueOf(e.getMessage()));
		}
		return result;
	}
	
	
	@Override
	public void setListener(BlesListener listener) {
		this.listener = listener;
	}

	/**
	 * Closes only the second-stage socket; the listener and the global API are cleared whether or
	 * not the close throws.
	 */
	@Override
	public void disConnect() {
		try {
			bluetoothSocket2.close();
			listener = null;
			BlesConfig.API_Pressure = null;
		} catch (Exception e) {
			listener = null;
			BlesConfig.API_Pressure = null;
		}
	}
	
	/**
	 * An exception skips the remaining closes and is only printed, so a failing output close
	 * leaves in1 and bluetoothSocket1 open.
	 */
	private void closeConnect(){
		try {
			outputStream1.close();
			in1.close();
			bluetoothSocket1.close();
		} catch (Exception e) {

			e.printStackTrace();
		}
		
	}
	
	/**
	 * dataConnect is matched in both stages, hdata and the 3-byte dataA/dataB prefixes only in
	 * stage 2, and sendCmd is sent after the stage-1 handshake and after each record.
	 */
	byte[] dataConnect = new byte[] { 0x52, 0x45, 0x41, 0x44, 0x59 };
	byte[] hdata = new byte[] { 0x4F, 0x45, 0x41, 0x44, 0x59 };
	byte[] sendCmd = new byte[] { 0x54, 0x4F, 0x4B, (byte) 0xff, (byte) 0xff };
	byte[] dataB = new byte[] { 0x4B, 00, 0x42 };
	byte[] dataA = new byte[] { 0x4B, 00, 0x41 };

	@Override
	public DataAdapter prease(byte[] protocol) {

		DataAdapter dataAdapter = new DataAdapter();
		Log.i("OMRonPressureAPI", Arrays.toString(protocol));
		// connect sets type to 1 for the first stage, and accept sets it to 2 before each parse of
		// the second.
		if (type == 1) {
			// 发送连接串口命令
			if (Arrays.equals(protocol, dataConnect)) {
				write1(sendCmd);
			} else if ((protocol[0] == 0x4F && protocol[1] == 0x4B)
					|| (protocol[0] == 0x4F && protocol[1] == 0x45)) {
				// The device is built and reported once per connect, because isConnect stays true
				// until connect runs again.
				if (!isConnect) {
					BlesConfig.API_Pressure = this;
					device = new MyBLEDevice();
					device.setDeviceAddress(Util.Mac2Str(usbleDevice
							.getAddress()));
					device.setModelId(8);
					if (listener != null) {
						listener.onConnectBack(device, true);
						Log.i("OMRonPressureAPI", "Success");
					}
				}
				isConnect = true;
				// accept blocks until a remote device connects and its stream ends, so
				// closeConnect runs only after the whole second-stage session.
				accept();

				closeConnect();

				return null;
			}
		} else if (type == 2) {
			System.out.println("接收到命令过来。。。。。。。。。。。。。。");
			// Copies the first 5 and 3 bytes for prefix comparison, so protocol needs at least 5
			// bytes here; the 20-byte buffer from accept always has them.
			byte[] buf = new byte[5];
			for (int i = 0; i < buf.length; i++) {
				buf[i] = protocol[i];

			}
			byte[] bufs = new byte[3];
			for (int i = 0; i < bufs.length; i++) {
				bufs[i] = protocol[i];

			}

			if (Arrays.equals(dataConnect, buf)) {
				System.out.println("连接成功，发送获取数据命令..............");
				write2(data1);
				System.out.println("write(data1)====================");
				return null;
			} else if (Arrays.equals(dataB, bufs)
					|| Arrays.equals(dataA, bufs)) {
				System.out.println("已经接收到数据命令过来进行解析..............");
				// Bytes 4 to 9 are the timestamp fields and are joined as signed decimals without
				// padding, e.g. 5,1,2,3,4,6 gives "205-1-2 3:4:6"; byte 10 is skipped.
				int byte2 = protocol[4];
				int byte3 = protocol[5];
				int byte4 = protocol[6];
				int byte5 = protocol[7];
				int byte6 = protocol[8];
				int byte7 = protocol[9];
				String can = "20" + byte2 + "-" + byte3 + "-" + byte4 + " "
						+ byte5 + ":" + byte6 + ":" + byte7;
				Calendar cal = TimeHelper.fromDateTimeStr(can);
				
				int byte8 = protocol[11];
				int byte9 = protocol[12];
				int byte10 = protocol[13];

				// Makes the three values unsigned 0 to 255, e.g. a stored -116 becomes 140.
				if (byte8 < 0) {
					byte8 = byte8 + 256;
				}
				if (byte9 < 0) {
					byte9 = byte9 + 256;
				}
				if (byte10 < 0) {
					byte10 = byte10 + 256;
				}

				dataAdapter.isSuccess = true;
				// Relies on device having been set by the stage-1 acknowledging frame.
				dataAdapter.propertys.put("key_pressure_deviceAddress",
						device.getDeviceAddress());
				dataAdapter.propertys.put("key_pressure_now", new int[] { byte8,
						byte9, byte10 });
				dataAdapter.propertys.put("key_pressure_cal", cal);
				if (listener != null) {
					listener.onDataBack(dataAdapter);
					System.out
							.println("OMLlistener.onDataBack(dataAdapter);======");
				}

				// Asking again after each record makes the meter send the next one.
				write2(sendCmd);

				return dataAdapter;
			} else if (protocol[0] == 0x4F && protocol[1] == 0x4B) {
				disConnect();
				System.out.println("回话结束");
			} else if (Arrays.equals(hdata, buf)) {
				write2(data1);
				System.out.println("再次发送获取数据命令.............");
			} else {
				if (listener != null) {
					listener.onError(1);
				}
				disConnect();
				BlesConfig.API_Pressure = null;
			}

		}
		// Every frame not returned early above waits 500 ms on the calling thread, which in the
		// second stage is the read loop in accept.
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {

			e.printStackTrace();
		}
		return null;

	}

	/*
	 * 蓝牙连接
	 */
	private int type;
	private OutputStream outputStream2;
	private InputStream in2;

	/**
	 * Blocks until one peer connects and closes the server socket at once, so only one peer is
	 * accepted per call.
	 */
	private void accept() {
		// The standard Serial Port Profile UUID.
		UUID SPP_UUID = UUID
				.fromString("00001101-0000-1000-8000-00805F9B34FB");
		String NAME_SECURE = "BluetoothChatSecure";

		BluetoothAdapter bluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();

		try {
			BluetoothServerSocket bluetoothServerSocket = bluetoothAdapter
					.listenUsingRfcommWithServiceRecord(NAME_SECURE, SPP_UUID);

			try {
				bluetoothSocket2 = bluetoothServerSocket.accept();
			} finally {
				bluetoothServerSocket.close();
			}
			// A null socket or stream is reported through onConnectBack with a null device, not
			// through onError.
			if (bluetoothSocket2 == null) {
				listener.onConnectBack(null, true);
				return;
			}

			System.out.println("========================");
			in2 = bluetoothSocket2.getInputStream();
			outputStream2 = bluetoothSocket2.getOutputStream();

			if (in2 == null) {
				listener.onConnectBack(null, true);
				return;
			}
			byte[] buf = new byte[20];
			// The 20-byte buffer is reused for every read; bytes past the count read are zeroed
			// before it is passed whole to prease.
			int n;
			while ((n = in2.read(buf)) != -1) {
				Arrays.fill(buf, n, buf.length, (byte) 0);
				// Each read sets stage 2 before parsing, so frames from this stream never reach
				// the stage-1 branch.
				type = 2;
				prease(buf);
				System.out.println("type = 2........................");
			}

		} catch (Exception e) {
			System.out
					.println("500.....................................yic");
			BlesConfig.API_Pressure = null;
			if (listener != null) {
				listener.onError(1);
			}
			if (bluetoothSocket2 != null) {
				try {
					bluetoothSocket2.close();
				} catch (IOException ignored) {
				}
			}

			e.printStackTrace();
		}

	}

}
