/*
 * Shows a full-screen popup over a translucent dark backdrop with a message and one confirm button
 * that closes it. getTextPopup stores the text and context, builds the view, then shows it centred
 * on the anchor's window. Focus on the button swaps its background and text colour. startplay
 * separately plays a sound resource and releases the player when playback completes.
 */
package com.pribefen.ybytv.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pribefen.ybytv.R;

/**
 * @功能描述:显示文本内容
 */
public  class TextPopup implements OnKeyListener,OnFocusChangeListener{
	static Context context;
	/** 屏幕宽度 */
	private int mScreenWidth;
	/** 屏幕高度 */
	private int mScreenHeight;
	/** mPopupWindowWidth */
	private int mPopupWindowWidth;
	/** mPopupWindowHeight */
	private int mPopupWindowHeight;
	/**
	 * Static and shared between instances. The confirm button closes ownWindow instead, the window
	 * this instance built, even if another popup has since replaced this reference.
	 */
	public static PopupWindow mPopupWindow;
	private PopupWindow ownWindow;
	View view;
	String text;
	TextView textView;
	EditText et;
	Button queding;
	public void initPopuptWindow() {
		View popupWindow = LayoutInflater.from(context).inflate(
				R.layout.text_layout, null);
		popupWindow.setOnKeyListener(this);
		textView = (TextView) popupWindow.findViewById(R.id.text);
		queding = (Button) popupWindow.findViewById(R.id.queding);
		// A null or empty message leaves the layout's default text in place.
		if (!TextUtils.isEmpty(text))
			textView.setText(text);
		queding.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ownWindow.dismiss();
			}
		});
		queding.setOnFocusChangeListener(this);
		// 获取屏幕的width和height
		mScreenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		mScreenHeight = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getHeight();
		// Both references point at the same new window. onDestroy clears only the static one.
		mPopupWindow = ownWindow = new PopupWindow(popupWindow, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// 0x55000000 is black at partial alpha, dimming what lies underneath.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		mPopupWindow.setOutsideTouchable(false);  
        mPopupWindow.setFocusable(true);  
        mPopupWindow .setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		mPopupWindow.setTouchable(false);
	}

	/**
	 * Plays the raw resource id once and releases the player when playback completes. An
	 * IllegalStateException is swallowed and nothing plays.
	 */
	public void startplay(int id) {
		MediaPlayer mPlayer;
		try {
			mPlayer = MediaPlayer.create(context, id);
			mPlayer.setOnCompletionListener(new OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mPlayer.start();
		} catch (IllegalStateException e) {
		}
	}

	protected void onDestroy() {
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}

	}

	public void getTextPopup(Context cont, View et, String text) {
		this.text = text;
		view = et;
		this.context = cont;
		initPopuptWindow();
		mPopupWindow.showAtLocation(et, Gravity.CENTER, 0, 0);
	}

	/**
	 * Returning false lets every key pass on to normal handling.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only Buttons react: focused shows a white label on the highlight background, unfocused
		// shows an orange label on the submit background.
		if(v instanceof Button){
			if(hasFocus){
				v.setBackgroundResource(R.drawable.phone_number_bg_item);
				((TextView)v).setTextColor(0xFFFFFFFF);
			}else{
				v.setBackgroundResource(R.drawable.submit_bg);
				((TextView)v).setTextColor(context.getResources().getColor(R.color.orange2));
			}
		}
	}
}
