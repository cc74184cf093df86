/*
 * Checks how BloodpressureSv.get treats date-only bounds on date-time readings stored through
 * TimeHelper's string format. Four readings of user 7 sit around a two-day range; both range days
 * are kept up to 23:59:59, the seconds on either side are dropped, and the result comes newest
 * first.
 */
package com.pribefen.ybytv.db;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;

import com.pribefen.ybytv.models.BloodPressure;
import com.pribefen.ybytv.utils.TimeHelper;

/** The stored date format (TimeHelper) against the range queries the history screens use. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BloodpressureSvTest {

	/**
	 * Saves a reading of user 7 at the given date-time, parsed with the same TimeHelper format the
	 * store uses.
	 */
	static void add(BloodpressureSv sv, String id, String time) {
		BloodPressure p = new BloodPressure();
		p.setId(id);
		p.setUserId(7);
		p.setDatetime(TimeHelper.fromDateTimeStr(time));
		sv.add(p);
	}

	@Test
	public void aRangeHoldsEveryMeasurementOfItsDaysAndNoLaterOne() {
		BloodpressureSv sv = new BloodpressureSv(RuntimeEnvironment.getApplication());
		add(sv, "before", "2026-11-30 23:59:59");
		add(sv, "first", "2026-12-01 00:00:00");
		add(sv, "last", "2026-12-02 23:59:59");
		add(sv, "after", "2026-12-03 00:00:01");
		// The end date 2026-12-02 must reach up to 23:59:59 of that day, while 2026-12-03 00:00:01
		// stays out.
		List<BloodPressure> got = sv.get(TimeHelper.fromDateStr("2026-12-01"), TimeHelper.fromDateStr("2026-12-02"), 7, 0);
		assertEquals(2, got.size());
		// Newest first: the later reading comes back at index 0, and its time survives the round
		// trip to the second.
		assertEquals("last", got.get(0).getId());
		assertEquals("2026-12-02 23:59:59", TimeHelper.toDateTimeStr(got.get(0).getDatetime()));
		assertEquals("first", got.get(1).getId());
	}
}
