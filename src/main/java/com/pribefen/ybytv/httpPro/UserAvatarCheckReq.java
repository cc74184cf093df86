/*
 * Asks "checkuser_photo" whether the user's avatar has changed since a given time. On RET_CODE 1,
 * the server's update time and photo address are stored in responseOBJ. Failures set a code but
 * show no toast.
 */
package com.pribefen.ybytv.httpPro;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAvatarCheckReq extends Request {

	int uid;
	String upUpdataTime;
	public ResponseOBJ responseOBJ;

	public UserAvatarCheckReq(Context context, int uid, String upUpdataTime) {
		super(context);
		mFace = "checkuser_photo";
		this.uid = uid;
		this.upUpdataTime = upUpdataTime;
		responseOBJ = new ResponseOBJ();
	}

	@Override
	protected void setParams(RequestParams parms) {
		parms.put("uId", uid + "");
		// A null time is replaced by a fixed default date string and written back to the field, so
		// repeated runs send that default too.
		if (upUpdataTime == null) {
			upUpdataTime = "1999-01-01";
		}
		parms.put("upUpdataTime", upUpdataTime);
	}

	@Override
	public void handleResponse(Request request, Object response) {
		if (response == null) {
			responseOBJ.setCode(CODE_REQFAIL);
		} else if (response instanceof SocketTimeoutException) {
			responseOBJ.setCode(CODE_TIMEOUT);
		} else if (response instanceof ConnectException) {
			responseOBJ.setCode(CODE_TIMEOUT);
		} else if (response instanceof JSONObject) {
			try {
				// RET_CODE values other than 0 or 1 set nothing, leaving the default 0 (CODE_FAIL)
				// on a fresh object.
				int code = ((JSONObject) response).getInt(KEY_RESPONSE_CODE);
				if (code == 0) {
					responseOBJ.setCode(CODE_FAIL);
				} else if (code == 1) {
					// Success is set first. If either getString call then throws, the catch
					// changes the code to CODE_REQFAIL, and updateTime may already be filled.
					responseOBJ.setCode(CODE_SUCCESS);
					responseOBJ.setUpdateTime(((JSONObject) response)
							.getString("upUpdateTime"));
					responseOBJ.setUpPhotoUrl(((JSONObject) response)
							.getString("upPhotoUrl"));
				}
			} catch (JSONException e) {
				responseOBJ.setCode(CODE_REQFAIL);
			}
		}
	}

	public class ResponseOBJ {
		private int code;
		private String updateTime;
		private String upPhotoUrl;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public String getUpdateTime() {
			return updateTime;
		}

		public void setUpdateTime(String updateTime) {
			this.updateTime = updateTime;
		}

		public String getUpPhotoUrl() {
			return upPhotoUrl;
		}

		public void setUpPhotoUrl(String upPhotoUrl) {
			this.upPhotoUrl = upPhotoUrl;
		}
	}
}
