/*
 * Runs a background polling loop for a logged-in session. A worker thread logs in when needed,
 * then on each pass pulls unread messages and health readings from web services and pushes at most
 * one pending local health record; slower counters refresh menus, the welcome advert, tips and the
 * user-action log. Results go into the stores held by MyApplication and are announced through
 * broadcasts, and new chat or appointment items raise notifications depending on which activity is
 * in front. Work that must open activities or touch windows is posted as numbered messages to a
 * Handler, which can also end the session and stop the service.
 */
package com.pribefen.ybytv.server;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.pribefen.ybytv.MainActivity3;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.config.Constant;
import com.pribefen.ybytv.db.YuYueHisSv;
import com.pribefen.ybytv.fragmentpager.mode.BusinessMode;
import com.pribefen.ybytv.fragmentpager.webserver.FuWuServer;
import com.pribefen.ybytv.fragmentpager.webserver.MenuServer;
import com.pribefen.ybytv.jgserver.AllorgServerActivity;
import com.pribefen.ybytv.models.BaseDataM;
import com.pribefen.ybytv.models.BloodPressure;
import com.pribefen.ybytv.models.Bloodsugar;
import com.pribefen.ybytv.models.ChatM;
import com.pribefen.ybytv.models.ChatMesM;
import com.pribefen.ybytv.models.LoginInfo;
import com.pribefen.ybytv.models.MyBLEDevice;
import com.pribefen.ybytv.models.OrderDocM;
import com.pribefen.ybytv.models.ServerOrder;
import com.pribefen.ybytv.models.Sleep;
import com.pribefen.ybytv.models.StepsM;
import com.pribefen.ybytv.models.TemperatureM;
import com.pribefen.ybytv.models.Tips;
import com.pribefen.ybytv.models.UserFamily;
import com.pribefen.ybytv.models.UserM;
import com.pribefen.ybytv.models.UserMesM;
import com.pribefen.ybytv.models.UserOperation;
import com.pribefen.ybytv.models.Weight;
import com.pribefen.ybytv.models.WeixinBind;
import com.pribefen.ybytv.models.WelcomeAD;
import com.pribefen.ybytv.models.YuYueHis;
import com.pribefen.ybytv.myview.AutoScrollTextView;
import com.pribefen.ybytv.utils.Jacson_Calendar;
import com.pribefen.ybytv.utils.JsonHelper;
import com.pribefen.ybytv.utils.NetConnectUtil;
import com.pribefen.ybytv.utils.NotifyUtil;
import com.pribefen.ybytv.utils.TimeHelper;
import com.pribefen.ybytv.utils.downPic.DownPicUtil;
import com.pribefen.ybytv.webservice.HealthDataSev;
import com.pribefen.ybytv.webservice.OtherSev;
import com.pribefen.ybytv.webservice.TipsSev;
import com.pribefen.ybytv.webservice.UserMesSev;
import com.pribefen.ybytv.webservice.UserSev;
import com.pribefen.ybytv.webservice.WelcomeADSev;
import com.loopj.android.image.SmartImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.module.SimpleModule;

/**
 * Binding is not supported, since onBind returns null; all work lives in HTTPThread and the
 * handler.
 */
public class MyHTTPServer extends Service {
	public final static String TAG = "MyHTTPServer";
	public final static String packageName = "com.pribefen.ybytv";
	/**
	 * Action of the ordered broadcast sent when MenuServer replies with code 1; the intent carries
	 * the extra "change" set to true.
	 */
	public static final String CHANGEFUNCTIONBOX = "com.pribefen.ybytv.MainActivity2.java";

	/**
	 * MyNotify compares the class name of the top activity with these constants. A chat message
	 * raises no notification while ChatClassName is in front, and an appointment raises none while
	 * OrderDocDetailClassName is in front.
	 */
	public static final String ChatClassName = "com.pribefen.ybytv.DocChatActivity";
	public static final String MychatClassName = "com.pribefen.ybytv.MyChatActivity";
	public static final String OrderDocDetailClassName = "com.pribefen.ybytv.OrderDocDetailActivity";

	/**
	 * Broadcast sent after an unread-message poll has updated the local stores and notifications;
	 * it carries the whole item list in the extra "data".
	 */
	public final static String ACTION_ONRECEIVED_CHATMES = "ACTION_ONRECEIVED_CHATMES_DOC";
	public final static String ACTION_ONRECEIVED_MSG = "ACTION_ONRECEIVED_MSG_DOC";
	/***
	 * 数据
	 * 
	 */
	public final static String ACTION_ONRECEIVED_DATA = "ACTION_ONRECEIVED_DATA";
	/***
	 * 小贴士更新广播提醒
	 */
	public final static String ACTION_UPDATE_TIPS = "ACTION_UPDATE_TIPS";
	/***
	 * 钱包消息提醒
	 */
	public final static String ACTION_QIANBAO_TEXT_MSG = "ACTION_QIANBAO_TEXT_MSG";

	/***
	 * 用户状态改变
	 */
	public final static String ACTION_LOGINSUCCESS = "ACTION_LOGINSUCCESS";
	/**
	 * The main thread writes this flag (onDestroy, handler message 1) and HTTPThread reads it on
	 * each loop test, hence volatile. Clearing it lets the loop end after its current pass.
	 */
	private volatile boolean runing;
	MyApplication application;
	/**
	 * Created only when onCreate finds a current user.
	 */
	HTTPThread httpThread;

