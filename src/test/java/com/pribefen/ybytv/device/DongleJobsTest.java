/*
 * Runs the device jobs from the launcher with the Dongle shadows for the USB connection and
 * manager, and a Dongle object that advertises devices and feeds readings and raw events.
 * atHomeWithDongle must run first in each test. It sets the dongle and home and waits until the
 * helper is initialised. search(), pick() and dialog() then step the main looper with run(1) until
 * the expected screen or dialog appears. USBLEHelper.step is static and shared across tests, so
 * endConnection waits for the connection thread after each test.
 */
package com.pribefen.ybytv.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alroRo.USBLEDevice;
import com.alroRo.USBLEHelper;
import com.alroRo.Util;
import com.obrolix.BlesConfig;
import com.pribefen.ybytv.AppHost;
import com.pribefen.ybytv.MainActivity3;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.blood.BloodSugarActivity;
import com.pribefen.ybytv.models.BloodPressure;
import com.pribefen.ybytv.models.MyBLEDevice;
import com.pribefen.ybytv.models.TemperatureM;
import com.pribefen.ybytv.pressure.BloodPruessActivity;
import com.pribefen.ybytv.temperature.ConnectionDlg;
import com.pribefen.ybytv.temperature.TemperatureActivity;
import com.pribefen.ybytv.utils.NetConnectUtil;
import com.pribefen.ybytv.weight.WeightActivity;

import standin.Dongle;

/** The device jobs, from the launcher on, with the stand-in dongle plugged in. */
@Config(shadows = { Dongle.Connection.class, Dongle.Manager.class })
public class DongleJobsTest extends AppHost {
	// Addresses as the devices advertise them; the app stores them byte-reversed, so CUFF is kept
	// as "30:20:10:84:be:c4" and THERMOMETER as "60:50:40:f8:e6:a0".
	static final String CUFF = "c4:be:84:10:20:30", THERMOMETER = "a0:e6:f8:40:50:60";

	// Set by atHomeWithDongle; tests use it to add devices and queue readings or events after
	// start-up.
	Dongle dongle;

	/**
	 * Starts the app with the dongle plugged in and waits for the home screen, the dongle's bring-up
	 * and (when online) the login.
	 */
	void atHomeWithDongle(boolean permission) throws Exception {
		// plugIn(false) leaves the USB permission ungranted at start, which the first test relies
		// on.
		dongle = Dongle.plugIn(permission).device("Yuwell BloodPressure", CUFF, Dongle.BLOOD_PRESSURE).device("iFever", THERMOMETER, Dongle.THERMOMETER);
		launch();
		home = (MainActivity3) run(300, MainActivity3.class);
		// Up to 500 steps until three things hold: login done or no network, the helper at
		// step_Inited or later, and the home screen showing tile 1 "3".
		for (int i = 0; i < 500 && !((MyApplication.instance.isLogin || !NetConnectUtil.isNetworkConnected(home)) && USBLEHelper.step >= USBLEHelper.step_Inited && findTile(home, 1, "3") != null); i++) {
			run(1, null);
		}
	}

	/**
	 * Lets the last connection attempt end within its test: its thread posts the outcome (which sets
	 * the helper's static step) to the main looper, where the next test would get it.
	 */
	@After
	public void endConnection() throws Exception {
		// connectThread is private in USBLEHelper, so it is read by reflection; with no helper
		// instance there is nothing to wait for.
		Field f = USBLEHelper.class.getDeclaredField("connectThread");
		f.setAccessible(true);
		Thread connecting = USBLEHelper.getInstance() == null ? null : (Thread) f.get(USBLEHelper.getInstance());
		if (connecting != null) {
			// Waits at most 60 seconds for the thread, then one looper step delivers the outcome
			// it posted.
			connecting.join(60000);
			run(1, null);
		}
	}

	/** Runs until the latest dialog is one of the given class (or the steps are used up). */
	<T extends Dialog> T dialog(Class<T> c, int steps) throws Exception {
		// If the steps run out, c.cast returns null when there is no dialog and throws
		// ClassCastException when the latest dialog is of another class.
		for (int i = 0; i < steps && !c.isInstance(ShadowDialog.getLatestDialog()); i++) {
			run(1, null);
		}
		return c.cast(ShadowDialog.getLatestDialog());
	}

