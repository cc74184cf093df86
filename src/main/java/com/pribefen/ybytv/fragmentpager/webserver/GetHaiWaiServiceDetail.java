/*
 * Fetches one service's detail record from a SOAP web service on a background thread and hands the
 * parsed result to the main thread. The constructor stores the request ids and builds a Handler on
 * the main looper. excute then starts a thread that sends uid and sevId, reads the reply as JSON
 * text, fills the single shared ResObj and posts an empty message. The handler ignores the message
 * and passes that same ResObj to handleResponse, which subclasses implement, so callers construct
 * an instance and then call excute.
 */
package com.pribefen.ybytv.fragmentpager.webserver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pribefen.ybytv.fragmentpager.mode.OtherServicesModel;
import com.pribefen.ybytv.webservice.BaseServer;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public abstract class GetHaiWaiServiceDetail extends BaseServer {
	int uid;
	int sevId;
	int style;
	int version;
	Context context;
	OtherServicesModel[] otherServerArray;
	private Handler handler;
	/**
	 * Created once in the constructor and reused by every excute call. The worker thread writes it
	 * and the main-thread callback reads it, and the model is only replaced when a nonzero code is
	 * parsed.
	 */
	private ResObj resObj;

	public GetHaiWaiServiceDetail(Context context, int uid, int sevId) {
		this.uid = uid;
		this.sevId = sevId;
		this.context = context;
		this.resObj = new ResObj();
		// Bound to the main looper so handleResponse runs on the UI thread, even though the
		// message is posted from the worker thread.
		this.handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				handleResponse(resObj);

			}
		};
	}

	public void excute() {
		new Thread(new Runnable() {
			public void run() {
				String url = "http://www.tvhealth.example/webservice/JKServiceSev.asmx?op=getHaiWaiServiceDetail";
				HttpTransportSE ht = new HttpTransportSE(url);
				String methordName = "getHaiWaiServiceDetail";
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject soapObject = new SoapObject("http://tvhealth.example/", methordName);
				soapObject.addProperty("uid", uid);
				soapObject.addProperty("sevId", sevId);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);
				// RET_CODE starts at 0 on each run. It becomes 2 if the transport call throws, is
				// then overwritten by the server's RET_CODE if a reply is parsed, and is set back
				// to 0 if parsing throws.
				resObj.setRET_CODE(0);
				try {
					ht.call("http://tvhealth.example/" + methordName, envelope);
				} catch (Exception e) {
					Log.e("getHaiWaiServiceDetail", e.toString());
					resObj.setRET_CODE(2);
				}
				SoapPrimitive so = null;
				try {
					// The reply is expected as one primitive holding JSON text. An exception here
					// is only logged and leaves so null, so the JSON block is skipped and RET_CODE
					// keeps 0 or 2.
					so = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e("getOtherService", e.toString());
				}
				if (so != null) {
					try {
						JSONObject jsonObject = new JSONObject(so.toString());
						int RET_CODE = jsonObject.getInt("RET_CODE");
						resObj.setRET_CODE(RET_CODE);
						// Only a nonzero RET_CODE leads to reading the data object; with 0 the
						// model field is left as it was.
						if (RET_CODE != 0) {
							JSONObject object = jsonObject.getJSONObject("data");
							OtherServicesModel otherServicesModel = new OtherServicesModel();
							// The country string is split on semicolons, so "A;B" yields two
							// entries.
							otherServicesModel.setCitys((object.getString("country")).split(";"));
							
							otherServicesModel.setId(object.getInt("id"));
							otherServicesModel.setSevIco(object.getString("sevIco"));
							otherServicesModel.setSevIntroduction(object.getString("sevIntroduction"));
							otherServicesModel.setSevProIntroduction(object.getString("sevProIntroduction"));
							otherServicesModel.setWeiXinPayUrl(object.getString("weiXinPayUrl"));
							// sevPriceNow is read twice: here as a double for the numeric price,
							// and below as text for the display string.
							otherServicesModel.setPriceNow(object.getDouble("sevPriceNow"));
							
							String[] sevIntroPic = object.getString("sevIntroPic").split(";");
							for (int j = 0; j < sevIntroPic.length; j++) {
								// Each relative picture path gets the site root prepended, so
								// "img/a.jpg;img/b.jpg" becomes two absolute addresses in the same
								// order.
								sevIntroPic[j] =  "http://www.tvhealth.example/"+sevIntroPic[j];
							}
							otherServicesModel.setSevIntroPic(sevIntroPic);

							otherServicesModel.setTopTxt(object.getString("topTxt"));
							
							otherServicesModel.setSevName(object.getString("sevName"));
							otherServicesModel.setSevOrgIntroduction(object.getString("sevOrgIntroduction"));
							// The display price keeps the server's text unchanged and only adds a
							// fixed prefix and suffix character around it.
							otherServicesModel.setSevPriceNow("￥" + object.getString("sevPriceNow") + "元");
							otherServicesModel.setSevPriceOriginal(object.getString("sevPriceOriginal"));
							// The phone text is the sevTel value directly followed by the
							// sevZhuanjie value with no separator; sevZhuanjie is also stored on
							// its own below.
							otherServicesModel.setSevTel( object.getString("sevTel") +object.getString("sevZhuanjie")  );
							otherServicesModel.setSevTime(object.getString("sevTime"));
							
							String[] sevTopPic = object.getString("sevTopPic").split(";");
							for (int j = 0; j < sevTopPic.length; j++) {
								sevTopPic[j] = "http://www.tvhealth.example/"+sevTopPic[j];
							}
							otherServicesModel.setSevTopPic(sevTopPic);
							
							otherServicesModel.setSevZhuanjie(object.getString("sevZhuanjie"));
							otherServicesModel.setSevOrgName(object.getString("sevOrgName"));
							
							resObj.setOtherServicesModel(otherServicesModel);
						}
					} catch (Exception e) {
						// Any missing key or type mismatch aborts the rest of the parsing, so the
						// model is not stored and RET_CODE falls back to 0.
						e.printStackTrace();
						resObj.setRET_CODE(0);
					}

				}

				// Posted after every path, failed or not, so the callback also runs when the call
				// or the parsing failed.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Runs on the main thread with the shared ResObj; check getRET_CODE before reading the model,
	 * which is only set for a nonzero code.
	 */
	public abstract void handleResponse(ResObj resObj);

	public class ResObj {
		OtherServicesModel otherServicesModel;
		private int RET_CODE;

		public OtherServicesModel getOtherServicesModel() {
			return otherServicesModel;
		}

		public void setOtherServicesModel(OtherServicesModel otherServicesModel) {
			this.otherServicesModel = otherServicesModel;
		}

		public int getRET_CODE() {
			return RET_CODE;
		}

		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}

	}

}
