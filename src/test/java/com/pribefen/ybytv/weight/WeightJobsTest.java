/*
 * Robolectric tests that drive the weight screens the way a user would and then check what they
 * show and what reached the server. Each test first gets to the weight screen from the home tile,
 * most of them through overview(). Readings are either typed on the entry screen's keypad or
 * written straight into the local store with stored(). Both paths share MyApplication.instance's
 * user, weightSv and config. Stored readings only show once the screen reads the store again,
 * which is why tests store before opening a screen or pause and resume it afterwards. The last
 * test feeds raw frames to the scale parser with no screen at all.
 */
package com.pribefen.ybytv.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.obrolix.weight.BlesListener;
import com.obrolix.weight.DataAdapter;
import com.obrolix.weight.jy.JYWeightAPI;
import com.pribefen.ybytv.AppHost;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.TvResources;
import com.pribefen.ybytv.models.MyBLEDevice;
import com.pribefen.ybytv.models.UserFamily;
import com.pribefen.ybytv.models.Weight;
import com.pribefen.ybytv.utils.TimeHelper;

/** Weight from the home tile 健康管理 → 体重, against the stand-in server. */
public class WeightJobsTest extends AppHost {

	/** A reading of the user's own entry in the TV's database, at the given time. */
	static Weight stored(Calendar at, float weight, float bmi, int flag) {
		Weight w = new Weight();
		// The id is built from the timestamp, so two readings stored at the same instant get the
		// same id.
		w.setId("stored" + TimeHelper.toDateTimeStr(at));
		w.setUserId(MyApplication.instance.user.getId());
		w.setfId(0);
		w.setDeviceAddress("-1");
		w.setFlag(flag);
		w.setDatetime(at);
		w.setWeightdata(weight);
		w.setBmidata(bmi);
		MyApplication.instance.weightSv.addOrUpdate(w);
		return w;
	}

	/** Opens the weight screen with the profile set. */
	WeightActivity overview() throws Exception {
		atHome();
		profiled();
		// The profile is set before the tile opens, so the profile prompt that theProfilePrompt
		// test meets on a bare openTile does not appear here.
		return tile(1, "4", WeightActivity.class);
	}

	@Test
	public void aWeightTypedOnTheKeypadIsShownChartedAndUploaded() throws Exception {
		WeightActivity overview = overview();
		// With no reading stored yet, the weight field shows "0".
		assertEquals("0", text(overview, R.id.weight_txt));
		overview.findViewById(R.id.soud_input).performClick();
		MaurInputActivity input = (MaurInputActivity) run(20, MaurInputActivity.class);
		input.findViewById(R.id.weight_value).performClick();
		// 65.5 / 1.70² = 65.5 / 2.89 ≈ 22.66, so the entry screen fills in 22.7 before anything is
		// saved.
		keys(input, "65.5");
		// 65.5 kg at 1.70 m
		assertEquals("22.7", ((EditText) input.findViewById(R.id.bmi_value)).getText().toString());
		input.findViewById(R.id.save).performClick();
		assertEquals(input.getString(R.string.msg_save_ok), ShadowToast.getTextOfLatestToast());
		// Going back returns to the weight screen, which must now show the saved reading without
		// being reopened.
		back();

		assertEquals("65.5", text(overview, R.id.weight_txt));
		assertEquals("22.7", text(overview, R.id.bmi_txt));
		// The card text is the prefix, then the weight with "kg", then the band name; 22.7 sits in
		// the same band as 18.5 to 24.99 in the BMI band test.
		assertEquals(overview.getString(R.string.weight_doc_txt) + "65.5kg" + overview.getString(R.string.weight_doc_txt_zc),
				text(overview, R.id.doctuij_txt));
		assertEquals(overview.getString(R.string.weight_his_txt), text(overview, R.id.tv_title));
		assertTrue(drawn(((ViewGroup) overview.findViewById(R.id.tb_layout)).getChildAt(0)).contains("65.5"));
		JSONObject up = onServer("weightdata", "65.5");
		assertNotNull(up);
		// The share test checks that the share record carries this same value, 16, as dataType.
		assertEquals(16, up.getInt("type"));
		assertEquals(22.7, up.getJSONObject("data").getDouble("bmidata"), 0.001);
	}

