/*
 * Drives the shop through its screens against the inherited server: the goods list opened from
 * home tiles, with rows of eight, D-pad paging and a category menu, and a goods detail with its
 * picture page and QR. It also pays by WeChat QR and from the account balance, both refused and
 * accepted, checks the orders list, and covers the device catalogue with its model pages. Expected
 * names and fields are read from the server's seed goods, so the assertions follow the seed. Waits
 * are loops of at most 500 single run steps that stop once the screen shows what is expected; they
 * never fail on their own, and the assertions after them do.
 */
package com.pribefen.ybytv.drivebuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrolix.BlesConfig;
import com.pribefen.ybytv.AppHost;
import com.pribefen.ybytv.BuyDriveActivity;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.db.UserSV;
import com.pribefen.ybytv.device.DrivesInfoActivity;
import com.pribefen.ybytv.jgserver.GoodsOrderListActivity;

/**
 * The shop's jobs, from the home screen's tiles on (the device catalogue from its activity), against the
 * stand-in server.
 */
public class ShopJobsTest extends AppHost {
	/** Waits until the list shows the server's rows. */
	DriveListActivity rows(DriveListActivity list) throws Exception {
		// The list counts as not loaded while any of three holds: no adapter, a first cell whose
		// id is still 0, or the list not yet visible.
		for (int i = 0; i < 500 && (list.MyListViewAdapter == null || list.driveList.get(0)[0].getDriveId() == 0
				|| list.listview_drive.getVisibility() != View.VISIBLE); i++) {
			run(1, null);
		}
		return list;
	}

	/** The names of the server's goods of this category (0: all), in its order. */
	List<String> goods(int type) throws Exception {
		List<String> names = new ArrayList<String>();
		JSONArray a = server.seed.getJSONArray("goods");
		for (int i = 0; i < a.length(); i++) {
			// Type 0 takes every goods; the seed's order is kept, and the list must match it.
			if (type == 0 || a.getJSONObject(i).getInt("type") == type) {
				names.add(a.getJSONObject(i).getString("Name"));
			}
		}
		return names;
	}

	/** The names the list's adapter holds, row by row. */
	static List<String> shown(DriveListActivity list) {
		List<String> names = new ArrayList<String>();
		for (DriveInfo[] row : list.driveList) {
			for (DriveInfo d : row) {
				// Null cells fill out the last row when the goods do not fill all eight, and are
				// skipped.
				if (d != null) {
					names.add(d.getName());
				}
			}
		}
		return names;
	}

	/** Opens the pay dialog of the detail screen and picks a way to pay; waits for the order. */
	Dialog pay(DrivesActivity detail, int way) throws Exception {
		detail.findViewById(R.id.pay).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		dlg.findViewById(way).performClick();
		// Either layout ends the wait: layout_fk for an order to pay, layout_sb for a failure, so
		// the caller checks which one showed.
		for (int i = 0; i < 500 && dlg.findViewById(R.id.layout_fk).getVisibility() != View.VISIBLE
				&& dlg.findViewById(R.id.layout_sb).getVisibility() != View.VISIBLE; i++) {
			run(1, null);
		}
		return dlg;
	}

	/** Pays the dialog's order from the balance and waits for the answer. */
	TextView payFromBalance(Dialog dlg) throws Exception {
		dlg.findViewById(R.id.btn_zf).performClick();
		// layout_fkuan shows the payment's outcome, and fk_msg then carries either the refusal or
		// the paid message.
		for (int i = 0; i < 500 && dlg.findViewById(R.id.layout_fkuan).getVisibility() != View.VISIBLE; i++) {
			run(1, null);
		}
		return (TextView) dlg.findViewById(R.id.fk_msg);
	}

	/** The detail of goods 3 from its home tile, loaded from the server. */
	DrivesActivity detail() throws Exception {
		DrivesActivity detail = openTile(5, "3", DrivesActivity.class);
		// An empty name means the server's goods data has not arrived yet.
		for (int i = 0; i < 500 && text(detail, R.id.drive_name).isEmpty(); i++) {
			run(1, null);
		}
		return detail;
	}

