// A stand-in for the TI CC254x USB-BLE dongle (VID 0x0451, PID 0x16B4) that com.alroRo.USBLEHelper drives,
// and for the measuring devices around it: the dongle and the devices are not rebuilt. plugIn() attaches
// it to Robolectric's UsbManager (one HID interface, two 64-byte endpoints, USB permission granted or
// asked); the Connection shadow puts it at the UsbDeviceConnection the helper opens, where it answers the
// helper's HCI commands (64-byte reports: length byte, then the HCI packet) as the dongle would: device
// init, a scan that reports the devices it is given (name and address), the link, the GATT discovery of a
// characteristic by UUID, the write to its client configuration, and then the values of that
// characteristic. It holds no reading: pressure() and temperature() encode the values they are handed as
// the standard Bluetooth measurement characteristics; a device sends them once the app has subscribed, and
// then powers off, which ends its link. The dongle holds up to three links, one per connection handle.
// Tests and AppStart register the shadows with @Config(shadows = { Dongle.Connection.class,
// Dongle.Manager.class }).
package standin;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

public class Dongle {
	// GATT tables of the measuring devices: (characteristic UUID, properties) pairs. Blood pressure:
	// date time (read, write), blood pressure measurement (indicate). Thermometer: temperature
	// measurement (indicate).
	public static final int[] BLOOD_PRESSURE = { 0x2A08, 0x0A, 0x2A35, 0x20 };
	public static final int[] THERMOMETER = { 0x2A1C, 0x20 };

