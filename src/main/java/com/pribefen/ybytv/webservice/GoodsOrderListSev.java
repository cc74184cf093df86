/*
 * Requests one page of a user's goods orders from a SOAP service and turns each entry into a
 * GoodsOrder. The constructor stores the user id, page number and page size. excute sends them as
 * the uid, page and pageSize properties from a new thread. The parsed orders and the total page
 * count collect in this instance's ResObj. The main-looper handler passes that ResObj to
 * handleResponse, and handlerMes afterwards receives RET_CODE. Codes: 11 when there is no
 * response, 12 when the JSON is malformed, 0 passed on from the server with an early return, and
 * any other server code along with the data.
 */
package com.pribefen.ybytv.webservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pribefen.ybytv.models.GoodsOrder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 获取我的订单列表
 * </br>
 *
 */
public abstract class GoodsOrderListSev extends BaseServer {
	private ResObj resObj;
	private int uid;
	private int page;
	private int pageSize;
	Handler handler;

	/**
	 * 获取我的订单列表
	 * @param uid 类型：int，用户id
	 * @param page 类型：int，页码
	 * @param pageSize 类型：int，一页条数
	 */
	public GoodsOrderListSev(int uid, int page, int pageSize) {
		this.uid = uid;
		this.page = page;
		this.pageSize = pageSize;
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
				String url = "http://www.health-tv.example/webservice/BleDeviceSV.asmx?op=getGoodsOrderList";
				String nameSpace = "http://jiankang.com/";
				String methodName = "getGoodsOrderList";
				HttpTransportSE ht = new HttpTransportSE(url);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject soapObject = new SoapObject(nameSpace, methodName);
				soapObject.addProperty("page", page);
				soapObject.addProperty("pageSize", pageSize);
				soapObject.addProperty("uid", uid);

				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);

				try {
					ht.call(nameSpace + methodName, envelope);
				} catch (Exception e) {
					e.printStackTrace();
				}
				SoapPrimitive object = null;
				try {
					object = (SoapPrimitive) envelope.getResponse();
				} catch (SoapFault e) {
					e.printStackTrace();
				}
				// Default code, kept when the call failed and no response object was obtained.
				resObj.setRET_CODE(11);
				if (object != null) {
					try {
						JSONObject json = new JSONObject(object.toString());
						int ret_code = json.getInt("RET_CODE");
						// A server code of 0 returns early with no pageCount and no orders, and
						// skips the handlerMes message.
						if (ret_code == 0) {
							resObj.setRET_CODE(0);
							handler.sendEmptyMessage(0);
							return;
						}
						JSONArray jsonArray = json.getJSONArray("data");
						// Read before any item is parsed. If pageCount is missing, the code
						// becomes 12 and the list is left untouched.
						int pageCount = json.getInt("pageCount");
						resObj.setPageCount(pageCount);
						// Each element must have all eight keys. If one is missing, the catch sets
						// 12 and items added earlier stay in the list. For example, if the third
						// item lacks "state", the list keeps the first two.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							
							String orderId=jsonObject.getString("orderId");
							String goodsName=jsonObject.getString("goodsName");
							String goodsIco=jsonObject.getString("goodsIco");
							String addTime=jsonObject.getString("addTime");
							float price=(float) jsonObject.getDouble("price");
							int state=jsonObject.getInt("state");
							int goodsType=jsonObject.getInt("goodsType");
							String stateStr=jsonObject.getString("stateStr");
							
							GoodsOrder goodsOrder=new GoodsOrder();
							goodsOrder.setOrderId(orderId);
							goodsOrder.setGoodsName(goodsName);
							goodsOrder.setGoodsIco(goodsIco);
							goodsOrder.setAddTime(addTime);
							goodsOrder.setPrice(price);
							goodsOrder.setState(state);
							goodsOrder.setGoodsType(goodsType);
							goodsOrder.setStateStr(stateStr);
							// Appends to the list created with ResObj. This class never clears it,
							// so a second excute on the same instance adds its page after the
							// first.
							resObj.getData().add(goodsOrder);
						}

						// Set after the loop, so a failure inside the loop shows 12 rather than
						// the server's code.
						resObj.setRET_CODE(ret_code);
						handler.sendEmptyMessage(0);

					} catch (JSONException e) {
						e.printStackTrace();
						// No handler message on this path, so handleResponse is not called. Only
						// handlerMes receives 12.
						resObj.setRET_CODE(12);
					}
				}
				handlerMes.sendEmptyMessage(resObj.getRET_CODE());
			}
		}).start();
	}

	public abstract void handleResponse(ResObj resObj);

	public class ResObj {
		private int RET_CODE;
		private int pageCount;//总页数
		/**
		 * Created once per ResObj and returned directly by getData, so callers see and can change
		 * this same list.
		 */
		private List<GoodsOrder> data = new ArrayList<GoodsOrder>();

		public int getRET_CODE() {
			return RET_CODE;
		}

		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}

		public List<GoodsOrder> getData() {
			return data;
		}

		public void setData(List<GoodsOrder> data) {
			this.data = data;
		}

		public int getPageCount() {
			return pageCount;
		}

		public void setPageCount(int pageCount) {
			this.pageCount = pageCount;
		}
	}

}