	/** The rows my orders screen shows, as their texts. */
	List<String> myOrders() throws Exception {
		// Tile 11 opens the orders list, whose rows are added as children of linear_m, empty until
		// the server answers.
		GoodsOrderListActivity orders = tile(11, "0", GoodsOrderListActivity.class);
		LinearLayout rows = (LinearLayout) orders.findViewById(R.id.linear_m);
		for (int i = 0; i < 500 && rows.getChildCount() == 0; i++) {
			run(1, null);
		}
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			out.add(texts(rows.getChildAt(i), new StringBuilder()));
		}
		return out;
	}

	@Test
	public void theMedicineBoxTileListsAllTheServersGoodsEightARowAndTheDpadPagesDown() throws Exception {
		DriveListActivity list = rows(openTile(1, "1", DriveListActivity.class));
		assertEquals(goods(0), shown(list));
		// Three rows of eight mean the seed holds 17 to 24 goods.
		assertEquals(3, list.driveList.size());
		assertEquals(goods(0).get(0), ((TextView) list.listview_drive.getChildAt(0).findViewById(R.id.includ1).findViewById(R.id.name)).getText());

		// down from the lower half of the first row goes on to the next row of eight
		list.listview_drive.getChildAt(0).findViewById(R.id.includ5).requestFocus();
		// The key goes to the activity; afterwards the focused cell's tag must hold index 8, the
		// first goods of the second row.
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		run(5, null);
		View focused = list.getWindow().getDecorView().findFocus();
		assertEquals(goods(0).get(8), ((DriveInfo) focused.getTag(R.id.tag_second)).getName());
		assertEquals(View.VISIBLE, list.kuangList.get(0).getVisibility());

		// a category of the left menu lists only its goods
		list.findViewById(R.id.xty).performClick();
		// The category reloads from the server, so the list is stepped until it matches category
		// 2.
		for (int i = 0; i < 500 && !goods(2).equals(shown(list)); i++) {
			run(1, null);
		}
		assertEquals(goods(2), shown(list));
	}

	@Test
	public void aCategoryTileOpensTheListOnItsCategory() throws Exception {
		DriveListActivity list = rows(openTile(6, "2", DriveListActivity.class));
		assertEquals(goods(2), shown(list));
		// The tile's category also marks the left menu's xty entry as the last chosen view.
		assertEquals(list.xty, list.lastView);
	}

	@Test
	public void aCellOpensItsGoodsDetailWithThePicturePage() throws Exception {
		DriveListActivity list = rows(openTile(1, "1", DriveListActivity.class));
		// includ2 is the first row's second cell, so its goods is the seed's index 1.
		View cell = list.listview_drive.getChildAt(0).findViewById(R.id.includ2);
		DriveInfo goods = (DriveInfo) cell.getTag(R.id.tag_second);
		cell.performClick();
		DrivesActivity detail = (DrivesActivity) run(50, DrivesActivity.class);
		run(5, null);
		JSONObject g = server.seed.getJSONArray("goods").getJSONObject(1);
		assertEquals(g.getString("Name"), goods.getName());
		assertEquals(g.getString("Name"), text(detail, R.id.drive_name));
		assertEquals("￥" + g.getInt("Price"), text(detail, R.id.true_value));
		assertEquals("原价 ￥" + g.getInt("OldPrice"), text(detail, R.id.virtual_price));
		assertEquals("已售：" + g.getInt("SaleNum"), text(detail, R.id.sales_volume));
		assertEquals(g.getString("Introduce"), text(detail, R.id.drive_info));
		// The picture page's URL is built from the goods' Id.
		assertEquals("http://www.shop-service.example/webPages/goodsImages.aspx?id=" + g.getInt("Id") + "&appId=13",
				shadowOf((WebView) detail.findViewById(R.id.layout_webView)).getLastLoadedUrl());

		// "learn more" shows the QR of the goods' shop page
		detail.findViewById(R.id.btn_more).performClick();
		// The QR image's text must be the goods' SaleUrl.
		assertEquals(g.getString("SaleUrl"), qr((ImageView) detail.findViewById(R.id.erwma)));
	}

	@Test
	public void buyingByWeChatShowsTheQrOfAnUnpaidOrderThatThenIsInMyOrders() throws Exception {
		// the goods tile opens its detail from the server
		DrivesActivity detail = detail();
		assertEquals("福满多血压计", text(detail, R.id.drive_name));
		assertEquals("￥198", text(detail, R.id.true_value));
		Dialog dlg = pay(detail, R.id.weix_bayby);
		assertEquals(View.VISIBLE, dlg.findViewById(R.id.layout_fk).getVisibility());
		assertEquals("福满多血压计", ((TextView) dlg.findViewById(R.id.fw_name)).getText().toString());
		// The dialog shows the price of 198 as a float, 198.0元.
		assertEquals("198.0元", ((TextView) dlg.findViewById(R.id.fw_pricePay)).getText().toString());
		String url = qr((ImageView) dlg.findViewById(R.id.erwma));
		JSONObject order = server.shop.orders.get(0);
		// The QR carries a WeChat pay URL with the payId of the order the server created, and the
		// server's pay record for that id is still unpaid.
		assertEquals("weixin://wxpay/bizpayurl?pr=" + order.getString("payId"), url);
		assertEquals(false, server.money.pays.get(order.getString("payId")).getBoolean("paid"));
		dlg.dismiss();

		List<String> rows = myOrders();
		assertEquals(1, rows.size());
		// The unpaid order then shows in my orders with its name, its price and the unpaid state.
		assertTrue(rows.get(0), rows.get(0).contains("福满多血压计") && rows.get(0).contains("198.0") && rows.get(0).contains("待支付"));
	}

	@Test
	public void aBalancePaymentWithTooLittleBalanceIsRefused() throws Exception {
		DrivesActivity detail = detail();
		Dialog dlg = pay(detail, R.id.yuerbayby);
		assertEquals(View.VISIBLE, dlg.findViewById(R.id.btn_zf).getVisibility());
		assertEquals("余额不足", payFromBalance(dlg).getText().toString());
		// The refusal leaves the server's balance at 0.0.
		assertEquals(0.0, server.user("_uId", MyApplication.instance.user.getId()).getDouble("moneyAccount"), 0);
	}

	@Test
	public void aBalanceThatHoldsEnoughPaysTheOrder() throws Exception {
		DrivesActivity detail = detail();
		// this test's own account is given a balance
		server.user("_uId", MyApplication.instance.user.getId()).put("moneyAccount", 500.0);
		Dialog dlg = pay(detail, R.id.yuerbayby);
		// 500 less the price of 198 leaves 302, which both the in-memory user and the stored user
		// must hold.
		assertEquals("已支付：福满多血压计", payFromBalance(dlg).getText().toString());
		assertEquals(302f, MyApplication.instance.user.getMoneyAccount(), 0);
		assertEquals(302f, UserSV.get(MyApplication.instance.user.getId()).getMoneyAccount(), 0);
		dlg.dismiss();
		List<String> rows = myOrders();
		assertTrue(rows.get(0), rows.get(0).contains("已支付"));
	}

	@Test
	public void goodsTheServerNoLongerSellsShowTheServersError() throws Exception {
		DrivesActivity detail = detail();
		// Emptying the server's goods after the detail has loaded makes the order request fail, so
		// the dialog shows layout_sb with the server's message.
		server.seed.put("goods", new JSONArray());
		Dialog dlg = pay(detail, R.id.weix_bayby);
		assertEquals(View.VISIBLE, dlg.findViewById(R.id.layout_sb).getVisibility());
		assertEquals("商品不存在", ((TextView) dlg.findViewById(R.id.ererr_msg)).getText().toString());
	}

	@Test
	public void aListResultThatComesBeforeTheGridIsBuiltWaitsForIt() throws Exception {
		// Built by hand so that create runs alone and the list's request starts before the
		// activity is started or laid out.
		ActivityController<DriveListActivity> c = Robolectric.buildActivity(DriveListActivity.class, new Intent().putExtra("itemData", 3));
		DriveListActivity list = c.create().get();
		// the server's answer comes before the first layout
		for (int i = 0; i < 500 && !list.handler.hasMessages(1); i++) {
			// Steps until the answer is queued as message 1 on the handler, then five more so it
			// is handled before the grid exists.
			run(1, null);
		}
		run(5, null);
		// Only now does the activity start, resume and become visible; rows then shows the earlier
		// answer still fills the grid with category 3.
		c.start().resume().visible();
		rows(list);
		assertEquals(goods(3), shown(list));
	}

	@Test
	public void theDeviceCatalogueTabsShowTheirModelsAndAModelOpensItsPage() throws Exception {
		BuyDriveActivity shop = (BuyDriveActivity) start(new Intent(MyApplication.instance, BuyDriveActivity.class));
		GridView grid = (GridView) shop.findViewById(R.id.gridview);
		// The grid starts on every model in BlesConfig, and each tab narrows it to that type's
		// models.
		assertEquals(BlesConfig.list.size(), grid.getAdapter().getCount());
		shop.findViewById(R.id.sugar_drive).performClick();
		assertEquals(BlesConfig.getByType(BlesConfig.type_sugar).size(), grid.getAdapter().getCount());
		shop.findViewById(R.id.pressure_drive).performClick();
		assertEquals(BlesConfig.getByType(BlesConfig.type_xueya).size(), grid.getAdapter().getCount());
		shop.findViewById(R.id.rmometer_drive).performClick();
		// The thermometer tab is given two steps before its count is read.
		run(2, null);
		assertEquals(BlesConfig.getByType(BlesConfig.type_tiwen).size(), grid.getAdapter().getCount());
		assertEquals(BlesConfig.getByType(BlesConfig.type_tiwen).get(0).getName(),
				texts(grid.getChildAt(0), new StringBuilder()).replace(" | ", ""));

		// Clicking the first model opens its page, titled with that model's name.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		DrivesInfoActivity page = (DrivesInfoActivity) run(20, DrivesInfoActivity.class);
		assertEquals(BlesConfig.getByType(BlesConfig.type_tiwen).get(0).getName(), text(page, R.id.drive_name));
	}

	@Test
	public void aDeviceModelPageShowsTheServersTextImagesAndQr() throws Exception {
		int id = BlesConfig.model_YUWELL_PRESSURE_YE680A_BLE;
		// bleModelId picks the model; the page fills from BlesConfig and from the server's goods
		// with the same id, here the seed's first goods.
		DrivesInfoActivity page = (DrivesInfoActivity) start(new Intent(MyApplication.instance, DrivesInfoActivity.class).putExtra("bleModelId", id));
		ViewGroup images = (ViewGroup) page.findViewById(R.id.layout_l);
		for (int i = 0; i < 500 && images.getChildCount() == 0; i++) {
			run(1, null);
		}
		JSONObject g = server.seed.getJSONArray("goods").getJSONObject(0);
		assertEquals(id, g.getInt("Id"));
		assertEquals(BlesConfig.get(id).getName(), text(page, R.id.drive_name));
		assertEquals(BlesConfig.get(id).getInfo(), text(page, R.id.drive_txt));
		assertEquals(g.getString("Introduce"), text(page, R.id.drive_info));
		// There is one image view for each entry of the ;-separated ImagesTV list.
		assertEquals(g.getString("ImagesTV").split(";").length, images.getChildCount());
		page.findViewById(R.id.btn_more).performClick();
		assertEquals(g.getString("SaleUrl"), qr((ImageView) page.findViewById(R.id.erwma)));
	}
}
