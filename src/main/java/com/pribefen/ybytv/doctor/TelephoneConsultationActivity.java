/*
 * Shows a doctor's details passed in by Intent, lets the user pick a phone number, and books a
 * telephone consultation with that doctor. On submit the number is checked against a mobile-number
 * pattern. A number equal to the user's own or found in the saved "yuYueTel" list is booked at
 * once through SendAppointmentServer. Any other number first gets a verification code through
 * GetYanZhengMaServer. Server callbacks run on the main thread and post a message code to handler,
 * which shows a toast and then either closes the screens or opens the code popup.
 */
package com.pribefen.ybytv.doctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribefen.ybytv.DoctorDetailActivity;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.doctor.server.GetYanZhengMaServer;
import com.pribefen.ybytv.doctor.server.SendAppointmentServer;
import com.pribefen.ybytv.popup.BaseActivity;
import com.pribefen.ybytv.popup.VerificationCodePopup;
import com.pribefen.ybytv.utils.ImageLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TelephoneConsultationActivity extends BaseActivity implements
		View.OnClickListener {

	ImageView doc_head, docdetail_back;
	TextView doc_duty, doc_name, tv_work_address;
	Button tijiao;
	MyApplication application;
	EditText input_tel;
	/**
	 * These static fields are overwritten by each onCreate or submit, so they hold the values of
	 * the most recently created or submitted screen.
	 */
	public static Context context;
	public static int uid;// 当前用户的id
	public static int doc_id;// 医生的id
	String doc_names;
	String image, duty, keshi, work_address;
	
	public static  String tel;//手机号
	
	public ImageLoader imageLoader;// 异步加载图片的对象

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dianhuazixun_layout);
		context = this;
		application = (MyApplication) getApplication();
		// onCreate needs a logged-in user, because user is dereferenced here with no null check.
		uid = application.user.getId();
		application.acticitys.add(this);
		// 找控件
		doc_name = (TextView) findViewById(R.id.detail_name); // 医生姓名
		doc_head = (ImageView) findViewById(R.id.detail_image); // 医生头像
		doc_duty = (TextView) findViewById(R.id.detail_duty); // 医生职位
		tv_work_address = (TextView) findViewById(R.id.tv_work_address); // 医生工作单位
		imageLoader = new ImageLoader(this);
		// 获得传输过来的值
		Intent intent = getIntent();
		// A missing doc_id extra falls back to 1.
		doc_id = intent.getIntExtra("doc_id", 1);// 记录医生的id
		doc_names = intent.getStringExtra("doc_name");
		image = intent.getStringExtra("head");
		duty = intent.getStringExtra("duty");
		work_address = intent.getStringExtra("workAdress");
		keshi = intent.getStringExtra("keshi");
		// 设置控件显示内容
		doc_name.setText(doc_names);
		tv_work_address.setText(work_address);
		doc_duty.setText(keshi);
		TextView jianshihao = (TextView) findViewById(R.id.jianshihao);
		// The shown number is the user id plus 15000; for uid 7 this shows 电视号：15007.
		jianshihao.setText("电视号：" + (uid + 15000));
		imageLoader.DisplayImage(image, doc_head);
		if (!TextUtils.isEmpty(doc_names)) // 名字
			doc_name.setText(doc_names + "");

		input_tel = (EditText) findViewById(R.id.input_tel);
		tijiao = (Button) findViewById(R.id.tijiao);
		docdetail_back = (ImageView) findViewById(R.id.docdetail_back);
		input_tel.setOnClickListener(this);
		tijiao.setOnClickListener(this);
		docdetail_back.setOnClickListener(this);
		// 已保存的号码以"q"分隔，取最后一个
		SharedPreferences history = getPreferences(Activity.MODE_PRIVATE);
		String historyTel = history.getString("yuYueTel", "");
		// Only a saved value longer than 10 characters is used, and the part after the last "q" is
		// taken. For example, "13800000000q15900000000" fills in 15900000000. A single number with
		// no "q" (lastIndexOf gives -1) is used whole. Shorter or absent history falls back to the
		// user's own phone, and a null phone shows as the text "null".
		if(historyTel.length()>10){
			int a=historyTel.lastIndexOf("q");
			input_tel.setText(historyTel.subSequence(a+1, historyTel.length()));
		}else{
			input_tel.setText(application.user.getTel()+ "");
		}
		

	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes the field from history on return to this screen. Unlike onCreate, it leaves
		// the field as it is when history is 10 characters or shorter.
		SharedPreferences history = getPreferences(Activity.MODE_PRIVATE);
		String historyTel = history.getString("yuYueTel", "");
		if(historyTel.length()>10){
			int a=historyTel.lastIndexOf("q");
			input_tel.setText(historyTel.subSequence(a+1, historyTel.length()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.docdetail_back:
			TelephoneConsultationActivity.this.finish();
			break;
		case R.id.input_tel:
			// TYPE_NULL keeps the system keyboard from taking the input; the field and the submit
			// button are then handed to the base class's numberPopup.
			int inputType1 = InputType.TYPE_NULL;
			EditText e2 = (EditText) v;
			e2.setInputType(inputType1);
			View[] view = { tijiao };
			numberPopup(e2, false, true, view);
			break;
		case R.id.tijiao:
			tel = input_tel.getText().toString();
			boolean flag = isMobileNO(tel);
			if (flag) {
				boolean flag1 = false;
				SharedPreferences history = getPreferences(Activity.MODE_PRIVATE);
				String eT = history.getString("yuYueTel", "");
				// Each saved entry is compared after trimming. An empty history splits into one
				// empty string, which only an empty tel could equal, and isMobileNO has already
				// rejected that.
				String tels[] = eT.split("q");
				if(tels!=null){
					for(int i=0;i<tels.length;i++ ){
						if(tel.trim().equals(tels[i].trim()))
							flag1=true;
					}
				}
				// 已验证过的号码直接预约，否则先发送验证码
				if (tel.equals(application.user.getTel())
						|| flag1) {
					// "0" is sent as orderDate. The server object runs its own thread and calls
					// handleResponse on the main looper. RET_CODE 1 becomes message 1, 0 becomes
					// message 3, and any other code posts nothing.
					new Thread(new Runnable() {

						@Override
						public void run() {
							new SendAppointmentServer(application.user.getId()+"",
									doc_id + "", tel, "0") {

								@Override
								public void handleResponse(
										ResObj resObj) {
									System.out.println(resObj.getRET_CODE()+"---");
									
									switch (resObj
											.getRET_CODE()) {
									case 0:// 失败
										handler.sendEmptyMessage(3);
										break;
									case 1:// 成功
										handler.sendEmptyMessage(1);
										break;
									}
								}
							}.excute();
						}
					}).start();
					
				} else {
					new Thread(new Runnable() {

						@Override
						public void run() {
							// Code 1 posts message 4 and stores check_num in
							// VerificationCodePopup.yanzhengma. Both steps run on the main thread,
							// so the store finishes before message 4 is handled and the popup sees
							// the new code. Code 0 posts message 5; other codes post nothing.
							new GetYanZhengMaServer("86", tel) {

								@Override
								public void handleResponse(
										ResObj resObj) {
									System.out.println(resObj.getRET_CODE()+"---");
									
									int i = resObj.getRET_CODE();
									if (i == 0) {
										handler.sendEmptyMessage(5);
									}else if (i== 1) {
										handler.sendEmptyMessage(4);
										VerificationCodePopup.yanzhengma=resObj.check_num;
									}

								}
							}.excute();
						}
					}).start();
		
				}
			} else {
				new Toast(TelephoneConsultationActivity.this);
				Toast.makeText(TelephoneConsultationActivity.this, "请输入正确的手机号码！",
						Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Maps message codes to outcomes: 1 booked, 2 server error text, 3 booking failed, 4 code
	 * sent, 5 code failed.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				new Toast(TelephoneConsultationActivity.this);
				Toast.makeText(TelephoneConsultationActivity.this, "预约成功，请等待医生的回复！",
						Toast.LENGTH_SHORT).show();
				try {
					// Any exception here, such as from a null DoctorDetailActivity.instence, is
					// swallowed, so the success toast stands either way.
					TelephoneConsultationActivity.this.finish();
					DoctorDetailActivity.instence.finish();
				} catch (Exception e) {
				}
				break;
			case 2:
				Toast.makeText(TelephoneConsultationActivity.this.getApplicationContext(),
						getResources().getString(R.string.servererror), Toast.LENGTH_LONG)
						.show();
				break;
			case 3:
				new Toast(TelephoneConsultationActivity.this);
				Toast.makeText(TelephoneConsultationActivity.this, "预约失败！",
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				new Toast(TelephoneConsultationActivity.this);
				Toast.makeText(TelephoneConsultationActivity.this, "发送验证码成功！",
						Toast.LENGTH_SHORT).show();
				// Opens the code-entry popup anchored on the submit button, passing "0".
				VerificationCodePopup vc = new VerificationCodePopup();
				vc.getVerificationCodePopup(
						TelephoneConsultationActivity.this, tijiao,"0");
				break;
			case 5:
				new Toast(TelephoneConsultationActivity.this);
				Toast.makeText(TelephoneConsultationActivity.this, "发送验证码失败！",
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	/**
	 * Accepts 11 digits: 13 plus any digit, 15 plus any digit but 4, or 18 plus 0 or 5 to 9, then
	 * 8 more digits. For "13812345678" the prefix 138 matches and 12345678 fills \d{8}, so it
	 * returns true. "15412345678" fails on the 4.
	 */
	public static boolean isMobileNO(String mobiles) {

		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
}
