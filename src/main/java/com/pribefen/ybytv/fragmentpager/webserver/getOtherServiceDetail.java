/*
 * Fetches the full details of one service for a given user from a SOAP web service on a background
 * thread and delivers one OtherServicesModel to the subclass on the main thread. The constructor
 * stores uid and sevId. excute() sends them, parses the JSON string reply into the shared ResObj
 * and posts an empty message, after which the main-looper handler calls handleResponse with that
 * object. The model gets the same fields and formatting that getOtherService uses for each list
 * entry, plus weiXinPayUrl and a numeric current price. RET_CODE is 2 when the call throws with no
 * reply, the server's value when parsing succeeds, and 0 otherwise.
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
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public abstract class getOtherServiceDetail extends BaseServer {
	int style;
	int version;
	int uid;
	int sevId;

	Context context;
	private ResObj resObj;
	private Handler handler;
	OtherServicesModel[] otherServerArray;
	public getOtherServiceDetail(Context context, int uid, int sevId) {
		this.uid = uid;
		this.sevId = sevId;
		this.context = context;
		resObj = new ResObj();
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				handleResponse(resObj);
			}
		};
	}

	public void excute() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpTransportSE ht = new HttpTransportSE(
						"http://www.service-host.example/webservice/JKServiceSev.asmx?op=getServiceDetail");
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapSerializationEnvelope.VER11);
				SoapObject soapObject = new SoapObject("http://jiankang.com/",	"getServiceDetail");
				// Sent as the SOAP properties uid and sevId.
				soapObject.addProperty("uid", uid);
				soapObject.addProperty("sevId", sevId);

				envelope.dotNet = true;
				// 设置envelope对象传出的OutPutSoapObject；
				envelope.setOutputSoapObject(soapObject);
				// Reset before each call. The catch below sets 2 only when the transport call
				// throws.
				resObj.setRET_CODE(0);
				try {
					ht.call("http://jiankang.com/getServiceDetail",envelope);
				} catch (Exception e) {
					Log.e("getOtherService", e.toString());
					resObj.setRET_CODE(2);
				}
				SoapPrimitive response = null;
				try {
					response = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e("getOtherService", e.toString());
				}
				// A null response, from a failed call or a non-primitive body, skips parsing, so
				// the callback sees RET_CODE 2 or 0 and no new model.
				if (response != null) {
					try {
						JSONObject jsonObject = new JSONObject(
								response.toString());
						int ret_code = jsonObject.getInt("RET_CODE");
						resObj.setRET_CODE(ret_code);
						// Only a nonzero server code is treated as carrying data.
						if (ret_code != 0) {
							JSONObject json = jsonObject
									.getJSONObject("data");
							OtherServicesModel otherServer = new OtherServicesModel();

							otherServer.setCitys(json.getString("citys").split(";"));
							otherServer.setId(json.getInt("id"));
							otherServer.setSevIco(json.getString("sevIco"));
							otherServer.setSevIntroduction(json.getString("sevIntroduction"));
							otherServer.setSevProIntroduction(json.getString("sevProIntroduction"));
							otherServer.setWeiXinPayUrl(json.getString("weiXinPayUrl"));
							// The same sevPriceNow field is stored twice: as a number here and as
							// display text further down. A value of 99 gives 99.0 and ￥99元.
							otherServer.setPriceNow(json.getDouble("sevPriceNow"));

							// The semicolon-separated relative paths each get the host prefix, so
							// a.jpg;b.jpg becomes two full URLs. A trailing semicolon adds no
							// empty entry.
							String[] pics = json.getString("sevIntroPic").split(";");
							for (int j = 0; j < pics.length; j++) {
								pics[j] = "http://www.service-host.example/" + pics[j];
							}
							otherServer.setSevIntroPic(pics);
							otherServer.setTopTxt(json.getString("topTxt"));
							otherServer.setSevName(json.getString("sevName"));
							otherServer.setSevOrgIntroduction(json.getString("sevOrgIntroduction"));
							otherServer.setSevPriceNow("￥"+json.getString("sevPriceNow")+"元");
							otherServer.setSevPriceOriginal(json.getString("sevPriceOriginal"));
							// sevTel and sevZhuanjie are joined with no separator, and sevZhuanjie
							// is also stored alone below.
							otherServer.setSevTel(json.getString("sevTel")+json.getString("sevZhuanjie"));
							otherServer.setSevTime(json.getString("sevTime"));
							pics = json.getString("sevTopPic").split(";");
							for (int j = 0; j < pics.length; j++) {
								pics[j] = "http://www.service-host.example/" + pics[j];
							}
							otherServer.setSevTopPic(pics);
							otherServer.setSevZhuanjie(json.getString("sevZhuanjie"));
							otherServer.setSevOrgName(json.getString("sevOrgName"));

							// Stored only after every field has parsed, so a missing key leaves
							// any earlier model in place with RET_CODE 0.
							resObj.setOtherServicesModel(otherServer);
						}
					} catch (Exception e) {
						e.printStackTrace();
						resObj.setRET_CODE(0);
					}
				}
				// Posted on each path so handleResponse runs once per excute.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}
	/**
	 * Runs on the main thread. Check RET_CODE before reading the model, which may be null or from
	 * an earlier run.
	 */
	public abstract void handleResponse(ResObj resObj);
	public class ResObj {
		private int RET_CODE;
		OtherServicesModel otherServicesModel;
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
