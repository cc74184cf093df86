/*
 * Shows a dialog that connects to a blood-glucose meter over BLE, waits for one reading, stores it
 * and then closes. show() starts a connecting animation and opens the connection through an IAPI
 * instance built from the device model, passing in the listener. The listener runs on BLE
 * callbacks: it copies the reading into fields and posts a numeric code to the handler, which
 * shows Toasts, saves and closes the dialog on the handler's thread. Every close goes through
 * back(), which detaches the listener and dismisses the dialog; onDismiss then drops the BLE link
 * through USBLEHelper.
 */
package com.pribefen.ybytv.blood;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alroRo.USBLEDevice;
import com.alroRo.USBLEHelper;
import com.obrolix.BlesConfig;
import com.obrolix.sugar.BlesListener;
import com.obrolix.sugar.DataAdapter;
import com.obrolix.sugar.IAPI;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.db.BloodsugarSv;
import com.pribefen.ybytv.models.Bloodsugar;
import com.pribefen.ybytv.models.MyBLEDevice;
import com.pribefen.ybytv.utils.TimeHelper;

import java.util.Calendar;

/**
 * 说明:血糖
 */
public class SmartInputDlg extends Dialog implements android.view.View.OnClickListener ,DialogInterface.OnDismissListener{
	/**
	 * Each new dialog overwrites this static reference; onStop clears it again, so a closed dialog
	 * and its Activity are not kept.
	 */
	private static SmartInputDlg instance;
	private TextView   tv_dis;
	private ImageView smartinput_blepic ,iv_input_line;
	private AnimationDrawable s_anim;
	private Context context;
	private BloodsugarSv bloodsugarSv;
	/**
	 * -1f marks "no reading yet"; save() writes nothing while data still holds it.
	 */
	private float data=-1f;
	private String deviceAddress;
	private Calendar calendar;
	/**
	 * Starts as the value passed to the constructor, but setType() overwrites it from the
	 * reading's time whenever a record is saved.
	 */
	private int state;
	private boolean is ;
	private USBLEDevice usbleDevice;
	private IAPI sugar_api;
 
	/**
	 * Maps the codes posted by the listener to UI actions. 1 saves the reading and closes; 2, 3
	 * and 5 show a Toast and close without saving; 5 also disconnects BlesConfig.API_SUGAR first.
	 * Code 4 falls to default and does nothing.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://返回成功后要达到的要求
				// Saving runs before back(), so the record is written while the dialog's fields
				// are still set.
				save();//操作数据库的api
				s_anim.stop();
				back(true);
				break;
			case 2://返回数据时碰到错误时的操作
				Toast.makeText(context, R.string.bs_smartinput_notify_wrong, 0).show();
				back(false);
				break;
			case 3:
				Toast.makeText(context, R.string.bs_smartinput_notify_disconnect, 0).show();
				back(false);
				break;
			case 5:
				Toast.makeText(context, R.string.bs_smartinput_notify_disconnect, 0).show();
				//已与血糖仪断开连接
				if (BlesConfig.API_SUGAR != null) {
					BlesConfig.API_SUGAR.disConnect();					
				}
				back(false);
				break;
			default:
				break;
			}
		}
	};
	
	BlesListener listener = new BlesListener() {
		@Override
		public void onFindBack(MyBLEDevice device) {
		}
		
		@Override
		public void onError(int errorCode) {
			//错误
			handler.sendEmptyMessage(3);
		}
		
		@Override
		public void onDataBack(DataAdapter dataAdapter) {
			Log.i("FmdAPI", "收到数据："+dataAdapter.isSuccess);
			if(dataAdapter!=null&&dataAdapter.isSuccess){//如果成功后的操作,
					data =(Float) dataAdapter.propertys.get("key_sugar_now");
					deviceAddress=""+ dataAdapter.propertys.get("key_sugar_deviceAddress");
					calendar=(Calendar) dataAdapter.propertys.get("key_sugar_cal");
					is = (Boolean) dataAdapter.propertys.get("key_sugar_finlsh");
					handler.obtainMessage(1).sendToTarget();
					System.out.println("handler.obtainMessage(1).sendToTarget();");
			}else if(dataAdapter !=null&&!dataAdapter.isSuccess){
				handler.obtainMessage(2).sendToTarget();
				System.out.println("handler.obtainMessage(2).sendToTarget();");
			}
		}
		
		@Override
		public void onConnectBack(MyBLEDevice bleDevice, boolean isCon) {
			if(isCon){//连接成功
				if (bleDevice != null) {
					handler.sendEmptyMessage(4);
					String msg = bleDevice.getDeviceAddress()+ "," +MyApplication.instance.user.getId();
				}else {
					handler.sendEmptyMessage(5);
					System.out.println("断开连接了、、、、、、、、、、、、、、、、、");
				}
			}else {
				handler.sendEmptyMessage(5);
				System.out.println("断开连接了、、、、、、、、、、、、、、、、、");
			}
			
		}
	};
	
	public SmartInputDlg(Context context ,int state, USBLEDevice usbleDevice) {
		super(context, R.style.dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.smartinputdlg_item_layout);
		if(instance !=null){
			instance =null;
		}
		instance=this;
		//初始化视图
		smartinput_blepic = (ImageView) findViewById(R.id.smartinput_blepic);
		iv_input_line = (ImageView) findViewById(R.id.iv_connect_line);
		tv_dis = (TextView) findViewById(R.id.tv_dis);
		tv_dis.setOnClickListener(this);
		this.context=context;
		this.state=state;
		this.usbleDevice=usbleDevice;
		// If the store cannot be created, the constructor returns early, so the device icon below
		// is never set.
		try{
			bloodsugarSv= new BloodsugarSv(context);
		}catch(Exception e){
			Log.e("SmartInputDlg", e.getMessage()+"");
			return;
		}
		smartinput_blepic.setImageResource(usbleDevice.getBleModel().getIco());
	}
	
	 
	 /**
	  * 返回
	  */
	 public void back(boolean b){
			try {
				BlesConfig.API_SUGAR.setListener(null);
			} catch (Exception e) {
			}
			dismiss();	
	 }
	
