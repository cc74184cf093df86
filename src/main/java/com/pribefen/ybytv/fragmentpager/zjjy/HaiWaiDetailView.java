/*
 * Builds and runs the detail screen for one overseas service, as a plain object rather than a
 * Fragment: onCreateView inflates the layout, fills it from the passed OtherServicesModel,
 * requests fresh details from the server and returns the root for the caller to attach. Two Timers
 * only post messages to the handler, so all view work happens on the handler's thread: one message
 * every 10 s fades to the next top picture, and one every 100 ms scrolls the intro text. An
 * attach-state listener stops both timers when the root leaves the window and restarts them when
 * it comes back. The server reply replaces the model that onClick later reads. onClick shows a
 * phone popup when the price contains "-1" and a pay dialog otherwise.
 */
package com.pribefen.ybytv.fragmentpager.zjjy;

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
import com.pribefen.ybytv.fragmentpager.webserver.GetHaiWaiServiceDetail;
import com.pribefen.ybytv.models.UserOperationConst;
import com.pribefen.ybytv.popup.PhonePopup;
import com.pribefen.ybytv.utils.downPic.AsyncImageTaskSC;
import com.loopj.android.image.SmartImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Timer;
import java.util.TimerTask;

/*
 * 海外服务详情显示
 */
public class HaiWaiDetailView implements View.OnClickListener,View.OnKeyListener{

	/**
	 * Root view inflated in onCreateView, returned to the caller and watched for attach and detach
	 * to start and stop the timers.
	 */
	FrameLayout framLayout;

	FrameLayout framlayout;

	Activity activity;
	

	FrameLayout health_service_top;

	TextView sevOrgIntroduction ;
	TextView sevTime;

	
	MyApplication application;
	
	LinearLayout other_service_detail;
	
	LinearLayout progressBar1;
	
	RelativeLayout pay;
	
	/*
	 * 加载图片的缓存参数,加载框架
	 * */
	DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	protected ImageLoader imageLoader;
	
	/*
	 * 顶部广告动作判定
	 * */
	int topInder;
	
	/*
	 * 顶部轮播
	 * */
	Timer topTimer;
	
	/**
	 * Ticks every 100 ms to post message 2, which drives the text scroll; topTimer ticks every 10
	 * s to post message 1, which changes the picture.
	 */
	Timer timerTimer;
	
	/*
	 * 顶部图片WIDTH
	 * */
	int width;

	
	int height;
	
	TextView servicename;
	
	TextView sevPro;
	
	TextView sevIntroduction ;
	
	TextView sevPriceNow ;
	
	TextView price;
	
	/**
	 * Top picture URLs; the shown one is pics[topInder % pics.length], so with 3 pics and topInder
	 * 4 it is pics[1].
	 */
	String[] pics;
	
	SmartImageView imageview;
	
	LinearLayout citysLinear;
	
	ScrollView titleFrame;
	
	OtherServicesModel otherServicesModel;
	
	LinearLayout cityItem;
	TextView city;
	
	ScrollView scrollView;
	
	int  scrollheight;
	
	int scrollHeight;
	
	View viewHos;
	
	int toptitleHeight,textHeight;
	
	/**
	 * Phone number of the logged-in user, set as the pay view's tag before the phone popup opens.
	 */
	String strtel="";
	
	public HaiWaiDetailView() {
	}

