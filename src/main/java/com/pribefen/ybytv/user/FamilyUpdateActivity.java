/*
 * Loads one stored family member record, chosen by the "uid" and "fId" intent extras, into an edit
 * form and sends the edited values to the web service. onCreate binds the views, wires the gender
 * radio group and a relationship-name popup, then calls load to fill the fields or to close the
 * screen when no record exists. Tapping save runs checkSubmit, which checks the fields in order
 * and stores the parsed values in the fName, fGender, fBirth, fHeight and fWeight fields. The
 * UserSev callback reads those same fields to rewrite the local record. onResume and onPause log
 * page entry and exit.
 */
package com.pribefen.ybytv.user;

import android.os.Bundle;
import android.view.View;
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
import com.pribefen.ybytv.utils.InputTools;
import com.pribefen.ybytv.utils.StringUtils;
import com.pribefen.ybytv.webservice.UserSev;

import java.util.Calendar;

public class FamilyUpdateActivity  extends BaseActivity implements View.OnClickListener{

	ImageButton addfamily_back;
	
	 EditText login_et_name,uer_nian,user_yue,user_ri,regist_weight,regist_height;
	 
	 
	RadioButton nan,nv;
	Button save,family_save;
	FamilyCwPopu familyCwPopu;
	RadioGroup sexselect ;
	
