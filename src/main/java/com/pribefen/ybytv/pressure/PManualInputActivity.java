/*
 * Lets the user type three integer readings into the sys, dis and her fields, pick a date-time,
 * and store them as one BloodPressure row. onResume logs an "in" page event and resets the date
 * label to now, and onPause logs "out". Each input opens numberPopup with the views after it. Save
 * checks the text, turns the label into a date-time string, writes the record and closes the
 * screen.
 */
package com.pribefen.ybytv.pressure;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.db.BloodpressureSv;
import com.pribefen.ybytv.models.BloodPressure;
import com.pribefen.ybytv.models.UserOperationConst;
import com.pribefen.ybytv.popup.BaseActivity;
import com.pribefen.ybytv.popup.DateSelectPopup;
import com.pribefen.ybytv.utils.StringUtils;
import com.pribefen.ybytv.utils.TimeHelper;
import com.pribefen.ybytv.utils.UUIDUtil;

import java.util.Calendar;

public class PManualInputActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {
	private ImageView booldpressureinput_back;
	private Button save;
	private EditText et_her_txt;
	private EditText et_sys_txt;
	private EditText et_dis_txt;
	private Calendar c = null;
	private TextView tv_date;
	private View set_xdate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boold_pressureinput_layout);
		setUpView();
		addListener();
	}

	@Override
	protected void onResume() {
		// Page logging needs a user with a family; any exception, such as a null user, is printed
		// and swallowed so the page still opens.
		try {
			application.userOpreationSV.add(UserOperationConst.Page.presure_manualInput, application.user.getFamily()
					.getfId() + "", UserOperationConst.PageEvent.in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs on every resume, so a date picked earlier is replaced by the current time when the
		// user returns to this screen.
		Calendar cal = Calendar.getInstance();
		tv_date.setText(DateSelectPopup.calendarToString(cal));
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			application.userOpreationSV.add(UserOperationConst.Page.presure_manualInput, application.user.getFamily()
					.getfId() + "", UserOperationConst.PageEvent.out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置VIEW
	 */
	private void setUpView() {
		booldpressureinput_back = (ImageView) findViewById(R.id.booldpressureinput_back);
		save = (Button) findViewById(R.id.save);
		tv_date = (TextView) findViewById(R.id.tv_date);
		set_xdate = findViewById(R.id.set_xdate);
		et_her_txt = (EditText) findViewById(R.id.et_her_txt);
		et_sys_txt = (EditText) findViewById(R.id.et_sys_txt);
		et_dis_txt = (EditText) findViewById(R.id.et_dis_txt);
		c = Calendar.getInstance();

	}

	/**
	 * 添加监听
	 */
	private void addListener() {
		et_sys_txt.setOnFocusChangeListener(this);
		et_her_txt.setOnClickListener(this);
		et_sys_txt.setOnClickListener(this);
		et_dis_txt.setOnClickListener(this);
		set_xdate.setOnClickListener(this);
		booldpressureinput_back.setOnClickListener(this);
		save.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.booldpressureinput_back:
			finish();
			break;
		case R.id.set_xdate:
			// The popup reports the picked date through getDate, and save parses the label this
			// override writes.
			DateSelectPopup dsp = new DateSelectPopup() {
				@Override
				public Calendar getDate(Calendar calendar) {
					tv_date.setText(DateSelectPopup.calendarToString(calendar));
					c = calendar;
					return null;
				}
			};
			dsp.dateSelectPopup(this, tv_date);
			break;
		case R.id.et_sys_txt:
			// Each field hands numberPopup the views that follow it in entry order (sys, dis, her,
			// save), so the list shrinks from three to one.
			View[] view = new View[3];
			view[0] = et_dis_txt;
			view[1] = et_her_txt;
			view[2] = save;
			numberPopup((EditText) v, false, true, view);
			break;
		case R.id.et_dis_txt:
			View[] view1 = new View[2];
			view1[0] = et_her_txt;
			view1[1] = save;
			numberPopup((EditText) v, false, true, view1);
			break;
		case R.id.et_her_txt:
			View[] view2 = new View[1];
			view2[0] = save;
			numberPopup((EditText) v, false, true, view2);
			break;
		case R.id.save:


			String systxt = et_sys_txt.getText().toString().trim();
			String distxt = et_dis_txt.getText().toString().trim();
			String hertxt = et_her_txt.getText().toString().trim();
			String datetxt = tv_date.getText().toString().trim();
			// Reshapes the label: '/' becomes '-', '时' becomes ':', the last character is dropped
			// and the current second is appended unpadded, so second 5 adds ":5". onResume always
			// sets the label, and an empty one would make substring(0, -1) throw.
			datetxt = datetxt.replace('/', '-');
			datetxt = datetxt.replace('时', ':');
			datetxt = datetxt.substring(0, datetxt.length() - 1);
			datetxt = datetxt + ":" + Calendar.getInstance().get(Calendar.SECOND);
			// If any trimmed text fails strIsNull, only the err_msg toast shows and nothing is
			// saved.
			if (StringUtils.strIsNull(systxt) || StringUtils.strIsNull(distxt)
					|| StringUtils.strIsNull(hertxt)) {
				Toast.makeText(this, R.string.err_msg, Toast.LENGTH_LONG).show();
			} else {
				int gaoya = 0;
				int diya = 0;
				int xinlv = 0;

				// Non-numeric or out-of-range text such as 99999999999 lands here, and the break
				// leaves the switch without saving.
				try {
					gaoya = Integer.parseInt(systxt);
					diya = Integer.parseInt(distxt);
					xinlv = Integer.parseInt(hertxt);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(PManualInputActivity.this, R.string.msg_blood_values_err, Toast.LENGTH_LONG)
							.show();
					break;
				}
				// Limits are checked in the order sys, dis, her, and only the first failing field
				// is cleared, so 260/260/80 clears just sys. There is no lower limit, so 0 passes.
				if (gaoya > 250) {
					Toast.makeText(PManualInputActivity.this,
							getResources().getString(R.string.systxt), Toast.LENGTH_SHORT)
							.show();
					et_sys_txt.setText("");
				} else if (diya > 250) {
					Toast.makeText(PManualInputActivity.this,
							getResources().getString(R.string.distxt), Toast.LENGTH_SHORT)
							.show();
					et_dis_txt.setText("");
				} else if (xinlv > 220) {
					Toast.makeText(PManualInputActivity.this,
							getResources().getString(R.string.heartstxt), Toast.LENGTH_SHORT)
							.show();
					et_her_txt.setText("");
				} else {





      Calendar time = TimeHelper.fromDateTimeStr(datetxt);



					BloodpressureSv bloodpressureSv = new BloodpressureSv(this);
					BloodPressure bloodPressure = new BloodPressure();
					// A fresh GUID per save adds a new row each time. SmartInputDlg instead builds
					// its id from user, family and time, so addOrUpdate can replace a row.
					bloodPressure.setId(UUIDUtil.GenerateGUID());
					bloodPressure
							.setUserId(MyApplication.instance.user.getId());
					bloodPressure.setfId(MyApplication.instance.user
							.getFamily().getfId());
					bloodPressure.setDeviceAddress("-1");
					bloodPressure.setFlag(1);
					bloodPressure.setDatetime(time);
					bloodPressure.setSysdata(gaoya);
					bloodPressure.setDisdata(diya);
					bloodPressure.setHerdata(xinlv);
        bloodpressureSv.add(bloodPressure);
					Toast.makeText(this, R.string.msg_save_ok, Toast.LENGTH_LONG)
							.show();
					// Sets the same per-user key that SmartInputDlg sets after a device reading.
					MyApplication.instance.config.setPro(
							"key_tuijiandoc_pressure"
									+ MyApplication.instance.user.getId(), 1);
					finish();

				}
			}

			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only et_sys_txt has this listener, so its number popup opens on focus as well as on
		// click.
		if (hasFocus) {
			switch (v.getId()) {
			case R.id.et_sys_txt:
				View[] view = new View[3];
				view[0] = et_dis_txt;
				view[1] = et_her_txt;
				view[2] = save;
				numberPopup((EditText) v, false, true, view);
				break;
			}
		}

	}

}
