/*
 * Loads the details of one service record, chosen by the id passed to the constructor, from a SOAP
 * web service and builds an OrgServerM from them. excute runs the request on a new thread and
 * writes the status and parsed object into this instance's ResObj. An empty message to the
 * main-looper handler makes handleResponse receive that ResObj on the main thread. After parsing,
 * the worker also sends RET_CODE through handlerMes, which is inherited from BaseServer. Codes set
 * here: 11 when no response is available, 12 when the JSON cannot be read, 0 from the server, or
 * the server's other codes with data.
 */
package com.pribefen.ybytv.webservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pribefen.ybytv.models.OrgServerM;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public abstract class GetServerDetailSev extends BaseServer {
	private ResObj resObj;
	private long orgServerId;
	Handler handler;

	public GetServerDetailSev(long orgServerId) {
		this.orgServerId=orgServerId;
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
				String url = "http://www.health-tv.example/webservice/JKServiceSev.asmx?op=getSrviceDetail";
				String nameSpace = "http://jiankang.com/";
				String methodName = "getSrviceDetail";
				HttpTransportSE ht = new HttpTransportSE(url);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject soapObject = new SoapObject(nameSpace, methodName);
				// The id goes out as a long property named "id".
				soapObject.addProperty("id", orgServerId);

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
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Default code. It stands when the call or getResponse failed and object stayed
				// null.
				resObj.setRET_CODE(11);
				if (object != null) {
					try {
						JSONObject json = new JSONObject(object.toString());
						int ret_code = json.getInt("RET_CODE");
						// A server code of 0 is passed on as 0 and returns at once. This skips the
						// data parse and the handlerMes message at the end.
						if (ret_code == 0) {
							resObj.setRET_CODE(0);
							handler.sendEmptyMessage(0);
							return;
						}
						// Each getX call throws JSONException when its key is missing or cannot be
						// converted. That jumps to the catch with code 12 and leaves serverM
						// unset.
						JSONObject serverInfo = json.getJSONObject("data");
						long id = serverInfo.getLong("id");
						long orgId = serverInfo.getLong("orgId");
						String sevIco = serverInfo.getString("sevIco");
						String sevName = serverInfo.getString("sevName");
						String sevPics = serverInfo.getString("sevPics");
						String sevTel = serverInfo.getString("sevTel");
						String sevZhuanjie = serverInfo.getString("sevZhuanjie");
						String sevTime = serverInfo.getString("sevTime");
						String sevIntroduction = serverInfo.getString("sevIntroduction");
						// Prices and grades are read as double and narrowed to float, so digits
						// beyond float precision are dropped.
						float sevPrice = (float) serverInfo.getDouble("sevPrice");
						float sevPriceOriginal = (float) serverInfo.getDouble("sevPriceOriginal");
						float sevPriceNow = (float) serverInfo.getDouble("sevPriceNow");
						float gradeA = (float) serverInfo.getDouble("gradeA");
						float gradeB = (float) serverInfo.getDouble("gradeB");
						float gradeC = (float) serverInfo.getDouble("gradeC");
						long peoples = serverInfo.getLong("peoples");
						
						OrgServerM orgServerM = new OrgServerM();
						
						orgServerM.setId(id);
						orgServerM.setOrgId(orgId);
						orgServerM.setSevIco(sevIco);
						orgServerM.setSevName(sevName);
						orgServerM.setSevPics(sevPics);
						orgServerM.setSevTel(sevTel);
						orgServerM.setSevZhuanjie(sevZhuanjie);
						orgServerM.setSevTime(sevTime);
						orgServerM.setSevIntroduction(sevIntroduction);
						orgServerM.setSevPrice(sevPrice);
						orgServerM.setSevPriceOriginal(sevPriceOriginal);
						orgServerM.setSevPriceNow(sevPriceNow);
						orgServerM.setGradeA(gradeA);
						orgServerM.setGradeB(gradeB);
						orgServerM.setGradeC(gradeC);
						orgServerM.setPeoples(peoples);
						
						resObj.setServerM(orgServerM);
						// Set only after the whole object is built, so a failure halfway through
						// never exposes the server's code.
						resObj.setRET_CODE(ret_code);
						// On success handleResponse is posted here, and the handlerMes call below
						// then also fires with the server's code.
						handler.sendEmptyMessage(0);

					} catch (Exception e) {
						// No handler message is sent on this path. Only handlerMes receives 12, so
						// handleResponse is not called.
						resObj.setRET_CODE(12);
					}
				}
				// Reached after success, after a parse failure, and when no response arrived. In
				// the no-response case it carries 11 and handleResponse is not called.
				handlerMes.sendEmptyMessage(resObj.getRET_CODE());
			}
		}).start();
	}

	public abstract void handleResponse(ResObj resObj);

	public class ResObj {
		private int RET_CODE;
		private OrgServerM serverM;
		public int getRET_CODE() {
			return RET_CODE;
		}

		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}

		public OrgServerM getServerM() {
			return serverM;
		}

		public void setServerM(OrgServerM serverM) {
			this.serverM = serverM;
		}

	}

}
