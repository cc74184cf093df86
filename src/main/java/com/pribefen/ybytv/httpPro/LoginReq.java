/*
 * Sends a username and password to "login_l" and records the outcome in responseOBJ. On RET_CODE
 * 1, it also keeps the returned UID and loginInfo. Every failure except a server-side RET_CODE 0
 * shows a toast.
 */
package com.pribefen.ybytv.httpPro;

import android.content.Context;
import android.widget.Toast;

import com.pribefen.ybytv.R;
import com.loopj.android.http.RequestParams;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginReq extends Request {

	private String userName;
	private String userPwd;
	public ResponseOBJ responseOBJ;

	public LoginReq(Context context, String userName, String userPwd) {
		super(context);
		mFace = "login_l";
		this.userName = userName;
		this.userPwd = userPwd;
		responseOBJ = new ResponseOBJ();
	}

	@Override
	protected void setParams(RequestParams parms) {
		parms.put("username_l", userName);
		parms.put("password_l", userPwd);
	}

	@Override
	public void handleResponse(Request request, Object response) {
		// A null reply is recorded as CODE_REQFAIL but shows the same timeout message as the
		// network cases.
		if(response == null ){
			responseOBJ.setCode(CODE_REQFAIL);
			Toast.makeText(context, R.string.post_timeout, Toast.LENGTH_SHORT).show();
		}else if(response instanceof SocketTimeoutException){
			responseOBJ.setCode(CODE_TIMEOUT);
			Toast.makeText(context, R.string.post_timeout, Toast.LENGTH_SHORT).show();
		}else if(response instanceof ConnectException){
			// A refused connection is reported the same way as a timeout.
			responseOBJ.setCode(CODE_TIMEOUT);
			Toast.makeText(context, R.string.post_timeout, Toast.LENGTH_SHORT).show();
		}else if (response instanceof JSONObject) {
			try {
				int code = ((JSONObject) response).getInt(KEY_RESPONSE_CODE);
				// RET_CODE values other than 0 or 1 set nothing and show no toast. On a fresh
				// object the code stays at 0, which is CODE_FAIL.
				if (code == 0) {
					responseOBJ.setCode(CODE_FAIL);
				} else if (code == 1) {
					// Both fields are read before any setter runs. A missing key therefore leaves
					// code and UID untouched until the catch sets CODE_REQFAIL.
					int UID = ((JSONObject) response).getInt("UID");
					String loginInfo = ((JSONObject) response).getString("loginInfo");
					responseOBJ.setCode(CODE_SUCCESS);
					responseOBJ.setUID(UID);
					responseOBJ.setLoginInfo(loginInfo);

				}
			} catch (JSONException e) {
				responseOBJ.setCode(CODE_REQFAIL);
				Toast.makeText(context, R.string.post_error, Toast.LENGTH_SHORT).show();
			}
		} else {
			responseOBJ.setCode(CODE_REQFAIL);
			Toast.makeText(context, R.string.post_timeout, Toast.LENGTH_SHORT).show();
		}
	}

	public class ResponseOBJ {
		private int code;
		private int UID;
		private String loginInfo;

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

		public String getLoginInfo() {
			return loginInfo;
		}

		public void setLoginInfo(String loginInfo) {
			this.loginInfo = loginInfo;
		}

	}
}
