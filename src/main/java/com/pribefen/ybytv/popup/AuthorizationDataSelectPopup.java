/*
 * Shows a full-screen popup, inflated from be_authorized_layout, centered over a given view.
 * getBeAuthorizedPopup stores the context and date string, then builds a new window through
 * initPopuptWindow and shows it. The window and context live in static fields shared by all
 * instances, and onDestroy dismisses and clears the window. initPopuptWindow casts the stored
 * context to Activity, so the context passed in must be one.
 */
package com.pribefen.ybytv.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pribefen.ybytv.R;

public class AuthorizationDataSelectPopup  {


	public static PopupWindow mPopupWindow;
	static Context context;

	private int mPopupWindowHeight;
	private int mPopupWindowWidth;
	private int mScreenWidth;
	private int mScreenHeight;

	String yuyuedate;

	protected void getPopupWindowInstance() {
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
			return;
		} else {
			initPopuptWindow();
		}
	}

	@SuppressWarnings("deprecation")
	public void initPopuptWindow() {

		// 获取自定义布局文件的视图
		View popupWindow_view = LayoutInflater.from(context).inflate(R.layout.be_authorized_layout, null, false);
		// 宽高
		mScreenWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
		mScreenHeight = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
		// The connect view gets half the screen width and a third of that as its height; on a
		// 1080-pixel-wide screen that is 540 by 180.
		int width=mScreenWidth/2;
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width, width/3);
		params.gravity= Gravity.CENTER;
		popupWindow_view.findViewById(R.id.connect).setLayoutParams(params);
		// 创建PopupWindow实例,宽高为屏幕尺寸
		mPopupWindow = new PopupWindow(popupWindow_view, mScreenWidth, mScreenHeight);

		// 设置背景颜色
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xab000000));
		// 允许点击外部
		mPopupWindow.setOutsideTouchable(true);
		// 设置可以获取焦点
		mPopupWindow.setFocusable(true);
	}

	protected void onDestroy() {
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}

	public void getBeAuthorizedPopup(Context cont, View et,String yuyuedate) {
		this.context=cont;
		this.yuyuedate=yuyuedate;
		initPopuptWindow();

		mPopupWindow.showAtLocation(et, Gravity.CENTER, 0, 0);

	}


}
