/*
 * Sends a user's name, gender, birth value, height and weight under the "complete_info" interface
 * name and records the outcome in responseOBJ. handleResponse uses the same code scheme as the
 * check request. Null is 2. A timeout or refused connection is 3 and also shows a short toast.
 * RET_CODE 0 is 0. RET_CODE 1 stores the returned UpdateTime and is 1. A JSON failure is 2.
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

public class UserBaseInfoSetReq extends Request {

	int UID;
	String name;
	int gender;
	String birth;
	double height;
	double weight;

	public ResponseOBJ responseOBJ ;

	public UserBaseInfoSetReq(Context ctx, int UID, String name, int gender,
			String birth, double height, double weight) {
		super(ctx);
		mFace = "complete_info";
		this.UID = UID;
		this.name = name;
		this.gender = gender;
		this.birth = birth;
		this.height = height;
		this.weight = weight;

		responseOBJ = new ResponseOBJ();

	}

	@Override
	protected void setParams(RequestParams parms) {
		parms.put("uId", UID + "");
		parms.put("uName", name);
		parms.put("uSex", gender + "");
		parms.put("uAge", birth);
		// Numbers go out in Java's default text form, so a height of 170 is sent as "170.0".
		parms.put("uHeight", height + "");
		parms.put("uWeight", weight + "");
	}

	@Override
	public void handleResponse(Request req, Object obj) {
		if (obj == null) {
			responseOBJ.setCode(2);
			return;
		} else if (obj instanceof SocketTimeoutException) {
			responseOBJ.setCode(3);
			Toast.makeText(context, R.string.post_timeout, Toast.LENGTH_SHORT)
					.show();
		} else if (obj instanceof ConnectException) {
			responseOBJ.setCode(3);
			Toast.makeText(context, R.string.post_timeout, Toast.LENGTH_SHORT)
					.show();
		} else if (obj instanceof JSONObject) {
			try {
				int code = ((JSONObject) obj).getInt("RET_CODE");
				if (code == 0) {
					responseOBJ.setCode(0);
				} else if (code == 1) {

					// The reply key here is "UpdateTime", without the u prefix that the request
					// fields use.
					String UpdateTime = ((JSONObject) obj)
							.getString("UpdateTime");

					responseOBJ.setCode(1);

					responseOBJ.setUpdateTime(UpdateTime);

				}
			} catch (JSONException e) {

				responseOBJ.setCode(2);
			}
		}
	}

	public class ResponseOBJ {

		// 0- 没有数据 1-有数据 2-请求失败 3-超时 
		private int code;

		private String UpdateTime;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public String getUpdateTime() {
			return UpdateTime;
		}

		public void setUpdateTime(String updateTime) {
			UpdateTime = updateTime;
		}

	}

}
