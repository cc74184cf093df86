/*
 * Abstract drop-down that lays out cities as buttons, up to six per row, under an anchor view.
 * getSpinnerPopup stores the arguments, builds the content through initPopuptWindow, then shows
 * the popup 10 px below the anchor. A click passes that item's CityModel to the subclass's select
 * and dismisses. Every dismissal also calls select(null), so a click delivers select(city)
 * followed by select(null). The context and window are static, so all instances share the most
 * recently built popup.
 */
package com.pribefen.ybytv.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pribefen.ybytv.R;
import com.pribefen.ybytv.fragmentpager.mode.CityModel;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @功能描述:城市选择弹窗
 */
public abstract class  SpinnerCityPopup implements OnFocusChangeListener,OnClickListener{
	LinearLayout spinnerItem;
	LinearLayout list;
	LinearLayout Item;
	static Context context;
	/** 屏幕宽度 */
	private int mScreenWidth;
	/** 屏幕高度 */
	private int mScreenHeight;
	/** mPopupWindowWidth */
	private int mPopupWindowWidth;
	/** mPopupWindowHeight */
	private int mPopupWindowHeight;
	/**
	 * Shared by all instances. Opening a new popup replaces the reference, and onDestroy clears
	 * it.
	 */
	public static PopupWindow mPopupWindow;
	View view;
	int outTime;
	String text;
	Timer timer;
	TimerTask timertask;
	public Handler handler;
	TextView textView;
	EditText et;
	View currentView;
	int currentId;
	int spinnerWidth;
	ArrayList<CityModel> departmentList;
	/**
	 * Requires context, departmentList and currentId to be set first, as getSpinnerPopup does.
	 */
	public void initPopuptWindow() {
		FrameLayout spinner = (FrameLayout) LayoutInflater.from(context).inflate(
				R.layout.spinner_layout, null);
		android.widget.FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity=Gravity.CENTER;
		spinner.setLayoutParams(params);
		list=(LinearLayout) spinner.findViewById(R.id.list);
		LinearLayout.LayoutParams paramsLinearLayout=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		list.setLayoutParams(paramsLinearLayout);
		// 每行最多放6项
		for (int i = 0; i < departmentList.size(); i++) {
			Item = (LinearLayout) LayoutInflater.from(SpinnerCityPopup.context)
					.inflate(R.layout.spinner_item_layout, null);
			Item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			((TextView) Item.findViewById(R.id.textview)).setText(departmentList
					.get(i).getCityName());
			// The click listener and the CityModel tag sit on the item's first child, which is the
			// view onClick later receives.
			Item.getChildAt(0).setOnClickListener(this);
			Item.getChildAt(0).setTag(departmentList.get(i));
			// The city whose id equals currentId becomes the one asked to take focus.
			if(currentId==departmentList.get(i).getCityId()){
				currentView=Item;
			}
			// Every sixth item starts a new row and appends the previous one, from i = 6 on. The
			// last index appends the row in progress. With 8 cities, i=0 starts row one, i=6
			// appends items 0 to 5 and starts row two, and i=7 appends items 6 and 7. An empty
			// list adds no rows.
			if(i%6==0){
				if(i>2)
					list.addView(spinnerItem);
				spinnerItem = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.spinner_item_layout_view, null);
				spinnerItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				spinnerItem.addView(Item);
			
			}else{
				spinnerItem.addView(Item);
			}
			if(departmentList.size()-1==i){
				list.addView(spinnerItem);
			}
		}
		if(currentView!=null)
		currentView.requestFocus();
		// 获取屏幕的width和height
		mScreenWidth = ((Activity) SpinnerCityPopup.context).getWindowManager().getDefaultDisplay().getWidth();
		mScreenHeight = ((Activity) SpinnerCityPopup.context).getWindowManager().getDefaultDisplay().getHeight();
		// Measuring with spec 0 (unspecified) yields the rows' natural width, which plus 100 px
		// becomes the popup width.
		list.measure(0, 0);
		mPopupWindow = new PopupWindow(spinner,list.getMeasuredWidth()+100,LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setOutsideTouchable(false);  
        mPopupWindow.setFocusable(true);  
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable()); 
        // Fires on every dismissal, including the one after a click, so select(null) always
        // follows.
        mPopupWindow .setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				select(null);
			}
		});
        // Touch input is off while focus stays on, so items are reached through key and focus
        // navigation.
        mPopupWindow.setTouchable(false);
	}
	/**
	 * The null check makes repeated calls harmless, and clearing the static field lets the next
	 * popup start fresh.
	 */
	protected void onDestroy() {
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}

	}

	public void getSpinnerPopup(Context cont,View et,int spinnerWidth,ArrayList<CityModel> spinnerList,int currentId) {
		this.spinnerWidth=spinnerWidth;
		this.currentId=currentId;
		this.view=et;
		departmentList=spinnerList;
		this.context = cont;
		initPopuptWindow();
		mPopupWindow.showAsDropDown(et,0,10);
	}


	public abstract String select(CityModel data);
	@Override
	public void onClick(View v) {
		// The tag holds the CityModel set while building. onDestroy then dismisses, which triggers
		// select(null).
		select((CityModel) v.getTag());
		onDestroy();
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			((TextView)((LinearLayout)v).getChildAt(0)).setTextColor(0xFFF17B01);
		} else {
			((TextView)((LinearLayout)v).getChildAt(0)).setTextColor(0xFFFFFFFF);
		}
		
	}
}