	/**
	 * uid and fId come from the intent in load. fGender, fBirth, fName, fHeight and fWeight are
	 * set only by checkSubmit and read by the save callback, so checkSubmit must pass before
	 * updateFamily is called.
	 */
	int uid,fGender;
	long fId;
	String fBirth,fName;
	float fHeight,fWeight;
	ImageButton btn_title_right;
	TextView bar_title_rigthtxt;
	Calendar birth;
	MyApplication application;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MyApplication) getApplication();
		setContentView(R.layout.update_family_layout);
		
		addfamily_back = (ImageButton) this.findViewById(R.id.addfamily_back);
	
		login_et_name = (EditText) this.findViewById(R.id.login_et_name);
		uer_nian = (EditText) this.findViewById(R.id.uer_nian);
		user_yue = (EditText) this.findViewById(R.id.user_yue);
		user_ri = (EditText) this.findViewById(R.id.user_ri);
		
		regist_weight = (EditText) this.findViewById(R.id.regist_weight);
		regist_height = (EditText) this.findViewById(R.id.regist_height);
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
	addfamily_back.setOnClickListener(this);
		
		nan = (RadioButton) this.findViewById(R.id.nan);
		nv = (RadioButton) this.findViewById(R.id.nv);
		family_save = (Button) this.findViewById(R.id.family_save);
		sexselect = (RadioGroup) this.findViewById(R.id.sexselect);
		// Keeps the two buttons' checked state and backgrounds in step by hand. Any checked id
		// other than nan is treated as nv being chosen.
		sexselect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				if (checkedId == R.id.nan) {
					nv.setChecked(false);
					nv.setBackgroundResource(R.drawable.btn_saxnostyle);
					nan.setBackgroundResource(R.drawable.btn_saxyesstyle);
				}else {
					nan.setChecked(false);
					nan.setBackgroundResource(R.drawable.btn_saxnostyle);
					nv.setBackgroundResource(R.drawable.btn_saxyesstyle);
				}
			}
		});
		
		// save and family_save are the same view, R.id.family_save. Only save gets the click
		// listener, which is why both names appear in onClick.
		save = (Button) this.findViewById(R.id.family_save);
		save.setOnClickListener(this);
	
		
		// Codes 1 to 4 fill the name with a fixed relationship string, and 5 opens the keyboard
		// for free text. Any other code leaves the text alone. The background reset below runs for
		// every code and undoes the highlight set when the popup is opened from onClick.
		familyCwPopu = new FamilyCwPopu(this) {

			@Override
			public void selectFName(int cwid) {
				if (cwid == 1) {
					login_et_name.setText(FamilyUpdateActivity.this.getResources().getString(R.string.family_f));
				}else if (cwid == 2) {
					login_et_name.setText(FamilyUpdateActivity.this.getResources().getString(R.string.family_m));
				}else if (cwid == 3) {
					login_et_name.setText(FamilyUpdateActivity.this.getResources().getString(R.string.family_d));
				}else if (cwid == 4) {
					login_et_name.setText(FamilyUpdateActivity.this.getResources().getString(R.string.family_s));
				}else if (cwid == 5) {
					InputTools.KeyBoard(login_et_name, "open");
				}
				
				login_et_name.setBackgroundResource(R.drawable.btn_datastyle);
				
			}
		};
		
		
		// Runs last because it writes into the views looked up above.
		load();
	}
	
	
	@Override
	protected void onResume() {

		super.onResume();
		application.userOpreationSV.add(UserOperationConst.Page.familyUpdate,"",UserOperationConst.PageEvent.in);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		application.userOpreationSV.add(UserOperationConst.Page.familyUpdate,"",UserOperationConst.PageEvent.out);
	}
	
	
	
	
	void load(){
		// Missing extras default to 0, which then goes to the record lookup.
		uid =getIntent().getIntExtra("uid", 0) ;
		fId =getIntent().getLongExtra("fId", 0) ;
		
		UserFamily obj = application.userFamilySV.get(uid,fId);
		// No stored record for this uid and fId pair closes the screen before any field is filled.
		if (obj == null) {
			this.finish();
		}else {
			login_et_name.setText(obj.getfName()+"");
			// The birth date is stored as "year-month-day". For example, "1990-05-12" splits into
			// three parts that fill year, month and day. Any other shape leaves the three date
			// fields empty.
			String birth = obj.getfBirth()+"";
			
			String[] mBirth = birth.split("-");
			if (mBirth.length == 3) {
				uer_nian.setText(mBirth[0]);
				user_yue.setText(mBirth[1]);
				user_ri.setText(mBirth[2]);
			}
		
		regist_height.setText(obj.getfHeight()+"");
		regist_weight.setText(obj.getfWeight()+"");
		
			// Gender 1 selects nan and any other value selects nv, which matches checkSubmit
			// writing back 1 or 0.
			if ( obj.getfGender() == 1) {
				nan.setChecked(true);
				nan.setBackgroundResource(R.drawable.btn_saxyesstyle);
				nv.setBackgroundResource(R.drawable.btn_saxnostyle);
			}else {
				nv.setChecked(true);
				nv.setBackgroundResource(R.drawable.btn_saxyesstyle);
				nan.setBackgroundResource(R.drawable.btn_saxnostyle);
			}
		}
		
	}
	
	@Override
	public void onClick(View v) {
		
		
		switch (v.getId()) {
		case R.id.addfamily_back:
			
			this.finish();
			
			break;
		
		case R.id.login_et_name://不是输入框直接点击弹出层
			// The offsets place the popup to the right of the name field, level with it, instead
			// of below it.
			familyCwPopu.showAsDropDown(v, v.getWidth(), -v.getHeight());		
			login_et_name.setBackgroundResource(R.drawable.btn_choosedate_default);
				
			break;
		case R.id.uer_nian://编辑框点击弹出键盘
			// Each numeric field passes numberPopup the views that follow it in the form. The list
			// shrinks field by field until weight passes only the save button.
			View[] view = new View[]{user_yue,user_ri,regist_height,regist_weight,family_save};
			numberPopup((EditText)v, false, true,view);
		
			break;
		case R.id.user_yue://编辑框点击弹出键盘
			View[] view1 = new View[]{user_ri,regist_height,regist_weight,family_save};
			numberPopup((EditText)v, false, true,view1);
			
			break;
		case R.id.user_ri://编辑框点击弹出键盘
			View[] view2 = new View[]{regist_height,regist_weight,family_save};
			numberPopup((EditText)v, false, true,view2);
			
			break;
		
		case R.id.regist_height:
			View[] view3 = new View[]{regist_weight,family_save};
			numberPopup((EditText)v, false, true,view3);
			
			break;
		case R.id.regist_weight:
			View[] view4 = new View[]{family_save};
			numberPopup((EditText)v, false, true,view4);
			
			break;	
		
		case R.id.family_save:
			if (checkSubmit()) {
				// The button is disabled and relabelled while the request is pending. It is
				// restored after any response code.
				save.setText(R.string.post_ing);
				save.setEnabled(false);
				
				 
				new UserSev(){


					@Override
					public void handleResponse(UserSev.ResObj resObj) {
						if (resObj.getRET_CODE() ==1) {	
							
							// On success the server returns the record id and a last-update time.
							// The local record is rebuilt from the fields checkSubmit filled, with
							// the uid taken from the logged-in user rather than the intent.
							long fId =	(Long) resObj.getData().get("k_fId");
							String lastUpdateTime = (String) resObj.getData().get("k_lastUpdateTime");
							
							UserFamily obj = new UserFamily();
							obj.setfId(fId);
							obj.setfBirth(FamilyUpdateActivity.this.fBirth);
							obj.setfGender(FamilyUpdateActivity.this.fGender);
							obj.setfHeight(FamilyUpdateActivity.this.fHeight);
							obj.setfName(FamilyUpdateActivity.this.fName);
							obj.setfWeight(FamilyUpdateActivity.this.fWeight);
							obj.setUid(application.user.getId());
							application.userFamilySV.update(obj);
							
							// Stores the new update time, then reloads application.user from
							// UserSV so the in-memory user carries it.
							application.userSV.setUpdateTime(application.user.getId(), lastUpdateTime);
							UserM userM =  UserSV.get(application.user.getId());
							application.user = userM;
							
							Toast.makeText(FamilyUpdateActivity.this, R.string.post_success, 0).show();
							FamilyUpdateActivity.this.finish();
						}else if (resObj.getRET_CODE() ==0) {
							Toast.makeText(FamilyUpdateActivity.this, R.string.post_fail, 0).show();				
						}
						save.setText(R.string.set_save_btn);
						save.setEnabled(true);
					}
				}.updateFamily(fId,uid,fName,fGender,fBirth,fHeight,fWeight);
			}
			break;
		
		default:
			break;
		}

	}
	
	/**
	 * Checks name, then birth date, then height, then weight. It shows one toast for the first
	 * failure and returns false, and returns true only when all four pass. The fields are assigned
	 * as it goes, so a failed call can leave some of them updated.
	 */
	boolean checkSubmit(){
		boolean bol = false;

		fName = login_et_name.getText().toString().trim();
		if (StringUtils.strIsNull(fName)) {
			Toast.makeText(FamilyUpdateActivity.this, R.string.family_notify_name, 0).show();//提示请输入姓名
		} else {
			
			if (nan.isChecked()) {
				fGender = 1;	
			}else {
				fGender = 0;
			}
			
			// All three date parts must be non-empty. The bounds are exclusive: the year must be
			// 1881 to 2199, the month 1 to 12 and the day 1 to 31, so a year of 1880 goes to the
			// date-error toast.
			if (StringUtils.strIsNull(uer_nian.getText().toString().trim()) 
					|| StringUtils.strIsNull(user_yue.getText().toString().trim())
					|| StringUtils.strIsNull(user_ri.getText().toString().trim())) {
				Toast.makeText(FamilyUpdateActivity.this, R.string.family_notify_birth, 0).show();//提示出生年月
			}else if (1880 < Integer.parseInt( uer_nian.getText().toString().trim()) && 
					Integer.parseInt(uer_nian.getText().toString().trim()) < 2200 && 
					Integer.parseInt(user_yue.getText().toString().trim()) > 0 && 
					Integer.parseInt(user_yue.getText().toString().trim()) < 13 && 
					Integer.parseInt(user_ri.getText().toString().trim()) > 0 && 
					Integer.parseInt(user_ri.getText().toString().trim()) < 32) {
				// Rebuilt in the "year-month-day" form that load splits. Entries 1990, 5 and 12
				// give "1990-5-12".
				fBirth = 	uer_nian.getText().toString().trim()+"-"+user_yue.getText().toString().trim()+"-"+user_ri.getText().toString().trim();

				String sHeight = (regist_height.getText().toString().trim());
				if (StringUtils.strIsNull(sHeight)) {
					Toast.makeText(FamilyUpdateActivity.this, R.string.family_notify_height, 0).show();//提示身高
				}else {
					// Height is parsed only after the date passes, and weight only after height is
					// non-empty.
					fHeight = Float.parseFloat(sHeight);
					
					String sWeight = regist_weight.getText().toString().trim();
					if (StringUtils.strIsNull(sWeight)) {
						Toast.makeText(FamilyUpdateActivity.this, R.string.family_notify_weight, 0).show();//提示体重
					}else {
						fWeight = Float.parseFloat(sWeight);
						bol = true;
					}
				}
				
			}else {
				Toast.makeText(FamilyUpdateActivity.this, R.string.family_notify_birtherr, 0).show();//提示出生日期有误
			}
			
		}
		return bol;
	}
	
	
	
}
