/*
 * Fetches one advertising picture URL from the getGrftExcADPic2 SOAP service, which takes no
 * parameters. excute runs the call on a background thread, stores the RET_CODE and picUrl from the
 * JSON reply in resObj, and then sends a message to a main-looper handler that passes resObj to
 * the subclass's handleResponse.
 */
package com.pribefen.ybytv.fragmentpager.webserver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pribefen.ybytv.webservice.BaseServer;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 具体异地点供应的广告图片
 */
public abstract class GetGrftExcADPic extends BaseServer{
	int version;
	int style;
	Context context;
	private ResObj resObj;
	private Handler handler;
	/**
	 * The context argument is not stored; only the result object and the main-thread handler are
	 * set up.
	 */
	public GetGrftExcADPic(Context context)
	{
		resObj=new ResObj();
		handler=new Handler(Looper.getMainLooper())
		{

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				handleResponse(resObj);
			}
			
		};
	}
	
	public abstract void handleResponse(ResObj resobj2);
	public void excute()
	{
		new Thread(new Runnable() {
			
			@Override
			public void run() {
		        String url = "http://www.tvhealth.example/webservice/OtherSev.asmx?op=getGrftExcADPic2";  
		        HttpTransportSE ht = new HttpTransportSE(url);  
		        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		        
		        String method="getGrftExcADPic2";
		        String namespace="http://service.example/";
		        SoapObject soapObject = new SoapObject(namespace, method); 
		        envelope.dotNet = true;  
		        envelope.setOutputSoapObject(soapObject);  
		        // Starts at 0 on each call; a transport error changes it to 2, and a readable
		        // reply replaces it with the server's code.
		        resObj.setRET_CODE(0);
		        try {  
		             ht.call(namespace+method, envelope);

		        } catch (Exception e) {  
		            Log.e("GetGrftExcADPic", e.toString());
		            resObj.setRET_CODE(2);
		        } 
		        SoapPrimitive se=null;
		        try{
		        	 se= (SoapPrimitive) envelope.getResponse(); 
		        }catch(Exception e)
		        {
		        	 Log.e("GetGrftExcADPic", e.toString());
		        }  
		         if(se!=null)
		         {
		        	 try {
						JSONObject response=new JSONObject(se.toString());
						int retCode=response.getInt("RET_CODE");
						resObj.setRET_CODE(retCode);
						// picUrl is read only for a nonzero server code; it is stored as sent,
						// with no host prefix.
						if(retCode!=0)
						{
							//解析成功
							 
							 resObj.setPicUrl(response.getString("picUrl"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A reply that is not JSON or lacks RET_CODE or picUrl reports 0.
						resObj.setRET_CODE(0);
					} 
		        	 
		         }
		         // Sent on every path, so the subclass gets exactly one callback per excute.
		         handler.sendEmptyMessage(0);
			}
		}).start();
		
	}
	public class ResObj
	{
		private int RET_CODE;
		String picUrl;
		public String getPicUrl() {
			return picUrl;
		}
		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}
		public int getRET_CODE() {
			return RET_CODE;
		}
		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}
		
		
	}
}
