/*
 * Drives one Bluetooth body-composition scale through the USBLEHelper singleton. connect builds an
 * 8-byte user packet from the family member's gender, height and age, then asks the helper to
 * connect. onConnectEvent records the device, publishes this object as BlesConfig.API_Weight and
 * writes that packet. Each notification reaches prease through onDataBack: a measurement frame is
 * decoded, reported to the BlesListener and ends the session, while a matching error frame makes
 * it resend the packet up to a retry limit. A static reference to the latest instance lets a new
 * instance detach the previous one from the helper.
 */
package com.obrolix.weight.fmd;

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
import com.pribefen.ybytv.temperature.TempUtil;
import com.pribefen.ybytv.utils.TimeHelper;

import java.util.Arrays;
import java.util.Calendar;

public class FmdWeightAPI implements IAPI,USBLEListener {
	
	private BlesListener listener;
	private MyApplication application;
	/**
	 * Latest constructed instance; the constructor detaches the previous one from the helper, and
	 * disConnect removes the listener held here.
	 */
	private static FmdWeightAPI intstance;
	private MyBLEDevice device;
	private USBLEDevice usbleDevice;
	/**
	 * Count of resends triggered by error frames; connect resets it to 0.
	 */
	private int numb;
	byte CRC;
	/**
	 * User packet built by connect and written both on connection and on each resend.
	 */
	byte[] data;

