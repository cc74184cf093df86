/*
 * Drives the blood-sugar screens under Robolectric, from the home tile on. AppHost helpers
 * (openTile, tile, run, keys, back, popup, press) click, type and step the main looper, and the
 * server field shows what was uploaded or pushes meter readings. The static helpers map a time of
 * day to a meal period 1-8 and index the per-period view ids by that number. That lets a test seed
 * readings with stored() and read a day row of the overview or history through day() and value().
 * Tests that seed the store call atHome() first, because stored() takes the current user's id.
 */
package com.pribefen.ybytv.blood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribefen.ybytv.AppHost;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.models.Bloodsugar;
import com.pribefen.ybytv.utils.TimeHelper;

/** Blood sugar from the home tile 健康管理 → 血糖, against the stand-in server. */
public class SugarJobsTest extends AppHost {
	/**
	 * Meter number that bound() registers and that server.health.meterReading later sends a
	 * reading for; the same value ties the binding and the reading together.
	 */
	static final String SUGAR_METER = "1064800000002";
	// a day row's value per period 1-8, and its arrow
	static final int[] VALUE = { 0, R.id.sugar_h_t_lvitem_zcq, R.id.sugar_h_t_lvitem_zch, R.id.sugar_h_t_lvitem_wucq, R.id.sugar_h_t_lvitem_wuch,
			R.id.sugar_h_t_lvitem_wacq, R.id.sugar_h_t_lvitem_wach, R.id.sugar_h_t_lvitem_sq, R.id.sugar_h_t_lvitem_sh };
	static final int[] ARROW = { 0, R.id.zcq_arrow_green, R.id.zch_arrow_green, R.id.wcq_arrow_green, R.id.wch_arrow_green, R.id.wacq_arrow_green,
			R.id.wach_arrow_green, R.id.sq_arrow_green, R.id.sh_arrow_green };
	/**
	 * Like VALUE and ARROW, slot 0 is a placeholder so each array is indexed directly by the
	 * period number from period(); BUTTON[state] is the period button on the manual input screen.
	 */
	static final int[] BUTTON = { 0, R.id.rdbtn1, R.id.rdbtn2, R.id.rdbtn3, R.id.rdbtn4, R.id.rdbtn5, R.id.rdbtn6, R.id.rdbtn7, R.id.rdbtn8 };

	/** The meal period of a time of day (HHmm), as the measuring schedule sets them. */
	static int period(int hhmm) {
		// The bounds are inclusive and checked in order, so the first end at or above the time
		// wins: 300 stops at 444 and gives 8, 900 passes 745 and stops at 1014 and gives 2, 1845
		// gives 6.
		int[] ends = { 444, 745, 1014, 1245, 1544, 1845, 2100 };
		int[] periods = { 8, 1, 2, 3, 4, 5, 6 };
		for (int i = 0; i < ends.length; i++) {
			if (hhmm <= ends[i]) {
				return periods[i];
			}
		}
		// Any time after 2100, up to 2359, falls past every bound and gets period 7.
		return 7;
	}

