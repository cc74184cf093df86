/*
 * Tests the wallet, gift-exchange and about-us screens, each opened from a home tile with openTile
 * and driven by clicks. Waits are bounded loops of run calls, mostly 500 steps, that end early
 * when a toast, popup or server log line appears. QR and top-up history popups are reached through
 * the static mPopupWindow fields of QRcodePopup and GetCZListPopup, which helpers set to null
 * before acting, so a popup left from an earlier action cannot end a wait. The tests both set up
 * and check the server's top-ups, payments, users and messages.
 */
package com.pribefen.ybytv.fragmentpager.grzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pribefen.ybytv.AppHost;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.popup.GetCZListPopup;
import com.pribefen.ybytv.popup.QRcodePopup;
import com.pribefen.ybytv.update.UpdateDialog;

/** The wallet, gift exchange and about-us jobs, from their home tiles on, against the stand-in server. */
public class WalletJobsTest extends AppHost {

	/** Presses the wallet's pay button of this text and waits for the QR popup's code; returns it. */
	String topUp(MyPurseActivity purse, int way) throws Exception {
		// Cleared first so the assert below sees the popup this click opened, not an earlier one.
		QRcodePopup.mPopupWindow = null;
		// The button is found by the text of the given string resource, so way picks WeChat or
		// Alipay.
		withText(purse.getWindow().getDecorView(), purse.getString(way)).performClick();
		String code = qrShown();
		assertTrue(QRcodePopup.mPopupWindow.isShowing());
		return code;
	}

	/** The wallet from its home tile, with its picture asked for. */
	MyPurseActivity purse() throws Exception {
		MyPurseActivity purse = openTile(9, "0", MyPurseActivity.class);
		// Bounded at 500 steps with no assert, so the wallet is returned even when the picture's
		// log line never appears.
		for (int i = 0; i < 500 && !server.log.toString().contains("www.images.example/upload/ad/purse.png -> 200"); i++) {
			run(1, null);
		}
		return purse;
	}

	/** The top-up history popup's rows as texts, or the toast when it shows none. */
	String history(MyPurseActivity purse) throws Exception {
		// Both are cleared so the loop stops at whichever of this click's results comes first: the
		// popup, or a toast when there is no history.
		GetCZListPopup.mPopupWindow = null;
		ShadowToast.reset();
		purse.findViewById(R.id.rechargeRecord).performClick();
		for (int i = 0; i < 500 && GetCZListPopup.mPopupWindow == null && ShadowToast.getLatestToast() == null; i++) {
			run(1, null);
		}
		return GetCZListPopup.mPopupWindow == null ? ShadowToast.getTextOfLatestToast() : texts(GetCZListPopup.mPopupWindow.getContentView().findViewById(R.id.list), new StringBuilder());
	}

	@Test
	public void toppingUpFiftyByWeChatShowsTheQrOfAnUnpaidOrderAndTheBalanceStays() throws Exception {
		MyPurseActivity purse = purse();
		// A new account shows 0.0 for both balance and coupons.
		assertEquals("账户余额：0.0元", text(purse, R.id.yue));
		assertEquals("优惠券：0.0元", text(purse, R.id.kediyue));
		// The fixed-amount button fills chargeMoney with 50.
		purse.findViewById(R.id.change50).performClick();
		assertEquals("50", text(purse, R.id.chargeMoney));

		String url = topUp(purse, R.string.pay_weixin);
		JSONObject order = server.wallet.topUps.get(0);
		// The top-up order carries the chosen amount, and its QR encodes the WeChat URL with the
		// order's payId.
		assertEquals(50.0, order.getDouble("price"), 0);
		assertEquals("weixin://wxpay/bizpayurl?pr=" + order.getString("payId"), url);
		assertEquals("钱包充值\n预付金额￥50.0元", ((TextView) QRcodePopup.mPopupWindow.getContentView().findViewById(R.id.textView)).getText().toString());
		assertFalse(server.money.pays.get(order.getString("payId")).getBoolean("paid"));
		assertEquals(0.0, server.user("_uId", MyApplication.instance.user.getId()).getDouble("moneyAccount"), 0);
		assertEquals("账户余额：0.0元", text(purse, R.id.yue));
		// an unpaid top-up is no top-up yet
		assertEquals("暂时没有充值记录！", history(purse));
	}

