/*
 * Sends payId to the moneyAccountPay operation of MoneySev.asmx on a new thread. A code-1 reply
 * becomes a BusinessMode holding the business value, two amounts and an info text. Any other
 * service code brings back an error string instead. The result sits in the shared ResObj, which
 * the main-looper Handler passes to handleResponse; handlerMes then receives the code: 1, 0, 11 or
 * 12.
 */
package com.pribefen.ybytv.webservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pribefen.ybytv.fragmentpager.mode.BusinessMode;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public abstract class YuePaybySev extends BaseServer {
    private String payId;
    private ResObj resObj;

    public YuePaybySev(String payId) {
        this.payId = payId;
        resObj = new ResObj();
        // Any message sent to this Handler delivers resObj to handleResponse on the UI thread.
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
                String url = "http://www.backend.example/webservice/MoneySev.asmx?op=moneyAccountPay";
                HttpTransportSE ht = new HttpTransportSE(url);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                SoapObject soapObject = new SoapObject("http://service-ns.example/",
                        "moneyAccountPay");
                soapObject.addProperty("payId", payId);
                envelope.bodyOut = soapObject;
                envelope.dotNet = true;
                envelope.setOutputSoapObject(soapObject);
                try {
                    ht.call("http://service-ns.example/moneyAccountPay", envelope);
                } catch (Exception e) {
                    Log.e("YuePaybySev", e.toString());
                }

                SoapPrimitive response = null;
                try {
                    response = (SoapPrimitive) envelope.getResponse();
                } catch (Exception e) {
                    Log.e("YuePaybySev", e.toString());
                }
                // 11 remains when the call or getResponse failed and response is null.
                resObj.setRET_CODE(11);
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        int RET_CODE = jsonObject.getInt("RET_CODE");
                        if (RET_CODE == 1) {
                            resObj.setRET_CODE(1);//服务成功
                            // All four keys in data are required; a missing one throws, and the
                            // catch turns the result into 12.
                            JSONObject json = jsonObject.getJSONObject("data");
                            BusinessMode businessMode = new BusinessMode();
                            businessMode.setBusiness(json.getInt("business"));
                            // Amounts arrive as doubles and are narrowed to float, so a value like
                            // 12.345678901 keeps only about seven significant digits.
                            businessMode.setMoneyAccount((float) json.getDouble("moneyAccount"));
                            businessMode.setMoneyGrand((float) json.getDouble("moneyGrand"));
                            businessMode.setTxtInfo(json.getString("txtInfo"));
                            resObj.setBusinessMode(businessMode);
                        } else {
                            // A failure reply must include an error string. Without it the catch
                            // sets 12, and error keeps its earlier value.
                            String error = jsonObject.getString("error");
                            resObj.setError(error);
                            resObj.setRET_CODE(0);
                        }
                    } catch (Exception e) {
                        // This catch takes any Exception, not just JSONException, so every parsing
                        // problem reports 12.
                        resObj.setRET_CODE(12);
                    }
                }
                // obtainMessage(0).sendToTarget() queues the same what-0 message that
                // sendEmptyMessage(0) would, reusing a pooled Message.
                handler.obtainMessage(0).sendToTarget();
                handlerMes.sendEmptyMessage(resObj.getRET_CODE());
            }

        }).start();
    }

    public abstract void handleResponse(ResObj model);

    public class ResObj {
        private int RET_CODE;
        private BusinessMode businessMode;
        private String error;

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        public int getRET_CODE() {
            return RET_CODE;
        }

        public void setRET_CODE(int rET_CODE) {
            RET_CODE = rET_CODE;
        }

        public BusinessMode getBusinessMode() {
            return businessMode;
        }

        public void setBusinessMode(BusinessMode businessMode) {
            this.businessMode = businessMode;
        }

    }

    /**
     * Package-visible; assigned only in the constructor.
     */
    Handler handler;
}
