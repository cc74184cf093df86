/*
 * Scans for BLE devices of one type through USBLEHelper and shows each matching device as a
 * button. The constructor loads the BLEModel list for bleType and posts message 1, which sets up
 * the searching layout. show() calls startSearch, which drops existing connections, registers this
 * dialog as the USBLEListener and starts Scan. onDeviceFind adds a row for each new matching
 * device, and onScanEvent posts codes to the handler, which switches between the searching and
 * result layouts or closes the dialog. Choosing a device broadcasts it under a type-specific
 * action, and onDismiss unregisters the listener.
 */
package com.pribefen.ybytv.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alroRo.USBLEDevice;
import com.alroRo.USBLEHelper;
import com.alroRo.USBLEListener;
import com.obrolix.BLEModel;
import com.obrolix.BlesConfig;
import com.pribefen.ybytv.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索设备Dlg
 */
public class SelectBleDlg_first extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener, USBLEListener {
	private ImageView iv_ico;
	private Activity activity;
	/**
	 * Models of bleType from BlesConfig. A scanned name is checked against each model's matching
	 * text in list order, and the first hit wins.
	 */
	private List<BLEModel> bleModes;
	/**
	 * Created on the first match; it holds the devices already shown, so a repeated report of the
	 * same address adds no second row.
	 */
	private List<USBLEDevice> data_searched;
	private int connecting = -1;
	private int bleType;
	private ImageView selectble_pic;
	private ViewGroup bleContent;
	private View ainmlayout;
	private ImageView iv_v;
	private TextView tv_title;
	private TextView ble_select_info1;
	private boolean isScaning;
	/**
	 * Loaded in the constructor from R.anim.tip with a linear interpolator; showAnim reloads it if
	 * it is null.
	 */
	private Animation operatingAnim;
	private Animation operatingAnimc;
	private ImageView love_x;

	public SelectBleDlg_first(Activity activity, int bleType) {
		super(activity, R.style.dialog);
		this.activity = activity;
		this.bleType = bleType;
		bleModes = BlesConfig.getByType(bleType);
		// The window feature must be requested before setContentView, or Android rejects the
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectbledlg_first);
		selectble_pic = (ImageView) findViewById(R.id.selectble_pic);
		tv_title = (TextView) findViewById(R.id.title);
		ainmlayout = findViewById(R.id.ainmlayout);
		bleContent = (ViewGroup) findViewById(R.id.ble_content);
		ble_select_info1 = (TextView) findViewById(R.id.ble_select_info1);
		// Types 2, 3, 5 and 4 each pick a picture and a prompt; any other type keeps the layout's
		// defaults.
		if (bleType == 2) {
			selectble_pic.setImageResource(R.drawable.xuetang_pic);
			ble_select_info1.setText(R.string.ble_selecttitle_00);
		} else if (bleType == 3) {
			selectble_pic.setImageResource(R.drawable.xueya_pic);
			ble_select_info1.setText(R.string.ble_selecttitle_0);
		} else if (bleType == 5) {
			selectble_pic.setImageResource(R.drawable.weight_pic);

			ble_select_info1.setText(R.string.ble_selecttitle_000);
		} else if (bleType == 4) {
			selectble_pic.setImageResource(R.drawable.tiwen_pic);
			ble_select_info1.setText(R.string.ble_selecttitle_0000);
		}
		isDismiss = false;
		setOnDismissListener(this);

