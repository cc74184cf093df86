/*
 * Tests the home screen's video, personal, QR and ad tiles, and screens that are only reached by
 * starting them directly. Each test edits `server` (its seed JSON, users or logs) before the app
 * reads it, reaches the screen through AppHost helpers such as atHome, findTile, start and run,
 * then asserts on views, dialogs and the server's state. Several helpers act for things the host
 * does not run: open reads a served MP4's length, prepare, buffered and ends fire the video
 * callbacks, and browse calls the ad page's JavaScript bridge. Waits repeat run(1, null) up to a
 * cap and then assert, so a timeout shows up as that final assertion failing.
 */
package com.pribefen.ybytv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pribefen.ybytv.device.MyDeviceActivity;
import com.pribefen.ybytv.fragmentpager.videoview.VideoViewActivity;
import com.pribefen.ybytv.fragmentpager.videoview.VitamoVideoViewActivity;
import com.pribefen.ybytv.funintro.FunintroActivity;
import com.pribefen.ybytv.jgserver.GoodsOrderListActivity;
import com.pribefen.ybytv.popup.MenuPopup;
import com.pribefen.ybytv.popup.UnderloadPopup;
import com.pribefen.ybytv.pressure.BloodPruessActivity;
import com.pribefen.ybytv.update.UpdateDialog;
import com.pribefen.ybytv.user.LoginActivity;
import com.pribefen.ybytv.user.RegistActivity;
import com.pribefen.ybytv.user.UserInfoActivity;

import io.vov.vitamio.widget.VideoView;

/** The home screen's extras (video, personal, QR and ad tiles) and the screens nothing starts. */
public class HomeExtrasTest extends AppHost {

	/**
	 * Searches the tabs in seed order and returns the first item of the given itemType. If no tab
	 * has one it returns null, and a caller's getString then throws.
	 */
	JSONObject menuItem(int type) throws Exception {
		JSONArray tabs = server.seed.getJSONObject("menus").getJSONArray("data");
		for (int i = 0; i < tabs.length(); i++) {
			JSONArray items = tabs.getJSONObject(i).getJSONArray("items");
			for (int j = 0; j < items.length(); j++) {
				if (items.getJSONObject(j).getInt("itemType") == type) {
					return items.getJSONObject(j);
				}
			}
		}
		return null;
	}

	/** The video decoder's part, left to the host: opens the video at the server, gives its length (ms). */
	static int open(String url) throws Exception {
		// fetch gives the whole body the server returns for this URL.
		byte[] b = fetch(url);
		// ISO-8859-1 maps each byte to exactly one char, so the index of "mvhd" is also its byte
		// offset. Adding 16 skips the 4-byte box type, the version and flags, and the creation and
		// modification times of a version-0 movie header. That leaves the 32-bit timescale
		// followed by the 32-bit duration.
		ByteBuffer h = ByteBuffer.wrap(b, new String(b, "ISO-8859-1").indexOf("mvhd") + 16, 8);
		// Absolute reads leave the buffer's position unchanged. The product is taken in long so
		// that duration times 1000 cannot overflow. For example, timescale 600 and duration 6000
		// give 6000*1000/600 = 10000 ms.
		return (int) (h.getInt(h.position() + 4) * 1000L / h.getInt(h.position()));
	}

	/** The decoder prepares the view's video; returns the player that reports its buffering. */
	static MediaPlayer prepare(VideoView v) throws Exception {
		// A positive length shows the path the view was given is a video the server actually
		// serves.
		assertTrue(open(shadowOf(v).getVideoPath()) > 0);
		MediaPlayer mp = new MediaPlayer();
		// Calling the view's prepared listener by hand takes the decoder's place. During that call
		// the app must register a buffering listener on mp, because buffered() reads it from this
		// same player.
		shadowOf(v).getOnPreparedListener().onPrepared(mp);
		return mp;
	}

