/*
 * Shows or hides the soft keyboard for a view through the InputMethodManager taken from the view's
 * context.
 */
package com.pribefen.ybytv.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputTools {
	public static void ShowKeyboard(View v) {
		// Focus comes first because the input method only shows for the focused view.
		v.requestFocus();
		imm(v).showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
	}

	// "open" shows the soft keyboard for the field, anything else hides it
	public static void KeyBoard(EditText et, String status) {
		if ("open".equals(status))
			ShowKeyboard(et);
		else
			imm(et).hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	static InputMethodManager imm(View v) {
		return (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
