/*
 * Lets a just-registered user enter gender, birthday, height, weight and an optional photo, then
 * uploads them and opens the main screen. onCreate binds the views and listeners, and onResume
 * fills the fields from application.user once, guarded by fieldsLoaded. onClick checks the inputs
 * and writes them straight into application.user before calling doUp. The photo path runs from the
 * camera or gallery through the crop screen to sentPicToNext, which stores the picture in
 * base64_avatar. doUp uploads that picture first when one is pending and then calls save, which
 * posts the base-info request and on success updates the local user store.
 */
package com.pribefen.ybytv.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.pribefen.ybytv.MainActivity3;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.dialog.SelectAvatarDlg;
import com.pribefen.ybytv.httpPro.Request;
import com.pribefen.ybytv.httpPro.UserBaseInfoSetReq;
import com.pribefen.ybytv.models.UserM;
import com.pribefen.ybytv.models.UserOperationConst;
import com.pribefen.ybytv.popup.BaseActivity;
import com.pribefen.ybytv.utils.BitmapUtil;
import com.pribefen.ybytv.utils.HealthUtil;
import com.pribefen.ybytv.utils.ImageLoader;
import com.pribefen.ybytv.utils.StringUtils;
import com.pribefen.ybytv.utils.TimeHelper;
import com.pribefen.ybytv.webservice.UserSev;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Covers the SimpleDateFormat built without a Locale in getPhotoFileName.
 */
@SuppressLint("SimpleDateFormat")
public class RegistTwoActivity extends BaseActivity implements OnClickListener {

	/**
	 * Shared application object; this screen reads and replaces its user and logs page events
	 * through it.
	 */
	MyApplication application;

