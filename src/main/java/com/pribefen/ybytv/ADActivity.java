/*
 * Shows one paged HTML ad in a WebView, chosen by the int id in the launching intent's "data"
 * extra. The loaded page reports its page count through a JavaScript bridge, and pageHandler
 * stores that count and calls refreshPage to choose which previous/next buttons are shown and
 * focused. The buttons step currentPage and tell the page to show it through a javascript: URL.
 * The join button sends guests to registration or submits participation through ADSev, and page
 * entry, exit and the join click go to the application's user-operation log.
 */
package com.pribefen.ybytv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pribefen.ybytv.models.UserOperationConst;
import com.pribefen.ybytv.popup.AlertDlg;
import com.pribefen.ybytv.user.RegistActivity;
import com.pribefen.ybytv.webservice.ADSev;

@SuppressLint("SetJavaScriptEnabled")
public class ADActivity extends Activity implements View.OnClickListener {

	WebView webView;
	View ad_pagepre,ad_pagenext,ad_canyu,ad_fanhui;
	View bar_loading,load_error;
	private int id;
	/**
	 * currentPage is 1-based; pageCount stays 0 until the page calls onLoad.
	 */
	int currentPage,pageCount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application=(MyApplication)getApplication();
		setContentView(R.layout.ad_layout);
		id=getIntent().getIntExtra("data", 0);
		bar_loading=findViewById(R.id.bar_loading);
		load_error=findViewById(R.id.load_error);
		webView=(WebView) findViewById(R.id.web);
		ad_pagepre=findViewById(R.id.ad_pagepre);
		ad_pagenext=findViewById(R.id.ad_pagenext);
		ad_canyu=findViewById(R.id.ad_canyu);
		ad_fanhui=findViewById(R.id.ad_fanhui);
		ad_pagepre.setVisibility(View.GONE);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	            view.loadUrl(url);
	            return true;
	        } 
	    });
		// When loading finishes the spinner is hidden; on a load error the web view and spinner
		// are hidden and the error panel is shown instead.
		webView.setWebViewClient(new WebViewClient(){
			public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
               
                bar_loading.setVisibility(View.GONE);
            }
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				webView.setVisibility(View.GONE);
				bar_loading.setVisibility(View.GONE);
				load_error.setVisibility(View.VISIBLE);
				TextView txt=(TextView) findViewById(R.id.load_error_txt);
				txt.setText(txt.getText());
			}
		});
		// A missing extra gives id 0, so the URL then ends in ad0.html.
		String url="http://www.healthtv.example/upload/ads/ad"+id +".html";
		webView.loadUrl(url);
		// Exposed to the page's scripts as "Android"; bridge calls arrive off the UI thread, so
		// the count is posted to pageHandler instead of touching views here.
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void onLoad(int pageCount){
				pageHandler.obtainMessage(1, pageCount).sendToTarget();
			}
		}, "Android");
		currentPage=1;
		findViewById(R.id.ad_pagenext).requestFocus();
	}
	
	Handler pageHandler=new Handler(){
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1:
				// msg.obj holds the page count boxed as an Integer by onLoad.
				pageCount=(Integer)msg.obj;
			
				refreshPage();
				break;

			default:
				break;
			}
		};
	};
	
	MyApplication application;
	@Override
	protected void onResume() {
		super.onResume();
		application.userOpreationSV.add(UserOperationConst.Page.ad, "", UserOperationConst.PageEvent.in);
	}
	@Override
	protected void onPause() {
		super.onPause();
		application.userOpreationSV.add(UserOperationConst.Page.ad, "", UserOperationConst.PageEvent.out);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ad_pagepre:
			// Stepping is clamped: with pageCount 3, next from page 3 stays at 3 and previous from
			// page 1 stays at 1, and the page is told to show the result either way.
			currentPage--;
			if(currentPage<=0){
				currentPage=1;
			}
			webView.loadUrl("javascript:showPage("+currentPage+")");
			refreshPage();
			
			break;
		case R.id.ad_pagenext:
			currentPage++;
			if(currentPage>pageCount){
				currentPage=pageCount;
			}
			webView.loadUrl("javascript:showPage("+currentPage+")");
			refreshPage();
			break;
		case R.id.ad_canyu:
			application.userOpreationSV.add(UserOperationConst.Page.ad, "", UserOperationConst.PageEvent.click_ad_canyu);
			canyu();
			break;
		case R.id.ad_fanhui:
			finish();
			break;
		default:
			break;
		}

	}

	void canyu(){
		// A flag of 1 marks a guest, who is sent to registration and this screen closed instead of
		// joining.
		if(MyApplication.instance.user.getRegistedFlag()==1){//游客身份
			startActivity(new Intent(this, RegistActivity.class));
			finish();
		}else{
			new ADSev() {
				public void handleResponse(ResObj resObj) {
					// RET_CODE 1 means joined now and 0 means already joined; any other code shows
					// nothing.
					if(resObj.getRET_CODE()==1){
						new AlertDlg(ADActivity.this, R.string.ad_canyu_success).show();
					}else if(resObj.getRET_CODE()==0){
						new AlertDlg(ADActivity.this, R.string.ad_canyu_alerdy).show();
					}
				};
			}.canyu(id, MyApplication.instance.user.getId());
		}
	}
	/**
	 * Page 1 hides previous and focuses next, the last page hides next and focuses previous, so
	 * with a single page both buttons are hidden.
	 */
	void refreshPage(){
		if(currentPage==1){
			
			ad_pagenext.requestFocus();
			ad_pagepre.setVisibility(View.GONE);
			
		}else{
			ad_pagepre.setVisibility(View.VISIBLE);
		}
		if(currentPage==pageCount){
			ad_pagepre.requestFocus();
			ad_pagenext.setVisibility(View.GONE);
		}else{
			ad_pagenext.setVisibility(View.VISIBLE);
		}
	}
}
