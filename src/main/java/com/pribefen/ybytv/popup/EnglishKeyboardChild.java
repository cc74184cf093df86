/*
 * Shows one key's choices as a square popup of five cells (up, down, left, right, center) and
 * appends the picked text to the target EditText before closing. EnglishKeyboard calls
 * getEnglishKeyboardChild with a five-string array and screen offsets. An empty left string
 * switches the popup into case-toggle mode, where picking the up cell flips
 * EnglishKeyboard.upperLock and messages EnglishKeyboard.handler so the main keys are relabeled.
 */
package com.pribefen.ybytv.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribefen.ybytv.R;

public class EnglishKeyboardChild implements OnClickListener, OnKeyListener,
		OnFocusChangeListener {

	EditText view;
	int width;
	/**
	 * Slots in order up, down, left, right, center; getEnglishKeyboardChild replaces this with the
	 * caller's array.
	 */
	String[] textArray = new String[5];
	static Context context;
	private int mPopupWindowWidth;
	private int mPopupWindowHeight;

	public void initPopuptWindow() {

		View popupWindow = LayoutInflater.from(context).inflate(
				R.layout.english_keyboard_child, null);
		RelativeLayout up = (RelativeLayout) popupWindow.findViewById(R.id.up);
		RelativeLayout left = (RelativeLayout) popupWindow
				.findViewById(R.id.left);
		RelativeLayout right = (RelativeLayout) popupWindow
				.findViewById(R.id.right);
		RelativeLayout center = (RelativeLayout) popupWindow
				.findViewById(R.id.center);
		RelativeLayout down = (RelativeLayout) popupWindow
				.findViewById(R.id.down);

		// Toggle mode hides the side cells, and the up cell shows an image for the current case,
		// chosen by comparing the first slot with "false".
		if (TextUtils.isEmpty(textArray[2])) {
			left.setVisibility(View.INVISIBLE);
			right.setVisibility(View.INVISIBLE);
			if ("false".endsWith(textArray[0])) {
				((TextView) up.getChildAt(0))
						.setBackgroundResource(R.drawable.xiaoxiebai);
			} else {
				((TextView) up.getChildAt(0))
						.setBackgroundResource(R.drawable.daxiebai);
			}
		} else {
			((TextView) up.getChildAt(0)).setText(textArray[0]);
			((TextView) right.getChildAt(0)).setText(textArray[3]);
		}
		// The down cell appears only when there is a fourth letter, as for "pqrs" and "wxyz".
		if (!TextUtils.isEmpty(textArray[1])) {
			((TextView) down.getChildAt(0)).setText(textArray[1]);
			down.setVisibility(View.VISIBLE);
		}
		((TextView) left.getChildAt(0)).setText(textArray[2]);
		((TextView) center.getChildAt(0)).setText(textArray[4]);
		// Starting focus on the center cell makes the digit the default pick.
		center.requestFocus();
		up.setOnClickListener(this);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		center.setOnClickListener(this);
		down.setOnClickListener(this);

		up.setOnKeyListener(this);
		left.setOnKeyListener(this);
		right.setOnKeyListener(this);
		center.setOnKeyListener(this);
		down.setOnKeyListener(this);

		mScreenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		mScreenHeight = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getHeight();

		/** 构造一个PopupWindow */
		width = mScreenWidth * 4 / 15 - 50;
		// The popup is square, four fifteenths of the screen width minus 50; a 1920-pixel screen
		// gives 462 by 462.
		mPopupWindow = new PopupWindow(popupWindow, width, width);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		mPopupWindow.setOutsideTouchable(false);
		// 设置PopupWindow可获得焦点
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
		mPopupWindow.setTouchable(false);
	}

	private int mScreenWidth;

	private int mScreenHeight;
	/**
	 * Static, so each new child replaces the reference and onDestroy closes only the latest one.
	 */
	public static PopupWindow mPopupWindow;

	public static void onDestroy() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}

	public void getEnglishKeyboardChild(Context cont, EditText et,
			String[] textArray, int x, int y) {
		view = et;
		context = cont;
		this.textArray = textArray;
		initPopuptWindow();
		mPopupWindow.showAtLocation(et, Gravity.RIGHT, x, y);
	}

	@Override
	public void onClick(View v) {
		// Each cell is a RelativeLayout whose first child holds its text. An empty cell, such as
		// the toggle's up cell, appends nothing.
		RelativeLayout relativeLayout = (RelativeLayout) v;
		View view = relativeLayout.getChildAt(0);
		String s = ((TextView) view).getText().toString();
		if (!TextUtils.isEmpty(s)) {
			this.view.setText(this.view.getText().toString() + s);
		}

		if (TextUtils.isEmpty(textArray[2])) {
			switch (v.getId()) {
			case R.id.up:
				if (EnglishKeyboard.upperLock) {
					EnglishKeyboard.upperLock = false;
				} else {
					EnglishKeyboard.upperLock = true;
				}
				// The message is only a signal. EnglishKeyboard's handler already exists here
				// because children are opened from EnglishKeyboard.onClick, after its
				// initPopuptWindow has run.
				EnglishKeyboard.handler.sendEmptyMessage(1);

				if (EnglishKeyboard.upperLock) {
					((TextView) relativeLayout.getChildAt(0))
							.setBackgroundResource(R.drawable.daxiebai);
				} else {
					((TextView) relativeLayout.getChildAt(0))
							.setBackgroundResource(R.drawable.xiaoxiebai);
				}
				break;
			}

		}
		this.view.setSelection(this.view.getText().toString().length());

		// Every pick closes the child, so each further choice needs the parent key pressed again.
		onDestroy();
	}

	@Override
	public boolean onKey(View arg0, int arg1, KeyEvent arg2) {

		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}
}
