/*
 * Shows a family member's blood pressure for a window that starts six days before an anchor date.
 * It has two parts: an expandable list with one group per day, where the group row holds the day's
 * first stored reading and the children hold the rest, and a scrollable line chart of systolic and
 * diastolic values. onResume, the family picker and the download receiver all refresh the screen
 * the same way: initJiaren, then upDate, then loadData, then notifyTuijDoc. upDate rebuilds the
 * day buckets and the start/end range. loadFromLocal then queries the database on a worker thread,
 * fills the buckets and the static dataD, and posts message 4 and then message 1 to mHandler.
 * Message 4 runs geneItems on the main thread, which builds both chart series and posts message 3
 * to rebuild BloodXView and scroll to the newest point. Selecting a list row maps the row's tag to
 * a chart index and posts message 2.
 */
package com.pribefen.ybytv.pressure;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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
import com.pribefen.ybytv.blood.SugarGPRS;
import com.pribefen.ybytv.db.BloodpressureSv;
import com.pribefen.ybytv.db.FuWuModeSV;
import com.pribefen.ybytv.db.UserFamilySV;
import com.pribefen.ybytv.device.SelectBleDlg_first;
import com.pribefen.ybytv.device.SelectBleDlg_first_noData;
import com.pribefen.ybytv.dialog.DownloadDlg;
import com.pribefen.ybytv.dialog.ShareDlg;
import com.pribefen.ybytv.fragmentpager.MedicalServiceActivity;
import com.pribefen.ybytv.gprsserver.GetGprsIns;
import com.pribefen.ybytv.models.BaseDataM;
import com.pribefen.ybytv.models.BloodPressure;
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
import com.view.BloodXView;
import com.view.scrollview.XHorizontalScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One onClick switch serves every view whose click listener is set to this activity in setUpView,
 * addListener and onCreate.
 */