	/**
	 * The framework offers no getter for the buffering listener, so the private field is read by
	 * reflection. The listener is then called as if the decoder reported percent.
	 */
	static void buffered(MediaPlayer mp, int percent) throws Exception {
		Field f = MediaPlayer.class.getDeclaredField("mOnBufferingUpdateListener");
		f.setAccessible(true);
		((MediaPlayer.OnBufferingUpdateListener) f.get(mp)).onBufferingUpdate(mp, percent);
	}

	/**
	 * Fires the completion listener the app set on the view, using a fresh player; the app's
	 * handler then moves the view to its next path.
	 */
	static void ends(VideoView v) {
		shadowOf(v).getOnCompletionListener().onCompletion(new MediaPlayer());
	}

	@Test
	public void theVideoTilePlaysTheServersListAndADoubleClickOpensTheSameItemFullScreen() throws Exception {
		MainActivity3 home = atHome();
		// Tile type 7 is the video tile; its videos come from the same item that menuItem(7)
		// finds.
		View tile = findTile(home, 7, null);
		VideoView video = (VideoView) tile.findViewById(R.id.videoview);
		// The server sends the playlist as one string separated by ';'. The tile starts on the
		// first entry.
		String[] list = menuItem(7).getString("itemVideos").split(";");
		assertEquals(list[0], shadowOf(video).getVideoPath());
		// thumbnail and spinner until more than half is buffered
		MediaPlayer mp = prepare(video);
		assertTrue(video.isPlaying());
		// At 40% the thumbnail and spinner stay visible; at 60% both are gone.
		buffered(mp, 40);
		assertEquals(View.VISIBLE, tile.findViewById(R.id.imageview).getVisibility());
		assertEquals(View.VISIBLE, tile.findViewById(R.id.progress).getVisibility());
		buffered(mp, 60);
		assertEquals(View.GONE, tile.findViewById(R.id.imageview).getVisibility());
		assertEquals(View.GONE, tile.findViewById(R.id.progress).getVisibility());
		// the next of the list follows
		ends(video);
		assertEquals(list[1], shadowOf(video).getVideoPath());
		prepare(video);
		// a click pauses
		tile.performClick();
		assertFalse(video.isPlaying());
		assertEquals(R.drawable.play, shadowOf(tile.findViewById(R.id.playorpause).getBackground()).getCreatedFromResId());
		// Waits past the double-click window, so the next click is not paired with the pause click
		// above.
		Thread.sleep(600);
		// two clicks within 500 ms: full screen, on the same item
		tile.performClick();
		tile.performClick();
		// Run up to 20 steps until the full-screen player is on top.
		VitamoVideoViewActivity full = (VitamoVideoViewActivity) run(20, VitamoVideoViewActivity.class);
		assertNotNull(full);
		// The full-screen screen receives the whole list, but it starts on list[1], the entry that
		// was playing when the tile was double-clicked.
		assertArrayEquals(list, full.getIntent().getStringArrayExtra("videoUrl"));
		assertEquals(list[1], shadowOf((VideoView) full.findViewById(R.id.surfaceview)).getVideoPath());
	}

	@Test
	public void theVideoPausesOffTheFirstTabAndPlaysAgainOnIt() throws Exception {
		MainActivity3 home = atHome();
		VideoView video = (VideoView) findTile(home, 7, null).findViewById(R.id.videoview);
		prepare(video);
		LinearLayout titles = (LinearLayout) home.findViewById(R.id.title_linear);
		// Focusing the second tab's title moves the pager off the first tab. The loop waits up to
		// 100 steps for the video to pause.
		titles.getChildAt(1).findViewById(R.id.text).requestFocus();
		for (int i = 0; i < 100 && video.isPlaying(); i++) {
			run(1, null);
		}
		assertFalse(video.isPlaying());
		// Focusing the first title again brings the video tile back, and playback resumes.
		titles.getChildAt(0).findViewById(R.id.text).requestFocus();
		for (int i = 0; i < 100 && !video.isPlaying(); i++) {
			run(1, null);
		}
		assertTrue(video.isPlaying());
	}

