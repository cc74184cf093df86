/*
 * Sends the fields of a UserOrder to the "addOrder" interface. The reply is passed to
 * handleResponse, which is empty, so callers get no result back from this request.
 */
package com.pribefen.ybytv.httpPro;

import android.content.Context;

import com.pribefen.ybytv.models.UserOrder;
import com.loopj.android.http.RequestParams;

public class AddUserOrderReq extends Request {
	
	Context context;
	private UserOrder userOrder;
	public AddUserOrderReq(Context ctx, UserOrder uo) {
		super(ctx);
		context = ctx;
		userOrder = uo;
		mFace = "addOrder";
	}

	@Override
	protected void setParams(RequestParams parms) {
		super.setParams(parms);
		// Numeric ids and the order date are turned into strings by concatenating them with "".
		parms.put("doc_id", userOrder.getDoctor_id() + "");
		parms.put("u_id", userOrder.getUser_id() + "");
		parms.put("detail", userOrder.getContent());
		parms.put("photo", userOrder.getImageData());
		parms.put("order_date", userOrder.getOrderDate() + "");
		parms.put("u_tel", userOrder.getUserTel());
	}
	@Override
	public void handleResponse(Request request, Object response) {
		
	}

}
