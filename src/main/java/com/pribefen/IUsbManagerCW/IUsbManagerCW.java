/*
 * Fetches the system USB service binder via ServiceManager, wraps it as an IUsbManager proxy and
 * asks it to grant a uid access to a USB device, returning whether the call succeeded.
 */
package com.pribefen.IUsbManagerCW;

import android.content.Context;
import android.hardware.usb.IUsbManager;
import android.hardware.usb.UsbDevice;
import android.os.IBinder;
import android.os.ServiceManager;
import android.util.Log;

/** Grants USB device permissions through the hidden system IUsbManager service. */
public class IUsbManagerCW {
	public  IUsbManager getIUsbManager() {
	    IUsbManager val = null;
	    IBinder b = ServiceManager.getService(Context.USB_SERVICE);
	    val = IUsbManager.Stub.asInterface(b);
	    return val;
	}
	public boolean  grantDevicePermission(UsbDevice device,int uid)
	{
		try {
			IUsbManager bm=getIUsbManager();
			bm.grantDevicePermission(device, uid);
			return true;
		} catch (Exception e) {
			// Any exception from the lookup or the binder call is logged and becomes a false
			// return.
			Log.e("jk", "try to getPremission error\ufffd\ufffd"+e.getMessage());
		
		}
		
		return false;
	}
}
