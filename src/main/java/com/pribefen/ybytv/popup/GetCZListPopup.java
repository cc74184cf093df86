/*
 * Lists records in a drop-down popup under an anchor view, one inflated row per String[] in the
 * given list. getPopup stores the context and list, then initPopuptWindow builds the rows and the
 * window, which is shown 10 pixels below the anchor. The class declares the focus and click
 * listener interfaces without implementing them, so a concrete subclass must supply onClick and
 * onFocusChange.
 */
package com.pribefen.ybytv.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.pribefen.ybytv.R;

import java.util.ArrayList;

public abstract class GetCZListPopup implements OnFocusChangeListener,
		OnClickListener {
	private int mPopupWindowWidth;
	private int mPopupWindowHeight;

	LinearLayout list;
	/**
	 * Holds only the last row built.
	 */
	LinearLayout Item;
	LinearLayout spinnerItem;

	/**
	 * 初始化PopupWindow
	 */
	public void initPopuptWindow() {
		FrameLayout spinner = (FrameLayout) LayoutInflater.from(context)
				.inflate(R.layout.getczlist_popup_layout, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		spinner.setLayoutParams(params);
		list = (LinearLayout) spinner.findViewById(R.id.list);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		list.setLayoutParams(params1);
		// Each entry needs at least three strings: index 0 is the time, 1 the type and 2 the
		// price, shown as "￥" + value + "元", so "30" becomes "￥30元". An empty list gives a popup
		// with no rows.
		for (int i = 0; i < zfList.size(); i++) {
			Item = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.cz_list_item_lay, null);
			Item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			((TextView) Item.findViewById(R.id.payType)).setText(zfList.get(i)[1]);
			((TextView) Item.findViewById(R.id.price)).setText("￥"+zfList.get(i)[2]+"元");
			((TextView) Item.findViewById(R.id.payTime)).setText(zfList.get(i)[0]);
			list.addView(Item);
		}
		// The context must be an Activity for this cast.
		mScreenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		mScreenHeight = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getHeight();
		mPopupWindow = new PopupWindow(spinner, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setFocusable(true); // popupw中控件可点击
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		// Touch is disabled while focus is enabled, so the popup takes key input only.
		mPopupWindow.setTouchable(false);
	}

	private int mScreenWidth;

	private int mScreenHeight;

	static Context context;
	/**
	 * Static, so only the most recent popup is tracked and dismissed by onDestroy.
	 */
	public static PopupWindow mPopupWindow;
	ArrayList<String[]> zfList;

	/**
	 * 销毁PopupWindow
	 */
	protected void onDestroy() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}

	/**
	 * Context and list must be set before initPopuptWindow runs, because it reads both.
	 */
	public void getPopup(Context cont, View et, ArrayList<String[]> zfList) {
		context = cont;
		this.zfList = zfList;
		initPopuptWindow();
		mPopupWindow.showAsDropDown(et, 0, 10);

	}
}
