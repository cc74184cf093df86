/*
 * Decodes a meter's record dump into timed glucose readings in two phases tracked by flag. In
 * phase 1, a packet whose first 8 bytes equal head supplies the record count and the start index,
 * is saved in tai, and triggers a commandCl write. In phase 2, the next such packet holds the
 * records, which go to the listener one by one before the driver disconnects. Any short,
 * unrecognised or out-of-range packet clears BlesConfig.API_SUGAR and raises onError with
 * code_ble_enable.
 */
package com.obrolix.sugar.rdn;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.alroRo.USBLEDevice;
import com.alroRo.Util;
import com.obrolix.BlesConfig;
import com.obrolix.sugar.BlesListener;
import com.obrolix.sugar.DataAdapter;
import com.obrolix.sugar.IAPI;
import com.pribefen.ybytv.models.MyBLEDevice;
import com.pribefen.ybytv.utils.MyNumberFormat;
import com.pribefen.ybytv.utils.TimeHelper;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.UUID;

@SuppressLint("NewApi")
public class RdnAPI  implements IAPI {
	private    BlesListener						listener;
	MyBLEDevice device;
	private static	RdnAPI			instance;
	//私有的UUID
	private static final UUID MY_UUID_SECURE =UUID.fromString("");
	
	byte[] 		data1			= new byte[]{};
	byte  data2=(byte) 0x88;
 	byte[]		commandZx		= new byte[]{};
	byte[]		commandCl		= new byte[]{};
	byte[]      head            = new byte[]{};                          //发送数据后 返回数据的头
	byte[]      end             = new byte[]{};                         //发送数据后 返回数据的尾
	/**
	 * Copy of the phase-1 packet; a phase-2 packet whose first 32 bytes match it is treated as a
	 * failure.
	 */
	byte[]		tai				= new byte[32];				//返回的32位 异常指令
	int 	flag =1;
	/**
	 * cn is the record count and og is the ring index of the first record; both are read from the
	 * phase-1 packet.
	 */
	float cn=0;            
	float og=0;
	private		boolean		isConnected;
	BluetoothSocket bluetoothSocket;
	OutputStream outputStream;
	
	
	public	RdnAPI() {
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

	@Override
	public void connect(USBLEDevice device,Context mContext,BlesListener listener) {
		this.listener=listener;
		this.usbleDevice=device;
		isConnected=false;
	}

     /**
      * Any exception, including one from a null stream, is logged and turns into false.
      */
     private boolean write2(byte[] cmd) {
		try {
			outputStream.write(cmd);
			outputStream.flush();
			return true;
		} catch (Exception e) {
			Log.e("RdnAPI:write",e.getMessage()+"");
		}

		return false;
	}
	
	@Override
	public void setListener(BlesListener listener) {
		this.listener=listener;
	}

	@Override
	public void disConnect() {
		try{
		if (bluetoothSocket != null) {
			bluetoothSocket.close();
		}
		this.listener=null;
		isConnected=false;
		BlesConfig.API_SUGAR=null;
		}catch(Exception e){
			
		}
	}

	@Override
	public DataAdapter prease(byte[] protocol) {
		DataAdapter adapter = new DataAdapter();
		Log.i("", Arrays.toString(protocol));
		// Packets shorter than the 32-byte tai buffer are rejected before any header field is
		// read.
		if(protocol==null || protocol.length<tai.length){
			BlesConfig.API_SUGAR=null;
			if(listener!=null){
				listener.onError(BlesListener.code_ble_enable);
			}
			return null;
		}
		byte[] f	= new byte[8];
		for (int i = 0; i < f.length; i++) {
			f[i]=protocol[i];
		}
		if(Arrays.equals(f, head)){
		   if(flag==1){
			   for (int i = 0; i < tai.length; i++) {
					tai[i]=protocol[i];
				}
			   
			   // Bytes 10-11 and 19-20 are unsigned big-endian pairs, so the bytes 0x00,0x05 give
			   // a cn of 5.
			   int b5 = protocol[10];
				int b6 = protocol[11];
				if (b5 < 0)
					b5 = 256 + b5;
				if (b6 < 0)
					b6 = 256 + b6;
				cn=(b5*16*16+b6);
				
			   
				int b7 = protocol[19];
				int b8 = protocol[20];
				if (b7 < 0)
					b7 = 256 + b7;
				if (b8 < 0)
					b8 = 256 + b8;
				og=(b7*16*16+b8);
				
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Only a successful write moves the state to phase 2; a failed one ends the
				// session with an error.
				if(write2(commandCl)){
					flag=2;
				}else{
					BlesConfig.API_SUGAR=null;
					if(listener!=null){
						listener.onError(BlesListener.code_ble_enable);
					}
					disConnect();
				}
				return null;
				
			   
		   }else if(flag==2){
			   byte[] t	= new byte[32];
			   for (int i = 0; i < t.length; i++) {
					t[i]=protocol[i];
				   }
			   if(Arrays.equals(t, tai)){
				   BlesConfig.API_SUGAR=null;
				   if(listener!=null){
						listener.onError(BlesListener.code_ble_enable);
					}
				   disConnect();
				   return null;
			   }
		   // Record i sits at ring index og+i-1, wrapped once at 120. Each record is 6 bytes after
		   // an 8-byte prefix, so og 118 and i 3 give index 120, which wraps to 0 and an offset of
		   // 8.
		   for(int i =	1;i<=cn;i++){
			 	int numb=0;
		         if((og+(i-1))<120){
		    	     numb=(int) ((og+(i-1))*6)+8;
		         }else{
		 	        numb=(int) ((og+(i-1)-120)*6)+8;
		          }	
		   // A record whose 6 bytes would run past the packet aborts the whole dump with an error.
		   if(numb<0 || numb+5>=protocol.length){
			   BlesConfig.API_SUGAR=null;
			   if(listener!=null){
				   listener.onError(BlesListener.code_ble_enable);
			   }
			   disConnect();
			   return null;
		   }
		   int b1=protocol[numb];
		   int b2=protocol[numb+1];
		   int b3=protocol[numb+2];
		   int b4=protocol[numb+3];
		   int b5=protocol[numb+4];
		   int b6=protocol[numb+5];
		   
		   if(b1<0)
			   b1	=	256+b1;
		   if(b2<0)
			   b2	=	256+b2;
		   if(b3<0)
			   b3	=	256+b3;
		   if(b4<0)
			   b4	=	256+b4;
		   if(b5<0)
			   b5	=	256+b5;
		   if(b6<0)
			   b6	=	256+b6;
		   
		   
		   
		   // When bit 7 of the first byte is set, 12 is added to the hour, and its low 7 bits are
		   // the two-digit year. The second byte holds the month in its high nibble and the hour
		   // in its low nibble. Minutes are the low 6 bits of the fourth byte, and seconds are
		   // fixed at 30.
		   int m	=	b1;
		   int year	=	b1;
		    m	=	b1>>7;
		   year	=	b1&127;
		   
		   int month	=	b2;
		   int hour	=	b2;
		   month	=	b2>>4;
		   hour	=	b2&15;
		   
		   if(m==1){
			   hour+=12;
		   }
		   
		   int day		=	b3;
		   
		   int minute	=	b4&63;
		   int second	=	30;
		   
		   // The last two record bytes form an unsigned big-endian value divided by 18, so
		   // 0x00,0x5A gives 90/18 = 5.0.
		   float data = (b5*16*16+b6)/18f;
		   data =	MyNumberFormat.to1(data);
		   
		   String can = "20"+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second;
		   Calendar cal	=	TimeHelper.fromDateTimeStr(can);
		   // The same adapter is refilled for every record, so a listener that keeps a reference
		   // sees later values; key_sugar_finlsh is true only on the last record.
		   adapter.isSuccess = true;
		   adapter.propertys.put(DataAdapter.key_sugar_now, data);
		   adapter.propertys.put(DataAdapter.key_sugar_cal, cal);
		   adapter.propertys.put(DataAdapter.key_sugar_deviceAddress, Util.Mac2Str(usbleDevice.getAddress()));
		   if(i==cn){
			   adapter.propertys.put(DataAdapter.key_sugar_finlsh, true);
		   }else{
			   adapter.propertys.put(DataAdapter.key_sugar_finlsh, false);
		   }
		  
			
		   if(listener!=null){
			   listener.onDataBack(adapter);
		   }
		   try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		   }
		   // With a cn of 0 the loop is skipped, and the returned adapter still has isSuccess
		   // false.
		   disConnect();
		   return adapter;
		   }
		}else{
			BlesConfig.API_SUGAR=null;
			if(listener!=null){
				listener.onError(BlesListener.code_ble_enable);
			}
		}
			return null;
	}
	
	USBLEDevice usbleDevice;

}
