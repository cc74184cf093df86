/*
 * Builds a TV detail page for one health service: onCreateView inflates the layout, fills the
 * text, price and city views from an OtherServicesModel, and returns the root view for the caller
 * to show. Two timers post to one handler. A 10-second timer rotates the top picture through a
 * fade animation, and a 100 ms timer scrolls the organisation text upward like a marquee.
 * Attaching the root view restarts the timers and detaching it stops them. A WebView shows the
 * service's image page, and a background request may replace the stored model. The focused pay
 * button scrolls the page on D-pad up/down, and a click opens either a phone popup or a payment
 * dialog.
 */
package com.pribefen.ybytv.fragmentpager.jktj;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.dialog.FWPaybyDlg;
import com.pribefen.ybytv.fragmentpager.MedicalServiceActivity;
import com.pribefen.ybytv.fragmentpager.mode.OtherServicesModel;
import com.pribefen.ybytv.fragmentpager.webserver.getOtherServiceDetail;
import com.pribefen.ybytv.models.UserOperationConst;
import com.pribefen.ybytv.popup.PhonePopup;
import com.loopj.android.image.SmartImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The views and state live in fields, so one instance backs one page, and onCreateView must run
 * first because every other method uses the activity and views it sets.
 */
public class HealthExaminationView implements View.OnClickListener, View.OnKeyListener {

	View viewHos;
	WebView layout_webView;
	FrameLayout framlayout;
	FrameLayout health_service_top;
	TextView sevTime;
	TextView sevPro;
	TextView sevIntroduction;
	TextView servicename;
	SmartImageView imageview;
	TextView sevOrgIntroduction;
	LinearLayout other_service_detail;
	ImageView iv;
	TextView sevPriceNow;
	LinearLayout citysLinear;
	LinearLayout cityItem;
	TextView city;
	LinearLayout progressBar1;
	/**
	 * Current vertical offset of the organisation text; a negative value pushes the text down
	 * inside its frame, so it scrolls in from below.
	 */
	int scrollDistance;
	int toptitleHeight;
	int textHeight;
	Activity activity;
	ScrollView scrollView;
	RelativeLayout pay;
	OtherServicesModel otherServicesModel;
	MyApplication application;
	String strtel = "";
	int height;
	int width;
	ScrollView titleFrame;
	FrameLayout framLayout;
	TextView price;
	public static HealthExaminationView newInstance() {

		HealthExaminationView newFragment = new HealthExaminationView();

		return newFragment;
	}

	Timer timerTimer;
	int scrollHeight;
	int scrollheight;
	/**
	 * Created with the default constructor, so messages run on the looper of the thread that built
	 * this object; the timer threads post codes here (1 next picture, 2 marquee step) instead of
	 * touching views themselves.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressBar1.setVisibility(View.INVISIBLE);
				break;
			case 1:

				topInder++;
				// With a single picture there is nothing to rotate, so the counter advances but no
				// animation starts.
				if (pics.length > 1) {
					imageview.startAnimation(aa);
				}
				// The index is only used modulo the picture count, so resetting it after 1000 just
				// keeps it small.
				if (topInder > 1000) {
					topInder = 0;
				}
				break;
			case 2:
				// The text scrolls only when it is taller than its frame; e.g. frame 200 and text
				// 600 start at -150, gain 2 px every 100 ms, and after about 376 ticks pass 600
				// and jump back to -150. Before layout both heights are 0, so the text stays at 0.
				if (toptitleHeight < textHeight) {
					if (scrollDistance > textHeight) {
						sevOrgIntroduction.scrollTo(0, scrollDistance = 50
								- toptitleHeight);
					} else {
						sevOrgIntroduction.scrollTo(0, scrollDistance += 2);
					}
				} else {
					sevOrgIntroduction.scrollTo(0, 0);
				}
				break;
			case 3:
				otherServicesModel = (OtherServicesModel) msg.obj;
				progressBar1.setVisibility(View.INVISIBLE);
				break;
			case 4:

				Toast.makeText(activity, "网络异常，请稍后再试！", Toast.LENGTH_SHORT)
						.show();
				break;
			case 5:
				setWebView(otherServicesModel.getId());
				break;
			}
		}
	};
	/**
	 * Fades the picture from full opacity to 10%; duration, repeat and listener are set further
	 * down in onCreateView.
	 */
	AlphaAnimation aa = new AlphaAnimation(1.0f, 0.1f);
	int topInder;

