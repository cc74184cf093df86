/*
 * Lets the user record a body temperature by hand. The user picks a time through a date popup and
 * enters a value through a number popup. On save, the value is checked against 35 to 43, stored as
 * a TemperatureM for the current user and family, and a per-user config key is set or cleared
 * depending on whether the value is outside 35.5 to 37.3. The entry is then closed. A text watcher
 * clears any input that does not parse as a float.
 */
package com.pribefen.ybytv.temperature;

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
import com.pribefen.ybytv.models.TemperatureM;
import com.pribefen.ybytv.popup.BaseActivity;
import com.pribefen.ybytv.popup.DateSelectPopup;
import com.pribefen.ybytv.utils.StringUtils;
import com.pribefen.ybytv.utils.TimeHelper;

import java.util.Calendar;

public class MaurInputActivity extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener,TextWatcher{
	private TextView tv_date;
	private View set_xdate;
	private Button save;
	private EditText temperature_value;
	private Calendar selectedDate = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temperature_inputlayout);
		set_xdate = findViewById(R.id.set_xdate);
		tv_date = (TextView) findViewById(R.id.tv_date);
		temperature_value = (EditText) findViewById(R.id.temperature_value);
		save = (Button) findViewById(R.id.save);
		temperature_value.setOnFocusChangeListener(this);
		temperature_value.addTextChangedListener(this);
		set_xdate.setOnClickListener(this);
		save.setOnClickListener(this);
		temperature_value.setOnClickListener(this);
		// The picker callback updates this field, but save reads the time back from tv_date's
		// text, not from selectedDate.
		selectedDate = Calendar.getInstance();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Every resume resets the shown time to now, replacing any time picked earlier.
		Calendar cal = Calendar.getInstance();
		tv_date.setText(DateSelectPopup.calendarToString(cal));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_xdate://点击选择按钮
			// The popup reports the picked calendar through getDate, which writes it into tv_date
			// and selectedDate. The return value is not used here.
			DateSelectPopup dsp = new DateSelectPopup() {
				@Override
				public Calendar getDate(Calendar calendar) {
					tv_date.setText(calendarToString(calendar));
					selectedDate = calendar;
					return null;
				}
			};
			dsp.dateSelectPopup(this, tv_date);
			break;
		case R.id.save:
			String temperatureData = temperature_value.getText().toString().trim();
			String timedata = tv_date.getText().toString().trim();
			// Rebuilds a parseable date-time from the displayed text. Slashes become dashes, '时'
			// becomes a colon, and the last character is dropped. The current second is then
			// appended unpadded, so second 5 adds ":5".
			timedata = timedata.replace('/', '-');
			timedata = timedata.replace('时', ':');
			timedata = timedata.substring(0, timedata.length() - 1);
			timedata += ":" + Calendar.getInstance().get(Calendar.SECOND);
			if(StringUtils.strIsNull(temperatureData)){
				Toast.makeText(this, R.string.temperature_data_null, Toast.LENGTH_SHORT).show();;
			}else if((Float.parseFloat(temperatureData)< 35 || Float.parseFloat(temperatureData)> 43)){
				Toast.makeText(this, R.string.temperature_data_max, Toast.LENGTH_SHORT).show();
				temperature_value.setText("");
			}else{
				Calendar time1 = TimeHelper.fromDateTimeStr(timedata);
				TemperatureM temperatureM = new TemperatureM();
				String timeStr = TimeHelper.toDateTimeStr(time1); 
				
				// The id joins user id, family id and formatted time. Two saves with the same
				// user, family and time string produce the same id.
				String id = MyApplication.instance.user.getId()+","+MyApplication.instance.user.getFamily().getfId()+","+timeStr;
				temperatureM.setId(id);
				temperatureM.setUserId(MyApplication.instance.user.getId());
				temperatureM.setfId(MyApplication.instance.user.getFamily().getfId());
				temperatureM.setDeviceAddress("-1");
				temperatureM.setFlag(1);
				temperatureM.setDatetime(time1);
				temperatureM.setTemperaturedata(Float.parseFloat(temperatureData));
				MyApplication.instance.temperatureSv.addOrUpdate(temperatureM);
				Toast.makeText(this, R.string.msg_save_ok, Toast.LENGTH_LONG).show();
				// The key is set to 1 for readings above 37.3 or below 35.5, and deleted
				// otherwise. So only the latest save decides its state.
				if(Float.parseFloat(temperatureData) > 37.3 || Float.parseFloat(temperatureData) < 35.5){
					MyApplication.instance.config.setPro("key_tuijiandoc_temperature"+MyApplication.instance.user.getId(), 1);
				}else{
					application.config.deletePro("key_tuijiandoc_temperature"+application.user.getId());
				}
				finish();
			}
			break;
		case R.id.temperature_value://当前体温值
			// The same number popup opens both on click and when the field gains focus.
			numberPopup(temperature_value, false, true, 1);
			break;
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			switch (v.getId()){
			case R.id.temperature_value:
				numberPopup(temperature_value, false, true, 1);
				break;
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Empty text returns early. Without this, the setText("") below would re-enter this method
		// and show the error toast a second time.
		if(s.toString() == null || s.toString().equals("")){
			return;
		}
		try {                          
		    Float.parseFloat(s.toString());                         
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(MaurInputActivity.this, "请正确输入体温值！！", Toast.LENGTH_SHORT).show();
			temperature_value.setText("");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
}
