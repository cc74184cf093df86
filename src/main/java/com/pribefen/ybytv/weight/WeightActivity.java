/*
 * Shows the latest body-composition reading for the user or the selected family member, and a
 * chart of their recent records for one chosen metric. Storage queries run on short worker threads
 * and hand their results to mHandler: message 1 fills the eight value fields, and message 2
 * rebuilds the chart from the shared weights list for the metric held in TypeData. Each time the
 * activity resumes it checks the profile, updates the family label and the seven-day window, loads
 * the latest reading, the doctor card and the chart. A broadcast receiver lives from onCreate to
 * onDestroy and opens a measurement dialog when a matching device broadcast arrives. The family
 * popup and the measurement dialog both trigger the same reload sequence when they close.
 */
package com.pribefen.ybytv.weight;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alroRo.USBLEDevice;
import com.alroRo.USBLEHelper;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.db.FuWuModeSV;
import com.pribefen.ybytv.db.WeightSv;
import com.pribefen.ybytv.device.SelectBleDlg_first;
import com.pribefen.ybytv.dialog.DownloadDlg;
import com.pribefen.ybytv.dialog.ShareDlg;
import com.pribefen.ybytv.fragmentpager.MedicalServiceActivity;
import com.pribefen.ybytv.httpPro.Request;
import com.pribefen.ybytv.httpPro.UserBaseInfoSetReq;
import com.pribefen.ybytv.models.DoctorM;
import com.pribefen.ybytv.models.UserFamily;
import com.pribefen.ybytv.models.UserM;
import com.pribefen.ybytv.models.Weight;
import com.pribefen.ybytv.myview.CircleImageView;
import com.pribefen.ybytv.popup.PPselectFamily;
import com.pribefen.ybytv.user.FamilyActivity;
import com.pribefen.ybytv.utils.HealthUtil;
import com.pribefen.ybytv.utils.Screenshotstoshare;
import com.pribefen.ybytv.utils.TimeHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 体重页面
 */
public class WeightActivity extends Activity implements View.OnClickListener {
    /**
     * Shared application object, read for user, config and userSV. Most methods call
     * application.user and its family without a null check, so they need a logged-in user with a
     * family entry.
     */
    private MyApplication application;

    /**
     * upDate sets date to the current time on its first call only, then derives start as six days
     * earlier and end as a copy of date.
     */
    private Calendar date;
    private Calendar start;
    private Calendar end;

    /**
     * Storage access for readings. getLast and getTenLast are called on worker threads in loadDATA
     * and loadTenData, and getLast is also called on the main thread in notifyTuijDoc.
     */
    private WeightSv weightSv;
    /**
     * One WeightDay per day of the window, newest first. upDate reuses the same list and clears it
     * on each call.
     */
    private ArrayList<WeightDay> data;
    /**
     * Set in onCreate only when a user is present. The rest of this class reads
     * application.user.getId() directly instead.
     */
    private int uid;

    /**
     * Shows the selected family member's name followed by the btn_jiaren string, set by
     * initJiaren.
     */
    private TextView qinren_data;
    /**
     * Arrow icon. It points up while the family popup is open and is reset to down in the popup's
     * back callback.
     */
    private ImageView iv_down;
    /**
     * Value fields filled by message 1 in mHandler, in this order: weight, BMI, bone, fat,
     * visceral fat, muscle, moisture and heat. Each shows "0" when no reading exists.
     */
    private TextView weight_txt;
    private TextView bmi_txt;
    private TextView gg_txt;
    private TextView fat_txt;
    private TextView nfat_txt;
    private TextView jr_txt;
    private TextView sf_txt;
    private TextView rl_txt;

    /**
     * Avatar and text of the doctor recommendation card, filled by notifyTuijDoc only when its
     * config flag is set.
     */
    private CircleImageView doctuij_avatar;
    private TextView doctuij_txt;

    /**
     * The share button screenshots the screen. btn_dy opens DownloadDlg.
     */
    private View btn_sharesend;
    private View btn_dy;

    /**
     * zin_input starts device search, soud_input opens manual entry, and btn_jiaren opens the
     * family popup.
     */
    private View zin_input;
    private View soud_input;
    private View btn_jiaren;

    /**
     * Title notice icon. It is shown and hidden together with the doctor card.
     */
    private ImageView iv_title_notice;
    private DoctorM doctorM;

    /**
     * Container that holds exactly one chart. Message 2 clears it before adding a new
     * ShowTableView.
     */
    private LinearLayout tb_layout;
    private TextView tv_title;

    /**
     * Clickable metric tiles. Each sets TypeData to a value from 1 to 8 and redraws the chart from
     * the already loaded weights.
     */
    private View weight_item;
    private View bmi_item;
    private View gg_item;
    private View fat_item;
    private View nfat_item;
    private View jr_item;
    private View sf_item;
    private View rl_item;

    /**
     * Share area. notifyTuijDoc shows it when no doctor recommendation is flagged and hides it
     * when the card is shown.
     */
    private View share_view;

    /**
     * Registered in onCreate and unregistered in onDestroy, so each activity instance registers it
     * exactly once.
     */
    private WeightBroadCostrecevie weightBroadCostrecevie;

    /**
     * Opens WeightHisActivity when clicked.
     */
    private View weight_history;

    /**
     * 图表宽度
     */
    private int TaTableWidth;
    /**
     * 图表高度
     */
    private int TableHeight;
    /**
     * 历史图表
     */
    private ShowTableView tableView;

