/*
 * Parses frames from another pressure device and writes command frames to a Bluetooth socket
 * stream. connect only records the listener and device, and prease dispatches on the command code
 * in bs[5]. An acknowledgement with success status publishes the device in
 * BlesConfig.API_Pressure, reports it and sends startCeliang. A result frame decodes three
 * readings, reports them and disconnects, and an error frame reports error 1 and disconnects.
 */
package com.obrolix.pressure.maibobo;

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

@SuppressLint("NewApi") 
public class MbbPressureAPI implements IAPI{
	
	@SuppressLint("NewApi") 
	private static MbbPressureAPI instance=null;
	private boolean isConnect;//是否连接
	MyBLEDevice device;
	USBLEDevice usbleDevice;
	private BlesListener listener;
	private static final UUID MY_UUID_SECURE =UUID.fromString("");
	private OutputStream outputStream;
	BluetoothSocket bluetoothSocket;
	/**
	 * These codes are compared with bs[5] of incoming frames; iStrue is the success status
	 * expected in bs[6].
	 */
	byte dataConnectH=(byte)0x01;
	byte celiangH=(byte)0x02;
	byte celiangjgH=(byte)0x06;
	byte stopCelig=(byte)0x03;
	byte errery=(byte)0x07;
	byte iStrue=(byte)0x00;
	byte iSfalse=(byte)0x01;
	
	
	public MbbPressureAPI() {
		FUNS.add(FUN_SET_TIME);
	}
	
	@Override
	public MyBLEDevice getDevice() {
		return device;
	}

	@Override
	public int getSaveDay() {
		return 10;
	}

	 /**
	  * The outgoing frames differ only at index 5, which holds the command code: 0x01, 0x02 or
	  * 0x03.
	  */
	 byte[] dataConnect={(byte)0xCC,(byte)0xCC,0x02,0x03,0x01,0x01,00,0x03};
	 byte[] startCeliang={(byte)0xCC,(byte)0xCC,0x02,0x03,0x01,0x02,00,0x03};
	
	@Override
	public void connect(USBLEDevice usbleDevice, Context context,BlesListener listener) {
		this.listener=listener;
		this.usbleDevice=usbleDevice;
		isConnect=false;
		
	}
	byte[] stopCeliang={(byte)0xCC,(byte)0xCC,0x02,0x03,0x01,0x03,00,0x03};
	/**
	 * A failed write, including one on a null outputStream, is logged and returns false instead of
	 * throwing.
	 */
	private boolean write(byte[] bys) {
		try {
			outputStream.write(bys);;
			outputStream.flush();
			 return true;
		} catch (Exception e) {
			Log.e("MbbPressureAPI:write", String.valueOf(e.getMessage()));
		}
		return false;
	}
	@Override
	public void setListener(BlesListener listener) {
		this.listener=listener;
	}

	@Override
	public void disConnect() {
		// If close throws, the listener and BlesConfig.API_Pressure are not reset.
		try {
			if (bluetoothSocket != null) {
				bluetoothSocket.close();
			}
			this.listener=null;
			BlesConfig.API_Pressure=null;
		} catch (Exception e) {
		}
	}

	@Override
	public DataAdapter prease(byte[] bs) {
		DataAdapter dataAdapter=new DataAdapter();
		Log.i("MbbPressureAPI",Arrays.toString(bs));
		// bs must be non-null and hold at least six bytes, or nineteen for a result frame.
		if (dataConnectH==(bs[5])) {
			// An acknowledgement with any other status falls through to return null, and the link
			// is not marked connected.
			if (bs[6]==iStrue) {
				if (!isConnect) {
					BlesConfig.API_Pressure=this;
					device=new MyBLEDevice();
					device.setDeviceAddress(Util.Mac2Str(usbleDevice.getAddress()));
					device.setModelId(4);
					if (listener!=null) {
						listener.onConnectBack(device, true);
						Log.i("MbbPressureAPI", "Success");
					}
					write(startCeliang);

				}
				isConnect=true;
				return null;
			}
		}else if (celiangH==bs[5]) {
			System.out.println("");
		}else if (celiangjgH==bs[5]) {
			byte[] buf=bs;
			System.out.println("byte[] buf=="+buf.toString());
			System.out.println(Arrays.toString(buf));
			// Each value is a high and low byte pair; for example, bytes 0x00 and 0x8C give 0*256
			// + (-116) = -116, which the correction below turns into 140.
			int gaoya=((bs[13]*16*16)+bs[14]);
			int diya=((bs[15]*16*16)+bs[16]);
			int xinlv=((bs[17]*16*16)+bs[18]);
			
			if (gaoya<0)gaoya=256+gaoya;
			if (diya<0)diya=256+diya;
			if (xinlv<0)xinlv=256+xinlv;
			
			dataAdapter.isSuccess=true;
			// Needs device from an earlier successful acknowledgement, or this throws
			// NullPointerException.
			dataAdapter.propertys.put(DataAdapter.key_pressure_deviceAddress,device.getDeviceAddress());
			dataAdapter.propertys.put(DataAdapter.key_pressure_now,new int[]{gaoya,diya,xinlv});
			if (listener!=null) {
				listener.onDataBack(dataAdapter);
				System.out.println("listener.onDataBack(dataAdapter);======");
			}
			disConnect();
			return dataAdapter;
		}else if (errery==(bs[5])) {
			if (listener!=null) {
				listener.onError(1);
			}
			disConnect();
			return dataAdapter;
		}
		
		return null;
	}

}
