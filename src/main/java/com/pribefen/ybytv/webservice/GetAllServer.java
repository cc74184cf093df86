/*
 * Fetches one page of an organization's service items from a SOAP web service on a background
 * thread and hands the result to the main thread. The constructor stores the paging and
 * organization arguments and creates a Handler on the main looper. excute() starts a thread that
 * sends a SOAP 1.1 request and parses the JSON string reply into OrgServerM objects. It groups
 * those objects into arrays of eight and stores them in the shared ResObj. The worker then posts
 * an empty message whose handling passes that same ResObj to the subclass's handleResponse. Except
 * when the service returns a RET_CODE of 0, it also sends the final RET_CODE to the inherited
 * handlerMes.
 */
package com.pribefen.ybytv.webservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pribefen.ybytv.models.OrgServerM;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @函数功能描述 完成查询所有的服务项目list
 */
public abstract class GetAllServer extends BaseServer {

    /**
     * Created once in the constructor and reused by every excute() call. It is written by the
     * worker thread and read on the main thread when the handler message is handled.
     */
    private ResObj resObj;
    Handler handler;
    private int page;
    private int pcount;
    private int orgId;

    public GetAllServer(int page, int pcount, int orgId) {
        this.page = page;
        this.pcount = pcount;
        this.orgId = orgId;
        resObj = new ResObj();
        // Bound to the main looper, so handleResponse runs on the UI thread whichever thread built
        // this object. The message content is ignored; the message only signals that resObj is
        // ready.
        handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleResponse(resObj);
            }
        };
    }

    /**
     * Called on the main thread with the shared result. Check getRET_CODE() before reading
     * getData(), because the failure paths leave the data list unchanged.
     */
    public abstract void handleResponse(ResObj resObj);

    /**
     * Returns at once. A new thread is started on each call, so two overlapping calls write into
     * the same resObj and serverArray.
     */
    public void excute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String SERVICE_NS = "http://healthservice.example/";
                String SERVICE_URL = "http://www.healthtv.example/webservice/JKServiceSev.asmx?op=getByPage";
                String METHOD_NAME = "getByPage";
                HttpTransportSE ht = new HttpTransportSE(SERVICE_URL);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                SoapObject soapObject = new SoapObject(SERVICE_NS, METHOD_NAME);
                soapObject.addProperty("page", page);
                soapObject.addProperty("pageSize", pcount);
                soapObject.addProperty("orgId", orgId);
                // Makes ksoap2 encode the request in the form ASP.NET services expect. The SOAP
                // action used below is the namespace joined with the method name.
                envelope.dotNet = true;

                envelope.setOutputSoapObject(soapObject);

                // Transport and XML errors are only printed. Execution continues and the envelope
                // is read anyway.
                try {
                    ht.call(SERVICE_NS + METHOD_NAME, envelope);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }
                SoapPrimitive response = null;
                try {
                    response = (SoapPrimitive) envelope.getResponse();
                } catch (SoapFault e) {
                    e.printStackTrace();
                }
                // Preset to 11. This value remains when no response string was obtained; the later
                // branches overwrite it.
                resObj.setRET_CODE(11);
                if (response != null) {
                    try {
                        // The SOAP reply is a single string holding a JSON object with RET_CODE,
                        // data and pageCount.
                        JSONObject jsonObject = new JSONObject(response.toString());
                        int code = jsonObject.getInt("RET_CODE");
                        // A RET_CODE of 0 ends the run here. The handler is signalled and the
                        // thread returns before data or pageCount are read and without sending
                        // anything to handlerMes.
                        if (code == 0) {
                            resObj.setRET_CODE(0);
                            handler.sendEmptyMessage(0);
                            return;
                        }
                        JSONArray data = jsonObject.getJSONArray("data");
                        int pAllCount = jsonObject.getInt("pageCount");
                        // Writes the inner class's private field directly, which Java allows from
                        // the enclosing class.
                        resObj.pAllCount = pAllCount;
                        // The local orgId declared here shadows the field of the same name for the
                        // rest of run(). The request has already read the field value.
                        long id, orgId;
                        String sevIco, sevName, sevPics, sevTel, sevZhuanjie, sevTime, sevIntroduction;
                        float sevPrice, sevPriceOriginal, sevPriceNow, gradeA, gradeB, gradeC;
                        long peoples;
                        JSONObject arrayItem;
                        // Each element is one row of up to eight items. setData below replaces
                        // resObj's list with this new list.
                        ArrayList<OrgServerM[]> serverMList = new ArrayList<OrgServerM[]>();
                        for (int i = 0; i < data.length(); i++) {
                            arrayItem = data.getJSONObject(i);
                            id = arrayItem.getLong("id");
                            orgId = arrayItem.getLong("orgId");
                            sevIco = arrayItem.getString("sevIco");
                            sevName = arrayItem.getString("sevName");
                            sevPics = arrayItem.getString("sevPics");
                            sevTel = arrayItem.getString("sevTel");
                            sevZhuanjie = arrayItem.getString("sevZhuanjie");
                            sevTime = arrayItem.getString("sevTime");
                            sevIntroduction = arrayItem.getString("sevIntroduction");
                            sevPrice = (float) arrayItem.getDouble("sevPrice");
                            sevPriceOriginal = (float) arrayItem.getDouble("sevPriceOriginal");
                            sevPriceNow = (float) arrayItem.getDouble("sevPriceNow");
                            gradeA = (float) arrayItem.getDouble("gradeA");
                            gradeB = (float) arrayItem.getDouble("gradeB");
                            gradeC = (float) arrayItem.getDouble("gradeC");
                            peoples = arrayItem.getLong("peoples");
                            // 把每一项的信息保存到类中
                            OrgServerM serverM = new OrgServerM();
                            serverM.setSevZhuanjie(sevZhuanjie);
                            serverM.setSevTime(sevTime);
                            serverM.setId(id);
                            serverM.setOrgId(orgId);
                            // The icon path from the reply is prefixed with the site root. sevPics
                            // is stored exactly as sent.
                            serverM.setSevIco("http://www.healthtv.example/" + sevIco);
                            serverM.setSevName(sevName);
                            serverM.setSevPics(sevPics);
                            serverM.setSevTel(sevTel);
                            serverM.setSevIntroduction(sevIntroduction);
                            serverM.setSevPrice(sevPrice);
                            serverM.setSevPriceOriginal(sevPriceOriginal);
                            serverM.setSevPriceNow(sevPriceNow);
                            serverM.setGradeA(gradeA);
                            serverM.setGradeB(gradeB);
                            serverM.setGradeC(gradeC);
                            serverM.setPeoples(peoples);
                            // 保存到列表中
                            if (i % 8 == 0) { // 如果是行的第一项
                                if (i > 7) {// 并且不是第一行
                                    serverMList.add(serverArray);
                                }
                                serverArray = new OrgServerM[8];
                                serverArray[0] = serverM;
                            } else {
                                serverArray[(i % 8)] = serverM;
                            }
                            // With exactly 8 items, i = 7 is the last index and the full row is
                            // added here. With an empty data array the loop never runs and the
                            // list stays empty.
                            if (i == (data.length() - 1)) {// 当一页内容不整时，最后一行，需要把这个行的信息加入
                                serverMList.add(serverArray);
                            }
                        }
                        resObj.setData(serverMList);
                        // Copies the server's non-zero code through unchanged.
                        resObj.setRET_CODE(code);
                        handler.sendEmptyMessage(0);
                    } catch (JSONException e) {
                        // 12 marks a reply whose JSON could not be read, including a missing field
                        // in any single item. The handler is still signalled, and the data list is
                        // not replaced.
                        resObj.setRET_CODE(12);
                        e.printStackTrace();
                        handler.sendEmptyMessage(0);
                    }
                } else {
                    // No response string was obtained, so RET_CODE stays 11.
                    handler.sendEmptyMessage(0);
                }
                // Reached after a non-zero RET_CODE, a JSON error or a missing response. The final
                // code is passed as the message's what value to the handler inherited from
                // BaseServer.
                handlerMes.sendEmptyMessage(resObj.getRET_CODE());
            }
        }).start();
    }

    /**
     * Holds the result read by handleResponse: RET_CODE, pAllCount taken from the reply's
     * pageCount, and the rows of eight items.
     */
    public class ResObj {
        private int RET_CODE;
        private int pAllCount;
        private List<OrgServerM[]> serverMList;

        public ResObj() {
            serverMList = new ArrayList<OrgServerM[]>();
        }

        public int getRET_CODE() {
            return RET_CODE;
        }

        public void setRET_CODE(int rET_CODE) {
            RET_CODE = rET_CODE;
        }

        public List<OrgServerM[]> getData() {
            return serverMList;
        }

        public void setData(List<OrgServerM[]> serverMList) {
            this.serverMList = serverMList;
        }

        public int getpAllCount() {
            return pAllCount;
        }

        public void setpAllCount(int pAllCount) {
            this.pAllCount = pAllCount;
        }

    }

    /**
     * The row currently being filled. It is a field so it survives between loop iterations, and it
     * still holds the last row after excute() finishes.
     */
    OrgServerM[] serverArray;
}
