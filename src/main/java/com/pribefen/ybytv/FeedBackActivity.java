/*
 * Collects a feedback message and submits it for the logged-in user, and offers two buttons that
 * dial phone numbers through CommonUtil.docall2. onCreate binds the views and routes every click
 * to onClick, which dispatches by view id to doSend, docall or a direct dial. doSend locks the
 * send button while FeedbackReq runs through the handler, and the response callback either
 * restores the button or closes the screen on success.
 */
package com.pribefen.ybytv;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.pribefen.ybytv.config.Constant;
import com.pribefen.ybytv.httpPro.FeedbackReq;
import com.pribefen.ybytv.httpPro.Request;
import com.pribefen.ybytv.utils.CommonUtil;

public class FeedBackActivity extends Activity implements View.OnClickListener {

	MyApplication application;
	EditText content;
	Button send;
	Button call,tousu;
	ImageView yij_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		
		application=(MyApplication)getApplication();
		
		content = (EditText) findViewById(R.id.fb_content);
		send = (Button) findViewById(R.id.fb_send);
		call = (Button) findViewById(R.id.fb_call);
		tousu=(Button) findViewById(R.id.fb_tousu);
		yij_back=(ImageView)findViewById(R.id.yij_back);
		send.setOnClickListener(this);
		call.setOnClickListener(this);
		tousu.setOnClickListener(this);
		yij_back.setOnClickListener(this);
		
		// The complaint button's label gets the same fixed number that its click dials, and the
		// call button's label gets Constant.phoneNum, which docall dials.
		tousu.setText(tousu.getText().toString()+"13800000000");
		call.setText(call.getText().toString()+Constant.phoneNum);
		
		// Explicit focus targets let directional keys move between the send button, the text box
		// and the back image.
		send.setNextFocusDownId(R.id.fb_content);
		send.setNextFocusRightId(R.id.yij_back);
		content.setNextFocusRightId(R.id.yij_back);
		
	}
	Handler handler=new Handler();
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bar_title_btn_left:
			finish();
			break;
		case R.id.yij_back:
			finish();
			break;
		case R.id.fb_send:
			doSend();
			break;
		case R.id.fb_call:
			docall();
			break;
		case R.id.fb_tousu:
			CommonUtil.docall2("13800000000", FeedBackActivity.this);
			break;

		}
	}
	
	void doSend(){
		// Content is trimmed first, so input made only of spaces counts as empty and is not sent.
		String cc=content.getText().toString().trim();
		if(cc.length()==0){
			Toast.makeText(this, R.string.fb_nf, Toast.LENGTH_SHORT).show();
		}else{
			// The button is disabled and shows a posting label so repeated presses can't start a
			// second request while one is pending.
			send.setText(R.string.post_ing);
			send.setEnabled(false);
			
			handler.post(new FeedbackReq(FeedBackActivity.this,application.user.getId(),cc,""){
				@Override
				public void handleResponse(Request req, Object obj) {
					super.handleResponse(req, obj);
					// Codes 2 and 0 both report failure and re-enable sending; code 1 reports
					// success and closes the activity.
					if(responseOBJ.getCode()==2){
						Toast.makeText(FeedBackActivity.this.getApplicationContext(),R.string.post_fail , Toast.LENGTH_SHORT).show();
						send.setText(R.string.fb_send);
						send.setEnabled(true);
					}else if(responseOBJ.getCode()==0){
						Toast.makeText(FeedBackActivity.this.getApplicationContext(),R.string.post_fail , Toast.LENGTH_SHORT).show();
						send.setText(R.string.fb_send);
						send.setEnabled(true);
					}else if(responseOBJ.getCode()==1){
						Toast.makeText(FeedBackActivity.this.getApplicationContext(),R.string.post_success , Toast.LENGTH_SHORT).show();
						FeedBackActivity.this.finish();
					}
				}
			});
		}
	}
	
	void docall() {
		CommonUtil.docall2(Constant.phoneNum,FeedBackActivity.this);
	}
	

}
