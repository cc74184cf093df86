/*
 * Runs the first step of password recovery: the user types a phone number and requests a
 * verification code, then enters that code to move on. Pressing the verify button checks the
 * number with UserGetByPhoneSev; if it exists, a 30-second countdown starts on the button and
 * doSms asks UserRegService for an SMS on a background thread, storing the returned code in
 * check_Num. The next button compares the typed code with check_Num and opens
 * UserFindPasswordStep2 with the phone number. The countdown shares timer, task and temp with
 * stopTimer, which cancels both, nulls them and resets temp so startTimer can rebuild them.
 */
package com.pribefen.ybytv.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.pribefen.ybytv.R;
import com.pribefen.ybytv.models.UserOperationConst;
import com.pribefen.ybytv.popup.BaseActivity;
import com.pribefen.ybytv.utils.StringUtils;
import com.pribefen.ybytv.webservice.UserGetByPhoneSev;
import com.pribefen.ybytv.webservice.UserRegService;

import java.util.Timer;
import java.util.TimerTask;

public class UserFindPasswordStep1 extends BaseActivity implements View.OnClickListener,
		View.OnFocusChangeListener {
	ImageView bar_title_btn_left;
	Button forgot_verify_btn;
	EditText old_phone, yan_zm;
	String phoneStr;
	Button xiayibu;
	String check_Num;
	Timer timer = new Timer();
	/**
	 * Seconds left in the countdown; the timer task decrements it and stopTimer puts it back to
	 * 30.
	 */
	int temp = 30;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgotpwd1);
		bar_title_btn_left = (ImageView) findViewById(R.id.bar_title_btn_left);
		old_phone = (EditText) findViewById(R.id.old_phone);
		yan_zm = (EditText) findViewById(R.id.yan_zm);
		old_phone.setOnFocusChangeListener(this);
		yan_zm.setOnFocusChangeListener(this);
		old_phone.setOnClickListener(this);
		yan_zm.setOnClickListener(this);
		forgot_verify_btn = (Button) findViewById(R.id.forgot_verify_btn);
		xiayibu=(Button) findViewById(R.id.xiayibu);

		xiayibu.setOnClickListener(this);
		forgot_verify_btn.setOnClickListener(this);
		bar_title_btn_left.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logs entry to this page; onPause logs the matching exit event.
		application.userOpreationSV.add(UserOperationConst.Page.findPwd1, "", UserOperationConst.PageEvent.in);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		application.userOpreationSV.add(UserOperationConst.Page.findPwd1, "", UserOperationConst.PageEvent.out);
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer before destruction stops further ticks from posting messages to the
		// handler once the activity is gone.
		stopTimer();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_title_btn_left:
			finish();
			break;
		case R.id.old_phone:
			View[] view = {forgot_verify_btn, yan_zm,xiayibu};
			numberPopup(old_phone, false, true, view);
			break;
		case R.id.forgot_verify_btn:
			phoneStr = old_phone.getText().toString();
			// Numbers shorter than 11 characters are rejected with the login_phone toast, but
			// longer ones pass this check.
			if (StringUtils.strIsNull(phoneStr) || phoneStr.length()<11) {
				show(R.string.login_phone);
			} else {
				checkPhoneExist();
			}
		
			break;
		case R.id.yan_zm:
			View[] ze = { xiayibu };
			numberPopup(yan_zm, false, true, ze);
			break;
		case R.id.xiayibu:
			String inputNum=yan_zm.getText().toString();
			if(StringUtils.strIsNull(inputNum)){
				show(R.string.check_num_isnull);
				return;
			}
			// check_Num stays null until an SMS reply with code 1 arrives, so any code typed
			// before that fails this comparison.
			if (inputNum.equals(check_Num)) {
				Intent intent=new Intent(this,UserFindPasswordStep2.class);
				// phoneStr holds the number read when the verify button was last pressed, not the
				// field's current text.
				intent.putExtra("phone", phoneStr);
				startActivity(intent);
				finish();
			}else{
				show(R.string.check_num_iserror);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.old_phone:
			// TYPE_NULL keeps the system soft keyboard from opening for this field.
			old_phone.setInputType(InputType.TYPE_NULL);
			break;
		case R.id.yan_zm:
			yan_zm.setInputType(InputType.TYPE_NULL);
			break;

		default:
			break;
		}
		super.onFocusChange(v, hasFocus);
	}

	public void show(int id) {
		Toast.makeText(this, getResources().getString(id), Toast.LENGTH_SHORT)
				.show();

	}

	void checkPhoneExist() {
		new UserGetByPhoneSev(phoneStr) {
			@Override
			public void handleResponse(ResObj resObj) {
				// Code 0 means the number is not registered and 1 means it is. Any other code gets
				// no response at all.
				if (resObj.getRET_CODE() == 0) {
					show(R.string.phone_notExist);
				} else if (resObj.getRET_CODE() == 1) {
					startTimer();
					doSms();
				}
			}
		}.excute();
	}

	/**
	 * Message 1 shows the remaining seconds on the verify button, and message 2 ends the countdown
	 * and re-enables the button.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				forgot_verify_btn.setText(getResources().getString(
						R.string.check_num_getting)
						+ "(" + msg.arg1 + ")");

				break;
			case 2:
				stopTimer();
				forgot_verify_btn.setText(getResources().getString(
						R.string.check_num_reget));
				forgot_verify_btn.setEnabled(true);
				break;
			}
		}
	};

	// Counts down once per tick; posts 2 when the countdown reaches zero
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			// Tick by tick: with temp at 30, messages carry 30 down to 1 over thirty ticks. The
			// thirty-first tick finds 0 and sends message 2.
			if (temp != 0) {
				message.what = 1;
				message.arg1 = temp--;
				handler.sendMessage(message);
			} else
				handler.sendEmptyMessage(2);
		}
	};
	
	private void startTimer() {
		// stopTimer cancels any running countdown and nulls both objects, so the checks below
		// always build a fresh Timer and TimerTask. A cancelled Timer or task cannot be scheduled
		// again.
		stopTimer();
		if (timer == null) {
			timer = new Timer();
		}

		if (task == null) {
			task = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					if (temp != 0) {
						message.what = 1;
						message.arg1 = temp--;
						handler.sendMessage(message);
					} else
						handler.sendEmptyMessage(2);
				}
			};
		}

		if (timer != null && task != null) {
			// First tick one second after starting, then once every second; the button is
			// re-enabled about 31 seconds in.
			timer.schedule(task, 1000, 1000);
		}
	}
	
	void doSms() {
		// The button stays disabled until the countdown ends or the SMS request fails.
		forgot_verify_btn.setEnabled(false);
		new Thread(new Runnable() {
			public void run() {

				new UserRegService(phoneStr, false) {
					@Override
					public void handleResponse(ResObj resObj) {
						System.out.println(resObj.getRET_CODE() + "---");
						final int code = resObj.getRET_CODE();
						if (code == 0) {
							show(R.string.check_num_fial2);
							forgot_verify_btn.setEnabled(true);
							stopTimer();
						} else if (code == 1) {

							// On success RET_MSG carries the expected code, which the next button
							// compares against.
							check_Num = resObj.getRET_MSG() + "";
						} else {
							show(R.string.servererror);
							forgot_verify_btn.setEnabled(true);
							stopTimer();
						}
					}
				}.sendSms();
			}
		}).start();
	}

	private void stopTimer() {

		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (task != null) {
			task.cancel();
			task = null;
		}
		temp = 30;
	}
	
}
