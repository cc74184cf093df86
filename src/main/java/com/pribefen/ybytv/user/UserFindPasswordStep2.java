/*
 * Runs the second step of password recovery: it takes the phone number passed from step one and
 * asks for the new password twice. Each field opens an EnglishKeyboard popup when clicked. Once
 * both trimmed entries are non-empty and equal, sendMsg sends the phone number and password to
 * UserRegService.modifyPassword on a background thread. A reply code of 1 opens LoginActivity and
 * closes this screen; any other code re-enables the done button so the user can retry.
 */
package com.pribefen.ybytv.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.pribefen.ybytv.R;
import com.pribefen.ybytv.models.UserOperationConst;
import com.pribefen.ybytv.popup.BaseActivity;
import com.pribefen.ybytv.popup.EnglishKeyboard;
import com.pribefen.ybytv.utils.StringUtils;
import com.pribefen.ybytv.webservice.UserRegService;

public class UserFindPasswordStep2 extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {
	ImageView bar_title_btn_left;
	EditText queren_pwd1, queren_pwd2;
	String phone;
	String password;
	Button done;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgotpwd2);
		bar_title_btn_left = (ImageView) findViewById(R.id.bar_title_btn_left);
		queren_pwd1 = (EditText) findViewById(R.id.queren_pwd1);
		queren_pwd2 = (EditText) findViewById(R.id.queren_pwd2);
		queren_pwd1.setOnClickListener(this);
		queren_pwd2.setOnClickListener(this);
		done = (Button) findViewById(R.id.done);
		// Phone number placed in the intent by UserFindPasswordStep1 after the code matched; it is
		// sent with the new password.
		phone = getIntent().getStringExtra("phone");
		done.setOnClickListener(this);
		bar_title_btn_left.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logs entry to this page; onPause logs the matching exit event.
		application.userOpreationSV.add(UserOperationConst.Page.findPwd2, "", UserOperationConst.PageEvent.in);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		application.userOpreationSV.add(UserOperationConst.Page.findPwd2, "", UserOperationConst.PageEvent.out);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		super.onFocusChange(v, hasFocus);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_title_btn_left:
			finish();
			break;
		case R.id.queren_pwd1:
			new EnglishKeyboard().getEnglishKeyboard(this,
					(EditText) v);
			break;
		case R.id.queren_pwd2:
			new EnglishKeyboard().getEnglishKeyboard(this,
					(EditText) v);
			break;
		case R.id.done:
			// Trimming makes an all-space entry count as empty and drops surrounding spaces from
			// the stored password.
			String pwd1 = queren_pwd1.getText().toString().trim();
			if (StringUtils.strIsNull(pwd1)) {
				show(R.string.input_password1);
				return;
			}
			String pwd2 = queren_pwd2.getText().toString().trim();
			if (StringUtils.strIsNull(pwd2)) {
				show(R.string.input_password2);
				return;
			}
			// Continues only when both trimmed entries have the same characters.
			if (pwd1 != pwd2 && !pwd1.equals(pwd2)) {
				show(R.string.regist_notify_pwdnot);
				return;
			}
			// Kept in a field so the background thread in sendMsg can read it.
			password = pwd1;
			sendMsg();
			break;
		default:
			break;
		}
	}

	public void show(int id) {
		Toast.makeText(this, getResources().getString(id), Toast.LENGTH_SHORT)
				.show();

	}

	public void sendMsg() {
		// Disabled so the request cannot be sent twice while waiting; every failure branch below
		// turns it back on.
		done.setEnabled(false);
		new Thread(new Runnable() {

			public void run() {
				new UserRegService(phone, password) {
					@Override
					public void handleResponse(ResObj resObj) {
						System.out.println(resObj.getRET_CODE() + "---");
						int code = resObj.getRET_CODE();
						// Code 1 means the password changed. Code 0 and every other code show the
						// server error toast.
						if (code == 0) {
							done.setEnabled(true);
							show(R.string.servererror);
						} else if (code == 1) {
							show(R.string.password_modify_success);
							Intent intent = new Intent(
									UserFindPasswordStep2.this,
									LoginActivity.class);
							startActivity(intent);
							finish();
						} else {
							done.setEnabled(true);
							show(R.string.servererror);
						}
					}

				}.modifyPassword();
			}
		}).start();
	}
}
