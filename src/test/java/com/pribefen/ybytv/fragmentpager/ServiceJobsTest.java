/*
 * Runs Robolectric UI tests of the medical-services hub, each starting with open (directly or
 * through service), which opens the hub from a home tile and waits for the pager's current page.
 * Every helper reads the page again through page(), because stepping inside a category swaps that
 * page's views, so a view fetched earlier may be detached. Tests act by clicks, key presses or
 * direct onKeyUp back calls, then poll with until for the expected views, server records or log
 * lines. Server seed data is edited before the action that requests it. The timer helpers compare
 * snapshots of timer threads to check that a page's timers end when it is left.
 */
package com.pribefen.ybytv.fragmentpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribefen.ybytv.AppHost;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.TvResources;
import com.pribefen.ybytv.db.FuWuModeSV;
import com.pribefen.ybytv.dialog.FWPaybyDlg;
import com.pribefen.ybytv.jgserver.GoodsOrderListActivity;

/** The medical services' jobs, from the home screen's tiles on, against the stand-in server. */
@Config(shadows = TvResources.class)
public class ServiceJobsTest extends AppHost {
	/**
	 * Set by open and read by page, loaded, names and the tests, so open must run before any of
	 * them.
	 */
	MedicalServiceActivity hub;

	/** From the start: home, the tab 医疗服务 and its tile of the category; waits for the category's page. */
	MedicalServiceActivity open(final int fuwuId) throws Exception {
		// Concatenating with an empty string turns the numeric category id into the string
		// argument openTile takes.
		hub = openTile(2, fuwuId + "", MedicalServiceActivity.class);
		// Waiting here means every caller of open gets a hub whose current page has finished
		// loading.
		loaded();
		return hub;
	}

	/** The current category's page. */
	View page() {
		// The page is the current fragment's view, so it is null until that fragment has built its
		// view; loaded checks for that.
		return hub.mvadapter.getItem(MedicalServiceActivity.currIndex).getView();
	}

