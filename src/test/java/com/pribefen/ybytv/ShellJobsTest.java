/*
 * Tests the app shell from launch onward: the splash and the menu load, home's tabs, tiles and
 * tips, back-to-exit, the re-login prompt, the update offer and its install, and the background
 * service's sync. Each test edits the server's seed or users before the app reads them, then
 * starts from launch or atHome. Waits repeat run(1, null) up to a cap and then assert. Intents the
 * app sends outside itself are read from AppHost's outside list.
 */
package com.pribefen.ybytv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribefen.ybytv.db.ChangeSquareSV;
import com.pribefen.ybytv.models.BloodPressure;
import com.pribefen.ybytv.models.TemperatureM;
import com.pribefen.ybytv.update.UpdateDialog;
import com.pribefen.ybytv.user.LoginActivity;
import com.pribefen.ybytv.utils.AndroidDeviceUtil;

import standin.StandInServer;

/** The app shell's jobs, from the launcher on, against the stand-in server. */
public class ShellJobsTest extends AppHost {

	@Test
	public void theSplashLoadsTheMenuForTheTrialUserThenOpensHome() throws Exception {
		Activity splash = launch();
		assertTrue(splash instanceof WelcomeActivity);
		// Before any log-in, the app runs as the trial user, with id -1 and this device's code.
		assertEquals(-1, MyApplication.instance.user.getId());
		assertEquals(AndroidDeviceUtil.getDVCode(), MyApplication.instance.user.getTvCode());

		assertNotNull(run(300, MainActivity3.class));
		// One tab is stored locally for each tab the server sent, and the menu version is saved
		// under functionBox/MenueVersion.
		assertEquals(server.seed.getJSONObject("menus").getJSONArray("data").length(), ChangeSquareSV.queryAllToShow().size());
		assertEquals(server.seed.getJSONObject("menus").getInt("version"),
				splash.getSharedPreferences("functionBox", 0).getInt("MenueVersion", 0));
	}

	@Test
	public void theSplashOpensHomeWhenTheMenusTabsHaveNoItems() throws Exception {
		JSONArray tabs = server.seed.getJSONObject("menus").getJSONArray("data");
		for (int i = 0; i < tabs.length(); i++) {
			// Empty item lists must not stop the splash from opening home.
			tabs.getJSONObject(i).put("items", new JSONArray());
		}
		launch();
		assertNotNull(run(300, MainActivity3.class));
	}

