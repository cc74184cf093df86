/*
 * Shows a full-screen dimmed popup with agree and refuse buttons, and on either choice submits a
 * phone-consultation appointment on a background thread. getBeAuthorizedPopup stores the context
 * and appointment date, builds a new popup and shows it centred. Agree first runs a phone-number
 * check and submits only from its response, while refuse submits straight away. Both buttons close
 * the popup at once, without waiting for the worker threads, and results reach the screen only as
 * handler messages.
 */
package com.pribefen.ybytv.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.doctor.TelephoneConsultationActivity;
import com.pribefen.ybytv.doctor.server.SendAppointmentServer;
import com.pribefen.ybytv.doctor.server.VerifyTheMobilePhoneNumberServer;

public class BeAuthorizedPopup {
	/**
	 * Static, so every instance shares one popup, and onDestroy on any instance clears it.
	 */
	public static PopupWindow mPopupWindow;
	private int mScreenWidth, mScreenHeight;
	private int mPopupWindowWidth, mPopupWindowHeight;
	/**
	 * Static and shared; it must be an Activity, because initPopuptWindow casts it to read the
	 * screen size.
	 */
	static Context context;
	String yuyuedate;
	protected void getPopupWindowInstance() {
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}

	/**
	 * Called directly by getBeAuthorizedPopup on every show, so each call builds a new popup and
	 * replaces the shared reference.
	 */
	public void initPopuptWindow() {
		// 获取自定义布局文件的视图
		View popupWindow = LayoutInflater.from(context).inflate(
				R.layout.be_authorized_layout, null);
		Button tongyi = (Button) popupWindow.findViewById(R.id.tongyi);
		Button jujue = (Button) popupWindow.findViewById(R.id.jujue);

		tongyi.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Runs on a worker thread. Only code 1 acts: flag 1 posts the phone
						// number, then sends the appointment with yuyuedate; flags 2 and 3 pass
						// the user on with messages 4 and 5. Any other code or flag does nothing.
						new VerifyTheMobilePhoneNumberServer(TelephoneConsultationActivity.uid + "", TelephoneConsultationActivity.tel,MyApplication.instance.user.getTvCode()){
							@Override
							public void handleResponse(ResObj resObj) {

								System.out.println(resObj.getRET_CODE() + "---");
								int code = resObj.getRET_CODE();
								if (0 == code) {
								} else if (1 == code) {
									if (resObj.getFlag() == 1) {
										TelephoneConsultationActivity.mhandler
										.obtainMessage(3,TelephoneConsultationActivity.tel).sendToTarget();
										TiJiao();
									}else if(resObj.getFlag() == 2){
										BaseActivity.mhandler.obtainMessage(4,resObj.getUser()).sendToTarget();
										TiJiao();
									}else if(resObj.getFlag() == 3){
										BaseActivity.mhandler.obtainMessage(5,resObj.getUser()).sendToTarget();
										TiJiao();
									}
								}
							}
							
						}.excute();
					}
				}).start();
				// Runs right after the thread starts, so the popup is gone before the check
				// answers.
				onDestroy();
			}
		});
		jujue.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Refusing still submits the appointment, without the phone-number check.
				TiJiao();
				onDestroy();
			}
		});

		// 获得屏幕宽高
		mScreenWidth = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth();
		mScreenHeight = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getHeight();
		// The dialog box is half the screen wide and a third of that high, for example 960 by 320
		// on a 1920 px screen. The popup itself covers the whole screen with a semi-transparent
		// black background.
		int width = mScreenWidth / 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				width / 3);
		params.gravity = Gravity.CENTER;
		popupWindow.findViewById(R.id.connect).setLayoutParams(params);
		mPopupWindow = new PopupWindow(popupWindow, mScreenWidth,
				mScreenHeight);
		// 给动画定义背景层的颜色，如果不设置layout_height，只是wrap_content，会看不出来，只在文字的背景看到
		ColorDrawable dw = new ColorDrawable(0xab000000);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setOutsideTouchable(true);
		// 设置PopupWindow在外部是否可以点击
		mPopupWindow.setFocusable(true);
		// 设置Pop里面的控件是否可以获得焦点 如果不设置上面那句代码，此设置没有效果
	}

	protected void onDestroy() {
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}

	public void getBeAuthorizedPopup(Context cont, View et, String yuyuedate) {
		this.context = cont;
		this.yuyuedate = yuyuedate;
		initPopuptWindow();
		// et only anchors the popup; with CENTER gravity and no offset it appears in the middle of
		// the window.
		mPopupWindow.showAtLocation(et, Gravity.CENTER, 0, 0);
	}
	/**
	 * Sends uid, doc_id, tel and the stored yuyuedate on its own thread. Code 0 posts message 2,
	 * code 1 posts message 1, and any other code posts nothing.
	 */
	public void TiJiao(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				new SendAppointmentServer(TelephoneConsultationActivity.uid+"",
						TelephoneConsultationActivity.doc_id+"",TelephoneConsultationActivity.tel,yuyuedate) {

					@Override
					public void handleResponse(ResObj resObj) {
						System.out.println(resObj.getRET_CODE() + "---");
						int code = resObj.getRET_CODE();
						if (0 == code) {
							TelephoneConsultationActivity.mhandler.sendEmptyMessage(2);
						} else if (1 == code) {
							TelephoneConsultationActivity.mhandler.sendEmptyMessage(1);
						}
					}

				}.excute();
			}
		}).start();
	
	}
}
