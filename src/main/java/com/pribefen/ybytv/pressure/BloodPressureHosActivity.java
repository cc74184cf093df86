/*
 * Shows one week of stored blood pressure readings as an expandable day list and as a scrolling
 * chart of systolic and diastolic values. onResume and the previous/next buttons call upDate,
 * which sets the week window and one empty PressureDay per day; loadFromLocal then reads the
 * readings on a worker thread. The results come back through mHandler on the main thread in the
 * order they were sent: message 4 builds the chart series in geneItems, a posted runnable fills
 * each day's headline and older readings, and message 1 refreshes the list. Message 3, sent by
 * geneItems, rebuilds the chart, and selecting a row moves the chart's highlighted column through
 * message 2.
 */
package com.pribefen.ybytv.pressure;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.db.BloodpressureSv;
import com.pribefen.ybytv.dialog.DownloadDlg;
import com.pribefen.ybytv.dialog.ShareDlg;
import com.pribefen.ybytv.models.BloodPressure;
import com.pribefen.ybytv.models.UserOperationConst;
import com.pribefen.ybytv.utils.Screenshotstoshare;
import com.pribefen.ybytv.utils.TimeHelper;
import com.view.BloodXView;
import com.view.scrollview.XHorizontalScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BloodPressureHosActivity extends Activity implements View.OnClickListener {
	MyApplication application;
	BloodpressureSv bloodpressureSv;
	ImageView his_iv_back;
	TextView btn_pre, btn_next, txt_date;
	private ExpandableListView his_press_h_t_lv;
	private Adater adater;
	/**
	 * First and last day of the shown week, set by upDate. loadFromLocal uses them as the query
	 * range, and the next button uses end to stop at the current week.
	 */
	private Calendar start;
	private Calendar end;
	/**
	 * One entry per day of the shown week, oldest first, rebuilt by upDate; the adapter reads it
	 * for both groups and children.
	 */
	private ArrayList<PressureDay> data;
	View sugar_h_t_date_view;
	private View btn_sharesend, btn_dy;
	private Screenshotstoshare screenshot;

	/**
	 * Created on the main thread, so messages from loadFromLocal's worker thread are handled where
	 * views and the adapter may be touched.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final android.os.Message msg) {
			switch (msg.what) {
			// Message 1 only refreshes the day list from data.
			case 1:
				adater.notifyDataSetChanged();
				break;
			// Message 2 rebuilds the chart from the current series. After 200 ms, so the new view
			// is laid out, it scrolls to getOffSetRight() plus (xview.selcet - 4) row widths; for
			// example, selcet 10 and a row width of 50 give an x of getOffSetRight() + 300.
			case 2:
				packet = new ArrayList<ArrayList<Integer>>();
				packet.add(items1);
				packet.add(items2);
				// When the week has no readings, the previous chart is left in place.
				if (packet.get(0).size() > 0) {
					xview = new BloodXView(BloodPressureHosActivity.this, 13, packet, lineChartwidth, lineChartheight);
					horizontalScrollView.removeAllViews();
					horizontalScrollView.addView(xview);
				}
				horizontalScrollView.postDelayed(new Runnable() {

					@Override
					public void run() {
						horizontalScrollView.scrollTo((int) xview.getOffSetRight() + (int) ((xview.selcet - 4) * xview.getRowWidth()), 200);

					}
				}, 200);
				break;
			// Message 3 always replaces the chart, using the constructor without series when the
			// week has no readings. After 500 ms it marks the last reading as selected and scrolls
			// by (dataD.size() - 4) row widths.
			case 3: {

				packet = new ArrayList<ArrayList<Integer>>();
				packet.add(items1);
				packet.add(items2);
				if (packet.get(0).size() > 0) {
					xview = new BloodXView(BloodPressureHosActivity.this, 13, packet, lineChartwidth, lineChartheight);
					horizontalScrollView.removeAllViews();
					horizontalScrollView.addView(xview);
				} else {
					xview = new BloodXView(BloodPressureHosActivity.this, 13, lineChartwidth, lineChartheight);
					horizontalScrollView.removeAllViews();
					horizontalScrollView.addView(xview);
				}
				horizontalScrollView.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (xview != null) {
							xview.selcet = dataD.size() - 1;
							horizontalScrollView.scrollTo((int) xview.getOffSetRight() + (int) ((dataD.size() - 4) * xview.getRowWidth()), 200);
						}
					}
				}, 500);
			}
				break;
			// Message 4 runs geneItems on the main thread with the readings loaded by
			// loadFromLocal.
			case 4:
				geneItems(dataD);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bloodpress_history_layout);
		application = (MyApplication) this.getApplication();
		bloodpressureSv = new BloodpressureSv(BloodPressureHosActivity.this);
		screenshot = new Screenshotstoshare(BloodPressureHosActivity.this);
		his_press_h_t_lv = (ExpandableListView) findViewById(R.id.his_press_h_t_lv);
		btn_pre = (TextView) findViewById(R.id.sugar_h_t_pre);
		btn_next = (TextView) findViewById(R.id.sugar_h_t_next);
		txt_date = (TextView) findViewById(R.id.sugar_h_t_date);
		sugar_h_t_date_view = findViewById(R.id.sugar_h_t_date_view);

		his_iv_back = (ImageView) findViewById(R.id.his_iv_back);

		// Lets focus move into the views inside each row.
		his_press_h_t_lv.setItemsCanFocus(true);
		his_iv_back.setOnClickListener(this);
		btn_pre.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		sugar_h_t_date_view.setOnClickListener(this);

		btn_sharesend = findViewById(R.id.btn_sharesend);
		btn_dy = findViewById(R.id.btn_dy);
		btn_sharesend.setOnClickListener(this);
		btn_dy.setOnClickListener(this);

		adater = new Adater();

		his_press_h_t_lv.setAdapter(adater);

		// Turns a row's tag, which counts from the newest reading, into a chart index: with 10
		// readings, tag 1 selects index 9 and tag 3 selects index 7. Tag -1 marks a headline with
		// no values and leaves the chart unchanged.
		his_press_h_t_lv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (((Integer) view.getTag()) != -1) {
					xview.selcet = dataD.size() - ((Integer) view.getTag());
					mHandler.sendEmptyMessage(2);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		listview_up_title = (LinearLayout) findViewById(R.id.listview_up_title);
		image_title = (TextView) findViewById(R.id.image_title);
		up_title = (LinearLayout) findViewById(R.id.up_title);

		image_layout = (FrameLayout) findViewById(R.id.image_layout);
		horizontalScrollView = (XHorizontalScrollView) findViewById(R.id.horizontalScrollView);
		// The chart cannot take focus, so selection stays in the list.
		horizontalScrollView.setFocusable(false);
		WindowManager wm = getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		// Chart size comes from the screen height: with a 1080-pixel height and a 120-pixel
		// header, the chart is 720 wide and 640 tall. measure(0, 0) gives the header's natural
		// height before layout has run.
		lineChartwidth = height * 2 / 3;
		up_title.measure(0, 0);
		lineChartheight = (height - up_title.getMeasuredHeight()) * 2 / 3;
		LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(lineChartwidth, lineChartheight);
		image_layout.setLayoutParams(param1);
		listview_up_title.measure(0, 0);
		image_title.measure(0, 0);

		// Each list row is one seventh of this height, so seven rows fill it.
		ListViewHeight = lineChartheight + image_title.getMeasuredHeight() - listview_up_title.getMeasuredHeight();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Logs the page-in event. Any exception, such as one from a missing user or family, is
			// printed and ignored so the page still loads.
			application.userOpreationSV.add(UserOperationConst.Page.presure_history, application.user.getFamily().getfId() + "", UserOperationConst.PageEvent.in);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// upDate must run first, because it sets start, end and data, which loadFromLocal's thread
		// reads.
		upDate();
		loadFromLocal();
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			application.userOpreationSV.add(UserOperationConst.Page.presure_history, application.user.getFamily().getfId() + "", UserOperationConst.PageEvent.out);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Reads the last reading for the current user and family on a worker thread and sends it with
	 * message 1, which refreshes the list.
	 */
	void load() {
		// 获取最后一条数据
		new Thread(new Runnable() {

			@Override
			public void run() {
				BloodPressure pressure = bloodpressureSv.getLast(Calendar.getInstance(), MyApplication.instance.user.getId(), MyApplication.instance.user.getFamily()
						.getfId());

				mHandler.obtainMessage(1, pressure).sendToTarget();
			}
		}).start();

	}

	/**
	 * Height shared by every row view: set in onCreate and read by the adapter.
	 */
	static int ListViewHeight;
	FrameLayout image_layout;
	LinearLayout listview_up_title;
	TextView image_title;
	XHorizontalScrollView horizontalScrollView;
	int width, height;
	int lineChartwidth, lineChartheight;
	/**
	 * Current chart, replaced by messages 2 and 3; its selcet holds the chart's selected column.
	 */
	static BloodXView xview;
	LinearLayout suger_linearlayout;
	LinearLayout up_title;

	// 从本地取特定范围数据并显示(date-数据)，用于浏览本地数据
	void loadFromLocal() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// dataT feeds the day list and dataD feeds the chart, both limited to start
				// through end.
				final List<BloodPressure> dataT = bloodpressureSv.get(start, end, application.user.getId(), application.user.getFamily().getfId());
				dataD = bloodpressureSv.get2(start, end, application.user.getId(), application.user.getFamily().getfId());
				// Marks the newest reading as selected when the week has any readings.
				if (dataD.size() != 0) {
					xview.selcet = dataD.size() - 1;
				}
				// These three items come from one thread to one handler, so they run in order:
				// geneItems, then the per-day split, then the list refresh.
				mHandler.sendEmptyMessage(4);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// Splits the week's readings by day on the main thread, where the adapter
						// reads data. The first match of each day, in dataT's order, becomes the
						// headline and the rest become its children. A day with no match keeps the
						// null last and empty his that upDate gave it.
						for (PressureDay pressureDay : data) {
							List<BloodPressure> dataTD = new ArrayList<BloodPressure>();
							for (BloodPressure bloodPressure : dataT) {
								if (TimeHelper.comparDate(bloodPressure.getDatetime(), pressureDay.time) == 0) {
									dataTD.add(bloodPressure);
								}
							}
							if (dataTD.size() > 0) {
								pressureDay.last = dataTD.get(0);
								dataTD.remove(0);
								pressureDay.his = dataTD;
							}
						}
					}
				});
				mHandler.obtainMessage(1).sendToTarget();
			}
		}).start();

	}

	/**
	 * Chart readings for the shown week. The field is static and is replaced by loadFromLocal's
	 * worker thread, and row tags count back from its end.
	 */
	static List<BloodPressure> dataD = new ArrayList<BloodPressure>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.his_iv_back:
			finish();
			break;
		case R.id.btn_dy:

			new DownloadDlg(BloodPressureHosActivity.this, 8).show();
			break;
		case R.id.btn_sharesend:
			// Shares the saved screenshot as a base64 image; if saving fails, a short toast is
			// shown instead, since duration 0 is Toast.LENGTH_SHORT.
			if (screenshot.GetandSaveCurrentImage()) {
				new ShareDlg(BloodPressureHosActivity.this, screenshot.getBase64_avatar(), 8).show();
			} else {
				Toast.makeText(BloodPressureHosActivity.this, getResources().getString(R.string.share_wxpyq), 0).show();
			}
			break;
		case R.id.sugar_h_t_pre:
			// Moves back one week, then rebuilds the day list before loading.
			date.add(Calendar.DATE, -7);
			upDate();
			loadFromLocal();
			break;
		case R.id.sugar_h_t_next:

			// Pages forward only while today is after the shown week's end, so the current week is
			// the last one reachable.
			if (TimeHelper.comparDate(Calendar.getInstance(), end) > 0) {
				date.add(Calendar.DATE, 7);
				upDate();
				loadFromLocal();
			}
			break;

		}
	}

	/**
	 * Any day inside the shown week; null until the first upDate sets it to now.
	 */
	private Calendar date;

	private void upDate() {
		if (date == null) {
			date = Calendar.getInstance();
		}
		start = (Calendar) date.clone();
		end = (Calendar) date.clone();
		// TimeHelper.getWeek sets start and end from date, and the label then shows that range.
		TimeHelper.getWeek(date, start, end);
		String txt = TimeHelper.toDateStr(start) + " ~ " + TimeHelper.toDateStr(end);

		txt_date.setText(txt);
		if (data == null) {
			data = new ArrayList<PressureDay>();
		} else {
			data.clear();
		}
		Calendar timeT = (Calendar) start.clone();
		// comparDate is used as a signed day difference, so an end 6 days after start yields 7 day
		// entries.
		int days = TimeHelper.comparDate(end, start) + 1;
		PressureDay pressureDay;
		for (int i = 0; i < days; i++) {
			pressureDay = new PressureDay();
			pressureDay.time = (Calendar) timeT.clone();
			timeT.add(Calendar.DATE, 1);
			data.add(pressureDay);
		}
		// The list shows empty days until loadFromLocal fills them in.
		adater.notifyDataSetChanged();
	}

	/**
	 * One day of the list: time is the day, last is the headline reading shown in the group row,
	 * and his holds the other readings shown as children.
	 */
	class PressureDay {
		Calendar time;
		BloodPressure last;
		List<BloodPressure> his = new ArrayList<BloodPressure>();
	}

	/**
	 * Groups are the days in data and children are each day's extra readings. getChild, getGroup
	 * and the ids return null or 0 because the row views read data directly.
	 */
	private class Adater extends BaseExpandableListAdapter {
		/**
		 * Set to 1 by getGroupView when the headline has any value other than -1; it decides
		 * whether the group gets a real tag or -1.
		 */
		int tag = 0;
		int index = 0;

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(BloodPressureHosActivity.this).inflate(R.layout.blood_pressure_item, null);
				// Row height is one seventh of ListViewHeight.
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, ListViewHeight / 7);
				convertView.setLayoutParams(lp);
			}
			convertView.findViewById(R.id.tv_dataa);
			TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			TextView tv_sys = (TextView) convertView.findViewById(R.id.tv_sys);
			TextView tv_dis = (TextView) convertView.findViewById(R.id.tv_dis);
			TextView tv_her = (TextView) convertView.findViewById(R.id.tv_her);
			ImageView iv_drop_downs = (ImageView) convertView.findViewById(R.id.iv_drop_downs);
			View lv_item = convertView.findViewById(R.id.lv_item);
			ImageView sys_arrow_green = (ImageView) convertView.findViewById(R.id.sys_arrow_green);
			ImageView dis_arrow_green = (ImageView) convertView.findViewById(R.id.dis_arrow_green);
			ImageView her_arrow_green = (ImageView) convertView.findViewById(R.id.her_arrow_green);
			// Child rows have no expand arrow and show their time in the date column.
			iv_drop_downs.setVisibility(View.INVISIBLE);
			tv_time.setVisibility(View.GONE);

			BloodPressure bloodPressure = data.get(groupPosition).his.get(childPosition);
			String date = TimeHelper.toHMStr(bloodPressure.getDatetime());
			String data1 = bloodPressure.getSysdata() + "";
			String data2 = bloodPressure.getDisdata() + "";
			String data3 = bloodPressure.getHerdata() + "";

			tv_date.setText(date);
			tv_sys.setText(data1);
			tv_dis.setText(data2);
			tv_her.setText(data3);
			// 0 and -1 count as no value and hide the arrow. Systolic below 90 shows
			// arrow_red_down, 90 to 140 shows no arrow, and above 140 shows arrow_red; for
			// example, 150 shows arrow_red.
			if (bloodPressure.getSysdata() != -1 && bloodPressure.getSysdata() != 0) {
				sys_arrow_green.setVisibility(View.VISIBLE);
				if (bloodPressure.getSysdata() < 90) {// 低血压
					sys_arrow_green.setImageResource(R.drawable.arrow_red_down);
				} else if (bloodPressure.getSysdata() >= 90 && bloodPressure.getSysdata() <= 140) {
					sys_arrow_green.setVisibility(View.GONE);
				} else {
					sys_arrow_green.setImageResource(R.drawable.arrow_red);
				}
			} else {
				sys_arrow_green.setVisibility(View.GONE);
			}

			// Diastolic bands are below 60, 60 to 90, and above 90.
			if (bloodPressure.getDisdata() != -1 && bloodPressure.getDisdata() != 0) {
				dis_arrow_green.setVisibility(View.VISIBLE);
				if (bloodPressure.getDisdata() < 60) {// 低血压
					dis_arrow_green.setImageResource(R.drawable.arrow_red_down);
				} else if (bloodPressure.getDisdata() >= 60 && bloodPressure.getDisdata() <= 90) {
					dis_arrow_green.setVisibility(View.GONE);
				} else {
					dis_arrow_green.setImageResource(R.drawable.arrow_red);
				}
			} else {
				dis_arrow_green.setVisibility(View.GONE);
			}

			// Heart rate bands are below 60, 60 to 100, and above 100.
			if (bloodPressure.getHerdata() != -1 && bloodPressure.getHerdata() != 0) {
				her_arrow_green.setVisibility(View.VISIBLE);
				if (bloodPressure.getHerdata() < 60) {// 心脏供血不足
					her_arrow_green.setImageResource(R.drawable.arrow_red_down);
				} else if (bloodPressure.getHerdata() >= 60 && bloodPressure.getHerdata() <= 100) {
					her_arrow_green.setVisibility(View.GONE);
				} else {// 心跳过速
					her_arrow_green.setImageResource(R.drawable.arrow_red);
				}
			} else {
				her_arrow_green.setVisibility(View.GONE);
			}
			lv_item.setBackgroundResource(R.drawable.btn_itemdatastyle);

			// The days run oldest first and the chart counts from the newest reading, so the child
			// tag counts 1, plus the rows (headline and children) of later days, plus
			// childPosition, plus 1. For example, child 0 of the second-to-last day, when the last
			// day has a headline and 2 children, gets 1+3+0+1 = 5.
			index = 1;
			for (int i = groupPosition + 1; i < data.size(); i++) {
				index += data.get(i).his.size() + (data.get(i).last != null ? 1 : 0);
			}
			index += childPosition;
			convertView.setTag(index + 1);
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Children are the day's readings other than the headline.
			return data.get(groupPosition).his.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			// Zero before the first upDate creates data.
			return data == null ? 0 : data.size() == 0 ? data.size() : data.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(BloodPressureHosActivity.this).inflate(R.layout.blood_pressure_item, null);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, ListViewHeight / 7);
				convertView.setLayoutParams(lp);
			}
			convertView.findViewById(R.id.tv_dataa);
			TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			TextView tv_sys = (TextView) convertView.findViewById(R.id.tv_sys);
			TextView tv_dis = (TextView) convertView.findViewById(R.id.tv_dis);
			TextView tv_her = (TextView) convertView.findViewById(R.id.tv_her);
			ImageView iv_drop_downs = (ImageView) convertView.findViewById(R.id.iv_drop_downs);
			View lv_item = convertView.findViewById(R.id.lv_item);
			ImageView sys_arrow_green = (ImageView) convertView.findViewById(R.id.sys_arrow_green);
			ImageView dis_arrow_green = (ImageView) convertView.findViewById(R.id.dis_arrow_green);
			ImageView her_arrow_green = (ImageView) convertView.findViewById(R.id.her_arrow_green);
			// The expand arrow is hidden on days with no extra readings.
			if (data.get(groupPosition).his.size() == 0) {
				iv_drop_downs.setVisibility(View.INVISIBLE);
			} else {
				iv_drop_downs.setVisibility(View.VISIBLE);
			}

			// 展开
			if (isExpanded) {
				iv_drop_downs.setImageResource(R.drawable.arrow_up);
			} else {
				iv_drop_downs.setImageResource(R.drawable.arrow_down);
			}

			// 日期
			if (TimeHelper.comparDate(data.get(groupPosition).time, Calendar.getInstance()) == 0) {
				tv_date.setText(getResources().getString(R.string.today_date));
			} else if (TimeHelper.comparDate(data.get(groupPosition).time, Calendar.getInstance()) == -1) {
				tv_date.setText(getResources().getString(R.string.yestoday_date));
			} else {
				tv_date.setText(TimeHelper.toDateMonthStr(data.get(groupPosition).time));
			}
			// 填值

			tag = 0;
			if (data.get(groupPosition).last != null) {

				String data1 = data.get(groupPosition).last.getSysdata() + "";
				String data2 = data.get(groupPosition).last.getDisdata() + "";
				String data3 = data.get(groupPosition).last.getHerdata() + "";

				tv_sys.setText(data1);
				tv_dis.setText(data2);
				tv_her.setText(data3);
				// Unlike child rows, only -1 hides an arrow here; the bands match getChildView.
				if (data.get(groupPosition).last.getSysdata() != -1) {
					tag = 1;
					sys_arrow_green.setVisibility(View.VISIBLE);
					if (data.get(groupPosition).last.getSysdata() < 90) {// 低血压
						sys_arrow_green.setImageResource(R.drawable.arrow_red_down);
					} else if (data.get(groupPosition).last.getSysdata() >= 90 && data.get(groupPosition).last.getSysdata() <= 140) {
						sys_arrow_green.setVisibility(View.GONE);
					} else {
						sys_arrow_green.setImageResource(R.drawable.arrow_red);
					}
				} else {
					sys_arrow_green.setVisibility(View.GONE);
				}

				if (data.get(groupPosition).last.getDisdata() != -1) {
					tag = 1;
					dis_arrow_green.setVisibility(View.VISIBLE);
					if (data.get(groupPosition).last.getDisdata() < 60) {// 低血压
						dis_arrow_green.setImageResource(R.drawable.arrow_red_down);
					} else if (data.get(groupPosition).last.getDisdata() >= 60 && data.get(groupPosition).last.getDisdata() <= 90) {
						dis_arrow_green.setVisibility(View.GONE);
					} else {
						dis_arrow_green.setImageResource(R.drawable.arrow_red);
					}
				} else {
					dis_arrow_green.setVisibility(View.GONE);
				}

				if (data.get(groupPosition).last.getHerdata() != -1) {
					tag = 1;
					her_arrow_green.setVisibility(View.VISIBLE);
					if (data.get(groupPosition).last.getHerdata() < 60) {// 心脏供血不足
						her_arrow_green.setImageResource(R.drawable.arrow_red_down);
					} else if (data.get(groupPosition).last.getHerdata() >= 60 && data.get(groupPosition).last.getHerdata() <= 100) {
						her_arrow_green.setVisibility(View.GONE);
					} else {// 心跳过速
						her_arrow_green.setImageResource(R.drawable.arrow_red);
					}
				} else {
					her_arrow_green.setVisibility(View.GONE);
				}
				// The headline's time shows only while the day is expanded.
				if (isExpanded) {
					tv_time.setVisibility(View.VISIBLE);
					tv_time.setText(TimeHelper.toHMStr(data.get(groupPosition).last.getDatetime()));
				} else {
					tv_time.setVisibility(View.GONE);
					tv_time.setText("");
				}

			} else {
				// A day with no readings shows blank values and no arrows, and tag stays 0.
				tv_sys.setText("");
				tv_dis.setText("");
				tv_her.setText("");
				tv_time.setVisibility(View.GONE);
				sys_arrow_green.setVisibility(View.GONE);
				dis_arrow_green.setVisibility(View.GONE);
				her_arrow_green.setVisibility(View.GONE);
			}
			lv_item.setBackgroundResource(R.drawable.btn_itemdatastyle);
			// Clicking the row toggles the day open or closed, then focuses the list and selects
			// this group.
			lv_item.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View arg0) {
					// 展开
					if (isExpanded) {
						his_press_h_t_lv.collapseGroup(groupPosition);
					} else {
						his_press_h_t_lv.expandGroup(groupPosition, true);
					}
					his_press_h_t_lv.requestFocus();
					his_press_h_t_lv.setSelection(groupPosition);

				}
			});

			// The group tag counts the rows (headline and children) of later days, plus 1. For
			// example, the second-to-last day, when the last day has a headline and 2 children,
			// gets 4. Groups whose last reading has every value at -1 get -1, and selecting them
			// does not move the chart.
			if (tag == 1) {
				index = 0;
				for (int i = groupPosition + 1; i < data.size(); i++) {
					index += data.get(i).his.size() + (data.get(i).last != null ? 1 : 0);
				}
				convertView.setTag(index + 1);
				return convertView;
			} else {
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

	/**
	 * Time-of-day band read by geneItems, where -1 keeps every reading. It is separate from
	 * xview.selcet.
	 */
	public static int selcet = -1;
	int time = -1;
	ArrayList<Float> items21 = new ArrayList<Float>();

	ArrayList<Float> items11 = new ArrayList<Float>();
	int realCount;
	/**
	 * Label and index of the reading handled just before, used by geneItems. They are not reset
	 * between calls, so a run of equal labels can carry over from one call to the next.
	 */
	String dashedchace = "";
	int chae;

	/**
	 * Builds the systolic (items1) and diastolic (items2) series with one slot per reading in
	 * dataD, so positions match dataD. Readings outside the chosen band stay -1.
	 */
	private void geneItems(List<BloodPressure> dataD) {
		items2 = new ArrayList<Integer>(dataD.size());
		items1 = new ArrayList<Integer>(dataD.size());

		for (int i = 0; i < dataD.size(); i++) {
			items2.add(-1);
			items1.add(-1);
		}
		if (dataD.size() >= 1) {
			for (int i = dataD.size() - 1; i >= 0; i--) {
				// As the bands use it, the time is hours*100 + minutes, so 7:59 is 759. Band 1 is
				// before 8:00, band 2 is 8:00–11:59, band 3 is 12:00–13:59, band 4 is 14:00–19:59,
				// and band 5 is 20:00–23:59.
				time = TimeHelper.toTimeInt(dataD.get(i).getDatetime());
				if (selcet == -1) {// 全天
					items1.set(i, dataD.get(i).getSysdata());
					items2.set(i, dataD.get(i).getDisdata());
				} else if (selcet == 1) {// 8点前
					if (time <= 759) {
						items1.set(i, dataD.get(i).getSysdata());
						items2.set(i, dataD.get(i).getDisdata());
					}
				} else if (selcet == 2) {// 8点-12点
					if (759 < time && time <= 1159) {
						items1.set(i, dataD.get(i).getSysdata());
						items2.set(i, dataD.get(i).getDisdata());
					}
				} else if (selcet == 3) {// 12点-14点
					if (1159 < time && time <= 1359) {
						items1.set(i, dataD.get(i).getSysdata());
						items2.set(i, dataD.get(i).getDisdata());
					}
				} else if (selcet == 4) {// 14点-20点
					if (1359 < time && time <= 1959) {
						items1.set(i, dataD.get(i).getSysdata());
						items2.set(i, dataD.get(i).getDisdata());
					}
				} else if (selcet == 5) {// 20点后
					if (1959 < time && time <= 2359) {
						items1.set(i, dataD.get(i).getSysdata());
						items2.set(i, dataD.get(i).getDisdata());
					}
				}

				// 虚线显示 begin
				String decide = TimeHelper.decideTodayrYesterday(dataD.get(i).getDatetime());
				// Stores each reading's label under its index, walking from the highest index
				// down. When the label equals the previous one (index i+1), that earlier entry is
				// removed, so each run keeps only its lowest index; labels A, A, B at indexes 2,
				// 1, 0 end as {1: A, 0: B}.
				BloodXView.dashedmap.put(i, decide);

				if (dashedchace.equals(decide)) {
					BloodXView.dashedmap.remove(Integer.valueOf(chae));
				}
				chae = i;
				dashedchace = decide;
				// 虚线显示 end
			}

		}
		realCount = items2.size();
		// Selects the last slot before message 3 rebuilds the chart.
		xview.selcet = items1.size() - 1;
		mHandler.sendEmptyMessage(3);
	}

	/**
	 * Systolic and diastolic series for the chart; packet passes them to BloodXView in that order.
	 */
	private ArrayList<Integer> items1 = new ArrayList<Integer>();
	private ArrayList<Integer> items2 = new ArrayList<Integer>();
	ArrayList<ArrayList<Integer>> packet = new ArrayList<ArrayList<Integer>>();
}
