/*
 * Offers two lookups that share one ResObj and one main-looper handler. get(long) fetches a single
 * post with its replies, and get(int, int, int) fetches a page of a doctor's word entries as
 * Docwords. Each starts a worker thread and calls a SOAP method. The JSON result is mapped to
 * RET_CODE: 11 for no response, 12 for bad JSON, 1 for success and 0 for any other server code.
 * Each then posts to the handler so handleResponse runs on the main thread, and after that sends
 * RET_CODE to handlerMes. Both methods write into the same ResObj, so calls running at once on one
 * instance share its fields.
 */
package com.pribefen.ybytv.webservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pribefen.ybytv.models.Docwords;
import com.pribefen.ybytv.utils.TimeHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public abstract class Haisen extends BaseServer {
	/**
	 * Created with the instance and reused by both get methods.
	 */
	private ResObj resObj = new ResObj();

	/**
	 * Created in a field initializer with the main looper passed explicitly, so handleResponse
	 * runs on the main thread whichever thread builds the instance.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handleResponse(resObj);
		}
	};

	public void get(final long id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = "http://www.health-tv.example/webservice/Haisen.asmx?op=getTiezi";
				String nameSpace = "http://ww.health-tv.example/";
				String methodName = "getTiezi";
				HttpTransportSE ht = new HttpTransportSE(url);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject soapObject = new SoapObject(nameSpace, methodName);
				// The post id is sent as a long property named "id".
				soapObject.addProperty("id", id);

				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);

				try {
					ht.call(nameSpace + methodName, envelope);

				} catch (Exception e) {
					Log.e(Haisen.class.getSimpleName() + ":get", e.toString());
				}

				SoapPrimitive object = null;
				try {
					object = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e(Haisen.class.getSimpleName() + ":get", e.toString());
				}
				// Default code, left in place when no response object was obtained.
				resObj.setRET_CODE(11);
				if (object != null) {
					try {
						JSONObject json = new JSONObject(object.toString());

						int ret_code = json.getInt("RET_CODE");
						// Only 1 counts as success here. Any other server code is reported as 0.
						if (ret_code == 1) {
							resObj.setRET_CODE(1);
							JSONObject data = json.getJSONObject("data");
							long Id = data.getLong("Id");
							String ContentTxt = data.getString("ContentTxt");
							int Flag = data.getInt("Flag");
							String Images = data.getString("Images");
							Calendar PostTime = TimeHelper.fromDateTimeStr(data
									.getString("PostTime"));
							long Replay = data.getLong("Replay");
							String Title = data.getString("Title");
							long TribeId = data.getLong("TribeId");
							long Type = data.getInt("Type");
							int Uid = data.getInt("Uid");
							Calendar UpTime = TimeHelper.fromDateTimeStr(data
									.getString("UpTime"));
							long Zan = data.getLong("Zan");

							List<Object> ReplayList = new ArrayList<Object>() ;
							
							// This inner try swallows any failure while reading replies. A missing
							// or malformed "Replays" array therefore leaves the code at 1.
							try {
								JSONArray Replay2TieziData = data
										.getJSONArray("Replays");
								for (int i = 0; i < Replay2TieziData.length(); i++) {
									JSONObject Replay2TieziObj = Replay2TieziData
											.getJSONObject(i);
									long replays_Id = Replay2TieziObj.getLong("Id");
									String replays_Images = Replay2TieziObj
											.getString("Images");
									Calendar replays_PostTime = TimeHelper
											.fromDateTimeStr(Replay2TieziObj
													.getString("PostTime"));
									long ReplayId = Replay2TieziObj.getLong("ReplayId");
									long TieziId = Replay2TieziObj.getLong("TieziId");
									int ToId = Replay2TieziObj.getInt("ToId");
									
									JSONArray ReplayData = Replay2TieziObj
											.getJSONArray("Replays");
								}
							} catch (Exception e) {
								
							}
							
						} else {
							resObj.setRET_CODE(0);
						}
					} catch (JSONException e) {
						// Reached when a post field before the inner try is missing. It overrides
						// the 1 already set, so the caller sees 12.
						resObj.setRET_CODE(12);
					}
				}
				// Both notifications are sent on every path, the handler first, so handleResponse
				// and handlerMes each fire once per call.
				handler.sendEmptyMessage(0);
				handlerMes.sendEmptyMessage(resObj.getRET_CODE());
			}
		}).start();

	}

	/**
	 * did selects the doctor, page the page number and pcount the entries per page. All are sent
	 * as int properties.
	 */
	public void get(final int did, final int page, final int pcount) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = "http://www.health-tv.example/webservice/DoctorData.asmx?op=getDocwords";
				String nameSpace = "http://jiangkang.cn/";
				String methodName = "getDocwords";
				HttpTransportSE ht = new HttpTransportSE(url);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject soapObject = new SoapObject(nameSpace, methodName);
				soapObject.addProperty("did", did);
				soapObject.addProperty("page", page);
				soapObject.addProperty("pcount", pcount);

				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);

				try {
					ht.call(nameSpace + methodName, envelope);

				} catch (Exception e) {
					Log.e(DocWordsSev.class.getSimpleName(), e.toString());
				}

				SoapPrimitive object = null;
				try {
					object = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e(DocWordsSev.class.getSimpleName(), e.toString());
				}
				resObj.setRET_CODE(11);
				if (object != null) {
					try {
						JSONObject json = new JSONObject(object.toString());

						int ret_code = json.getInt("RET_CODE");
						// As with the post lookup, only 1 is success. It is set before the array
						// is parsed, and a parse failure below replaces it with 12.
						if (ret_code == 1) {
							resObj.setRET_CODE(1);
							JSONArray jsonArray = json.getJSONArray("data");
							// Each element needs Id, Did, Words and Time. A failure midway sets
							// 12, while entries added before it remain in the list.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject obj = jsonArray.getJSONObject(i);
								long Id = obj.getLong("Id");
								long Did = obj.getLong("Did");
								String Words = obj.getString("Words");
								Calendar Time = TimeHelper.fromDateTimeStr(obj.getString("Time"));

								Docwords docwords = new Docwords();
								docwords.setId(Id);
								docwords.setDid(Did);
								docwords.setWords(Words);
								docwords.setTime(Time);
								// Appends to the list shared by ResObj. Nothing here clears it, so
								// repeated calls on one instance add each page after the earlier
								// ones.
								resObj.getList().add(docwords);
							}
						} else {
							resObj.setRET_CODE(0);
						}
					} catch (JSONException e) {
						resObj.setRET_CODE(12);
					}
				}
				handler.sendEmptyMessage(0);
				handlerMes.sendEmptyMessage(resObj.getRET_CODE());
			}
		}).start();

	}

	public abstract void handleResponse(ResObj obj);

	/**
	 * Holds the status code and the Docwords list that the page lookup fills. The same object is
	 * passed to handleResponse after every call.
	 */
	public class ResObj {
		private int RET_CODE;
		private Docwords docwords;
		private List<Docwords> list = new ArrayList<Docwords>();

		public int getRET_CODE() {
			return RET_CODE;
		}

		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}

		public Docwords getDocwords() {
			return docwords;
		}

		public void setDocwords(Docwords docwords) {
			this.docwords = docwords;
		}

		public List<Docwords> getList() {
			return list;
		}

		public void setList(List<Docwords> list) {
			this.list = list;
		}
	}
}
