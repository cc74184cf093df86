/*
 * Shows a full-screen, dimmed popup with a name, an image loaded through Universal Image Loader
 * and two buttons. getGprsPopup stores its inputs, builds the image options, then builds and shows
 * the window, so it must run before any other method here. The jiechubangding button sends an
 * UnBindGprsIns request for the stored serialNumber, and on result code 1 or 0 it shows a toast
 * and closes the popup; goumai only closes it. Focus changes restyle both buttons. mPopupWindow
 * and context are static, so all instances share the last window and context.
 */
package com.pribefen.ybytv.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.pribefen.ybytv.R;
import com.pribefen.ybytv.gprsserver.UnBindGprsIns;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class GprsPopup implements OnFocusChangeListener{

	private int mScreenWidth;
	private int mScreenHeight;
	private int mPopupWindowWidth;
	private int mPopupWindowHeight;
	/**
	 * Static and replaced by each initPopuptWindow call; onDestroy and the click handlers act on
	 * whichever window was built last.
	 */
	public static PopupWindow mPopupWindow;
	/**
	 * Static; written by getGprsPopup and read by onFocusChange and the toasts, so those need
	 * getGprsPopup to have run first.
	 */
	static Context context;
	TextView name;
	Button jiechubangding, goumai;
	ImageView iamgeview;
	EditText et;
	View view;
	String serialNumber;
	String nameText;
	String pic;
	/** 初始化popupwindows数据 */
	public void initPopuptWindow() {

		// Needs context, pic, nameText, imageLoader and options already set; getGprsPopup sets
		// them in that order before calling this.
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View popupWindow = layoutInflater.inflate(R.layout.gprs_play_popup, null);
		// 初始化popwindos控件
		name = (TextView) popupWindow.findViewById(R.id.name);
		jiechubangding = (Button) popupWindow.findViewById(R.id.jiechubangding);
		goumai = (Button) popupWindow.findViewById(R.id.goumai);
		iamgeview = (ImageView) popupWindow.findViewById(R.id.iamgeview);
		imageLoader.displayImage(pic, iamgeview,options);
		name.setText(nameText);
		goumai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		goumai.setOnFocusChangeListener(this);
		jiechubangding.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {

				// handleResponse receives the request's result; v.post queues the toast and
				// dismiss on the clicked view's UI thread. Result codes other than 1 and 0 do
				// nothing and leave the popup open.
				new UnBindGprsIns(context, serialNumber) {

					@Override
					public void handleResponse(ResObj resObj) {
						if (resObj.getRET_CODE() == 1) {
							v.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(GprsPopup.context, "解绑成功！", Toast.LENGTH_LONG).show();
									// Only code 1 calls the back() hook before closing; code 0
									// just closes.
									GprsPopup.this.back();
									mPopupWindow.dismiss();
								}
							});
						} else if (resObj.getRET_CODE() == 0) {
							v.post(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(GprsPopup.context, "解绑失败！", Toast.LENGTH_LONG).show();
									mPopupWindow.dismiss();
								}
							});
						}

					}

				}.excute();
			}
		});
		jiechubangding.setOnFocusChangeListener(this);

		// The root fills the screen over a black backdrop at alpha 0x55 out of 0xFF; being
		// focusable lets the buttons take D-pad focus.
		mPopupWindow = new PopupWindow(popupWindow, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		// Touch events are not delivered to this window, so its buttons are used through key focus
		// and clicks.
		mPopupWindow.setTouchable(false);
	}

	protected void onDestroy() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}

	/**
	 * Empty hook run after a code-1 response; an anonymous instance or subclass can override it.
	 */
	public void back() {

	}

	/**
	 * Order matters: fields first, then initImageLoader so imageLoader and options exist, then
	 * initPopuptWindow, which reads all of them, then showing the popup centered in et's window.
	 */
	public void getGprsPopup(Context cont, View et, String name, String pic, String serialNumber) {
		this.serialNumber = serialNumber;
		this.nameText = name;
		this.pic = pic;
		this.view = et;
		this.context = cont;
		initImageLoader();
		initPopuptWindow();
		mPopupWindow.showAtLocation(et, Gravity.CENTER, 0, 0);
	}

	protected ImageLoader imageLoader;
	DisplayImageOptions options;

	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		
		// Caches in memory and on disk, honours EXIF orientation, subsamples by an integer factor
		// and decodes as RGB_565 at 2 bytes per pixel; the view is cleared before each load and
		// the image fades in over 100 ms.
		options =new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		
		.cacheOnDisc(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(true)
		.displayer(new FadeInBitmapDisplayer(100))
		.build();

		
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only Buttons are restyled; the TextView casts below hold because Button extends
		// TextView.
		if (!(v instanceof Button)) {
			return;
		}
		if (hasFocus) {
			v.setBackgroundResource(R.drawable.phone_number_bg_item);
			((TextView) v).setTextColor(Color.WHITE);
		} else {
			// The unfocused text color is read through the static context.
			v.setBackgroundResource(R.drawable.submit_bg);
			((TextView) v).setTextColor(context.getResources().getColor(R.color.orange2));
		}
	}
}
