/*
 * Drives the temperature tile from the launcher: readings are typed on the entry screen or written
 * straight into the local database with stored(), and the overview, daily history, export and
 * share screens are then checked against what they show and what the server holds. Each test
 * either opens the tile directly or reaches home first and clicks the tile, so the overview is the
 * screen in front when readings are checked. Reloads are forced by pausing and resuming the newest
 * activity. The card is driven by a per-user config key, which flag() reads and several tests set
 * to 1 before reloading. Export and share are checked by waiting for the dialog's QR image to
 * become visible and reading the text it encodes.
 */
package com.pribefen.ybytv.temperature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.pribefen.ybytv.AppHost;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.models.TemperatureM;
import com.pribefen.ybytv.models.UserFamily;
import com.pribefen.ybytv.utils.TimeHelper;

/** Temperature from the home tile 健康管理 → 体温, against the stand-in server. */
public class TemperatureJobsTest extends AppHost {

	/** A reading of the user's own entry in the TV's database, days before today at 00:00 and the given second. */
	static TemperatureM stored(int daysAgo, int second, float value, int flag) {
		// The id is built from the formatted date-time, so two readings on the same day and second
		// get the same id; the band test passes its loop index as the second so that each value is
		// a separate record.
		Calendar c = daysAgo(daysAgo, second);
		TemperatureM t = new TemperatureM();
		t.setId("stored" + TimeHelper.toDateTimeStr(c));
		t.setUserId(MyApplication.instance.user.getId());
		t.setfId(0);
		t.setDeviceAddress("-1");
		t.setFlag(flag);
		t.setDatetime(c);
		t.setTemperaturedata(value);
		// Goes to the local service only, not through the entry screen; the export test shows the
		// reading still reaches the server once the tile is opened.
		MyApplication.instance.temperatureSv.addOrUpdate(t);
		return t;
	}

	/** The flag a reading outside the normal band leaves for the card. */
	static int flag() {
		// The key is the fixed prefix joined to the current user's id, so each account keeps its
		// own flag; tests that set it use the same concatenation.
		return MyApplication.instance.config.getIntPro("key_tuijiandoc_temperature" + MyApplication.instance.user.getId());
	}

	@Test
	public void aFeverTypedOnTheKeypadIsShownWithItsBandAndUploaded() throws Exception {
		// Before any reading, the message line and the device line show their default strings.
		TemperatureActivity overview = openTile(1, "5", TemperatureActivity.class);
		assertEquals(overview.getString(R.string.dangq_tempertrue), text(overview, R.id.tv_Twmsg));
		assertEquals(overview.getString(R.string.drives_weiconnect), text(overview, R.id.connect_txt));
		overview.findViewById(R.id.soud_input).performClick();
		// The keypad button opens the manual-entry screen; run waits up to 20 steps for it and
		// returns it.
		MaurInputActivity input = (MaurInputActivity) run(20, MaurInputActivity.class);
		input.findViewById(R.id.temperature_value).performClick();
		// The click on the value field opens its numeric keypad, and keys types on that open
		// keypad.
		keys(input, "38.1");
		input.findViewById(R.id.save).performClick();
		assertEquals(input.getString(R.string.msg_save_ok), ShadowToast.getTextOfLatestToast());
		back();

		// After back() the overview has reloaded with the new value, its unit appended.
		assertEquals("38.1℃", text(overview, R.id.tv_values));
		assertEquals(overview.getString(R.string.now_datatempertrue), text(overview, R.id.tv_Twmsg));
		// 38.1 falls in the band whose string is temperture_z, matching the band table in
		// theCardNamesTheBandOfTheLatestReading.
		assertEquals(overview.getString(R.string.you_have_temperture) + "38.1℃" + overview.getString(R.string.temperture_z),
				text(overview, R.id.doctuij_txt));
		// The chart is the table layout's first child; drawn collects the texts it painted, and
		// the new value must be among them.
		assertTrue(drawn(((ViewGroup) overview.findViewById(R.id.table_layout)).getChildAt(0)).contains("38.1"));
		JSONObject up = onServer("temperaturedata", "38.1");
		assertNotNull(up);
		// The uploaded record is found by its field and value; its type must be 32.
		assertEquals(32, up.getInt("type"));

		// Once a family member with id 7 is chosen and the overview reloads, the value box is
		// empty, since the only reading belongs to the user's own entry.
		UserFamily mother = new UserFamily();
		mother.setfId(7);
		mother.setfName("母亲");
		MyApplication.instance.user.setFamily(mother);
		activities.get(activities.size() - 1).pause().resume();
		assertEquals("", text(overview, R.id.tv_values));
	}

