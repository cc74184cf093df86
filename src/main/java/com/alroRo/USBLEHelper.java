/*
 * Drives a USB HID dongle that acts as a Bluetooth LE central. It picks the attached device by
 * vendor and product id, finds its HID interface, gets permission and claims the interface, then
 * exchanges fixed 64-byte packets: commands go out on epOut and events come in on epIn.
 * enumerateDevice must run before init, and the open path must finish before Scan, StopScan,
 * ConnectBle, WriteData or DisConnectBle, because each of them uses the stored connection and out
 * endpoint. ReadUSBThread parses every event, moves the static step field and writes
 * ConnectThread's progress fields, which the scan and connect threads poll with sleeps and
 * timeouts. Results reach USBLEListener objects only through handler message codes, on the
 * handler's Looper thread.
 */
package com.alroRo;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("unused")
public class USBLEHelper {

	private final static String TAG = "USB_HOST";

	/**
	 * Handler cases iterate this list in insertion order; addUsbleListener keeps each listener at
	 * most once by equals, so each one hears an event once.
	 */
	private List<USBLEListener> usbleListenerList;

	/**
	 * enumerateDevice accepts a device only when both of these ids match.
	 */
	private final int VendorID = 0x0451;
	private final int ProductID = 0x16b4; // Texas Instruments, Inc.

	/**
	 * findInterface takes the first interface whose class, subclass and protocol all equal these
	 * three values.
	 */
	private final int InterfaceClass = UsbConstants.USB_CLASS_HID; // 人体学输入设备
																	// 3
	private final int InterfaceSubclass = 0;
	private final int InterfaceProtocol = 0; // 没有

	private UsbManager myUsbManager;

	public UsbDevice myUsbDevice;

	private UsbInterface myInterface;

	/**
	 * assignEndpoint fills these from the interface's first two endpoints by direction; every
	 * command is written to epOut and ReadUSBThread reads only epIn.
	 */
	private UsbEndpoint epIn, epOut;

	private ReadUSBThread readUSBThread;

	private USBLEDevice bleDevice;

	/**
	 * The constructor sets this, so getInstance returns the most recently constructed helper, or
	 * null before any has been built.
	 */
	private static USBLEHelper instance;

	private UsbDeviceConnection myDeviceConnection;

	/**
	 * The permission PendingIntent and the receiver's filter use the same action, which is what
	 * lets onReceive recognise the answer.
	 */
	private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

	/**
	 * Shared state machine written without locking by init, the open thread, the reader, the
	 * handler, initDevice_Unusual and destroy, and read by Scan, StopScan, ConnectThread and the
	 * reader loop.
	 */
	public static int step;
	public static final int step_UnInit = 1;
	public static final int step_InitIng = 2;
	public static final int step_getPermission = 3;
	public static final int step_connectUSB = 4;
	public static final int step_Inited = 5;
	/**
	 * No state uses 6; the reader loop keeps running for every value from step_connectUSB upward.
	 */
	public static final int step_scaning = 7;
	public static final int step_connectBle = 8;

	/**
	 * The reader sets this when a disconnect event arrives outside step_connectBle; the next
	 * ConnectThread runs initDevice_Unusual first and then clears it.
	 */
	private boolean isError;

	private Context context;

	/**
	 * The latest connect attempt. Once it is non-null the reader writes its progress fields, and
	 * DisConnectBle compares the current thread with it.
	 */
	private ConnectThread connectThread;

	/**
	 * Registers itself as the shared instance and looks up the USB system service; no device work
	 * happens until enumerateDevice and init are called.
	 */
	protected USBLEHelper(Context context) {
		instance = this;
		this.context = context;
		usbleListenerList = new ArrayList<USBLEListener>();
		myUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
	}

	public void addUsbleListener(USBLEListener usbleListener) {
		if (usbleListenerList != null) {
			if (!usbleListenerList.contains(usbleListener)) {
				Log.i(TAG, "添加监听" + usbleListener);
				usbleListenerList.add(usbleListener);
			} else {
				Log.i(TAG, "监听已添加" + usbleListener);
			}
		}
	}

	/**
	 * Removes the first equal entry; removing a listener that isn't present changes nothing.
	 */
	public void removeUsbleListener(USBLEListener usbleListener) {
		if (usbleListenerList != null) {
			Log.i(TAG, "移除监听" + usbleListener);
			usbleListenerList.remove(usbleListener);
		}
	}

	public USBLEDevice getBleDevice() {
		return bleDevice;
	}

	public static USBLEHelper getInstance() {
		return instance;
	}

