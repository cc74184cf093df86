/*
 * Shows a full-screen popup with its own on-screen digit keypad, where the user types a
 * verification code that is checked against the static yanzhengma. getVerificationCodePopup stores
 * the context, anchor view and yuyuedate, calls initPopuptWindow to inflate the layout and wire
 * every button, then shows the window centred on the anchor. A matching code appends the current
 * telephone number to the activity's preferences and hands over to BeAuthorizedPopup, while a
 * wrong one only shows a toast. The isDismisss flag decides whether a dismissal reopens a fresh
 * popup, so the confirm and cancel paths clear it before onDestroy dismisses the shared window.
 */
package com.pribefen.ybytv.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.Toast;

import com.pribefen.ybytv.R;
import com.pribefen.ybytv.doctor.TelephoneConsultationActivity;

/**
 * Registered as the key listener of the input field and of every button, so onKey sees each key
 * event they receive.
 */
public class VerificationCodePopup implements OnKeyListener{
	private int mPopupWindowWidth;

	private int mPopupWindowHeight;

	/**
	 * Screen size read in initPopuptWindow; the popup is created at exactly this width and height,
	 * so it covers the whole display.
	 */
	private int mScreenWidth;

	private int mScreenHeight;
	/**
	 * Static, so every instance shares one window; onDestroy clears it to null and dismisses it.
	 */
	public static PopupWindow mPopupWindow;
	/**
	 * When true, each digit key plays the dudu clip and switches the field to a password input
	 * type instead of playing its own clip.
	 */
	private boolean ispwd=false;
	/**
	 * Same EditText as input_yanzhengma, assigned in initPopuptWindow; the keypad listeners edit
	 * the field through this reference.
	 */
	EditText et;
	/**
	 * Expected code, shared by all instances; while it is empty every confirm fails because of the
	 * isEmpty check.
	 */
	public static String yanzhengma="";
	boolean isnumberkey=true;//输入的是否是数字
	boolean isDot=false;//输入值是否已经有点
	EditText input_yanzhengma; 
	Button button_queding;
	Button button_quxiao;
	Button button_qiehuan;
	String yuyuedate;
	View view;
	/**
	 * Static and overwritten by each getVerificationCodePopup call; it must be an Activity, since
	 * the code casts it to read preferences and the window manager.
	 */
	static Context context;

