package com.pribefen.ybytv.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.TextView;

import com.pribefen.ybytv.AppHost;
import com.pribefen.ybytv.MainActivity3;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.OnlinedoctorActivity;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.models.DoctorM;

/** The online doctors' jobs, each from its screen once the app has started and logged the TV in. */
public class DoctorJobsTest extends AppHost {

	/** Starts the app until home has logged the TV in, then opens the screen nothing starts. */
	Activity open(Class<? extends Activity> screen) throws Exception {
		launch();
		run(300, MainActivity3.class);
		until(() -> MyApplication.instance.isLogin && MyApplication.instance.user.getId() > 0);
		return start(new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** Runs the looper until the condition holds (at most 60 s of app time). */
	void until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 600 && !condition.call(); i++) {
			run(1, null);
		}
		assertTrue(condition.call());
	}

	static List<String> names(Adapter a) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			out.add(((DoctorM) a.getItem(i)).getDoctorName());
		}
		return out;
	}

	/** Opens a filter row and clicks its chip with the given text. */
	static void chip(Activity a, int toggle, String text) {
		a.findViewById(toggle).performClick();
		ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.container)).getChildAt(0);
		for (int i = 0; i < row.getChildCount(); i++) {
			if (text.equals(((TextView) row.getChildAt(i)).getText().toString())) {
				row.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no chip " + text);
	}

	@Test
	public void theGridPagesThroughAllDoctorsAndShowsOnlyThoseTheFiltersMatch() throws Exception {
		Activity a = open(OnlinedoctorActivity.class);
		final GridView grid = (GridView) a.findViewById(R.id.gv_mygridview);
		final TextView page = (TextView) a.findViewById(R.id.doctail_pageinfo);
		until(() -> "(1/2)".equals(page.getText().toString()) && grid.getAdapter().getCount() == 9);
		a.findViewById(R.id.doctail_pagenext).performClick();
		until(() -> "(2/2)".equals(page.getText().toString()) && grid.getAdapter().getCount() == 2);

		chip(a, R.id.layout_all_departments, "心血管内科");
		until(() -> names(grid.getAdapter()).equals(Arrays.asList("张明远", "王建国", "赵卫东")));
		assertEquals("(1/1)", page.getText().toString());
		chip(a, R.id.layout_region, "北京");
		until(() -> names(grid.getAdapter()).equals(Arrays.asList("张明远", "王建国")));
		chip(a, R.id.layout_hospital_grade, "三级甲等");
		until(() -> names(grid.getAdapter()).equals(Arrays.asList("张明远")));
		assertEquals(View.VISIBLE, grid.getVisibility());
	}
}
