/*
 * Tests the blood pressure screens: the overview list of days, manual entry with its keypad and
 * date picker, the arrows that flag values, chart selection, meter binding, the weekly history,
 * the recommendation card, export and share. Readings are seeded into MyApplication's
 * bloodpressureSv with stored or typed through the keypad, and uploads are checked on the server
 * through onServer and server.health. The row helper flattens one laid-out child of a list into "
 * | "-joined texts, and waits poll with run(1, null) in bounded loops before asserting.
 */
package com.pribefen.ybytv.pressure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribefen.ybytv.AppHost;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.blood.SugarGPRS;
import com.pribefen.ybytv.fragmentpager.MedicalServiceActivity;
import com.pribefen.ybytv.models.BloodPressure;
import com.pribefen.ybytv.models.UserFamily;
import com.pribefen.ybytv.utils.TimeHelper;

/** Blood pressure from the home tile 健康管理 → 血压, against the stand-in server. */
public class PressureJobsTest extends AppHost {
	/**
	 * Thirteen digits, one for each digit view of the binding popup.
	 */
	public static final String PRESSURE_METER = "1064800000001";

	/** A reading of the current user's own entry in the TV's database, days before today. */
	static BloodPressure stored(int daysAgo, int sys, int dis, int her, int flag) {
		// Today's date and time moved back by daysAgo days.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -daysAgo);
		BloodPressure p = new BloodPressure();
		// The id joins daysAgo and sys, e.g. "stored3141", so two readings clash only if both
		// match.
		p.setId("stored" + daysAgo + sys);
		p.setUserId(MyApplication.instance.user.getId());
		p.setfId(0);
		p.setDeviceAddress("-1");
		// Most tests pass 2; the export test passes 1 and then finds that reading on the server.
		p.setFlag(flag);
		p.setDatetime(c);
		p.setSysdata(sys);
		p.setDisdata(dis);
		p.setHerdata(her);
		MyApplication.instance.bloodpressureSv.add(p);
		return p;
	}

	static String row(Activity a, int list, int row) {
		// getChildAt counts laid-out children, so row is a visible position, and group headers
		// take positions too.
		return texts(((ViewGroup) a.findViewById(list)).getChildAt(row), new StringBuilder());
	}