		operatingAnim = AnimationUtils.loadAnimation(activity, R.anim.tip);
		operatingAnimc = AnimationUtils.loadAnimation(activity, R.anim.tipc);
		LinearInterpolator lin = new LinearInterpolator();
		LinearInterpolator linc = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		operatingAnimc.setInterpolator(linc);
		iv_v = (ImageView) findViewById(R.id.iv_v);
		love_x = (ImageView) findViewById(R.id.love_x);
		// Puts the dialog in its searching state before any scan runs; startSearch posts the same
		// code again once Scan is called.
		handler.obtainMessage(1).sendToTarget();
	}

	/**
	 * Starts both animations, reloading either one with a linear interpolator if it is null.
	 */
	void showAnim() {
		if (operatingAnim != null) {
			iv_v.startAnimation(operatingAnim);

		} else {

			operatingAnim = AnimationUtils.loadAnimation(activity, R.anim.tip);
			LinearInterpolator lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);

			iv_v.startAnimation(operatingAnim);
		}
		if (operatingAnimc != null) {
			love_x.startAnimation(operatingAnimc);
		} else {
			operatingAnimc = AnimationUtils.loadAnimation(activity, R.anim.tipc);
			LinearInterpolator linc = new LinearInterpolator();
			operatingAnimc.setInterpolator(linc);

			love_x.startAnimation(operatingAnimc);
		}
	}

	/**
	 * Message codes: 1 shows the searching layout with animation, 2 shows the result rows and
	 * stops the animations, 3 shows the animation area with a third title, 4 closes through back,
	 * and 5 shows the sorry_for_usble toast and closes.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (bleType == 2) {
					tv_title.setText(R.string.ble_selecttitle_11);
				} else if (bleType == 3) {
					tv_title.setText(R.string.ble_selecttitle_1);
				} else if (bleType == 5) {
					tv_title.setText(R.string.ble_selecttitle_111);
				} else if (bleType == 4) {
					tv_title.setText(R.string.ble_selecttitle_1111);
				}
				// The result rows and the animation area are shown one at a time; code 2 reverses
				// this pair.
				bleContent.setVisibility(View.GONE);
				ainmlayout.setVisibility(View.VISIBLE);
				showAnim();
				break;
			// 有设备时
			case 2:

				if (bleType == 2) {
					tv_title.setText(R.string.ble_selecttitle_22);
				} else if (bleType == 3) {
					tv_title.setText(R.string.ble_selecttitle_2);
				} else if (bleType == 5) {
					tv_title.setText(R.string.ble_selecttitle_222);
				} else if (bleType == 4) {
					tv_title.setText(R.string.ble_selecttitle_2222);
				}

				bleContent.setVisibility(View.VISIBLE);
				ainmlayout.setVisibility(View.GONE);
				if (operatingAnim != null) {
					iv_v.clearAnimation();
				}

				if (operatingAnimc != null) {
					love_x.clearAnimation();
				}
				break;
			case 3:
				ainmlayout.setVisibility(View.VISIBLE);
				if (bleType == 2) {

					tv_title.setText(R.string.ble_selecttitle_33);
				} else if (bleType == 3) {
					tv_title.setText(R.string.ble_selecttitle_3);
				} else if (bleType == 5) {
					tv_title.setText(R.string.ble_selecttitle_333);
				} else if (bleType == 4) {
					tv_title.setText(R.string.ble_selecttitle_3333);
				}

				break;
			case 4:
				back(false);
				break;
			case 5:
				Toast.makeText(getContext(), R.string.sorry_for_usble, Toast.LENGTH_LONG).show();
				isDismiss = true;
				SelectBleDlg_first.this.dismiss();
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void show() {
		// The scan begins only once the window is up, so each call to show() starts a new search.
		super.show();

		startSearch();
	}

	boolean isDismiss;

	void startSearch() {

		USBLEHelper ee = USBLEHelper.getInstance();
		// Without a helper instance, or with step below step_Inited, no scan starts and the dialog closes
		// with a message.
		if (ee == null || USBLEHelper.step < USBLEHelper.step_Inited) {
			Toast.makeText(getContext(), R.string.sorry_for_up, Toast.LENGTH_LONG).show();
			isDismiss = true;
			SelectBleDlg_first.this.dismiss();
			return;
		}
		// Drops any live connection on each of the four device APIs before scanning; an API that
		// is null is skipped.
		if (BlesConfig.API_Pressure != null) {

			BlesConfig.API_Pressure.disConnect();
		}

		if (BlesConfig.API_SUGAR != null) {
			BlesConfig.API_SUGAR.disConnect();
		}
		if (BlesConfig.API_Weight != null) {
			BlesConfig.API_Weight.disConnect();
		}

		if (BlesConfig.API_Temperature != null) {
			BlesConfig.API_Temperature.disConnect();
		}

		// The listener is added before Scan, so devices reported as soon as scanning starts still
		// reach onDeviceFind.
		USBLEHelper.getInstance().addUsbleListener(this);
		USBLEHelper.getInstance().Scan();
		handler.sendEmptyMessage(1);

	}

	/**
	 * The flag is not read; every caller simply closes the dialog.
	 */
	public void back(boolean isRearch) {

		dismiss();
	}

	@Override
	protected void onStop() {

		super.onStop();

	}

	/**
	 * Stops both animations after the window closes. Listener removal happens in onDismiss, which
	 * the constructor registered.
	 */
	@Override
	public void dismiss() {
		super.dismiss();

		if (operatingAnim != null) {
			iv_v.clearAnimation();
		}
		if (operatingAnimc != null) {
			love_x.clearAnimation();
		}
		try {

			USBLEHelper eService = USBLEHelper.getInstance();

		} catch (Exception e) {

		}
	}

	/**
	 * Inflates one row per matched device into bleContent and labels its button by type, with type
	 * 4 getting a different label. It then posts code 2 so the results replace the searching view,
	 * and focuses the newest button.
	 */
	private void addDevice(USBLEDevice ble) {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.selectbledlg_first_lvitem, null);
		ImageView ico = (ImageView) v.findViewById(R.id.bluetooth_lv_item_ico);
		Button btn = (Button) v.findViewById(R.id.bluetooth_lv_item_btn);
		if (bleType == 4) {
			btn.setText("开始连接");
		} else {
			btn.setText("开始测量");
		}
		ico.setImageResource(ble.getBleModel().getIco());
		btn.setOnClickListener(new OnItemClick(ble));
		bleContent.addView(v);
		handler.sendEmptyMessage(2);
		btn.requestFocus();
	}

	@Override
	public void onClick(View v) {

		v.getId();

	}

	/**
	 * Broadcasts the chosen device under an action chosen by its model's type (2, 3, 5 or 4). Each
	 * broadcast carries isBoolean=true, the type and the device as extras, and the dialog then
	 * closes. A type outside those four sends nothing but still dismisses.
	 */
	class OnItemClick implements android.view.View.OnClickListener {
		USBLEDevice ble;

		public OnItemClick(USBLEDevice ble) {
			this.ble = ble;
		}

		@Override
		public void onClick(View v) {
			if (ble.getBleModel().getBleType() == 2) {

				Intent intent = new Intent("com.pribefen.ybytv.blood.BloodsugarFrag.ACTION_BLOODSUGAR_TYPES");
				intent.putExtra("isBoolean", true);
				intent.putExtra("type", ble.getBleModel().getBleType());
				intent.putExtra("USBLEDevice", ble);
				getContext().sendBroadcast(intent);
			} else if (ble.getBleModel().getBleType() == 3) {
				Intent intent = new Intent("com.pribefen.ybytv.pressure.BloodpressureFrag.ACTION_BLOODPRESSURE_TYPES");
				intent.putExtra("isBoolean", true);
				intent.putExtra("type", ble.getBleModel().getBleType());
				intent.putExtra("USBLEDevice", ble);
				getContext().sendBroadcast(intent);
			} else if (ble.getBleModel().getBleType() == 5) {
				Intent intent = new Intent("ACTION_WEIGHT_TYPES");
				intent.putExtra("isBoolean", true);
				intent.putExtra("type", ble.getBleModel().getBleType());
				intent.putExtra("USBLEDevice", ble);
				getContext().sendBroadcast(intent);
			} else if (ble.getBleModel().getBleType() == 4) {
				Intent intent = new Intent("ACTION_TEMPERATURE_TYPESDLG");
				intent.putExtra("isBoolean", true);
				intent.putExtra("type", ble.getBleModel().getBleType());
				intent.putExtra("USBLEDevice", ble);
				getContext().sendBroadcast(intent);
			}
			dismiss();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Runs for every dismissal path: item click, back, code 5 and a failed startSearch. It
		// unregisters this listener so later scan callbacks do not reach a closed dialog, and any
		// exception from the helper is ignored.
		isDismiss = true;

		try {
			USBLEHelper.getInstance().removeUsbleListener(this);
		} catch (Exception e) {

		}
	}

	@Override
	public void onInitEvent(boolean isSuccess, String errorMes) {

	}

	@Override
	public void onDeviceFind(USBLEDevice usbleDevice) {
		System.out.println(usbleDevice.getName() + "   " + Arrays.toString(usbleDevice.getAddress()));

		boolean isHasDevice = false;
		// Addresses are byte arrays, so Arrays.equals compares their contents; == would compare
		// only the references.
		if (data_searched != null) {
			for (USBLEDevice d : data_searched) {
				if (Arrays.equals(d.getAddress(), usbleDevice.getAddress())) {
					isHasDevice = true;
				}
			}
		}
		// Devices with no name are dropped, because matching works on the name.
		if (!isHasDevice && usbleDevice.getName() != null) {

			BLEModel selectModel = null;
			for (BLEModel model : bleModes) {
				// 扫描到类型一样
				if (usbleDevice.getName().indexOf(model.getMatching()) != -1) {

					selectModel = model;
					break;
				}
			}

			if (selectModel != null) {
				if (data_searched == null) {
					data_searched = new ArrayList<USBLEDevice>();
				}
				// The model is attached to the device so addDevice can read its icon and
				// OnItemClick can read its type.
				usbleDevice.setBleModel(selectModel);
				data_searched.add(usbleDevice);
				addDevice(usbleDevice);

			}

		}
	}

	@Override
	public void onScanEvent(int eventCode) {
		// Code 3 ends the scan: with no matches it posts 4, which closes the dialog, and otherwise
		// 2, which shows the results. Code 1 posts 5, the toast-and-close path. Other codes are
		// ignored.
		if (eventCode == 3) {
			if (data_searched == null || data_searched.size() == 0) {

				handler.sendEmptyMessage(4);
			} else {
				handler.sendEmptyMessage(2);
			}
		} else if (eventCode == 1) {

			handler.sendEmptyMessage(5);
		}
	}

	@Override
	public void onConnectEvent(boolean isConnected, USBLEDevice bleDevice) {

	}

	@Override
	public void onDataBack(byte[] data, USBLEDevice bleDevice) {

	}

}
