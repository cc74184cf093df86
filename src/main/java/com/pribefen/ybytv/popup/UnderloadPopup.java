/*
 * Full-screen message popup that appears only while the static show flag is true. It blocks the
 * BACK key and can close itself after outTime milliseconds. Each build also creates a static
 * Handler, and any message sent to it closes the popup through handleMessage and onDestroy. The
 * context, window and handler are static, so they refer to the most recently built popup.
 */
package com.pribefen.ybytv.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnKeyListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pribefen.ybytv.R;

import java.util.Timer;
import java.util.TimerTask;

public  class UnderloadPopup implements OnKeyListener,android.os.Handler.Callback{
	static Context context;
	/** 屏幕宽度 */
	private int mScreenWidth;
	/** 屏幕高度 */
	private int mScreenHeight;
	/** mPopupWindowWidth */
	private int mPopupWindowWidth;
	/** mPopupWindowHeight */
	private int mPopupWindowHeight;
	public static PopupWindow mPopupWindow;
	View view;
	int outTime;
	String text;
	Timer timer;
	TimerTask timertask;
	/**
	 * Recreated on each build, bound to the calling thread's looper. Any message sent to it closes
	 * the current popup.
	 */
	public static Handler handler;
	/**
	 * Gate for getUnderloadPopup. While false, calls do nothing and no popup appears.
	 */
	public static boolean show=false;
	TextView textView;
	EditText et;
	public void initPopuptWindow() {
		View popupWindow = LayoutInflater.from(context).inflate(
				R.layout.underloadpopup_layout, null);
		popupWindow.setOnKeyListener(this);
		textView = (TextView) popupWindow.findViewById(R.id.text);
		if (!TextUtils.isEmpty(text))
			textView.setText(text);
		// 超时后自动关闭
		if(outTime!=0)
		textView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
					mPopupWindow=null;
				}
			}
		}, outTime);
		
		handler=new Handler(this);

		// 获取屏幕的width和height
		mScreenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		mScreenHeight = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getHeight();
		mPopupWindow = new PopupWindow(popupWindow, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mPopupWindow.setOutsideTouchable(false);  
        mPopupWindow.setFocusable(true);  
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable()); 
        mPopupWindow .setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
        mPopupWindow.setTouchable(false);
	}

	protected void onDestroy() {
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}

	}

	/**
	 * Does anything only when show is true. It then records the arguments, builds, and shows the
	 * popup centred on the anchor's window.
	 */
	public void getUnderloadPopup(Context cont, View et, String text,int outTime) {
		if(show){
			this.outTime=outTime;
			this.text = text;
			view = et;
			this.context = cont;
			initPopuptWindow();
			mPopupWindow.showAtLocation(et, Gravity.CENTER, 0, 0);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// 拦截返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The message content is ignored, so any message simply closes the popup.
		onDestroy();
		return false;
	}

}
