/*
 * Dialog wrapping a CalendarView in single-date mode, with a year-and-month header and buttons
 * that step the shown month or year. Tapping a date passes it to the subclass's onSelect as a
 * Calendar and closes the dialog.
 */
package com.raltenia.kangbao.myview.myDatePicker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pribefen.ybytv.R;

import java.util.Calendar;
import java.util.Date;

public abstract class MyDatePicker extends Dialog implements View.OnClickListener {

	private CalendarView calendarView;
	private TextView calendarLeft;
	private TextView calendarLeftY;
	private TextView calendarCenter;
	private TextView calendarRight;
	private TextView calendarRightY;
	public MyDatePicker(Context context) {
		super(context,R.style.dialog);
		setContentView(R.layout.dlg_mydatepicker);
		
		calendarView=(CalendarView) findViewById(R.id.calendar);
		
		calendarView.setSelectMore(false);
		calendarLeft=(TextView) findViewById(R.id.calendarLeft);
		calendarLeftY=(TextView) findViewById(R.id.calendarLeftY);
		calendarCenter=(TextView) findViewById(R.id.calendarCenter);
		calendarRight=(TextView) findViewById(R.id.calendarRight);
		calendarRightY=(TextView) findViewById(R.id.calendarRightY);
		// getYearAndmonth returns year and month joined by "-", so index 0 is the year and index 1
		// the month in the header.
		String[] ya = calendarView.getYearAndmonth().split("-");
		
		calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
		calendarLeft.setOnClickListener(this);
		calendarLeftY.setOnClickListener(this);
		calendarRight.setOnClickListener(this);
		calendarRightY.setOnClickListener(this);
		calendarView.setOnItemClickListener(new CalendarView.OnItemClickListener() {
			
			@Override
			public void OnItemClick(Date selectedStartDate, Date selectedEndDate,
					Date downDate) {
				
				// Because setSelectMore(false) is set above, the tapped downDate is reported; the
				// dialog closes after any tap.
				if(!calendarView.isSelectMore()){
					Calendar calendar=Calendar.getInstance();
					calendar.setTime(downDate);
					onSelect(calendar);
				}
				dismiss();
			}
		});
	}
	/**
	 * Shows the dialog first, then moves the calendar to the given date and rebuilds the header
	 * from it.
	 */
	public void showDate(Calendar calendar){
		super.show();
		calendarView.setCalendarData(calendar.getTime());
		String[] ya = calendarView.getYearAndmonth().split("-");
		
		calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
	}
	@Override
	public void onClick(View v) {
		// Each arrow moves the calendar by one month or year and returns the new "year-month"
		// string used for the header.
		switch (v.getId()) {
		case R.id.calendarLeftY:
			String[] ya = calendarView.clickLeftYear().split("-");
			calendarCenter.setText(ya[0] + "年" + ya[1]
					+ "月");
			break;
		case R.id.calendarLeft:
			String[] m = calendarView.clickLeftMonth().split("-");
			calendarCenter.setText(m[0] + "年" + m[1]
					+ "月");
			break;
		case R.id.calendarRight:
			String[] ma = calendarView.clickRightMonth().split("-");
			calendarCenter.setText(ma[0] + "年" + ma[1]
					+ "月");
			break;
		case R.id.calendarRightY:
			String[] maya = calendarView.clickRightYear().split("-");
			calendarCenter.setText(maya[0] + "年" + maya[1]
					+ "月");
			break;

		default:
			break;
		}

	}
	/**
	 * Receives the tapped date, with its fields taken from downDate.
	 */
	public abstract void onSelect(Calendar calendar);

}
