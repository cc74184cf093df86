/*
 * Splash screen: shows a server ad image or the bundled ad2 drawable. If the local ChangeSquare
 * table has rows, it opens MainActivity3 after 2 s. Otherwise it fetches menus through MenuServer,
 * loads each menu item's first icon, and counts completions through the static handler to show
 * percent progress. When the count reaches zero it opens MainActivity3. Meanwhile picPlay cycles
 * the background every 3 s and Vitamio initialises on a separate thread. onDestroy clears all
 * pending handler work and nulls the handler, ending navigation, the slideshow and progress
 * updates.
 */
package com.pribefen.ybytv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pribefen.ybytv.db.ChangeSquareSV;
import com.pribefen.ybytv.fragmentpager.webserver.MenuServer;
import com.pribefen.ybytv.models.ChangeSquare;
import com.pribefen.ybytv.models.UserM;
import com.pribefen.ybytv.models.UserOperationConst;
import com.pribefen.ybytv.models.WelcomeAD;
import com.pribefen.ybytv.utils.downPic.AsyncImageTask;
import com.loopj.android.image.SmartImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import io.vov.vitamio.Vitamio;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 
 * 欢迎界面
 * 
 */
public class WelcomeActivity extends Activity implements Handler.Callback {
	String TAG = "WelcomeActivity";
	MyApplication application;

	ArrayList<ChangeSquare> cSList;

	Context connext;

	Bitmap bitmap;
	/**
	 * Static so icon callbacks can reach it; set in onCreate, nulled in onDestroy, checked for
	 * null before sending.
	 */
	public static Handler handler;

	protected ImageLoader imageLoader;

	DisplayImageOptions options;

	TextView progress;

	ProgressBar progressBar1;
	/**
	 * Progress counts icons still loading; totalProgress is the icon total used as the percentage
	 * base.
	 */
	int Progress = 0, totalProgress;

	SmartImageView iv;

	ImageView welcome_bg;

	int index;

	InputStream is;

	int[] pic = { R.drawable.ad2, R.drawable.ad2 };