	@Test
	@Config(shadows = TvResources.class)
	public void theProfilePromptClosesTheScreenOnBackAndOnceSavedStopsAsking() throws Exception {
		WeightActivity overview = openTile(1, "4", WeightActivity.class);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		// A back press while the prompt is still open finishes the whole screen, not just the
		// dialog.
		press(prompt.findViewById(R.id.sax), KeyEvent.KEYCODE_BACK, 1);
		assertTrue(overview.isFinishing());
		back();

		overview = tile(1, "4", WeightActivity.class);
		prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		// The asserted sex 0, height 173 and age 28 are what these presses give from the prompt's
		// starting values. Focus is moved by hand before each field's presses.
		press(prompt.findViewById(R.id.sax), KeyEvent.KEYCODE_DPAD_DOWN, 1);
		prompt.findViewById(R.id.age).requestFocus();
		press(prompt.findViewById(R.id.age), KeyEvent.KEYCODE_DPAD_DOWN, 2);
		prompt.findViewById(R.id.height).requestFocus();
		press(prompt.findViewById(R.id.height), KeyEvent.KEYCODE_DPAD_UP, 3);
		prompt.findViewById(R.id.submit).performClick();
		assertFalse(prompt.isShowing());
		// Saving ends asynchronously. The loop gives it up to 200 steps and stops early once the
		// toast appears, and the next line fails if it never does.
		for (int i = 0; i < 200 && !overview.getString(R.string.set_save_btn_ok).equals(ShadowToast.getTextOfLatestToast()); i++) {
			run(1, null);
		}
		assertEquals(overview.getString(R.string.set_save_btn_ok), ShadowToast.getTextOfLatestToast());
		JSONObject account = server.user("_uId", MyApplication.instance.user.getId());
		assertEquals(0, account.getInt("_uSex"));
		assertEquals(173, account.getInt("_uHeight"));
		// Age is stored as a birth date on 1 January; in year Y that is (Y - 28)-01-01.
		assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 28) + "-01-01", account.getString("_uAge"));

		overview.finish();
		back();
		tile(1, "4", WeightActivity.class);
		// Once the profile is saved, opening the screen again shows no prompt.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theCardNamesTheBmiBandOfTheLatestReading() throws Exception {
		WeightActivity overview = overview();
		// These are boundary values. 18.4 and 18.5 fall on either side of the first band change.
		// 24.99 and 24.995 fall on either side of the second. 28 and 28.1 fall on either side of
		// the third.
		float[] bmis = { 18.4f, 18.5f, 24.99f, 24.995f, 28f, 28.1f };
		int[] bands = { R.string.weight_doc_txt_q, R.string.weight_doc_txt_zc, R.string.weight_doc_txt_zc, R.string.weight_doc_txt_pz,
				R.string.weight_doc_txt_pz, R.string.weight_doc_txt_fp };
		for (int i = 0; i < bmis.length; i++) {
			// The weight 60 + i keeps each case distinct, so that i = 3 is expected as "63.0kg".
			stored(daysAgo(0, i), 60 + i, bmis[i], 2);
			MyApplication.instance.config.setPro("key_tuijiandoc_weight" + MyApplication.instance.user.getId(), 1);
			// Pausing and resuming the top activity makes the screen read the store again without
			// being reopened.
			activities.get(activities.size() - 1).pause().resume();
			// The BMI value is the failure message, so a failed assertion names the case that
			// broke.
			assertEquals(bmis[i] + "", overview.getString(R.string.weight_doc_txt) + (60 + i) + ".0kg" + overview.getString(bands[i]),
					text(overview, R.id.doctuij_txt));
		}
	}

	@Test
	public void aFlaggedReadingOfAnEarlierDayLeavesTheCardEmpty() throws Exception {
		atHome();
		profiled();
		// The reading is two days old. In this test it reaches the chart but leaves the card and
		// the weight field empty.
		stored(daysAgo(2, 0), 70, 24.2f, 2);
		MyApplication.instance.config.setPro("key_tuijiandoc_weight" + MyApplication.instance.user.getId(), 1);
		WeightActivity overview = tile(1, "4", WeightActivity.class);
		assertFalse(overview.isFinishing());
		assertEquals("", text(overview, R.id.doctuij_txt));
		assertEquals("0", text(overview, R.id.weight_txt));
		assertTrue(drawn(((ViewGroup) overview.findViewById(R.id.tb_layout)).getChildAt(0)).contains("70"));
	}

	@Test
	public void aMemberWithoutAHeightHasTheBmiTypedByHand() throws Exception {
		WeightActivity overview = overview();
		UserFamily member = new UserFamily();
		member.setfId(0);
		member.setfName("我");
		// The member has an fId and a name but no height, so the entry screen has nothing to work
		// out a BMI from.
		MyApplication.instance.user.setFamily(member);
		overview.findViewById(R.id.soud_input).performClick();
		MaurInputActivity input = (MaurInputActivity) run(20, MaurInputActivity.class);
		input.findViewById(R.id.weight_value).performClick();
		keys(input, "58");
		EditText bmi = (EditText) input.findViewById(R.id.bmi_value);
		assertEquals("", bmi.getText().toString());
		input.findViewById(R.id.save).performClick();
		// Saving with the BMI blank is refused until the BMI is typed by hand.
		assertEquals(input.getString(R.string.bmi_data_null), ShadowToast.getTextOfLatestToast());
		bmi.performClick();
		keys(input, "21.3");
		input.findViewById(R.id.save).performClick();
		assertEquals(input.getString(R.string.msg_save_ok), ShadowToast.getTextOfLatestToast());
		back();
		assertEquals("21.3", text(overview, R.id.bmi_txt));
	}

	@Test
	public void theEntryRefusesAWeightOfNoneOrOver500() throws Exception {
		WeightActivity overview = overview();
		overview.findViewById(R.id.soud_input).performClick();
		MaurInputActivity input = (MaurInputActivity) run(20, MaurInputActivity.class);
		input.findViewById(R.id.save).performClick();
		assertEquals(input.getString(R.string.weight_data_null), ShadowToast.getTextOfLatestToast());
		input.findViewById(R.id.weight_value).performClick();
		// 501 is refused, the field is cleared and the screen stays open.
		keys(input, "501");
		input.findViewById(R.id.save).performClick();
		assertEquals(input.getString(R.string.zuidweight_vlues), ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) input.findViewById(R.id.weight_value)).getText().toString());
		assertFalse(input.isFinishing());
		// Neither refused save leaves anything in the store.
		assertEquals(0, MyApplication.instance.weightSv.getTenLast(MyApplication.instance.user.getId(), 0).size());
	}

	@Test
	public void theWeeklyHistoryShowsEachDaysLatestWeightAndGoesBackAWeek() throws Exception {
		WeightActivity overview = overview();
		stored(daysAgo(0, 1), 66.2f, 22.9f, 2);
		stored(daysAgo(0, 2), 66.8f, 23.1f, 2);
		// Seven days back lands this reading in the previous week, which the week-back step below
		// brings into view.
		stored(daysAgo(7, 0), 67.4f, 23.3f, 2);
		overview.findViewById(R.id.weight_history).performClick();
		WeightHisActivity history = (WeightHisActivity) run(20, WeightHisActivity.class);
		run(5, null);
		Calendar start = Calendar.getInstance(), end = Calendar.getInstance();
		// getWeek fills start and end with the bounds of the current week, which become the label
		// the screen is expected to show.
		TimeHelper.getWeek(Calendar.getInstance(), start, end);
		String week = TimeHelper.toDateStr(start) + " ~ " + TimeHelper.toDateStr(end);
		assertEquals(week, text(history, R.id.weight_date));
		ViewGroup chart = (ViewGroup) history.findViewById(R.id.table_view);
		List<String> shown = drawn(chart.getChildAt(0));
		// Two readings fall on today, and the chart shows only 66.8 of them.
		assertTrue(shown.toString(), shown.contains("66.8") && !shown.contains("66.2"));
		// Moving forward from the current week leaves the label unchanged, so no future week is
		// ever shown.
		history.findViewById(R.id.weight_next).performClick();
		assertEquals(week, text(history, R.id.weight_date));

		history.findViewById(R.id.weight_pre).performClick();
		run(5, null);
		// Going one week back moves both ends by 7 days. After that the seven-day-old reading
		// shows and today's does not.
		start.add(Calendar.DATE, -7);
		end.add(Calendar.DATE, -7);
		assertEquals(TimeHelper.toDateStr(start) + " ~ " + TimeHelper.toDateStr(end), text(history, R.id.weight_date));
		shown = drawn(chart.getChildAt(0));
		assertTrue(shown.toString(), shown.contains("67.4") && !shown.contains("66.8"));
	}

	@Test
	public void exportShowsAQrOfAFileWithTheWeights() throws Exception {
		WeightActivity overview = overview();
		stored(daysAgo(3, 0), 72.4f, 25.1f, 1);
		// A flag-1 reading stored locally must already be on the server before export is asked
		// for.
		assertNotNull(onServer("weightdata", "72.4"));
		overview.findViewById(R.id.btn_dy).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		dlg.findViewById(R.id.qued).performClick();
		View code = dlg.findViewById(R.id.iv_Rwm);
		// The QR code appears after an asynchronous upload, so the loop polls up to 200 steps for
		// it to become visible.
		for (int i = 0; i < 200 && code.getVisibility() != View.VISIBLE; i++) {
			run(1, null);
		}
		String url = qr((ImageView) code);
		assertTrue(url, url.startsWith("http://www.appserver.example/"));
		String file = new String(fetch(url), "UTF-8");
		// The file is CSV with a datetime,bmidata header. The stored reading must appear as the
		// date at 00:00:00, then 25.1, and a line ending in 72.4.
		assertTrue(file, file.startsWith("datetime,bmidata,") && file.contains(TimeHelper.toDateStr(daysAgo(3, 0)) + " 00:00:00,25.1,") && file.contains(",72.4\n"));
	}

	@Test
	public void shareFromTheHistoryShowsAQrOfTheLinkToTheScreenshot() throws Exception {
		WeightActivity overview = overview();
		overview.findViewById(R.id.weight_history).performClick();
		WeightHisActivity history = (WeightHisActivity) run(20, WeightHisActivity.class);
		history.findViewById(R.id.btn_sharesend).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		View code = dlg.findViewById(R.id.iv_Rwm);
		for (int i = 0; i < 200 && code.getVisibility() != View.VISIBLE; i++) {
			run(1, null);
		}
		// The link carries the id of the first share the server has recorded.
		assertEquals("http://www.appsite.example/hshare/hshare_pc.aspx?id=1", qr((ImageView) code));
		assertEquals(16, server.health.shares.get(1L).getInt("dataType"));
	}

	@Test
	public void theScaleReportsNoWeightWhileNobodyStandsOnIt() throws Exception {
		// onDataBack adds each reading the parser reports to this list, and the other callbacks do
		// nothing.
		final List<DataAdapter> readings = new ArrayList<DataAdapter>();
		JYWeightAPI scale = new JYWeightAPI();
		scale.setListener(new BlesListener() {
			public void onFindBack(MyBLEDevice device) {
			}

			public void onDataBack(DataAdapter data) {
				readings.add(data);
			}

			public void onError(int errorCode) {
			}

			public void onConnectBack(MyBLEDevice device, boolean isSucess) {
			}
		});
		// the scale's frames (0xCE) with 0.0 kg in bytes 4 and 5
		for (int i = 0; i < 12; i++) {
			scale.prease(new byte[] { (byte) 0xCE, 0, 0, 0, 0, 0 });
		}
		// None of the twelve frames yields a reading.
		assertTrue(readings.isEmpty());
	}
}
