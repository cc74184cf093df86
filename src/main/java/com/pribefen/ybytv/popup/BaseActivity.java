/*
 * Hosts an on-screen numeric keypad for EditText fields and a static handler that reacts to
 * background results by showing toasts, saving user data and closing screens. Subclasses call a
 * numberPopup overload. Each overload rebuilds the PopupWindow through getPopupWindowInstance,
 * then either shows it beside the field or, when isnumberkey is false, only changes the field's
 * input type so the system keyboard is used. Key presses edit the current target field et
 * directly. The qiehuan key inserts a dot, moves to the next view in etXiangXia, or hands input
 * over to the soft keyboard. The static context, uid, application and instance are set in onCreate
 * and onResume and cleared in onDestroy, so the handler acts on the screen most recently created
 * or resumed.
 */
package com.pribefen.ybytv.popup;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.Toast;

import com.pribefen.ybytv.DoctorDetailActivity;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.db.BLEDeviceSV;
import com.pribefen.ybytv.db.BloodpressureSv;
import com.pribefen.ybytv.db.BloodsugarSv;
import com.pribefen.ybytv.db.SleepSV;
import com.pribefen.ybytv.db.StepsSV;
import com.pribefen.ybytv.db.UserFamilySV;
import com.pribefen.ybytv.db.UserSV;
import com.pribefen.ybytv.models.UserM;

public class BaseActivity extends Activity implements OnFocusChangeListener {
	
	/**
	 * The handler shows toasts through this value and casts it to Activity to finish it. onDestroy
	 * replaces it with the application context if it still points to the closing screen.
	 */
	public static Context context;
	/**
	 * Copied from application.user in onCreate. It keeps its last value when no user is set.
	 */
	public static int uid;
	public static MyApplication application;
	public static String tel;
	/**
	 * Static handler shared by every subclass; message codes 1 to 5 show a toast through the
	 * static context, so they act on the most recently resumed BaseActivity.
	 */
	public static Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Finishes the current screen and the doctor detail screen. Any exception is
			// swallowed, for example a null instence, or a ClassCastException after onDestroy has
			// swapped context for the application context.
			case 1:
				Toast toast = new Toast(context);
				Toast.makeText(context, "预约成功，请等待医生的回复!", Toast.LENGTH_SHORT).show();
				try {  
					  
					((Activity) context).finish(); 
					DoctorDetailActivity.instence.finish();
					
				} catch (Exception e) {  
				}
				break;
			case 2:
				Toast toast1 = new Toast(context);
				Toast.makeText(context, "预约失败！", Toast.LENGTH_SHORT).show();
				
