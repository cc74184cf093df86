/*
 * Collects a new family member's name, gender, birth date, height and weight, validates them, and
 * sends them with the user web service. Tapping or focusing a field opens a popup: the name field
 * opens a relation list, and each number field calls BaseActivity's numberPopup with the fields
 * that follow it. checkSubmit fills fName, fBirth, fGender, fHeight and fWeight as it validates.
 * The save handler sends those same fields and, on success, stores them locally as a UserFamily,
 * refreshes application.user and closes.
 */
package com.pribefen.ybytv.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.db.UserSV;
import com.pribefen.ybytv.models.UserFamily;
import com.pribefen.ybytv.models.UserM;
import com.pribefen.ybytv.models.UserOperationConst;
import com.pribefen.ybytv.popup.BaseActivity;
import com.pribefen.ybytv.popup.FamilyCwPopu;
import com.pribefen.ybytv.utils.StringUtils;
import com.pribefen.ybytv.webservice.UserSev;

import java.util.Calendar;

public class FamilyAddActivity extends BaseActivity implements View.OnClickListener{

	ImageButton addfamily_back;
	FamilyCwPopu familyCwPopu;
	EditText login_et_name, uer_nian, user_yue,
			user_ri, regist_height, regist_weight;
	RadioGroup sexselect;
	RadioButton nan,nv;
	TextView add_family_title;
	Button addfsave;
	MyApplication application;
	Calendar birth;
	/**
	 * Written by checkSubmit; the save request and its response read them only after checkSubmit
	 * has returned true.
	 */
	String fName,fBirth;
	int fGender;
	float fHeight, fWeight;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MyApplication) getApplication();

		setContentView(R.layout.add_family);
		login_et_name = (EditText) findViewById(R.id.login_et_name);
		uer_nian = (EditText) findViewById(R.id.uer_nian);
		user_yue = (EditText) findViewById(R.id.user_yue);
		user_ri = (EditText) findViewById(R.id.user_ri);

		regist_weight = (EditText) findViewById(R.id.regist_weight);
		regist_height = (EditText) findViewById(R.id.regist_height);
		
		// The activity is its own focus listener; onFocusChange below opens the same popups as
		// onClick and then passes the event on to BaseActivity.
		login_et_name.setOnFocusChangeListener(this);
		regist_height.setOnFocusChangeListener(this);
		regist_weight.setOnFocusChangeListener(this);
		user_ri.setOnFocusChangeListener(this);
		user_yue.setOnFocusChangeListener(this);
		uer_nian.setOnFocusChangeListener(this);
		

		uer_nian.setOnClickListener(this);
		user_yue.setOnClickListener(this);
		user_ri.setOnClickListener(this);
		regist_weight.setOnClickListener(this);
		regist_height.setOnClickListener(this);
		login_et_name.setOnClickListener(this);
		nan=(RadioButton)findViewById(R.id.nan);
		nv=(RadioButton)findViewById(R.id.nv);

		addfamily_back=(ImageButton)findViewById(R.id.addfamily_back);
		addfsave = (Button) findViewById(R.id.family_save);
		addfsave.setOnClickListener(this);
		 addfamily_back.setOnClickListener(this);
		
		
		sexselect=(RadioGroup)findViewById(R.id.sexselect);
		// Keeps the two gender buttons exclusive by hand and swaps their backgrounds; any checked
		// id other than nan is handled as nv.
		sexselect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.nan:
					nv.setChecked(false);
					nv.setBackgroundResource(R.drawable.btn_saxnostyle);
					nan.setBackgroundResource(R.drawable.btn_saxyesstyle);
			
					break;

					
				default:
					nan.setChecked(false);
					nan.setBackgroundResource(R.drawable.btn_saxnostyle);
					nv.setBackgroundResource(R.drawable.btn_saxyesstyle);
					break;
				}
				
			}
		});
		familyCwPopu = new FamilyCwPopu(this) {

	
			@Override
			public void selectFName(int cwid) {
				// Ids 1 to 4 fill the name with a preset relation string, and 5 leaves the text
				// and brings up the soft keyboard so a name can be typed. Any id then resets the
				// field's background, which opening the popup had changed, and focuses the field.
				if (cwid == 1) {
					login_et_name.setText(FamilyAddActivity.this.getResources().getString(R.string.family_f));
				} else if (cwid == 2) {
					login_et_name.setText(FamilyAddActivity.this.getResources().getString(R.string.family_m));  
				} else if (cwid == 3) {
					login_et_name.setText(FamilyAddActivity.this.getResources().getString(R.string.family_d));   
				} else if (cwid == 4) {
					login_et_name.setText(FamilyAddActivity.this.getResources().getString(R.string.family_s));   
				} else if (cwid == 5) {
					InputMethodManager imm = (InputMethodManager) FamilyAddActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(login_et_name, 0);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				login_et_name.setBackgroundResource(R.drawable.btn_datastyle);
				login_et_name.requestFocus();
			}

			
			
		};
	

	}
	@Override
	protected void onResume() {
		super.onResume();
		application.userOpreationSV.add(UserOperationConst.Page.familyAdd, "", UserOperationConst.PageEvent.in);
	}
	@Override
	protected void onPause() {
		super.onPause();
		application.userOpreationSV.add(UserOperationConst.Page.familyAdd, "", UserOperationConst.PageEvent.out);
	}
 
	public void onClick(View v) {
	
		switch (v.getId()) {
		case R.id.addfamily_back:
			finish();
			break;
		case R.id.login_et_name:
			// The offsets move the popup from below the field's left edge to its right side, level
			// with its top.
			familyCwPopu.showAsDropDown(v, v.getWidth(), -v.getHeight());
			login_et_name.setBackgroundResource(R.drawable.btn_choosedate_default);
			break;
		case R.id.uer_nian:
			// Each number field passes the fields after it in form order, ending with the save
			// button, so the later the field, the shorter the array.
			View[] view = { user_yue, user_ri, regist_height, regist_weight,addfsave };
			numberPopup(uer_nian, false, true, view);
			break;
		case R.id.user_yue:
			View[] user_yue1 = { user_ri, regist_height, regist_weight, addfsave };
			numberPopup(user_yue, false, true, user_yue1);
			break;
		case R.id.user_ri:
			View[] user_ri1 =
			{ regist_height, regist_weight, addfsave };
			numberPopup(user_ri, false, true, user_ri1);
			break;
		case R.id.regist_height:
			View[] regist_height1 = { regist_weight, addfsave };
			numberPopup(regist_height, false, true, regist_height1);
			break;
		case R.id.regist_weight:
			View[] regist_weight1 = { addfsave };
			numberPopup(regist_weight, false, true, regist_weight1);
			break;
		case R.id.family_save:
			if (checkSubmit()) {
				// The button is disabled while the request is pending so repeated taps cannot send
				// more add requests; handleResponse restores it for every result code.
				addfsave.setText(R.string.post_ing);
				addfsave.setEnabled(false);
				new UserSev(){

					@Override
					public void handleResponse(ResObj res) {
						if (res.getRET_CODE() == 1) {
							
							long fId  = (Long) res.getData().get("k_fId");
							String lastUpdateTime  = (String) res.getData().get("k_lastUpdateTime");
						
							
							// The record is built from the values checkSubmit stored plus the fId
							// the server returned, so the local copy matches what was sent.
							UserFamily obj = new UserFamily();
							obj.setfId(fId);
							obj.setfBirth(fBirth);
							obj.setfGender(fGender);
							obj.setfHeight(fHeight);
							obj.setfName(fName);
							obj.setfWeight(fWeight);
							obj.setUid(application.user.getId());
							
							application.userFamilySV.add(obj );
							
							application.userSV.setUpdateTime(application.user.getId(),
									lastUpdateTime);

							// The user is reloaded from UserSV so application.user carries the new
							// member and update time; FamilyActivity reads its list from it on
							// resume.
							UserM userM = UserSV.get(application.user.getId());

							application.user = userM;

							Toast.makeText(FamilyAddActivity.this, R.string.post_success, 0)
									.show();
							finish();
						}else if (res.getRET_CODE() == 0) {
							Toast.makeText(FamilyAddActivity.this, R.string.post_fail, 0).show();
						}
						addfsave.setText(R.string.set_save_btn);
						addfsave.setEnabled(true);
						
						
					}}.addFamily(MyApplication.instance.user.getId(), fName, fGender, fBirth, fHeight, fWeight);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Returns true only when every check passes; each failure shows one toast for the first
	 * problem found and returns false. The checks run in order: name, the three birth fields,
	 * height and weight must be non-empty, then the birth parts must be in range.
	 */
	boolean checkSubmit() {
		boolean is_ok=false;
		  fName=  login_et_name.getText().toString().trim();
		if(StringUtils.strIsNull(fName)){
			Toast.makeText(this,
					R.string.family_notify_name,
					0).show();
		}else if( StringUtils.strIsNull(uer_nian.getText().toString().trim())||
		StringUtils.strIsNull(user_yue.getText().toString().trim())||
		StringUtils.strIsNull(user_ri.getText().toString().trim())){
			Toast.makeText(this,
					R.string.family_notify_birth,
					0).show();	
		}else if(StringUtils.strIsNull(regist_height.getText().toString().trim())){
			Toast.makeText(this,
					R.string.family_notify_height,
					0).show();	
		}else if(StringUtils.strIsNull(regist_weight.getText().toString().trim())){
			Toast.makeText(this,
					R.string.family_notify_weight,
					0).show();	
		}else{
			// Gender is 1 when nan is checked and 0 otherwise, including when neither button is
			// checked.
			if(nan.isChecked()){
				fGender=1;
			}else {
				fGender=0;
			}
		// each field is parsed only when the checks before it have passed
		if(Integer.parseInt(uer_nian.getText().toString())<=1880
				||Integer.parseInt(uer_nian.getText().toString())>=2200
				||Integer.parseInt(user_yue.getText().toString())<=0
				||Integer.parseInt(user_yue.getText().toString())>12
				||Integer.parseInt(user_ri.getText().toString())<=0
				||Integer.parseInt(user_ri.getText().toString())>31){

			// Reached when the year is outside 1881 to 2199, the month outside 1 to 12 or the day
			// outside 1 to 31; e.g. year 1880 or month 13 lands here.
			Toast.makeText(this,
					R.string.family_notify_birtherr,
					0).show();	
			
		}else{
			 // The parts are joined as typed, without zero padding: year 1990, month 5 and day 7
			 // give "1990-5-7".
			 fBirth=	uer_nian.getText().toString().trim()+"-"+ user_yue.getText().toString().trim()+"-"+
		               user_ri.getText().toString();
			 String sHeight = regist_height.getText().toString().trim();
			if(StringUtils.strIsNull(sHeight)){
				Toast.makeText(this,
						R.string.family_notify_height,
						0).show();	;
			}else{
				// Height and weight are parsed as floats, so "170.5" gives 170.5; is_ok becomes
				// true only after both parse.
				fHeight = Float.parseFloat(sHeight);
				String sWeight = regist_weight.getText().toString().trim();
				if(StringUtils.strIsNull(sWeight)){
					Toast.makeText(this,
							R.string.family_notify_weight,
							0).show();	;
				}else{
					fWeight = Float.parseFloat(sWeight);
					is_ok=true;
				}
			}
			
				}
		}
		return is_ok;
	}

	@Override
	public void onFocusChange(View arg0, boolean hasFocus) {
		// Each field opens its popup only when it gains focus, not when it loses it;
		// super.onFocusChange runs for every view after the switch.
		switch (arg0.getId()) {
		case R.id.login_et_name:
			if(hasFocus){
				familyCwPopu.showAsDropDown(arg0, arg0.getWidth(), -arg0.getHeight());
				login_et_name.setBackgroundResource(R.drawable.btn_choosedate_default);
			}
			break;
		case R.id.uer_nian:
			if(hasFocus){

				View[] view = { user_yue, user_ri, regist_height, regist_weight,addfsave };
				numberPopup(uer_nian, false, true, view);
			}
			break;
		case R.id.user_yue:
			if(hasFocus){
				View[] user_yue1 = { user_ri, regist_height, regist_weight, addfsave };
				numberPopup(user_yue, false, true, user_yue1);
			}
			break;
		case R.id.user_ri:
			if(hasFocus){

				View[] user_ri1 =
					{ regist_height, regist_weight, addfsave };
					numberPopup(user_ri, false, true, user_ri1);
			}
			break;
		case R.id.regist_height:
			if(hasFocus){

				View[] regist_height1 = { regist_weight, addfsave };
				numberPopup(regist_height, false, true, regist_height1);
			}
			break;

		case R.id.regist_weight:
			if(hasFocus){

				View[] regist_weight1 = { addfsave };
				numberPopup(regist_weight, false, true, regist_weight1);
			}
			break;
		
		default:
			break;
		}
		super.onFocusChange(arg0, hasFocus);
	}
}