	@Test
	public void homeShowsTheServersTabsAndATabsFocusSwitchesThePage() throws Exception {
		MainActivity3 home = atHome();
		LinearLayout titles = (LinearLayout) home.findViewById(R.id.title_linear);
		assertEquals(3, titles.getChildCount());
		// texts joins the parts of a view with " | ", so removing that separator leaves just the
		// tab's title.
		assertEquals("健康管理", texts(titles.getChildAt(1), new StringBuilder()).replace(" | ", ""));

		// Focusing a title switches the pager to that tab's page.
		titles.getChildAt(2).findViewById(R.id.text).requestFocus();
		run(5, null);
		assertEquals(2, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
	}

	@Test
	public void eachTileOpensTheScreenOfItsType() throws Exception {
		MainActivity3 home = atHome();
		List<String> opened = new ArrayList<String>();
		List<Intent> intents = new ArrayList<Intent>();
		List<View> clicked = new ArrayList<View>();
		LinearLayout titles = (LinearLayout) home.findViewById(R.id.title_linear);
		for (int tab = 0; tab < titles.getChildCount(); tab++) {
			// Each tab is focused in turn so its tiles are laid out. A tile already clicked from
			// an earlier tab is skipped, so each tile is clicked only once.
			titles.getChildAt(tab).findViewById(R.id.text).requestFocus();
			run(5, null);
			for (View tile : tiles(home)) {
				if (clicked.contains(tile)) {
					continue;
				}
				clicked.add(tile);
				tile.performClick();
				// This takes the intent the click started, if any. It is null for a tile that
				// opens nothing.
				Intent in = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (in != null) {
					intents.add(in);
				}
				// Each entry is recorded as tag_Four, the tile's type, followed by the short class
				// name of the started screen, relative to the app package.
				opened.add(tile.getTag(R.id.tag_Four) + ":" + (in == null ? null : in.getComponent().getShortClassName()));
			}
		}
		// The whole list is the failure message, so a missing pair shows what was actually opened.
		assertTrue(opened.toString(), opened.contains("3:.ADActivity"));
		assertTrue(opened.toString(), opened.contains("8:.user.RegistActivity"));
		assertTrue(opened.toString(), opened.contains("13:.dialog.WeixinBindActivity"));
		assertTrue(opened.toString(), opened.contains("9:.fragmentpager.grzx.MyPurseActivity"));
		assertTrue(opened.toString(), opened.contains("12:.fragmentpager.grzx.AboutUsActivity"));
		assertTrue(opened.toString(), opened.contains("1:.pressure.BloodPruessActivity"));
		assertTrue(opened.toString(), opened.contains("1:.blood.BloodSugarActivity"));
		assertTrue(opened.toString(), opened.contains("1:.weight.WeightActivity"));
		assertTrue(opened.toString(), opened.contains("1:.temperature.TemperatureActivity"));
		assertTrue(opened.toString(), opened.contains("1:.drivebuy.DriveListActivity"));
		assertTrue(opened.toString(), opened.contains("6:.drivebuy.DriveListActivity"));
		assertTrue(opened.toString(), opened.contains("5:.drivebuy.DrivesActivity"));
		assertTrue(opened.toString(), opened.contains("11:.jgserver.GoodsOrderListActivity"));
		assertTrue(opened.toString(), opened.contains("2:.fragmentpager.MedicalServiceActivity"));
		assertTrue(opened.toString(), opened.contains("10:.fragmentpager.grzx.GiftExchangeActivity"));
		// the video tile plays in place
		assertTrue(opened.toString(), opened.contains("7:null"));
		// and each screen opens
		for (Intent in : intents) {
			// Each collected intent is started on its own, and the screen must not finish itself
			// within 5 steps.
			Activity screen = start(in);
			run(5, null);
			assertFalse(in.toString(), screen.isFinishing());
		}
	}

	@Test
	public void theTipsBarShowsTheCurrentTabsTip() throws Exception {
		MainActivity3 home = atHome();
		// Tips arrive in the background; the loop waits up to 500 steps for the abstract to
		// appear.
		for (int i = 0; i < 500 && ((TextView) home.findViewById(R.id.text2)).getText().length() == 0; i++) {
			run(1, null);
		}
		JSONObject tip = server.seed.getJSONObject("tips").getJSONArray("data").getJSONObject(0);
		// The key text is shown followed by a full-width colon.
		assertEquals(tip.getString("keyTxt") + "：", ((TextView) home.findViewById(R.id.text1)).getText().toString());
		assertEquals(tip.getString("abstractTxt"), ((TextView) home.findViewById(R.id.text2)).getText().toString());

		home.findViewById(R.id.learnMore).performClick();
		WebView page = (WebView) popup().findViewById(R.id.webView);
		// Learn-more opens a popup whose page URL ends with the tip's tabId.
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("TvTips.aspx?tabId=" + tip.getInt("tabId")));
	}