	@Test
	public void theWalletMessageOfAPaidTopUpClosesTheQrShowsTheBalanceAndTheHistoryListsIt() throws Exception {
		MyPurseActivity purse = purse();
		purse.findViewById(R.id.change100).performClick();
		topUp(purse, R.string.pay_weixin);
		// this test's own order is paid: the account gets it and the server tells the TV
		JSONObject order = server.wallet.topUps.get(0);
		// The test marks the payment paid, raises the balance to 100 and sends a BusinessMode
		// message carrying the new balance and 5.0 as moneyGrand.
		server.money.pays.get(order.getString("payId")).put("paid", true);
		JSONObject user = server.user("_uId", MyApplication.instance.user.getId()).put("moneyAccount", 100.0);
		server.addMessage(user.getInt("_uId"), new JSONObject().put("type", "BusinessMode").put("business", 1).put("moneyAccount", 100.0)
				.put("moneyGrand", 5.0).put("txtInfo", "充值成功"));
		// Up to 800 steps, until the popup closes on the message.
		for (int i = 0; i < 800 && QRcodePopup.mPopupWindow.isShowing(); i++) {
			run(1, null);
		}
		assertFalse(QRcodePopup.mPopupWindow.isShowing());
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		assertEquals("账户余额：100.0元", text(purse, R.id.yue));
		// The coupon line shows moneyGrand from the message.
		assertEquals("优惠券：5.0元", text(purse, R.id.kediyue));
		// The history row lists the order's time, the WeChat way and the amount, each after a " |
		// " separator.
		assertEquals(" | " + order.getString("time") + " | 微信 | ￥100.0元", history(purse));
	}

	@Test
	public void anotherAmountFromTheKeypadTopsUpByAlipay() throws Exception {
		MyPurseActivity purse = purse();
		purse.findViewById(R.id.changeOther).performClick();
		assertTrue(purse.mPopupWindow.isShowing());
		// The keypad appends digits in press order: 2 then 5 gives "25".
		purse.mPopupWindow.getContentView().findViewById(R.id.button2).performClick();
		purse.mPopupWindow.getContentView().findViewById(R.id.button5).performClick();
		assertEquals("25", text(purse, R.id.chargeMoney));

		String url = topUp(purse, R.string.pay_zfb);
		// An Alipay top-up's QR encodes the Alipay URL with the order's payId.
		assertEquals("https://qr.alipay.example/" + server.wallet.topUps.get(0).getString("payId"), url);
		assertEquals(purse.getString(R.string.zhifubaoshaomiaofukuan),
				((TextView) QRcodePopup.mPopupWindow.getContentView().findViewById(R.id.zhifufangshi)).getText().toString());
		assertEquals(25.0, server.wallet.topUps.get(0).getDouble("price"), 0);
	}

	@Test
	public void aTopUpAfterTheWalletWasLeftAndOpenedAgainShowsItsQr() throws Exception {
		MyPurseActivity purse = purse();
		// Pausing and resuming the last activity stands for leaving the wallet and coming back.
		activities.get(activities.size() - 1).pause().resume();
		purse.findViewById(R.id.change10).performClick();
		String url = topUp(purse, R.string.pay_weixin);
		assertEquals("weixin://wxpay/bizpayurl?pr=" + server.wallet.topUps.get(0).getString("payId"), url);
	}