	public FrameLayout onCreateView(final Activity activity,
			final OtherServicesModel otherServicesModel) {
		// A failure while logging the page visit is printed and does not stop the page from being
		// built.
		application = (MyApplication) activity.getApplication();
		try {

			application.userOpreationSV.add(UserOperationConst.Page.healthExaminationView,
					otherServicesModel.getSevName(), UserOperationConst.PageEvent.in);
		} catch (Exception e4) {
			e4.printStackTrace();
		}
		framLayout = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.healthexaminationview_layout,
				null);
		this.activity = activity;
		this.otherServicesModel = otherServicesModel;
		initImageLoader();
		strtel = application.user.getTel();
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// E.g. a 1920x1080 screen gives width 1600, so the title area is 1600 x 378 (35% of 1080)
		// and the text frame below it is 800 x 216.
		width = dm.widthPixels * 5 / 6;
		height = dm.heightPixels;
		progressBar1 = (LinearLayout) framLayout.findViewById(R.id.progressBar1);

		sevTime = (TextView) framLayout.findViewById(R.id.sevTime);
		sevPro = (TextView) framLayout.findViewById(R.id.sevPro);
		other_service_detail = (LinearLayout) framLayout.findViewById(R.id.other_service_detail);
		sevPriceNow = (TextView) framLayout.findViewById(R.id.sevPriceNow);
		citysLinear = (LinearLayout) framLayout.findViewById(R.id.citysLinear);
		