	@Test
	public void backTwiceWithinTwoSecondsClosesTheApp() throws Exception {
		MainActivity3 home = atHome();
		// The first back press only shows a toast. The second comes at once, well within two
		// seconds, and closes home.
		home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(home.getString(R.string.exit_world), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}

	@Test
	public void aLoginElsewhereAsksThisTvToLogInAgain() throws Exception {
		MainActivity3 home = atHome();
		// the same account logs in on another TV
		server.user("_uId", MyApplication.instance.user.getId()).put("loginInfo", "elsewhere");
		Dialog alert = null;
		// The check runs in the background, so this waits up to 800 steps for the prompt.
		for (int i = 0; i < 800 && alert == null; i++) {
			run(1, null);
			alert = ShadowDialog.getLatestDialog();
		}
		assertNotNull(alert);
		alert.findViewById(R.id.btn_qud).performClick();
		assertNotNull(run(20, LoginActivity.class));
	}

	@Test
	public void aNewerVersionOnTheServerIsOfferedAndCancelClosesTheOffer() throws Exception {
		server.seed.getJSONObject("appVersion").put("_apVersionId", 2).put("_apUpdateExplain", "修复问题");
		atHome();
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer instanceof UpdateDialog);
		assertEquals("修复问题", ((TextView) offer.findViewById(R.id.dialog_msg)).getText().toString());
		offer.findViewById(R.id.btn_qux).performClick();
		assertFalse(offer.isShowing());
	}

	@Test
	public void confirmingTheNewerVersionDownloadsItAndOpensTheInstaller() throws Exception {
		// put returns the same object, so version is the seed's appVersion as it now stands.
		JSONObject version = server.seed.getJSONObject("appVersion").put("_apVersionId", 2).put("_apVersionName", "2.0");
		atHome();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_qud).performClick();
		// Waits up to 500 steps for the download to finish and the installer intent to go out.
		for (int i = 0; i < 500 && outside.isEmpty(); i++) {
			run(1, null);
		}
		Intent install = outside.get(0);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file must equal, byte for byte, what the server serves for this version.
		assertArrayEquals(StandInServer.apk(version), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void noUpdateIsOfferedWhenTheAppIsCurrent() throws Exception {
		atHome();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void theServiceLogsTheTvInMovesTheTrialDataAndSyncsContentAndUsage() throws Exception {
		launch();
		// Trial rows use user id -1. They are added after launch but before home, so the service
		// finds them when it logs in.
		BloodPressure trial = new BloodPressure();
		trial.setId("trial");
		trial.setUserId(-1);
		trial.setDatetime(Calendar.getInstance());
		MyApplication.instance.bloodpressureSv.add(trial);
		assertTrue(MyApplication.instance.bloodpressureSv.isHaveTryUserData());
		TemperatureM fever = new TemperatureM();
		fever.setId("trial");
		fever.setUserId(-1);
		fever.setDatetime(Calendar.getInstance());
		MyApplication.instance.temperatureSv.addOrUpdate(fever);

		MainActivity3 home = waitHome();
		// After log-in the service has moved both trial readings to the new user.
		assertFalse(MyApplication.instance.bloodpressureSv.isHaveTryUserData());
		assertFalse(MyApplication.instance.temperatureSv.isHaveTryUserData());
		int uid = MyApplication.instance.user.getId();
		assertTrue(uid > 0);
		// The new account's id is what the personal tile shows.
		assertEquals(uid + "", ((TextView) home.findViewById(R.id.nicheng)).getText().toString());
		// tips and the splash ad arrive; the pages the user opened go up and leave the local log
		String ad = server.seed.getJSONObject("welcomeAD").getString("Url");
		// Waits up to 500 steps until the splash ad is stored locally and the local operation log
		// for this user is empty.
		for (int i = 0; i < 500 && !(ad.equals(MyApplication.instance.welcomeADSP.get().getUrl())
				&& MyApplication.instance.userOpreationSV.get(uid, 50).isEmpty()); i++) {
			run(1, null);
		}
		assertEquals(server.seed.getJSONObject("tips").getJSONArray("data").length(), MyApplication.instance.tipsSV.get().size());
		assertEquals(ad, MyApplication.instance.welcomeADSP.get().getUrl());
		// The operations reached the server before they left the local log.
		assertFalse(server.operations.isEmpty());
		assertTrue(MyApplication.instance.userOpreationSV.get(uid, 50).isEmpty());
	}
}
