/*
 * Builds and runs a hospital page for a D-pad driven screen. It has a seven-slot doctor carousel,
 * a rotating header picture with auto-scrolling introduction text, a hospital name list and a
 * horizontal row of service cards. onCreateView inflates the layout, sizes everything from the
 * display metrics, starts two timers and requests the hospital's data through GetHosDocService.
 * Each result, timer tick and carousel step is posted as a numbered message to one Handler, and
 * its handleMessage does the UI work. Left and right keys on the focus frame over the centre slot
 * become messages 2 and 1: they rotate the viewSet array, refill the wrapped view with a doctor
 * chosen from the shared circulation counter, and animate all seven views one slot over.
 * onCreateView must run before any other method, since it sets the fields the rest read.
 */
package com.pribefen.ybytv.fragmentpager.lstd;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldanex.MyAnimation;
import com.peldanex.MyAnimationExit;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.fragmentpager.MedicalServiceActivity;
import com.pribefen.ybytv.fragmentpager.mode.BackView;
import com.pribefen.ybytv.fragmentpager.mode.DoctorMode;
import com.pribefen.ybytv.fragmentpager.mode.HospitalModel;
import com.pribefen.ybytv.fragmentpager.mode.ServiceModel;
import com.pribefen.ybytv.fragmentpager.webserver.GetHosDocService;
import com.pribefen.ybytv.models.UserOperationConst;
import com.pribefen.ybytv.popup.DoctorDetailsPopup;
import com.loopj.android.image.SmartImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the listener interfaces itself, so the focus frame's key and focus events and the
 * Handler's messages all come back to this one object. The handleMessage codes are: 1 right key
 * step, 2 left key step, 3 data loaded, 4 request failed, 5 next header picture, 6 text scroll
 * tick.
 */