	@Test
	public void aZeroAmountIsRefusedByTheServer() throws Exception {
		MyPurseActivity purse = purse();
		purse.findViewById(R.id.changeOther).performClick();
		// Zero alone as the amount is sent; the server refuses it, a toast shows, and no top-up is
		// recorded.
		purse.mPopupWindow.getContentView().findViewById(R.id.button0).performClick();
		withText(purse.getWindow().getDecorView(), purse.getString(R.string.pay_weixin)).performClick();
		for (int i = 0; i < 500 && !"请求支付失败！".equals(ShadowToast.getTextOfLatestToast()); i++) {
			run(1, null);
		}
		assertEquals("请求支付失败！", ShadowToast.getTextOfLatestToast());
		assertTrue(server.wallet.topUps.isEmpty());
	}

	@Test
	public void payingBeforeAnAmountIsChosenAsksForOne() throws Exception {
		MyPurseActivity purse = purse();
		// With no amount chosen, a toast asks for one and no request is made.
		withText(purse.getWindow().getDecorView(), purse.getString(R.string.pay_weixin)).performClick();
		run(5, null);
		assertEquals(purse.getString(R.string.purse_input_money), ShadowToast.getTextOfLatestToast());
		assertTrue(server.wallet.topUps.isEmpty());
	}

	@Test
	public void aTopUpAnsweredAfterTheWalletClosedOpensNoQr() throws Exception {
		MyPurseActivity purse = purse();
		purse.findViewById(R.id.change10).performClick();
		QRcodePopup.mPopupWindow = null;
		withText(purse.getWindow().getDecorView(), purse.getString(R.string.pay_weixin)).performClick();
		// The wallet is finished and destroyed before the top-up reply arrives.
		purse.finish();
		activities.get(activities.size() - 1).pause().stop().destroy();
		// The loop waits until the server has recorded the order; the extra steps let its reply
		// come back while the wallet is gone.
		for (int i = 0; i < 500 && server.wallet.topUps.isEmpty(); i++) {
			run(1, null);
		}
		run(10, null);
		// No QR popup was ever created for that reply.
		assertEquals(null, QRcodePopup.mPopupWindow);
	}

	@Test
	public void aWrongGiftCodeShowsItsMessage() throws Exception {
		GiftExchangeActivity gift = openTile(10, "0", GiftExchangeActivity.class);
		for (int i = 0; i < 500 && !server.log.toString().contains("www.images.example/upload/ad/gift.png -> 200"); i++) {
			run(1, null);
		}
		// Opening the gift screen also requests its ad picture.
		assertTrue(server.log.toString().contains("getGrftExcADPic2 -> 200"));
		// With an empty code a toast asks for one; a wrong code shows its message and clears the
		// input.
		gift.findViewById(R.id.queding).performClick();
		assertEquals("请输入兑换码!!!", ShadowToast.getTextOfLatestToast());

		((EditText) gift.findViewById(R.id.inputCode)).setText("20240101");
		gift.findViewById(R.id.queding).performClick();
		assertEquals("兑换码错误，请重试...", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(gift, R.id.inputCode));
	}

	@Test
	public void aboutUsShowsTheVersionAndChecksForAnUpdate() throws Exception {
		AboutUsActivity about = openTile(12, "0", AboutUsActivity.class);
		run(2, null);
		// The about page shows the version and makes the QR layout visible.
		assertEquals("当前版本：1.0_13", text(about, R.id.l_version));
		assertEquals(View.VISIBLE, about.findViewById(R.id.qrCodelayout).getVisibility());

		about.findViewById(R.id.update).performClick();
		// With the seeded version the first check reports no update.
		for (int i = 0; i < 500 && !about.getString(R.string.noupdate).equals(ShadowToast.getTextOfLatestToast()); i++) {
			run(1, null);
		}
		assertEquals(about.getString(R.string.noupdate), ShadowToast.getTextOfLatestToast());

		// a newer version on the server is offered
		server.seed.getJSONObject("appVersion").put("_apVersionId", 2).put("_apUpdateExplain", "修复问题");
		// A higher version number on the server makes the check open UpdateDialog with the seeded
		// explanation.
		about.findViewById(R.id.update).performClick();
		for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof UpdateDialog); i++) {
			run(1, null);
		}
		assertEquals("修复问题", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg)).getText().toString());
	}
}
