/*
 * Requests a doctor's details from "getDoctorDetail" by id. handleResponse is empty, so the reply
 * is dropped.
 */
package com.pribefen.ybytv.httpPro;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class GetDoctorDetailReq extends Request {

	Context context;
	int doctor_id;
	public GetDoctorDetailReq(Context ctx, int doc_id) {
		super(ctx);
		context = ctx;
		mFace = "getDoctorDetail";
		doctor_id = doc_id;
	}

	@Override
	protected void setParams(RequestParams parms) {
		super.setParams(parms);
		// The id is sent as its decimal string form.
		parms.add("doc_id", doctor_id + "");
	}
	@Override
	public void handleResponse(Request request, Object response) {
		
	}

}
