/*
 * Shows one week of daily weights as a chart and lets the user page a week back or forward, share
 * a screenshot or open a download dialog. The chosen day in date drives upDate, which derives the
 * week bounds start and end and the range label. load then reads one record per day on a
 * background thread and posts the list to the handler, which rebuilds a WeightHistableView inside
 * table_view. Each load is numbered, and the handler ignores any result whose number is not the
 * latest, so fast paging cannot draw an older week over a newer one. The chart size comes from
 * getHWindow and must be set before the handler runs.
 */
package com.pribefen.ybytv.weight;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.dialog.DownloadDlg;
import com.pribefen.ybytv.dialog.ShareDlg;
import com.pribefen.ybytv.models.Weight;
import com.pribefen.ybytv.utils.Screenshotstoshare;
import com.pribefen.ybytv.utils.TimeHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeightHisActivity extends Activity implements View.OnClickListener {
	private Calendar date;// 选择的某天
	private Calendar start, end;// 选择的星期起止
	private TextView weight_pre, weight_date, weight_next;
	private List<Weight> data;
	private MyApplication application;
	private LinearLayout table_view;
	private WeightHistableView histableView;
	private int TableHeight, TableWidth;
	private View btn_sharesend, btn_dy;
	private Screenshotstoshare screenshot;
	/**
	 * Example: two quick presses of previous start loads 2 and 3; if load 2 finishes last, its
	 * message carries arg1 2 and is dropped.
	 */
	private int loadSeq;// 最近一次加载的序号
	/**
	 * Created on the main thread, so its messages run on the UI thread, where table_view may be
	 * changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.arg1 != loadSeq) {
					break;
				}
				data.clear();
				data.addAll((List<Weight>) msg.obj);
				table_view.removeAllViews();
				if (data == null || data.size() == 0) {
					return;
				}
				float[] data1 = new float[data.size()];
				String[] time = new String[data.size()];
				// maxWeight starts at 0 and minWeight at the first value, and placeholder days
				// carry weight 0, so any week with a missing day gets a minimum of 0. Example: 60,
				// 0, 62 give max 62 and min 0, and the int casts below truncate, so 61.7 would
				// become 61.
				float maxWeight = 0;
				float minWeight = 0;
				minWeight = data.get(0).getWeightdata();
				for (int i = 0; i < data.size(); i++) {
					data1[i] = data.get(i).getWeightdata();
					time[i] = TimeHelper.toDateTimeStr(data.get(i)
							.getDatetime());
					if (data.get(i).getWeightdata() > maxWeight) {
						maxWeight = data.get(i).getWeightdata();
					}
					if (data.get(i).getWeightdata() < minWeight) {
						minWeight = data.get(i).getWeightdata();
					}
				}
				histableView = new WeightHistableView(
						WeightHisActivity.this, TableWidth, TableHeight,
						(int) maxWeight, (int) minWeight, data1, time);
				ActionBar.LayoutParams params = new ActionBar.LayoutParams(
						TableWidth, TableHeight);
				histableView.setLayoutParams(params);
				table_view.addView(histableView);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.weight_history_layout);
		application = MyApplication.instance;
		weight_pre = (TextView) findViewById(R.id.weight_pre);
		weight_date = (TextView) findViewById(R.id.weight_date);
		weight_next = (TextView) findViewById(R.id.weight_next);
		weight_pre.setOnClickListener(this);
		weight_next.setOnClickListener(this);
		table_view = (LinearLayout) findViewById(R.id.table_view);

		btn_sharesend = findViewById(R.id.btn_sharesend);
		btn_dy = findViewById(R.id.btn_dy);
		btn_sharesend.setOnClickListener(this);
		btn_dy.setOnClickListener(this);
		screenshot = new Screenshotstoshare(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// upDate must run first because load clones start and end. getHWindow can come after load
		// because the result is only handled on this thread after onResume returns.
		upDate();
		load();
		getHWindow();
	}

	void getHWindow() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		Display display = wm.getDefaultDisplay();

		DisplayMetrics dm = new DisplayMetrics();

		display.getMetrics(dm);

		int mScreenHeight = display.getHeight();

		int mScreenWidth = display.getWidth();

		// Example: a 1920x1080 display gives a 1536x648 chart.
		TableHeight = mScreenHeight * 3 / 5;
		TableWidth = mScreenWidth * 4 / 5;

	}

	private void load() {
		// The clones let the worker advance its own copy; advancing this.start directly would
		// change the week bounds the activity still shows and compares against.
		final Calendar start = (Calendar) this.start.clone();
		final Calendar end = (Calendar) this.end.clone();
		final List<Weight> data = new ArrayList<Weight>();
		// The number travels in arg1 of the result message so the handler can match it against
		// loadSeq.
		final int seq = ++loadSeq;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Walks from start to end inclusive, one entry per day. This advances the local
				// copy of start, so after the loop that copy is past end.
				while (TimeHelper.comparDate(end, start) >= 0) {
					Weight weight = application.weightSv.getLast(start,
							application.user.getId(), application.user
									.getFamily().getfId());
					if (weight != null) {
						data.add(weight);
					} else {
						// A missing day still gets an entry with weight and BMI 0 and device
						// address "-1", so the list holds one item per day and the chart keeps a
						// slot for it; the chart draws no marker where weight is 0.
						Weight obj = new Weight();
						String timeStr = TimeHelper.toDateTimeStr(start);
						// The id is the user id, family id and the day's date-time text joined by
						// commas.
						String id = MyApplication.instance.user.getId() + ","
								+ MyApplication.instance.user.getFamily().getfId()
								+ "," + timeStr;
						obj.setId(id);

						obj.setUserId(MyApplication.instance.user.getId());
						obj.setfId(MyApplication.instance.user.getFamily()
								.getfId());

						obj.setDeviceAddress("-1");
						obj.setFlag(1);

						// Cloned because start keeps moving after this entry is stored.
						obj.setDatetime((Calendar) start.clone());
						obj.setBmidata(0);
						obj.setWeightdata(0);
						data.add(obj);
					}
					start.add(Calendar.DATE, 1);
				}

				handler.obtainMessage(1, seq, 0, data).sendToTarget();
			}

		}).start();
	}

	void upDate() {
		// date is kept across resumes, so returning to the screen shows the week last browsed;
		// only the first call picks today.
		if (date == null) {
			date = Calendar.getInstance();
		}
		start = (Calendar) date.clone();
		end = (Calendar) date.clone();
		TimeHelper.getWeek(date, start, end);
		if (data == null) {
			data = new ArrayList<Weight>();
		} else {
			data.clear();
		}
		String txt = TimeHelper.toDateStr(start) + " ~ "
				+ TimeHelper.toDateStr(end);
		weight_date.setText(txt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dy:
			new DownloadDlg(this, 16).show();
			break;
		case R.id.btn_sharesend:// 分享
			if (screenshot.GetandSaveCurrentImage()) {
				ShareDlg shareDlg = new ShareDlg(this,
						screenshot.getBase64_avatar(), 16);
				shareDlg.show();
			} else {
				Toast.makeText(
						this,
						this.getResources()
								.getString(R.string.share_wxpyq), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.weight_pre:
			// Paging back has no lower bound.
			date.add(Calendar.DATE, -7);
			upDate();
			load();
			break;
		case R.id.weight_next:
			// The week only moves forward while today is after the current week's end, so paging
			// stops at the week that holds today.
			if (TimeHelper.comparDate(Calendar.getInstance(), end) > 0) {
				date.add(Calendar.DATE, 7);
				upDate();
				load();
			}
			break;

		}
	}

}
