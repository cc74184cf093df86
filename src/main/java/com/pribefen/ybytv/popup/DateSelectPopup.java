/*
 * Shows a full-screen popup for picking a month, day, hour and minute with a D-pad, and hands the
 * picked moment to a subclass. initPopuptWindow builds the view, seeds the counters of the outer
 * class from the current time and draws them through TimeView. onKey then moves one counter per up
 * or down press and redraws. The submit button turns the counters and middle labels into a
 * Calendar, refuses a time later than now with a toast, and otherwise passes it to getDate and
 * dismisses the popup. The popup window and the Context are static, so every instance shares them.
 */
package com.pribefen.ybytv.popup;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pribefen.ybytv.R;

import java.util.Calendar;

/**
 * Subclasses implement getDate to receive the validated Calendar.
 */
public abstract class DateSelectPopup implements View.OnKeyListener {
    /**
     * Non-null from initPopuptWindow until onDestroy clears it.
     */
    public static PopupWindow mPopupWindow;
    private int mPopupWindowHeight;
    private int mPopupWindowWidth;
    private int mScreenHeight;
    private int mScreenWidth;
    /**
     * Set by dateSelectPopup and cast to Activity when the screen is measured, so it must be an
     * Activity.
     */
    static Context context;
    TimeView timev;
    /**
     * Renewed each time the popup is built. Seconds and milliseconds are never set, so they keep
     * their values from that time.
     */
    Calendar calendar = Calendar.getInstance();
    Date holdDate = new Date();
    /**
     * Selection counters. Key presses move them past their ranges without bound, and TimeView.set
     * reduces them only for display. initPopuptWindow overwrites these starting values.
     */
    int year;
    int yue = 2;
    int ri = 20;
    int shi = 14;
    int fen = 30;


    /**
     * If a popup exists, it is only dismissed and the method returns. Otherwise one is built but
     * not shown.
     */
    protected void getPopupWindowInstance() {
        if (null != mPopupWindow) {
            mPopupWindow.dismiss();
            return;
        } else {
            initPopuptWindow();
        }
    }

