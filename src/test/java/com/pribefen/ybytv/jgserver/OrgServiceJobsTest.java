/*
 * Tests the my-orders list, the institution services screen and the service detail screen by
 * clicking views and reading their texts, with orders, payments and pushed messages set up through
 * the inherited server object. Each wait calls run(1, null) in a loop bounded at 50 or 500 steps
 * and then asserts the awaited state, so a screen that never gets there fails an assertion instead
 * of hanging. The row helper waits for an exact row count in the list under R.id.linear_m and
 * flattens one row's texts for substring checks, and phoneOrderOf reads which service the phone
 * popup behind a buy button would order.
 */
package com.pribefen.ybytv.jgserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pribefen.ybytv.AppHost;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.drivebuy.DrivesActivity;
import com.pribefen.ybytv.popup.AlertDlg;
import com.pribefen.ybytv.popup.PhonePopup;
import com.pribefen.ybytv.popup.QRcodePopup;

/**
 * My orders from its home tile, the institution services screen from a ServerOrder message, and the
 * service screens nothing starts from their activities, against the stand-in server.
 */
public class OrgServiceJobsTest extends AppHost {

	/** Waits until the order list holds this many rows; returns the texts of the row at index. */
	String row(Activity a, int rows, int index) throws Exception {
		// Both GoodsOrderListActivity and AllorgServerActivity are read through this helper, so
		// both keep their rows in this LinearLayout.
		LinearLayout list = (LinearLayout) a.findViewById(R.id.linear_m);
		// Polls at most 500 steps and stops as soon as the count reaches rows.
		for (int i = 0; i < 500 && list.getChildCount() < rows; i++) {
			run(1, null);
		}
		// The count must match exactly, so a page that loads more rows than expected also fails.
		assertEquals(rows, list.getChildCount());
		// texts flattens the row's texts; callers match pieces joined by " | ", such as "服务名称： |
		// 家庭医生签约".
		return texts(list.getChildAt(index), new StringBuilder());
	}

	/** The service the buy button's phone popup orders. */
	static long phoneOrderOf() throws Exception {
		// Finds the submit button in the window that holds it, the popup opened by the buy button.
		View submit = window(R.id.submit).findViewById(R.id.submit);
		// getLong on a PhonePopup field is applied to this object below, so the button's click
		// listener must be the PhonePopup itself.
		Object popup = shadowOf(submit).getOnClickListener();
		// serverId is private, so reflection with setAccessible is needed to read it.
		Field f = PhonePopup.class.getDeclaredField("serverId");
		f.setAccessible(true);
		return f.getLong(popup);
	}

	@Test
	public void ordersMadeInTheShopAndForServicesAreMyOrdersAndTheLastRowLoadsTheNextPage() throws Exception {
		// The shop order comes first: the goods screen fills its name asynchronously, so pay is
		// pressed only once the name is shown.
		DrivesActivity goods = openTile(5, "3", DrivesActivity.class);
		for (int i = 0; i < 500 && text(goods, R.id.drive_name).isEmpty(); i++) {
			run(1, null);
		}
		goods.findViewById(R.id.pay).performClick();
		// Choosing the payment option in the pay dialog places the order; the loop waits until
		// server.shop has recorded it.
		ShadowDialog.getLatestDialog().findViewById(R.id.weix_bayby).performClick();
		for (int i = 0; i < 500 && server.shop.orders.isEmpty(); i++) {
			run(1, null);
		}
		ShadowDialog.getLatestDialog().dismiss();
		// then a hundred service orders, newer: a page of the list
		for (int i = 0; i < 100; i++) {
			// 1 + i % 11 cycles through service ids 1 to 11; the 100 orders fill one page and
			// leave the older shop order for the 101st row.
			server.services.order(MyApplication.instance.user.getId(), 1 + i % 11, 0, null);
		}

		GoodsOrderListActivity orders = tile(11, "0", GoodsOrderListActivity.class);
		String first = row(orders, 100, 0);
		// Newest first: row 0 is the order with i = 99, service 1 + 99 % 11 = 1, shown as 家庭医生签约
		// at 300.0.
		assertTrue(first, first.contains("服务名称： | 家庭医生签约") && first.contains("300.0") && first.contains("待支付"));
		LinearLayout list = (LinearLayout) orders.findViewById(R.id.linear_m);
		// Focusing the buy button of the last row, index 99, loads the next page, whose only row
		// is the shop order.
		list.getChildAt(99).findViewById(R.id.btn_zc_buy).requestFocus();
		String last = row(orders, 101, 100);
		assertTrue(last, last.contains("商品名称： | 福满多血压计") && last.contains("198.0") && last.contains("待支付"));
	}

