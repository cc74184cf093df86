/*
 * Checks that TipsSV.update clears the tips table before inserting: two tips written first, then a
 * single tip, leave only that one.
 */
package com.pribefen.ybytv.db;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;

import com.pribefen.ybytv.models.Tips;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TipsSVTest {

	/**
	 * A tip with the given tab id and key, and an abstract derived from the key.
	 */
	private static Tips tip(int tabId, String key) {
		Tips t = new Tips();
		t.setTabId(tabId);
		t.setKeyTxt(key);
		t.setAbstractTxt(key + "...");
		return t;
	}

	@Test
	public void updateReplacesTheWholeTable() {
		TipsSV sv = new TipsSV(RuntimeEnvironment.getApplication());
		sv.update(Arrays.asList(tip(1, "a"), tip(2, "b")));
		sv.update(Arrays.asList(tip(3, "c")));
		List<Tips> tips = sv.get();
		// One row, not three, shows the earlier rows were removed.
		assertEquals(1, tips.size());
		assertEquals(3, tips.get(0).getTabId());
		assertEquals("c", tips.get(0).getKeyTxt());
	}
}
