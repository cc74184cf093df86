/*
 * Polls "push_msg" for a user's messages since a given time string. On success, it turns each
 * entry of the reply's "data" array into a MsgM and stores the list in responseOBJ together with
 * the UID that was queried.
 */
package com.pribefen.ybytv.httpPro;

import android.content.Context;

import com.pribefen.ybytv.models.MsgM;
import com.pribefen.ybytv.utils.TimeHelper;
import com.loopj.android.http.RequestParams;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgCheckReq extends Request {

	int UID;
	String time;
	public ResponseOBJ responseOBJ;

	public MsgCheckReq(Context context, int UID, String time) {
		super(context);
		mFace = "push_msg";
		this.UID = UID;
		this.time = time;
		responseOBJ = new ResponseOBJ();
	}

	@Override
	protected void setParams(RequestParams parms) {
		parms.put("uId", UID + "");
		parms.put("requestTime", time);
	}

	@Override
	public void handleResponse(Request request, Object response) {
		if (response == null) {
			// No branch shows a toast, so polling failures are silent.
			responseOBJ.setCode(CODE_REQFAIL);
		} else if (response instanceof SocketTimeoutException) {
			responseOBJ.setCode(CODE_TIMEOUT);
		} else if (response instanceof ConnectException) {
			responseOBJ.setCode(CODE_TIMEOUT);
		} else if (response instanceof JSONObject) {
			try {
				// Reads the literal "code" key, not KEY_RESPONSE_CODE as the other requests do.
				int code = ((JSONObject) response).getInt("code");
				if (code == 0) {
					responseOBJ.setCode(CODE_FAIL);
				} else if (code == 1) {
					// Success is set before parsing starts. A JSONException inside the loop
					// overwrites it with CODE_REQFAIL, but the messages already added stay in the
					// list.
					responseOBJ.setCode(CODE_SUCCESS);
					JSONObject jsonObject = (JSONObject) response;
					JSONArray array = jsonObject.getJSONArray("data");
					// A fresh list is created on each successful reply, so messages from an
					// earlier run are not kept.
					responseOBJ.setData(new ArrayList<MsgM>());
					responseOBJ.setUID(UID);
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = (JSONObject) array.get(i);
						int user_id = object.getInt("uId");
						String title = object.getString("mHeadInfo");
						String content = object.getString("mContent");
						String url = object.getString("mUrl");
						// This local variable shadows the time field that was sent as requestTime.
						String time = object.getString("mAddTime");
						MsgM msgM = new MsgM();
						msgM.setTitle(title);
						msgM.setUserId(user_id);
						msgM.setContent(content);
						msgM.setUrl(url);
						msgM.setTime(TimeHelper.fromDateTimeStr(time));
						msgM.setFlag(0);
						responseOBJ.getData().add(msgM);
					}
				}
			} catch (JSONException e) {
				responseOBJ.setCode(CODE_REQFAIL);
			}
		}
	}

	public class ResponseOBJ {
		private int code;
		private int UID;
		/**
		 * Stays null unless a reply with code 1 arrives.
		 */
		private ArrayList<MsgM> data;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public int getUID() {
			return UID;
		}

		public void setUID(int uID) {
			UID = uID;
		}

		public ArrayList<MsgM> getData() {
			return data;
		}

		public void setData(ArrayList<MsgM> data) {
			this.data = data;
		}
	}
}
