/*
 * Shows a paged grid of doctors that can be filtered by department, hospital level, and province
 * and city. A second view lists the user's appointment history, with buttons to cancel an
 * appointment, phone the doctor, book a visit and manage authorization. Each filter tab opens a
 * horizontal strip of TextViews built from a Constant list. Picking an item writes departId,
 * HosLevel, provienceId or cityId and calls pageFirst, which asks GetDoclistSev for page 1.
 * Network callbacks post Messages to handler, which replaces data or yuYueHisLis and notifies the
 * matching adapter. The iS* flags record which strip is open; the back key, grid focus and the
 * records tab all clear them together.
 */
package com.pribefen.ybytv;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribefen.ybytv.config.Constant;
import com.pribefen.ybytv.db.YuYueHisSv;
import com.pribefen.ybytv.dialog.MyAppDialog;
import com.pribefen.ybytv.dialog.ShouqDlg;
import com.pribefen.ybytv.doctor.ReservationConsultationActivity;
import com.pribefen.ybytv.doctor.TelephoneConsultationActivity;
import com.pribefen.ybytv.doctor.server.CancelAppointmentServer;
import com.pribefen.ybytv.doctor.server.getHppointmentHistoryServer;
import com.pribefen.ybytv.models.CityM;
import com.pribefen.ybytv.models.Depart;
import com.pribefen.ybytv.models.DoctorM;
import com.pribefen.ybytv.models.HShouq;
import com.pribefen.ybytv.models.HosLevelM;
import com.pribefen.ybytv.models.ProvienceM;
import com.pribefen.ybytv.models.YuYueHis;
import com.pribefen.ybytv.popup.ShouqDlg2;
import com.pribefen.ybytv.utils.ImageLoader;
import com.pribefen.ybytv.utils.JsonHelper;
import com.pribefen.ybytv.webservice.GetDoclistSev;
import com.pribefen.ybytv.webservice.HealthDataSev;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//在线医生条主界面
public class OnlinedoctorActivity extends Activity implements
		OnClickListener, OnItemClickListener, OnItemSelectedListener, OnFocusChangeListener {
	/**
	 * zhixunliebiao shows the appointment history through MyAdapter; doc_list_attention is bound
	 * to AttentionAdapter and shares the doctor list data with the grid.
	 */
	ListView zhixunliebiao, doc_list_attention;
	GridView mygridview;
	Button doctail_pagenext;
	Button doctail_pagepre;
	private ImageView iv_region_down, iv_hospital_grade_down,
			iv_all_departments_down;
	private View mune_main;
	Context context;
	ImageView layout_container_right, layout_container_left,
			layout_containerc_right, layout_containerc_left;
	MyAdapter adapter;
	private View layout_all_consulting_records,
			layout_all_departments, layout_region,
			layout_hospital_grade, layout_container, layout_containerc;
	TextView all_consulting_records, hospital_grade, all_departments, region;
	LinearLayout yishengbian;
	private HorizontalScrollView container, containerc;
	TextView doctail_pageinfo, nihaimeiyou;
	/**
	 * psize is the page size sent with every GetDoclistSev request, so each grid page holds at
	 * most 9 doctors; uid is copied from the logged-in user in onCreate.
	 */
	int HosId, uid, psize = 9, sortId = 1, hpage = 1, hsize = 12;
	int itemid;
	MyApplication application;
	ImageLoader imageLoader;
	MenuePopup menuePopup;
	List<Depart> ksdata;
	List<CityM> citydata;
	List<ProvienceM> SFdata;
	List<HosLevelM> leveldata;
	/**
	 * Each flag is true while its filter strip is open; every tab click clears the other two, so
	 * at most one is set after any tab click.
	 */
	private boolean iSdepartId, iSHosLevel, iSprovience;
	private ArrayList<DoctorM> data;
	private ImageView onlinedoc_back;
	/**
	 * Static, so these values outlive one activity instance; setUpView resets departId to 1 and
	 * onResume resets page through pageFirst, while pAllCount keeps the total page count from the
	 * last successful response.
	 */
	static int departId = 1, page = 1, pAllCount = 1;
	/**
	 * A value of 0 for HosLevel, provienceId or cityId is the "nothing chosen" state that
	 * setUpView restores and the tab handlers test. citymainwith and keshimainWith hold the strip
	 * width left after laying out the items; a value of 0 or less means the items overflow, so the
	 * scroll arrows are shown.
	 */
	int HosLevel, provienceId, cityId, citymainwith, keshimainWith;
	public static boolean lockOnremo = false;
	/**
	 * Holds the year-month-day header text of the last history row that MyAdapter.getView
	 * rendered.
	 */
	static String cache = "";
	/**
	 * Holds the JSON of the authorization list chosen in ShouqDlg2; the HealthDataSev callback
	 * reads it back to store it on the history entry.
	 */
	String shouqJson;

	// 滑块控件的宽度
	int remainWidth;
	/**
	 * Created as a field during construction, so it is bound to the main looper; every adapter
	 * update from a network callback or worker thread is routed through here. Cases 1, 2 and 11
	 * carry a doctor page from pageNext, pagePre and pageFirst. Case 3 is an empty result. Cases
	 * 5, 6, 7 and 9 refresh the history list.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// msg.obj is resObj.getData(), which is cast unchecked to the doctor list.
				data = (ArrayList<DoctorM>) msg.obj;
				allAdapter.notifyDataSetChanged();
				// The callback sets the static page and pAllCount before posting, so the label
				// reads, for example, "(2/5)" for page 2 of 5.
				doctail_pageinfo.setText("(" + page + "/" + pAllCount + ")");
				break;
			case 2:
				data = (ArrayList<DoctorM>) msg.obj;
				allAdapter.notifyDataSetChanged();
				doctail_pageinfo.setText("(" + page + "/" + pAllCount + ")");
				break;
			case 3:
				// A non-null empty list makes AllAdapter.getCount show the no-data view instead of
				// the loading view.
				data = new ArrayList<DoctorM>();
				allAdapter.notifyDataSetChanged();
				break;
			case 4:
				// Clears the list in place, so data must already be non-null when message 4
				// arrives.
				data.clear();
				allAdapter.notifyDataSetChanged();
				break;
			case 5:
				Toast toast5 = new Toast(OnlinedoctorActivity.this);
				toast5 = Toast.makeText(OnlinedoctorActivity.this, "预约记录更新完成!",
						Toast.LENGTH_LONG);
				toast5.show();
				layout_all_consulting_records.requestFocus();
				// Re-enables the records tab that was disabled when the refresh started, so a new
				// refresh can only begin after the server answers with code 1.
				layout_all_consulting_records.setClickable(true);
				adapter.notifyDataSetChanged();
				break;
			case 6:
				Toast toast6 = new Toast(OnlinedoctorActivity.this);
				toast6 = Toast.makeText(OnlinedoctorActivity.this, "取消成功 ",
						Toast.LENGTH_LONG);
				toast6.show();
				layout_all_consulting_records.requestFocus();
				adapter.notifyDataSetChanged();
				break;
			case 7:
				// Posted after an authorization update has reloaded yuYueHisLis from YuYueHisSv;
				// the placeholder text appears only when that reload is empty.
				if (yuYueHisLis.size()==0) {
					nihaimeiyou.setVisibility(View.VISIBLE);
				}
				
				layout_all_consulting_records.requestFocus();
				adapter.notifyDataSetChanged();
				break;
			case 8:
				layout_region.requestFocus();
				break;
			case 9:
				// Delivers the locally stored history so the list fills before the server refresh
				// completes.
				yuYueHisLis = (ArrayList<YuYueHis>) msg.obj;
				adapter.notifyDataSetChanged();
				break;
			case 11:
				data = (ArrayList<DoctorM>) msg.obj;
				allAdapter.notifyDataSetChanged();
				doctail_pageinfo.setText("(" + page + "/" + pAllCount + ")");
				break;
			}
		}
	};
	/**
	 * itemMargins equals the 10 px right margin that each Show* method sets on its strip items,
	 * and it is subtracted once per item in the width calculation.
	 */
	final int itemMargins = 10, lineMargins = 20;
	AttentionAdapter attentionAdapter;

	/**
	 * setUpView must run before addListener, because it looks up the views that addListener wires.
	 * It also creates allAdapter, which pageFirst in onResume notifies.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlinedoctor);
		imageLoader = new ImageLoader(this);
		application = (MyApplication) getApplication();
		// application.user must already be set; a null user throws NullPointerException here.
		uid = application.user.getId();
		setUpView();
		addListener();
		zhixunliebiao = (ListView) findViewById(R.id.zhixunliebiao);
		zhixunliebiao.setItemsCanFocus(true);
		adapter = new MyAdapter();
		zhixunliebiao.setAdapter(adapter);
		yishengbian = (LinearLayout) findViewById(R.id.yishengbian);
		nihaimeiyou = (TextView) findViewById(R.id.nihaimeiyou);
		context = this;
		// The history view starts hidden; the records tab flips this flag.
		show = false;
		// Listens for the chat broadcast at the highest priority; the receiver is unregistered in
		// onDestroy, which keeps registration paired with this activity's lifetime.
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_ONRECEIVED_CHATMES_DOC");
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		// Unregistered before super.onDestroy so the receiver never outlives the activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		pageFirst();
	}

	/**
	 * Restores the default filter state (department 1, level, province and city 0) and loads the
	 * department, province and level lists from Constant once; the city list is loaded later for
	 * each province chosen.
	 */
	private void setUpView() {
		iSdepartId = false;
		iSHosLevel = false;
		iSprovience = false;
		departId = 1;
		HosLevel = 0;
		provienceId = 0;
		cityId = 0;
		view_doclist = findViewById(R.id.onlinedoc_view_doclist);
		doc_list_attention = (ListView) findViewById(R.id.doc_list_attention);
		mygridview = (GridView) findViewById(R.id.gv_mygridview);
		doctail_pagepre = (Button) findViewById(R.id.doctail_pagepre);
		doctail_pagenext = (Button) findViewById(R.id.doctail_pagenext);
		doctail_pageinfo = (TextView) findViewById(R.id.doctail_pageinfo);
		view_nodata_doclist = findViewById(R.id.bar_nodata_view_doclist);
		view_loading_doclist = findViewById(R.id.bar_loading_doclist);
		mygridview = (GridView) findViewById(R.id.gv_mygridview);
		// The adapter is created here, before any call to pageFirst, because pageFirst calls
		// allAdapter.notifyDataSetChanged unconditionally.
		allAdapter = new AllAdapter();
		mygridview.setAdapter(allAdapter);
		mygridview.setOnItemSelectedListener(this);
		mygridview.setOnFocusChangeListener(this);
		mygridview.setOnItemClickListener(this);
		attentionAdapter = new AttentionAdapter();
		doc_list_attention.setAdapter(attentionAdapter);
		doc_list_attention.setItemsCanFocus(true);

		// These D-pad focus hints let a TV remote move from the previous button to the next
		// button, and down from the grid to the paging buttons.
		doctail_pagepre.setNextFocusRightId(R.id.doctail_pagenext);
		mygridview.setNextFocusDownId(R.id.doctail_pagenext);

		onlinedoc_back = (ImageView) findViewById(R.id.onlinedoc_back);
		container = (HorizontalScrollView) findViewById(R.id.container);
		containerc = (HorizontalScrollView) findViewById(R.id.containerc);

		layout_all_departments = findViewById(R.id.layout_all_departments);
		all_departments = (TextView) findViewById(R.id.all_departments);

		ksdata = Constant.getDpm(this);

		region = (TextView) findViewById(R.id.region);
		layout_region = findViewById(R.id.layout_region);
		SFdata = Constant.getProviences(this);

		layout_container = findViewById(R.id.layout_container);
		layout_container = findViewById(R.id.layout_container);
		layout_containerc = findViewById(R.id.layout_containerc);
		layout_container_left = (ImageView) findViewById(R.id.layout_container_left);
		layout_container_right = (ImageView) findViewById(R.id.layout_container_right);
		layout_containerc_right = (ImageView) findViewById(R.id.layout_containerc_right);
		layout_containerc_left = (ImageView) findViewById(R.id.layout_containerc_left);
		layout_hospital_grade = findViewById(R.id.layout_hospital_grade);
		hospital_grade = (TextView) findViewById(R.id.hospital_grade);

		leveldata = Constant.getHoslevels(this);

		iv_region_down = (ImageView) findViewById(R.id.iv_region_down);
		iv_hospital_grade_down = (ImageView) findViewById(R.id.iv_hospital_grade_down);
		iv_all_departments_down = (ImageView) findViewById(R.id.iv_all_departments_down);

		mune_main = findViewById(R.id.mune_main);
		// When MenuePopup calls back, the menu button background is set back to
		// btn_sugarinputstyle, undoing the btn_top01 swap made when the popup opened.
		menuePopup = new MenuePopup(this) {
			@Override
			public void back(boolean is) {
				mune_main.setBackgroundResource(R.drawable.btn_sugarinputstyle);
			}
		};
		layout_all_consulting_records = findViewById(R.id.layout_all_consulting_records);
		all_consulting_records = (TextView) findViewById(R.id.all_consulting_records);
	}

	private void addListener() {
		doctail_pagepre.setOnClickListener(this);
		doctail_pagenext.setOnClickListener(this);
		layout_region.setOnClickListener(this);
		layout_all_departments.setOnClickListener(this);
		layout_hospital_grade.setOnClickListener(this);
		mune_main.setOnClickListener(this);
		layout_all_consulting_records.setOnClickListener(this);
		onlinedoc_back.setOnClickListener(this);
	}

	// 清除所有TextView文字色彩前重置颜色
	void ShowTextViewTab() {
		// Puts all three filter tab labels back to the lianse color; a strip item's focus listener
		// later turns its own tab red.
		all_departments.setTextColor(this.getResources().getColor(
				R.color.lianse));
		hospital_grade.setTextColor(this.getResources()
				.getColor(R.color.lianse));
		region.setTextColor(this.getResources().getColor(R.color.lianse));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mune_main:
			menuePopup.showAsDropDown(v, 0, 0);
			mune_main.setBackgroundResource(R.drawable.btn_top01);
			break;
		case R.id.yy_hostory:
			Intent intent = new Intent(OnlinedoctorActivity.this, OrderDocDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.doctail_pagepre:
			pagePre();
			break;
		case R.id.doctail_pagenext:
			pageNext();
			break;
		case R.id.onlinedoc_back:
			finish();
			break;
		// The region tab toggles the province strip. Opening it hides the history list, closes the
		// other two tabs, rebuilds the province items and reloads page 1. Closing it hides both
		// the province and the city strips.
		case R.id.layout_region:
			if (yishengbian.getVisibility() == View.GONE
					|| yishengbian.getVisibility() == View.INVISIBLE) {
				yishengbian.setVisibility(View.VISIBLE);
			}
			nihaimeiyou.setVisibility(View.GONE);
			zhixunliebiao.setVisibility(View.GONE);
			layout_all_consulting_records
					.setBackgroundResource(R.drawable.btn_sugarinputstyle);
			all_consulting_records.setTextColor(-16605500);
			iSHosLevel = false;
			iSdepartId = false;
			iv_hospital_grade_down.setImageResource(R.drawable.arrow_down);
			iv_all_departments_down.setImageResource(R.drawable.arrow_down);
			ShowTextViewTab();
			if (iSprovience == false) {

				iv_region_down.setImageResource(R.drawable.arrow_up);
				// No province chosen yet, so only the province strip is shown and the city strip
				// stays hidden.
				if (provienceId == 0) {
					provienceId = 0;
					cityId = 0;
					if (layout_container.getVisibility() == View.INVISIBLE
							|| layout_container.getVisibility() == View.GONE) {
						layout_container.setVisibility(View.VISIBLE);
					}
					iSprovience = true;
					layout_containerc.setVisibility(View.GONE);
					container.removeAllViews();
					ShowPro();
					// remainWidth of 0 or less means the province items are wider than the strip,
					// so the right arrow hints that it can scroll. For example, a 600 px strip
					// with 10 items each 60 px wide plus a 10 px margin leaves 600 - 700 = -100.
					if (remainWidth <= 0) {
						layout_container_right.setVisibility(View.VISIBLE);
						layout_container_left.setVisibility(View.INVISIBLE);
					} else {
						layout_container_right.setVisibility(View.INVISIBLE);
						layout_container_left.setVisibility(View.INVISIBLE);
					}
				} else {
					if (layout_container.getVisibility() == View.INVISIBLE
							|| layout_container.getVisibility() == View.GONE) {
						layout_container.setVisibility(View.VISIBLE);
					}
					iSprovience = true;
					container.removeAllViews();
					ShowPro();
					if (remainWidth <= 0) {
						layout_container_right.setVisibility(View.VISIBLE);
						layout_container_left.setVisibility(View.INVISIBLE);
					} else {
						layout_container_right.setVisibility(View.INVISIBLE);
						layout_container_left.setVisibility(View.INVISIBLE);
					}
					// A province is chosen but no city, so the city strip stays hidden.
					if (cityId == 0) {
						layout_containerc.setVisibility(View.GONE);
					} else {
						if (layout_containerc.getVisibility() == View.INVISIBLE
								|| layout_containerc.getVisibility() == View.GONE) {
							layout_containerc.setVisibility(View.VISIBLE);
						}

						// The city list is reloaded for the current province before ShowCity, so
						// citydata matches the items that the city focus listeners compare
						// against.
						citydata = Constant.getCitys(provienceId, this);
						containerc.removeAllViews();
						ShowCity();
						if (citymainwith <= 0) {
							layout_containerc_right
									.setVisibility(View.VISIBLE);
							layout_containerc_left.setVisibility(View.INVISIBLE);
						} else {
							layout_containerc_right
									.setVisibility(View.INVISIBLE);
							layout_containerc_left.setVisibility(View.INVISIBLE);
						}
					}
				}
				// Reloads page 1 with the unchanged filters every time the strip opens.
				pageFirst();
			} else {
				iv_region_down.setImageResource(R.drawable.arrow_down);
				layout_container.setVisibility(View.GONE);
				iSprovience = false;
				layout_containerc.setVisibility(View.GONE);
			}
			break;
		// The hospital-level tab follows the same open-or-close toggle, but hides all four scroll
		// arrows because the level strip has no arrow logic.
		case R.id.layout_hospital_grade:
			if (yishengbian.getVisibility() == View.GONE
					|| yishengbian.getVisibility() == View.INVISIBLE) {
				yishengbian.setVisibility(View.VISIBLE);
			}
			
			nihaimeiyou.setVisibility(View.GONE);
			zhixunliebiao.setVisibility(View.GONE);
			layout_all_consulting_records
					.setBackgroundResource(R.drawable.btn_sugarinputstyle);
			all_consulting_records.setTextColor(-16605500);
			iSprovience = false;
			iSdepartId = false;
			iv_all_departments_down.setImageResource(R.drawable.arrow_down);
			iv_region_down.setImageResource(R.drawable.arrow_down);
			ShowTextViewTab();
			if (iSHosLevel == false) {
				iv_hospital_grade_down.setImageResource(R.drawable.arrow_up);
				if (HosLevel == 0) {
					HosLevel = 0;
				}
				layout_containerc.setVisibility(View.GONE);
				layout_container_left.setVisibility(View.INVISIBLE);
				layout_container_right.setVisibility(View.INVISIBLE);
				layout_containerc_left.setVisibility(View.INVISIBLE);
				layout_containerc_right.setVisibility(View.INVISIBLE);

				if (layout_container.getVisibility() == View.INVISIBLE
						|| layout_container.getVisibility() == View.GONE) {
					layout_container.setVisibility(View.VISIBLE);
				}
				iSHosLevel = true;
				container.removeAllViews();
				showHosLeve();
				pageFirst();
			} else {
				iv_hospital_grade_down.setImageResource(R.drawable.arrow_down);
				layout_container.setVisibility(View.GONE);
				iSHosLevel = false;
			}
			break;
		// The department tab toggles the department strip. Only the right arrow is decided here;
		// the department items' focus listeners flip both arrows while the user scrolls.
		case R.id.layout_all_departments:
			if (yishengbian.getVisibility() == View.GONE
					|| yishengbian.getVisibility() == View.INVISIBLE) {
				yishengbian.setVisibility(View.VISIBLE);
			}
			nihaimeiyou.setVisibility(View.GONE);
			zhixunliebiao.setVisibility(View.GONE);
			layout_all_consulting_records
					.setBackgroundResource(R.drawable.btn_sugarinputstyle);
			all_consulting_records.setTextColor(-16605500);
			iSHosLevel = false;
			iSprovience = false;
			iv_region_down.setImageResource(R.drawable.arrow_down);
			iv_hospital_grade_down.setImageResource(R.drawable.arrow_down);
			ShowTextViewTab();
			if (iSdepartId == false) {
				iv_all_departments_down.setImageResource(R.drawable.arrow_up);
				if (departId == 1) {
					departId = 1;
				}
				layout_containerc.setVisibility(View.GONE);
				layout_container_left.setVisibility(View.INVISIBLE);
				layout_container_right.setVisibility(View.INVISIBLE);
				layout_containerc_left.setVisibility(View.INVISIBLE);
				layout_containerc_right.setVisibility(View.INVISIBLE);
				if (layout_container.getVisibility() == View.INVISIBLE
						|| layout_container.getVisibility() == View.GONE) {
					layout_container.setVisibility(View.VISIBLE);
				}
				iSdepartId = true;
				container.removeAllViews();
				ShowKeshi();
				if (keshimainWith <= 0) {
					layout_container_right.setVisibility(View.VISIBLE);
				} else {
					layout_container_right.setVisibility(View.INVISIBLE);
				}
				pageFirst();
			} else {
				layout_container.setVisibility(View.GONE);
				iv_all_departments_down.setImageResource(R.drawable.arrow_down);
				iSdepartId = false;
			}
			break;
		// The records tab switches between the doctor pane and the appointment-history list, using
		// show as the toggle state.
		case R.id.layout_all_consulting_records:
			if (!show) {
				show = true;
				nihaimeiyou.setVisibility(View.GONE);
				// Any open filter strip is closed and its tab is reset first, so the history list
				// never shares the screen with a strip.
				if (iSHosLevel == true || iSdepartId == true
						|| iSprovience == true) {
					layout_container.setVisibility(View.GONE);
					layout_containerc.setVisibility(View.GONE);
					iSHosLevel = false;
					iSdepartId = false;
					iSprovience = false;
					region.setTextColor(this.getResources().getColor(
							R.color.lianse));
					hospital_grade.setTextColor(this.getResources().getColor(
							R.color.lianse));
					all_departments.setTextColor(this.getResources().getColor(
							R.color.lianse));
					iv_all_departments_down
							.setImageResource(R.drawable.arrow_down);
					iv_region_down.setImageResource(R.drawable.arrow_down);
					iv_hospital_grade_down
							.setImageResource(R.drawable.arrow_down);
				}
				nihaimeiyou.setVisibility(View.GONE);
				yishengbian.setVisibility(View.GONE);
				zhixunliebiao.setVisibility(View.VISIBLE);
				layout_all_consulting_records
						.setBackgroundResource(R.drawable.yuyue_btn_bg);
				all_consulting_records.setTextColor(-1);
				// Disabled until handler case 5 re-enables it, which blocks a second refresh while
				// one is running.
				layout_all_consulting_records.setClickable(false);
				// Runs on a worker thread. It first posts the locally stored history (message 9)
				// so the list appears at once. It then requests the history from the server with
				// page 1 and a page size of Integer.MAX_VALUE. On RET_CODE 1 it rereads YuYueHisSv
				// and posts 5.
				new Thread(new Runnable() {
					@Override
					public void run() {
						handler.obtainMessage(9, YuYueHisSv.get(uid)).sendToTarget();
						new getHppointmentHistoryServer(uid, 0, 0, 0, 1,
								Integer.MAX_VALUE) {
							@Override
							public void handleResponse(ResObj resObj) {
								if (resObj.getRET_CODE() == 1) {
									yuYueHisLis = YuYueHisSv.get(uid);
									handler.sendEmptyMessage(5);
								}
							}
						}.excute();
					}
				}).start();
			} else {
				// A second click hides the history list and shows the doctor pane again.
				show = false;
				yishengbian.setVisibility(View.VISIBLE);
				zhixunliebiao.setVisibility(View.GONE);
				layout_all_consulting_records
						.setBackgroundResource(R.drawable.btn_sugarinputstyle);
				all_consulting_records.setTextColor(-16605500);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Sets page to 1 and data to null, so AllAdapter shows the loading view until the response
	 * arrives. Only RET_CODE 1 posts message 11; any other code posts nothing, and the loading
	 * view stays.
	 */
	void pageFirst() {
		page = 1;
		data = null;
		allAdapter.notifyDataSetChanged();
		// The arguments are page, page size, departId, HosId, 0, HosLevel, provienceId and cityId,
		// so every filter currently set applies to the request.
		new GetDoclistSev(page, psize, departId, HosId, 0, HosLevel,
				provienceId, cityId) {
			@Override
			public void handleResponse(ResObj resObj) {
				if (resObj.getRET_CODE() == 1) {
					pAllCount = resObj.getpAllCount();
					handler.obtainMessage(11, resObj.getData()).sendToTarget();
				}
			}
		}.excute();
	}

	/**
	 * 上一页
	 */
	void pagePre() {
		// Pre-decrements, then clamps. From page 1 it gives 0, which is set back to 1 with no
		// request; from page 3 it fetches page 2. RET_CODE 0 posts 3, which shows the no-data
		// view.
		if (--page < 1) {
			page = 1;
		} else {
			data = null;
			allAdapter.notifyDataSetChanged();
			new GetDoclistSev(page, psize, departId, HosId, 0, HosLevel,
					provienceId, cityId) {
				@Override
				public void handleResponse(ResObj resObj) {
					if (resObj.getRET_CODE() == 1) {
						pAllCount = resObj.getpAllCount();
						handler.obtainMessage(2, resObj.getData())
								.sendToTarget();
					} else if (resObj.getRET_CODE() == 0) {
						handler.obtainMessage(3).sendToTarget();
					}
				}
			}.excute();
		}

	}

	/**
	 * 下一页
	 */
	void pageNext() {
		// Pre-increments, then clamps to pAllCount. With page 5 of 5 it gives 6, which is set back
		// to 5 with no request; otherwise it fetches the next page and refreshes pAllCount from
		// the response.
		if (++page > pAllCount) {
			page = pAllCount;
		} else {
			data = null;
			allAdapter.notifyDataSetChanged();
			new GetDoclistSev(page, psize, departId, HosId, 0, HosLevel,
					provienceId, cityId) {
				@Override
				public void handleResponse(ResObj resObj) {
					if (resObj.getRET_CODE() == 1) {
						pAllCount = resObj.getpAllCount();
						handler.obtainMessage(1, resObj.getData())
								.sendToTarget();
					}
				}
			}.excute();
		}
	}

	/**
	 * position indexes the current data list. Any exception, such as data being null while a page
	 * loads, is logged and the click is ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			itemid = position;
			Intent intent = new Intent(OnlinedoctorActivity.this,
					DoctorDetailActivity.class);
			intent.putExtra("doc_id", data.get(position).getDoctorId());
			intent.putExtra("doc_name", data.get(position).getDoctorName());
			intent.putExtra("keshi", data.get(position).getDoctorDepart());
			startActivity(intent);

		} catch (Exception e) {
			Log.e("DoctorListFrag:onItemClick", e.getMessage() + "");
		}

	}

	@Override
	public boolean onKeyUp(final int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (iSHosLevel || iSdepartId || iSprovience) {
				layout_container.setVisibility(View.GONE);
				layout_containerc.setVisibility(View.GONE);
				iSHosLevel = false;
				iSdepartId = false;
				iSprovience = false;
				region.setTextColor(this.getResources().getColor(
						R.color.lianse));
				hospital_grade.setTextColor(this.getResources().getColor(
						R.color.lianse));
				all_departments.setTextColor(this.getResources().getColor(
						R.color.lianse));
				iv_all_departments_down.setImageResource(R.drawable.arrow_down);
				iv_region_down.setImageResource(R.drawable.arrow_down);
				iv_hospital_grade_down.setImageResource(R.drawable.arrow_down);
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			mygridview.setSelection(0);
		}
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// Reapplies the same item selector on both selection and no selection.
		mygridview.setSelector(R.drawable.btn_docitem_tyle);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		mygridview.setSelector(R.drawable.btn_docitem_tyle);
	}

	/**
	 * When the doctor grid gains focus while a strip is open, the strips close exactly as the back
	 * key would close them.
	 */
	@Override
	public void onFocusChange(View v, boolean arg1) {
		if (v.getId() == R.id.gv_mygridview) {
			if (arg1 && (iSHosLevel || iSdepartId || iSprovience)) {
				layout_container.setVisibility(View.GONE);
				layout_containerc.setVisibility(View.GONE);
				iSHosLevel = false;
				iSdepartId = false;
				iSprovience = false;
				region.setTextColor(this.getResources().getColor(
						R.color.lianse));
				hospital_grade.setTextColor(this.getResources().getColor(
						R.color.lianse));
				all_departments.setTextColor(this.getResources().getColor(
						R.color.lianse));
				iv_all_departments_down.setImageResource(R.drawable.arrow_down);
				iv_region_down.setImageResource(R.drawable.arrow_down);
				iv_hospital_grade_down.setImageResource(R.drawable.arrow_down);
			}
		}
	}

	// 取得门诊等级数据，生成线性滑块并添加计算滑块元素个宽度
	void showHosLeve() {
		// Unlike ShowPro, the container is not measured here first, so the width comes from its
		// last layout. The method shares remainWidth with ShowPro and overwrites the province
		// value that the province focus listeners read.
		int containerWidth = container.getMeasuredWidth()
				- container.getPaddingRight() - container.getPaddingLeft();
		LayoutInflater inflater = getLayoutInflater();
		Paint paint = new Paint();
		// This throwaway TextView is inflated from the same layout as the real items, only to read
		// its padding and text size, so the width estimate matches what is drawn.
		TextView textView = (TextView) inflater.inflate(
				R.layout.item_textview, null);
		int itemPadding = textView.getCompoundPaddingLeft()
				+ textView.getCompoundPaddingRight();
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tvParams.setMargins(0, 0, 10, 0);
		paint.setTextSize(textView.getTextSize());
		final LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.HORIZONTAL);
		container.addView(layout);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lineParams.setMargins(0, 0, 0, 0);
		remainWidth = containerWidth;
		for (int i = 0; i < leveldata.size(); i++) {
			final HosLevelM h = leveldata.get(i);
			float itemWidth = paint.measureText(h.getName()) + itemPadding;
			// Rounds to the nearest pixel, then subtracts the margin. For example, 600 - 83.4 +
			// 0.5 gives 517 after the int cast, and minus 10 gives 507.
			remainWidth = (int) (remainWidth - itemWidth + 0.5F) - itemMargins;
			addItemView(inflater, layout, tvParams, h);
		}
	}

	// 取得省份数据，生成线性滑块并添加计算滑块元素个宽度
	void ShowPro() {

		// A measure spec of 0 is UNSPECIFIED mode with size 0, so the scroll view is measured
		// without any parent limit before its width is read.
		container.measure(0, 0);
		int containerWidth = container.getMeasuredWidth()
				- container.getPaddingRight() - container.getPaddingLeft();
		LayoutInflater inflater = getLayoutInflater();
		Paint paint = new Paint();
		TextView textView = (TextView) inflater.inflate(
				R.layout.item_textview, null);
		int itemPadding = textView.getCompoundPaddingLeft()
				+ textView.getCompoundPaddingRight();
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tvParams.setMargins(0, 0, 10, 0);
		paint.setTextSize(textView.getTextSize());
		final LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.HORIZONTAL);
		container.addView(layout);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lineParams.setMargins(0, 0, 0, 0);
		remainWidth = containerWidth;
		for (int i = 0; i < SFdata.size(); i++) {
			final ProvienceM p = SFdata.get(i);
			float itemWidth = paint.measureText(p.getName()) + itemPadding;
			remainWidth = (int) (remainWidth - itemWidth + 0.5F) - itemMargins;
			addItemView(inflater, layout, tvParams, p);
		}
	}

	// 取得科室数据，生成线性滑块并添加计算滑块元素个
	void ShowKeshi() {
		// Builds the department strip the same way, but tracks overflow in keshimainWith and
		// passes each index so item ids are list positions.
		int containerWidth = container.getMeasuredWidth()
				- container.getPaddingRight() - container.getPaddingLeft();
		LayoutInflater inflater = getLayoutInflater();
		Paint paint = new Paint();
		TextView textView = (TextView) inflater.inflate(
				R.layout.item_textview, null);
		int itemPadding = textView.getCompoundPaddingLeft()
				+ textView.getCompoundPaddingRight();
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tvParams.setMargins(0, 0, 10, 0);
		paint.setTextSize(textView.getTextSize());
		final LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.HORIZONTAL);
		container.addView(layout);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lineParams.setMargins(0, 0, 0, 0);
		keshimainWith = containerWidth;
		for (int i = 0; i < ksdata.size(); i++) {
			final Depart d = ksdata.get(i);
			float itemWidth = paint.measureText(d.getName()) + itemPadding;
			keshimainWith = (int) (keshimainWith - itemWidth + 0.5F) - itemMargins;
			addItemView(inflater, layout, tvParams, d, i);
		}
	}

	// 去掉最后一个条目的右边距
	private void resetTextViewMarginsRight(ViewGroup viewGroup) {
		// Replaces the last child's layout params with new WRAP_CONTENT params that carry no
		// margins; the cast assumes that child is a TextView.
		if (viewGroup.getChildCount() > 0) {
			TextView tempTextView = (TextView) viewGroup.getChildAt(viewGroup.getChildCount() - 1);
			tempTextView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	// 医生列表
	private class AllAdapter extends BaseAdapter {
		/**
		 * getCount also switches visibility across three states: null data shows the loading view,
		 * an empty list shows the no-data view, and a filled list shows the grid. This relies on
		 * notifyDataSetChanged causing getCount to run.
		 */
		@Override
		public int getCount() {
			if (null == data) {
				view_loading_doclist.setVisibility(View.VISIBLE);
				view_nodata_doclist.setVisibility(View.GONE);
				mygridview.setVisibility(View.GONE);
				return 0;
			} else if (data.size() == 0) {
				view_loading_doclist.setVisibility(View.GONE);
				view_nodata_doclist.setVisibility(View.VISIBLE);
				mygridview.setVisibility(View.GONE);
				return 0;
			} else {
				view_loading_doclist.setVisibility(View.GONE);
				view_nodata_doclist.setVisibility(View.GONE);
				mygridview.setVisibility(View.VISIBLE);
				return data.size();
			}
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View creatView, ViewGroup pViewGroup) {

			View view;
			// Reuses convertView when the grid supplies one; the child views are looked up again
			// on every call.
			if (creatView == null) {
				view = LayoutInflater.from(OnlinedoctorActivity.this).inflate(
						R.layout.doctor_item_layout, null);
			} else {
				view = creatView;
			}
			ImageView iv_show = (ImageView) view.findViewById(R.id.iv_show);

			TextView doctor_name = (TextView) view
					.findViewById(R.id.doctor_name);

			ImageView the_title = (ImageView) view.findViewById(R.id.the_title);

			TextView department = (TextView) view
					.findViewById(R.id.department);

			TextView affiliated_hospital = (TextView) view
					.findViewById(R.id.affiliated_hospital);

			// 头像
			imageLoader.DisplayImage(data.get(position).getDoctorImage(),
					iv_show);
			// 名字
			doctor_name.setText(data.get(position).getDoctorName() + "");

			// 职称
			if (TextUtils.isEmpty(data.get(position).getDoctorDuty())) {
				the_title.setBackgroundResource(R.drawable.icon_doctortitle03);
			} else {
				// "副主任" is tested before "主任" because the first string contains the second; in the
				// reverse order, every deputy title would get the icon_doctortitle01 badge.
				if (data.get(position).getDoctorDuty().contains("副主任")) {
					the_title.setBackgroundResource(R.drawable.icon_doctortitle02);
				} else if (data.get(position).getDoctorDuty().contains("主任")) {
					the_title.setBackgroundResource(R.drawable.icon_doctortitle01);
				} else {
					the_title.setBackgroundResource(R.drawable.icon_doctortitle03);
				}
			}
			department.setText(data.get(position).getDoctorDepart() + "");

			affiliated_hospital.setText(data.get(position).getHospital() + "");
			return view;
		}
	}

	// 医生列表
	private class AttentionAdapter extends BaseAdapter {
		/**
		 * Uses the same three-state visibility logic as AllAdapter, but toggles
		 * doc_list_attention. It reads the same data list and shares the loading and no-data
		 * views.
		 */
		@Override
		public int getCount() {
			if (null == data) {
				view_loading_doclist.setVisibility(View.VISIBLE);
				view_nodata_doclist.setVisibility(View.GONE);
				doc_list_attention.setVisibility(View.GONE);
				return 0;
			} else if (data.size() == 0) {
				view_loading_doclist.setVisibility(View.GONE);
				view_nodata_doclist.setVisibility(View.VISIBLE);
				doc_list_attention.setVisibility(View.GONE);
				return 0;
			} else {
				view_loading_doclist.setVisibility(View.GONE);
				view_nodata_doclist.setVisibility(View.GONE);
				doc_list_attention.setVisibility(View.VISIBLE);
				return data.size();
			}
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View creatView, ViewGroup pViewGroup) {

			View view;
			if (creatView == null) {
				view = LayoutInflater.from(OnlinedoctorActivity.this).inflate(
						R.layout.doctor_item_attention_layout, null);
			} else {
				view = creatView;
			}
			View doctor_item_view = view.findViewById(R.id.doctor_item_view);

			Button doclv_item_shouq = (Button) view.findViewById(R.id.doclv_item_shouq);

			ImageView iv_show = (ImageView) view.findViewById(R.id.iv_show);

			TextView doctor_name = (TextView) view.findViewById(R.id.doctor_name);

			TextView the_title = (TextView) view.findViewById(R.id.the_title);

			TextView department = (TextView) view.findViewById(R.id.department);

			TextView affiliated_hospital = (TextView) view.findViewById(R.id.affiliated_hospital);

			// 头像
			imageLoader.DisplayImage(data.get(position).getDoctorImage(),
					iv_show);
			// 名字
			doctor_name.setText(data.get(position).getDoctorName() + "");

			// 职称
			if (TextUtils.isEmpty(data.get(position).getDoctorDuty())) {
				the_title.setBackgroundResource(R.drawable.icon_doctortitle03);
			} else {
				if (data.get(position).getDoctorDuty().contains("副主任")) {
					the_title.setBackgroundResource(R.drawable.icon_doctortitle02);
				} else if (data.get(position).getDoctorDuty().contains("主任")) {
					the_title.setBackgroundResource(R.drawable.icon_doctortitle01);
				} else {
					the_title.setBackgroundResource(R.drawable.icon_doctortitle03);
				}
			}
			department.setText(data.get(position).getDoctorDepart() + "");

			affiliated_hospital.setText(data.get(position).getHospital() + "");
			// isHaveShouq chooses between the two button styles, so the button shows whether this
			// doctor already has an authorization.
			if(data.get(position).isHaveShouq()){
				doclv_item_shouq.setBackgroundResource(R.drawable.btnstyle_shouq);
			}else{
				doclv_item_shouq.setBackgroundResource(R.drawable.btnstyle_shouq2);
			}
			// One listener per row, bound to the row's position, serves both the row body and its
			// authorization button, which it tells apart by view id.
			OnClick onClick = new OnClick(position);
			doclv_item_shouq.setOnClickListener(onClick);
			doctor_item_view.setOnClickListener(onClick);
			return view;
		}
		
		/**
		 * Keeps the adapter position, so the click reads data at click time; if data has been
		 * replaced since, it indexes the new list.
		 */
		class OnClick implements OnClickListener {
			
			int position;
			public OnClick(int position) {
				super();
				this.position = position;
			}
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// Opens the doctor detail screen with the same extras as onItemClick plus the
				// hospital; any exception is silently dropped.
				case R.id.doctor_item_view:
					try {
						Intent intent = new Intent(OnlinedoctorActivity.this, DoctorDetailActivity.class);
						intent.putExtra("doc_id", data.get(position).getDoctorId());
						intent.putExtra("doc_name", data.get(position).getDoctorName());
						intent.putExtra("keshi", data.get(position).getDoctorDepart());
						intent.putExtra("hos", data.get(position).getHospital());
						startActivity(intent);
					} catch (Exception e) {
					}
					
					break;
				case R.id.doclv_item_shouq:
					// The dialog starts from the doctor's current list. On a selection, that list
					// is sent as JSON through HealthDataSev.Shouq, and the local DoctorM is
					// updated only when RET_CODE is 1, so a failed post leaves the button style
					// unchanged.
					final DoctorM doctor = data.get(position);
					new ShouqDlg(OnlinedoctorActivity.this, doctor.getShouqList()) {
						@Override
						public void onSelect(final List<HShouq> shouqList) {
							super.onSelect(shouqList);
							String shouqJson = JsonHelper.getInstance().Obj2Json(shouqList);
							new HealthDataSev(){
								@Override
								public void handleResponse(ResObj resObj) {
									if (resObj.getRET_CODE() == 1) {
										doctor.setShouqList(shouqList);
										Toast.makeText(getContext(), R.string.post_success, Toast.LENGTH_SHORT).show();
										attentionAdapter.notifyDataSetChanged();
									} else if (resObj.getRET_CODE() == 0) {
										Toast.makeText(getContext(), R.string.post_fail, Toast.LENGTH_SHORT).show();
									}
								}
							}.Shouq(application.user.getId(),
									doctor.getDoctorId(), 2, shouqJson);
						};
					}.show();
					break;

				default:
					break;
				}
			}
		}
	}
	class HoldView {
	}

	/**
	 * Backs the history list from yuYueHisLis. Each call inflates a new row and ignores
	 * convertView, so per-row state such as a hidden cancel button or a visible date header never
	 * carries over from a recycled row.
	 */
	class MyAdapter extends BaseAdapter implements OnClickListener {
		List<View> cancelBtns;

		public MyAdapter() {
			cancelBtns = new ArrayList<View>();
		}

		@Override
		public int getCount() {
			// yuYueHisLis starts as an empty list at its declaration and is replaced by the
			// handler and the callbacks, which then notify this adapter.
			return yuYueHisLis.size();
		}

		@Override
		public Object getItem(int position) {
			return yuYueHisLis.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View view;
			view = LayoutInflater.from(OnlinedoctorActivity.this).inflate(
					R.layout.yisheng_zhixun_item_layout, null);

			ImageView head = (ImageView) view.findViewById(R.id.detail_image);// 头像
			TextView detail_name = (TextView) view
					.findViewById(R.id.detail_name);// 名字
			TextView keshi = (TextView) view.findViewById(R.id.keshi);// 科室
			ImageView detail_duty = (ImageView) view
					.findViewById(R.id.detail_duty);// 职称
			TextView dianhua_yuyue = (TextView) view
					.findViewById(R.id.dianhua_yuyue);// 预约方式
			TextView yi_ti_jiao = (TextView) view.findViewById(R.id.yi_ti_jiao);// 预约状态
			TextView time = (TextView) view.findViewById(R.id.time);// 申请时间
			Button qu_xiao_zixun = (Button) view
					.findViewById(R.id.qu_xiao_zixun);// 取消咨询
			Button dianhua = (Button) view.findViewById(R.id.dianhua);// 电话咨询
			Button menzheng_yuyue = (Button) view
					.findViewById(R.id.menzheng_yuyue);// 就诊预约
			LinearLayout shouquan_guanli = (LinearLayout) view
					.findViewById(R.id.shouquan_guanli);// 授权管理
			ImageView shifou_shouquan = (ImageView) view
					.findViewById(R.id.shifou_shouquan);// 是否有授权
			TextView shouquan_zhuangtai = (TextView) view
					.findViewById(R.id.shouquan_zhuangtai);// 授权状态
			TextView shijian_ = (TextView) view.findViewById(R.id.shijian_);// 日期
			// Focus hints let a remote move from the cancel button to the phone and visit buttons
			// in the same row.
			qu_xiao_zixun.setNextFocusRightId(R.id.dianhua);
			qu_xiao_zixun.setNextFocusDownId(R.id.menzheng_yuyue);
			qu_xiao_zixun.setNextFocusForwardId(R.id.dianhua);

			// Passes the history entry's doctor id, name, department, hospital, phone and avatar
			// to the phone-consultation screen.
			dianhua.setOnClickListener(new OnClickListener() {
				// 列表里的电话预约
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OnlinedoctorActivity.this,
							TelephoneConsultationActivity.class);
					intent.putExtra("doc_id", yuYueHisLis.get(position)
							.getDid());// did=医生id
					intent.putExtra("doc_name", yuYueHisLis.get(position)
							.getdName()); // dName=医生名
					intent.putExtra("keshi",
							yuYueHisLis.get(position).getDDepart());// DDepart科室
					intent.putExtra("workAdress", yuYueHisLis.get(position).getDHospital());
					intent.putExtra("doc_tel", yuYueHisLis.get(position)
							.getDoTel());// DoTel
					intent.putExtra("head", yuYueHisLis.get(position)
							.getdAvatar());
					startActivity(intent);
				}
			});
			// Sends the same six extras as the phone button, but opens the visit-booking screen.
			menzheng_yuyue.setOnClickListener(new OnClickListener() {
				// 列表里的预约就诊
				@Override
				public void onClick(View arg0) {
					Intent intent1 = new Intent(OnlinedoctorActivity.this,
							ReservationConsultationActivity.class);
					intent1.putExtra("doc_id", yuYueHisLis.get(position)
							.getDid());// did=医生id
					intent1.putExtra("doc_name", yuYueHisLis.get(position)
							.getdName()); // dName=医生名
					intent1.putExtra("keshi",
							yuYueHisLis.get(position).getDDepart());// DDepart科室
					intent1.putExtra("workAdress", yuYueHisLis.get(position).getDHospital());
					intent1.putExtra("doc_tel", yuYueHisLis.get(position)
							.getDoTel());// DoTel
					intent1.putExtra("head", yuYueHisLis.get(position)
							.getdAvatar());
					startActivity(intent1);
				}
			});
			// Parses the entry's stored JSON into HShouq objects for the dialog. A selection is
			// sent only when its JSON is non-empty. On RET_CODE 1 the JSON is written onto the
			// entry, persisted through YuYueHisSv.updataShouqList, the whole list is reloaded, and
			// message 7 refreshes the view.
			shouquan_guanli.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String json = yuYueHisLis.get(position).getShouqList();
					List<HShouq> list = shouQuanData(json);
					new ShouqDlg2(context, list) {
						public void onSelect(List<HShouq> shouqList) {
							super.onSelect(shouqList);
							shouqJson = JsonHelper.getInstance().Obj2Json(
									shouqList);
							if (shouqJson.length() > 0) {
								new HealthDataSev() {
									@Override
									public void handleResponse(ResObj resObj) {
										if (resObj.getRET_CODE() == 1) {
											if (shouqJson.length() > 1) {
												yuYueHisLis.get(position)
														.setShouqList(
																shouqJson
																		.toString());
											}
											YuYueHisSv
													.updataShouqList(yuYueHisLis
															.get(position));
											Toast.makeText(getContext(),
													R.string.post_success,
													Toast.LENGTH_SHORT).show();
											yuYueHisLis = YuYueHisSv.get(uid);
											handler.sendEmptyMessage(7);
										} else if (resObj.getRET_CODE() == 0) {
											Toast.makeText(getContext(),
													R.string.post_fail,
													Toast.LENGTH_SHORT).show();
										}
									}
								}.Shouq(
										application.user.getId(),
										yuYueHisLis.get(position).getDid(), 2,
										shouqJson);
							}

						}
					}.show();
				}
			});
			TextView yiyuan = (TextView) view.findViewById(R.id.yiyuan);// 医院
			// The date header shows on row 0 and on any row whose day differs from the previous
			// entry's day; rows on the same day as the one above keep the header as inflated.
			if (position == 0) {
				shijian_.setVisibility(View.VISIBLE);
				cache = huoQuNianYue(yuYueHisLis.get(position).getuPostTime());
				shijian_.setText(cache + "");
			}
			String riqi = huoQuNianYue(yuYueHisLis.get(position).getuPostTime());
			if (position > 0 && !riqi.equals(huoQuNianYue(yuYueHisLis.get(position - 1).getuPostTime()))) {
				shijian_.setVisibility(View.VISIBLE);
				shijian_.setText(riqi + "");
			}
			// cache now holds this row's day string, so it tracks the last row rendered.
			cache = riqi;

			if (!cache
					.equals(huoQuNianYue(yuYueHisLis.get(position)
							.getuPostTime()))) {
				shijian_.setVisibility(View.VISIBLE);
				cache = huoQuNianYue(yuYueHisLis.get(position).getuPostTime());
				shijian_.setText(cache + "");
			}

			time.setText(huoQuShiFen(yuYueHisLis.get(position).getuPostTime())
					+ "");
			imageLoader
					.DisplayImage(yuYueHisLis.get(position).getdAvatar(), head);// 头像
			detail_name.setText(yuYueHisLis.get(position).getdName());// 名字
			// Types other than 1 and 2 leave the text as inflated.
			if (yuYueHisLis.get(position).getType() == 1) {// 类型====1 电话预约 2
															// 预约就诊
				dianhua_yuyue.setText("电话预约");
			} else if (yuYueHisLis.get(position).getType() == 2) {
				dianhua_yuyue.setText("预约就诊");
			}
			// States 1, 2, 3 and 5 map to status labels; any other state keeps the layout's
			// default text.
			if (yuYueHisLis.get(position).getState() == 3) {
				yi_ti_jiao.setText("正在处理中");
			} else if (yuYueHisLis.get(position).getState() == 5) {
				yi_ti_jiao.setText("已完成");
			} else if (yuYueHisLis.get(position).getState() == 2) {
				yi_ti_jiao.setText("已取消");
			} else if (yuYueHisLis.get(position).getState() == 1) {
				yi_ti_jiao.setText("已提交");
			}

			// 点击取消咨询时的操作
			if (yuYueHisLis.get(position).getState() != 1) {
				qu_xiao_zixun.setVisibility(View.INVISIBLE);
			} else {
				qu_xiao_zixun.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// After confirmation, CancelAppointmentServer runs on a worker thread with
						// the entry's appointment id. On RET_CODE 1 the entry is set to state 2,
						// saved through YuYueHisSv.add, the list is reloaded from the store, and
						// message 6 is posted.
						new MyAppDialog(context, R.string.yuyue_tishi,
								R.string.quxiao_yuyue) {
							@Override
							public void back(boolean is) {
								if (is) {
									new Thread(new Runnable() {
										@Override
										public void run() {
											new CancelAppointmentServer(
													yuYueHisLis.get(position)
															.getYuyue_id()) {

												@Override
												public void handleResponse(
														ResObj resObj) {
													if (resObj.getRET_CODE() == 1) {
														yuYueHisLis
																.get(position)
																.setState(2);
														YuYueHisSv
																.add(yuYueHisLis
																		.get(position));
														yuYueHisLis = YuYueHisSv
																.get(uid);
														handler.sendEmptyMessage(6);
													}
												}
											}.excute();
										}
									}).start();
								}
							}
						}.show();
					}
				});
			}
			keshi.setText(yuYueHisLis.get(position).getDDepart());
			// A null hospital leaves both the text and its size untouched. Names longer than 9
			// characters are drawn at 16 sp, since setTextSize(float) takes sp units.
			if (!(yuYueHisLis.get(position).getDHospital() == null)) {
				if (yuYueHisLis.get(position).getDHospital().length() > 9) {
					yiyuan.setTextSize(16.0f);
				}
				yiyuan.setText(yuYueHisLis.get(position).getDHospital()
						+ "");// 医院
			}

			// 职称
			if (TextUtils.isEmpty(yuYueHisLis.get(position).getDDocType())) {
				detail_duty.setBackgroundResource(R.drawable.icon_doctortitle03);
			} else {
				if (yuYueHisLis.get(position).getDDocType().contains("副主任")) {
					detail_duty.setBackgroundResource(R.drawable.icon_doctortitle02);
				} else if (yuYueHisLis.get(position).getDDocType()
						.contains("主任")) {
					detail_duty.setBackgroundResource(R.drawable.icon_doctortitle01);
				} else {
					detail_duty.setBackgroundResource(R.drawable.icon_doctortitle03);
				}
			}
			// isShouQuan reads the entry's authorization JSON to choose between the tick and the
			// cross, with a black or grey label.
			if (isShouQuan(yuYueHisLis.get(position).getShouqList())) {
				shifou_shouquan.setBackgroundResource(R.drawable.icon_gou);
				shouquan_zhuangtai.setTextColor(0xff000000);
				shouquan_zhuangtai.setText("已授权");
			} else {
				shifou_shouquan.setBackgroundResource(R.drawable.icon_cha);
				shouquan_zhuangtai.setTextColor(0xff888888);
				shouquan_zhuangtai.setText("未授权");
			}

			return view;

		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			}
		}
	}

	/**
	 * Expects a string of at least 10 characters shaped like YYYY-MM-DD and returns its year,
	 * month and day joined with 年, 月 and 日. Shorter input throws StringIndexOutOfBoundsException,
	 * and null throws NullPointerException.
	 */
	public String huoQuNianYue(String date) {
		String ser = date.substring(0, 4) + "年" + date.substring(5, 7) + "月"
				+ date.substring(8, 10) + "日";
		return ser.trim();

	}

	/**
	 * Takes characters 11-12 and 14-16, so it needs at least 16 characters shaped like YYYY-MM-DD
	 * HH:mm, and returns the hour and minute followed by 时 and 分.
	 */
	public String huoQuShiFen(String date) {
		String st = date.substring(11, 13) + "时" + date.substring(14, 16)
				+ "分";
		return st;

	}

	/*
	 * 处理授权列表生成对象
	 */
	public List<HShouq> shouQuanData(String data) {
		// Each object is read with capitalized keys first; if any of the three reads throws, all
		// three are read again with lowercase-first keys. Each HShouq is stamped with this
		// activity's uid. A null or malformed string is caught by the outer handler, which returns
		// whatever was built before the failure, possibly an empty list.
		List<HShouq> shouqList = new ArrayList<HShouq>();
		try {
			JSONArray ShouqArray = new JSONArray(data);
			for (int j = 0; j < ShouqArray.length(); j++) {
				JSONObject shouqObj = ShouqArray.getJSONObject(j);
				int DataTypes;
				long FId;
				String FName;
				try {
					DataTypes = shouqObj.getInt("DataTypes");
					FId = shouqObj.getLong("FId");
					FName = shouqObj.getString("FName");
				} catch (Exception e) {
					DataTypes = shouqObj.getInt("dataTypes");
					FId = shouqObj.getLong("fId");
					FName = shouqObj.getString("fName");
				}
				HShouq shouq = new HShouq();
				shouq.setDataTypes(DataTypes);
				shouq.setfId(FId);
				shouq.setfName(FName);
				shouq.setUid(uid);
				shouqList.add(shouq);
			}
			return shouqList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shouqList;
	}

	/**
	 * Returns true as soon as any entry has a nonzero DataTypes, using the same key fallback as
	 * shouQuanData. For example, [{"DataTypes":0},{"dataTypes":3}] returns true at the second
	 * entry. An empty array, a null string or invalid JSON returns false.
	 */
	public boolean isShouQuan(String data) {
		try {
			JSONArray ShouqArray = new JSONArray(data);
			for (int j = 0; j < ShouqArray.length(); j++) {
				JSONObject shouqObj = ShouqArray.getJSONObject(j);
				int DataTypes;
				try {
					DataTypes = shouqObj.getInt("DataTypes");
				} catch (Exception e) {
					DataTypes = shouqObj.getInt("dataTypes");
				}
				if (DataTypes != 0)
					return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * True while the appointment-history list is the visible pane.
	 */
	boolean show;
	/**
	 * These lists record each strip's items so a click can recolor its siblings: textViews3 holds
	 * hospital levels, textViews4 departments, and textViews cities. Every rebuild appends to
	 * them.
	 */
	List<TextView> textViews3 = new ArrayList<TextView>();
	List<TextView> textViews4 = new ArrayList<TextView>();
	List<TextView> textViews = new ArrayList<TextView>();

	/**
	 * Uses the level id as the view id and as the key for both the initial red highlight and the
	 * recoloring. Focusing an item turns the grade tab red; clicking it sets HosLevel, updates the
	 * tab label and reloads page 1.
	 */
	private void addItemView(LayoutInflater inflater, ViewGroup viewGroup, LayoutParams params,
			final HosLevelM h) {
		TextView tvItem = (TextView) inflater.inflate(R.layout.item_textview, null);
		tvItem.setText(h.getName());
		tvItem.setId(h.getId());
		if (h.getId() == HosLevel) {
			tvItem.setTextColor(getResources().getColor(R.color.red));
		} else {
			tvItem.setTextColor(getResources().getColor(R.color.lianse));
		}
		viewGroup.addView(tvItem, params);
		textViews3.add(tvItem);
		tvItem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					hospital_grade.setTextColor(getResources().getColor(R.color.red));
				}
			}
		});

		tvItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(OnlinedoctorActivity.this, h.getName(), -1).show();
				HosLevel = h.getId();
				// When the item is named "全部等级", the tab label goes back to the default string
				// resource instead of showing the item's name.
				if ("全部等级".equals(h.getName())) {
					hospital_grade.setText(getResources().getString(R.string.hospital_grade));
				} else {
					hospital_grade.setText(h.getName());
				}
				for (TextView tv : textViews3) {
					if (tv.getId() == h.getId()) {
						tv.setTextColor(getResources().getColor(R.color.red));
					} else {
						tv.setTextColor(getResources().getColor(R.color.lianse));
					}
				}
				pageFirst();
			}
		});

	}

	/**
	 * The view id is the list index i, not the department id, because the focus listener compares
	 * ids with 0 and ksdata.size() - 1 to find the first and last items. The initial highlight
	 * still compares d.getId() with departId.
	 */
	private void addItemView(LayoutInflater inflater, ViewGroup viewGroup, LayoutParams params,
			final Depart d, final int i) {

		TextView tvItem = (TextView) inflater.inflate(R.layout.item_textview, null);
		tvItem.setText(d.getName());
		tvItem.setId(i);
		if (departId == d.getId()) {
			tvItem.setTextColor(getResources().getColor(R.color.red));
		} else {
			tvItem.setTextColor(getResources().getColor(R.color.lianse));
		}
		viewGroup.addView(tvItem, params);
		textViews4.add(tvItem);
		tvItem.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					all_departments.setTextColor(getResources().getColor(R.color.red));
				}
				// Shown only when the strip overflows. Focusing the last item shows the left arrow
				// and hides the right one; focusing the first item does the opposite. Middle items
				// leave the arrows as they are.
				if (v.getId() == ksdata.size() - 1 && keshimainWith <= 0) {
					layout_container_right.setVisibility(View.INVISIBLE);
					layout_container_left.setVisibility(View.VISIBLE);
				} else if (v.getId() == 0 && keshimainWith <= 0) {
					layout_container_right.setVisibility(View.VISIBLE);
					layout_container_left.setVisibility(View.INVISIBLE);
				}
			}
		});
		tvItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(OnlinedoctorActivity.this, d.getName(), -1).show();
				departId = d.getId();
				// The "全部科室" entry restores the default tab label instead of showing its own name.
				if (d.getName().equals("全部科室")) {
					all_departments.setText(getResources().getString(R.string.all_departments));
				} else {
					all_departments.setText(d.getName());
				}
				for (TextView tv : textViews4) {
					if (tv.getId() == i) {
						tv.setTextColor(getResources().getColor(R.color.red));
					} else {
						tv.setTextColor(getResources().getColor(R.color.lianse));
					}
				}
				pageFirst();
			}
		});

	}

	/**
	 * The view id is the index in citydata, for the same first and last test used in the
	 * department strip, and the city object is kept as the tag. A click sets cityId, relabels the
	 * region tab as province/city (for example, sfName "A" and city "B" give "A/B") and reloads
	 * page 1.
	 */
	private void addItemView(LayoutInflater inflater, ViewGroup viewGroup, LayoutParams params,
			final CityM c, final int i) {
		TextView tvItem = (TextView) inflater.inflate(R.layout.item_textview, null);
		tvItem.setText(c.getName());
		tvItem.setId(i);
		tvItem.setTag(c);
		if (c.getId() == cityId) {
			tvItem.setTextColor(getResources().getColor(R.color.red));
		} else {
			tvItem.setTextColor(getResources().getColor(R.color.lianse));
		}
		viewGroup.addView(tvItem, params);
		textViews.add(tvItem);
		tvItem.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (v.getId() == citydata.size() - 1 && citymainwith <= 0) {
					layout_containerc_left.setVisibility(View.VISIBLE);
					layout_containerc_right.setVisibility(View.INVISIBLE);
				} else if (v.getId() == 0 && citymainwith <= 0) {
					layout_containerc_right.setVisibility(View.VISIBLE);
					layout_containerc_left.setVisibility(View.INVISIBLE);
				}
			}
		});

		tvItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(OnlinedoctorActivity.this, c.getName(), -1).show();
				cityId = c.getId();
				for (TextView tv : textViews) {
					if (i == tv.getId()) {
						tv.setTextColor(getResources().getColor(R.color.red));
					} else {
						tv.setTextColor(getResources().getColor(R.color.lianse));
					}
				}
				region.setText(sfName + "/" + c.getName());
				pageFirst();
			}
		});

	}

	/**
	 * textViews2 records the province items for recoloring, and sfName keeps the chosen province's
	 * name for the city label.
	 */
	List<TextView> textViews2 = new ArrayList<TextView>();
	ArrayList<YuYueHis> yuYueHisLis =new  ArrayList<YuYueHis>();
	private String sfName = "";

	/**
	 * The view id is the province id. The focus listener treats id 1 as the first item and an id
	 * equal to SFdata.size() as the last, so the arrow flips assume province ids run from 1 to the
	 * list size in list order.
	 */
	private void addItemView(LayoutInflater inflater, ViewGroup viewGroup, LayoutParams params,
			final ProvienceM p) {

		TextView tvItem = (TextView) inflater.inflate(R.layout.item_textview, null);
		tvItem.setText(p.getName());
		tvItem.setId(p.getId());
		if (p.getId() == provienceId) {
			tvItem.setTextColor(getResources().getColor(R.color.red));
		} else {
			tvItem.setTextColor(getResources().getColor(R.color.lianse));
		}
		viewGroup.addView(tvItem, params);
		textViews2.add(tvItem);
		tvItem.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					region.setTextColor(getResources().getColor(R.color.red));
				}
				if (p.getId() == SFdata.size() && remainWidth <= 0) {
					layout_container_right.setVisibility(View.INVISIBLE);
					layout_container_left.setVisibility(View.VISIBLE);
				} else if (p.getId() == 1 && remainWidth <= 0) {
					layout_container_left.setVisibility(View.INVISIBLE);
					layout_container_right.setVisibility(View.VISIBLE);
				}
			}
		});
		tvItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(OnlinedoctorActivity.this, p.getName(), -1).show();
				// Choosing a province clears cityId first, so the reload that follows filters by
				// province alone until a city is picked.
				cityId = 0;
				provienceId = p.getId();
				sfName = "";
				sfName = p.getName();
				region.setText(p.getName());
				for (TextView tv : textViews2) {
					if (tv.getId() == p.getId()) {
						tv.setTextColor(getResources().getColor(R.color.red));
					} else {
						tv.setTextColor(getResources().getColor(R.color.lianse));
					}
				}
				if (layout_containerc.getVisibility() == View.INVISIBLE || layout_containerc.getVisibility() == View.GONE) {
					layout_containerc.setVisibility(View.VISIBLE);
				}
				// Rebuilds the city strip for the new province, then sets its arrows from
				// citymainwith, which ShowCity has just computed.
				citydata = Constant.getCitys(provienceId, OnlinedoctorActivity.this);
				containerc.removeAllViews();
				ShowCity();
				if (citymainwith <= 0) {
					layout_containerc_right.setVisibility(View.VISIBLE);
					layout_containerc_left.setVisibility(View.INVISIBLE);
				} else {
					layout_containerc_right.setVisibility(View.INVISIBLE);
					layout_containerc_left.setVisibility(View.INVISIBLE);
				}
				pageFirst();
			}
		});

	}

	// 取得城市数据，生成线性滑块并添加计算滑块元素个
	void ShowCity() {
		// Uses the same width estimate as the other strips, but on containerc and into
		// citymainwith; containerc is not measured first, so its last layout width is used.
		int containerWidth = containerc.getMeasuredWidth() - containerc.getPaddingRight()
				- containerc.getPaddingLeft();
		LayoutInflater inflater = getLayoutInflater();
		Paint paint = new Paint();
		TextView textView = (TextView) inflater.inflate(R.layout.item_textview, null);
		int itemPadding = textView.getCompoundPaddingLeft()
				+ textView.getCompoundPaddingRight();
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tvParams.setMargins(0, 0, 10, 0);
		paint.setTextSize(textView.getTextSize());
		final LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.HORIZONTAL);
		containerc.addView(layout);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lineParams.setMargins(0, 0, 0, 0);
		citymainwith = containerWidth;
		for (int i = 0; i < citydata.size(); i++) {
			final CityM c = citydata.get(i);
			float itemWidth = paint.measureText(c.getName()) + itemPadding;
			citymainwith = (int) (citymainwith - itemWidth + 0.5F) - itemMargins;
			addItemView(inflater, layout, tvParams, c, i);
		}
	}
	private AllAdapter allAdapter;
	/**
	 * The intent must carry a non-null "data" list, because the loop dereferences it. Each
	 * YuYueHis element found reloads the history from YuYueHisSv and posts message 5, so a batch
	 * with N history items triggers N reloads.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ArrayList<Object> data = (ArrayList<Object>) intent
					.getSerializableExtra("data");
			for (Object obj : data) {
				if (obj instanceof YuYueHis) {
					yuYueHisLis = YuYueHisSv.get(uid);
					handler.sendEmptyMessage(5);
				}

			}
		}
	};
	private View view_doclist;
	/**
	 * Both adapters' getCount methods switch these two views on and off to show the loading and
	 * no-data states.
	 */
	private View view_loading_doclist;
	private View view_nodata_doclist;
}
