/*
 * Shows a full-screen, key-driven popup where the user dials a device number and binds it to a
 * user. getBindPopup stores the user id, device type, anchor view and a static context, builds the
 * window with initPopuptWindow and shows it centred. A static flag blocks a second popup until the
 * first is dismissed. The middle row of thirteen digit cells takes D-pad keys that step its digit
 * with wraparound, and the matching cells of the rows above and below step with it. Confirm joins
 * the middle row, saves it to shared preferences and sends it through BindGprsIns, whose reply is
 * shown as a toast on the UI thread.
 */
package com.pribefen.ybytv.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.pribefen.ybytv.R;
import com.pribefen.ybytv.gprsserver.BindGprsIns;

/**
 * One instance is the focus listener for the middle-row cells and both buttons, and the key
 * listener for the middle-row cells of the popup it builds.
 */
public class BindPopup implements OnFocusChangeListener ,OnKeyListener{
	public PopupWindow mPopupWindow;
	// 屏幕宽度
	private int mScreenWidth;
	// 屏幕高度
	private int mScreenHeight;
	
	/**
	 * PopupWindow 的高度
	 */
	private int mPopupWindowHeight; 
	/**
	 * PopupWindow 的宽度
	 */
	private int mPopupWindowWidth;
	
	EditText et;
	/**
	 * Static, so every instance shares it and each getBindPopup call replaces it; it must be an
	 * Activity because initPopuptWindow casts it to read the screen size.
	 */
	static Context context;
	Button queding, quxiao;
	/**
	 * Three rows of thirteen cells (tv0x, tv1x, tv2x); only the middle row tv1x gets key and focus
	 * listeners and forms the device number, while the outer rows only follow its steps.
	 */
	TextView tv00, tv01, tv02,tv03,tv04, tv05, tv06,tv07,tv08, tv09, tv010,tv011,tv012,tv10, tv11, tv12,tv13,tv14, tv15, tv16,tv17,tv18, tv19, tv110,tv111,tv112,tv20, tv21, tv22,tv23,tv24, tv25, tv26,tv27,tv28, tv29, tv210,tv211,tv212;
	/**
	 * lockone is static and stays true from getBindPopup until the window's dismiss listener
	 * clears it, so further calls do nothing while a popup is open.
	 */
	String text; View view; static boolean lockone = false; int uid; int devType;
	public void initPopuptWindow() {
		LinearLayout popupWindow_view = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.bind_layout, null, false);

