/*
 * Confirmation dialog with a title, a message and two buttons. Subclasses implement back, which
 * receives true for btn_qud and false for btn_qux, and the dialog dismisses itself after either
 * press. One constructor takes the title and message as resource ids. The other takes the message
 * as text, sets both button labels from resource ids and can give btn_qud initial focus.
 */
package com.pribefen.ybytv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pribefen.ybytv.R;

public abstract class MyAppDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private TextView dialog_title;
	private TextView dialog_msg;
	private Button btn_qux;
	private Button btn_qud;
	public MyAppDialog(Context context, int titleId,int msgId) {
		super(context, R.style.dialog);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myapp_dialog_layout);
		this.context=context;
		dialog_title=(TextView) findViewById(R.id.dialog_title);
		dialog_msg=(TextView) findViewById(R.id.dialog_msg);
		dialog_title.setText(context.getResources().getString(titleId));
		dialog_msg.setText(context.getResources().getString(msgId));
		btn_qux=(Button) findViewById(R.id.btn_qux);
		btn_qud=(Button) findViewById(R.id.btn_qud);
		btn_qux.setOnClickListener(this);
		btn_qud.setOnClickListener(this);
	}
	public MyAppDialog(Context context, int titleId,String msg,int buttonPositive,int buttonNegative,boolean defaultbuttonPositive) {
		super(context, R.style.dialog);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myapp_dialog_layout);
		this.context=context;
		dialog_title=(TextView) findViewById(R.id.dialog_title);
		dialog_msg=(TextView) findViewById(R.id.dialog_msg);
		dialog_title.setText(context.getResources().getString(titleId));
		dialog_msg.setText(msg);
		btn_qux=(Button) findViewById(R.id.btn_qux);
		btn_qud=(Button) findViewById(R.id.btn_qud);
		// The labels are string resource ids, so setText(int) resolves them to text rather than
		// showing the numbers.
		btn_qux.setText(buttonNegative);
		btn_qud.setText(buttonPositive);
		btn_qux.setOnClickListener(this);
		btn_qud.setOnClickListener(this);
		if(defaultbuttonPositive){
			btn_qud.requestFocus();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_qux:
			back(false);
			break;
		case R.id.btn_qud:
			back(true);
			break;

		default:
			break;
		}
		// Runs after back for any clicked view, so back is called while the dialog is still
		// showing.
		dismiss();
	}
	/**
	 * 
	 * @param select true选择确认，false 取消
	 */
	public abstract void back(boolean select) ;
}
