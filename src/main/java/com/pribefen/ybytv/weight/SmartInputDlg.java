/*
 * Shows a dialog that connects to a Bluetooth scale, waits for one reading and saves it as a
 * Weight record. show starts the connecting animation and creates the device model's IAPI by
 * reflection, then connects it with the listener. The listener callbacks only store the reading
 * and post numbered messages. The handler does the toasts, the save and the close through back.
 * Closing through back or any dismiss ends in onDismiss, which disconnects through USBLEHelper.
 */
package com.pribefen.ybytv.weight;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alroRo.USBLEDevice;
import com.alroRo.USBLEHelper;
import com.obrolix.BlesConfig;
import com.obrolix.weight.BlesListener;
import com.obrolix.weight.DataAdapter;
import com.obrolix.weight.IAPI;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.db.WeightSv;
import com.pribefen.ybytv.models.MyBLEDevice;
import com.pribefen.ybytv.models.Weight;
import com.pribefen.ybytv.utils.TimeHelper;

import java.util.Calendar;

public class SmartInputDlg extends Dialog implements View.OnClickListener,
		DialogInterface.OnDismissListener {
	Context context;
	private USBLEDevice usbleDevice;
	private TextView tv_sysm;
	private IAPI iapi;
	WeightSv weightSv;
	private ImageView smartinput_blepic, iv_input_line;
	private TextView tv_dis;
	/**
	 * Filled from the "key_weight_now" property of a successful reading; save reads indices 0 to
	 * 7.
	 */
	float[] data = null;
	String deviceAddress;
	private Calendar calendar;
	private AnimationDrawable s_anim;
	EditText editText;
	AlertDialog alert;

	public SmartInputDlg(Context context, USBLEDevice usbleDevice) {
		super(context, R.style.dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.smartinputdlg_item_layout_weight);
		this.context = context;
		this.usbleDevice = usbleDevice;
		smartinput_blepic = (ImageView) findViewById(R.id.smartinput_blepic);
		iv_input_line = (ImageView) findViewById(R.id.iv_connect_line);
		tv_dis = (TextView) findViewById(R.id.tv_dis);
		tv_dis.setOnClickListener(this);

		findViewById(R.id.smart_input_img).setVisibility(View.VISIBLE);
		tv_sysm = (TextView) findViewById(R.id.tv_sysm);
		weightSv = new WeightSv(context);
		// The dialog picture comes from the connected device's model icon.
		smartinput_blepic.setImageResource(usbleDevice.getBleModel().getIco());
	}

	// 解除监听并关闭对话框
	public void back(boolean success) {
		// Clearing the shared weight API's listener stops further callbacks into this dialog. Any
		// exception, including one from a null API_Weight, is ignored so dismiss still runs.
		try {
			BlesConfig.API_Weight.setListener(null);
		} catch (Exception ex) {

		}
		dismiss();
	}

	// 保存数据到数据库
	void save() {
		// With no reading received, nothing is stored.
		if (data != null) {
			if (calendar == null) {
				calendar = Calendar.getInstance();
			}
			String timeStr = TimeHelper.toDateTimeStr(calendar);
			// Built the same way as in manual entry: user id, member fId and the formatted time,
			// joined by commas.
			String id = MyApplication.instance.user.getId()+","+MyApplication.instance.user.getFamily().getfId()+","+ timeStr;

			Weight obj = new Weight();

			// Indices 0 to 7 of data map in turn to weight, fat, bone, muscle, visceral fat,
			// moisture, heat and BMI, so the array needs at least eight entries.
			obj.setId(id);
			// 基本数据

			obj.setWeightdata(data[0]);
			obj.setFatdata(data[1]);
			obj.setBonedata(data[2]);
			obj.setMuscledata(data[3]);
			obj.setVisceralfatdata(data[4]);
			obj.setMoisturedata(data[5]);
			obj.setHeatdata(data[6]);
			obj.setBmidata(data[7]);// bmi
			obj.setDeviceAddress(deviceAddress);
			obj.setFlag(1);
			obj.setDatetime(calendar);
			obj.setUserId(MyApplication.instance.user.getId());
			obj.setfId(MyApplication.instance.user.getFamily().getfId());

			weightSv.addOrUpdate(obj);
			MyApplication.instance.config.setPro("key_tuijiandoc_weight"+MyApplication.instance.user.getId(), 1);
		}
	}

	@Override
	public void show() {
		// The dismiss listener and the animation are set up after super.show, each time the dialog
		// is shown.
		super.show();
		setOnDismissListener(this);
		iv_input_line.setImageResource(R.anim.smartinputico);
		s_anim = (AnimationDrawable) iv_input_line.getDrawable();
		s_anim.start();

		try {
			// A new API object is created from the model's API class on every show. If creation or
			// connect throws, the trace is printed and the dialog stays open.
			iapi = (IAPI) usbleDevice.getBleModel().getAPI().newInstance();
			iapi.connect(usbleDevice, context, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The callbacks only post message codes; the handler does the toasts, the save and the close.
	 */
	BlesListener listener = new BlesListener() {
		@Override
		public void onError(final int code) {
			handler.sendEmptyMessage(3);

		}

		@Override
		public void onFindBack(final MyBLEDevice device) {
		}

		@Override
		public void onDataBack(DataAdapter dataAdapter) {
			if (dataAdapter != null && dataAdapter.isSuccess) {
				// The reading, device address and time all come from the adapter's property map. A
				// null time is replaced with the current time in save.
				float b[] = (float[]) dataAdapter.propertys
						.get("key_weight_now");

				data = b;
				deviceAddress = dataAdapter.propertys
						.get("key_weight_device_address") + "";
				calendar = (Calendar) dataAdapter.propertys
						.get("key_weight_cal");

				// 返回成功后保存数据;
				handler.obtainMessage(1).sendToTarget();

			} else if (dataAdapter != null && !dataAdapter.isSuccess) {
				// 返回失败
				handler.obtainMessage(2).sendToTarget();

			}
		}

		@Override
		public void onConnectBack(final MyBLEDevice device, boolean isConnect) {
			Log.i("BindDlg:onConnectBack", ""
					+ isConnect);
			// Code 4 is posted for a connected device and code 5 for a null device or a lost link.
			if (isConnect) {
				{
					if (device != null) {
						// The handler has no case for code 4, so a successful connection changes
						// nothing on screen.
						handler.sendEmptyMessage(4);
						device.setUserId(MyApplication.instance.user.getId());

					} else {
						handler.sendEmptyMessage(5);
					}
				}
			} else {

				handler.sendEmptyMessage(5);

			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_dis:
			// The dis button stops the animation, disconnects the shared weight API, then closes
			// the dialog through back.
			s_anim.stop();

			if (BlesConfig.API_Weight != null) {
				BlesConfig.API_Weight.disConnect();
			}
			back(false);
			this.dismiss();
			break;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Runs however the dialog closes, so the Bluetooth link is always dropped through
		// USBLEHelper when one exists.
		if (USBLEHelper.getInstance() != null) {
			USBLEHelper.getInstance().DisConnectBle();
		}
	}

	/**
	 * A Handler built with no arguments posts to the looper of the thread that creates the dialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Codes: 1 is a reading to save, 2 a failed reading, 3 a listener error, 5 a lost
			// connection.
			case 1:
				// 成功
				save(); // 保存数据
				s_anim.stop();
				back(true);// 返回

				break;
			case 2:
				Toast.makeText(context, R.string.bs_smartinput_notify_wrong, 0)
						.show();
				back(false);// 返回
				break;
			case 3:
				Toast.makeText(context,
						R.string.bs_smartinput_notify_disconnect, 0).show();
				back(false);// 返回
				break;
			case 5:
				Toast.makeText(context,
						R.string.bs_smartinput_notify_disconnect, 0).show();
				// iapi was assigned before connect was called, so it is set by the time a callback
				// posts code 5.
				iapi.disConnect();// 手动停止
				back(false);// 返回
				break;
			}
		}
	};
}
