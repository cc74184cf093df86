/*
 * Checks health data sync both ways: records uploaded for the TV's user through
 * HealthDataSev.upLoad2 come down into MyApplication's weight, temperature, steps and sleep stores
 * and onto the weight screen, and steps and sleep records added on the TV reach the server. Waits
 * call run(1, null) until the stores hold the records, and uploads are found on the server with
 * onServer.
 */
package com.pribefen.ybytv.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import android.view.ViewGroup;
import android.widget.TextView;

import com.pribefen.ybytv.AppHost;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.models.Sleep;
import com.pribefen.ybytv.models.StepsM;
import com.pribefen.ybytv.models.Weight;
import com.pribefen.ybytv.utils.TimeHelper;
import com.pribefen.ybytv.weight.WeightActivity;
import com.pribefen.ybytv.webservice.HealthDataSev;

/** The health records MyHTTPServer's loop takes up to the stand-in server and down from it. */
public class HealthSyncJobsTest extends AppHost {

	/** Uploads a record of the TV's account as another of its devices does, through the app's upload call. */
	static void uploadedElsewhere(String id, int type, JSONObject values) throws Exception {
		int uid = MyApplication.instance.user.getId();
		String at = TimeHelper.toDateTimeStr(Calendar.getInstance());
		// Flag 2 and a foreign device address mark the record as made elsewhere; each field is put
		// onto the caller's values object.
		JSONObject data = values.put("id", id).put("userId", uid).put("type", type).put("fId", 0).put("flag", 2).put("flag_uplodadError", 0)
				.put("datetime", at).put("deviceAddress", "c4:be:84:10:20:30");
		new HealthDataSev() {
			public void handleResponse(ResObj resObj) {
				// The upload must answer RET_CODE 1, or the test fails inside the callback.
				assertEquals(1, resObj.getRET_CODE());
			}
		}.upLoad2(id, uid, 0, type, at, data.toString(), true);
	}

	@Test
	public void recordsOtherDevicesUploadedComeDownIntoTheirTablesAndScreens() throws Exception {
		atHome();
		// Types used here: 16 for weight, 32 for temperature, 1 for steps and 2 for sleep.
		uploadedElsewhere("scale1", 16, new JSONObject().put("weightdata", 72.4).put("fatdata", 21.5).put("bonedata", 3.1).put("muscledata", 52.3)
				.put("visceralfatdata", 9).put("moisturedata", 55.2).put("heatdata", 1650).put("bmidata", 25.1));
		uploadedElsewhere("thermometer1", 32, new JSONObject().put("temperaturedata", 36.9));
		uploadedElsewhere("band1", 1, new JSONObject().put("steps", new JSONArray("[120,300]")).put("stepsRun", new JSONArray("[0,40]"))
				.put("calorie", new JSONArray("[5,16]")).put("distance", new JSONArray("[80,230]")));
		uploadedElsewhere("band2", 2, new JSONObject().put("total_Sleep_Time", "07:10").put("start_Sleep_Time", "23:20").put("end_Sleep_Time", "06:30")
				.put("sleep_Level", "2").put("wake_Up_Num", 1).put("deep_Sleep_time", "02:40").put("shallow_Sleep_time", "04:30").put("roll_Over_Num", 12)
				.put("dayData", "0,0,1").put("sleep_spend", "430"));
		MyApplication app = MyApplication.instance;
		// Waits up to 1500 steps for the weight and sleep records, then checks all four stores.
		for (int i = 0; i < 1500 && (app.weightSv.get("scale1") == null || app.sleepSV.get("band2") == null); i++) {
			run(1, null);
		}
		Weight w = app.weightSv.get("scale1");
		assertEquals(52.3f, w.getMuscledata(), 0);
		assertEquals(9f, w.getVisceralfatdata(), 0);
		assertEquals(1650f, w.getHeatdata(), 0);
		assertEquals(36.9f, app.temperatureSv.getLast(Calendar.getInstance(), app.user.getId(), 0).getTemperaturedata(), 0);
		StepsM steps = app.stepsSV.get("band1");
		// Totals are the sums of the arrays: 120 + 300 = 420 steps and 80 + 230 = 310 distance.
		assertEquals(420, steps.getStepses());
		assertEquals(310, steps.getDistances());
		Sleep sleep = app.sleepSV.get("band2");
		assertEquals("07:10", sleep.getTotal_Sleep_Time());
		assertEquals(12, sleep.getRoll_Over_Num());

		// The weight screen is opened only after profiled().
		profiled();
		WeightActivity overview = tile(1, "4", WeightActivity.class);
		// Visceral fat 9 is shown as "9.0".
		assertEquals("9.0", ((TextView) overview.findViewById(R.id.nfat_txt)).getText().toString());
		assertEquals("52.3", ((TextView) overview.findViewById(R.id.jr_txt)).getText().toString());
		// Clicking the muscle item turns the title into the muscle history and redraws the table.
		overview.findViewById(R.id.jr_item).performClick();
		run(1, null);
		assertEquals(overview.getString(R.string.jr_his_txt), ((TextView) overview.findViewById(R.id.tv_title)).getText().toString());
		// drawn reads what the first table child draws, which must include the muscle value.
		assertTrue(drawn(((ViewGroup) overview.findViewById(R.id.tb_layout)).getChildAt(0)).contains("52.3"));
	}

	@Test
	public void stepsAndSleepKeptOnTheTvGoUp() throws Exception {
		atHome();
		MyApplication app = MyApplication.instance;
		StepsM steps = new StepsM();
		steps.setId("tvband1");
		steps.setUserId(app.user.getId());
		steps.setDatetime(Calendar.getInstance());
		steps.setDeviceAddress("c4:be:84:10:20:31");
		// Flag 1 on these TV records is the case the upload check below covers.
		steps.setFlag(1);
		steps.setSteps("[250, 750]");
		steps.setStepsRun("[0, 100]");
		steps.setCalorie("[10, 30]");
		steps.setDistance("[150, 500]");
		app.stepsSV.addOrUpdate(steps);
		Sleep sleep = new Sleep();
		sleep.setId("tvband2");
		sleep.setUserId(app.user.getId());
		sleep.setDatetime(Calendar.getInstance());
		sleep.setDeviceAddress("c4:be:84:10:20:31");
		sleep.setTotal_Sleep_Time("06:45");
		app.sleepSV.addOrUpdate(sleep);

		// The server's record holds the total 250 + 750 = 1000 as stepses.
		JSONObject up = onServer("stepses", 1000);
		assertNotNull(up);
		assertEquals(1, up.getInt("type"));
		// The steps array goes up without the spaces of the stored string.
		assertEquals("[250,750]", up.getJSONObject("data").getJSONArray("steps").toString());
		up = onServer("total_Sleep_Time", "06:45");
		assertNotNull(up);
		assertEquals(2, up.getInt("type"));
		assertEquals(app.user.getId(), up.getInt("uid"));
		// Nothing of the user's steps is left waiting for upload.
		assertEquals(0, app.stepsSV.getUpload(app.user.getId()).size());
	}
}
