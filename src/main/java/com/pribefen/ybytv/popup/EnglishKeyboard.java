/*
 * Shows a phone-style keypad in a PopupWindow beside an EditText and switches that field to
 * password input. Key 1 types "1", keys 2 to 9 open an EnglishKeyboardChild popup with that key's
 * letters and digit, key 10 opens a child offering 0 and a case toggle, key 11 deletes and key 12
 * closes. getEnglishKeyboard is the entry point: it stores the target field and context, then
 * initPopuptWindow builds the window and creates the handler that EnglishKeyboardChild messages
 * when the case changes. The static upperLock flag is shared with EnglishKeyboardChild. It decides
 * both which letter set onClick hands to a child and which labels handleMessage draws.
 */
package com.pribefen.ybytv.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribefen.ybytv.R;

public class EnglishKeyboard implements OnClickListener, OnKeyListener,
		Handler.Callback {
	/**
	 * Kept as fields, unlike keys 11 and 12, because handleMessage relabels keys 2 to 9 and swaps
	 * the key 10 image after the popup is built.
	 */
	RelativeLayout number1, number2, number3, number4, number5, number6,
			number7, number8, number9, number10;
	/**
	 * The field every key writes into; getEnglishKeyboard sets it before initPopuptWindow runs.
	 */
	EditText view;
	/**
	 * Popup size in pixels, computed in initPopuptWindow. offSetX and offSetY derive the child
	 * positions from these values, so both are zero until the popup is built.
	 */
	int width, height;
	private int mPopupWindowWidth;
	private int mPopupWindowHeight;
	/**
	 * Static, so all instances share the last context passed to getEnglishKeyboard.
	 * initPopuptWindow casts it to Activity, so it must be one.
	 */
	static Context context;
	/**
	 * Case state that outlives any one keyboard instance; EnglishKeyboardChild flips it directly.
	 */
	static boolean upperLock = false;

	/**
	 * Must run after view and context are set, because it hides the soft keyboard for view and
	 * measures the screen through context.
	 */
	public void initPopuptWindow() {

		try {
			// 隐藏软键盘
			InputMethodManager m = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Failures here are printed and ignored, so the popup still opens when the soft
			// keyboard cannot be hidden.
			m.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		View popupWindow = LayoutInflater.from(context).inflate(
				R.layout.english_keyboard_layout, null);
		number1 = (RelativeLayout) popupWindow.findViewById(R.id.number1);
		number2 = (RelativeLayout) popupWindow.findViewById(R.id.number2);
		number3 = (RelativeLayout) popupWindow.findViewById(R.id.number3);
		number4 = (RelativeLayout) popupWindow.findViewById(R.id.number4);
		number5 = (RelativeLayout) popupWindow.findViewById(R.id.number5);
		number6 = (RelativeLayout) popupWindow.findViewById(R.id.number6);
		number7 = (RelativeLayout) popupWindow.findViewById(R.id.number7);
		number8 = (RelativeLayout) popupWindow.findViewById(R.id.number8);
		number9 = (RelativeLayout) popupWindow.findViewById(R.id.number9);
		number10 = (RelativeLayout) popupWindow.findViewById(R.id.number10);
		RelativeLayout number11 = (RelativeLayout) popupWindow
				.findViewById(R.id.number11);
		RelativeLayout number12 = (RelativeLayout) popupWindow
				.findViewById(R.id.number12);

		number1.setOnClickListener(this);
		number2.setOnClickListener(this);
		number3.setOnClickListener(this);
		number4.setOnClickListener(this);
		number5.setOnClickListener(this);
		number6.setOnClickListener(this);
		number7.setOnClickListener(this);
		number8.setOnClickListener(this);
		number9.setOnClickListener(this);
		number10.setOnClickListener(this);
		number11.setOnClickListener(this);
		number12.setOnClickListener(this);

		number1.setOnKeyListener(this);
		number2.setOnKeyListener(this);
		number3.setOnKeyListener(this);
		number4.setOnKeyListener(this);
		number5.setOnKeyListener(this);
		number6.setOnKeyListener(this);
		number7.setOnKeyListener(this);
		number8.setOnKeyListener(this);
		number9.setOnKeyListener(this);
		number10.setOnKeyListener(this);
		number11.setOnKeyListener(this);
		number12.setOnKeyListener(this);
		mScreenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		mScreenHeight = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getHeight();

		// Width is four fifteenths of the screen minus 80, and height is four thirds of that, all
		// in integer math. On a 1920-pixel-wide screen, 1920*4/15 = 512, minus 80 gives 432, and
		// height is 432*4/3 = 576.
		width = mScreenWidth * 4 / 15 - 80;
		height = width * 4 / 3;
		mPopupWindow = new PopupWindow(popupWindow, width, height);
		mPopupWindow.setAnimationStyle(R.style.menu_animation);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		mPopupWindow.setOutsideTouchable(false);
		// 设置PopupWindow可获得焦点
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
		// With touch disabled and focus enabled, the popup receives key events rather than
		// touches, so keys are picked by moving focus and pressing.
		mPopupWindow.setTouchable(false);
		// The handler is bound to the looper of the thread running this method. It is static, so
		// EnglishKeyboardChild reaches the most recently built keyboard through it.
		handler = new android.os.Handler(this);
	}

	private int mScreenWidth;

	private int mScreenHeight;
	/**
	 * Static, so onDestroy can only dismiss the most recently built keyboard popup.
	 */
	public static PopupWindow mPopupWindow;
	public static Handler handler;

	/**
	 * Dismisses and clears the tracked popup; calling it again, or before any popup exists, does
	 * nothing.
	 */
	public static void onDestroy() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}

	/**
	 * Anchors the popup to the right with an x offset of width/3, which is 144 for a 432-pixel
	 * width.
	 */
	public void getEnglishKeyboard(Context cont, EditText et) {
		et.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		view = et;
		context = cont;
		initPopuptWindow();
		mPopupWindow.showAtLocation(et, Gravity.RIGHT, width / 3, 0);
	}

	@Override
	public void onClick(View v) {

		// Both branches lay out the same keys and differ only in letter case. Each child gets five
		// strings, read as up, down, left, right and center. For key 7, "p" goes up, "q" down, "r"
		// left, "s" right and "7" in the center; keys with three letters pass an empty down slot.
		if (upperLock) {
			switch (v.getId()) {
			case R.id.number1:
				view.setText(view.getText().toString() + "1");
				break;
			case R.id.number2:
				EnglishKeyboardChild child1 = new EnglishKeyboardChild();
				child1.getEnglishKeyboardChild(context, view, new String[] {
						"A", "", "B", "C", "2" }, offSetX(1), offSetY(0));
				break;
			case R.id.number3:
				EnglishKeyboardChild child2 = new EnglishKeyboardChild();
				child2.getEnglishKeyboardChild(context, view, new String[] {
						"D", "", "E", "F", "3" }, offSetX(2), offSetY(0));
				break;
			case R.id.number4:
				EnglishKeyboardChild child3 = new EnglishKeyboardChild();
				child3.getEnglishKeyboardChild(context, view, new String[] {
						"G", "", "H", "I", "4" }, offSetX(0), offSetY(1));
				break;
			case R.id.number5:
				EnglishKeyboardChild child4 = new EnglishKeyboardChild();
				child4.getEnglishKeyboardChild(context, view, new String[] {
						"J", "", "K", "L", "5" }, offSetX(1), offSetY(1));
				break;
			case R.id.number6:
				EnglishKeyboardChild child5 = new EnglishKeyboardChild();
				child5.getEnglishKeyboardChild(context, view, new String[] {
						"M", "", "N", "O", "6" }, offSetX(2), offSetY(1));
				break;
			case R.id.number7:
				EnglishKeyboardChild child6 = new EnglishKeyboardChild();
				child6.getEnglishKeyboardChild(context, view, new String[] {
						"P", "Q", "R", "S", "7" }, offSetX(0), offSetY(2));
				break;
			case R.id.number8:
				EnglishKeyboardChild child7 = new EnglishKeyboardChild();
				child7.getEnglishKeyboardChild(context, view, new String[] {
						"T", "", "U", "V", "8" }, offSetX(1), offSetY(2));
				break;
			case R.id.number9:
				EnglishKeyboardChild child8 = new EnglishKeyboardChild();
				child8.getEnglishKeyboardChild(context, view, new String[] {
						"W", "X", "Y", "Z", "9" }, offSetX(2), offSetY(2));
				break;
			case R.id.number10:
				EnglishKeyboardChild child9 = new EnglishKeyboardChild();
				// An empty left slot puts the child in case-toggle mode. The first slot carries
				// upperLock as "true" or "false" so the child can pick the matching image.
				child9.getEnglishKeyboardChild(context, view, new String[] {
						String.valueOf(upperLock), "", "", "", "0" },
						offSetX(0), offSetY(3));
				break;
			case R.id.number11:
				// Backspace: text longer than one character loses its last character, so "ab"
				// becomes "a"; a single character or an empty field becomes empty.
				if (view.getText().toString().length() > 1) {
					view.setText(view
							.getText()
							.toString()
							.substring(
									0,
									view.getText().toString().length() - 1));
				} else {
					view.setText("");
				}

				break;
			case R.id.number12:
				// Closes only this popup; an open child popup is tracked separately by
				// EnglishKeyboardChild.
				onDestroy();
				break;
			}

		} else {
			switch (v.getId()) {
			case R.id.number1:
				view.setText(view.getText().toString() + "1");
				break;
			case R.id.number2:
				EnglishKeyboardChild child1 = new EnglishKeyboardChild();
				child1.getEnglishKeyboardChild(context, view, new String[] {
						"a", "", "b", "c", "2" }, offSetX(1), offSetY(0));
				break;
			case R.id.number3:
				EnglishKeyboardChild child2 = new EnglishKeyboardChild();
				child2.getEnglishKeyboardChild(context, view, new String[] {
						"d", "", "e", "f", "3" }, offSetX(2), offSetY(0));
				break;
			case R.id.number4:
				EnglishKeyboardChild child3 = new EnglishKeyboardChild();
				child3.getEnglishKeyboardChild(context, view, new String[] {
						"g", "", "h", "i", "4" }, offSetX(0), offSetY(1));
				break;
			case R.id.number5:
				EnglishKeyboardChild child4 = new EnglishKeyboardChild();
				child4.getEnglishKeyboardChild(context, view, new String[] {
						"j", "", "k", "l", "5" }, offSetX(1), offSetY(1));
				break;
			case R.id.number6:
				EnglishKeyboardChild child5 = new EnglishKeyboardChild();
				child5.getEnglishKeyboardChild(context, view, new String[] {
						"m", "", "n", "o", "6" }, offSetX(2), offSetY(1));
				break;
			case R.id.number7:
				EnglishKeyboardChild child6 = new EnglishKeyboardChild();
				child6.getEnglishKeyboardChild(context, view, new String[] {
						"p", "q", "r", "s", "7" }, offSetX(0), offSetY(2));
				break;
			case R.id.number8:
				EnglishKeyboardChild child7 = new EnglishKeyboardChild();
				child7.getEnglishKeyboardChild(context, view, new String[] {
						"t", "", "u", "v", "8" }, offSetX(1), offSetY(2));
				break;
			case R.id.number9:
				EnglishKeyboardChild child8 = new EnglishKeyboardChild();
				child8.getEnglishKeyboardChild(context, view, new String[] {
						"w", "x", "y", "z", "9" }, offSetX(2), offSetY(2));
				break;
			case R.id.number10:
				EnglishKeyboardChild child9 = new EnglishKeyboardChild();
				// The right slot is not displayed here, because the child hides its right cell
				// whenever the left slot is empty.
				child9.getEnglishKeyboardChild(
						context,
						view,
						new String[] { String.valueOf(upperLock),
								"", "", "xiaoxie", "0" }, offSetX(0),
						offSetY(3));
				break;
			case R.id.number11:
				if (view.getText().toString().length() > 1) {
					view.setText(view
							.getText()
							.toString()
							.substring(
									0,
									view.getText().toString().length() - 1));
				} else {
					view.setText("");
				}

				break;
			case R.id.number12:
				onDestroy();
				break;
			}

		}
		// Moves the cursor to the end after every key, so the next character lands after the
		// visible text.
		view.setSelection(view.getText().toString().length());
	}

	@Override
	public boolean onKey(View arg0, int arg1, KeyEvent arg2) {

		return false;
	}

	/**
	 * Offsets are measured from the right edge, so each column sits width/3 further left. For
	 * width 432 this reduces to 288 - 144n, giving 288, 144 and 0 for columns 0, 1 and 2.
	 */
	public int offSetX(int n) {
		return width / 3 / 2 + width * 2 / 3 - (width / 3 / 2 + width * n / 3); // 等距排列
	}

	/**
	 * Rows step by a quarter of the keyboard height from a start of height/7 - height/2. For
	 * height 576 that start is 82 - 288 = -206, and rows 0 to 3 get -206, -62, 82 and 226.
	 */
	public int offSetY(int n) {
		return height / 7 + height * n / 4 - height / 2;
	}

	@Override
	public boolean handleMessage(Message arg0) {
		if (!upperLock) {
			number10.getChildAt(1).setBackgroundResource(R.drawable.xiaoxie);
			((TextView) number2.getChildAt(1)).setText("abc");
			((TextView) number3.getChildAt(1)).setText("def");
			((TextView) number4.getChildAt(1)).setText("ghi");
			((TextView) number5.getChildAt(1)).setText("jkl");
			((TextView) number6.getChildAt(1)).setText("mno");
			((TextView) number7.getChildAt(1)).setText("pqrs");
			((TextView) number8.getChildAt(1)).setText("tuv");
			((TextView) number9.getChildAt(1)).setText("wxyz");
		} else {
			number10.getChildAt(1).setBackgroundResource(R.drawable.daxie);
			((TextView) number2.getChildAt(1)).setText("ABC");
			((TextView) number3.getChildAt(1)).setText("DEF");
			((TextView) number4.getChildAt(1)).setText("GHI");
			((TextView) number5.getChildAt(1)).setText("JKL");
			((TextView) number6.getChildAt(1)).setText("MNO");
			((TextView) number7.getChildAt(1)).setText("PQRS");
			((TextView) number8.getChildAt(1)).setText("TUV");
			((TextView) number9.getChildAt(1)).setText("WXYZ");
		}
		return false;
	}
}