	@Test
	public void theCardNamesTheBandOfTheLatestReading() throws Exception {
		atHome();
		TemperatureActivity overview = tile(1, "5", TemperatureActivity.class);
		// Each value is paired with the band it must name: 35.4 the first band, 37.35 and 38.0 the
		// second, 38.1 the third, 39.1 and 41.0 the fourth, 41.1 the last, so 38.0 and 41.0 still
		// count in the lower band while 38.1 and 41.1 move up.
		float[] values = { 35.4f, 37.35f, 38.0f, 38.1f, 39.1f, 41.0f, 41.1f };
		int[] bands = { R.string.temperture_gd, R.string.temperture_d, R.string.temperture_d, R.string.temperture_z, R.string.temperture_g,
				R.string.temperture_g, R.string.temperture_cg };
		for (int i = 0; i < values.length; i++) {
			// Second i makes each reading newer than the one before, so the latest is always the
			// value just stored.
			stored(0, i, values[i], 2);
			// Setting the key to 1 before every reload gives the card a flag to show for each
			// value in turn.
			MyApplication.instance.config.setPro("key_tuijiandoc_temperature" + MyApplication.instance.user.getId(), 1);
			activities.get(activities.size() - 1).pause().resume();
			// The value is joined as Java prints a float, so 37.35f must print as 37.35 and 38.0f
			// as 38.0 for the expected text to match.
			assertEquals(overview.getString(R.string.you_have_temperture) + values[i] + "℃" + overview.getString(bands[i]), text(overview, R.id.doctuij_txt));
		}
	}

	@Test
	public void theEntryTakes35To43AndFlagsOnlyReadingsOutsideTheNormalBand() throws Exception {
		TemperatureActivity overview = openTile(1, "5", TemperatureActivity.class);
		overview.findViewById(R.id.soud_input).performClick();
		MaurInputActivity input = (MaurInputActivity) run(20, MaurInputActivity.class);
		// Saving with the field empty is refused with its own toast.
		input.findViewById(R.id.save).performClick();
		assertEquals(input.getString(R.string.temperature_data_null), ShadowToast.getTextOfLatestToast());
		EditText value = (EditText) input.findViewById(R.id.temperature_value);
		value.performClick();
		keys(input, "43.1");
		input.findViewById(R.id.save).performClick();
		// 43.1 is above the accepted upper end of 43; the refusal also clears the field.
		assertEquals(input.getString(R.string.temperature_data_max), ShadowToast.getTextOfLatestToast());
		assertEquals("", value.getText().toString());
		// The keypad is still open on the field after the refused save, so these digits go
		// straight into it; 35.4 is at the low end and is accepted.
		keys(input, "35.4");
		input.findViewById(R.id.save).performClick();
		assertTrue(input.isFinishing());
		// 35.4 lies in the lowest band, outside the normal one, so the save leaves the flag at 1
		// and the card shows.
		assertEquals(1, flag());
		back();
		assertEquals(View.VISIBLE, overview.findViewById(R.id.doctuij_view).getVisibility());

		overview.findViewById(R.id.soud_input).performClick();
		input = (MaurInputActivity) run(20, MaurInputActivity.class);
		input.findViewById(R.id.temperature_value).performClick();
		keys(input, "36.6");
		input.findViewById(R.id.save).performClick();
		back();
		// 36.6 is in the normal band: the card is hidden and the share area takes its place.
		assertEquals(View.GONE, overview.findViewById(R.id.doctuij_view).getVisibility());
		assertEquals(View.VISIBLE, overview.findViewById(R.id.share_view).getVisibility());
	}

