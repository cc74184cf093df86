/*
 * Asks the getNew2 operation of APPUpdate.asmx, on a new thread, for the newest release of the app
 * identified by Constant.appID. A code-1 reply is turned into a VersionM. The result lands in the
 * shared ResObj, which the main-looper Handler hands to handleResponse; handlerMes then receives
 * the result code. Codes reaching the caller are 1 for success, 11 for no response, and 12 for any
 * other reply or unreadable JSON.
 */
package com.pribefen.ybytv.webservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pribefen.ybytv.config.Constant;
import com.pribefen.ybytv.models.VersionM;
import com.pribefen.ybytv.utils.TimeHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public abstract  class VersionSev extends BaseServer {

    /**
     * One holder per instance. A later failing call overwrites the code but leaves versionM from
     * an earlier success in place.
     */
    private ResObj resObj = new ResObj();
    /**
     * Created at construction with the main looper, so an instance may be built on any thread and
     * handleResponse still runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleResponse(resObj);
        }
    };

    public void excute() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String url = "http://www.backend.example/webservice/APPUpdate.asmx?op=getNew2";
                HttpTransportSE ht = new HttpTransportSE(url);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                SoapObject soapObject = new SoapObject("http://update-ns.example/",
                        "getNew2");
                // Constant.appID selects which app's release the service is asked about.
                soapObject.addProperty("appId", Constant.appID);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(soapObject);
                try {
                    ht.call("http://update-ns.example/getNew2", envelope);
                } catch (Exception e) {
                    Log.e("VersionSev", e.toString());
                }

                SoapPrimitive response = null;
                try {
                    response = (SoapPrimitive) envelope.getResponse();
                } catch (Exception e) {
                    Log.e("VersionSev", e.toString());
                }
                resObj.setRET_CODE(11);
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        int RET_CODE = jsonObject.getInt("RET_CODE");
                        // Every field of data is required. One missing key throws, turning the
                        // result into 12 with versionM unchanged.
                        if (RET_CODE == 1) {
                            resObj.setRET_CODE(1);
                            JSONObject json=jsonObject.getJSONObject("data");
                            int apVersionId=json.getInt("_apVersionId");
                            String apVersionName=json.getString("_apVersionName");
                            String apDownloadUrl=json.getString("_apDownloadUrl");
                            String apUpdateExplain=json.getString("_apUpdateExplain");
                            String apUpdateTime=json.getString("_apUpdateTime");
                            VersionM versionM=new VersionM();
                            versionM.setVid(apVersionId);
                            versionM.setVname(apVersionName);
                            versionM.setUrl(apDownloadUrl);
                            versionM.setInfo(apUpdateExplain);
                            // TimeHelper.fromDateTimeStr turns the service's time string into the
                            // value VersionM stores as its date.
                            versionM.setDate(TimeHelper.fromDateTimeStr(apUpdateTime));
                            resObj.setVersionM(versionM);
                        }else {
                            // Any service code other than 1 is reported as 12, the same as
                            // unreadable JSON, so the caller never sees the service's own code.
                            resObj.setRET_CODE(12);
                        }
                    } catch (JSONException e) {
                        resObj.setRET_CODE(12);
                    }
                }
                // handleResponse is queued on the main thread first, then handlerMes gets the code
                // as the message what.
                handler.sendEmptyMessage(0);
                handlerMes.sendEmptyMessage(resObj.getRET_CODE());
            }

        }).start();
    }

    public abstract void handleResponse(ResObj model);

    public class ResObj {
        private int RET_CODE;
        private VersionM versionM;

        public int getRET_CODE() {
            return RET_CODE;
        }

        public void setRET_CODE(int rET_CODE) {
            RET_CODE = rET_CODE;
        }

        public VersionM getVersionM() {
            return versionM;
        }

        public void setVersionM(VersionM versionM) {
            this.versionM = versionM;
        }
    }

}
