/*
 * Appointment booking screen: it shows the chosen doctor and the viewer's TV number, loads the
 * doctor's bookable days and times into two D-pad-driven wheels, and submits a booking for the
 * phone number entered. onCreate builds the wheels and then requests the schedule. TimeView.update
 * keeps the calendar field in step with the day and time on screen, and onClick turns that
 * calendar into the date string that is sent. Network calls run on worker threads and report back
 * to handler by message code. A known phone number is booked directly; any other number first
 * needs a verification code.
 */
package com.pribefen.ybytv.doctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.pribefen.ybytv.popup.DateSelectPopup;
import com.pribefen.ybytv.popup.VerificationCodePopup;
import com.pribefen.ybytv.utils.ImageLoader;
import com.pribefen.ybytv.utils.TimeHelper;
import com.pribefen.ybytv.webservice.DocSev;

import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReservationConsultationActivity extends BaseActivity implements
		View.OnClickListener, View.OnKeyListener {
	Button tijiao;
	String work_adress, doc_names;
	MyApplication application;
	EditText input_tel;
	int doc_id;
	/**
	 * Set to this activity in onCreate; because it is static, it keeps the most recent instance.
	 */
	public static Context context;
	ImageView docdetail_back, doc_head;
	TextView doc_name, doc_duty, tv_work_adress;
	String keshi, duty, image;
	/**
	 * uid and tel are static and are also copied to TelephoneConsultationActivity, so both screens
	 * hold the same viewer id and number.
	 */
	public static int uid;
	public static String tel;
	public ImageLoader imageLoader;
	/**
	 * Drives the date and time wheels. It is created in onCreate before the schedule request, so
	 * the response has a target.
	 */
	TimeView timev;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuyuezixun_layout);
		application = MyApplication.instance;
		application.acticitys.add(this);
		// 获取医生资料
		doc_name = (TextView) findViewById(R.id.detail_name);
		doc_head = (ImageView) findViewById(R.id.detail_image);
		doc_duty = (TextView) findViewById(R.id.detail_duty);
		tv_work_adress = (TextView) findViewById(R.id.tv_work_adress);
		imageLoader = new ImageLoader(this);

		// 传递过来的值
		Intent intent = getIntent();
		// Defaults to 1 when the extra is absent. The same id is used for the schedule request and
		// for the booking.
		doc_id = intent.getIntExtra("doc_id", 1);
		TelephoneConsultationActivity.doc_id = doc_id;// 同步给电话咨询页面
		doc_names = intent.getStringExtra("doc_name");
		image = intent.getStringExtra("head");
		duty = intent.getStringExtra("duty");
		keshi = intent.getStringExtra("keshi");
		work_adress = intent.getStringExtra("workAdress");

		imageLoader.DisplayImage(image, doc_head);
		tv_work_adress.setText(work_adress);
		doc_name.setText(doc_names);
		doc_duty.setText(keshi);

		// 电视号
		uid = application.user.getId();
		TelephoneConsultationActivity.uid = uid;// 同步给电话咨询页面
		TextView jianshihao = (TextView) findViewById(R.id.jianshihao);
		// The displayed TV number is the user id offset by 15000.
		jianshihao.setText("电视号：" + (uid + 15000));

		// 手机号
		input_tel = (EditText) findViewById(R.id.input_tel);

		// 提交按钮
		tijiao = (Button) findViewById(R.id.tijiao);
		docdetail_back = (ImageView) findViewById(R.id.docdetail_back);
		input_tel.setOnClickListener(this);
		tijiao.setOnClickListener(this);
		// Hidden until the schedule arrives with at least one day; after that, TimeView decides
		// visibility.
		tijiao.setVisibility(View.GONE);
		docdetail_back.setOnClickListener(this);
		application = (MyApplication) getApplication();

		context = this;

		tijiao.setOnClickListener(this);

		TextView tv1 = (TextView) findViewById(R.id.text1);
		TextView tv2 = (TextView) findViewById(R.id.text2);
		TextView tv3 = (TextView) findViewById(R.id.text3);
		TextView tv4 = (TextView) findViewById(R.id.text4);
		TextView tv5 = (TextView) findViewById(R.id.text5);
		TextView tv6 = (TextView) findViewById(R.id.text6);
		// A second button, separate from the tijiao field; its click only copies the wheel's
		// current date into calendar.
		Button tijiao = (Button) findViewById(R.id.button_tijiao);

		// Chains right-key focus from the date wheel to the time wheel to this button, because
		// onKey consumes up and down on those views.
		tv2.setNextFocusRightId(R.id.text5);
		tv5.setNextFocusRightId(R.id.button_tijiao);
		tijiao.setNextFocusLeftId(R.id.text11);
		timev = new TimeView(tv1, tv2, tv3, tv4, tv5, tv6);

		tijiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar = timev.getDate();
			}
		});
		// Only the two centre views get the key listener; the outer views just show the
		// neighbouring values.
		tv2.setOnKeyListener(this);
		tv5.setOnKeyListener(this);

		String telCache = getPreferences(Activity.MODE_PRIVATE).getString(
				"yuYueTel", "");
		// The cache is read as numbers joined by 'q', and only the text after the last 'q' is
		// shown. With no 'q', lastIndexOf gives -1 and the whole string is used. A cache of ten
		// characters or fewer falls back to the account's number.
		if (telCache.length() > 10) {
			int index = telCache.lastIndexOf("q");
			input_tel.setText(telCache.subSequence(index + 1,
					telCache.length()));
		} else {
			input_tel.setText(application.user.getTel() + "");
		}
		// Runs last, after timev exists, because the response is passed to timev.initData.
		getDoctorOrderConfig();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		String telCache = getPreferences(Activity.MODE_PRIVATE).getString(
				"yuYueTel", "");
		// Unlike onCreate, there is no fallback here, so a short cache leaves the field as it was.
		if (telCache.length() > 10) {
			int index = telCache.lastIndexOf("q");
			input_tel.setText(telCache.subSequence(index + 1,
					telCache.length()));
		}
	}

	String yuyuedate;

	@Override
	public void onClick(View v) {
		// Computed on every click, back included, from the calendar that update or the second
		// button last set.
		yuyuedate = DateSelectPopup.calendarToString(calendar);
		switch (v.getId()) {
		case R.id.docdetail_back:
			finish();
			break;
		case R.id.input_tel:
			// Opens the numeric entry popup for the phone field and hands it the submit button.
			View[] view = { tijiao };
			numberPopup((EditText) v, false, true, view);
			break;
		case R.id.tijiao:
			tel = input_tel.getText().toString();
			TelephoneConsultationActivity.tel = tel;
			// isMobileNO requires 11 digits with an accepted prefix; any other input only shows a
			// toast.
			if (isMobileNO(tel)) {
				// 获取保存过的电话记录
				String[] tels = getPreferences(Activity.MODE_PRIVATE)
						.getString("yuYueTel", "").split("q");
				boolean lock = false;
				if (tels != null) {
					for (int i = 0; i < tels.length; i++) {
						if (tel.equals(tels[i])) {
							lock = true;
						}
					}
				}
				// A known number is booked at once. RET_CODE 1 posts message 1 (success), 0 posts
				// message 3 (failure), and any other code posts nothing.
				if (tel.equals(application.user.getTel()) || lock) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							new SendAppointmentServer(application.user.getId()
									+ "", doc_id + "", tel, yuyuedate) {

								@Override
								public void handleResponse(ResObj resObj) {
									System.out
											.println(resObj.getRET_CODE()
													+ "---");
									int code = resObj.getRET_CODE();
									if (code == 0) {
										handler.sendEmptyMessage(3);
									} else if (code == 1) {
										handler.sendEmptyMessage(1);
									}
								}
							}.excute();
						}
					}).start();

				} else {
					// Any other number first requests a code, passing "86" and the number.
					// RET_CODE 1 posts message 4 and stores the returned check_num in
					// VerificationCodePopup; 0 posts message 5.
					new Thread(new Runnable() {

						@Override
						public void run() {
							new GetYanZhengMaServer("86", tel) {// 获取验证码
								@Override
								public void handleResponse(ResObj resObj) {
									System.out
											.println(resObj.getRET_CODE()
													+ "---");
									int code = resObj.getRET_CODE();
									if (code == 0) {
										handler.sendEmptyMessage(5);
									} else if (code == 1) {
										handler.sendEmptyMessage(4);
										VerificationCodePopup.yanzhengma = resObj.check_num;
									}
								}
							}.excute();
						}
					}).start();
				}
			} else {
				new Toast(this);
				Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
			}
			break;

		}

	}

	/**
	 * Created during construction on the main thread, so results posted from worker threads are
	 * handled where views can be touched. Codes: 1 booked, 2 server error, 3 booking failed, 4
	 * code sent, 5 code not sent.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				new Toast(ReservationConsultationActivity.this);
				Toast.makeText(ReservationConsultationActivity.this,
						"预约成功，请等待医生的回复！", Toast.LENGTH_SHORT).show();
				// Closes this screen and then the doctor detail screen. Any exception from the
				// second call, such as one from a null static instance, is swallowed.
				try {
					finish();
					DoctorDetailActivity.instence.finish();
				} catch (Exception e) {
				}
				break;
			case 2:
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.servererror), 1)
						.show();
				break;
			case 3:
				new Toast(ReservationConsultationActivity.this);
				Toast.makeText(ReservationConsultationActivity.this, "预约失败！",
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				new Toast(ReservationConsultationActivity.this);
				Toast.makeText(ReservationConsultationActivity.this, "发送验证码成功！",
						Toast.LENGTH_SHORT).show();
				// The popup takes over verification and receives the submit button and the same
				// yuyuedate string.
				VerificationCodePopup vc = new VerificationCodePopup();
				vc.getVerificationCodePopup(
						ReservationConsultationActivity.this, tijiao,
						yuyuedate);
				break;
			case 5:
				new Toast(ReservationConsultationActivity.this);
				Toast.makeText(ReservationConsultationActivity.this, "发送验证码失败！",
						Toast.LENGTH_SHORT).show();

				break;
			}
		}
	};

	private void getDoctorOrderConfig() {
		new DocSev() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleResponse(ResObj resObj) {
				// RET_CODE 1 carries the day list under key_docorderList, 0 shows a load-failure
				// toast, and any other code does nothing.
				if (resObj.getRET_CODE() == 1) {
					List<DocOrderDay> data = (List<DocOrderDay>) resObj
							.getData().get("key_docorderList");
					timev.initData(data);
				} else if (resObj.getRET_CODE() == 0) {
					Toast.makeText(ReservationConsultationActivity.this,
							R.string.loaddocroder_fail, Toast.LENGTH_SHORT)
							.show();
				}

			}
		}.getDocOrderCfg(doc_id);
	}

	/**
	 * Keeps two wrapping indices into the schedule. dateIndex picks the day shown in tv2, with its
	 * neighbours in tv1 and tv3. timeIndex picks that day's time in tv5, with its neighbours in
	 * tv4 and tv6.
	 */
	class TimeView {
		TextView tv1, tv2, tv3, tv4, tv5, tv6;

		public TimeView(TextView tv1, TextView tv2, TextView tv3, TextView tv4,
				TextView tv5, TextView tv6) {
			this.tv1 = tv1;
			this.tv2 = tv2;
			this.tv3 = tv3;
			this.tv4 = tv4;
			this.tv5 = tv5;
			this.tv6 = tv6;
			// onKey checks isInited, which stays false until initData receives a non-empty list.
			isInited = false;
		}

		int dateIndex;
		int timeIndex;

		/**
		 * A null or empty list hides submit and leaves isInited and any earlier data untouched.
		 * Otherwise both indices restart at the first day and the first time.
		 */
		public void initData(List<DocOrderDay> data) {
			if (data != null && data.size() > 0) {
				tijiao.setVisibility(View.VISIBLE);
				this.data = data;
				dateIndex = 0;
				timeIndex = 0;
				isInited = true;
				update();
			} else {
				// 如果医生端没有设置预约时间，则不显示预约按钮
				tijiao.setVisibility(View.GONE);
			}
		}

		public boolean isInited;

		public void update() {
			if (data == null)
				return;
			if (data.size() == 0) {
				return;
			}
			// Each index is normalised by adding size once and taking the remainder, which is
			// enough because onKey moves it one step per press. With 3 days and dateIndex -1,
			// dateIndex becomes 2, the previous day 1 and the next day 0.
			int dateIndexP = dateIndex - 1;
			int dateIndexN = dateIndex + 1;
			dateIndex = (dateIndex + data.size()) % data.size();
			dateIndexP = (dateIndexP + data.size()) % data.size();
			dateIndexN = (dateIndexN + data.size()) % data.size();
			tv1.setText(TimeHelper.Calendar2String(
					data.get(dateIndexP).getDate(), "yyyy年MM月dd日") + "");
			tv2.setText(TimeHelper.Calendar2String(data.get(dateIndex)
					.getDate(), "yyyy年MM月dd日") + "");
			tv3.setText(TimeHelper.Calendar2String(
					data.get(dateIndexN).getDate(), "yyyy年MM月dd日") + "");

			// An empty time list would make the modulo below divide by zero, so the method clears
			// the time views and returns first.
			if (data.get(dateIndex).getOrderDayItem2s().size() == 0) {
				tv4.setText("");
				tv5.setText("");
				tv6.setText("");
				// A day without times has nothing to book.
				tijiao.setVisibility(View.GONE);
				return;
			}
			tijiao.setVisibility(View.VISIBLE);
			int timeIndexP = timeIndex - 1;
			int timeIndexN = timeIndex + 1;
			// timeIndex is not reset when the day changes; it is wrapped against the new day's
			// count. For example, index 4 on a day with 3 times shows time 1.
			timeIndex = (timeIndex + data.get(dateIndex).getOrderDayItem2s()
					.size())
					% data.get(dateIndex).getOrderDayItem2s().size();
			timeIndexP = (timeIndexP + data.get(dateIndex).getOrderDayItem2s()
					.size())
					% data.get(dateIndex).getOrderDayItem2s().size();
			timeIndexN = (timeIndexN + data.get(dateIndex).getOrderDayItem2s()
					.size())
					% data.get(dateIndex).getOrderDayItem2s().size();

			tv4.setText(data.get(dateIndex).getOrderDayItem2s().get(timeIndexP)
					.getTime() + "");
			tv5.setText(data.get(dateIndex).getOrderDayItem2s().get(timeIndex)
					.getTime() + "");
			tv6.setText(data.get(dateIndex).getOrderDayItem2s().get(timeIndexN)
					.getTime() + "");
			// Keeps calendar, and so the next yuyuedate, matching what is on screen after every
			// move.
			calendar = getDate();

		}

		List<DocOrderDay> data;

		public Calendar getDate() {
			// Rebuilds the choice by parsing the displayed texts, so each getTime text must read
			// as HH:mm to fit the pattern.
			Calendar date = TimeHelper.fromDateTimeStr(tv2.getText() + " "
					+ tv5.getText(), "yyyy年MM月dd日 HH:mm");
			return date;
		}
	}

	Calendar calendar = Calendar.getInstance();

	/**
	 * Copies the five arguments into a new Date holder field by field, with no range checks.
	 */
	public Date buildDate(int nian, int yue, int ri, int shi, int fen) {
		Date date = new Date();
		date.setYue(yue);
		date.setRi(ri);
		date.setShi(shi);
		date.setFen(fen);
		date.setNian(nian);
		return date;
	}

	/**
	 * Plain holder of five int fields; this is the activity's own type, not java.util.Date.
	 */
	class Date {
		public int getYue() {
			return yue;
		}

		public void setYue(int yue) {
			this.yue = yue;
		}

		public int getRi() {
			return ri;
		}

		public void setRi(int ri) {
			this.ri = ri;
		}

		public int getShi() {
			return shi;
		}

		public void setShi(int shi) {
			this.shi = shi;
		}

		public int getFen() {
			return fen;
		}

		public void setFen(int fen) {
			this.fen = fen;
		}

		public int getNian() {
			return nian;
		}

		public void setNian(int nian) {
			this.nian = nian;
		}

		int yue, ri, shi, fen, nian;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key-down is handled; key-up and other actions return false, so the system processes
		// them.
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				// Once the wheels are inited, up moves the focused wheel back one step. Before
				// that, this case falls through to the down handling, but update returns at once
				// while data is null, and initData later resets both indices.
				if (timev.isInited) {
					if (v.getId() == R.id.text2) {
						timev.dateIndex--;
						timev.update();
					} else if (v.getId() == R.id.text5) {
						timev.timeIndex--;
						timev.update();
					}
					break;
				}
				// 未初始化时继续按向下键处理
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (v.getId() == R.id.text2) {
					timev.dateIndex++;
					timev.update();
				} else if (v.getId() == R.id.text5) {
					timev.timeIndex++;
					timev.update();
				}
				break;
			default:
				// Other keys return false, so focus movement and other keys keep their default
				// handling.
				return false;
			}
			// Up and down are consumed, so focus does not leave the wheel vertically.
			return true;
		default:
			return false;
		}
	}

	/**
	 * onClick uses DateSelectPopup.calendarToString, not this method. Here MONTH is zero-based, so
	 * 1 is added, hours come from HOUR_OF_DAY (0–23), and minutes are not zero-padded, so 9:05
	 * prints as 9时5分.
	 */
	public static String calendarToString(Calendar cal) {
		String result = cal.get(Calendar.YEAR) + "/"
				+ (cal.get(Calendar.MONTH) + 1) + "/"
				+ cal.get(Calendar.DATE) + "     " + cal.get(Calendar.HOUR_OF_DAY)
				+ "时" + cal.get(Calendar.MINUTE) + "分";
		return result;
	}

	// 判断手机格式是否正确
	public static boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits starting with 13 and any digit, 15 and any digit except 4, or
		// 18 and 0 or 5–9. For example, 13812345678 passes and 15412345678 fails. The pattern is
		// compiled on every call.
		Pattern pattern = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher matcher = pattern.matcher(mobiles);
		return matcher.matches();
	}
}