	/**
	 * Sets isDismisss first, so dismissing an existing window here goes through the dismiss
	 * listener and opens a fresh popup; when no window exists it only builds one and does not show
	 * it.
	 */
	protected void getPopupWindowInstance() {
		isDismisss=true;
		if (null != mPopupWindow)
		{
			mPopupWindow.dismiss();
			return;
		}
		else
		{
			initPopuptWindow();
		}
	}
	/**
	 * Builds a new window on each call and stores it in the static mPopupWindow without dismissing
	 * an older one, and the caller must show it; context has to be set first, because inflation
	 * and the screen size read both use it.
	 */
	public void initPopuptWindow()
	{
		// 获取自定义布局文件
		View popupWindow = LayoutInflater.from(context).inflate(
				R.layout.verification_code_layout, null, false);
		input_yanzhengma= (EditText)popupWindow.findViewById(R.id.input_yanzhengma);
		
		button_queding= (Button)popupWindow.findViewById(R.id.button_queding);
		button_quxiao = (Button)popupWindow.findViewById(R.id.button_quxiao);
		input_yanzhengma.setOnKeyListener(this);
		button_queding.setOnKeyListener(this);
		button_quxiao.setOnKeyListener(this);
		button_queding.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The typed text must match the stored code exactly; an empty stored code is
				// rejected even when the field is empty too.
				if(!TextUtils.isEmpty(yanzhengma) && yanzhengma.equals(input_yanzhengma.getText().toString())){
					new Toast(context);
					Toast.makeText(context, "验证码成功！", Toast.LENGTH_SHORT).show();
					
					// Numbers build up in one preferences string joined by q: with an empty entry
					// and tel 123 the value becomes 123, and a later confirmation with tel 456
					// makes it 123q456.
					String chache = ((Activity)context).getPreferences(Context.MODE_PRIVATE).getString("yuYueTel", "");
					if("".equals(chache)){
						((Activity)context).getPreferences(Context.MODE_PRIVATE).edit().putString("yuYueTel", TelephoneConsultationActivity.tel).commit();
					}else{
						((Activity)context).getPreferences(Context.MODE_PRIVATE).edit().putString("yuYueTel", chache+"q"+TelephoneConsultationActivity.tel).commit();
					}

					BeAuthorizedPopup bap=new BeAuthorizedPopup();
					// Dismisses this window before the next popup is shown. isDismisss is
					// cleared first, so the dismiss listener does not reopen this popup.
					isDismisss=false;
					onDestroy();
					bap.getBeAuthorizedPopup(context,v,yuyuedate);
				}else{
					new Toast(context);
					Toast.makeText(context, "验证码输入有误！", Toast.LENGTH_SHORT).show();
				}
			}
			
		});
		
		button_quxiao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cleared before dismissing so that cancel closes the popup without the listener
				// opening it again.
				isDismisss=false;
				onDestroy();
			}
		});
		
		input_yanzhengma.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Setting TYPE_NULL again on each tap keeps the system keyboard from taking over,
				// and the hide call closes one that is already up; any exception, such as no
				// focused view, is printed and ignored.
				input_yanzhengma.setInputType(InputType.TYPE_NULL);// 设置输入框(屏蔽系统输入法)
				InputMethodManager imm;  // 屏蔽系统键盘  
		        try {  
		            imm = (InputMethodManager) BaseActivity.getInstance().getApplicationContext()  
		                    .getSystemService(Context.INPUT_METHOD_SERVICE);  
		  
		            imm.hideSoftInputFromWindow(BaseActivity.getInstance().getCurrentFocus()  
		                    .getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);  
		        } catch (Exception e) {  
		            e.printStackTrace();  
		        }
			}
		});
		
		et=input_yanzhengma;
		// TYPE_NULL from the start, so text comes only from the keypad buttons below.
		et.setInputType(InputType.TYPE_NULL);// 设置输入框(屏蔽系统输入法)
		button1= (Button)popupWindow.findViewById(R.id.button1);
		button2= (Button)popupWindow.findViewById(R.id.button2);
		button3= (Button)popupWindow.findViewById(R.id.button3);
		button4= (Button)popupWindow.findViewById(R.id.button4);
		button5= (Button)popupWindow.findViewById(R.id.button5);
		button6= (Button)popupWindow.findViewById(R.id.button6);
		button7= (Button)popupWindow.findViewById(R.id.button7);
		button8= (Button)popupWindow.findViewById(R.id.button8);
		button9= (Button)popupWindow.findViewById(R.id.button9);
		button0= (Button)popupWindow.findViewById(R.id.button0);
		button_del= (ImageButton)popupWindow.findViewById(R.id.button_del);
		button_qiehuan= (Button)popupWindow.findViewById(R.id.button_qiehuan);
		// A long press on delete clears the field at once; returning false does not consume the
		// press, so the view still delivers a click when it ends, and the delete case then runs on
		// the already empty field.
		OnLongClickListener LongClickListener=new OnLongClickListener()
		{
			
			@Override
			public boolean onLongClick(View v)
			{
				switch (v.getId())
				{
				case R.id.button_del:
					et.setText("");
					break;

				default:
					break;
				}
				return false;
			}
		};
		// Each digit key appends its digit to the current text, so pressing 1, 2 and 3 gives 123;
		// the branches differ only in the sound played and, in ispwd mode, the input type.
		OnClickListener listener = new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{	
	            
				switch (v.getId())
				{
					case R.id.button1:
						if(ispwd){
							startplay(R.raw.dudu);
							// Password mode sets this input type on every digit, replacing the
							// TYPE_NULL set earlier.
							et.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
							et.setText(new StringBuilder(String.valueOf(et.getText().toString())).append("1").toString());
						
						}else{
							startplay(R.raw.yi);
							et.setText(new StringBuilder(String.valueOf(et.getText().toString())).append("1").toString());
						}
						break;
					case R.id.button2:
						if(ispwd){
							startplay(R.raw.dudu);
							et.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
							et.setText(new StringBuilder(String.valueOf(et.getText().toString())).append("2").toString());
						}else{
							startplay(R.raw.er);
							et.setText(new StringBuilder(String.valueOf(et.getText().toString())).append("2").toString());
						}
						break;
					case R.id.button3:
						if(ispwd){
							startplay(R.raw.dudu);
							et.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
							et.setText(new StringBuilder(String.valueOf(et.getText().toString())).append("3").toString());
						}else{
							startplay(R.raw.san);
							et.setText(new StringBuilder(String.valueOf(et.getText().toString())).append("3").toString());
						}
						break;
					case R.id.button4:
						if(ispwd){
							startplay(R.raw.dudu);
							et.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
							et.setText(new StringBuilder(String.valueOf(et.getText().toString())).append("4").toString());
						}else{
							startplay(R.raw.si);
							et.setText(new StringBuilder(String.valueOf(et.getText().toString())).append("4").toString());
						}
						break;
					case R.id.button5:
						if(ispwd){
							startplay(R.raw.dudu);
							et.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
							et.setText(new StringBuilder(String.valueOf(et.getText().toString())).append("5").toString());
						}else{
							startplay(R.raw.wu);
							et.setText(new StringBuilder(String.valueOf(et.getText().toString())).append("5").toString());
						}
						break;
					case R.id.button6:
						if(ispwd){
							startplay(R.raw.dudu);
							et.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
							et.setText(new StringBuilder(String.valueOf(et.getText().toString())).append("6").toString());
						}else{
							startplay(R.raw.liu);
							et.setText(new StringBuilder(String.valueOf(et.getText().toString())).append("6").toString());
						}
						break;
					case R.id.button7:
						if(ispwd){
							startplay(R.raw.dudu);
							et.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
							et.setText(new StringBuilder(String.valueOf(et.getText().toString())).append("7").toString());
						}else{
							startplay(R.raw.qi);
							et.setText(new StringBuilder(String.valueOf(et.getText().toString())).append("7").toString());
						}
						break;
					case R.id.button8:
						if(ispwd){
							startplay(R.raw.dudu);
							et.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
							et.setText(new StringBuilder(String.valueOf(et.getText().toString())).append("8").toString());
						}else{
							startplay(R.raw.ba);
							et.setText(new StringBuilder(String.valueOf(et.getText().toString())).append("8").toString());
						}
						break;
					case R.id.button9:
						if(ispwd){
							startplay(R.raw.dudu);
							et.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
							et.setText(new StringBuilder(String.valueOf(et.getText().toString())).append("9").toString());
						}else{
							startplay(R.raw.jiu);
							et.setText(new StringBuilder(String.valueOf(et.getText().toString())).append("9").toString());
						}
						break;
					case R.id.button0:
						if(ispwd){
							startplay(R.raw.dudu);
							et.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
							et.setText(new StringBuilder(String.valueOf(et.getText().toString())).append("0").toString());
						}else{
							startplay(R.raw.ling);
							et.setText(new StringBuilder(String.valueOf(et.getText().toString())).append("0").toString());
						}
						break;
					case R.id.button_del:
						startplay(R.raw.dudu);
						// Drops the last character, so 123 becomes 12; with one character or none
						// the field is just set empty, so delete on an empty field leaves it
						// empty.
						if (et.getText().toString().length() > 1)
						{
							et.setText(et.getText()
									.toString().substring(
											0,
											et.getText().toString().length() - 1));
						}
						else
						{
							et.setText("");
						}
						break;
					case R.id.button_qiehuan:
						// Moves focus from the keypad to the confirm button without changing the
						// text.
						button_queding.requestFocus();
						break;

					default:
						break;
				}
				// Runs after every case and puts the cursor at the end of the text, so the next
				// digit is shown after the last one.
				et.setSelection(et.getText().toString().length()); 
				
			}

		};
		button_del.setOnLongClickListener(LongClickListener);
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
		button_del.setOnLongClickListener(LongClickListener);
		button1.setOnKeyListener(this);
		button2.setOnKeyListener(this);
		button3.setOnKeyListener(this);
		button4.setOnKeyListener(this);
		button5.setOnKeyListener(this);
		button6.setOnKeyListener(this);
		button7.setOnKeyListener(this);
		button8.setOnKeyListener(this);
		button9.setOnKeyListener(this);
		button0.setOnKeyListener(this);
		button_del.setOnKeyListener(this);
		button_qiehuan.setOnKeyListener(this);
		
		// 获取屏幕的高宽
		mScreenWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
		mScreenHeight = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
		// 设置PopuWindow的View
		mPopupWindow = new PopupWindow(popupWindow, mScreenWidth,mScreenHeight);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xab000000)); 
		mPopupWindow.setOutsideTouchable(false);
		// Focusable so that the field and buttons inside the window can take focus and receive key
		// events.
		mPopupWindow.setFocusable(true);
		
		// 未经确认或取消而关闭时，重新弹出输入框
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				    // Reopening builds a new instance with the stored context, anchor and date,
				    // and that instance replaces the static window; the popup stays closed only
				    // after confirm or cancel clears the flag.
				    if(isDismisss){
						Toast.makeText(context, "请输入验证码！", Toast.LENGTH_SHORT).show();
					    VerificationCodePopup vc=new VerificationCodePopup();
					    vc.getVerificationCodePopup(context,view,yuyuedate);
				    }
			}
		});
		mPopupWindow.setTouchable(false);
	}
	
	/**
	 * Plays a raw sound resource once and releases the player when playback completes; an
	 * IllegalStateException is ignored, so the calling keypad handler still goes on to edit the
	 * field.
	 */
	public void startplay(int id)
	{
		try
		{
			MediaPlayer mPlayer = MediaPlayer.create(context, id);
			mPlayer.setOnCompletionListener(new OnCompletionListener()
			{
				
				public void onCompletion(MediaPlayer mp)
				{
					mp.release();
				}
			});
			mPlayer.start();
		}
		catch (IllegalStateException e1)
		{
		}
	}
	
	
	
	
	/**
	 * Clears the static reference before dismissing, so the dismiss listener and later calls see
	 * no open window; a second call when the window is already gone does nothing.
	 */
	protected void onDestroy()
	{
		if (null != mPopupWindow)
		{
			PopupWindow pw = mPopupWindow;
			mPopupWindow = null;
			pw.dismiss();
		}
	}
	/**
	 * Keeps the arguments in fields so the confirm handler and the reopen path can reuse them;
	 * showAtLocation takes its window token from the anchor view.
	 */
	public void getVerificationCodePopup(Context context,View view,String yuyuedate)
	{
		this.yuyuedate=yuyuedate;
		this.view=view;
		this.context=context;
		initPopuptWindow();
		mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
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


	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_ENTER && v == button_quxiao){  
			isDismisss=false;
		}
		return false;
	}
    /**
     * Decides whether a dismissal reopens the popup; it starts true, and getPopupWindowInstance
     * sets it true again.
     */
    boolean isDismisss=true;
}
