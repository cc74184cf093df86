/*
 * Shows the user menu as a focusable popup that closes when touched outside. Each item opens a
 * page, shares a fixed text, or sends users who are not logged in or not registered to
 * registration. Every dismiss first calls the subclass's back(true), so the owner hears of each
 * close. The left and right remote keys close it as well. getServerVer asks for the version and
 * shares a link built from the returned apk path through the handler.
 */
package com.pribefen.ybytv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pribefen.ybytv.device.MyDeviceActivity;
import com.pribefen.ybytv.httpPro.GetVersionNoReq;
import com.pribefen.ybytv.httpPro.Request;
import com.pribefen.ybytv.user.LoginActivity;
import com.pribefen.ybytv.user.UserInfoActivity;

public abstract class MenuePopup extends PopupWindow implements View.OnClickListener,View.OnKeyListener {
	Activity context;
	View menue_notify;
	public MenuePopup(Activity context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.popupmenue, null);
		setContentView(view);
		setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setFocusable(true);
		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup on platform versions that need one.
		setBackgroundDrawable(new BitmapDrawable());
		
		// Runs after setContentView, because it looks its views up in the inflated layout.
		init(view);
	}
	/**
	 * All eight items share this object as click and key listener; pm_msg and pm_introduce have no
	 * case in onClick, so clicking them only closes the popup.
	 */
	void init(View view){
		menue_notify= view.findViewById(R.id.menue_notify);
		View bt_user = view.findViewById(R.id.pm_user);
		View bt_device = view.findViewById(R.id.pm_device);
		View bt_msg = view.findViewById(R.id.pm_msg);
		View bt_share = view.findViewById(R.id.pm_share);
		View bt_introduce = view.findViewById(R.id.pm_introduce);
		View bt_about = view.findViewById(R.id.pm_about);
		View bt_feedback = view.findViewById(R.id.pm_feedback);
		View exit_Login=view.findViewById(R.id.exit_Login);
		bt_user.setOnClickListener(this);
		bt_device.setOnClickListener(this);
		bt_msg.setOnClickListener(this);
		bt_share.setOnClickListener(this);
		bt_introduce.setOnClickListener(this);
		bt_about.setOnClickListener(this);
		bt_feedback.setOnClickListener(this);
		exit_Login.setOnClickListener(this);
		
		bt_user.setOnKeyListener(this);
		bt_device.setOnKeyListener(this);
		bt_msg.setOnKeyListener(this);
		bt_share.setOnKeyListener(this);
		bt_introduce.setOnKeyListener(this);
		bt_about.setOnKeyListener(this);
		bt_feedback.setOnKeyListener(this);
		exit_Login.setOnKeyListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pm_user:
			// A user with id -1 or a registered flag of 1 is sent to registration, and the early
			// return leaves the popup open.
			if(MyApplication.instance.user.getId()==-1){
				MyApplication.instance.showRegist(context);
				return;
			}
			if(MyApplication.instance.user.getRegistedFlag()==1){
				MyApplication.instance.showRegist(context);
				return;
			}
			context.startActivity(new Intent(context, UserInfoActivity.class));
			break;
		case R.id.pm_device:
			context.startActivity(new Intent(context, MyDeviceActivity.class));
			break;
		case R.id.pm_share:
			share();
			break;
		case R.id.pm_about:
			context.startActivity(new Intent(context, AboutActivity.class));
			break;
		case R.id.pm_feedback:
			// 反馈
			context.startActivity(new Intent(context, FeedBackActivity.class));
			break;
		// Uses the same registration check as the user item before opening the login page.
		case R.id.exit_Login:
			
			if(MyApplication.instance.user.getId()==-1){
				MyApplication.instance.showRegist(context);
				return;
			}
			if(MyApplication.instance.user.getRegistedFlag()==1){
				MyApplication.instance.showRegist(context);
				return;
			}
			context.startActivity(new Intent(context, LoginActivity.class));
			break;
		default:
			break;
		}
		// Reached by every case that breaks, so each such click also calls back(true).
		dismiss();
	}
	/**
	 * Shares the sharetext string followed by a fixed link through the system chooser as plain
	 * text.
	 */
	void share(){
		// 分享
		Intent intent = new Intent(Intent.ACTION_SEND); 
		intent.setType("text/plain"); // 纯文本 
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享"); 
		String text = context.getResources().getString(R.string.sharetext);
		text += "http://a.app.qq.com/o/simple.jsp?pkgname=com.pribefen.yby&g_f=991653";
		intent.putExtra(Intent.EXTRA_TEXT, text); 
		intent.setType("text/plain"); 
		context.startActivity(Intent.createChooser(intent,
				context.getResources().getText(R.string.share)));
	
	}
	/**
	 * Called with true from dismiss, before the popup closes.
	 */
	public abstract void back(boolean flag);
	/**
	 * Code 0 from the version request becomes message 1, code 1 becomes message 2 carrying the apk
	 * url, and any other code becomes message 3.
	 */
	public void getServerVer(){
		new GetVersionNoReq(context,0,0){
			@Override
			public void handleResponse(Request req, Object obj) {
				super.handleResponse(req, obj);
				System.out.println("update response");
				if(responseOBJ.getCode()==0){
					handler.sendEmptyMessage(1);
				}else if(responseOBJ.getCode()==1){
					Message msg = new Message();
					msg.what = 2;
					msg.obj = responseOBJ.getApkUrl();
					handler.sendMessage(msg);
				}else{
					handler.sendEmptyMessage(3);
				}
				
				
			}
		}.run();;
	}
	
	/**
	 * Handles only message 2: the path from the reply is appended to a fixed prefix and shared
	 * like share(); messages 1 and 3 do nothing here.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				String url = "http://www.health-tv.example/" + msg.obj;
				Intent intent = new Intent(Intent.ACTION_SEND); 
				intent.setType("text/plain"); // 纯文本 
				intent.putExtra(Intent.EXTRA_SUBJECT, "分享"); 
				String text = context.getResources().getString(R.string.sharetext);
				text += url;
				intent.putExtra(Intent.EXTRA_TEXT, text); 
				intent.setType("text/plain"); 
				context.startActivity(Intent.createChooser(intent,
						context.getResources().getText(R.string.share)));
				
			default:
				break;
			}
		};
		
	};
	@Override
	public void dismiss() {
		back(true);
		super.dismiss();
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
		// Checked after showing, so the notice is visible only while no user is logged in.
		if(MyApplication.instance.user.getId()==-1){
			menue_notify.setVisibility(View.VISIBLE);
		}else{
			menue_notify.setVisibility(View.GONE);
		}
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Left or right closes the popup and consumes the key, for both press and release events;
		// other keys are left to the default handling.
		boolean  flag=false;
		if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
			dismiss();
			flag=true;
		}else 	if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT)) {
		 	dismiss();
			flag=true;
	}
		return flag;
	}
}
