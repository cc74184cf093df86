/*
 * Drives a glucose meter reached through USBLEHelper, which calls back onConnectEvent and
 * onDataBack; every received frame goes to prease. A successful connect event builds a MyBLEDevice
 * with model 5 from the address stored by connect, and publishes the object as
 * BlesConfig.API_SUGAR. A result frame is decoded into a DataAdapter, pushed to the listener, and
 * followed by disConnect, which unregisters and clears that global. connect must run before the
 * connect event, since the event reads usbleDevice.
 */
package com.obrolix.sugar.sannuo;

import android.content.Context;

import com.alroRo.USBLEDevice;
import com.alroRo.USBLEHelper;
import com.alroRo.USBLEListener;
import com.alroRo.Util;
import com.obrolix.BlesConfig;
import com.obrolix.sugar.BlesListener;
import com.obrolix.sugar.DataAdapter;
import com.obrolix.sugar.IAPI;
import com.pribefen.ybytv.models.MyBLEDevice;
import com.pribefen.ybytv.temperature.TempUtil;

import java.util.Arrays;

/**
 * 闪诺血糖仪器
 * 
 * @ClassName: SannuoAPI
 */
public class SannuoAPI implements IAPI, USBLEListener {
	private BlesListener listener;
	MyBLEDevice device;
	private boolean isConnected;
	USBLEDevice usbleDevice;

	public SannuoAPI() {
		// Each construction appends another 1 to the list shared by every IAPI implementation, so
		// repeated constructions leave repeated entries.
		FUNS.add(1);
		// The static instance holds the last constructed object; unregistering it first keeps an
		// older object from still receiving helper callbacks.
		if (instance != null && USBLEHelper.getInstance() != null) {
			USBLEHelper.getInstance().removeUsbleListener(instance);
		}
		instance = this;
	}

	@Override
	public MyBLEDevice getDevice() {
		return device;
	}

	private static SannuoAPI instance;

	@Override
	public void connect(USBLEDevice usbleDevice, Context context,
			BlesListener listener) {
		this.listener = listener;
		this.usbleDevice = usbleDevice;
		isConnected = false;
		// Without a helper the listener gets a null device straight away, so listener must not be
		// null here; otherwise this method does nothing more.
		if (USBLEHelper.getInstance() == null) {
			this.listener.onConnectBack(null, true);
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
				// Removes the object held in the static instance field, the most recently
				// constructed one, which is not necessarily this.
				USBLEHelper.getInstance().removeUsbleListener(instance);
			}
			listener = null;
			isConnected = false;
			BlesConfig.API_SUGAR = null;
			System.out.println("释放所有资源。。。。。。。。。。。。。。。。。。。。");
		} catch (Exception e) {
		}

	}

	@Override
	public int getSaveDay() {
		return 10;
	}

	private byte[] isConnect = new byte[] { 0x53, 0x4E, 0x08, 0x00, 0x04, 0x01,
			0x43, 0x41, 0x52, 0x45, 0x28 };

	private byte[] startces = new byte[] { 0x53, 0x4E, 0x06, 0x00, 0x04, 0x0A,
			0x00, 0x00, 0x14 };

	@Override
	public DataAdapter prease(byte[] data) {

		DataAdapter dataAdapter = new DataAdapter();

		if (Arrays.equals(data, isConnect)) {
			System.out.println("连接成功..............");
		} else if (Arrays.equals(data, startces)) {
			System.out.println("开始测试。。。。。。。。。。。");
		} else {
			// Other frames are chosen by byte 5: 0x04 carries a result, 0x03 is only logged, and
			// any other value returns the empty adapter with isSuccess false.
			if (data[5] == 0x04) {
				System.out.println("出现结果。。。。。。。。。。。。。。。。");
				// Byte 11 stays signed while byte 12 is masked to 0–255; for bytes 0x01 and 0x2C,
				// 1 * 256 + 44 = 300, giving 30.0 before TempUtil.Toonedec.
				int gs = data[11];
				gs = gs * 16 * 16;
				int ds = data[12] & 0xFF;
				float sugardata = (gs + ds) / 10.0F;
				sugardata = TempUtil.Toonedec(sugardata);
				dataAdapter.isSuccess = true;
				dataAdapter.propertys.put("key_sugar_now", sugardata);
				// device is set only by a successful connect event, so a result frame expects that
				// event to have come first.
				dataAdapter.propertys.put("key_sugar_deviceAddress",
						device.getDeviceAddress());
				dataAdapter.propertys.put("key_sugar_finlsh", true);
				if (listener != null) {
					listener.onDataBack(dataAdapter);
				}
				// One result ends the session: the listener is dropped and BlesConfig.API_SUGAR is
				// cleared.
				disConnect();
			} else if (data[5] == 0x03) {
				System.out.println("插入试纸滴血闪烁。。。。。。。。。。。。。。。。");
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
	public void onConnectEvent(boolean isConnected, USBLEDevice bleDevice) {
		if (listener != null) {
			// A failed connect is reported to the listener as a null device.
			if (isConnected == false) {
				listener.onConnectBack(null, true);
			} else {
				BlesConfig.API_SUGAR = this;
				device = new MyBLEDevice();
				device.setDeviceAddress(Util
						.Mac2Str(this.usbleDevice.getAddress()));
				device.setModelId(5);
				if (listener != null) {
					listener.onConnectBack(device, true);
				}
				System.out.println("连接成功。。。。。。。。。。。。。");
			}
		}
	}

	@Override
	public void onDataBack(byte[] data, USBLEDevice bleDevice) {
		System.out.println(Arrays.toString(data));
		prease(data);
	}
}
