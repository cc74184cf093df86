/*
 * Connects to a USBLEDevice through the IAPI class its model supplies, plays a connecting
 * animation and stores the reading the device sends. show() starts the animation and connects with
 * listener. The listener callbacks only post codes to handler, which does the UI work: 1 saves and
 * closes, 2 warns of a wrong reading, 3 and 5 warn of a disconnect and close, and 4 adds a dot to
 * the title. Every dismissal disconnects USBLEHelper in onDismiss.
 */
package com.pribefen.ybytv.pressure;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alroRo.USBLEDevice;
import com.alroRo.USBLEHelper;
import com.obrolix.BlesConfig;
import com.obrolix.pressure.BlesListener;
import com.obrolix.pressure.DataAdapter;
import com.obrolix.pressure.IAPI;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.db.BloodpressureSv;
import com.pribefen.ybytv.models.BloodPressure;
import com.pribefen.ybytv.models.MyBLEDevice;
import com.pribefen.ybytv.utils.TimeHelper;

import java.util.Calendar;

/**
 * 血压计蓝牙连接对话框
 */
public class SmartInputDlg extends Dialog implements View.OnClickListener,
    DialogInterface.OnDismissListener {

    private Calendar calendar;
    Context context;
    private TextView title;
    private ImageView smartinput_blepic;
    private ImageView iv_input_line;
    private AnimationDrawable s_anim;
    private TextView tv_dis;
    /**
     * Set by onDataBack from key_pressure_now; save reads indexes 0, 1 and 2 as sys, dis and her,
     * so the array needs at least three elements.
     */
    int[] data = null;
    String deviceAddress;
    EditText editText;
    AlertDialog alert;
    private TextView tv_sysm;
    private USBLEDevice usbleDevice;
    private IAPI iapi;

    @SuppressWarnings("deprecation")
    public SmartInputDlg(Context context, USBLEDevice usbleDevice) {
        super(context, R.style.dialog);
        // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.smartinputdlg_item_layout_xueya);
        this.context = context;
        this.usbleDevice = usbleDevice;
        this.title = ((TextView) findViewById(R.id.title));
        this.smartinput_blepic = ((ImageView) findViewById(R.id.smartinput_blepic));
        this.iv_input_line = ((ImageView) findViewById(R.id.iv_connect_line));
        this.tv_dis = ((TextView) findViewById(R.id.tv_dis));
        tv_dis.setOnClickListener(this);
        findViewById(R.id.smart_input_img).setVisibility(View.VISIBLE);
        tv_sysm = (TextView) findViewById(R.id.tv_sysm);

        // Model id 8 shows the oml_sysm hint; with no API_Pressure, the hint keeps its layout
        // visibility.
        if (BlesConfig.API_Pressure != null) {
            if (BlesConfig.API_Pressure.getDevice().getModelId() == 8) {
                tv_sysm.setVisibility(View.VISIBLE);
                tv_sysm.setText(context.getResources().getString(
                        R.string.oml_sysm));
            } else {
                tv_sysm.setVisibility(View.GONE);
            }
        }

        bloodpressureSv = new BloodpressureSv(context);
        smartinput_blepic.setImageResource(usbleDevice.getBleModel().getIco());

    }

    public void back(boolean success) {
        // Any exception here, including one from a null API_Pressure, is swallowed so dismiss
        // always runs.
        try {
            BlesConfig.API_Pressure.setListener(null);
        } catch (Exception exception) {
            // Nothing
        }
        dismiss();
    }

    BloodpressureSv bloodpressureSv;

    /**
     * 保存血压计读数
     */
    void save() {

        // With no reading yet, nothing is written; a reading without a calendar is stamped with
        // the current time.
        if (data != null) {
            if (calendar == null) {
                calendar = Calendar.getInstance();
            }

            String timestr = TimeHelper.toDateTimeStr(calendar);
            // The id joins user id, family id and time, so user u1 in family 7 gives
            // "u1,7,<time>". A repeat reading at that time makes addOrUpdate replace the row
            // instead of adding one.
            String id = MyApplication.instance.user.getId() + "," + MyApplication.instance.user.getFamily().getfId() + "," + timestr;
            BloodPressure o = new BloodPressure();
            o.setId(id);
            o.setSysdata(data[0]);
            o.setDisdata(data[1]);
            o.setHerdata(data[2]);
            o.setDeviceAddress((deviceAddress));
            o.setFlag(1);
            o.setDatetime( calendar);
            o.setUserId(MyApplication.instance.user.getId());
            o.setfId(MyApplication.instance.user.getFamily().getfId());
            bloodpressureSv.addOrUpdate(o);
            MyApplication.instance.config.setPro(
                    "key_tuijiandoc_pressure"
                            + MyApplication.instance.user.getId(), 1);
        }

    }

    @Override
    public void show() {
        super.show();
        // Registered on each show, so any dismissal, from back or tv_dis, reaches onDismiss and
        // disconnects.
        setOnDismissListener(this);
        iv_input_line.setImageResource(R.anim.smartinputico);
        s_anim = (AnimationDrawable) iv_input_line.getDrawable();
        s_anim.start();
        try {
            // The model's API class is created by reflection and needs a public no-arg
            // constructor. A failure is only printed, leaving the animation running until the user
            // taps tv_dis.
            iapi = (IAPI) usbleDevice.getBleModel().getAPI().newInstance();
            iapi.connect(usbleDevice, context, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The no-argument Handler binds to the looper of the thread building the dialog, so listener
     * callbacks are handled there instead of on their own thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    return;
                case 5:
                    Toast.makeText(SmartInputDlg.this.context,
                            R.string.bs_smartinput_notify_disconnect,
                            Toast.LENGTH_SHORT).show();
                    SmartInputDlg.this.iapi.disConnect();
                    SmartInputDlg.this.back(false);
                    return;
                // The reading is saved before the animation stops and the dialog closes.
                case 1:
                    SmartInputDlg.this.save();
                    SmartInputDlg.this.s_anim.stop();
                    SmartInputDlg.this.back(true);
                    return;
                case 2:
                    Toast.makeText(SmartInputDlg.this.context,
                            R.string.bs_smartinput_notify_wrong,
                            Toast.LENGTH_SHORT).show();
                    return;
                case 3:
                    Toast.makeText(SmartInputDlg.this.context,
                            R.string.bs_smartinput_notify_disconnect,
                            Toast.LENGTH_SHORT).show();
                    SmartInputDlg.this.back(false);
                    return;
                // Each connect callback appends one dot, so a title "T" becomes "T." and then
                // "T..".
                case 4: {
                    title.setText(title.getText() + ".");
                }
            }
        }
    };
    BlesListener listener = new BlesListener() {


        @Override
        public void onError(int error) {
            SmartInputDlg.this.handler.sendEmptyMessage(3);
        }

        @Override
        public void onDataBack(DataAdapter data) {
            // A null result is ignored; a failed one only warns and keeps the dialog open.
            if (data != null && data.isSuccess) {
                SmartInputDlg.this.data = (int[]) data.propertys
                        .get("key_pressure_now");
                // Concatenating with "" turns a missing address into the string "null" instead of
                // null.
                deviceAddress = data.propertys.get("key_pressure_deviceAddress") + "";
                calendar = (Calendar) data.propertys.get("key_pressure_cal");
                SmartInputDlg.this.handler.obtainMessage(1).sendToTarget();
            } else if (data != null && !data.isSuccess) {
                SmartInputDlg.this.handler.obtainMessage(2).sendToTarget();
            }

        }

        @Override
        public void onFindBack(MyBLEDevice device) {

        }

        @Override
        public void onConnectBack(MyBLEDevice bleDevice, boolean is) {
            Log.i("BindDlg:onConnectBack", is + "");
            // A connect with a device stamps it with the current user id; a null device or a
            // failed connect goes to code 5, which disconnects and closes.
            if (is) {
                if (bleDevice != null) {
                    handler.sendEmptyMessage(4);
                    bleDevice.setUserId(MyApplication.instance.user.getId());
                } else {
                    handler.sendEmptyMessage(5);
                }
            } else {
                handler.sendEmptyMessage(5);
            }
        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dis:
                // Disconnects through the shared BlesConfig.API_Pressure rather than iapi, then
                // closes the dialog.
                s_anim.stop();
                if(BlesConfig.API_Pressure!=null){
                    BlesConfig.API_Pressure.disConnect();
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
        // Runs on every dismissal; when there is no USBLEHelper instance, nothing is disconnected.
        if (USBLEHelper.getInstance() != null) {
            USBLEHelper.getInstance().DisConnectBle();
        }
    }
}
