/*
 * Shows a connecting dialog with the device's model icon and an animation, and starts the
 * Bluetooth connection when it is shown. show() builds an IAPI object from the device model's API
 * class and passes it the listener below. The listener's callbacks post message codes 3, 4 or 5 to
 * the handler, and the handler closes the dialog and reports the result through the abstract
 * back(). A subclass supplies back(). The tv_dis view lets the user cancel, which closes the
 * connection and reports false.
 */
package com.pribefen.ybytv.temperature;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import com.obrolix.temperature.BlesListener;
import com.obrolix.temperature.DataAdapter;
import com.obrolix.temperature.IAPI;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.models.MyBLEDevice;

/**
 * 用于连接设备时弹出框
 */
public abstract class ConnectionDlg extends Dialog implements View.OnClickListener{
	EditText editText;   
	private AnimationDrawable s_anim;
	private ImageView smartinput_blepic,iv_input_line;

	AlertDialog alert;
	private IAPI iapi;
	private TextView tv_dis;
	private USBLEDevice usbleDevice;
	Context context;
	String deviceAddress;

	/**
	 * Turns listener callbacks into dialog actions. Code 4 means success and calls back(true).
	 * Codes 3 (error) and 5 (failed connect) do the same teardown: close the helper connection if
	 * a helper instance exists, disconnect iapi, dismiss, then call back(false).
	 */
	Handler handler = new Handler() {

		// 重写handleMessage()方法，此方法在UI线程运行
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:// 设备连接断开
				Toast.makeText(context, R.string.bs_smartinput_notify_disconnect, Toast.LENGTH_SHORT).show();
				if (USBLEHelper.getInstance() != null) {
					USBLEHelper.getInstance().DisConnectBle();// 如果是与三方连接直接关闭连接；
				}
				iapi.disConnect();// 断开APi蓝牙连接
				dismiss();
				back(false);
				break;
			case 5:// 连接失败
				Toast.makeText(context, R.string.bs_smartinput_notify_disconnect, Toast.LENGTH_SHORT).show();
				if (USBLEHelper.getInstance() != null) {
					USBLEHelper.getInstance().DisConnectBle();// 如果是与三方连接直接关闭连接；
				}
				iapi.disConnect();// 断开APi蓝牙连接
				dismiss();
				back(false);

				break;
			case 4:
				Toast.makeText(context, "连接成功！", Toast.LENGTH_SHORT).show();
				dismiss();
				back(true);
				break;
			}
		}

	};
	
	/**
	 * Receives the connection results from iapi.connect(). A successful connect with a non-null
	 * device posts 4 and then stamps the current user's id on that device. A failed connect, or a
	 * success with a null device, posts 5. Any error posts 3.
	 */
	BlesListener listener=new BlesListener() {
		
		@Override
		public void onFindBack(MyBLEDevice device) {
			
		}
		
		@Override
		public void onError(int statusCode) {//连接出错，断开连接
			handler.sendEmptyMessage(3);
		}
		
		@Override
		public void onDataBack(DataAdapter dataAdapter) {
		}
		
		@Override
		public void onConnectBack(MyBLEDevice device, boolean isSuccess) {
			Log.i("BindDlg:onConnectBack", isSuccess + "");
			if (isSuccess) {
				if (device != null) {
					handler.sendEmptyMessage(4);
					device.setUserId(MyApplication.instance.user.getId());
				} else {
					handler.sendEmptyMessage(5);
				}
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};
	
	/**
	 * 连接结束后的回调
	 * @param isConnect 是否连接成功
	 */
	public abstract void back(boolean isConnect);
	
	/**
	 * The content view has to be set before the findViewById calls. The device must have a model,
	 * because that model supplies both the icon and the API class used in show().
	 */
	public ConnectionDlg(Context context,USBLEDevice usbleDevice) {
		super(context, R.style.dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tempbindlg_layout); 
		
		this.context=context;
		this.usbleDevice=usbleDevice;
		this.smartinput_blepic = (ImageView) findViewById(R.id.smartinput_blepic);
		iv_input_line = (ImageView) findViewById(R.id.iv_connect_line);
		tv_dis = (TextView) findViewById(R.id.tv_dis);
		tv_dis.setOnClickListener(this);
		findViewById(R.id.smart_input_img).setVisibility(View.VISIBLE);
		smartinput_blepic.setImageResource(usbleDevice.getBleModel().getIco());
	}


	/**
	 * The animation starts after super.show(). If creating or connecting the API object throws,
	 * the exception is only printed and the dialog stays open.
	 */
	@Override
	public void show() {
		super.show();
		iv_input_line.setImageResource(R.anim.smartinputico);
		s_anim = (AnimationDrawable) iv_input_line.getDrawable();
		s_anim.start();
		try {
			// 连接设备
			iapi = (IAPI) usbleDevice.getBleModel().getAPI().newInstance();
			iapi.connect(usbleDevice, context, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancelling stops the animation, closes both connections when they exist, and reports false
	 * before dismissing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dis:
			s_anim.stop();
			if (USBLEHelper.getInstance() != null) {
				USBLEHelper.getInstance().DisConnectBle();// 如果是与三方连接直接关闭连接；
			}
			if(BlesConfig.API_Temperature!=null){
				BlesConfig.API_Temperature.disConnect();
			}
			back(false);
			dismiss();
			break;
		}

	}

}