	/**
	 * The switch has only a default branch, so focus changes on every view go to BaseActivity.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		default:
			super.onFocusChange(v, hasFocus);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before the radio listener is set up, because that listener reads
		// application.user.
		application = (MyApplication) getApplication();
		imageLoader = new ImageLoader(this);

		setContentView(R.layout.regist2);
		bar_title_btn_left = (ImageButton) findViewById(R.id.bar_title_btn_left);
		touxiang = (ImageView) findViewById(R.id.touxiang);
		login_et_name = (TextView) findViewById(R.id.login_et_name);
		uer_nian = (EditText) findViewById(R.id.uer_nian);
		user_yue = (EditText) findViewById(R.id.user_yue);
		user_ri = (EditText) findViewById(R.id.user_ri);
		regist_weight = (EditText) findViewById(R.id.regist_weight);
		regist_height = (EditText) findViewById(R.id.regist_height);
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
		save_submit = (Button) findViewById(R.id.save_submit);
		nan = (RadioButton) findViewById(R.id.nan);
		nv = (RadioButton) findViewById(R.id.nv);
		touxiang.setOnClickListener(this);
		sexselect = (RadioGroup) findViewById(R.id.sexselect);
		
		
		// Keeps the two buttons exclusive by hand and swaps their backgrounds. The gender
		// placeholder picture is swapped only when the user has no stored avatar and no cropped
		// photo is waiting, so a chosen picture is never replaced.
		sexselect.setOnCheckedChangeListener(new OnCheckedChangeListener() {

	          @Override			
	          public void onCheckedChanged(RadioGroup group, int checkedId) {
	         if (checkedId==R.id.nan) {
				nv.setChecked(false);
				nv.setBackgroundResource(R.drawable.btn_saxnostyle);
				nan.setBackgroundResource(R.drawable.btn_saxyesstyle);
				if (application.user.getAvatar()==null && base64_avatar == null) {
					touxiang.setImageDrawable(getResources().getDrawable(R.drawable.btn_touxmanstyle));
				}
	         }
	         else {
				nan.setChecked(false);
				nan.setBackgroundResource(R.drawable.btn_saxnostyle);
				nv.setBackgroundResource(R.drawable.btn_saxyesstyle);
				if (application.user.getAvatar()==null && base64_avatar == null) {
					touxiang.setImageDrawable(getResources().getDrawable(R.drawable.btn_touxwomanstyle));
				}
			}
	          }	
		});
		
		bar_title_btn_left.setOnClickListener(this);
		save_submit.setOnClickListener(this);

		// With no user the screen closes; otherwise it joins the application's activity list.
		if (application.user == null) {
			finish();
		} else {
			application.acticitys.add(this);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	   // Logs page entry; onPause logs the matching exit.
	   application.userOpreationSV.add(UserOperationConst.Page.regist2, "", UserOperationConst.PageEvent.in);
		login_et_name.setText(application.user.getTel());
       
		// fieldsLoaded is false only on the first resume. Coming back from the camera, gallery or
		// crop screen calls onResume again, and the flag keeps the user's edits from being
		// overwritten.
		if (fieldsLoaded) {
			// The user's unsaved choice stays.
		} else if (application.user.getGender() == 1) {
			nan.setChecked(true);
			nan.setBackgroundResource(R.drawable.btn_saxyesstyle);
			nv.setBackgroundResource(R.drawable.btn_saxnostyle);
		} else {
			nv.setChecked(true);
			nv.setBackgroundResource(R.drawable.btn_saxyesstyle);
			nan.setBackgroundResource(R.drawable.btn_saxnostyle);
		}

		// The birthday string is split on "-", and the fields are filled only when there are
		// exactly three parts, e.g. "1990-05-12" gives 1990, 05 and 12.
		String[] birthS = com.pribefen.ybytv.utils.TimeHelper.toDateStr(
				application.user.getBirthday()).split("-");
		if (!fieldsLoaded && birthS.length == 3) {
			uer_nian.setText(birthS[0]);
			user_yue.setText(birthS[1]);
			user_ri.setText(birthS[2]);
		}

		// A height of 0 counts as unset; weight is filled only together with height.
		if (!fieldsLoaded && application.user.getHeight() != 0) {
			regist_height.setText(application.user.getHeight() + "");
			regist_weight.setText(application.user.getWeight() + "");
		}
		fieldsLoaded = true;

		// Avatar order of preference: pending crop, then stored URL through ImageLoader, then the
		// placeholder for the gender.
		if (base64_avatar != null) {
			// A pending cropped photo keeps its preview.
		} else if (!StringUtils.strIsNull(application.user.getAvatar())) {
			imageLoader.DisplayImage(application.user.getAvatar(), touxiang);
		} else if (application.user.getGender() == 1) {
			touxiang.setImageResource(R.drawable.btn_touxmanstyle);
		} else {
			touxiang.setImageResource(R.drawable.btn_touxwomanstyle);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		application.userOpreationSV.add(UserOperationConst.Page.regist2, "", UserOperationConst.PageEvent.out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.uer_nian:
			// Each number field passes numberPopup the fields that come after it plus the save
			// button. The entry order is year, month, day, weight, height.
			View[] view = { user_yue, user_ri, regist_weight, regist_height,
					save_submit };// 年月日体重体型 确认按钮
			numberPopup((EditText) v, false, true, view);
			break;
		case R.id.user_yue:
			View[] view1 = { user_ri, regist_weight, regist_height, save_submit };// 年月日体重体型
																					// 确认按钮
			numberPopup((EditText) v, false, true, view1);
			break;
		case R.id.user_ri:
			View[] view2 = { regist_weight, regist_height, save_submit };// 年月日体重体型 确认按钮
			numberPopup((EditText) v, false, true, view2);
			break;
		case R.id.regist_height:
			View[] view3 = { save_submit };// 年月日体重体型 确认按钮
			numberPopup((EditText) v, false, true, view3);
			break;
		case R.id.regist_weight:
			View[] view4 = { regist_height, save_submit };// 年月日体重体型 确认按钮
			numberPopup((EditText) v, false, true, view4);
			break;

		case R.id.bar_title_btn_left:
			finish();
			break;
		case R.id.touxiang:
			// Position 0 starts the camera, writing to tempFile; any other position opens the
			// image picker. Both results come back in onActivityResult.
			SelectAvatarDlg seldlg = new SelectAvatarDlg(this) {

				@Override
				public void onSelect(int position) {

					if (position == 0) {// 拍照
						Intent cameraintent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(tempFile));
						RegistTwoActivity.this.startActivityForResult(cameraintent,
								PHOTO_REQUEST_TAKEPHOTO);
					} else {// 选择图片
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						RegistTwoActivity.this.startActivityForResult(intent, PHOTO_REQUEST_GALLERY);

					}
					super.onSelect(position);
				}
			};
			seldlg.show();
			break;
		case R.id.save_submit:
			// 1 when nan is checked and 0 otherwise, the same coding onResume reads through
			// getGender() == 1.
			int sexstyle = 1;
			RadioButton radioman = (RadioButton) sexselect
					.findViewById(R.id.nan);
			if (radioman.isChecked()) {
				sexstyle = 1;
			} else {
				sexstyle = 0;
			}
			Log.e("wqs",""+sexstyle);
			// If any date field is empty, the birthday becomes the current time. Otherwise the
			// year must be 1881–2199, the month 1–12 and the day 1–31. The day is not checked
			// against the month, so 2001-02-31 passes these checks.
			if (uer_nian.getText().toString().length() == 0||user_yue.getText().toString().length()==0||user_ri.getText().toString().length()==0) {
				application.user.setBirthday((Calendar.getInstance()));
			} else {
				if (1880<Integer.parseInt(uer_nian.getText().toString())&&Integer.parseInt(uer_nian.getText().toString())<2200) {
					if (Integer.parseInt(user_yue.getText().toString())>0&&Integer.parseInt(user_yue.getText().toString())<13) {
						if (Integer.parseInt(user_ri.getText().toString())>0&&Integer.parseInt(user_ri.getText().toString())<32) {
							application.user.setBirthday(TimeHelper.fromDateStr(uer_nian.getText()
									.toString()
									+ "-"
									+ user_yue
											.getText()
											.toString()
									+ "-"
									+ user_ri
											.getText().toString()));
						}else {
							Toast.makeText(getApplicationContext(), "生日填写不正确", Toast.LENGTH_SHORT).show();
							// break leaves the switch before doUp, so nothing is sent.
							break;
						}
						
					}else {
						Toast.makeText(getApplicationContext(), "生日填写不正确", Toast.LENGTH_SHORT).show();
						break;
					}
					
				}else {
					Toast.makeText(getApplicationContext(), "生日填写不正确", Toast.LENGTH_SHORT).show();
					break;
				}
				
			}
			// Both branches store the field text, which onResume filled with the phone number.
			if (login_et_name.getText().toString().length() == 0) {
				application.user.setuName(login_et_name.getText().toString());
			} else {
				application.user.setuName(login_et_name.getText().toString());
			}
			// application.user is changed in place before the height and weight checks. If either
			// check rejects its field, the new birthday and gender stay in memory but are not
			// sent.
			application.user.setGender(sexstyle);

			
			// An empty height is stored as 0. Input of four or more characters is rejected, so
			// "175" passes but "175.5" does not.
			if (regist_height.getText().toString().length() == 0) {
				application.user.setHeight(0);
			} else {
				if (regist_height.getText().toString().length()>=4) {
					Toast.makeText(this, R.string.regist_height_error, Toast.LENGTH_SHORT).show();
					break;
				}
				application.user.setHeight(Double.parseDouble(regist_height
						.getText().toString()));
			}
			
			if (regist_weight.getText().toString().length()==0) {
				application.user.setWeight(0);
			} else {
				// Weight allows up to six characters, e.g. "65.25".
				if (regist_weight.getText().toString().length()>=7) {
					Toast.makeText(this, R.string.regist_weight_error, Toast.LENGTH_SHORT).show();
					break;
				}
				application.user.setWeight(Double.parseDouble(regist_weight
						.getText().toString()));
			}
			// Reached only after every check above has passed.
			doUp();

			break;
		default:
			break;
		}
	}

	RadioButton nan, nv;
	ImageLoader imageLoader;
	ImageButton bar_title_btn_left, btn_name_del;
	Button shez_touxiang, pre;
	TextView login_et_name;
	EditText uer_nian, user_yue, user_ri, regist_weight, regist_height;
	Button save_submit;
	/**
	 * Request codes that let onActivityResult tell the three returning screens apart.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果

	/**
	 * The name is fixed when the activity is constructed, so every camera shot taken during this
	 * activity's life goes to the same file.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(),
			getPhotoFileName());
	ImageView touxiang;
	RadioGroup sexselect;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Camera results go on to cropping the temp file only when a picture was taken. Gallery
		// and crop results are ignored when no Intent comes back.
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:
			if (resultCode == RESULT_OK)
				startPhotoZoom(Uri.fromFile(tempFile));
			break;

		case PHOTO_REQUEST_GALLERY:
			if (data != null)
				startPhotoZoom(data.getData());
			break;

		case PHOTO_REQUEST_CUT:
			if (data != null)
				sentPicToNext(data);
			break;
		default:
			break;
		}

		// The superclass still sees every result after it is handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Created with the activity, so save posts its request to this thread's looper.
	 */
	Handler handler = new Handler();

