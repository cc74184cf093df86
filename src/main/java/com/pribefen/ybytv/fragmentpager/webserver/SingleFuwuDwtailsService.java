/*
 * Fetches one service's details and its doctor list from a SOAP web service on a background
 * thread, then hands the parsed result to the subclass on the main thread. The constructor fixes
 * the four request ids and builds a main-looper Handler. excute() sends the request, reads the
 * reply as a JSON string inside a SOAP primitive, fills the shared ResObj and then posts an empty
 * message. The handler only calls handleResponse with that same ResObj, so callers subclass this
 * type and read RET_CODE and the ServiceModel there. RET_CODE ends as 2 when the SOAP call throws
 * and no reply is read, as the server's value when the reply parses fully, and 0 when the reply is
 * missing or any field fails to parse.
 */
package com.pribefen.ybytv.fragmentpager.webserver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pribefen.ybytv.fragmentpager.mode.DoctorMode;
import com.pribefen.ybytv.fragmentpager.mode.ServiceModel;
import com.pribefen.ybytv.webservice.BaseServer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Subclasses supply handleResponse. Each instance owns one ResObj and one Handler, so repeated
 * excute() calls write into the same result object.
 */
public abstract class SingleFuwuDwtailsService extends BaseServer {
    /**
     * Request parameters, sent unchanged as the SOAP properties of the same names.
     */
    int sevId, departId, hosId, uid;
    Context context;
    private ResObj resObj;
    private Handler handler;
    public SingleFuwuDwtailsService(Context context, int sevId, int hosId, int departId,
                                    int uid) {
        this.sevId = sevId;
        this.departId = departId;
        this.hosId = hosId;
        this.uid = uid;
        this.context = context;
        resObj = new ResObj();
        // Bound to the main looper so handleResponse runs on the UI thread even though the work
        // happens on a worker thread. The message content is ignored, because the result travels
        // through resObj.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleResponse(resObj);
            }
        };
    }

    /**
     * Returns at once. Each call starts its own thread, which sends the request, parses the reply
     * and then posts to the handler.
     */
    public void excute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpTransportSE ht = new HttpTransportSE(
                        "http://www.service-host.example/webservice/JKServiceSev.asmx?op=getSrviceDetail_hosdoc2");
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapSerializationEnvelope.VER11);
                SoapObject soapObject = new SoapObject("http://jiankang.com/",
                        "getSrviceDetail_hosdoc2");
                soapObject.addProperty("sevId", sevId);
                soapObject.addProperty("hosId", hosId);
                soapObject.addProperty("departId", departId);
                soapObject.addProperty("uid", uid);
                // dotNet mode makes ksoap2 qualify the parameters with the service namespace, as a
                // .NET .asmx endpoint expects.
                envelope.dotNet = true;
                // 设置envelope对象传出的OutPutSoapObject；
                envelope.setOutputSoapObject(soapObject);
                // Reset before each call so the status from an earlier run is not reported again.
                // The catch below raises it to 2 only when the transport call itself throws.
                resObj.setRET_CODE(0);
                try {
                    ht.call("http://jiankang.com/getSrviceDetail_hosdoc2",
                            envelope);
                } catch (Exception e) {
                    Log.e("SingleFuwuDwtailsService", e.toString());
                    resObj.setRET_CODE(2);
                }
                SoapPrimitive response = null;
                try {
                    // If there is no usable body, or the body is not a primitive, the exception is
                    // logged and response stays null. RET_CODE then keeps 0, or 2 after a failed
                    // call.
                    response = (SoapPrimitive) envelope.getResponse();
                } catch (Exception e) {
                    Log.e("SingleFuwuDwtailsService", e.toString());
                }
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        // The server's code replaces the local status, and only a nonzero value is
                        // treated as carrying a data object.
                        int ret_code = jsonObject.getInt("RET_CODE");
                        resObj.setRET_CODE(ret_code);
                        if (ret_code != 0) {
                            JSONObject jSONObject = jsonObject
                                    .getJSONObject("data");

                            ServiceModel serviceModel = new ServiceModel();
                            serviceModel.setSevName(jSONObject
                                    .getString("sevName"));
                            // A sevPriceNow of 99 becomes the display text ￥99元 and a
                            // sevPriceOriginal of 120 becomes 原价：120元. setPriceNow below reads the
                            // same field again as a number, 99.0.
                            serviceModel.setSevPriceNow("￥"
                                    + jSONObject.getString("sevPriceNow") + "元");
                            serviceModel.setSevPriceOriginal("原价："
                                    + jSONObject.getString("sevPriceOriginal")
                                    + "元");
                            serviceModel.setSevTel(jSONObject
                                    .getString("sevTel"));
                            serviceModel.setSevZhuanjie(jSONObject.getString("sevZhuanjie"));
                            // Relative image paths are appended to the host prefix with no
                            // separator added, so img/a.jpg becomes the host root followed by
                            // img/a.jpg.
                            serviceModel.setSevBgPic("http://www.service-host.example/"
                                    + jSONObject.getString("sevBgPic"));
                            serviceModel.setFuwu_id(jSONObject.getInt("id"));
                            serviceModel.setSevIntroduction(jSONObject.getString("sevIntroduction"));
                            serviceModel.setSevProIntroduction(jSONObject.getString("sevProIntroduction"));
                            serviceModel.setWeiXinPayUrl(jSONObject.getString("weiXinPayUrl"));
                            serviceModel.setPriceNow(jSONObject.getDouble("sevPriceNow"));

                            // 专家信息;
                            ArrayList<DoctorMode> doctorList = new ArrayList<>();
                            // A missing doctorList key throws and sends control to the catch. An
                            // empty array yields an empty list.
                            JSONArray jsonArray = jSONObject
                                    .getJSONArray("doctorList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                DoctorMode doctorMode = new DoctorMode();
                                doctorMode
                                        .setName(jsonArray.getJSONObject(i)
                                                .getString("docName"));
                                doctorMode.setDepartName(jsonArray.getJSONObject(i)
                                        .getString("departName"));
                                doctorMode.setDocGoodat(jsonArray.getJSONObject(i)
                                        .getString("docGoodat"));
                                doctorMode
                                        .setDocFeature(jsonArray
                                                .getJSONObject(i).getString(
                                                        "docFeature"));
                                doctorMode.setHospital(jsonArray.getJSONObject(i)
                                        .getString("hosName"));
                                doctorMode.setTitleName(jsonArray.getJSONObject(i)
                                        .getString("titleName"));
                                doctorMode
                                        .setDocProfession(jsonArray
                                                .getJSONObject(i).getString(
                                                        "docProfession"));

                                // docIco is a relative path, joined to the host prefix the same
                                // way as sevBgPic.
                                doctorMode.setImageHead("http://www.service-host.example/"
                                        + jsonArray.getJSONObject(i).getString(
                                        "docIco"));
                                doctorList.add(doctorMode);
                            }
                            serviceModel.setDoctorList(doctorList);
                            // Set only after every field has parsed. A failure part-way leaves
                            // serviceModel as it was before this run, which is null on the first
                            // run.
                            resObj.setServiceModel(serviceModel);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any missing key or type mismatch lands here. Setting RET_CODE to 0 marks
                        // the run as failed, even though the server's code was already stored
                        // above.
                        resObj.setRET_CODE(0);
                    }
                }
                // Sent on each path the catches above cover, so handleResponse is called once per
                // excute.
                handler.sendEmptyMessage(0);
            }
        }).start();
    }
    /**
     * Runs on the main thread with the shared ResObj. Check RET_CODE before using getServiceModel,
     * which may be null.
     */
    public abstract void handleResponse(ResObj resObj);
    /**
     * Non-static inner holder, written on the worker thread and read in handleResponse.
     */
    public class ResObj {
        private int RET_CODE;
        ServiceModel serviceModel;

        public ServiceModel getServiceModel() {
            return serviceModel;
        }

        public void setServiceModel(ServiceModel serviceModel) {
            this.serviceModel = serviceModel;
        }

        public int getRET_CODE() {
            return RET_CODE;
        }

        public void setRET_CODE(int rET_CODE) {
            RET_CODE = rET_CODE;
        }
    }
}