	static Dongle plugged;
	public final UsbDevice usb;
	final List<Device> around = new ArrayList<Device>();
	final LinkedBlockingQueue<byte[]> in = new LinkedBlockingQueue<byte[]>();
	final ScheduledExecutorService later = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "stand-in dongle");
			t.setDaemon(true);
			return t;
		}
	});
	final List<ScheduledFuture<?>> scan = new ArrayList<ScheduledFuture<?>>();
	// The links by connection handle: the dongle holds up to three.
	final Device[] links = new Device[3];

	// A measuring device: its advertised name, its address (least significant byte first, as on the air),
	// its characteristics and the values it has yet to send.
	static class Device {
		final String name;
		final byte[] address = new byte[6];
		final int[] gatt;
		final int[] subscribed;
		final List<Object[]> pending = new ArrayList<Object[]>();

		Device(String name, String address, int[] gatt) {
			this.name = name;
			String[] b = address.split(":");
			for (int i = 0; i < 6; i++)
				this.address[i] = (byte) Integer.parseInt(b[5 - i], 16);
			this.gatt = gatt;
			subscribed = new int[gatt.length / 2];
		}

		// Characteristic i: declaration at 0x10 + 3i, value at 0x11 + 3i, client configuration at 0x12 + 3i.
		int value(int i) {
			return 0x11 + 3 * i;
		}

		int index(int uuid) {
			for (int i = 0; i < gatt.length; i += 2)
				if (gatt[i] == uuid)
					return i / 2;
			return -1;
		}
	}

	Dongle(boolean permission) {
		UsbInterface hid = new UsbInterface(0, 0, "HID", UsbConstants.USB_CLASS_HID, 0, 0);
		hid.setEndpoints(new UsbEndpoint[] { new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 1),
				new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 1) });
		UsbConfiguration c = new UsbConfiguration(1, "HID", 0x80, 50);
		c.setInterfaces(new UsbInterface[] { hid });
		usb = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0451, 0x16B4, 0, 0, 0, "Texas Instruments", "CC2540 USB Dongle", "1.0",
				new UsbConfiguration[] { c }, "stand-in", false, false, false, false, false).build(new IUsbSerialReader.Default());
		plugged = this;
		shadowOf((UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(usb, permission);
	}

	// Plugs a dongle in; without permission the app asks for it, and the user grants it.
	public static Dongle plugIn(boolean permission) {
		return new Dongle(permission);
	}

	// A measuring device in reach: advertised name, address "c4:be:84:10:20:30", GATT table.
	public synchronized Dongle device(String name, String address, int... gatt) {
		around.add(new Device(name, address, gatt));
		return this;
	}

	// A blood pressure measurement (0x2A35) in mmHg with time stamp and pulse rate, values as SFLOATs.
	public Dongle pressure(String address, int systolic, int diastolic, int pulse) {
		Calendar t = Calendar.getInstance();
		int map = diastolic + (systolic - diastolic) / 3;
		return value(address, 0x2A35, new byte[] { 0x06, (byte) systolic, (byte) (systolic >> 8), (byte) diastolic, (byte) (diastolic >> 8),
				(byte) map, (byte) (map >> 8), (byte) t.get(Calendar.YEAR), (byte) (t.get(Calendar.YEAR) >> 8),
				(byte) (t.get(Calendar.MONTH) + 1), (byte) t.get(Calendar.DAY_OF_MONTH), (byte) t.get(Calendar.HOUR_OF_DAY),
				(byte) t.get(Calendar.MINUTE), (byte) t.get(Calendar.SECOND), (byte) pulse, (byte) (pulse >> 8) });
	}

	// A temperature measurement (0x2A1C) in degrees Celsius with its type (body), as a FLOAT of exponent -2.
	public Dongle temperature(String address, float celsius) {
		int m = Math.round(celsius * 100);
		return value(address, 0x2A1C, new byte[] { 0x04, (byte) m, (byte) (m >> 8), (byte) (m >> 16), (byte) 0xFE, 0x02 });
	}

	// Hands a value of characteristic uuid to the device at address; it sends it once subscribed.
	public synchronized Dongle value(String address, int uuid, byte[] value) {
		byte[] a = new Device(null, address, new int[0]).address;
		for (Device d : around)
			if (Arrays.equals(d.address, a) && d.index(uuid) >= 0)
				d.pending.add(new Object[] { d.index(uuid), value });
		flush();
		return this;
	}

	void flush() {
		for (int l = 0; l < links.length; l++) {
			final Device linked = links[l];
			if (linked == null)
				continue;
			boolean sent = false;
			for (Object[] v : new ArrayList<Object[]>(linked.pending)) {
				int i = (Integer) v[0], mode = linked.subscribed[i], h = linked.value(i);
				byte[] value = (byte[]) v[1];
				if (mode == 0)
					continue;
				linked.pending.remove(v);
				sent = true;
				byte[] e = new byte[6 + value.length];
				e[1] = (byte) l;
				e[3] = (byte) (2 + value.length);
				e[4] = (byte) h;
				e[5] = (byte) (h >> 8);
				System.arraycopy(value, 0, e, 6, value.length);
				// 0x051B ATT_HandleValueNotification, 0x051D ATT_HandleValueIndication
				event(mode == 1 ? 0x051B : 0x051D, e);
			}
			// Having sent its readings, the device powers off two seconds later, which ends its link.
			if (sent && linked.pending.isEmpty())
				later.schedule(new Runnable() {
					public void run() {
						powerOff(linked);
					}
				}, 2, TimeUnit.SECONDS);
		}
	}

	synchronized void powerOff(Device d) {
		for (int l = 0; l < links.length; l++)
			if (links[l] == d && d.pending.isEmpty())
				end(l, 0x13);
	}

	// GAP_LinkTerminated of link l, for the reason given (0x13 the device ended it, 0x16 this host did).
	void end(int l, int reason) {
		Arrays.fill(links[l].subscribed, 0);
		links[l] = null;
		event(0x0606, new byte[] { 0, (byte) l, 0, (byte) reason });
	}

	// Queues one HCI event (TI vendor-specific: 04 FF len opcode params) as a 64-byte IN report.
	public void event(int opcode, byte... params) {
		byte[] r = new byte[64];
		r[0] = (byte) (5 + params.length);
		r[1] = 0x04;
		r[2] = (byte) 0xFF;
		r[3] = (byte) (2 + params.length);
		r[4] = (byte) opcode;
		r[5] = (byte) (opcode >> 8);
		System.arraycopy(params, 0, r, 6, params.length);
		in.add(r);
	}

	void status(int command, int status) {
		event(0x067F, (byte) status, (byte) command, (byte) (command >> 8), (byte) 0);
	}

	// One OUT report from the app: 01 opcode(2) length parameters.
	synchronized void command(byte[] c) {
		int op = (c[2] & 0xFF) | (c[3] & 0xFF) << 8, handle = (c[5] & 0xFF) | (c[6] & 0xFF) << 8;
		// the link a GAP or GATT command names by its connection handle
		Device linked = handle < links.length ? links[handle] : null;
		switch (op) {
		case 0xFE00: // GAP_DeviceInit: GAP_DeviceInitDone with the dongle's address
			status(op, 0);
			event(0x0600, new byte[] { 0, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 27, 0, 4 });
			break;
		case 0xFE04: // GAP_DeviceDiscoveryRequest: each device's advertisement and scan response, then done
			status(op, scan.isEmpty() ? 0 : 0x11);
			if (!scan.isEmpty())
				break;
			for (int i = 0; i < around.size(); i++) {
				final Device d = around.get(i);
				scan.add(later.schedule(new Runnable() {
					public void run() {
						found(d);
					}
				}, 500 + 200 * i, TimeUnit.MILLISECONDS));
			}
			scan.add(later.schedule(new Runnable() {
				public void run() {
					discoveryDone();
				}
			}, 2000, TimeUnit.MILLISECONDS));
			break;
		case 0xFE05: // GAP_DeviceDiscoveryCancel
			status(op, scan.isEmpty() ? 0x12 : 0);
			if (!scan.isEmpty())
				discoveryDone();
			break;
		case 0xFE09: { // GAP_EstablishLinkRequest to the address at 8..13 (least significant byte first), on the first free handle
			status(op, 0);
			int free = Arrays.asList(links).indexOf(null);
			for (Device d : around)
				if (free >= 0 && !Arrays.asList(links).contains(d) && Arrays.equals(d.address, Arrays.copyOfRange(c, 8, 14))) {
					links[free] = d;
					byte[] e = new byte[17];
					System.arraycopy(d.address, 0, e, 2, 6);
					e[8] = (byte) free;
					e[10] = 0x50;
					e[14] = (byte) 0xD0;
					e[15] = 0x07;
					event(0x0605, e);
				}
			break;
		}
		case 0xFE0A: // GAP_TerminateLinkRequest
			status(op, linked == null ? 0x14 : 0);
			if (linked != null)
				end(handle, 0x16);
			break;
		case 0xFD88: { // GATT_DiscCharsByUUID: the declaration found, then "procedure complete"
			status(op, linked == null ? 0x14 : 0);
			int i = linked == null ? -1 : linked.index((c[11] & 0xFF) | (c[12] & 0xFF) << 8);
			if (i >= 0) {
				int h = linked.value(i);
				event(0x0509, new byte[] { 0, (byte) handle, 0, 8, 7, (byte) (h - 1), 0, (byte) linked.gatt[2 * i + 1], (byte) h, (byte) (h >> 8), c[11], c[12] });
			}
			if (linked != null)
				event(0x0509, new byte[] { 0x1A, (byte) handle, 0, 0 });
			break;
		}
		case 0xFD92: { // GATT_WriteCharValue: a client configuration (value + 1) subscribes; 0x0001 notify, 0x0002 indicate
			status(op, linked == null ? 0x14 : 0);
			int h = (c[7] & 0xFF) | (c[8] & 0xFF) << 8, i = linked == null ? -1 : (h - 0x12) / 3;
			if (linked == null)
				break;
			if (h >= 0x12 && (h - 0x12) % 3 == 0 && i < linked.subscribed.length) {
				linked.subscribed[i] = c[9];
				event(0x0513, new byte[] { 0, (byte) handle, 0, 0 });
				flush();
			} else {
				// ATT_ErrorRsp: write request, invalid handle
				event(0x0501, new byte[] { 0, (byte) handle, 0, 4, 0x12, c[7], c[8], 0x01 });
			}
			break;
		}
		default:
			status(op, 0);
		}
	}

	// GAP_DeviceInformation of a device: its advertisement (flags, complete local name), then its scan
	// response (complete local name).
	synchronized void found(Device d) {
		byte[] name = d.name.getBytes();
		byte[] adv = new byte[11 + 3 + 2 + name.length];
		byte[] rsp = new byte[11 + 2 + name.length];
		for (byte[] e : new byte[][] { adv, rsp }) {
			e[1] = (byte) (e == adv ? 0 : 4);
			System.arraycopy(d.address, 0, e, 3, 6);
			e[9] = (byte) -60;
			e[10] = (byte) (e.length - 11);
		}
		System.arraycopy(new byte[] { 2, 0x01, 0x06, (byte) (name.length + 1), 0x09 }, 0, adv, 11, 5);
		System.arraycopy(name, 0, adv, 16, name.length);
		rsp[11] = (byte) (name.length + 1);
		rsp[12] = 0x09;
		System.arraycopy(name, 0, rsp, 13, name.length);
		event(0x060D, adv);
		event(0x060D, rsp);
	}

	// GAP_DeviceDiscoveryDone with the devices found (event type, address type, address each).
	synchronized void discoveryDone() {
		for (ScheduledFuture<?> f : scan)
			f.cancel(false);
		scan.clear();
		int n = Math.min(around.size(), 6);
		byte[] e = new byte[2 + 8 * n];
		e[1] = (byte) n;
		for (int i = 0; i < n; i++)
			System.arraycopy(around.get(i).address, 0, e, 4 + 8 * i, 6);
		event(0x0601, e);
	}

	// The dongle at the UsbDeviceConnection the app opens: OUT reports are commands, IN reports the
	// events queued for the app (each read waits up to its timeout, as the USB transfer would).
	@Implements(UsbDeviceConnection.class)
	public static class Connection {
		Dongle dongle;

		Dongle dongle() {
			if (dongle == null)
				dongle = plugged;
			return dongle;
		}

		@Implementation
		protected boolean claimInterface(UsbInterface intf, boolean force) {
			return dongle() != null;
		}

		@Implementation
		protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
			if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
				dongle().command(buffer);
				return length;
			}
			try {
				byte[] r = dongle().in.poll(timeout, TimeUnit.MILLISECONDS);
				if (r == null)
					return -1;
				System.arraycopy(r, 0, buffer, 0, Math.min(length, 64));
				return Math.min(length, 64);
			} catch (InterruptedException e) {
				return -1;
			}
		}
	}

	// Robolectric's UsbManager, with the permission dialog: the user grants the request.
	@Implements(UsbManager.class)
	public static class Manager extends ShadowUsbManager {
		@Implementation
		protected void requestPermission(final UsbDevice device, final PendingIntent pi) {
			grantPermission(device);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					try {
						pi.send(RuntimeEnvironment.getApplication(), 0,
								new Intent().putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
					} catch (PendingIntent.CanceledException e) {
						throw new IllegalStateException(e);
					}
				}
			});
		}
	}
}
