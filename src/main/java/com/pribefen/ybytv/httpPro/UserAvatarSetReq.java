/*
 * Uploads a user's avatar, already encoded as a Base64 string, to "user_photo" and stores the
 * result code and the server's update time in responseOBJ. Only timeouts and refused connections
 * show a toast.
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

public class UserAvatarSetReq extends Request {

	int uid;
	String base64_bitmap;
	public ResponseOBJ responseOBJ;

	public UserAvatarSetReq(Context context, int uid, String base64_bitmap) {
		super(context);
		mFace = "user_photo";
		this.uid = uid;
		this.base64_bitmap = base64_bitmap;
		responseOBJ = new ResponseOBJ();
	}

	@Override
	protected void setParams(RequestParams parms) {
		parms.put("uId", uid + "");
		// The whole encoded image is sent as one parameter of the GET request issued by
		// Request.run.
		parms.put("upPhotoData", base64_bitmap);
	}

	@Override
	public void handleResponse(Request request, Object response) {
		// A null reply is recorded as CODE_REQFAIL with no toast. Other Throwable types match no
		// branch and leave the code unchanged.
		if (response == null) {
			responseOBJ.setCode(CODE_REQFAIL);
		} else if (response instanceof SocketTimeoutException) {
			responseOBJ.setCode(CODE_TIMEOUT);
			Toast.makeText(context, R.string.post_timeout, Toast.LENGTH_SHORT)
					.show();
		} else if (response instanceof ConnectException) {
			responseOBJ.setCode(CODE_TIMEOUT);
			Toast.makeText(context, R.string.post_timeout, Toast.LENGTH_SHORT)
					.show();
		} else if (response instanceof JSONObject) {
			try {
				int code = ((JSONObject) response).getInt(KEY_RESPONSE_CODE);
				if (code == 0) {
					responseOBJ.setCode(CODE_FAIL);
				} else if (code == 1) {
					// Set before upUpdateTime is read, so a missing key ends as CODE_REQFAIL with
					// updateTime still null on a fresh object.
					responseOBJ.setCode(CODE_SUCCESS);
					responseOBJ.setUpdateTime(((JSONObject) response)
							.getString("upUpdateTime"));
				}
			} catch (JSONException e) {
				responseOBJ.setCode(CODE_REQFAIL);
			}
		}
	}

	public class ResponseOBJ {
		private int code;
		private String updateTime;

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
	}
}
