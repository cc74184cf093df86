/*
 * Shows the blood sugar readings of the selected family member for a seven-day window, both as an
 * expandable table and as a horizontally scrollable line chart. The table has one group per day,
 * newest first, whose row shows one value per time slot (states 1 to 8), and whose children are
 * that day's single readings. onResume, the family-switch popup, the download broadcast and a
 * successful device input each rerun the refresh: initJiaren, then upDate to rebuild the empty day
 * groups, then loadFromLocal to query on a worker thread, then notifyTuijDoc. The query result
 * goes into the static dataD, and message 4 then runs geneItems on the main thread to build the
 * chart series, which posts message 3 to redraw the chart. Readings are entered by hand in
 * ManualInputActivity, or through a nearby device (USBLE) or the GPRS flow, each given the current
 * time slot from setType.
 */
package com.pribefen.ybytv.blood;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alroRo.USBLEDevice;
import com.alroRo.USBLEHelper;
import com.pribefen.ybytv.MenuePopup;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.db.BloodsugarSv;
import com.pribefen.ybytv.db.FuWuModeSV;
import com.pribefen.ybytv.device.SelectBleDlg_first;
import com.pribefen.ybytv.device.SelectBleDlg_first_noData;
import com.pribefen.ybytv.dialog.DownloadDlg;
import com.pribefen.ybytv.dialog.ShareDlg;
import com.pribefen.ybytv.fragmentpager.MedicalServiceActivity;
import com.pribefen.ybytv.gprsserver.GetGprsIns;
import com.pribefen.ybytv.models.BaseDataM;
import com.pribefen.ybytv.models.Bloodsugar;
import com.pribefen.ybytv.models.DoctorM;
import com.pribefen.ybytv.models.UserFamily;
import com.pribefen.ybytv.models.UserOperationConst;
import com.pribefen.ybytv.popup.BaseActivity;
import com.pribefen.ybytv.popup.BindPopup;
import com.pribefen.ybytv.popup.PPselectFamily;
import com.pribefen.ybytv.user.FamilyActivity;
import com.pribefen.ybytv.utils.ImageLoader;
import com.pribefen.ybytv.utils.Screenshotstoshare;
import com.pribefen.ybytv.utils.TimeHelper;
import com.view.SugarXView;
import com.view.scrollview.XHorizontalScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The activity keeps the table groups in data and the chart readings in the static dataD, and
 * keeps the chart selection in the static SugarXView.selcet; the list, the chart and the handler
 * all read these shared fields.
 */