	/** The device record (type 11) the account has uploaded to the server, or null. */
	JSONObject uploadedDevice(int uid) throws Exception {
		synchronized (server) {
			// First matching record wins; optInt makes a record without uid count as uid 0, while
			// a record without type throws JSONException.
			for (JSONObject r : server.health.records) {
				if (r.optInt("uid") == uid && r.getInt("type") == 11) {
					return r.getJSONObject("data");
				}
			}
		}
		return null;
	}

	/** Opens a health screen and its device search, and waits until the search has listed its devices (or closed). */
	SelectBleDlg_first search(String item, Class<? extends Activity> screen, int input) throws Exception {
		tile(1, item, screen).findViewById(input).performClick();
		SelectBleDlg_first search = (SelectBleDlg_first) ShadowDialog.getLatestDialog();
		ViewGroup rows = (ViewGroup) search.findViewById(R.id.ble_content);
		// Stops early when the dialog closes, so callers get it back even closed; otherwise waits
		// up to 300 steps for step_Inited and at least one row.
		for (int i = 0; i < 300 && search.isShowing() && (USBLEHelper.step != USBLEHelper.step_Inited || rows.getChildCount() == 0); i++) {
			run(1, null);
		}
		return search;
	}

	/** Picks the only device the search lists and waits for the measuring dialog of the given class. */
	<T extends Dialog> T pick(SelectBleDlg_first search, Class<T> measuring) throws Exception {
		ViewGroup rows = (ViewGroup) search.findViewById(R.id.ble_content);
		// Exactly one listed row is required, so a search that finds extra devices of the screen's
		// kind fails here.
		assertEquals(1, rows.getChildCount());
		rows.getChildAt(0).findViewById(R.id.bluetooth_lv_item_btn).performClick();
		// Twenty steps for the measuring dialog; it comes back as null or throws per dialog().
		return dialog(measuring, 20);
	}

	@Test
	public void atStartTheServiceGetsTheUsbPermissionAndInitialisesTheDongle() throws Exception {
		atHomeWithDongle(false);
		assertEquals(USBLEHelper.step_Inited, USBLEHelper.step);
		UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
		// Started without permission, the dongle has it by the time the helper is initialised.
		assertTrue(usb.hasPermission(dongle.usb));
	}