public class HospitalView implements OnFocusChangeListener, OnKeyListener,Callback,OnClickListener {
	HorizontalScrollView scrollView;
	MyApplication application;	
	protected ImageLoader imageLoader;
	FrameLayout parentFrame;
	DisplayImageOptions options;
	Timer timerTimer;
	Timer topTimer;
	FrameLayout view;
	Handler handler;
	LayoutParams rparams;
	LinearLayout.LayoutParams rparamsLinearLayout;
	/**
	 * Rotation counter shared by the doctor index helpers: slot 3 shows doctor (circulation - 3)
	 * mod size and slot 6 shows doctor circulation mod size. It starts at 6 to match updateDoctor,
	 * which puts doctor i mod size in slot i. Message 1 adds one, message 2 subtracts one and
	 * message 3 resets it.
	 */
	int circulation = 6;
	AlphaAnimation fadeAnimation = new AlphaAnimation(1.0f, 0.1f);
	AnimatorSet viewPagerAnim;
	ArrayList<DoctorMode> doctorModeList=new ArrayList<DoctorMode>();
	ArrayList<HospitalModel> hospitalList = new ArrayList<HospitalModel>();
	ArrayList<ServiceModel> serverList = new ArrayList<ServiceModel>();
	Activity activity;
	/**
	 * Fixed geometry of the seven slots, never changed after fillInDate. A step gives views new
	 * indices in viewSet but leaves each with the params of the slot it held before the step; the
	 * translation animation then carries it one slot over.
	 */
	LayoutParams[] paramsSet = new LayoutParams[7];
	/**
	 * The seven carousel views in left-to-right slot order. Index 3 is the centre under the focus
	 * frame, and indices 0 and 6 are edge buffers that start hidden.
	 */
	FrameLayout[] viewSet;
	MyAnimation myAnimation = new MyAnimation(20, 100);
	MyAnimationExit myAnimationExit = new MyAnimationExit(20, 100);
	SmartImageView imageview;
	String topTexts;
	String[] pics;
	/**
	 * Index of the header picture, taken mod pics.length when displayed; message 5 increments it
	 * and message 3 resets it.
	 */
	int topInder;
	int hosId;
	int index;
	int selectHos;
	/**
	 * Time in ms of the last step onKey sent, used to measure the gap to the next key-down.
	 */
	long last;
	float nametextSize = 13;
	float teshetextSize = 10;
	/**
	 * Animation duration in ms and key-repeat gate: 400 for separate presses, 200 while a key is
	 * held. It also chooses the child drawing order in initViewRight and initViewLeft.
	 */
	int spaceTime = 400;
	boolean longPress = false;
	int lastKeyCode = 0;
	int width;
	int height;
	int itemHeight;
	int itemWidth;
	int textHeight;
	/**
	 * Running counter for service card ids; it is never reset, so ids keep rising across reloads
	 * of the service row.
	 */
	int creatId;
	int scrollHeight;
	int scrollWidth;
	int scrollWidth2;
	int scrollHeight2;
	TextView hosInstroduction;
	TextView hosTips;
	TextView hosIntroduction;
	TextView name;
	TextView spinner;
	LinearLayout hospitalItem;
	FrameLayout toppicandtext;
	FrameLayout fuwuItem;
	LinearLayout frameLinear;
	FrameLayout parent;
	FrameLayout parentUp;
	FrameLayout kuankuang;
	boolean keyChang=false;
	SmartImageView sImageView;
	LinearLayout hosList;
	int rightIndex;
	int leftIndex;
	FrameLayout fuwulist;
	LinearLayout progressBar1;
	FrameLayout waitView;
	/**
	 * Set to a sixth of scrollWidth. Slot i is centred at Spacing * i - (3 - i) * scalX, so
	 * neighbouring centres are Spacing + scalX apart and slot 3 lands at scrollWidth / 2.
	 */
	int Spacing;
	int scalX = 80;
	ScrollView titleFrame;
	/**
	 * Current vertical scroll of the introduction text, advanced by message 6.
	 */
	int scrollDistance;
	int toptitleHeight;
	/**
	 * Growth per slot toward the centre: each inner slot is 1.2164 times its outer neighbour, so
	 * slot 3 is about 1.8 times slot 0. The scale animations use the same factor, so a view looks
	 * the size of the slot it moves into.
	 */
	float scalArg=0.2164f;
	/**
	 * Hospital row currently highlighted; its background is reset when another row is picked.
	 */
	View lastView;
	View viewHos;
	int departId;
	int categoryId;
	FrameLayout serviceDetailsView;
     /**
      * Only constructs; the object has no views or handler until onCreateView is called.
      */
     public static HospitalView newInstance() {	
    	 HospitalView newFragment = new HospitalView();
        return newFragment;
    }
	/**
	 * Returns the root layout for the caller to attach. index is sent back to
	 * MedicalServiceActivity when a service card is opened, and framelayout is the container that
	 * card's view replaces.
	 */
	public View onCreateView(Activity activity,final HospitalModel model,int categoryId,int departId,FrameLayout framelayout,int index) {
		application = (MyApplication) activity.getApplication();
		// Records the page entry; a failure here is printed and does not stop the page from being
		// built.
		try
		{
			application.userOpreationSV.add(UserOperationConst.Page.hospitalView,model.getHosName()+"",UserOperationConst.PageEvent.in);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}	
		this.index=index;
		this.parentFrame=framelayout;
		this.activity=activity;
		this.categoryId=categoryId;
		this.departId=departId;
		this.hosmodel=model;		
		initImageLoader();
		// Text sizes must be read before fillInDate, since initViewAnim scales them per slot.
		nametextSize= activity.getResources().getDimensionPixelSize(R.dimen.shade_min_textsize);
		teshetextSize=activity.getResources().getDimensionPixelSize(R.dimen.teshe_shade_min_textsize);
		// Handler(Callback) binds to the calling thread's Looper, so work posted here by timers
		// and the service callback runs on that thread.
		handler=new Handler(this);
		frameLinear = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.hospitalfragment_layout,null);
		rparamsLinearLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				 LayoutParams.MATCH_PARENT);
		frameLinear.setLayoutParams(rparamsLinearLayout);
		hosList = (LinearLayout) frameLinear.findViewById(R.id.hosList);
		parent = (FrameLayout) frameLinear.findViewById(R.id.parent);
		parentUp = (FrameLayout) frameLinear.findViewById(R.id.parentUp);
		fuwulist=(FrameLayout) frameLinear.findViewById(R.id.fuwulist);
		progressBar1=(LinearLayout) frameLinear.findViewById(R.id.progressBar1);
		waitView = (FrameLayout) frameLinear.findViewById(R.id.waitView);
		toppicandtext=(FrameLayout) frameLinear.findViewById(R.id.toppicandtext);
		name = (TextView) frameLinear.findViewById(R.id.hosname);
		hosIntroduction = (TextView) frameLinear.findViewById(R.id.hosIntroduction);
		imageview = (SmartImageView) frameLinear.findViewById(R.id.imageview);
		pics = hosmodel.getHosTopPic();
		topTexts = hosmodel.getTopTxt();
		// Screen size drives every dimension set in fillInDate and below, so it is read first.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		fillInDate(LayoutInflater.from(activity));
		// hosId has to be set before notifyData, which sends it with the request.
		hosId=hosmodel.getId();
		notifyData();
		// Shows the first header picture now instead of waiting ten seconds for message 5.
		if (pics != null && pics.length > 0 && imageview != null) {
			imageLoader.displayImage(pics[(topInder) % (pics.length)], imageview, options);
		}
		hosIntroduction.setText(topTexts);
		titleFrame=(ScrollView) frameLinear.findViewById(R.id.titleFrame);
		// The intro frame is half the carousel width and a fifth of the screen height; on a
		// 1920x1080 display that is 800 by 216 px.
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(scrollWidth/2, (int) (height*0.2f));
		linearParams.setMargins(50, 0, 0, 20);
		titleFrame.setLayoutParams(linearParams);
		titleFrame.setFocusable(false);
		ViewTreeObserver vto = titleFrame.getViewTreeObserver();
		// The frame's height is known only after layout, so the first layout pass measures it,
		// sets the starting scroll and sends one scroll tick. The listener removes itself, so this
		// runs once.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				titleFrame.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				toptitleHeight = titleFrame.getHeight();
				// A negative scroll pushes the text down: with a 216 px frame scrollDistance is
				// -166, so the text starts 50 px above the frame's bottom.
				hosIntroduction.scrollTo(0, scrollDistance=50- toptitleHeight);
				handler.sendEmptyMessage(6);
			}
		});
		name.setText(hosmodel.getHosName());
		// Fades to 10% opacity and back over two seconds (one reverse repeat); the next picture is
		// requested when the fade starts.
		fadeAnimation.setDuration(1000);
		fadeAnimation.setRepeatCount(1);
		fadeAnimation.setRepeatMode(Animation.REVERSE);
		fadeAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (pics.length > 0 && imageview != null) {
					imageLoader.displayImage(pics[(topInder) % (pics.length)], imageview, options);
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		// Timers from an earlier onCreateView on this instance are cancelled first, so only one
		// pair posts messages.
		if (topTimer != null) {
			topTimer.cancel();
			topTimer = null;
		}
		topTimer = new Timer();
		// Every 10 s, message 5 advances the header picture.
		topTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.obtainMessage(5).sendToTarget();
			}
		}, 10 * 1000, 10 * 1000);
		if (timerTimer != null) {
			timerTimer.cancel();
			timerTimer = null;
		}
		timerTimer = new Timer();
		// Every 100 ms, message 6 scrolls the introduction text by 2 px.
		timerTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.obtainMessage(6).sendToTarget();
			}
		}, 100, 100);
		// Leaving the page stops both timers; coming back to it starts them again.
		frameLinear.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				// The timers are null only after a detach, so the attach that follows onCreateView
				// does not start a second pair.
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
		return frameLinear;
	}

	/**
	 * Same schedules as in onCreateView; runs on reattach once the detach handler has cancelled
	 * and cleared both timers.
	 */
	private void startTimers() {
		topTimer = new Timer();
		topTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.obtainMessage(5).sendToTarget();
			}
		}, 10 * 1000, 10 * 1000);
		timerTimer = new Timer();
		timerTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.obtainMessage(6).sendToTarget();
			}
		}, 100, 100);
	}
	HospitalModel hosmodel;
	/**
	 * Uses the shared ImageLoader singleton with memory and disk caching, subsampled RGB_565
	 * decoding and a 100 ms fade-in; the same options serve header, doctor and service images.
	 */
	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();		
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();
	}	
	/**
	 * Requests the hospital, its doctors and its services for hosId, categoryId and departId. The
	 * response is posted to handler, not applied here: message 3 carries the HospitalModel when
	 * RET_CODE is 1, and message 4 is sent otherwise. Called at start, on a hospital switch and
	 * after a null result.
	 */
	public void notifyData()
	{
     new GetHosDocService(activity,hosId,categoryId,departId) {
			@Override
			public void handleResponse(GetHosDocService.ResObj resObj) {
				if(resObj.getRET_CODE()==1)
				{
				handler.obtainMessage(3,resObj.getHospital()).sendToTarget();
				}
				else {
					handler.obtainMessage(4,resObj.getString()).sendToTarget();	
					}
			}
		}.excute();
	}
	/**
	 * Computes carousel geometry from the screen. For 1920x1080: scrollHeight 399, item base 369 *
	 * 5 / 9 = 205 px, scrollWidth 1600, Spacing 266 and scalX 26. Items grow by 1.2164 per step
	 * toward slot 3, which is about 368 px square, and slots 4 to 6 mirror slots 2 to 0.
	 */
	public void fillInDate(LayoutInflater inflater) {
		viewSet = new FrameLayout[7];
		scrollHeight=(int) (height * 0.37f);
		scrollHeight2=scrollHeight-30;
		scrollWidth2=(int) (scrollHeight2*1.0f);
		scrollWidth=width*5/6;
		Spacing=scrollWidth/6;
		rparams = new LayoutParams(scrollWidth, scrollHeight);
		parent.setLayoutParams(rparams);
		parentUp.setLayoutParams(rparams);
		scalX = Spacing/10;		
		int offTopButton=activity.getResources().getDimensionPixelSize(R.dimen.ysspacing_radius);
		// Slots 0 to 3 use exponent i and slots 4 to 6 use 6 - i, so the row is symmetric about
		// slot 3.
		for (int i = 0; i < viewSet.length; i++) {
			if(i<=3)
			{
			itemHeight = (int) (Math.pow((scalArg+1f),i)*scrollHeight2*5/9f);
			itemWidth =(int) (Math.pow((scalArg+1f),i)*scrollWidth2*5/9f);				
			view = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.fuwu_doctor_item_layout,null);
			paramsSet[i] = new LayoutParams(itemWidth, itemHeight);
			// The left margin puts the slot's centre at Spacing * i - (3 - i) * scalX, and the top
			// margin centres it vertically in scrollHeight.
			paramsSet[i].setMargins(Spacing * (i) - itemWidth/2 - (3-i) * scalX, (scrollHeight-itemHeight)/2, 0, 0);
			view.setLayoutParams(paramsSet[i]);
			viewSet[i] = view;
			if(i==3)
			{
			// The focus frame lives in parentUp, which has the same size as parent, so it overlays
			// the carousel. Key, focus and click handling go to it, not to the carousel items.
			kuankuang= (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.yiyuan_kuankuang_layout,null);
			// Frame is offTopButton larger than the centre item; half of that is taken off each
			// margin so it stays centred on slot 3.
			rparams = new LayoutParams(itemWidth+offTopButton, itemHeight+offTopButton);
			rparams.setMargins(Spacing * (i) - itemWidth/2 - (3-i) * scalX -offTopButton/2, (scrollHeight-itemHeight)/2-offTopButton/2, 0,
					0);
			kuankuang.setLayoutParams(rparams);
			kuankuang.setOnFocusChangeListener(this);
			kuankuang.setOnKeyListener(this);
		    kuankuang.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Opens the popup for the doctor now in slot 3, as inderHospital computes it
					// from circulation; with no doctors loaded the click does nothing.
					if(doctorModeList.size()!=0)
					{
						try
						{
							application.userOpreationSV.add(UserOperationConst.Page.doctorDetailsPopup,doctorModeList.get(inderHospital()).getDepartName()+"",UserOperationConst.PageEvent.in);
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}		
						new DoctorDetailsPopup().getDoctorDetailsPopup(activity,v,doctorModeList.get(inderHospital()));
					}
				}
			});
			parentUp.addView(kuankuang);
			}
			}
			else {
				itemHeight = (int) (Math.pow((scalArg+1f),viewSet.length-1-i)*scrollHeight2*5/9f);
				itemWidth =(int) (Math.pow((scalArg+1f),viewSet.length-1-i)*scrollWidth2*5/9f);				
				view = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.fuwu_doctor_item_layout,null);
				paramsSet[i] = new LayoutParams(itemWidth, itemHeight);
				paramsSet[i].setMargins(Spacing * (i) - itemWidth/2 - (3-i) * scalX, (scrollHeight-itemHeight)/2, 0, 0);
				view.setLayoutParams(paramsSet[i]);
				viewSet[i] = view;
			}
		}
		// Edge slots start hidden; each step makes both visible, and its end listener hides one
		// edge again.
		viewSet[viewSet.length - 1].setVisibility(View.INVISIBLE);
		viewSet[0].setVisibility(View.INVISIBLE);
		initViewAnim(viewSet);
		// Service row is a fifth of the screen high, and the scroll view itself takes no focus.
		scrollView=(HorizontalScrollView) frameLinear.findViewById(R.id.scrollView);
		rparamsLinearLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				 (int)(height*0.2f));
		rparamsLinearLayout.setMargins(20, 0, 20, 10);
		scrollView.setLayoutParams(rparamsLinearLayout);
		fuwulist=(FrameLayout)scrollView.findViewById(R.id.fuwulist);
		scrollView.setFocusable(false);
		scrollView.setHorizontalScrollBarEnabled(false);
	}
	/**
	 * Sets the resting draw order and text sizes. Views added later draw on top, so adding 0, 1,
	 * 2, then 6, 5, 4 and finally 3 stacks each side inward with the centre uppermost. Text is
	 * scaled by 1.2164 per slot, like the views.
	 */
	public void initViewAnim(FrameLayout[] viewSet) {
		parent.removeAllViews();
		parent.addView(viewSet[0]);
		parent.addView(viewSet[1]);
		parent.addView(viewSet[2]);
		parent.addView(viewSet[6]);
		parent.addView(viewSet[5]);
		parent.addView(viewSet[4]);
		parent.addView(viewSet[3]);
		for (int i = 0; i < viewSet.length; i++) {
			if(i<=3)
			{
			((TextView) viewSet[i].findViewById(R.id.name)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (nametextSize * Math.pow((scalArg+1f), i)));
			((TextView) viewSet[i].findViewById(R.id.titleName)).setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float) (nametextSize * Math.pow((scalArg+1f), i)));
			((TextView) viewSet[i].findViewById(R.id.teshe)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (teshetextSize * Math.pow((scalArg+1f), i)));
			}
			else {
				((TextView) viewSet[i].findViewById(R.id.name)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (nametextSize * Math.pow((scalArg+1f), viewSet.length-1-i)));
				((TextView) viewSet[i].findViewById(R.id.titleName)).setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float) (nametextSize * Math.pow((scalArg+1f), viewSet.length-1-i)));
				((TextView) viewSet[i].findViewById(R.id.teshe)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (teshetextSize * Math.pow((scalArg+1f), viewSet.length-1-i)));			
			}
		}
	}
	/**
	 * Appends one row per hospital, with its id as the tag of the row's first child, and
	 * highlights the current hosId. handleMessage calls this only while hospitalList is empty, so
	 * later loads add no rows.
	 */
	public void updateHospital(ArrayList<HospitalModel> hospitalList)
	{
		this.hospitalList=hospitalList;
		for (int i = 0; i < hospitalList.size(); i++) {			
			hospitalItem = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.hospitalname_layout,null,false);
			spinner = (TextView) hospitalItem.findViewById(R.id.textView);
			spinner.setText(hospitalList.get(i).getHosName());			
			hospitalItem.getChildAt(0).setTag(hospitalList.get(i).getId());
			if(hosId==hospitalList.get(i).getId())
			{
			hospitalItem.getChildAt(0).setBackgroundResource(R.drawable.keshi_select_default_bg);
			lastView=hospitalItem.getChildAt(0);
			}
			hospitalItem.getChildAt(0).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						// Clicking the hospital already shown does nothing; otherwise the page
						// reloads for the new id, and the highlight moves from lastView to this
						// row.
						if(hosId!=(Integer)v.getTag()){
							hosId=(Integer)v.getTag();
						    notifyData();
						    v.setBackgroundResource(R.drawable.keshi_select_default_bg);
						    if(lastView!=null)
						    {
						    lastView.setBackgroundResource(R.drawable.keshi_default_bg);	
						    }
						    lastView=v;
						}
				}
			});	
			hosList.addView(hospitalItem);
		}
		
		
	}
	
	/**
	 * Fills slot i with doctor i mod size, matching circulation's start value of 6. For example,
	 * with two doctors the slots show 0, 1, 0, 1, 0, 1, 0 and the centre shows doctor 1 = (6 - 3)
	 * mod 2. An empty list leaves the slots as they were but still replaces doctorModeList.
	 */
	public void updateDoctor(ArrayList<DoctorMode> doctorModeList)
	{
		this.doctorModeList=doctorModeList;
		if(doctorModeList.size()>0)
		{
		for (int i = 0; i <viewSet.length; i++) {
			imageLoader.displayImage(doctorModeList.get(i%doctorModeList.size()).getImageHead(),(SmartImageView)viewSet[i].findViewById(R.id.imageview),options);
			((TextView)viewSet[i].findViewById(R.id.name)).setText(doctorModeList.get(i%doctorModeList.size()).getName());
			((TextView)viewSet[i].findViewById(R.id.titleName)).setText(doctorModeList.get(i%doctorModeList.size()).getTitleName());
			((TextView)viewSet[i].findViewById(R.id.teshe)).setText(doctorModeList.get(i%doctorModeList.size()).getDocFeature());
		}
		}
	}
	
	/**
	 * Rebuilds the service row. Each card is (scrollWidth - 160) / 3 wide, at left margin width *
	 * i + 20 * (i + 1). With scrollWidth 1600 the cards are 480 px wide at 20, 520 and 1020, and
	 * later cards fall further right inside the horizontal scroll view.
	 */
	public void updateServer(ArrayList<ServiceModel> serverList)
	{
		this.serverList=serverList;
		fuwulist.removeAllViews();
		for (int i = 0; i < serverList.size(); i++) {			
			RelativeLayout fuwuItem = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.fuwu_layout_item,null);	
			SmartImageView	imageview=(SmartImageView)fuwuItem.findViewById(R.id.imageview);			
			TextView price=(TextView)fuwuItem.findViewById(R.id.price);
	        TextView jieshao=(TextView)fuwuItem.findViewById(R.id.jieshao);
	        TextView name=(TextView)fuwuItem.findViewById(R.id.name);
			imageLoader.displayImage(serverList.get(i).getSevIco(), imageview, options);
			jieshao.setText(serverList.get(i).getSevTips1());			
			// Any price text containing "-1" hides the price view instead of showing it.
			if(serverList.get(i).getSevPriceNow().contains("-1"))
			{
				price.setVisibility(View.INVISIBLE);
			}
			else
			{
				price.setText(serverList.get(i).getSevPriceNow());	
			}
			name.setText(serverList.get(i).getSevName());			
			FrameLayout.LayoutParams rparams = new FrameLayout.LayoutParams((scrollWidth-80-80)/3, FrameLayout.LayoutParams.MATCH_PARENT);
			rparams.setMargins((scrollWidth-80-80)/3*i+(i+1)*20, 0, 0, 0);
			fuwuItem.setLayoutParams(rparams);			
			fuwuItem.setTag(serverList.get(i));
			// Focused cards play myAnimation, and cards losing focus play myAnimationExit.
			fuwuItem.setOnFocusChangeListener(new OnFocusChangeListener() {			
				@Override
				public void onFocusChange(View v, boolean hasFocus) {	
					if(hasFocus)
					{
						v.startAnimation(myAnimation);
					}
					else {
						v.startAnimation(myAnimationExit);
					}					
				}
			});
			// Ids grow as creatId + i + 1, so a first load of three cards gets 1, 3 and 6. The id
			// goes into the BackView sent with the page.
			fuwuItem.setId(creatId=creatId+i+1);
			fuwuItem.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					// Replaces the whole container with this card's service details, then sends
					// MedicalServiceActivity message 4 with this page's index and a BackView
					// holding this page's root and the card id.
					MedicalServiceActivity.fouseFalseTitle();
					serviceDetailsView=ServiceDetailsView.newInstance().onCreateView(activity,(ServiceModel)(v.getTag()),hosId,departId,parentFrame);
					parentFrame.removeAllViews();
					parentFrame.addView(serviceDetailsView);
					Message msg=new Message();
					msg.what=4;
					msg.arg1=index;
					msg.obj=new BackView(frameLinear,v.getId());
					MedicalServiceActivity.handler.sendMessage(msg);
				}
			});
			fuwulist.addView(fuwuItem);
		}		
	}
	/**
	 * Same draw order and text sizes as initViewLeft.
	 */
	public void initView1() {
		if (spaceTime > 200) {
			parent.removeAllViews();
			parent.addView(viewSet[0]);
			parent.addView(viewSet[1]);
			parent.addView(viewSet[2]);
			parent.addView(viewSet[6]);
			parent.addView(viewSet[5]);
			parent.addView(viewSet[4]);
			parent.addView(viewSet[3]);
		} else {
			parent.removeAllViews();
			parent.addView(viewSet[6]);
			parent.addView(viewSet[5]);
			parent.addView(viewSet[4]);
			parent.addView(viewSet[3]);
			parent.addView(viewSet[2]);
			parent.addView(viewSet[1]);
			parent.addView(viewSet[0]);
		}
		for (int i = 0; i < viewSet.length; i++) {
			if(i<=3)
			{
				((TextView) viewSet[i].findViewById(R.id.name)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (nametextSize * Math.pow((scalArg+1f), i-1)));
				((TextView) viewSet[i].findViewById(R.id.titleName)).setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float) (nametextSize * Math.pow((scalArg+1f), i-1)));
				((TextView) viewSet[i].findViewById(R.id.teshe)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (teshetextSize * Math.pow((scalArg+1f), i-1)));
			}
			else {
				((TextView) viewSet[i].findViewById(R.id.name)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (nametextSize * Math.pow((scalArg+1f), viewSet.length-i)));
				((TextView) viewSet[i].findViewById(R.id.titleName)).setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float) (nametextSize * Math.pow((scalArg+1f), viewSet.length-i)));
				((TextView) viewSet[i].findViewById(R.id.teshe)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (teshetextSize * Math.pow((scalArg+1f), viewSet.length-i)));
			}
		}
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		Log.e("MedicalServiceFragment", keyCode + "========" + event.getAction());
		final long nowTime = new Date().getTime();
		switch (v.getId()) {
		case R.id.kuangkuang:
			switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_LEFT:
					// keyChang is true when the direction differs from the previous key (0 means
					// no earlier key).
					if (lastKeyCode != KeyEvent.KEYCODE_DPAD_LEFT&& lastKeyCode != 0) {
						keyChang = true;
					} else {
						keyChang = false;
					}
					lastKeyCode = KeyEvent.KEYCODE_DPAD_LEFT;
					// The first test picks the duration from the gap, and the second test, against
					// the updated spaceTime, decides whether to send. A 200 ms gap after a fast
					// step resets spaceTime to 400 and sends nothing.
					if (nowTime - last > spaceTime - 50) {
						spaceTime = 400;
					} else {
						spaceTime = 200;
						longPress = true;
					}

					if (nowTime - last > spaceTime - 50) {
						handler.obtainMessage(2).sendToTarget();
						last = nowTime;
					}
					return true;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if (lastKeyCode != KeyEvent.KEYCODE_DPAD_RIGHT&& lastKeyCode != 0) {
						keyChang = true;
					} else {
						keyChang = false;
					}
					lastKeyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
					if (nowTime - last > spaceTime - 50) {
						spaceTime = 400;
					} else {
						spaceTime = 200;
						longPress = true;
					}

					if (nowTime - last > spaceTime - 50) {
						handler.obtainMessage(1).sendToTarget();
						last = nowTime;
					}
					return true;
				default:
					break;
				}
				break;
			// Release restores the normal duration, and after a hold it sends one final step in
			// the same direction.
			case KeyEvent.ACTION_UP:
				spaceTime = 400;
				if (longPress) {
					longPress = false;
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_LEFT:
						handler.obtainMessage(2).sendToTarget();
						return true;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						handler.obtainMessage(1).sendToTarget();
						return true;
					default:
						break;
					}
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			switch (v.getId()) {
			case R.id.kuangkuang:
				v.setBackgroundResource(R.drawable.kuang);
				break;
			default:
				break;
			}
		} else {
			switch (v.getId()) {
			case R.id.kuangkuang:
				v.setBackgroundDrawable(null);
				break;
			default:
				break;
			}
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {	
		// Right key. Both edges become visible, the leftmost view wraps to index 6 and gets doctor
		// circulation mod size after the increment, and the others drop one index while keeping
		// their old params. For example, with four doctors circulation 7 gives the wrapped view
		// doctor 3, and the new centre (old slot 4, doctor 0) matches (7 - 3) mod 4 = 0.
		case 1:
			viewSet[viewSet.length - 1].setVisibility(View.VISIBLE);
			viewSet[0].setVisibility(View.VISIBLE);
			circulation++;
			// Direction reversed: the wrapped view still holds the other edge's doctor, so it is
			// refilled too.
			if (keyChang) {
				view = viewSet[0];
				if(doctorModeList.size()!=0){
				imageLoader.displayImage(doctorModeList.get(addInderRight()).getImageHead(),(SmartImageView)(view.getChildAt(0)),options);
				((TextView)view.findViewById(R.id.name)).setText(doctorModeList.get(addInderRight()).getName());
				((TextView)view.findViewById(R.id.titleName)).setText(doctorModeList.get(addInderRight()).getTitleName());
				((TextView)view.findViewById(R.id.teshe)).setText(doctorModeList.get(addInderRight()).getDocFeature());
				}
				for (int i = 0; i < viewSet.length; i++) {
					if (i == (viewSet.length - 1)) {
						viewSet[i] = view;
						viewSet[i].setLayoutParams(paramsSet[0]);
					} else {
						viewSet[i] = viewSet[i + 1];
						viewSet[i].setLayoutParams(paramsSet[i + 1]);
					}
				}
 			} else {
				view = viewSet[0];
				if(doctorModeList.size()!=0){
				imageLoader.displayImage(doctorModeList.get(addInderRight()).getImageHead(),(SmartImageView)(view.getChildAt(0)),options);
				((TextView)view.findViewById(R.id.name)).setText(doctorModeList.get(addInderRight()).getName());
				((TextView)view.findViewById(R.id.titleName)).setText(doctorModeList.get(addInderRight()).getTitleName());
				((TextView)view.findViewById(R.id.teshe)).setText(doctorModeList.get(addInderRight()).getDocFeature());
				}
				for (int i = 0; i < viewSet.length; i++) {
					if (i < viewSet.length - 1) {
						viewSet[i] = viewSet[i + 1];
						viewSet[i + 1].setLayoutParams(paramsSet[i + 1]);
					} else {
						viewSet[i] = view;
						view.setLayoutParams(paramsSet[0]);
					}
				}
			}
			initViewRight(viewSet);
			startAnimRight(viewSet);
			break;
		// Left key, the mirror of case 1. The rightmost view wraps to index 0 with its old slot 6
		// params and gets doctor (circulation - 6) mod size, and the rest move up one index before
		// sliding one slot right.
		case 2:
			viewSet[0].setVisibility(View.VISIBLE);
			viewSet[viewSet.length - 1].setVisibility(View.VISIBLE);
			circulation--;

			if (keyChang) {
				view = viewSet[viewSet.length - 1];
				if(doctorModeList.size()!=0){
				imageLoader.displayImage(doctorModeList.get(addInderLeft()).getImageHead(),(SmartImageView)(view.getChildAt(0)),options);
				((TextView)view.findViewById(R.id.name)).setText(doctorModeList.get(addInderLeft()).getName());
				((TextView)view.findViewById(R.id.titleName)).setText(doctorModeList.get(addInderLeft()).getTitleName());
				((TextView)view.findViewById(R.id.teshe)).setText(doctorModeList.get(addInderLeft()).getDocFeature());
				}
				for (int i = (viewSet.length - 1); i >= 0; i--) {
					if (i > 0) {
						viewSet[i] = viewSet[i - 1];
						viewSet[i].setLayoutParams(paramsSet[i - 1]);
					} else {
						viewSet[0] = view;
						viewSet[0].setLayoutParams(paramsSet[(viewSet.length - 1)]);
					}
				}
			} else {
				view = viewSet[viewSet.length - 1];
				if(doctorModeList.size()!=0)
				{
				imageLoader.displayImage(doctorModeList.get(addInderLeft()).getImageHead(),(SmartImageView)(view.getChildAt(0)),options);
				((TextView)view.findViewById(R.id.name)).setText(doctorModeList.get(addInderLeft()).getName());
				((TextView)view.findViewById(R.id.titleName)).setText(doctorModeList.get(addInderLeft()).getTitleName());
				((TextView)view.findViewById(R.id.teshe)).setText(doctorModeList.get(addInderLeft()).getDocFeature());
				}
				for (int i = (viewSet.length - 1); i >= 0; i--) {
					if (i > 0) {
						viewSet[i] = viewSet[i - 1];
						viewSet[i].setLayoutParams(paramsSet[i - 1]);
					} else {
						viewSet[0] = view;
						viewSet[0].setLayoutParams(paramsSet[(viewSet.length - 1)]);
					}
				}
			}
			initViewLeft(viewSet);
			startAnimLeft(viewSet);
			break;
		case 3:
			// A hospital without doctors shows with an empty carousel. Null is treated as a parse
			// failure, and the same hosId is requested again.
			hosmodel = ((HospitalModel) msg.obj);
			if (hosmodel != null) {
				// Resets rotation and header, so the new hospital starts like a fresh page. An
				// exception while filling is printed, and the remaining steps, including showing
				// the content and hiding the progress bar, are skipped.
				try{
				circulation = 6;
				pics = hosmodel.getHosTopPic();
				topTexts = hosmodel.getTopTxt();
				name.setText(hosmodel.getHosName());
				topInder = (0);
				if (pics.length > 0 && imageview != null) {
					imageLoader.displayImage(pics[(topInder) % (pics.length)], imageview, options);
				}
				hosIntroduction.setText(topTexts);
				if(hospitalList.size()==0)
				updateHospital(hosmodel.getHosList());
				updateServer(hosmodel.getServerList());
				updateDoctor(hosmodel.getDoctorList());
				toppicandtext.setVisibility(View.VISIBLE);
				waitView.setVisibility(View.VISIBLE);
				progressBar1.setVisibility(View.INVISIBLE);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				textHeight = hosIntroduction.getHeight();
				}
			else {
				Toast.makeText(activity,"JSON解析异常", 0).show();
				notifyData();
			}
			break;	
		case 4:
			// The server's message in obj is not shown; the toast text is fixed.
			Toast.makeText(activity, "服务器无法处理请求！请稍后再试", Toast.LENGTH_SHORT).show();
			break;	
		// The picture change itself happens in fadeAnimation's start callback, which reads the new
		// topInder; with fewer than two pictures nothing animates.
		case 5:
			topInder++;
			if (pics != null && pics.length > 1) {
				imageview.startAnimation(fadeAnimation);
			}
			// Keeps the counter bounded; the picture shown is always topInder mod pics.length.
			if (topInder > 1000) {
				topInder = 0;
			}
			break;
			// Scrolls only when the text is taller than its frame: 2 px per 100 ms tick until past
			// the text's height, then back to the start. For example, 400 px of text in a 216 px
			// frame runs from -166 to 402 in about 28 s before restarting.
			case 6:
				textHeight = hosIntroduction.getHeight();
				if (toptitleHeight < textHeight) {
					if (scrollDistance > textHeight) {
						scrollDistance = 50-toptitleHeight;
						hosIntroduction.scrollTo(0,scrollDistance);
					} else {
						scrollDistance += 2;
						hosIntroduction.scrollTo(0,scrollDistance);
					}
				}
				else {
					hosIntroduction.scrollTo(0,0);
				}
				break;	
		default:
			break;
		}
		return false;
	}

	/**
	 * Runs after a right step. Slow steps use the resting order with the centre on top, and fast
	 * steps add views 0 to 6 so the right side draws on top. Exponents i + 1 for i < 3 and 5 - i
	 * otherwise give each view the text size of the slot whose params it still holds; the wrapped
	 * view at 6 gets exponent -1.
	 */
	public void initViewRight(FrameLayout[] viewSet) {
		if (spaceTime > 200) {
			parent.removeAllViews();
			parent.addView(viewSet[0]);
			parent.addView(viewSet[1]);
			parent.addView(viewSet[2]);
			parent.addView(viewSet[6]);
			parent.addView(viewSet[5]);
			parent.addView(viewSet[4]);
			parent.addView(viewSet[3]);
		} else {
			parent.removeAllViews();
			parent.addView(viewSet[0]);
			parent.addView(viewSet[1]);
			parent.addView(viewSet[2]);
			parent.addView(viewSet[3]);
			parent.addView(viewSet[4]);
			parent.addView(viewSet[5]);
			parent.addView(viewSet[6]);
		}
		for (int i = 0; i < viewSet.length; i++) {
			if(i<3)
			{
				((TextView) viewSet[i].findViewById(R.id.name)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (nametextSize * Math.pow((scalArg+1f), i+1)));
				((TextView) viewSet[i].findViewById(R.id.titleName)).setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float) (nametextSize * Math.pow((scalArg+1f), i+1)));
				((TextView) viewSet[i].findViewById(R.id.teshe)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (teshetextSize * Math.pow((scalArg+1f), i+1)));
			}
			else {
				((TextView) viewSet[i].findViewById(R.id.name)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (nametextSize * Math.pow((scalArg+1f), viewSet.length-i-2)));
				((TextView) viewSet[i].findViewById(R.id.titleName)).setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float) (nametextSize * Math.pow((scalArg+1f), viewSet.length-i-2)));
				((TextView) viewSet[i].findViewById(R.id.teshe)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (teshetextSize * Math.pow((scalArg+1f), viewSet.length-i-2)));
			}
		}
	}

	/**
	 * Mirror of initViewRight. Fast steps add views 6 down to 0 so the left side draws on top, and
	 * exponents i - 1 and 7 - i give each view its pre-step slot's text size, with -1 for the
	 * wrapped view at 0.
	 */
	public void initViewLeft(FrameLayout[] viewSet) {
		if (spaceTime > 200) {
			parent.removeAllViews();
			parent.addView(viewSet[0]);
			parent.addView(viewSet[1]);
			parent.addView(viewSet[2]);
			parent.addView(viewSet[6]);
			parent.addView(viewSet[5]);
			parent.addView(viewSet[4]);
			parent.addView(viewSet[3]);
		} else {
			parent.removeAllViews();
			parent.addView(viewSet[6]);
			parent.addView(viewSet[5]);
			parent.addView(viewSet[4]);
			parent.addView(viewSet[3]);
			parent.addView(viewSet[2]);
			parent.addView(viewSet[1]);
			parent.addView(viewSet[0]);
		}
		for (int i = 0; i < viewSet.length; i++) {
			if(i<=3)
			{
				((TextView) viewSet[i].findViewById(R.id.name)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (nametextSize * Math.pow((scalArg+1f), i-1)));
				((TextView) viewSet[i].findViewById(R.id.titleName)).setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float) (nametextSize * Math.pow((scalArg+1f), i-1)));
				((TextView) viewSet[i].findViewById(R.id.teshe)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (teshetextSize * Math.pow((scalArg+1f), i-1)));
			}
			else {
				((TextView) viewSet[i].findViewById(R.id.name)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (nametextSize * Math.pow((scalArg+1f), viewSet.length-i)));
				((TextView) viewSet[i].findViewById(R.id.titleName)).setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float) (nametextSize * Math.pow((scalArg+1f), viewSet.length-i)));
				((TextView) viewSet[i].findViewById(R.id.teshe)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (teshetextSize * Math.pow((scalArg+1f), viewSet.length-i)));			
			}
		}
	}
	/**
	 * Doctor index in the centre slot: (circulation - 3) mod size, made non-negative. For example,
	 * four doctors and circulation 1 give -2 % 4 = -2, which becomes 2. With an empty list,
	 * selectHos keeps its previous value.
	 */
	public int inderHospital()
	{
		if (doctorModeList.size() != 0) {
			selectHos = (circulation - 3) % doctorModeList.size();
		}		
		if (selectHos < 0) {
			selectHos = doctorModeList.size() + selectHos;
		}
		return selectHos;
	}	
	/**
	 * Doctor index for slot 0, the view a left step wraps in. Java applies 6 % size before the
	 * subtraction, and since that is congruent to 6 the result is (circulation - 6) mod size. For
	 * example, four doctors and circulation 5 give 5 - 2 = 3, then 3 % 4 = 3. An empty list throws
	 * ArithmeticException, which is caught, and the previous leftIndex is returned.
	 */
	public synchronized int addInderLeft() {	
		try
		{
			leftIndex = ((circulation-6 % doctorModeList.size())) % doctorModeList.size();
			if (leftIndex < 0) {
				leftIndex = doctorModeList.size() + leftIndex;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return leftIndex;
	}

	/**
	 * Doctor index for slot 6, the view a right step wraps in: circulation mod size. It is made
	 * non-negative because Java's % keeps the sign of circulation after many left steps. An empty
	 * list behaves as in addInderLeft.
	 */
	public synchronized int addInderRight() {
		try
		{
		rightIndex = (circulation) % doctorModeList.size();
		if (rightIndex < 0) {
			rightIndex = doctorModeList.size() + rightIndex;
		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return rightIndex;
	}

	@Override
	public void onClick(View v) {
	}

	
	/**
	 * Slides every view Spacing + scalX px to the right of its layout position, exactly one slot.
	 * Views at new indices 0 to 3 grow by 1.2164 and those at 4 to 6 shrink by the same factor,
	 * all over spaceTime ms. Only in slow steps is the new centre raised above the rest.
	 */
	private void startAnimLeft(View[] viewSet) {

		
		Animator[] anim = new Animator[viewSet.length * 3];

		for (int i = 0; i < viewSet.length; i++) {
			anim[i] = translationAnim(viewSet[i], 0, (Spacing + scalX));
		}
		for (int i = 0; i < viewSet.length; i++) {
			if(i<=3)
			{
			anim[viewSet.length + i] = scaleXAnim(viewSet[i], 1, (scalArg+1f));
			anim[viewSet.length * 2 + i] = scaleYAnim(viewSet[i], 1, (scalArg+1f));
			}
			else {
				anim[viewSet.length + i] = scaleXAnim(viewSet[i], 1, 1/(scalArg+1f));
				anim[viewSet.length * 2 + i] = scaleYAnim(viewSet[i], 1, 1/(scalArg+1f));
			}
		}

		CircleAnimListenerLeft mCircleListener = new CircleAnimListenerLeft();
		viewPagerAnim = new AnimatorSet();
		viewPagerAnim.setDuration(spaceTime);
		viewPagerAnim.playTogether(anim);
		viewPagerAnim.start();
		if (spaceTime > 200) {
			viewSet[3].bringToFront();
		}
		viewPagerAnim.addListener(mCircleListener);
	}
/**
 * Mirror of startAnimLeft: slides one slot left, shrinking new indices 0 to 2 and growing 3 to 6.
 */
private void startAnimRight(View[] viewSet) {
		
		Animator[] anim = new Animator[viewSet.length * 3];

		for (int i = 0; i < viewSet.length; i++) {
			anim[i] = translationAnim(viewSet[i], 0, -Spacing - scalX);
		}
		for (int i = 0; i < viewSet.length; i++) {
			if(i<3)
			{
				anim[viewSet.length + i] = scaleXAnim(viewSet[i], 1, 1/(scalArg+1f));
				anim[viewSet.length * 2 + i] = scaleYAnim(viewSet[i], 1, 1/(scalArg+1f));
			}
			else {
				anim[viewSet.length + i] = scaleXAnim(viewSet[i], 1, (scalArg+1f));
				anim[viewSet.length * 2 + i] = scaleYAnim(viewSet[i], 1, (scalArg+1f));
			}
		}

		CircleAnimListenerRight mCircleListener = new CircleAnimListenerRight();
		viewPagerAnim = new AnimatorSet();
		viewPagerAnim.setDuration(spaceTime);
		viewPagerAnim.playTogether(anim);
		viewPagerAnim.start();
		if (spaceTime > 200) {

			viewSet[3].bringToFront();
		}
		viewPagerAnim.addListener(mCircleListener);

	}


	/**
	 * When a left step's animation ends, hides the view now at index 6, the right buffer slot.
	 */
	private class CircleAnimListenerLeft extends AnimatorListenerAdapter {
		@Override
		public void onAnimationEnd(Animator animation) {
			viewSet[viewSet.length - 1].setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * When a right step's animation ends, hides the view now at index 0, the left buffer slot.
	 */
	private class CircleAnimListenerRight extends AnimatorListenerAdapter {
		@Override
		public void onAnimationEnd(Animator animation) {
			viewSet[0].setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * ObjectAnimator sets the named property through its setter. Start and end values are
	 * absolute, so each step starts from translation 0 and scale 1.
	 */
	private Animator translationAnim(Object object, float f, float g) {
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(object, "translationX", f, g);
		return objectAnimator;
	}

	private Animator scaleXAnim(Object object, float f, float g) {
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(object, "scaleX", f, g);
		return objectAnimator;
	}

	private Animator scaleYAnim(Object object, float f, float g) {
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(object, "scaleY", f, g);
		return objectAnimator;
	}

}