	public static HaiWaiDetailView newInstance() {
		HaiWaiDetailView newFragment = new HaiWaiDetailView();
		return newFragment;
	}
	/**
	 * Bound to the thread that builds this object, so the Timer threads and the request callback
	 * route their view changes through it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressBar1.setVisibility(View.INVISIBLE);
				
				break;

			// Each tick advances the picture counter and starts the fade; the new image is loaded
			// in the animation's onAnimationStart, and with one picture or none nothing changes.
			case 1:
				// 控制顶部的GONGGAO当前显示的页面
				topInder++;
				// 顶部广告自动切换动作
				if (pics.length > 1) {
					imageview.startAnimation(alphaAnimation);
				}
				// Keeps the counter small; it only picks an index by modulo.
				if (topInder > 1000)
					topInder = 0;
				
				break;
				
			// Scrolls the intro text 2 px per 100 ms tick, but only when the text is taller than
			// its window.
			case 2:
				if(toptitleHeight<textHeight){//滚动
					// Past the text's end, jumps back to the start offset. With a window of 200
					// and text of 600, the scroll starts at -150 and reaches 602 after 376 ticks,
					// about 37.6 s, then restarts.
					if(scrollDistance>textHeight ){
						scrollDistance = 50-toptitleHeight ;
						sevOrgIntroduction.scrollTo(0, scrollDistance);
					}else{
						sevOrgIntroduction.scrollTo(0, scrollDistance+=2);
					}
				}else{
					sevOrgIntroduction.scrollTo(0, 0);
				}
				break;
				
			case 3:
				// Replaces the model used later by onClick, so the click uses the fetched id and
				// price, and takes the loading view away.
				otherServicesModel = (OtherServicesModel) msg.obj;
				progressBar1.setVisibility(View.INVISIBLE);
				break;
			case 4:
				Toast.makeText(activity,"网络异常，请稍后再试！", 0).show();
			default:
				break;
			}
		};
	};
	
	/**
	 * Current vertical scroll of sevOrgIntroduction; it starts negative, 50 minus the window
	 * height, so the text enters from just below the top.
	 */
	int scrollDistance;

	/**
	 * Must run once before anything else, since the handler, timers and click handlers use the
	 * views and the model set here.
	 */
	public FrameLayout onCreateView(final Activity activity,OtherServicesModel otherServicesModel){
		
		application = (MyApplication)activity.getApplication();
		try {
			application.userOpreationSV.add(UserOperationConst.Page.HaiWaiDetailView, otherServicesModel.getSevName()+"",UserOperationConst.PageEvent.in);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		framLayout = (FrameLayout)LayoutInflater.from(activity).inflate(R.layout.healthexaminationview_layout, null);
		this.activity = activity;
		this.otherServicesModel = otherServicesModel;
		initImageLoader();
		application = (MyApplication)activity.getApplication();
		strtel = application.user.getTel();
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The top block takes 5/6 of the screen width: on a 1920-px-wide screen, width is 1600.
		width = dm.widthPixels*5/6;
		height = dm.heightPixels;
		
		progressBar1 = (LinearLayout) framLayout.findViewById(R.id.progressBar1);
		sevTime = (TextView) framLayout.findViewById(R.id.sevTime);
		sevPro = (TextView) framLayout.findViewById(R.id.sevPro);
		other_service_detail = (LinearLayout) framLayout.findViewById(R.id.other_service_detail);
		sevPriceNow = (TextView) framLayout.findViewById(R.id.sevPriceNow);
		citysLinear = (LinearLayout) framLayout.findViewById(R.id.citysLinear);
		scrollView = (ScrollView) framLayout.findViewById(R.id.scrollView);
		 			
		TextView jiage = (TextView) framLayout.findViewById(R.id.jiage);
		
		pay =  (RelativeLayout) framLayout.findViewById(R.id.pay);
		pay.setOnKeyListener(this);
		pay.setOnClickListener(this);//可以点击购买
		pay.requestFocus();
		// Pressing left from the pay button moves focus to the activity's currently selected tab
		// title.
		pay.setNextFocusLeftId(MedicalServiceActivity.titleList.get(MedicalServiceActivity.currIndex).getId());
		price = (TextView) framLayout.findViewById(R.id.price);
		
		// A price containing "-1" means no price, so the label is hidden.
		if (otherServicesModel.getSevPriceNow().contains("-1")) {
			price.setVisibility(View.GONE);
		}else{
			price.setText(otherServicesModel.getSevPriceNow());
			
		};
		
		sevIntroduction = (TextView) framLayout.findViewById(R.id.sevIntroduction);
		servicename = (TextView) framLayout.findViewById(R.id.servicename);
		imageview = (SmartImageView) framLayout.findViewById(R.id.imageview);
		
		servicename.setText(otherServicesModel.getSevName());
		pics = otherServicesModel.getSevTopPic();
		
		// 显示当前顶部图片
		if (pics.length > 0 && imageview != null) {
			imageLoader.displayImage(pics[topInder % pics.length], imageview,options);
		}
		FrameLayout titleFramelayout = (FrameLayout) framLayout.findViewById(R.id.titleFramelayout);
		// On a 1600 x 1080 screen this area gets 1600 x 378 px, 35% of the screen height.
		LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(width, (int) (height*0.35f));
		titleFramelayout.setLayoutParams(linearParams);
		sevOrgIntroduction = (TextView) framLayout.findViewById(R.id.sevOrgIntroduction);
		sevOrgIntroduction.setText(otherServicesModel.getTopTxt());
		
		//滚动的区域
		titleFrame = (ScrollView) framLayout.findViewById(R.id.titleFrame);
		// The text window is half the top width and a fifth of the screen height, for example 800
		// x 216, with 50 px on the left and 20 px below.
		LinearLayout.LayoutParams linearParams1 =new LinearLayout.LayoutParams(width/2, height/5);
		linearParams1.setMargins(50, 0, 0, 20);
		titleFrame.setLayoutParams(linearParams1);
		ViewTreeObserver vto = titleFrame.getViewTreeObserver();  
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		      @SuppressWarnings("deprecation")
			@Override
		      public void onGlobalLayout() { 
		        // Removed at once so the heights are read only on the first layout pass; the
		        // scroll in message 2 compares them.
		        titleFrame.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
		        toptitleHeight = titleFrame.getHeight();
		        textHeight = 	sevOrgIntroduction.getHeight();
		        Log.e("toptitle",toptitleHeight+"========="+sevOrgIntroduction.getHeight());
		        sevOrgIntroduction.scrollTo(0, scrollDistance = 50-toptitleHeight);
		        handler.sendEmptyMessage(2);
		      } 
		});
		