	@Test
	public void theSearchAnimatesThenListsTheFoundDevicesOfTheScreensKindWithTheirModels() throws Exception {
		atHomeWithDongle(true);
		// Tile "3" opens the blood-pressure screen; only the cuff matches its kind.
		SelectBleDlg_first search = search("3", BloodPruessActivity.class, R.id.zin_input);
		ViewGroup rows = (ViewGroup) search.findViewById(R.id.ble_content);
		assertTrue(search.isShowing());
		// it animated while searching
		assertFalse(shadowOf((ImageView) search.findViewById(R.id.iv_v)).getAnimations().isEmpty());
		// the cuff, once (advertisement and scan response), and not the thermometer
		assertEquals(1, rows.getChildCount());
		assertEquals(View.VISIBLE, rows.getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.ainmlayout).getVisibility());
		assertEquals("开始测量", ((TextView) rows.getChildAt(0).findViewById(R.id.bluetooth_lv_item_btn)).getText().toString());
		assertEquals(R.drawable.yuyue_680a_ble, shadowOf(((ImageView) rows.getChildAt(0).findViewById(R.id.bluetooth_lv_item_ico)).getDrawable()).getCreatedFromResId());
		assertEquals(search.getContext().getString(R.string.ble_selecttitle_2), ((TextView) search.findViewById(R.id.title)).getText().toString());
	}

	/** Picks the thermometer the search lists, connects it and waits for the measuring dialog. */
	com.pribefen.ybytv.temperature.SmartInputDlg measureTemperature() throws Exception {
		SelectBleDlg_first search = search("5", TemperatureActivity.class, R.id.zin_input);
		// The thermometer's row offers 开始连接 where the cuff's offers 开始测量, and picking it first
		// shows ConnectionDlg, then the measuring dialog within 300 steps.
		assertEquals("开始连接", ((Button) search.findViewById(R.id.bluetooth_lv_item_btn)).getText().toString());
		assertTrue(pick(search, ConnectionDlg.class).isShowing());
		return dialog(com.pribefen.ybytv.temperature.SmartInputDlg.class, 300);
	}

	@Test
	public void aPressureFromTheCuffThenATemperatureSeriesFromTheThermometerAreSavedAndShown() throws Exception {
		atHomeWithDongle(true);
		// Queues a reading of 128, 85 and 130 for the cuff before it is picked, so it can be
		// delivered once the connection is up.
		dongle.pressure(CUFF, 128, 85, 130);
		Dialog measuring = pick(search("3", BloodPruessActivity.class, R.id.zin_input), com.pribefen.ybytv.pressure.SmartInputDlg.class);
		Activity screen = top();
		BloodPressure saved = null;
		for (int i = 0; i < 300 && saved == null; i++) {
			run(1, null);
			// Polls today's last pressure for the current user each step, up to 300 steps.
			saved = MyApplication.instance.bloodpressureSv.getLast(Calendar.getInstance(), MyApplication.instance.user.getId(), 0);
		}
		assertNotNull(saved);
		assertEquals(128, saved.getSysdata());
		assertEquals(85, saved.getDisdata());
		assertEquals(130, saved.getHerdata());
		// the dongle's frames carry the address least significant byte first
		assertEquals("30:20:10:84:be:c4", saved.getDeviceAddress());
		run(5, null);
		assertFalse(measuring.isShowing());
		// texts() gathers every text in the history list; the joined text is the failure message
		// if the values are missing.
		String shown = texts(screen.findViewById(R.id.press_h_t_lv), new StringBuilder());
		assertTrue(shown, shown.contains("128") && shown.contains("85") && shown.contains("130"));

		// the cuff powers off after its reading, and the thermometer connects next in the same run
		back();
		com.pribefen.ybytv.temperature.SmartInputDlg thermometer = measureTemperature();
		Activity temperatures = top();
		assertEquals(temperatures.getString(R.string.drives_connect), ((TextView) temperatures.findViewById(R.id.connect_txt)).getText().toString());
		// Six identical frames make up the series; 36.93 is kept as 36.9.
		for (int i = 0; i < 6; i++) {
			dongle.temperature(THERMOMETER, 36.93f);
		}
		TemperatureM temperature = null;
		for (int i = 0; i < 300 && temperature == null; i++) {
			run(1, null);
			temperature = MyApplication.instance.temperatureSv.getLast(Calendar.getInstance(), MyApplication.instance.user.getId(), 0);
		}
		assertNotNull(temperature);
		assertEquals(36.9f, temperature.getTemperaturedata(), 0);
		assertEquals("60:50:40:f8:e6:a0", temperature.getDeviceAddress());
		run(2, null);
		assertFalse(thermometer.isShowing());
		// The screen shows the saved value with one decimal and ℃ appended.
		assertEquals("36.9℃", ((TextView) temperatures.findViewById(R.id.tv_values)).getText().toString());
	}

	/** Binds the cuff, found as a search finds it, over the open screen (BindDlg has no caller). */
	void bind(Activity screen) throws Exception {
		USBLEDevice cuff = new USBLEDevice();
		cuff.setName("Yuwell BloodPressure");
		// The address is built from CUFF with Util.Str2Mac, the same way the stored address is
		// derived from a found device.
		cuff.setAddress(Util.Str2Mac(CUFF));
		cuff.setBleModel(BlesConfig.get(BlesConfig.model_YUWELL_PRESSURE_YE680A_BLE));
		new BindDlg(screen, cuff, cuff.getBleModel()).show();
		// Binding ends with a toast; the loop stops once the latest toast is 绑定成功！, or after 300
		// steps.
		for (int i = 0; i < 300 && !"绑定成功！".equals(ShadowToast.getTextOfLatestToast()); i++) {
			run(1, null);
		}
		assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDeviceTheTrialUserBindsOfflineMovesToTheAccountAndIsUploaded() throws Exception {
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		// No active network at launch keeps the app logged out, so the user is the trial user -1;
		// the original network info is kept to restore below.
		shadowOf(net).setActiveNetworkInfo(null);
		atHomeWithDongle(true);
		assertEquals(-1, MyApplication.instance.user.getId());
		bind(tile(1, "3", BloodPruessActivity.class));
		// The store's key joins the stored address and the user id, here -1 for the trial user.
		MyBLEDevice bound = MyApplication.instance.bleDeviceSV.get("30:20:10:84:be:c4,-1");
		assertEquals(BlesConfig.type_xueya, bound.getTypeId());
		assertEquals(BlesConfig.model_YUWELL_PRESSURE_YE680A_BLE, bound.getModelId());

		shadowOf(net).setActiveNetworkInfo(online);
		// Restoring the network lets the app log in, then move and upload the binding; up to 500
		// steps for both.
		for (int i = 0; i < 500 && !(MyApplication.instance.isLogin && uploadedDevice(MyApplication.instance.user.getId()) != null); i++) {
			run(1, null);
		}
		int uid = MyApplication.instance.user.getId();
		// Nothing is left under -1, so the binding moved to the account rather than being copied.
		assertTrue(MyApplication.instance.bleDeviceSV.getAll(-1).isEmpty());
		assertEquals("30:20:10:84:be:c4", MyApplication.instance.bleDeviceSV.getAll(uid).get(0).getDeviceAddress());
		assertEquals("30:20:10:84:be:c4", uploadedDevice(uid).getString("deviceAddress"));
		// uploaded once: the queue has it no more
		assertNull(MyApplication.instance.bleDeviceSV.getUpload(uid));
	}

	@Test
	public void myDevicesListsABoundDeviceAndRemovesItAfterConfirming() throws Exception {
		atHomeWithDongle(true);
		bind(tile(1, "3", BloodPruessActivity.class));
		MyDeviceActivity mine = (MyDeviceActivity) start(new Intent(home, MyDeviceActivity.class));
		ListView list = (ListView) mine.findViewById(R.id.md_history_lv);
		// A Robolectric ListView has no laid-out rows until populateItems runs, so getChildAt(0)
		// would be null.
		shadowOf(list).populateItems();
		View row = list.getChildAt(0);
		assertEquals("鱼跃YE680A智能血压计", ((TextView) row.findViewById(R.id.bles_item_name)).getText().toString());
		assertEquals("30:20:10:84:be:c4", ((TextView) row.findViewById(R.id.bles_item_info)).getText().toString());

		// The bound cuff holds a measuring connection before removal, so the null check at the end
		// shows removal dropped it.
		assertNotNull(BlesConfig.API_Pressure);
		row.findViewById(R.id.bles_item_add).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(mine.getString(R.string.dv_notify_remove), shadowOf(confirm).getMessage().toString());
		// Confirming removes the row from the adapter and the store within two steps.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run(2, null);
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(MyApplication.instance.bleDeviceSV.getAll(MyApplication.instance.user.getId()).isEmpty());
		// the cuff's measuring connection is dropped with it
		assertNull(BlesConfig.API_Pressure);
	}

	@Test
	public void whenNothingIsFoundTheDialogOffersToSearchAgainOrToBuyAMeter() throws Exception {
		atHomeWithDongle(true);
		Activity screen = tile(1, "3", BloodPruessActivity.class);
		// nothing in the code shows it (the screens' showNoSearched() has no caller): it is shown over the screen
		Dialog none = new SelectBleDlg_first_noData(screen, 3);
		none.show();
		assertEquals(screen.getString(R.string.ble_selecttitle_4), ((TextView) none.findViewById(R.id.title)).getText().toString());
		none.findViewById(R.id.ble_goumai).performClick();
		Intent shop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DrivesInfoActivity.class.getName(), shop.getComponent().getClassName());
		// The model id the dialog was built with, 3, goes to the shop screen as bleModelId.
		assertEquals(3, shop.getIntExtra("bleModelId", 0));
		none.findViewById(R.id.ble_research).performClick();
		assertFalse(none.isShowing());
	}

	@Test
	public void theSugarAndWeightDialogsOpenForTheMetersFoundThoughTheirModelsCannotConnect() throws Exception {
		atHomeWithDongle(true);
		// Two more devices with names only; pick() then requires each search to list just one of
		// them for its screen.
		dongle.device("Sinocare", "00:1a:7d:da:71:01").device("ElecScalesBH", "00:1a:7d:da:71:02");
		Dialog sugar = pick(search("2", BloodSugarActivity.class, R.id.zin_inputs), com.pribefen.ybytv.blood.SmartInputDlg.class);
		assertTrue(sugar.isShowing());
		// The sugar dialog shows the found meter's own picture, while the weight dialog below
		// falls back to ic_launcher.
		assertEquals(R.drawable.bles_ico_sannuo_sugar, shadowOf(((ImageView) sugar.findViewById(R.id.smartinput_blepic)).getDrawable()).getCreatedFromResId());
		// tv_dis closes the dialog without measuring.
		sugar.findViewById(R.id.tv_dis).performClick();
		assertFalse(sugar.isShowing());

		Dialog weight = pick(search("4", WeightActivity.class, R.id.zin_input), com.pribefen.ybytv.weight.SmartInputDlg.class);
		assertTrue(weight.isShowing());
		assertEquals(R.drawable.ic_launcher, shadowOf(((ImageView) weight.findViewById(R.id.smartinput_blepic)).getDrawable()).getCreatedFromResId());
		weight.findViewById(R.id.tv_dis).performClick();
		assertFalse(weight.isShowing());
	}

	@Test
	public void linkAndHandleEventsBeforeAnyConnectDoNotStopTheDongleReader() throws Exception {
		atHomeWithDongle(true);
		// left from a session before the app started
		dongle.event(0x0605, new byte[17]);
		dongle.event(0x0509, new byte[] { 0x1A, 0, 0, 0 });
		dongle.event(0x0513, new byte[4]);
		// The search still lists the cuff after those events, showing the dongle reader kept
		// running.
		SelectBleDlg_first search = search("3", BloodPruessActivity.class, R.id.zin_input);
		assertTrue(search.isShowing());
		assertEquals(1, ((ViewGroup) search.findViewById(R.id.ble_content)).getChildCount());
	}

	@Test
	public void theThermometerDialogKeepsOnlyAStableBodyTemperatureFromItsReadingFrames() throws Exception {
		atHomeWithDongle(true);
		com.pribefen.ybytv.temperature.SmartInputDlg measuring = measureTemperature();
		for (int i = 0; i < 6; i++) {
			if (i == 3) {
				// a measurement with a time stamp is not a reading the thermometer's model takes
				dongle.value(THERMOMETER, 0x2A1C, new byte[] { 0x06, 0x6A, 0x0E, 0, (byte) 0xFE, (byte) 0xE9, 0x07, 1, 1, 8, 0, 0, 1 });
			}
			// Six 34.0 frames, with the time-stamped frame before the fourth, form the series the
			// dialog has to judge.
			dongle.temperature(THERMOMETER, 34.0f);
		}
		String wrong = measuring.getContext().getString(R.string.bs_smartinput_notify_wrong);
		// The dialog closes by itself; up to 300 steps.
		for (int i = 0; i < 300 && measuring.isShowing(); i++) {
			run(1, null);
		}
		assertEquals(wrong, ShadowToast.getTextOfLatestToast());
		// Rejected frames leave no temperature saved for today.
		assertNull(MyApplication.instance.temperatureSv.getLast(Calendar.getInstance(), MyApplication.instance.user.getId(), 0));
	}

	@Test
	public void aCountdownTickStillQueuedWhenTheMeasuringIsCancelledSavesNothing() throws Exception {
		atHomeWithDongle(true);
		final com.pribefen.ybytv.temperature.SmartInputDlg measuring = measureTemperature();
		dongle.temperature(THERMOMETER, 36.5f);
		// until() steps the looper until the dialog shows 36.5 ℃ in tv_sysm, with a space before
		// the unit.
		until(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return "36.5 ℃".equals(((TextView) measuring.findViewById(R.id.tv_sysm)).getText().toString());
			}
		});
		// the countdown posts its next tick, and the user cancels before it runs
		Thread.sleep(1100);
		// Cancelling with tv_dis, then five steps let the already-posted tick run; nothing may be
		// saved afterwards.
		measuring.findViewById(R.id.tv_dis).performClick();
		run(5, null);
		assertNull(MyApplication.instance.temperatureSv.getLast(Calendar.getInstance(), MyApplication.instance.user.getId(), 0));
	}
}