	/**
	 * Saves a reading dated daysAgo days before now under the current user, so
	 * MyApplication.instance.user must already be set. The id joins daysAgo, state and value as
	 * strings, e.g. stored(1, 2.9f, 1, 2) gives "stored112.9", so readings that differ in any of
	 * these get distinct ids.
	 */
	static Bloodsugar stored(int daysAgo, float value, int state, int flag) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -daysAgo);
		Bloodsugar b = new Bloodsugar();
		b.setId("stored" + daysAgo + state + value);
		b.setUserId(MyApplication.instance.user.getId());
		b.setfId(0);
		b.setDeviceAddress("-1");
		b.setFlag(flag);
		b.setDatetime(c);
		b.setData(value);
		b.setState(state);
		MyApplication.instance.bloodsugarSv.add(b);
		return b;
	}

	/**
	 * Row n of the given list; the tests read the overview's row 0 as today, 1 as yesterday and 2
	 * as two days back. getChildAt gives null past the rows laid out, and value() then fails.
	 */
	static View day(Activity a, int list, int row) {
		return ((ViewGroup) a.findViewById(list)).getChildAt(row);
	}

	/**
	 * Text of the period's value cell in a day row, "" when that period has no reading.
	 */
	static String value(View day, int state) {
		return ((TextView) day.findViewById(VALUE[state])).getText().toString();
	}

	@Test
	public void aReadingTypedInTheCurrentPeriodIsSavedShownAndUploaded() throws Exception {
		BloodSugarActivity overview = openTile(1, "2", BloodSugarActivity.class);
		// The period is worked out from the same clock the input screen uses, e.g. a run at 0900
		// expects period 2.
		int state = period(TimeHelper.toTimeInt(Calendar.getInstance()));
		overview.findViewById(R.id.soud_inputs).performClick();
		ManualInputActivity input = (ManualInputActivity) run(20, ManualInputActivity.class);
		// The input screen preselects the current period, and the selected button is the one with
		// white text.
		assertEquals(Color.WHITE, ((Button) input.findViewById(BUTTON[state])).getCurrentTextColor());
		input.findViewById(R.id.et_text_values).performClick();
		// Five characters go in but the field keeps two decimals, so the third one is dropped and
		// the field reads "5.67".
		keys(input, "5.678");
		assertEquals("5.67", ((EditText) input.findViewById(R.id.et_text_values)).getText().toString());
		input.findViewById(R.id.btn_save).performClick();
		assertEquals(input.getString(R.string.msg_save_ok), ShadowToast.getTextOfLatestToast());
		back();

		assertEquals("5.67", value(day(overview, R.id.sugar_h_t_lv, 0), state));
		// The card text is the h_notify_sugar_data resource with @sugar replaced by the reading,
		// then a newline and h_notify_sugar2.
		assertEquals(overview.getString(R.string.h_notify_sugar_data).replace("@sugar", "5.67") + "\n" + overview.getString(R.string.h_notify_sugar2),
				((TextView) overview.findViewById(R.id.doctuij_txt)).getText().toString());
		// The reading must reach the server as a record of type 4 whose data carries the value and
		// the period as state.
		JSONObject up = onServer("data", "5.67");
		assertNotNull(up);
		assertEquals(4, up.getInt("type"));
		assertEquals(state, up.getJSONObject("data").getInt("state"));
	}

	@Test
	public void thePeriodButtonsCheckTheHourPickedForTheReading() throws Exception {
		atHome();
		ManualInputActivity input = (ManualInputActivity) start(new Intent(MyApplication.instance, ManualInputActivity.class));
		pickMidnight(input.findViewById(R.id.manual_date));
		// The date text shows the hour as " 0时" after the midnight pick; hour 0 is 0 in HHmm, at
		// or below 444, so it is period 8.
		assertTrue(((TextView) input.findViewById(R.id.tv_date)).getText().toString().contains(" 0时"));
		// Clears the toasts from opening and picking, so the null check after rdbtn8 sees only
		// what that click raised.
		ShadowToast.reset();

		input.findViewById(R.id.rdbtn8).performClick();
		assertNull(ShadowToast.getLatestToast());
		input.findViewById(R.id.rdbtn5).performClick();
		// Period 5 does not match hour 0, so the time_msg toast warns about the mismatch.
		assertEquals(input.getString(R.string.time_msg), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aValueOver33Point3IsCleared() throws Exception {
		atHome();
		ManualInputActivity input = (ManualInputActivity) start(new Intent(MyApplication.instance, ManualInputActivity.class));
		input.findViewById(R.id.et_text_values).performClick();
		// 33.4 is just past the 33.3 limit, so the field is emptied and the numbMAx toast is
		// raised.
		keys(input, "33.4");
		assertEquals("", ((EditText) input.findViewById(R.id.et_text_values)).getText().toString());
		assertEquals(input.getString(R.string.numbMAx), ShadowToast.getTextOfLatestToast());
		input.findViewById(R.id.btn_save).performClick();
		// Saving with the emptied field is refused with msg_blood_values and the screen stays
		// open.
		assertEquals(input.getString(R.string.msg_blood_values), ShadowToast.getTextOfLatestToast());
		assertFalse(input.isFinishing());
	}

	@Test
	public void arrowsMarkReadingsBelow3AndAbove8() throws Exception {
		atHome();
		// Yesterday's periods 1-4 take 2.9, 3.0, 8.0 and 8.1. Only 2.9 gets the red down arrow and
		// only 8.1 the red up arrow, so 3.0 and 8.0 are both inside the unmarked range.
		stored(1, 2.9f, 1, 2);
		stored(1, 3.0f, 2, 2);
		stored(1, 8.0f, 3, 2);
		stored(1, 8.1f, 4, 2);
		BloodSugarActivity overview = tile(1, "2", BloodSugarActivity.class);
		View yesterday = day(overview, R.id.sugar_h_t_lv, 1);
		assertEquals("2.9", value(yesterday, 1));
		ImageView low = (ImageView) yesterday.findViewById(ARROW[1]);
		assertEquals(View.VISIBLE, low.getVisibility());
		assertEquals(R.drawable.arrow_red_down, shadowOf(low.getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, yesterday.findViewById(ARROW[2]).getVisibility());
		assertEquals(View.GONE, yesterday.findViewById(ARROW[3]).getVisibility());
		ImageView high = (ImageView) yesterday.findViewById(ARROW[4]);
		assertEquals(View.VISIBLE, high.getVisibility());
		assertEquals(R.drawable.arrow_red, shadowOf(high.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aFlaggedReadingOfAnEarlierDayLeavesTheCardEmpty() throws Exception {
		atHome();
		stored(2, 9.5f, 1, 2);
		// Sets this user's key_tuijiandoc_sugar setting to 1 before the overview opens; with that
		// and only a flagged reading two days back, the card text stays "".
		MyApplication.instance.config.setPro("key_tuijiandoc_sugar" + MyApplication.instance.user.getId(), 1);
		BloodSugarActivity overview = tile(1, "2", BloodSugarActivity.class);
		assertFalse(overview.isFinishing());
		assertEquals("9.5", value(day(overview, R.id.sugar_h_t_lv, 2), 1));
		assertEquals("", ((TextView) overview.findViewById(R.id.doctuij_txt)).getText().toString());
	}

	@Test
	public void theWeeklyHistoryGoesBackAWeek() throws Exception {
		atHome();
		stored(7, 6.4f, 5, 2);
		BloodSugarActivity overview = tile(1, "2", BloodSugarActivity.class);
		overview.findViewById(R.id.btn_blood_sugar_history).performClick();
		BloodSugarHosActivity history = (BloodSugarHosActivity) run(20, BloodSugarHosActivity.class);
		// Gives the history screen a few looper steps to load before its range is read.
		run(5, null);
		Calendar start = Calendar.getInstance(), end = Calendar.getInstance();
		// TimeHelper.getWeek fills start and end with the current week, which the screen is
		// expected to show on opening.
		TimeHelper.getWeek(Calendar.getInstance(), start, end);
		TextView range = (TextView) history.findViewById(R.id.sugar_h_t_date);
		// next is pressed at the current week, and the range is still this week afterwards, so the
		// history does not move past it.
		history.findViewById(R.id.sugar_h_t_next).performClick();
		assertEquals(TimeHelper.toDateStr(start) + " ~ " + TimeHelper.toDateStr(end), range.getText().toString());
		history.findViewById(R.id.sugar_h_t_pre).performClick();
		run(5, null);
		// pre moves the range back one week, so both ends shift by 7 days.
		start.add(Calendar.DATE, -7);
		end.add(Calendar.DATE, -7);
		assertEquals(TimeHelper.toDateStr(start) + " ~ " + TimeHelper.toDateStr(end), range.getText().toString());
		Calendar then = Calendar.getInstance();
		then.add(Calendar.DATE, -7);
		// The row of the reading stored 7 days ago is picked by TimeHelper.comparDate between its
		// date and the week's start.
		assertEquals("6.4", value(day(history, R.id.his_sugar_h_t_lv, TimeHelper.comparDate(then, start)), 5));
	}

	@Test
	public void theBoundMeterIsListedAndItsReadingComesDownToTheOverview() throws Exception {
		BloodSugarActivity overview = openTile(1, "2", BloodSugarActivity.class);
		bound(SUGAR_METER);
		overview.findViewById(R.id.zin_inputs).performClick();
		// Up to 200 steps for the meter list screen, which must come with devType 2 in its intent.
		SugarGPRS list = (SugarGPRS) run(200, SugarGPRS.class);
		assertNotNull(list);
		assertEquals(2, list.getIntent().getIntExtra("devType", 0));
		GridView grid = (GridView) list.findViewById(R.id.gridview);
		// The grid fills asynchronously, so the loop steps until it has a child or 200 steps pass.
		for (int i = 0; i < 200 && grid.getChildCount() == 0; i++) {
			run(1, null);
		}
		assertEquals("GPRS血糖仪", ((TextView) grid.getChildAt(0).findViewById(R.id.name)).getText().toString());
		list.finish();
		back();

		Calendar at = Calendar.getInstance();
		// The server gets a reading of 11.2 for period 6 from the bound meter at the current time;
		// meterReading returns false when it cannot take it.
		assertTrue(server.health.meterReading(SUGAR_METER, TimeHelper.toDateTimeStr(at), new JSONObject().put("data", 11.2).put("state", 6)));
		// Up to 1000 steps until today's period 6 cell is filled, which covers the app fetching
		// the reading from the server.
		for (int i = 0; i < 1000 && value(day(overview, R.id.sugar_h_t_lv, 0), 6).length() == 0; i++) {
			run(1, null);
		}
		assertEquals("11.2", value(day(overview, R.id.sugar_h_t_lv, 0), 6));
	}

	@Test
	public void aNumberThatIsNoMeterIsNotBound() throws Exception {
		BloodSugarActivity overview = openTile(1, "2", BloodSugarActivity.class);
		overview.findViewById(R.id.zin_inputs).performClick();
		View bind = null;
		for (int i = 0; i < 200 && bind == null; i++) {
			run(1, null);
			// The bind popup comes up asynchronously; popup() is re-read each step until its tv10
			// view exists.
			bind = popup().findViewById(R.id.tv10);
		}
		// Two DPAD_DOWN presses starting from that view, then the confirm button submits the
		// popup.
		press(bind, KeyEvent.KEYCODE_DPAD_DOWN, 2);
		ShadowToast.reset();
		popup().findViewById(R.id.queding).performClick();
		// The failure comes back asynchronously as a toast; the reset just above keeps an older
		// toast from ending the loop.
		for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
			run(1, null);
		}
		assertEquals("绑定失败！", ShadowToast.getTextOfLatestToast());
		// A refused number leaves the server without any binding; quxiao then closes the popup.
		assertTrue(server.health.bindings.isEmpty());
		popup().findViewById(R.id.quxiao).performClick();
	}

	@Test
	public void exportOfARangeWithoutReadingsShowsNoDataAndRetryGoesBack() throws Exception {
		BloodSugarActivity overview = openTile(1, "2", BloodSugarActivity.class);
		overview.findViewById(R.id.btn_dy).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		// Confirms the export with the dialog's preset range; no readings were seeded, so
		// layout_no must appear.
		dlg.findViewById(R.id.qued).performClick();
		View none = dlg.findViewById(R.id.layout_no);
		for (int i = 0; i < 200 && none.getVisibility() != View.VISIBLE; i++) {
			run(1, null);
		}
		assertEquals(View.VISIBLE, none.getVisibility());
		// btn_cx swaps back to the date pickers and hides the no-data layout.
		dlg.findViewById(R.id.btn_cx).performClick();
		assertEquals(View.VISIBLE, dlg.findViewById(R.id.layout_date).getVisibility());
		assertEquals(View.GONE, none.getVisibility());
	}

	@Test
	public void exportRefusesAStartAfterTheEnd() throws Exception {
		BloodSugarActivity overview = openTile(1, "2", BloodSugarActivity.class);
		overview.findViewById(R.id.btn_dy).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		// One DPAD_UP on textEN2 leaves a range whose start is after its end, which the confirm
		// below refuses.
		press(dlg.findViewById(R.id.textEN2), KeyEvent.KEYCODE_DPAD_UP, 1);
		dlg.findViewById(R.id.qued).performClick();
		assertEquals(overview.getString(R.string.startdatedyenddate), ShadowToast.getTextOfLatestToast());
		// The refused export keeps the date pickers shown instead of moving on.
		assertEquals(View.VISIBLE, dlg.findViewById(R.id.layout_date).getVisibility());
	}
}
