/*
 * A registration screen that also offers QR-code login. On create it draws a QR code from a fixed
 * link with the device MAC appended. On each resume it starts a polling chain that asks the server
 * whether that code was used to log in; sweepRound and isFinish stop chains that belong to an
 * earlier resume or a paused page. Registration takes one of two paths. A user whose registered
 * flag is 1 completes the existing account through registComplate. Anyone else gets an SMS code
 * (with a 30-second countdown run by a Timer posting to handler), then registNew followed by
 * doLogin, whose result handler message 11 dispatches. Successful paths save loginInfo, phone and
 * password in application.config, move trial data from the old user id to the new one, and open
 * RegistTwoActivity or MainActivity3.
 */
package com.pribefen.ybytv.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.pribefen.ybytv.MainActivity3;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.config.Constant;
import com.pribefen.ybytv.httpPro.RegistReq;
import com.pribefen.ybytv.httpPro.Request;
import com.pribefen.ybytv.models.UserM;
import com.pribefen.ybytv.models.UserOperationConst;
import com.pribefen.ybytv.popup.BaseActivity;
import com.pribefen.ybytv.popup.EnglishKeyboard;
import com.pribefen.ybytv.sweep.EncodingHandler;
import com.pribefen.ybytv.utils.StringUtils;
import com.pribefen.ybytv.webservice.UserRegService;
import com.pribefen.ybytv.webservice.UserSev;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class RegistActivity extends BaseActivity implements  View.OnClickListener{
	public static final String TAG = "RegistActivity";
	MyApplication application;
	String phoneStr;
	ImageButton bar_title_btn_left;
	ImageButton btn_title_right;
	Button btn_regist, btn_check;

	Timer timer;
	TimerTask task;
	EditText phone;
	EditText check;
	EditText et_pwd1, et_pwd2;
	String pwd;
	
	Button regist_submit;
	EditText regist_verify;
	View regist_verify_view;
	
	/**
	 * Points at the newest screen: onCreate finishes any earlier one so only one registration
	 * screen stays open, and onDestroy clears it.
	 */
	static RegistActivity instance;
	
	
	//登录相关
	String codeLoginString;
	ImageView image_sweep1;
	/**
	 * True while paused; the QR polling chain checks it before each retry and stops once it is
	 * set.
	 */
	boolean isFinish;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.regist1);
		// Exceptions from finishing the earlier screen are swallowed so the new screen still
		// starts.
		if(instance!=null){
			try {
				instance.finish();
			} catch (Exception e) {
			}
		}
		instance=this;
		application = (MyApplication) getApplication();
		// Registered in the application's activity list; onDestroy removes it again.
		application.acticitys.add(this);
		
		btn_check = (Button)findViewById(R.id.regist_verify_btn);
		
		image_sweep1 = (ImageView)findViewById(R.id.image_sweep1);
		// Must run before onResume, because SweepTimer sends the codeLoginString that sweep fills
		// in.
		sweep(image_sweep1);
		
		phone = (EditText) findViewById(R.id.regist_tel);
		regist_verify_view = findViewById(R.id.regist_verify_view);
		check = (EditText) findViewById(R.id.regist_verify);
		et_pwd1 = (EditText) findViewById(R.id.regist_pwd1);
		et_pwd2 = (EditText) findViewById(R.id.regist_pwd2);
		// The focus listener and click listener both open the matching input popup, so a field
		// gets its keyboard whether focus moves to it or it is clicked.
		check.setOnFocusChangeListener(this);
		et_pwd2.setOnFocusChangeListener(this);
		et_pwd1.setOnFocusChangeListener(this);
		phone.setOnFocusChangeListener(this);
		
		phone.setOnClickListener(this);
		check.setOnClickListener(this);
		et_pwd1.setOnClickListener(this);
		et_pwd2.setOnClickListener(this);
		
		btn_regist = (Button) findViewById(R.id.regist_submit);
		btn_check.setOnClickListener(this);
		btn_regist.setOnClickListener(this);
		
		y_submit = (Button) findViewById(R.id.y_submit);
		y_submit.setVisibility(View.VISIBLE);
		y_submit.setOnClickListener(this);

		regist_title = (TextView) findViewById(R.id.regist_title);
		yizhuc_tel = (TextView) findViewById(R.id.yizhuc_tel);
		regist_et_tel = findViewById(R.id.regist_et_tel);
		yizuc_layout = findViewById(R.id.yizuc_layout);
		
		regist_et_tel.setVisibility(View.VISIBLE);
		yizuc_layout.setVisibility(View.GONE);
		
		regist_title.setText(getResources().getString(R.string.huany_zc));
		
		userOld = application.user;
		// A user with flag 1 and a stored phone sees only the password fields. checkRegist later
		// reads the phone back out of yizhuc_tel by splitting at ':', so the you_yes_tel prefix is
		// expected to end with a colon.
		if(userOld.getRegistedFlag()==1){
			if(!StringUtils.strIsNull(userOld.getTel())){
				regist_verify_view.setVisibility(View.GONE);
				regist_et_tel.setVisibility(View.GONE);
				yizuc_layout.setVisibility(View.VISIBLE);
				regist_title.setText(getResources().getString(R.string.please_mima));
				yizhuc_tel.setText(getResources().getString(R.string.you_yes_tel)+userOld.getTel());
				y_submit.setVisibility(View.INVISIBLE);
			}else{
				phone.setEnabled(true);
				regist_verify_view.setVisibility(View.VISIBLE);
				regist_et_tel.setVisibility(View.VISIBLE);
				yizuc_layout.setVisibility(View.GONE);
			}
		}
		regist_verify = (EditText) findViewById(R.id.regist_verify);
		regist_submit = (Button) findViewById(R.id.regist_submit);
		regist_pwd2 = (EditText) findViewById(R.id.regist_pwd2);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Bumping the round makes every chain started on an earlier resume stop, because each
		// chain compares the round it captured with this field.
		sweepRound++;
		SweepTimer();
		isFinish = false;
		application.userOpreationSV.add(UserOperationConst.Page.regist1, "", UserOperationConst.PageEvent.in);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops retries of the QR polling chain; a new chain starts on the next resume.
		isFinish = true;
		application.userOpreationSV.add(UserOperationConst.Page.regist1,"", UserOperationConst.PageEvent.out);
	}
	
	@Override
	protected void onDestroy() {
		// Cancels the SMS countdown first so no timer thread keeps posting to this screen's
		// handler after it is gone.
		stopTimer();
		super.onDestroy();
		application.acticitys.remove(this);
		instance=null;
	}
	/************************************************************登录相关********************************************************************/
	public void sweep(ImageView iv){	
		
		try {
			// This same string is sent as the login key in SweepTimer, so the server matches a
			// scan of this code to this device.
			codeLoginString="http://a.app.qq.com/o/simple.jsp?pkgname=com.pribefen.yby&g_f=991653"
			+"&mac="+getLocalMacAddress();
			 // Encodes the link as a 400-pixel QR bitmap; on a WriterException the image is simply
			 // left unset.
			 Bitmap qrCodeBitmap = EncodingHandler.createQRCode(codeLoginString, 400,this);
			 iv.setImageBitmap(qrCodeBitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * 轮询二维码登录
	 */
	public void SweepTimer(){
		// Captures the current round; a response or delayed retry whose round no longer matches is
		// dropped.
		final int round = sweepRound;
		new UserSev() {
			
			@Override
			public void handleResponse(ResObj resObj) {
				// Code 1 means the code was used to log in on this device; any other code
				// schedules a retry.
				if(resObj.getRET_CODE()==1){
					Log.i(TAG, "TV登录成功");
					UserM userOld =  application.user;
					String loginInfo = resObj.getData().get("k_loginInfo")
							+ "";
					UserM userTv = (UserM) resObj.getData()
							.get("k_user");

					// The server's user lacks this device's TV code, so it is copied from the
					// current local user before saving.
					userTv.setTvCode(userOld.getTvCode());
					application.config.setPro("key_loginInfo",
							loginInfo);
					application.userSV.updateTryUser(userTv);
					// Reloads by id so application.user is the stored record, not the raw server
					// object.
					userTv = application.userSV.get(userTv.getId());
					application.user = userTv;
					application.isLogin = true;
				
					// the trial data: the TV's guest account's, or that kept under -1 before any log-in
					int tryUid = userOld.getRegistedFlag() == 1 ? userOld.getId() : -1;
					application.bleDeviceSV.transTryUserData(tryUid, userTv.getId());
					application.stepsSV.transTryUserData(tryUid, userTv.getId());
					application.sleepSV.transTryUserData(tryUid, userTv.getId());
					application.bloodpressureSv.transTryUserData(tryUid, userTv.getId());
					application.bloodsugarSv.transTryUserData(tryUid, userTv.getId());
					application.userOpreationSV.transTryUserData();
					startActivity(new Intent(RegistActivity.this, MainActivity3.class));
					finish();
				}else if(!isFinish && round == sweepRound){
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!isFinish && round == sweepRound) {
								Log.i(TAG, "二维码登录失败！重试");
								SweepTimer();
							}
						}
					}, 1000);
				}
			}
		}.loginUseSweep(codeLoginString,application.user.getTvCode(),application.user.getTvInfo(),Constant.appID, application.versionM.getVname());
	}
	
	  /**
	   * Returns the Wi-Fi MAC. If reading it throws, it falls back to a random number from 0 to
	   * 999 as text, for example "417", so the QR link still gets a value.
	   */
	  public String getLocalMacAddress() {
		  String s;
		  try {
			WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE); 
			WifiInfo info = wifi.getConnectionInfo();
			 s=info.getMacAddress();
		} catch (Exception e) {
			s=new Random().nextInt(1000)+"";
		}
		  return s;  
	  }
	/************************************************************注册相关********************************************************************/
	@Override
	public void onClick(View v) {
		// Each input field opens its own keyboard; regist_verify_btn requests an SMS code only
		// after checkPhone passes.
		switch (v.getId()) {
		case R.id.bar_title_btn_left:
			finish();
			break;
		case R.id.regist_tel:
			numberPopup((EditText)v,false, true, new View[0]);
			break;
		case R.id.regist_verify:
			numberPopup(check,false, true, new View[0]);
			break;
		case R.id.regist_verify_btn:
			if(checkPhone()){
				// doSms disables the button; it is enabled again when the countdown ends or the
				// request fails.
				doSms();
				startTimer();
			}
			break;
		case R.id.regist_pwd1:
			new EnglishKeyboard().getEnglishKeyboard(RegistActivity.this, (EditText) v);
			break;
		case R.id.regist_pwd2:
			new EnglishKeyboard().getEnglishKeyboard(RegistActivity.this, (EditText) v);
			break;
		case R.id.regist_submit:
			if(checkRegist()){
				doRegist();
			}
			break;
		case R.id.y_submit:
			Intent intent = new Intent(RegistActivity.this, LoginActivity.class);
			startActivity(intent);
			break;
		}
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.regist_tel:
			if(hasFocus){
				numberPopup((EditText)v,false, true, new View[0]);
			}
			break;
		case R.id.regist_verify:
			if(hasFocus){
				numberPopup(check,false, true, new View[0]);
			}
			break;
		case R.id.regist_pwd1:
			if(hasFocus){
				new EnglishKeyboard().getEnglishKeyboard(RegistActivity.this, (EditText) v);
			}
			break;
		case R.id.regist_pwd2:
			if(hasFocus){
				new EnglishKeyboard().getEnglishKeyboard(RegistActivity.this, (EditText) v);
			}
			break;
		}
		super.onFocusChange(v,hasFocus);
	}

	boolean checkPhone(){
		phoneStr = phone.getText().toString().trim();
		// Requires exactly 11 characters: "1380013800" (10) is rejected, while checkRegist only
		// rejects numbers shorter than 11.
		if (StringUtils.strIsNull(phoneStr) || phoneStr.length()!=11) {
			show(R.string.order_tel_tip1);
			return false;
		}
		return true;
	}
	
	/**
	 * Checks run in order: the password must be non-empty, the confirmation must match, then the
	 * phone. When yizhuc_tel has text, the phone comes from it and no SMS code is needed.
	 */
	boolean checkRegist(){
		pwd = et_pwd1.getText().toString().trim();
		if (pwd.length()==0) {
			Toast.makeText(this, R.string.login_notify_nopwd, Toast.LENGTH_SHORT).show();
			return false;
		}
		String tmpPwd = et_pwd2.getText().toString().trim();
		if (!tmpPwd.equals(pwd)) {
			Toast.makeText(this, R.string.regist_notify_pwdnot, Toast.LENGTH_SHORT).show();
			return false;
		}
		
		String y_tel = yizhuc_tel.getText().toString().trim();
		if(!StringUtils.strIsNull(y_tel)){
			// Takes the text between the first and second colon, trimmed.
			phoneStr = y_tel.split(":")[1].trim();
		}else{
			phoneStr = phone.getText().toString().trim();
			if (StringUtils.strIsNull(phoneStr) || phoneStr.length()<11) {
				show(R.string.order_tel_tip1);
				return false;
			}
			String tmpCheck = check.getText().toString().trim();
			if (StringUtils.strIsNull(tmpCheck)) {
				show(R.string.check_num_isnull);
				return false;
			}
			// The entered code must equal the last code the server returned, and the phone must be
			// the one that code was sent to, so editing the number after requesting a code fails
			// here.
			if (!tmpCheck.equals(check_num) || !phoneStr.equals(check_phone)) {
				show(R.string.check_num_iserror);
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Resetting temp to 30 makes the next startTimer count down from 30 again.
	 */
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

	/**
	 * The first tick fires after 1 s, then one every second. Ticks post message 1 with 30, 29 and
	 * so on down to 1. Once temp reaches 0, message 2 stops the timer and re-enables the button.
	 */
	private void startTimer() {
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
						// arg1 gets the value before decrement, so the first label shows (30).
						message.arg1 = temp--;
						handler.sendMessage(message);
					} else {
						handler.sendEmptyMessage(2);
					}
				}
			};
		}

		if (timer != null && task != null)
			timer.schedule(task, 1000, 1000);
	}

	int temp = 30;
	
	public void show(int str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Created with the activity on the main thread, so every message below is handled on the UI
	 * thread. Messages 1 and 2 come from the countdown; message 11 comes from doLogin.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				btn_check.setText(getResources().getString(R.string.check_num_getting)+"("+msg.arg1+")");
				break;
			case 2:
				stopTimer();
				btn_check.setText(getResources().getString(R.string.check_num_reget));
				btn_check.setEnabled(true);
				break;
			case 11:
				UserSev.ResObj userres = (UserSev.ResObj) msg.obj;
				// Login failed: the register button is restored so the user can submit again.
				if (userres.getRET_CODE() == 0) {
					Toast.makeText(getApplicationContext(), R.string.login_fail_2, Toast.LENGTH_SHORT).show();
					btn_regist.setEnabled(true);
					btn_regist.setText(R.string.regist_okbtn);
				}else if(userres.getRET_CODE()==-1){
					Log.i(TAG, "检查个人信息——未设置");
					
					UserM userOld = application.user;
					// The response must carry k_uid as an Integer, or this cast fails.
					int k_uid = (Integer) userres.getData().get("k_uid");
					
					String loginInfo = userres.getData().get("k_loginInfo")+"";
					application.config.setPro("key_loginInfo", loginInfo);
					
					int uid = k_uid;
					UserM data = new UserM();
					data.setId(uid);
					data.setTel(phoneStr);
					application.user=data;
					application.isLogin = true;
					
					Intent in = new Intent(RegistActivity.this, RegistTwoActivity.class);
					startActivity(in);

				
					// Only an old account with flag 1 has trial data to move. The server-side
					// profile transfer is fired and its result ignored.
					if (userOld.getRegistedFlag() == 1) {
						application.bleDeviceSV.transTryUserData(userOld.getId(), data.getId());
						application.stepsSV.transTryUserData(userOld.getId(), data.getId());
						application.sleepSV.transTryUserData(userOld.getId(), data.getId());
						application.bloodpressureSv.transTryUserData(userOld.getId(), data.getId());
						application.bloodsugarSv.transTryUserData(userOld.getId(), data.getId());
						//用户个人信息转换
						new UserSev(){
							@Override
							public void handleResponse(ResObj resObj) {
								resObj.getRET_CODE();
							}
						}.transUserData(userOld.getId(),application.user.getId());
					}
					
					// Sent as an ordered broadcast so other parts of the app can react to the
					// login.
					Intent intent = new Intent("ACTION_LOGINSUCCESS");
					getApplicationContext().sendOrderedBroadcast(intent , null);
					application.config.setPro("key_userTel", phoneStr);
					application.config.setPro("key_userPwd", pwd);
					finish();
				}else if(userres.getRET_CODE()==1){
					Log.i(TAG, "登录成功");
					UserM userOld =  application.user;
					String loginInfo = userres.getData().get("k_loginInfo")+"";
					UserM user = (UserM) userres.getData().get("k_user");
					application.config.setPro("key_loginInfo", loginInfo);
					
					application.isLogin = true;
					if(user!=null){
						Log.i("RegistTwoActivity", "个人信息有更新");
						application.userSV.addOrUpdate(user);
					}
					user = application.userSV.get(phoneStr);
					application.user=user;
					
					if (userOld.getRegistedFlag() == 1) {
						application.bleDeviceSV.transTryUserData(userOld.getId(), user.getId());
						application.stepsSV.transTryUserData(userOld.getId(), user.getId());
						application.sleepSV.transTryUserData(userOld.getId(), user.getId());
						application.bloodpressureSv.transTryUserData(userOld.getId(), user.getId());
						application.bloodsugarSv.transTryUserData(userOld.getId(), user.getId());
					}
					
					Intent intent = new Intent("ACTION_LOGINSUCCESS");
					getApplicationContext().sendOrderedBroadcast(intent , null);
					application.config.setPro("key_userTel", phoneStr);
					application.config.setPro("key_userPwd", pwd);
					
					
					
					Intent in = new Intent(RegistActivity.this, MainActivity3.class);
					startActivity(in);
					finish();
				}else{
					btn_regist.setEnabled(true);
					btn_regist.setText(R.string.regist_okbtn);
				}
				break;
			default:
				break;
			}
		};
	};
	UserM userOld;
	EditText regist_pwd2;
	Button y_submit;
	TextView yizhuc_tel;
	View yizuc_layout;
	View regist_et_tel;
	TextView regist_title;
	/**
	 * Static, so the last SMS code and its phone survive this screen being finished and recreated;
	 * checkRegist compares against both.
	 */
	static String check_num; 
	static String check_phone;

	/**
	 * 每次恢复页面时递增，旧的轮询链据此停止
	 */
	int sweepRound;

	/**
	 * Copies phoneStr into smsPhone before the request, so check_phone records the number the code
	 * was requested for even if the field changes later.
	 */
	void doSms(){
		btn_check.setEnabled(false);
		final String smsPhone = phoneStr;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				new UserRegService(phoneStr, true){

					@Override
					public void handleResponse(ResObj resObj) {
//						RET_CODE:1-验证码
//						RET_CODE:0-获取验证码失败
//						        ret_msg--验证码
//						RET_CODE=2-手机号已经被注册
					System.out.println(resObj.getRET_CODE()+"---");
					// Only codes 0 and 2 stop the countdown early; on code 1 it keeps running to
					// limit repeat requests.
					int code = resObj.getRET_CODE();
					if (code == 0) {
						show(R.string.check_num_fial);
						stopTimer();
						btn_check.setEnabled(true);
						btn_check.setText(getResources().getString(R.string.login_get_check));
					}else if (code == 1) {
						//获取验证码
						check_num = resObj.getRET_MSG()+"";
						// Remembered with the code so checkRegist can reject a code meant for
						// another number.
						check_phone = smsPhone;
					}else if(code == 2){
						//手机号已经注册
						show(R.string.phone_isexist);
						stopTimer();
						// The number already exists, so the field is cleared for a different one.
						phone.setText("");
						btn_check.setEnabled(true);
						btn_check.setText(getResources().getString(R.string.login_get_check));
					}
					}
				}.sendSms();
			}
		}).start();
		
	}

	/**
	 * Locks the submit button while posting; each failure path below restores its enabled state
	 * and label.
	 */
	void doRegist() {
		btn_regist.setEnabled(false);
		btn_regist.setText(R.string.post_ing);
		
		
		
		// Flag 1 completes the existing account through registComplate; any other flag registers a
		// new account.
		if(userOld.getRegistedFlag()==1){
			registComplate();
		}else{
			registNew();
		}
	}
	
	/**
	 * On success the local user gets the phone as both phone and name, the password and flag 3,
	 * and is saved and reloaded by phone before the second registration step.
	 */
	void registComplate(){
		new UserSev(){
			@Override
			public void handleResponse(ResObj resObj) {
				if(resObj.getRET_CODE()==1){
					userOld.setTel(phoneStr);
					userOld.setuPwd(pwd);
					userOld.setuName(phoneStr);
					userOld.setRegistedFlag(3);
					application.userSV.update(userOld);
					UserM user = application.userSV.get(phoneStr);
					application.user=user;
					application.config.setPro("key_userTel", application.user.getTel());
					application.config.setPro("key_userPwd", application.user.getuPwd());
					Intent in = new Intent(RegistActivity.this, RegistTwoActivity.class);
					startActivity(in);
					finish();
				}else{
					// Only code 0 shows a failure toast; other non-1 codes silently restore the
					// button.
					if(resObj.getRET_CODE()==0)
						Toast.makeText(RegistActivity.this,R.string.regist_fail, Toast.LENGTH_SHORT).show();
					btn_regist.setEnabled(true);
					btn_regist.setText(R.string.regist_okbtn);
				};
			}
		}.registComplate(userOld.getId(), phoneStr, pwd);
	}
	
	void registNew(){
		// RegistReq is posted as a Runnable on the UI handler; its result arrives in
		// handleResponse, which calls super first so responseOBJ holds the reply.
		handler.post(new RegistReq(this, phoneStr, pwd) {
			@Override
			public void handleResponse(Request req, Object obj) {
				super.handleResponse(req, obj);
				if (responseOBJ.getCode() == 0) {
					Toast.makeText(getApplicationContext(), R.string.regist_fail, Toast.LENGTH_SHORT).show();
					btn_regist.setEnabled(true);
					btn_regist.setText(R.string.regist_okbtn);
				}else if(responseOBJ.getCode()==1){
					// Stays logged out until doLogin's result reaches message 11.
					application.isLogin = false;
					int uid = responseOBJ.getUID();
					UserM data = new UserM();
					data.setId(uid);
					data.setTel(phoneStr);
					data.setuName(phoneStr);
					data.setuPwd(pwd);
					data.setTel(phoneStr);
					// Stored locally, then read back by phone so application.user is the stored
					// record.
					application.userSV.add(data);
					UserM user = application.userSV.get(phoneStr);
					application.user=user;
					doLogin();
				}else{
					btn_regist.setEnabled(true);
					btn_regist.setText(R.string.regist_okbtn);
				}
			}// handle response
		});
	}
	/**
	 * Logs in with the new phone and password on a background thread. The response is forwarded as
	 * message 11, so all login handling runs on the UI thread.
	 */
	void doLogin(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				new UserSev() {
					public void handleResponse(ResObj resObj) {
						handler.obtainMessage(11, resObj).sendToTarget();
					};
				}.login(phoneStr, pwd, 4,"0");
			}
		}).start();
	} //end do login
	
	
}
