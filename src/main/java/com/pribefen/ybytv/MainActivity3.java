/*
 * This is the full-screen home screen, driven by the remote's direction keys. onCreate reads the
 * tab list from ChangeSquareSV. InitTextView builds one focusable title and one ContentFragment
 * per entry, then waits for layout to size the highlight bar, install the pager adapter and
 * scroller, and attach the page listener. Lifecycle events and page changes send ordered PLAYVIDEO
 * broadcasts whose "play" extra is 1, 2 or 3. Tips load once on a worker thread into the static
 * tipsList and are drawn through mhandler. A receiver refreshes the account line and tips, and
 * loginExit or weixinBind intent extras open dialogs both at creation and in onNewIntent.
 */
package com.pribefen.ybytv;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldanex.DepthPageTransformer;
import com.pribefen.ybytv.db.ChangeSquareSV;
import com.pribefen.ybytv.dialog.DlgAlert;
import com.pribefen.ybytv.dialog.MyAppDialog;
import com.pribefen.ybytv.fragmentpager.FixedSpeedScroller;
import com.pribefen.ybytv.fragmentpager.MyFragmentPagerAdapter;
import com.pribefen.ybytv.fragmentpager.mode.LearnMore;
import com.pribefen.ybytv.fragmentpager.netspeed.NetSpeed;
import com.pribefen.ybytv.fragmentpager.zhuye.ContentFragment;
import com.pribefen.ybytv.models.ChangeSquare;
import com.pribefen.ybytv.models.HShouq;
import com.pribefen.ybytv.models.Tips;
import com.pribefen.ybytv.models.UserOperationConst;
import com.pribefen.ybytv.models.VersionM;
import com.pribefen.ybytv.models.WeixinBind;
import com.pribefen.ybytv.popup.LearnMorePopup;
import com.pribefen.ybytv.server.MyHTTPServer;
import com.pribefen.ybytv.update.UpdateDialog;
import com.pribefen.ybytv.update.UpdateManager;
import com.pribefen.ybytv.utils.JsonHelper;
import com.pribefen.ybytv.utils.NetConnectUtil;
import com.pribefen.ybytv.webservice.HealthDataSev;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MainActivity3 extends FragmentActivity implements OnClickListener {
	private ArrayList<TextView> TitleList;
	private ViewPager mPager;
	private ArrayList<Fragment> fragmentList;
	private ImageView image;
	/**
	 * Set to the measured width of the last title cell once layout finishes;
	 * MyOnPageChangeListener copies it when constructed, so the listener must be built after that
	 * point.
	 */
	private int offset;
	private int bmpW;
	int screenW;
	int funVersion;
	int dd;
	TextView text1, text2;
	LinearLayout title_linear;
	TextView nicheng, zhanghuyue, youhuijuan;
	LinearLayout learnMoreButton;
	BroadcastReceiver loginReceiver;
	NetSpeed speed;
	View view;
	/**
	 * Pixel margin: the title row is shifted right by this much, and the highlight bar is this
	 * much wider on each side. With 160 px cells the bar is 160 + 2 * 50 = 260 px wide.
	 */
	int lengthen = 50;
	public static final int DURTIME = 10000;
	public static final int TEXTDURTIME = 100;
	/**
	 * Static, so it is shared by every instance of this activity; loadTips fetches only while it
	 * is still null.
	 */
	public static List<Tips> tipsList;

	/**
	 * Action of the ordered broadcasts sent here. The "play" extra is 1 on pause and when moving
	 * to a tab other than 0, 2 on restart and when returning to tab 0, and 3 whenever fragments
	 * resume.
	 */
	public static final String PLAYVIDEO = "com.pribefen.ybytv.MainActivity3.java";
	public static boolean initSuccess = false;

	/**
	 * The no-argument Handler binds to the thread that builds the activity, the main thread, so
	 * each case may touch views. Codes 1 to 3 report the update check (UpdateManager receives this
	 * handler), 4 stores a play position and 5 redraws the tips.
	 */
	public Handler mhandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			case 1:
				Toast.makeText(MainActivity3.this, R.string.noupdate, Toast.LENGTH_SHORT).show();
				break;

			case 2:

				// msg.obj must be a VersionM for code 2, or the cast throws.
				VersionM response = (VersionM) msg.obj;

				UpdateDialog update = new UpdateDialog(MainActivity3.this, response.getUrl(), response.getInfo());

				update.setTitle(R.string.updateVersion);

				update.show();

				break;

			case 3:

				Toast.makeText(MainActivity3.this, R.string.neterror, Toast.LENGTH_SHORT).show();

				break;
			case 4:
				application.playPosition = msg.arg1;
				break;
			case 5:
				// loadTips runs its fetch on a worker thread and posts this code so the view
				// updates happen on the main thread.
				updateTips();
				break;

			}
		}
	};
	BroadcastReceiver receiver;
	RelativeLayout relative = null;
	Handler mHandler;
	FixedSpeedScroller mScroller;

	/**
	 * Static and assigned in onCreate; every lifecycle method below reads user and logging
	 * services through it.
	 */
	static MyApplication application;

	@Override
	protected void onDestroy() {
		// Paired with the registerReceiver call in onCreate.
		unregisterReceiver(loginReceiver);
		super.onDestroy();
	};

	protected void onPause() {
		super.onPause();
		// Logs the page-leave event, then tells receivers to pause playback (play = 1).
		application.userOpreationSV.add(UserOperationConst.Page.main, "", UserOperationConst.PageEvent.out);
		Intent in = new Intent(PLAYVIDEO);
		in.putExtra("play", 1);
		// An ordered broadcast with no permission reaches receivers one at a time in priority
		// order, through the application context rather than this activity.
		getApplicationContext().sendOrderedBroadcast(in, null);
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		Intent in = new Intent(PLAYVIDEO);
		in.putExtra("play", 2);
		getApplicationContext().sendOrderedBroadcast(in, null);
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		// FragmentActivity calls this on every resume, including the first one after onCreate, so
		// play = 3 is sent on first display too.
		Intent in = new Intent(PLAYVIDEO);
		in.putExtra("play", 3);
		getApplicationContext().sendOrderedBroadcast(in, null);
	}

	protected void onResume() {
		super.onResume();
		// Does nothing once tipsList is loaded, so resuming does not refetch.
		loadTips();
		application.userOpreationSV.add(UserOperationConst.Page.main, "", UserOperationConst.PageEvent.in);
		// An id of -1 counts as no logged-in user: only the nickname is cleared and the uid view
		// keeps its current visibility.
		if (application.user.getId() == -1) {
			nicheng.setText("");
		} else {
			findViewById(R.id.main_uidview).setVisibility(View.VISIBLE);
			try {
				nicheng.setText(application.user.getId() + "");
				// The int casts truncate, so a balance of 12.9 shows as 12. An exception from any
				// getter is swallowed, leaving the remaining labels unchanged.
				zhanghuyue.setText("账户余额：" + (int) application.user.getMoneyAccount() + "元");
				youhuijuan.setText("优惠券：" + (int) application.user.getMoneyGrand() + "元");
			} catch (Exception e) {

			}
		}

	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main_layout3);
		zhanghuyue = (TextView) findViewById(R.id.zhanghuyue);
		youhuijuan = (TextView) findViewById(R.id.youhuijuan);
		initSuccess = false;
		nicheng = (TextView) findViewById(R.id.nicheng);
		application = (MyApplication) getApplication();
		application.acticitys.add(MainActivity3.this);
		SharedPreferences sp = getSharedPreferences("functionBox", 0);
		// A menu version saved under "functionBox"; it defaults to 0 when never stored.
		funVersion = sp.getInt("MenueVersion", 0);
		
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		screenW = dm.widthPixels;
		// Must be loaded before InitTextView, which creates one tab and one fragment per entry.
		cSList = ChangeSquareSV.queryAllToShow();
		InitTextView();
		loginReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Same label updates as in onResume, but without the id check, since this action
				// follows a successful login.
				if (intent.getAction().equals("ACTION_LOGINSUCCESS")) {
					findViewById(R.id.main_uidview).setVisibility(View.VISIBLE);

					nicheng.setText(application.user.getId() + "");
					zhanghuyue.setText("账户余额：" + (int) application.user.getMoneyAccount() + "元");
					youhuijuan.setText("优惠券：" + (int) application.user.getMoneyGrand() + "元");
				} else if (intent.getAction().equals("ACTION_UPDATE_TIPS")) {
					loadTips();
				}
			}
		};
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("ACTION_LOGINSUCCESS");
		filter2.addAction("ACTION_UPDATE_TIPS");
		this.registerReceiver(loginReceiver, filter2);

		// The update check runs only with a network connection; its outcome comes back through
		// mhandler codes 1 to 3.
		if (NetConnectUtil.isNetworkConnected(MainActivity3.this)) {
			UpdateManager updateM = new UpdateManager(MainActivity3.this, application.user.getId(), mhandler);
			updateM.checkUpdateInfo();
		}
		startService(new Intent(MainActivity3.this, MyHTTPServer.class));

		// Asks the stock Android music service to pause through its command broadcast.
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		this.sendBroadcast(i);
		// loginExit takes precedence: when both extras are true, only the logout dialog is shown.
		// onNewIntent applies the same rule.
		boolean loginExit = getIntent().getBooleanExtra("loginExit", false);
		if (loginExit) {
			loginExit(getIntent());
		} else {
			boolean weixinBind = getIntent().getBooleanExtra("weixinBind", false);
			if (weixinBind) {
				weixinBind(getIntent());
			}
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		boolean loginExit = intent.getBooleanExtra("loginExit", false);
		if (loginExit) {
			loginExit(intent);
		} else {
			boolean weixinBind = intent.getBooleanExtra("weixinBind", false);
			if (weixinBind) {
				weixinBind(intent);
			}
		}
	}

	private void weixinBind(Intent intent) {
		// The "Data" extra must be a serialized WeixinBind; its name is inserted into the format
		// string of the notify resource.
		final WeixinBind wb = (WeixinBind) intent.getSerializableExtra("Data");
		String mes = getResources().getString(R.string.weixbind_notify);
		mes = String.format(mes, wb.getWeixinName());
		MyAppDialog dialog = new MyAppDialog(this, R.string.notify, mes, R.string.tongyi, R.string.jujue, true) {

			@Override
			public void back(boolean confirm) {
				// On confirm, this builds a new list for the user, serializes it to JSON and sends
				// it. On refusal, the same call goes out with null JSON. Only return codes 1 and 0
				// produce a toast; any other code is silent.
				if (confirm) {
					List<HShouq> shouqList = application.userSV.createNewShouq(application.user.getId());
					String shouqJson = JsonHelper.getInstance().Obj2Json(shouqList);
					new HealthDataSev() {

						@Override
						public void handleResponse(ResObj resObj) {

							if (resObj.getRET_CODE() == 1) {
								Toast.makeText(MainActivity3.this, R.string.post_success, Toast.LENGTH_SHORT).show();
							} else if (resObj.getRET_CODE() == 0) {
								Toast.makeText(MainActivity3.this, R.string.post_fail, Toast.LENGTH_SHORT).show();
							}
						}
					}.ShouquanWeixin(application.user.getId(), wb.getWeixinNO(), shouqJson);
				} else {
					new HealthDataSev() {

						@Override
						public void handleResponse(ResObj resObj) {
							if (resObj.getRET_CODE() == 1) {

							} else if (resObj.getRET_CODE() == 0) {
								Toast.makeText(MainActivity3.this, R.string.post_fail, Toast.LENGTH_SHORT).show();
							}
						}
					}.ShouquanWeixin(application.user.getId(), wb.getWeixinNO(), null);
				}
			}

		};
		dialog.show();
	}

	private void loginExit(Intent intent) {
		DlgAlert dialog = new DlgAlert(this, getResources().getString(R.string.notify), getResources().getString(R.string.notify_loingExit)) {

			@Override
			public void back() {
				// Re-login is started before this activity finishes, so the new screen is already
				// requested when this one closes.
				application.ReLogin(MainActivity3.this);
				finish();
			}

		};
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	ArrayList<ChangeSquare> cSList;
	Fragment firstFragment;

	/**
	 * Builds the title row and fragment list, then defers everything that needs measured sizes to
	 * a one-shot global-layout callback.
	 */
	public void InitTextView() {
		mPager = (ViewPager) findViewById(R.id.viewpager);
		fragmentList = new ArrayList<Fragment>();
		title_linear = (LinearLayout) findViewById(R.id.title_linear);

		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params1.leftMargin = lengthen;
		title_linear.setLayoutParams(params1);

		image = (ImageView) findViewById(R.id.bar);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		learnMoreButton = (LinearLayout) findViewById(R.id.learnMore);
		learnMoreButton.setOnClickListener(this);
		TitleList = new ArrayList<TextView>();
		// Each cell is screenW / 8 wide, so on a 1920 px screen a cell is 240 px and eight cells
		// span the screen.
		for (int i = 0; i < cSList.size(); i++) {
			// Overwritten on each pass, so after the loop it holds the last cell, which is the one
			// measured below.
			relative = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.main_menu_title_layout, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenW / 8, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.bottomMargin = 2;
			relative.setLayoutParams(params);
			TextView view = (TextView) relative.findViewById(R.id.text);
			view.setText(cSList.get(i).getTabTitle());
			RelativeLayout.LayoutParams textparams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			textparams.addRule(RelativeLayout.CENTER_VERTICAL);
			view.setLayoutParams(textparams);
			view.setGravity(Gravity.BOTTOM);
			view.setTextColor(Color.WHITE);
			view.setFocusable(true);
			// Each title gets its own index, so focusing a title selects the matching page.
			view.setOnFocusChangeListener(new txFousListener(i, this));
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.resources_TextSize_XXnormall));
			TitleList.add(view);
			title_linear.addView(relative);

			// Fragment i pairs with title i; the adapter below relies on the two lists sharing
			// indexes.
			firstFragment = ContentFragment.newInstance(cSList.get(i), i);
			fragmentList.add(firstFragment);
		}
		// Cell widths are unknown until the first layout pass, so sizing waits for this callback.
		ViewTreeObserver vto = relative.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Removed at once so the setup below runs only once, even though layout passes
				// repeat.
				relative.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				offset = bmpW = relative.getWidth();
				android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bmpW+lengthen*2, FrameLayout.LayoutParams.MATCH_PARENT);
				params.gravity = Gravity.CENTER_VERTICAL;
				image.setLayoutParams(params);
				// The pager height is cached under "setting". The first run stores the measured
				// height, and later runs keep using the stored value even if the layout changes.
				MyApplication.instance.frameHeight = getSharedPreferences("setting", MODE_PRIVATE).getInt("frameHeight", -1);
				if (MyApplication.instance.frameHeight == -1) {

					getSharedPreferences("setting", MODE_PRIVATE).edit().putInt("frameHeight", mPager.getHeight()).commit();

					MyApplication.instance.frameHeight = mPager.getHeight();

				}
				mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
				mPager.setPageTransformer(true, new DepthPageTransformer());
				// swap the pager's private scroller for one whose duration can be set
				try {
					Field mField;

					// Reflection on ViewPager's private mScroller field. If it fails, the trace is
					// printed and the pager keeps its default scroller.
					mField = ViewPager.class.getDeclaredField("mScroller");
					mField.setAccessible(true);
					mScroller = new FixedSpeedScroller(mPager.getContext(),
							new AccelerateInterpolator());
					mField.set(mPager, mScroller);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The current item is still 0 here, so this shows the first tip if tips have
				// already loaded.
				updateTips();
				// Turning off smooth scrolling makes the jump to tab 0 instant. The listener is
				// attached only afterwards, so the first page sends no play broadcast.
				mPager.setCurrentItem(0, false);
				// 设置标题状态改变
				TitleList.get(0).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.resourcesTextSize_Xnormall));
				mPager.setOnPageChangeListener(new MyOnPageChangeListener());
			}

		});

	}

	/**
	 * Fetches tips off the main thread, then posts code 5 so updateTips runs on the main thread.
	 */
	public void loadTips() {
		if (tipsList == null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					tipsList = MyApplication.instance.tipsSV.get();
					mhandler.sendEmptyMessage(5);
				}
			}).start();
		}

	}

	/**
	 * Tips are indexed by tab. With 3 tips and tab 4 selected the guard fails, and the labels and
	 * tag keep their previous values.
	 */
	public void updateTips() {
		int currentTab = mPager.getCurrentItem();
		if (tipsList != null && tipsList.size() > currentTab) {
			text1.setText(tipsList.get(currentTab).getKeyTxt() + "：");
			text2.setText(tipsList.get(currentTab).getAbstractTxt());
			// The tag is what onClick passes to LearnMorePopup; it stays null until tips load.
			learnMoreButton.setTag(tipsList.get(currentTab));
		}

	}

	/**
	 * Five LearnMore objects, each built from three strings; the last three have identical
	 * arguments.
	 */
	LearnMore[] LearnMoreArrr = {
			// 立秋
			new LearnMore(
					"立秋时节宜养肺护肝，多补充水分，少食辛辣，油腻、伤胃的食物，多吃点果仁；起居要早起早卧，多呼吸新鲜空气，"
							+ " 多进行深呼吸，适度慢跑，增强体质。",
					"立秋时节宜养肺护肝，多补充水分，少食辛辣，油腻、伤胃的食物，多吃点果仁；起居要早起早卧，多呼吸新鲜空气，"
							+ " 多进行深呼吸，不过度劳作，适度慢跑，增强体质。", ""),

			new LearnMore(
					"某企业张姓经理人在单位提供的每年一次的体检中检查发现肺部有病变，医生告知是肺癌早期。张先生考虑到平时经常抽烟，工作应酬也比较多，对这一检查结果非常担忧，"
							+ "同时也怀疑是体检出错了，决定到大医院做进一步的检查。",
					"某企业张姓经理人在单位提供的每年一次的体检中检查发现肺部有病变，医生告知是肺癌早期。张先生考虑到平时经常抽烟，工作应酬也比较多，对这一检查结果非常担忧....后经朋友介绍海外肿瘤二次确诊服务比较专业，于是网上搜索了很多这方面的介绍，并电话咨询了几家有做这类服务的机构的价格，后发现家里创维电视上的健康医帮一也有这样的服务相比起来更方便，正好碰上活动期间价格不是很高，服务原价38000元，活动期间只需30000元，最终张先生决定选择采用医帮一的服务。完成付款后，在健康医帮一线下服务机构里通过远程视频系统与美国专家医生面对面进行诊断交流，经过详细了解之后，美国专家医生开出了详细的检查项目清单，对某些检查项目，清单上细致到需要到指定的上海某家医院在指定的设备上检查，甚至是由哪个医生检查比较好，都有详细写明，因为一些特殊精专的检查设备只有某些医院才有，甚至只有某些医生能操作。检查完成后，健康医帮一负责把检查报告送达美国医生，由美国医生根据检查结果做出诊断。最终诊断结果确认张先生确实患有早期肺癌，同时美国医生也给出了治疗该疾病的诊疗方案，该方案若在美国治疗费用需要30万元，而在国内，会可能由于设备没那么先进，治疗周期会拉长，费用也会较高。",
					"肿瘤海外二次确诊案例分享"),

			new LearnMore(
					"智能血压计灵敏度高，使用时，如果测量的方法或姿势不正确，比如袖带的上下滑动及摩擦、前后两次间隔时间太短、袖带放气不彻底等，都可能对测量结果产生一定的影响。",
					"智能血压计灵敏度高，使用时，如果测量的方法或姿势不正确，比如袖带的上下滑动及摩擦、前后两次间隔时间太短、袖带放气不彻底等，都可能对测量结果产生一定的影响。 正确使用方法：每次测量前，先按下快速放气阀，放出袖带内残留的气体；不要说话，不要移动手臂和身体，使测量部位与心脏在同一水平高度；两次测量血压的间隔不得少于3分钟，并且部位、体位要固定；一般每天早、晚各测一次，早晨测量定在起床后1小时内，排空小便，进早餐和服降压药前；晚间测量定在睡觉前。希望大家能够好好的从生活的小细节注意起来，珍爱生命。",
					""),

			new LearnMore(
					"智能血压计灵敏度高，使用时，如果测量的方法或姿势不正确，比如袖带的上下滑动及摩擦、前后两次间隔时间太短、袖带放气不彻底等，都可能对测量结果产生一定的影响。",
					"智能血压计灵敏度高，使用时，如果测量的方法或姿势不正确，比如袖带的上下滑动及摩擦、前后两次间隔时间太短、袖带放气不彻底等，都可能对测量结果产生一定的影响。 正确使用方法：每次测量前，先按下快速放气阀，放出袖带内残留的气体；不要说话，不要移动手臂和身体，使测量部位与心脏在同一水平高度；两次测量血压的间隔不得少于3分钟，并且部位、体位要固定；一般每天早、晚各测一次，早晨测量定在起床后1小时内，排空小便，进早餐和服降压药前；晚间测量定在睡觉前。希望大家能够好好的从生活的小细节注意起来，珍爱生命。",
					""),

			new LearnMore(
					"智能血压计灵敏度高，使用时，如果测量的方法或姿势不正确，比如袖带的上下滑动及摩擦、前后两次间隔时间太短、袖带放气不彻底等，都可能对测量结果产生一定的影响。",
					"智能血压计灵敏度高，使用时，如果测量的方法或姿势不正确，比如袖带的上下滑动及摩擦、前后两次间隔时间太短、袖带放气不彻底等，都可能对测量结果产生一定的影响。 正确使用方法：每次测量前，先按下快速放气阀，放出袖带内残留的气体；不要说话，不要移动手臂和身体，使测量部位与心脏在同一水平高度；两次测量血压的间隔不得少于3分钟，并且部位、体位要固定；一般每天早、晚各测一次，早晨测量定在起床后1小时内，排空小便，进早餐和服降压药前；晚间测量定在睡觉前。希望大家能够好好的从生活的小细节注意起来，珍爱生命。",
					"")
			};

	public class MyOnPageChangeListener implements OnPageChangeListener {

		/**
		 * Cell width taken from offset at construction; each bar position is index times this
		 * value.
		 */
		private int one = offset;

		public void onPageSelected(final int position) {
			updateTips();
			Log.e("onPageSelected", mPager.getHeight() + "==height");
			// Restores the old title's colour and size before the bar moves away from it.
			TitleList.get(currIndex).setTextColor(Color.WHITE);
			TitleList.get(currIndex).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.resources_TextSize_XXnormall));

			// Built before currIndex is updated, so it slides from the old cell to the new one.
			// With one = 240, going from tab 1 to 3 moves the bar from 240 to 720 px.
			Animation animation = new TranslateAnimation(one * currIndex, one * position, 0, 0);
			// Sent on every selection, so moving from tab 2 to tab 3 also sends play = 1; only
			// reaching tab 0 sends 2.
			if (position != 0) {
				Intent in = new Intent(PLAYVIDEO);
				in.putExtra("play", 1);
				getApplicationContext().sendOrderedBroadcast(in, null);
			} else {
				Intent in = new Intent(PLAYVIDEO);
				in.putExtra("play", 2);
				getApplicationContext().sendOrderedBroadcast(in, null);
			}

			currIndex = position;
			// TranslateAnimation does not move the view itself; fillAfter keeps the bar drawn at
			// its end position. The next slide then starts from one * currIndex, which matches.
			animation.setFillAfter(true);
			animation.setDuration(150);

			animation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The new title is enlarged only after the 150 ms slide ends.
					TitleList.get(position).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.resourcesTextSize_Xnormall));
				}
			});

			image.startAnimation(animation);

			// Only the selected title stays focusable, so focus moving up into the row lands on
			// the current tab.
			for (int i = 0; i < TitleList.size(); i++) {
				if (i != position) {
					TitleList.get(i).setFocusable(false);
				} else {
					TitleList.get(i).setFocusable(true);
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	public int getCurrIndex() {
		return currIndex;
	}

	public void setCurrIndex(int currIndex) {
		this.currIndex = currIndex;
	}

	/**
	 * Index of the highlighted tab, starting at 0; onPageSelected moves it to the new position
	 * after building the animation.
	 */
	private int currIndex;

	public class txFousListener implements OnFocusChangeListener {

		private int index = 0;
		Activity act;

		public txFousListener(int position, Activity act) {

			index = position;
			this.act = act;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {// 获得焦点
				// Focusing a title selects its page with a smooth scroll, which in turn fires
				// onPageSelected.
				if (currIndex != index) {
					mPager.setCurrentItem(index);
				}

				image.setVisibility(View.GONE);
				image.setVisibility(View.VISIBLE);
				image.setImageResource(R.drawable.title_bg);

				// 设置标题状态改变
				for (int i = 0; i < TitleList.size(); i++) {
					TitleList.get(i).setFocusable(true);
				}
			} else {
				image.setImageResource(R.drawable.title_false_fouse_bg);
				// After 300 ms, if the last key released was DPAD_DOWN, only this listener's title
				// stays focusable, so pressing up returns to the tab just left.
				v.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (pPAD_DOWN)
							for (int i = 0; i < TitleList.size(); i++) {
								if (i != index) {
									TitleList.get(i).setFocusable(false);
								} else {
									TitleList.get(i).setFocusable(true);
								}
							}
						else
							return;
					}
				}, 300);
			}
		}

	}

	/**
	 * Time of the last back press that showed the exit toast; 0 means none yet.
	 */
	private long exitTime = 0;
	boolean pPAD_DOWN;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two back presses within 2000 ms exit. Presses at 0 and 1500 ms exit; presses at 0
			// and 2500 ms show the toast again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), R.string.exit_world, Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				MyApplication.instance.distory();
				finish();
			}

		} else {
			// Set on every key release except back, and true only for DPAD_DOWN; the delayed focus
			// task in txFousListener reads it.
			pPAD_DOWN = false;
			if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				pPAD_DOWN = true;
			}
			return super.onKeyUp(keyCode, event);
		}
		// Back is consumed here, so the default handler never finishes the activity on its own.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.learnMore:
			// The tag is null until updateTips has run with loaded tips, so clicks before then do
			// nothing.
			if (v.getTag() != null) {
				LearnMorePopup popup = new LearnMorePopup();
				popup.getPopup(this, v, (Tips) v.getTag());
			}

			break;

		default:
			break;
		}

	}
}
