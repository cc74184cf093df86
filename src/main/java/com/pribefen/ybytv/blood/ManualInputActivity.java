/*
 * Screen for entering one blood-sugar reading by hand: the user picks one of eight measurement
 * periods, a date and time, and a value, and the save button checks the input and stores a
 * Bloodsugar record through BloodsugarSv. The chosen period is kept in the shared field state,
 * which comes either from the "state" intent extra or from TimeMsg when a period button is
 * clicked. onResume highlights the button for that state. The text-watcher callbacks limit what
 * can be typed into the value field. Page-in and page-out events are logged in onResume and
 * onPause.
 */
package com.pribefen.ybytv.blood;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.db.BloodsugarSv;
import com.pribefen.ybytv.models.Bloodsugar;
import com.pribefen.ybytv.models.UserOperationConst;
import com.pribefen.ybytv.popup.BaseActivity;
import com.pribefen.ybytv.popup.DateSelectPopup;
import com.pribefen.ybytv.utils.StringUtils;
import com.pribefen.ybytv.utils.TimeHelper;
import com.pribefen.ybytv.utils.UUIDUtil;

import java.util.Calendar;

public class ManualInputActivity extends BaseActivity implements
        View.OnClickListener, TextWatcher {

    /**
     * These codes 3 to 10 are only passed to TimeMsg, which turns them into the state codes 1 to 8
     * (BEFOR_BREAKFAST 3 becomes state 1, BMORNG 10 becomes state 8). The two numberings are
     * offset by two and must not be mixed.
     */
    public static final int BEFOR_BREAKFAST = 3;
    public static final int AFTER_BREAKFAST = 4;
    public static final int BEFOR_LUNCH = 5;
    public static final int AFTER_LUNCH = 6;
    public static final int BEFOR_DINNER = 7;
    public static final int AFTER_DINNER = 8;
    public static final int BEFOR_SLEEP = 9;
    public static final int BMORNG = 10;
    /**
     * 返回
     */
    private ImageView booldsugarinput_back;
    /**
     * 保存按钮
     */
    private Button btn_save;
    /**
     * The text of this view is the only source for both the hour checked in TimeMsg and the
     * timestamp saved. Save expects '/' separators, '时' after the hour and exactly one trailing
     * character after the minutes.
     */
    private TextView tv_date;
    /** 日期时间选择 */
    private View manual_date;

    /** 空腹 span 此处可以修改 按钮的背景色/文字颜色 **/
    private Button rdbtn1;
    /**
     * 早2h span 此处可以修改 按钮的背景色/文字颜色
     **/
    private Button rdbtn2;
    /** 午餐前 span 此处可以修改 按钮的背景色/文字颜色 **/
    private Button rdbtn3;
    /** 午餐后 span 此处可以修改 按钮的背景色/文字颜色 **/
    private Button rdbtn4;
    /** 晚餐前 span 此处可以修改 按钮的背景色/文字颜色 **/
    private Button rdbtn5;
    /** 晚餐后 span 此处可以修改 按钮的背景色/文字颜色 **/
    private Button rdbtn6;
    /**
     * 睡觉前 span 此处可以修改 按钮的背景色/文字颜色
     **/
    private Button rdbtn7;
    /**
     * 夜2h span 此处可以修改 按钮的背景色/文字颜色
     **/
    private Button rdbtn8;
    /**
     * 血糖值
     **/
    private EditText et_text_values;
    /**
     * Period code from 1 to 8, or -1 when neither the intent extra nor a period button has set it.
     * It is written to the saved record as it stands.
     */
    int state = -1;
    /**
     * Resource label of the chosen period, set together with the highlight. Save only prints it.
     */
    private String type;
    /**
     * Static, so it is shared by every instance. It starts as the current time in setUpView and is
     * replaced by the date popup's selection.
     */
    static Calendar date;
    /**
     * Created in onCreate and used only by the save branch to add the record.
     */
    BloodsugarSv bloodsugarSv;
    static Calendar dateinpu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boold_suagrinput_layout);
        setUpView();
        addListener();
        bloodsugarSv = new BloodsugarSv(this);
        // Read here but applied later: onResume passes it to setBtnByState, so the matching button
        // is highlighted when the screen first shows.
        state = getIntent().getIntExtra("state", -1);

    }


    @Override
    protected void onResume() {
        // Any exception, for example from a missing user or family, is caught and printed so that
        // logging never stops the screen from resuming.
        try {
            application.userOpreationSV.add(UserOperationConst.Page.sugar_manualInput, application.user.getFamily().getfId() + "", UserOperationConst.PageEvent.in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Resets the shown time to now on every resume, so a date picked before the activity was
        // paused is replaced.
        tv_date.setText(DateSelectPopup.calendarToString(Calendar
                .getInstance()));
        // Re-applies the current state, which TimeMsg may have changed, so the selected button
        // stays highlighted after a resume.
        setBtnByState(state);
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        try {
            application.userOpreationSV.add(UserOperationConst.Page.sugar_manualInput, application.user.getFamily().getfId() + "", UserOperationConst.PageEvent.out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化布局文件 相关控件
     */
    private void setUpView() {
        booldsugarinput_back = (ImageView) findViewById(R.id.booldsugarinput_back);
        btn_save = (Button) findViewById(R.id.btn_save);

        tv_date = (TextView) findViewById(R.id.tv_date);
        manual_date = findViewById(R.id.manual_date);

        rdbtn1 = (Button) findViewById(R.id.rdbtn1);
        rdbtn2 = (Button) findViewById(R.id.rdbtn2);
        rdbtn3 = (Button) findViewById(R.id.rdbtn3);
        rdbtn4 = (Button) findViewById(R.id.rdbtn4);
        rdbtn5 = (Button) findViewById(R.id.rdbtn5);
        rdbtn6 = (Button) findViewById(R.id.rdbtn6);
        rdbtn7 = (Button) findViewById(R.id.rdbtn7);
        rdbtn8 = (Button) findViewById(R.id.rdbtn8);

        et_text_values = (EditText) findViewById(R.id.et_text_values);

        // Also reset to the current time every time the activity is created.
        date = Calendar.getInstance();
        //监听着数据输入
        et_text_values.addTextChangedListener(this);

        // Directional focus from the value field goes right to save and left to iv_back; from
        // save, left returns to the value field.
        et_text_values.setNextFocusRightId(R.id.btn_save);
        et_text_values.setNextFocusLeftId(R.id.iv_back);
        btn_save.setNextFocusLeftId(R.id.et_text_values);

    }

    /**
     * 添加 监听
     */
    private void addListener() {
        // Focus and click both lead to numberPopup: onFocusChange opens it when the field gains
        // focus, and onClick opens it on a tap.
        et_text_values.setOnFocusChangeListener(this);
        et_text_values.setOnClickListener(this);

        booldsugarinput_back.setOnClickListener(this);
        manual_date.setOnClickListener(this);

        rdbtn1.setOnClickListener(this);
        rdbtn2.setOnClickListener(this);
        rdbtn3.setOnClickListener(this);
        rdbtn4.setOnClickListener(this);
        rdbtn5.setOnClickListener(this);
        rdbtn6.setOnClickListener(this);
        rdbtn7.setOnClickListener(this);
        rdbtn8.setOnClickListener(this);

        btn_save.setOnClickListener(this);
    }

    /**
     * Maps state 1 to 7 onto rdbtn1 to rdbtn7 and state 8 onto rdbtn8, clearing all highlights
     * before applying one. Any other value, including -1, leaves the buttons and type unchanged.
     */
    void setBtnByState(int state) {
        if (state == 8) {
            setButtonView();
            type = getResources().getString(R.string.bmorng);
            rdbtn8.setBackgroundResource(R.drawable.btn_linc2_tyle);
            rdbtn8.setTextColor(getResources().getColor(R.color.white));
        } else if (state == 1) {
            setButtonView();
            type = getResources().getString(R.string.befor_breakfast);
            rdbtn1.setBackgroundResource(R.drawable.btn_zc2_tyle);
            rdbtn1.setTextColor(getResources().getColor(R.color.white));
        } else if (state == 2) {
            setButtonView();
            type = getResources().getString(R.string.after_breakfast);
            rdbtn2.setBackgroundResource(R.drawable.btn_zc2_tyle);
            rdbtn2.setTextColor(getResources().getColor(R.color.white));
        } else if (state == 3) {
            setButtonView();
            type = getResources().getString(R.string.befor_lunch);
            rdbtn3.setBackgroundResource(R.drawable.btn_wc2_tyle);
            rdbtn3.setTextColor(getResources().getColor(R.color.white));
        } else if (state == 4) {
            setButtonView();
            type = getResources().getString(R.string.after_lunch);
            rdbtn4.setBackgroundResource(R.drawable.btn_wc2_tyle);
            rdbtn4.setTextColor(getResources().getColor(R.color.white));
        } else if (state == 5) {
            setButtonView();
            type = getResources().getString(R.string.befor_dinner);
            rdbtn5.setBackgroundResource(R.drawable.btn_wanc2_tyle);
            rdbtn5.setTextColor(getResources().getColor(R.color.white));
        } else if (state == 6) {
            setButtonView();
            type = getResources().getString(R.string.after_dinner);
            rdbtn6.setBackgroundResource(R.drawable.btn_wanc2_tyle);
            rdbtn6.setTextColor(getResources().getColor(R.color.white));
        } else if (state == 7) {
            setButtonView();
            type = getResources().getString(R.string.befor_sleep);
            rdbtn7.setBackgroundResource(R.drawable.btn_suiq2_tyle);
            rdbtn7.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * 设置按钮初始样式，将所有按钮设置成默认样式
     */
    private void setButtonView() {
        // Buttons share unselected styles in pairs (1-2, 3-4, 5-6), while 7 and 8 each have their
        // own. Each selected style in onClick and setBtnByState uses the "2" variant of the same
        // family.
        rdbtn1.setBackgroundResource(R.drawable.btn_zc1_tyle);
        rdbtn2.setBackgroundResource(R.drawable.btn_zc1_tyle);
        rdbtn3.setBackgroundResource(R.drawable.btn_wc1_tyle);
        rdbtn4.setBackgroundResource(R.drawable.btn_wc1_tyle);
        rdbtn5.setBackgroundResource(R.drawable.btn_wanc1_tyle);
        rdbtn6.setBackgroundResource(R.drawable.btn_wanc1_tyle);
        rdbtn7.setBackgroundResource(R.drawable.btn_suiq1_tyle);
        rdbtn8.setBackgroundResource(R.drawable.btn_linc1_tyle);
        rdbtn1.setTextColor(getResources().getColor(R.color.lvse));
        rdbtn2.setTextColor(getResources().getColor(R.color.lvse));
        rdbtn3.setTextColor(getResources().getColor(R.color.fenhse));
        rdbtn4.setTextColor(getResources().getColor(R.color.fenhse));
        rdbtn5.setTextColor(getResources().getColor(R.color.cengse));
        rdbtn6.setTextColor(getResources().getColor(R.color.cengse));
        rdbtn7.setTextColor(getResources().getColor(R.color.weilanse));
        rdbtn8.setTextColor(getResources().getColor(R.color.danzise));
    }

    @Override
    /**
     *  点击事件处理
     */
    public void onClick(View v) {
        // Each period button runs TimeMsg, then resets the styles and highlights itself. The other
        // ids close the screen, open the date popup, open the number popup or save.
        switch (v.getId()) {
            case R.id.booldsugarinput_back:
                finish();
                break;
            //空腹
            case R.id.rdbtn1:
                //点击按钮 并设置状态
                TimeMsg(BEFOR_BREAKFAST);
                //设置按钮为默认状态 颜色
                setButtonView();
                //赋值 type
                type = getResources().getString(R.string.befor_breakfast);
                //设置选中样式颜色
                rdbtn1.setBackgroundResource(R.drawable.btn_zc2_tyle);
                rdbtn1.setTextColor(getResources().getColor(R.color.white));
                break;

            //早2h
            case R.id.rdbtn2:
                // Same order as rdbtn1: TimeMsg sets state first, and setButtonView must come
                // before the highlight, or it would overwrite it.
                TimeMsg(AFTER_BREAKFAST);
                setButtonView();
                type = getResources().getString(R.string.after_breakfast);
                rdbtn2.setBackgroundResource(R.drawable.btn_zc2_tyle);
                rdbtn2.setTextColor(getResources().getColor(R.color.white));
                break;
            //午餐前
            case R.id.rdbtn3:
                TimeMsg(BEFOR_LUNCH);
                setButtonView();
                type = getResources().getString(R.string.befor_lunch);
                rdbtn3.setBackgroundResource(R.drawable.btn_wc2_tyle);
                rdbtn3.setTextColor(getResources().getColor(R.color.white));
                break;
            //午餐后
            case R.id.rdbtn4:
                TimeMsg(AFTER_LUNCH);
                setButtonView();
                type = getResources().getString(R.string.after_lunch);
                rdbtn4.setBackgroundResource(R.drawable.btn_wc2_tyle);
                rdbtn4.setTextColor(getResources().getColor(R.color.white));
                break;
            //晚餐前
            case R.id.rdbtn5:
                TimeMsg(BEFOR_DINNER);
                setButtonView();
                type = getResources().getString(R.string.befor_dinner);
                rdbtn5.setBackgroundResource(R.drawable.btn_wanc2_tyle);
                rdbtn5.setTextColor(getResources().getColor(R.color.white));
                break;
            //晚餐后
            case R.id.rdbtn6:
                TimeMsg(AFTER_DINNER);
                setButtonView();
                type = getResources().getString(R.string.after_dinner);
                rdbtn6.setBackgroundResource(R.drawable.btn_wanc2_tyle);
                rdbtn6.setTextColor(getResources().getColor(R.color.white));
                break;
            //睡觉前
            case R.id.rdbtn7:
                TimeMsg(BEFOR_SLEEP);
                setButtonView();
                type = getResources().getString(R.string.befor_sleep);
                rdbtn7.setBackgroundResource(R.drawable.btn_suiq2_tyle);
                rdbtn7.setTextColor(getResources().getColor(R.color.white));
                break;
            //凌晨2h
            case R.id.rdbtn8:
                TimeMsg(BMORNG);
                setButtonView();
                type = getResources().getString(R.string.bmorng);
                rdbtn8.setBackgroundResource(R.drawable.btn_linc2_tyle);
                rdbtn8.setTextColor(getResources().getColor(R.color.white));
                break;

            case R.id.manual_date:
                // The override receives the chosen Calendar, shows it in tv_date and stores it in
                // the static date. Its return value is null.
                DateSelectPopup dsp = new DateSelectPopup() {
                    @Override
                    public Calendar getDate(Calendar date) {
                        tv_date.setText(DateSelectPopup
                                .calendarToString(date));
                        ManualInputActivity.date = date;
                        return null;
                    }

                };
                // tv_date is passed as the view that the popup is shown against.
                dsp.dateSelectPopup(this, tv_date);
                break;

            case R.id.et_text_values:
                // Same call as in onFocusChange, so tapping a field that already has focus still
                // opens the number popup.
                numberPopup(et_text_values, false, true, 1);
                break;

            case R.id.btn_save:

                // Save reads both values as text, rebuilds the timestamp, validates the value, and
                // only then builds and stores the record.
                String blooddate = et_text_values.getText().toString().trim();
                String datet = tv_date.getText().toString().trim();
                // Example: "2024/5/3 14时7分" becomes "2024-5-3 14:7分", and dropping the last
                // character gives "2024-5-3 14:7".
                datet = datet.replace('/', '-').replace('时', ':');
                datet = datet.substring(0, datet.length() - 1);
                // Appends the current clock second, so "2024-5-3 14:7" with second 42 becomes
                // "2024-5-3 14:7:42". The timestamp is built even when the value check below then
                // stops the save.
                Calendar time = TimeHelper.fromDateTimeStr(datet
                        + ":"
                        + Calendar.getInstance()
                        .get(Calendar.SECOND));
                // An empty or blank value shows a toast and leaves the screen open without saving.
                if (StringUtils.strIsNull(blooddate)) {
                    Toast.makeText(this, R.string.msg_blood_values,
                            Toast.LENGTH_LONG).show();
                    break;
                }
                // A value typed as ".5" is turned into "0.5" before parsing.
                if (blooddate.charAt(0) == '.') {
                    blooddate = "0" + blooddate;
                }
                // If parsing fails, the toast is shown and the break leaves the activity open, so
                // nothing is stored.
                Float value = null;
                try {
                    //是否是数字，如果不是数字，将抛出异常
                    value = Float.parseFloat(blooddate);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Toast.makeText(this, R.string.msg_blood_values_err,
                            Toast.LENGTH_LONG).show();
                    break;
                }
                System.out.println("type=" + type);
                // Each record gets a new GUID as its id, plus the current user id and family id
                // taken from MyApplication.
                Bloodsugar bloodsugar = new Bloodsugar();
                bloodsugar.setId(UUIDUtil.GenerateGUID());
                bloodsugar.setUserId(MyApplication.instance.user.getId());
                bloodsugar.setfId(MyApplication.instance.user.getFamily().getfId());
                bloodsugar.setData(value);
                // These two fields get the same fixed values for every record saved from this
                // screen.
                bloodsugar.setDeviceAddress("-1");
                bloodsugar.setFlag(1);
                bloodsugar.setState(state);
                bloodsugar.setDatetime(time);

                bloodsugarSv.add(bloodsugar);
                Toast.makeText(this, R.string.msg_save_ok, Toast.LENGTH_LONG)
                        .show();
                // Sets the config key built from "key_tuijiandoc_sugar" and the user id to 1 after
                // every successful save.
                MyApplication.instance.config.setPro("key_tuijiandoc_sugar"
                        + MyApplication.instance.user.getId(), 1);
                // The screen closes only after a record has been added; every failed check above
                // leaves it open.
                finish();

                break;
            default:
                break;
        }

    }

    /**
     * 时间验证 根据 输入的不同血糖状况，来判断填写是否合理、
     */

    private void TimeMsg(int br) {

        // Precondition: the text contains '时' after its last space. Only NumberFormatException is
        // caught, so a missing '时' makes substring throw.
        String time = tv_date.getText().toString().trim();
        // The hour is the text between the last space and "时", as in "2024/5/3     14时7分".
        int h = 14;
        try {
            int l = time.lastIndexOf(" ");
            int b = time.lastIndexOf("时");
            String date = time.substring(l + 1,
                    b);
            h = Integer.parseInt(date);


        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Each window is inclusive on both ends, and neighbouring periods share their boundary
        // hours (7 is valid for both breakfast periods). The toast is only a warning: state is set
        // whatever the hour.
        switch (br) {
            case BEFOR_BREAKFAST:
                // Example: at 8时, choosing the period before breakfast shows the toast but still
                // sets state to 1.
                if (h < 4 || h > 7) {
                    Toast.makeText(this, R.string.time_msg, Toast.LENGTH_LONG)
                            .show();
                }
                //标识当前选择的是空腹
                state = 1;
                break;


            case AFTER_BREAKFAST:
                if (h < 7 || h > 10) {

                    Toast.makeText(this, R.string.time_msg, Toast.LENGTH_LONG)
                            .show();
                }
                //标识当前选择的是早2h
                state = 2;
                break;

            case BEFOR_LUNCH:
                if (h < 10 || h > 12) {

                    Toast.makeText(this, R.string.time_msg, Toast.LENGTH_LONG)
                            .show();
                }
                //标识当前选择的是午餐前
                state = 3;
                break;

            case AFTER_LUNCH:
                if (h < 12 || h > 13) {
                    Toast.makeText(this, R.string.time_msg, Toast.LENGTH_LONG)
                            .show();
                }
                //标识当前选择的是午餐后
                state = 4;
                break;

            case BEFOR_DINNER:
                if (h < 13 || h > 16) {
                    Toast.makeText(this, R.string.time_msg, Toast.LENGTH_LONG)
                            .show();
                }
                //标识当前选择的是晚餐前
                state = 5;
                break;

            case AFTER_DINNER:
                if (h < 16 || h > 21) {

                    Toast.makeText(this, R.string.time_msg, Toast.LENGTH_LONG)
                            .show();
                }
                //标识当前选择的是晚餐后
                state = 6;
                break;

            case BEFOR_SLEEP:
                if (h < 21 || h > 23) {

                    Toast.makeText(this, R.string.time_msg, Toast.LENGTH_LONG)
                            .show();
                }
                //标识当前选择的是睡觉前
                state = 7;
                break;

            case BMORNG:
                // 有效时段跨越午夜：0 点到 4 点
                if (h > 4 && h < 24) {
                    // Warns for hours 5 through 23. Since an unparsed hour defaults to 14, that
                    // case warns too.
                    Toast.makeText(this, R.string.time_msg, Toast.LENGTH_LONG)
                            .show();
                }
                //标识当前选择的是凌晨2h
                state = 8;
                break;


        }

    }

    /**
     * Required by TextWatcher; no check is made before the change.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // Empty text is not checked. Text starting with '.' is also skipped here, so an input like
        // "." is not rejected.
        if ("".equals(s.toString()) || s == null) {

        } else if (s.toString().charAt(0) != '.') {

            try {
                // Example: "35" parses to 35.0, which is above 33.3, so the field is cleared;
                // "33.3" itself is kept.
                Float ff = Float.parseFloat(s.toString());

                if (ff > 33.3) {
                    // Clearing the field fires the watcher again with empty text, which the first
                    // branch ignores.
                    et_text_values.setText("");
                    Toast.makeText(this, getResources().getString(R.string.numbMAx), Toast.LENGTH_SHORT).show();
                }
            } catch (NumberFormatException e) {
                // Text that fails to parse, such as "1.2.3", shows the same toast but is left in
                // the field.
                Toast.makeText(this, getResources().getString(R.string.numbMAx), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

        }

    }

    @Override
    public void afterTextChanged(Editable edt) {
        // The EditText re-runs the watcher after each edit made to edt here, so removing one
        // character per call is enough to trim pasted overflow.
        String temp = edt.toString();
        int posDot = temp.indexOf(".");
        // With no dot, or a dot in the first position, the text is capped at four characters.
        // ".123" has length 4, so it is kept.
        if (posDot <= 0) {
            if (temp.length() > 4) {
                // Example: "12345" loses the character at index 4 and becomes "1234".
                edt.delete(4, 5);
            }
            return;
        }

        // Example: in "5.123" the dot is at 1 and three digits follow it, so the character at
        // index 4 is removed, giving "5.12".
        if (temp.length() - posDot - 1 > 2) {
            edt.delete(posDot + 3, posDot + 4);
        }
    }


    /**
     * 点击输入血糖
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {


        // Opens the number popup only when the value field gains focus; losing focus does nothing
        // here.
        switch (v.getId()) {
            case R.id.et_text_values:

                if (hasFocus) {
                    numberPopup(et_text_values, false, true, 1);
                }

                break;
        }
        // Called for every view, so the base class still handles focus changes after the
        // value-field check.
        super.onFocusChange(v, hasFocus);
    }

}
