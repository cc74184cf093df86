/*
 * Drives a weight-only Bluetooth scale through the USBLEHelper singleton, with the same connect,
 * callback and disconnect flow as FmdWeightAPI but without sending any command. Each notification
 * passes through onDataBack to prease, which decodes the weight from one frame type. prease waits
 * until the reading is stable, then reports weight and BMI to the BlesListener and disconnects.
 * numb and numbc carry that stability state from one notification to the next.
 */
package com.obrolix.weight.jy;

import android.content.Context;
import android.util.Log;

import com.alroRo.USBLEDevice;
import com.alroRo.USBLEHelper;
import com.alroRo.USBLEListener;
import com.alroRo.Util;
import com.obrolix.BlesConfig;
import com.obrolix.weight.BlesListener;
import com.obrolix.weight.DataAdapter;
import com.obrolix.weight.IAPI;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.models.MyBLEDevice;

import java.text.DecimalFormat;
import java.util.Arrays;

public class JYWeightAPI implements IAPI,USBLEListener {
	
	private BlesListener listener;
	private MyApplication application;
	private static JYWeightAPI intstance;
	private MyBLEDevice device;
	private USBLEDevice usbleDevice;
	/**
	 * Number of consecutive frames that repeated the previous weight.
	 */
	int numb=0;
	/**
	 * Weight decoded from the previous measurement frame, 0 before the first.
	 */
	float numbc=0;
	public JYWeightAPI() {
		super();
		FUNS.add(1);
		if(intstance!=null){
			if(USBLEHelper.getInstance()!=null){
				USBLEHelper.getInstance().removeUsbleListener(intstance);
			}
		}
		application=MyApplication.instance;
		intstance=this;
	}
	@Override
	public MyBLEDevice getDevice() {
		return device;
	}

	@Override
	public void connect(USBLEDevice usbleDevice,Context context, BlesListener listener) {

		this.usbleDevice=usbleDevice;
		this.listener=listener;
		
		 if(USBLEHelper.getInstance()==null){
			 listener.onConnectBack(null, true);
		 }else {
			USBLEHelper.getInstance().addUsbleListener(this);
			usbleDevice.setUuidWrite(new byte[]{});
			usbleDevice.setUuidRead(new byte[]{});
			usbleDevice.setNOTIFICATION_INDICATION((byte)0x01);
			USBLEHelper.getInstance().ConnectBle(usbleDevice);
		}
	}

	@Override
	public void setListener(BlesListener listener) {
		this.listener=listener;
	}

	@Override
	public void disConnect() {
		try {
			if((USBLEHelper.getInstance())!=null)
				USBLEHelper.getInstance().removeUsbleListener(intstance);
			
			if(USBLEHelper.getInstance()!=null)
				USBLEHelper.getInstance().DisConnectBle();
			listener=null;
			BlesConfig.API_Weight=null;
		} catch (Exception e) {
			Log.e("JYWeightAPI",e.getMessage()+"");
		}
	}

	@Override
	public int getSaveDay() {
		return 10;
	}
	@Override
	public DataAdapter prease(byte[] data) {
		DataAdapter dataAdapter=new DataAdapter();
		// Only frames whose first byte is -50 are decoded; all others return null.
		if(data[0] == -50){
			
			// Big-endian unsigned bytes divided by 10: 0x02,0x58 gives 600, so 60.0.
			int weightg=data[4];
			int weightd=data[5];
			if(weightg<0){
				weightg+=256;
			}
			if(weightd<0){
				weightd+=256;
			}
			float weight=((weightg)*16*16+(weightd));
			weight=weight/10.0f;
			// report only once the same weight, above 0, has been read more than 10 times in a row
			if(weight>0 && weight==numbc){
				// Trace with 60.0 repeated: the first frame only sets numbc, the next eleven raise
				// numb to 11, so the twelfth identical frame reports; a zero or different weight
				// resets numb.
				numb++;
				if(numb>10){
					float bim=weight/((application.user.getFamily().getfHeight()/100.0f)*(application.user.getFamily().getfHeight()/100.0f));
				
					// Rounds BMI to one decimal through text; the US locale keeps the dot that
					// Float.parseFloat expects, so 20.76 becomes 20.8.
					DecimalFormat fnum2 = new DecimalFormat("##0.0", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US));     
					String dd2=fnum2.format(bim); 					
					bim=Float.parseFloat(dd2);
					
					dataAdapter.isSuccess=true;
					dataAdapter.propertys.put("key_weight_device_address", device.getDeviceAddress());
					// Only weight and BMI are known, so the six middle slots are zero.
					dataAdapter.propertys.put("key_weight_now", new float[]{weight,0,0,0,0,0,0,bim});
					if(listener!=null)
						listener.onDataBack(dataAdapter);
					disConnect();
					return dataAdapter;
				}
			}else{
				numb=0;
			}
			// Updated on every measurement frame, including those that reset the count.
			numbc=weight;
			
		}
		
        return null;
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
		
		// Ignored once disConnect has cleared the listener.
		if(listener==null)
			return;
		if(!isConnected){
			listener.onConnectBack(null, true);
		}else {
			// Nothing is written after connecting; the scale's own notifications alone drive
			// prease.
			BlesConfig.API_Weight=this;
			device=new MyBLEDevice();
			device.setDeviceAddress(Util.Mac2Str(usbleDevice.getAddress()));
			device.setModelId(14);
			if(listener!=null)
				listener.onConnectBack(device, true);
			Log.e("JYWeightAPI", "Success");
		}
	}
	@Override
	public void onDataBack(byte[] data, USBLEDevice bleDevice) {
		System.out.println("data==="+Arrays.toString(data));
		prease(data);
	}

}
