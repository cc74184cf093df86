/*
 * Fetches one page of grade records for the given did from a SOAP service on a background thread
 * and delivers them to the main thread. The constructor stores did and the paging values and
 * creates a Handler on the main looper. excute() sends the request, reads the JSON string reply
 * into GradeDocM objects and appends them to the shared ResObj. Every path ends by signalling that
 * handler, so handleResponse always runs, and nothing is sent to handlerMes.
 */
package com.pribefen.ybytv.webservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pribefen.ybytv.models.GradeDocM;
import com.pribefen.ybytv.utils.TimeHelper;

import java.io.IOException;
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
import org.xmlpull.v1.XmlPullParserException;

public abstract class GetGradeSev extends BaseServer {

    /**
     * Created once and reused. Its data list is only appended to, so repeated excute() calls
     * accumulate grades.
     */
    private ResObj resObj;
    Handler handler;
    private int did;
    private int page;
    private int pcount;


    public GetGradeSev(int did, int page, int pcount) {
        this.did = did;
        this.page = page;
        this.pcount = pcount;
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
     * Returns at once. The request and parsing run on a new thread for each call.
     */
    public void excute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String SERVICE_NS = "http://healthdata.example/";
                String SERVICE_URL = "http://www.healthtv.example/webservice/DoctorData.asmx?op=getGrades";
                String METHOD_NAME = "getGrades";
                HttpTransportSE ht = new HttpTransportSE(SERVICE_URL);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                SoapObject soapObject = new SoapObject(SERVICE_NS, METHOD_NAME);
                soapObject.addProperty("did", did);
                soapObject.addProperty("page", page);
                soapObject.addProperty("pcount", pcount);
                envelope.dotNet = true;

                envelope.setOutputSoapObject(soapObject);

                // Any exception from the call is only logged, and the envelope is read anyway.
                try {
                    ht.call(SERVICE_NS + METHOD_NAME, envelope);
                } catch (IOException e) {
                    android.util.Log.e("GetGradeSev", e.toString());
                } catch (XmlPullParserException e) {
                    android.util.Log.e("GetGradeSev", e.toString());
                } catch (Exception e) {
                    android.util.Log.e("GetGradeSev", e.toString());
                }
                SoapPrimitive response = null;
                try {
                    response = (SoapPrimitive) envelope.getResponse();
                } catch (Exception e) {
                    android.util.Log.e("GetGradeSev", e.toString());
                }
                // RET_CODE starts at 0, and a JSON error sets it back to 0. A 0 may therefore mean
                // no response, an unreadable reply or a server code of 0.
                resObj.setRET_CODE(0);
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        // The server code is not checked before data is read. A reply without a
                        // data array therefore goes to the JSON error path.
                        int code = jsonObject.getInt("RET_CODE");
                        JSONArray data = jsonObject.getJSONArray("data");
                        // The local did declared here shadows the field for the rest of run(). The
                        // request has already used the field value.
                        int id, uid, did, cid;
                        String uName, words;
                        float gradeTotal, grade1, grade2;
                        Calendar gtime;
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonObject2 = data.getJSONObject(i);
                            id = jsonObject2.getInt("id");
                            uid = jsonObject2.getInt("uid");
                            uName = jsonObject2.getString("uName");
                            did = jsonObject2.getInt("did");
                            cid = jsonObject2.getInt("cid");
                            words = jsonObject2.getString("words");
                            gradeTotal = (float) jsonObject2.getDouble("gradeTotal");
                            grade1 = (float) jsonObject2.getDouble("grade1");
                            grade2 = (float) jsonObject2.getDouble("grade2");
                            gtime = TimeHelper.fromDateTimeStr(jsonObject2.getString("gtime"));
                            GradeDocM gradeDocM = new GradeDocM();
                            gradeDocM.setId(id);
                            gradeDocM.setUid(uid);
                            gradeDocM.setuName(uName);
                            gradeDocM.setDid(did);
                            gradeDocM.setCid(cid);
                            gradeDocM.setWords(words);
                            gradeDocM.setGradeTotal(gradeTotal);
                            gradeDocM.setGrade1(grade1);
                            gradeDocM.setGrade2(grade2);
                            gradeDocM.setGtime(gtime);
                            // Appended to the shared list, so items parsed before a failure remain
                            // in it.
                            resObj.data.add(gradeDocM);
                        }
                        resObj.setRET_CODE(code);
                    } catch (JSONException e) {
                        // A parse failure resets the code to 0, but grades added before the
                        // failure stay in the list.
                        resObj.setRET_CODE(0);
                    }
                }
                // Runs on every path, so handleResponse is called once per excute() call.
                handler.sendEmptyMessage(0);
            }
        }).start();

    }

    /**
     * Holds RET_CODE and the grades. Unlike the other result holders, it keeps no page total.
     */
    public class ResObj {
        private int RET_CODE;

        public int getRET_CODE() {
            return RET_CODE;
        }

        public void setRET_CODE(int rET_CODE) {
            RET_CODE = rET_CODE;
        }

        public List<GradeDocM> getData() {
            return data;
        }

        public void setData(List<GradeDocM> data) {
            this.data = data;
        }

        private List<GradeDocM> data;

        public ResObj() {
            data = new ArrayList<GradeDocM>();
        }
    }

}