				break;
			case 3:
				Toast toast2 = new Toast(context);
				Toast.makeText(context, "正在保存用户电话!", Toast.LENGTH_SHORT).show();
				// msg.obj must be the phone number String. The user for uid is fetched, its tel is
				// changed and the object is passed to UserSV.add, then stored as application.user.
				UserM userTel = UserSV.get(uid);
				userTel.setTel((String) msg.obj);
				UserSV.add(userTel);
				application.user = userTel;
				try {  
					((Activity) context).finish(); 
					DoctorDetailActivity.instence.finish();
				} catch (Exception e) {}
				break; 
			case 4:
				Toast toast4 = new Toast(context);
				Toast.makeText(context, "正在整合用户数据!", Toast.LENGTH_SHORT).show();
				final UserM userF = application.user;
				// msg.obj must be a UserM. Its id is the value passed to each of the six UpData
				// calls on the worker thread.
				UserM userT = (UserM) msg.obj;
				final int uidT = userT.getId();
				// The database calls run off the main thread. The finish calls also happen on this
				// worker thread, and their exceptions are swallowed. application.user is then
				// reloaded with the static uid, not uidT.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						application.isLogin = false;
						StepsSV.upDataStepsMUid(uidT);
						SleepSV.upDataSleepSVUid(uidT);
						BLEDeviceSV.upDataBLEDeviceUid(uidT);
						BloodpressureSv.upDataStepsMUid(uidT);
						BloodsugarSv.upDataBloodsugarMUid(uidT);
						UserFamilySV.upDataUserFamilyUid(uidT);
						application.user = UserSV.get(uid);
						try {  
							  
							((Activity) context).finish(); 
							DoctorDetailActivity.instence.finish();
							
						} catch (Exception e) {  
						}
					}
				}).start();
				
				break;
			case 5:
				Toast toast5 = new Toast(context);
				Toast.makeText(context, "正在整合用户数据!", Toast.LENGTH_SHORT).show();
				// Case 5 only shows the toast and clears isLogin. It finishes no screen.
				application.isLogin = false;
				break;
			}
		}
	};

	private static BaseActivity instance;

	/**
	 * Returns the screen most recently created or resumed. When none is live, it returns a plain
	 * new instance that the framework did not start.
	 */
	public static BaseActivity getInstance() {
		if (instance != null) {
			return instance;
		}
		return new BaseActivity();
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		instance = this;
		application = (MyApplication) getApplication();
		// uid is only overwritten when a user is logged in.
		if(application.user != null){
			uid = application.user.getId();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The screen in front is the target of mhandler's toasts and finish calls.
		context = this;
		instance = this;
	}

	public boolean inputnumber = true;
	public PopupWindow mPopupWindow;
	StringBuffer str = new StringBuffer();
	protected StringBuffer strpwd = new StringBuffer();
	
	/**
	 * When true, each digit key switches et to text-password input before appending. onFocusChange
	 * resets it to false.
	 */
	private boolean ispwd = false;
	/**
	 * Index of the next view in etXiangXia that the done key will visit. The array-taking
	 * numberPopup overloads reset it to 0.
	 */
	int i = 0;
	/**
	 * Id of the keypad key that last gained focus. The key listener reads it.
	 */
	int lastid = R.id.button1;
	/**
	 * Key id seen on the previous arrow-key release. It is compared with lastid to count repeats.
	 */
	int nextid;
	int nextFocus;
	public int lastFocus;
	
	/**
	 * 
	 * 初始化窗口
	 */
	protected void getPopupWindowInstance() {
		// The old window is dismissed first so only one keypad is on screen. A new window and new
		// buttons are built on each call.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		initPopuptWindow();
	}

	/**
	 * Counts successive arrow-key releases while the same key is focused. Three in a row close the
	 * pad.
	 */
	int count = 0;
	/**
	 * True while the custom keypad is in use. The qiehuan key's soft-keyboard branch sets it to
	 * false, and onFocusChange sets it back to true.
	 */
	boolean isnumberkey = true;
	
	@SuppressLint("NewApi")
	private void initPopuptWindow() {
		// Hides any soft keyboard for et. Before et has been set, the exception raised here is
		// caught and printed, and the pad is still built.
		try {
			InputMethodManager m = (InputMethodManager) context
					                   .getSystemService(Context.INPUT_METHOD_SERVICE);
	        m.hideSoftInputFromWindow(et.getApplicationWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 获取自定义布局文件number_key.xml的视图
		View popupWindow = LayoutInflater.from(this)
				.inflate(R.layout.number_key, null);
		
		button1 = (Button) popupWindow.findViewById(R.id.button1);
		button2 = (Button) popupWindow.findViewById(R.id.button2);
		button3 = (Button) popupWindow.findViewById(R.id.button3);
		button4 = (Button) popupWindow.findViewById(R.id.button4);
		button5 = (Button) popupWindow.findViewById(R.id.button5);
		button6 = (Button) popupWindow.findViewById(R.id.button6);
		button7 = (Button) popupWindow.findViewById(R.id.button7);
		button8 = (Button) popupWindow.findViewById(R.id.button8);
		button9 = (Button) popupWindow.findViewById(R.id.button9);
		button0 = (Button) popupWindow.findViewById(R.id.button0);
		
		button_del = (ImageButton) popupWindow.findViewById(R.id.button_del);
		button_qiehuan = (Button) popupWindow.findViewById(R.id.button_qiehuan);
		// The style is picked by priority: the xiangxia style when etXiangXia holds more than one
		// view, then done, then dot, then default. For example, wancheng with a one-view array
		// gets the done style.
		if(etXiangXia.length>1){
			button_qiehuan.setBackgroundResource(R.drawable.xiangxia_bg_btn);
		}else if(wancheng){
			button_qiehuan.setBackgroundResource(R.drawable.wancheng_bg);
		}else if(isDot){
			button_qiehuan.setBackgroundResource(R.drawable.xiaoshudian_bg);
		}else{
			button_qiehuan.setBackgroundResource(R.drawable.number_btnstyle13);
		}
		// A long press on delete clears the whole field.
		OnLongClickListener LongClickListener = new OnLongClickListener() {

			@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			@Override
			public boolean onLongClick(View view) {
				switch (view.getId()) {

				case R.id.button_del:
					et.setText("");
					break;

				}

				return true;
			}
		};

		OnClickListener listener = new View.OnClickListener() {

			@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			public void onClick(View view) {

				// Every key rewrites et's whole text with setText. After the switch, the caret is
				// moved back to the end.
				switch (view.getId()) {

				// Each digit key appends its digit. In password mode the input type is set to text
				// password first, so the field shows the text masked.
				case R.id.button1:
					
					if(ispwd){
						et.setInputType(
								InputType.TYPE_CLASS_TEXT
										| InputType.TYPE_TEXT_VARIATION_PASSWORD); // 设置为密码输入模式
						
						et.setText(et.getText().toString() + "1");
					}else{
						et.setText(et.getText().toString() + "1");
					}
					break;
				case R.id.button2:

					if (ispwd) {
						et.setInputType(
								InputType.TYPE_CLASS_TEXT
										| InputType.TYPE_TEXT_VARIATION_PASSWORD); // 设置为密码输入模式
						et.setText(et.getText().toString() + "2");
					}else{
						et.setText(et.getText().toString() + "2");
					}
					break;

				case R.id.button3:
					if (ispwd) {
						et.setInputType(
								InputType.TYPE_CLASS_TEXT
										| InputType.TYPE_TEXT_VARIATION_PASSWORD); // 设置为密码输入模式
						et.setText(et.getText().toString() + "3");
					}else{
						et.setText(et.getText().toString() + "3");
					}
					break;
				case R.id.button4:
					if (ispwd) {
						et.setInputType(
								InputType.TYPE_CLASS_TEXT
										| InputType.TYPE_TEXT_VARIATION_PASSWORD); // 设置为密码输入模式
						et.setText(et.getText().toString() + "4");
					}else{
						et.setText(et.getText().toString() + "4");
					}
					break;
				case R.id.button5:
					if (ispwd) {
						et.setInputType(
								InputType.TYPE_CLASS_TEXT
										| InputType.TYPE_TEXT_VARIATION_PASSWORD); // 设置为密码输入模式
						et.setText(et.getText().toString() + "5");
					}else{
						et.setText(et.getText().toString() + "5");
					}
					break;
				case R.id.button6:
					if (ispwd) {
						et.setInputType(
								InputType.TYPE_CLASS_TEXT
										| InputType.TYPE_TEXT_VARIATION_PASSWORD); // 设置为密码输入模式
						et.setText(et.getText().toString() + "6");
					}else{
						et.setText(et.getText().toString() + "6");
					}
					break;
				case R.id.button7:
					if (ispwd) {
						et.setInputType(
								InputType.TYPE_CLASS_TEXT
										| InputType.TYPE_TEXT_VARIATION_PASSWORD); // 设置为密码输入模式
						et.setText(et.getText().toString() + "7");
					}else{
						et.setText(et.getText().toString() + "7");
					}
					break;
				case R.id.button8:
					if (ispwd) {
						et.setInputType(
								InputType.TYPE_CLASS_TEXT
										| InputType.TYPE_TEXT_VARIATION_PASSWORD); // 设置为密码输入模式
						et.setText(et.getText().toString() + "8");
					}else{
						et.setText(et.getText().toString() + "8");
					}
					break;
				case R.id.button9:
					if (ispwd) {
						et.setInputType(
								InputType.TYPE_CLASS_TEXT
										| InputType.TYPE_TEXT_VARIATION_PASSWORD); // 设置为密码输入模式
						et.setText(et.getText().toString() + "9");
					}else{
						et.setText(et.getText().toString() + "9");
					}
					break;
				case R.id.button0:
					if (ispwd) {
						et.setInputType(
								InputType.TYPE_CLASS_TEXT
										| InputType.TYPE_TEXT_VARIATION_PASSWORD); // 设置为密码输入模式
						et.setText(et.getText().toString() + "0");
					}else{
						et.setText(et.getText().toString() + "0");
					}
					break;
				case R.id.button_del:
					// Drops the last character. A length of 1 or 0 leaves an empty field, so
					// deleting on an empty field does nothing.
					if(et.getText().toString().length()>1){
						et.setText(et.getText().toString().substring(0,et.getText().toString().length()-1)) ;
					}else{
						et.setText("") ;
					}
					
					break;
				case R.id.button_qiehuan:
					// The dot is inserted only when wancheng is false. If both flags are set, the
					// done behaviour wins.
					if(isDot&&!wancheng){
						if(ispwd){
							et.setInputType(
									InputType.TYPE_CLASS_TEXT
											| InputType.TYPE_TEXT_VARIATION_PASSWORD); // 设置为密码输入模式
							et.setText(et.getText().toString() + ".");
						}else{
							et.setText(et.getText().toString() + ".");
						}
					}else if(wancheng){
						// i steps through etXiangXia one press at a time. An EditText target
						// becomes the new et. A Button target closes the keypad and takes focus.
						// Once i passes the end, presses do nothing.
						// i moves on before the focus change, which may open the pad again for
						// the next field and start its own walk at 0.
						if(i<etXiangXia.length){
							View next = etXiangXia[i++];
							if(next instanceof EditText){
								et = (EditText) next;
								next.requestFocus();
							}else if(next instanceof Button){
								mPopupWindow.dismiss();
								next.requestFocus();
							}
						}
						int length = etXiangXia.length;
						// With an empty array, the done key just closes the keypad.
						if(etXiangXia.length == 0){
							mPopupWindow.dismiss();
						}
						
					}else{
						// Switches to the system keyboard: the pad closes, and isnumberkey goes
						// false so later numberPopup calls only set the input type. et becomes
						// plain text or text password, and the input method is asked to show.
						mPopupWindow.dismiss();
						isnumberkey = false;
					    if(ispwd){
					    	et.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					    }else{
					    	et.setInputType(InputType.TYPE_CLASS_TEXT);
					    }
					    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				        imm.showSoftInput(et, 0); 
				        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
					
					break;
				default:
					break;

				}
				// setText replaces the content, so the caret is put back after the last character
				// on every key.
				et.setSelection(et.getText().toString().length());
				
			}
		};
		
		OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					
					lastid = v.getId();
					
				}
				
			}
		};
		
		OnKeyListener keylistener = new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only releases count, and Enter and D-pad centre are ignored. The same focused id
				// as on the last release raises count. Reaching 3 dismisses the pad and resets
				// count to 0, while a different id restarts count at 1. Example: three releases
				// with focus stuck on button3 give counts 1, 2 and 3, and 3 > 2 dismisses.
				// Returning false lets the event continue to normal focus handling.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode != KeyEvent.KEYCODE_ENTER&&keyCode != KeyEvent.KEYCODE_DPAD_CENTER) {
						Log.e("wqs", lastid+"="+nextid);
						// A lastid of 0 is treated as button1.
						if(lastid == 0){
							lastid = R.id.button1;
						}
							// 在同一按键上连续按方向键超过两次时关闭小键盘
							if (lastid == nextid) {
								count++;
								if (count > 2) {
									try {
										mPopupWindow.dismiss();
										
									} catch (Exception e) {
										e.printStackTrace();
									}
									count = 0;
								}
								
							}else{
								count = 1;
								nextid = lastid;
							}
						
					}
				}
				return false;
			}
		};

		button0.setOnFocusChangeListener(focusChangeListener);
		button1.setOnFocusChangeListener(focusChangeListener);
		button2.setOnFocusChangeListener(focusChangeListener);
		button3.setOnFocusChangeListener(focusChangeListener);
		button4.setOnFocusChangeListener(focusChangeListener);
		button5.setOnFocusChangeListener(focusChangeListener);
		button6.setOnFocusChangeListener(focusChangeListener);
		button7.setOnFocusChangeListener(focusChangeListener);
		button8.setOnFocusChangeListener(focusChangeListener);
		button9.setOnFocusChangeListener(focusChangeListener);
		button0.setOnFocusChangeListener(focusChangeListener);
		button_del.setOnFocusChangeListener(focusChangeListener);
		button_qiehuan.setOnFocusChangeListener(focusChangeListener);
		
		button1.setOnKeyListener(keylistener);
		button_del.setOnLongClickListener(LongClickListener);
		button2.setOnKeyListener(keylistener);
		button3.setOnKeyListener(keylistener);
		button4.setOnKeyListener(keylistener);
		button5.setOnKeyListener(keylistener);
		button6.setOnKeyListener(keylistener);
		button7.setOnKeyListener(keylistener);
		button8.setOnKeyListener(keylistener);
		button9.setOnKeyListener(keylistener);
		button0.setOnKeyListener(keylistener);
		button_del.setOnKeyListener(keylistener);
		button_qiehuan.setOnKeyListener(keylistener);
		
		button1.setOnClickListener(listener);
		button2.setOnClickListener(listener);
		button3.setOnClickListener(listener);
		button4.setOnClickListener(listener);
		button5.setOnClickListener(listener);
		button6.setOnClickListener(listener);
		button7.setOnClickListener(listener);
		button8.setOnClickListener(listener);
		button9.setOnClickListener(listener);
		button0.setOnClickListener(listener);
		button_del.setOnClickListener(listener);
		button_qiehuan.setOnClickListener(listener);
		
		
		// 获取屏幕宽度  
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();  
		// 获取屏幕高度  
		mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();  
		
		
		
		// Width is 4/15 of the screen minus 50 px, and height is 4/3 of the width, using integer
		// division. Example: a 1920 px screen gives 7680/15 - 50 = 462 wide and 462/3*4 = 616
		// high.
		int width = mScreenWidth*4/15-50;
		mPopupWindow = new PopupWindow(popupWindow, width,
				width/3*4);
		// 设置动画效果
		mPopupWindow.setAnimationStyle(R.style.menu_animation);
		// 这里如果不设置background，下面的outside参数就不起作用了
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));  
					
		// true为获取焦点，false为不获取焦点，outside参数就不起作用了
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		// image_sweep_list is only set by the five-argument numberPopup, and it keeps its value
		// across later calls.
		mPopupWindow.setOnDismissListener(new OnDismissListener() {  
			  
            // 在dismiss中恢复image_sweep_list的显示
            public void onDismiss() { 
                if(image_sweep_list!=null){
                	image_sweep_list.setVisibility(View.VISIBLE);
                }
            }  
  
        }); 
		
	}
	Button button1;
	Button button2;
	Button button3;
	Button button4;
	Button button5;
	Button button6;
	Button button7;
	Button button8;
	Button button9;
	Button button0;
	ImageButton button_del;
	Button button_qiehuan;
	/**
	 * Field the keypad writes into. The numberPopup overloads set it only when the pad is shown,
	 * and the done key replaces it while walking etXiangXia.
	 */
	EditText et;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		
	
		// The statics are cleared only if they still point here, so a newer screen's registration
		// is kept. context falls back to the application context instead of null.
		if (context == this) {
			context = getApplicationContext();
		}
		if (instance == this) {
			instance = null;
		}
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}
	
	/**
	 * Views the done key visits in order. Its length also picks the qiehuan key's style.
	 */
	View[] etXiangXia = new View[0];
	boolean isDot = false;//显示点的标示
	boolean wancheng = false;
	
	/**
	 * 仅弹出小键盘
	 * 
	 * @param et
	 */
	public void numberPopup(EditText et, boolean ispwd,boolean wancheng,View[] etXiangXia) {
		// i, the list and wancheng are set before the rebuild because initPopuptWindow reads them
		// to style the qiehuan key. When isnumberkey is false, nothing is shown, et is not
		// replaced, and only the passed field's input type changes. When it is true, the field's
		// input type is left as it is.
		i = 0;
		this.etXiangXia = etXiangXia;
		this.wancheng = wancheng;
		isDot = false;
		getPopupWindowInstance();
		if(isnumberkey){
			mPopupWindow.showAtLocation(et, Gravity.RIGHT, 100, 0);
			this.et = et;
			this.ispwd = ispwd;
		}else{
			if (ispwd) { // 如果是密码输入模式
				et.setInputType(
						InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD); // 设置为密码输入模式
			} else { // 如果是普通文字输入模式，可以采用下面这种直接的设置模式
				et.setInputType(InputType.TYPE_CLASS_TEXT);	
			}
		}
		
	}
	View image_sweep_list;
	/**
	 * 仅弹出小键盘2
	 * 
	 * @param et
	 */
	public void numberPopup(EditText et, boolean ispwd,boolean wancheng,View[] etXiangXia,View image_sweep_list) {
		// Same as the four-argument array overload, but it also records the view that the dismiss
		// listener makes visible again.
		this.image_sweep_list = image_sweep_list;
		i = 0;
		this.etXiangXia = etXiangXia;
		this.wancheng = wancheng;
		isDot = false;
		getPopupWindowInstance();
		if(isnumberkey){
			mPopupWindow.showAtLocation(et, Gravity.RIGHT, 100, 0);
			this.et = et;
			this.ispwd = ispwd;
		}else{
			if (ispwd) { // 如果是密码输入模式
				et.setInputType(
						InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD); // 设置为密码输入模式
			} else { // 如果是普通文字输入模式，可以采用下面这种直接的设置模式
				et.setInputType(InputType.TYPE_CLASS_TEXT);	
			}
		}
		
		
	}
	
	
	/**
	 * 弹出小键盘和全键盘
	 * 
	 * @param et
	 * @param ispwd
	 *            是否为密码输入
	 * @param isDot
	 *            是否显示小数点
 	 * @param flags
	 *            未使用
	 */
	public void numberPopup(EditText et, boolean ispwd,boolean isDot,int flags) {
		// Clears wancheng and the walk list, so the qiehuan key can only insert a dot or switch to
		// the soft keyboard. Its text is set after the rebuild because getPopupWindowInstance
		// creates new buttons.
		this.isDot = isDot;
		this.wancheng = false;
		this.etXiangXia = new View[0];
		getPopupWindowInstance();

		if(isDot){
			button_qiehuan.setText(".");
		}else{
			button_qiehuan.setText("切换");
		}
		if(isnumberkey){
			if (ispwd) { // 如果是密码输入模式
				et.setInputType(
						InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD); // 设置为密码输入模式
			} else { // 如果是普通文字输入模式，可以采用下面这种直接的设置模式
				et.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			// This overload places the pad 20 px from the right edge; the array overloads use 100
			// px.
			mPopupWindow.showAtLocation(et, Gravity.RIGHT,20, 0);
			this.et = et;
			this.ispwd = ispwd;
		}else{
			if (ispwd) { // 如果是密码输入模式
				et.setInputType(
						InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD); // 设置为密码输入模式
			} else { // 如果是普通文字输入模式，可以采用下面这种直接的设置模式
				et.setInputType(InputType.TYPE_CLASS_TEXT);	
			}
		}
	}
	

	public void numberPopup(EditText et, boolean ispwd,boolean isDot) {
		// Delegates with flags 0, which the four-argument overload does not read.
		numberPopup(et, ispwd, isDot, 0);
	}

	private int mScreenWidth;
	private int mScreenHeight;
	private int mPopupWindowWidth;
	private int mPopupWindowHeight;
	
	
	/**
	 * 默认弹出小键盘
	 * 
	 * @param et
	 */
	public void numberPopup(EditText et) {
		// Shows the pad whatever isnumberkey holds. ispwd, wancheng, etXiangXia and i keep their
		// values from earlier calls.
		isDot = false;
		getPopupWindowInstance();
		mPopupWindow.showAtLocation(et, Gravity.RIGHT, 100, 0);
		this.et = et;
	}

	/**
	 * 弹出小键盘和全键盘
	 * 
	 * @param et
	 * @param ispwd
	 *            是否为密码输入
	 * @param jianju
	 *            是否按屏幕宽度加大右侧间距
	 * @param wancheng
	 *            是否为完成模式
	 */
	public void numberPopup(EditText et, boolean ispwd,boolean jianju,boolean wancheng) {
		// etXiangXia and i are not reset here, so a done press walks whatever list an earlier call
		// set.
		this.wancheng = wancheng;
		isDot = false;
		getPopupWindowInstance();
		if(isnumberkey){
			if (ispwd) { // 如果是密码输入模式
				et.setInputType(
						InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD); // 设置为密码输入模式
			} else { // 如果是普通文字输入模式，可以采用下面这种直接的设置模式
				et.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			if(jianju){
				 // 获取屏幕宽度  
				mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();  
				// 获取屏幕高度  
				mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();  
				// jianju moves the pad inward by a third of the screen width plus 30 px. For
				// example, 1920 px gives 1920/3 + 30 = 670.
				int jianwidth = mScreenWidth*1/3+30;
				mPopupWindow.showAtLocation(et, Gravity.RIGHT,jianwidth, 0);
			}else{
				mPopupWindow.showAtLocation(et, Gravity.RIGHT,20, 0);
			}
			
			
			this.et = et;
			this.ispwd = ispwd;
		}else{
			if (ispwd) { // 如果是密码输入模式
				et.setInputType(
						InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD); // 设置为密码输入模式
			} else { // 如果是普通文字输入模式，可以采用下面这种直接的设置模式
				et.setInputType(InputType.TYPE_CLASS_TEXT);	
			}
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Log.e("wqs", "onFocusChange");
		isnumberkey = true;
		ispwd = false;
	}
}