	/**
	 * Turns each pending health record into JSON for upload; onCreate registers a Calendar
	 * serializer on it.
	 */
	ObjectMapper objectMapper;

	/**
	 * The single health record chosen for upload on the current pass, or null. The upload
	 * callbacks read this field when they run, not a copy taken at send time.
	 */
	BaseDataM dataM;

	protected ImageLoader imageLoader;
	DisplayImageOptions options;
	SmartImageView iv;

	/**
	 * Overlay view and its window manager, set by handler message 11 and removed by message 22.
	 */
	AutoScrollTextView scrollView;
	WindowManager windowManager;
	/**
	 * Pass counter for the logged-in branch. It grows by one after each 5-second sleep and drives
	 * the % 12 and % 120 schedules.
	 */
	private long time = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreate");
		// Set before the thread starts, so the first loop test passes.
		runing = true;
		application = (MyApplication) this.getApplication();
		initImageLoader();
		objectMapper = new ObjectMapper();
		// Registers Jacson_Calendar, so Calendar fields in uploaded records are written by that
		// serializer instead of Jackson's default.
		SimpleModule testModule = new SimpleModule("cc", Version.unknownVersion());
		testModule.addSerializer(Calendar.class, new Jacson_Calendar());
		objectMapper.registerModule(testModule);
		// Without a current user the service stops itself and creates no thread, so nothing polls.
		if (application.user == null)
			stopSelf();
		else {
			httpThread = new HTTPThread();
			httpThread.start();
		}
	}

	/**
	 * Gets the shared ImageLoader and builds display options: disc caching, EXIF orientation,
	 * integer subsampling, RGB_565 decoding (2 bytes per pixel instead of 4 for ARGB_8888), and a
	 * 100 ms fade-in.
	 */
	private void initImageLoader() {

		imageLoader = ImageLoader.getInstance();

		options = new DisplayImageOptions.Builder()
				.cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.resetViewBeforeLoading(true) // 设置图片在下载前是否重置，复位
				.displayer(new FadeInBitmapDisplayer(100)) // 设置图片加载后的动画
				.build();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand");
		// Polling starts in onCreate, so repeated start commands create no extra threads.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		// Only stops the loop. A pass already in progress finishes its work and its sleep before
		// the loop test sees false.
		runing = false;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * Updates local chat state for every item in data, then raises at most one notification,
	 * chosen from the last item alone. Example: a list [ChatMesM, OrderDocM] adds to the message's
	 * unread count, but only the appointment can notify. data must be non-empty because its last
	 * element is read; the one caller returns earlier on an empty list.
	 */
	void MyNotify(Context context, ArrayList<Object> data) {
		for (Object obj : data) {
			if (obj instanceof ChatM) {
				application.chatSV.upLocalread(1, ((ChatM) obj).getId());
				// A chat whose type and flag are both 2 is treated as answered: its answer time is
				// stamped now, and the same test picks the answer notification text below.
				if (((ChatM) obj).getType() == 2 && ((ChatM) obj).getFlag() == 2) {
					application.chatSV.setAswerTime(((ChatM) obj).getId(), Calendar.getInstance());
				}
			} else if (obj instanceof ChatMesM) {// 主要处理聊天消息

				// Each chat message adds one to its chat's unread count and resets its replayed
				// state to 0.
				application.chatSV.addNoreadCount(1, ((ChatMesM) obj).getCid());
				application.chatSV.setReplayed(((ChatMesM) obj).getCid(), 0);
			}
		}
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most one running task, the one in front; an empty result skips notifications
		// entirely.
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			ComponentName topConponent = tasksInfo.get(0).topActivity;
			Object obj = data.get(data.size() - 1);
			// Inside this package an answered chat always notifies. A chat message stays silent
			// while the chat screen is in front, and an appointment stays silent while its detail
			// screen is in front.
			if ((MyHTTPServer.packageName.equals(topConponent.getPackageName()))) {
				if (obj instanceof ChatM) {
					if (((ChatM) obj).getType() == 2 && ((ChatM) obj).getFlag() == 2) {
						NotifyUtil.notifyChat(context, getResources().getString(R.string.mychat_notify_answer), "", ((ChatM) obj).getId());
					}

				} else if (obj instanceof ChatMesM) {
					if (!topConponent.getClassName().equals(MyHTTPServer.ChatClassName)) {
						NotifyUtil.notifyChat(context, ((ChatMesM) obj).getTxt(), "", ((ChatMesM) obj).getCid());
					}
				} else if (obj instanceof OrderDocM) {
					if (!topConponent.getClassName().equals(MyHTTPServer.OrderDocDetailClassName)) {

						NotifyUtil.notifyOrderDoc(context, "预约通知信息", "", ((OrderDocM) obj).getId());
					}
				}
			} else {

				// Another package is in front, so every matching item notifies: a chat message
				// with its text and chat id, an appointment with its id.
				if (obj instanceof ChatM) {
					if (((ChatM) obj).getType() == 2 && ((ChatM) obj).getFlag() == 2) {
						NotifyUtil.notifyChat(context, getResources().getString(R.string.mychat_notify_answer), "", ((ChatM) obj).getId());
					}
				} else if (obj instanceof ChatMesM) {

					NotifyUtil.notifyChat(context, ((ChatMesM) obj).getTxt(), "", ((ChatMesM) obj).getCid());
				} else if (obj instanceof OrderDocM) {

					NotifyUtil.notifyOrderDoc(context, "预约通知信息", "", ((OrderDocM) obj).getId());
				}
			}
		}
	}

	/**
	 * Id of the logged-in user, refreshed at the start of each logged-in pass. The unread-message
	 * callback reads it when it stores the last message id.
	 */
	int userId;

	/**
	 * Each loop turn is one pass: wait when offline, otherwise make sure of a login, then, if
	 * logged in, run the scheduled syncs and sleep 5 seconds. A catch-all wraps each pass, so one
	 * failing request or cast ends only that pass.
	 */
	class HTTPThread extends Thread {

		@Override
		public void run() {
			while (runing) {
				try {
					// Offline passes sleep 5 seconds and leave time unchanged, so the 12- and
					// 120-pass schedules count only online, logged-in passes.
					if (!NetConnectUtil.isNetworkConnected(getApplicationContext())) {
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {

						}
					} else {
						// 登录,判断是否试用用户或正常用户
						if (!application.isLogin) {
							String userTel = application.config.getStringPro("key_userTel");
							String userPwd = application.config.getStringPro("key_userPwd");
							// The stored phone and password decide the login kind: with either one
							// missing, the device logs in with its TV code and info; with both
							// present, it logs in by phone number.
							if (userTel == null || userPwd == null) {
								new UserSev() {
									public void handleResponse(com.pribefen.ybytv.webservice.UserSev.ResObj resObj) {
										// A successful TV login promotes the trial user. The
										// server's user keeps the local TV code, replaces the
										// trial record, is reloaded from the local store and
										// becomes the current user. Data that each health and
										// device store holds under trial id -1 then moves to the
										// new id before the login broadcast goes out.
										if (resObj.getRET_CODE() == 1) {
											Log.i(TAG,"TV登录成功");
											UserM oldUser = application.user;
											String loginInfo = resObj.getData().get("k_loginInfo") + "";
											UserM user = (UserM) resObj.getData().get("k_user");
											user.setTvCode(oldUser.getTvCode());
											application.config.setPro("key_loginInfo", loginInfo);
											application.userSV.updateTryUser(user);
											user = application.userSV.get(user.getId());
											application.user = user;
											application.isLogin = true;
											application.bleDeviceSV.transTryUserData(-1, user.getId());
											application.stepsSV.transTryUserData(-1, user.getId());
											application.sleepSV.transTryUserData(-1, user.getId());
											application.bloodpressureSv.transTryUserData(-1, user.getId());
											application.bloodsugarSv.transTryUserData(-1, user.getId());
											application.temperatureSv.transTryUserData(user.getId());
											application.weightSv.transTryUserData(user.getId());
											application.userOpreationSV.transTryUserData();
											Intent in = new Intent(ACTION_LOGINSUCCESS);
											getApplicationContext().sendOrderedBroadcast(in, null);
										} else {
											Log.i(TAG,"TV登录失败");
											// Leaves isLogin false, so the check below waits 5
											// seconds and the next pass retries.
											application.isLogin = false;
										}
									};
								}.loginTV(application.user.getTvCode(), application.user.getTvInfo(), application.versionM.getVname());
							} else {
								// lastUpdate carries the local profile's last base-info update
								// value for this phone, or "0" when there is no local user record
								// yet.
								String lastUpdate = "0";
								UserM oldUser = application.userSV.get(userTel);
								if (oldUser != null) {
									lastUpdate = oldUser.getLastUpadteBaseinfo() + "";
								}
								
								
								new UserSev() {
									public void handleResponse(com.pribefen.ybytv.webservice.UserSev.ResObj resObj) {
										// Code 0 is logged as a failure and -1 is ignored. Both
										// leave isLogin false, so the pass waits and retries; only
										// code 1 goes on.
										if (resObj.getRET_CODE() == 0) {
											Log.i(TAG,"UTL登录失败");
										} else if (resObj.getRET_CODE() == -1) {
										} else if (resObj.getRET_CODE() == 1) {
											Log.i(TAG,"UTL登录成功");
											String loginInfo = resObj.getData().get("k_loginInfo") + "";
											UserM user = (UserM) resObj.getData().get("k_user");

											application.config.setPro("key_loginInfo", loginInfo);
											application.isLogin = true;
											// A user object in the reply is written to the local
											// store. Without one, the cached profile stays as it
											// is.
											if (user != null) {// 用户的基本信息有更新
												Log.i(TAG,"个人信息有更新");
												application.userSV.addOrUpdate(user);
											}
											// The current user is always reloaded from the local
											// store by phone number, so a reply with no user
											// object still yields the cached profile.
											user = application.userSV.get(userTel);
											application.user = user;
											// 记录登录成功的手机号和密码
											application.config.setPro("key_userTel", userTel);
											application.config.setPro("key_userPwd", userPwd);

											Intent in = new Intent(ACTION_LOGINSUCCESS);
											getApplicationContext().sendOrderedBroadcast(in, null);
										}
									};
								}.login(userTel, userPwd, 4,lastUpdate);
							}
						}

						// Without a login this pass only sleeps; the next pass checks again.
						if (!application.isLogin) {
							// 判断登录不成功后需要重新登录
							try {
								Thread.sleep(5000);
							} catch (InterruptedException e) {

							}
						} else {
							Log.i(TAG, "===========");
							// Read on every pass because a TV login or a family update can replace
							// application.user.
							userId = application.user.getId();

							Calendar calendar = application.msgSV.getLast(userId);
							if (calendar != null) {
								calendar.add(Calendar.SECOND, 1);
								TimeHelper.toDateTimeStr(calendar);
							}

							// With a 5-second sleep per pass, this runs about every 10 minutes
							// (120 × 5 s, plus request time). Because time starts at 0, it also
							// runs on the first logged-in pass. Example: time 240 runs it, time
							// 250 does not.
							if (time % 120 == 0) { // 每120次循环检查一次菜单更新
								/** 下载功能菜单 */
								SharedPreferences functionmanager = getSharedPreferences("functionBox", 0);
								// The stored menu version, 0 when never saved, is passed to
								// MenuServer; a reply code of 1 triggers the CHANGEFUNCTIONBOX
								// broadcast.
								funVersion = functionmanager.getInt("MenueVersion", 0);
								MenuServer ms = new MenuServer(getApplicationContext(), MyApplication.instance.versionM.getVid(), Constant.appID, funVersion) {
									@Override
									public void handleResponse(com.pribefen.ybytv.fragmentpager.webserver.MenuServer.ResObj resObj) {
										
										if (resObj.getRET_CODE() == 1) {
											Intent in = new Intent(CHANGEFUNCTIONBOX);
											in.putExtra("change", true);
											getApplicationContext().sendOrderedBroadcast(in, null);
										}

									}
								};
								ms.excute();

								functionmanager = getSharedPreferences("functionBox", 0);
								funVersion = functionmanager.getInt("categoryVersion", 0);
								/** 下载服务菜单 */
								FuWuServer caidan = new FuWuServer(getApplicationContext(), Constant.appID, 0) {
									@Override
									public void handleResponse(com.pribefen.ybytv.fragmentpager.webserver.FuWuServer.ResObj resObj) {
										
										int retCode = resObj.getRET_CODE();

									}
								};
								caidan.excute();

								/** 下载开机启动广告 */
								WelcomeAD adL = application.welcomeADSP.get();
								// Sends the version of the stored welcome advert. On code 1 the
								// new advert's image is fetched through DownPicUtil from its
								// relative url joined to a fixed base. The advert is saved only
								// when a local URI comes back, so a failed or throwing download
								// keeps the old advert.
								WelcomeADSev adUpSev = new WelcomeADSev() {

									@Override
									public void handleResponse(com.pribefen.ybytv.webservice.WelcomeADSev.ResObj resObj) {
										

										if (resObj.getRET_CODE() == 1) {
											

											WelcomeAD adN = resObj.getAd();
											try {

												DownPicUtil downPicUtil = new DownPicUtil();
												Uri uri = downPicUtil.getImageURI("http://www.healthtv.example/" + adN.getUrl());

												if (uri != null) {
													adN.setUrl(adN.getUrl());
													application.welcomeADSP.set(adN);
												}
											} catch (Exception e) {
												Log.e("MyHTTPServer:DownPicUtil", e.getMessage() + "");
											}

										} else {

											int retCode = resObj.getRET_CODE();
										}
									}
								};
								adUpSev.excute(adL.getVersion());

								// 小贴士行为
								TipsSev tipsSev = new TipsSev() {
									@Override
									public void handleResponse(com.pribefen.ybytv.webservice.TipsSev.ResObj resObj) {
										
										if (resObj.getRET_CODE() == 1) {

											List<Tips> tipsTmp = resObj.getTips();

											boolean b = application.tipsSV.update(tipsTmp);
											if (b) {
												application.config.setPro("key_tips_version", resObj.getVersion());
												MainActivity3.tipsList = null;
												Intent in = new Intent(ACTION_UPDATE_TIPS);
												getApplicationContext().sendOrderedBroadcast(in, null);
											}
										} else {

											int retCode = resObj.getRET_CODE();
										}
									}
								};
								tipsSev.getTips();

							}

							
							// Runs every 12 passes, about once a minute, including the first
							// logged-in pass.
							if (time % 12 == 0) {// 1分钟上传一次
								
								// Takes up to 50 stored user operations, the limit given as the
								// second argument, and sends them as one JSON array.
								List<UserOperation> list = application.userOpreationSV.get(application.user.getId(), 50);
								if (list.size() > 0) {
									
									String s = JsonHelper.getInstance().Obj2Json(list);
									OtherSev o = new OtherSev() {
										@Override
										public void handleResponse(com.pribefen.ybytv.webservice.OtherSev.ResObj resObj) {
											

											if (resObj.getRET_CODE() == 1) {
												
												// On success, deletes this user's operations between
												// the first and last sent entry's timeOperation.
												// This matches the sent batch only when get returns
												// entries ordered by that time.
												application.userOpreationSV.delete(application.user.getId(), list.get(0).getTimeOperation(), list.get(list.size() - 1).getTimeOperation());
											} else {
												int retCode = resObj.getRET_CODE();
											}
										}
									};
									o.addUserOperation(s);
								}
							}
							// The request sends lastId, the message id saved after the previous
							// non-empty poll, together with the login token saved at login.
							int lastId = application.userMesSV.getId(userId);
							String loginInfo = application.config.getStringPro("key_loginInfo");
							/** 下载未读消息 */
							UserMesSev userMesSev = new UserMesSev() {
								@Override
								public void handleResponse(com.pribefen.ybytv.webservice.UserMesSev.ResObj resObj) {
									
									int retCode = resObj.getRET_CODE();
									// Code 0 does nothing. Any other code reads the item list, and
									// an empty list returns before any id is saved or anything is
									// notified.
									if (retCode == 0) {
									} else {
										ArrayList<Object> data = resObj.getData();
										
										Log.i(TAG, "未读消息："+data.size());
										if (data.size() == 0) {
											return;
										}

										// Each item is routed by its runtime type to its store or
										// action; items of other types are skipped.
										for (Object obj : data) {
											if (obj instanceof ChatM) {

												application.chatSV.addOrUpdate((ChatM) obj);
											} else if (obj instanceof ChatMesM) {// 主要处理聊天消息
												application.chatMesSV.addOrUpdate((ChatMesM) obj);
												// A new chat message also sets its chat's time to
												// now and resets its last-replayed state to 0.
												application.chatSV.upTime(Calendar.getInstance(), ((ChatMesM) obj).getCid());
												application.chatSV.setLastReplayed(((ChatMesM) obj).getCid(), 0);
											} else if (obj instanceof OrderDocM) {
												application.orderDocSV.addOrUpdate((OrderDocM) obj);
											} else if (obj instanceof LoginInfo) {
												// 更新登录值，或其他用户登录了
												application.isLogin = false;
												// A LoginInfo item ends the session: isLogin is
												// cleared and message 1 is posted. Returning here
												// drops the remaining items, skips saving the
												// message id and sends no notification or broadcast.
												handler.obtainMessage(1).sendToTarget();
												return;
											} else if (obj instanceof YuYueHis) {
												YuYueHisSv.updataEnd((YuYueHis) obj);
											} else if (obj instanceof ServerOrder) {
												// Activities are started from the handler rather
												// than here: message 2 carries the ServerOrder,
												// message 3 below the WeixinBind.
												handler.obtainMessage(2, obj).sendToTarget();
											} else if (obj instanceof BusinessMode) {
												// Wallet figures are copied onto the current user,
												// saved, then broadcast within this package with the
												// BusinessMode as an extra.
												application.user.setMoneyAccount(((BusinessMode) obj).getMoneyAccount());
												application.user.setMoneyGrand(((BusinessMode) obj).getMoneyGrand());
												application.userSV.update(application.user);
												Intent intent = new Intent(ACTION_QIANBAO_TEXT_MSG);
											intent.setPackage(packageName);
												intent.putExtra("BusinessMode", (BusinessMode) obj);
												sendBroadcast(intent);
											} else if (obj instanceof UserFamily) {
												application.userFamilySV.add((UserFamily) obj);
												// After a family member is added, the current user
												// is reloaded by id from the user store.
												application.user = application.userSV.get(application.user.getId());
											} else if (obj instanceof WeixinBind) {

												application.weixinBindSV.add((WeixinBind) obj);
												handler.obtainMessage(3, obj).sendToTarget();
											}

										}

										// Saves the reply's message id as this user's last id; the
										// next poll reads it back as lastId.
										UserMesM userMesM = new UserMesM();
										userMesM.setId(resObj.getUserMesId());
										userMesM.setUid(userId);
										application.userMesSV.addOrUpdate(userMesM);

										// The list is non-empty here, which MyNotify needs because
										// it reads the last item.
										MyNotify(getApplicationContext(), data);

										Intent in = new Intent(ACTION_ONRECEIVED_CHATMES);
										in.setPackage(packageName);
										in.putExtra("data", data);
										getApplicationContext().sendOrderedBroadcast(in, null);
									}

								}
							};
							userMesSev.getNoReadMes(userId, loginInfo, lastId);

							/** 获取健康数据 */
							if (time % 1 == 0) {
								// uploadTime, the last key_uploadTime saved for this user, is sent
								// as the starting point. The reply's key_uploadTime replaces it
								// after the records are stored.
								long uploadTime = application.healthdataRefreshSV.get(application.user.getId());
								HealthDataSev healthDataSev = new HealthDataSev() {
									@Override
									public void handleResponse(com.pribefen.ybytv.webservice.HealthDataSev.ResObj resObj) {
										
										if (resObj.getRET_CODE() == 1) {
											ArrayList<BaseDataM> baseDataMs = (ArrayList<BaseDataM>) resObj.getData().get("key_data");
											Log.i(TAG, "下载到数据："+baseDataMs.size());
											for (BaseDataM b : baseDataMs) {
												
												// Type codes select the store: 8 blood pressure, 4
												// blood sugar, 1 steps, 2 sleep, 16 weight, 32
												// temperature. Other codes are skipped, and each
												// record is cast to its store's class.
												if (b.getType() == 8) {
													application.bloodpressureSv.addOrUpdate((BloodPressure) b);
												} else if (b.getType() == 4) {
													application.bloodsugarSv.addOrUpdate((Bloodsugar) b);
												} else if (b.getType() == 1) {
													application.stepsSV.addOrUpdate((StepsM) b);
												} else if (b.getType() == 2) {
													application.sleepSV.addOrUpdate((Sleep) b);
												} else if (b.getType() == 16) {
													application.weightSv.addOrUpdate((Weight) b);
												} else if (b.getType() == 32) {
													application.temperatureSv.addOrUpdate((TemperatureM) b);
												}
											}
											// Saved after the records, so if storing them throws,
											// the old time is kept and the next pass sends the
											// same starting point.
											long uploadTime = (Long) resObj.getData().get("key_uploadTime");
											application.healthdataRefreshSV.addOrUpdate(application.user.getId(), uploadTime);
											Intent in = new Intent(ACTION_ONRECEIVED_DATA);
											in.setPackage(packageName);
											in.putExtra("data", baseDataMs);
											getApplicationContext().sendOrderedBroadcast(in, null);
										}
									}
								};
								healthDataSev.getByUploadTime(application.user.getId(), uploadTime);
							}

							/** 上传健康数据 */
							if (time % 1 == 0) {

								// Uploads at most one pending record per pass, trying the stores
								// in a fixed order: blood sugar, blood pressure, weight,
								// temperature, steps, sleep, then a BLE device. A later store is
								// tried only while dataM is still null, so its records wait until
								// the earlier stores return nothing. Example: 3 pending sugar
								// readings and 1 weight, each sent successfully, take four passes,
								// the weight last.
								dataM = null;
								List<Bloodsugar> list2 = application.bloodsugarSv.getUpload(application.user.getId());
								if (list2.size() > 0)
									dataM = list2.get(0);

								// isLast is true when the list holds at most one pending record of
								// this kind. Example: with 3 pending readings the first is sent
								// with false; with 1 pending it is sent with true.
								boolean isLast = true;
								if (list2.size() > 1) {
									isLast = false;
								}

								if (dataM != null) {

									try {
										// Serialised with the mapper from onCreate, so Calendar
										// fields go through Jacson_Calendar.
										String data = objectMapper.writeValueAsString(dataM);
										HealthDataSev sHealthDataSev = new HealthDataSev() {
											@Override
											public void handleResponse(com.pribefen.ybytv.webservice.HealthDataSev.ResObj resObj) {
												
												// On code 1 the record is flagged 2 and the server's
												// upload time is saved, so the next download starts
												// from that time.
												if (resObj.getRET_CODE() == 1) {
													application.bloodsugarSv.setFlag(dataM.getId(), 2);
													long uploadTime = (Long) resObj.getData().get("key_uploadTime");
													application.healthdataRefreshSV.addOrUpdate(application.user.getId(), uploadTime);
												} else {
													// Any other code, or an error while serialising or
													// sending, records an upload error for the record.
													application.bloodsugarSv.addFlag_uploadError(dataM.getId());
												}
											}
										};
										// Sends the record id, user id, fId, type, the record time
										// as text, the JSON body and isLast.
										sHealthDataSev.upLoad2(dataM.getId(), application.user.getId(), dataM.getfId(), dataM.getType(), TimeHelper.toDateTimeStr(dataM.getDatetime()), data, isLast);
									} catch (Exception e) {
										Log.e("MyHTTPServer:HealthData_UploadSev", e.getMessage() + "");
										application.bloodsugarSv.addFlag_uploadError(dataM.getId());
									}
								}

								if (dataM == null) {

									// Blood pressure is tried only when no blood sugar record was
									// pending, with the same flagging on the reply.
									List<BloodPressure> list3 = application.bloodpressureSv.getUpload(application.user.getId());
									if (list3.size() > 0)
										dataM = list3.get(0);

									isLast = true;
									if (list3.size() > 1) {
										isLast = false;
									}

									if (dataM != null) {

										try {
											String data = objectMapper.writeValueAsString(dataM);
											HealthDataSev sHealthDataSev = new HealthDataSev() {
												@Override
												public void handleResponse(com.pribefen.ybytv.webservice.HealthDataSev.ResObj resObj) {
													
													if (resObj.getRET_CODE() == 1) {
														application.bloodpressureSv.setFlag(dataM.getId(), 2);
														long uploadTime = (Long) resObj.getData().get("key_uploadTime");
														application.healthdataRefreshSV.addOrUpdate(application.user.getId(), uploadTime);
													} else {
														application.bloodpressureSv.addFlag_uploadError(dataM.getId());
													}
												}
											};
											sHealthDataSev.upLoad2(dataM.getId(), application.user.getId(), dataM.getfId(), dataM.getType(), TimeHelper.toDateTimeStr(dataM.getDatetime()), data, isLast);
										} catch (Exception e) {
											Log.e("MyHTTPServer:HealthData_UploadSev", e.getMessage() + "");
											application.bloodpressureSv.addFlag_uploadError(dataM.getId());
										}
									}

								}

								if (dataM == null) {

									// Weight is tried only when neither earlier store had a
									// pending record.
									List<Weight> list4 = application.weightSv.getUpload(application.user.getId());
									if (list4.size() > 0)
										dataM = list4.get(0);

									isLast = true;
									if (list4.size() > 1) {
										isLast = false;
									}

									if (dataM != null) {

										try {
											String data = objectMapper.writeValueAsString(dataM);
											HealthDataSev sHealthDataSev = new HealthDataSev() {
												@Override
												public void handleResponse(com.pribefen.ybytv.webservice.HealthDataSev.ResObj resObj) {
													
													if (resObj.getRET_CODE() == 1) {
														application.weightSv.setFlag(dataM.getId(), 2);
														long uploadTime = (Long) resObj.getData().get("key_uploadTime");
														application.healthdataRefreshSV.addOrUpdate(application.user.getId(), uploadTime);
													} else {
														application.weightSv.addFlag_uploadError(dataM.getId());
													}
												}
											};
											sHealthDataSev.upLoad2(dataM.getId(), application.user.getId(), dataM.getfId(), dataM.getType(), TimeHelper.toDateTimeStr(dataM.getDatetime()), data, isLast);
										} catch (Exception e) {
											Log.e("MyHTTPServer:HealthData_UploadSev", e.getMessage() + "");
											application.weightSv.addFlag_uploadError(dataM.getId());
										}
									}
								}

								if (dataM == null) {

									// Temperature comes next, with the same selection and
									// flagging.
									List<TemperatureM> list5 = application.temperatureSv.getUpload(application.user.getId());
									if (list5.size() > 0)
										dataM = list5.get(0);

									isLast = true;
									if (list5.size() > 1) {
										isLast = false;
									}

									if (dataM != null) {

										try {
											String data = objectMapper.writeValueAsString(dataM);
											HealthDataSev sHealthDataSev = new HealthDataSev() {
												@Override
												public void handleResponse(com.pribefen.ybytv.webservice.HealthDataSev.ResObj resObj) {
													
													if (resObj.getRET_CODE() == 1) {
														application.temperatureSv.setFlag(dataM.getId(), 2);
														long uploadTime = (Long) resObj.getData().get("key_uploadTime");
														application.healthdataRefreshSV.addOrUpdate(application.user.getId(), uploadTime);
													} else {
														application.temperatureSv.addFlag_uploadError(dataM.getId());
													}
												}
											};
											sHealthDataSev.upLoad2(dataM.getId(), application.user.getId(), dataM.getfId(), dataM.getType(), TimeHelper.toDateTimeStr(dataM.getDatetime()), data, isLast);
										} catch (Exception e) {
											Log.e("MyHTTPServer:HealthData_UploadSev", e.getMessage() + "");
											application.temperatureSv.addFlag_uploadError(dataM.getId());
										}
									}
								}

								if (dataM == null) {

									// Steps are tried after temperature, with the same selection
									// and flagging.
									List<StepsM> list6 = application.stepsSV.getUpload(application.user.getId());
									if (list6.size() > 0)
										dataM = list6.get(0);

									isLast = true;
									if (list6.size() > 1) {
										isLast = false;
									}

									if (dataM != null) {

										try {
											String data = objectMapper.writeValueAsString(dataM);
											HealthDataSev sHealthDataSev = new HealthDataSev() {
												@Override
												public void handleResponse(com.pribefen.ybytv.webservice.HealthDataSev.ResObj resObj) {
													
													if (resObj.getRET_CODE() == 1) {
														application.stepsSV.setFlag(dataM.getId(), 2);
														long uploadTime = (Long) resObj.getData().get("key_uploadTime");
														application.healthdataRefreshSV.addOrUpdate(application.user.getId(), uploadTime);
													} else {
														application.stepsSV.addFlag_uploadError(dataM.getId());
													}
												}
											};
											sHealthDataSev.upLoad2(dataM.getId(), application.user.getId(), dataM.getfId(), dataM.getType(), TimeHelper.toDateTimeStr(dataM.getDatetime()), data, isLast);
										} catch (Exception e) {
											Log.e("MyHTTPServer:HealthData_UploadSev", e.getMessage() + "");
											application.stepsSV.addFlag_uploadError(dataM.getId());
										}
									}
								}

								if (dataM == null) {

									// Sleep is the last list-based store tried.
									List<Sleep> list7 = application.sleepSV.getUpload(application.user.getId());
									if (list7.size() > 0)
										dataM = list7.get(0);

									isLast = true;
									if (list7.size() > 1) {
										isLast = false;
									}

									if (dataM != null) {

										try {
											String data = objectMapper.writeValueAsString(dataM);
											HealthDataSev sHealthDataSev = new HealthDataSev() {
												@Override
												public void handleResponse(com.pribefen.ybytv.webservice.HealthDataSev.ResObj resObj) {
													
													if (resObj.getRET_CODE() == 1) {
														application.sleepSV.setFlag(dataM.getId(), 2);
														long uploadTime = (Long) resObj.getData().get("key_uploadTime");
														application.healthdataRefreshSV.addOrUpdate(application.user.getId(), uploadTime);
													} else {
														application.sleepSV.addFlag_uploadError(dataM.getId());
													}
												}
											};
											sHealthDataSev.upLoad2(dataM.getId(), application.user.getId(), dataM.getfId(), dataM.getType(), TimeHelper.toDateTimeStr(dataM.getDatetime()), data, isLast);
										} catch (Exception e) {
											Log.e("MyHTTPServer:HealthData_UploadSev", e.getMessage() + "");
											application.sleepSV.addFlag_uploadError(dataM.getId());
										}
									}
								}

								if (dataM == null) {

									// The BLE device comes last: the store returns one device or
									// null, isLast is always false, fId is sent as 0 and the
									// current time replaces a record time.
									MyBLEDevice bleDevice = application.bleDeviceSV.getUpload(application.user.getId());

									isLast = false;

									if (bleDevice != null) {
										try {
											String data = objectMapper.writeValueAsString(bleDevice);
											HealthDataSev sHealthDataSev = new HealthDataSev() {
												@Override
												public void handleResponse(com.pribefen.ybytv.webservice.HealthDataSev.ResObj resObj) {
													
													if (resObj.getRET_CODE() == 1) {
														application.bleDeviceSV.setFlag(bleDevice.getId(), 2);
														long uploadTime = (Long) resObj.getData().get("key_uploadTime");
														application.healthdataRefreshSV.addOrUpdate(application.user.getId(), uploadTime);
													} else {
														application.bleDeviceSV.addFlag_uploadError(bleDevice.getId());
													}
												}
											};
											sHealthDataSev.upLoad2(bleDevice.getId(), application.user.getId(), 0L, bleDevice.getType(), TimeHelper.toDateTimeStr(Calendar.getInstance()), data, isLast);
										} catch (Exception e) {
											Log.e("MyHTTPServer:HealthData_UploadSev", e.getMessage() + "");
											application.bleDeviceSV.addFlag_uploadError(bleDevice.getId());
										}
									}
								}

							}

							try {
								// Every logged-in pass waits 5 seconds here before time advances;
								// an interrupt is ignored and the loop keeps testing runing.
								Thread.sleep(5000);
							} catch (InterruptedException e) {

							}
							time++;
						}
					}

				} catch (Exception e) {
					// Any exception in a pass lands here and skips that pass's sleep and time++,
					// so the next pass starts at once with the same time value.
					e.printStackTrace();
					Log.e(TAG, e.getMessage() + "");

				}
				

			}
		}

	}

	/**
	 * Holds the last version read from the functionBox preferences; the menu version is read
	 * first, then the category version.
	 */
	int funVersion;

	/**
	 * Built while the service is constructed, which happens on the main thread, so activity starts
	 * and window changes run there. Message 1 ends the session, 2 opens the order screen, 3 opens
	 * MainActivity3 for a WeixinBind, 11 shows a scrolling overlay with a sound, and 22 removes
	 * it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Clears the login and the loop flag before stopping, so the worker exits after
				// its current pass even before onDestroy runs. FLAG_ACTIVITY_NEW_TASK is needed to
				// start an activity from a service context.
				application.isLogin = false;
				runing = false;
				stopSelf();
				Intent intent = new Intent(MyHTTPServer.this, MainActivity3.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("loginExit", true);
				startActivity(intent);
				break;
			case 2:
				ServerOrder order = (ServerOrder) msg.obj;
				Intent intent2 = new Intent(MyHTTPServer.this, AllorgServerActivity.class);
				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent2.putExtra("order", order);
				// The order and a "p" value of 2 are passed to AllorgServerActivity.
				intent2.putExtra("p", 2);
				startActivity(intent2);
				break;
			case 3:
				WeixinBind wb = (WeixinBind) msg.obj;
				Intent intent3 = new Intent(MyHTTPServer.this, MainActivity3.class);
				intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent3.putExtra("weixinBind", true);
				intent3.putExtra("Data", wb);
				startActivity(intent3);
				break;
			case 22:
				// 移除滚动提示
				try {
					// Stops the view's scrolling before removing it. Errors are ignored, such as
					// removing a view that was never added.
					scrollView.isRun = false;
					windowManager.removeView(scrollView);
				} catch (Exception e) {
				}
				break;
			case 11:
				// Builds an overlay whose onFinish posts message 22, so the view removes itself
				// when its scroll completes.
				scrollView = new AutoScrollTextView(getApplicationContext()) {

					@Override
					public void onFinish() {
						super.onFinish();
						handler.obtainMessage(22).sendToTarget();
					}
				};

				windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				DisplayMetrics dm = new DisplayMetrics();
				windowManager.getDefaultDisplay().getMetrics(dm);
				int h = dm.heightPixels;
				int w = dm.widthPixels;
				WindowManager.LayoutParams WMParams = new WindowManager.LayoutParams();
				// The TYPE_PHONE overlay is half the screen width, 80 px tall, anchored to the top
				// and 10 px down. Example: on a 1920-pixel-wide display it is 960 px wide.
				WMParams.type = WindowManager.LayoutParams.TYPE_PHONE;
				WMParams.format = 1;
				WMParams.width = w / 2;
				WMParams.height = 80;
				WMParams.gravity = Gravity.TOP;
				WMParams.x = 0;
				WMParams.y = 10;
				windowManager.addView(scrollView, WMParams);
				try {
					// Plays the sound once and releases the player on completion; an
					// IllegalStateException is ignored.
					MediaPlayer mPlayer = MediaPlayer.create(MyHTTPServer.this, R.raw.notify_sugar);
					mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
					mPlayer.start();
				} catch (IllegalStateException e) {
				}
			}
		};
	};

}
