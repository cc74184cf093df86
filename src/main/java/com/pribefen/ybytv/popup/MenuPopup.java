/*
 * Shows a transparent full-screen menu of four buttons and opens an activity for the chosen entry.
 * getMenuPopup stores the anchor and context, builds the window with initPopuptWindow and shows it
 * centered. The grzx and qhzh entries first check the user held by MyApplication.instance and show
 * the registration flow instead when the id is -1 or the registered flag is 1. gywm and gmjl open
 * their activities without that check. D-pad left or right closes the menu. The window and context
 * are static and shared by all instances.
 */
package com.pribefen.ybytv.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.pribefen.ybytv.AboutActivity;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.jgserver.GoodsOrderListActivity;
import com.pribefen.ybytv.user.LoginActivity;
import com.pribefen.ybytv.user.UserInfoActivity;

public class MenuPopup implements OnClickListener, OnKeyListener {

	private int mScreenWidth;
	private int mScreenHeight;
	private int mPopupWindowWidth;
	private int mPopupWindowHeight;
	public static PopupWindow mPopupWindow;
	/**
	 * Static; getMenuPopup writes it, and onClick and startplay read it, so getMenuPopup must run
	 * first.
	 */
	static Context context;
	Button button_queding, button_quxiao;
	EditText et, input_yanzhengma;
	View view;

	/** 初始化popupwindows数据 */
	public void initPopuptWindow() {

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View popupWindow = layoutInflater.inflate(R.layout.menu_laylout_items, null);
		// 初始化popwindos控件
		Button grzx = (Button) popupWindow.findViewById(R.id.grzx);
		Button gywm = (Button) popupWindow.findViewById(R.id.gywm);
		Button qhzh = (Button) popupWindow.findViewById(R.id.qhzh);
		Button gmjl = (Button) popupWindow.findViewById(R.id.gmjl);


		grzx.setOnClickListener(this);
		gywm.setOnClickListener(this);
		qhzh.setOnClickListener(this);
		gmjl.setOnClickListener(this);
		

		qhzh.setOnKeyListener(this);
		gywm.setOnKeyListener(this);
		grzx.setOnKeyListener(this);
		gmjl.setOnKeyListener(this);
		
		mPopupWindow = new PopupWindow(popupWindow, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Alpha 0, so the screen behind is not dimmed.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		mPopupWindow.setTouchable(false);
	}

	/**
	 * Plays a raw resource once and releases the player on completion; an IllegalStateException is
	 * swallowed.
	 */
	public void startplay(int id) {
		try {
			MediaPlayer mPlayer = MediaPlayer.create(context, id);
			mPlayer.setOnCompletionListener(new OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mPlayer.start();
		} catch (IllegalStateException e) {

		}

	}

	/**
	 * Static; dismisses the last built window and clears the field, so repeat calls do nothing.
	 */
	public static void onDestroy() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}

	/**
	 * initPopuptWindow creates mPopupWindow, so it must run before showAtLocation.
	 */
	public void getMenuPopup(Context cont, View et) {
		this.view = et;
		this.context = cont;
		initPopuptWindow();
		mPopupWindow.showAtLocation(et, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// Clicks start activities but leave the menu open; only left or right keys or onDestroy
		// close it.
		switch (v.getId()) {
		case R.id.grzx:
			// Either check sends the user to showRegist and skips the activity: id -1 first, then
			// registered flag 1. Any other flag opens UserInfoActivity.
			if (MyApplication.instance.user.getId() == -1) {
				MyApplication.instance.showRegist(context);
				return;
			}
			if (MyApplication.instance.user.getRegistedFlag() == 1) {
				MyApplication.instance.showRegist(context);
				return;
			} else {
				context.startActivity(new Intent(context, UserInfoActivity.class));
			}

			break;
		case R.id.qhzh:
			// Same gate as grzx, leading to LoginActivity.
			if (MyApplication.instance.user.getId() == -1) {
				MyApplication.instance.showRegist(context);
				return;
			}
			if (MyApplication.instance.user.getRegistedFlag() == 1) {
				MyApplication.instance.showRegist(context);
				return;
			} else {
				context.startActivity(new Intent(context, LoginActivity.class));
			}

			break;
		// No user check for this entry or the next.
		case R.id.gywm:
			context.startActivity(new Intent(context, AboutActivity.class));
			break;
		case R.id.gmjl:
			// 购买记录
			context.startActivity(new Intent(context, GoodsOrderListActivity.class));
			break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Every key reaching a button is logged under tag wqs, key-up events included.
		Log.e("wqs", keyCode + "");
		// Left and right close the menu on both key-down and key-up and are consumed. Other keys
		// return false, so up and down move focus between the buttons.
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {

			// Any exception while dismissing is printed and swallowed, including a
			// NullPointerException after onDestroy has cleared the field, and the key is still
			// consumed.
			try {
				mPopupWindow.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}
}
