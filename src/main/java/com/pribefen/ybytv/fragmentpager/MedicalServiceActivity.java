/*
 * Shows a TV medical service screen where a column of focusable title tabs drives a vertical pager
 * holding one fragment per service category. Categories come from the launching intent's "fblist"
 * extra, or from a FuWuServer request whose result reaches handleMessage as message 3 and then
 * InitTextView. The handler, titleList, currIndex and backUp fields are public static, so other
 * classes can post messages that record or clear each tab's stack of BackView entries. The back
 * key broadcasts BACKUPSEND with the current index while that stack has entries, and otherwise
 * finishes the activity.
 */
package com.pribefen.ybytv.fragmentpager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.config.Constant;
import com.pribefen.ybytv.fragmentpager.dhyy.TelephoneCounselingFragment;
import com.pribefen.ybytv.fragmentpager.jktj.HealthExaminationFragment;
import com.pribefen.ybytv.fragmentpager.lstd.GreenChannelFragment;
import com.pribefen.ybytv.fragmentpager.mode.BackView;
import com.pribefen.ybytv.fragmentpager.mode.FuWuMode;
import com.pribefen.ybytv.fragmentpager.srys.PrivateDoctorFragment;
import com.pribefen.ybytv.fragmentpager.webserver.FuWuServer;
import com.pribefen.ybytv.fragmentpager.zjjy.HaiWaiFragment;
import com.pribefen.ybytv.models.UserOperationConst;
import com.pribefen.ybytv.myview.VerticalPagerAdapter;
import com.pribefen.ybytv.myview.VerticalViewPager;

import io.vov.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/**
 * 就医服务
 */

public class MedicalServiceActivity extends FragmentActivity implements Handler.Callback {


	private ArrayList<Fragment> fragmentList;
	FrameLayout title;
	/**
	 * Filled in step with fragmentList, so a tab's position here equals its pager page and its
	 * position in fblist.
	 */
	public static ArrayList<FrameLayout> titleList;
	Fragment firstFragment;
	public VerticalViewPager mPager;
	FixedSpeedScroller mScroller;
	LinearLayout.LayoutParams titleParams;


	/**
	 * Index of the selected tab; because it is static it keeps its last value when the itemData
	 * lookup in InitTextView fails.
	 */
	public static int currIndex;
	int lastindex;

	int screenW;
	int screenH;

	public static Handler handler;
	int GreenChannel;
	View view;
	public static final String BACKUPSEND ="backupsend";
	MyApplication application;
	VerticalPagerAdapter mvadapter;
	TextView titleText;


