/*
 * Offers five options in a popup and reports the choice through the abstract selectFName, which
 * subclasses implement. A click passes 1 to 5 for the five option views and then dismisses.
 * Because dismiss is overridden to call selectFName(0) first, every close ends with a 0 callback,
 * so a pick produces its number and then 0.
 */
package com.pribefen.ybytv.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pribefen.ybytv.R;

public abstract class FamilyCwPopu extends PopupWindow implements OnClickListener, OnKeyListener{

	private Activity context;
	private TextView family_f,family_m,family_d,family_s,family_qt;
	private int cwid;

	public FamilyCwPopu(Activity context) {
		super(context);// 调用父类的构造函数
		this.context = context;
		// 给这个popupwindow 设置一个填充布局;
		View view = LayoutInflater.from(context).inflate( R.layout.family_cw_layout, null);
		// 给这个popupwindow 设置布局;
		setContentView( view);
		//设置宽高
		this.setWindowLayoutMode(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		
		//设置外部点击其他消失
		setOutsideTouchable(true);
		// 设置Popupwindow获取焦点
		this.setFocusable(true);

		// 设置Popupwindow背景
		this.setBackgroundDrawable(new BitmapDrawable());
		//初始化控件
		setView(view);
		//设置监听
		addListener();
	}

	private void setView(View view) {
		family_f = (TextView) view.findViewById(R.id.family_f);
		family_m = (TextView) view.findViewById(R.id.family_m);
		family_d = (TextView) view.findViewById(R.id.family_d);
		family_s = (TextView) view.findViewById(R.id.family_s);
		family_qt = (TextView) view.findViewById(R.id.family_qt);
	}

	private void addListener() {
		family_f.setOnClickListener(this);
		family_m.setOnClickListener(this);
		family_d.setOnClickListener(this);
		family_s.setOnClickListener(this);
		family_qt.setOnClickListener(this);
		
		family_f.setOnKeyListener(this);
		family_m.setOnKeyListener(this);
		family_d.setOnKeyListener(this);
		family_s.setOnKeyListener(this);
		family_qt.setOnKeyListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.family_f:
			selectFName(1);
			break;
		case R.id.family_m:
			selectFName(2);
			break;
		case R.id.family_d:
			selectFName(3);
			break;
		case R.id.family_s:
			selectFName(4);
			break;
		case R.id.family_qt:
			selectFName(5);
			break;
		}
		// This dismiss also triggers selectFName(0), right after the chosen number.
		dismiss();
	}
	
	public abstract void selectFName(int id);
	
	@Override
	public void dismiss() {//重写PopupWindow里pop消失时的事件
		// Reported before the window closes, so subclasses see 0 whenever the popup goes away
		// through dismiss.
		selectFName(0);
		super.dismiss();
	}
	
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Left or right on any option closes the popup and consumes the key. Other keys return
		// false, so focus moves normally.
		if (v.getId() == R.id.family_f || v.getId() == R.id.family_m || v.getId() == R.id.family_d || v.getId() == R.id.family_s
				|| v.getId() == R.id.family_qt) { // 判断focus事件的view
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) { // 右键 响应
				dismiss();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) { // 左键 响应
				dismiss();
				return true;
			}  
		}
		
		return false;
	}

}
