/*
 * Runs the login screen, which offers two ways in: typing a phone number and password, or scanning
 * a QR code built from this device's MAC address. Typed logins run the UserSev request on a worker
 * thread, and the reply reaches the main-thread handler as message 1. QR logins poll the server
 * through SweepTimer, and sweepRound and isFinish stop the polling when the page pauses or resumes
 * again. A successful login saves the login info and credentials, moves trial data to the real
 * user id and opens the next screen.
 */
package com.pribefen.ybytv.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.pribefen.ybytv.MainActivity3;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.config.Constant;
import com.pribefen.ybytv.models.UserM;
import com.pribefen.ybytv.models.UserOperationConst;
import com.pribefen.ybytv.popup.BaseActivity;
import com.pribefen.ybytv.popup.EnglishKeyboard;
import com.pribefen.ybytv.sweep.EncodingHandler;
import com.pribefen.ybytv.webservice.UserSev;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Random;

public class LoginActivity extends BaseActivity implements View.OnClickListener
		,View.OnFocusChangeListener{
	public static final String TAG = "LoginActivity";

	MyApplication application;

	EditText login_et_name, login_et_pwd;
	
	ImageButton sweep;
	
	Button btn_login, btn_cancel, btn_regist, btn_findPwd;
	LinearLayout layout_sweep;
	// 登录二维码的内容
	String codeLoginString;
	String lastUpdate;
	// 登录二维码
	ImageView sweep_image,image_sweep1;

	String userTel;
	
	ImageView avatar;
	// 密码
	String userPwd;

	Button login_submit;
	
	UserM userM;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// Finishes any earlier login screen still held in the static field, so only one lives at a
		// time.
		if (instance != null) {
			try {
				instance.finish();
			} catch (Exception e) {

			}
		}
		instance = this;

		application = (MyApplication) getApplication();
		application.acticitys.add(this);
		
		login_et_name = (EditText) findViewById(R.id.login_et_name);
		login_et_pwd = (EditText) findViewById(R.id.login_et_pwd);

		image_sweep1 = (ImageView) findViewById(R.id.image_sweep1);

		btn_login = (Button) findViewById(R.id.login_submit);
		btn_regist = (Button) findViewById(R.id.login_btn_regist);
		btn_findPwd = (Button) findViewById(R.id.login_btn_findpwd);
		// 生成二维码图片
		sweep(image_sweep1);

		btn_login.setOnClickListener(this);
		btn_regist.setOnClickListener(this);
		btn_findPwd.setOnClickListener(this);
		
		login_et_name.setOnClickListener(this);
		login_et_pwd.setOnClickListener(this);
		login_et_pwd.setOnFocusChangeListener(this);
		login_et_name.setOnFocusChangeListener(this);
		login_et_pwd.setOnFocusChangeListener(this);

		// Moving focus down from the name field goes to the password field, and moving up from the
		// password field goes back.
		login_et_name.setNextFocusDownId(R.id.login_et_pwd);
		login_et_pwd.setNextFocusUpId(R.id.login_et_name);
		
		login_submit=(Button)findViewById(R.id.login_submit);
	}

	@Override
	protected void onResume() {
		super.onResume();
		application.userOpreationSV.add(UserOperationConst.Page.login, "", UserOperationConst.PageEvent.in);
		// The round is incremented before polling starts, so the new chain captures the new value
		// and any older chain sees a mismatch and stops.
		loadUser();
		// 开始轮询二维码登录
		sweepRound++;
		SweepTimer();
		isFinish = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		application.userOpreationSV.add(UserOperationConst.Page.login, "", UserOperationConst.PageEvent.out);
		isFinish = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			application.acticitys.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An older instance is destroyed after onCreate has already stored its replacement, so
		// this check keeps that newer reference from being cleared.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void onClick(View v) {
		Log.e("wqs", "onClick=" + v);
		switch (v.getId()) {
		case R.id.login_et_name:
			View[] view = new View[] {};
			numberPopup((EditText) v, false, true, view);
			break;
		case R.id.login_et_pwd:
			new EnglishKeyboard().getEnglishKeyboard(this, (EditText) v);
			break;
		case R.id.login_submit:
			// Only sends the request when checkLogn has set non-empty userTel and userPwd.
			if (checkLogn()) {
				doLogin();
			}
			
			break;
		case R.id.login_btn_regist:
			startActivity(new Intent(LoginActivity.this, RegistActivity.class));
			break;
		case R.id.login_btn_findpwd:
			startActivity(new Intent(LoginActivity.this,
					UserFindPasswordStep1.class));
			break;
		default:
			break;
		}
	}

	public void SweepTimer() {
		// Each retry re-enters this method, so every chain keeps the round that was current when
		// it began.
		final int round = sweepRound;
		new UserSev() {
			@Override
			public void handleResponse(ResObj resObj) {
				if (resObj.getRET_CODE() == 1) {
					Log.i(TAG, "TV登录成功");
					UserM userOld = application.user;
					String loginInfo = resObj.getData().get("k_loginInfo")+"";
					UserM user = (UserM) resObj.getData().get("k_user");
					// The server's user record takes the TV code from the account that was current
					// before, so application.user must be non-null here, as it also must be for
					// the request arguments below.
					user.setTvCode(userOld.getTvCode());
					application.config.setPro("key_loginInfo", loginInfo);
					application.userSV.updateTryUser(user);
					// Reads the user back from local storage by id, so application.user holds the
					// stored record rather than the server object.
					user = application.userSV.get(user.getId());
					application.user = user;
					application.isLogin = true;
					// the trial data: the TV's guest account's, or that kept under -1 before any log-in
					int tryUid = userOld.getRegistedFlag() == 1 ? userOld.getId() : -1;
					application.bleDeviceSV.transTryUserData(tryUid, user.getId());
					application.stepsSV.transTryUserData(tryUid, user.getId());
					application.sleepSV.transTryUserData(tryUid, user.getId());
					application.bloodpressureSv.transTryUserData(tryUid,
							application.user.getId());
					application.bloodsugarSv.transTryUserData(tryUid,
							application.user.getId());
					application.userOpreationSV.transTryUserData();
					Intent in = new Intent("ACTION_LOGINSUCCESS");
					getApplicationContext().sendOrderedBroadcast(in, null);
					startActivity(new Intent(LoginActivity.this, MainActivity3.class));
					LoginActivity.this.finish();
				} else {
					// The same test runs again when the delayed retry fires, because a pause or
					// resume can happen during the 1000 ms wait. For example, resuming in round 1
					// starts chain 1, and a pause and resume then moves the round to 2, so chain
					// 1's pending retry sees 1 != 2 and stops.
					if (!isFinish && round == sweepRound) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (!isFinish && round == sweepRound) {
									Log.i(TAG, "二维码登录失败！重试");
									SweepTimer();
								}
							}
						}, 1000);
					}
				}
			}

		}.loginUseSweep(codeLoginString, application.user.getTvCode(),
				application.user.getTvInfo(), Constant.appID, application.versionM.getVname());
	}

	/**
	 * 设置登录二维码图片
	 * 
	 * @param iv
	 */
	public void sweep(ImageView iv) {
		try {
			// codeLoginString is assigned before encoding, so it is still set if encoding throws
			// and the ImageView keeps its previous image. A null MAC is appended as the text
			// "null".
			codeLoginString = "http://a.app.qq.com/o/simple.jsp?pkgname=com.pribefen.yby&g_f=991653"
					+ "&mac=" + getMacAddress(this);
			Bitmap qrCodeBitmap = EncodingHandler.createQRCode(codeLoginString,
					400, this);
			iv.setImageBitmap(qrCodeBitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	public String getLocalMacAddress() {
		String macAddress;
		try {
			WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			macAddress = info.getMacAddress();
		} catch (Exception e) {
			// Any failure reading Wi-Fi info gives a random number from 0 to 999 as text instead
			// of an address.
			macAddress = new Random().nextInt(1000) + "";
		}
		return macAddress;
	}

	/**
	 * Created during field setup on the main thread, so doLogin's worker thread hands its reply
	 * here and all UI work runs on the main thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				UserSev.ResObj obj = (UserSev.ResObj) msg.obj;
				// Code 0 only shows a failure toast, and the button is re-enabled after the
				// branches.
				if (obj.getRET_CODE() == 0) {
					Toast.makeText(getApplicationContext(),
							R.string.login_fail_2, Toast.LENGTH_SHORT).show();
				} else if (obj.getRET_CODE() == -1) {
					Log.i(TAG, "检查个人信息——未设置");
					UserM userOld = application.user;
					// Unboxing the Integer throws if the reply has no k_uid.
					int uid = (Integer) obj.getData().get("k_uid");
					String loginInfo = obj.getData().get("k_loginInfo") + "";
					application.config.setPro("key_loginInfo", loginInfo);
					// Builds a minimal user holding only the id and phone number, then opens the
					// profile setup screen.
					userM = new UserM();
					userM.setId(uid);
					userM.setTel(userTel);
					application.user = userM;
					application.isLogin = true;
					startActivity(new Intent(LoginActivity.this,
							RegistTwoActivity.class));
					btn_login.setText(R.string.login_okbtn);
					btn_login.setEnabled(true);
					// Unlike the QR path, trial data moves here only when the old account's
					// registedFlag is 1. The transfer is also sent to the server, and a toast
					// shows when it reports success.
					if (userOld.getRegistedFlag() == 1) {
						application.bleDeviceSV.transTryUserData(
								userOld.getId(), userM.getId());
						application.stepsSV.transTryUserData(userOld.getId(),
								userM.getId());
						application.sleepSV.transTryUserData(userOld.getId(),
								userM.getId());
						application.bloodpressureSv.transTryUserData(userOld.getId(), userM.getId());
						application.bloodsugarSv.transTryUserData(userOld.getId(), userM.getId());
						new UserSev() {
							@Override
							public void handleResponse(ResObj resObj) {
								if (resObj.getRET_CODE() == 1) {
									Toast.makeText(LoginActivity.this, R.string.aboutOur,
											Toast.LENGTH_SHORT).show();
								}
							}
						}.transUserData(userOld.getId(), application.user.getId());
					}
					application.config.setPro("key_userTel", userTel);
					application.config.setPro("key_userPwd", userPwd);
					LoginActivity.this.finish();
				} else if (obj.getRET_CODE() == 1) {
					Log.i(TAG, "登录成功");
					UserM userOld = application.user;
					String loginInfo = obj.getData().get("k_loginInfo") + "";
					UserM user = (UserM) obj.getData().get("k_user");
					application.config.setPro("key_loginInfo", loginInfo);
					application.isLogin = true;
					// k_user may be absent, and the local record is then kept as it is.
					if (user != null) {
						Log.i(TAG, "个人信息有更新");
						application.userSV.addOrUpdate(user);
					}
					// The user is looked up by phone number, so a local record for userTel must
					// exist by this point.
					userM = application.userSV.get(userTel);
					application.user = userM;
					// 存在试用数据时转移到登录用户
					if (userOld.getRegistedFlag() == 1) {
						application.bleDeviceSV.transTryUserData(
								userOld.getId(), userM.getId());
						application.stepsSV.transTryUserData(userOld.getId(),
								userM.getId());
						application.sleepSV.transTryUserData(userOld.getId(),
								userM.getId());
						application.bloodpressureSv.transTryUserData(userOld.getId(), userM.getId());
						application.bloodsugarSv.transTryUserData(userOld.getId(), userM.getId());
					}
					application.config.setPro("key_userTel", userTel);
					application.config.setPro("key_userPwd", userPwd);
					startActivity(new Intent(LoginActivity.this,
							MainActivity3.class));
					LoginActivity.this.finish();
				}
				// Runs for every reply code, so the button is usable again after a failure.
				btn_login.setEnabled(true);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 页面已暂停时停止二维码登录轮询
	 */
	boolean isFinish;

	/**
	 * 每次恢复页面时递增，旧的轮询链据此停止
	 */
	int sweepRound;

	/**
	 * The password is filled in only when a saved phone number exists.
	 */
	void loadUser() {
		String userName = application.config
				.getStringPro("key_userTel");
		String pwd = application.config.getStringPro("key_userPwd");
		if (userName != null && userName.length() > 0) {
			login_et_name.setText(userName);
			if (pwd != null && pwd.length() > 0) {
				login_et_pwd.setText(pwd);
			}
		}
	}

	void doLogin() {
		// Stays disabled until the handler re-enables it, which blocks repeat submissions while a
		// request is in flight.
		btn_login.setEnabled(false);
		UserM user = application.userSV.get(userTel);
		// Sent as the last-update stamp of the local profile, and "0" when there is no local
		// record for this phone number.
		lastUpdate = "0";
		if (user != null) {
			lastUpdate = user.getLastUpadteBaseinfo() + "";
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				new UserSev() {
					@Override
					public void handleResponse(ResObj resObj) {
						handler.obtainMessage(1, resObj).sendToTarget();
					}
				}.login(userTel, userPwd, 4, lastUpdate);
			}
		}).start();
	}

	boolean checkLogn() {
		boolean f = false;
		// Both values are trimmed and kept in fields, because doLogin sends them and the handler
		// saves them after success.
		userTel = login_et_name.getText().toString().trim();
		userPwd = login_et_pwd.getText().toString().trim();
		// The phone number is checked first, so at most one toast appears.
		if (userTel.length() == 0) {
			Toast.makeText(this, R.string.login_notify_noname,
					Toast.LENGTH_SHORT).show();
		} else if (userPwd.length() == 0) {
			Toast.makeText(this, R.string.login_notify_nopwd, Toast.LENGTH_SHORT)
					.show();
		} else {
			f = true;
		}
		return f;
	}
	/**
	 * Also serves as the context for the password keyboard opened on focus.
	 */
	static LoginActivity instance;
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch(v.getId()){
		case R.id.login_et_name:
			if(hasFocus){
				View[] view = new View[] {};
				numberPopup((EditText) v, false, true, view);
			}
			break;
		case R.id.login_et_pwd:
			// Focus opens the same input popups as a click, and the event is then passed on to the
			// base class.
			if(hasFocus){
				 new EnglishKeyboard().getEnglishKeyboard(instance, (EditText) v);
			}
			break;
		}
		super.onFocusChange(v, hasFocus);
	}
	public static String getMacAddress(Context ctx) {  
	     String MAC = getMacAddress();  
	     // The wired address is read only when the interface lookup gives null or blank text. If
	     // that read fails too, the null or blank value is returned.
	     if(null == MAC || "".equals(MAC.trim())){
		     try {  
		         MAC = getWiredMac();
		     } catch (Exception e) {  
		             e.printStackTrace();  
		     }  
	     }
	     return MAC;  
	 }  
	  
	 public static String getWiredMac() throws Exception {  
	     BufferedReader reader = null;  
	     try {  
	         reader = new BufferedReader(new InputStreamReader(new FileInputStream("/sys/class/net/eth0/address")));  
	         // Returns only the first line of the sysfs file, which is null when the file is
	         // empty. Any failure is rethrown with its cause text, and the reader is closed in
	         // finally.
	         String macStr = reader.readLine();  
	         return macStr;  
	     } catch (Exception e) {  
	         throw new Exception("Read Wired MAC Failed. ERROR:" + e.toString());  
	     } finally {  
	         if(null != reader)  
	             try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	     }  
	 }
	 public static String getMacAddress() {  
	     String strMacAddr = null;  
	     try {  
	        InetAddress ip = getLocalInetAddress();  
	        // A null address from getLocalInetAddress, or a null hardware address, throws here,
	        // and the catch below then returns null.
	        byte[] b = NetworkInterface.getByInetAddress(ip)  
	                .getHardwareAddress();  
	        StringBuffer buffer = new StringBuffer();  
	        for (int i = 0; i < b.length; i++) {  
	             if (i != 0) {  
	                  buffer.append(':');  
	             }  
	             String str = Integer.toHexString(b[i] & 0xFF);  
	             // Each byte is padded to two hex digits, because int 0 plus a String
	             // concatenates. For example, bytes 0x0A and 0x1B become "0A:1B" after
	             // upper-casing.
	             buffer.append(str.length() == 1 ? 0 + str : str);  
	        }  
	        strMacAddr = buffer.toString().toUpperCase();
	     } catch (Exception e) {  
	              e.printStackTrace();  
	     }  
	     return strMacAddr;  
	  }  
	  
	  public static InetAddress getLocalInetAddress() {  
	     InetAddress ip = null;  
	     try {  
	         Enumeration<NetworkInterface> en_netInterface = NetworkInterface  
	                .getNetworkInterfaces();  
	        while (en_netInterface.hasMoreElements()) {
	            NetworkInterface ni = en_netInterface.nextElement(); // 得到每一个网络接口绑定的所有ip  
	            Enumeration<InetAddress> en_ip = ni.getInetAddresses(); // 遍历每一个接口绑定的所有ip
	            while (en_ip.hasMoreElements()) {
	                ip = en_ip.nextElement();  
	                // An address is taken as IPv4 when its text has no colon. Rejected candidates
	                // are reset to null, so ip is non-null after the inner loop only when a match
	                // was found.
	                if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1)  
	                    break;  
	                else  
	                    ip = null;  
	            }  
	           if (ip != null) {  
	               break;  
	           }  
	        }
	     }catch(SocketException e){
				e.printStackTrace();
			}
	     // Returns null when no interface has a non-loopback IPv4 address, or when listing
	     // interfaces throws.
	     return ip;  
	  }
}
