/*
 * Fetches a page of doctors from a SOAP service on a background thread, filtered by department,
 * hospital, hospital level, province and city. It reports the parsed list to the main thread. The
 * constructor stores the eight request arguments and a Handler on the main looper. excute() sends
 * the arguments, reads the JSON string reply into DoctorM objects, each with its list of HShouq
 * entries, and appends them to the shared ResObj. Only a RET_CODE of 0 or a fully parsed reply
 * signals the handler, which calls handleResponse. A missing response or a parse error instead
 * sends the final RET_CODE to the inherited handlerMes.
 */
package com.pribefen.ybytv.webservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pribefen.ybytv.models.DoctorM;
import com.pribefen.ybytv.models.HShouq;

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

public abstract class GetDoclistSev extends BaseServer {

    /**
     * Created once and reused. excute() only appends to its data list and never clears it, so each
     * call adds to the doctors already held.
     */
    private ResObj resObj;
    Handler handler;
    private int departId;
    private int page;
    private int pcount;
    private int HosId;
    private int uid;
    private int HosLevel;
    private int provienceId;
    private int cityId;


    public GetDoclistSev(int page, int pcount, int departId, int HosId, int uid, int HosLevel, int provienceId, int cityId) {
        this.departId = departId;
        this.page = page;
        this.pcount = pcount;
        this.HosId = HosId;
        this.uid = uid;
        this.HosLevel = HosLevel;
        this.provienceId = provienceId;
        this.cityId = cityId;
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
                String SERVICE_NS = "http://healthdata.example/";
                String SERVICE_URL = "http://www.healthtv.example/webservice/DoctorData.asmx?op=getList2";
                String METHOD_NAME = "getList2";
                HttpTransportSE ht = new HttpTransportSE(SERVICE_URL);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                SoapObject soapObject = new SoapObject(SERVICE_NS, METHOD_NAME);
                soapObject.addProperty("page", page);
                // The request names differ from the field names: departId is sent as dpmId and the
                // page size as pcount.
                soapObject.addProperty("pcount", pcount);
                soapObject.addProperty("dpmId", departId);
                soapObject.addProperty("HosId", HosId);
                soapObject.addProperty("uid", uid);
                soapObject.addProperty("HosLevel", Integer.valueOf(HosLevel));
                soapObject.addProperty("provienceId", provienceId);
                soapObject.addProperty("cityId", cityId);
                envelope.dotNet = true;

                envelope.setOutputSoapObject(soapObject);

                // Any exception from the call is only logged, and the code still goes on to read
                // the envelope.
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
                // Preset to 11 and kept when no response string was obtained. In that case only
                // handlerMes is signalled and handleResponse is not called.
                resObj.setRET_CODE(11);
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        int code = jsonObject.getInt("RET_CODE");
                        // A RET_CODE of 0 signals the handler and returns before data is read and
                        // without reaching handlerMes.
                        if (code == 0) {
                            resObj.setRET_CODE(0);
                            handler.sendEmptyMessage(0);
                            return;
                        }
                        JSONArray data = jsonObject.getJSONArray("data");
                        // The page total comes from the reply's pageAllCount field.
                        int pAllCount = jsonObject.getInt("pageAllCount");
                        resObj.pAllCount = pAllCount;
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonObject2 = data.getJSONObject(i);
                            int id = jsonObject2.getInt("Id");
                            String name = jsonObject2.getString("Name");
                            String Auth = jsonObject2.getString("Auth");
                            int DpmId = jsonObject2.getInt("DpmId");
                            String Depart = jsonObject2.getString("Depart");
                            int Gender = jsonObject2.getInt("Gender");
                            // The grades arrive as strings and are parsed with Float.parseFloat. A
                            // non-numeric value throws NumberFormatException, which is handled
                            // below like a JSON error.
                            float Grade1 = Float.parseFloat(jsonObject2.getString("Grade1"));
                            float Grade2 = Float.parseFloat(jsonObject2.getString("Grade2"));
                            float GradeTotal = Float.parseFloat(jsonObject2.getString("GradeTotal"));
                            String Hospital = jsonObject2.getString("Hospital");
                            String Pic = jsonObject2.getString("Pic");
                            int State = jsonObject2.getInt("State");
                            String Tel = jsonObject2.getString("Tel");
                            String Type = jsonObject2.getString("Type");
                            List<HShouq> shouqList = new ArrayList<HShouq>();
                            // ShouqList is optional. If it is missing or any entry fails, the
                            // exception is swallowed and the doctor keeps whatever entries were
                            // parsed before the failure, which may be none.
                            try {
                                JSONArray shouqArray = jsonObject2.getJSONArray("ShouqList");
                                JSONObject sq;
                                long FId;
                                String FName;
                                int DataTypes;
                                for (int j = 0; j < shouqArray.length(); j++) {
                                    sq = shouqArray.getJSONObject(j);
                                    FId = sq.getLong("FId");
                                    FName = sq.getString("FName");
                                    DataTypes = sq.getInt("DataTypes");
                                    HShouq shouq = new HShouq();
                                    shouq.setDataTypes(DataTypes);
                                    shouq.setfId(FId);
                                    shouq.setfName(FName);
                                    // Each entry is tagged with the uid sent in the request, not
                                    // with a value from the reply.
                                    shouq.setUid(uid);
                                    shouqList.add(shouq);
                                }
                            } catch (Exception e) {
                                //返回shouqList 为空
                            }
                            DoctorM doctorM = new DoctorM();
                            doctorM.setDoctorId(id);
                            doctorM.setAuth(Auth);
                            doctorM.setDepartId(DpmId);
                            // The reply's Type value is stored as the doctor's duty.
                            doctorM.setDoctorDuty(Type);
                            doctorM.setDoctorId(id);
                            doctorM.setDoctorDepart(Depart);
                            doctorM.setDoctorImage(Pic);
                            doctorM.setDoctorName(name);
                            doctorM.setGender(Gender);
                            doctorM.setGrade1(Grade1);
                            doctorM.setGrade2(Grade2);
                            doctorM.setGradeTotal(GradeTotal);
                            doctorM.setHospital(Hospital);
                            doctorM.setState(State);
                            doctorM.setTel(Tel);
                            doctorM.setShouqList(shouqList);
                            // Appended straight to resObj's list, so a parse failure in a later
                            // item leaves the earlier doctors in the list.
                            resObj.data.add(doctorM);
                        }
                        // On success the non-zero server code is kept, the handler is signalled,
                        // and the thread returns without reaching handlerMes.
                        resObj.setRET_CODE(code);
                        handler.sendEmptyMessage(0);
                        return;
                    } catch (JSONException e) {
                        // 12 marks an unreadable reply. This path falls through to handlerMes and
                        // does not call handleResponse.
                        resObj.setRET_CODE(12);
                    } catch (NumberFormatException e) {
                        resObj.setRET_CODE(12);
                    }
                }
                // Reached only with RET_CODE 11 or 12. The code is passed as the message's what
                // value.
                handlerMes.sendEmptyMessage(resObj.getRET_CODE());
            }
        }).start();

    }

    /**
     * Holds the result: RET_CODE, the pageAllCount total, and the doctors parsed so far.
     */
    public class ResObj {
        private int RET_CODE;

        public int getRET_CODE() {
            return RET_CODE;
        }

        public void setRET_CODE(int rET_CODE) {
            RET_CODE = rET_CODE;
        }

        private int pAllCount;

        public List<DoctorM> getData() {
            return data;
        }

        public void setData(List<DoctorM> data) {
            this.data = data;
        }

        private List<DoctorM> data;

        public ResObj() {
            data = new ArrayList<DoctorM>();
        }

        public int getpAllCount() {
            return pAllCount;
        }

        public void setpAllCount(int pAllCount) {
            this.pAllCount = pAllCount;
        }
    }
}
