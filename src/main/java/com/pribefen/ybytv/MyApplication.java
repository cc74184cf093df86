/*
 * Builds the app-wide state once when the process starts. It creates preference and storage
 * helpers from the application context, reads version, launcher and device info, and restores the
 * current user. It then starts a BLE service and sets up the image loader. Other code reaches this
 * state through the static instance and public fields. The acticitys list is shared with the
 * logout and relogin methods, which finish the screens it holds, stop the MyHTTPServer service
 * and, in some cases, reopen the login or welcome screen.
 */
package com.pribefen.ybytv;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alroRo.USBLEService;
import com.pribefen.ybytv.config.CommonConfig;
import com.pribefen.ybytv.config.WelcomeADSP;
import com.pribefen.ybytv.db.BLEDeviceSV;
import com.pribefen.ybytv.db.BloodpressureSv;
import com.pribefen.ybytv.db.BloodsugarSv;
import com.pribefen.ybytv.db.ChatMesSV;
import com.pribefen.ybytv.db.ChatSV;
import com.pribefen.ybytv.db.HealthdataDownloadSV;
import com.pribefen.ybytv.db.HealthdataRefreshSV;
import com.pribefen.ybytv.db.MsgSV;
import com.pribefen.ybytv.db.OrderDocSV;
import com.pribefen.ybytv.db.SleepSV;
import com.pribefen.ybytv.db.StepsSV;
import com.pribefen.ybytv.db.TemperatureSv;
import com.pribefen.ybytv.db.TipsSV;
import com.pribefen.ybytv.db.UserFamilySV;
import com.pribefen.ybytv.db.UserMesSV;
import com.pribefen.ybytv.db.UserOpreationSV;
import com.pribefen.ybytv.db.UserSV;
import com.pribefen.ybytv.db.WeightSv;
import com.pribefen.ybytv.db.WeixinBindSV;
import com.pribefen.ybytv.fragmentpager.mode.FuWuMode;
import com.pribefen.ybytv.models.AppInfo;
import com.pribefen.ybytv.models.UserM;
import com.pribefen.ybytv.models.VersionM;
import com.pribefen.ybytv.server.MyHTTPServer;
import com.pribefen.ybytv.user.LoginActivity;
import com.pribefen.ybytv.user.RegistActivity;
import com.pribefen.ybytv.utils.AndroidDeviceUtil;
import com.pribefen.ybytv.utils.CrashHandler;
import com.pribefen.ybytv.utils.VersionUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
	CrashHandler exceptionHandler;
	public ImageLoader imageLoader;
	public static boolean isAutoConnect=true;
	/**
	 * Set at the start of onCreate, so it is null until the application object has been created.
	 */
	public static MyApplication instance;
	public static String cashDir;// 缓存目录
	/**
	 * Cleared by exitLogin and ReLogin.
	 */
	public boolean isLogin = false;
	public VersionM versionM;
	public AppInfo Laucher;
	public CommonConfig config;
	public WelcomeADSP welcomeADSP;
	public StepsSV stepsSV;
	public SleepSV sleepSV;
    public String dvCode,dvInfo;
	public TemperatureSv temperatureSv;

	public TipsSV tipsSV;
	public WeixinBindSV weixinBindSV;
	public int frameHeight;
	public long playPosition;
	
	public BloodsugarSv bloodsugarSv;
	
	
	public BloodpressureSv bloodpressureSv;
	
	ArrayList<FuWuMode> fblist=new ArrayList<FuWuMode>();
	
	public ChatMesSV chatMesSV;
	
	public UserSV userSV;
	public UserM user;
	
	public HealthdataDownloadSV healthdataDownloadSV;
	public HealthdataRefreshSV healthdataRefreshSV;

	public MsgSV msgSV;
	
	public UserFamilySV userFamilySV;
	public UserOpreationSV userOpreationSV;
	public WeightSv weightSv;
	public BLEDeviceSV bleDeviceSV;
	
	public OrderDocSV orderDocSV;
	
	public UserMesSV userMesSV;
	
	public ChatSV chatSV;


	/**
	 * Screens held here are finished by distory and distoryNoLogin. The list is created in
	 * onCreate.
	 */
	public	List<Activity> acticitys;
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before any other setup so that code reached from the later steps can already
		// use MyApplication.instance.
		instance = this;
		cashDir = this.getCacheDir().getAbsolutePath();
		
		config = new CommonConfig(getApplicationContext());
		welcomeADSP=new WelcomeADSP(getApplicationContext());
		stepsSV=new StepsSV(getApplicationContext());
		sleepSV=new SleepSV(getApplicationContext());
		userSV=new UserSV(getApplicationContext());
		msgSV=new MsgSV(getApplicationContext());
		orderDocSV=new OrderDocSV(getApplicationContext());
		userMesSV=new UserMesSV(getApplicationContext());
		chatSV=new ChatSV(getApplicationContext());
		chatMesSV=new ChatMesSV(getApplicationContext());
		bleDeviceSV=new BLEDeviceSV(getApplicationContext());
		bloodpressureSv=new BloodpressureSv(getApplicationContext());
		bloodsugarSv=new BloodsugarSv(getApplicationContext());
		userFamilySV=new UserFamilySV(getApplicationContext());
		healthdataDownloadSV=new HealthdataDownloadSV(getApplicationContext());
		healthdataRefreshSV=new HealthdataRefreshSV(getApplicationContext());
		userOpreationSV=new UserOpreationSV(getApplicationContext());
		weightSv=new WeightSv(getApplicationContext());
		temperatureSv=new TemperatureSv(getApplicationContext());
		weixinBindSV=new WeixinBindSV(getApplicationContext());
		tipsSV=new TipsSV(getApplicationContext());

		versionM=VersionUtil.getLocalVersionCode(getApplicationContext());
		Laucher=VersionUtil.getLauncher(getApplicationContext());
		dvCode=AndroidDeviceUtil.getDVCode();
		dvInfo=AndroidDeviceUtil.getDeviceInfo();
		// The list exists before the login restore and service start, so screens opened from then
		// on can be added to it.
		acticitys=new ArrayList<Activity>();
		// Must run after config and userSV are built above, since doLogin reads from both.
		doLogin();

		startService(new Intent(this,USBLEService.class));

		imageLoaderConfiguration();
	}

	private void imageLoaderConfiguration() {
		String cacheDir = "imageloader/Cache";
		File path = StorageUtils.getOwnCacheDirectory(getApplicationContext(),
				cacheDir);
		// Uses one low-priority loader thread with LIFO order, so the most recently requested
		// image loads first. It keeps a weak memory cache and a disk cache with MD5 file names
		// under the app's own cache directory. The downloader gets a 5000 ms connect timeout and a
		// 30000 ms read timeout.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPoolSize(1)
				.threadPriority(Thread.MIN_PRIORITY)
				.memoryCache(new WeakMemoryCache())
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).diskCacheFileCount(50)
				.diskCache(new UnlimitedDiskCache(path))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(getApplicationContext(), 5 * 1000,
								30 * 1000)).build();
		// Must happen before any ImageLoader.getInstance() display call elsewhere.
		ImageLoader.getInstance().init(config);
	}


	/**
	 * If a phone number is stored under key_userTel, the user is loaded by it. Otherwise the trial
	 * user is used.
	 */
	void doLogin(){
		String utle = config.getStringPro("key_userTel");
		if(utle!=null){
			user=userSV.get(utle);
		}else{//测试
			user=userSV.getTryUser();
		}
	}

	/**
	 * Returns 1 and shows the login notice when no user is set, otherwise returns 0.
	 */
	public int check(){
		if(user==null){
			Toast.makeText(getApplicationContext(),R.string.notify_login, Toast.LENGTH_SHORT).show();
			return 1;
		}else {
			return 0;
		}
	}

	/**
	 * Deleting key_userTel means the next doLogin falls back to the trial user. The HTTP server
	 * service is stopped before the open screens are finished.
	 */
	public void exitLogin() {
		isLogin=false;
		user=null;
		Intent sev=new Intent(this,MyHTTPServer.class);
		stopService(sev);
		config.deletePro("key_userTel");
		distory();
	}
	/**
	 * Each screen is finished in its own try, so one failure does not stop the rest. Entries are
	 * not removed from the list.
	 */
	public  void  distory(){
		for(int i=0;i<acticitys.size();i++){
			try{
				acticitys.get(i).finish();
			}catch(Exception e){}
		}
	}
	/**
	 * Finishes and removes every screen except LoginActivity instances. After a removal, i-- keeps
	 * the loop on the entry that shifted into slot i. For example, [Main, Login, Detail] becomes
	 * [Login].
	 */
	public  void  distoryNoLogin(){
		for(int i=0;i<acticitys.size();i++){
			// The match is by exact class name, so subclasses of LoginActivity are not kept.
			if(!acticitys.get(i).getClass().getName().equals("com.pribefen.ybytv.user.LoginActivity")) {
				try {
					acticitys.get(i).finish();
					acticitys.remove(acticitys.get(i));
					i--;
				} catch (Exception e) {
				}
			}
		}
	}
	/**
	 * Stops the HTTP server, finishes all tracked screens and restarts at WelcomeActivity. The
	 * user and isLogin are left as they are.
	 */
	public void AutoReLogin() {

		Intent sev=new Intent(this,MyHTTPServer.class);
		stopService(sev);
		distory();
		Intent intent=new Intent(getApplicationContext(),WelcomeActivity.class);
		// started from the application context, so a new task is required
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

	}
	/**
	 * The caller's activity starts LoginActivity and then finishes itself, after every other
	 * non-login screen is closed.
	 */
	public void ReLogin(Activity context) {
		isLogin=false;
		Intent sev=new Intent(this,MyHTTPServer.class);
		stopService(sev);
		distoryNoLogin();
		Intent intent=new Intent(getApplicationContext(),LoginActivity.class);
		context.startActivity(intent);
		context.finish();
	}
	/**
	 * The intent is built with the application context but started from the caller's context.
	 */
	public void showLogin(Context context) {

		Intent intent=new Intent(getApplicationContext(),LoginActivity.class);
		context.startActivity(intent);
	}
	public void showRegist(Context context) {
		Intent intent=new Intent(getApplicationContext(),RegistActivity.class);
		context.startActivity(intent);
	}
}
