/*
 * Takes one body-temperature measurement from a Bluetooth thermometer in a modal dialog and
 * reports the result to a subclass through back. The constructor registers a listener with the
 * temperature API. The listener passes readings, errors and disconnects as numbered messages to a
 * Handler, which updates the reading and countdown labels. show starts an animation and a
 * background thread that posts a tick every second. A reading is saved when the same value arrives
 * six times in a row, or when the countdown reaches zero, as long as it lies between 35 and 43.
 */
package com.pribefen.ybytv.temperature;

import android.app.Dialog;
import android.content.Context;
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
import com.alroRo.Util;
import com.obrolix.BlesConfig;
import com.obrolix.temperature.BlesListener;
import com.obrolix.temperature.DataAdapter;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.models.MyBLEDevice;
import com.pribefen.ybytv.models.TemperatureM;
import com.pribefen.ybytv.utils.TimeHelper;

import java.util.Calendar;

public abstract class SmartInputDlg extends Dialog implements View.OnClickListener {

    private Context context;
    private USBLEDevice usbleDevice;
    private TextView tv_dis;
    private ImageView smartinput_blepic, iv_input_line;
    private TextView connect_drive, tv_sysm;// 测量倒计时，体温读数

    private AnimationDrawable s_anim;
    private MyApplication application;

    /**
     * Field initializers have already run when this body executes, so listener and handler exist
     * before the listener is registered. If the API call throws, the failure is only logged and no
     * readings reach this dialog.
     */
    public SmartInputDlg(Context context, USBLEDevice bleDevice) {
        super(context, R.style.dialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.smarttempbindlg_layout);
        application = MyApplication.instance;
        this.context = context;
        this.usbleDevice = bleDevice;
        smartinput_blepic = (ImageView) this.findViewById(R.id.smartinput_blepic);
        iv_input_line = (ImageView) this.findViewById(R.id.iv_connect_line);
        tv_dis = (TextView) this.findViewById(R.id.tv_dis);
        tv_dis.setOnClickListener(this);
        this.findViewById(R.id.smart_input_img).setVisibility(View.VISIBLE);
        smartinput_blepic.setImageResource(this.usbleDevice.getBleModel().getIco());
        connect_drive = (TextView) this.findViewById(R.id.connect_drive);
        tv_sysm = (TextView) this.findViewById(R.id.tv_sysm);
        tv_sysm.setVisibility(View.VISIBLE);
        tv_sysm.setText("00.0 ℃");
        connect_drive.setText("测量倒计时 : 05:00");

        try {
            BlesConfig.API_Temperature.setListener(listener);
        } catch (Exception e) {
            Log.e("SmartInputDlgtemp", e.getMessage());
        }
    }

    /**
     * Built without a Looper argument, so messages are handled on the thread that constructs the
     * dialog, which must have one. Message 2 means a new reading is in temp, 3 is a countdown
     * tick, 5 is a disconnect and 6 is a measurement error.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:// 断开后执行方法
                    System.out.println("已断开dddddd。。。。。。。。。。。。。。。。。");
                    Toast.makeText(context, R.string.bs_smartinput_notify_disconnect, Toast.LENGTH_SHORT).show();
                    if (USBLEHelper.getInstance() != null) {
                        USBLEHelper.getInstance().DisConnectBle();
                    }
                    if (BlesConfig.API_Temperature != null) {
                        BlesConfig.API_Temperature.disConnect();
                    }
                    back(false);
                    dismiss();
                    break;
                case 6: //测量报错断开
                    System.out.println("测量错误了。。。。。。。。。。。。。。");
                    Toast.makeText(context, R.string.bs_smartinput_notify_disconnect, Toast.LENGTH_SHORT).show();
                    if (USBLEHelper.getInstance() != null) {
                        USBLEHelper.getInstance().DisConnectBle();
                    }
                    if (BlesConfig.API_Temperature != null) {
                        BlesConfig.API_Temperature.disConnect();
                    }
                    back(false);
                    dismiss();
                    break;
                case 2:
                    tv_sysm.setText(temp + " " + "℃");
                    System.out.println("temp======" + temp);
                    System.out.println("tempZ======" + tempZ);
                    // The float comparison is exact: an equal reading raises number, and a
                    // different one restarts the run. For example, with six readings of 36.5 in a
                    // row, the first sets tempZ with number 0, the next four bring number to 4,
                    // and the sixth ends the measurement.
                    if (tempZ == temp) {
                        if (number == 4) {
                            // Readings outside 35 to 43 inclusive, such as 34.9 or 43.1, are not
                            // saved and end with back(false).
                            if (temp < 35 || temp > 43) {
                                Toast.makeText(context, R.string.bs_smartinput_notify_wrong, Toast.LENGTH_SHORT).show();
                                if (BlesConfig.API_Temperature != null) {
                                    BlesConfig.API_Temperature.disConnect();
                                }
                                System.out.println("连续出现4次的值。不符合要求。。。。。。。。。。。。。。");
                                back(false);
                            } else {
                                save();
                                if (BlesConfig.API_Temperature != null) {
                                    BlesConfig.API_Temperature.disConnect();
                                }
                                back(true);
                                System.out.println("连续出现4次的值。保存。。。。。。。。。。。。。。");
                            }
                            dismiss();
                        } else {
                            number++;// 此为连续出现同一个数据的次数加1.
                        }
                    } else {
                        tempZ = temp;
                        number = 0;
                    }
                    break;
                case 3:
                    System.out.println("numb======" + numb);
                    // The thread posts 3 and only then decrements numb. By the time this runs,
                    // numb may already be 0, and that tick saves the latest value instead of
                    // waiting for a stable one. After dismiss numb is -1, and a tick still queued
                    // does nothing.
                    if (numb == 0) {
                        // This is the same range check as for a stable reading. If no reading
                        // arrived before the countdown ran out, temp is still its default 0 and
                        // the attempt fails.
                        if (temp < 35 || temp > 43) {
                            Toast.makeText(context, R.string.bs_smartinput_notify_wrong, Toast.LENGTH_SHORT).show();
                            if (BlesConfig.API_Temperature != null) {
                                BlesConfig.API_Temperature.disConnect();
                            }
                            System.out.println("数据少了或者大了。。。。。。。。。。。。");
                            back(false);
                        } else {
                            save();
                            System.out.println("倒计时到了，保存的数据...............");
                            if (BlesConfig.API_Temperature != null) {
                                BlesConfig.API_Temperature.disConnect();
                            }
                            back(true);
                        }
                        dismiss();
                    } else {
                        //更新界面
                        connect_drive.setText("测量倒计时 : " + TimeHelper.getIntMSTime(numb));
                    }
                    break;
            }
        }
    };
    /**
     * temp holds the latest value written by the listener. tempZ holds the value of the current
     * run of equal readings and starts at 0.
     */
    private float temp, tempZ;

