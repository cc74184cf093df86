/*
 * Abstract department picker built the same way as the city drop-down. Department buttons are
 * grouped six per row and the current department gets focus. The popup is shown 10 px below an
 * anchor and sizes itself to its content. getSpinnerPopup records the arguments, builds, then
 * shows. Clicking an item calls the subclass's select with its DepartmentMode and dismisses. The
 * dismiss listener then calls select(null). The context and window live in static fields shared by
 * every instance.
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
import com.pribefen.ybytv.fragmentpager.mode.DepartmentMode;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @功能描述:科室选择
 */
public abstract class  SpinnerPopup implements OnFocusChangeListener,OnClickListener{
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
	 * Static, so only the most recently built popup is reachable here.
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
	ArrayList<DepartmentMode> departmentList;
	/**
	 * Uses context, departmentList and currentId, which getSpinnerPopup assigns before calling
	 * this.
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
			Item = (LinearLayout) LayoutInflater.from(SpinnerPopup.context)
					.inflate(R.layout.spinner_item_layout, null);
			((TextView) Item.findViewById(R.id.textview)).setText(departmentList
					.get(i).getDepartName());
			// The DepartmentMode tag sits on the first child, the view that receives clicks, and
			// onClick casts it back.
			Item.getChildAt(0).setOnClickListener(this);
			Item.getChildAt(0).setTag(departmentList.get(i));
			// The department matching currentId becomes the focus target once the list is built.
			if(currentId==departmentList.get(i).getDepartNameId()){
				currentView=Item;
			}
			// At i = 0, 6, 12… the finished row, if there is one, is appended and a fresh row
			// begins. The final index appends whatever row is open. For example, 13 departments
			// give rows of 6, 6 and 1.
			if(i%6==0){
				if(i>2)
					list.addView(spinnerItem);
				spinnerItem = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.spinner_item_layout_view, null);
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
		mScreenWidth = ((Activity) SpinnerPopup.context).getWindowManager().getDefaultDisplay().getWidth();
		mScreenHeight = ((Activity) SpinnerPopup.context).getWindowManager().getDefaultDisplay().getHeight();
		// Both sizes wrap content, so the popup is as wide as its widest row.
		mPopupWindow = new PopupWindow(spinner, LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setOutsideTouchable(false);  
        mPopupWindow.setFocusable(true);  
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable()); 
        // Every dismissal reports select(null), so after a click the subclass sees the department
        // and then null.
        mPopupWindow .setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				select(null);
			}
		});
        // Touch is disabled and focus is enabled, so selection happens through key navigation.
        mPopupWindow.setTouchable(false);
	}
	/**
	 * Dismisses and drops the shared reference. Calling it when nothing is open does nothing.
	 */
	protected void onDestroy() {
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}

	}

	public void getSpinnerPopup(Context cont,View et,int spinnerWidth,ArrayList<DepartmentMode> spinnerList,int currentId) {
		this.spinnerWidth=spinnerWidth;
		this.currentId=currentId;
		this.view=et;
		departmentList=spinnerList;
		this.context = cont;
		initPopuptWindow();
		mPopupWindow.showAsDropDown(et,0,10);
	}


	public abstract String select(DepartmentMode data);
	@Override
	public void onClick(View v) {
		// Hands over the tagged department, then closes. The close fires the dismiss listener as
		// well.
		select((DepartmentMode) v.getTag());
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
