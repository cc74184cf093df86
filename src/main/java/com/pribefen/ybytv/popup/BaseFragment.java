/*
 * Builds an on-screen numeric keypad in a PopupWindow when the fragment is created, and lets
 * subclasses attach it to an EditText through the numberPopup overloads. Each overload records the
 * target field (et), whether it is a password field (ispwd) and what the switch key does (isDot,
 * xiangxia), then shows the popup at the right edge. The shared click listener then appends
 * digits, deletes, types a dot, hands off to the system soft keyboard, or steps focus through the
 * etXiangXia views. The popup is built in onCreate, so numberPopup calls are only valid after it,
 * and onDestroy dismisses and drops it. The isnumberkey flag is cleared when the user switches to
 * the soft keyboard and set again by onFocusChange, and it decides whether later calls show the
 * popup at all.
 */
package com.pribefen.ybytv.popup;

import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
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

import com.pribefen.ybytv.R;

public abstract class BaseFragment extends Fragment implements OnFocusChangeListener{
	/**
	 * Built by initPopuptWindow and set to null by onDestroy.
	 */
	public PopupWindow mPopupWindow;
	public boolean inputnumber = true;
	StringBuffer str = new StringBuffer();
	protected StringBuffer strpwd = new StringBuffer();
	/**
	 * True when the current target is a password field; the digit keys then reapply the password
	 * input type before each append.
	 */
	private boolean ispwd = false;
	/**
	 * When true and xiangxia is false, the switch key appends a dot instead of switching to the
	 * soft keyboard.
	 */
	boolean isDot = false;
	/**
	 * When true, the switch key moves focus through etXiangXia instead, and this wins over isDot.
	 */
	boolean xiangxia = false;
	Button button0, button1, button2, button3, button4, button5, button6,
			button7, button8, button9, button_qiehuan;
	ImageButton button_del;
	private int mScreenWidth, mScreenHeight;
	/**
	 * i indexes etXiangXia and is reset only by the first numberPopup overload; lastid is the last
	 * focused key; nextid and count track repeated key-ups on one key.
	 */
	int i = 0, lastid = R.id.button1, nextid, count = 0;
	/**
	 * False after the switch key hands input to the soft keyboard; while false, most numberPopup
	 * calls only set the input type and do not show the popup.
	 */
	boolean isnumberkey = true;
	View[] etXiangXia; 
	/**
	 * Target of every key press; a numberPopup call must set it before any key is pressed, because
	 * the click handler reads it unconditionally.
	 */
	EditText et;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mPopupWindow is still null on first creation, so this takes the build branch.
		getPopupWindowInstance();
	}

	protected void getPopupWindowInstance() {
		// An existing popup is only dismissed, never rebuilt.
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}

	private void initPopuptWindow() {
		// 获取自定义布局文件的视图
		View popupWindow = LayoutInflater.from(getActivity()).inflate(
				R.layout.number_key, null);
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
		button_qiehuan = (Button) popupWindow
				.findViewById(R.id.button_qiehuan);
	
		
		// A long press on delete clears the whole field; returning false leaves the event
		// unconsumed.
		OnLongClickListener LongClickListener = new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				switch (v.getId()) {

				case R.id.button_del:
					et.setText("");
					break;
				}
				return false;
			}
		};
		OnClickListener listener = new OnClickListener() {
			public void onClick(View v) {
				// Keys rebuild the text with setText, which moves the cursor, so the handler puts
				// it at the end both before and after the edit.
				Editable etext = et.getText();
				Selection.setSelection(etext, etext.length());
				switch (v.getId()) {
				case R.id.button_qiehuan:
					// The switch key has three roles, tested in this order: dot entry, hand-off to
					// the soft keyboard, or stepping through etXiangXia.
					if(isDot && !xiangxia){//是浮点
						if (ispwd) {
							et.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
							et.setText(et.getText().toString() + ".");
						} else {
							et.setText(et.getText().toString() + ".");
						}
					} else if(!isDot && !xiangxia){
						 // Closing the popup and clearing isnumberkey means later numberPopup
						 // calls leave the popup hidden until onFocusChange sets the flag again.
						 mPopupWindow.dismiss();
						 isnumberkey = false;
							if (ispwd) {
								et.setInputType(InputType.TYPE_CLASS_TEXT
										| InputType.TYPE_TEXT_VARIATION_PASSWORD);
							} else {
								et.setInputType(InputType.TYPE_CLASS_TEXT);
							}
							 InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
							 imm.showSoftInput(et,0);
							  imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
					} else if(xiangxia){
						// i advances on every press, even past the end. With two views, presses
						// focus view 0, then view 1, then do nothing until the first overload
						// resets i. An EditText becomes the new target; a Button closes the popup
						// before taking focus.
						if (i < etXiangXia.length) {
							if(etXiangXia[i] instanceof EditText){
								et = (EditText)etXiangXia[i];
								etXiangXia[i].requestFocus();
							}else if(etXiangXia[i] instanceof Button){
								mPopupWindow.dismiss();
								etXiangXia[i].requestFocus();
							}
						}
						i++;
					}
					
				
					break;
				case R.id.button0:
					// Each digit key appends its digit to the current text; in password mode the
					// password input type is set again first.
					if (ispwd) {
						et.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						et.setText(et.getText().toString() + "0");
					} else {
						et.setText(et.getText().toString() + "0");
					}

					break;
				case R.id.button1:
					if (ispwd) {
						et.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						et.setText(et.getText().toString() + "1");
					} else {
						et.setText(et.getText().toString() + "1");
					}

					break;
				case R.id.button2:
					if (ispwd) {
						et.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						et.setText(et.getText().toString() + "2");
					} else {
						et.setText(et.getText().toString() + "2");
					}

					break;
				case R.id.button3:
					if (ispwd) {
						et.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						et.setText(et.getText().toString() + "3");
					} else {
						et.setText(et.getText().toString() + "3");
					}

					break;
				case R.id.button4:
					if (ispwd) {
						et.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						et.setText(et.getText().toString() + "4");
					} else {
						et.setText(et.getText().toString() + "4");
					}

					break;
				case R.id.button5:
					if (ispwd) {
						et.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						et.setText(et.getText().toString() + "5");
					} else {
						et.setText(et.getText().toString() + "5");
					}

					break;
				case R.id.button6:
					if (ispwd) {
						et.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						et.setText(et.getText().toString() + "6");
					} else {
						et.setText(et.getText().toString() + "6");
					}

					break;
				case R.id.button7:
					if (ispwd) {
						et.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						et.setText(et.getText().toString() + "7");
					} else {
						et.setText(et.getText().toString() + "7");
					}
					break;
				case R.id.button8:
					if (ispwd) {
						et.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						et.setText(et.getText().toString() + "8");
					} else {
						et.setText(et.getText().toString() + "8");
					}
					break;
				case R.id.button9:
					if (ispwd) {
						et.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						et.setText(et.getText().toString() + "9");
					} else {
						et.setText(et.getText().toString() + "9");
					}
					break;
				case R.id.button_del:
					// Removes the last character; a one-character or empty field becomes empty.
					// Example: "123" becomes "12" and "1" becomes "".
					if (et.getText().toString().length() > 1) {
						et.setText(et.getText().toString()
								.substring(0, et.getText().toString().length() - 1));
					}else{
						et.setText("");
					}
					break;

				}
				et.setSelection(et.getText().toString().length());
			}
		};
		
		// Records the id of whichever key last gained focus, for the key listener below.
		OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					lastid = v.getId();
				}
			}
		};
		
		// On each key-up other than Enter or D-pad centre, counts consecutive key-ups while focus
		// stays on the same key. Trace: focus on button5 with nextid different gives count 1 and
		// nextid button5; a second key-up there gives 2; a third gives 3, which is over 2, so the
		// popup closes and count returns to 0. Returning false lets normal key handling continue.
		OnKeyListener keylistener = new OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() ==  KeyEvent .ACTION_UP ) {
					if(keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_DPAD_CENTER){
						Log.e("wqs",lastid + "="+nextid);
						// A lastid of 0 is treated as button1, the starting key.
						if(lastid == 0){
							lastid = R.id.button1;
						}
						if(lastid == nextid){
							count++;
							if(count > 2){
								try{
									mPopupWindow.dismiss();
								}catch(Exception e){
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
			
			// All keys share one focus listener, one key listener and one click listener, so their
			// behaviour differs only by the switch on the view id.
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
		
		mScreenWidth = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		mScreenHeight = getActivity().getWindowManager().getDefaultDisplay()
				.getHeight();
		// Popup width is four fifteenths of the screen width less 50, and the height is four
		// thirds of that. Example: 1920 px gives 1920*4/15 = 512, minus 50 = 462 wide, and
		// (462/3)*4 = 616 high.
		int width = mScreenWidth * 4 / 15 - 50;
		// 创建PopupWindow类
		mPopupWindow = new PopupWindow(popupWindow, width, (width / 3) * 4);
		// 动画效果
		mPopupWindow.setAnimationStyle(R.style.menu_animation);
		// 给动画定义背景层的颜色，如果不设置layout_height，只是wrap_content，会看不出来，只在文字的背景看到
		ColorDrawable dw = new ColorDrawable(0);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setOutsideTouchable(true);
		// 设置PopupWindow在外部是否可以点击
		mPopupWindow.setFocusable(true);
		// 设置Pop里面的控件是否可以获得焦点 如果不设置上面那句代码，此设置没有效果
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Guarded because the popup may already have been released.
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}
	
	//项下需要传 View 数组
	public void numberPopup(EditText et,boolean ispwd,View[] etXiangXia,boolean xiangxia){
		// Resets the navigation index, stores the view list, clears dot mode and restores the
		// switch key's normal background before choosing a branch.
		i = 0;
		this.xiangxia = xiangxia;
		this.etXiangXia = etXiangXia;
		isDot = false;
		button_qiehuan.setBackgroundResource(R.drawable.number_btnstyle13);
		// Normal case: set the input type, show the popup beside the field, and make it the
		// target.
		if(isnumberkey && !xiangxia){
			if(ispwd){
			et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}else{
				et.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			mPopupWindow.showAtLocation(et, Gravity.RIGHT, 20, 0);
			this.et = et;
			this.ispwd = ispwd;
		}else if(!isnumberkey && !xiangxia){
			if(ispwd){
			et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}else{
				et.setInputType(InputType.TYPE_CLASS_TEXT);	
			}
		}else if(xiangxia){
			button_qiehuan.setBackgroundResource(R.drawable.xiangxia_bg_btn);
			if(ispwd){
				et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}else{
					et.setInputType(InputType.TYPE_CLASS_TEXT);	
				}
				mPopupWindow.showAtLocation(et, Gravity.RIGHT, 20, 0);
				this.et = et;
				this.ispwd = ispwd;
		}
	}
	
	public void numberPopup(EditText et,boolean ispwd,boolean isDot){
		// xiangxia keeps the value from the last first-overload call, and in the click handler it
		// outranks isDot. The background changes only when isDot is true.
		this.isDot = isDot;
		if(isDot){
			button_qiehuan.setBackgroundResource(R.drawable.dian_bg_btn);
		}
		if(isnumberkey){
			if(ispwd){
			et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}else{
				et.setInputType(InputType.TYPE_CLASS_TEXT);	
			}
			mPopupWindow.showAtLocation(et, Gravity.RIGHT, 20, 0);
			this.et = et;
			this.ispwd = ispwd;
		}else{
			if(ispwd){
				et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}else{
					et.setInputType(InputType.TYPE_CLASS_TEXT);	
				}
		}
	}
		public void numberPopup(EditText et,boolean ispwd,boolean jianju,int x,int y){
			// Clears dot mode and labels the switch key for switching, so the key hands off to the
			// soft keyboard unless xiangxia is still set.
			isDot = false;
			button_qiehuan.setText("切换");
			if(isnumberkey){
				if(ispwd){
				et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}else{
					et.setInputType(InputType.TYPE_CLASS_TEXT);	
				}
				if(jianju){
					mScreenWidth = getActivity().getWindowManager().getDefaultDisplay()
							.getWidth();
					// With jianju set, the right-edge offset is that fraction of the screen width,
					// for example 1920 * 1 / 4 = 480 px for x 1 and y 4; y must be non-zero.
					// Otherwise the offset is a fixed 20 px.
					int jianwidth = mScreenWidth * x / y; 
					mPopupWindow.showAtLocation(et, Gravity.RIGHT, jianwidth, 0);
				}else{
					mPopupWindow.showAtLocation(et, Gravity.RIGHT, 20, 0);
				}
				this.et = et;
				this.ispwd = ispwd;
			}else{
				if(ispwd){
					et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}else{
						et.setInputType(InputType.TYPE_CLASS_TEXT);	
					}
			}
	}
	
	/**
	 * Sets the key's label and the field isDot, which decides what the key does.
	 */
	public void numberPopup(EditText et,boolean ispwd,boolean jianju,int x,int y,boolean isDot){
		this.isDot = isDot;
		if(isDot){
			button_qiehuan.setText(".");
		}else{
			button_qiehuan.setText("切换");
		}
		if(isnumberkey){
			if(ispwd){
			et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}else{
				et.setInputType(InputType.TYPE_CLASS_TEXT);	
			}
			// Same offset rule as the previous overload.
			if(jianju){
				mScreenWidth = getActivity().getWindowManager().getDefaultDisplay()
						.getWidth();
				int jianwidth = mScreenWidth * x / y; 
				mPopupWindow.showAtLocation(et, Gravity.RIGHT, jianwidth, 0);
			}else{
				mPopupWindow.showAtLocation(et, Gravity.RIGHT, 20, 0);
			}
			this.et = et;
			this.ispwd = ispwd;
		}else{
			if(ispwd){
				et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}else{
					et.setInputType(InputType.TYPE_CLASS_TEXT);	
				}
		}
}
	

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Log.e("wqs","onFocusChange");
		// Whenever this is called, the keypad mode is restored, so the next numberPopup call shows
		// the popup again.
		isnumberkey = true;
	}
	
	public void onResume(){
		super.onResume();
	}
	//返回false 为软键盘可用，返回 true键盘被拦截事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	/**
	 * Returns false like onKeyDown, so the key-up is not intercepted.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}
}