    public void initPopuptWindow() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View pupwindowlan = layoutInflater.inflate(R.layout.date_select_layout, null);
        // Four columns of three labels: month 1 to 3, day 4 to 6, hour 7 to 9 and minute 10 to 12.
        // Each column shows previous, current and next, and only the middle labels 2, 5, 8 and 11
        // carry the selection and key listeners.
        TextView tv1 = ((TextView) pupwindowlan.findViewById(R.id.text1));
        TextView tv2 = ((TextView) pupwindowlan.findViewById(R.id.text2));
        TextView tv3 = ((TextView) pupwindowlan.findViewById(R.id.text3));
        TextView tv4 = ((TextView) pupwindowlan.findViewById(R.id.text4));
        TextView tv5 = ((TextView) pupwindowlan.findViewById(R.id.text5));
        TextView tv6 = ((TextView) pupwindowlan.findViewById(R.id.text6));
        TextView tv7 = ((TextView) pupwindowlan.findViewById(R.id.text7));
        TextView tv8 = ((TextView) pupwindowlan.findViewById(R.id.text8));
        TextView tv9 = ((TextView) pupwindowlan.findViewById(R.id.text9));
        TextView tv10 = ((TextView) pupwindowlan.findViewById(R.id.text10));
        TextView tv11 = ((TextView) pupwindowlan.findViewById(R.id.text11));
        TextView tv12 = ((TextView) pupwindowlan.findViewById(R.id.text12));
        final Button tijiao = (Button) pupwindowlan.findViewById(R.id.button_tijiao);
        // Left and right focus runs along the middle labels to the submit button, so horizontal
        // presses switch columns while onKey consumes vertical ones.
        tv2.setNextFocusRightId(R.id.text5);
        tv5.setNextFocusRightId(R.id.text8);
        tv8.setNextFocusRightId(R.id.text11);
        tv11.setNextFocusRightId(R.id.button_tijiao);
        tv5.setNextFocusLeftId(R.id.text2);
        tv8.setNextFocusLeftId(R.id.text5);
        tv11.setNextFocusLeftId(R.id.text8);
        tijiao.setNextFocusLeftId(R.id.text11);
        timev = new TimeView(tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10, tv11, tv12);
        tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timev.getDate();
                // The year is never edited directly. The month counter is applied leniently, so
                // scrolling back past January or forward past December moves the year.
                calendar.set(Calendar.YEAR, year);
                // Calendar.MONTH is zero-based, so a month of 3 becomes 2.
                calendar.set(Calendar.MONTH, yue - 1);
                // Day, hour and minute come from the middle labels, which already hold wrapped
                // values, unlike the month counter.
                calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(tv5.getText().toString()));
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(tv8.getText().toString()));
                calendar.set(Calendar.MINUTE, Integer.parseInt(tv11.getText().toString()));

                // Only a strictly later time is refused, so the current minute itself is accepted.
                if (calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                    Toast.makeText(context, "录入时间不得大于当前时间！", Toast.LENGTH_LONG).show();
                } else {
                    // The subclass gets the Calendar before the popup is dismissed and cleared.
                    getDate(calendar);
                    onDestroy();
                }
            }
        });
        // The click listener reads calendar only when clicked, so it works on this fresh instance.
        // The counters start from now; at 14:30, shi is 14 and fen is 30.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        yue = calendar.get(Calendar.MONTH) + 1;
        ri = calendar.get(Calendar.DAY_OF_MONTH);
        shi = calendar.get(Calendar.HOUR_OF_DAY);
        fen = calendar.get(Calendar.MINUTE);
        timev.set(buildDate(year, yue, ri, shi, fen));
        tv2.setOnKeyListener(this);
        tv5.setOnKeyListener(this);
        tv8.setOnKeyListener(this);
        tv11.setOnKeyListener(this);
        mScreenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        mScreenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();

        // On a 1920 pixel wide screen, the centre panel is 960 by 960 * 5 / 12 = 400 pixels.
        int aa = mScreenWidth / 2;

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(aa, aa * 5 / 12);
        linearParams.gravity = Gravity.CENTER;// 控件的位置
        View viewcenter = pupwindowlan.findViewById(R.id.connect);
        viewcenter.setLayoutParams(linearParams);
        // The window fills the screen and is focusable so D-pad keys reach the labels.
        mPopupWindow = new PopupWindow(pupwindowlan, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
    }

    /**
     * Clearing the field lets getPopupWindowInstance build a new popup next time.
     */
    protected void onDestroy() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    /**
     * Called from the submit button only after the time is checked as not in the future. The
     * returned value is not used here.
     */
    public abstract Calendar getDate(Calendar calendar);

    /**
     * The popup is built fresh and shown centred in the window of et.
     */
    public void dateSelectPopup(Context cont, TextView et) {
        context = cont;
        initPopuptWindow();
        mPopupWindow.showAtLocation(et, Gravity.CENTER, 0, 0);

    }

    /**
     * Holds the twelve labels and redraws them from a Date. Its own yue is the displayed month, 1
     * to 12, used to choose the month length.
     */
    class TimeView {

        TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10, tv11, tv12;
        int yue;
        int ri;
        int shi;
        int fen;

        public TimeView(TextView tv1, TextView tv2, TextView tv3, TextView tv4, TextView tv5, TextView tv6, TextView tv7, TextView tv8, TextView tv9, TextView tv10, TextView tv11, TextView tv12) {
            this.tv1 = tv1;
            this.tv2 = tv2;
            this.tv3 = tv3;
            this.tv4 = tv4;
            this.tv5 = tv5;
            this.tv6 = tv6;
            this.tv7 = tv7;
            this.tv8 = tv8;
            this.tv9 = tv9;
            this.tv10 = tv10;
            this.tv11 = tv11;
            this.tv12 = tv12;
        }

        public void set(Date date) {

            // A negative counter is folded up first: -1 % 12 is -1, plus 12 gives 11.
            if (date.getYue() < 0) {
                date.setYue((date.getYue() % 12) + 12);
            }
            // A remainder of 1 shows 12, 1, 2, and a remainder of 0 shows 11, 12, 1. So a counter
            // of 13 displays January and 0 displays December.
            if (date.getYue() % 12 == 1) {
                tv1.setText("12");
                tv2.setText("1");
                tv3.setText("2");
            } else if (date.getYue() % 12 == 0) {
                tv1.setText("11");
                tv2.setText("12");
                tv3.setText("1");
            } else {
                tv1.setText((date.getYue() % 12 - 1) + "");
                tv2.setText((date.getYue() % 12) + "");
                tv3.setText((date.getYue() % 12 + 1) + "");
            }
            // The month is read back from the label, so it is always 1 to 12 when the day range is
            // chosen.
            yue = Integer.parseInt(tv2.getText().toString());
            // The leap-year test only checks divisibility of nian by four.
            if (yue == 2 && date.getNian() % 4 == 0) {
                if (date.getRi() < 0) {
                    date.setRi((date.getRi() % 29) + 29);
                }
                if (date.getRi() % 29 == 1) {
                    tv4.setText("29");
                    tv5.setText("1");
                    tv6.setText("2");
                } else if (date.getRi() % 29 == 0) {
                    tv4.setText("28");
                    tv5.setText("29");
                    tv6.setText("1");
                } else {
                    tv4.setText((date.getRi() % 29 - 1) + "");
                    tv5.setText((date.getRi() % 29) + "");
                    tv6.setText((date.getRi() % 29 + 1) + "");
                }
            } else if (yue == 2) {
                if (date.getRi() < 0) {
                    date.setRi((date.getRi() % 28) + 28);
                }
                if (date.getRi() % 28 == 1) {
                    tv4.setText("28");
                    tv5.setText("1");
                    tv6.setText("2");
                } else if (date.getRi() % 28 == 0) {
                    tv4.setText("27");
                    tv5.setText("28");
                    tv6.setText("1");
                } else {
                    tv4.setText((date.getRi() % 28 - 1) + "");
                    tv5.setText((date.getRi() % 28) + "");
                    tv6.setText((date.getRi() % 28 + 1) + "");
                }
            } else if (yue == 4 | yue == 6 | yue == 9 | yue == 11) {
                if (date.getRi() < 0) {
                    date.setRi((date.getRi() % 30) + 30);
                }
                if (date.getRi() % 30 == 1) {
                    tv4.setText("30");
                    tv5.setText("1");
                    tv6.setText("2");
                } else if (date.getRi() % 30 == 0) {
                    tv4.setText("29");
                    tv5.setText("30");
                    tv6.setText("1");
                } else {
                    tv4.setText((date.getRi() % 30 - 1) + "");
                    tv5.setText((date.getRi() % 30) + "");
                    tv6.setText((date.getRi() % 30 + 1) + "");
                }
            } else {
                // A day counter of -1 becomes 30 and shows 29, 30, 31.
                if (date.getRi() < 0) {
                    date.setRi((date.getRi() % 31) + 31);
                }
                if (date.getRi() % 31 == 1) {
                    tv4.setText("31");
                    tv5.setText("1");
                    tv6.setText("2");
                } else if (date.getRi() % 31 == 0) {
                    tv4.setText("30");
                    tv5.setText("31");
                    tv6.setText("1");
                } else {

                    tv4.setText((date.getRi() % 31 - 1) + "");
                    tv5.setText((date.getRi() % 31) + "");
                    tv6.setText((date.getRi() % 31 + 1) + "");
                }
            }

            // Hours wrap over 0 to 23. A counter of -1 becomes 23 and shows 22, 23, 0.
            if (date.getShi() < 0) {
                date.setShi((date.getShi() % 24) + 24);
            }
            if (date.getShi() % 24 == 23) {
                tv7.setText("22");
                tv8.setText("23");
                tv9.setText("0");
            } else if (date.getShi() % 24 == 0) {
                tv7.setText("23");
                tv8.setText("0");
                tv9.setText("1");
            } else {

                tv7.setText((date.getShi() % 24 - 1) + "");
                tv8.setText((date.getShi() % 24) + "");
                tv9.setText((date.getShi() % 24 + 1) + "");
            }

            // Minutes wrap over 0 to 59. A counter of 60 gives 0 and shows 59, 0, 1.
            if (date.getFen() < 0) {
                date.setFen((date.getFen() % 60) + 60);
            }
            if (date.getFen() % 60 == 59) {
                tv10.setText("58");
                tv11.setText("59");
                tv12.setText("0");
            } else if (date.getFen() % 60 == 0) {
                tv10.setText("59");
                tv11.setText("0");
                tv12.setText("1");
            } else {

                tv10.setText((date.getFen() % 60 - 1) + "");
                tv11.setText((date.getFen() % 60) + "");
                tv12.setText((date.getFen() % 60 + 1) + "");
            }
        }

        /**
         * Reads the four middle labels. nian stays 0.
         */
        public Date getDate() {
            Date date = new Date();
            date.setYue(Integer.parseInt(tv2.getText().toString()));
            date.setRi(Integer.parseInt(tv5.getText().toString()));
            date.setShi(Integer.parseInt(tv8.getText().toString()));
            date.setFen(Integer.parseInt(tv11.getText().toString()));
            return date;
        }
    }

    /**
     * Plain holder of one selection. nian is the year and is read only by the leap-year test.
     */
    class Date {
        int yue;
        int ri;
        int shi;
        int fen;
        int nian;

        public int getYue() {
            return yue;
        }

        public void setYue(int yue) {
            this.yue = yue;
        }

        public int getRi() {
            return ri;
        }

        public void setRi(int ri) {
            this.ri = ri;
        }

        public int getShi() {
            return shi;
        }

        public void setShi(int shi) {
            this.shi = shi;
        }

        public int getFen() {
            return fen;
        }

        public void setFen(int fen) {
            this.fen = fen;
        }

        public int getNian() {
            return nian;
        }

        public void setNian(int nian) {
            this.nian = nian;
        }
    }

    /**
     * Takes the year first, then month, day, hour and minute.
     */
    public Date buildDate(int nian, int yue, int ri, int shi, int fen) {
        Date date = new Date();
        date.setYue(yue);
        date.setRi(ri);
        date.setShi(shi);
        date.setFen(fen);
        date.setNian(nian);
        return date;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Logs every key that reaches a middle label.
        Log.e("wqs", "keyCode=" + keyCode);
        // 4 is KeyEvent.KEYCODE_BACK. The popup is closed on both down and up events, and the key
        // is not consumed, because control falls through to return false.
        if (keyCode == 4) {
            onDestroy();
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                // Up lowers the counter, so the value shown above becomes current. Down raises it.
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (v.getId() == R.id.text2) {
                        yue--;
                        timev.set(buildDate(year, yue, ri, shi, fen));
                    } else if (v.getId() == R.id.text5) {
                        ri--;
                        timev.set(buildDate(year, yue, ri, shi, fen));
                    } else if (v.getId() == R.id.text8) {
                        shi--;
                        timev.set(buildDate(year, yue, ri, shi, fen));
                    } else if (v.getId() == R.id.text11) {
                        fen--;
                        timev.set(buildDate(year, yue, ri, shi, fen));
                    }
                    // Consuming vertical presses stops focus from moving up or down. Up-action
                    // events skip the switch and return false.
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (v.getId() == R.id.text2) {
                        yue++;
                        timev.set(buildDate(year, yue, ri, shi, fen));
                    } else if (v.getId() == R.id.text5) {
                        ri++;
                        timev.set(buildDate(year, yue, ri, shi, fen));
                    } else if (v.getId() == R.id.text8) {
                        shi++;
                        timev.set(buildDate(year, yue, ri, shi, fen));
                    } else if (v.getId() == R.id.text11) {
                        fen++;
                        timev.set(buildDate(year, yue, ri, shi, fen));
                    }
                    return true;
            }

        }
        return false;
    }

    /**
     * Calendar.MONTH is zero-based, so a month field of 2 prints as 3. Date and time are separated
     * by five spaces.
     */
    public static String calendarToString(Calendar cal) {
        String str = cal.get(Calendar.YEAR) + "/"
                + (cal.get(Calendar.MONTH) + 1) + "/"
                + cal.get(Calendar.DAY_OF_MONTH) + "     "
                + cal.get(Calendar.HOUR_OF_DAY) + "时"
                + cal.get(Calendar.MINUTE)+"分";
        return str;
    }
}
