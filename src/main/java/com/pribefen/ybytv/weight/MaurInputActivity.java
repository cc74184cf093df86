/*
 * Runs a manual weight entry screen: the user types a weight, a BMI is filled in from the current
 * family member's height, a time is picked through a date popup, and Save stores one Weight record
 * and closes the screen. The weight TextWatcher keeps bmi_value in step with weight_value. The
 * save branch takes its timestamp from the tv_date text, not from the calendar field, so any time
 * shown there must parse back through TimeHelper.fromDateTimeStr. Tapping either number field
 * opens numberPopup; the weight field also opens it when it gains focus.
 */
package com.pribefen.ybytv.weight;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.db.WeightSv;
import com.pribefen.ybytv.models.Weight;
import com.pribefen.ybytv.popup.BaseActivity;
import com.pribefen.ybytv.popup.DateSelectPopup;
import com.pribefen.ybytv.utils.StringUtils;
import com.pribefen.ybytv.utils.TimeHelper;

import java.text.DecimalFormat;
import java.util.Calendar;

public class MaurInputActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {
	private View set_xdate;
	private TextView tv_date;
	private EditText weight_value, bmi_value;
	/**
	 * Updated by the date popup, but the save branch rebuilds its time from tv_date, so this field
	 * only mirrors the last pick.
	 */
	private Calendar calendar = null;
	private Button save;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weight_inputlayyout);
		set_xdate = findViewById(R.id.set_xdate);
		tv_date = (TextView) findViewById(R.id.tv_date);
		weight_value = (EditText) findViewById(R.id.weight_value);
		bmi_value = (EditText) findViewById(R.id.bmi_value);
		save = (Button) findViewById(R.id.save);
		set_xdate.setOnClickListener(this);
		save.setOnClickListener(this);
		weight_value.setOnClickListener(this);
		bmi_value.setOnClickListener(this);
		weight_value.setOnFocusChangeListener(this);
		// Runs on every edit of the weight text, so the BMI field is overwritten whenever the
		// weight changes, including after a hand-typed BMI.
		weight_value.addTextChangedListener(new TextWatcher() {// 自动计算BMI
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Empty text is skipped. This also covers the setText("") calls below,
						// which fire this listener again and end here instead of looping.
						if (s.toString() != null && !s.toString().equals("")) {
							float numb;
							try {
								numb = Float.parseFloat(s.toString());
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(
										MaurInputActivity.this,
										getResources().getString(
												R.string.zqinput_weights), 0).show();
								bmi_value.setText("");
								weight_value.setText("");
								return;
							}
							// BMI = weight / (height in metres)², with height stored in
							// centimetres. Example: 70 / (1.75 × 1.75) = 22.857. A member
							// without a height gets none: the BMI is typed by hand.
							if (application.user.getFamily().getfHeight() <= 0) {
								return;
							}
							float bim = numb
									/ ((application.user.getFamily().getfHeight() / 100.0F)*(application.user.getFamily().getfHeight() / 100.0F));
							// US symbols keep '.' as the decimal mark so Float.parseFloat can read
							// the text back. Example: 22.857 formats to "22.9" and parses to
							// 22.9f.
							DecimalFormat fnum2 = new DecimalFormat("##0.0", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US));
							String dd2 = fnum2.format(bim);
							bim = Float.parseFloat(dd2);
							bmi_value.setText(bim + "");
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
		calendar = Calendar.getInstance();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume shows the current time again; the calendar field keeps whatever the popup
		// last set.
		Calendar c = Calendar.getInstance();
		tv_date.setText(DateSelectPopup.calendarToString(c));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.set_xdate:
			// The anonymous subclass gets the picked Calendar through getDate and writes it both
			// to tv_date and to the calendar field.
			DateSelectPopup dsp = new DateSelectPopup() {
				@Override
				public Calendar getDate(Calendar calendar) {
					tv_date.setText(DateSelectPopup.calendarToString(calendar));
					MaurInputActivity.this.calendar = calendar;
					return null;
				}
			};

			dsp.dateSelectPopup(this, tv_date);
			break;
		case R.id.save:
			String weightdata = weight_value.getText().toString().trim();
			String bimdata = bmi_value.getText().toString().trim();
			String date = tv_date.getText().toString().trim();
			// Normalises the shown date for TimeHelper.fromDateTimeStr: '/' becomes '-', '时'
			// becomes ':', the last character is dropped, and the current second is appended.
			date = date.replace('/', '-');
			date = date.replace('时', ':');
			date = date.substring(0, date.length()-1);
			// The second is appended without zero padding, so 5 seconds gives ":5".
			date += ":"+Calendar.getInstance().get(Calendar.SECOND);
			if(StringUtils.strIsNull(weightdata)){
				Toast.makeText(this, R.string.weight_data_null, Toast.LENGTH_LONG).show();
				return;
			}
			if(StringUtils.strIsNull(bimdata)){
				Toast.makeText(this, R.string.bmi_data_null, Toast.LENGTH_LONG).show();
				return;
			}

			float wdata = Float.parseFloat(weightdata);
			
			// Rejects zero and anything above 500, clearing both fields; the BMI is only parsed
			// after this check passes.
			if (wdata > 500||wdata==0) {
				Toast.makeText(this,
						getResources().getString(R.string.zuidweight_vlues), 0)
						.show();
				weight_value.setText("");
				bmi_value.setText("");
				break;
			}

			float bdata;
			try {
				bdata = Float.parseFloat(bimdata);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				bmi_value.setText("");
				Toast.makeText(this,
						getResources().getString(R.string.zqinputbmi), 0)
						.show();
				return;
			}
			
			// The id joins user id, member fId and the formatted time with commas, so two saves
			// for the same user, member and time string pass the same id to addOrUpdate.
			Calendar time = TimeHelper.fromDateTimeStr(date);
			WeightSv weightSv = new WeightSv(this);
			Weight obj = new Weight();
			String timeStr = TimeHelper.toDateTimeStr(time);			
			String id = MyApplication.instance.user.getId()+","+MyApplication.instance.user.getFamily().getfId()+","+ timeStr;
			obj.setId(id);
			obj.setUserId(MyApplication.instance.user.getId());
			obj.setfId(MyApplication.instance.user.getFamily().getfId());
			// Manual entries store "-1" where readings from the scale dialog store the device
			// address that the scale reported.
			obj.setDeviceAddress("-1");
			obj.setFlag(1);
			obj.setDatetime(time);
			obj.setBmidata(bdata);
			obj.setWeightdata(wdata);
			weightSv.addOrUpdate(obj);
			Toast.makeText(this,R.string.msg_save_ok,Toast.LENGTH_LONG).show();
			// Sets the same per-user config key to 1 that the scale dialog sets after its own
			// save.
			MyApplication.instance.config.setPro("key_tuijiandoc_weight"+MyApplication.instance.user.getId(), 1);
			finish();
			break;
		case R.id.weight_value:

			// Both number fields open the popup on tap; only the weight field also opens it on
			// focus, in onFocusChange.
			numberPopup(weight_value, false, true, 1);

			break;
		case R.id.bmi_value:
			numberPopup(bmi_value, false, true, 1);

			break;
		default:
			break;
		}
	}

	// edittext焦点获取失去焦点事件
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus is handled, and only for the weight field.
		if (hasFocus) {
			switch (v.getId()) {
			case R.id.weight_value:
				numberPopup(weight_value, false, true, 1);
				break;

			}

		}

	}

}
