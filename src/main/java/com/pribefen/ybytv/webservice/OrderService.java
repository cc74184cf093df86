/*
 * Wraps two operations of an order web service: excute submits one UserOrder with addOrder, and
 * getOrderList fetches one page of a user's orders with getOrder. Each starts its own thread,
 * builds a ksoap2 request and parses the JSON string reply into the shared resObj. It then posts
 * an empty message to a main-looper Handler, whose handleMessage calls the abstract handleResponse
 * on the UI thread. The chosen constructor decides which call has its inputs, and since both calls
 * write into the same ResObj, its fields can still hold values from an earlier call.
 */
package com.pribefen.ybytv.webservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pribefen.ybytv.models.UserOrder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public abstract class OrderService extends BaseServer {

	/**
	 * Shared result, written on a worker thread and read in handleResponse on the main thread
	 * after the message is delivered.
	 */
	private ResObj resObj;
	Handler handler;
	UserOrder uo;
	private int userId;
	private int pageIndex;

	/**
	 * Use with excute; userId and pageIndex stay 0 here.
	 */
	public OrderService(UserOrder uo) {
		super();
		this.uo = uo;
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
	 * Use with getOrderList; uo stays null here, so excute needs the other constructor.
	 */
	public OrderService(int userId, int pageIndex) {
		super();
		this.userId = userId;
		this.pageIndex = pageIndex;
		resObj = new ResObj();
		handler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				handleResponse(resObj);
			}

		};

	}

	public abstract void handleResponse(ResObj res);

	public void excute() {

		new Thread(new Runnable() {

			@Override
			public void run() {

				HttpTransportSE ht = new HttpTransportSE("http://www.webhost.example/webservice/Order.asmx?op=addOrder");

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				SoapObject soapObject = new SoapObject("http://soapns.example/", "addOrder");

				// All nine fields are read from uo on the worker thread, so uo must be non-null
				// when excute runs.
				soapObject.addProperty("doctorId", uo.getDoctor_id());
				soapObject.addProperty("userId", uo.getUser_id());
				soapObject.addProperty("content", uo.getContent());
				soapObject.addProperty("orderDate", uo.getOrderDate());
				soapObject.addProperty("userTel", uo.getUserTel());
				soapObject.addProperty("imageData", uo.getImageData());
				soapObject.addProperty("flag", uo.getFlag());

				soapObject.addProperty("age", uo.getAge());
				soapObject.addProperty("sex", uo.getSex());

				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);
				try {

					ht.call("http://soapns.example/addOrder", envelope);

				} catch (IOException e) {
					Log.e("SendMesSev", e.toString());
				} catch (XmlPullParserException e) {
					Log.e("SendMesSev", e.toString());
				} catch (Exception e) {
					Log.e("SendMesSev", e.toString());
				}

				SoapPrimitive response = null;

				try {
					response = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e("SendMesSev", e.toString());
				}

				// Starts at 0 so a missing or unreadable reply reports 0; otherwise the server's
				// RET_CODE is stored as is, whatever its value.
				resObj.setRET_CODE(0);

				if (response != null) {
					try {

						JSONObject jsonObject = new JSONObject(response.toString());
						int code = jsonObject.getInt("RET_CODE");
						if (code == 1) {
							String check = "";
							int order_id = 0;
							// imageUrl is optional but orderId is required. For example, a reply
							// with RET_CODE 1 and imageUrl "a.jpg" but no orderId throws in
							// getInt, resets check to empty and leaves RET_ID 0, while RET_CODE is
							// still set to 1.
							try {
								check = jsonObject.optString("imageUrl", "");
								order_id = jsonObject.getInt("orderId");

							} catch (Exception e) {
								check = "";
							}

							resObj.setRET_MSG(check);
							resObj.setRET_ID(order_id);
						}

						resObj.setRET_CODE(code);

					} catch (JSONException e) {
						resObj.setRET_CODE(0);

					}
				}

				handler.sendEmptyMessage(0);

			}
		}).start();

	}

	/**
	 * Holds fields for both calls: RET_MSG and RET_ID are set only by excute, and RET_COUNT and
	 * userOrders only by getOrderList.
	 */
	public class ResObj {
		private String RET_MSG;
		private int RET_CODE;
		private List<UserOrder> userOrders;
		private int RET_COUNT;
		private int RET_ID;

		public int getRET_COUNT() {
			return RET_COUNT;
		}

		public void setRET_COUNT(int rET_COUNT) {
			RET_COUNT = rET_COUNT;
		}

		public List<UserOrder> getUserOrders() {
			return userOrders;
		}

		public void setUserOrders(List<UserOrder> userOrders) {
			this.userOrders = userOrders;
		}

		public int getRET_ID() {
			return RET_ID;
		}

		public void setRET_ID(int rET_ID) {
			RET_ID = rET_ID;
		}

		public String getRET_MSG() {
			return RET_MSG;
		}

		public void setRET_MSG(String rET_MSG) {
			RET_MSG = rET_MSG;
		}

		public int getRET_CODE() {
			return RET_CODE;
		}

		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}

	}

	public void getOrderList() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				HttpTransportSE ht = new HttpTransportSE("http://www.webhost.example/webservice/Order.asmx?op=getOrder");

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				SoapObject soapObject = new SoapObject("http://soapns.example/", "getOrder");

				soapObject.addProperty("userId", userId);
				soapObject.addProperty("pageIndex", pageIndex);

				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);
				try {

					ht.call("http://soapns.example/getOrder", envelope);

				} catch (IOException e) {
					Log.e("SendMesSev", e.toString());
				} catch (XmlPullParserException e) {
					Log.e("SendMesSev", e.toString());
				} catch (Exception e) {
					Log.e("SendMesSev", e.toString());
				}

				SoapPrimitive response = null;

				try {
					response = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e("SendMesSev", e.toString());
				}

				// 0 covers no reply or bad JSON. For a code other than 1, only RET_CODE changes
				// and the old list and page count stay.
				resObj.setRET_CODE(0);

				if (response != null) {
					try {
						JSONObject jsonObject = new JSONObject(response.toString());
						int code = jsonObject.getInt("RET_CODE");
						if (code == 1) {
							// o_pageCount and orderData are both required; if either is missing,
							// the JSONException branch sets 0 and the list is not replaced.
							int page_count = jsonObject.getInt("o_pageCount");

							resObj.setRET_COUNT(page_count);

							// An empty orderData array yields an empty list rather than null.
							List<UserOrder> userOrders = new ArrayList<UserOrder>();
							JSONArray ja = jsonObject.getJSONArray("orderData");
							if (ja != null && ja.length() != 0) {
								// Every element must carry all eleven keys; one missing key aborts
								// the whole page with RET_CODE 0 and discards the orders already
								// built.
								for (int i = 0; i < ja.length(); i++) {
									UserOrder userOrder = new UserOrder();
									JSONObject jo = ja.getJSONObject(i);
									userOrder.setAge(jo.getInt("age"));
									userOrder.setSex(jo.getInt("sex"));
									userOrder.setContent(jo.getString("content"));
									userOrder.setDoctor_id(jo.getInt("doc_id"));
									userOrder.setFlag(jo.getInt("flag"));
									userOrder.setImageUrl(jo.getString("image"));
									userOrder.setMsg(jo.getString("message"));
									userOrder.setOrder_id(jo.getInt("order_id"));
									userOrder.setUser_id(jo.getInt("userid"));
									userOrder.setOrderDate(jo.getString("orderdate"));
									userOrder.setUserTel(jo.getString("ordertel"));
									userOrders.add(userOrder);
								}
							}
							resObj.setUserOrders(userOrders);
						}
						resObj.setRET_CODE(code);

					} catch (JSONException e) {
						resObj.setRET_CODE(0);
					}
				}

				// Posting after all writes lets handleResponse see the finished resObj on the main
				// thread.
				handler.sendEmptyMessage(0);

			}
		}).start();
	}

}