		scrollView = (ScrollView) framLayout.findViewById(R.id.scrollView);
		TextView jiage = (TextView) framLayout.findViewById(R.id.jiage);
		pay = (RelativeLayout) framLayout.findViewById(R.id.pay);
		pay.setOnKeyListener(this);
		pay.setOnClickListener(this);
		// The pay button takes focus at once so the D-pad keys reach onKey, and pressing left
		// moves focus back to the currently selected title tab.
		pay.requestFocus();
		pay.setNextFocusLeftId(MedicalServiceActivity.titleList
				.get(MedicalServiceActivity.currIndex).getId());
		price = (TextView) framLayout.findViewById(R.id.price);
		// A price containing "-1" marks a service without a listed price; the label is hidden, and
		// onClick offers a phone popup instead of payment.
		if(otherServicesModel.getSevPriceNow().contains("-1")){
			price.setVisibility(View.GONE);
		}else{
			price.setText(otherServicesModel.getSevPriceNow());
		}
		sevIntroduction = (TextView) framLayout.findViewById(R.id.sevIntroduction);
		servicename = (TextView) framLayout.findViewById(R.id.servicename);
		imageview = (SmartImageView) framLayout.findViewById(R.id.imageview);
		servicename.setText(otherServicesModel.getSevName());
		pics = otherServicesModel.getSevTopPic();
		// Shows the first picture at once rather than waiting 10 s for the first timer tick.
		if (pics.length > 0 && imageview != null) {
			imageLoader.displayImage(pics[topInder % pics.length], imageview,
					options);
		}
		FrameLayout titleFramelayout = (FrameLayout) framLayout.findViewById(
				R.id.titleFramelayout);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				width, (int) (height * 0.35f));
		titleFramelayout.setLayoutParams(linearParams);

		sevOrgIntroduction = (TextView) framLayout.findViewById(R.id.sevOrgIntroduction);
		sevOrgIntroduction.setText(otherServicesModel.getTopTxt());
		titleFrame = (ScrollView) framLayout.findViewById(R.id.titleFrame);
		LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(
				width / 2, height / 5);
		linearParams1.setMargins(50, 0, 0, 20);
		titleFrame.setLayoutParams(linearParams1);
		ViewTreeObserver vto = titleFrame.getViewTreeObserver();
		// Heights are only known after layout; the listener removes itself, so the measuring and
		// the first scroll happen once.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			public void onGlobalLayout() {
				titleFrame.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				toptitleHeight = titleFrame.getHeight();
				textHeight = sevOrgIntroduction.getHeight();
				Log.e("toptitle", toptitleHeight + "=========" + sevOrgIntroduction.getHeight());
				// With a 200 px frame this sets the offset to -150, leaving the top 50 px of text
				// visible at the bottom of the frame.
				sevOrgIntroduction.scrollTo(0, scrollDistance = 50
						- toptitleHeight);
				handler.sendEmptyMessage(2);
			}
		});
		// Cancels timers from an earlier onCreateView on the same instance so they do not keep
		// posting alongside the new ones.
		if (topTimer != null) {
			topTimer.cancel();
			topTimer = null;
		}
		topTimer = new Timer();
		topTimer.schedule(new TimerTask() {

			@Override
			public void run() {

				handler.obtainMessage(1).sendToTarget();
			}
		}, 10000L, 10000L);
		if (timerTimer != null) {
			timerTimer.cancel();
			timerTimer = null;
		}
		timerTimer = new Timer();
		timerTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.obtainMessage(2).sendToTarget();
			}
		}, 100, 100);
		// Leaving the page stops both timers; coming back to it starts them again.
		framLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				// The timers are already running when the view is first attached, so they are
				// restarted only after a detach has nulled them.
				if (topTimer == null) {
					startTimers();
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				topTimer.cancel();
				topTimer = null;
				timerTimer.cancel();
				timerTimer = null;
			}
		});

		sevTime.setText(otherServicesModel.getSevTime());
		sevIntroduction.setText(otherServicesModel.getSevIntroduction());
		sevPro.setText(otherServicesModel.getSevProIntroduction());
		if(otherServicesModel.getSevPriceNow()!=null&&otherServicesModel.getSevPriceNow().contains("-1")){
			sevPriceNow.setVisibility(View.GONE);
			jiage.setVisibility(View.GONE);
		}else{
			sevPriceNow.setText(otherServicesModel.getSevPriceNow());
		}
		sevTime.setText(otherServicesModel.getSevTime());
		updateCityList(otherServicesModel.getCitys());
	
		// upWebView must run before message 5 is handled, because setWebView loads into the
		// WebView that upWebView looks up.
		upWebView();
		handler.sendEmptyMessage(5);

		// Repeating once in reverse fades out over 1 s and back in over 1 s; the picture is
		// swapped when the fade-out begins.
		aa.setDuration(1000);
		aa.setRepeatCount(1);
		aa.setRepeatMode(Animation.REVERSE);
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (pics.length > 0 && imageview != null) {
					imageLoader.displayImage(pics[topInder % pics.length],
							imageview, options);
				}

			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		// On success message 3 stores the fetched model and hides the loading view; the views keep
		// the data passed in. Any other return code shows the network toast.
		new getOtherServiceDetail(activity, MyApplication.instance.user.getId(),
				otherServicesModel.getId()) {
			public void handleResponse(com.pribefen.ybytv.fragmentpager.webserver.getOtherServiceDetail.ResObj resObj) {
				if (resObj.getRET_CODE() != 1) {
					handler.sendEmptyMessage(4);
					return;
				}
				handler.obtainMessage(3, resObj.getOtherServicesModel())
						.sendToTarget();
			};
		}.excute();
		return framLayout;

	}

	/**
	 * Same schedules as in onCreateView: picture rotation every 10 s after a 10 s delay, and a
	 * marquee step every 100 ms.
	 */
	private void startTimers() {
		topTimer = new Timer();
		topTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.obtainMessage(1).sendToTarget();
			}
		}, 10000L, 10000L);
		timerTimer = new Timer();
		timerTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.obtainMessage(2).sendToTarget();
			}
		}, 100, 100);
	}

	public void upWebView() {

		layout_webView = (WebView)framLayout. findViewById(R.id.layout_webView);
		layout_webView.setVisibility(View.VISIBLE);
		// Returning true after loading the link keeps every navigation inside this WebView instead
		// of handing it to another app.
		layout_webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		WebSettings webSettings = layout_webView.getSettings();
		// Together these settings lay the page out at its own width and zoom out so it fits the
		// view.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
	}

	protected ImageLoader imageLoader;

	DisplayImageOptions options;
	String[] pics;

	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		// RGB_565 uses 2 bytes per pixel with no alpha, and EXACTLY_STRETCHED scales each image to
		// the target view size.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(false)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false)
				// 淡入显示渐进显示
				.displayer(new FadeInBitmapDisplayer(200, false, false, true))
				.build();
	}

	/**
	 * 更新城市列表
	 */
	public void updateCityList(String[] strCityList) {
		// Each name is put in front of the joined string, so ["A","B","C"] becomes "C、B、A".
		for (int i = 0; i < strCityList.length; i++) {
			if (i == 0) {
				citys = strCityList[i];
			} else {
				citys = strCityList[i] + "、" + citys;
			}
		}
			// One row is added per call whatever the array length; an empty array adds a row
			// showing the earlier value of citys.
			cityItem = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.textview_layout, null);
			city = (TextView) cityItem.findViewById(R.id.textview);
			city.setText(citys);
			citysLinear.addView(cityItem);
	}
	/**
	 * 设置图片集合
	 */
	public void updateImage(String[] images,int height) {
		for (int i = 0; i < images.length; i++) {
			// URLs are trimmed, and each one appends its own image view to the detail list; height
			// is passed on to addImageView.
			other_service_detail.addView(addImageView(images[i].trim(), height));
		};
	}
	
	private void setWebView(int sevid) {
		// The service id goes into the query string; the outer scroll view is then moved up by 200
		// px.
		layout_webView.loadUrl("http://www.service.example/webPages/serviceImages.aspx?sevId="+sevid);	
		scrollView.scrollBy(0, -200);
	}

	String citys = "";

	/**
	 * 添加图片
	 */
	private View addImageView(String url,int height) {

		View view = LayoutInflater.from(activity).inflate(
				R.layout.other_service_dateil_imagview, null);
					
			// The field is overwritten on every call, so it only holds the most recently added
			// image.
			iv = (ImageView) view.findViewById(R.id.imageview);
			
		try {
			// A failure to start loading is printed, and the view is still returned and added
			// without a picture.
			imageLoader.displayImage(url.trim(), iv, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
			return view;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Up and down scroll the page 200 px on key-down, and both key-down and key-up are
		// consumed so focus stays on the pay button; other keys return false and move focus as
		// usual.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				scrollView.scrollBy(0, -200);
			}
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				scrollView.scrollBy(0, 200);
			}
			return true;
		default:
			break;
		}
		return false;
	}
	Timer topTimer;
	@Override
	public void onClick(View v) {
		// Records the click with the id of the model currently stored, which may be the one
		// fetched in the background.
		application.userOpreationSV.add(UserOperationConst.Page.serviceDetail,
				otherServicesModel.getId() + "", UserOperationConst.PageEvent.click_service_buy);
		if(otherServicesModel.getSevPriceNow().contains("-1")){
			// The user's phone number travels to the popup as the clicked view's tag.
			v.setTag(strtel);
			new PhonePopup() {

				public void phoneNumber(Context context, String value) {
				}
			}.getPhonePopup(activity,v,application.user.getId(),otherServicesModel.getId());
		}else{
			new FWPaybyDlg(activity, otherServicesModel.getId()).show();
		}
	}

}
