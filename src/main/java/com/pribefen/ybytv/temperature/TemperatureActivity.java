/*
 * Shows the current family member's latest body temperature, a chart of recent readings, and
 * either a doctor suggestion card or a share panel. onCreate wires the views and registers a
 * broadcast receiver. onResume, the family-picker callback and a finished device input each rerun
 * the same refresh: initJiaren, load, loadDayData and notifyTuijDoc. Recent readings are read on a
 * worker thread and passed to the main-thread handler as message 2, which rebuilds the chart at
 * the size getWindowrWH computed in onCreate. Device input goes from a search dialog, through a
 * broadcast to TemperBroadCostRecevie, to a connection dialog and then a measuring dialog.
 */
package com.pribefen.ybytv.temperature;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alroRo.USBLEDevice;
import com.alroRo.USBLEHelper;
import com.obrolix.BlesConfig;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.db.FuWuModeSV;
import com.pribefen.ybytv.db.TemperatureSv;
import com.pribefen.ybytv.device.SelectBleDlg_first;
import com.pribefen.ybytv.dialog.DownloadDlg;
import com.pribefen.ybytv.dialog.ShareDlg;
import com.pribefen.ybytv.fragmentpager.MedicalServiceActivity;
import com.pribefen.ybytv.models.DoctorM;
import com.pribefen.ybytv.models.TemperatureM;
import com.pribefen.ybytv.models.UserFamily;
import com.pribefen.ybytv.myview.CircleImageView;
import com.pribefen.ybytv.popup.PPselectFamily;
import com.pribefen.ybytv.user.FamilyActivity;
import com.pribefen.ybytv.utils.Screenshotstoshare;
import com.pribefen.ybytv.utils.TimeHelper;
import com.pribefen.ybytv.utils.ViewUitl;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class TemperatureActivity extends Activity implements View.OnClickListener {
	private MyApplication application;
	private TemperBroadCostRecevie broadCostRecevie;
	private TemperatureSv temperatureSv;
	private View zin_input, soud_input,btn_jiaren,btn_sharesend,btn_dy;
	private TextView qinren_data;
	private WaveView WaveViewtest;
	private TextView connect_txt;
	private TextView tv_values,tv_Twmsg;
	private ImageView iv_down, iv_title_notice;
	private PPselectFamily ppselectFamily;
	// 推荐医生
	private View doctuij_view, temperature_history, doc_tixing,share_view;
	private CircleImageView doctuij_avatar;
	private TextView doctuij_txt;
	private DoctorM doctorM;
	// 历史纪录
	private LinearLayout table_layout;
	private List<TemperatureM> temperatureMs;
	private Screenshotstoshare screenshot;
	private TemperatureTableView tableView;
	/**
	 * Set once by getWindowrWH in onCreate and reused for every chart that message 2 builds.
	 */
	private int TableHeight, TableWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.temperature_layout);
		application = MyApplication.instance;
		temperatureSv = new TemperatureSv(this);
		screenshot=new Screenshotstoshare(this);
		zin_input = findViewById(R.id.zin_input);
		soud_input = findViewById(R.id.soud_input);
		btn_jiaren = findViewById(R.id.btn_jiaren);
		qinren_data = (TextView) findViewById(R.id.qinren_data);
		iv_down = (ImageView) findViewById(R.id.iv_down);
		zin_input.setOnClickListener(this);
		soud_input.setOnClickListener(this);
		btn_jiaren.setOnClickListener(this);
		tv_values = (TextView) findViewById(R.id.tv_values);
		tv_Twmsg= (TextView) findViewById(R.id.tv_Twmsg);
		// After a family choice the callback reruns the full refresh, because every query below is
		// keyed on application.user.getFamily(). It also restores the button background and arrow
		// that the btn_jiaren click changed when the popup opened. A true flag also opens
		// FamilyActivity.
		ppselectFamily = new PPselectFamily(TemperatureActivity.this) {

			@Override
			public void back(boolean is) {
				initJiaren();
				load();
				loadDayData();
				notifyTuijDoc();
				btn_jiaren
				.setBackgroundResource(R.drawable.btn_sugarinputstyle);
				iv_down.setImageResource(R.drawable.arrow_down);
				if(is){
					Intent intent = new Intent(TemperatureActivity.this,
							FamilyActivity.class);
					startActivity(intent);
				}

			}
		};

		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// this activity.
		broadCostRecevie = new TemperBroadCostRecevie();
		registerReceiver(broadCostRecevie, new IntentFilter(
				"ACTION_TEMPERATURE_TYPESDLG"));
	

		WaveViewtest = (WaveView) findViewById(R.id.wave_view);
		// The setters are chained, so each one returns the WaveView. The colour string carries
		// alpha in its first byte, giving a translucent wave.
		WaveViewtest.setWaveColor(Color.parseColor("#8800CCFF")).setAmplitude(15)
				.setPalstance(0.6f).setRefreshTime(10);
		WaveViewtest.setOnFinishedListener(new WaveView.OnFinishedListener() {

			@Override
			public void onFinished() {
				System.out.println("完成");
			}
		});

		connect_txt = (TextView) findViewById(R.id.connect_txt);

		// 推荐医生
		doctuij_view = findViewById(R.id.doctuij_view);
		doctuij_view.setOnClickListener(this);
		iv_title_notice = (ImageView) findViewById(R.id.iv_title_notice);
		doctuij_avatar = (CircleImageView) findViewById(R.id.doctuij_avatar);
		doctuij_txt = (TextView) findViewById(R.id.doctuij_txt);

		// 历史纪录
		table_layout = (LinearLayout) findViewById(R.id.table_layout);

		temperature_history = findViewById(R.id.temperature_history);
		temperature_history.setOnClickListener(this);
		doc_tixing=findViewById(R.id.doc_tixing);
		share_view=findViewById(R.id.share_view);
		btn_sharesend=findViewById(R.id.btn_sharesend);
		btn_dy=findViewById(R.id.btn_dy);
		btn_sharesend.setOnClickListener(this);
		btn_dy.setOnClickListener(this);
		// Must run before onResume's first loadDayData, whose message 2 sizes the chart from these
		// fields.
		getWindowrWH();
	}

	/**
	 * 根据屏幕宽高计算图表尺寸
	 */
	void getWindowrWH() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// Integer division truncates: a 1080 px high display gives 3240 / 7 = 462. A 1920 px wide
		// display gives 1280 minus 40 dp converted to pixels.
		TableHeight = (display.getHeight() * 3) / 7;
		TableWidth = (display.getWidth() * 2) / 3
				- ViewUitl.dip2px(TemperatureActivity.this, 40);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate. Without it the activity's receiver
		// would stay registered after destruction.
		unregisterReceiver(broadCostRecevie);

	}

	/**
	 * Builds a chain of two dialogs. A successful connection marks the device connected and opens
	 * SmartInputDlg for the same device. A successful measurement there reruns the refresh so the
	 * new reading appears. A failed connection only marks the device as not connected.
	 */
	private void shwoDeviceDlgs(final Context context,
                                final USBLEDevice usbleDevice) {
		ConnectionDlg mConnectionDlg = new ConnectionDlg(context,
				usbleDevice) {

			@Override
			public void back(boolean is) {
				if (is) {
					connect_txt.setText(getResources().getString(
							R.string.drives_connect));
					
					SmartInputDlg smartInputDlg=new SmartInputDlg(this.context,usbleDevice) {
						
						@Override
						public void back(boolean is) {
							if(is){
								load();
								loadDayData();
								notifyTuijDoc();
							}
							
						}
					};
					smartInputDlg.show();
				} else {
					connect_txt.setText(getResources().getString(
							R.string.drives_weiconnect));
				}

			}
		};
		mConnectionDlg.show();
	}
	  /**
	   * Shows the last stored reading for the current user and family member. Reading and label
	   * are updated at once, but the wave fill is posted one second later through the handler.
	   */
	  private  void load(){
		  TemperatureM temperatureM=temperatureSv
					.getLast(Calendar.getInstance(),
							application.user.getId(),
							application.user.getFamily().getfId());
			if (temperatureM != null) {
				
				tv_values.setText(temperatureM.getTemperaturedata()+"℃");
				tv_Twmsg.setText(getResources().getString(R.string.now_datatempertrue));
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The fill fraction is the temperature over 100, so a 36.5 ℃ reading fills
						// to 0.365.
						WaveViewtest.updateProgress(temperatureM.getTemperaturedata()/100);
					}
				}, 1000);
			}else{
				tv_values.setText("");
				tv_Twmsg.setText(getResources().getString(R.string.dangq_tempertrue));
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// With no reading the value text is cleared and the wave is set to this
						// fixed level.
						WaveViewtest.updateProgress(0.375f);
					}
				}, 1000);
				
			}
	  }
	/**
	 * The query runs off the main thread. The list is stored in temperatureMs, and message 2 tells
	 * the handler to rebuild the chart from it on the main thread.
	 */
	void loadDayData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				temperatureMs = application.temperatureSv.getTen(
						Calendar.getInstance(), application.user.getId(),
						application.user.getFamily().getfId());
				handler.sendEmptyMessage(2);
			}
		}).start();
	}
	void notifyTuijDoc() {
		// The flag is stored per user id. A value of -1 selects the share panel and hides the
		// doctor card and title notice. Any other value shows the card.
		if (application.config.getIntPro("key_tuijiandoc_temperature"
				+ application.user.getId()) == -1) {
			//不推送，显示分享
			
			doctuij_view.setVisibility(View.GONE);
			iv_title_notice.setVisibility(View.GONE);
			doc_tixing.setVisibility(View.GONE);
			share_view.setVisibility(View.VISIBLE);
			
		} else { //推送
			doc_tixing.setVisibility(View.VISIBLE);
			share_view.setVisibility(View.GONE);
			// The key is deleted as soon as it is read, so this call consumes the flag.
			application.config.deletePro("key_tuijiandoc_temperature"
					+ application.user.getId());

			doctorM = new DoctorM();
			doctorM.setDoctorId(110);
			doctorM.setDoctorName("医帮一医生");
			doctuij_view.setVisibility(View.VISIBLE);
			iv_title_notice.setVisibility(View.VISIBLE);
			doctuij_avatar.setImageResource(R.drawable.yby_doc_iamg);
			TemperatureM temperatureM=temperatureSv
					.getLast(Calendar.getInstance(),
							application.user.getId(),
							application.user.getFamily().getfId());
			// A flagged reading of an earlier day (a manual entry's date) leaves the card empty.
			if (temperatureM == null) {
				return;
			}
			// The suffix string is chosen by temperature band. The 35.5 to 37.3 band leaves the
			// text as it was; each band above starts just past the one below it.
			if(temperatureM.getTemperaturedata()<35.5){
				doctuij_txt.setText(getResources().getString(R.string.you_have_temperture)+temperatureM.getTemperaturedata()+"℃"+getResources().getString(R.string.temperture_gd));
			}else if(temperatureM.getTemperaturedata()>=35.5&&temperatureM.getTemperaturedata()<=37.3){
				// 正常体温，不更新提示文字
			}else if(temperatureM.getTemperaturedata()>37.3&&temperatureM.getTemperaturedata()<=38.0f){
				doctuij_txt.setText(getResources().getString(R.string.you_have_temperture)+temperatureM.getTemperaturedata()+"℃"+getResources().getString(R.string.temperture_d));
			}else if(temperatureM.getTemperaturedata()>38.0f&&temperatureM.getTemperaturedata()<=39.0f){
				doctuij_txt.setText(getResources().getString(R.string.you_have_temperture)+temperatureM.getTemperaturedata()+"℃"+getResources().getString(R.string.temperture_z));
			}else if(temperatureM.getTemperaturedata()>39.0f&&temperatureM.getTemperaturedata()<=41.0f){
				doctuij_txt.setText(getResources().getString(R.string.you_have_temperture)+temperatureM.getTemperaturedata()+"℃"+getResources().getString(R.string.temperture_g));
			}else{
				doctuij_txt.setText(getResources().getString(R.string.you_have_temperture)+temperatureM.getTemperaturedata()+"℃"+getResources().getString(R.string.temperture_cg));
			}
		}
	}

	/**
	 * Runs the full refresh on each return to the screen, so entries made in MaurInputActivity or
	 * a family change made elsewhere show up. The connection text is only forced to "not
	 * connected" when BlesConfig.API_Temperature is null; otherwise it keeps its last value.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initJiaren();
		load();
		loadDayData();
		notifyTuijDoc();
		if (BlesConfig.API_Temperature == null) {// 断开
			connect_txt.setText(getResources().getString(
					R.string.drives_weiconnect));
		}

	}

	/**
	 * Labels the family button with the selected family member's name followed by the button's
	 * resource text.
	 */
	void initJiaren() {
		UserFamily family = application.user.getFamily();
		String str = family.getfName()
				+ getResources().getString(R.string.btn_jiaren);
		qinren_data.setText(str);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dy:
			DownloadDlg downloadDlg=new DownloadDlg(this, 32);
			downloadDlg.show();
			break;
		case R.id.btn_sharesend:
			// Sharing only goes ahead when the screenshot was captured and saved. The dialog then
			// receives it as the Base64 string from getBase64_avatar. Otherwise a toast is shown.
			if(screenshot.GetandSaveCurrentImage()){
				ShareDlg shareDlg = new ShareDlg(
						this, screenshot.getBase64_avatar(), 32);
				shareDlg.show();
			}else{
				Toast.makeText(this, getResources().getString(R.string.share_wxpyq), 0).show();
			}
			
			break;
		case R.id.zin_input:
			// Resets the status text before the helper check, so a failed check also leaves it
			// showing "not connected".
			connect_txt.setText(getResources().getString(
					R.string.drives_weiconnect));
			// The USB/BLE helper must exist and have reached step_Inited or beyond before a device
			// search may start.
			if (USBLEHelper.getInstance() == null||USBLEHelper.step<USBLEHelper.step_Inited) {
				Toast.makeText(this, getResources().getString(R.string.bleUsb_errer), 0).show();
				return;
			}
			showSearch(v);
			break;
		case R.id.soud_input:
			startActivity(new Intent(this, MaurInputActivity.class));
			break;

		case R.id.btn_jiaren:
			// The button style switched here is switched back in the PPselectFamily callback.
			ppselectFamily.showAsDropDown(v, 0, 0);
			btn_jiaren.setBackgroundResource(R.drawable.btn_top01);
			iv_down.setImageResource(R.drawable.arrow_up);
			break;
		case R.id.doctuij_view:
			Intent intent = new Intent(TemperatureActivity.this,
					MedicalServiceActivity.class);
			// Opens the medical service screen with item 3 and the list returned by
			// FuWuModeSV.queryAllToShow.
			intent.putExtra("itemData", 3);
			intent.putExtra("fblist",
					FuWuModeSV.queryAllToShow());
			startActivity(intent);
			break;

		case R.id.temperature_history:
			startActivity(new Intent(this, TemperatureHisActivity.class));

			break;
		default:
			break;
		}
	}

	/**
	 * The type 4 passed here is the same value the receiver below requires before it opens the
	 * connection dialog.
	 */
	private void showSearch(View v) {
		SelectBleDlg_first selectBleDlg = new SelectBleDlg_first(
				TemperatureActivity.this, 4) {
			@Override
			public void back(boolean is) {
				super.back(is);
			}
		};
		selectBleDlg.show();
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views. Message 1
	 * disconnects API_Temperature if it is set and shows the disconnected text. Message 2 rebuilds
	 * the chart.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (BlesConfig.API_Temperature != null)
					BlesConfig.API_Temperature.disConnect();
				connect_txt.setText(getResources().getString(
						R.string.drives_disconnect));
				break;
			case 2:
				table_layout.removeAllViews();
				// An empty or missing list still builds a chart from zero-length arrays, so the
				// old chart is replaced rather than left on screen.
				if (temperatureMs == null || temperatureMs.size() <= 0) {
					float[] data = new float[0];
					String[] time = new String[0];
					tableView = new TemperatureTableView(
							TemperatureActivity.this, TableWidth, TableHeight,
							data, time);
					ActionBar.LayoutParams params = new ActionBar.LayoutParams(
							TableWidth, TableHeight);
					tableView.setLayoutParams(params);
					table_layout.addView(tableView);

				} else {
					float[] data = new float[temperatureMs.size()];
					String[] time = new String[temperatureMs.size()];
					// Entries are written back to front. With three readings, index 0 lands in
					// slot 2 and index 2 in slot 0, so the chart's order is the reverse of the
					// query's order.
					for (int i = 0; i < temperatureMs.size(); i++) {
						// 这里反序时间轴
						data[temperatureMs.size() - i - 1] = temperatureMs.get(
								i).getTemperaturedata();
						time[temperatureMs.size() - i - 1] = TimeHelper
								.toDateTimeStr(temperatureMs.get(i)
										.getDatetime());

					}
					tableView = new TemperatureTableView(
							TemperatureActivity.this, TableWidth, TableHeight,
							data, time);
					ActionBar.LayoutParams params = new ActionBar.LayoutParams(
							TableWidth, TableHeight);
					tableView.setLayoutParams(params);
					table_layout.addView(tableView);
				}
				break;

			default:
				break;
			}
		}
	};

	private HashMap<Integer, Integer> spMap;
	private SoundPool sp;

	/**
	 * sp and spMap are only created here, so playSound needs InitSound to have run first. Only
	 * sound key 1 is registered.
	 */
	public void InitSound() {
		sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		spMap = new HashMap<Integer, Integer>();
		spMap.put(1, sp.load(this, R.raw.dingdong, 1));
	}

	public void playSound(int sound, int number) {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Playback follows the music stream's volume setting: current volume 5 of a maximum 15
		// gives a ratio of about 0.333 for both channels.
		float volumnRatio = volumnCurrent / audioMaxVolumn;

		// number goes into SoundPool.play's loop argument: 0 plays once, and -1 repeats until
		// stopped.
		sp.play(spMap.get(sound), volumnRatio, volumnRatio, 1, number, 1);
	}

	/**
	 * Turns the device-type broadcast into the connection dialog. Missing extras default to false
	 * and 0, which fail the check and are ignored.
	 */
	private class TemperBroadCostRecevie extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("ACTION_TEMPERATURE_TYPESDLG".equals(action)) {
				boolean is = intent.getBooleanExtra("isBoolean", false);
				int type = intent.getIntExtra("type", 0);
				USBLEDevice usbleDevice = (USBLEDevice) intent
						.getSerializableExtra("USBLEDevice");
				// A dialog opens only when the flag is true and the type is 4. Any other broadcast
				// with this action does nothing.
				if (is && type == 4) { // 已设置连接类型
					shwoDeviceDlgs(TemperatureActivity.this, usbleDevice);
				}
			}
		}
	}
}
