/*
 * Shows one page of a medical-service pager: a scrollable column of service-description images
 * fetched from a web service, plus a pay button that opens a phone popup. The view is built once
 * in onCreateView, where the service call starts; its response comes back through the shared
 * handler, which adds the images on the main thread. A broadcast with action "backupsend" can
 * replace the whole page with a BackView popped from MedicalServiceActivity.backUp for this page's
 * index. onStop reports the index back to MedicalServiceActivity, and the receiver registered in
 * onCreate is unregistered in onDestroy.
 */
package com.pribefen.ybytv.fragmentpager.dhyy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.fragmentpager.MedicalServiceActivity;
import com.pribefen.ybytv.fragmentpager.mode.BackView;
import com.pribefen.ybytv.fragmentpager.mode.FuWuMode;
import com.pribefen.ybytv.fragmentpager.webserver.getJKZiXunService;
import com.pribefen.ybytv.models.UserOperationConst;
import com.pribefen.ybytv.popup.PhonePopup;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * 电话咨询
 *
 */
public class TelephoneCounselingFragment extends Fragment implements Handler.Callback, View.OnKeyListener,
		View.OnClickListener {

	FrameLayout frame;
	FuWuMode fw;
	Activity activity;
	LinearLayout scrollLinear;
	ScrollView scrollView;
	RelativeLayout pay;
	MyApplication application;

	Handler handler;
	/**
	 * Position of this page in the pager; it selects this page's stack in
	 * MedicalServiceActivity.backUp and is what incoming broadcasts are matched against.
	 */
	int index;

	protected ImageLoader imageLoader;

	DisplayImageOptions options;
	/**
	 * Five sixths of the screen width in pixels, computed once in onCreateView and passed to
	 * updateImage.
	 */
	int width;

	/**
	 * Arguments go into a Bundle rather than constructor fields so the framework can restore them
	 * when it recreates the fragment.
	 */
	public static TelephoneCounselingFragment newInstance(FuWuMode cs, int index) {
		TelephoneCounselingFragment newFragment = new TelephoneCounselingFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("fuwu", cs);
		bundle.putInt("index", index);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		fw = (FuWuMode) args.getSerializable("fuwu");
		index = args.getInt("index");
		// Messages are handled by this fragment's handleMessage; the service callback and the
		// receiver both post here, so their view changes run on this thread.
		handler = new Handler(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("backupsend");
		// Registered against the activity, so the matching unregister in onDestroy must also use
		// getActivity(); a registration without its unregister would leak the receiver.
		getActivity().registerReceiver(receiver, filter);
		activity=getActivity();
		initImageLoader();
	}
	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
				.displayer(new FadeInBitmapDisplayer(100))// 图片加载好后渐入的动画时间
				.build();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Tells the hosting activity this page stopped: message what=5 carries the page index in
		// arg1.
		MedicalServiceActivity.handler.obtainMessage(5, index, 0).sendToTarget();
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra gives -1, and a missing "jump" defaults to true, so a bare broadcast
			// takes the message-0 path.
			int ind = intent.getIntExtra("backUP", -1);
			boolean jump = intent.getBooleanExtra("jump", true);
			// Acts only when the broadcast targets this page and its stack is non-empty; the pop
			// removes the view, so each broadcast consumes one entry. jump=true sends message 0
			// (replace and restore focus); false sends message 2 (replace only).
			if (index == ind && !MedicalServiceActivity.backUp.get(ind).empty())
				if (jump)
					handler.obtainMessage(0, MedicalServiceActivity.backUp.get(ind).pop()).sendToTarget();
				else
					handler.obtainMessage(2, MedicalServiceActivity.backUp.get(ind).pop()).sendToTarget();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e("TelephoneCounselingFragment", "onCreateView");
		// The inflated tree is cached in frame, so the layout is inflated and the service called
		// only the first time; later calls reuse it.
		if (frame == null) {
			frame = (FrameLayout) inflater.inflate(R.layout.telephone_counseling_layout, null);
			scrollView = (ScrollView) frame.findViewById(R.id.scrollView);
			scrollLinear = (LinearLayout) frame.findViewById(R.id.scrollLinear);
			pay = (RelativeLayout) frame.findViewById(R.id.pay);
			pay.setOnClickListener(this);
			pay.setOnKeyListener(this);
			application = (MyApplication) getActivity().getApplication();
			strtel = application.user.getTel();
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Multiplying before dividing keeps integer precision, e.g. 1366*5/6 = 6830/6 = 1138.
			width = dm.widthPixels * 5 / 6;
			
			new getJKZiXunService(getActivity()) {

				@Override
				public void handleResponse(ResObj obj) {
					// Only a RET_CODE of 1 is acted on; any other code leaves sevId at 0 and adds
					// no images.
					if (obj.getRET_CODE() == 1) {
						sevId = obj.getSevId();
						handler.obtainMessage(1, obj.getSevPic()).sendToTarget();
					}
				}
			}.excute();
		} else if (frame.getParent() != null) {
			((ViewGroup) frame.getParent()).removeView(frame);
		}

		return frame;
	}

	String strtel = "";

	/**
	 * 更新服务简介代码
	 * 
	 * @param sevIntroPic
	 */
	public void updateImage(String[] sevIntroPic, int width) {
		// Each URL is trimmed and appended in array order below the earlier images; an empty array
		// adds nothing.
		for (int i = 0; i < sevIntroPic.length; i++) {
			scrollLinear.addView(addImageView(sevIntroPic[i].trim(), width));
		}
	}

	// 动态添加服务简介图片视图
	private View addImageView(String url, int width) {
		View view = LayoutInflater.from(activity).inflate(R.layout.other_service_dateil_imagview, null);
		ImageView iv = (ImageView) view.findViewById(R.id.imageview);
		// Loading errors are printed and swallowed, so the row is still added, just without an
		// image.
		try {
			imageLoader.displayImage(url.trim(), iv, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	String[] sevIntroPic;
	int sevId;

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			frame.removeAllViews();
			// The BackView's view replaces everything in frame, then the child with the BackView's
			// id gets focus. If that id is not found, the null result throws, and the empty catch
			// leaves focus unchanged.
			frame.addView(((BackView) msg.obj).getView());
			try {
				frame.findViewById(((BackView) msg.obj).getId()).requestFocus();
			} catch (Exception e) {
			}
			break;
		case 1:
			updateImage((String[]) msg.obj, width);
			break;
		case 2:
			frame.removeAllViews();
			frame.addView(((BackView) msg.obj).getView());
			break;
		}
		// Returning false lets the Handler fall through to its own handleMessage, which does
		// nothing in a plain Handler.
		return false;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean b = true;
		switch (keyCode) {
		// Up and down scroll the ScrollView by 200 pixels per press. Both key-down and key-up of
		// these keys are consumed (b stays true) so focus does not move off the pay button; every
		// other key returns false and keeps its default handling.
		case KeyEvent.KEYCODE_DPAD_UP:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				scrollView.scrollBy(0, -200);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				scrollView.scrollBy(0, 200);
			}
			break;
		default:
			b = false;
			break;
		}
		return b;
	}

	@Override
	public void onClick(View v) {
		// 在此处做用户操作上传
		application.userOpreationSV.add(UserOperationConst.Page.serviceDetail, sevId + "", UserOperationConst.PageEvent.click_service_buy);

		// The user's phone number travels to the popup as the tag of the clicked view.
		v.setTag(strtel);
		new PhonePopup() {

			@Override
			public void phoneNumber(Context context, String phone) {

			}
		}.getPhonePopup(getActivity(), v, application.user.getId(), sevId);
	}

}