	@Test
	public void theFullScreenPlayerLoopsTheListPausesAndGoesBackHome() throws Exception {
		MainActivity3 home = atHome();
		View tile = findTile(home, 7, null);
		String[] list = menuItem(7).getString("itemVideos").split(";");
		// Two clicks with nothing in between make a double click. Nothing has ended yet, so full
		// screen starts on list[0].
		tile.performClick();
		tile.performClick();
		VitamoVideoViewActivity full = (VitamoVideoViewActivity) run(20, VitamoVideoViewActivity.class);
		VideoView video = (VideoView) full.findViewById(R.id.surfaceview);
		assertEquals(list[0], shadowOf(video).getVideoPath());
		// Reporting 95% buffered is above the point where the spinner hides.
		buffered(prepare(video), 95);
		assertTrue(video.isPlaying());
		assertEquals(View.GONE, full.findViewById(R.id.progress).getVisibility());
		// the "back" notice goes after 5 s
		assertEquals(View.VISIBLE, full.findViewById(R.id.back).getVisibility());
		// 55 steps are enough to pass the 5 s the back notice stays visible.
		run(55, null);
		assertEquals(View.GONE, full.findViewById(R.id.back).getVisibility());
		// The click handler sits on the icon's parent, not on the icon itself.
		View pause = (View) full.findViewById(R.id.playorpause).getParent();
		pause.performClick();
		assertFalse(video.isPlaying());
		assertEquals(R.drawable.play, shadowOf(full.findViewById(R.id.playorpause).getBackground()).getCreatedFromResId());
		pause.performClick();
		assertTrue(video.isPlaying());
		// the list loops
		ends(video);
		assertEquals(list[1], shadowOf(video).getVideoPath());
		ends(video);
		assertEquals(list[0], shadowOf(video).getVideoPath());
		full.onBackPressed();
		assertTrue(full.isFinishing());
		// Going back does more than finish this screen: it also explicitly starts the home screen.
		assertEquals(MainActivity3.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	/** The account the TV logged in with before (as the log-in screen leaves it). */
	static void loggedInBefore(JSONObject user) throws Exception {
		// The app reads these two saved keys at start to log in again. They must be set before
		// atHome or launch.
		MyApplication.instance.config.setPro("key_userTel", user.getString("_utel"));
		MyApplication.instance.config.setPro("key_userPwd", user.getString("pwd"));
	}

	@Test
	public void thePersonalTileShowsTheUsersAvatarAccountAndLogins() throws Exception {
		JSONObject user = server.users.get(0);
		// Giving the user an avatar path makes the tile ask the server for that file.
		user.put("avatar", "upload/avatar/" + user.getInt("_uId") + ".png");
		loggedInBefore(user);
		View tile = findTile(atHome(), 8, null);
		assertEquals(View.VISIBLE, tile.findViewById(R.id.loggedIn).getVisibility());
		assertEquals("账户：" + user.getInt("_uId"), ((TextView) tile.findViewById(R.id.nicheng)).getText().toString());
		assertEquals("第1次登录医帮一", ((TextView) tile.findViewById(R.id.loginTimes)).getText().toString());
		// This is the line format of the server's request log: method, host and path, then the
		// status.
		String avatar = "GET www.portal.example/" + user.getString("avatar") + " -> 200";
		// The avatar loads in the background, so this waits up to 200 steps for the request to
		// appear in the log.
		for (int i = 0; i < 200 && !server.log.contains("[server] " + avatar); i++) {
			run(1, null);
		}
		assertTrue(server.log.contains("[server] " + avatar));
	}

	@Test
	public void aGuestsPersonalTileShowsNoAccount() throws Exception {
		// Without loggedInBefore the app stays on the trial user, and the account group is hidden.
		View tile = findTile(atHome(), 8, null);
		assertEquals(View.GONE, tile.findViewById(R.id.loggedIn).getVisibility());
	}

	@Test
	public void theQrTileShowsTheServersCodeForThisUser() throws Exception {
		// the image loader outlives the app of an earlier test
		ImageLoader.getInstance().clearMemoryCache();
		// Both caches are cleared, so the QR code must be fetched again during this test.
		ImageLoader.getInstance().clearDiskCache();
		MainActivity3 home = atHome();
		// The code is requested with the current user's id, so this prefix has to be built after
		// atHome.
		String url = "http://www.portal.example/Webservice/UserData.asmx/CerateQRcode2?uid=" + MyApplication.instance.user.getId() + "&appId=13&";
		boolean shown = false;
		for (int i = 0; i < 200 && !shown; i++) {
			run(1, null);
			// startsWith is used because the loader's memory-cache keys extend the URI with the
			// target size. With |=, one matching key anywhere is enough.
			for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
				shown |= key.startsWith(url);
			}
		}
		assertTrue(shown);
		// The server logs the path without its query string.
		assertTrue(server.log.contains("[server] GET www.portal.example/Webservice/UserData.asmx/CerateQRcode2 -> 200"));
		assertNotNull(((ImageView) findTile(home, 13, null).findViewById(R.id.qrcode)).getDrawable());
	}

	ADActivity adPage() throws Exception {
		// Opens the tile of type 3 whose data is "1", which is the ad with id 1.
		return openTile(3, "1", ADActivity.class);
	}

	/** The browser's part: loads the ad page from the server and runs its onload, which tells the page count. */
	static void browse(ADActivity ad) throws Exception {
		WebView web = (WebView) ad.findViewById(R.id.web);
		// Fetches the page the WebView was last told to load, which is the ad's HTML.
		String page = new String(fetch(shadowOf(web).getLastLoadedUrl()), "UTF-8");
		// "Android" is the name the activity registered its JavaScript interface under.
		Object bridge = shadowOf(web).getJavascriptInterface("Android");
		Method onLoad = bridge.getClass().getMethod("onLoad", int.class);
		// getMethod finds only public methods. setAccessible lets the call go through even when
		// the bridge's own class is not public.
		onLoad.setAccessible(true);
		// Each "<div>" starts one page. Splitting gives one more piece than there are divs, so
		// three divs give 4 pieces and a count of 3.
		onLoad.invoke(bridge, page.split("<div>").length - 1);
	}

	@Test
	public void theAdPagePagesAndJoiningReachesTheServer() throws Exception {
		JSONObject user = server.users.get(0);
		loggedInBefore(user);
		ADActivity ad = adPage();
		WebView web = (WebView) ad.findViewById(R.id.web);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/upload/ads/ad1.html"));
		browse(ad);
		// One step lets the screen react to the page count before its buttons are checked.
		run(1, null);
		View prev = ad.findViewById(R.id.ad_pagepre), next = ad.findViewById(R.id.ad_pagenext);
		assertEquals(View.GONE, prev.getVisibility());
		// Paging is done by loading a javascript: URL into the page. Previous is hidden on page 1,
		// and next is hidden on the last page (3).
		next.performClick();
		assertEquals("javascript:showPage(2)", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, prev.getVisibility());
		next.performClick();
		assertEquals("javascript:showPage(3)", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, next.getVisibility());
		prev.performClick();
		assertEquals("javascript:showPage(2)", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, next.getVisibility());
		// 参与: joined, then told it has joined already
		ad.findViewById(R.id.ad_canyu).performClick();
		assertEquals(ad.getString(R.string.ad_canyu_success), alert());
		// joined is keyed by ad id and holds the ids of the users who joined.
		assertTrue(server.home.joined.get(1).contains(user.getInt("_uId")));
		// Dismissing this dialog makes alert() wait for the next one, rather than reading this one
		// again.
		ShadowDialog.getLatestDialog().dismiss();
		ad.findViewById(R.id.ad_canyu).performClick();
		assertEquals(ad.getString(R.string.ad_canyu_alerdy), alert());
		ad.findViewById(R.id.ad_fanhui).performClick();
		assertTrue(ad.isFinishing());
	}

	/** Waits for an alert dialog and gives its text. */
	String alert() throws Exception {
		// Waits up to 200 steps for a dialog that is showing. If none appears, getLatestDialog is
		// null and the read below throws.
		for (int i = 0; i < 200 && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); i++) {
			run(1, null);
		}
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_info)).getText().toString();
	}

	@Test
	public void aGuestWhoJoinsAnAdIsSentToRegister() throws Exception {
		ADActivity ad = adPage();
		ad.findViewById(R.id.ad_canyu).performClick();
		assertEquals(RegistActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ad.isFinishing());
		// A guest leaves no entry at all in the server's join record.
		assertTrue(server.home.joined.isEmpty());
	}

	static String started() {
		// getNextStartedActivity removes the intent from Robolectric's queue. Each call therefore
		// sees only screens started since the last read, and returns null if there are none.
		Intent in = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return in == null ? null : in.getComponent().getClassName();
	}

	/** The menu popup as the device shop (which nothing starts) shows it. */
	PopupWindow menu() {
		// Starts the shop screen directly, builds the popup from its menu button, and returns the
		// window most recently shown anywhere in the app.
		Activity shop = start(new Intent(RuntimeEnvironment.getApplication(), BuyDriveActivity.class));
		shop.findViewById(R.id.mune_main).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		return menu;
	}

	@Test
	public void theMenuPopupOpensItsScreensSharesTheAppAndSendsAGuestToRegister() throws Exception {
		PopupWindow menu = menu();
		View v = menu.getContentView();
		// before any log-in: a notice, and the account items lead to registration
		assertEquals(View.VISIBLE, v.findViewById(R.id.menue_notify).getVisibility());
		v.findViewById(R.id.pm_user).performClick();
		assertEquals(RegistActivity.class.getName(), started());
		// For a guest, log-out also leads to registration, and the menu stays open.
		v.findViewById(R.id.exit_Login).performClick();
		assertEquals(RegistActivity.class.getName(), started());
		assertTrue(menu.isShowing());
		v.findViewById(R.id.pm_share).performClick();
		// Sharing starts a chooser whose wrapped send intent carries the app's download link at
		// the end of its text. The menu closes.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
				.endsWith("http://a.app.qq.com/o/simple.jsp?pkgname=com.pribefen.yby&g_f=991653"));
		assertFalse(menu.isShowing());
		int[] items = { R.id.pm_device, R.id.pm_about, R.id.pm_feedback };
		Class<?>[] screens = { MyDeviceActivity.class, AboutActivity.class, FeedBackActivity.class };
		// The two arrays are paired by index. A fresh menu is opened for each item because a click
		// closes it.
		for (int i = 0; i < items.length; i++) {
			menu = menu();
			menu.getContentView().findViewById(items[i]).performClick();
			assertEquals(screens[i].getName(), started());
			assertFalse(menu.isShowing());
		}
		// left or right closes it
		menu = menu();
		menu.getContentView().findViewById(R.id.pm_about).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertFalse(menu.isShowing());
	}

	@Test
	public void theMenuPopupOpensTheAccountScreensForAUser() throws Exception {
		// The user must be logged in through the home screen before the menu is built, so that it
		// shows the account items.
		loggedInBefore(server.users.get(0));
		atHome();
		PopupWindow menu = menu();
		assertEquals(View.GONE, menu.getContentView().findViewById(R.id.menue_notify).getVisibility());
		menu.getContentView().findViewById(R.id.pm_user).performClick();
		assertEquals(UserInfoActivity.class.getName(), started());
		menu = menu();
		menu.getContentView().findViewById(R.id.exit_Login).performClick();
		assertEquals(LoginActivity.class.getName(), started());
	}

	AboutActivity about() throws Exception {
		menu().getContentView().findViewById(R.id.pm_about).performClick();
		return (AboutActivity) run(5, AboutActivity.class);
	}

	@Test
	public void aboutShowsTheVersionAndNumbersChecksForUpdatesAndOpensTheWebSite() throws Exception {
		AboutActivity about = about();
		// The version and the two numbers are shown as-is from the app's own resources and build.
		assertEquals("V 1.0_13", ((TextView) about.findViewById(R.id.l_version)).getText().toString());
		assertEquals("4000000000", ((TextView) about.findViewById(R.id.about_tel)).getText().toString());
		assertEquals("13800000000", ((TextView) about.findViewById(R.id.about_swhz)).getText().toString());
		// Checks the server's appVersion; the seed matches the app, so only the no-update toast
		// appears.
		about.findViewById(R.id.app_version).performClick();
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			run(1, null);
		}
		assertEquals(about.getString(R.string.noupdate), ShadowToast.getTextOfLatestToast());
		about.findViewById(R.id.app_net).performClick();
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.healthtv.example", web.getDataString());
	}

	@Test
	public void aboutOffersANewerVersion() throws Exception {
		// Raising the server's version id to 2 makes it newer than the installed app, so the check
		// shows an UpdateDialog.
		server.seed.getJSONObject("appVersion").put("_apVersionId", 2);
		about().findViewById(R.id.app_version).performClick();
		for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof UpdateDialog); i++) {
			run(1, null);
		}
		assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
	}

	/** The legacy home (nothing starts it), once the server's function boxes are laid out. */
	MainActivity2 legacyHome() throws Exception {
		MainActivity2 home = (MainActivity2) start(new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class));
		// The grid is complete once it has one tile per function box in the seed. The loop waits
		// up to 300 steps for that.
		int boxes = server.seed.getJSONObject("functionBoxes").getJSONArray("data").length();
		for (int i = 0; i < 300 && tiles(home).size() < boxes; i++) {
			run(1, null);
		}
		assertEquals(boxes, tiles(home).size());
		return home;
	}

	static View box(Activity home, int id) {
		for (View v : tiles(home)) {
			// getTag returns an Object and id is boxed, so this matches only tags stored as
			// Integer. A tile with no tag would throw.
			if (v.getTag(R.id.tag_Five).equals(id)) {
				return v;
			}
		}
		return null;
	}

	@Test
	public void theLegacyHomeShowsTheServersFunctionBoxesAndItsMenu() throws Exception {
		MainActivity2 home = legacyHome();
		// With the default style the boxes go into mainScreen.
		assertNotNull(home.mainScreen);
		// box 1: blood pressure (type 1, data 3); box 5: the ad (type 3, data 1)
		box(home, 1).performClick();
		assertEquals(BloodPruessActivity.class.getName(), started());
		box(home, 5).performClick();
		Intent ad = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ADActivity.class.getName(), ad.getComponent().getClassName());
		// The ad box passes its data as the int extra "data", which is the ad's id.
		assertEquals(1, ad.getIntExtra("data", 0));
		home.findViewById(R.id.menu_iv).performClick();
		View menu = MenuPopup.mPopupWindow.getContentView();
		menu.findViewById(R.id.gywm).performClick();
		assertEquals(AboutActivity.class.getName(), started());
		menu.findViewById(R.id.gmjl).performClick();
		assertEquals(GoodsOrderListActivity.class.getName(), started());
		menu.findViewById(R.id.grzx).performClick();
		assertEquals(RegistActivity.class.getName(), started());
	}

	@Test
	public void styleTwoLaysTheBoxesOutInTheSecondGrid() throws Exception {
		// Style 2 puts the boxes in mainScreen2 and leaves mainScreen null.
		server.seed.getJSONObject("functionBoxes").put("style", 2);
		MainActivity2 home = legacyHome();
		assertNotNull(home.mainScreen2);
		assertNull(home.mainScreen);
	}

	@Test
	public void theLoadingNoticeCoversTheLegacyHomeUntilTheBoxesArrive() throws Exception {
		// Without function boxes on the server the first request comes back empty, and the screen
		// shows its loading popup.
		Object boxes = server.seed.remove("functionBoxes");
		Activity home = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class));
		run(10, null);
		PopupWindow notice = UnderloadPopup.mPopupWindow;
		assertTrue(notice.isShowing());
		// the screen asks again until the server has its boxes
		server.seed.put("functionBoxes", boxes);
		for (int i = 0; i < 300 && tiles(home).isEmpty(); i++) {
			run(1, null);
		}
		assertFalse(tiles(home).isEmpty());
		// The notice closes once the boxes are laid out.
		assertFalse(notice.isShowing());
	}

	@Test
	public void theIntroPagesWithItsDotsAndGoOpensLogIn() throws Exception {
		FunintroActivity intro = (FunintroActivity) start(new Intent(RuntimeEnvironment.getApplication(), FunintroActivity.class));
		ViewPager pager = (ViewPager) intro.findViewById(R.id.funintro_pager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		run(1, null);
		// The dot for the current page uses the selected drawable, and the others use the plain
		// one.
		assertEquals(R.drawable.funinstro_i_select, shadowOf(((ImageView) intro.findViewById(R.id.funinstro_i2)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.funinstro_i, shadowOf(((ImageView) intro.findViewById(R.id.funinstro_i1)).getDrawable()).getCreatedFromResId());
		pager.setCurrentItem(2);
		run(1, null);
		// On the last page the dot row is hidden.
		assertEquals(View.GONE, intro.findViewById(R.id.funinstro_i).getVisibility());
		intro.findViewById(R.id.funinstro_go).performClick();
		assertEquals(LoginActivity.class.getName(), started());
		// The go button saves key_version_code as 1 before it opens log-in.
		assertEquals(1, MyApplication.instance.config.getIntPro("key_version_code"));
		assertTrue(intro.isFinishing());
	}

	@Test
	public void theMediaPlayerScreenPlaysItsListInALoopAndPauses() throws Exception {
		String[] list = menuItem(7).getString("itemVideos").split(";");
		int[] length = new int[list.length];
		for (int i = 0; i < list.length; i++) {
			// Each video's real length is read from the server and registered with Robolectric's
			// player, along with a 500 ms preparation delay.
			length[i] = open(list[i]);
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(list[i]), new ShadowMediaPlayer.MediaInfo(length[i], 500));
		}
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Records every player in creation order. The screen creates a new one for each video, so
		// index 0 is the first video played and index 1 is the next.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(player);
			}
		});
		// Starts on the second entry of the list.
		Activity screen = start(new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class).putExtra("videoUrl", list).putExtra("videoindex", 1));
		// the host's part: the surface comes up
		SurfaceView surface = (SurfaceView) screen.findViewById(R.id.surfaceview);
		// Tells each registered callback that the surface exists, as a real display would.
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(surface.getHolder());
		}
		run(10, null);
		assertEquals(DataSource.toDataSource(list[1]), shadowOf(players.get(0)).getDataSource());
		assertTrue(players.get(0).isPlaying());
		// the list loops: after the last, the first
		run(length[1] / 100 + 10, null);
		assertEquals(DataSource.toDataSource(list[0]), shadowOf(players.get(1)).getDataSource());
		assertTrue(players.get(1).isPlaying());
		((View) screen.findViewById(R.id.playorpause).getParent()).performClick();
		assertFalse(players.get(1).isPlaying());
	}

	@Test
	public void theDemoPlayerOpensTheDemoVideo() throws Exception {
		Activity demo = start(new Intent(RuntimeEnvironment.getApplication(), VideoViewDemo.class));
		assertTrue(open(shadowOf((VideoView) demo.findViewById(R.id.surface_view)).getVideoPath()) > 0);
	}
}
