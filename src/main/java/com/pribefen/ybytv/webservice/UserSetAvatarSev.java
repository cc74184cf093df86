/*
 * Uploads a Base64 avatar for a user id through the GetUserData operation of UserData.asmx, on a
 * new thread. It then reports the outcome twice: through handleResponse on the main thread, and
 * through handlerMes with the result code as the message what. ResObj carries the code and, on
 * code 1, the server's upUpdateTime string.
 */
package com.pribefen.ybytv.webservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public abstract class UserSetAvatarSev extends BaseServer {
    private int uid;
    private String base64_avatar;
    private ResObj resObj;

    public UserSetAvatarSev(int uid, String base64_avatar) {
        this.uid = uid;
        this.base64_avatar = base64_avatar;
        resObj = new ResObj();
        // The Handler is built here in the constructor, so it exists before excute can post to it,
        // and handleResponse always runs on the main looper.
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
                String url = "http://www.backend.example/webservice/UserData.asmx?op=GetUserData";
                HttpTransportSE ht = new HttpTransportSE(url);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                SoapObject soapObject = new SoapObject("http://userdata-ns.example/",
                        "GetUserData");
                // Property names uId and upPhotoData are sent as element names and must match the
                // service's parameter names exactly.
                soapObject.addProperty("uId", uid);
                soapObject.addProperty("upPhotoData", base64_avatar);
                envelope.bodyOut = soapObject;
                envelope.dotNet = true;
                envelope.setOutputSoapObject(soapObject);
                try {
                    ht.call("http://userdata-ns.example/GetUserData", envelope);
                } catch (IOException e) {
                    Log.e("UserSetAvatar", e.toString());
                } catch (XmlPullParserException e) {
                    Log.e("UserSetAvatar", e.toString());
                } catch (Exception e) {
                    Log.e("UserSetAvatar", e.toString());
                }

                SoapPrimitive response = null;
                try {
                    response = (SoapPrimitive) envelope.getResponse();
                } catch (Exception e) {
                    Log.e("UserSetAvatar", e.toString());
                }
                // 11 stays if no response was read. 12 marks unparsable JSON, or a code-1 reply
                // without upUpdateTime, because getString throws before any setter runs.
                resObj.setRET_CODE(11);
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        int RET_CODE = jsonObject.getInt("RET_CODE");
                        // Only code 1 reads upUpdateTime. Other codes such as 0 are passed through
                        // unchanged, and upPhotoTime keeps whatever an earlier call on this
                        // instance left.
                        if (RET_CODE == 1) {
                            String upPhotoTime = jsonObject.getString("upUpdateTime");
                            resObj.setRET_CODE(RET_CODE);
                            resObj.setUpPhotoTime(upPhotoTime);
                        } else
                            resObj.setRET_CODE(RET_CODE);
                    } catch (JSONException e) {
                        resObj.setRET_CODE(12);
                    }
                }
                // Both signals fire on every path. The Handler delivers resObj to handleResponse
                // on the main thread, and handlerMes receives the code: 1, 11, 12 or the service's
                // own value.
                handler.sendEmptyMessage(0);
                handlerMes.sendEmptyMessage(resObj.getRET_CODE());
            }

        }).start();
    }

    public abstract void handleResponse(ResObj model);

    public class ResObj {
        private int RET_CODE;
        private String upPhotoTime;

        public int getRET_CODE() {
            return RET_CODE;
        }

        public void setRET_CODE(int rET_CODE) {
            RET_CODE = rET_CODE;
        }

        public String getUpPhotoTime() {
            return upPhotoTime;
        }

        public void setUpPhotoTime(String upPhotoTime) {
            this.upPhotoTime = upPhotoTime;
        }

    }

    /**
     * Package-visible and assigned only by the constructor.
     */
    Handler handler;
}
