/*
 * Shows a dimmed popup with a QR code for a payment string, a label chosen by resource id, and a
 * service/price line whose amount is drawn in red. getQRcodePopup builds the text, stores its
 * arguments and calls initPopuptWindow, which inflates the layout, starts the QR encoding on a
 * background thread and registers a receiver for ACTION_QIANBAO_TEXT_MSG. When a broadcast with
 * business code 1 arrives, it toasts that broadcast's text, calls back(true) and dismisses, and
 * dismissal unregisters the receiver. context and mPopupWindow are static, so every instance
 * shares them and the latest show replaces them.
 */
package com.pribefen.ybytv.popup;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pribefen.ybytv.R;
import com.pribefen.ybytv.fragmentpager.mode.BusinessMode;
import com.pribefen.ybytv.sweep.EncodingHandler;

public class QRcodePopup implements View.OnKeyListener {
	EditText et;
	private int mPopupWindowHeight;
	private int mPopupWindowWidth;
	private int mScreenWidth;
	private int mScreenHeight;
	static Context context;
	public static PopupWindow mPopupWindow;
	View view;
	ImageView imageview;
	TextView textView;
	Bitmap qrCodeBitmap;
	TextView zhifufangshi;
	/**
	 * Prefix for the price line; getQRcodePopup prepends the service name and appends the cost
	 * plus "元".
	 */
	String stringText = "\n预付金额￥";
	String stringSeep = "12345";
	String fuwu;
	int idres;

	/**
	 * 收到业务成功广播后、关闭弹窗前回调
	 * @param f
	 */
	public void back(boolean f){
		
	}
	public void initPopuptWindow() {
		View popupWindow = LayoutInflater.from(context).inflate(
				R.layout.qrcode_layout, null);
		popupWindow.setOnKeyListener(this);
		imageview = (ImageView) popupWindow.findViewById(R.id.imageview);
		textView = (TextView) popupWindow.findViewById(R.id.textView);
		zhifufangshi = (TextView) popupWindow.findViewById(R.id.zhifufangshi);
		// idres is a string resource id, so setText(int) loads that string.
		zhifufangshi.setText(idres);
		// Encoding runs off the UI thread, and sweep posts the bitmap back.
		new Thread(new Runnable() {
			@Override
			public void run() {
				sweep(imageview, stringSeep);
			}
		}).start();

		SpannableStringBuilder builder = new SpannableStringBuilder(stringText);

		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);

		// Red starts right after "额": for fuwu "A" and cost 12.5 the text is "A\n预付金额￥12.5元", with
		// "￥12.5元" in red.
		builder.setSpan(redSpan, stringText.indexOf("额") + 1,
				stringText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		textView.setText(builder);
		mScreenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		mScreenHeight = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getHeight();
		// The QR view is a square half the screen height, e.g. 540×540 on a 1080-px-tall screen.
		LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(mScreenHeight / 2,
				mScreenHeight / 2);
		imageview.setLayoutParams(parm);
		mPopupWindow = new PopupWindow(popupWindow, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setFocusable(true);
		// Unregisters on each dismissal, pairing with the registration below; each
		// initPopuptWindow registers a new receiver.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				context.unregisterReceiver(braodCoastrecevie);
			}
		});
		mPopupWindow.setTouchable(false);

		braodCoastrecevie = new PBBraodCoastrecevie();
		IntentFilter filter = new IntentFilter("ACTION_QIANBAO_TEXT_MSG");
		// From API 33 the receiver is registered as not exported; older versions instead require
		// senders to hold the app's APP_BROADCAST permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(braodCoastrecevie, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(braodCoastrecevie, filter,
					context.getPackageName() + ".permission.APP_BROADCAST", null);
		}
	}

	private class PBBraodCoastrecevie extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("ACTION_QIANBAO_TEXT_MSG")) {
				BusinessMode businessMode = (BusinessMode) intent
						.getSerializableExtra("BusinessMode");

				// Only business code 1 closes the popup; other codes or a missing extra are
				// ignored. back(true) runs before dismiss, which in turn unregisters this
				// receiver.
				if (businessMode != null && businessMode.getBusiness() == 1) {
					Toast.makeText(context, businessMode.getTxtInfo(),
							Toast.LENGTH_SHORT).show();
					QRcodePopup.this.back(true);
					mPopupWindow.dismiss();
				}
			}
		}
	}

	private PBBraodCoastrecevie braodCoastrecevie;

	protected void onDestroy() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}
	/**
	 * Shared one-shot skip flag: when it is 0, the next getQRcodePopup call resets it to 1 and
	 * returns without showing.
	 */
	public static int back=1;
	/**
	 * 开启PopupWindow
	 */
	public void getQRcodePopup(Context cont, View et, String stringSeep,
			float cost, String fuwu, int idres) {
		if(back==0){
			back=1;
			return;
		}
		// A service name that is null, empty or the literal "null" is left out of the line.
		if (!TextUtils.isEmpty(fuwu) && !fuwu.equals("null"))
			stringText = fuwu + stringText;
		this.idres = idres;
		this.fuwu = fuwu;
		stringText += cost + "元";
		this.stringSeep = stringSeep;
		this.view = et;
		context = cont;
		initPopuptWindow();
		mPopupWindow.showAtLocation(et, Gravity.CENTER, 0, 0);
	}

	/**
	 * Builds a 400-px QR bitmap from contents and sets it on the UI thread; iv's context must be
	 * an Activity. Any failure is only printed, and the image stays empty.
	 */
	public void sweep(final ImageView iv, String contents) {
		try {
			qrCodeBitmap = EncodingHandler.createQRCode(contents, 400, context);
			Activity act = (Activity) iv.getContext();
			act.runOnUiThread(new Runnable() {
				public void run() {
					iv.setImageBitmap(qrCodeBitmap);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		Toast.makeText(context, String.valueOf(keyCode), Toast.LENGTH_SHORT).show();
		return false;
	}
}
