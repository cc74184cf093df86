/*
 * Fetches payment details for a goods order from a SOAP service on a background thread and
 * delivers them to the main thread. The constructor stores appId, uid, goodsId and payType and
 * creates one ResObj plus a main-looper Handler. excute sends the four values, parses the JSON
 * reply into that ResObj, posts an empty message that calls handleResponse, and finally passes
 * RET_CODE to the inherited handlerMes.
 */
package com.pribefen.ybytv.webservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public abstract class SCPayBySev extends BaseServer {
	private ResObj resObj;
	Handler handler;
	private int appId;
	private int uid;
	private int goodsId;
	/**
	 * 1 returns a WeChat pay URL, 3 returns a payId
	 */
	private int payType;

	public SCPayBySev(int appId, int uid, int goodsId, int payType) {
		super();
		this.appId = appId;
		this.uid = uid;
		this.goodsId = goodsId;
		this.payType = payType;
		resObj = new ResObj();
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				handleResponse(resObj);
			}
		};
	}

	/**
	 * Written by the worker in excute; RET_CODE 1 means success, 0 a server-reported failure with
	 * error set, 11 no response and 12 an unparsable reply.
	 */
	public class ResObj {
		private String serviceName;
		private float totlePrice;
		private float moneyGrand;
		private float pricePay;
		private String weiXinPayUrl;
		private String payId;
		private String ico;
		private int RET_CODE;
		private String error;

		public String getIco() {
			return ico;
		}

		public void setIco(String ico) {
			this.ico = ico;
		}

		public int getRET_CODE() {
			return RET_CODE;
		}

		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}

		public String getServiceName() {
			return serviceName;
		}

		public void setServiceName(String serviceName) {
			this.serviceName = serviceName;
		}

		public float getTotlePrice() {
			return totlePrice;
		}

		public void setTotlePrice(float totlePrice) {
			this.totlePrice = totlePrice;
		}

		public float getMoneyGrand() {
			return moneyGrand;
		}

		public void setMoneyGrand(float moneyGrand) {
			this.moneyGrand = moneyGrand;
		}

		public float getPricePay() {
			return pricePay;
		}

		public void setPricePay(float pricePay) {
			this.pricePay = pricePay;
		}

		public String getWeiXinPayUrl() {
			return weiXinPayUrl;
		}

		public void setWeiXinPayUrl(String weiXinPayUrl) {
			this.weiXinPayUrl = weiXinPayUrl;
		}

		public String getError() {
			return error;
		}

		public void setError(String error) {
			this.error = error;
		}

		public String getPayId() {
			return payId;
		}

		public void setPayId(String payId) {
			this.payId = payId;
		}

	}

	public void excute() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String SOAP_ADDRESS = "http://api.example/webservice/BleDeviceSV.asmx?op=getGoodsPay";
				HttpTransportSE ht = new HttpTransportSE(SOAP_ADDRESS);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject soapObject = new SoapObject("http://ns.example/",
						"getGoodsPay");
				soapObject.addProperty("uid", uid);
				soapObject.addProperty("appId", appId);
				soapObject.addProperty("payType", payType);
				soapObject.addProperty("goodsId", goodsId);

				envelope.bodyOut = soapObject;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);
				// Errors are logged and execution continues, so the caller still gets a callback
				// when the request fails.
				try {
					ht.call("http://ns.example/getGoodsPay", envelope);
				} catch (Exception e) {
					Log.e("SCPayBySev", e.toString());
				}
				SoapPrimitive response = null;
				try {
					response = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e("SCPayBySev", e.toString());
				}
				// Default kept when response stayed null.
				resObj.setRET_CODE(11);
				if (response != null) {
					try {

						JSONObject jsonObject = new JSONObject(
								response.toString());
						int RET_CODE = jsonObject.getInt("RET_CODE");
						// Every key is read into locals before resObj is touched, so a missing
						// price or ico yields code 12 without partially filled fields.
						if (RET_CODE == 1) {
							resObj.setRET_CODE(1);
							String serviceName = jsonObject
									.getString("serviceName");
							float totlePrice = (float) jsonObject
									.getDouble("totlePrice");
							float moneyGrand = (float) jsonObject
									.getDouble("moneyGrand");
							float pricePay = (float) jsonObject
									.getDouble("pricePay");
							String ico = jsonObject.getString("ico");

							String weiXinPayUrl = "";

							// payType 1 requires weiXinPayUrl and payType 3 requires payId; other
							// values leave both as empty strings.
							if (payType == 1) {
								weiXinPayUrl = jsonObject
										.getString("weiXinPayUrl");
							}
							String payId = "";
							if (payType == 3) {
								payId = jsonObject.getString("payId");
							}

							resObj.setServiceName(serviceName);
							resObj.setTotlePrice(totlePrice);
							resObj.setMoneyGrand(moneyGrand);
							resObj.setPricePay(pricePay);
							resObj.setWeiXinPayUrl(weiXinPayUrl);
							resObj.setPayId(payId);
							resObj.setIco(ico);

						} else {
							// error must be present on failure replies, otherwise the catch turns
							// the code into 12.
							String error = jsonObject.getString("error");
							resObj.setError(error);
							resObj.setRET_CODE(0);
						}

					} catch (Exception e) {
						resObj.setRET_CODE(12);
					}
				}

				// Sent after resObj is complete, so handleResponse never sees a half-written
				// result.
				handler.obtainMessage(0).sendToTarget();
				// handlerMes gets the final code as the message what, e.g. 11 when the server was
				// unreachable.
				handlerMes.sendEmptyMessage(resObj.getRET_CODE());
			}
		}).start();
	}

	public abstract void handleResponse(ResObj resObj);
}