	@Test
	public void aFlaggedReadingOfAnEarlierDayLeavesTheCardEmpty() throws Exception {
		atHome();
		stored(1, 0, 39.5f, 2);
		MyApplication.instance.config.setPro("key_tuijiandoc_temperature" + MyApplication.instance.user.getId(), 1);
		TemperatureActivity overview = tile(1, "5", TemperatureActivity.class);
		// The card looks only at today's reading: yesterday's flagged reading, even with the key
		// at 1, leaves the card text empty and the message line at its default.
		assertFalse(overview.isFinishing());
		assertEquals("", text(overview, R.id.doctuij_txt));
		assertEquals(overview.getString(R.string.dangq_tempertrue), text(overview, R.id.tv_Twmsg));
	}

	@Test
	public void theDailyHistoryGoesBackADayAndNotPastToday() throws Exception {
		atHome();
		stored(0, 0, 36.8f, 2);
		stored(1, 0, 37.6f, 2);
		TemperatureActivity overview = tile(1, "5", TemperatureActivity.class);
		overview.findViewById(R.id.temperature_history).performClick();
		TemperatureHisActivity history = (TemperatureHisActivity) run(20, TemperatureHisActivity.class);
		// A few more steps let the history screen finish loading and drawing its chart.
		run(5, null);
		ViewGroup chart = (ViewGroup) history.findViewById(R.id.table_view);
		Calendar day = Calendar.getInstance();
		assertEquals(TimeHelper.toDateStr(day), text(history, R.id.temp_date));
		assertTrue(drawn(chart.getChildAt(0)).contains("36.8"));
		// The history opens on today and "next" cannot move past it, so the date stays the same.
		history.findViewById(R.id.temp_next).performClick();
		run(5, null);
		assertEquals(TimeHelper.toDateStr(day), text(history, R.id.temp_date));

		// "Previous" moves one day back, and the chart then holds only that day's reading.
		history.findViewById(R.id.temp_pre).performClick();
		run(5, null);
		day.add(Calendar.DATE, -1);
		assertEquals(TimeHelper.toDateStr(day), text(history, R.id.temp_date));
		List<String> shown = drawn(chart.getChildAt(0));
		assertTrue(shown.toString(), shown.contains("37.6") && !shown.contains("36.8"));
	}

	@Test
	public void exportFromTheHistoryShowsAQrOfAFileWithTheTemperatures() throws Exception {
		atHome();
		stored(2, 0, 37.8f, 1);
		TemperatureActivity overview = tile(1, "5", TemperatureActivity.class);
		// Opening the tile sends the locally stored reading to the server.
		assertNotNull(onServer("temperaturedata", "37.8"));
		overview.findViewById(R.id.temperature_history).performClick();
		TemperatureHisActivity history = (TemperatureHisActivity) run(20, TemperatureHisActivity.class);
		history.findViewById(R.id.btn_dy).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		// Confirming the export dialog starts the file being built; the QR image stays hidden
		// until that finishes, hence the bounded wait below.
		dlg.findViewById(R.id.qued).performClick();
		View code = dlg.findViewById(R.id.iv_Rwm);
		for (int i = 0; i < 200 && code.getVisibility() != View.VISIBLE; i++) {
			run(1, null);
		}
		// The QR holds a link; fetch downloads it and the bytes are read as UTF-8.
		String file = new String(fetch(qr((ImageView) code)), "UTF-8");
		Calendar then = Calendar.getInstance();
		then.add(Calendar.DATE, -2);
		// A header line and one row per reading; the reading was stored at second 0 of a day two
		// days back, so its time prints as 00:00:00.
		assertEquals("datetime,temperaturedata\n" + TimeHelper.toDateStr(then) + " 00:00:00,37.8\n", file);
	}

	@Test
	public void shareShowsAQrOfTheLinkToTheScreenshot() throws Exception {
		TemperatureActivity overview = openTile(1, "5", TemperatureActivity.class);
		// Share shows a dialog whose QR image is shown only after the screenshot has been sent,
		// hence the bounded wait.
		overview.findViewById(R.id.btn_sharesend).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		View code = dlg.findViewById(R.id.iv_Rwm);
		for (int i = 0; i < 200 && code.getVisibility() != View.VISIBLE; i++) {
			run(1, null);
		}
		assertEquals("http://www.appsite.example/hshare/hshare_pc.aspx?id=1", qr((ImageView) code));
		// The server keeps the share under id 1, the same id the link carries, with dataType 32.
		assertEquals(32, server.health.shares.get(1L).getInt("dataType"));
	}
}
