/*
 * Builds a service-detail screen from a layout and fills it from the ServiceModel given, then asks
 * SingleFuwuDwtailsService for fresh details. A response with code 1 comes back through the
 * handler as message 1, which refills the views with the new model, shows waitView and hides
 * progressBar1. Code 2 shows a toast. The pay button logs the click, then opens either a phone
 * popup or the FWPaybyDlg payment dialog, chosen by the price text. Each doctor becomes a square
 * tile in a horizontal strip, and clicking a tile opens DoctorDetailsPopup. onCreateView must run
 * first, because it sets every field the other methods use.
 */
package com.pribefen.ybytv.fragmentpager.lstd;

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
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.dialog.FWPaybyDlg;
import com.pribefen.ybytv.fragmentpager.mode.DoctorMode;
import com.pribefen.ybytv.fragmentpager.mode.ServiceModel;
import com.pribefen.ybytv.fragmentpager.webserver.SingleFuwuDwtailsService;
import com.pribefen.ybytv.models.UserOperationConst;
import com.pribefen.ybytv.popup.DoctorDetailsPopup;
import com.pribefen.ybytv.popup.PhonePopup;
import com.loopj.android.image.SmartImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

/**
 * @Filename:    ServiceDetailsView.java
 * @Description: 服务详情
 */
public class ServiceDetailsView implements View.OnFocusChangeListener, View.OnKeyListener,Handler.Callback,View.OnClickListener{
	MyApplication application;
	int widthDispay,heightDispay;
	Activity activity;
	Handler handler;
	TextView name;
	/**
	 * Tiles from the latest updateView; the pay button's left-key handler toggles their
	 * focusability.
	 */
	ArrayList<FrameLayout> fuwuListView = new ArrayList<FrameLayout>();
	TextView sevIntroduction;
	TextView sevZhuanjie,sevPriceNow,tel;
	TextView sevProIntroduction;
	protected ImageLoader imageLoader;
	ServiceModel serviceModel;
	SmartImageView roundAngleImageView;
	HorizontalScrollView scrollView;
	LinearLayout.LayoutParams layoutParams;
	/**
	 * The user's phone, read in onCreateView and set as the pay view's tag before PhonePopup
	 * opens.
	 */
	String strtel="";
	/** The options. */
	DisplayImageOptions options;
	FrameLayout parentFrame;
	FrameLayout frame;
	LinearLayout progressBar1;
	LinearLayout waitView;
	
	RelativeLayout serverRelat;
	RelativeLayout pay;
	/**
	 * Only constructs; the object has no state until onCreateView runs.
	 */
	public static ServiceDetailsView newInstance(){
		ServiceDetailsView newFragment = new ServiceDetailsView();
		return newFragment;
		
	}
	/**
	 * hosId and departId are used only in the details request, together with the user's id.
	 */
	public FrameLayout onCreateView(Activity activity, ServiceModel serviceModel,final int hosId,final int departId,FrameLayout parentFrame) {
		application=(MyApplication)activity.getApplication();
		// The page-entry log is wrapped so that an exception there does not stop the view from
		// being built.
		try {
			  application.userOpreationSV.add(UserOperationConst.Page.serviceDetailsView, ""+serviceModel.getSevName(),UserOperationConst.PageEvent.in);

		} catch (Exception e) {
			e.printStackTrace();
		}
		 this.parentFrame=parentFrame;
		this.serviceModel=serviceModel;
		this.activity = activity;
		// The service response goes through this handler, so updateView runs on the looper of the
		// thread that called onCreateView.
		handler=new Handler(this);
		initImageLoader();
		frame = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.servicedetailsview_layout, null);
		serverRelat= (RelativeLayout) frame.findViewById(R.id.serverRelat);
		progressBar1= (LinearLayout) frame.findViewById(R.id.progressBar1);
		waitView= (LinearLayout) frame.findViewById(R.id.waitView);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthDispay = dm.widthPixels;
		heightDispay = dm.heightPixels;
		initGeneralView();
		strtel=application.user.getTel();
		new SingleFuwuDwtailsService(activity,serviceModel.getFuwu_id(),hosId,departId,MyApplication.instance.user.getId()) {
			@Override
			public void handleResponse(ResObj resObj) {
				// Codes other than 1 and 2 are ignored, so the progress indicator stays as it was.
				if(resObj.getRET_CODE()==1){
					Log.e("RelativeLayout", serverRelat.getHeight()+"==="+serverRelat.getWidth());
					handler.obtainMessage(1,resObj.getServiceModel()).sendToTarget();
				}else if(resObj.getRET_CODE()==2){
					handler.obtainMessage(2).sendToTarget();
				}
			}
		}.excute();
		initGeneralView();
		// Shows the passed-in model right away, before the fresh details arrive.
		updateView(serviceModel);
	    doctorList = (FrameLayout) scrollView.findViewById(R.id.doctorList);