	@Test
	public void myOrdersWithoutOrdersSaysSo() throws Exception {
		GoodsOrderListActivity orders = openTile(11, "0", GoodsOrderListActivity.class);
		// Waits until the empty-state layout becomes visible.
		for (int i = 0; i < 500 && orders.findViewById(R.id.layout_no).getVisibility() != View.VISIBLE; i++) {
			run(1, null);
		}
		assertEquals(View.VISIBLE, orders.findViewById(R.id.layout_no).getVisibility());
		// With no orders the scrolling list my_sc is GONE, not merely empty.
		assertEquals(View.GONE, orders.findViewById(R.id.my_sc).getVisibility());
	}

	@Test
	public void aServerOrderMessageOpensTheInstitutionScreenWithItsQr() throws Exception {
		atHome();
		JSONObject order = server.services.order(MyApplication.instance.user.getId(), 1, 0, null);
		// Pushing the order is the ServerOrder message; the loop in run(800, ...) picks up the
		// AllorgServerActivity it starts.
		server.wallet.push(order, 2);
		AllorgServerActivity screen = (AllorgServerActivity) run(800, AllorgServerActivity.class);
		// The QR holds the pay URL built from the order's payId.
		assertEquals("weixin://wxpay/bizpayurl?pr=" + order.getString("payId"), qrShown());
		assertEquals("家庭医生签约\n预付金额￥300.0元", ((TextView) QRcodePopup.mPopupWindow.getContentView().findViewById(R.id.textView)).getText().toString());
		// the purchased services tab lists it
		String row = row(screen, 1, 0);
		assertTrue(row, row.contains("家庭医生签约") && row.contains("待支付"));
	}

	@Test
	public void thePurchasedServicesLastRowLoadsTheNextPage() throws Exception {
		// 101 orders are one more than a page of 100, so the second page holds exactly one row.
		for (int i = 0; i < 101; i++) {
			server.services.order(MyApplication.instance.user.getId(), 1 + i % 11, 0, null);
		}
		// Extra p = 2 opens the screen at its purchased services list, whose rows are read under
		// R.id.linear_m.
		AllorgServerActivity screen = (AllorgServerActivity) start(new Intent(MyApplication.instance, AllorgServerActivity.class).putExtra("p", 2));
		row(screen, 100, 0);
		((LinearLayout) screen.findViewById(R.id.linear_m)).getChildAt(99).findViewById(R.id.btn_zc_buy).requestFocus();
		// The only row of the second page is the oldest order, i = 0, service 1, 家庭医生签约.
		assertTrue(row(screen, 101, 100).contains("家庭医生签约"));
	}

