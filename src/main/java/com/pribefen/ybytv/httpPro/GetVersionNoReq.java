/*
 * Reports the installed version number and user id to "check_software". On RET_CODE 1, it copies
 * the offered version name, update notes and download link into responseOBJ for the caller.
 */
package com.pribefen.ybytv.httpPro;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVersionNoReq extends Request {

	int curVersion;
	int uid;
	public ResponseOBJ responseOBJ;

	public GetVersionNoReq(Context context, int curVersion, int uid) {
		super(context);
		mFace = "check_software";
		this.curVersion = curVersion;
		this.uid = uid;
		responseOBJ = new ResponseOBJ();
	}

	@Override
	protected void setParams(RequestParams parms) {
		// Request.run puts "method" again after setParams, so this entry is replaced by the same
		// mFace value.
		parms.put("method", mFace);
		parms.put("appVersionId", curVersion+ "");
		parms.put("uid", uid + "");
	}

	@Override
	public void handleResponse(Request request, Object response) {
		// Throwables from a failed request are not JSONObjects, so they fall through every branch
		// and leave the code unchanged.
		if(response == null ){
			responseOBJ.setCode(CODE_REQFAIL);
		} else if (response instanceof JSONObject) {
			try {
				int code = ((JSONObject)response).getInt(KEY_RESPONSE_CODE);
				if (code == 0) {
					responseOBJ.setCode(CODE_FAIL);
				} else if (code == 1) {
					// Any missing key throws before setCode runs. The result is either all fields
					// filled with CODE_SUCCESS, or CODE_REQFAIL with none of them set.
					String apVersionName =  ((JSONObject)response).getString("apVersionName");
					String apUpdateExplain =  ((JSONObject)response).getString("apUpdateExplain");
					String apDownloadUrl =  ((JSONObject)response).getString("apDownloadUrl");
					// apkName is read from the same "apVersionName" key as apkVersion, so both
					// hold the same string.
					String apName = ((JSONObject)response).getString("apVersionName");
					responseOBJ.setCode(CODE_SUCCESS);
					responseOBJ.setApkVersion(apVersionName);
					responseOBJ.setApkInfo(apUpdateExplain);
					responseOBJ.setApkUrl(apDownloadUrl);
					responseOBJ.setApkName(apName);
				}
			} catch (JSONException e) {
				responseOBJ.setCode(CODE_REQFAIL);
			}
		}
	}

	public class ResponseOBJ {
		/**
		 * Defaults to 0, which is CODE_FAIL, until handleResponse sets it.
		 */
		private int code;
		private String apkInfo;
		private String apkUrl;
		private String apkVersion;
		private String apkName;
		public String getApkName() {
			return apkName;
		}

		public void setApkName(String apkName) {
			this.apkName = apkName;
		}

		public String getApkVersion() {
			return apkVersion;
		}

		public void setApkVersion(String apkVersion) {
			this.apkVersion = apkVersion;
		}

		public String getApkInfo() {
			return apkInfo;
		}

		public void setApkInfo(String apkInfo) {
			this.apkInfo = apkInfo;
		}

		public String getApkUrl() {
			return apkUrl;
		}

		public void setApkUrl(String apkUrl) {
			this.apkUrl = apkUrl;
		}

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

	}
}
