/*
 * Lists the user's GPRS-linked measuring devices of one type in a grid and lets the user open or
 * add one. Each load is a GetGprsIns request built from uid and devType; its callback posts the
 * list as message 1, and the handler refills the shared list and refreshes the grid. Closing the
 * device popup or the bind popup starts the same request again, so the grid reloads after each
 * change. onResume and onPause record the page entry and exit for the user's family.
 */
package com.pribefen.ybytv.blood;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.gprsserver.GetGprsIns;
import com.pribefen.ybytv.models.UserOperationConst;
import com.pribefen.ybytv.popup.BindPopup;
import com.pribefen.ybytv.popup.GprsPopup;

import java.util.ArrayList;

public class SugarGPRS extends Activity {
	MyApplication application;
	GridView gridview;
	GprsAdapter gprsAdapter;
	Button addSugarIns;
	ArrayList<GprsIns> list = new ArrayList<GprsIns>();
	int uid,devType=0;
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A result code other than 1 posts message 0, which this switch ignores, so the grid
			// keeps what it last showed.
			switch(msg.what){
			case 1:
				// The list is cleared and refilled in place, then the adapter is told the data
				// changed.
				list.clear();
				list.addAll((ArrayList<GprsIns>) msg.obj);
				gprsAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gprs_sugar_layout);
		application = (MyApplication) getApplication();
		gridview=(GridView) findViewById(R.id.gridview);
		addSugarIns=(Button) findViewById(R.id.addSugarIns);
		gprsAdapter=new GprsAdapter(list, this);
		gridview.setAdapter(gprsAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The popup gets the name, picture and SIM serial of the tapped item; when it
				// closes, the grid is loaded again.
				new GprsPopup(){
					@Override
					public void back() {
						new GetGprsIns(SugarGPRS.this, uid,devType) {

							@Override
							public void handleResponse(GetGprsIns.ResObj resObj) {
								if (resObj.getRET_CODE() == 1) {
									handler.obtainMessage(1, resObj.getList()).sendToTarget();
								} else {
									handler.obtainMessage(0).sendToTarget();
								}
							}

						}.excute();
						
					}
				}.getGprsPopup(SugarGPRS.this, view, list.get(position).name, list.get(position).pic, list.get(position).getSerialSIM());
			}
		});
		// Defaults to 1 when the intent carries no extra. Only 1 and 2 change the button label.
		devType=getIntent().getIntExtra("devType", 1);
		if (devType==2) {
			addSugarIns.setText("添加血糖仪");
		}else if (devType==1) {
			addSugarIns.setText("添加血压仪");
		}
		// uid and devType are set before the first request is built, because GetGprsIns reads them
		// from its constructor arguments.
		uid=application.user.getId();
		new GetGprsIns(SugarGPRS.this, uid,devType) {
			@Override
			public void handleResponse(GetGprsIns.ResObj resObj) {
				if (resObj.getRET_CODE() == 1) {
					handler.obtainMessage(1, resObj.getList()).sendToTarget();
				} else {
					handler.obtainMessage(0).sendToTarget();
				}
			}
		}.excute();
	}
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Logging failures, such as a user with no family, are caught so that the page
			// lifecycle keeps going.
			application.userOpreationSV.add(UserOperationConst.Page.gprs,
					application.user.getFamily().getfId() + "", UserOperationConst.PageEvent.in);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			application.userOpreationSV.add(UserOperationConst.Page.gprs,
					application.user.getFamily().getfId() + "", UserOperationConst.PageEvent.out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Opens the bind popup for the current user and device type; when it closes, the list is
	 * fetched again.
	 */
	public void addClick(View view){
		new BindPopup() {
			@Override
			public void back() {
				new GetGprsIns(SugarGPRS.this, uid,devType) {
					@Override
					public void handleResponse(GetGprsIns.ResObj resObj) {
						if (resObj.getRET_CODE() == 1) {
							handler.obtainMessage(1, resObj.getList()).sendToTarget();
						} else {
							handler.obtainMessage(0).sendToTarget();
						}
					}
				}.excute();
			}
		}.getBindPopup(this, view, uid,devType);
	}
}