		// 轮播图片
		if (topTimer != null) {
			// Cancels timers left by an earlier call on this instance so that two sets never post
			// at once.
			topTimer.cancel();
			topTimer = null;
		}
		topTimer = new Timer();
		topTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}, 10 * 1000, 10 * 1000);
		
		//0.1秒启动一次滚动
		if (timerTimer != null) {
			timerTimer.cancel();
			timerTimer = null;
		}
		
		timerTimer = new Timer();
		timerTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(2);
			}
		}, 100, 100);
		
		// On the first attach topTimer is already set, so only a re-attach after a detach starts
		// new timers.
		framLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				if (v == framLayout && topTimer == null) {
					startTimers();
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// Both timers stop on detach so that no messages keep arriving for a view that is
				// off screen.
				if (v != framLayout) {
					return;
				}
				if (topTimer != null) {
					topTimer.cancel();
					topTimer = null;
				}
				if (timerTimer != null) {
					timerTimer.cancel();
					timerTimer = null;
				}
			}
		});
		
		sevTime.setText(otherServicesModel.getSevTime());
		
		sevIntroduction.setText(otherServicesModel.getSevIntroduction());
		
		sevPro.setText(otherServicesModel.getSevProIntroduction());
		
		  
		
		if(otherServicesModel.getSevPriceNow() != null &&otherServicesModel.getSevPriceNow().contains("-1")){
			sevPriceNow.setVisibility(View.GONE);
			jiage.setVisibility(View.GONE);
		}else{
			sevPriceNow.setText(otherServicesModel.getSevPriceNow());
		}
		
		sevTime.setText(otherServicesModel.getSevTime());
		
		updateCityList(otherServicesModel.getCitys());
		
		updateImage(otherServicesModel.getSevIntroPic(),width);
		
		// Fades to 10% opacity over 1 s and back over 1 s (one reverse repeat), and the picture is
		// swapped as the fade starts.
		alphaAnimation.setDuration(1000);
		alphaAnimation.setRepeatCount(1);
		alphaAnimation.setRepeatMode(Animation.REVERSE);

		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (pics.length > 0 && imageview != null) {
					imageLoader.displayImage(pics[topInder % pics.length],
							imageview,options);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		// Runs only after the views are filled from the passed model; code 1 sends the fetched
		// model as message 3, and any other code sends message 4 for a network error toast.
		new GetHaiWaiServiceDetail(activity, MyApplication.instance.user.getId(),otherServicesModel.getId()) {

			@Override
			public void handleResponse(GetHaiWaiServiceDetail.ResObj resObj) {
				if (resObj.getRET_CODE() == 1) {
					handler.obtainMessage(3, resObj.getOtherServicesModel())
							.sendToTarget();
				} else {
					handler.sendEmptyMessage(4);
				}
			}
		}.excute();
		return framLayout;
	}
	
	/*
	 * 顶部广告区域动画
	 * */
	AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
	
	/**
	 * Restarts both timers with the same periods as onCreateView; the attach listener calls it
	 * only after a detach has cleared them.
	 */
	private void startTimers() {
		topTimer = new Timer();
		topTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}, 10 * 1000, 10 * 1000);
		timerTimer = new Timer();
		timerTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(2);
			}
		}, 100, 100);
	}
	
	/*
	 * 初始化图片缓存框架	
	 * */
	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		// Memory and disk caching with RGB_565 bitmaps and a 100 ms fade-in, shared by every
		// displayImage call in this class.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(true)
		.displayer(new FadeInBitmapDisplayer(100)).build();
	}
	
	String citys="";
	/**
	 * Each call adds a new row to citysLinear; an empty array still adds one, showing the previous
	 * text.
	 */
	public void updateCityList(String[] cityList) {
		for (int i = 0; i < cityList.length; i++) {
			if(i ==0){
				citys = cityList[i];
			}else{
				// Each name is put in front, so ["A","B","C"] becomes "C、B、A".
				citys = cityList[i]+"、"+citys;
			}
		}
		cityItem = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.textview_layout, null);
		city = (TextView) cityItem.findViewById(R.id.textview);
		city.setText(citys);
		citysLinear.addView(cityItem);
	}
	
	public void updateImage(String[] sevIntroPic,int width) {
		for (int i = 0; i < sevIntroPic.length; i++) {
			
			// One inflated image row per intro picture, in array order, each loaded at the given
			// width.
			other_service_detail.addView(addImageView(sevIntroPic[i].trim(), width));
		}
	}
	
	private View addImageView(String url,int width){
		View view  = LayoutInflater.from(activity).inflate(R.layout.other_service_dateil_imagview, null);
		ImageView iv = (ImageView) view.findViewById(R.id.imageview);
		// The async task is handed the ImageView, width and URL; the row is returned at once and
		// added before the image arrives.
		new  AsyncImageTaskSC(iv,width,url.trim());
		return view;
	}
	
	/**
	 * The up and down keys scroll the page 200 px on key down and are consumed on both down and
	 * up; other keys return false so the view's default handling still runs.
	 */
	@Override
	public boolean onKey(View view, int keycode, KeyEvent event) {
		boolean issusess = true;
		switch (keycode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			if (event.getAction() == KeyEvent.ACTION_DOWN)
				scrollView.scrollBy(0, -200);//这是控制上下键
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (event.getAction() == KeyEvent.ACTION_DOWN)
				scrollView.scrollBy(0, 200);//这是控制上下键
			break;
		default:
			issusess = false;
			break;
		}
		return issusess;
	}

	/**
	 * Reads otherServicesModel, which message 3 may have replaced with the fetched one.
	 */
	@Override
	public void onClick(View view) {
		application.userOpreationSV.add(UserOperationConst.Page.serviceDetail, otherServicesModel.getId()+"",UserOperationConst.PageEvent.click_service_buy);
		if (otherServicesModel.getSevPriceNow().contains("-1")) {//没有价格，直接电话 
			view.setTag(strtel);
			new PhonePopup() {
				@Override
				public void phoneNumber(Context context, String phoneNumber) {
					
				}
				
			}.getPhonePopup(activity, view, application.user.getId(),otherServicesModel.getId());
		}else{
			// Any price without "-1" opens the pay dialog for this service id.
			new FWPaybyDlg(activity, otherServicesModel.getId()).show();
			
		}

	}
}
