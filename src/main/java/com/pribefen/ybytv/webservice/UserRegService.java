/*
 * Runs three SOAP calls against the sms.asmx web service, each on its own new thread: sending a
 * verification SMS, registering a user and changing a password. Each call builds a ksoap2 envelope
 * from fields set by a constructor. It parses the JSON string the service returns into the shared
 * ResObj. It then posts message 0 to a main-looper Handler, so the subclass's handleResponse reads
 * the result on the UI thread. Callers pick the constructor whose fields the method they call
 * sends.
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

/**
 * 用户注册服务
 */

public abstract class UserRegService extends BaseServer {
    /**
     * One result holder per instance, written by the worker thread and read in handleResponse.
     * Every call on the same instance reuses it, so a field not set on this call keeps its earlier
     * value.
     */
    private ResObj resObj;
    /**
     * Bound to the main looper, so handleResponse runs on the UI thread. A message is queued only
     * after the worker has finished writing resObj.
     */
    Handler handler;
    String username;
    String password;
    String phone;
    /**
     * Sent by sendSms as isaddUser. It is false unless the (phone, isadd) constructor set it.
     */
    boolean isadd;

    /**
     * Fills username, password and phone, the three properties excute sends; isadd stays false.
     */
    public UserRegService(String username, String password, String phone) {
        super();
        this.username = username;
        this.password = password;
        this.phone = phone;
        resObj = new ResObj();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The message's what value is ignored; any message delivers the current resObj.
                handleResponse(resObj);
            }
        };

    }

    /**
     * Sets only phone and isadd, the inputs of sendSms; username and password stay null.
     */
    public UserRegService( String phone , boolean isadd) {
        super();
        this.phone = phone;
        this.isadd = isadd;
        resObj = new ResObj();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleResponse(resObj);
            }
        };

    }

    /**
     * 用户修改密码时使用
     *
     * @param phone
     * @param password
     */
    public UserRegService(String phone, String password) {
        // Leaves username null; modifyPassword sends only phone and password.
        super();
        this.phone = phone;
        this.password = password;
        resObj = new ResObj();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleResponse(resObj);
            }
        };

    }

    /**
     * description:发送注册短信获取手机验证码
     */

    public void sendSms() {
        // The SOAP call runs on a new thread because Android forbids network I/O on the main
        // thread. The method returns at once, and the result arrives later through handleResponse
        // or handlerMes.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String url = "http://www.backend.example/webservice/sms.asmx?op=sendSms";
                HttpTransportSE ht = new HttpTransportSE(url);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                SoapObject msSoapObject = new SoapObject("http://sms-ns.example/",
                        "sendSms");
                msSoapObject.addProperty("phone", phone);
                msSoapObject.addProperty("isaddUser", isadd);
                // dotNet makes ksoap2 serialize the body in the style ASP.NET .asmx services
                // expect.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(msSoapObject);
                try {
                    // If the call throws, the exception is only logged and execution still
                    // continues to getResponse.
                    ht.call("http://sms-ns.example/sendSms", envelope);
                } catch (Exception e1) {
                    resObj.setRET_CODE(3);
                    Log.e("SendMesSev", e1.toString());
                }
                SoapPrimitive response = null;
                try {
                    // The cast expects the body to be a single primitive, here a JSON string. A
                    // SoapFault or any other body type lands in the catch and leaves response
                    // null.
                    response = (SoapPrimitive) envelope.getResponse();
                } catch (Exception e1) {
                    resObj.setRET_CODE(3);
                    Log.e("SendMesSev", e1.toString());
                }
                // 11 is the result whenever no response arrived. On that path handleResponse is
                // not invoked, so the code reaches the caller only through handlerMes at the end.
                resObj.setRET_CODE(11);
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        int ret = jsonObject.getInt("RET_CODE");
                        // Codes 0 and 2 finish without reading check_num, so those replies need
                        // not contain it.
                        if (ret == 0) {
                            resObj.setRET_CODE(0);
                            handler.sendEmptyMessage(0);
                            return;
                        }
                        if (ret == 2) {
                            resObj.setRET_CODE(2);
                            handler.sendEmptyMessage(0);
                            return;
                        }

                        // Any other code must carry an integer check_num. For
                        // {"RET_CODE":1,"check_num":4821}, resObj ends with code 1 and RET_MSG
                        // 4821. A missing check_num throws and yields code 12.
                        int check = jsonObject.getInt("check_num");// 验证码
                        resObj.setRET_CODE(ret);
                        resObj.setRET_MSG(check);
                        handler.sendEmptyMessage(0);
                        return;

                    } catch (JSONException e) {
                        resObj.setRET_CODE(12);
                    }
                }
                // Reached only when response was null (code 11) or its JSON failed to parse (code
                // 12). The code goes to handlerMes as the message what, and handleResponse is not
                // called.
                handlerMes.sendEmptyMessage(resObj.getRET_CODE());

            }

        }).start();
    }

    /**
     * Registers a user from username, password and phone. Unlike sendSms, it ends by posting to
     * handler on every path, so handleResponse always runs.
     */
    public void excute() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                String url = "http://www.backend.example/webservice/sms.asmx?op=RegUser";
                HttpTransportSE ht = new HttpTransportSE(url);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                SoapObject msSoapObject = new SoapObject("http://sms-ns.example/",
                        "RegUser");
                msSoapObject.addProperty("username", username);
                msSoapObject.addProperty("password", password);
                msSoapObject.addProperty("phone", phone);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(msSoapObject);
                // Transport failures are only logged; the thread goes on and reads the outcome
                // from the envelope.
                try {
                    ht.call("http://sms-ns.example/RegUser", envelope);
                } catch (IOException e) {
                    Log.e("SendMesSev", e.toString());
                } catch (XmlPullParserException e) {
                    Log.e("SendMesSev", e.toString());
                } catch (Exception e) {
                    Log.e("SendMesSev", e.toString());
                }

                SoapPrimitive response = null;
                try {
                    response = (SoapPrimitive) envelope.getResponse();
                } catch (Exception e) {
                    Log.e("SendMesSev", e.toString());
                }
                // 0 stands for no response and also for a JSON error, and a reply whose own
                // RET_CODE is 0 yields the same value.
                resObj.setRET_CODE(0);
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        int ret = jsonObject.getInt("RET_CODE");
                        // Both keys are required. If check_num is missing, the exception skips
                        // both setters and the catch sets 0.
                        int check = jsonObject.getInt("check_num");// 验证码

                        resObj.setRET_CODE(ret);
                        resObj.setRET_MSG(check);

                    } catch (JSONException e) {
                        resObj.setRET_CODE(0);
                    }
                }

                handler.sendEmptyMessage(0);
            }

        }).start();
    }

    /**
     * Sends phone and password to modifyPwd. The code reaches handleResponse on every path, with
     * no handlerMes signal.
     */
    public void modifyPassword() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String url = "http://www.backend.example/webservice/sms.asmx?op=modifyPwd";
                HttpTransportSE ht = new HttpTransportSE(url);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                SoapObject msSoapObject = new SoapObject("http://sms-ns.example/",
                        "modifyPwd");
                msSoapObject.addProperty("phone", phone);
                msSoapObject.addProperty("password", password);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(msSoapObject);
                try {
                    ht.call("http://sms-ns.example/modifyPwd", envelope);
                } catch (Exception e1) {
                    resObj.setRET_CODE(2);
                    Log.e("SendMesSev", e1.toString());
                }
                SoapPrimitive response = null;
                try {
                    response = (SoapPrimitive) envelope.getResponse();
                } catch (Exception e1) {
                    resObj.setRET_CODE(2);
                    Log.e("SendMesSev", e1.toString());
                }
                // 0 covers a missing response. Only a parsed reply sets its own RET_CODE, and
                // unparsable JSON gives 2. For {"RET_CODE":1}, the caller sees 1.
                resObj.setRET_CODE(0);
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        int ret = jsonObject.getInt("RET_CODE");
                        resObj.setRET_CODE(ret);
                    } catch (JSONException e) {
                        resObj.setRET_CODE(2);
                    }
                }
                handler.sendEmptyMessage(0);
            }

        }).start();
    }

    /**
     * Subclasses receive the result on the main thread, after every field for this call has been
     * written.
     */
    public abstract void handleResponse(ResObj model);

    /**
     * RET_MSG carries the integer check_num from the service, not a text message. RET_CODE holds
     * either the service's code or one of the local fallback codes set in the methods above.
     */
    public class ResObj {
        private int RET_MSG;

        public int getRET_MSG() {
            return RET_MSG;
        }

        public void setRET_MSG(int rET_MSG) {
            RET_MSG = rET_MSG;
        }

        private int RET_CODE;

        public int getRET_CODE() {
            return RET_CODE;
        }

        public void setRET_CODE(int rET_CODE) {
            RET_CODE = rET_CODE;
        }

    }

}
