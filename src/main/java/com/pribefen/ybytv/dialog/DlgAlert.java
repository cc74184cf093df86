package com.pribefen.ybytv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pribefen.ybytv.R;

/**
 * One-button notice: title, message and a confirm button; confirming closes it and calls back().
 */
public class DlgAlert extends Dialog implements View.OnClickListener {

	public DlgAlert(Context context, String title, String msg) {
		super(context, R.style.dialog);
		setContentView(R.layout.myapp_dialog_layout);
		// Like DlgConfirm, it closes only through its button, so back() always runs.
		setCancelable(false);
		((TextView) findViewById(R.id.dialog_title)).setText(title);
		((TextView) findViewById(R.id.dialog_msg)).setText(msg);
		findViewById(R.id.btn_qux).setVisibility(View.GONE);
		findViewById(R.id.btn_qud).setOnClickListener(this);
		findViewById(R.id.btn_qud).requestFocus();
	}

	@Override
	public void onClick(View v) {
		// Dismissed first, because back() may finish the activity.
		dismiss();
		back();
	}

	/**
	 * Called after the confirm button closed the dialog; empty here, callers override it.
	 */
	public void back() {
	}
}