	@Test
	public void aPaidServerOrderShowsTheSuccessDialog() throws Exception {
		atHome();
		JSONObject order = server.services.order(MyApplication.instance.user.getId(), 4, 0, null);
		// this test's own order is paid
		server.money.pays.get(order.getString("payId")).put("paid", true);
		server.wallet.push(order, 5);
		AllorgServerActivity screen = (AllorgServerActivity) run(800, AllorgServerActivity.class);
		// Waits up to 50 steps for an AlertDlg to become the latest dialog.
		for (int i = 0; i < 50 && !(ShadowDialog.getLatestDialog() instanceof AlertDlg); i++) {
			run(1, null);
		}
		// Service 4 is 体检报告解读 at 99.00, the text the success dialog builds.
		assertEquals("您已通过微信成功购买服务“体检报告解读”，支付金额￥99.00元",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_info)).getText().toString());
		assertTrue(row(screen, 1, 0).contains("已支付"));
	}

	@Test
	public void theAllServicesGridPagesOnAndAServiceOpensItsDetailWhoseBuyAsksForAPhone() throws Exception {
		AllorgServerActivity screen = (AllorgServerActivity) start(new Intent(MyApplication.instance, AllorgServerActivity.class));
		GridView grid = (GridView) screen.findViewById(R.id.mygridView);
		for (int i = 0; i < 500 && grid.getAdapter().getCount() == 0; i++) {
			run(1, null);
		}
		// The first page shows 10 of the services, and the counter reads (1/2).
		assertEquals(10, grid.getAdapter().getCount());
		assertEquals("(1/2)", text(screen, R.id.page_vlues));
		assertEquals(View.VISIBLE, grid.getVisibility());

		screen.findViewById(R.id.page_next).performClick();
		// Waits until the count moves off 10; the second page's adapter then reports 11.
		for (int i = 0; i < 500 && grid.getAdapter().getCount() == 10; i++) {
			run(1, null);
		}
		assertEquals(11, grid.getAdapter().getCount());
		assertEquals("(2/2)", text(screen, R.id.page_vlues));

		run(2, null);
		// Position 2 of the grid opens service 3, whose phone 400-800-0003 and the popup's
		// serverId 3 confirm it.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		OrgServerDetailActivity detail = (OrgServerDetailActivity) run(20, OrgServerDetailActivity.class);
		for (int i = 0; i < 500 && text(detail, R.id.tel).isEmpty(); i++) {
			run(1, null);
		}
		assertEquals("400-800-0003", text(detail, R.id.tel));
		assertEquals("转接慢病管理师(9:00-17:00)", text(detail, R.id.zhuanjie));
		// no price: the buy button applies by phone
		assertEquals(View.GONE, detail.findViewById(R.id.tv_money).getVisibility());
		detail.findViewById(R.id.iv_buy_server).performClick();
		assertEquals(3, phoneOrderOf());
	}

	@Test
	public void allHealthyServicesShowsTheServicesEightARowAndATileBuysItsOwnServiceByPhoneInMyOrders() throws Exception {
		atHome();
		AllHealthyServerActivity screen = (AllHealthyServerActivity) start(new Intent(MyApplication.instance, AllHealthyServerActivity.class));
		ListView rows = (ListView) screen.findViewById(R.id.listview_drive);
		for (int i = 0; i < 500 && rows.getVisibility() != View.VISIBLE; i++) {
			run(1, null);
		}
		run(2, null);
		// The list holds two rows of tiles, and the first row's includ2 tile is 上门护理.
		assertEquals(2, rows.getAdapter().getCount());
		View tile = rows.getChildAt(0).findViewById(R.id.includ2);
		assertEquals("上门护理", ((TextView) tile.findViewById(R.id.name)).getText().toString());

		tile.performClick();
		OrgServerDetailActivity detail = (OrgServerDetailActivity) run(20, OrgServerDetailActivity.class);
		run(2, null);
		assertEquals("400-800-0002", text(detail, R.id.tel));
		assertEquals("￥150.0元", text(detail, R.id.tv_money));
		detail.findViewById(R.id.iv_buy_server).performClick();
		// Typing a phone number in the popup places the order and shows its pay QR.
		phone("13800000000");
		String url = qrShown();
		// the server's order of the service: the QR of its pay order, unpaid, and in my orders
		JSONObject order = server.shop.orders.get(0);
		assertEquals(2, order.getInt("sevId"));
		assertEquals("13800000000", order.getString("uTel"));
		assertEquals("weixin://wxpay/bizpayurl?pr=" + order.getString("payId"), url);
		assertFalse(server.money.pays.get(order.getString("payId")).getBoolean("paid"));
		// The home tile 11 order list then shows it as an unpaid service at 150.0.
		String row = row(tile(11, "0", GoodsOrderListActivity.class), 1, 0);
		assertTrue(row, row.contains("服务名称： | 上门护理") && row.contains("150.0") && row.contains("待支付"));

		// a category tab shows the goods of its category in the tiles
		screen.findViewById(R.id.xyy).performClick();
		until(() -> rows.getVisibility() == View.VISIBLE);
		// getView builds row 0 from the adapter directly, so the check does not depend on the
		// list's laid-out children.
		View goods = rows.getAdapter().getView(0, null, rows).findViewById(R.id.includ1);
		assertEquals("鱼跃YE680A智能血压计", ((TextView) goods.findViewById(R.id.name)).getText().toString());
	}
}