	 /**
	  * 保存数据
	  */
	 void save(){
		 // The record id joins user id, family id and formatted time with commas. The meal period
		 // is worked out again from the reading's time, or from the current time if the meter sent
		 // none.
		 if(data !=-1f){	 
				Bloodsugar record =new Bloodsugar();
				if(calendar==null){
					calendar=Calendar.getInstance();
				}
				String datetime=TimeHelper.toDateTimeStr(calendar);
				String id=MyApplication.instance.user.getId()+","+MyApplication.instance.user.getFamily().getfId()+","+datetime;
				setType();
				record.setId(id);
				record.setData(data);
				record.setDeviceAddress(deviceAddress);
				record.setFlag(1);
				record.setState(state);
				record.setDatetime(calendar);
				record.setUserId(MyApplication.instance.user.getId());
				record.setfId(MyApplication.instance.user.getFamily().getfId());
				bloodsugarSv.addOrUpdate(record);
				MyApplication.instance.config.setPro("key_tuijiandoc_sugar" + MyApplication.instance.user.getId(), 1);		
			}
	 }
	 /**
	  * 根据点的几分钟 确定 type
	  */
	private void setType(){
		int hour=calendar.get(Calendar.HOUR_OF_DAY);
		int minute=calendar.get(Calendar.MINUTE);
		String minute_d;
		if(minute<10){
		minute_d="0"+minute;
		}else {
			minute_d=minute+"";
		}
		String s=hour+""+minute_d;
		int  numb=Integer.parseInt(s);
		setState(numb);
	}
	/**
	 * 计算血糖数据的type
	 * @param numb 
	 * @return void
	 */
	private void setState(int numb){
		// The ranges are contiguous over 0..2359, the largest packed time, so every reading gets a
		// state. Example: 705 lies in 445..745, giving 1; 2130 lies in 2101..2359, giving 7.
		if(numb>=0 && numb<=444){
			state=8;	//凌晨
		}else if(numb>444 && numb<=745){
			state=1;	//早餐前
		}else if(numb>745 && numb<=1014){
			state=2;	//早餐后
		}else if(numb>1014 && numb<=1245){
			state=3;    //午餐前
		}else if(numb>1245 && numb<=1544){
			state=4;   //午餐后
		}else if(numb>1544 && numb<=1845){
			state=5;  //晚餐前
		}else if(numb>1845 && numb<=2100){
			state=6;   //晚餐后
		}else if(numb>2100 && numb<=2359){
			state=7;    //睡前
		}
	
	}
	@Override
	public void show() {
		super.show();
		// If no helper is available and step is below step_Inited, the dialog closes before any animation or
		// connection starts.
		if(USBLEHelper.getInstance()==null){
			USBLEHelper.getInstance();
			if(USBLEHelper.step<USBLEHelper.step_Inited){
				Toast.makeText(getContext(), R.string.sorry_for_up, Toast.LENGTH_LONG).show();
				dismiss();
				return;
			}
		}
		// The dismiss listener is set only after the early-return check, so an early close does
		// not call DisConnectBle.
		this.setOnDismissListener(this);
		iv_input_line.setImageResource(R.anim.smartinputico);
		s_anim = (AnimationDrawable) iv_input_line.getDrawable();
		s_anim.start();
		//连接蓝牙
		try {
			// The IAPI class comes from the device model and is created by reflection. If creating
			// it or connecting throws, the exception is only printed, and the dialog stays open
			// with its animation running.
			sugar_api = (IAPI) usbleDevice.getBleModel().getAPI().newInstance();
			sugar_api.connect(usbleDevice, context, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The user cancels: the animation stops and the meter is disconnected before the dialog
		// closes.
		case R.id.tv_dis:
			s_anim.stop();
			if (BlesConfig.API_SUGAR != null) {
				BlesConfig.API_SUGAR.disConnect();
			}
			back(false);
			dismiss();
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if(USBLEHelper.getInstance() != null)
			USBLEHelper.getInstance().DisConnectBle();
	}

	@Override
	protected void onStop() {
		// Clears the static reference only if it still points to this dialog, so a newer dialog's
		// reference is kept.
		super.onStop();
		if(instance == this){
			instance = null;
		}
	}
}
