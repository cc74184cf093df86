/*
 * Shows one week of blood sugar readings as an expandable list and a horizontally scrolling chart,
 * and lets the user page between weeks, share a screenshot or open a download dialog. onResume and
 * the week buttons call upDate, which computes the week bounds and fills data with one empty
 * SugarDay per day. They then call loadFromLocal, which queries BloodsugarSv on a worker thread.
 * The worker posts message 4 so geneItems turns dataD into two chart series and posts message 3 to
 * rebuild the SugarXView, then posts message 1 with the filled week for the list adapter.
 * Selecting a list row posts message 2, which scrolls the chart to the matching point through the
 * static SugarXView.selcet. The worker touches no views: it fills its own week list and assigns
 * dataD and SugarXView.selcet, leaving every view update to mHandler.
 */
package com.pribefen.ybytv.blood;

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
import com.pribefen.ybytv.db.BloodsugarSv;
import com.pribefen.ybytv.dialog.DownloadDlg;
import com.pribefen.ybytv.dialog.ShareDlg;
import com.pribefen.ybytv.models.Bloodsugar;
import com.pribefen.ybytv.models.UserOperationConst;
import com.pribefen.ybytv.utils.Screenshotstoshare;
import com.pribefen.ybytv.utils.TimeHelper;
import com.view.SugarXView;
import com.view.scrollview.XHorizontalScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BloodSugarHosActivity extends Activity implements View.OnClickListener {

	BloodsugarSv bloodsugarSv;
	MyApplication application;

	private ImageView his_iv_back;
	private ExpandableListView his_sugar_h_t_lv;
	TextView sugar_h_t_date;
	ADP adp;
	TextView btn_pre, btn_next;
	/**
	 * The week currently bound to the adapter, one SugarDay per day from start to end; upDate
	 * refills it in place and message 1 replaces it with the loaded list.
	 */
	List<SugarDay> data;
	/**
	 * The week list most recently handed to a worker thread; message 1 only adopts a result that
	 * is this same object, so a slower load for a week the user already left is ignored.
	 */
	List<SugarDay> loading;
	/**
	 * date is the anchor day the week is derived from, and null makes upDate use today; start and
	 * end are the first and last day of its week, set by TimeHelper.getWeek and used as the query
	 * range.
	 */
	Calendar date, start, end;

	View sugar_h_t_date_view;
	TextView image_title;
	LinearLayout up_title;
	FrameLayout image_layout;
	LinearLayout listview_up_title;
	XHorizontalScrollView horizontalScrollView;
	LinearLayout suger_linearlayout;
	int width, height;
	/**
	 * Height available to the list, computed in onCreate; each row is one seventh of it, so seven
	 * collapsed day rows fill it.
	 */
	static int ListViewHeight;
	/**
	 * Number of points in the current chart series, set by geneItems.
	 */
	int realCount;
	int lineChartwidth ,lineChartheight;
	/**
	 * Chart currently shown inside horizontalScrollView; messages 2 and 3 replace it.
	 */
	static SugarXView xview ;
	
	private View btn_sharesend,btn_dy ;
	private Screenshotstoshare screenshot;
	
	/**
	 * The two chart series handed to SugarXView; geneItems rebuilds both, and each reading fills a
	 * point in only one of them with -1 at the same position in the other.
	 */
	private ArrayList<Float> items1 = new ArrayList<Float>(),  items2 = new ArrayList<Float>() ;
	/**
	 * 数据，从数据库获取后赋值给dataD
	 */
	static List<Bloodsugar> dataD = new ArrayList<Bloodsugar>();
	/**
	 * 加载的时候需要默认一个值
	 */
	 public static int selcet =-1;
	 /**
	  * Index in the reading list of the previous reading seen by geneItems, so its dashed-line
	  * entry can be removed when the next reading has the same day label; kept across calls.
	  */
	 int chae;
	 /**
	  * Scratch flag for getGroupView, set to 1 once any of the day's eight slots holds a value.
	  */
	 int tag = 0;
	 /**
	  * Scratch sum used by both row builders to compute row tags.
	  */
	 int index = 0;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bloodsugar_history_layout);
		bloodsugarSv = new BloodsugarSv(this);
		application = (MyApplication) getApplication();
		screenshot=new Screenshotstoshare(BloodSugarHosActivity.this);
		sugar_h_t_date = (TextView) findViewById(R.id.sugar_h_t_date);
		his_iv_back = (ImageView) findViewById(R.id.his_iv_back);
		his_sugar_h_t_lv = (ExpandableListView) findViewById(R.id.his_sugar_h_t_lv);
		btn_pre = (TextView) findViewById(R.id.sugar_h_t_pre);
		btn_next = (TextView) findViewById(R.id.sugar_h_t_next);
		sugar_h_t_date_view = findViewById(R.id.sugar_h_t_date_view);
		his_iv_back.setOnClickListener(this);
		btn_pre.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		sugar_h_t_date_view.setOnClickListener(this);
		his_sugar_h_t_lv.setItemsCanFocus(true);
		adp = new ADP();
		his_sugar_h_t_lv.setAdapter(adp);
		// Fires when the list selection moves onto a row. Each row's tag is its 1-based position
		// among the week's readings, or -1 for a day without values, and the chart index is
		// dataD.size() minus that tag. Example: with 10 readings a row tagged 3 gives
		// SugarXView.selcet 7, then message 2 scrolls the chart there.
		his_sugar_h_t_lv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if ((Integer) view.getTag() != -1) {
					SugarXView.selcet = dataD.size()-(Integer) view.getTag();
					mHandler.sendEmptyMessage(2);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		image_title = (TextView) findViewById(R.id.image_title);
		up_title = (LinearLayout) findViewById(R.id.up_title);
		image_layout = (FrameLayout) findViewById(R.id.image_layout);
		listview_up_title = (LinearLayout) findViewById(R.id.listview_up_title);
		horizontalScrollView = (XHorizontalScrollView) findViewById(R.id.horizontalScrollView);
		horizontalScrollView.setFocusable(false);
		
		WindowManager wm = this.getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		// Chart width is taken from the screen height, not its width: a 1080-pixel-tall display
		// gives 720.
		lineChartwidth = height * 2 / 3; //以高度计算图表宽度
		// measure(0, 0) passes an UNSPECIFIED spec, so getMeasuredHeight returns the title's
		// natural height before layout has run.
		up_title.measure(0, 0);
		// Example: a height of 1080 and a 120-pixel title give (1080 - 120) * 2 / 3 = 640.
		lineChartheight = (height - up_title.getMeasuredHeight()) * 2 / 3;
		LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(lineChartwidth, lineChartheight);
		image_layout.setLayoutParams(param1);
		listview_up_title.measure(0, 0);
		image_title.measure(0, 0);
		// Makes the list as tall as the chart panel: chart height plus the chart title minus the
		// list's header row. Example: 640 + 60 - 70 = 630, so each of the seven rows is 90 pixels.
		ListViewHeight = lineChartheight + image_title.getMeasuredHeight() - listview_up_title.getMeasuredHeight();
		btn_sharesend=findViewById(R.id.btn_sharesend);
		btn_dy=findViewById(R.id.btn_dy);
		btn_sharesend.setOnClickListener(this);
		btn_dy.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		// Logs a page-enter event with the family id; any exception is printed and ignored so the
		// page still loads.
		try{
			application.userOpreationSV.add(UserOperationConst.Page.sugar_history, application.user.getFamily().getfId()+"", UserOperationConst.PageEvent.in);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Resetting date makes every resume show the week containing today, dropping any week the
		// user had paged to.
		date = null;
		// upDate must run first, because loadFromLocal copies the day list it builds and queries
		// the start and end it sets.
		upDate();
		loadFromLocal();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		try{
			// Matching page-leave event; failures are printed and ignored.
			application.userOpreationSV.add(UserOperationConst.Page.sugar_history, application.user.getFamily().getfId()+"", UserOperationConst.PageEvent.out);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Copies only the day dates from data into a fresh list, so the worker never writes the list
	 * the adapter is showing.
	 */
	void loadFromLocal() {
		final List<SugarDay> week = new ArrayList<SugarDay>();
		for (SugarDay d : data) {
			SugarDay sd = new SugarDay();
			sd.time = d.time;
			week.add(sd);
		}
		// Marks this list as the newest request; message 1 compares against it by identity.
		loading = week;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// dataT feeds the per-day list and dataD feeds the chart; both cover the same
				// week, user and family.
				final List<Bloodsugar> dataT = bloodsugarSv.get(start, end,
						application.user.getId(), application.user.getFamily()
								.getfId());
				dataD = bloodsugarSv.get2(start, end, application.user.getId(),
						application.user.getFamily().getfId());
				// With readings, the last chart point is preselected; with none, SugarXView.selcet
				// keeps its previous value.
				if (dataD.size()!=0) {
					SugarXView.selcet=dataD.size()-1;
				}
				// The chart series are built on the main thread by geneItems while this thread
				// goes on to fill the list data below.
				mHandler.sendEmptyMessage(4);
				for (int j = 0; j < week.size(); j++) {
					SugarDay sd = week.get(j);
					// Readings are matched to the day by calendar date; a later reading in dataT
					// with the same state overwrites an earlier one, so each slot keeps the last
					// matching value in dataT order. States 1 to 8 each have their own slot, and
					// any other state fills none.
					for (Bloodsugar item : dataT) {
						if (TimeHelper.comparDate(sd.time, item.getDatetime()) == 0) {
							int state = item.getState();
							if (state == 1) {
								sd.zcq = item.getData();
							} else if (state == 2) {
								sd.zch = item.getData();
							} else if (state == 3) {
								sd.wucq = item.getData();
							} else if (state == 4) {
								sd.wuch = item.getData();
							} else if (state == 5) {
								sd.wacq = item.getData();
							} else if (state == 6) {
								sd.wach = item.getData();
							} else if (state == 7) {
								sd.sq = item.getData();
							} else if (state == 8) {
								sd.sh = item.getData();
							}
						}
					}
					// The day's readings are added in reverse dataT order, and the child rows and
					// their tags follow this order.
					for (int i = dataT.size() - 1; i > -1; i--) {
						if (TimeHelper.comparDate(sd.time, dataT.get(i).getDatetime()) == 0) {
							sd.his.add(dataT.get(i));
						}
					}
				}
				// Hands the filled week to the main thread; the message carries the list itself so
				// the handler can check it is still the current request.
				mHandler.obtainMessage(1, week).sendToTarget();
			}
		}).start();
	}

	/**
	 * Recomputes start and end from date and rebuilds data as one empty SugarDay per day, so the
	 * list shows the dates at once while loadFromLocal runs.
	 */
	void upDate() {
		if (date == null) {
			date = Calendar.getInstance();
		}
		// start and end are clones, so getWeek can move them without changing date.
		start = (Calendar) date.clone();
		end = (Calendar) date.clone();
		TimeHelper.getWeek(date, start, end);
		String txt = TimeHelper.toDateStr(start) + " ~ "
				+ TimeHelper.toDateStr(end);
		sugar_h_t_date.setText(txt);
		// After the first call the same list object is cleared and refilled, so the adapter keeps
		// reading the same list.
		if (data == null) {
			data = new ArrayList<BloodSugarHosActivity.SugarDay>();
		} else {
			data.clear();
		}
		Calendar ca = (Calendar) start.clone();
		// The day count is the difference from start to end plus one; a difference of 6 gives
		// seven SugarDay entries.
		int days = TimeHelper.comparDate(end, start) + 1;
		for (int i = 0; i < days; i++) {
			SugarDay sd = new SugarDay();
			sd.time = (Calendar) ca.clone();
			// ca is advanced only after its clone is stored, so each SugarDay owns a separate
			// Calendar.
			ca.add(Calendar.DAY_OF_MONTH, 1);
			data.add(sd);
		}
		adp.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.his_iv_back:
			finish();
			break;
		case R.id.btn_dy:
			new DownloadDlg(BloodSugarHosActivity.this,4).show();
			break;
		case R.id.btn_sharesend:
			// Takes and stores a screenshot; only on success is its base64 form passed to the
			// share dialog, otherwise a toast is shown.
			boolean issaved=screenshot.GetandSaveCurrentImage();
			if (issaved==true) {
				new ShareDlg(BloodSugarHosActivity.this,screenshot.getBase64_avatar(),4).show();
			}else {
				Toast.makeText(BloodSugarHosActivity.this, getResources().getString(R.string.share_wxpyq), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.sugar_h_t_pre:
			// Moving date back seven days always lands in the previous week, whatever weekday date
			// falls on.
			date.add(Calendar.DAY_OF_MONTH, -7);
			upDate();
			loadFromLocal();
			break;
		case R.id.sugar_h_t_next:
			// Moves forward only while today is after the current week's end, so paging never goes
			// past the week containing today.
			if (TimeHelper.comparDate(Calendar.getInstance(), end) > 0) {
				date.add(Calendar.DAY_OF_MONTH, 7);
				upDate();
				loadFromLocal();
			}
			break;
		}
	}

	/**
	 * Adapter reading straight from data: each group is a day whose row shows the last value of
	 * each of the eight states, and its children are that day's individual readings. getChild and
	 * getGroup return null and all ids are 0, so every row looks its values up by position.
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
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Rows are inflated once and then recycled; the height of one seventh of
			// ListViewHeight is set only at inflation.
			if (convertView == null) {
				convertView = LayoutInflater.from(BloodSugarHosActivity.this)
						.inflate(R.layout.sugar_h_t_lvitem, null);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, ListViewHeight / 7);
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
			ImageView iv_drop_down = (ImageView ) convertView
					.findViewById(R.id.iv_drop_down);
			
			View layout_main = convertView.findViewById(R.id.layout_main);
				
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
			// Every arrow, text and the expand icon are reset because a recycled row may still
			// show another reading's values.
			zcq_arrow_green.setVisibility(View.GONE);
			zch_arrow_green.setVisibility(View.GONE);
			wcq_arrow_green.setVisibility(View.GONE);
			wch_arrow_green.setVisibility(View.GONE);
			wacq_arrow_green.setVisibility(View.GONE);
			wach_arrow_green.setVisibility(View.GONE);
			sq_arrow_green.setVisibility(View.GONE);
			sh_arrow_green.setVisibility(View.GONE);
			iv_drop_down.setVisibility(View.INVISIBLE);
			
			// his holds that day's readings, and getChildrenCount reports its size, so
			// childPosition indexes into it.
			time.setText(TimeHelper.toHMStr(data.get(groupPosition).his.get(
					childPosition).getDatetime()));
			int state = data.get(groupPosition).his.get(childPosition)
					.getState();
			zcq.setText("");
			zch.setText("");
			wucq.setText("");
			wuch.setText("");
			wacq.setText("");
			wach.setText("");
			sq.setText("");
			sh.setText("");
			layout_main
					.setBackgroundResource(R.drawable.btn_itemdatastyle);
			// Only the column for this reading's state is filled, and -1.0 means no value. The
			// arrow rule is the same for every state: below 3.0 shows arrow_red_down, 3.0 to 8.0
			// hides the arrow, above 8.0 shows arrow_red. For example 2.8 points down, 5.6 shows
			// none and 9.1 shows arrow_red.
			if (state == 1) {
				if (data.get(groupPosition).his.get(childPosition).getData() != -1.0) {
					zcq.setText(data.get(groupPosition).his.get(childPosition)
							.getData() + "");
					zcq_arrow_green.setVisibility(View.VISIBLE);
					if ((data.get(groupPosition).his.get(childPosition).getData() < 3.0)) {
						zcq_arrow_green.setImageResource(R.drawable.arrow_red_down);
					} else if (data.get(groupPosition).his.get(childPosition).getData() >= 3.0 && data.get(groupPosition).his.get(childPosition).getData() <= 8.0) {
						zcq_arrow_green.setVisibility(View.GONE);
					}else{
						
						zcq_arrow_green.setImageResource(R.drawable.arrow_red);	
					}
				}else{
					zcq_arrow_green.setVisibility(View.GONE);				
				}
			} else if (state == 2) {
				if (data.get(groupPosition).his.get(childPosition).getData() != -1.0) {
					zch.setText(data.get(groupPosition).his.get(childPosition).getData() + "");
					zch_arrow_green.setVisibility(View.VISIBLE);
					if ((data.get(groupPosition).his.get(childPosition).getData() < 3.0)) {
						zch_arrow_green.setImageResource(R.drawable.arrow_red_down);
					} else if (data.get(groupPosition).his.get(childPosition).getData() >= 3.0 && data.get(groupPosition).his.get(childPosition).getData() <= 8.0) {
						zch_arrow_green.setVisibility(View.GONE);
					} else{
						
						zch_arrow_green.setImageResource(R.drawable.arrow_red);	
					}
				}else{
					zch_arrow_green.setVisibility(View.GONE);				
				}
			} else if (state == 3) {
				if (data.get(groupPosition).his.get(childPosition).getData() != -1.0) {
					wucq.setText(data.get(groupPosition).his.get(childPosition).getData() + "");
					wcq_arrow_green.setVisibility(View.VISIBLE);
					if ((data.get(groupPosition).his.get(childPosition).getData() < 3.0)) {
						wcq_arrow_green.setImageResource(R.drawable.arrow_red_down);
					} else if (data.get(groupPosition).his.get(childPosition).getData() >= 3.0 && data.get(groupPosition).his.get(childPosition).getData() <= 8.0) {
						wcq_arrow_green.setVisibility(View.GONE);
					}else{
						
						wcq_arrow_green.setImageResource(R.drawable.arrow_red);	
					}
				}else{
					wcq_arrow_green.setVisibility(View.GONE);				
				}
			} else if (state == 4) {
				if (data.get(groupPosition).his.get(childPosition).getData() != -1.0) {
					wuch.setText(data.get(groupPosition).his.get(childPosition).getData() + "");
					wch_arrow_green.setVisibility(View.VISIBLE);
					if ((data.get(groupPosition).his.get(childPosition).getData() < 3.0)) {
						wch_arrow_green.setImageResource(R.drawable.arrow_red_down);
					} else if (data.get(groupPosition).his.get(childPosition).getData() >= 3.0 && data.get(groupPosition).his.get(childPosition).getData() <= 8.0) {
						wch_arrow_green.setVisibility(View.GONE);
					}else{
						
						wch_arrow_green.setImageResource(R.drawable.arrow_red);	
					}
				}else{
					wch_arrow_green.setVisibility(View.GONE);				
				}
			} else if (state == 5) {
				if (data.get(groupPosition).his.get(childPosition).getData() != -1.0){
				wacq.setText(data.get(groupPosition).his.get(childPosition).getData()+"");
				wacq_arrow_green.setVisibility(View.VISIBLE);
				if ((data.get(groupPosition).his.get(childPosition).getData() < 3.0)) {
					wacq_arrow_green.setImageResource(R.drawable.arrow_red_down);
				} else if (data.get(groupPosition).his.get(childPosition).getData() >= 3.0 && data.get(groupPosition).his.get(childPosition).getData() <= 8.0) {
					wacq_arrow_green.setVisibility(View.GONE);
				}else{
					
					wacq_arrow_green.setImageResource(R.drawable.arrow_red);	
				}
				}else{
					wacq_arrow_green.setVisibility(View.GONE);				
				}
			} else if (state == 6) {
				if (data.get(groupPosition).his.get(childPosition).getData() != -1.0) {

					wach.setText(data.get(groupPosition).his.get(childPosition).getData() + "");
					wach_arrow_green.setVisibility(View.VISIBLE);
					if ((data.get(groupPosition).his.get(childPosition).getData() < 3.0)) {
						wach_arrow_green.setImageResource(R.drawable.arrow_red_down);
					} else if (data.get(groupPosition).his.get(childPosition).getData() >= 3.0 && data.get(groupPosition).his.get(childPosition).getData() <= 8.0) {
						wach_arrow_green.setVisibility(View.GONE);
					}else{
						
						wach_arrow_green.setImageResource(R.drawable.arrow_red);	
					}
				}else{
					wach_arrow_green.setVisibility(View.GONE);				
				}
			} else if (state == 7) {
				if (data.get(groupPosition).his.get(childPosition).getData() != -1.0) {
					sq.setText(data.get(groupPosition).his.get(childPosition).getData() + "");
					sq_arrow_green.setVisibility(View.VISIBLE);
					if ((data.get(groupPosition).his.get(childPosition).getData() < 3.0)) {
						sq_arrow_green.setImageResource(R.drawable.arrow_red_down);
					} else if ( data.get(groupPosition).his.get(childPosition).getData() >= 3.0 && data.get(groupPosition).his.get(childPosition).getData() <= 8.0) {
						sq_arrow_green.setVisibility(View.GONE);
					}else{
						
						sq_arrow_green.setImageResource(R.drawable.arrow_red);	
					}
				}else{
					sq_arrow_green.setVisibility(View.GONE);				
				}
			} else if (state == 8) {
				if (data.get(groupPosition).his.get(childPosition).getData() != -1.0) {
					sh.setText(data.get(groupPosition).his.get(childPosition)
							.getData() + "");
					sh_arrow_green.setVisibility(View.VISIBLE);
					if ((data.get(groupPosition).his.get(childPosition).getData() < 3.0)) {
						sh_arrow_green.setImageResource(R.drawable.arrow_red_down);
					} else if (data.get(groupPosition).his.get(childPosition).getData() >= 3.0 && data.get(groupPosition).his.get(childPosition).getData() <= 8.0) {
						sh_arrow_green.setVisibility(View.GONE);
					}else{
						
						sh_arrow_green.setImageResource(R.drawable.arrow_red);	
					}
				}else{
					sh_arrow_green.setVisibility(View.GONE);				
				}
			}
			// The tag is this reading's 1-based position among the week's readings, counting the
			// children of earlier days first. Example: day 0 has 2 readings and this is child 1 of
			// day 1, so index is 2 + 1 = 3 and the tag is 4.
			index = 0;
			for (int i = 0; i < groupPosition; i++) {
				index += data.get(i).his.size();
			}
			index += childPosition;
			convertView.setTag(index+1);
			return convertView;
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
		public int getGroupCount() {
			// No data gives zero groups; otherwise there is one group per day.
			return data == null ? 0
					: data.size() == 0 ? data.size() : data.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(final int groupPosition,
				final boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(BloodSugarHosActivity.this)
						.inflate(R.layout.sugar_h_t_lvitem, null);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, ListViewHeight / 7);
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
			View layout_main = convertView.findViewById(R.id.layout_main);
			ImageView iv_drop_down = (ImageView ) convertView
					.findViewById(R.id.iv_drop_down);
			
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

			// The expand arrow is shown only for days with two or more readings, pointing up while
			// the group is expanded.
			if(data.get(groupPosition).his.size()<2){
				iv_drop_down.setVisibility(View.INVISIBLE);
				}
				else{
			    iv_drop_down.setVisibility(View.VISIBLE);}
			if (isExpanded) {
				iv_drop_down.setImageResource(R.drawable.arrow_up);
			} else {
				iv_drop_down.setImageResource(R.drawable.arrow_down);
			}

			// Today and yesterday get fixed labels, a comparDate result of -1 being the day before
			// today; other days show their month and date.
			if (TimeHelper.comparDate(data.get(groupPosition).time,
					Calendar.getInstance()) == 0) {
				time.setText(getResources().getString(R.string.today_date));
			} else if (TimeHelper.comparDate(data.get(groupPosition).time,
					Calendar.getInstance()) == -1)
				time.setText(getResources().getString(R.string.yestoday_date));
			else {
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
			layout_main
					.setBackgroundResource(R.drawable.btn_itemdatastyle);
			// Clicking the row toggles its group, using the isExpanded value captured when this
			// view was bound; the list then takes focus and selects this group position.
			layout_main.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					if (isExpanded)
						his_sugar_h_t_lv.collapseGroup(groupPosition);
					else
						his_sugar_h_t_lv.expandGroup(groupPosition, true);
					his_sugar_h_t_lv.requestFocus();
					his_sugar_h_t_lv.setSelection(groupPosition);
				}
			});
	
			// tag ends at 1 when any of the eight slots holds a value, which decides whether this
			// row can drive the chart.
			tag = 0;
			// Each slot uses -1 for no reading and the same arrow thresholds as the child rows:
			// below 3.0 down, 3.0 to 8.0 hidden, above 8.0 arrow_red.
			if (data.get(groupPosition).zcq != -1) {
				tag = 1;
				zcq.setText(data.get(groupPosition).zcq + "");
				zcq_arrow_green.setVisibility(View.VISIBLE);
				if ((data.get(groupPosition).zcq<3.0)) {
					zcq_arrow_green.setImageResource(R.drawable.arrow_red_down);
				} else if (data.get(groupPosition).zcq >= 3.0 && data.get(groupPosition).zcq <= 8.0) {
					zcq_arrow_green.setVisibility(View.GONE);
				}
				else{
					
					zcq_arrow_green.setImageResource(R.drawable.arrow_red);	
				}
			}else{
				zcq_arrow_green.setVisibility(View.GONE);				
			}
			if (data.get(groupPosition).zch != -1) {
				tag = 1;
				zch.setText(data.get(groupPosition).zch + "");
				zch_arrow_green.setVisibility(View.VISIBLE);
				if ((data.get(groupPosition).zch<3.0)) {
					zch_arrow_green.setImageResource(R.drawable.arrow_red_down);
				} else if (data.get(groupPosition).zch >= 3.0 && data.get(groupPosition).zch <= 8.0) {
					zch_arrow_green.setVisibility(View.GONE);
				}
				else{
					
					zch_arrow_green.setImageResource(R.drawable.arrow_red);	
				}
			}else{
				zch_arrow_green.setVisibility(View.GONE);				
			}

			if (data.get(groupPosition).wucq != -1) {
				tag = 1;
				wucq.setText(data.get(groupPosition).wucq + "");
				wcq_arrow_green.setVisibility(View.VISIBLE);
				if ((data.get(groupPosition).wucq<3.0)) {
					wcq_arrow_green.setImageResource(R.drawable.arrow_red_down);
				} else if (data.get(groupPosition).wucq >= 3.0 && data.get(groupPosition).wucq <= 8.0) {
					wcq_arrow_green.setVisibility(View.GONE);
				}
				else{
					
					wcq_arrow_green.setImageResource(R.drawable.arrow_red);	
				}
			}else{
				wcq_arrow_green.setVisibility(View.GONE);				
			}

			if (data.get(groupPosition).wuch != -1) {
				tag = 1;
				wuch.setText(data.get(groupPosition).wuch + "");
				wch_arrow_green.setVisibility(View.VISIBLE);
				if ((data.get(groupPosition).wuch<3.0)) {
					wch_arrow_green.setImageResource(R.drawable.arrow_red_down);
				} else if (data.get(groupPosition).wuch >= 3.0 && data.get(groupPosition).wuch <= 8.0) {
					wch_arrow_green.setVisibility(View.GONE);
				}
				else{
					
					wch_arrow_green.setImageResource(R.drawable.arrow_red);	
				}
			}else{
				wch_arrow_green.setVisibility(View.GONE);				
			}

			if (data.get(groupPosition).wacq != -1) {
				tag = 1;
				wacq.setText(data.get(groupPosition).wacq + "");
				wacq_arrow_green.setVisibility(View.VISIBLE);
				if ((data.get(groupPosition).wacq<3.0)) {
					wacq_arrow_green.setImageResource(R.drawable.arrow_red_down);
				} else if (data.get(groupPosition).wacq >= 3.0 && data.get(groupPosition).wacq <= 8.0) {
					wacq_arrow_green.setVisibility(View.GONE);
				}
				else{
					
					wacq_arrow_green.setImageResource(R.drawable.arrow_red);	
				}
			}else{
				wacq_arrow_green.setVisibility(View.GONE);				
			}


			if (data.get(groupPosition).wach != -1) {
				tag = 1;
				wach.setText(data.get(groupPosition).wach + "");
				wach_arrow_green.setVisibility(View.VISIBLE);
				if ((data.get(groupPosition).wach<3.0)) {
					wach_arrow_green.setImageResource(R.drawable.arrow_red_down);
				} else if (data.get(groupPosition).wach >= 3.0 && data.get(groupPosition).wach <= 8.0) {
					wach_arrow_green.setVisibility(View.GONE);
				}else{
					
					wach_arrow_green.setImageResource(R.drawable.arrow_red);	
				}
			}else{
				wach_arrow_green.setVisibility(View.GONE);				
			}

			if (data.get(groupPosition).sq != -1) {
				tag = 1;
				sq.setText(data.get(groupPosition).sq + "");
				sq_arrow_green.setVisibility(View.VISIBLE);
				if ((data.get(groupPosition).sq<3.0)) {
					sq_arrow_green.setImageResource(R.drawable.arrow_red_down);
				} else if (data.get(groupPosition).sq >= 3.0 && data.get(groupPosition).sq <= 8.0) {
					sq_arrow_green.setVisibility(View.GONE);
				}else
				{
					
					sq_arrow_green.setImageResource(R.drawable.arrow_red);	
				}
			}else{
				sq_arrow_green.setVisibility(View.GONE);				
			}

			if (data.get(groupPosition).sh != -1) {
				tag = 1;
				sh.setText(data.get(groupPosition).sh + "");
				sh_arrow_green.setVisibility(View.VISIBLE);
				if ((data.get(groupPosition).sh<3.0)) {
					sh_arrow_green.setImageResource(R.drawable.arrow_red_down);
				} else if (data.get(groupPosition).sh >= 3.0 && data.get(groupPosition).sh <= 8.0) {
					sh_arrow_green.setVisibility(View.GONE);
				}else{
					
					sh_arrow_green.setImageResource(R.drawable.arrow_red);	
				}
			}else{
				sh_arrow_green.setVisibility(View.GONE);				
			}
			
		    
			// A day with values gets the same tag as its first child, the number of readings in
			// earlier days plus 1; a day without values gets -1, which onItemSelected ignores.
			// Example: earlier days holding 5 readings give tag 6.
			if (tag == 1) {
				index = 0;
				for (int i = 0; i < groupPosition; i++) {
					index += data.get(i).his.size();
				}
				convertView.setTag(index + 1);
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
	 * One day of the week: time is the day, the eight floats hold the last value for states 1 to 8
	 * with -1 for none, and his holds the day's readings for the child rows.
	 */
	private class SugarDay {
		Calendar time;
		float zcq = -1, zch = -1, wucq = -1, wuch = -1, wacq = -1, wach = -1,
				sq = -1, sh = -1;
		List<Bloodsugar> his = new ArrayList<Bloodsugar>();
	}
    /**
     * Message 1 adopts a loaded week, 2 scrolls the chart to a selected reading, 3 rebuilds the
     * chart after geneItems, and 4 runs geneItems on dataD.
     */
    public Handler mHandler = new Handler(){  
        @Override    
        public void handleMessage (Message msg) {//此方法在ui线程运行    
            switch(msg.what) {    
            case 1:    
            	// Only the list from the latest loadFromLocal replaces data, so results of a
            	// superseded load are dropped; the adapter is refreshed either way.
            	if (msg.obj == loading) {
            		data = loading;
            	}
            	adp.notifyDataSetChanged();
            	break;
            case 2:

            	// The chart is rebuilt from the series geneItems last produced; if items1 is empty
            	// the existing chart stays.
            	packet = new ArrayList<ArrayList<Float>>();
            	packet.add(items1);
            	packet.add(items2);
            	
            	if (packet.get(0).size() > 0) {
            		xview = new SugarXView(BloodSugarHosActivity.this, 13, packet,lineChartwidth,  lineChartheight);
            		horizontalScrollView.removeAllViews();
    				horizontalScrollView.addView(xview);
    			}
            	// After 200 ms, scrolls so the selected point sits four rows in from the left:
            	// offset plus (selcet - 4) times the row width. For example, selcet 7 with
            	// 50-pixel rows scrolls 150 pixels past the offset.
            	horizontalScrollView.postDelayed(new Runnable() {
					@Override
					public void run() {
						  horizontalScrollView.scrollTo((int) SugarXView.getOffSetRight()+ (int) ((SugarXView.selcet - 4) * SugarXView.getRowWidth()), 200);	
					}
				}, 200);

            	break;  
            case 3:
            	packet = new ArrayList<ArrayList<Float>>();
            	packet.add(items1);
            	packet.add(items2);
            	
            	if (packet.get(0).size() > 0) {
            		xview = new SugarXView(BloodSugarHosActivity.this, 13, packet,lineChartwidth,  lineChartheight);
            		horizontalScrollView.removeAllViews();
    				horizontalScrollView.addView(xview);
    			}else {
    				// With no points a SugarXView without data is shown, so the previous week's
    				// chart is cleared.
    				xview = new SugarXView(BloodSugarHosActivity.this,13, lineChartwidth,  lineChartheight);
    				horizontalScrollView.removeAllViews();
    				horizontalScrollView.addView(xview);
				}
              // After 500 ms, selects and scrolls to the last point of dataD: with 10 readings and
              // 50-pixel rows the x position is the offset plus 450.
              horizontalScrollView.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (xview!=null) {
							SugarXView.selcet=dataD.size()-1;	
							horizontalScrollView.scrollTo((int) SugarXView.getOffSetRight()+ (int)((dataD.size()-1) * SugarXView.getRowWidth()), 200);	
						}
					}
				}, 500);
            break;
            case 4:
            	// Runs geneItems on the main thread; it reads dataD and the static selcet filter.
            	geneItems(dataD);
            	break;
            default:
            	break;
            } 
    }  
};
/**
 * Working series filled from the end of the reading list backwards; geneItems reverses them into
 * items1 and items2.
 */