	/**
	 * Because startPhotoZoom asks for return-data, the cropped bitmap arrives in the extras under
	 * "data". A null bitmap shows the launcher icon and leaves base64_avatar unchanged.
	 */
	private void sentPicToNext(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");
			if (photo == null) {
				touxiang.setImageResource(R.drawable.ic_launcher);
			} else {
				touxiang.setImageBitmap(photo);
				base64_avatar = BitmapUtil.bitmap2base64(photo);
			}

		}
	}

	/**
	 * Null means no new photo. When it is set, doUp uploads the photo before the base info.
	 */
	String base64_avatar;
	boolean fieldsLoaded;

	/**
	 * Asks the system crop screen for a square 1:1 crop scaled to 300×300 and returned inline. The
	 * result comes back as PHOTO_REQUEST_CUT.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * The quoted IMG is literal, so the name is IMG_, then date digits, an underscore, time digits
	 * and .jpg.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * The button is disabled while a request is running, which blocks a second submit. With a
	 * pending photo, RET_CODE 1 stores the returned URL and update time and goes on to save. Code
	 * 0 shows a failure message and re-enables the button; any other code re-enables it silently.
	 */
	void doUp() {
		if (base64_avatar == null) {
			save_submit.setText(R.string.set_save_btn_ing);
			save_submit.setEnabled(false);
			save();
		} else {
			save_submit.setText(R.string.set_save_btn_ing);
			save_submit.setEnabled(false);
			new UserSev() {
				@Override
				public void handleResponse(ResObj resObj) {
					if (resObj.getRET_CODE() == 1) {// 修改头像成功
						String url = resObj.getData().get("k_avatar") + "";
						String updatetime = resObj.getData()
								.get("k_lastUpdateTime") + "";
						application.userSV.setAvatar(url, updatetime,
								application.user.getId());

						save();// 保存基本信息
					} else if(resObj.getRET_CODE() == 0){// 修改头像失败


						Toast.makeText(RegistTwoActivity.this,
								R.string.set_save_btn_fail, Toast.LENGTH_SHORT)
								.show();
						save_submit.setText(R.string.affirm);
						save_submit.setEnabled(true);

					} else {
						
						save_submit.setText(R.string.affirm);
						save_submit.setEnabled(true);
					}
				}
			}.setAvatar(application.user.getId(), base64_avatar);
		}
	}

	/**
	 * Builds the request from application.user and posts it on handler. Code 2 means the server
	 * could not be reached and 1 means success; 0 or any other code shows a failure message. Every
	 * failure path re-enables the button.
	 */
	void save() {
		handler.post(new UserBaseInfoSetReq(this, application.user.getId(),
				application.user.getDisplayName(),
				application.user.getGender(),
				TimeHelper.toDateStr(application.user.getBirthday()),
				application.user.getHeight(), application.user.getWeight()) {

			@Override
			public void handleResponse(Request req, Object obj) {
				super.handleResponse(req, obj);

				if (responseOBJ.getCode() == 2) {// 连不上网路
					Toast.makeText(getApplicationContext(),
							R.string.notify_connectserver_fail,
							Toast.LENGTH_SHORT).show();

					save_submit.setText(R.string.affirm);
					save_submit.setEnabled(true);
				} else if (responseOBJ.getCode() == 0) {// 保存失败
					Toast.makeText(getApplicationContext(),
							R.string.set_save_btn_fail, Toast.LENGTH_SHORT)
							.show();
					save_submit.setText(R.string.affirm);
					save_submit.setEnabled(true);

				} else if (responseOBJ.getCode() == 1) {// 保存成功
					String time = responseOBJ.getUpdateTime();
					application.user.setLastUpadteBaseinfo(time);
					// The stored record is looked up by id. If there is none, the current user
					// gets its health values computed and is added. Otherwise the edited fields
					// are copied into the stored record, which is recomputed and updated.
					UserM used = application.userSV.get(application.user.getId());
					if (used == null) {
						HealthUtil.compute(application.user);
						application.userSV.add(application.user);
					} else {
						used.setGender(application.user.getGender());
						used.setBirthday(application.user.getBirthday());
						used.setHeight(application.user.getHeight());
						used.setWeight(application.user.getWeight());
						used.setLastUpadteBaseinfo(time);
						HealthUtil.compute(used);
						application.userSV.update(used);
						// application.user now points to the same object that was written to the
						// store.
						application.user = used;
					}
					Toast.makeText(getApplicationContext(),
							R.string.set_save_btn_ok, Toast.LENGTH_SHORT)
							.show();
					// Before opening MainActivity3, isLogin is cleared, and this screen is then
					// closed.
					application.isLogin=false;
					startActivity(new Intent(RegistTwoActivity.this,
							MainActivity3.class));
					finish();
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.set_save_btn_fail, Toast.LENGTH_SHORT)
							.show();
					save_submit.setText(R.string.affirm);
					save_submit.setEnabled(true);
				}

			}

		});

	}

}