public class BloodPruessActivity extends BaseActivity implements
		View.OnClickListener {
	ImageLoader imageLoader;
	MenuePopup menuePopup;
	TextView qinren_data;
	private ExpandableListView press_h_t_lv;
	PPselectFamily ppselectFamily;
	MyApplication application;
	private View zin_input, soud_input, pressure_history, btn_jiaren, btn_dy,
			btn_sharesend,doc_tixing,share_view;
	/**
	 * One PressureDay per day of the window, newest first: index 0 is the end date. upDate
	 * replaces it and the adapter reads it.
	 */
	private ArrayList<PressureDay> data;
	/**
	 * date is the anchor, set to now only when still null. start is six days before it and end is
	 * a copy of it, and both bound the database queries.
	 */
	private Calendar date, start, end;
	private Adater adater;
	/**
	 * Static and computed in onCreate. Every list row is one seventh of this height.
	 */
	static int ListViewHeight;
	private PressureBroadCostRecevie costRecevie;
	/**
	 * Runs on the thread that created the activity. Message 1 refreshes the list, 2 redraws the
	 * chart keeping BloodXView.selcet, 3 redraws and jumps to the newest point, and 4 rebuilds the
	 * series from dataD.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adater.notifyDataSetChanged();
				break;
			case 2:
				// Series 0 is systolic (items1) and series 1 is diastolic (items2), as filled by
				// geneItems.
				packet = new ArrayList<ArrayList<Integer>>();
				packet.add(items1);
				packet.add(items2);

				// The chart view is replaced only when there is at least one point; with no points
				// the current chart stays.
				if (packet.get(0).size() > 0) {
					xview = new BloodXView(BloodPruessActivity.this, 13,
							packet, lineChartwidth, lineChartheight);
					horizontalScrollView.removeAllViews();
					horizontalScrollView.addView(xview);
				}
				// After 500 ms the view scrolls to x = offSetRight + (selcet - 4) * rowWidth, with
				// y fixed at 200. For example, selcet 9, row width 50 and offset 20 give x = 270.
				horizontalScrollView.postDelayed(new Runnable() {
					public void run() {
						int offSetRight = (int) BloodXView.getOffSetRight();
						horizontalScrollView.scrollTo(
								offSetRight
										+ (int) ((BloodXView.selcet - 4) * BloodXView
												.getRowWidth()), 200);
					}
				}, 500);

				break;
			case 3:
				packet = new ArrayList<ArrayList<Integer>>();
				packet.add(items1);
				packet.add(items2);

				if (packet.get(0).size() > 0) {
					xview = new BloodXView(BloodPruessActivity.this, 13,
							packet, lineChartwidth, lineChartheight);
					horizontalScrollView.removeAllViews();
					horizontalScrollView.addView(xview);
				} else {
					// With no points, the constructor without a packet is used, so an empty chart
					// still replaces the old one.
					xview = new BloodXView(BloodPruessActivity.this, 13,
							lineChartwidth, lineChartheight);
					horizontalScrollView.removeAllViews();
					horizontalScrollView.addView(xview);

				}
				// The selection is forced to the last index of dataD. The scroll uses (size - 4)
				// columns: ten readings with row width 50 and offset 20 scroll to 320, and fewer
				// than four readings give a negative multiplier.
				horizontalScrollView.postDelayed(new Runnable() {
					public void run() {
						if (xview != null) {
							BloodXView.selcet = dataD.size() - 1;
							int offSetRight = (int) BloodXView.getOffSetRight();
							horizontalScrollView
									.scrollTo(
											offSetRight
													+ (int) ((dataD.size() - 4) * BloodXView
															.getRowWidth()),
											200);
						}
					}
				}, 200);

				break;

			case 4:

				// geneItems reads the static dataD that the loader thread just replaced, so the
				// series are built on the handler's thread.
				geneItems(dataD);
				break;
			}
		};
	};
	LinearLayout listview_up_title;
	TextView image_title;
	ImageView iv_down;
	private BloodpressureSv bloodpressureSv;
	private Screenshotstoshare screenshot;
	ImageView pressure_back;
	Button addSugarIns;
	// 折线图
	XHorizontalScrollView horizontalScrollView;
	/**
	 * Two thirds of the display height, for example 720 for a height of 1080.
	 */
	int lineChartwidth;
	/**
	 * Six elevenths of the display height minus the top bar. For example, (1080 - 80) * 6 / 11 =
	 * 545.
	 */
	int lineChartheight;

	ArrayList<Float> items21 = new ArrayList<Float>();
	ArrayList<Float> items11 = new ArrayList<Float>();

	ImageView doctuij_avatar;
	TextView doctuij_txt;
	View doctuij_view;
	private DataDownloadReceiver dataDownloadReceiver;
	ImageView iv_title_notice;
	int width;
	int height;
	FrameLayout image_layout;
	LinearLayout up_title;
	/**
	 * Time-of-day filter for geneItems. -1 keeps every reading and 1 to 5 keep only one clock
	 * range.
	 */
	public static int selcet = -1;

	/**
	 * Static. loadFromLocal replaces it on a worker thread, and the chart code and the list
	 * selection listener read its size.
	 */
	static List<BloodPressure> dataD = new ArrayList<BloodPressure>();
	/**
	 * Result of TimeHelper.toTimeInt for the reading being processed, compared against clock-style
	 * bounds such as 759 and 1159.
	 */
	int time = -1;
	/**
	 * dashedchace and chae hold the previous label and its index in geneItems. Because they are
	 * fields, the comparison carries over from one call to the next.
	 */
	String dashedchace = "";
	int chae;
	static BloodXView xview;
	int realCount;
	/**
	 * Systolic series, one slot per dataD entry.
	 */
	private ArrayList<Integer> items1 = new ArrayList<Integer>();
	/**
	 * Diastolic series, one slot per dataD entry.
	 */
	private ArrayList<Integer> items2 = new ArrayList<Integer>();
	ArrayList<ArrayList<Integer>> packet = new ArrayList<ArrayList<Integer>>();

	TextView doctor_name, doctor_kes, doctor_hs;
	ImageView dovtor_zc;
	/**
	 * 生成折线图数据
	 */
	private void geneItems(List<BloodPressure> dataD) {
		// Both series get one -1 per reading so that chart indexes line up with dataD. A reading
		// the slot filter rejects stays -1.
		items2 = new ArrayList<Integer>(dataD.size());
		items1 = new ArrayList<Integer>(dataD.size());
		for (int i = 0; i < dataD.size(); i++) {
			items2.add(-1);
			items1.add(-1);
		}
		if (dataD.size() >= 1) {
			// Walks from the last index down to 0 and fills the series and the date labels in one
			// pass.
			for (int i = dataD.size() - 1; i >= 0; i--) {
				time = TimeHelper.toTimeInt(dataD.get(i).getDatetime());
				// For example, selcet 2 keeps a reading at 930 (759 < 930 <= 1159), while a
				// reading at 1230 stays -1 in both series.
				if (selcet == -1) {
					items1.set(i, dataD.get(i).getSysdata());
					items2.set(i, dataD.get(i).getDisdata());
				} else if (selcet == 1) {// 0-759
					if (time <= 759) {
						items1.set(i, dataD.get(i).getSysdata());
						items2.set(i, dataD.get(i).getDisdata());
					}
				} else if (selcet == 2) {// 760-1159
					if (759 < time && time <= 1159) {
						items1.set(i, dataD.get(i).getSysdata());
						items2.set(i, dataD.get(i).getDisdata());
					}
				} else if (selcet == 3) {
					if (1159 < time && time <= 1359) {
						items1.set(i, dataD.get(i).getSysdata());
						items2.set(i, dataD.get(i).getDisdata());
					}
				} else if (selcet == 4) {
					if (1359 < time && time <= 1959) {
						items1.set(i, dataD.get(i).getSysdata());
						items2.set(i, dataD.get(i).getDisdata());
					}
				} else if (selcet == 5) {
					if (1959 < time && time <= 2359) {
						items1.set(i, dataD.get(i).getSysdata());
						items2.set(i, dataD.get(i).getDisdata());
					}
				}
				// Each index gets its day label in the static BloodXView.dashedmap. When two
				// neighbouring indexes share a label, the higher one is removed, so each run keeps
				// only its lowest index. For example, labels A, A, B at indexes 3, 2, 1 leave {2:
				// A, 1: B}.
				String decide = TimeHelper.decideTodayrYesterday(dataD.get(i)
						.getDatetime());
				BloodXView.dashedmap.put(i, decide);
				if (dashedchace.equals(decide)) {
					BloodXView.dashedmap.remove(chae);
				}
				chae = i;
				dashedchace = decide;
			}
		}
		// Counts every reading, including the ones filtered out to -1.
		realCount = items2.size();
		// Selects the newest point before message 3 redraws and scrolls.
		BloodXView.selcet = items1.size() - 1;
		mHandler.sendEmptyMessage(3);
	}

	/**
	 * setUpView must run before addListener and before the measuring below, because it finds the
	 * views those steps use and creates the adapter that upDate notifies.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bloodpruess_frag_layout);
		application = (MyApplication) this.getApplication();
		imageLoader = new ImageLoader(this);
		screenshot = new Screenshotstoshare(this);
		// After a family is picked, the whole screen is refreshed for that member and the button
		// and arrow go back to their closed look. back(true) also opens FamilyActivity.
		ppselectFamily = new PPselectFamily(this) {
			public void back(boolean is) {
				initJiaren();
				upDate();
				loadData();
				notifyTuijDoc();
				btn_jiaren.setBackgroundResource(R.drawable.btn_sugarinputstyle);
				iv_down.setImageResource(R.drawable.arrow_down);
				if (is) {
					Intent intent = new Intent(BloodPruessActivity.this,
							FamilyActivity.class);
					startActivity(intent);
				}
			};
		};
		menuePopup = new MenuePopup(this) {

			public void back(boolean is) {

			}
		};
		setUpView();
		addListener();
		costRecevie = new PressureBroadCostRecevie();
		// Both receivers go through registerAppReceiver and are unregistered in onDestroy.
		registerAppReceiver(costRecevie, new IntentFilter("com.pribefen.ybytv.pressure.BloodpressureFrag.ACTION_BLOODPRESSURE_TYPES"));
		dataDownloadReceiver = new DataDownloadReceiver();
		registerAppReceiver(dataDownloadReceiver, new IntentFilter(
				"ACTION_ONRECEIVED_DATA"));
		listview_up_title = (LinearLayout) findViewById(R.id.listview_up_title);
		image_title = (TextView) findViewById(R.id.image_title);
		up_title = (LinearLayout) findViewById(R.id.up_title);
		image_layout = (FrameLayout) findViewById(R.id.image_layout);
		horizontalScrollView = (XHorizontalScrollView) findViewById(R.id.horizontalScrollView);
		horizontalScrollView.setFocusable(false);
		WindowManager wm = getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		lineChartwidth = height * 2 / 3;
		// measure(0, 0) uses unspecified specs to get each view's natural height before layout.
		up_title.measure(0, 0);
		lineChartheight = (height - up_title.getMeasuredHeight()) * 6 / 11;
		LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
				lineChartwidth, lineChartheight);
		image_layout.setLayoutParams(param1);
		listview_up_title.measure(0, 0);
		image_title.measure(0, 0);
		// Chart height plus the image title height, minus the list header height. For example, 545
		// + 40 - 35 = 550 gives rows of 78 px.
		ListViewHeight = lineChartheight + image_title.getMeasuredHeight()
				- listview_up_title.getMeasuredHeight();
		addSugarIns = (Button) findViewById(R.id.addSugarIns);
		addSugarIns.setOnClickListener(this);
	}

	/**
	 * In both branches no scheduler Handler is given, so each receiver's onReceive runs on the
	 * main thread and may update views directly.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver,
			IntentFilter filter) {
		// Android 13 and later accept an export flag. NOT_EXPORTED, and before that the app's
		// signature permission, stop broadcasts from other apps from reaching these receivers.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, getPackageName() + ".permission.APP_BROADCAST", null);
		}
	}

	/**
	 * Logs the page-entry event for the current family. A failure there is only printed, so the
	 * refresh below still runs, in the same order the family picker uses.
	 */
	public void onResume() {
		super.onResume();
		try {
			application.userOpreationSV.add(UserOperationConst.Page.presure, application.user.getFamily()
					.getfId() + "", UserOperationConst.PageEvent.in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initJiaren();
		upDate();
		loadData();
		notifyTuijDoc();

	}

	/**
	 * Logs the page-exit event for the current family, and only prints a failure.
	 */
	protected void onPause() {
		super.onPause();
		try {
			application.userOpreationSV.add(UserOperationConst.Page.presure, application.user.getFamily()
					.getfId() + "", UserOperationConst.PageEvent.out);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A View keeps its Context. Clearing the static xview stops the static field from holding the
	 * chart, and through it this activity, after it is destroyed.
	 */
	@Override
	public void onDestroy() {
		this.unregisterReceiver(costRecevie);
		this.unregisterReceiver(dataDownloadReceiver);
		xview = null;
		super.onDestroy();
	}

	/**
	 * The label is the current family member's name followed by the btn_jiaren string.
	 */
	void initJiaren() {
		UserFamily family = application.user.getFamily();
		String str = family.getfName()
				+ getResources().getString(R.string.btn_jiaren);
		qinren_data.setText(str);
	}

	/**
	 * Reads a per-user flag from config. A value of -1 hides the recommendation card and shows the
	 * share area. Any other value shows the reminder area and deletes the key, and the card is
	 * filled only when the latest reading exists. DataDownloadReceiver sets the flag to 1 before
	 * calling this method.
	 */
	void notifyTuijDoc() {
		if (application.config.getIntPro("key_tuijiandoc_pressure"
				+ application.user.getId()) == -1) {
			doctuij_view.setVisibility(View.GONE);
			iv_title_notice.setVisibility(View.GONE);
			doc_tixing.setVisibility(View.GONE);
			share_view.setVisibility(View.VISIBLE);
		} else {
			doc_tixing.setVisibility(View.VISIBLE);
			share_view.setVisibility(View.GONE);
			application.config.deletePro("key_tuijiandoc_pressure"
					+ application.user.getId());
			BloodPressure pressure = application.bloodpressureSv.getLast(
					Calendar.getInstance(), application.user.getId(),
					application.user.getFamily().getfId());
			if (pressure != null) {

				doctorM = new DoctorM();
				doctorM.setDoctorId(110);
				doctorM.setDoctorName("示例医生");
				doctuij_view.setVisibility(View.VISIBLE);
				doctuij_view.requestFocus();
				iv_title_notice.setVisibility(View.VISIBLE);
				doctuij_avatar.setImageResource(R.drawable.yby_doc_iamg);
				int ig, id;
				// Systolic grades are 1 below 90, 2 from 90 to 139 and 3 from 140. Diastolic
				// grades are 1 below 60, 2 from 60 to 89 and 3 from 90. For example, 150/55 gives
				// 3 and 1, and 3 wins; 85/70 gives 1 and 2, so the result is 1.
				if (pressure.getSysdata() < 90) {
					ig = 1;
				} else if (pressure.getSysdata() < 140) {
					ig = 2;
				} else {
					ig = 3;
				}
				if (pressure.getDisdata() < 60) {
					id = 1;
				} else if (pressure.getDisdata() < 90) {
					id = 2;
				} else {
					id = 3;
				}
				// 取收缩压与舒张压中较严重的等级
				int i = ig == 3 || id == 3 ? 3 : ig == 1 || id == 1 ? 1 : 2;

				String nd = getResources().getString(
						R.string.h_notify_presure_data);
				// Fills the @gaoya, @diya and @xinlv placeholders with systolic, diastolic and
				// heart-rate values.
				nd = nd.replace("@gaoya", pressure.getSysdata() + "");
				nd = nd.replace("@diya", pressure.getDisdata() + "");
				nd = nd.replace("@xinlv", pressure.getHerdata() + "");

				int no = -1;
				if (i == 1) {
					no = R.string.h_notify_pressure1;
				} else if (i == 2) {
					no = R.string.h_notify_pressure2;

				} else if (i == 3) {
					no = R.string.h_notify_pressure3;
				}
				// i is always 1, 2 or 3 here, so no is always set to one of the three resource ids
				// before it is read.
				String nostr = getResources().getString(no);
				nostr = nd + "\n" + nostr;
				if (no != -1) {
					// 医生信息
					doctuij_txt.setText(nostr);
				}
			}
		}
	}

	/**
	 * Set in notifyTuijDoc whenever the recommendation card is filled.
	 */
	DoctorM doctorM;

	/**
	 * The card and notice icon start INVISIBLE, and notifyTuijDoc later switches them to VISIBLE
	 * or GONE. The adapter is created before the closing upDate call because upDate notifies it.
	 */
	private void setUpView() {
		doctuij_view = findViewById(R.id.doctuij_view);
		doctuij_view.setVisibility(View.INVISIBLE);
		doctuij_view.setOnClickListener(this);
		doctuij_avatar = (ImageView) findViewById(R.id.doctuij_avatar);
		doctuij_txt = (TextView) findViewById(R.id.doctuij_txt);
		iv_title_notice = (ImageView) findViewById(R.id.iv_title_notice);
		iv_title_notice.setVisibility(View.INVISIBLE);
		doc_tixing=findViewById(R.id.doc_tixing);
		share_view=findViewById(R.id.share_view);
		qinren_data = (TextView) findViewById(R.id.qinren_data);
		pressure_history = findViewById(R.id.pressure_history);
		iv_down = (ImageView) findViewById(R.id.iv_down);
		pressure_back = (ImageView) findViewById(R.id.pressure_back);
		bloodpressureSv = new BloodpressureSv(this);
		press_h_t_lv = (ExpandableListView) findViewById(R.id.press_h_t_lv);
		soud_input = findViewById(R.id.soud_input);
		zin_input = findViewById(R.id.zin_input);
		btn_jiaren = findViewById(R.id.btn_jiaren);
		btn_jiaren.setOnClickListener(this);
		press_h_t_lv.setItemsCanFocus(true);
		adater = new Adater();
		press_h_t_lv.setAdapter(adater);

		// The row tag comes from the adapter: -1 means no chart point. Otherwise the chart index
		// is dataD.size() - tag, so with ten readings tag 1 selects index 9 and tag 4 selects
		// index 6.
		press_h_t_lv
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The cast and unboxing rely on the adapter setting an Integer tag on
						// every row it returns.
						if ((Integer) view.getTag() != -1) {
							BloodXView.selcet = dataD.size()
									- (Integer) view.getTag();
							mHandler.sendEmptyMessage(2);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		doctor_name = (TextView) findViewById(R.id.doctor_name);
		doctor_kes = (TextView) findViewById(R.id.doctor_kes);
		doctor_hs = (TextView) findViewById(R.id.doctor_hs);
		dovtor_zc = (ImageView) findViewById(R.id.dovtor_zc);
		btn_sharesend = findViewById(R.id.btn_sharesend);
		btn_dy = findViewById(R.id.btn_dy);
		btn_sharesend.setOnClickListener(this);
		btn_dy.setOnClickListener(this);
		upDate();
	}

	/**
	 * Fetches the latest reading on a worker thread and posts it with message 1. In mHandler, case
	 * 1 refreshes the list without reading msg.obj.
	 */
	void load() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				BloodPressure pressure = bloodpressureSv
						.getLast(
								Calendar.getInstance(),
								MyApplication.instance.user.getId(),
								MyApplication.instance.user.getFamily()
										.getfId());
				mHandler.obtainMessage(1, pressure).sendToTarget();

			}
		}).start();
	}
	/**
	 * Scratch fields the adapter uses while computing row tags.
	 */
	int tag = 0;
	int index = 0;

	private void addListener() {
		pressure_history.setOnClickListener(this);
		soud_input.setOnClickListener(this);
		zin_input.setOnClickListener(this);
		pressure_back.setOnClickListener(this);
	}

	/**
	 * A background thread sleeps one second and then sends message 9 to mHandler.
	 */
	void ShowCwPupo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mHandler.obtainMessage(9).sendToTarget();
			}
		}).start();
	}

	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		// The 8 passed here and to ShareDlg is passed on as given.
		case R.id.btn_dy:
			new DownloadDlg(this, 8).show();
			break;
		case R.id.btn_sharesend:
			// Sharing needs a saved screenshot, which is passed to ShareDlg as Base64. If the save
			// fails, a toast is shown instead.
			if (screenshot.GetandSaveCurrentImage()) {
				new ShareDlg(this, screenshot.getBase64_avatar(),
						8).show();
			} else {
				Toast.makeText(
						this,
						getResources().getString(R.string.share_wxpyq),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.pressure_back:
			finish();
			break;
		case R.id.zin_input:
			// Without a helper instance, or before step_Inited, readings are fetched over GPRS.
			// Otherwise the BLE search dialog opens, and declining it falls back to GPRS.
			if (
			USBLEHelper.getInstance() == null
					|| USBLEHelper.step < USBLEHelper.step_Inited
					) {
				gprs(v);
			} else {
				showSearch(v);
			}

			break;
		case R.id.soud_input:
			Intent id = new Intent(this, PManualInputActivity.class);
			startActivity(id);

			break;
		case R.id.btn_jiaren:
			// Opens the family picker under the button and flips the arrow up. The picker's back
			// callback restores both.
			ppselectFamily.showAsDropDown(v, 0, 0);
			btn_jiaren.setBackgroundResource(R.drawable.btn_top01);
			iv_down.setImageResource(R.drawable.arrow_up);
			break;
		case R.id.pressure_history:
			Intent intentp = new Intent(this, BloodPressureHosActivity.class);
			
			startActivity(intentp);
			break;

		case R.id.doctuij_view:
			// Opens the medical service screen with item 3 and the list returned by
			// FuWuModeSV.queryAllToShow.
			Intent intent = new Intent(this, MedicalServiceActivity.class);
			intent.putExtra("itemData", 3);
			intent.putExtra("fblist",
					FuWuModeSV.queryAllToShow());
			startActivity(intent);

			break;
		}
	}

	/**
	 * Opens the BLE search dialog with type 3. If the dialog reports back(false), the same view is
	 * handed to gprs as the fallback.
	 */
	private void showSearch(View v) {
		new SelectBleDlg_first(BloodPruessActivity.this, 3) {
			public void back(boolean is) {
				super.back(is);
				if (!is) {
					gprs(v);
				}
			}
		}.show();

	}

	/**
	 * Shows the no-device dialog with type 3. Its back callback only calls super.
	 */
	private void showNoSearched() {
		new SelectBleDlg_first_noData(BloodPruessActivity.this,
				3) {
			public void back(boolean isRearch) {
				super.back(isRearch);
			}
		}.show();

	}

	/**
	 * Called when a type-3 device broadcast arrives. When the input dialog confirms, the readings
	 * are reloaded and the recommendation card is recomputed.
	 */
	public void shwoDeviceDlgs(Context context, USBLEDevice usbleDevice) {
		new SmartInputDlg(context, usbleDevice) {
			public void back(boolean is) {
				super.back(is);
				if (is) {
					loadData();
					notifyTuijDoc();
				}
			};
		}.show();
	}

	/**
	 * Queries the GPRS service for uid with type 1. With RET_CODE 1 and a non-empty list,
	 * SugarGPRS opens with devType 1. With an empty list, a bind popup is posted to mHandler, and
	 * after binding, a second query opens SugarGPRS on RET_CODE 1 whatever the list size. Other
	 * codes change nothing on screen.
	 */
	public void gprs(final View v){
		new GetGprsIns(BloodPruessActivity.this, BloodPruessActivity.uid,
				1) {
			public void handleResponse(
					com.pribefen.ybytv.gprsserver.GetGprsIns.ResObj resObj) {
				if (resObj.getRET_CODE() == 1) {
					if (resObj.getList().size() > 0) {
						Intent intent = new Intent(
								BloodPruessActivity.this, SugarGPRS.class);
						intent.putExtra("devType", 1);
						startActivity(intent);
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
							new BindPopup() {

								@Override
								public void back() {
									new GetGprsIns(
											BloodPruessActivity.this,
											BloodPruessActivity.uid,
											1) {
										public void handleResponse(
												com.pribefen.ybytv.gprsserver.GetGprsIns.ResObj resObj) {
											if (resObj.getRET_CODE() == 1) {
												Intent intent = new Intent(
														BloodPruessActivity.this,
														SugarGPRS.class);
												intent.putExtra("devType",
														1);
												startActivity(intent);
											}
										};
									}.excute();
								}
							}.getBindPopup(BloodPruessActivity.this, v,
									BloodPruessActivity.uid,
									1);
							}
						});
					}
				} else {
					resObj.getRET_CODE();
				}
			}
		}.excute();
	}

	/**
	 * Rebuilds the window from the anchor date. For example, an anchor on the 10th gives start on
	 * the 4th and end on the 10th, and the buckets are filled from end backwards, one day per
	 * group.
	 */
	private void upDate() {
		if (date == null) {
			date = Calendar.getInstance();
		}
		start = (Calendar) date.clone();
		start.add(Calendar.DAY_OF_MONTH, -6);
		end = (Calendar) date.clone();
		String title = TimeHelper.toDateStr(start) + " ~ "
				+ TimeHelper.toDateStr(end);
		// Both branches make a new list. A running loadFromLocal keeps its own reference to the
		// old list, so replacing it here does not change the list that thread fills.
		if (data == null) {
			data = new ArrayList<PressureDay>();
		} else {
			data = new ArrayList<PressureDay>();
		}
		Calendar timeT = (Calendar) end.clone();
		// The group count is the day gap between end and start as computed by
		// TimeHelper.comparDate, plus one.
		int days = TimeHelper.comparDate(end, start) + 1;
		for (int i = 0; i < days; i++) {
			PressureDay pressureDay = new PressureDay();
			pressureDay.time = (Calendar) timeT.clone();
			timeT.add(Calendar.DAY_OF_MONTH, -1);
			data.add(pressureDay);
		}
		// The rows show only dates until the loader fills the buckets and sends message 1.
		adater.notifyDataSetChanged();
	}

	void loadData() {
		loadFromLocal();
	}

	/**
	 * The thread reads the start and end fields when it runs, but fills the list captured here.
	 * Message 4 is posted before the buckets are filled and message 1 after, so the chart can
	 * redraw before the list.
	 */
	void loadFromLocal() {
		final ArrayList<PressureDay> days = data;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// get feeds the list buckets and get2 feeds the chart. Both use the current user
				// and family.
				List<BloodPressure> dataT = bloodpressureSv.get(start, end,
						application.user.getId(), application.user.getFamily().getfId());
				// 把值封装进折线图接收的list中
				dataD = bloodpressureSv.get2(start, end,
						application.user.getId(), application.user.getFamily().getfId());
				
				// With no readings the selection is left unchanged, and geneItems resets it
				// anyway.
				if(dataD.size()!=0){
					BloodXView.selcet = dataD.size() - 1;
				}
				mHandler.sendEmptyMessage(4);
				for (int i = 0; i < days.size(); i++) {
					PressureDay pressureDay = days.get(i);
					List<BloodPressure> dataTD = new ArrayList<BloodPressure>();
					for (BloodPressure pressure : dataT) {
						System.out
								.println("time==="
										+ TimeHelper.toDateTimeStr(pressure
												.getDatetime()));
						// A reading goes into a bucket when comparDate reports the same day (0).
						// Every reading is checked against every day.
						if (TimeHelper.comparDate(pressure.getDatetime(),
								pressureDay.time) == 0) {
							dataTD.add(pressure);
						}
					}
					// The first match, in the order get returned, becomes the group's headline and
					// the rest become children. Days without matches keep last as null and his as
					// an empty list.
					if (dataTD.size() > 0) {
						pressureDay.last = dataTD.get(0);
						dataTD.remove(0);
						pressureDay.his = dataTD;
					}

				}
				mHandler.obtainMessage(1).sendToTarget();
			}
		}).start();
	}

	/**
	 * 血压数据每天的数据
	 */
	class PressureDay {
		/**
		 * Calendar day this group represents.
		 */
		Calendar time;
		/**
		 * Headline reading shown on the group row, or null when the day has no readings.
		 */
		BloodPressure last;
		/**
		 * Starts as an empty list, so getChildrenCount never sees null.
		 */
		List<BloodPressure> his = new ArrayList<BloodPressure>();
	}

	/**
	 * Groups map to data and children map to each day's his list. getGroup and getChild return
	 * null, so the views read data directly.
	 */
	private class Adater extends BaseExpandableListAdapter {
		@Override
		public int getGroupCount() {
			return (data == null) ? 0 : (data.size() == 0) ? data.size() : data
					.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return data.get(groupPosition).his.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getGroupView(final int groupPosition, final boolean isExpanded,
				View convertView, ViewGroup parent) {
			// The row is inflated without a parent, so layout params are set here: full width and
			// ListViewHeight / 7 tall. Reused rows keep them.
			if (convertView == null) {
				convertView = LayoutInflater.from(BloodPruessActivity.this).inflate(
						R.layout.blood_pressure_item, null);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT,  ListViewHeight/7);
				convertView.setLayoutParams(lp);
			}
			convertView.findViewById(R.id.tv_dataa);
			TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			TextView tv_sys = (TextView) convertView.findViewById(R.id.tv_sys);
			TextView tv_dis = (TextView) convertView.findViewById(R.id.tv_dis);
			TextView tv_her = (TextView) convertView.findViewById(R.id.tv_her);
			ImageView iv_drop_down = (ImageView) convertView.findViewById(R.id.iv_drop_downs);
			View lv_item = convertView.findViewById(R.id.lv_item);
			ImageView sys_arrow_green = (ImageView) convertView.findViewById(R.id.sys_arrow_green);
			ImageView dis_arrow_green = (ImageView) convertView.findViewById(R.id.dis_arrow_green);
			ImageView her_arrow_green = (ImageView) convertView.findViewById(R.id.her_arrow_green);

			PressureDay day = data.get(groupPosition);
			if (day.his.size() == 0) {
				iv_drop_down.setVisibility(View.INVISIBLE);
			} else {
				iv_drop_down.setVisibility(View.VISIBLE);
			}
			if (isExpanded) {
				iv_drop_down.setImageResource(R.drawable.arrow_up);
			} else {
				iv_drop_down.setImageResource(R.drawable.arrow_down);
			}

			// A comparDate result of 0 against now labels the row as today, -1 as yesterday, and
			// anything else shows the month and day.
			if (TimeHelper.comparDate(day.time, Calendar.getInstance()) == 0) {
				tv_date.setText(getResources().getString(R.string.today_date));
			} else if (TimeHelper.comparDate(day.time, Calendar.getInstance()) == -1) {
				tv_date.setText(getResources().getString(R.string.yestoday_date));
			} else {
				tv_date.setText(TimeHelper.toDateMonthStr(day.time));
			}

			// 该天有数据时tag为1
			tag = 0;
			if (day.last != null) {
				tv_sys.setText(day.last.getSysdata() + "");
				tv_dis.setText(day.last.getDisdata() + "");
				tv_her.setText(day.last.getHerdata() + "");

				// A value of -1 hides the arrow and does not set tag. Otherwise systolic below 90
				// shows a down arrow, 90 to 139 hides it, and 140 or more shows an up arrow.
				// Diastolic uses 60 and 90, and heart rate uses 60 and 100 inclusive. For example,
				// 120/95/72 shows only the diastolic up arrow.
				if(day.last.getSysdata()== -1){
					sys_arrow_green.setVisibility(View.GONE);
				}else{
					tag = 1;
					sys_arrow_green.setVisibility(View.VISIBLE);
					if(day.last.getSysdata()<90){
						sys_arrow_green.setImageResource(R.drawable.arrow_red_down);
					}else if(day.last.getSysdata()>=90&&day.last.getSysdata()<140){
						sys_arrow_green.setVisibility(View.GONE);
					}else{
						sys_arrow_green.setImageResource(R.drawable.arrow_red);
					}
				}

				if(day.last.getDisdata()== -1){
					dis_arrow_green.setVisibility(View.GONE);
				}else{
					tag = 1;
					dis_arrow_green.setVisibility(View.VISIBLE);
					if(day.last.getDisdata()<60){
						dis_arrow_green.setImageResource(R.drawable.arrow_red_down);
					}else if(day.last.getDisdata()>=60&&day.last.getDisdata()<90){
						dis_arrow_green.setVisibility(View.GONE);
					}else{
						dis_arrow_green.setImageResource(R.drawable.arrow_red);
					}
				}

				if(day.last.getHerdata()== -1){
					her_arrow_green.setVisibility(View.GONE);
				}else{
					tag = 1;
					her_arrow_green.setVisibility(View.VISIBLE);
					if(day.last.getHerdata()<60){
						her_arrow_green.setImageResource(R.drawable.arrow_red_down);
					}else if(day.last.getHerdata()>=60&&day.last.getHerdata()<=100){
						her_arrow_green.setVisibility(View.GONE);
					}else{
						her_arrow_green.setImageResource(R.drawable.arrow_red);
					}
				}

				// The reading's time appears only while the group is expanded.
				if (isExpanded) {
					tv_time.setVisibility(View.VISIBLE);
					tv_time.setText(TimeHelper.toHMStr(day.last.getDatetime()));
				} else {
					tv_time.setVisibility(View.GONE);
					tv_time.setText("");
				}
			} else {
				tv_sys.setText("");
				tv_dis.setText("");
				tv_her.setText("");
				tv_time.setVisibility(View.GONE);
				sys_arrow_green.setVisibility(View.GONE);
				dis_arrow_green.setVisibility(View.GONE);
				her_arrow_green.setVisibility(View.GONE);
			}

			lv_item.setBackgroundResource(R.drawable.btn_itemdatastyle);
			// The click goes to the inner view, which toggles its own group, then focuses the list
			// and moves the list selection to that group.
			lv_item.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View arg0) {
					if (isExpanded) {
						press_h_t_lv.collapseGroup(groupPosition);
					} else {
						press_h_t_lv.expandGroup(groupPosition, true);
					}
					press_h_t_lv.requestFocus();
					press_h_t_lv.setSelection(groupPosition);
				}
			});

			// 折线图中对应的位置，无数据时为-1
			if (tag == 1) {
				// Earlier groups each add their history count plus one, but only if they have
				// a headline reading. The tag is then index + 1. Example: group 0 has 2 children, so group 1
				// gets index 3 and tag 4.
				index = 0;
				for (int i = 0; i < groupPosition; i++) {
					if (data.get(i).last != null) {
						index += data.get(i).his.size() + 1;
					}
				}
				convertView.setTag(index + 1);
				return convertView;
			}
			// Rows without a shown value get -1, which the selection listener ignores.
			convertView.setTag(-1);
			return convertView;
		}

		@SuppressLint("NewApi")
		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
				// Same reuse and sizing as the group rows.
				if (convertView == null) {
				convertView = LayoutInflater.from(BloodPruessActivity.this).inflate(
						R.layout.blood_pressure_item, null);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT,  ListViewHeight/7);
				convertView.setLayoutParams(lp);
			}
			convertView.findViewById(R.id.tv_dataa);
			TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			TextView tv_sys = (TextView) convertView.findViewById(R.id.tv_sys);
			TextView tv_dis = (TextView) convertView.findViewById(R.id.tv_dis);
			TextView tv_her = (TextView) convertView.findViewById(R.id.tv_her);
			ImageView iv_drop_down = (ImageView) convertView.findViewById(R.id.iv_drop_downs);
			View lv_item = convertView.findViewById(R.id.lv_item);
			ImageView sys_arrow_green = (ImageView) convertView.findViewById(R.id.sys_arrow_green);
			ImageView dis_arrow_green = (ImageView) convertView.findViewById(R.id.dis_arrow_green);
			ImageView her_arrow_green = (ImageView) convertView.findViewById(R.id.her_arrow_green);
			
			// Child rows never show a drop-down arrow or the separate time field, and their time
			// of day goes in the date column.
			iv_drop_down.setVisibility(View.INVISIBLE);
			
			tv_time.setVisibility(View.GONE);
			
			BloodPressure pressure =data.get(groupPosition).his.get(childPosition);
			String dateStr = TimeHelper.toHMStr(pressure.getDatetime());
			String string1 = pressure.getSysdata()+"";
			String string2 = pressure.getDisdata()+"";
			String string3 = pressure.getHerdata()+"";
			tv_date.setText(dateStr);
			tv_sys.setText(string1);
			tv_dis.setText(string2);
			tv_her.setText(string3);
			// Unlike group rows, child rows also treat 0 as no value and hide the arrow.
			if(pressure.getSysdata()== -1||pressure.getSysdata()==0){
				sys_arrow_green.setVisibility(View.GONE);
			}else{
				sys_arrow_green.setVisibility(View.VISIBLE);
				if(pressure.getSysdata()<90){
					sys_arrow_green.setImageResource(R.drawable.arrow_red_down);
				}else if(pressure.getSysdata()>=90&&pressure.getSysdata()<140){
					sys_arrow_green.setVisibility(View.GONE);
				}else{
					sys_arrow_green.setImageResource(R.drawable.arrow_red);
				}
			}
			
			if(pressure.getDisdata()== -1 || pressure.getDisdata()==0){
				dis_arrow_green.setVisibility(View.GONE);
			}else{
				dis_arrow_green.setVisibility(View.VISIBLE);
				if(pressure.getDisdata()<60){
					dis_arrow_green.setImageResource(R.drawable.arrow_red_down);
				}else if(pressure.getDisdata()>=60&&pressure.getDisdata()<90){
					dis_arrow_green.setVisibility(View.GONE);
				}else{
					dis_arrow_green.setImageResource(R.drawable.arrow_red);
				}
			}
			
			if(pressure.getHerdata()== -1 || pressure.getHerdata()==0){
				her_arrow_green.setVisibility(View.GONE);
			}else{
				her_arrow_green.setVisibility(View.VISIBLE);
				if(pressure.getHerdata()<60){
					her_arrow_green.setImageResource(R.drawable.arrow_red_down);
				}else if(pressure.getHerdata()>=60&&pressure.getHerdata()<=100){
					her_arrow_green.setVisibility(View.GONE);
				}else{
					her_arrow_green.setImageResource(R.drawable.arrow_red);
				}
			}
			
			lv_item.setBackgroundResource(R.drawable.btn_itemdatastyle);
			// The index is 1 plus the row counts (headline and children) of earlier groups plus
			// childPosition, and the tag is index + 1. Example: group 1, child 0, after a group
			// with 2 children gives index 4 and tag 5.
			index =1;
			for (int i = 0; i < groupPosition; i++) {
				index+=data.get(i).his.size() + (data.get(i).last != null ? 1 : 0);
			}
			index+=childPosition;
			convertView.setTag(index+1);
			
			
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children are selectable, so selecting a child row can reach the selection listener
			// and move the chart.
			return true;
		}
	}

	/**
	 * Reads a serialized BaseDataM list from the data extra and acts on each type-8 entry. An fId
	 * of 0 switches to the user's own family, and any other fId looks that family up. The screen
	 * is then refreshed and the recommendation flag is set to 1, so notifyTuijDoc fills the card.
	 * With several type-8 entries, the last family found stays selected.
	 */
	@SuppressWarnings("unchecked")
	private class DataDownloadReceiver extends BroadcastReceiver {
		public void onReceive(android.content.Context context,
				android.content.Intent intent) {
			ArrayList<BaseDataM> list = (ArrayList<BaseDataM>) intent
					.getSerializableExtra("data");
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getType() == 8) {
						UserFamily uf;
						if (list.get(i).getfId() == 0) {
							uf = UserFamilySV.getMine(application.user.getId());
						} else {
							uf = application.userFamilySV.get(
									application.user.getId(), list.get(i)
											.getfId());
						}
						if (uf != null) {
							application.user.setFamily(uf);
							initJiaren();
						}
						upDate();
						loadData();
						application.config.setPro(
								"key_tuijiandoc_pressure"
										+ application.user.getId(),
								1);
						notifyTuijDoc();
					}
				}
			}
		};
	}

	/**
	 * Opens the device input dialog only when isBoolean is true and type is 3, the same type the
	 * BLE dialogs are created with. The device comes from the USBLEDevice extra.
	 */
	private class PressureBroadCostRecevie extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean is = intent.getBooleanExtra("isBoolean", false);
			int type = intent.getIntExtra("type", 0);
			USBLEDevice usbleDevice = (USBLEDevice) intent.getSerializableExtra("USBLEDevice");
			if (is) {
				if (type == 3) {
					System.out.println("PruessureBroadConstReceive........................");
					shwoDeviceDlgs(BloodPruessActivity.this , usbleDevice);
				}
			}
		}
	}

}
