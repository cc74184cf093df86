/*
 * Lists the current user's saved BLE devices in a collapsible list and lets the user remove one
 * after a confirmation dialog. onCreate wires the views and installs the adapter. onResume
 * replaces the data field with a fresh list from application.bleDeviceSV for application.user's
 * id. ADP reads that field on every call, so reassigning it and then calling notifyDataSetChanged
 * is how the rows refresh, both here and after a delete. The toggle button controls whether the
 * list is shown.
 */
package com.pribefen.ybytv.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obrolix.BLEModel;
import com.obrolix.BlesConfig;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.models.MyBLEDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的设备
 */
public class MyDeviceActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener  {
	/**
	 * Cast from getApplication in onCreate; it supplies the device store and the user id used by
	 * onResume and the delete dialog.
	 */
	MyApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydevice);
		application = (MyApplication) getApplication();
		init();

	}

	ImageView btn_back;
	ToggleButton dv_history_expand;
	View bt_historytitle, bt_addNewDv;
	ListView dv_history_lv;
	/**
	 * ADP reads this field on each call instead of keeping its own copy, so the list can be
	 * replaced wholesale from the store.
	 */
	List<MyBLEDevice> data = new ArrayList<MyBLEDevice>();
	ADP adp;

	void init() {
		btn_back = (ImageView) findViewById(R.id.docdetail_back);
		btn_back.setOnClickListener(this);
		dv_history_expand = (ToggleButton) findViewById(R.id.md_history_btn);
		bt_historytitle = findViewById(R.id.md_history_title);
		dv_history_lv = (ListView) findViewById(R.id.md_history_lv);
		bt_addNewDv = findViewById(R.id.md_addnew);
		dv_history_expand.setOnCheckedChangeListener(this);
		// The listener is registered first, so if this changes the toggle's state,
		// onCheckedChanged runs and the list starts out visible.
		dv_history_expand.setChecked(true);
		bt_addNewDv.setOnClickListener(this);
		adp = new ADP();
		dv_history_lv.setAdapter(adp);
		// Lets the buttons inside each row take focus instead of only the whole row.
		dv_history_lv.setItemsCanFocus(true);

	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			// Reloaded on every resume, so devices stored while this screen was hidden appear on
			// return. Any exception is logged, and the previously shown list stays.
			data = application.bleDeviceSV.getAll(application.user.getId());
			adp.notifyDataSetChanged();
		} catch (Exception e) {
			Log.e("MyDeviceActivity:onResume", e.getMessage() + "");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
		case R.id.docdetail_back:
			finish();
			break;
		case R.id.md_history_title:
			// Flipping the toggle here also fires onCheckedChanged, which applies the same
			// visibility as the explicit call.
			if (dv_history_expand.isChecked()) {
				dv_history_expand.setChecked(false);
				dv_history_lv.setVisibility(View.GONE);
			} else {
				dv_history_expand.setChecked(true);
				dv_history_lv.setVisibility(View.VISIBLE);
			}

			break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked means the device list is shown; unchecked hides it.
		if (isChecked)
			dv_history_lv.setVisibility(View.VISIBLE);
		else
			dv_history_lv.setVisibility(View.GONE);
	}

	/**
	 * Binds each MyBLEDevice in data to a mydevice_item row, so the row count follows data.size().
	 */
	class ADP extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			// A recycled view is reused as is. Its listeners are set again on every call because
			// the view may still carry those of an earlier position.
			if (view == null) {
				view = LayoutInflater.from(MyDeviceActivity.this).inflate(
						R.layout.mydevice_item, null);
			}
			View item = view.findViewById(R.id.bles_item);
			ImageView ico = (ImageView) view.findViewById(R.id.bles_item_ico);
			TextView name = (TextView) view.findViewById(R.id.bles_item_name);
			TextView info = (TextView) view.findViewById(R.id.bles_item_info);
			Button add = (Button) view.findViewById(R.id.bles_item_add);
			// The stored modelId is resolved through BlesConfig to give the row's icon and name;
			// the device address is shown as the secondary text.
			BLEModel bleModel = BlesConfig.get(data.get(position).getModelId());
			ico.setImageResource(bleModel.getIco());
			name.setText(bleModel.getName());
			info.setText(data.get(position).getDeviceAddress());
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The final position is captured, so the dialog acts on whatever record sits
					// at that index in data when the user confirms.
					showChangeDVDlg(position);
				}
			});
			return view;
		}
	}

	/**
	 * Builds and shows a confirm dialog for removing the device at position. On confirm, the
	 * record's model type decides whether a connection is dropped first. The record is then
	 * deleted by id, and data is reloaded from the store instead of being edited in place, so the
	 * list matches storage.
	 */
	void showChangeDVDlg(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dv_notify);
		builder.setMessage(R.string.dv_notify_remove);
		builder.setPositiveButton(R.string.affirm,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only device types 2 and 3 have a live connection dropped here; any other
						// type is just deleted from the store.
						int model = BlesConfig.get(
								data.get(position).getModelId()).getBleType();// 2,3
						if (model == 2)// 血糖
						{
							try {
								BlesConfig.API_SUGAR.disConnect();
							} catch (Exception e) {
								Log.e("API_SUGAR.disConnect()", e.getMessage()
										+ "");
							}

						} else if (model == 3)// 血压
						{

							try {
								BlesConfig.API_Pressure.disConnect();
							} catch (Exception e) {
								Log.e("API_Pressure.disConnect()", e
										.getMessage()
										+ "");
							}

						}
						// The delete runs before the reload, so the new list no longer contains
						// the removed record.
						application.bleDeviceSV.deleteById(data.get(position)
								.getId());
						data = application.bleDeviceSV
								.getAll(application.user.getId());
						System.out.println("data====" + data.size());
						adp.notifyDataSetChanged();

					}
				});
		// Cancel only closes the dialog and leaves data unchanged.
		builder.setNegativeButton(R.string.cancle,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog adl = builder.create();
		adl.show();
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			final int what = msg.what;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
