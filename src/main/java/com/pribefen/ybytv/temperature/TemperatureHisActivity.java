/*
 * Shows one day of temperature readings as a horizontally scrolling chart beside a fixed Y-axis
 * view, with buttons to step back and forward by day. onResume resets the day to today. Each day
 * change calls load, which queries on a worker thread and hands the result to the main-thread
 * handler. Every load gets a generation number, and the handler ignores any result that is no
 * longer the latest. The share and download buttons work as on the main temperature screen.
 */
package com.pribefen.ybytv.temperature;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.dialog.DownloadDlg;
import com.pribefen.ybytv.dialog.ShareDlg;
import com.pribefen.ybytv.models.TemperatureM;
import com.pribefen.ybytv.utils.Screenshotstoshare;
import com.pribefen.ybytv.utils.TimeHelper;
import com.view.scrollview.XHorizontalScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TemperatureHisActivity extends Activity implements View.OnClickListener{
	private MyApplication application;
	private LinearLayout  table_Yview;
	private XHorizontalScrollView table_view;
	private TextView temp_pre,temp_next,temp_date;
	private Calendar date;
	private Screenshotstoshare screenshot;
	private View btn_sharesend,btn_dy;
	/**
	 * tableWidthSc is the scrolling chart's width and tableWidthli the Y-axis view's width.
	 * Together they take 25/26 and 1/26 of eight ninths of the display width.
	 */
	private int tableHeight,tableWidthSc,tableWidthli;
	private List<TemperatureM> tempdata;
	/**
	 * Touched only on the main thread, by load and by the handler, so the increment and the
	 * comparison need no locking.
	 */
	private int loadGen;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.temperaturehislayout);
		application=MyApplication.instance;
		screenshot=new Screenshotstoshare(this);
		temp_pre=(TextView) findViewById(R.id.temp_pre);
		temp_next=(TextView) findViewById(R.id.temp_next);
		temp_date=(TextView) findViewById(R.id.temp_date);
		temp_pre.setOnClickListener(this);
		temp_next.setOnClickListener(this);
		table_view=(XHorizontalScrollView) findViewById(R.id.table_view);
		table_Yview=(LinearLayout) findViewById(R.id.table_Yview);
		btn_sharesend=findViewById(R.id.btn_sharesend);
		btn_dy=findViewById(R.id.btn_dy);
		btn_sharesend.setOnClickListener(this);
		btn_dy.setOnClickListener(this);
		getWindowrWH();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	
	}
	
	void getWindowrWH() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		tableHeight=(display.getHeight()*3)/5;
		// A 1920 px wide display gives 1920 * 8 / 9 = 1706. The chart then gets 1706 * 25 / 26 =
		// 1640, and the axis gets 1706 / 26 = 65, after integer truncation. A 1080 px high display
		// gives a height of 648.
		tableWidthSc=((display.getWidth()*8)/9*25)/26;
		tableWidthli=((display.getWidth()*8)/9*1)/26;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen shows today, whatever day was being viewed before.
		date=Calendar.getInstance();
		
		load();
	}
	/**
	 * Reads a copy of the date on a worker thread and hands the data to the handler. If any exception
	 * occurs, no message is sent and the previous chart stays on screen.
	 */
	void load(){
		// The worker gets a copy, so later pre/next clicks that change date on the main thread
		// cannot alter the day being queried.
		final Calendar day=(Calendar) date.clone();
		// Tags this request so that a slower, earlier query cannot overwrite the chart of a later
		// one.
		final int gen=++loadGen;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<TemperatureM> data=application.temperatureSv.get(day,application.user.getId(), application.user.getFamily().getfId());
					if(data==null||data.size()==0){
						// Message 2 marks a null or empty result, and message 1 a day with data.
						// arg1 carries the generation.
						handler.obtainMessage(2,gen,0,data).sendToTarget();
					}else{
						handler.obtainMessage(1,gen,0,data).sendToTarget();
					}	
				} catch (Exception e) {
				}
				
				
			}
		}).start();		
	}
	 @Override
	        public void onClick(View v) {
	        switch (v.getId()) {
	        
	        case R.id.btn_dy:
	        	DownloadDlg downloadDlg=new DownloadDlg(this, 32);
	        	downloadDlg.show();
				break;
			case R.id.btn_sharesend:
				if(screenshot.GetandSaveCurrentImage()){
					ShareDlg shareDlg = new ShareDlg(
							this, screenshot.getBase64_avatar(), 32);
					shareDlg.show();
				}else{
					Toast.makeText(this, getResources().getString(R.string.share_wxpyq), 0).show();
				}
				
				break;
			case R.id.temp_pre:
				date.add(Calendar.DATE,-1);
				load();
				break;
			case R.id.temp_next:
				// The day only moves forward while TimeHelper.comparDate of now and the shown date
				// is nonzero. Otherwise the click does nothing.
				if(TimeHelper.comparDate(Calendar.getInstance(), date)!=0){
					date.add(Calendar.DATE,1);
					load();
				}
				
				break;

			default:
				break;
			}

		}

	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			// Drops stale results. If two quick clicks start loads 5 and 6 and load 5 finishes
			// last, its message is ignored. temp_date therefore always reflects the latest
			// requested date.
			if(msg.arg1!=loadGen) return;
			tempdata=(List<TemperatureM>) msg.obj;
			switch (msg.what){
			case 1:
				temp_date.setText(TimeHelper.toDateStr(date));
				table_Yview.removeAllViews();
				YtableView ytableView=new YtableView(TemperatureHisActivity.this,tableWidthli,tableHeight);
				ViewGroup.LayoutParams layoutParams_y=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				ytableView.setLayoutParams(layoutParams_y);
				table_Yview.addView(ytableView);
				
				table_view.removeAllViews();
				HistoryTableView tableView=new HistoryTableView(TemperatureHisActivity.this, tableWidthSc, tableHeight, tempdata);
				ViewGroup.LayoutParams layoutParams_x =new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				tableView.setLayoutParams(layoutParams_x);
				table_view.addView(tableView);	
				break;
				
			case 2:
				temp_date.setText(TimeHelper.toDateStr(date));
				
				table_Yview.removeAllViews();
				YtableView ytableView1=new YtableView(TemperatureHisActivity.this,tableWidthli,tableHeight);
				ViewGroup.LayoutParams layoutParams_y2=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				ytableView1.setLayoutParams(layoutParams_y2);
				table_Yview.addView(ytableView1);
				
				table_view.removeAllViews();
				// The empty-day result may be null, so a new empty list is passed instead of
				// msg.obj. The chart and axis are still rebuilt, which clears the previous day's
				// chart.
				HistoryTableView tableView1=new HistoryTableView(TemperatureHisActivity.this, tableWidthSc, tableHeight, new ArrayList<TemperatureM>());
				ViewGroup.LayoutParams layoutParams_x2 =new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				tableView1.setLayoutParams(layoutParams_x2);
				table_view.addView(tableView1);	
				break;
			}
		};
	};
}