	/** Waits until the page has no loading view up. */
	void loaded() throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				// A page without a progressBar1 counts as loaded, as does one whose bar is GONE or
				// INVISIBLE; a null page is never loaded.
				View p = page() == null ? null : page().findViewById(R.id.progressBar1);
				return page() != null && (p == null || p.getVisibility() != View.VISIBLE);
			}
		});
	}

	/**
	 * Polls with shows, so each try collects the view tree's texts again and sees views added
	 * since the last try.
	 */
	void untilShows(final View v, final String text) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return shows(v, text);
			}
		});
	}

	static boolean shows(View v, String text) {
		// The text must follow a " | " separator, so it also matches a text that only begins with
		// it: "孙小禾" matches the tile "孙小禾    副主任医师", which is why the private-doctor test can
		// check that the doctor is gone by name alone.
		return texts(v, new StringBuilder()).contains(" | " + text);
	}

	/** Clicks the text's nearest clickable view. */
	static void click(View root, String text) {
		tile(root, text).performClick();
	}

	static View tile(View root, String text) {
		// withText finds the view showing the text; the assert fails the test with the text as its
		// message when none does.
		View v = withText(root, text);
		assertNotNull(text, v);
		// Climbs from the text view, itself included, to the first clickable ancestor, so a tile's
		// inner TextView resolves to the whole tile.
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** The timer threads running now. */
	static Set<Thread> timers() {
		Set<Thread> s = new HashSet<Thread>();
		// java.util.TimerThread is not public, so timer threads are found by class name; each
		// running java.util.Timer has one.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().equals("java.util.TimerThread") && t.isAlive()) {
				s.add(t);
			}
		}
		return s;
	}

	/** The timer threads started since the given ones, asserting there are some. */
	static Set<Thread> timersSince(Set<Thread> before) {
		Set<Thread> s = timers();
		// Threads alive in the earlier snapshot are removed, so timers of pages opened before do
		// not count as new.
		s.removeAll(before);
		assertFalse(s.isEmpty());
		return s;
	}

	/** Asserts that each of the given timer threads ends. */
	static void ended(Set<Thread> timers) throws Exception {
		for (Thread t : timers) {
			// Each thread gets up to five seconds to end, so n threads can delay a failing test by
			// up to 5n seconds.
			t.join(5000);
			assertFalse(t.isAlive());
		}
	}

	static String price(View tile) {
		// Services without a price leave this view empty, so the tests compare the result with "".
		return ((TextView) tile.findViewById(R.id.sevPriceNow)).getText().toString();
	}

	/** The names the carousel's slots show (hospitals or doctors). */
	Names names() {
		Names s = new Names();
		// Each child of the carousel's parent group holds a name TextView; gathering the names
		// into a sorted set makes the check independent of carousel order.
		ViewGroup slots = (ViewGroup) page().findViewById(R.id.parent);
		for (int i = 0; i < slots.getChildCount(); i++) {
			s.add(((TextView) slots.getChildAt(i).findViewById(R.id.name)).getText().toString());
		}
		return s;
	}

	/**
	 * A sorted set with a varargs constructor, so an expected list such as new Names("a", "b")
	 * equals names() no matter the order; duplicate names collapse into one.
	 */
	static class Names extends TreeSet<String> {
		Names(String... names) {
			for (String n : names) {
				add(n);
			}
		}
	}

	void key(View v, int keyCode) throws Exception {
		// Focus comes first so the key event reaches this view; the run call gives its handlers
		// time to act before the caller checks.
		v.requestFocus();
		press(v, keyCode, 1);
		run(10, null);
	}

	/** Picks an entry of the page's department (spinner1) or city (spinner2) picker. */
	void pick(int spinner, String entry) throws Exception {
		page().findViewById(spinner).performClick();
		// The spinner opens its list in a separate window, which window finds by the list's id.
		click(window(R.id.list), entry);
		run(5, null);
	}

	/** Opens the green channel, steps its carousel to 首都协和医院 and opens the service. */
	View service(String name) throws Exception {
		open(1);
		// Waiting for the first hospital's services before the right key means the step starts
		// from a filled carousel.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return shows(page().findViewById(R.id.fuwulist), "儿科专家门诊");
			}
		});
		key(page().findViewById(R.id.kuangkuang), KeyEvent.KEYCODE_DPAD_RIGHT);
		untilShows(page().findViewById(R.id.fuwulist), name);
		click(page().findViewById(R.id.fuwulist), name);
		loaded();
		// Returns the pay button of the opened service page; callers click it to start ordering.
		return page().findViewById(R.id.pay);
	}

	@Test
	public void theHubShowsTheCategoriesAndATitlesFocusSwitchesThePage() throws Exception {
		open(1);
		// The title bar holds one child per seeded category, and the first page shows the first
		// category's feature text.
		JSONArray cats = server.seed.getJSONObject("categories").getJSONArray("data");
		LinearLayout titles = (LinearLayout) hub.findViewById(R.id.title_linear);
		assertEquals(cats.length(), titles.getChildCount());
		assertEquals(0, hub.mPager.getCurrentItem());
		assertTrue(shows(page(), cats.getJSONObject(0).getString("feature")));

		// Focusing the sixth title alone moves the pager to index 5, with no click.
		titles.getChildAt(5).requestFocus();
		run(5, null);
		assertEquals(5, hub.mPager.getCurrentItem());
		loaded();
		assertTrue(shows(page(), "美国专家远程会诊"));
	}

	@Test
	public void backStepsBackInsideAPageThenCloses() throws Exception {
		open(1);
		// Snapshot taken before the hospital page opens, so timersSince sees only the timers that
		// page started.
		Set<Thread> before = timers();
		page().findViewById(R.id.kuangkuang).performClick();
		run(5, null);
		assertNotNull(page().findViewById(R.id.hosname));
		Set<Thread> hospitalTimers = timersSince(before);
		// The first back leaves the hospital page for the category list (hosname gone, spinner1
		// present); the hub stays open.
		hub.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return page().findViewById(R.id.hosname) == null && page().findViewById(R.id.spinner1) != null;
			}
		});
		// the hospital page's timers stop with it
		ended(hospitalTimers);
		assertFalse(hub.isFinishing());
		// On the list itself, back finishes the hub.
		hub.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return hub.isFinishing();
			}
		});
	}

	@Test
	public void backWhileTheTitleHasTheFocusStepsBackAndTheTitleTakesTheFocusAgain() throws Exception {
		open(1);
		page().findViewById(R.id.kuangkuang).performClick();
		run(5, null);
		loaded();
		((ViewGroup) page().findViewById(R.id.fuwulist)).getChildAt(0).performClick();
		// The click opened the first service of the hospital page, one level deeper than the
		// hospital page.
		run(10, null);
		// the focused title brings back the hospital page; the service page stays saved
		final View title = MedicalServiceActivity.titleList.get(MedicalServiceActivity.currIndex);
		// Focusing the current category's title steps back to the hospital page.
		assertTrue(title.requestFocus());
		run(5, null);
		assertNotNull(page().findViewById(R.id.hosname));
		hub.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return page().findViewById(R.id.hosname) == null;
			}
		});
		// After back leaves the hospital page, the title must still be focusable, so it can take
		// the focus again.
		run(6, null);
		assertTrue(title.isFocusable());
	}

	@Test
	public void aTouchTakingTheFocusFromTheTitleLeavesTheServicesOpen() throws Exception {
		open(1);
		run(6, null);
		assertTrue(MedicalServiceActivity.titleList.get(MedicalServiceActivity.currIndex).requestFocus());
		// in touch mode no view keeps the focus
		hub.getWindow().getDecorView().getViewRootImpl().touchModeChanged(true);
		run(5, null);
		assertNull(hub.getCurrentFocus());
		assertFalse(hub.isFinishing());
	}

	@Test
	public void aHospitalWithoutDoctorsLoadsAfterOneRequest() throws Exception {
		open(1);
		// An empty doctor list is seeded before the hospital page asks for it.
		server.seed.getJSONObject("medical").put("doctors", new JSONArray());
		page().findViewById(R.id.kuangkuang).performClick();
		run(5, null);
		assertNotNull(page().findViewById(R.id.hosname));
		loaded();
		// Splitting with limit -1 keeps trailing empty parts, so n occurrences always give n + 1
		// parts: one request yields two parts, hence 1.
		assertEquals(1, server.log.toString().split("getHosDocSev", -1).length - 1);
	}

	@Test
	public void theGreenChannelsCarouselAndPickersShowTheHospitalsOfTheDepartmentAndCity() throws Exception {
		open(1);
		// Unfiltered, the carousel shows all four seeded hospitals, and the centre one's services
		// appear in fuwulist.
		assertEquals(new Names("首都协和医院", "申城瑞华医院", "羊城中山第一医院", "京城儿童医院"), names());
		// the centre hospital's services
		assertTrue(shows(page().findViewById(R.id.fuwulist), "儿科专家门诊"));
		key(page().findViewById(R.id.kuangkuang), KeyEvent.KEYCODE_DPAD_RIGHT);
		untilShows(page().findViewById(R.id.fuwulist), "全程陪同就诊");

		// Picking a department narrows the carousel to hospitals offering it (two here), and a
		// city narrows it further (one).
		pick(R.id.spinner1, "骨科");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return names().equals(new Names("首都协和医院", "羊城中山第一医院"));
			}
		});
		pick(R.id.spinner2, "广州");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return names().equals(new Names("羊城中山第一医院"));
			}
		});
		assertTrue(shows(page().findViewById(R.id.fuwulist), "骨科专家门诊"));
	}

	@Test
	public void theHospitalPageShowsItsDoctorsWhoseCardOpensAndItsSiblings() throws Exception {
		open(1);
		page().findViewById(R.id.kuangkuang).performClick();
		loaded();
		// The centre tile opens 京城儿童医院, whose only doctor is 孙小禾.
		assertEquals("京城儿童医院", ((TextView) page().findViewById(R.id.hosname)).getText().toString());
		assertEquals(new Names("孙小禾"), names());

		// On the hospital page the same centre tile opens the doctor's card in its own window
		// rather than a new page.
		page().findViewById(R.id.kuangkuang).performClick();
		View card = window(R.id.docGoodat);
		assertTrue(shows(card, "孙小禾"));
		assertTrue(shows(card, "京城儿童医院"));
		assertTrue(shows(card, "儿童哮喘、儿童营养"));
		// The card hides its success-case view; its back button closes the card's window.
		assertFalse(card.findViewById(R.id.docSuccessCase).isShown());
		card.findViewById(R.id.back).performClick();
		assertNull(window(R.id.docGoodat));

		// A sibling hospital in hosList replaces the page's hospital and loads that hospital's
		// three doctors.
		click(page().findViewById(R.id.hosList), "首都协和医院");
		untilShows(page().findViewById(R.id.hosname), "首都协和医院");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return names().equals(new Names("王建国", "李骨安", "吴家安"));
			}
		});
	}

	@Test
	public void aServiceWithoutPriceIsOrderedByPhoneAndTheQrOfItsOrderShowsUntilPaid() throws Exception {
		View pay = service("专家门诊预约");
		assertTrue(shows(page(), "为您预约本院专家门诊号源，并安排就诊时间。"));
		// This service has no price, so the price view is hidden and pay asks for a phone number
		// rather than opening the payment dialog.
		assertFalse(page().findViewById(R.id.sevPriceNow).isShown());
		untilShows(page().findViewById(R.id.doctorList), "王建国");

		pay.performClick();
		phone("13800000000");
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The popup counts as shown only once its QR image has a drawable, since the code
				// is drawn after the order request returns.
				View w = window(R.id.zhifufangshi);
				return w != null && ((ImageView) w.findViewById(R.id.imageview)).getDrawable() != null;
			}
		});
		View qr = window(R.id.zhifufangshi);
		assertTrue(shows(qr, hub.getString(R.string.weixingshaomiaofukuan)));
		assertTrue(texts(qr, new StringBuilder()), shows(qr, "专家门诊预约\n预付金额￥100.0元"));
		// The order records the phone, its QR encodes the WeChat URL with the order's payId, the
		// payment is still unpaid, and the phone is saved under "gouphone".
		JSONObject order = server.shop.orders.get(0);
		assertEquals("13800000000", order.getString("uTel"));
		assertEquals("weixin://wxpay/bizpayurl?pr=" + order.getString("payId"), qr((ImageView) qr.findViewById(R.id.imageview)));
		assertFalse(server.money.pays.get(order.getString("payId")).getBoolean("paid"));
		assertEquals("13800000000", hub.getSharedPreferences("gouphone", 0).getString("gouphone", null));

		// the order is paid (by the test alone) and the server's message says so: the popup closes
		server.money.pays.get(order.getString("payId")).put("paid", true);
		// A BusinessMode message to the current user closes the QR popup and shows its txtInfo as
		// a toast.
		server.addMessage(MyApplication.instance.user.getId(), new JSONObject().put("type", "BusinessMode").put("business", 1)
				.put("moneyAccount", 0).put("moneyGrand", 0).put("txtInfo", "支付成功"));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return window(R.id.zhifufangshi) == null;
			}
		});
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// my orders lists it as a paid service order
		View orders = tile(11, "0", GoodsOrderListActivity.class).findViewById(R.id.linear_m);
		untilShows(orders, "专家门诊预约");
		String row = texts(orders, new StringBuilder());
		// The order row must hold the service label with its name, the price and the paid state.
		assertTrue(row, row.contains("服务名称： | 专家门诊预约") && row.contains("100.0") && row.contains("已支付"));
	}

	@Test
	public void aBalancePaymentWithoutBalanceIsRefusedAndWeChatShowsTheQrOfThePayOrder() throws Exception {
		// 全程陪同就诊 has a price, so pay opens FWPaybyDlg; WeChat shows the panel with the name, the
		// 300.0 price and a QR.
		service("全程陪同就诊").performClick();
		FWPaybyDlg dlg = (FWPaybyDlg) ShadowDialog.getLatestDialog();
		final View panel = dlg.findViewById(R.id.layout_fk);
		dlg.findViewById(R.id.weix_bayby).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return panel.isShown();
			}
		});
		assertEquals("全程陪同就诊", ((TextView) dlg.findViewById(R.id.fw_name)).getText().toString());
		assertEquals("300.0元", ((TextView) dlg.findViewById(R.id.fw_pricePay)).getText().toString());
		// the pay order is the account's service order, unpaid
		JSONObject order = server.shop.orders.get(0);
		// The order is for service 102, the one opened above.
		assertEquals(102, order.getInt("sevId"));
		assertEquals("weixin://wxpay/bizpayurl?pr=" + order.getString("payId"), qr((ImageView) dlg.findViewById(R.id.erwma)));
		assertFalse(server.money.pays.get(order.getString("payId")).getBoolean("paid"));

		// btn_cx leaves the WeChat panel; the balance option then shows the panel again with the
		// pay button btn_zf.
		dlg.findViewById(R.id.btn_cx).performClick();
		dlg.findViewById(R.id.yuerbayby).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return panel.isShown();
			}
		});
		dlg.findViewById(R.id.btn_zf).performClick();
		final View result = dlg.findViewById(R.id.layout_fkuan);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return result.isShown();
			}
		});
		assertEquals("余额不足", ((TextView) dlg.findViewById(R.id.fk_msg)).getText().toString());
		// The refused payment leaves the server's balance for the account at 0.
		assertEquals(0, server.user("_uId", MyApplication.instance.user.getId()).getDouble("moneyAccount"), 0);
	}

	@Test
	public void overseasServicesArePickedByCountryAndTheDetailShows() throws Exception {
		// Category 7 lists overseas services, filtered by country through spinner1.
		open(7);
		assertEquals("￥16000元", price(tile(page(), "日本精密体检")));
		pick(R.id.spinner1, "德国");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !shows(page(), "日本精密体检") && shows(page(), "海外就医咨询");
			}
		});
		assertEquals("", price(tile(page(), "海外就医咨询")));
		// The detail of a service without price hides the price, and pay opens a window with a
		// submit button.
		click(page(), "海外就医咨询");
		loaded();
		assertTrue(shows(page(), "德国、美国"));
		assertTrue(shows(page(), "顾问电话沟通病情与预算。"));
		assertFalse(page().findViewById(R.id.price).isShown());
		page().findViewById(R.id.pay).performClick();
		assertNotNull(window(R.id.submit));
	}

	@Test
	public void privateDoctorsArePickedByDepartmentAndTheDetailShows() throws Exception {
		// Category 4 lists doctors as name, four spaces and title; spinner1 filters by department.
		open(4);
		assertTrue(shows(page(), "孙小禾    副主任医师"));
		pick(R.id.spinner1, "心血管内科");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !shows(page(), "孙小禾") && shows(page(), "陈心怡    主任医师");
			}
		});
		assertEquals("", price(tile(page(), "陈心怡    主任医师")));
		// 王建国 is still listed under 心血管内科; his detail shows his hospital, specialties, price and
		// provider.
		click(page(), "王建国    主任医师");
		assertTrue(shows(page(), "首都协和医院"));
		assertTrue(shows(page(), "冠心病、高血压、心律失常"));
		assertTrue(shows(page(), "￥5000元"));
		assertTrue(shows(page(), "本服务由：康宁家庭医生中心 提供"));
	}

	@Test
	public void examinationsArePickedByCityAndTheDetailShowsItsImagePage() throws Exception {
		// Category 5 lists examinations, filtered by city through spinner1.
		open(5);
		assertEquals("￥1299元", price(tile(page(), "中老年深度体检")));
		pick(R.id.spinner1, "上海");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !shows(page(), "中老年深度体检") && shows(page(), "定制体检");
			}
		});
		assertEquals("", price(tile(page(), "定制体检")));
		Set<Thread> before = timers();
		// The click comes after the snapshot, so the detail's own timers are the new ones.
		click(page(), "基础体检套餐");
		loaded();
		assertTrue(shows(page(), "￥399元"));
		assertTrue(shows(page(), "血常规、肝肾功能、心电图、B超等十二项。"));
		WebView web = (WebView) page().findViewById(R.id.layout_webView);
		run(5, null);
		// The detail's WebView loads the image page of service 501.
		assertTrue(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl().endsWith("serviceImages.aspx?sevId=501"));

		// back on the list, the detail's timers stop
		Set<Thread> detailTimers = timersSince(before);
		// Back leaves the detail for the list, removing the WebView and ending the detail's
		// timers.
		hub.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return page().findViewById(R.id.layout_webView) == null;
			}
		});
		ended(detailTimers);
	}

	@Test
	public void phoneCounsellingShowsItsPicturesAndAsksForAPhoneNumber() throws Exception {
		// Category 3 opens straight to a service page whose scroller gets three pictures; its pay
		// button asks for a phone.
		open(3);
		final ViewGroup pictures = (ViewGroup) page().findViewById(R.id.scrollLinear);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return pictures.getChildCount() == 3;
			}
		});
		page().findViewById(R.id.pay).performClick();
		phone("15900000000");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return window(R.id.zhifufangshi) != null;
			}
		});
		// The order placed is for service 301.
		assertEquals(301, server.shop.orders.get(0).getInt("sevId"));
	}

	@Test
	public void theCategoriesAreCachedFromTheServerAndTheHubShowsThem() throws Exception {
		JSONObject cats = server.seed.getJSONObject("categories");
		// Raising the seeded version to 2 and renaming the fifth category before opening makes the
		// hub fetch the categories again.
		cats.put("version", 2).getJSONArray("data").getJSONObject(4).put("cateName", "体检套餐");
		open(5);
		// The six categories are cached in FuWuModeSV with the new name, and the version is saved
		// under "categoryVersion".
		assertEquals(6, FuWuModeSV.queryAllToShow().size());
		assertEquals("体检套餐", FuWuModeSV.queryAllToShow().get(4).getCateName());
		assertEquals(2, hub.getSharedPreferences("functionBox", 0).getInt("categoryVersion", 0));
		assertTrue(shows(hub.findViewById(R.id.title_linear), "体检套餐"));
	}

	// rules

	@Test
	public void aTitlesFocusAndBackAtOnceStepBackOnce() throws Exception {
		open(1);
		page().findViewById(R.id.kuangkuang).performClick();
		run(5, null);
		// both ask the page to step back before the first is delivered; its stack holds one view
		((LinearLayout) hub.findViewById(R.id.title_linear)).getChildAt(0).requestFocus();
		// The back follows the title's focus at once, so both reach the page before either is
		// handled.
		hub.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Waits up to 500 × 10 ms = 5 s for the hub's lockBack flag, then runs the queue, so both
		// requests have been handled before the checks.
		for (int i = 0; i < 500 && !hub.lockBack; i++) {
			Thread.sleep(10);
		}
		run(20, null);
		// Only one step back happened: the list is shown and the hub did not finish.
		assertNotNull(page().findViewById(R.id.spinner1));
		assertFalse(hub.isFinishing());
	}

	@Test
	public void aHospitalReplyThatCannotBeReadIsReportedOnceNotRequestedAgain() throws Exception {
		open(1);
		// The fourth seeded hospital loses hosTips before the hospital page is requested, so the
		// reply for it cannot be read.
		server.seed.getJSONObject("medical").getJSONArray("hospitals").getJSONObject(3).remove("hosTips");
		page().findViewById(R.id.kuangkuang).performClick();
		run(30, null);
		assertEquals("服务器无法处理请求！请稍后再试", ShadowToast.getTextOfLatestToast());
		int n = 0;
		// Counts log lines that contain the call, unlike the split in the test above, so one
		// request must appear on exactly one line.
		for (String line : server.log) {
			n += line.contains("getHosDocSev") ? 1 : 0;
		}
		assertEquals(1, n);
	}

	@Test
	public void anOrderTheServerRefusesShowsTheNotice() throws Exception {
		View pay = service("专家门诊预约");
		// Dropping the seeded first service after its page is shown makes the server refuse the
		// order.
		server.seed.getJSONObject("medical").getJSONArray("services").remove(0);
		pay.performClick();
		phone("13800000000");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return window(R.id.queding) != null;
			}
		});
		assertTrue(shows(window(R.id.queding), "抱歉，提交失败！\n请稍后再试"));
		// The notice's own queding button closes its window.
		window(R.id.queding).findViewById(R.id.queding).performClick();
		assertNull(window(R.id.queding));
	}

	@Test
	public void aNumberThatIsNoMobileIsNotOrdered() throws Exception {
		service("专家门诊预约").performClick();
		// Eleven digits, yet not accepted as a mobile number: a toast shows and no order is sent.
		phone("12345678901");
		run(10, null);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		assertTrue(server.shop.orders.isEmpty());
	}

	@Test
	public void aBalancePaymentWithEnoughBalanceIsPaidAndTheBalanceShown() throws Exception {
		service("全程陪同就诊");
		// the account is given a balance here, in the test alone
		server.user("_uId", MyApplication.instance.user.getId()).put("moneyAccount", 1000.0);
		page().findViewById(R.id.pay).performClick();
		final FWPaybyDlg dlg = (FWPaybyDlg) ShadowDialog.getLatestDialog();
		dlg.findViewById(R.id.yuerbayby).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return dlg.findViewById(R.id.btn_zf).isShown();
			}
		});
		dlg.findViewById(R.id.btn_zf).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return dlg.findViewById(R.id.layout_fkuan).isShown();
			}
		});
		assertEquals("已支付：全程陪同就诊", ((TextView) dlg.findViewById(R.id.fk_msg)).getText().toString());
		// The 300 price is taken from 1000, so both the app's user and the server's record hold
		// 700.
		assertEquals(700, MyApplication.instance.user.getMoneyAccount(), 0);
		assertEquals(700, server.user("_uId", MyApplication.instance.user.getId()).getDouble("moneyAccount"), 0);
	}
}
