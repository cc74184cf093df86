/*
 * Fetches a page of hospitals filtered by province, city and level from a SOAP service on a
 * background thread. It keeps only each entry's Id and Name as HostoryM objects. The constructor
 * stores the request values and a Handler on the main looper. excute() appends the parsed items to
 * the shared ResObj and signals that handler, so handleResponse runs on every path. When no
 * response arrives or the JSON cannot be read, it also sends RET_CODE to the inherited handlerMes.
 */
package com.pribefen.ybytv.webservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pribefen.ybytv.models.HostoryM;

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

public abstract class GetHostorySv extends BaseServer {

    Handler handler;
    /**
     * Created once and reused. Its data list is only appended to, so repeated calls accumulate
     * hospitals.
     */
    private ResObj resObj;
    private int page, pageSize;
    private int provienceId, cityId;
    private int level;

    public GetHostorySv(int page, int pageSize, int provienceId, int cityId,
                        int level) {
        this.page = page;
        this.pageSize = pageSize;
        this.provienceId = provienceId;
        this.cityId = cityId;
        this.level = level;
        resObj = new ResObj();
        // Bound to the main looper, so handleResponse runs on the UI thread. The message content
        // itself is ignored.
        handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleResponse(resObj);
            }
        };
    }

    public abstract void handleResponse(ResObj resObj);

    /**
     * Returns at once. Each call starts its own thread, and all threads write into the same
     * resObj.
     */
    public void excute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This service uses the tempuri.org namespace, which also forms the SOAP action.
                String SERVICE_NS = "http://tempuri.org/";
                String SERVICE_URL = "http://www.healthtv.example/webservice/HospitalSev.asmx?op=getByPage";
                String METHOD_NAME = "getByPage";
                HttpTransportSE ht = new HttpTransportSE(SERVICE_URL);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                SoapObject soapObject = new SoapObject(SERVICE_NS, METHOD_NAME);
                soapObject.addProperty("page", page);
                soapObject.addProperty("pageSize", pageSize);
                soapObject.addProperty("provienceId", provienceId);
                soapObject.addProperty("cityId", cityId);
                soapObject.addProperty("level", level);

                envelope.dotNet = true;

                envelope.setOutputSoapObject(soapObject);

                // Any exception from the call is only logged, and the envelope is read anyway.
                try {
                    ht.call(SERVICE_NS + METHOD_NAME, envelope);
                } catch (IOException e) {
                    android.util.Log.e("GetHostorySev", e.toString());
                } catch (XmlPullParserException e) {
                    android.util.Log.e("GetHostorySev", e.toString());
                } catch (Exception e) {
                    android.util.Log.e("GetHostorySev", e.toString());
                }
                SoapPrimitive response = null;
                try {
                    response = (SoapPrimitive) envelope.getResponse();
                } catch (Exception e) {
                    android.util.Log.e("GetHostorySev", e.toString());
                }
                // Preset to 11 and kept when no response string was obtained.
                resObj.setRET_CODE(11);
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        int code = jsonObject.getInt("RET_CODE");
                        // A RET_CODE of 0 signals the handler and returns before data is read, so
                        // nothing is sent to handlerMes.
                        if (code == 0) {
                            resObj.setRET_CODE(0);
                            handler.sendEmptyMessage(0);
                            return;
                        }
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonObject2 = data.getJSONObject(i);
                            int id = jsonObject2.getInt("Id");
                            String name = jsonObject2.getString("Name");
                            HostoryM hostoryM = new HostoryM();
                            hostoryM.setId(id);
                            hostoryM.setName(name);
                            // Appended to the shared list, so items parsed before a JSON failure
                            // remain in it.
                            resObj.data.add(hostoryM);
                        }
                        resObj.setRET_CODE(code);
                        handler.sendEmptyMessage(0);
                        // On success the non-zero server code is kept and the thread returns
                        // without reaching handlerMes.
                        return;
                    } catch (JSONException e) {
                        // 12 marks an unreadable reply. This path falls through to both signals
                        // below.
                        resObj.setRET_CODE(12);
                    }
                }
                // Reached with RET_CODE 11 or 12. handleResponse still runs, and the same code
                // also goes to handlerMes as the message's what value.
                handler.sendEmptyMessage(0);
                handlerMes.sendEmptyMessage(resObj.getRET_CODE());
            }
        }).start();

    }

    /**
     * Holds RET_CODE and the hospitals. No page total is kept.
     */
    public class ResObj {
        private int RET_CODE;

        public int getRET_CODE() {
            return RET_CODE;
        }

        public void setRET_CODE(int rET_CODE) {
            RET_CODE = rET_CODE;
        }

        public List<HostoryM> getData() {
            return data;
        }

        public void setData(List<HostoryM> data) {
            this.data = data;
        }

        private List<HostoryM> data;

        public ResObj() {
            data = new ArrayList<HostoryM>();
        }

    }
}
