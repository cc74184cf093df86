/*
 * Draws one month as a 7-column grid and tracks a single-day or two-day-range selection. month
 * always holds midnight of the 1st. cellDate derives every cell's date from it, so the year and
 * month buttons change only month and redraw, leaving the selection and focusCell as they were.
 * Touch and the D-pad's OK both go through click, which updates the selection, redraws and
 * notifies the listener.
 */
package com.raltenia.kangbao.myview.myDatePicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

// One month as a grid: a row of week days (Sunday first) over six weeks. A day is picked by touch
// or by the D-pad and OK; with selectMore two picks make a range.
public class CalendarView extends View {
	public interface OnItemClickListener {
		void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
	}

	/**
	 * One character per column, Sunday first, matching DAY_OF_WEEK - 1.
	 */
	private static final String WEEK = "日一二三四五六";
	private final Calendar month = Calendar.getInstance(); // midnight of the 1st of the month shown
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean selectMore;
	private Date selectedStartDate, selectedEndDate, downDate;
	private int focusCell; // the day cell (0..41) the D-pad is on
	private OnItemClickListener onItemClickListener;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setCalendarData(new Date());
	}

	public void setSelectMore(boolean selectMore) {
		this.selectMore = selectMore;
	}

	public boolean isSelectMore() {
		return selectMore;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	// Shows the month of date, with that day picked.
	public void setCalendarData(Date date) {
		month.setTime(date);
		// The day is read before month is moved to the 1st, so the given date's own day can be
		// focused and picked.
		int day = month.get(Calendar.DAY_OF_MONTH);
		month.set(Calendar.DAY_OF_MONTH, 1);
		// Zeroing the time makes every cellDate a midnight, so the before/after tests in click and
		// onDraw compare whole days.
		month.set(Calendar.HOUR_OF_DAY, 0);
		month.set(Calendar.MINUTE, 0);
		month.set(Calendar.SECOND, 0);
		month.set(Calendar.MILLISECOND, 0);
		// The 1st's column (Sunday = 0) plus the day's offset; for example, with the 1st on a
		// Wednesday (DAY_OF_WEEK 4) and day 15, 3 + 14 = 17, which is row 2, column 3.
		focusCell = month.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
		// With start and end equal, a selectMore view treats the next click as the start of a new
		// range.
		downDate = selectedStartDate = selectedEndDate = cellDate(focusCell);
		invalidate();
	}

	public String getYearAndmonth() {
		return new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(month.getTime());
	}

	public String clickLeftYear() {
		return move(Calendar.YEAR, -1);
	}

	public String clickLeftMonth() {
		return move(Calendar.MONTH, -1);
	}

	public String clickRightMonth() {
		return move(Calendar.MONTH, 1);
	}

	public String clickRightYear() {
		return move(Calendar.YEAR, 1);
	}

	private String move(int field, int amount) {
		// Calendar.add rolls over years, so January minus one month gives December of the year
		// before; the day stays 1, so no month-end clamping occurs.
		month.add(field, amount);
		invalidate();
		return getYearAndmonth();
	}

	private Date cellDate(int cell) {
		Calendar c = (Calendar) month.clone();
		// Subtracts the leading blank cells. With the 1st in column 3, cell 0 is the 1st minus 3
		// days (the previous month), and cells past the month's end fall in the next month.
		c.add(Calendar.DAY_OF_MONTH, cell - (month.get(Calendar.DAY_OF_WEEK) - 1));
		return c.getTime();
	}

	private void click(int cell) {
		Date d = downDate = cellDate(cell);
		// A null end with selectMore means a start is waiting for its partner; an earlier second
		// pick is swapped in as the start, so start never lies after end.
		if (selectMore && selectedEndDate == null) {
			// the second pick closes the range
			if (d.before(selectedStartDate)) {
				selectedEndDate = selectedStartDate;
				selectedStartDate = d;
			} else {
				selectedEndDate = d;
			}
		} else {
			selectedStartDate = d;
			// In range mode the first pick leaves end null, which keeps the range open for the
			// next click.
			selectedEndDate = selectMore ? null : d;
		}
		invalidate();
		if (onItemClickListener != null) {
			onItemClickListener.OnItemClick(selectedStartDate, selectedEndDate, downDate);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Seven equal rows: the week-day header plus six weeks of cells.
		float cw = getWidth() / 7f, ch = getHeight() / 7f;
		paint.setTextSize(ch / 2.5f);
		paint.setTextAlign(Paint.Align.CENTER);
		// ascent is negative, so this offset centres the text's height on the given y.
		float dy = -(paint.ascent() + paint.descent()) / 2;
		paint.setColor(Color.LTGRAY);
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK.substring(i, i + 1), cw * i + cw / 2, ch / 2 + dy, paint);
		}
		int shown = month.get(Calendar.MONTH);
		Calendar c = Calendar.getInstance();
		for (int cell = 0; cell < 42; cell++) {
			Date d = cellDate(cell);
			c.setTime(d);
			float left = cw * (cell % 7), top = ch * (cell / 7 + 1);
			// Fills every day from start to end inclusive; while a range is open (end null), only
			// the start day is filled.
			if (selectedStartDate != null && !d.before(selectedStartDate)
					&& !d.after(selectedEndDate == null ? selectedStartDate : selectedEndDate)) {
				paint.setColor(0xFF0097A7);
				canvas.drawRect(left, top, left + cw, top + ch, paint);
			}
			// The frame is drawn only while the view has focus; the style goes back to FILL so
			// that later fills and day numbers are not outlined.
			if (isFocused() && cell == focusCell) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(3);
				paint.setColor(Color.WHITE);
				canvas.drawRect(left + 2, top + 2, left + cw - 2, top + ch - 2, paint);
				paint.setStyle(Paint.Style.FILL);
			}
			// Days that belong to the next or previous month are drawn gray.
			paint.setColor(c.get(Calendar.MONTH) == shown ? Color.WHITE : Color.GRAY);
			canvas.drawText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)), left + cw / 2, top + ch / 2 + dy, paint);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Moves are bounded only by the grid's ends, so LEFT from cell 7 goes to cell 6, the last
		// column of the row above.
		int next = focusCell;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			next--;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			next++;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			next -= 7;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			next += 7;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			click(focusCell);
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
		// off the grid: let focus leave the view
		if (next < 0 || next > 41) {
			// Moving past cell 0 or 41 is left to View, so focus can move to a neighbouring view.
			return super.onKeyDown(keyCode, event);
		}
		focusCell = next;
		invalidate();
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The header row is subtracted, so a touch on it gives row -1 and is ignored. For
			// example, with a height of 700 each row is 100, and y = 250 gives row 1, cells 7 to
			// 13.
			int row = (int) (event.getY() / (getHeight() / 7f)) - 1, col = (int) (event.getX() / (getWidth() / 7f));
			if (row >= 0 && row < 6 && col >= 0 && col < 7) {
				// Focus follows the touch, so later D-pad moves start from the touched cell.
				click(focusCell = row * 7 + col);
			}
		}
		// Consuming every event, ACTION_DOWN included, is what lets the view receive the ACTION_UP
		// it acts on.
		return true;
	}
}