		// The scroll container takes no focus itself, so D-pad focus goes to the tiles and the pay
		// button.
		scrollView.setFocusable(false);
		scrollView.setHorizontalScrollBarEnabled(false);
		return frame;
	}

	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		// RGB_565 uses 2 bytes per pixel instead of 4. resetViewBeforeLoading clears the old image
		// first, and images fade in over 100 ms.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();
	}

	FrameLayout       doctorList,doctorItem;
	FrameLayout.LayoutParams doctorItemParams;
	public void initGeneralView() {
		name = (TextView) frame.findViewById(R.id.name);
		sevIntroduction = (TextView) frame.findViewById(R.id.sevIntroduction);
		tel=(TextView) frame.findViewById(R.id.tel);
		sevProIntroduction = (TextView) frame.findViewById(R.id.sevProIntroduction);

		sevZhuanjie = (TextView) frame.findViewById(R.id.sevZhuanjie);
		sevPriceNow=(TextView) frame.findViewById(R.id.sevPriceNow);
		roundAngleImageView = (SmartImageView) frame.findViewById(R.id.roundAngleImageView);
		scrollView = (HorizontalScrollView) frame.findViewById(R.id.scrollView);
		pay=(RelativeLayout) frame.findViewById(R.id.pay);
		// The pay button gets the first focus.
		pay.requestFocus();
		pay.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The action is not checked, so both key down and key up run this. The tiles
				// become focusable again after 200 ms. Returning false lets the default focus
				// search go on, and it skips the tiles while they cannot take focus.
				if(keyCode==KeyEvent.KEYCODE_DPAD_LEFT){
					// briefly make the doctor items unfocusable so focus leaves the pay button
					for (int i = 0; i < fuwuListView.size(); i++) {
						fuwuListView.get(i).setFocusable(false);
				    }
					pay.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							for (int i = 0; i < fuwuListView.size(); i++) {
								fuwuListView.get(i).setFocusable(true);
						    }
							
						}
					}, 200);
				}
				return false;
			}
		});
		pay.setOnClickListener(this);

	}

	/**
	 * Each call adds tiles for the model's doctors. If the price is null, the exception is
	 * swallowed and the price view is left as it was.
	 */
	public void updateView(ServiceModel serviceModel) {
		name.setText(serviceModel.getSevName());
		sevIntroduction.setText(serviceModel.getSevIntroduction());
		tel.setText(serviceModel.getSevTel());
		sevZhuanjie.setText(serviceModel.getSevZhuanjie());
		sevProIntroduction.setText(serviceModel.getSevProIntroduction());
		try {
			if(serviceModel.getSevPriceNow().contains("-1")){
				sevPriceNow.setVisibility(View.INVISIBLE);
			 }else{
				 sevPriceNow.setText(serviceModel.getSevPriceNow());
				 sevPriceNow.setVisibility(View.VISIBLE);
			 }
		} catch (Exception e) {
		}
	
		imageLoader.displayImage(serviceModel.getSevBgPic(), roundAngleImageView, options);
	    // Cleared so the focus toggling only touches tiles from this call.
	    fuwuListView.clear();
		for (int i = 0; i < serviceModel.getDoctorList().size(); i++) {
			doctorItem = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.service_doctor_item_layout, null);
			imageLoader.displayImage((serviceModel.getDoctorList().get(i)).getImageHead(), (SmartImageView) doctorItem.findViewById(R.id.headImage), options);
			((TextView)doctorItem.findViewById(R.id.doctorName)).setText((serviceModel.getDoctorList().get(i)).getName());
			((TextView)doctorItem.findViewById(R.id.docFeature)).setText(((serviceModel.getDoctorList().get(i)).getDocFeature()));
			doctorItem.setTag(serviceModel.getDoctorList().get(i));
			// The tile side is one fifth of the strip's width. With a width of 1000, tiles are
			// 200×200. The left margin is 200*i + 20*(i+1), giving 20, 240 and 460 for i = 0, 1
			// and 2, which leaves a 20 px gap between tiles. The last tile also gets a 40 px right
			// margin.
			doctorItemParams = new FrameLayout.LayoutParams((int) (scrollView.getWidth() * .2f), (int) (scrollView.getWidth() * .2f));
			if((serviceModel.getDoctorList().size()-1)==i){
				doctorItemParams.setMargins((scrollView.getWidth()/5)*i+(i+1)*20, 0, 40, 0);
			}else{
				doctorItemParams.setMargins((scrollView.getWidth()/5)*i+(i+1)*20, 0, 0, 0);
			}
			doctorItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag set above gives the DoctorMode for the clicked tile.
					new DoctorDetailsPopup().getDoctorDetailsPopup(activity, v,(DoctorMode)v.getTag());
				}
			});
			doctorItem.setLayoutParams(doctorItemParams);
			doctorList.addView(doctorItem);
			fuwuListView.add(doctorItem);
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
	@Override
	public void onClick(View v) {
		// Only the pay button is handled; clicks from other views do nothing.
		switch (v.getId()) {
		case R.id.pay:
			application.userOpreationSV.add(UserOperationConst.Page.serviceDetail, ""+serviceModel.getFuwu_id(), UserOperationConst.PageEvent.click_service_buy);
			// The same test that hides the price in updateView. If the price contains "-1", the
			// phone popup opens with the user and service ids; otherwise the payment dialog opens.
			if(serviceModel.getSevPriceNow().contains("-1")){
				v.setTag(strtel);
		  new PhonePopup() {
			  @Override
			  public void phoneNumber(Context context,String phoneNumber) {
				  
			  }	
		}.getPhonePopup(activity,v,application.user.getId(),serviceModel.getFuwu_id());
			}else{
				new FWPaybyDlg(activity, serviceModel.getFuwu_id()).show();
			}
			
		break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
	switch (msg.what) {
	case 1:
		// The fresh model is stored, so later pay clicks use its id and price.
		serviceModel=(ServiceModel) msg.obj;
		updateView(serviceModel);
		waitView.setVisibility(View.VISIBLE);
		progressBar1.setVisibility(View.INVISIBLE);
	break;
	case 2:
		Toast.makeText(activity, "服务器无法处理请求！请稍后再试", Toast.LENGTH_SHORT).show();
		break;

	default:
		break;
	}
		return false;
	}
}