	/**
	 * Runs discovery on a new thread. Without a matching interface, step falls back to
	 * step_UnInit. Otherwise openDevice starts the open or the permission request, and
	 * assignEndpoint then picks the endpoints, setting step_UnInit if either direction is missing.
	 * myUsbDevice must already be set by enumerateDevice.
	 */
	public void init() {

		step = step_InitIng;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 找到接口
				boolean b = findInterface();
				if (b == false) {
					step = step_UnInit;
				} else {
					// 打开设备
					openDevice();
					// 指定数据通道
					if (!assignEndpoint()) {
						step = step_UnInit;
					}
				}
			}
		}).start();

	}

	/**
	 * Sends the fixed start-up packet only once both endpoints exist. The reader, already started,
	 * turns an init-done event into step_Inited and onInitEvent(true); the transfer count is only
	 * logged.
	 */
	private void initDevice() {
		if (epOut == null || epIn == null) {
			return;
		}
		// Every packet here is a 64-byte array whose unset bytes stay zero, matching the 64-byte
		// reads in ReadUSBThread.
		byte[] Sendbytes = new byte[64];
		Sendbytes[0] = 0x2A;
		Sendbytes[1] = 0x01;
		Sendbytes[3] = (byte) 0xFE;
		Sendbytes[4] = 0x26;
		Sendbytes[5] = 0x08;
		Sendbytes[6] = 0x05;
		Sendbytes[39] = 0x01;
		int ret = myDeviceConnection.bulkTransfer(epOut, Sendbytes, Sendbytes.length, 5000);
		Log.i(TAG, "发送(初始化命令):len:" + ret + " " + Arrays.toString(Util.byte2Hex(Sendbytes)));
	}

	/**
	 * On a new thread: if a BLE link is up, it first sends the disconnect packet and waits 500 ms,
	 * then sends the scan packet. A short write reports scan event 1 at once. Otherwise it waits
	 * for the reader to set step_scaning and reports 1 if that never happens.
	 */
	public void Scan() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (step == step_connectBle) {
					byte[] SendbytesT = new byte[64];
					SendbytesT[0] = 0x06;
					SendbytesT[1] = 0x01;
					SendbytesT[2] = 0x0A;
					SendbytesT[3] = (byte) 0xFE;
					SendbytesT[4] = 0x02;
					int retT = myDeviceConnection.bulkTransfer(epOut, SendbytesT, SendbytesT.length, 5000);
					Log.i(TAG, "发送断开连接命令:ret" + retT + " " + Arrays.toString(Util.byte2Hex(SendbytesT)));
					try {
						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// 发送扫描命令
				byte[] Sendbytes = new byte[64];
				Sendbytes[0] = 0x07;
				Sendbytes[1] = 0x01;
				Sendbytes[2] = 0x04;
				Sendbytes[3] = (byte) 0xFE;
				Sendbytes[4] = 0x03;
				Sendbytes[5] = 0x03;
				Sendbytes[6] = 0x01;
				int ret = myDeviceConnection.bulkTransfer(epOut, Sendbytes, Sendbytes.length, 5000);
				Log.i(TAG, "发送(扫描命令):len:" + ret + " " + Arrays.toString(Sendbytes));

				// 判断是否扫描成功
				if (ret != Sendbytes.length) {
					handler.obtainMessage(3, 1).sendToTarget();
					return;
				}

				// repet-- > 0 runs 10 times, each checking step and then sleeping 500 ms, so
				// failure is reported after about 5 s.
				int repet = 10; // 检查(repet*500ms)时间后没成功则对外发出失败
				while (repet-- > 0) {
					if (step == step_scaning) {
						return;
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
				}

				// Rechecks after the last sleep, so a scan confirmed during that sleep isn't
				// reported as failed.
				if (step != step_scaning) {
					handler.obtainMessage(3, 1).sendToTarget();
				}
			}
		}).start();

	}

	/**
	 * Sends only while step_scaning and doesn't change step itself; the reader's scan-done event
	 * is what moves step to step_Inited, which ConnectThread waits for.
	 */
	public void StopScan() {

		if (step == step_scaning) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					byte[] Sendbytes = new byte[64];
					Sendbytes[0] = 0x04;
					Sendbytes[1] = 0x01;
					Sendbytes[2] = 0x05;
					Sendbytes[3] = (byte) 0xFE;
					int ret = myDeviceConnection.bulkTransfer(epOut, Sendbytes, Sendbytes.length, 5000);
					Log.i(TAG, "发送(停止扫描命令):len:" + ret + " " + Arrays.toString(Sendbytes));
				}
			}).start();
		}
	}

	/**
	 * Stores the target, which the reader and the handler use as the current device, then starts a
	 * fresh ConnectThread. An earlier thread isn't stopped; the field simply points to the new
	 * one.
	 */
	public void ConnectBle(USBLEDevice bleDevice) {
		this.bleDevice = bleDevice;
		connectThread = new ConnectThread();
		connectThread.start();
	}

	/**
	 * Runs the connect sequence as send-then-poll steps: connect, write-handle lookup, read-handle
	 * lookup, notification setup, then onConnectEvent via handler code 4. Progress arrives only
	 * from the reader writing connect_steps and cmd_over. Each wait polls every 500 ms for up to
	 * 20 tries, about 10 s; a timeout reports false and calls DisConnectBle.
	 */
	class ConnectThread extends Thread {
		static final int steps_connect = 1;
		static final int steps_get_writeHandle = 2;
		static final int steps_get_readHandle = 3;
		static final int steps_writeNotify = 4;
		static final int steps_complate = 5;
		/**
		 * Starts at 0 for each new thread; only the reader advances it, apart from the branch
		 * below that has no write handle.
		 */
		int connect_steps;
		/**
		 * The reader sets this when a ReadByTypeResponse arrives with status 10 + 0x10 = 0x1A.
		 */
		boolean cmd_over; // 蓝牙发送指令和收到反馈的一个完整流程

		@Override
		public void run() {

			// A disconnect seen outside a live link left isError set, so the reset sequence runs
			// first on this thread, taking about 4 s of sleeps and ending at step_Inited.
			if (isError) {
				initDevice_Unusual();
				isError = false;
			}

			// 停止扫描
			if (step == step_scaning) {
				StopScan();
				for (int i = 0; i < 50; i++) {
					Log.i(TAG, "等待停止搜索" + step);
					if (step != step_scaning) {
						break;
					}
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
					}
				}
			}
			try {
				Thread.sleep(800);
			} catch (InterruptedException e) {
			}

			// 发送连接命令
			byte[] mac = bleDevice.getAddress();
			byte[] Sendbytes = new byte[64];
			Sendbytes[0] = 0x0D;
			Sendbytes[1] = 0x01;
			Sendbytes[2] = 0x09;
			Sendbytes[3] = (byte) 0xFE;
			Sendbytes[4] = 0x09;
			Sendbytes[8] = mac[5];
			Sendbytes[9] = mac[4];
			Sendbytes[10] = mac[3];
			Sendbytes[11] = mac[2];
			Sendbytes[12] = mac[1];
			Sendbytes[13] = mac[0];
			int ret = myDeviceConnection.bulkTransfer(epOut, Sendbytes, Sendbytes.length, 5000);
			Log.i(TAG, "发送连接命令:len:" + ret + " " + Arrays.toString(Util.byte2Hex(Sendbytes)));

			// 检查连接第一个步成功(发现ble候才发送连接命令,一般能够保证连接OK)
			// 检查超时 10S
			for (int i = 0; i < 20; i++) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
				if (connect_steps == steps_get_writeHandle) {
					break;
				}
			}
			// No connected event was seen, so DisConnectBle sends its packet only if step still
			// says a link is up.
			if (connect_steps != steps_get_writeHandle) {
				handler.obtainMessage(4, false).sendToTarget();
				DisConnectBle();
				return;
			}

			// 发送获取write hanler命令
			byte[] write = bleDevice.getUuidWrite();
			if (write != null) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
				// Cleared before sending so that a completion left from an earlier lookup can't
				// end this wait at once.
				cmd_over = false;
				Sendbytes = new byte[64];
				Sendbytes[0] = 0x0C;
				Sendbytes[1] = 0x01;
				Sendbytes[2] = (byte) 0x88;
				Sendbytes[3] = (byte) 0xFD;
				Sendbytes[4] = 0x08;
				// 收到不回复消息
				Sendbytes[7] = 1;
				// 起始handle
				Sendbytes[9] = (byte) 0xFF;
				Sendbytes[10] = (byte) 0xFF;
				// 结束handle
				Sendbytes[11] = write[1];
				Sendbytes[12] = write[0];
				ret = myDeviceConnection.bulkTransfer(epOut, Sendbytes, Sendbytes.length, 5000);
				Log.i(TAG, "发送获取Write命令:len:" + ret + " " + Arrays.toString(Util.byte2Hex(Sendbytes)));
				for (int i = 0; i < 20; i++) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
					if (cmd_over) {
						break;
					}
				}
				if (cmd_over == false) {
					handler.obtainMessage(4, false).sendToTarget();
					DisConnectBle();
					return;
				}
			}

			// 发送获取read hanler命令
			byte[] read = bleDevice.getUuidRead();
			// Skipped when the read UUID equals the write UUID, so a shared characteristic is
			// looked up once; with a null write UUID, a read UUID is still looked up.
			if (read != null && (write == null || !Arrays.equals(read, write))) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
				cmd_over = false;
				Sendbytes = new byte[64];
				Sendbytes[0] = 0x0C;
				Sendbytes[1] = 0x01;
				Sendbytes[2] = (byte) 0x88;
				Sendbytes[3] = (byte) 0xFD;
				Sendbytes[4] = 0x08;
				// 收到不回复消息
				Sendbytes[7] = 1;
				// 起始handle
				Sendbytes[9] = (byte) 0xFF;
				Sendbytes[10] = (byte) 0xFF;
				// 结束handle
				Sendbytes[11] = read[1];
				Sendbytes[12] = read[0];
				ret = myDeviceConnection.bulkTransfer(epOut, Sendbytes, Sendbytes.length, 5000);
				Log.i(TAG, "发送获取Read命令:len:" + ret + " " + Arrays.toString(Util.byte2Hex(Sendbytes)));
				for (int i = 0; i < 20; i++) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
					if (cmd_over) {
						break;
					}
				}
				if (cmd_over == false) {
					handler.obtainMessage(4, false).sendToTarget();
					DisConnectBle();
					return;
				}
			}

			// 写一个数据给ble，可以获得notify
			byte[] writeHandle = bleDevice.getWirteHandle();
			if (writeHandle != null) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
				// Only byte [1] is used, plus one in byte arithmetic: 0x25 gives 0x26, and 0xFF
				// wraps to 0x00.
				byte handle = (byte) (writeHandle[1] + 1);
				byte NOTIFICATION_INDICATION = bleDevice.getNOTIFICATION_INDICATION();
				Sendbytes = new byte[64];
				Sendbytes[0] = 0x0A;
				Sendbytes[1] = 0x01;
				Sendbytes[2] = (byte) 0x92;
				Sendbytes[3] = (byte) 0xFD;
				Sendbytes[4] = 0x06;
				Sendbytes[7] = handle;
				Sendbytes[9] = NOTIFICATION_INDICATION; // 0x01: NOTIFICATION
														// or 0x02:
														// INDICATION
				Sendbytes[11] = (byte) 0xF1;
				Sendbytes[12] = (byte) 0xFF;
				ret = myDeviceConnection.bulkTransfer(epOut, Sendbytes, Sendbytes.length, 5000);
				Log.i(TAG, "发送Notify命令:len:" + ret + " " + Arrays.toString(Util.byte2Hex(Sendbytes)));
				// The reader sets steps_complate on a write-response event with status 0; any
				// other status leaves this wait to time out.
				for (int i = 0; i < 20; i++) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
					if (connect_steps == steps_complate) {
						break;
					}
				}
			} else { // 当没有writeHandle时，Notify流程
				connect_steps = steps_complate;
			}

			// The handler's code 4 sets step to step_connectBle on success or step_Inited on
			// failure before calling the listeners.
			if (connect_steps != steps_complate) { // notit -s 失败 可能是chip is
													// busy
				handler.obtainMessage(4, false).sendToTarget();
				DisConnectBle();
			} else {
				handler.obtainMessage(4, true).sendToTarget();
			}
		}
	}

	/**
	 * Sends while step is step_connectBle, which is set only when a successful connect event
	 * is handled, or when the connect thread gives up after the link came up.
	 */
	public void DisConnectBle() {
		if (step == step_connectBle || (Thread.currentThread() == connectThread
				&& connectThread.connect_steps >= ConnectThread.steps_get_writeHandle)) {
			// The packet goes out from a new thread, so this returns before the transfer happens;
			// listeners learn of the disconnect only through the reader's disconnected event.
			new Thread(new Runnable() {
				@Override
				public void run() {
					byte[] Sendbytes = new byte[64];
					Sendbytes[0] = 0x06;
					Sendbytes[1] = 0x01;
					Sendbytes[2] = 0x0A;
					Sendbytes[3] = (byte) 0xFE;
					Sendbytes[4] = 0x02;
					int ret = myDeviceConnection.bulkTransfer(epOut, Sendbytes, Sendbytes.length, 5000);
					Log.i(TAG, "发送断开连接命令:ret" + ret + " " + Arrays.toString(Util.byte2Hex(Sendbytes)));
				}
			}).start();
		}
	}

	/**
	 * Blocks the caller for 500 ms, then sends synchronously on the caller's thread, with data
	 * after a fixed 9-byte header. data may hold at most 55 bytes (64 − 9); a longer array throws
	 * ArrayIndexOutOfBoundsException at index 64.
	 */
	public void WriteData(byte[] data) {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}
		// 注意：特征码
		byte[] Sendbytes = new byte[64];
		Sendbytes[0] = 0x18;
		Sendbytes[1] = 0x01;
		Sendbytes[2] = (byte) 0x92;
		Sendbytes[3] = (byte) 0xFD;
		Sendbytes[4] = 0x14;
		Sendbytes[5] = 0x00;
		Sendbytes[6] = 0x00;
		Sendbytes[7] = 0x55;
		Sendbytes[8] = 0x00;
		for (int i = 0; i < data.length; i++) {
			Sendbytes[i + 9] = data[i];
		}
		for (int i = 9 + data.length; i < 64; i++) {
			Sendbytes[i] = 0;
		}
		int ret = myDeviceConnection.bulkTransfer(epOut, Sendbytes, Sendbytes.length, 5000);
		Log.i(TAG, "发送(蓝牙数据):ret" + ret + " " + Arrays.toString(Util.byte2Hex(Sendbytes)));
	}

	/**
	 * Built without a Looper argument, so it binds to the Looper of the thread that constructs the
	 * helper, which must therefore have one. Codes: 1 init result, 2 found device, 3 scan event (1
	 * from Scan on failure, 2 scanning, 3 done), 4 connect result, 5 received data. Each listener
	 * call is wrapped, so one throwing listener doesn't stop the rest.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				boolean b = (boolean) msg.obj;
				if (usbleListenerList != null) {
					for (USBLEListener l : usbleListenerList) {
						try {
							l.onInitEvent(b, null);
						} catch (Exception e) {
						}
					}
				}
				break;
			case 2:
				USBLEDevice device = (USBLEDevice) msg.obj;
				if (usbleListenerList != null) {
					for (USBLEListener usbleListener : usbleListenerList) {
						try {
							usbleListener.onDeviceFind(device);
						} catch (Exception e) {
						}
					}
				}
				break;
			case 3: {
				if (usbleListenerList != null) {
					int scanEventCode = (int) msg.obj;
					for (USBLEListener l : usbleListenerList) {
						try {
							l.onScanEvent(scanEventCode);
						} catch (Exception e) {
						}
					}
				}
			}
				break;
			case 4: {
				// step changes before any listener runs, so callbacks already see step_connectBle
				// or step_Inited.
				boolean isconnect = (boolean) msg.obj;
				if (isconnect) {
					step = step_connectBle;
				} else {
					step = step_Inited;
				}
				if (usbleListenerList != null) {
					for (USBLEListener l : usbleListenerList) {
						try {
							l.onConnectEvent(isconnect, bleDevice);
						} catch (Exception e) {
						}
					}
				}
			}
				break;
			case 5: {
				byte[] data = (byte[]) msg.obj;
				if (usbleListenerList != null) {
					for (int i = 0; i < usbleListenerList.size(); i++) {
						try {
							USBLEListener l = usbleListenerList.get(i);
							l.onDataBack(data, bleDevice);
							Log.i(TAG, "发送给监听器:" + l);
						} catch (Exception e) {
							// Only this case logs a listener's exception; the other cases drop it
							// silently.
							Log.i(TAG, "发送给监听器error:usbleListener;" + e.getMessage());
						}
					}
				}
			}
				break;
			}
		}
	};

	// 指定数据通道
	private boolean assignEndpoint() {
		epIn = null;
		epOut = null;
		if (myInterface != null) {
			try {
				UsbEndpoint endpoint = myInterface.getEndpoint(0);
				int d = endpoint.getDirection();
				if (d == UsbConstants.USB_DIR_IN) {
					epIn = endpoint;
					Log.i(TAG, "得到输入终结点成功" + d);
				} else {
					epOut = endpoint;
					Log.i(TAG, "得到输出终结点成功" + d);
				}
			} catch (Exception e) {
				Log.i(TAG, "获取终结点0失败");
			}

			try {
				UsbEndpoint endpoint = myInterface.getEndpoint(1);
				int d = endpoint.getDirection();
				if (d == UsbConstants.USB_DIR_IN) {
					epIn = endpoint;
					Log.i(TAG, "得到输入终结点成功" + d);
				} else {
					epOut = endpoint;
					Log.i(TAG, "得到输出终结点成功" + d);
				}
			} catch (Exception e) {
				Log.i(TAG, "获取终结点1失败");
			}
		}
		if (epIn == null || epOut == null) {
			return false;
		}
		return true;
	}

	/**
	 * Unregisters itself on the first matching broadcast whatever the answer, so every request
	 * needs openDevice to register it again. On a grant it continues with the stored myUsbDevice
	 * and uses the intent's device only as a non-null check; on a denial step stays at
	 * step_getPermission.
	 */
	private final BroadcastReceiver mUsbPermissionActionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (ACTION_USB_PERMISSION.equals(action)) {
				context.unregisterReceiver(mUsbPermissionActionReceiver);
				UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

				if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
					Log.i(TAG, "用户确认");
					if (usbDevice != null) {
						afterGetUsbPermission();
					}
				} else {
					Log.i(TAG, "用户拒绝");
				}
			}
		}
	};

	/**
	 * Opens myUsbDevice on a new thread; a failed open leaves step unchanged. On success it closes
	 * any earlier connection, then claims myInterface with force, which lets the system detach a
	 * kernel driver. Only a successful claim stores the connection and starts the reader.
	 */
	void afterGetUsbPermission() {
		// 用于openDevice的两个东东，一个是Interface接口，一个是UsbDeviceConnection设备连接
		// openDevice
		new Thread(new Runnable() {
			@Override
			public void run() {
				UsbDeviceConnection conn = null;
				try {
					conn = myUsbManager.openDevice(myUsbDevice);
				} catch (Exception e) {
					e.printStackTrace();
					Log.i(TAG, "打开设备失败");
					return;
				}

				if (conn == null) {
					Log.i(TAG, "打开设备失败");
				} else {
					// Dropping below step_connectUSB before the old connection closes makes any
					// running reader leave its loop.
					step = step_UnInit;
					Log.i(TAG, "打开设备成功");
					if (myDeviceConnection != null) {
						myDeviceConnection.releaseInterface(myInterface);
						myDeviceConnection.close();
					}
					if (conn.claimInterface(myInterface, true)) {// 对接口发出请求
						myDeviceConnection = conn;// 到此你的android设备已经连上HID设备
						Log.i(TAG, "打开端口成功");
						// step must reach step_connectUSB before the reader starts, or its loop
						// condition fails at once and the thread exits.
						step = step_connectUSB;

						readUSBThread = new ReadUSBThread();
						readUSBThread.start();

						initDevice();

					} else {
						step = step_UnInit;
						Log.i(TAG, "打开端口失败");
						conn.close();
					}
				}
			}
		}).start();

	}

	/**
	 * With permission already granted, it opens and closes a probe connection and continues
	 * through afterGetUsbPermission. Otherwise it sets step_getPermission, registers the one-shot
	 * receiver and asks the system; everything after that happens in the receiver.
	 */
	@SuppressLint("ServiceCast")
	private void openDevice() {
		Intent intent;
		PendingIntent mPermissionIntent;

		if (myUsbManager.hasPermission(myUsbDevice)) {
			Log.i(TAG, "有权限");
			UsbDeviceConnection probe = myUsbManager.openDevice(myUsbDevice);
			if (probe != null) {
				probe.close();
			}
			afterGetUsbPermission();
		} else {
			// 没有权限询问用户是否授予权限
			Log.i(TAG, "没有权限，获取权限中。。。");
			step = step_getPermission;
			IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
			context.registerReceiver(mUsbPermissionActionReceiver, filter);
			intent = new Intent(ACTION_USB_PERMISSION);
			mPermissionIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			myUsbManager.requestPermission(myUsbDevice, mPermissionIntent);// 该代码执行后，系统弹出一个对话框，

		}
	}

	/**
	 * Stores and accepts the first interface matching all three values; with no device or no match
	 * it returns false and leaves myInterface as it was.
	 */
	public boolean findInterface() {
		if (myUsbDevice != null) {
			Log.d(TAG, "interfaceCounts : " + myUsbDevice.getInterfaceCount());
			for (int i = 0; i < myUsbDevice.getInterfaceCount(); i++) {
				final UsbInterface intf = myUsbDevice.getInterface(i);
				Log.d(TAG, "interface : InterfaceClass:" + intf.getInterfaceClass() + " InterfaceSubclass:"
						+ intf.getInterfaceSubclass() + " InterfaceProtocol:" + intf.getInterfaceProtocol());
				if (intf.getInterfaceClass() == InterfaceClass && intf.getInterfaceSubclass() == InterfaceSubclass
						&& intf.getInterfaceProtocol() == InterfaceProtocol) {
					myInterface = intf;
					Log.i(TAG, "找到我的设备接口");
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Takes the first attached device whose ids both match. If several match, the HashMap's
	 * iteration order decides which one; with no match, myUsbDevice stays as it was.
	 */
	public boolean enumerateDevice() {
		UsbDevice mUsbDeviceTemp = null;
		if (myUsbManager != null) {

			HashMap<String, UsbDevice> deviceList = myUsbManager.getDeviceList();

			if ((deviceList == null) || (deviceList.isEmpty())) {
				return false;
			} else {
				Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

				// 枚举该HashMap中的对象，直到找到符合条件的一个就行了
				while (deviceIterator.hasNext()) {
					mUsbDeviceTemp = deviceIterator.next();
					if (mUsbDeviceTemp.getVendorId() == VendorID && mUsbDeviceTemp.getProductId() == ProductID) {
						myUsbDevice = mUsbDeviceTemp;
						Log.i(TAG, "找到我的设备DeviceInfo: " + mUsbDeviceTemp.getVendorId() + " , "
								+ mUsbDeviceTemp.getProductId());
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Closes the connection. The reader stops after its current transfer returns.
	 */
	protected void destroy() {
		// The listener list, the instance and the device stay set, so init can run again on this
		// helper.
		step = step_UnInit;
		if (readUSBThread != null) {
			readUSBThread.destory();
			readUSBThread.interrupt();
		}
		if (myDeviceConnection != null) {
			myDeviceConnection.releaseInterface(myInterface);
			myDeviceConnection.close();
		}
	}

	/**
	 * Handles only full 64-byte reads whose byte 1 is 0x04; short or failed reads, including 10 s
	 * timeouts, are skipped and the read is retried. The event type is hexString[5] followed by
	 * hexString[4], compared with the strings below. Matching events update step, ConnectThread's
	 * progress or bleDevice, and are passed to the handler.
	 */
	class ReadUSBThread extends Thread {

		String cmd_CommandStatus = "067f";
		String cmd_CommandStatus_ScanIng = "fe04";
		String cmd_InitDone = "0600";
		String cmd_DeviceFind = "060d";
		String cmd_ScanDone = "0601";
		String cmd_DeviceConnected = "0605";
		String cmd_LinkParameterUpdate = "0607";
		String cmd_DeviceDisConnected = "0606";
		String cmd_ReadByTypeResponse = "0509";
		String cmd_ValueNOTIFICATION = "051b";
		String cmd_ValueINDICATION = "051d";
		String cmd_WriteResponse = "0513";
		private volatile boolean isRuning = true;

		public ReadUSBThread() {
		}

		public void destory() {
			isRuning = false;
		}

		/**
		 * Clamps a name's end index to start − 1 + len, capped at the last byte and never below
		 * start − 1. With start 19: len 10 gives 28, len 60 gives 63, and a negative length byte
		 * such as −3 gives 18.
		 */
		private int nameEnd(int start, int len, int packetLen) {
			return Math.max(start - 1, Math.min(start - 1 + len, packetLen - 1));
		}

		@Override
		public void run() {

			// The loop runs while step is at least step_connectUSB (4), so the states 5, 7 and 8
			// keep it alive and any new state must keep this numeric order. Setting step below 4
			// ends it only after the current transfer returns, which can take up to 10 s; destroy
			// also closes the connection, which ends that transfer.
			while (step >= step_connectUSB && isRuning) {

				byte[] Receiveytes = new byte[64];
				int ret = myDeviceConnection.bulkTransfer(epIn, Receiveytes, Receiveytes.length, 10000);
				String[] hexString = Util.byte2Hex(Receiveytes);
				if (ret == 64) {
					Log.i(TAG, "接收返回值:len:" + ret + " " + Arrays.toString(hexString));
					if (Receiveytes[1] == 0x04) { // HIDStatusEvent
						// Byte 4 = 0x0d and byte 5 = 0x06 give "060d", which matches
						// cmd_DeviceFind if byte2Hex writes lowercase pairs.
						String eventType = hexString[5] + "" + hexString[4];
						if (eventType.equals(cmd_CommandStatus)) {
							String CommandStatus = hexString[8] + "" + hexString[7];
							Log.i(TAG, "cmd_CommandStatus: " + CommandStatus);
							// Only this status moves step to step_scaning, which Scan is polling
							// for; it also posts scan event 2.
							if (CommandStatus.equals(cmd_CommandStatus_ScanIng)) {
								step = step_scaning;
								handler.obtainMessage(3, 2).sendToTarget();
							}
						}
						if (eventType.equals(cmd_InitDone)) {
							step = step_Inited;
							handler.obtainMessage(1, true).sendToTarget();
							Log.i(TAG, "初始化完成 ");
							continue;
						}
						// 找到一个设备
						if (eventType.equals(cmd_DeviceFind)) {
							String name = null;
							byte[] mac = Util.getMac(Receiveytes);
							// Three name layouts are tried in order by marker bytes. The first two
							// drop "unknown" and blank names; the third drops only "unknown"; when
							// none matches, name stays null and the device is still reported.
							if (Receiveytes[43] == 0x78) {
								int start = 43;
								int end = start + 5;
								name = Util.getName(Receiveytes, start, end);
								if (name.equals("unknown")) {
									continue;
								}
								if (name.trim().length() == 0) {
									continue;
								}
							} else if (Receiveytes[7] == 4) {
								int start = 19;
								int end = nameEnd(start, Receiveytes[17], Receiveytes.length);
								name = Util.getName(Receiveytes, start, end);
								if (name.equals("unknown")) {
									continue;
								}
								if (name.trim().length() == 0) {
									continue;
								}
							} else if (Receiveytes[21] == 9) {
								int start = 22;
								int end = nameEnd(start, Receiveytes[20], Receiveytes.length);
								name = Util.getName(Receiveytes, start, end);
								if (name.equals("unknown")) {
									continue;
								}
							}

							// A fresh local object that shadows the field, so scan results never
							// replace the current connect target.
							USBLEDevice bleDevice = new USBLEDevice();
							bleDevice.setAddress(mac);
							bleDevice.setName(name);
							handler.obtainMessage(2, bleDevice).sendToTarget();
							Log.i(TAG, "发现设备:name:" + name + " mac:" + mac);
							continue;
						}
						// 搜索完成
						if (eventType.equals(cmd_ScanDone)) {
							// Moving off step_scaning here is what ends ConnectThread's stop-scan
							// wait.
							step = step_Inited;
							handler.obtainMessage(3, 3).sendToTarget();
							Log.i(TAG, "扫描完成");
							continue;
						}
						// 连接第一步成功
						// Link, handle and write events count only after a ConnectBle; one that
						// comes before (left from an earlier session) is skipped.
						if (eventType.equals(cmd_DeviceConnected) && connectThread != null) {
							connectThread.connect_steps = ConnectThread.steps_get_writeHandle;
							Log.i(TAG, "连接第一步成功");
							continue;
						}
						// 核对连接参数
						if (eventType.equals(cmd_LinkParameterUpdate)) {
							Log.i(TAG, "修改链接参数");
							continue;
						}
						// 断开连接
						if (eventType.equals(cmd_DeviceDisConnected)) {
							Log.i(TAG, "断开连接");
							if (step == step_connectBle) {// 处于连蓝牙阶段
								handler.obtainMessage(4, false).sendToTarget();
								continue;
							} else {
								Log.i(TAG, "断开连接(忽略)");
								isError = true;
							}
							handler.obtainMessage(4, false).sendToTarget();
							continue;
						}
						// 获得write handle
						if (eventType.equals(cmd_ReadByTypeResponse) && connectThread != null) {
							// Status is byte 6 and the length is byte 3. handle[0] is always 0,
							// because multiplying by 256 leaves the low eight bits zero, so only
							// byte 14 is kept; byte 16 is compared with each UUID's byte [1].
							int status = Receiveytes[6];
							int dataLen = Receiveytes[3];
							Log.i(TAG, "得到write|read handle");
							if (status == 0 && dataLen == 0x0e) {
								int rw = Receiveytes[16];
								byte[] handle = new byte[2];
								handle[0] = (byte) (Receiveytes[15] * 256);
								handle[1] = Receiveytes[14];
								// 是not回复的
								if (bleDevice.getUuidWrite() != null && rw == bleDevice.getUuidWrite()[1]) {
									bleDevice.setReadHanlde(handle);
									connectThread.connect_steps = ConnectThread.steps_get_readHandle;
									Log.i(TAG, "得到Write handle:" + Arrays.toString(handle));
								} else if (rw == bleDevice.getUuidRead()[1]) {
									bleDevice.setWirteHandle(handle);
									connectThread.connect_steps = ConnectThread.steps_writeNotify;
									Log.i(TAG, "得到Read handle:" + Arrays.toString(handle));
								}
							} else if (status == 10 + 0x10) {
								connectThread.cmd_over = true;
								Log.i(TAG, "得到write|read handle 完成");
							}
							continue;
						}
						// 收到蓝牙NOTIFICATION数，传出数据
						if (eventType.equals(cmd_ValueNOTIFICATION)) {
							// The payload starts at byte 12 and is dataLen − 2 bytes long, clamped
							// to [12, 64]. dataLen 8 gives bytes 12–17, dataLen 1 gives an empty
							// array, and dataLen 100 stops at 64.
							int start = 12;
							int dataLen = Receiveytes[9];
							int end = Math.max(start, Math.min(start + dataLen - 2, Receiveytes.length));
							byte[] data = Arrays.copyOfRange(Receiveytes, start, end);
							handler.obtainMessage(5, data).sendToTarget();
							Log.i(TAG, "接收到蓝牙NOTIFICATION数据:" + Arrays.toString(Util.byte2Hex(data)));
							continue;
						}
						// 收到蓝牙INDICATION数，传出数据
						if (eventType.equals(cmd_ValueINDICATION)) {
							int start = 12;
							int dataLen = Receiveytes[9];
							int end = Math.max(start, Math.min(start + dataLen - 2, Receiveytes.length));
							byte[] data = Arrays.copyOfRange(Receiveytes, start, end);
							handler.obtainMessage(5, data).sendToTarget();
							Log.i(TAG, "接收到蓝牙INDICATION数据:" + Arrays.toString(Util.byte2Hex(data)));
							continue;
						}
						// Status 0 completes the connect sequence; any other status is ignored and
						// ConnectThread times out.
						if (eventType.equals(cmd_WriteResponse) && connectThread != null) {
							Log.i(TAG, "写一个数据给BLE后完成后回复");
							int status = Receiveytes[6];
							if (status == 0) {
								connectThread.connect_steps = ConnectThread.steps_complate;
							}
						}
					}
				}
			}
		}
	}

	// usb 初始化（蓝牙连接异常修复，需要调用这个函数）
	public void initDevice_Unusual() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		byte[] Sendbytes = new byte[64];
		Sendbytes[0] = 0x05;
		Sendbytes[1] = 0x01;
		Sendbytes[2] = (byte) 0x80;
		Sendbytes[3] = (byte) 0xFE;
		Sendbytes[4] = 0X01;
		Sendbytes[5] = 0x01;

		int ret = myDeviceConnection.bulkTransfer(epOut, Sendbytes, Sendbytes.length, 5000);
		Log.i(TAG, "发送复位命令1:ret" + ret + " " + Arrays.toString(Util.byte2Hex(Sendbytes)));
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		byte[] Sendbytes1 = new byte[64];
		Sendbytes1[0] = 0x2A;
		Sendbytes1[1] = 0x01;
		Sendbytes1[3] = (byte) 0xFE;
		Sendbytes1[4] = 0x26;
		Sendbytes1[5] = 0x08;
		Sendbytes1[6] = 0x05;
		Sendbytes1[39] = 0X01;
		ret = myDeviceConnection.bulkTransfer(epOut, Sendbytes1, Sendbytes1.length, 5000);
		Log.i(TAG, "发送复位命令2:ret" + ret + " " + Arrays.toString(Util.byte2Hex(Sendbytes1)));
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		byte[] Sendbytes2 = new byte[64];
		Sendbytes2[0] = 0x05;
		Sendbytes2[1] = 0x01;
		Sendbytes2[2] = 0x01;
		Sendbytes2[3] = (byte) 0xFC;
		Sendbytes2[4] = 0X01;
		Sendbytes2[5] = 0x03;
		Sendbytes2[39] = 0X01;
		ret = myDeviceConnection.bulkTransfer(epOut, Sendbytes2, Sendbytes2.length, 5000);
		Log.i(TAG, "发送复位命令3:ret" + ret + " " + Arrays.toString(Util.byte2Hex(Sendbytes2)));
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		byte[] Sendbytes3 = new byte[64];
		Sendbytes3[0] = 0x05;
		Sendbytes3[1] = 0x01;
		Sendbytes3[3] = (byte) 0xFC;
		Sendbytes3[4] = 0X01;
		Sendbytes3[5] = 0x01;
		Sendbytes3[39] = 0X01;
		ret = myDeviceConnection.bulkTransfer(epOut, Sendbytes3, Sendbytes3.length, 5000);
		Log.i(TAG, "发送复位命令4:ret" + ret + " " + Arrays.toString(Util.byte2Hex(Sendbytes3)));
		step = step_Inited;
	}

}