    /**
     * The record id joins the user id, family id and current time string with commas, so two saves
     * with the same time string produce the same id for addOrUpdate. Flag 1 and the device MAC as
     * a string are stored with the reading.
     */
    private void save() {
        // 存数据库
        TemperatureM m = new TemperatureM();
        Calendar c = Calendar.getInstance();
        String time = TimeHelper.toDateTimeStr(c);
        String id = MyApplication.instance.user.getId() + "," + MyApplication.instance.user.getFamily().getfId() + ","
                + time;
        m.setId(id);
        m.setTemperaturedata(temp);
        m.setDeviceAddress(Util.Mac2Str(usbleDevice.getAddress()));
        m.setFlag(1);
        m.setDatetime(c);
        m.setUserId(MyApplication.instance.user.getId());
        m.setfId(MyApplication.instance.user.getFamily().getfId());
        application.temperatureSv.addOrUpdate(m);

        // 如果发烧就提示
        if (temp < 35 || temp >= 37.4) {
            // 存储当前发烧！！提醒
            MyApplication.instance.config.setPro("key_tuijiandoc_temperature" + MyApplication.instance.user.getId(),
                    1);
        } else {
            application.config.deletePro("key_tuijiandoc_temperature" + application.user.getId());
        }
    }

    // 连续测量连续值记录
    private int number = 0;
    /**
     * While numb stays positive, the loop posts a tick, decrements numb, then sleeps one second.
     * Starting from 180 that gives 180 ticks, about three minutes. A Thread can be started only
     * once, so show must not run twice on one dialog.
     */
    private Thread thread = new Thread(new Runnable() {
        public void run() {
            try {
                while (numb > 0) {
                    handler.sendEmptyMessage(3);
                    numb--;
                    //每隔1s改变界面上的显示数字
                    Thread.sleep(1000);
                }
            } catch (Exception e) {
                Log.e("thread", e.getMessage());
            }
        }
    });
    /**
     * Countdown length in seconds. The fixed label set in the constructor is replaced at the first
     * tick.
     */
    private int numb = 60 * 3;

    /**
     * Receives true only after save has stored the reading, and false on every other ending.
     */
    public abstract void back(boolean isSuccess);

    // 体温广播监听
    BlesListener listener = new BlesListener() {

        @Override
        public void onFindBack(MyBLEDevice bleMac) {
        }

        @Override
        public void onError(int status) {
            // Any error status ends the measurement through message 6.
            handler.sendEmptyMessage(6);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onDataBack(DataAdapter data) {

            // Unsuccessful or null data is dropped. The tw_key property is cast to Float and
            // unboxed, so it must be present.
            if (data != null && data.isSuccess) {
                temp = (Float) data.propertys.get("tw_key");
                handler.sendEmptyMessage(2);


            }

        }

        @Override
        public void onConnectBack(MyBLEDevice bleMac, boolean isConnect) {
            Log.i("BindDlg:onConnectBack", isConnect + "");
            // A disconnect, or a connect report with no device, ends the measurement through
            // message 5.
            if (isConnect) {

                if (bleMac != null) {

                    handler.sendEmptyMessage(4);
                    bleMac.setUserId(MyApplication.instance.user.getId());
                } else {
                    // 当前连接上没有MAC。。
                    handler.sendEmptyMessage(5);
                }
            } else {
                // 当前处于断开连接状态。。
                handler.sendEmptyMessage(5);
            }
        }
    };

    /**
     * The animation and the countdown start only after the dialog is visible. s_anim is assigned
     * only here, so the cancel click depends on show having run.
     */
    public void show() {
        super.show();
        iv_input_line.setImageResource(R.anim.smartinputico);
        s_anim = (AnimationDrawable) iv_input_line.getDrawable();
        s_anim.start();
        thread.start();

    }

    /**
     * Cancelling disconnects both the helper and the temperature API before reporting failure and
     * closing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dis:
                s_anim.stop();
                if (USBLEHelper.getInstance() != null) {
                    USBLEHelper.getInstance().DisConnectBle();
                }
                if (BlesConfig.API_Temperature != null) {
                    BlesConfig.API_Temperature.disConnect();
                }
                back(false);
                dismiss();
                break;
        }
    }

    public void dismiss() {
        super.dismiss();
        // -1 makes the countdown loop exit at its next check.
        numb = -1;
    }
}
