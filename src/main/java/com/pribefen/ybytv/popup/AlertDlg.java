/*
 * Shows a dialog with one message, given as a string resource id or as text, and a confirm button.
 * Clicking confirm calls onConfirm(true) and then dismisses the dialog.
 */
package com.pribefen.ybytv.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pribefen.ybytv.R;

public class AlertDlg extends Dialog implements android.view.View.OnClickListener {

	Context context;

	public AlertDlg(Context context, int infoID) {
		super(context, R.style.dialog);
		this.context = context;
		setContentView(R.layout.alertdlg);
		((TextView) findViewById(R.id.alert_info)).setText(infoID);
		findViewById(R.id.alert_confirm).setOnClickListener(this);

	}
	public AlertDlg(Context context, String info) {
		super(context, R.style.dialog);
		this.context = context;
		setContentView(R.layout.alertdlg);
		((TextView) findViewById(R.id.alert_info)).setText(info);
		findViewById(R.id.alert_confirm).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alert_confirm:
			onConfirm(true);
			dismiss();
			break;
		}
	}

	/**
	 * Does nothing here; a subclass overrides it to react to confirmation, which runs before the
	 * dialog is dismissed.
	 */
	public void onConfirm(boolean isClick) {

	}
}