ArrayList<Float> items21 = new ArrayList<Float>(), items11 = new ArrayList<Float>();
/**
 * Day label of the previous reading seen by geneItems; as a field it carries over from one call to
 * the next.
 */
String dashedchace ="";
/**
 * Builds the two chart series and the dashed-line day markers from the readings, then posts
 * message 3 to redraw the chart.
 */
private void geneItems(List<Bloodsugar> beann) {
	items21 = new ArrayList<Float>();
	items11 = new ArrayList<Float>();
	// 遍历数据，添加虚线
	if (beann.size()>=1) {
		for (int i = beann.size()-1; i >= 0; i--){
			// selcet here is this activity's static filter, not SugarXView.selcet. At -1 every
			// reading with state 1 to 8 goes into the first series. Otherwise only states selcet
			// and selcet + 1 are kept, odd states in the first series and even states in the
			// second, while the other series gets -1 so both keep the same length. Example: selcet
			// 3 puts state 3 into items11 and state 4 into items21.
			if (selcet == -1) {
				if (beann.get(i).getState() == 1) {
					items11.add(beann.get(i).getData());
					items21.add(-1f);
				} else if (beann.get(i).getState() == 2) {
					items11.add(beann.get(i).getData());
					items21.add(-1f);
				} else if (beann.get(i).getState() == 3) {
					items11.add(beann.get(i).getData());
					items21.add(-1f);
				} else if (beann.get(i).getState() == 4) {
					items11.add(beann.get(i).getData());
					items21.add(-1f);
				} else if (beann.get(i).getState() == 5) {
					items11.add(beann.get(i).getData());
					items21.add(-1f);
				} else if (beann.get(i).getState() == 6) {
					items11.add(beann.get(i).getData());
					items21.add(-1f);
				} else if (beann.get(i).getState() == 7) {
					items11.add(beann.get(i).getData());
					items21.add(-1f);
				} else if (beann.get(i).getState() == 8) {
					items11.add(beann.get(i).getData());
					items21.add(-1f);
				}
			} else {
				if (beann.get(i).getState() == selcet
						|| beann.get(i).getState() == selcet + 1) {
					if (beann.get(i).getState() == 1) {
						items11.add(beann.get(i).getData());
						items21.add(-1f);
					} else if (beann.get(i).getState() == 2) {
						items21.add(beann.get(i).getData());
						items11.add(-1f);
					} else if (beann.get(i).getState() == 3) {
						items11.add(beann.get(i).getData());
						items21.add(-1f);
					} else if (beann.get(i).getState() == 4) {
						items21.add(beann.get(i).getData());
						items11.add(-1f);
					} else if (beann.get(i).getState() == 5) {
						items11.add(beann.get(i).getData());
						items21.add(-1f);
					} else if (beann.get(i).getState() == 6) {
						items21.add(beann.get(i).getData());
						items11.add(-1f);
					} else if (beann.get(i).getState() == 7) {
						items11.add(beann.get(i).getData());
						items21.add(-1f);
					} else if (beann.get(i).getState() == 8) {
						items21.add(beann.get(i).getData());
						items11.add(-1f);
					}
				}
			}
			
		    // dashedmap maps a reading's index to its day label. Walking backwards, a label equal
		    // to the previous reading's removes the previous entry at index chae, so each run of
		    // equal labels keeps only its lowest index. Example: indices 5, 4 and 3 with the same
		    // label leave only 3.
		    String decide = TimeHelper.decideTodayrYesterday(beann.get(i).getDatetime());
		    SugarXView.dashedmap.put(i,decide);
			if (dashedchace.equals(decide)) { //如果解析后的时间和前一个一样，
				SugarXView.dashedmap.remove(Integer.valueOf(chae));//移除前一条虚线
			}
			chae=i;
			dashedchace=decide;
		}
	}
		// Reversing puts the points back in the reading list's order, lowest index first.
		items2 = new ArrayList<Float>();
		items1 = new ArrayList<Float>();
		for (int i = 0; i < items11.size(); i++) {
			items2.add(items21.get(items21.size()-1-i));
			items1.add(items11.get(items11.size()-1-i));
		}
		
		// Points at the last point; message 3 later sets it to dataD.size() - 1 after its delay.
		realCount = items1.size();
		SugarXView.selcet = items1.size()-1;
		mHandler.sendEmptyMessage(3);
}

	/**
	 * The two series passed to SugarXView, items1 first and items2 second; rebuilt on each message
	 * 2 or 3.
	 */
	ArrayList<ArrayList<Float>> packet = new ArrayList<ArrayList<Float>>();
}