	@Test
	public void aReadingTypedOnTheKeypadIsSavedShownAndUploaded() throws Exception {
		BloodPruessActivity overview = openTile(1, "3", BloodPruessActivity.class);
		// The member label is the current family member's name followed by the btn_jiaren string.
		assertEquals(MyApplication.instance.user.getFamily().getfName() + overview.getString(R.string.btn_jiaren),
				((TextView) overview.findViewById(R.id.qinren_data)).getText().toString());
		// With no readings, row 0 is the today header, whose texts with the separators removed
		// equal today_date.
		assertEquals(overview.getString(R.string.today_date), row(overview, R.id.press_h_t_lv, 0).replace(" | ", ""));
		overview.findViewById(R.id.soud_input).performClick();
		PManualInputActivity input = (PManualInputActivity) run(20, PManualInputActivity.class);
		Calendar now = Calendar.getInstance();
		// The picked time is midnight, so the uploaded datetime later carries hour 00.
		pickMidnight(input.findViewById(R.id.set_xdate));
		input.findViewById(R.id.et_sys_txt).performClick();
		// Each '>' ends a value and moves typing to the next field, so 95 lands in the diastolic
		// field.
		keys(input, "135>95>72>");
		assertEquals("95", ((EditText) input.findViewById(R.id.et_dis_txt)).getText().toString());
		input.findViewById(R.id.save).performClick();
		assertEquals(input.getString(R.string.msg_save_ok), ShadowToast.getTextOfLatestToast());
		assertTrue(input.isFinishing());
		back();

		// The new reading is the first row: an empty cell, 今天, then systolic, diastolic and heart
		// rate.
		assertEquals(" | 今天 | 135 | 95 | 72", row(overview, R.id.press_h_t_lv, 0));
		JSONObject up = onServer("sysdata", 135);
		assertNotNull(up);
		assertEquals(MyApplication.instance.user.getId(), up.getInt("uid"));
		// Blood pressure uploads carry type 8, the same number as the share's dataType below.
		assertEquals(8, up.getInt("type"));
		assertEquals(72, up.getJSONObject("data").getInt("herdata"));
		// The first 13 characters are the date plus the hour, 00 from the midnight pick.
		assertEquals(TimeHelper.toDateStr(now) + " 00", up.getJSONObject("data").getString("datetime").substring(0, 13));
		// Waits until no reading of the user awaits upload.
		for (int i = 0; i < 100 && MyApplication.instance.bloodpressureSv.getUpload(MyApplication.instance.user.getId()).size() > 0; i++) {
			run(1, null);
		}
		assertEquals(0, MyApplication.instance.bloodpressureSv.getUpload(MyApplication.instance.user.getId()).size());

		// a member switch with today's readings opened leaves no row of the earlier member to lay out
		stored(0, 120, 80, 70, 2);
		// Pausing and resuming the top activity makes the overview reload, after which today's
		// group holds the stored child.
		activities.get(activities.size() - 1).pause().resume();
		ExpandableListView days = (ExpandableListView) overview.findViewById(R.id.press_h_t_lv);
		until(() -> days.getExpandableListAdapter().getChildrenCount(0) == 1);
		days.expandGroup(0);
		UserFamily mother = new UserFamily();
		mother.setfId(7);
		mother.setfName("母亲");
		// Switching to a member with fId 7, who has no readings, reloads the list again on the
		// next resume.
		MyApplication.instance.user.setFamily(mother);
		activities.get(activities.size() - 1).pause().resume();
		// No assertion follows: the test fails only if measure or layout throws after the switch.
		days.measure(MeasureSpec.makeMeasureSpec(days.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(days.getHeight(), MeasureSpec.EXACTLY));
		days.layout(days.getLeft(), days.getTop(), days.getRight(), days.getBottom());
	}

	@Test
	public void aReadingPickedForLastDecemberIsDatedLastYear() throws Exception {
		openTile(1, "3", BloodPruessActivity.class).findViewById(R.id.soud_input).performClick();
		PManualInputActivity input = (PManualInputActivity) run(20, PManualInputActivity.class);
		Calendar now = Calendar.getInstance();
		input.findViewById(R.id.set_xdate).performClick();
		View picker = popup();
		// up from this month past January to December
		press(picker.findViewById(R.id.text2), KeyEvent.KEYCODE_DPAD_UP, now.get(Calendar.MONTH) + 1);
		picker.findViewById(R.id.button_tijiao).performClick();
		// December picked from this year's months is dated in the previous year.
		assertTrue(text(input, R.id.tv_date), text(input, R.id.tv_date).startsWith((now.get(Calendar.YEAR) - 1) + "/12/"));
	}

	@Test
	public void theEntryAsksForAllThreeValuesWithinTheirLimits() throws Exception {
		atHome();
		PManualInputActivity input = (PManualInputActivity) start(new Intent(MyApplication.instance, PManualInputActivity.class));
		input.findViewById(R.id.et_sys_txt).performClick();
		// Only two values typed, so saving shows err_msg.
		keys(input, "120>80>");
		input.findViewById(R.id.save).performClick();
		assertEquals(input.getString(R.string.err_msg), ShadowToast.getTextOfLatestToast());
		EditText sys = (EditText) input.findViewById(R.id.et_sys_txt), her = (EditText) input.findViewById(R.id.et_her_txt);
		input.findViewById(R.id.et_her_txt).performClick();
		// A heart rate of 221 is rejected with heartstxt, and the field is cleared.
		keys(input, "221");
		input.findViewById(R.id.save).performClick();
		assertEquals(input.getString(R.string.heartstxt), ShadowToast.getTextOfLatestToast());
		assertEquals("", her.getText().toString());
		// A systolic of 251 is rejected with systxt, and again the bad field is cleared.
		sys.setText("251");
		her.setText("70");
		input.findViewById(R.id.save).performClick();
		assertEquals(input.getString(R.string.systxt), ShadowToast.getTextOfLatestToast());
		assertEquals("", sys.getText().toString());
		// After rejections the screen stays open and no reading is queued for upload.
		assertFalse(input.isFinishing());
		assertEquals(0, MyApplication.instance.bloodpressureSv.getUpload(MyApplication.instance.user.getId()).size());
	}

	@Test
	public void arrowsMarkValuesOutsideTheBands() throws Exception {
		atHome();
		// The days sit just either side of the bands: systolic 140 and 89 fall outside while 139
		// and 90 do not, diastolic 59 and 90 outside while 60 and 89 do not, heart rate 101 and 59
		// outside while 100 and 60 do not.
		stored(1, 140, 59, 101, 2);
		stored(2, 139, 60, 100, 2);
		stored(3, 90, 89, 60, 2);
		stored(4, 89, 90, 59, 2);
		BloodPruessActivity overview = tile(1, "3", BloodPruessActivity.class);
		String[] expected = { "up down up", "- - -", "- - -", "down up down" };
		for (int day = 1; day <= 4; day++) {
			// Position 0 is the today header, so the reading of day N sits at position N.
			View row = ((ViewGroup) overview.findViewById(R.id.press_h_t_lv)).getChildAt(day);
			StringBuilder arrows = new StringBuilder();
			for (int id : new int[] { R.id.sys_arrow_green, R.id.dis_arrow_green, R.id.her_arrow_green }) {
				ImageView a = (ImageView) row.findViewById(id);
				// A hidden arrow counts as 0, giving "-"; a shown one is told apart by the
				// drawable resource it was created from.
				int res = a.getVisibility() == View.VISIBLE ? shadowOf(a.getDrawable()).getCreatedFromResId() : 0;
				arrows.append(arrows.length() > 0 ? " " : "").append(res == R.drawable.arrow_red ? "up" : res == R.drawable.arrow_red_down ? "down" : "-");
			}
			assertEquals(texts(row, new StringBuilder()), expected[day - 1], arrows.toString());
		}
	}

	@Test
	public void selectingYesterdaysRowMarksYesterdaysPoint() throws Exception {
		atHome();
		stored(0, 120, 80, 70, 2);
		stored(1, 130, 85, 75, 2);
		BloodPruessActivity overview = tile(1, "3", BloodPruessActivity.class);
		ExpandableListView days = (ExpandableListView) overview.findViewById(R.id.press_h_t_lv);
		// Calls the selection listener directly with position 1, yesterday's row.
		days.getOnItemSelectedListener().onItemSelected(days, days.getChildAt(1), 1, 1);
		// the chart runs oldest first: yesterday's reading is point 0
		assertEquals(0, com.view.BloodXView.selcet);
	}

	@Test
	public void aGprsMeterIsBoundByItsNumberListedAndUnbound() throws Exception {
		BloodPruessActivity overview = openTile(1, "3", BloodPruessActivity.class);
		overview.findViewById(R.id.zin_input).performClick();
		View bind = null;
		// Waits up to 200 steps for the binding popup to show its first digit view.
		for (int i = 0; i < 200 && bind == null; i++) {
			run(1, null);
			bind = popup().findViewById(R.id.tv10);
		}
		assertNotNull(bind);
		int[] digits = { R.id.tv10, R.id.tv11, R.id.tv12, R.id.tv13, R.id.tv14, R.id.tv15, R.id.tv16, R.id.tv17, R.id.tv18, R.id.tv19,
				R.id.tv110, R.id.tv111, R.id.tv112 };
		View pop = popup();
		// Digit d takes d + 1 DOWN presses because the first shows 0: the leading 1 takes two
		// presses and each 0 takes one.
		for (int i = 0; i < 13; i++) {
			// an empty digit shows 0 at the first press
			press(pop.findViewById(digits[i]), KeyEvent.KEYCODE_DPAD_DOWN, PRESSURE_METER.charAt(i) - '0' + 1);
		}
		pop.findViewById(R.id.queding).performClick();
		// Confirming the number binds the meter and opens the SugarGPRS list of bound devices.
		SugarGPRS list = (SugarGPRS) run(200, SugarGPRS.class);
		assertNotNull(list);
		assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
		// The server's binding for the meter number records the current user's id.
		assertEquals(MyApplication.instance.user.getId(), server.health.bindings.get(PRESSURE_METER).getInt("uid"));
		GridView grid = (GridView) list.findViewById(R.id.gridview);
		for (int i = 0; i < 200 && grid.getChildCount() == 0; i++) {
			run(1, null);
		}
		assertEquals("GPRS血压计", ((TextView) grid.getChildAt(0).findViewById(R.id.name)).getText().toString());

		// Clicking the listed meter opens a popup whose jiechubangding button unbinds it.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		popup().findViewById(R.id.jiechubangding).performClick();
		for (int i = 0; i < 200 && grid.getChildCount() > 0; i++) {
			run(1, null);
		}
		assertEquals("解绑成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, grid.getChildCount());
		// Unbinding empties both the grid and the server's binding table.
		assertTrue(server.health.bindings.isEmpty());
	}

	@Test
	public void aReadingTheBoundMeterSentComesDownToTheOpenScreen() throws Exception {
		BloodPruessActivity overview = openTile(1, "3", BloodPruessActivity.class);
		bound(PRESSURE_METER);
		// meterReading returns true once the server accepts the reading for the bound meter.
		assertTrue(server.health.meterReading(PRESSURE_METER, TimeHelper.toDateTimeStr(Calendar.getInstance()),
				new JSONObject().put("sysdata", 150).put("disdata", 85).put("herdata", 101)));
		// Waits up to 1000 steps for the reading to reach the open overview.
		for (int i = 0; i < 1000 && !row(overview, R.id.press_h_t_lv, 0).contains("150"); i++) {
			run(1, null);
		}
		assertEquals(" | 今天 | 150 | 85 | 101", row(overview, R.id.press_h_t_lv, 0));
		// The stored reading keeps the meter number as its device address.
		assertEquals(PRESSURE_METER, MyApplication.instance.bloodpressureSv.getLast(Calendar.getInstance(), MyApplication.instance.user.getId(), 0)
				.getDeviceAddress());
	}

	@Test
	public void theWeeklyHistoryGoesBackAWeekAndNotPastTheCurrentOne() throws Exception {
		BloodPruessActivity overview = openTile(1, "3", BloodPruessActivity.class);
		// Seven days back is the same weekday of the previous week.
		stored(7, 128, 82, 66, 2);
		overview.findViewById(R.id.pressure_history).performClick();
		BloodPressureHosActivity history = (BloodPressureHosActivity) run(20, BloodPressureHosActivity.class);
		run(5, null);
		Calendar start = Calendar.getInstance(), end = Calendar.getInstance();
		// getWeek fills start and end with the current week's bounds.
		TimeHelper.getWeek(Calendar.getInstance(), start, end);
		TextView range = (TextView) history.findViewById(R.id.sugar_h_t_date);
		String week = TimeHelper.toDateStr(start) + " ~ " + TimeHelper.toDateStr(end);
		assertEquals(week, range.getText().toString());
		// Next at the current week leaves the range unchanged.
		history.findViewById(R.id.sugar_h_t_next).performClick();
		assertEquals(week, range.getText().toString());

		history.findViewById(R.id.sugar_h_t_pre).performClick();
		run(5, null);
		// Previous moves both bounds back by 7 days.
		start.add(Calendar.DATE, -7);
		end.add(Calendar.DATE, -7);
		assertEquals(TimeHelper.toDateStr(start) + " ~ " + TimeHelper.toDateStr(end), range.getText().toString());
		Calendar then = Calendar.getInstance();
		then.add(Calendar.DATE, -7);
		// the week's days run from Monday on
		int day = TimeHelper.comparDate(then, start);
		assertTrue(row(history, R.id.his_press_h_t_lv, day), row(history, R.id.his_press_h_t_lv, day).endsWith(" | 128 | 82 | 66"));
	}

	@Test
	public void theRecommendationCardOpensTheMedicalServices() throws Exception {
		atHome();
		stored(0, 88, 64, 70, 2);
		// The per-user setting key_tuijiandoc_pressure, set to 1, makes the overview show the
		// recommendation card.
		MyApplication.instance.config.setPro("key_tuijiandoc_pressure" + MyApplication.instance.user.getId(), 1);
		BloodPruessActivity overview = tile(1, "3", BloodPruessActivity.class);
		TextView card = (TextView) overview.findViewById(R.id.doctuij_txt);
		// The card fills the placeholders with the latest reading, 88/64 and 70, then adds the
		// second message line.
		assertEquals(overview.getString(R.string.h_notify_presure_data).replace("@gaoya", "88").replace("@diya", "64").replace("@xinlv", "70") + "\n"
				+ overview.getString(R.string.h_notify_pressure1), card.getText().toString());
		overview.findViewById(R.id.doctuij_view).performClick();
		MedicalServiceActivity services = (MedicalServiceActivity) run(20, MedicalServiceActivity.class);
		// The card opens the medical services with itemData 3.
		assertEquals(3, services.getIntent().getIntExtra("itemData", 0));
	}

	@Test
	public void exportShowsAQrOfAFileWithTheRangesReadings() throws Exception {
		atHome();
		stored(3, 141, 91, 77, 1);
		BloodPruessActivity overview = tile(1, "3", BloodPruessActivity.class);
		// The flag-1 reading is on the server before export.
		assertNotNull(onServer("sysdata", 141));
		overview.findViewById(R.id.btn_dy).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		// Confirming the dialog requests the export file, whose link appears as a QR once loaded.
		dlg.findViewById(R.id.qued).performClick();
		View load = dlg.findViewById(R.id.iv_Rwm);
		for (int i = 0; i < 200 && load.getVisibility() != View.VISIBLE; i++) {
			run(1, null);
		}
		String url = qr((ImageView) load);
		assertTrue(url, url.startsWith("http://www.appserver.example/"));
		String file = new String(fetch(url), "UTF-8");
		// The file lists the reading as diastolic, heart rate, systolic: 91, 77, 141.
		assertTrue(file, file.contains(",91,77,141"));
	}

	@Test
	public void shareShowsAQrOfTheLinkToTheScreenshot() throws Exception {
		BloodPruessActivity overview = openTile(1, "3", BloodPruessActivity.class);
		overview.findViewById(R.id.btn_sharesend).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		View code = dlg.findViewById(R.id.iv_Rwm);
		for (int i = 0; i < 200 && code.getVisibility() != View.VISIBLE; i++) {
			run(1, null);
		}
		String url = qr((ImageView) code);
		// The link carries the server's share id, 1 for the first share.
		assertEquals("http://www.appsite.example/hshare/hshare_pc.aspx?id=1", url);
		assertEquals(8, server.health.shares.get(1L).getInt("dataType"));
		assertTrue(fetch(url).length > 0);
	}

	@Test
	public void thePressureGprsScreenOffersBinding() throws Exception {
		atHome();
		PressureGPRS screen = (PressureGPRS) start(new Intent(MyApplication.instance, PressureGPRS.class));
		// The add button opens the binding popup; cancelling leaves nothing bound.
		screen.findViewById(R.id.addSugarIns).performClick();
		run(5, null);
		View bind = popup();
		assertNotNull(bind.findViewById(R.id.queding));
		bind.findViewById(R.id.quxiao).performClick();
	}
}
