/*
 * Shows and edits the current user's profile held in MyApplication.user: id, gender, birthday,
 * height, weight and avatar. onResume fills the form from that shared user object. The number
 * fields take their values through numberPopup instead of the soft keyboard. The save button
 * validates the birthday, copies the form onto the user object, then calls doUp. doUp uploads a
 * newly cropped avatar first when there is one, and save then sends the base info; only on success
 * is the local user record updated and MainActivity3 started.
 */
package com.pribefen.ybytv.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.pribefen.ybytv.MainActivity3;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.db.UserSV;
import com.pribefen.ybytv.httpPro.Request;
import com.pribefen.ybytv.httpPro.UserBaseInfoSetReq;
import com.pribefen.ybytv.models.UserM;
import com.pribefen.ybytv.models.UserOperationConst;
import com.pribefen.ybytv.popup.BaseActivity;
import com.pribefen.ybytv.sweep.EncodingHandler;
import com.pribefen.ybytv.utils.BitmapUtil;
import com.pribefen.ybytv.utils.HealthUtil;
import com.pribefen.ybytv.utils.ImageLoader;
import com.pribefen.ybytv.utils.StringUtils;
import com.pribefen.ybytv.utils.TimeHelper;
import com.pribefen.ybytv.webservice.UserSev;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	RadioButton nv, nan;
	Button save_submit, pre, qiehuanzhanghao;
	MyApplication application;

	TextView login_et_name;
	EditText uer_nian;
	EditText user_yue;
	EditText user_ri;
	EditText regist_weight;
	EditText regist_height;
	ImageView touxiang;
	ImageButton btn_back;
	RadioGroup sexselect;
	/**
	 * Base64 of the last cropped avatar; stays null until sentPicToNext gets a bitmap, and doUp
	 * uses null to skip the avatar upload.
	 */
	String base64_avatar;
	ImageView image_sweep;
	ImageLoader imageLoader;
	LinearLayout image_sweep_list;
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; 3 is the
	 * crop step that both 1 and 2 lead into.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	/**
	 * Created once with the activity, so its timestamped name is fixed for the activity's life;
	 * the camera result is read from this path.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(),
			getPhotoFileName());
	/**
	 * Built on the thread that creates the activity, so save posts its request to that thread's
	 * looper.
	 */
	Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		application = (MyApplication) getApplication();
		imageLoader = new ImageLoader(this);
		setContentView(R.layout.userinfo);

		qiehuanzhanghao = (Button) findViewById(R.id.qiehuanzhanghao);
		qiehuanzhanghao.setOnClickListener(this);

		touxiang = (ImageView) findViewById(R.id.touxiang);
		image_sweep = (ImageView) findViewById(R.id.image_sweep);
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

		image_sweep_list = (LinearLayout) findViewById(R.id.image_sweep_list);

		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		touxiang.setOnClickListener(this);
		sexselect = (RadioGroup) findViewById(R.id.sexselect);
		// Keeps the two buttons exclusive by hand and swaps their backgrounds; a user whose avatar
		// is null also gets the default picture for the chosen gender.
		sexselect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int sexstyle) {
				if (sexstyle == R.id.nan) {
					nv.setChecked(false);
					nv.setBackgroundResource(R.drawable.btn_saxnostyle);
					nan.setBackgroundResource(R.drawable.btn_saxyesstyle);
					if (application.user.getAvatar() == null) {
						touxiang.setImageDrawable(getResources().getDrawable(
								R.drawable.btn_touxmanstyle));
					}
				} else {
					nan.setChecked(false);
					nan.setBackgroundResource(R.drawable.btn_saxnostyle);
					nv.setBackgroundResource(R.drawable.btn_saxyesstyle);
					if (application.user.getAvatar() == null) {
						touxiang.setImageDrawable(getResources().getDrawable(
								R.drawable.btn_touxwomanstyle));
					}

				}
			}
		});
		save_submit.setOnClickListener(this);
		
		// Without a current user the activity closes at once; otherwise it is added to the
		// application's activity list.
		if (application.user == null) {
			finish();
		}else {
			application.acticitys.add(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the out event in onPause, so each visit to this page is logged as an in and
		// an out.
		application.userOpreationSV.add(UserOperationConst.Page.userInfo, "", UserOperationConst.PageEvent.in);
		// The name field shows the user id as text; gender 1 is shown as male, any other value as
		// female.
		login_et_name.setText(application.user.getId() + "");
		if (application.user.getGender() == 1) {
			nan.setChecked(true);
			nan.setBackgroundResource(R.drawable.btn_saxyesstyle);
			nv.setBackgroundResource(R.drawable.btn_saxnostyle);
		} else {
			nv.setChecked(true);
			nv.setBackgroundResource(R.drawable.btn_saxyesstyle);
			nan.setBackgroundResource(R.drawable.btn_saxnostyle);

		}
		// The birthday string is split on dashes and used only when it yields exactly three parts,
		// year, month and day; otherwise the date fields keep their current text.
		String[] birthS = TimeHelper.toDateStr(application.user.getBirthday())
				.split("-");

		if (birthS.length == 3) {
			uer_nian.setText(birthS[0]);
			user_yue.setText(birthS[1]);
			user_ri.setText(birthS[2]);
		}

		// Height and weight are filled together and only when height is non-zero, so a user with
		// height 0 sees both fields empty.
		if (application.user.getHeight() != 0) {
			regist_height.setText(application.user.getHeight() + "");
			regist_weight.setText(application.user.getWeight() + "");
		}
		// A non-empty avatar is loaded through ImageLoader; otherwise the default drawable for the
		// gender is shown.
		if (!StringUtils.strIsNull(application.user.getAvatar())) {
			imageLoader.DisplayImage(application.user.getAvatar(), touxiang);
		} else if (application.user.getGender() == 1) {
			touxiang.setImageResource(R.drawable.btn_touxmanstyle);
		} else {
			touxiang.setImageResource(R.drawable.btn_touxwomanstyle);
		}
		// Renders a fixed download address as a 400-pixel QR code; a WriterException is swallowed
		// and leaves the image unset.
		try {
			Bitmap btmap = EncodingHandler.createQRCode(
					"http://a.app.qq.com/o/simple.jsp?pkgname=com.pribefen.yby&g_f=991653", 400,
					this);
			image_sweep.setImageBitmap(btmap);
		} catch (WriterException e) {

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		application.userOpreationSV.add(UserOperationConst.Page.userInfo, "", UserOperationConst.PageEvent.out);
	}

	@Override
	public void onClick(View v) {
		// Any click except save hides the QR code panel.
		if(v.getId()!=R.id.save_submit){
			image_sweep_list.setVisibility(View.INVISIBLE);
		}
		switch (v.getId()) {
		// Each number field opens numberPopup with itself and the views that follow it in the
		// form, ending at the save button, so each later field passes one view fewer.
		case R.id.uer_nian: {
			View[] view = { user_yue, user_ri, regist_height, regist_weight,
					save_submit };
			numberPopup(uer_nian, false, true, view);
			break;
		}
		case R.id.user_yue: {
			View[] view = { user_ri, regist_height, regist_weight, save_submit };
			numberPopup(user_yue, false, true, view);
			break;
		}
		case R.id.user_ri: {

			View[] view = { regist_height, regist_weight, save_submit };
			numberPopup(user_ri, false, true, view);
			break;
		}
		case R.id.regist_height: {
			View[] view = { regist_weight, save_submit };
			numberPopup(regist_height, false, true, view);
			break;
		}
		case R.id.regist_weight: {
			View[] view = { save_submit };
			numberPopup(regist_weight, false, true, view);
			break;
		}
		case R.id.save_submit:
			// 1 = male, 0 = female
			int sexstyle = 1;
			RadioButton yuserb = (RadioButton) sexselect
					.findViewById(R.id.nan);
			if (!yuserb.isChecked()) {
				sexstyle = 0;
			}
			
		
			Log.e("wqs",sexstyle+"");
			// Year must be 1881 to 2199, month 1 to 12 and day 1 to 31, each checked only against
			// its own range. Each break leaves the whole switch, so nothing is saved; for example,
			// month 13 shows the birthday toast and stops.
			try {
				if ((Integer
						.parseInt(uer_nian.getText().toString()) > 1880)
						&& (Integer
								.parseInt(uer_nian
										.getText().toString()) < 2200)) {
					if (Integer
							.parseInt(user_yue
									.getText().toString()) > 0
							&& Integer.parseInt(user_yue
									.getText().toString()) < 13) {
						if (Integer.parseInt(user_ri
								.getText().toString()) > 0
								&& Integer
										.parseInt(user_ri
												.getText()
												.toString()) < 32) {
						} else {

							Toast.makeText(
									getApplicationContext(),
									"生日填写不正确",
									Toast.LENGTH_SHORT)
									.show();
							break;

						}
					} else {
						Toast.makeText(getApplicationContext(),
								"生日填写不正确",
								Toast.LENGTH_SHORT).show();
						break;
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"生日填写不正确", Toast.LENGTH_SHORT)
							.show();
					break;
				}
				// The birthday is written to the shared user before the empty-field checks below,
				// so it stays changed even if those checks stop the save.
				application.user
						.setBirthday(TimeHelper.fromDateStr(uer_nian
								.getText().toString()
								+ "-"
								+ user_yue.getText()
										.toString()
								+ "-"
								+ user_ri.getText()
										.toString()));
			} catch (NumberFormatException e1) {

				// Empty or non-numeric date text reaches here through parseInt and also stops the
				// save.
				e1.printStackTrace();
				Toast.makeText(getApplicationContext(),
						"生日填写不正确", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			String uname = login_et_name
					.getText().toString().trim();
			String height = regist_height
					.getText().toString().trim();
			String weight = regist_weight
					.getText().toString().trim();
			// Name, height and weight must be non-empty after trimming; the first empty one shows
			// a toast and ends the click.
			if (uname.length() == 0) {
				Toast.makeText(getApplicationContext(),
						"内容不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			} else if (height.length() == 0) {
				Toast.makeText(getApplicationContext(),
						"内容不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			} else if (weight.length() == 0) {
				Toast.makeText(getApplicationContext(),
						"内容不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			}

			// Only after every check passes are gender, height and weight copied onto the shared
			// user, which doUp and save then read.
			application.user.setGender(sexstyle);
			application.user.setHeight(Double
					.parseDouble(height));
			application.user.setWeight(Double
					.parseDouble(weight));
		
			doUp();
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.qiehuanzhanghao:
			// A user with id -1 or registered flag 1 is sent to registration; any other user is
			// sent to LoginActivity to switch account.
			if (MyApplication.instance.user.getId() == -1) {
				MyApplication.instance.showRegist(context);
			} else if (MyApplication.instance.user.getRegistedFlag() == 1) {
				MyApplication.instance.showRegist(context);
			} else {//切换用户
				context.startActivity(new Intent(context,LoginActivity.class) );
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera and gallery results both lead to the crop step; only the crop result changes the
		// avatar.
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:

			startPhotoZoom(Uri.fromFile(tempFile));
			break;

		case PHOTO_REQUEST_GALLERY:

			// A gallery result without data is ignored.
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;

		case PHOTO_REQUEST_CUT:
			if (data != null) {
				sentPicToNext(data);
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void sentPicToNext(Intent picdata) {
		// The crop activity returns the bitmap in the extras under data because return-data was
		// requested; with no bitmap the launcher icon is shown and base64_avatar keeps its old
		// value.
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

	private void startPhotoZoom(Uri uri) {

		// Asks the system crop activity for a square 300 by 300 crop returned inline as a bitmap,
		// with the answer arriving under PHOTO_REQUEST_CUT.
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

	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		// Produces IMG_ plus eight date digits, an underscore, six time digits and .jpg.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	void doUp() {
		// Without a new avatar the base info is saved directly; otherwise the button is disabled
		// and the avatar is uploaded first, and save runs only after RET_CODE 1.
		if (base64_avatar == null) {
			save();
		} else {
			save_submit.setText(R.string.set_save_btn_ing);
			save_submit.setEnabled(false);
			new UserSev() {
				@Override
				public void handleResponse(ResObj resObj) {
					// The server's avatar value and update time are stored through userSV for this
					// user id before the base info request. Code 0 shows a failure toast, and any
					// other code only re-enables the button.
					if (resObj.getRET_CODE() == 1) {
						String avatar = resObj.getData().get("k_avatar") + "";
						String lastUpdateTime = resObj.getData().get(
								"k_lastUpdateTime")
								+ "";
						application.userSV.setAvatar(avatar, lastUpdateTime,
								application.user.getId());
						save();
					} else if (resObj.getRET_CODE() == 0) {
						Toast.makeText(UserInfoActivity.this,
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

	void save() {
		// Posts a UserBaseInfoSetReq carrying id, display name, gender, birthday string, height
		// and weight from the shared user; its handleResponse reads responseOBJ after the
		// superclass call.
		handler.post(new UserBaseInfoSetReq(this, application.user.getId(),
				application.user.getDisplayName(), application.user.getGender(),
				TimeHelper.toDateStr(application.user.getBirthday()),
				application.user.getHeight(), application.user.getWeight()) {

			@Override
			public void handleResponse(Request req, Object obj) {
				super.handleResponse(req, obj);
				// Code 2 is a connection failure, while 0 and unknown codes are save failures;
				// each of them re-enables the button so the user can retry.
				if (responseOBJ.getCode() == 2) {
					Toast.makeText(getApplicationContext(),
							R.string.notify_connectserver_fail,
							Toast.LENGTH_SHORT).show();
					save_submit.setText(R.string.affirm);
					save_submit.setEnabled(true);
				} else if (responseOBJ.getCode() == 0) {
					Toast.makeText(getApplicationContext(),
							R.string.set_save_btn_fail, Toast.LENGTH_SHORT)
							.show();
					save_submit.setText(R.string.affirm);
					save_submit.setEnabled(true);
				} else if (responseOBJ.getCode() == 1) {

					// On success the server's update time is kept on the shared user, and the
					// local record for this id is then created or updated.
					String time = this.responseOBJ.getUpdateTime();
					application.user.setLastUpadteBaseinfo(time);

					// An existing record gets gender, birthday, height, weight and time copied in,
					// is recomputed and saved, then replaces the shared user; its other fields,
					// such as the display name, are kept.
					UserM tmp = UserSV.get(application.user.getId());
					if (tmp == null) {
						HealthUtil.compute(application.user);
						UserSV.add(application.user);
					} else {
						tmp.setGender(application.user.getGender());

						tmp.setBirthday(application.user.getBirthday());
						tmp.setHeight(application.user.getHeight());
						tmp.setWeight(application.user.getWeight());
						tmp.setLastUpadteBaseinfo(time);
						HealthUtil.compute(tmp);
						application.userSV.update(tmp);
						application.user = tmp;

					}
					Toast.makeText(getApplicationContext(),
							R.string.set_save_btn_ok, Toast.LENGTH_SHORT)
							.show();
					// Clears isLogin, opens MainActivity3 and closes this screen.
					application.isLogin = false;
					UserInfoActivity.this.startActivity(new Intent(
							UserInfoActivity.this, MainActivity3.class));
					UserInfoActivity.this.finish();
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

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// TYPE_NULL on each number field keeps the soft keyboard away, so values come from
		// numberPopup; the name field is left unchanged here.
		switch (v.getId()) {
		case R.id.uer_nian:
			uer_nian.setInputType(InputType.TYPE_NULL);
			break;
		case R.id.user_yue:
			user_yue.setInputType(InputType.TYPE_NULL);
			break;
		case R.id.user_ri:
			user_ri.setInputType(InputType.TYPE_NULL);
			break;
		case R.id.regist_height:
			regist_height.setInputType(InputType.TYPE_NULL);
			break;
		case R.id.regist_weight:
			regist_weight.setInputType(InputType.TYPE_NULL);
			break;
		}
		super.onFocusChange(v, hasFocus);
	}

}
