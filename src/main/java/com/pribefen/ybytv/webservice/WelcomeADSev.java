/*
 * Fetches the current welcome advert for Constant.appID from the getNew2 operation of
 * WelcomeAD.asmx, sending the caller's version number, and builds a WelcomeAD from a code-1 reply.
 * Unlike the other services in this package, it calls handleResponse directly on its worker
 * thread, then signals handlerMes with the result code. Codes are 1 for an advert, 0 for any other
 * service code, 11 for no response and 12 for unreadable JSON.
 */
package com.pribefen.ybytv.webservice;

import android.util.Log;

import com.pribefen.ybytv.config.Constant;
import com.pribefen.ybytv.models.WelcomeAD;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public abstract class WelcomeADSev extends BaseServer {
    /**
     * Shared by every excute call on this instance and written from the worker thread.
     */
    private ResObj resObj = new ResObj();

    /**
     * version must be final so the anonymous Runnable can read it.
     */
    public void excute(final int version) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String url = "http://www.backend.example/webservice/WelcomeAD.asmx?op=getNew2";
                HttpTransportSE ht = new HttpTransportSE(url);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                SoapObject soapObject = new SoapObject("http://service-ns.example/",
                        "getNew2");
                soapObject.addProperty("appId", Constant.appID);
                // The caller's version is sent as the version property beside appId.
                soapObject.addProperty("version", version);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(soapObject);
                try {
                    ht.call("http://service-ns.example/getNew2", envelope);
                } catch (Exception e) {
                    Log.e("WelcomeADSev", e.toString());
                }

                SoapPrimitive response = null;
                try {
                    response = (SoapPrimitive) envelope.getResponse();
                } catch (Exception e) {
                    Log.e("WelcomeADSev", e.toString());
                }
                resObj.setRET_CODE(11);
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        int RET_CODE = jsonObject.getInt("RET_CODE");
                        if (RET_CODE == 1) {
                            resObj.setRET_CODE(1);
                            JSONObject json=jsonObject.getJSONObject("data");
                            int id=json.getInt("Id");
                            // trim removes surrounding whitespace from the URL before it is
                            // stored.
                            String adUrl=json.getString("Url").trim();
                            // This local shadows the version parameter, so from here on version is
                            // the advert's own Version, not the one that was sent.
                            int version=json.getInt("Version");
                            WelcomeAD ad=new WelcomeAD();
                            ad.setId(id);
                            ad.setVersion(version);
                            ad.setUrl(adUrl);
                            resObj.setAd(ad);
                        }else {
                            // Service codes other than 1 all become 0, so the caller learns only
                            // that no advert came back.
                            resObj.setRET_CODE(0);
                        }

                    } catch (JSONException e) {
                        resObj.setRET_CODE(12);
                    }
                }
                // handleResponse runs on this background thread, not the main thread, so an
                // override must post any view work to the UI thread itself.
                handleResponse(resObj);
                handlerMes.sendEmptyMessage(resObj.getRET_CODE());
            }

        }).start();
    }

    /**
     * Called from the worker thread; see excute.
     */
    public abstract void handleResponse(ResObj model);

    public class ResObj {
        private int RET_CODE;
        private WelcomeAD ad;

        public int getRET_CODE() {
            return RET_CODE;
        }

        public void setRET_CODE(int rET_CODE) {
            RET_CODE = rET_CODE;
        }

        public WelcomeAD getAd() {
            return ad;
        }

        public void setAd(WelcomeAD ad) {
            this.ad = ad;
        }

    }
}