    /**
     * 最近十条测量记录
     */
    private List<Weight> weights;

    /**
     * 图表当前显示的指标 (1~8)
     */
    private int TypeData;

    /**
     * Clicking the doctor card opens MedicalServiceActivity.
     */
    private View doctuij_view;

    /**
     * Family picker. Its back callback reloads every view that depends on the selected family
     * member.
     */
    private PPselectFamily ppselectFamily;
    private Screenshotstoshare screenshot;

    /**
     * Binds views and listeners, registers the receiver and computes the chart size, but loads no
     * data. Loading happens in onResume, which always follows onCreate, so the chart dimensions
     * and doc_tixing are set before any chart message or notifyTuijDoc call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests full screen before setContentView, so the layout is inflated into a window
        // without a status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.weightlayout);
        application = MyApplication.instance;
        weightSv = new WeightSv(this);
        screenshot= new Screenshotstoshare(this);
         
        if (application.user!= null) {
            uid = application.user.getId();
        }
        System.out
                .println("sax==" + application.user.getGender() + "hhh=="
                        + application.user.getHeight() + "bbb==="
                        + application.user.getBirthday());

        // 家人选择弹窗
        ppselectFamily = new PPselectFamily(this) {
            // Runs when the popup reports back. It refreshes the label, the day window, the latest
            // values, the chart and the doctor card for the newly selected member, then restores
            // the button background and the down arrow that onClick changed. When is is true it
            // also opens FamilyActivity.
            @Override
            public void back(boolean is) {
                initJiaren();
                upDate();
                loadDATA();
                loadTenData();
                notifyTuijDoc();
                btn_jiaren
                        .setBackgroundResource(R.drawable.btn_sugarinputstyle);
                iv_down.setImageResource(R.drawable.arrow_down);
                if (is) {
                    Intent intent = new Intent(WeightActivity.this,
                            FamilyActivity.class);
                    startActivity(intent);
                }
            }
        };

        // Input buttons and the family button all route to this activity's onClick.
        zin_input = findViewById(R.id.zin_input);
        soud_input = findViewById(R.id.soud_input);
        btn_jiaren = findViewById(R.id.btn_jiaren);
        zin_input.setOnClickListener(this);
        soud_input.setOnClickListener(this);
        btn_jiaren.setOnClickListener(this);

        qinren_data = (TextView) findViewById(R.id.qinren_data);
        iv_down = (ImageView) findViewById(R.id.iv_down);
        weight_txt = (TextView) findViewById(R.id.weight_txt);
        bmi_txt = (TextView) findViewById(R.id.bmi_txt);
        gg_txt = (TextView) findViewById(R.id.gg_txt);
        fat_txt = (TextView) findViewById(R.id.fat_txt);
        nfat_txt = (TextView) findViewById(R.id.nfat_txt);
        jr_txt = (TextView) findViewById(R.id.jr_txt);
        sf_txt = (TextView) findViewById(R.id.sf_txt);
        rl_txt = (TextView) findViewById(R.id.rl_txt);

        iv_title_notice = (ImageView) findViewById(R.id.iv_title_notice);

        doctuij_view = findViewById(R.id.doctuij_view);
        doctuij_view.setOnClickListener(this);
        doctuij_avatar = (CircleImageView) findViewById(R.id.doctuij_avatar);
        doctuij_txt = (TextView) findViewById(R.id.doctuij_txt);

        tb_layout = (LinearLayout) findViewById(R.id.tb_layout);
        tv_title = (TextView) findViewById(R.id.tv_title);

        // Metric tiles. They share one onClick, which maps them to TypeData 1 to 8 in the order
        // they are declared here.
        weight_item = findViewById(R.id.weight_item);
        bmi_item = findViewById(R.id.bmi_item);
        gg_item = findViewById(R.id.gg_item);
        fat_item = findViewById(R.id.fat_item);
        nfat_item = findViewById(R.id.nfat_item);
        jr_item = findViewById(R.id.jr_item);
        sf_item = findViewById(R.id.sf_item);
        rl_item = findViewById(R.id.rl_item);

        weight_item.setOnClickListener(this);
        bmi_item.setOnClickListener(this);
        gg_item.setOnClickListener(this);
        fat_item.setOnClickListener(this);
        nfat_item.setOnClickListener(this);
        jr_item.setOnClickListener(this);
        sf_item.setOnClickListener(this);
        rl_item.setOnClickListener(this);

        weight_history = findViewById(R.id.weight_history);

        weight_history.setOnClickListener(this);

        // The receiver listens for the "ACTION_WEIGHT_TYPES" action. onReceive filters further by
        // the extras it reads.
        weightBroadCostrecevie = new WeightBroadCostrecevie();
        registerReceiver(weightBroadCostrecevie, new IntentFilter(
                "ACTION_WEIGHT_TYPES"));

        // Must run before any message 2, because the chart constructor and its layout params use
        // TableHeight and TaTableWidth.
        getWindowrWH();
        // Weight is the chart shown by default. Metric clicks change this value and it persists
        // across resumes.
        TypeData = 1;

        // doc_tixing is declared further down at field level but must be bound here, because
        // notifyTuijDoc in onResume changes its visibility.
        doc_tixing = findViewById(R.id.doc_tixing);
        share_view = findViewById(R.id.share_view);
        btn_sharesend = findViewById(R.id.btn_sharesend);
        btn_dy = findViewById(R.id.btn_dy);

        btn_sharesend.setOnClickListener(this);
        btn_dy.setOnClickListener(this);

    }

    /**
     * Sizes the chart from the default display: height is three sevenths of the display height and
     * width is half the display width. Integer division truncates; for example, a 1920 x 1080
     * display gives TableHeight = 3240 / 7 = 462 and TaTableWidth = 3840 / 4 = 960. The sizes come
     * from display.getHeight and getWidth, not from the DisplayMetrics object.
     */
    void getWindowrWH() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        TableHeight = (display.getHeight() * 3) / 7;
        TaTableWidth = (display.getWidth() * 2) / 4;

    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        super.onDestroy();
        unregisterReceiver(weightBroadCostrecevie);
    }

    /**
     * Builds the label from the current family member's fName plus a fixed suffix string. Needs
     * user.getFamily() to be non-null.
     */
    void initJiaren() {
        UserFamily family = application.user.getFamily();
        String str = family.getfName()
                + getResources().getString(R.string.btn_jiaren);
        qinren_data.setText(str);

    }

    /**
     * Reminder view whose visibility is the reverse of share_view's in notifyTuijDoc.
     */
    private View doc_tixing;

    /**
     * Reads an int config flag keyed by "key_tuijiandoc_weight" plus the user id. When the flag is
     * -1, the card, the notice and the reminder are hidden and the share area is shown. For any
     * other value the card is shown and the key is deleted at once, so the flag is used up by this
     * call. The card text depends on the latest reading.
     */
    void notifyTuijDoc() {
        if (application.config
                .getIntPro("key_tuijiandoc_weight" + application.user.getId()) == -1) {
            doctuij_view.setVisibility(View.GONE);
            iv_title_notice.setVisibility(View.GONE);
            doc_tixing.setVisibility(View.GONE);
            share_view.setVisibility(View.VISIBLE);

        } else {
            doc_tixing.setVisibility(View.VISIBLE);
            share_view.setVisibility(View.GONE);
            // Deletes the flag before the card is filled, so a null reading below still consumes
            // it.
            application.config.deletePro("key_tuijiandoc_weight"
                    + application.user.getId());

            // The card always uses a DoctorM built here with fixed id 110 and a fixed display
            // name. It is not loaded from storage.
            doctorM = new DoctorM();
            doctorM.setDoctorId(110);
            doctorM.setDoctorName("示例大夫");
            doctuij_view.setVisibility(View.VISIBLE);
            doctuij_view.requestFocus();
            iv_title_notice.setVisibility(View.VISIBLE);
            doctuij_avatar.setImageResource(R.drawable.yby_doc_iamg);
            // Same query as loadDATA, but run on the main thread: today's latest reading for the
            // user and the current family member.
            Weight weight = weightSv.getLast(Calendar.getInstance(),
                    application.user.getId(), application.user.getFamily()
                            .getfId());
            // A flagged reading of an earlier day (a manual entry's date) leaves the card empty.
            if (weight == null) {
                return;
            }

            // The message suffix depends on the BMI band: below 18.5, 18.5 to 24.99, above 24.99
            // to 28, and above 28.
            float bim = weight.getBmidata();
            // For example, a BMI of 22.0 gives the weight_doc_txt_zc suffix, 26.5 gives _pz,
            // exactly 28.0 still gives _pz, and 28.1 gives _fp. A weight of 70.5 appears as
            // "70.5kg" between the prefix and the suffix. A NaN BMI matches no branch and leaves
            // the previous text.
            if (bim < 18.5) {
                doctuij_txt.setText(getResources().getString(
                        R.string.weight_doc_txt)
                        + weight.getWeightdata()
                        + "kg"
                        + getResources().getString(R.string.weight_doc_txt_q));
            } else if (bim >= 18.5 && bim <= 24.99) {
                doctuij_txt.setText(getResources().getString(
                        R.string.weight_doc_txt)
                        + weight.getWeightdata()
                        + "kg"
                        + getResources().getString(R.string.weight_doc_txt_zc));
            } else if (bim > 24.99 && bim <= 28) {
                doctuij_txt.setText(getResources().getString(
                        R.string.weight_doc_txt)
                        + weight.getWeightdata()
                        + "kg"
                        + getResources().getString(R.string.weight_doc_txt_pz));
            } else if (bim > 28) {
                doctuij_txt.setText(getResources().getString(
                        R.string.weight_doc_txt)
                        + weight.getWeightdata()
                        + "kg"
                        + getResources().getString(R.string.weight_doc_txt_fp));
            }
        }
    }

    /**
     * Runs on every resume, including the return from manual input, FamilyActivity or history.
     * Values and chart therefore reload each time. loadDATA and loadTenData finish in any order,
     * but their messages update separate views.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setInfoShowDlg();
        initJiaren();
        upDate();
        loadDATA();
        notifyTuijDoc();
        loadTenData();
    }

    /**
     * Shows UserInfoDlg when the profile lacks a height (0) or a birthday. Confirming calls save,
     * cancelling finishes this activity. It runs on every resume, so the dialog keeps appearing
     * until both fields are set.
     */
    void setInfoShowDlg() {

        if (application.user.getHeight() == 0
                || application.user.getBirthday() == null) {
            new UserInfoDlg(this) {
                @Override
                public void back(boolean is) {
                    if (is) {
                        System.out.println("我来了。。。。。。。。。。。。。");
                        save();
                    } else {
                        finish();
                    }
                }
            }.show();
        }
    }

    /**
     * 在后台加载最近十条记录并刷新图表
     */
    void loadTenData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The worker thread writes the shared weights field and then posts message 2. The
                // handler reads weights on the main thread. Later metric clicks reuse this list
                // without querying again.
                weights = weightSv.getTenLast(application.user.getId(),
                        application.user.getFamily().getfId());
                mHandler.sendEmptyMessage(2);
            }
        }).start();
    }

    void loadDATA() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The latest reading up to now for the current user and family member. A null
                // result is passed on as is and shown as zeros.
                Weight weight = weightSv.getLast(Calendar.getInstance(),
                        application.user.getId(), application.user.getFamily()
                                .getfId());
                // Sends the reading as msg.obj with what 1. obtainMessage reuses pooled Message
                // objects.
                mHandler.obtainMessage(1, weight).sendToTarget();
            }
        }).start();
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs there and can
     * touch views. Message 1 carries one Weight, and message 2 carries nothing and reads the
     * weights field.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                Weight weight = (Weight) msg.obj;
                if (weight != null) {
                    // Float values are shown through string concatenation, so 70.5 appears as
                    // "70.5" and a whole value like 70 appears as "70.0".
                    weight_txt.setText(weight.getWeightdata() + "");
                    bmi_txt.setText(weight.getBmidata() + "");
                    gg_txt.setText(weight.getBonedata() + "");
                    fat_txt.setText(weight.getFatdata() + "");
                    nfat_txt.setText(weight.getVisceralfatdata() + "");
                    jr_txt.setText(weight.getMuscledata() + "");
                    sf_txt.setText(weight.getMoisturedata() + "");
                    rl_txt.setText(weight.getHeatdata() + "");
                } else {
                    weight_txt.setText("0");
                    bmi_txt.setText("0");
                    gg_txt.setText("0");
                    fat_txt.setText("0");
                    nfat_txt.setText("0");
                    jr_txt.setText("0");
                    sf_txt.setText("0");
                    rl_txt.setText("0");
                }

                break;
            case 2:
                // Removes the previous chart so that repeated redraws, from metric clicks or
                // resumes, never stack charts.
                tb_layout.removeAllViews();
                // No records: an empty chart is drawn with a per-metric title. The second and
                // sixth constructor arguments are filled with the series maximum and minimum in
                // the data branch. Here they are fixed: 80 and 30 for weight, 60 and 10 for BMI,
                // 100 and 10 for bone, fat, muscle and moisture, 10 and 1 for visceral fat, and
                // 5000 and 1000 for heat.
                if (weights == null || weights.size() == 0) {
                    if (TypeData == 1) {
                        tv_title.setText(getResources().getString(
                                R.string.weight_his_txt));
                        tableView = new ShowTableView(WeightActivity.this, 80f,
                                new float[] {},
                                TaTableWidth, TableHeight, 30, new String[] {},
                                TypeData);

                        // The chart is sized to the dimensions from getWindowrWH. Every branch
                        // builds the same params.
                        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                                TaTableWidth, TableHeight);
                        tableView.setLayoutParams(params);
                        tb_layout.addView(tableView);
                    } else if (TypeData == 2) {
                        tv_title.setText(getResources().getString(
                                R.string.BMI_his_txt));
                        tableView = new ShowTableView(WeightActivity.this, 60f,
                                new float[] {},
                                TaTableWidth, TableHeight, 10, new String[] {},
                                TypeData);
                        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                                TaTableWidth, TableHeight);
                        tableView.setLayoutParams(params);
                        tb_layout.addView(tableView);
                    } else if (TypeData == 3) {
                        tv_title.setText(getResources().getString(
                                R.string.bond_his_txt));
                        tableView = new ShowTableView(WeightActivity.this,
                                100f, new float[] {},
                                TaTableWidth, TableHeight, 10, new String[] {},
                                TypeData);
                        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                                TaTableWidth, TableHeight);
                        tableView.setLayoutParams(params);
                        tb_layout.addView(tableView);
                    } else if (TypeData == 4) {
                        tv_title
                                .setText(getResources().getString(
                                        R.string.fat_his_txt));
                        tableView = new ShowTableView(WeightActivity.this,
                                100f, new float[] {},
                                TaTableWidth, TableHeight, 10, new String[] {},
                                TypeData);
                        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                                TaTableWidth, TableHeight);
                        tableView.setLayoutParams(params);
                        tb_layout.addView(tableView);
                    } else if (TypeData == 5) {
                        tv_title.setText(getResources().getString(
                                R.string.nfat_his_txt));
                        tableView = new ShowTableView(WeightActivity.this, 10f,
                                new float[] {},
                                TaTableWidth, TableHeight, 1, new String[] {},
                                TypeData);
                        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                                TaTableWidth, TableHeight);
                        tableView.setLayoutParams(params);
                        tb_layout.addView(tableView);

                    } else if (TypeData == 6) {
                        tv_title
                                .setText(getResources().getString(
                                        R.string.jr_his_txt));
                        tableView = new ShowTableView(WeightActivity.this,
                                100f, new float[] {},
                                TaTableWidth, TableHeight, 10, new String[] {},
                                TypeData);
                        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                                TaTableWidth, TableHeight);
                        tableView.setLayoutParams(params);
                        tb_layout.addView(tableView);
                    } else if (TypeData == 7) {
                        tv_title
                                .setText(getResources().getString(
                                        R.string.sf_his_txt));
                        tableView = new ShowTableView(WeightActivity.this,
                                100f, new float[] {},
                                TaTableWidth, TableHeight, 10, new String[] {},
                                TypeData);
                        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                                TaTableWidth, TableHeight);
                        tableView.setLayoutParams(params);
                        tb_layout.addView(tableView);
                    } else if (TypeData == 8) {
                        tv_title
                                .setText(getResources().getString(
                                        R.string.rl_his_txt));
                        tableView = new ShowTableView(WeightActivity.this,
                                5000f, new float[] {},
                                TaTableWidth, TableHeight, 1000,
                                new String[] {},
                                TypeData);
                        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                                TaTableWidth, TableHeight);
                        tableView.setLayoutParams(params);
                        tb_layout.addView(tableView);
                    }

                } else {
                    // Records exist: each branch copies one metric into data and its timestamp,
                    // formatted by TimeHelper.toDateTimeStr, into time. Both are written from the
                    // end of the array, so the order of weights is reversed. For example, records
                    // [a, b, c] become data [c, b, a].
                    if (TypeData == 1) {
                        tv_title.setText(getResources().getString(
                                R.string.weight_his_txt));
                        float[] data = new float[weights.size()];
                        String[] time = new String[weights.size()];
                        // The maximum starts at 0 and the minimum at the first record's value. For
                        // example, weights 70.2, 68.9 and 71.4 give a maximum of 71.4 and a
                        // minimum of 68.9, passed as the ints 71 and 68 because the cast
                        // truncates.
                        float maxWeight = 0;
                        float minWeight = weights.get(0).getWeightdata();
                        for (int i = 0; i < weights.size(); i++) {
                            data[weights.size() - i - 1] = weights.get(i)
                                    .getWeightdata();
                            time[weights.size() - i - 1] = TimeHelper
                                    .toDateTimeStr(weights.get(i).getDatetime());
                            if (weights.get(i).getWeightdata() > maxWeight) {
                                maxWeight = weights.get(i).getWeightdata();
                            }
                            if (weights.get(i).getWeightdata() < minWeight) {
                                minWeight = weights.get(i).getWeightdata();
                            }
                        }
                        // When the values sum to 0, for example when every record has 0 for this
                        // metric, the series and labels are replaced by empty arrays. The computed
                        // maximum and minimum, both 0 in that case, are still passed to the chart.
                        float numb = 0;
                        for (int i = 0; i < data.length; i++) {
                            numb += data[i];
                        }
                        if (numb == 0) {
                            data = new float[] {};
                            time = new String[] {};
                        }
                        // The casts truncate toward zero, so a maximum of 71.9 is passed as 71.
                        tableView = new ShowTableView(WeightActivity.this,
                                (int) maxWeight, data,
                                TaTableWidth, TableHeight, (int) minWeight, time,
                                TypeData);
                        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                                TaTableWidth, TableHeight);
                        tableView.setLayoutParams(params);
                        tb_layout.addView(tableView);
                    } else if (TypeData == 2) {
                        tv_title.setText(getResources().getString(
                                R.string.BMI_his_txt));
                        float[] data = new float[weights.size()];
                        String[] time = new String[weights.size()];
                        // Same scan as the weight case over getBmidata. For example, BMI values of
                        // 23.8 and 24.6 are passed as the ints 24 and 23 for maximum and minimum.
                        float maxbmi = 0;
                        float minbmit = weights.get(0).getBmidata();
                        for (int i = 0; i < weights.size(); i++) {
                            data[weights.size() - i - 1] = weights.get(i)
                                    .getBmidata();
                            time[weights.size() - i - 1] = TimeHelper
                                    .toDateTimeStr(weights.get(i).getDatetime());
                            if (weights.get(i).getBmidata() > maxbmi) {
                                maxbmi = weights.get(i).getBmidata();
                            }
                            if (weights.get(i).getBmidata() < minbmit) {
                                minbmit = weights.get(i).getBmidata();
                            }
                        }

                        float numb = 0;
                        for (int i = 0; i < data.length; i++) {
                            numb += data[i];
                        }
                        if (numb == 0) {
                            data = new float[] {};
                            time = new String[] {};
                        }
                        tableView = new ShowTableView(WeightActivity.this,
                                (int) maxbmi, data,
                                TaTableWidth, TableHeight, (int) minbmit, time,
                                TypeData);
                        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                                TaTableWidth, TableHeight);
                        tableView.setLayoutParams(params);
                        tb_layout.addView(tableView);
                    } else if (TypeData == 3) {
                        tv_title.setText(getResources().getString(
                                R.string.bond_his_txt));

                        float[] data = new float[weights.size()];
                        String[] time = new String[weights.size()];
                        // Bone values use the same 0-based maximum and first-record minimum.
                        float maxBone = 0;
                        float minBone = weights.get(0).getBonedata();
                        for (int i = 0; i < weights.size(); i++) {
                            data[weights.size() - i - 1] = weights.get(i)
                                    .getBonedata();
                            time[weights.size() - i - 1] = TimeHelper.toDateTimeStr(weights.get(i).getDatetime());
                            
                            if (weights.get(i).getBonedata() > maxBone) {
                                maxBone = weights.get(i).getBonedata();
                            }
                            if (weights.get(i).getBonedata() < minBone) {
                                minBone = weights.get(i).getBonedata();
                            }
                        }
                        float numb = 0;
                        for (int i = 0; i < data.length; i++) {
                            numb += data[i];
                        }

                        if (numb == 0) {
                            data = new float[] {};
                            time = new String[] {};
                        }
                        tableView = new ShowTableView(WeightActivity.this,
                                (int) maxBone, data, TaTableWidth, TableHeight,
                                (int) minBone, time, TypeData);
                        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                                TaTableWidth, TableHeight);
                        tableView.setLayoutParams(params);
                        tb_layout.addView(tableView);

                    } else if (TypeData == 4) {
                        tv_title
                                .setText(getResources().getString(
                                        R.string.fat_his_txt));
                        float[] data = new float[weights.size()];
                        String[] time = new String[weights.size()];
                        float maxFat = 0;
                        float minFat = weights.get(0).getFatdata();
                        for (int i = 0; i < weights.size(); i++) {
                            data[weights.size() - i - 1] = weights.get(i)
                                    .getFatdata();
                            time[weights.size() - i - 1] = TimeHelper
                                    .toDateTimeStr(weights.get(i).getDatetime());
                            if (weights.get(i).getFatdata() > maxFat) {
                                maxFat = weights.get(i).getFatdata();
                            }
                            if (weights.get(i).getFatdata() < minFat) {
                                minFat = weights.get(i).getFatdata();
                            }
                        }

                        float numb = 0;
                        for (int i = 0; i < data.length; i++) {
                            numb += data[i];
                        }

                        if (numb == 0) {
                            data = new float[] {};
                            time = new String[] {};
                        }
                        tableView = new ShowTableView(WeightActivity.this,
                                (int) maxFat, data,
                                TaTableWidth, TableHeight, (int) minFat, time,
                                TypeData);
                        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                                TaTableWidth, TableHeight);
                        tableView.setLayoutParams(params);
                        tb_layout.addView(tableView);
                    } else if (TypeData == 5) {
                        tv_title.setText(getResources().getString(
                                R.string.nfat_his_txt));
                        float[] data = new float[weights.size()];
                        String[] time = new String[weights.size()];
                        // Visceral fat uses the same scan. For example, readings of 7 and 9 give a
                        // maximum of 9 and a minimum of 7.
                        float maxVisceralfat = 0;
                        float minVisceralfat = weights.get(0)
                                .getVisceralfatdata();
                        for (int i = 0; i < weights.size(); i++) {
                            data[weights.size() - i - 1] = weights.get(i)
                                    .getVisceralfatdata();
                            time[weights.size() - i - 1] = TimeHelper.toDateTimeStr(weights.get(i).getDatetime());
                         
                            if (weights.get(i).getVisceralfatdata() > maxVisceralfat) {
                                maxVisceralfat = weights.get(i)
                                        .getVisceralfatdata();
                            }
                            if (weights.get(i).getVisceralfatdata() < minVisceralfat) {
                                minVisceralfat = weights.get(i)
                                        .getVisceralfatdata();
                            }
                        }
                        float numb = 0;
                        for (int i = 0; i < data.length; i++) {
                            numb += data[i];
                        }
                        if (numb == 0) {
                            data = new float[] {};
                            time = new String[] {};
                        }
                        tableView = new ShowTableView(WeightActivity.this,
                                (int) maxVisceralfat, data, TaTableWidth, TableHeight,
                                (int) minVisceralfat, time, TypeData);
                        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                                TaTableWidth, TableHeight);
                        tableView.setLayoutParams(params);
                        tb_layout.addView(tableView);

                    } else if (TypeData == 6) {
                        tv_title
                                .setText(getResources().getString(
                                        R.string.jr_his_txt));
                        float[] data = new float[weights.size()];
                        String[] time = new String[weights.size()];
                        // Muscle uses the same scan. Both maximum checks compare against the same
                        // running value, so the result equals that of a single check.
                        float maxMuscle = 0;
                        float minMuscle = weights.get(0).getMuscledata();
                        for (int i = 0; i < weights.size(); i++) {
                            data[weights.size() - i - 1] = weights.get(i)
                                    .getMuscledata();
                            time[weights.size() - i - 1] = TimeHelper.toDateTimeStr(weights.get(i).getDatetime());
                            if (weights.get(i).getMuscledata() > maxMuscle) {
                                maxMuscle = weights.get(i).getMuscledata();
                            }
                            if (weights.get(i).getMuscledata() > maxMuscle) {
                                maxMuscle = weights.get(i).getMuscledata();
                            }
                            if (weights.get(i).getMuscledata() < minMuscle) {
                                minMuscle = weights.get(i).getMuscledata();
                            }
                        }
                        float numb = 0;
                        for (int i = 0; i < data.length; i++) {
                            numb += data[i];
                        }
                        if (numb == 0) {
                            data = new float[] {};
                            time = new String[] {};
                        }
                        tableView = new ShowTableView(WeightActivity.this,
                                (int) maxMuscle, data,
                                TaTableWidth, TableHeight, (int) minMuscle, time,
                                TypeData);
                        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                                TaTableWidth, TableHeight);
                        tableView.setLayoutParams(params);
                        tb_layout.addView(tableView);

                    } else if (TypeData == 7) {
                        tv_title
                                .setText(getResources().getString(
                                        R.string.sf_his_txt));
                        float[] data = new float[weights.size()];
                        String[] time = new String[weights.size()];
                        // Moisture uses the same reversal, scan and zero-sum check as the other
                        // metrics.
                        float maxMoisture = 0;
                        float minMoisture = weights.get(0).getMoisturedata();
                        for (int i = 0; i < weights.size(); i++) {
                            data[weights.size() - i - 1] = weights.get(i)
                                    .getMoisturedata();
                            time[weights.size() - i - 1] = TimeHelper
                                    .toDateTimeStr(weights.get(i).getDatetime());
                            if (weights.get(i).getMoisturedata() > maxMoisture) {
                                maxMoisture = weights.get(i).getMoisturedata();
                            }
                            if (weights.get(i).getMoisturedata() < minMoisture) {
                                minMoisture = weights.get(i).getMoisturedata();
                            }
                        }
                        float numb = 0;
                        for (int i = 0; i < data.length; i++) {
                            numb += data[i];
                        }
                        if (numb == 0) {
                            data = new float[] {};
                            time = new String[] {};
                        }
                        tableView = new ShowTableView(WeightActivity.this,
                                (int) maxMoisture, data, TaTableWidth, TableHeight,
                                (int) minMoisture, time, TypeData);
                        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                                TaTableWidth, TableHeight);
                        tableView.setLayoutParams(params);
                        tb_layout.addView(tableView);

                    } else if (TypeData == 8) {
                        tv_title
                                .setText(getResources().getString(
                                        R.string.rl_his_txt));
                        float[] data = new float[weights.size()];
                        String[] time = new String[weights.size()];
                        // Heat uses the same scan. For example, readings of 1500 and 1620 give a
                        // maximum of 1620 and a minimum of 1500.
                        float maxHeat = 0;
                        float minHeat = weights.get(0).getHeatdata();
                        for (int i = 0; i < weights.size(); i++) {
                            data[weights.size() - i - 1] = weights.get(i)
                                    .getHeatdata();
                            time[weights.size() - i - 1] = TimeHelper
                                    .toDateTimeStr(weights.get(i).getDatetime());

                            if (weights.get(i).getHeatdata() > maxHeat) {
                                maxHeat = weights.get(i).getHeatdata();
                            }
                            if (weights.get(i).getHeatdata() < minHeat) {
                                minHeat = weights.get(i).getHeatdata();
                            }
                        }
                        float numb = 0;
                        for (int i = 0; i < data.length; i++) {
                            numb += data[i];
                        }

                        if (numb == 0) {
                            data = new float[] {};
                            time = new String[] {};
                        }
                        tableView = new ShowTableView(WeightActivity.this,
                                (int) maxHeat, data,
                                TaTableWidth, TableHeight, (int) minHeat, time,
                                TypeData);
                        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                                TaTableWidth, TableHeight);
                        tableView.setLayoutParams(params);
                        tb_layout.addView(tableView);
                    }
                }
                break;
            }
        }
    };

    /**
     * Rebuilds data as one WeightDay per day from end back toward start. date is only set when
     * null, so after the first call the window stays anchored on that day for the life of this
     * activity instance.
     */
    private void upDate() {
        if (date == null) {
            date = Calendar.getInstance();
        }

        // Cloning keeps start and end independent of date. Adding days to an alias would move date
        // itself and shift every later window.
        start = (Calendar) date.clone();
        start.add(Calendar.DAY_OF_MONTH, -6);
        end = (Calendar) date.clone();
        String timeStr = TimeHelper.toDateStr(start) + " ~ "
                + TimeHelper.toDateStr(end);
        // The list is created once and then cleared, so repeated calls never grow it.
        if (data == null) {
            data = new ArrayList<WeightDay>();
        } else {
            data.clear();
        }
        Calendar timeT = (Calendar) end.clone();
        // The entry count is comparDate(end, start) + 1, and the loop steps timeT back one day per
        // entry, starting at end.
        int days = TimeHelper.comparDate(end, start) + 1;
        for (int i = 0; i < days; i++) {
            WeightDay weightDay = new WeightDay();
            // Each entry gets its own copy, because timeT keeps changing after this line.
            weightDay.time = (Calendar) timeT.clone();
            timeT.add(Calendar.DAY_OF_MONTH, -1);
            data.add(weightDay);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_dy:
            // Opens the download dialog with the argument 16. The share dialog below receives the
            // same value.
            new DownloadDlg(this, 16).show();
            break;
        case R.id.btn_sharesend:
            // 截屏后分享截图
            if(screenshot.GetandSaveCurrentImage()){
                new ShareDlg(this,screenshot.getBase64_avatar(),16).show();
            }else{
                Toast.makeText(this, getResources().getString(R.string.share_wxpyq),Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.zin_input:
            // The device search opens only when a helper instance exists and its step is at least
            // step_Inited. Otherwise a toast is shown and nothing else happens.
            if (USBLEHelper.getInstance() != null
                    && USBLEHelper.step >= USBLEHelper.step_Inited) {
                showSearch(v);
            } else {
                Toast.makeText(this, getResources().getString(R.string.bleUsb_errer), Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.soud_input:
            // Manual entry runs in its own activity. Its result appears here through the reload in
            // onResume.
            Intent intents = new Intent(WeightActivity.this,
                    MaurInputActivity.class);
            startActivity(intents);
            break;
        case R.id.btn_jiaren:
            // Opens the popup below the button and switches to the "open" look. The popup's back
            // callback switches it back.
            ppselectFamily.showAsDropDown(v, 0, 0);
            btn_jiaren.setBackgroundResource(R.drawable.btn_top01);
            iv_down.setImageResource(R.drawable.arrow_up);

            break;
        case R.id.doctuij_view:
            // Passes itemData 3 and the list from FuWuModeSV.queryAllToShow() to the medical
            // service screen.
            Intent intent = new Intent(this, MedicalServiceActivity.class);
            intent.putExtra("itemData", 3);
            intent.putExtra("fblist", FuWuModeSV.queryAllToShow());
            startActivity(intent);
            break;
        case R.id.weight_history:
            Intent toHIS = new Intent(WeightActivity.this, WeightHisActivity.class);
            startActivity(toHIS);
            break;
        case R.id.weight_item:
            // Metric switches only change TypeData and post message 2, which redraws from the
            // cached weights without a new query.
            TypeData = 1;
            mHandler.sendEmptyMessage(2);
            break;
        case R.id.bmi_item:
            TypeData = 2;
            mHandler.sendEmptyMessage(2);
            break;
        case R.id.gg_item:
            TypeData = 3;
            mHandler.sendEmptyMessage(2);
            break;
        case R.id.fat_item:
            TypeData = 4;
            mHandler.sendEmptyMessage(2);
            break;
        case R.id.nfat_item:
            TypeData = 5;
            mHandler.sendEmptyMessage(2);
            break;
        case R.id.jr_item:
            TypeData = 6;
            mHandler.sendEmptyMessage(2);
            break;
        case R.id.sf_item:
            TypeData = 7;
            mHandler.sendEmptyMessage(2);
            break;
        case R.id.rl_item:
            TypeData = 8;
            mHandler.sendEmptyMessage(2);
            break;

        }

    }

    /**
     * Opens SmartInputDlg for a device taken from a broadcast. When it reports success, the latest
     * values, the chart and the doctor card are reloaded. This is the refresh path for device
     * measurements.
     */
    public void shwoDeviceDlgs(Context context, USBLEDevice device) {

        new SmartInputDlg(context, device) {
            @Override
            public void back(boolean is) {
                super.back(is);
                if (is) {
                    loadDATA();
                    loadTenData();
                    notifyTuijDoc();
                }
            }

        }.show();
    }

    // 收到设备广播后弹出测量输入框
    private class WeightBroadCostrecevie extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras default to false and 0, so a broadcast without them is ignored. Only
            // is == true together with type 5 opens the dialog.
            boolean is = intent.getBooleanExtra("isBoolean", false);
            int type = intent.getIntExtra("type", 0);
            // The device is read as a Serializable extra and passed to the dialog as read.
            USBLEDevice device = (USBLEDevice) intent
                    .getSerializableExtra("USBLEDevice");
            if (is && type == 5) {
                shwoDeviceDlgs(WeightActivity.this, device);
            }
        }
    }

    /**
     * Opens the device selection dialog with the argument 5, the same number onReceive requires
     * for "type". The back override only forwards to super.
     */
    private void showSearch(View v) {

        new SelectBleDlg_first(WeightActivity.this, 5) {
            @Override
            public void back(boolean is) {
                super.back(is);
            }
        }.show();

    }

    /**
     * One calendar day of the window. upDate sets only time, so wei stays an empty list and last
     * stays null.
     */
    class WeightDay {
        Calendar time;
        List<Weight> wei;
        Weight last;

        WeightDay() {
            wei = new ArrayList<Weight>();
        }
    }

    /**
     * Posts a UserBaseInfoSetReq, used here as a Runnable, to mHandler. It carries the profile
     * fields the dialog just edited, with the birthday formatted by TimeHelper.toDateStr. The
     * result is handled by the response codes below.
     */
    void save() {
        mHandler.post(new UserBaseInfoSetReq(this, application.user.getId(),
                application.user.getDisplayName(), application.user
                        .getGender(),
                TimeHelper.toDateStr(application.user.getBirthday()),
                application.user.getHeight(), application.user.getWeight()) {
            @Override
            public void handleResponse(Request req, Object obj) {
                super.handleResponse(req, obj);

                // responseOBJ is read after super.handleResponse. Code 2 shows the
                // connection-failure toast, 0 and any unlisted code show the save-failure toast,
                // and 1 is success.
                if (responseOBJ.getCode() == 2) {
                    Toast.makeText(getApplicationContext(),
                            R.string.notify_connectserver_fail,
                            Toast.LENGTH_SHORT).show();
                } else if (responseOBJ.getCode() == 0) {
                    Toast.makeText(getApplicationContext(),
                            R.string.set_save_btn_fail, Toast.LENGTH_SHORT)
                            .show();
                } else if (responseOBJ.getCode() == 1) {
                    // On success the server's update time is stored on the in-memory user first,
                    // then mirrored into the local store.
                    String time = responseOBJ.getUpdateTime();
                    application.user.setLastUpadteBaseinfo(time);
                    UserM userM = application.userSV.get(application.user
                            .getId());
                    // When there is no stored row for this id, the in-memory user is computed and
                    // added as is. Otherwise the edited fields are copied onto the stored row,
                    // recomputed and saved.
                    if (userM == null) {
                        HealthUtil.compute(application.user);
                        application.userSV.add(application.user);

                    } else {

                        userM.setGender(application.user.getGender());
                        userM.setBirthday(application.user.getBirthday());
                        userM.setHeight(application.user.getHeight());
                        userM.setWeight(application.user.getWeight());
                        userM.setLastUpadteBaseinfo(time);
                        HealthUtil.compute(userM);

                        application.userSV.update(userM);
                        // Re-reads the row after updating and makes it the application user, so
                        // later screens use the stored copy.
                        userM = application.userSV.get(application.user.getId());
                        application.user = userM;
                    }

                    Toast.makeText(getApplicationContext(),
                            R.string.set_save_btn_ok, Toast.LENGTH_SHORT)
                            .show();
                    // Cleared only on a successful save.
                    application.isLogin = false;

                } else {
                    Toast.makeText(getApplicationContext(),
                            R.string.set_save_btn_fail, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }
}