		queding = (Button) popupWindow_view.findViewById(R.id.queding);
		quxiao = (Button) popupWindow_view.findViewById(R.id.quxiao);
	    tv00=(TextView)popupWindow_view.findViewById(R.id.tv00);tv01=(TextView)popupWindow_view.findViewById(R.id.tv01);
	    tv02=(TextView)popupWindow_view.findViewById(R.id.tv02);tv03=(TextView)popupWindow_view.findViewById(R.id.tv03);
	    tv04=(TextView)popupWindow_view.findViewById(R.id.tv04);tv05=(TextView)popupWindow_view.findViewById(R.id.tv05);
	    tv06=(TextView)popupWindow_view.findViewById(R.id.tv06);tv07=(TextView)popupWindow_view.findViewById(R.id.tv07);
	    tv08=(TextView)popupWindow_view.findViewById(R.id.tv08);tv09=(TextView)popupWindow_view.findViewById(R.id.tv09);
	    tv010=(TextView)popupWindow_view.findViewById(R.id.tv010);tv011=(TextView)popupWindow_view.findViewById(R.id.tv011); tv012=(TextView)popupWindow_view.findViewById(R.id.tv012);
	    tv10=(TextView)popupWindow_view.findViewById(R.id.tv10);tv11=(TextView)popupWindow_view.findViewById(R.id.tv11);
	    tv12=(TextView)popupWindow_view.findViewById(R.id.tv12);tv13=(TextView)popupWindow_view.findViewById(R.id.tv13);
	    tv14=(TextView)popupWindow_view.findViewById(R.id.tv14);tv15=(TextView)popupWindow_view.findViewById(R.id.tv15);
	    tv16=(TextView)popupWindow_view.findViewById(R.id.tv16);tv17=(TextView)popupWindow_view.findViewById(R.id.tv17);
	    tv18=(TextView)popupWindow_view.findViewById(R.id.tv18);tv19=(TextView)popupWindow_view.findViewById(R.id.tv19);
	    tv110=(TextView)popupWindow_view.findViewById(R.id.tv110);tv111=(TextView)popupWindow_view.findViewById(R.id.tv111); tv112=(TextView)popupWindow_view.findViewById(R.id.tv112);
	    tv20=(TextView)popupWindow_view.findViewById(R.id.tv20);tv21=(TextView)popupWindow_view.findViewById(R.id.tv21);
	    tv22=(TextView)popupWindow_view.findViewById(R.id.tv22);tv23=(TextView)popupWindow_view.findViewById(R.id.tv23);
	    tv24=(TextView)popupWindow_view.findViewById(R.id.tv24);tv25=(TextView)popupWindow_view.findViewById(R.id.tv25);
	    tv26=(TextView)popupWindow_view.findViewById(R.id.tv26);tv27=(TextView)popupWindow_view.findViewById(R.id.tv27);
	    tv28=(TextView)popupWindow_view.findViewById(R.id.tv28);tv29=(TextView)popupWindow_view.findViewById(R.id.tv29);
	    tv210=(TextView)popupWindow_view.findViewById(R.id.tv210);tv211=(TextView)popupWindow_view.findViewById(R.id.tv211); tv212=(TextView)popupWindow_view.findViewById(R.id.tv212);
	    tv10.setOnKeyListener(this);tv11.setOnKeyListener(this);tv12.setOnKeyListener(this);tv13.setOnKeyListener(this);tv14.setOnKeyListener(this);tv15.setOnKeyListener(this);tv16.setOnKeyListener(this);tv17.setOnKeyListener(this);
	    tv18.setOnKeyListener(this);tv19.setOnKeyListener(this);tv110.setOnKeyListener(this);tv111.setOnKeyListener(this);tv112.setOnKeyListener(this);
	    tv10.setOnFocusChangeListener(this);tv11.setOnFocusChangeListener(this);tv12.setOnFocusChangeListener(this);tv13.setOnFocusChangeListener(this);tv14.setOnFocusChangeListener(this);tv15.setOnFocusChangeListener(this);tv16.setOnFocusChangeListener(this);tv17.setOnFocusChangeListener(this);
	    tv18.setOnFocusChangeListener(this);tv19.setOnFocusChangeListener(this);tv110.setOnFocusChangeListener(this);tv111.setOnFocusChangeListener(this);tv112.setOnFocusChangeListener(this);
	    // Lets the D-pad move right from the last digit cell onto the confirm button.
	    tv112.setNextFocusRightId(R.id.queding);
		queding.setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {
				// Joins the thirteen middle cells left to right, so the result is empty only when
				// every cell is empty.
				String ser=tv10.getText().toString()+tv11.getText().toString()+tv12.getText().toString()+tv13.getText().toString()+tv14.getText().toString()+tv15.getText().toString()+tv16.getText().toString()+tv17.getText().toString()+tv18.getText().toString()+tv19.getText().toString()+tv110.getText().toString()+tv111.getText().toString()+tv112.getText().toString();
				if(TextUtils.isEmpty(ser)){
					Toast.makeText(context, "请输入设备号！", 1).show();
				}else{
					// commit writes synchronously before the request is sent, so the number stays
					// stored even when the bind later fails.
					context.getSharedPreferences("serid",Context.MODE_PRIVATE).edit().putString("ser",ser).commit();
					// Only a RET_CODE of 1 counts as success; any other code shows the failure
					// toast and leaves the popup open for another attempt.
					new BindGprsIns(context,uid,ser,devType) {
						@Override
						public void handleResponse(final ResObj resobj) {
							if(resobj.getRET_CODE()==1){
								// Posting through the clicked view runs the toast and dismiss on
								// the UI thread, whichever thread handleResponse is called on.
								v.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(BindPopup.context, "绑定成功！", 1).show();
										// back() runs before dismiss, while the popup may still
										// be showing.
										BindPopup.this.back();
										// The window may already have been dismissed and set to
										// null by onDestroy through the back key.
										if (BindPopup.this.mPopupWindow != null) {
											BindPopup.this.mPopupWindow.dismiss();
										}
									}
								});
							}else{
							    v.post(new Runnable() {
								 @Override
								public void run() {
									 Toast.makeText(BindPopup.context, "绑定失败！", 1).show();
								   }
							     }); 
							}
						}
					}.excute();
				}
				
			}
		});
		queding.setOnFocusChangeListener(this);
		quxiao.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});quxiao .setOnFocusChangeListener(this);
		// 将屏幕的宽度和高度赋值给成员变量mScreenHeight和mScreenWidth
		mScreenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		mScreenHeight = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getHeight();
		//  Android 中的PopupWindow
		mPopupWindow = new PopupWindow(popupWindow_view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// 设置PopupWindow是否能响应外部点击事件
		mPopupWindow.setOutsideTouchable(false);
		// 设置PopupWindow是否可获得焦点
		mPopupWindow.setFocusable(true);
		// Clearing lockone in the listener rather than beside each dismiss call covers every way
		// the window closes: confirm, cancel and back key.
		mPopupWindow.setOnDismissListener(new OnDismissListener() {

			public void onDismiss() {
				lockone = false;
			}
		});
		// 设置PopupWindow不响应触摸事件
		mPopupWindow.setTouchable(false);
	}

	/**
	 * Dismisses and drops the window; thanks to the null check, a second call, such as from a
	 * repeated back key, does nothing.
	 */
	protected void onDestroy() {
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}
	/**
	 * Empty hook called after a successful bind, before the window is dismissed; a subclass can
	 * override it to react to the bind.
	 */
	public void back(){
		
	}
	/**
	 * cont must be an Activity; et serves only as the anchor whose window the popup is centred
	 * over, and is kept in view.
	 */
	public void getBindPopup(Context cont,View et,int uid,int devType){
		if (lockone == false) {
			lockone = true;
			this.uid=uid;
			this.devType=devType;
			view = et;
		    context = cont;
			initPopuptWindow();
			mPopupWindow.showAtLocation(et,Gravity.CENTER, 0, 0);
		}
	}
	
	/**
	 * Button is tested first because Button extends TextView, so swapping the branches would give
	 * buttons the cell style. Focused views get the highlight background and white text; unfocused
	 * ones go back to orange text, with the submit background for buttons and no background for
	 * cells.
	 */
	public void onFocusChange(View v, boolean hasFocus) {
		if(v instanceof Button){
			if(hasFocus){
				v.setBackgroundResource(R.drawable.phone_number_bg_item);
				((Button)v).setTextColor(Color.WHITE);
			}else{
				v.setBackgroundResource(R.drawable.submit_bg);
				((Button)v).setTextColor(context.getResources().getColor(R.color.orange2));
			}
		}else if(v instanceof TextView){
			if(hasFocus){
				v.setBackgroundResource(R.drawable.phone_number_bg_item);
				((TextView)v).setTextColor(Color.WHITE);
			}else{
				v.setBackgroundDrawable(null);
				((TextView)v).setTextColor(context.getResources().getColor(R.color.orange2));
			}
		}
	}
	/**
	 * Steps a cell up by one with wraparound: "7" becomes "8", "9" gives 10, which is not below
	 * 10, so it becomes "0", and an empty cell becomes "0". Non-empty text must parse as an
	 * integer or Integer.valueOf throws.
	 */
	void onKeyUp(TextView v){
		if(!TextUtils.isEmpty(v.getText())){
			if(Integer.valueOf(v.getText().toString())+1>=10){
				v.setText(String.valueOf(0));
			}else{
				v.setText(String.valueOf(Integer.valueOf(v.getText().toString())+1));
			}
		}else{
			v.setText(String.valueOf(0));
		}
	}
	/**
	 * Steps a cell down by one: "3" becomes "2", "0" gives -1 and wraps to "9"; an empty cell
	 * becomes "0", not "9".
	 */
	void onKeyDown(TextView v){
		if(!TextUtils.isEmpty(v.getText())){
			if(Integer.valueOf(v.getText().toString())-1<0){
				v.setText(String.valueOf(9));
			}else{
				v.setText(String.valueOf(Integer.valueOf(v.getText().toString())-1));
			}
		}else{
			v.setText(String.valueOf(0));
		}
	}
	/**
	 * The back key is consumed on every action and closes the window through onDestroy. Arrow keys
	 * act only on ACTION_DOWN, so each press or auto-repeat steps once; left, right, centre and
	 * other keys return false, so normal focus movement and clicks still happen.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean ev = false;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			onDestroy();
			ev=true;
		}else if(v instanceof TextView){
			if(event.getAction()==KeyEvent.ACTION_DOWN){
				switch (keyCode) {
				// The down arrow steps up through onKeyUp: the focused middle cell and the cells
				// directly above and below it each rise by one, so a filled column keeps its
				// offsets, e.g. above 3, middle 4, below 5 become 4, 5, 6.
				case KeyEvent.KEYCODE_DPAD_DOWN:
					onKeyUp((TextView)v);
					if(v.getId()==R.id.tv10){
						onKeyUp(tv00);onKeyUp(tv20);
					}else if(v.getId()==R.id.tv11){
						onKeyUp(tv01);onKeyUp(tv21);
					}else if(v.getId()==R.id.tv12){
						onKeyUp(tv02);onKeyUp(tv22);
					}else if(v.getId()==R.id.tv13){
						onKeyUp(tv03);onKeyUp(tv23);
					}else if(v.getId()==R.id.tv14){
						onKeyUp(tv04);onKeyUp(tv24);
					}else if(v.getId()==R.id.tv15){
						onKeyUp(tv05);onKeyUp(tv25);
					}else if(v.getId()==R.id.tv16){
						onKeyUp(tv06);onKeyUp(tv26);
					}else if(v.getId()==R.id.tv17){
						onKeyUp(tv07);onKeyUp(tv27);
					}else if(v.getId()==R.id.tv18){
						onKeyUp(tv08);onKeyUp(tv28);
					}else if(v.getId()==R.id.tv19){
						onKeyUp(tv09);onKeyUp(tv29);
					}else if(v.getId()==R.id.tv110){
						onKeyUp(tv010);onKeyUp(tv210);
					}else if(v.getId()==R.id.tv111){
						onKeyUp(tv011);onKeyUp(tv211);
					}else if(v.getId()==R.id.tv112){
						onKeyUp(tv012);onKeyUp(tv212);
					}
					ev=true;
					break;
				// The up arrow steps the same column down through onKeyDown; above 0, middle 1,
				// below 2 become 9, 0, 1, since each cell wraps on its own.
				case KeyEvent.KEYCODE_DPAD_UP:
					onKeyDown((TextView)v);
					if(v.getId()==R.id.tv10){
						onKeyDown(tv00);onKeyDown(tv20);
					}else if(v.getId()==R.id.tv11){
						onKeyDown(tv01);onKeyDown(tv21);
					}else if(v.getId()==R.id.tv12){
						onKeyDown(tv02);onKeyDown(tv22);
					}else if(v.getId()==R.id.tv13){
						onKeyDown(tv03);onKeyDown(tv23);
					}else if(v.getId()==R.id.tv14){
						onKeyDown(tv04);onKeyDown(tv24);
					}else if(v.getId()==R.id.tv15){
						onKeyDown(tv05);onKeyDown(tv25);
					}else if(v.getId()==R.id.tv16){
						onKeyDown(tv06);onKeyDown(tv26);
					}else if(v.getId()==R.id.tv17){
						onKeyDown(tv07);onKeyDown(tv27);
					}else if(v.getId()==R.id.tv18){
						onKeyDown(tv08);onKeyDown(tv28);
					}else if(v.getId()==R.id.tv19){
						onKeyDown(tv09);onKeyDown(tv29);
					}else if(v.getId()==R.id.tv110){
						onKeyDown(tv010);onKeyDown(tv210);
					}else if(v.getId()==R.id.tv111){
						onKeyDown(tv011);onKeyDown(tv211);
					}else if(v.getId()==R.id.tv112){
						onKeyDown(tv012);onKeyDown(tv212);
					}
					ev=true;
					break;
			
				}
			}
		}
		// Returning false lets the window give unhandled keys their default handling.
		return ev;
	}

}
