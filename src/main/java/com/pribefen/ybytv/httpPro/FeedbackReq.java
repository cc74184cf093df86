/*
 * Submits a user's feedback text and contact details to the "feedback_sug" interface and records
 * the outcome in responseOBJ, which callers read after handleResponse has run.
 */
package com.pribefen.ybytv.httpPro;

import android.content.Context;
import android.widget.Toast;

import com.pribefen.ybytv.R;
import com.loopj.android.http.RequestParams;

import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackReq extends Request {

	private int uid;
	private String content;
	private String contact;
	public ResponseOBJ responseOBJ;

	public FeedbackReq(Context context, int uid, String content,
			String contact ) {
		super(context);
		mFace = "feedback_sug";
		this.uid = uid;
		this.content = content;
		this.contact = contact;
		responseOBJ = new ResponseOBJ();
	}

	@Override
	protected void setParams(RequestParams parms) {
		parms.put("uId", "" + uid);
		parms.put("fbContact", contact);
		parms.put("fbContent", content);
	}

	@Override
	public void handleResponse(Request request, Object response) {
		// Only a socket timeout shows a toast. Other Throwable types, such as ConnectException,
		// match no branch and leave the code unchanged.
		if(response == null ){
			responseOBJ.setCode(CODE_REQFAIL);
		} else if(response instanceof SocketTimeoutException){
			responseOBJ.setCode(CODE_TIMEOUT);
			Toast.makeText(context, R.string.post_timeout, Toast.LENGTH_SHORT).show();
		} else if (response instanceof JSONObject) {
			try {
				int code = ((JSONObject)response).getInt(KEY_RESPONSE_CODE);
				// A RET_CODE other than 0 or 1 sets nothing, so the code stays at its default 0,
				// which equals CODE_FAIL.
				if (code == 0) {
					responseOBJ.setCode(CODE_FAIL);
				} else if (code == 1) {
					responseOBJ.setCode(CODE_SUCCESS);
				}
			} catch (JSONException e) {
				responseOBJ.setCode(CODE_REQFAIL);
			}
		}
	}

	public class ResponseOBJ {
		/**
		 * Starts at 0, the value of CODE_FAIL, until handleResponse sets it.
		 */
		private int code;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

	}
}
