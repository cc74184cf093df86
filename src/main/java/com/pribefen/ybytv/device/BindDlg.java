/*
 * Shows a progress dialog that cannot be dismissed by back press while a BLE device connects. The
 * connection goes through an API object created by reflection from the BLEModel: type 2 uses the
 * sugar API, type 3 the pressure API. Connect callbacks post message 1 or 2 to the handler, which
 * shows a toast and dismisses the dialog. On success the callback also saves the device under the
 * id "address,userId". The Cancel button sets isCanceled, after which late callbacks and messages
 * do nothing. show must be called after construction to start the connection.
 */
package com.pribefen.ybytv.device;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alroRo.USBLEDevice;
import com.obrolix.BLEModel;
import com.obrolix.pressure.IAPI;
import com.obrolix.sugar.BlesListener;
import com.obrolix.sugar.DataAdapter;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.models.MyBLEDevice;

public class BindDlg{
	Context context;
	AlertDialog alert;
	USBLEDevice usbleDevice;
	BLEModel model;
	boolean isConnected=false;
	
	/**
	 * Bound to the Looper of the thread that builds this object, so messages sent from connect
	 * callbacks are handled on that thread, where the toast and dismiss run.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 1 means connected and 2 means failed; both are sent only from the onConnectBack
			// listeners in show.
			switch (msg.what) {
			case 1:
				if (isCanceled) {
					break;
				}
				isConnected=true;
				Toast.makeText(context, "绑定成功！", Toast.LENGTH_SHORT).show();
				back(true);
				break;
			case 2:
				// isConnected stops a failure report after a success has already been handled.
				if (!isConnected&&!isCanceled) {
					Toast.makeText(context, "绑定失败！", Toast.LENGTH_SHORT).show();
					if(model.getBleType()==2){
						sugar_api.disConnect();
					} else if(model.getBleType()==3){
						pressure_api.disConnect();
					}
					back(false);
				}
				break;
			}
		}
	};
	/**
	 * volatile so the write from the Cancel button is seen by connect callbacks running on other
	 * threads.
	 */
	volatile boolean isCanceled=false;
	public BindDlg(Context context,USBLEDevice usbleDevice,BLEModel model) {
		this.context=context;
		this.usbleDevice=usbleDevice;
		this.model=model;
		ProgressBar progressBar=new ProgressBar(context);
		progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("连接设备");
		builder.setView(progressBar);

         // With back-press cancel off, the dialog closes only through Cancel or a result message.
         builder.setCancelable(false);
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Null checks cover a Cancel press before show has created the API, or
						// after its reflective creation threw.
						if(model.getBleType()==2){
							if(sugar_api!=null){
								sugar_api.disConnect();	
							}
						} else if(model.getBleType()==3){
							if(pressure_api!=null){
								pressure_api.disConnect();
							}
						}
						back(false);
						isCanceled=true;
					}
				});
		alert = builder.create();
	}

	/**
	 * Only dismisses the dialog, discarding any exception dismiss throws.
	 */
	public void back(boolean isBind){
		try {
			alert.dismiss();
		} catch (Exception e) {
		}
	
	}
	/**
	 * Shows the dialog, then creates the model's API class with newInstance and starts connecting.
	 * Any exception is printed and the dialog stays open until Cancel.
	 */
	public void show(){
		alert.show();
		if(model.getBleType()==2){
			try {
				sugar_api=(com.obrolix.sugar.IAPI) model.getAPI().newInstance();
				sugar_api.connect(usbleDevice, context, new BlesListener() {
					
					@Override
					public void onFindBack(MyBLEDevice device) {
					}
					
					@Override
					public void onError(int code) {
					}
					
					@Override
					public void onDataBack(DataAdapter dataAdapter) {
					}
					
					@Override
					public void onConnectBack(MyBLEDevice device, boolean isConnect) {
						// Only a true connect result is handled; false sends no message, so the
						// dialog stays until Cancel.
						if (isConnect && !isCanceled) {
							if (device != null) {
								// Success is posted before the device is saved. With address A and
								// user 7, the stored id is "A,7".
								handler.sendEmptyMessage(1);
								String id = device.getDeviceAddress() + ","
										+ MyApplication.instance.user.getId();
								device.setId(id);
								device.setUserId(MyApplication.instance.user.getId());
								device.setTypeId(2);
								device.setFlag(1);
								MyApplication.instance.bleDeviceSV.addOrUpdate(device);
							} else {
								handler.sendEmptyMessage(2);
							}
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
		} else if(model.getBleType()==3){
			try {
				pressure_api=(IAPI) model.getAPI().newInstance();
				pressure_api.connect(usbleDevice, context, new com.obrolix.pressure.BlesListener() {
					
					@Override
					public void onFindBack(MyBLEDevice device) {
					}
					
					@Override
					public void onError(int code) {
					}
					
					@Override
					public void onDataBack(com.obrolix.pressure.DataAdapter dataAdapter) {
					}
					
					@Override
					public void onConnectBack(MyBLEDevice device, boolean isConnect) {
						// Same flow as the type-2 branch, except the saved type id is 3.
						if (isConnect && !isCanceled) {
							if (device != null) {
								handler.sendEmptyMessage(1);
								String id = device.getDeviceAddress() + ","
										+ MyApplication.instance.user.getId();
								device.setId(id);
								device.setUserId(MyApplication.instance.user.getId());
								device.setTypeId(3);
								device.setFlag(1);
								MyApplication.instance.bleDeviceSV.addOrUpdate(device);
							} else {
								handler.sendEmptyMessage(2);
							}
						}
						
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
		}
	}
	/**
	 * Both API fields stay null until show creates the one matching the model type.
	 */
	private IAPI pressure_api;
	private  com.obrolix.sugar.IAPI sugar_api;
}
