/*
 * Runs the main screen of a TV health app: it reads the cached menu version and layout style from
 * the "functionBox" preferences, builds one of two screen layouts, and loads the function boxes
 * stored on the device. At the same time initMenu asks the server for the menu and retries until
 * it gets an answer. A broadcast on this class's action makes a background thread reload the
 * boxes, which then posts message 4 so mhandler rebuilds the layout on the UI thread. mhandler
 * also shows the results of the update check, and a login broadcast or onResume shows the user id.
 */
package com.pribefen.ybytv;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.peldanex.MainScreen1;
import com.peldanex.MainScreen2;
import com.pribefen.ybytv.blood.BloodSugarActivity;
import com.pribefen.ybytv.config.Constant;
import com.pribefen.ybytv.db.FunctionBoxSV;
import com.pribefen.ybytv.dialog.DlgAlert;
import com.pribefen.ybytv.drivebuy.DriveListActivity;
import com.pribefen.ybytv.jgserver.AllHealthyServerActivity;
import com.pribefen.ybytv.jgserver.OrgServerDetailActivity;
import com.pribefen.ybytv.models.FunctionBox;
import com.pribefen.ybytv.models.UserOperationConst;
import com.pribefen.ybytv.models.VersionM;
import com.pribefen.ybytv.popup.MenuPopup;
import com.pribefen.ybytv.popup.UnderloadPopup;
import com.pribefen.ybytv.pressure.BloodPruessActivity;
import com.pribefen.ybytv.server.MyHTTPServer;
import com.pribefen.ybytv.temperature.TemperatureActivity;
import com.pribefen.ybytv.update.UpdateDialog;
import com.pribefen.ybytv.update.UpdateManager;
import com.pribefen.ybytv.utils.NetConnectUtil;
import com.pribefen.ybytv.webservice.FunctionBoxServer;
import com.pribefen.ybytv.weight.WeightActivity;
import com.loopj.android.image.SmartImageView;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 主界面
 */
public class MainActivity2 extends Activity implements View.OnClickListener {

	ImageView logo, menu_iv;
	LinearLayout main_linear;
	BroadcastReceiver loginReceiver;
	private MyApplication application;
	/**
	 * Static flag that onCreate resets to false and initMenu sets to true on a code 1 reply; the
	 * delayed loading popup reads it to decide whether to open at all.
	 */
	public static boolean initSuccess = false;

	ViewFlipper vf;
	/**
	 * Boxes read from the local store in onCreate; an empty list makes initMenu build the screen
	 * itself once the server replies.
	 */
	public ArrayList<FunctionBox> fBArray = new ArrayList<FunctionBox>();
	FrameLayout main;
	FrameLayout.LayoutParams paramsParent, paramsChild;
	SmartImageView iv;

	/**
	 * Cached menu version, sent to the server so it can compare it with its own.
	 */
	int funVersion;

	HorizontalScrollView scrooll;
	BroadcastReceiver receiver;
	LinearLayout.LayoutParams paramsScroll;
	TranslateAnimation ta;
	TextView nicheng;
	public MainScreen1 mainScreen;
	public MainScreen2 mainScreen2;
	/**
	 * Selects the layout: 1 builds MainScreen1, 2 builds MainScreen2, and any other value builds
	 * neither; onCreate overwrites the initial 1 with the stored value, which defaults to 0.
	 */
	int style = 1;
	int width, height;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏显示

		setContentView(R.layout.main_layout);
		MainActivity2.initSuccess = false;
		application = ((MyApplication) getApplication());
		application.acticitys.add(this);
		main_linear = (LinearLayout) findViewById(R.id.main_linear);
		main = (FrameLayout) findViewById(R.id.main);
		menu_iv = (ImageView) findViewById(R.id.menu_iv);
		nicheng = (TextView) findViewById(R.id.nicheng);
		menu_iv.setOnClickListener(this);
		logo = (ImageView) findViewById(R.id.logo);
		logo.setImageResource(R.drawable.logojkyby);
		funVersion = this.getSharedPreferences("functionBox",
				Context.MODE_PRIVATE).getInt("FunVersion", 0);
		style = this.getSharedPreferences("functionBox",
				Context.MODE_PRIVATE).getInt("style", 0);
		// The request is asynchronous, so its reply can arrive after the rest of onCreate has
		// finished.
		initMenu();
		if (style == 1) {
			LoadMainScreen(this);
			scrooll = mainScreen.getScroll(this);
			main_linear.addView(scrooll);
		} else if (style == 2) {
			LoadMainScreen(this);
			scrooll = mainScreen2.getScroll(this);
			main_linear.addView(scrooll);
		}