	UserM userM;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MyApplication) getApplication();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.welcome);

		connext = WelcomeActivity.this;

		// 初始化图片加载器
		initImageLoader();

		// Created before intent() and picPlay(), which both post to it.
		handler = new Handler(this);

		welcome_bg = (ImageView) findViewById(R.id.welcome_bg1);
		progress = (TextView) findViewById(R.id.progress);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		

		WelcomeAD ad = application.welcomeADSP.get();
		// A non-empty ad URL is loaded from the server; an empty one falls back to decoding ad2.
		if (ad.getUrl().length() > 0) {
			new AsyncImageTask(welcome_bg, "http://www.appserver.example/"
					+ ad.getUrl());
		} else {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 with purgeable, shareable input lowers the decoded bitmap's memory.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			is = WelcomeActivity.this.getResources().openRawResource(
					R.drawable.ad2);
			bitmap = BitmapFactory.decodeStream(is, null, opt);

			if (bitmap != null) {
				welcome_bg.setImageBitmap(bitmap);
			}
			bitmap = null;
		}

		application.acticitys.add(this);

		cSList = ChangeSquareSV.queryAllToShow();

		SharedPreferences sharePrefs = getSharedPreferences("functionBox",
				MODE_PRIVATE);
		// Saved menu version, 0 if never stored, sent to MenuServer.
		int MenueVersion = sharePrefs.getInt("MenueVersion", 0);

		if (cSList.size() > 0) {// 判断数据库有没有数据，有则直接启动MainActivity3
			intent();

		} else {// 没有则开启服务同步数据,然后在启动
			initData(MenueVersion);
			picPlay();
		}
		// Vitamio is initialised off the UI thread, using a raw resource looked up by the name
		// "libarm".
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!Vitamio.isInitialized(WelcomeActivity.this)) {
					Vitamio.initialize(
							WelcomeActivity.this,
							getResources().getIdentifier("libarm", "raw",
									getPackageName()));
				}
			}
		}).start();

	}

	// 初始化服务器数据
	public void initData(final int funVersion) {

		new MenuServer(this, MyApplication.instance.versionM.getVid(), 13,
				funVersion) {
			int count;

			@Override
			public void handleResponse(final MenuServer.ResObj resObj) {

				if (resObj.getRET_CODE() == 1) {

					// The table is read again after the successful menu response.
					cSList = ChangeSquareSV.queryAllToShow();
					for (int i = 0; i < cSList.size(); i++) {
						int size = 0;
						for (int j = 0; j < cSList.get(i).getMenueList().size(); j++) {
							size++;
							iv = new SmartImageView(WelcomeActivity.this);
							// Each icon load sends message 1 on completion, so one message arrives
							// per menu item.
							iv.setImageUrl("http://www.appserver.example/"
									+ (cSList.get(i).getMenueList().get(j))
											.getItemIcons()[0],
									2, new SmartImageView.OnCompleteListener() {
										@Override
										public void onComplete() {
											if (handler != null) {
												handler.sendEmptyMessage(1);
											}
										}
									});
						}

						count += size;
					}

					// Example: squares with 3 and 2 menu items give count 5, so Progress and
					// totalProgress both start at 5.
					totalProgress = count;
					Progress = count;
					// With no icons, no completion message will arrive, so the main screen is
					// opened here directly.
					if (count == 0 && cSList.size() > 0 && application.user != null) {
						startActivity(new Intent(WelcomeActivity.this,
								MainActivity3.class));
					}

				} else {
					// Any other RET_CODE retries at once with the same version.
					initData(funVersion);
				}

			}
		}.excute();

	}

	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();

		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();

	}

	@Override
	protected void onResume() {

		super.onResume();
		// Records entering the welcome page; onPause records leaving it.
		application.userOpreationSV.add(UserOperationConst.Page.welcome, "", UserOperationConst.PageEvent.in);

	}

	@Override
	protected void onPause() {

		super.onPause();
		application.userOpreationSV.add(UserOperationConst.Page.welcome, "", UserOperationConst.PageEvent.out);
		iv = null;
	}

	// 跳转到主界面
	void intent() {
		// After 2000 ms, opens the main screen only if a user is set.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (application.user != null) {

					Intent in = new Intent(WelcomeActivity.this,
							MainActivity3.class);
					startActivity(in);
				}
			}
		}, 2000);
	}

	// 图片播放
	void picPlay() {
		// Reschedules itself every 3000 ms, alternating pic by index % 2, until onDestroy removes
		// the handler's callbacks.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				progress.setVisibility(View.VISIBLE);
				progressBar1.setVisibility(View.VISIBLE);
				welcome_bg.setImageResource(pic[index % 2]);
				index++;
				picPlay();
			}
		}, 3000);
	}

	@Override
	protected void onDestroy() {

		try {
			application.acticitys.remove(this);
		} catch (Exception e) {
		}

		welcome_bg.setImageBitmap(null);
		bitmap = null;

		if (handler != null) {
			// Passing null removes every pending runnable and message, including the slideshow and
			// delayed navigation.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}

		try {
			is.close();
			is = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			synchronized (handler) {
				Progress--;

				// Example: with totalProgress 5 and Progress now 3, the text shows (5-3)*100/5 =
				// 40%.
				if (Progress >= 0) {
					progress.setText("从网络加载数据中...."
							+ (totalProgress - Progress) * 100 / totalProgress
							+ "%");
				}

				// The last finished icon opens the main screen if a user exists.
				if (Progress == 0 && application.user != null) {
					Intent in = new Intent(this, MainActivity3.class);
					startActivity(in);

				}

			}
		}

		// Returning false reports the message as not handled here.
		return false;
	}

}