	public FmdWeightAPI() {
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
		numb=0;
		int sax=application.user.getFamily().getfGender();
		double hight=application.user.getFamily().getfHeight();
		
		Calendar cal=TimeHelper.fromDateStr(application.user.getFamily().getfBirth());
		int age=TimeHelper.getAge(cal);
		System.out.println(""+sax+"  hight"+hight+"  age"+age);
		// checksum is the XOR of the payload bytes
		CRC = (byte) (0x0 ^
				(byte)sax ^
				(byte)hight ^
				(byte)age ^
				(byte)0x01);
		// Bytes 1 and 3 stay 0. The byte casts truncate height to its integer part and keep only
		// the low 8 bits, so the checksum is taken over the same bytes that are sent; with gender
		// 1, height 170 and age 30, 1^170^30^1 gives 0xB4.
		byte[] bytes2=new byte[8];
		bytes2[0]=(byte) 0xFE;
		bytes2[2]=(byte) sax;
		bytes2[4]=(byte) hight;
		bytes2[5]=(byte) age;
		bytes2[6]=(byte) 01;
		bytes2[7]=CRC;
		data=bytes2;
		
		 // Without a helper the listener is told at once with a null device, and no packet is
		 // sent.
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
			if(USBLEHelper.getInstance()!=null)
				USBLEHelper.getInstance().removeUsbleListener(intstance);
			
			if(USBLEHelper.getInstance()!=null)
				USBLEHelper.getInstance().DisConnectBle();
			listener=null;
			BlesConfig.API_Weight=null;
		} catch (Exception e) {
			Log.e("FmdWeightAPI",e.getMessage()+"");
		}
	}

	@Override
	public int getSaveDay() {
		return 10;
	}
	/**
	 * Frame compared against the first 8 bytes of each notification; a match triggers a resend of
	 * the user packet.
	 */
	byte[] errer=new byte[]{(byte) 0xFD,0x31,0,0,0,0,0,0x31};
	/**
	 * First byte that marks a measurement frame.
	 */
	byte dataType=(byte) 0xCF;
	@Override
	public DataAdapter prease(byte[] data) {
		System.out.println(Arrays.toString(data));
		DataAdapter dataAdapter=new DataAdapter();
		if(data==null){
			dataAdapter.isSuccess=false;
			return dataAdapter;
		}
		// Copies the first 8 bytes so they can be compared with the error frame through
		// Arrays.equals.
		byte[] err=new byte[8];
		for (int i = 0; i < err.length; i++) {
			err[i]=data[i];
		}
		if(dataType==(data[0])){
			
			// Two-byte fields are big-endian, and adding 256 undoes Java's signed bytes: 0x02,0x58
			// gives 2*256+88=600, times 0.1 is 60.0.
			int weightg=data[4];
			int weightd=data[5];
			if(weightg<0){
				weightg+=256;
			}
			if(weightd<0){
				weightd+=256;
			}
			float weight=((weightg)*16*16+(weightd));
			float asd2= weight*0.1f;
			weight=TempUtil.Toonedec(asd2);
			
			int fatg=data[6];
			int fatd=data[7];
			if(fatg<0){
				fatg+=256;
			}
			if(fatd<0){
				fatd+=256;
			}
			float fat=(fatg)*16*16+(fatd );
			// Fat, bone, muscle and moisture use the factor 0.001*100, that is 0.1, so a raw 200
			// yields 20.0.
			asd2= fat*0.001f*100.0f;
			fat=TempUtil.Toonedec(asd2);
			
			int bones=data[8];
			if(bones<0){
				bones+=256;
			}
			float bone=(bones);
			asd2= bone*0.001f*100.0f;
			bone=TempUtil.Toonedec(asd2);
			
			int muscleg=data[9];
			int muscled=data[10];
			if(muscleg<0){
				muscleg+=256;
			}
			if(muscled<0){
				muscled+=256;
			}
			float muscle=muscleg*16*16+(muscled );
			asd2= muscle*0.001f*100.0f;
			muscle=TempUtil.Toonedec(asd2);
			
			// Visceral fat is one unsigned byte and heat a two-byte value, both reported without
			// scaling.
			int visceralfat=data[11];
			if(visceralfat<0){
				visceralfat+=256;
			}
			
			int moistureg=data[12];
			int moistured=data[13];
			if(moistureg<0){
				moistureg+=256;
			}
			if(moistured<0){
				moistured+=256;
			}
			float moisture=(moistureg)*16*16+(moistured);
			asd2= moisture*0.001f*100.0f;
			moisture=TempUtil.Toonedec(asd2);
			
			int heatg=data[14];
			int heatd=data[15];
			if(heatg<0){
				heatg+=256;
			}
			if(heatd<0){
				heatd+=256;
			}
			float heat=heatg*16*16+(heatd);
			//BMI=体重/(身高/100.0f*身高/100.0f）
			
			float bim=weight/((application.user.getFamily().getfHeight()/100.0f)*(application.user.getFamily().getfHeight()/100.0f));
			// BMI uses the processed weight and the profile height in centimetres; 60.0 at 170
			// gives about 20.76 before Toonedec.
			bim=TempUtil.Toonedec(bim);
			
			dataAdapter.isSuccess=true;
			dataAdapter.propertys.put("key_weight_device_address", device.getDeviceAddress());
			// Slot order is weight, fat, bone, muscle, visceral fat, moisture, heat, BMI; device
			// is the one created in onConnectEvent.
			dataAdapter.propertys.put("key_weight_now", new float[]{weight,fat,bone,muscle,visceralfat,moisture,heat,bim});
			if(listener!=null)
				listener.onDataBack(dataAdapter);
			
			System.out.println("weight==="+weight+""+fat);
			// One complete measurement ends the session: disConnect drops the listener and clears
			// BlesConfig.API_Weight.
			disConnect();
			
			return dataAdapter;
		}else if(Arrays.equals(err, errer)){
			// numb starts at 0, so the first four error frames each resend and the fifth, with
			// numb at 4, reports onError(1) instead.
			if(numb>3){
				if(listener!=null)
					listener.onError(1);
				return null;
			}
			numb++;
			// resend the user info command
			write(this.data);
		}
		return null;
	}
	/**
	 * Returns false when the helper call throws, including when getInstance yields null.
	 */
	private boolean write(byte[] data) {
		try {
			USBLEHelper.getInstance().WriteData(data);
			return true;
		} catch (Exception e) {
			Log.e("FmdWeightAPI:write", e.getMessage()+"");
		}
		return false;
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
		
		// Events arriving after disConnect has cleared the listener are ignored.
		if(listener==null)
			return;
		if(!isConnected){
			listener.onConnectBack(null, true);
			System.out.println("");
		}else { 
			// The object is published and device is created before the packet goes out, because
			// the replies are parsed by prease, which reads device.
			BlesConfig.API_Weight=this;
			device=new MyBLEDevice();
			device.setDeviceAddress(Util.Mac2Str(usbleDevice.getAddress()));
			device.setModelId(15);
			if(listener!=null)
				listener.onConnectBack(device, true);
			Log.e("FmdWeightAPI", "Success");
			System.out.println("");
			write(data);
		}
	}
	@Override
	public void onDataBack(byte[] data, USBLEDevice bleDevice) {
		System.out.println(Arrays.toString(data));
		prease(data);
	}

}
