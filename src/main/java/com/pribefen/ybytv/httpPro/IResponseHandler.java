/*
 * Callback that each Request implements to receive a parsed reply or a failure.
 */
package com.pribefen.ybytv.httpPro;

public interface IResponseHandler {
	public void handleResponse(Request request, Object response);
}
