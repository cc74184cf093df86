/*
 * Wraps a non-cancelable AlertDialog inside a Dialog subclass. Each constructor builds the
 * AlertDialog with a title, a message and two buttons, and either button dismisses it and reports
 * the choice through the abstract back method: true for the positive button, false for the
 * negative. show is overridden to display the inner AlertDialog rather than this Dialog, so the
 * outer title and content view set in the constructors are not what show puts on screen. setSystem
 * changes the window type of the inner alert.
 */
package com.pribefen.ybytv.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pribefen.ybytv.R;

public abstract class DlgConfirm extends Dialog {

	/**
	 * Assigned as the last step of each constructor; the button listeners read it only when
	 * clicked, by which time it is set.
	 */
	AlertDialog alert;

	public DlgConfirm(Context context, int prefixTitle, int resourceId) {
		super(context, R.style.dialog);
		setTitle(prefixTitle);
		// 声明AlertDailog.Builder类的对象
		AlertDialog.Builder build = new AlertDialog.Builder(context);
		// 设置消息题目
		build.setTitle(prefixTitle);
		// With cancel disabled, the Back key and outside touches do not close the alert, so back
		// is reached only through the two buttons.
		build.setCancelable(false);
		// 设置内容
		build.setMessage(resourceId);
		// 设置确定按钮
		build.setPositiveButton("确定", new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 把对话框关闭
				alert.dismiss();
				back(true);
			}
		});
		// 这是取消按钮
		build.setNegativeButton("取消", new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 把窗口关闭
				alert.dismiss();
				back(false);
			}
		});
		// 创建一个窗口对象
		alert = build.create();
	}

	/**
	 * Same as the first constructor, but the button labels come from string resource ids instead
	 * of fixed text.
	 */
	public DlgConfirm(Context context, int prefixTitle, int resourceId,
			int positiveButton, int negativeButton) {
		super(context, R.style.dialog);
		setTitle(prefixTitle);
		// 声明AlertDailog.Builder类的对象
		AlertDialog.Builder build = new AlertDialog.Builder(context);
		// 设置消息题目
		build.setTitle(prefixTitle);
		build.setCancelable(false);
		// 设置内容
		build.setMessage(resourceId);
		// 设置确定按钮
		build.setPositiveButton(positiveButton,
				new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 把对话框关闭
						alert.dismiss();
						back(true);
					}
				});
		// 这是取消按钮
		build.setNegativeButton(negativeButton,
				new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 把窗口关闭
						alert.dismiss();
						back(false);
					}
				});
		// 创建一个窗口对象
		alert = build.create();
	}

	/**
	 * Here the message is a literal string rather than a resource id, and the outer Dialog also
	 * gets a content view, which show does not display.
	 */
	public DlgConfirm(Context context, int prefixTitle, String resourceId,
			int positiveButton, int negativeButton) {
		super(context, R.style.dialog);
		setTitle(prefixTitle);
		setContentView(R.layout.dg_shouq);
		// 声明AlertDailog.Builder类的对象
		AlertDialog.Builder build = new AlertDialog.Builder(context);
		// 设置消息题目
		build.setTitle(prefixTitle);
		build.setCancelable(false);
		// 设置内容
		build.setMessage(resourceId);
		// 设置确定按钮
		build.setPositiveButton(positiveButton,
				new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 把对话框关闭
						alert.dismiss();
						back(true);
					}
				});
		// 这是取消按钮
		build.setNegativeButton(negativeButton,
				new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 把窗口关闭
						alert.dismiss();
						back(false);
					}
				});
		// 创建一个窗口对象
		alert = build.create();
	}

	/**
	 * Called after the alert has been dismissed; isYes is true for the positive button and false
	 * for the negative one.
	 */
	public abstract void back(boolean isYes);

	// 显示对话框
	@Override
	public void show() {
		alert.show();
	}

	/**
	 * The argument is not read: every call sets the inner alert's window type to
	 * TYPE_SYSTEM_ALERT, which lets it appear above other windows and should happen before show.
	 */
	public void setSystem(boolean isIt) {
		alert.getWindow().setType(
				android.view.WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

	}

}