public class BloodSugarActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 血糖表
	 */
	private ExpandableListView sugar_h_t_lv;
	/**
	 * 血糖表适配器
	 */
	ADP adp;
	/**
	 * Recommendation panel. It starts invisible, notifyTuijDoc shows or hides it, and a click on
	 * it opens MedicalServiceActivity.
	 */
	View doctuij_view;
	/**
	 * Set once in onCreate to the chart height plus the image_title height minus the list header
	 * height. Each table row is a seventh of it, so the seven day rows fill that space.
	 */
	static int ListViewHeight;
	ImageView doctuij_avatar;
	TextView doctuij_txt;
	private View soud_input;
	private View zin_input;
	private View btn_jiaren;
	private View btn_sharesend;
	private View btn_dy;
	TextView qinren_data;
	TextView doctor_name;
	TextView doctor_kes;
	TextView doctor_hs;
	/**
	 * 点击查看血糖历史记录
	 */
	private View btn_blood_sugar_history;
	BloodsugarSv bloodsugarSv;
	/**
	 * upDate derives start (date minus six days) and end (a copy of date) from this. Callers set
	 * it to null first to move the window back to today.
	 */
	Calendar date;
	Calendar start;
	Calendar end;
	/**
	 * 家人选择下拉箭头
	 */
	ImageView iv_down;
	/**
	 * One SugarDay per day of the window. Index 0 is the end date and the last index is six days
	 * earlier.
	 */
	List<SugarDay> data;
	/**
	 * 按当前时间划分的测量时段(1-8)
	 */
	private int state;
	ImageView iv_title_notice;
	private SugarBroadCoastRecevie coastRecevie;
	ImageView dovtor_zc;
	/**
	 * The readings of the current window, in the order bloodsugarSv.get returns them. A worker
	 * thread replaces the reference, and the main thread reads it in geneItems, in the chart
	 * scroll and in the list selection mapping.
	 */
	static List<Bloodsugar> dataD = new ArrayList<Bloodsugar>();
	/**
	 * Read by geneItems. With -1 every reading is charted; any other value keeps only the readings
	 * whose state is selcet or selcet + 1. This is separate from SugarXView.selcet, which marks
	 * the highlighted chart point.
	 */
	public static int selcet = -1;// 图表筛选的时段，-1 表示全部
	LinearLayout suger_linearlayout;
	Button addSugarIns;
	DoctorM doctorM;
	MyApplication application;
	ImageLoader imageLoader;
	ImageView sugar_back;
	private View doc_tixing;

	/**
	 * Scratch flag for getGroupView: 1 once the day being bound has at least one slot value.
	 */
	int tag=0;
	/**
	 * Scratch value shared by getChildView and getGroupView, holding the flattened position of the
	 * row being bound.
	 */
	int index=0;
		private View share_view;
	
	/**
	 * Created on the main thread, so every case runs there. 1 refreshes the list; 2 redraws the
	 * chart and scrolls to the selected point; 3 rebuilds the chart, or an empty one, and scrolls
	 * to the last point; 4 regenerates the series from dataD.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				
				adp.notifyDataSetChanged();
		
				break;
			case 2:
				
				
				 // The chart takes two series, items1 first and items2 second. They always have
				 // equal length because geneItems adds to both on each step.
				 packet = new ArrayList<ArrayList<Float>>();
				     packet.add(items1);
				     packet.add(items2);
				     
				     
				     // When the first series is empty, the old chart is left in place here. Only
				     // case 3 falls back to an empty chart.
				     if(packet.get(0).size()>0){
				     xview = new SugarXView(BloodSugarActivity.this, 13,
				    		 packet,lineChartwidth, lineChartheight);
				     
				     
				     horizontalScrollView.removeAllViews();
				     horizontalScrollView.addView(xview);
				     
				     }
				     
				     
				     // The delay lets the new chart be laid out before the scroll. x =
				     // getOffSetRight() + (selcet − 4) × getRowWidth(). For example, selcet 10 and
				     // row width 50 give the offset plus 300, four columns short of the selected
				     // point. y is fixed at 200.
				     horizontalScrollView.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								horizontalScrollView.scrollTo((int)SugarXView.getOffSetRight()+(int)((SugarXView.selcet-4)*SugarXView.getRowWidth()),200);
							}
						}, 200);
				
				break;
			
			case 3:
				

				// Same as case 2, but with no data it uses the constructor without series, so the
				// chart area is reset to empty.
				packet = new ArrayList<ArrayList<Float>>();
			     packet.add(items1);
			     packet.add(items2);
			     if(packet.get(0).size()>0){
			     xview = new SugarXView(BloodSugarActivity.this, 13,
			    		 packet,lineChartwidth, lineChartheight);
			     horizontalScrollView.removeAllViews();
			     horizontalScrollView.addView(xview);
			     }else{
			    	    xview = new SugarXView(BloodSugarActivity.this, 13 , 
			    	    		lineChartwidth, lineChartheight);
			    	    horizontalScrollView.removeAllViews();
			    	    horizontalScrollView.addView(xview);
			     }
			     // After 500 ms this selects the last reading and scrolls to it: x = offset +
			     // (dataD.size() − 1) × rowWidth. With 5 readings and row width 40 that is the
			     // offset plus 160.
			     horizontalScrollView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							
							if(xview != null){
								SugarXView.selcet = dataD.size()-1;
								horizontalScrollView.scrollTo((int)SugarXView.getOffSetRight()+(int)((dataD.size()-1)*SugarXView.getRowWidth()),200);
							}
							
						}
					}, 500);
			break;
			
			
			case 4:
				// geneItems runs here on the main thread, so items1, items2 and packet are only
				// changed on that thread.
				geneItems(dataD);
				break;
			default:
				break;
			}
		};
	};
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The popups are created before setUpView and addListener, and the views are looked up
		// before listeners are set on them. The chart sizing below needs the measured header
		// views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bloodsugar_frag_layout);
		imageLoader = new ImageLoader(this);
		bloodsugarSv = new BloodsugarSv(this);
		application = (MyApplication) getApplication();

		screenshot = new Screenshotstoshare(this);
		// After a family is picked, this reruns the same refresh as onResume for the new family
		// and restores the dropdown button to its closed look. When is is true it also opens
		// FamilyActivity.
		ppselectFamily = new PPselectFamily(BloodSugarActivity.this) {

			@Override
			public void back(boolean is) {
				initJiaren();
				// Clearing date makes upDate put the window back on today.
				date = null;
				upDate();
				loadFromLocal();
				notifyTuijDoc();
				btn_jiaren
						.setBackgroundResource(R.drawable.btn_sugarinputstyle);
				iv_down.setImageResource(R.drawable.arrow_down);
				if (is) {
					Intent intent = new Intent(BloodSugarActivity.this,
							FamilyActivity.class);
					startActivity(intent);
				}

			}
		};

		menuePopup = new MenuePopup(this) {

			@Override
			public void back(boolean is) {
			}
		};

		setUpView();
		addListener();
		// This receiver opens the device input dialog when a device result is broadcast; see
		// SugarBroadCoastRecevie.
		coastRecevie = new SugarBroadCoastRecevie();
		registerReceiver(coastRecevie, new IntentFilter(
				"com.pribefen.ybytv.blood.BloodsugarFrag.ACTION_BLOODSUGAR_TYPES"));
		// On data download broadcasts this receiver reloads the window and raises the
		// recommendation flag.
		dataDownloadReceiver = new DataDownloadReceiver();
		registerReceiver(dataDownloadReceiver, new IntentFilter(
				"ACTION_ONRECEIVED_DATA"));
		
		
		image_title = (TextView) findViewById(R.id.image_title);
		up_title = (LinearLayout) findViewById(R.id.up_title);
		listview_up_title = (LinearLayout) findViewById(R.id.listview_up_title);

		image_layout = (FrameLayout) findViewById(R.id.image_layout);
	      horizontalScrollView = (XHorizontalScrollView) findViewById(R.id.horizontalScrollView);
	      horizontalScrollView.setFocusable(false);
	      WindowManager wm = getWindowManager();
	   
	      width = wm.getDefaultDisplay().getWidth();
	      height = wm.getDefaultDisplay().getHeight();

	      // The chart width is two thirds of the screen height. For example, a height of 720 gives
	      // 480.
	      lineChartwidth = height*2/3;
	      // up_title has not been laid out yet during onCreate, so it is measured for its natural
	      // height, which is taken off before the 6 / 11.
	      up_title.measure(0, 0);
	      // Example: height 720 and a header of 60 give (720 − 60) × 6 / 11 = 360.
	      lineChartheight = (height - up_title.getMeasuredHeight())*6/11;
	      
	      LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(lineChartwidth, lineChartheight);
	     image_layout.setLayoutParams(param1);
	    listview_up_title.measure(0, 0);
	    image_title.measure(0, 0);
	    // Example: chart height 360, title height 40 and list header height 50 give 350, so each
	    // of the seven rows is 50 pixels tall.
	    ListViewHeight =lineChartheight+image_title.getMeasuredHeight() - listview_up_title.getMeasuredHeight() ;
		
		addSugarIns = (Button) findViewById(R.id.addSugarIns);
		addSugarIns.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logs a page-in event for the current family. Any exception here, for example from a
		// missing family, is printed and ignored so the refresh below still runs.
		try {
			application.userOpreationSV.add(UserOperationConst.Page.sugar, application.user.getFamily()
					.getfId() + "", UserOperationConst.PageEvent.in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Refresh order: the family label, then the seven empty day groups around today, then the
		// worker query that fills them and the chart, then the recommendation panel.
		initJiaren();
		date = null;
		upDate();
		loadFromLocal();
		notifyTuijDoc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Matching page-out event; a failure is printed and ignored, as in onResume.
			application.userOpreationSV.add(UserOperationConst.Page.sugar, application.user.getFamily()
					.getfId() + "", UserOperationConst.PageEvent.out);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Queries from today with count as the last argument, replaces dataD, selects its last point
	 * and posts 4. Only the thread start is under the lock, not the query itself.
	 */
	public synchronized void loadTableData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				date = Calendar.getInstance();
				dataD = bloodsugarSv.get1(date, MyApplication.instance.user
						.getId(), MyApplication.instance.user.getFamily()
						.getfId(),count);
				if (dataD.size() != 0) {
					SugarXView.selcet = dataD.size() - 1;
				}
				mHandler.sendEmptyMessage(4);
			}
		}).start();

	}

	@Override
	public void onDestroy() {
		// Both receivers registered in onCreate are unregistered here.
		unregisterReceiver(coastRecevie);
		super.onDestroy();
		unregisterReceiver(dataDownloadReceiver);
	}

	MenuePopup menuePopup;

	void initJiaren() {
		// The label is the family member's name followed by the btn_jiaren string.
		UserFamily userFamily = application.user.getFamily();
		String jiaren = userFamily.getfName()
				+ getResources().getString(R.string.btn_jiaren);
		qinren_data.setText(jiaren);
	}

	void notifyTuijDoc() {
		// A config flag per user id. When it reads -1 the panel and notice are hidden and the
		// share view is shown. Any other value shows the panel.
		int n = application.config.getIntPro("key_tuijiandoc_sugar"
				+ application.user.getId());
		if (n == -1) {
			doctuij_view.setVisibility(View.GONE);
			iv_title_notice.setVisibility(View.GONE);

			doc_tixing.setVisibility(View.GONE);

			share_view.setVisibility(View.VISIBLE);

		} else {
			doc_tixing.setVisibility(View.VISIBLE);
			share_view.setVisibility(View.GONE);
			// The flag is deleted as soon as it is used, so this path runs once per setting.
			// DataDownloadReceiver sets it again to 1.
			application.config.deletePro("key_tuijiandoc_sugar"
					+ application.user.getId());
			doctorM = new DoctorM();

			doctorM.setDoctorId(110);
			doctorM.setDoctorName("医帮一医生");
			doctuij_view.setVisibility(View.VISIBLE);
			// 给点焦点
			doctuij_view.requestFocus();
			// 显示提醒
			iv_title_notice.setVisibility(View.VISIBLE);
			doctuij_avatar.setImageResource(R.drawable.yby_doc_iamg);

			Bloodsugar user = application.bloodsugarSv.getTodayLast(Calendar.getInstance(), application.user
					.getId(), application.user.getFamily()
					.getfId());
			// With no reading today the panel stays visible and its text is left unchanged.
			if (user == null) {
				return;
			}
			// The same thresholds as the table arrows: below 3.0 is state 1, 3.0 to 8.0 inclusive
			// is state 2, above is state 3. For example, 9.4 gives state 3 and h_notify_sugar3.
			int state = -1;
			if (user.getData() < 3.0f) {
				state = 1;
			} else if (user.getData() <= 8.0f) {
				state = 2;
			} else {
				state = 3;
			}
			String str = getResources().getString(
					R.string.h_notify_sugar_data);
			// Replaces the @sugar placeholder in the template with the reading.
			str = str.replace("@sugar", user.getData() + "");
			int notifyId = -1;
			if (state == 1) {
				notifyId = R.string.h_notify_sugar1;
			} else if (state == 2) {
				notifyId = R.string.h_notify_sugar2;
			} else if (state == 3) {
				notifyId = R.string.h_notify_sugar3;
			}
			
			String notifystr = getResources().getString(notifyId);
			notifystr = str + "\n" + notifystr;
			if (notifyId != -1) {
				doctuij_txt.setText(notifystr);
			}
			
		}
	}

	/**
	 * 家庭切换选择
	 */
	PPselectFamily ppselectFamily;
	TextView image_title;
	/**
	 * 自定义截屏类
	 */
	private Screenshotstoshare screenshot;

	private void setUpView() {
		sugar_back = (ImageView) findViewById(R.id.sugar_back);
		doctuij_view = findViewById(R.id.doctuij_view);
		// The panel and the notice stay hidden until notifyTuijDoc decides.
		doctuij_view.setVisibility(View.INVISIBLE);
		doctuij_view.setOnClickListener(this);
		doctuij_avatar = (ImageView) findViewById(R.id.doctuij_avatar);
		doctuij_txt = (TextView) findViewById(R.id.doctuij_txt);

		doc_tixing = findViewById(R.id.doc_tixing);
		share_view = findViewById(R.id.share_view);
		iv_title_notice = (ImageView) findViewById(R.id.iv_title_notice);
		iv_title_notice.setVisibility(View.INVISIBLE);
		btn_blood_sugar_history = findViewById(R.id.btn_blood_sugar_history);
		qinren_data = (TextView) findViewById(R.id.qinren_data);

		sugar_h_t_lv = (ExpandableListView) findViewById(R.id.sugar_h_t_lv);
		adp = new ADP();
		sugar_h_t_lv.setAdapter(adp);
		sugar_h_t_lv
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Row tags are flattened position + 1, or -1 for a day with no values. The
						// chart index is dataD.size() − tag. For example, 10 readings and tag 3
						// give index 7. This matches when dataD is ordered oldest first, because
						// loadFromLocal lists each day's children in reverse order and the days
						// newest first.
						if ((Integer)view.getTag()!=-1) {
							SugarXView.selcet =dataD.size()-(Integer)view.getTag();
							
							
							
							mHandler.sendEmptyMessage(2);
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		soud_input = findViewById(R.id.soud_inputs);
		zin_input = findViewById(R.id.zin_inputs);

		btn_jiaren = findViewById(R.id.btn_jiaren);
		iv_down = (ImageView) findViewById(R.id.iv_down);
		btn_jiaren.setOnClickListener(this);
		// Lets the row views inside the list take focus, since each group row has its own click
		// listener.
		sugar_h_t_lv.setItemsCanFocus(true);

		doctor_name = (TextView) findViewById(R.id.doctor_name);
		doctor_kes = (TextView) findViewById(R.id.doctor_kes);
		doctor_hs = (TextView) findViewById(R.id.doctor_hs);
		dovtor_zc = (ImageView) findViewById(R.id.dovtor_zc);

		btn_sharesend = findViewById(R.id.btn_sharesend);
		btn_dy = findViewById(R.id.btn_dy);

		btn_sharesend.setOnClickListener(this);
		btn_dy.setOnClickListener(this);
	}

	private void addListener() {
		btn_blood_sugar_history.setOnClickListener(this);
		soud_input.setOnClickListener(this);
		zin_input.setOnClickListener(this);
		sugar_back.setOnClickListener(this);
	}

	void upDate() {
		// A null date means today.
		if (date == null)
			date = Calendar.getInstance();
		start = (Calendar) date.clone();
		start.add(Calendar.DATE, -6);
		end = (Calendar) date.clone();
		if (data == null) {
			data = new ArrayList<SugarDay>();
		} else {
			data.clear();
		}
		Calendar timeT = (Calendar) end.clone();
		// comparDate gives the signed day difference, first minus second (getGroupView treats 0 as
		// today and -1 as yesterday). Here that is 6, so days is 7.
		int days = TimeHelper.comparDate(end, start) + 1;
		for (int i = 0; i < days; i++) {
			SugarDay bloodpress = new SugarDay();
			// Each group gets its own clone before timeT steps back a day, so the groups do not
			// share one Calendar.
			bloodpress.time = (Calendar) timeT.clone();
			timeT.add(Calendar.DATE, -1);
			data.add(bloodpress);
		}
		// The empty day rows show at once; loadFromLocal fills them later.
		adp.notifyDataSetChanged();
	}

	/**
	 * Runs the query off the main thread and fills copies of the groups on that thread. It then
	 * posts 4 to rebuild the chart, and swaps the copies into data on the main thread.
	 */
	void loadFromLocal() {
		// A snapshot taken on the main thread, so the worker never walks data while the main
		// thread clears or refills it.
		final List<SugarDay> days = new ArrayList<SugarDay>(data);
		new Thread(new Runnable() {
			@Override
			public void run() {

				// The user, the family and the start/end window are read when the worker runs, not
				// when it was started.
				List<Bloodsugar> dataT = bloodsugarSv.get(start, end,
						application.user.getId(), application.user.getFamily()
								.getfId());
				dataD = dataT;
				if (dataD.size() != 0) {
					SugarXView.selcet = dataD.size() - 1;

				}
				// Posted before the groups are filled, so the chart rebuild is queued while this
				// thread is still building the table.
				mHandler.sendEmptyMessage(4);

				final List<SugarDay> filled = new ArrayList<SugarDay>();
				for (int j = 0; j < days.size(); j++) {
					SugarDay sugarDay = new SugarDay();
					sugarDay.time = days.get(j).time;
					filled.add(sugarDay);
					// A reading on the same calendar day goes into the slot field for its state, 1
					// to 8. When a slot has several readings, the one latest in dataT order wins.
					// Other states are ignored.
					for (Bloodsugar bloodsugar : dataT) {

						int c = TimeHelper.comparDate(sugarDay.time,
								bloodsugar.getDatetime());

						if (c == 0) {
							int state = bloodsugar.getState();

							if (state == 1) {
								sugarDay.zcq = bloodsugar.getData();
							} else if (state == 2) {
								sugarDay.zch = bloodsugar.getData();
							} else if (state == 3) {
								sugarDay.wucq = bloodsugar.getData();
							} else if (state == 4) {
								sugarDay.wuch = bloodsugar.getData();
							} else if (state == 5) {
								sugarDay.wacq = bloodsugar.getData();
							} else if (state == 6) {
								sugarDay.wach = bloodsugar.getData();
							} else if (state == 7) {
								sugarDay.sq = bloodsugar.getData();
							} else if (state == 8) {
								sugarDay.sh = bloodsugar.getData();
							}
						}
					}
					sugarDay.bloodsugarhis.clear();
					// This walks dataT backwards, so each day's children are in reverse dataT
					// order. The tag mapping in onItemSelected relies on this order.
					for (int i = dataT.size() - 1; i > -1; i--) {
						int c = TimeHelper.comparDate(sugarDay.time,
								dataT.get(i).getDatetime());
						if (c == 0) {
							sugarDay.bloodsugarhis.add(dataT.get(i));
						}
					}
				}

				// The list data is only swapped on the main thread, so the adapter never sees it
				// half built.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						data.clear();
						data.addAll(filled);
						adp.notifyDataSetChanged();
					}
				});
			}
		}).start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dy:

			new DownloadDlg(BloodSugarActivity.this, 4).show();
			break;
		case R.id.btn_sharesend:

			// Captures and saves the screen. On success the image is handed to the share dialog as
			// a Base64 string; otherwise a toast is shown.
			boolean is = screenshot.GetandSaveCurrentImage();

			if (is) {

				new ShareDlg(BloodSugarActivity.this,
						screenshot.getBase64_avatar(), 4).show();
			} else {

				Toast.makeText(BloodSugarActivity.this,
						getResources().getString(R.string.share_wxpyq),
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.btn_jiaren:
			// Shows the family dropdown and switches the button to its open look.
			// ppselectFamily.back restores it.
			ppselectFamily.showAsDropDown(v, 0, 0);
			btn_jiaren.setBackgroundResource(R.drawable.btn_top01);
			iv_down.setImageResource(R.drawable.arrow_up);
			break;

		case R.id.doctuij_view:

			// 推荐 全部服务
			Intent intent = new Intent(this, MedicalServiceActivity.class);
			intent.putExtra("itemData", 3);
			// The service list is read in full here and passed along with itemData 3.
			intent.putExtra("fblist", FuWuModeSV.queryAllToShow());
			startActivity(intent);

			break;
		case R.id.sugar_back:
			this.finish();
			break;
		// The USBLE path is tried only when the helper exists and step is step_Inited or more. Otherwise the
		// GPRS flow runs, and it also runs whenever the device dialog reports failure.
		case R.id.zin_inputs:

			if (USBLEHelper.getInstance()!=null&&USBLEHelper.step>=USBLEHelper.step_Inited) {
				showSearch(v);
			} else {
				gprs(v);
			}

			break;
		case R.id.soud_inputs:

			// Works out the current time slot so manual input starts with it.
			setType();

			Intent intentm = new Intent(this, ManualInputActivity.class);
			intentm.putExtra("state", state);
			startActivity(intentm);
			break;
		case R.id.btn_blood_sugar_history: // 血糖历史

			Intent intentb = new Intent(this, BloodSugarHosActivity.class);
			startActivity(intentb);

			break;
		}
	}
	
	/** 获取入网相关 */
	public void gprs(final View v) {
		// Return code 1 with a non-empty list opens SugarGPRS for blood sugar. Code 1 with an
		// empty list shows the bind popup. Code 0 and any other code do nothing.
		new GetGprsIns(this, uid, 2) {

			@Override
			public void handleResponse(GetGprsIns.ResObj resObj) {

				if (resObj.getRET_CODE() == 1) {
					if (resObj.getList().size() > 0) {

						Intent suger3 = new Intent(BloodSugarActivity.this,
								SugarGPRS.class);
						// 2表示血糖传递给 gprs页面的标识
						suger3.putExtra("devType", 2);
						startActivity(suger3);

					} else {

						// 下拉框
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								// Posted through mHandler, so the popup is built on the main
								// thread.
								new BindPopup() {

									@Override
									public void back() {
										// After binding, the query runs again, and return code 1
										// alone opens SugarGPRS; the list is not checked again.
										new GetGprsIns(BloodSugarActivity.this,
												uid, 2) {

											@Override
											public void handleResponse(GetGprsIns.ResObj resObj) {

												if (resObj.getRET_CODE() == 1) {
													Intent suger3 = new Intent(
															BloodSugarActivity.this,
															SugarGPRS.class);
													// 2表示血糖传递给
													// gprs页面的标识
													suger3.putExtra("devType", 2);
													startActivity(suger3);
												}
											}
										}.excute();
									}
								}.getBindPopup(BloodSugarActivity.this, v, uid, 2);
							}
						});

					}
				} else if (resObj.getRET_CODE() == 0) {
				}
			}
		}.excute();

	}
	
	private void showSearch(View view) {
		// The slot is set before the dialog opens. If the device dialog reports failure, the GPRS
		// flow is used instead.
		setType();
		new SelectBleDlg_first(this, 2) {
			public void back(boolean success) {
				super.back(success);
				if (!success) {
					gprs(view);
				}
			};
		}.show();
	}

	private void showNoSearched() {

		// Device dialog for the case where nothing was found; its result is only passed to the
		// base class.
		new SelectBleDlg_first_noData(this, 2) {

			@Override
			public void back(boolean isRearch) {
				super.back(isRearch);

			}
		}.show();

	}
	
	/** 展示设备 */
	public void showDeviceDlgs(Context context, USBLEDevice device) {
		// The slot is worked out again at display time. On success the current window is reloaded
		// without moving date, and the panel is updated.
		setType();
		new SmartInputDlg(context, state, device) {

			@Override
			public void back(boolean success) {
				super.back(success);

				if (success) {
					loadFromLocal(); 
					notifyTuijDoc();
				}

			}
		}.show();

	}

	private void setType() {
		// Builds an HHMM integer from the clock. The minutes are padded to two digits, so 9:05
		// becomes "905" (905) and not 95.
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minu = c.get(Calendar.MINUTE);
		String milu = "";
		if (minu < 10) {
			milu = "0" + minu;
		} else {
			milu = minu + "";
		}
		String mili = hour + milu;

		// Parsing cannot fail here, because the string is only digits from the clock.
		int m = Integer.parseInt(mili);
		setState(m);
	}

	/**
	 * Upper bounds are inclusive: 0–444 → 8, 445–745 → 1, 746–1014 → 2, 1015–1245 → 3, 1246–1544 →
	 * 4, 1545–1845 → 5, 1846–2100 → 6, 2101–2359 → 7. For example, 07:45 gives 1 and 07:46 gives
	 * 2.
	 */
	private void setState(int numb) {
		if (numb >= 0 && numb <= 444) {
			state = 8;
		} else if (numb > 444 && numb <= 745) {
			state = 1;
		} else if (numb > 745 && numb <= 1014) {
			state = 2;
		} else if (numb > 1014 && numb <= 1245) {
			state = 3;
		} else if (numb > 1245 && numb <= 1544) {
			state = 4;
		} else if (numb > 1544 && numb <= 1845) {
			state = 5;
		} else if (numb > 1845 && numb <= 2100) {
			state = 6;
		} else if (numb > 2100 && numb <= 2359) {
			state = 7;
		}
	}

	/**
	 * One table day. zcq, zch, wucq, wuch, wacq, wach, sq and sh hold the value for states 1 to 8
	 * in that order, and -1 means no reading in that slot.
	 */
	private class SugarDay {
		Calendar time;
		/**
		 * 空腹
		 */
		float zcq = -1;
		float zch = -1;
		float wucq = -1;
		float wuch = -1;
		float wacq = -1;
		float wach = -1;
		float sq = -1;
		float sh = -1;

		/**
		 * All readings of the day, in reverse dataT order. These are the group's children.
		 */
		List<Bloodsugar> bloodsugarhis = new ArrayList<Bloodsugar>();
	}

	/**
	 * Both groups and children inflate the same row layout. getGroup and getChild return null and
	 * all ids are 0, so rows are only found by position.
	 */
	class ADP extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			// The row height ListViewHeight / 7 is set only when a view is inflated. Recycled
			// views keep it.
			if (convertView == null) {
				convertView = LayoutInflater.from(BloodSugarActivity.this)
						.inflate(R.layout.sugar_h_t_lvitem, null);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ListViewHeight/7);
				convertView.setLayoutParams(lp);
			}
			TextView time = (TextView) convertView
					.findViewById(R.id.sugar_h_t_lvitem_time);
			TextView zcq = (TextView) convertView
					.findViewById(R.id.sugar_h_t_lvitem_zcq);
			TextView zch = (TextView) convertView
					.findViewById(R.id.sugar_h_t_lvitem_zch);
			TextView wucq = (TextView) convertView
					.findViewById(R.id.sugar_h_t_lvitem_wucq);
			TextView wuch = (TextView) convertView
					.findViewById(R.id.sugar_h_t_lvitem_wuch);
			TextView wacq = (TextView) convertView
					.findViewById(R.id.sugar_h_t_lvitem_wacq);
			TextView wach = (TextView) convertView
					.findViewById(R.id.sugar_h_t_lvitem_wach);
			TextView sq = (TextView) convertView
					.findViewById(R.id.sugar_h_t_lvitem_sq);
			TextView sh = (TextView) convertView
					.findViewById(R.id.sugar_h_t_lvitem_sh);
			
			ImageView iv_drop_down=(ImageView) convertView.findViewById(R.id.iv_drop_down);
			View layout_main=convertView.findViewById(R.id.layout_main);
			// 血糖 箭头
			ImageView zcq_arrow_green = (ImageView) convertView
					.findViewById(R.id.zcq_arrow_green);
			ImageView zch_arrow_green = (ImageView) convertView
					.findViewById(R.id.zch_arrow_green);
			ImageView wcq_arrow_green = (ImageView) convertView
					.findViewById(R.id.wcq_arrow_green);
			ImageView wch_arrow_green = (ImageView) convertView
					.findViewById(R.id.wch_arrow_green);
			ImageView wacq_arrow_green = (ImageView) convertView
					.findViewById(R.id.wacq_arrow_green);
			ImageView wach_arrow_green = (ImageView) convertView
					.findViewById(R.id.wach_arrow_green);
			ImageView sq_arrow_green = (ImageView) convertView
					.findViewById(R.id.sq_arrow_green);
			ImageView sh_arrow_green = (ImageView) convertView
					.findViewById(R.id.sh_arrow_green);
			
			// 血糖 箭头 不显示
			zcq_arrow_green.setVisibility(View.GONE);
			zch_arrow_green.setVisibility(View.GONE);
			wcq_arrow_green.setVisibility(View.GONE);
			wch_arrow_green.setVisibility(View.GONE);
			wacq_arrow_green.setVisibility(View.GONE);
			wach_arrow_green.setVisibility(View.GONE);
			sq_arrow_green.setVisibility(View.GONE);
			sh_arrow_green.setVisibility(View.GONE);
			iv_drop_down.setVisibility(View.GONE);
			// Children show the time of day of the reading; the group row shows the date.
			time.setText(TimeHelper.toHMStr(data.get(groupPosition).bloodsugarhis.get(childPosition).getDatetime()));
			int state = data.get(groupPosition).bloodsugarhis.get(childPosition)
					.getState();
			zcq.setText("");
			zch.setText("");
			wucq.setText("");
			wuch.setText("");
			wacq.setText("");
			wach.setText("");
			sq.setText("");
			sh.setText("");
			layout_main.setBackgroundResource(R.drawable.btn_itemdatastyle);
			// Arrow rule for every column: -1 shows nothing; below 3.0 shows arrow_red_down; 3.0
			// to 8.0 shows no arrow; above 8.0 shows arrow_red. For example, 2.6 gets the down
			// arrow, 5.1 none, and 11.2 arrow_red.
			if (state == 1) {
				if (data.get(groupPosition).bloodsugarhis.get(childPosition).getData() == -1) {
					zcq_arrow_green.setVisibility(View.GONE);
				} else {
					zcq.setText(data.get(groupPosition).bloodsugarhis
							.get(childPosition).getData() + "");
					zcq_arrow_green.setVisibility(View.VISIBLE);
					if (data.get(groupPosition).bloodsugarhis.get(childPosition)
							.getData() < 3.0f) {
						zcq_arrow_green
								.setImageResource(R.drawable.arrow_red_down);
					} else if (data.get(groupPosition).bloodsugarhis
							.get(childPosition).getData() >= 3.0f
							&& data.get(groupPosition).bloodsugarhis.get(
									childPosition).getData() <= 8.0f) {
						zcq_arrow_green.setVisibility(View.GONE);
					} else {
						zcq_arrow_green.setImageResource(R.drawable.arrow_red);
					}
				}
			} else if (state == 2) {
				if (data.get(groupPosition).bloodsugarhis.get(childPosition).getData() == -1) {
					zch_arrow_green.setVisibility(View.GONE);
				} else {
					zch.setText(data.get(groupPosition).bloodsugarhis
							.get(childPosition).getData() + "");
					zch_arrow_green.setVisibility(View.VISIBLE);
					if (data.get(groupPosition).bloodsugarhis.get(childPosition)
							.getData() < 3.0f) {
						zch_arrow_green
								.setImageResource(R.drawable.arrow_red_down);
					} else if (data.get(groupPosition).bloodsugarhis
							.get(childPosition).getData() >= 3.0f
							&& data.get(groupPosition).bloodsugarhis.get(
									childPosition).getData() <= 8.0f) {
						zch_arrow_green.setVisibility(View.GONE);
					} else {
						zch_arrow_green.setImageResource(R.drawable.arrow_red);
					}
				}
			} else if (state == 3) {
				if (data.get(groupPosition).bloodsugarhis.get(childPosition).getData() == -1) {
					wcq_arrow_green.setVisibility(View.GONE);
				} else {
					wucq.setText(data.get(groupPosition).bloodsugarhis
							.get(childPosition).getData() + "");
					wcq_arrow_green.setVisibility(View.VISIBLE);
					if (data.get(groupPosition).bloodsugarhis.get(childPosition)
							.getData() < 3.0f) {
						wcq_arrow_green
								.setImageResource(R.drawable.arrow_red_down);
					} else if (data.get(groupPosition).bloodsugarhis
							.get(childPosition).getData() >= 3.0f
							&& data.get(groupPosition).bloodsugarhis.get(
									childPosition).getData() <= 8.0f) {
						wcq_arrow_green.setVisibility(View.GONE);
					} else {
						wcq_arrow_green.setImageResource(R.drawable.arrow_red);
					}
				}
			} else if (state == 4) {
				if (data.get(groupPosition).bloodsugarhis.get(childPosition).getData() == -1) {
					wch_arrow_green.setVisibility(View.GONE);
				} else {
					wuch.setText(data.get(groupPosition).bloodsugarhis
							.get(childPosition).getData() + "");
					wch_arrow_green.setVisibility(View.VISIBLE);
					if (data.get(groupPosition).bloodsugarhis.get(childPosition)
							.getData() < 3.0f) {
						wch_arrow_green
								.setImageResource(R.drawable.arrow_red_down);
					} else if (data.get(groupPosition).bloodsugarhis
							.get(childPosition).getData() >= 3.0f
							&& data.get(groupPosition).bloodsugarhis.get(
									childPosition).getData() <= 8.0f) {
						wch_arrow_green.setVisibility(View.GONE);
					} else {
						wch_arrow_green.setImageResource(R.drawable.arrow_red);
					}
				}
			} else if (state == 5) {
				if (data.get(groupPosition).bloodsugarhis.get(childPosition)
						.getData() == -1) {
					wacq_arrow_green.setVisibility(View.GONE);
				} else {
					wacq.setText(data.get(groupPosition).bloodsugarhis
							.get(childPosition).getData() + "");
					wacq_arrow_green.setVisibility(View.VISIBLE);
					if (data.get(groupPosition).bloodsugarhis.get(childPosition)
							.getData() < 3.0f) {
						wacq_arrow_green
								.setImageResource(R.drawable.arrow_red_down);
					} else if (data.get(groupPosition).bloodsugarhis
							.get(childPosition).getData() >= 3.0f
							&& data.get(groupPosition).bloodsugarhis.get(
									childPosition).getData() <= 8.0f) {
						wacq_arrow_green.setVisibility(View.GONE);
					} else {
						wacq_arrow_green.setImageResource(R.drawable.arrow_red);
					}
				}
			} else if (state == 6) {
				if (data.get(groupPosition).bloodsugarhis.get(childPosition).getData() == -1) {
					wach_arrow_green.setVisibility(View.GONE);
				} else {
					wach.setText(data.get(groupPosition).bloodsugarhis
							.get(childPosition).getData() + "");
					wach_arrow_green.setVisibility(View.VISIBLE);
					if (data.get(groupPosition).bloodsugarhis.get(childPosition)
							.getData() < 3.0f) {
						wach_arrow_green
								.setImageResource(R.drawable.arrow_red_down);
					} else if (data.get(groupPosition).bloodsugarhis
							.get(childPosition).getData() >= 3.0f
							&& data.get(groupPosition).bloodsugarhis.get(
									childPosition).getData() <= 8.0f) {
						wach_arrow_green.setVisibility(View.GONE);
					} else {
						wach_arrow_green.setImageResource(R.drawable.arrow_red);
					}
				}
			} else if (state == 7) {
				if (data.get(groupPosition).bloodsugarhis.get(childPosition)
						.getData() == -1) {
					sq_arrow_green.setVisibility(View.GONE);
				} else {
					sq.setText(data.get(groupPosition).bloodsugarhis
							.get(childPosition).getData() + "");
					sq_arrow_green.setVisibility(View.VISIBLE);
					if (data.get(groupPosition).bloodsugarhis.get(childPosition)
							.getData() < 3.0f) {
						sq_arrow_green
								.setImageResource(R.drawable.arrow_red_down);
					} else if (data.get(groupPosition).bloodsugarhis
							.get(childPosition).getData() >= 3.0f
							&& data.get(groupPosition).bloodsugarhis.get(
									childPosition).getData() <= 8.0f) {
						sq_arrow_green.setVisibility(View.GONE);
					} else {
						sq_arrow_green.setImageResource(R.drawable.arrow_red);
					}
				}
			} else if (state == 8) {
				if (data.get(groupPosition).bloodsugarhis.get(childPosition)
						.getData() == -1) {
					sh_arrow_green.setVisibility(View.GONE);
				} else {
					sh.setText(data.get(groupPosition).bloodsugarhis
							.get(childPosition).getData() + "");
					sh_arrow_green.setVisibility(View.VISIBLE);
					if (data.get(groupPosition).bloodsugarhis.get(childPosition)
							.getData() < 3.0f) {
						sh_arrow_green
								.setImageResource(R.drawable.arrow_red_down);
					} else if (data.get(groupPosition).bloodsugarhis
							.get(childPosition).getData() >= 3.0f
							&& data.get(groupPosition).bloodsugarhis.get(
									childPosition).getData() <= 8.0f) {
						sh_arrow_green.setVisibility(View.GONE);
					} else {
						sh_arrow_green.setImageResource(R.drawable.arrow_red);
					}
				}
			}
			// tag = readings in earlier groups + childPosition + 1. For example, earlier groups
			// with 3 and 1 children and child 0 give 3 + 1 + 0 + 1 = 5.
			index=0;
			for (int i = 0; i < groupPosition; i++) {
				index=index+data.get(i).bloodsugarhis.size();
			}
			index=index+childPosition;
			convertView.setTag(index+1);
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return data.get(groupPosition).bloodsugarhis.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			// Returns 0 while data is null and data.size() otherwise; both inner branches give the
			// size.
			return data == null ? 0 : (data.size() == 0 ? data.size() : data
					.size());
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		
		
		@Override
		public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(BloodSugarActivity.this)
						.inflate(R.layout.sugar_h_t_lvitem, null);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ListViewHeight/7);
				convertView.setLayoutParams(lp);
			}
			TextView time = (TextView) convertView
					.findViewById(R.id.sugar_h_t_lvitem_time);
			TextView zcq = (TextView) convertView
					.findViewById(R.id.sugar_h_t_lvitem_zcq);
			TextView zch = (TextView) convertView
					.findViewById(R.id.sugar_h_t_lvitem_zch);
			TextView wucq = (TextView) convertView
					.findViewById(R.id.sugar_h_t_lvitem_wucq);
			TextView wuch = (TextView) convertView
					.findViewById(R.id.sugar_h_t_lvitem_wuch);
			TextView wacq = (TextView) convertView
					.findViewById(R.id.sugar_h_t_lvitem_wacq);
			TextView wach = (TextView) convertView
					.findViewById(R.id.sugar_h_t_lvitem_wach);
			TextView sq = (TextView) convertView
					.findViewById(R.id.sugar_h_t_lvitem_sq);
			TextView sh = (TextView) convertView
					.findViewById(R.id.sugar_h_t_lvitem_sh);
			
			View layout_main=convertView.findViewById(R.id.layout_main);
			ImageView iv_drop_down=(ImageView) convertView.findViewById(R.id.iv_drop_down);
			// 血糖 箭头
			ImageView zcq_arrow_green = (ImageView) convertView
					.findViewById(R.id.zcq_arrow_green);
			ImageView zch_arrow_green = (ImageView) convertView
					.findViewById(R.id.zch_arrow_green);
			ImageView wcq_arrow_green = (ImageView) convertView
					.findViewById(R.id.wcq_arrow_green);
			ImageView wch_arrow_green = (ImageView) convertView
					.findViewById(R.id.wch_arrow_green);
			ImageView wacq_arrow_green = (ImageView) convertView
					.findViewById(R.id.wacq_arrow_green);
			ImageView wach_arrow_green = (ImageView) convertView
					.findViewById(R.id.wach_arrow_green);
			ImageView sq_arrow_green = (ImageView) convertView
					.findViewById(R.id.sq_arrow_green);
			ImageView sh_arrow_green = (ImageView) convertView
					.findViewById(R.id.sh_arrow_green);
			// The expand arrow is shown only for days with two or more readings. With one reading
			// the row already holds it.
			if(data.get(groupPosition).bloodsugarhis.size()<2){
				iv_drop_down.setVisibility(View.GONE);
			}else{
				iv_drop_down.setVisibility(View.VISIBLE);
				
			}
			
			if (isExpanded) {
				
				iv_drop_down.setImageResource(R.drawable.arrow_up);
			}
			
			else {
				

				iv_drop_down.setImageResource(R.drawable.arrow_down);
			}
			// Today and yesterday get fixed labels, using comparDate against now (0 and -1); other
			// days show day and month.
			if (TimeHelper.comparDate(data.get(groupPosition).time,
					Calendar.getInstance()) == 0) {
				time.setText(getResources().getString(R.string.today_date));
			} else if (TimeHelper.comparDate(data.get(groupPosition).time,
					Calendar.getInstance()) == -1) {
				time.setText(getResources().getString(R.string.yestoday_date));
			} else {
				time.setText(TimeHelper.toDateMonthStr(data.get(groupPosition).time));
			}
			zcq.setText("");
			zch.setText("");
			wucq.setText("");
			wuch.setText("");
			wacq.setText("");
			wach.setText("");
			sq.setText("");
			sh.setText("");
			layout_main.setBackgroundResource(R.drawable.btn_itemdatastyle);
			 // The listener keeps the isExpanded value from bind time. After it toggles the group,
			 // it gives focus to the list and selects the group.
			 layout_main.setOnClickListener(new View.OnClickListener() {
				
				@SuppressLint("NewApi")
				@Override
				public void onClick(View arg0) {
					
					if (isExpanded) {
					
				
				     	 sugar_h_t_lv.collapseGroup(groupPosition);
				     	 
				               
				            } else {
				            	
				                sugar_h_t_lv.expandGroup(groupPosition, true);
				            }
					sugar_h_t_lv.requestFocus();
					sugar_h_t_lv.setSelection(groupPosition);
				}
			});
			
			
			 // Reset for each row, because the field is shared. Any slot with a value below sets
			 // it to 1.
			 tag=0;
			
			// Each slot column follows the same arrow rule as the child rows, and a -1 slot hides
			// its arrow.
			if (data.get(groupPosition).zcq != -1) {
				tag=1;
				zcq.setText(data.get(groupPosition).zcq + "");
				zcq_arrow_green.setVisibility(View.VISIBLE);
				if (data.get(groupPosition).zcq < 3.0f) {
					zcq_arrow_green
							.setImageResource(R.drawable.arrow_red_down);
				} else if (data.get(groupPosition).zcq >= 3.0f
						&& data.get(groupPosition).zcq <= 8.0f) {
					zcq_arrow_green.setVisibility(View.GONE);
				} else {
					zcq_arrow_green.setImageResource(R.drawable.arrow_red);
				}
			} else {
				zcq_arrow_green.setVisibility(View.GONE);
			}
			if (data.get(groupPosition).zch != -1) {
				tag=1;
				zch.setText(data.get(groupPosition).zch + "");
				zch_arrow_green.setVisibility(View.VISIBLE);
				if (data.get(groupPosition).zch < 3.0f) {
					zch_arrow_green
							.setImageResource(R.drawable.arrow_red_down);
				} else if (data.get(groupPosition).zch >= 3.0f
						&& data.get(groupPosition).zch <= 8.0f) {
					zch_arrow_green.setVisibility(View.GONE);
				} else {
					zch_arrow_green.setImageResource(R.drawable.arrow_red);
				}
			} else {
				zch_arrow_green.setVisibility(View.GONE);
			}
			if (data.get(groupPosition).wucq != -1) {
				tag=1;
				wucq.setText(data.get(groupPosition).wucq + "");
				wcq_arrow_green.setVisibility(View.VISIBLE);
				if (data.get(groupPosition).wucq < 3.0f) {
					wcq_arrow_green
							.setImageResource(R.drawable.arrow_red_down);
				} else if (data.get(groupPosition).wucq >= 3.0f
						&& data.get(groupPosition).wucq <= 8.0f) {
					wcq_arrow_green.setVisibility(View.GONE);

				} else {
					wcq_arrow_green.setImageResource(R.drawable.arrow_red);

				}
			} else {
				wcq_arrow_green.setVisibility(View.GONE);

			}
			if (data.get(groupPosition).wuch != -1) {
				tag=1;
				wuch.setText(data.get(groupPosition).wuch + "");
				wch_arrow_green.setVisibility(View.VISIBLE);
				if (data.get(groupPosition).wuch < 3.0f) {
					wch_arrow_green
							.setImageResource(R.drawable.arrow_red_down);
				} else if (data.get(groupPosition).wuch >= 3.0f
						&& data.get(groupPosition).wuch <= 8.0f) {
					wch_arrow_green.setVisibility(View.GONE);

				} else {
					wch_arrow_green.setImageResource(R.drawable.arrow_red);

				}
			} else {
				wch_arrow_green.setVisibility(View.GONE);

			}
			if (data.get(groupPosition).wacq != -1) {
				tag=1;
				wacq.setText(data.get(groupPosition).wacq + "");
				wacq_arrow_green.setVisibility(View.VISIBLE);
				if (data.get(groupPosition).wacq < 3.0f) {
					wacq_arrow_green
							.setImageResource(R.drawable.arrow_red_down);

				} else if (data.get(groupPosition).wacq >= 3.0f
						&& data.get(groupPosition).wacq <= 8.0f) {
					wacq_arrow_green.setVisibility(View.GONE);

				} else {
					wacq_arrow_green.setImageResource(R.drawable.arrow_red);

				}
			} else {
				wacq_arrow_green.setVisibility(View.GONE);
			}
			if (data.get(groupPosition).wach != -1) {
				tag=1;
				wach.setText(data.get(groupPosition).wach + "");
				wach_arrow_green.setVisibility(View.VISIBLE);
				if (data.get(groupPosition).wach < 3.0f) {
					wach_arrow_green
							.setImageResource(R.drawable.arrow_red_down);

				} else if (data.get(groupPosition).wach >= 3.0f
						&& data.get(groupPosition).wach <= 8.0f) {
					wach_arrow_green.setVisibility(View.GONE);

				} else {
					wach_arrow_green.setImageResource(R.drawable.arrow_red);

				}
			} else {
				wach_arrow_green.setVisibility(View.GONE);

			}
			if (data.get(groupPosition).sq != -1) {
				tag=1;
				sq.setText(data.get(groupPosition).sq + "");
				sq_arrow_green.setVisibility(View.VISIBLE);
				if (data.get(groupPosition).sq < 3.0f) {
					sq_arrow_green
							.setImageResource(R.drawable.arrow_red_down);
				} else if (data.get(groupPosition).sq >= 3.0f
						&& data.get(groupPosition).sq <= 8.0f) {
					sq_arrow_green.setVisibility(View.GONE);
				} else {
					sq_arrow_green.setImageResource(R.drawable.arrow_red);
				}
			} else {
				sq_arrow_green.setVisibility(View.GONE);
			}
			if (data.get(groupPosition).sh != -1) {
				tag=1;
				sh.setText(data.get(groupPosition).sh + "");
				sh_arrow_green.setVisibility(View.VISIBLE);
				if (data.get(groupPosition).sh < 3.0f) {
					sh_arrow_green
							.setImageResource(R.drawable.arrow_red_down);
				} else if (data.get(groupPosition).sh >= 3.0f
						&& data.get(groupPosition).sh <= 8.0f) {
					sh_arrow_green.setVisibility(View.GONE);
				} else {
					sh_arrow_green.setImageResource(R.drawable.arrow_red);
				}
			} else {
				sh_arrow_green.setVisibility(View.GONE);
			}
			
			// A day with values gets the tag of its first child (readings in earlier groups + 1),
			// so selecting the row highlights that reading in the chart. Empty days get -1, which
			// onItemSelected ignores.
			if (tag==1) {
				
				 index=0;
				for (int i = 0; i < groupPosition; i++) {
					
					index=index+data.get(i).bloodsugarhis.size();
				}
				
				convertView.setTag(index+1);
			}else {
				convertView.setTag(-1);
			}
			

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	private DataDownloadReceiver dataDownloadReceiver;

	/**
	 * Reacts to downloaded data. Each item of type 4 triggers a reload of the current window, sets
	 * the recommendation flag to 1 and shows the panel. Several such items repeat the refresh once
	 * each.
	 */
	private class DataDownloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			@SuppressWarnings("unchecked")
			ArrayList<BaseDataM> downData = (ArrayList<BaseDataM>) intent
					.getSerializableExtra("data");
			if (downData != null) {

				for (int i = 0; i < downData.size(); i++) {

					if (downData.get(i).getType() == 4) {
						// 切换加载
						upDate();
						loadFromLocal();
						application.config.setPro("key_tuijiandoc_sugar"
								+ application.user.getId(), 1);
						notifyTuijDoc();
					}
				}
			}

		}

	}

	/**
	 * Opens the device input dialog when isBoolean is true and type is 2. The device from the
	 * extra is passed on unchecked.
	 */
	private class SugarBroadCoastRecevie extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isBoolean = intent.getBooleanExtra("isBoolean", false);
			int type = intent.getIntExtra("type", 0);
			USBLEDevice device = (USBLEDevice) intent
					.getSerializableExtra("USBLEDevice");
			if (isBoolean && type == 2) {
				System.out
						.println("SugarBroadConstReceive===========1111111111");
				showDeviceDlgs(BloodSugarActivity.this, device);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Holds one child only, the current SugarXView; each redraw replaces it.
	 */
	XHorizontalScrollView horizontalScrollView;
	FrameLayout image_layout;
	int width;
	int height;
	LinearLayout up_title;
	LinearLayout listview_up_title;
	
	static SugarXView xview;//绘制大视图的对象
	int lineChartwidth;
	int lineChartheight;
	int realCount;
	/**
	 * Series built while walking the readings from last to first. geneItems then reverses them
	 * into items1 and items2.
	 */
	ArrayList<Float> items21 = new ArrayList<Float>();
	ArrayList<Float> items11 = new ArrayList<Float>();
	/**
	 * Index and day label of the reading handled just before, kept across geneItems calls.
	 */
	int chae;
	String dashedchace="";
	
	 private ArrayList<Float> items1 = new ArrayList<Float>();
	 private ArrayList<Float> items2 = new ArrayList<Float>();
	 int selectitem=0;
	 int count=0;
	    ArrayList<ArrayList<Float>> packet = new ArrayList<ArrayList<Float>>();
	 /**
	  * Walks xetq from last to first. With selcet -1, every reading of state 1 to 8 goes into the
	  * first series, with -1 in the second. Otherwise, readings of state selcet or selcet + 1 are
	  * split: odd states go into the first series, even states into the second, with -1 in the
	  * other. For example, with selcet 3, a state-3 reading of 6.2 adds 6.2 and -1, a state-4
	  * reading of 9.0 adds -1 and 9.0, and a state 5 reading is skipped.
	  */
	 private void geneItems(List<Bloodsugar> xetq) {

		 items21 = new ArrayList<Float>();
		 items11 = new ArrayList<Float>();
		 
		 if (xetq.size()>=1) {
			 for (int i = xetq.size()-1; i>= 0; i--) {
				 if (selcet==-1) {
					 if (xetq.get(i).getState()==1) {
				    	 
				    	
				    	 items11.add((xetq.get(i).getData()));
				    	 items21.add((float) -1);
				     }else if (xetq.get(i).getState()==2) {
				    	
				    	 items11.add((xetq.get(i).getData()));
				    	 items21.add((float)-1);
				     }else if (xetq.get(i).getState()==3) {
				    	
				    	 items11.add((xetq.get(i).getData()));
				    	 items21.add((float)-1);
				     }else if (xetq.get(i).getState()==4) {
				    	
				    	 items11.add((xetq.get(i).getData()));
				    	 items21.add((float) -1);
				     }else if (xetq.get(i).getState()==5) {
				    	
				    	 items11.add((xetq.get(i).getData()));
				    	 items21.add((float) -1);
				     }else if (xetq.get(i).getState()==6) {
				    	
				    	 items11.add((xetq.get(i).getData()));
				    	 items21.add((float) -1);
				     }else if (xetq.get(i).getState()==7) {
				    	
				    	 items11.add((xetq.get(i).getData()));
				    	 items21.add((float) -1);
				     }else if (xetq.get(i).getState()==8) {
				    	
				    	 items11.add((xetq.get(i).getData()));
				    	 items21.add((float) -1);
				     }
				 }else {
				     if (xetq.get(i).getState()==selcet||xetq.get(i).getState()==selcet+1) {
				    	 if (xetq.get(i).getState()==1) {
					    	
				    		 items11.add((xetq.get(i).getData()));
					    	 items21.add((float) -1);
					     }else if (xetq.get(i).getState()==2) {
					    	
					    	 items21.add((xetq.get(i).getData()));
					    	 items11.add((float)-1);
					     }else if (xetq.get(i).getState()==3) {
					    	
					    	 items11.add((xetq.get(i).getData()));
					    	 items21.add((float)-1);
					     }else if (xetq.get(i).getState()==4) {
					    	
					    	 items21.add((xetq.get(i).getData()));
					    	 items11.add((float) -1);
					     }else if (xetq.get(i).getState()==5) {
					    	
					    	 items11.add((xetq.get(i).getData()));
					    	 items21.add((float) -1);
					     }else if (xetq.get(i).getState()==6) {
					    	
					    	 items21.add((xetq.get(i).getData()));
					    	 items11.add((float) -1);
					     }else if (xetq.get(i).getState()==7) {
					    	
					    	 items11.add((xetq.get(i).getData()));
					    	 items21.add((float) -1);
					     }else if (xetq.get(i).getState()==8) {
					    	
					    	 items21.add((xetq.get(i).getData()));
					    	 items11.add((float) -1);
					     }
				     }
				 }
				 
				 // Each index is labelled in SugarXView.dashedmap. When a label equals the
				 // previous one, the previous index is removed, so a run keeps only its lowest
				 // index. For example, indices 4, 3, 2 labelled today, today, yesterday leave {3:
				 // today, 2: yesterday}.
				 String decide=TimeHelper.decideTodayrYesterday(xetq.get(i).getDatetime());
				 SugarXView.dashedmap.put(i, decide);
				 
				 if (dashedchace.equals(decide)) {
					 SugarXView.dashedmap.remove(chae);
				}
				 
				 
				 chae=i;
				 dashedchace=decide;
				 
			}
		}
		 
		 items2=new ArrayList<Float>();
		 items1=new ArrayList<Float>();
		// Reverses both series back into xetq order. items11.size() serves for both because each
		// step above adds to both lists.
		for (int i = 0; i < items11.size(); i++) {
			items2.add(items21.get((items21.size()-1)-i));
			items1.add(items11.get((items11.size()-1)-i));
			}
		realCount = items1.size();
		
	
		// Selects the last point and queues 3, which redraws the chart after this message
		// finishes.
		SugarXView.selcet = items1.size()-1;
		selectitem = 0;
		   mHandler.sendEmptyMessage(3);
		   
		   
	}

}
