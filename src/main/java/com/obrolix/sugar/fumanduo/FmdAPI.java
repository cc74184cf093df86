/*
 * Drives one meter through the USBLE helper. connect registers this object as a helper listener
 * and starts the link, and each notification packet goes from onDataBack into prease. prease
 * treats a handshake packet as the connection and publishes the driver in BlesConfig.API_SUGAR. It
 * then decodes 8-byte reading packets, holds back the first reading, passes the next one to the
 * listener, and disconnects.
 */
package com.obrolix.sugar.fumanduo;

import android.content.Context;
import android.util.Log;

import com.alroRo.USBLEDevice;
import com.alroRo.USBLEHelper;
import com.alroRo.USBLEListener;
import com.alroRo.Util;
import com.obrolix.BlesConfig;
import com.obrolix.sugar.BlesListener;
import com.obrolix.sugar.DataAdapter;
import com.obrolix.sugar.IAPI;
import com.pribefen.ybytv.models.MyBLEDevice;
import com.pribefen.ybytv.utils.MyNumberFormat;

import java.util.Arrays;
import java.util.UUID;

public class FmdAPI  implements IAPI,USBLEListener {
	private    BlesListener						listener;
	MyBLEDevice device;
	private static	FmdAPI			instance;
	//私有的UUID
	private static final UUID MY_UUID_SECURE =UUID.fromString("");
	
	byte[] 		data1			= new byte[]{};
	private		boolean		isConnected;
	/**
	 * A value of -1 means the slot is empty; connect resets both, and the first decoded value
	 * fills sugar1 without being reported.
	 */
	float sugar1=-1f,sugar2=-1f;
	public	FmdAPI() {
		FUNS.add(FUN_SET_TIME);
		// Each construction adds another FUN_SET_TIME to the shared list and detaches the
		// previously built driver from the helper, so only the newest one gets callbacks.
		if(instance!=null){
	    	if(USBLEHelper.getInstance()!=null){
	    		USBLEHelper.getInstance().removeUsbleListener(instance);
	    	}
    	}
		instance  = this;
	}
	@Override
	public MyBLEDevice getDevice() {
		return device;
	}

	@Override
	public int getSaveDay() {
		return 10;
	}

	@Override
	public void connect(USBLEDevice device,Context mContext,BlesListener listener) {
		this.listener=listener;
		this.usbleDevice=device;
		isConnected=false;
		sugar1=sugar2=-1;
		if(USBLEHelper.getInstance()!=null){	
			USBLEHelper.getInstance().addUsbleListener(this);
			usbleDevice.setUuidWrite(new byte[]{});
			usbleDevice.setUuidRead(new byte[]{});
			usbleDevice.setNOTIFICATION_INDICATION((byte) 1);
			USBLEHelper.getInstance().ConnectBle(this.usbleDevice);
		}else{
            this.listener.onConnectBack(null, true);
        }
	}

	@Override
	public void setListener(BlesListener listener) {
		this.listener=listener;
		
	}

	@Override
	public void disConnect() {
		try{
		if(USBLEHelper.getInstance()!=null){
			USBLEHelper.getInstance().removeUsbleListener(instance);
		}
		this.listener=null;
		isConnected=false;
		BlesConfig.API_SUGAR=null;
		System.out.println("");
		}catch(Exception e){
			
		}
	}

	@Override
	public DataAdapter prease(byte[] protocol) {
		DataAdapter adapter = new DataAdapter();
		// Only packets of exactly 8 bytes are decoded; any other length returns a failed adapter
		// that is not passed to the listener.
		if(protocol!=null && protocol.length==8){
			Log.i("", Arrays.toString(protocol));
		
		if (Arrays.equals(protocol,data1)) {
			if(isConnected==false){
				BlesConfig.API_SUGAR=this;
			device = new MyBLEDevice();
			device.setDeviceAddress(Util.Mac2Str(usbleDevice.getAddress()));
			device.setModelId(2);
			if(listener!=null){
				listener.onConnectBack(device, true);
			}
			isConnected=true;
			}
			return null;
		}else if(protocol[4] != 0x55){
			int b5 = protocol[4];
			int b6 = protocol[5];
			if (b5 < 0)
				b5 = 256 + b5;
			if (b6 < 0)
				b6 = 256 + b6;
			float data=(b5*16*16+b6)/18f;
			data=MyNumberFormat.to1(data);
			if (sugar1==-1f) {
				Log.i("", "第一条数据："+data);
				sugar1=data;
				return null;
			}else if(sugar2==-1f){
				Log.i("", data+"");
				sugar2=data;
			}
			adapter.isSuccess=true;
			adapter.propertys.put(DataAdapter.key_sugar_now, data);
			adapter.propertys.put(DataAdapter.key_sugar_deviceAddress, device.getDeviceAddress());
			adapter.propertys.put(DataAdapter.key_sugar_finlsh, true);
			if(listener!=null){
				Log.i("", "");
				listener.onDataBack(adapter);
			}
			disConnect();
			return adapter;
		}else{
			// When byte 4 is 0x55, a byte 5 of -18 (0xEE as a signed byte) is reported as a failed
			// result; any other value is ignored.
			if (protocol[5]==-18) {
				adapter.isSuccess=false;
				if(listener!=null){
					listener.onDataBack(adapter);
				}
			}
			return null;
		}
		}else{
			adapter.isSuccess=false;
		}
		return adapter;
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
	public void onConnectEvent(boolean isConnected, USBLEDevice device) {
		
		if(listener!=null){
		   // A dropped link is reported as onConnectBack with a null device; an established link
		   // is only logged, since prease reports the connection when the handshake packet
		   // arrives.
		   if(isConnected==false){
			   listener.onConnectBack(null, true);
		   }else{
			   System.out.println("isConnected==true");
		   }
		}
	}
	@Override
	public void onDataBack(byte[] data, USBLEDevice device) {
		// The DataAdapter from prease is discarded here, so results reach the app only through the
		// listener.
		prease(data);
	}
	
	USBLEDevice usbleDevice;

}