		// Only the second layout is told when focus reaches the menu icon; it gets setFlagkey(0).
		menu_iv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (mainScreen2 != null) {
						mainScreen2.setFlagkey(0);
					}
				}
			}
		});
		fBArray = FunctionBoxSV.queryAllToShow();

		// With stored boxes the scroll view slides in from the right: it starts 1.1 of its own
		// width to the right (1100 px for a 1000 px view) and moves to 0 over 1000 ms, and
		// fillAfter keeps it at the end position.
		if (fBArray.size() > 0) {
			ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.1f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			ta.setDuration(1000);
			ta.setFillAfter(true);
			scrooll.startAnimation(ta);
		} else {
			// With no stored boxes the loading popup opens after 300 ms, but only if the server
			// has not already replied with success in that time.
			UnderloadPopup.show = true;
			menu_iv.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (initSuccess == false) {
						new UnderloadPopup().getUnderloadPopup(MainActivity2.this,
								menu_iv, null, 0);
					}
				}
			}, 300);

		}
		// 注册广播
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// The query runs on a new thread, off the UI thread, and only its result is handed
				// back; the layout is then rebuilt in mhandler case 4.
				new Thread() {
					@Override
					public void run() {
						try {
							// 异步等拿到最新数据后通知ui更新
							if (style == 1) {
								mainScreen.fBArray = FunctionBoxSV.queryAllToShow();
							} else if (style == 2) {
								mainScreen2.fBArray = FunctionBoxSV.queryAllToShow();
							}
							// mhandler was created on the main thread, so message 4 runs
							// initMainScreen on the UI thread.
							mhandler.obtainMessage(4).sendToTarget();
						} catch (Exception e) {
							e.printStackTrace();
						}
				}

				}.start();

			}
		};

		IntentFilter filter = new IntentFilter();
		// initMenu sends an ordered broadcast with this same action after building a screen from
		// an empty start.
		filter.addAction("com.pribefen.ybytv.MainActivity2.java");
		registerReceiver(receiver, filter);

		
		// After a login the user id view is shown with the id of the current user.
		loginReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				findViewById(R.id.main_uidview).setVisibility(View.VISIBLE);
				nicheng.setText(application.user.getId() + "");

			}
		};
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("ACTION_LOGINSUCCESS");
		registerReceiver(loginReceiver, filter2);

		try {
			// Gives the first box focus so remote-control navigation starts there; any exception,
			// such as when the view has no child, is only printed.
			FrameLayout frameLayout = (FrameLayout) scrooll.getChildAt(0);
			frameLayout.getChildAt(0).requestFocus();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The check runs only when a network is connected, and its results come back to mhandler
		// as what 1, 2 or 3.
		if (NetConnectUtil.isNetworkConnected(this)) {
			// 服务器进行版本更新信息检查
			UpdateManager updateM = new UpdateManager(this, application.user
					.getId(), mhandler);
			updateM.checkUpdateInfo();
		}
		startService(new Intent(this, MyHTTPServer.class));

	}

	// 从服务器获取功能菜单，失败时一秒后重试
	public void initMenu() {
		// The server gets the cached menu version and the app id; handleResponse gets the reply
		// code and the style.
		new FunctionBoxServer(getApplicationContext(), funVersion, Constant.appID) {

			@Override
			public void handleResponse(ResObj resObj) {
				// Code 2 schedules a new request 1000 ms later, and this can repeat without limit;
				// code 1 counts as success, and other codes are ignored.
				if (resObj.getRET_CODE() == 2) {
					menu_iv.postDelayed(new Runnable() {

						@Override
						public void run() {
							initMenu();
						}
					}, 1000);
				} else if (resObj.getRET_CODE() == 1) {
					// The style in the reply replaces the cached one for all later layout choices.
					style = resObj.getStyle();
					// the boxes are in: the loading notice is not shown, or closes
					initSuccess = true;
					// Message 0 to the popup's static handler closes the loading notice if it was
					// opened.
					if (UnderloadPopup.handler != null) {
						UnderloadPopup.handler.sendEmptyMessage(0);
					}
					// Only when nothing was stored locally: builds the layout for the new style
					// and broadcasts "change", so the receiver in onCreate reloads the boxes and
					// rebuilds the screen.
					if (fBArray.size() == 0) {
						if (style == 1) {
							LoadMainScreen(MainActivity2.this);
							scrooll = mainScreen.getScroll(MainActivity2.this);
							main_linear.addView(scrooll);
						} else if (style == 2) {
							LoadMainScreen(MainActivity2.this);
							scrooll = mainScreen2.getScroll(MainActivity2.this);
							main_linear.addView(scrooll);
						}

						Intent in = new Intent(
								"com.pribefen.ybytv.MainActivity2.java");
						in.putExtra("change", true);
						getApplicationContext().sendOrderedBroadcast(in, null);
					}
				}
			}

		}.excute();

	}

	/**
	 * Builds the layout for the current style as an anonymous subclass whose click handler opens a
	 * page chosen from each box's view tags.
	 */
	public void LoadMainScreen(Activity context) {
		if (style == 1) {
			mainScreen = new MainScreen1(context) {
				@Override
				public void onClickListener(View v) {
					// Tag three holds a number that selects the page, and tag four holds the box
					// type that tells how to read it.
					int data = (Integer) v.getTag(R.id.tag_Three);
					int type = (Integer) v.getTag(R.id.tag_Four);
					int applicationId = (Integer) v.getTag(R.id.tag_Five);
					// Type 1 opens a measurement page: data 1 opens the drive list, 2 blood sugar,
					// 3 blood pressure, 4 weight and 5 temperature; any other value opens nothing.
					if (type == 1) {
						if (data == 3) {
							Intent intents = new Intent(
									mainScreen.getCurrentContext(),
									BloodPruessActivity.class);
							mainScreen.getCurrentContext().startActivity(intents);
						} else if (data == 2) {
							Intent intent = new Intent(
									mainScreen.getCurrentContext(),
									BloodSugarActivity.class);
							mainScreen.getCurrentContext().startActivity(intent);
						} else if (data == 1) {
							Intent
							intentg = new Intent(
									mainScreen.getCurrentContext(),
											DriveListActivity.class);
									mainScreen.getCurrentContext().startActivity(
									intentg);
						}
						else if (data == 4) {
							Intent
							intentz = new Intent(
									mainScreen.getCurrentContext(),
											WeightActivity.class);
									mainScreen.getCurrentContext().startActivity(
									intentz);
						} else if (data == 5) {
							Intent intentw = new Intent(
									mainScreen.getCurrentContext(),
											TemperatureActivity.class);
									mainScreen.getCurrentContext().startActivity(
									intentw);
						}
					} else if (type == 2) {

						// Type 2 with data 0 opens the list of all services; any other value is
						// used as the service id.
						if (data == 0) {
							Intent intents = new Intent(
									mainScreen.getCurrentContext(),
									AllHealthyServerActivity.class);
							mainScreen.getCurrentContext().startActivity(intents);
						} else {
							Intent intent = new Intent(
									mainScreen.getCurrentContext(),
									OrgServerDetailActivity.class);
							// Widened to long for the extra; for example data 17 opens the detail
							// page with orgServerid 17L.
							intent.putExtra("orgServerid", (long) data);

							mainScreen.getCurrentContext().startActivity(intent);
						}

					} else if (type == 3) {
						// Type 3 passes data to ADActivity unchanged.
						Intent intent = new Intent(
								mainScreen.getCurrentContext(), ADActivity.class);
						intent.putExtra("data", data);
						mainScreen.getCurrentContext().startActivity(intent);
					}
				}
			};
		} else if (style == 2) {
			// Same routing as the first layout, but pages start from mainScreen2's context.
			mainScreen2 = new MainScreen2(context) {
				@Override
				public void onClickListener(View v) {
					int data = (Integer) v.getTag(R.id.tag_Three);
					int type = (Integer) v.getTag(R.id.tag_Four);
					int applicationId = (Integer) v.getTag(R.id.tag_Five);
					if (type == 1) {
						if (data == 3) {
							Intent intents = new Intent(
									mainScreen2.getCurrentContext(),
									BloodPruessActivity.class);
							mainScreen2.getCurrentContext().startActivity(intents);
						} else if (data == 2) {
							Intent intent = new Intent(
									mainScreen2.getCurrentContext(),
									BloodSugarActivity.class);
							mainScreen2.getCurrentContext().startActivity(intent);
						} else if (data == 1) {
							Intent
							intentg = new Intent(
									mainScreen2.getCurrentContext(),
											DriveListActivity.class);
									mainScreen2.getCurrentContext().startActivity(
									intentg);
						}
						else if (data == 4) {
							Intent
							intentz = new Intent(
									mainScreen2.getCurrentContext(),
											WeightActivity.class);
									mainScreen2.getCurrentContext().startActivity(
									intentz);
						} else if (data == 5) {
							Intent intentw = new Intent(
									mainScreen2.getCurrentContext(),
											TemperatureActivity.class);
									mainScreen2.getCurrentContext().startActivity(
									intentw);
						}
					} else if (type == 2) {

						if (data == 0) {
							Intent intents = new Intent(
									mainScreen2.getCurrentContext(),
									AllHealthyServerActivity.class);
							mainScreen2.getCurrentContext().startActivity(intents);
						} else {
							Intent intent = new Intent(
									mainScreen2.getCurrentContext(),
									OrgServerDetailActivity.class);
							intent.putExtra("orgServerid", (long) data);

							mainScreen2.getCurrentContext().startActivity(intent);
						}

					} else if (type == 3) {
						Intent intent = new Intent(
								mainScreen2.getCurrentContext(), ADActivity.class);
						intent.putExtra("data", data);
						mainScreen2.getCurrentContext().startActivity(intent);
					}
				}
			};
		}
	}

	@Override
	protected void onDestroy() {
		// Both receivers registered in onCreate are removed here.
		unregisterReceiver(receiver);
		unregisterReceiver(loginReceiver);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logs entering the main page; onPause logs the matching exit.
		application.userOpreationSV.add(UserOperationConst.Page.main, "", UserOperationConst.PageEvent.in);
		// An id of -1 stands for no logged-in user, so the name field is cleared.
		if (application.user.getId() == -1) {
			nicheng.setText("");
		} else {
			findViewById(R.id.main_uidview).setVisibility(View.VISIBLE);
			nicheng.setText(application.user.getId() + "");
		}
		// getIntent returns the intent that started this activity, because onNewIntent does not
		// call setIntent; the dialog's back button calls ReLogin.
		boolean loginExit = getIntent().getBooleanExtra("loginExit", false);
		if (loginExit) {
			// 登录退出时 弹出提示
			DlgAlert dialog = new DlgAlert(this, getResources().getString(
					R.string.notify), getResources().getString(
					R.string.notify_loingExit)) {

				@Override
				public void back() {
					application.ReLogin(MainActivity2.this);
				}
			};
			dialog.show();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		application.userOpreationSV.add(UserOperationConst.Page.main, "", UserOperationConst.PageEvent.out);
		// The menu popup is closed whenever the screen is paused.
		MenuPopup.onDestroy();
	}

	/**
	 * Time of the last back press that showed the toast; starting at 0 makes the first press show
	 * it.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Example: a press at t=10000 ms shows the toast, and a press at 11500 (a 1500 ms gap)
		// shuts the app down, while a press at 12500 only shows the toast again; the key is
		// consumed either way.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// 双击退出程序
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(),
						R.string.exit_world, Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				MyApplication.instance.distory(); 
				finish();

			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Only the menu icon is handled, and it opens the menu popup anchored to itself.
		switch (v.getId()) {
		case R.id.menu_iv:
			new MenuPopup().getMenuPopup(this, v);
			break;

		default:
			break;
		}
	}
	/**
	 * Decodes a raw resource at RGB_565, which uses 2 bytes per pixel instead of 4 for ARGB_8888,
	 * with the purgeable and input-shareable options set; a failed stream close is only printed.
	 */
	public Drawable picDrawable(Context context,int resid){
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resid);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		try {
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new BitmapDrawable(context.getResources(), bitmap);
		
	}
	/**
	 * Created with the activity on the main thread, so every case runs on the UI thread: 1 means
	 * no update, 2 carries a VersionM with its url and info, 3 is a network error and 4 rebuilds
	 * the current layout.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// 已经是最新的
				Toast.makeText(MainActivity2.this, R.string.noupdate,
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				// 升级提示框
				VersionM response = (VersionM) msg.obj;
				UpdateDialog update = new UpdateDialog(MainActivity2.this,
						response.getUrl(), response.getInfo());
				update.setTitle(R.string.updateVersion);
				update.show();
				break;
			case 3:
				// 网络错误
				Toast.makeText(MainActivity2.this, R.string.neterror,
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				
				if(style==1){
					mainScreen.initMainScreen(MainActivity2.this);
				}else if(style==2){
					mainScreen2.initMainScreen(MainActivity2.this);
				}
				
				break;
			default:
				break;
			}
		};
	};
}
