/*
 * Shows a phone-number picker driven by D-pad keys, built from three rows of eleven digit cells.
 * The middle row (tv10–tv19, tv110) holds the number, and the rows above and below roll in step
 * with it. getPhonePopup stores the request ids and the anchor view, then initPopuptWindow
 * inflates the layout, pre-fills the digits from saved preferences or the anchor's tag, and shows
 * the window. Up/down keys on a middle cell change digits through onKey. Submit validates the
 * eleven digits, saves them, passes them to the subclass's phoneNumber and sends an ApplyServer
 * request whose result opens a QR-code or text popup.
 */
package com.pribefen.ybytv.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.peldanex.MyAnimation;
import com.peldanex.MyAnimationExit;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.webservice.ApplyServer;

/**
 * Abstract so the caller supplies phoneNumber, which receives the number once it passes
 * validation; this one instance is the click, key and focus listener for every cell and button.
 */
public abstract class PhonePopup implements View.OnClickListener, View.OnKeyListener,
		View.OnFocusChangeListener {

	EditText et;
	private int mPopupWindowHeight;
	private int mPopupWindowWidth;
	private int mScreenWidth;
	private int mScreenHeight;
	Context context;
	public PopupWindow mPopupWindow;
	Button button_quxiao;
	Button button_queding;
	View view;
	EditText input_yanzhengma;
	/**
	 * Number used to pre-fill the cells; the eleven-zero string is the default that
	 * initPopuptWindow treats as nothing stored.
	 */
	String strphone = "00000000000";
	Button quxiao;
	Button submit;
	MyAnimation myAnimation = new MyAnimation(90, 200);
	MyAnimationExit myAnimationExit = new MyAnimationExit(90, 200);
	long serverId;
	/**
	 * Digit cells by row, then column. Only the middle row (tv1x plus tv110) gets listeners and is
	 * read on submit; rows 0 and 2 change only alongside it.
	 */
	TextView tv00, tv01, tv02, tv03, tv04, tv05, tv06, tv07, tv08, tv09;
	TextView tv10, tv11, tv12, tv13, tv14, tv15, tv16, tv17, tv18, tv19;
	TextView tv20, tv21, tv22, tv23, tv24, tv25, tv26, tv27, tv28, tv29;

	/**
	 * Eleventh column of each row, kept apart from the tvR0–tvR9 fields.
	 */
	TextView tv010, tv110, tv210;

	public void initPopuptWindow() {
		View popupWindow = LayoutInflater.from(context).inflate(
				R.layout.set_phone_layout, null);
		// A number saved by an earlier submit wins; only when the default comes back does strtel,
		// the anchor's tag value, apply, and strtel itself defaults to eleven zeros.
		strphone = context.getSharedPreferences("gouphone", 0).getString(
				"gouphone", "00000000000");
		if (strphone.equals("00000000000")) {
			strphone = strtel;
		}
		quxiao = (Button) popupWindow.findViewById(R.id.quxiao);
		submit = (Button) popupWindow.findViewById(R.id.submit);
		tv00 = (TextView) popupWindow.findViewById(R.id.tv00);
		tv01 = (TextView) popupWindow.findViewById(R.id.tv01);
		tv02 = (TextView) popupWindow.findViewById(R.id.tv02);
		tv03 = (TextView) popupWindow.findViewById(R.id.tv03);
		tv04 = (TextView) popupWindow.findViewById(R.id.tv04);
		tv05 = (TextView) popupWindow.findViewById(R.id.tv05);
		tv06 = (TextView) popupWindow.findViewById(R.id.tv06);
		tv07 = (TextView) popupWindow.findViewById(R.id.tv07);
		tv08 = (TextView) popupWindow.findViewById(R.id.tv08);
		tv09 = (TextView) popupWindow.findViewById(R.id.tv09);

		tv010 = (TextView) popupWindow.findViewById(R.id.tv010);

		tv10 = (TextView) popupWindow.findViewById(R.id.tv10);
		tv11 = (TextView) popupWindow.findViewById(R.id.tv11);
		tv12 = (TextView) popupWindow.findViewById(R.id.tv12);
		tv13 = (TextView) popupWindow.findViewById(R.id.tv13);
		tv14 = (TextView) popupWindow.findViewById(R.id.tv14);
		tv15 = (TextView) popupWindow.findViewById(R.id.tv15);
		tv16 = (TextView) popupWindow.findViewById(R.id.tv16);
		tv17 = (TextView) popupWindow.findViewById(R.id.tv17);
		tv18 = (TextView) popupWindow.findViewById(R.id.tv18);
		tv19 = (TextView) popupWindow.findViewById(R.id.tv19);

		tv110 = (TextView) popupWindow.findViewById(R.id.tv110);

		tv20 = (TextView) popupWindow.findViewById(R.id.tv20);
		tv21 = (TextView) popupWindow.findViewById(R.id.tv21);
		tv22 = (TextView) popupWindow.findViewById(R.id.tv22);
		tv23 = (TextView) popupWindow.findViewById(R.id.tv23);
		tv24 = (TextView) popupWindow.findViewById(R.id.tv24);
		tv25 = (TextView) popupWindow.findViewById(R.id.tv25);
		tv26 = (TextView) popupWindow.findViewById(R.id.tv26);
		tv27 = (TextView) popupWindow.findViewById(R.id.tv27);
		tv28 = (TextView) popupWindow.findViewById(R.id.tv28);
		tv29 = (TextView) popupWindow.findViewById(R.id.tv29);

		tv210 = (TextView) popupWindow.findViewById(R.id.tv210);

		// Must run after every cell is looked up, because it also steps the tv0x and tv2x cells.
		StringToSet(strphone);
		// Only middle-row cells and submit get key listeners, so arrow keys on other views are not
		// intercepted.
		tv10.setOnKeyListener(this);
		tv11.setOnKeyListener(this);
		tv12.setOnKeyListener(this);
		tv13.setOnKeyListener(this);
		tv14.setOnKeyListener(this);
		tv15.setOnKeyListener(this);
		tv16.setOnKeyListener(this);
		tv17.setOnKeyListener(this);
		tv18.setOnKeyListener(this);
		tv19.setOnKeyListener(this);

		tv110.setOnKeyListener(this);

		submit.setOnKeyListener(this);

		tv10.setOnFocusChangeListener(this);

		tv11.setOnFocusChangeListener(this);
		tv12.setOnFocusChangeListener(this);
		tv13.setOnFocusChangeListener(this);
		tv14.setOnFocusChangeListener(this);
		tv15.setOnFocusChangeListener(this);
		tv16.setOnFocusChangeListener(this);
		tv17.setOnFocusChangeListener(this);
		tv18.setOnFocusChangeListener(this);
		tv19.setOnFocusChangeListener(this);

		tv110.setOnFocusChangeListener(this);
		quxiao.setOnClickListener(this);
		submit.setOnClickListener(this);
		submit.setOnFocusChangeListener(this);
		quxiao.setOnFocusChangeListener(this);

		// Focus starts on the last digit when a real number was pre-filled; otherwise the layout's
		// default focus applies.
		if (!strphone.equals("00000000000")) {
			tv110.requestFocus();
		}

		mScreenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		mScreenHeight = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getHeight();
		// Height is 110% of the screen, e.g. 1080 px tall gives 1188 px.
		mPopupWindow = new PopupWindow(popupWindow, mScreenWidth,
				mScreenHeight * 11 / 10);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
		// Not touchable: the popup is driven only by key events, which reach it because it is
		// focusable.
		mPopupWindow.setTouchable(false);
	}

	/**
	 * Dismisses the window and nulls the field, so a second call does nothing.
	 */
	protected void onDestroy() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}

	int uid;

	/**
	 * 开启PopupWindow
	 */
	public void getPhonePopup(Context cont, View et, int uid, long serverId) {
		this.uid = uid;
		this.serverId = serverId;
		if (!TextUtils.isEmpty((String) et.getTag())) {
			strtel = (String) et.getTag();
		}
		this.view = et;
		context = cont;
		initPopuptWindow();
		mPopupWindow.showAtLocation(et, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quxiao:
			onDestroy();
			break;
		case R.id.submit:
			// Reads only the middle row, left to right, giving the eleven-character number.
			String str = tv10.getText().toString() + tv11.getText().toString()
					+ tv12.getText().toString() + tv13.getText().toString()
					+ tv14.getText().toString() + tv15.getText().toString()
					+ tv16.getText().toString() + tv17.getText().toString()
					+ tv18.getText().toString() + tv19.getText().toString()
					+ tv110.getText().toString();
			// Requires exactly 11 digits starting 13, 15 or 18: "13812345678" passes, while
			// "14812345678" or a ten-digit string shows the toast and keeps the popup open.
			if (!str.matches("^(13|15|18)\\d{9}$")) {
				Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_LONG).show();
				return;
			}
			// The picker is dismissed before the callback, the save and the request run.
			try {
				onDestroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
			phoneNumber(context, str);
			// Saving under "gouphone" makes the next initPopuptWindow pre-fill this number.
			context.getSharedPreferences("gouphone", 0).edit()
					.putString("gouphone", str).commit();
			// In the response, code 1 opens a QR-code popup from the returned payment URL, price
			// and service name; -1 opens a text popup with null text, and 0 one with a failure
			// message. Other codes show nothing. v, the submit button, is the anchor.
			new ApplyServer(uid, str, serverId) {

				@Override
				public void handleResponse(ResObj resObj) {
					if (resObj.getRET_CODE() == 1) {
						new QRcodePopup().getQRcodePopup(
								PhonePopup.this.context, v, resObj.getAdm()
										.getWeixin_code_url(), resObj.getAdm()
										.getPrice(),
								resObj.getAdm().getSevName(),
								R.string.weixingshaomiaofukuan);

					} else if (resObj.getRET_CODE() == -1) {
						new TextPopup().getTextPopup(PhonePopup.this.context, v, null);
					} else if (resObj.getRET_CODE() == 0) {
						new TextPopup().getTextPopup(PhonePopup.this.context, v,
								"抱歉，提交失败！\n请稍后再试");
					}
				}
			}.excute();
			break;

		default:
			break;
		}
	}

	/**
	 * Called with the validated number after dismissal and before it is saved and sent.
	 */
	abstract public void phoneNumber(Context cont, String str);

	/**
	 * Fallback number, taken from the anchor view's tag in getPhonePopup.
	 */
	String strtel = "00000000000";

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean temp = false;

		// Key code 4 is KeyEvent.KEYCODE_BACK. It closes the popup on both the down and up events,
		// and processing continues after it.
		if (keyCode == 4) {
			onDestroy();
		}
		// Buttons are left to default handling, so Enter or centre reaches onClick.
		if ((v instanceof Button)) {
			return false;
		}

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			// Up steps the focused digit down with wrap (0 becomes 9) through onKeyDown, and the
			// cells above and below in the same column move the same way.
			case KeyEvent.KEYCODE_DPAD_UP:
				onKeyDown(((TextView) v));
				temp = true;
				if (v.getId() == R.id.tv10) {
					onKeyDown(tv00);
					onKeyDown(tv20);
				} else if (v.getId() == R.id.tv11) {
					onKeyDown(tv01);
					onKeyDown(tv21);
				} else if (v.getId() == R.id.tv12) {
					onKeyDown(tv02);
					onKeyDown(tv22);
				} else if (v.getId() == R.id.tv13) {
					onKeyDown(tv03);
					onKeyDown(tv23);
				} else if (v.getId() == R.id.tv14) {
					onKeyDown(tv04);
					onKeyDown(tv24);
				} else if (v.getId() == R.id.tv15) {
					onKeyDown(tv05);
					onKeyDown(tv25);
				} else if (v.getId() == R.id.tv16) {
					onKeyDown(tv06);
					onKeyDown(tv26);
				} else if (v.getId() == R.id.tv17) {
					onKeyDown(tv07);
					onKeyDown(tv27);
				} else if (v.getId() == R.id.tv18) {
					onKeyDown(tv08);
					onKeyDown(tv28);
				} else if (v.getId() == R.id.tv19) {
					onKeyDown(tv09);
					onKeyDown(tv29);
				} else if (v.getId() == R.id.tv110) {
					onKeyDown(tv010);
					onKeyDown(tv210);
				}

				break;
			// Down steps digits up with wrap (9 becomes 0) through onKeyUp.
			case KeyEvent.KEYCODE_DPAD_DOWN:

				onKeyUp(((TextView) v));
				temp = true;
				if (v.getId() == R.id.tv10) {
					onKeyUp(tv00);
					onKeyUp(tv20);
				} else if (v.getId() == R.id.tv11) {
					onKeyUp(tv01);
					onKeyUp(tv21);
				} else if (v.getId() == R.id.tv12) {
					onKeyUp(tv02);
					onKeyUp(tv22);
				} else if (v.getId() == R.id.tv13) {
					onKeyUp(tv03);
					onKeyUp(tv23);
				} else if (v.getId() == R.id.tv14) {
					onKeyUp(tv04);
					onKeyUp(tv24);
				} else if (v.getId() == R.id.tv15) {
					onKeyUp(tv05);
					onKeyUp(tv25);
				} else if (v.getId() == R.id.tv16) {
					onKeyUp(tv06);
					onKeyUp(tv26);
				} else if (v.getId() == R.id.tv17) {
					onKeyUp(tv07);
					onKeyUp(tv27);
				} else if (v.getId() == R.id.tv18) {
					onKeyUp(tv08);
					onKeyUp(tv28);
				} else if (v.getId() == R.id.tv19) {
					onKeyUp(tv09);
					onKeyUp(tv29);
				} else if (v.getId() == R.id.tv110) {
					onKeyUp(tv010);
					onKeyUp(tv210);
				}

				break;

			case KeyEvent.KEYCODE_ENTER:

				break;

			default:
				break;
			}
		}
		return temp;
	}

	/**
	 * Adds one with wrap: "4" becomes "5" and "9" becomes "0". An empty cell becomes "0", not "1",
	 * and non-numeric text throws NumberFormatException.
	 */
	void onKeyUp(TextView v) {
		if (!TextUtils.isEmpty(v.getText())) {
			if (Integer.valueOf(v.getText().toString()) + 1 >= 10) {
				v.setText(String.valueOf(0));
			} else {
				v.setText(String.valueOf(Integer.valueOf(v.getText().toString())
						+ 1));
			}
		} else {
			v.setText(String.valueOf(0));
		}
	}

	/**
	 * Mirror of onKeyUp: "5" becomes "4" and "0" becomes "9"; an empty cell becomes "0".
	 */
	void onKeyDown(TextView v) {
		if (!TextUtils.isEmpty(v.getText())) {
			if (Integer.valueOf(v.getText().toString()) - 1 < 0) {
				v.setText(String.valueOf(9));
			} else {
				v.setText(String.valueOf(Integer.valueOf(v.getText().toString())
						- 1));
			}
		} else {
			v.setText(String.valueOf(0));
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if ((v instanceof Button)) {
			if (hasFocus) {
				v.setBackgroundResource(R.drawable.phone_number_bg_item);
				((TextView) v).setTextColor(Color.WHITE);
			} else {
				v.setBackgroundResource(R.drawable.submit_bg);
				((TextView) v).setTextColor(context.getResources().getColor(
						R.color.orange2));
			}
		} else if ((v instanceof TextView)) {
			if (hasFocus) {
				v.setBackgroundResource(R.drawable.phone_number_bg_item);
				((TextView) v).setTextColor(Color.WHITE);
			} else {
				v.setBackgroundDrawable(null);
				((TextView) v).setTextColor(context.getResources().getColor(
						R.color.orange2));
			}
		}
	}

	/**
	 * Fills cells by stepping up: digit d calls onKeyUp d times on middle cell i and its column
	 * partners. From "0" a cell ends at d, but from empty the first step gives "0", so it ends at
	 * d-1; digit 0 leaves the cell untouched. More than eleven characters run past the tv array,
	 * and a non-digit throws NumberFormatException.
	 */
	void StringToSet(String strphone) {
		TextView[] tv = { tv10, tv11, tv12, tv13, tv14, tv15, tv16, tv17,
				tv18, tv19, tv110 };
		int[] phone = new int[strphone.trim().length()];
		for (int i = 0; i < strphone.trim().length(); i++) {
			phone[i] = Integer.valueOf(strphone.trim().substring(i, i + 1));
		}

		for (int i = 0; i < phone.length; i++) {
			for (int k = 0; k < phone[i]; k++) {
				TextView v = tv[i];
				onKeyUp(v);
				if (v.getId() == R.id.tv10) {
					onKeyUp(tv00);
					onKeyUp(tv20);
				} else if (v.getId() == R.id.tv11) {
					onKeyUp(tv01);
					onKeyUp(tv21);
				} else if (v.getId() == R.id.tv12) {
					onKeyUp(tv02);
					onKeyUp(tv22);
				} else if (v.getId() == R.id.tv13) {
					onKeyUp(tv03);
					onKeyUp(tv23);
				} else if (v.getId() == R.id.tv14) {
					onKeyUp(tv04);
					onKeyUp(tv24);
				} else if (v.getId() == R.id.tv15) {
					onKeyUp(tv05);
					onKeyUp(tv25);
				} else if (v.getId() == R.id.tv16) {
					onKeyUp(tv06);
					onKeyUp(tv26);
				} else if (v.getId() == R.id.tv17) {
					onKeyUp(tv07);
					onKeyUp(tv27);
				} else if (v.getId() == R.id.tv18) {
					onKeyUp(tv08);
					onKeyUp(tv28);
				} else if (v.getId() == R.id.tv19) {
					onKeyUp(tv09);
					onKeyUp(tv29);
				} else if (v.getId() == R.id.tv110) {
					onKeyUp(tv010);
					onKeyUp(tv210);
				}
			}
		}
	}
}