	LinearLayout title_linear;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity_main);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		screenH = dm.heightPixels;
		backUp =new HashMap<>();

		application = (MyApplication) getApplication();

		handler = new Handler(this);
		title_linear = (LinearLayout)findViewById(R.id.title_linear);

		// The title column is one sixth of the screen width, for example 320 px on a 1920 px wide
		// display.
		titleParams =new LinearLayout.LayoutParams(screenW/6,LinearLayout.LayoutParams.WRAP_CONTENT);
		title_linear.setLayoutParams(titleParams);


		// itemData holds a fuwu_id rather than a tab position; InitTextView turns it into a
		// position through indexVfuwu.
		itemData = getIntent().getIntExtra("itemData", 0);

		fblist = (ArrayList<FuWuMode>) getIntent().getSerializableExtra(
				"fblist");

		// With no usable list from the intent, the tabs are built only after the request answers;
		// the callback posts message 3 so InitTextView runs on the handler's thread.
		if(fblist ==null||fblist.size()<=0){
			new FuWuServer(this, Constant.appID, 0) {
				@Override
				public void handleResponse(ResObj resObj) {
					// Any other RET_CODE posts nothing, and the screen stays without tabs.
					if(resObj.getRET_CODE() ==1){
						handler.obtainMessage(3,resObj.getFblist()).sendToTarget();
					}
				}

			}.excute();

		}else{
			InitTextView();
		}






	}


	private int creatId = 1000;
	int fuwu_id;



	/**
	 * Maps fuwu_id to tab position; if two categories share a fuwu_id, the later position wins.
	 */
	HashMap<Integer,Integer> indexVfuwu = new HashMap<Integer, Integer>();
	ArrayList<FuWuMode> fblist = new ArrayList<FuWuMode>();
	int itemData;

	/**
	 * One stack per tab position, replaced by an empty one each time InitTextView runs.
	 */
	public static HashMap<Integer,Stack<BackView>> backUp = new HashMap<Integer,Stack<BackView>>();
	public void InitTextView() {
		mPager = (VerticalViewPager) findViewById(R.id.viewpager);
		titleList = new ArrayList<FrameLayout>();
		fragmentList = new ArrayList<Fragment>();
		for (int i = 0; i < fblist.size(); i++) {
			title = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.medical_server_item, null);
			// Ids grow by i + 1 each step: 1001, 1003, 1006 for the first three tabs.
			title.setId(creatId = creatId + i + 1);
			titleText = (TextView) title.findViewById(R.id.titleText);
			titleText.setText(fblist.get(i).getCateName());
			title.setOnFocusChangeListener(new txFousListener(i,this));
			// The last tab consumes DPAD_DOWN so focus cannot move below the column.
			if(i ==fblist.size()-1){
				title.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						return keyCode ==KeyEvent.KEYCODE_DPAD_DOWN;
					}
				});
			}

			fuwu_id = fblist.get(i).getFuwu_id();

			// fuwu_id picks the fragment: 1 or 2 green channel, 4 private doctor, 3 telephone, 7
			// overseas, anything else health examination.
			if (fuwu_id == 1 || fuwu_id == 2) {
				firstFragment = GreenChannelFragment
						.newInstance(fblist.get(i),i);
			} else if (fuwu_id == 4) {
				firstFragment = PrivateDoctorFragment
						.newInstance(fblist.get(i), i);

			} else if(fuwu_id ==3){
				// This replaces any earlier key listener, so if the fuwu_id 3 tab is also last it
				// consumes UP and RIGHT instead of DOWN.
				title.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						return keyCode == KeyEvent.KEYCODE_DPAD_UP||keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
					}
				});
				firstFragment = TelephoneCounselingFragment
						.newInstance(fblist.get(i), i);
			}  else if (fuwu_id == 7) {//海外就医
				firstFragment = HaiWaiFragment.newInstance(
						fblist.get(i), i);
			}  else {
				firstFragment = HealthExaminationFragment
						.newInstance(fblist.get(i),i);

			}
			title_linear.addView(title);
			fragmentList.add(firstFragment);
			backUp.put(i, new Stack<BackView>());
			titleList.add(title);
			indexVfuwu.put(fuwu_id, i);

		}

		mvadapter = new VerticalPagerAdapter(getSupportFragmentManager(),
				fragmentList);

		mPager.setAdapter(mvadapter);

		try {
			// An unknown itemData makes get return null, the unboxing throws, and currIndex keeps
			// its previous value.
			currIndex = indexVfuwu.get(itemData);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mPager.setCurrentItem(currIndex);
		titleList.get(currIndex).requestFocus();
		TextView checkTText = ((TextView) titleList.get(currIndex).findViewById(R.id.titleText));
		checkTText.setTextColor(Color.WHITE);
		titleList.get(currIndex).setBackgroundResource(R.drawable.fuwu_title_fouse_true_bg);


		mPager.setOnPageChangeListener(new MyOnPageChangeListener());



		try {
			application.userOpreationSV.add(UserOperationConst.Page.medicalServiceActivity, fblist.get(currIndex).getCateName(), UserOperationConst.PageEvent.in);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * All tabs lose focusability at once; 500 ms later only the selected tab regains it, so focus
	 * can come back into the column only there.
	 */
	public void closeFouse(){
		for(int i=0;i<titleList.size();i++){
			titleList.get(i).setFocusable(false);

		}
		title_linear.postDelayed(new Runnable() {
			@Override
			public void run() {
				for(int i=0;i<titleList.size();i++){
					if(i!=currIndex){
						titleList.get(i).setFocusable(false);

					}else{
						titleList.get(i).setFocusable(true);
					}


				}

			}
		}, 500);


	}

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
			case 1:
				for(int i=0;i<titleList.size();i++){
					titleList.get(i).setFocusable(false);

				}
				break;
			case 2:
				for(int i=0;i<titleList.size();i++){
					titleList.get(i).setFocusable(true);


				}
				break;
			// Messages: 1 and 2 switch every tab's focusability off or on, 3 builds the tabs, 4
			// records a BackView, 5 clears a tab's stack, 6 finishes.
			case 3: //初始化title
				fblist = (ArrayList<FuWuMode>)msg.obj;
				InitTextView();
				break;
			case 4:// 记录分类页面跳到下级页面的属性
				// arg1 must be a tab position created by InitTextView, or backUp.get returns null
				// and the push throws.
				currIndex =msg.arg1;
				backUp.get(msg.arg1).push((BackView)msg.obj);
				break;
			case 5:
				// A missing stack for arg1 throws here, and the exception is ignored.
				try {
					backUp.get(msg.arg1).clear();
				}catch (Exception e){

				}

				break;
			case 6:
				finish();
				break;

		};
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	//暂时取消所有标题焦点，500ms后恢复当前标题的焦点
	public static void fouseFalseTitle(){
		// The delayed task reads currIndex when it runs, so a tab selected during the 500 ms is
		// the one made focusable.
		for (int i=0;i<titleList.size();i++) {
			titleList.get(i).setFocusable(false);
		}
		titleList.get(currIndex).postDelayed(new Runnable() {
			@Override
			public void run() {
				titleList.get(currIndex).setFocusable(true);


			}
		}, 500);


	}



	//滑动页面
	public class MyOnPageChangeListener implements VerticalViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Every page change is logged with the new category's name.
			try {
				application.userOpreationSV.add(UserOperationConst.Page.medicalServiceActivity, fblist.get(arg0).getCateName() + "", UserOperationConst.PageEvent.in);
			} catch (Exception e) {
				e.printStackTrace();
			}


			// currIndex still names the previous page at this point, so its old highlight is
			// removed before currIndex is updated below.
			TextView checkTText = ((TextView) titleList.get(currIndex).findViewById(R.id.titleText));
			checkTText.setTextColor(Color.WHITE);
			titleList.get(currIndex).setBackgroundResource(R.drawable.fuwu_title_bg);


			TextView checkTeText1 = ((TextView) titleList.get(arg0).findViewById(R.id.titleText));
			checkTeText1.setTextColor(Color.WHITE);
			titleList.get(arg0).setBackgroundResource(R.drawable.fuwu_title_fouse_true_bg);
			currIndex = arg0;

			// Only the newly selected tab stays focusable.
			for(int i=0;i<titleList.size();i++){
				if(i!=arg0){
					titleList.get(i).setFocusable(false);

				}else{
					titleList.get(i).setFocusable(true);

				}



			}
		}
	}
	/**
	 * Each tab gets its own listener with a fixed position.
	 */
	public class txFousListener implements View.OnFocusChangeListener {
		private int index = 0;
		Activity act;

		public txFousListener(int position, Activity act) {
			index = position;
			this.act = act;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus){

				// Focusing a tab turns the pager to its page and makes every tab focusable, so the
				// D-pad can move along the column.
				mPager.setCurrentItem(index);
				for(int i=0;i<titleList.size();i++){
					titleList.get(i).setFocusable(true);

				}
				// If the tab has recorded entries, an ordered broadcast carries currIndex with
				// jump set to false.
				if(!backUp.get(index).empty()){
					in = new Intent(BACKUPSEND);
					in.putExtra("backUP",currIndex);
					in.putExtra("jump",false);
					getApplicationContext().sendOrderedBroadcast(in,null);
				}

			}else{
				lastindex = -1;

				//判断界面当前焦点在哪里
				v.postDelayed(new Runnable() {
					@Override
					public void run() {
						// After 200 ms the check sees where focus went; if it left the title
						// column, only this tab stays focusable, so moving back into the column
						// lands on it.
						view = act.getCurrentFocus();
						boolean df = true;
						for(int i=0;i<titleList.size();i++){
							if(titleList.get(i).equals(MedicalServiceActivity.this.view)){
								df =false;
							}
						}
						if(df){
							for(int i=0;i<titleList.size();i++){
								if(i!=index){
									titleList.get(i).setFocusable(false);
								}else {
									titleList.get(i).setFocusable(true);

								}

							}

						}else{
							return;

						}

					}
				},200);

			}

		}
	}






	Intent in;
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// lockBack stays false while the worker thread runs, so repeated back presses are
			// dropped until it resets the flag.
			if(lockBack){
				lockBack =false;
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// A tab position with no stack throws here; the catch still lets
							// lockBack be set back to true.
							if(!backUp.get(currIndex).empty()){


								in = new Intent(BACKUPSEND);
								in.putExtra("backUP",currIndex);
								getApplicationContext().sendOrderedBroadcast(in,null);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										closeFouse();
									}
								});
							}else{
								// Message 6 makes the handler call finish on its own thread.
								handler.sendEmptyMessage(6);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						lockBack =true;
					}
				}){

				}.start();
			}

			// The back key is always consumed here, so the default back handling never runs.
			return true;

		}else{
			return super.onKeyUp(keyCode,event);

		}
	}
	boolean lockBack =true;

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("MedicalServiceActivity", "onPause");
	}

	@Override
	protected void onStop() {
		Log.e("MedicalServiceActivity", "onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("MedicalServiceActivity", "onDestroy");
	}
}
