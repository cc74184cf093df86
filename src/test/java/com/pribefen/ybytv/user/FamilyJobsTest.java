/*
 * Covers family members, WeChat bindings with their data grants, messages the server pushes and
 * feedback, each from the launcher. Most tests begin with accountAtHome, which returns the
 * logged-in uid, or call accountWithMother before anything starts the app, so the TV's account on
 * the server already has one member. Family screens are reached through the blood-pressure
 * screen's drop-down and bindings through the WeChat tile; results are checked in ListView rows,
 * in the app's tables and in the server's JSON, with until() waiting on asynchronous steps.
 * Messages are queued with server.addMessage, and broadcasts are kept as they would arrive after a
 * Parcel round trip.
 */
package com.pribefen.ybytv.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribefen.ybytv.AppHost;
import com.pribefen.ybytv.FeedBackActivity;
import com.pribefen.ybytv.MainActivity3;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.db.YuYueHisSv;
import com.pribefen.ybytv.dialog.MyAppDialog;
import com.pribefen.ybytv.dialog.ShouqDlg;
import com.pribefen.ybytv.dialog.WeixinBindActivity;
import com.pribefen.ybytv.fragmentpager.mode.BusinessMode;
import com.pribefen.ybytv.jgserver.AllorgServerActivity;
import com.pribefen.ybytv.models.ServerOrder;
import com.pribefen.ybytv.models.UserFamily;
import com.pribefen.ybytv.models.YuYueHis;
import com.pribefen.ybytv.popup.BaseActivity;
import com.pribefen.ybytv.pressure.BloodPruessActivity;
import com.pribefen.ybytv.server.MyHTTPServer;
import com.pribefen.ybytv.utils.AndroidDeviceUtil;

/** Family members, WeChat bindings and their data grants, the server's messages and feedback, from the launcher on. */
public class FamilyJobsTest extends AppHost {
	/** Starts the app and waits until home has its tiles and the TV is logged in; returns the account's uid. */
	int accountAtHome() throws Exception {
		atHome();
		return MyApplication.instance.user.getId();
	}

	/** The server already holds this TV's trial account, with the user's mother as a family member. */
	void accountWithMother() throws Exception {
		// Copies the first server user through its JSON text, so the new record shares no objects
		// with it, then gives it id 20000, no phone, registedFlag 1, this device's code and one
		// family member with FId 7; the list tests then find that member in row 1, after the
		// user's own row.
		server.users.add(new JSONObject(server.users.get(0).toString()).put("_uId", 20000).put("_utel", "").put("registedFlag", 1)
				.put("tvCode", AndroidDeviceUtil.getDVCode()).put("familyList", new JSONArray().put(new JSONObject().put("FId", 7)
						.put("FName", "母亲").put("FBirthday", "1950-3-7").put("FGender", 0).put("FHeight", 160.0).put("FWeight", 55.0))));
	}

	/** Home → the blood-pressure tile → its family drop-down. */
	BloodPruessActivity bloodPressure() throws Exception {
		// Tile 1 with "3" opens the blood-pressure screen, whose family button shows the drop-down
		// popup.
		BloodPruessActivity bp = openTile(1, "3", BloodPruessActivity.class);
		bp.findViewById(R.id.btn_jiaren).performClick();
		return bp;
	}

	/** ... → the drop-down's "add" → the family list. */
	ListView familyList() throws Exception {
		bloodPressure();
		popup().findViewById(R.id.pp_selectfamily_add).performClick();
		// "Add" in the drop-down opens the family screen; run waits up to 50 steps for it.
		ListView list = (ListView) run(50, FamilyActivity.class).findViewById(R.id.family_lv);
		// Two more steps let the list lay out its rows, since getChildAt sees only rows that are
		// laid out.
		run(2, null);
		return list;
	}

	static String row(ListView list, int i) {
		// Reads the label of row i; it works only for rows the ListView has laid out.
		return ((TextView) list.getChildAt(i).findViewById(R.id.family_item)).getText().toString();
	}

	/**
	 * Sets the text directly and skips the keypad, so a test can enter values the keypad flow
	 * would not reach.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	JSONArray serverFamily() throws Exception {
		// The member list of the current user's record on the server.
		return server.user("_uId", MyApplication.instance.user.getId()).getJSONArray("familyList");
	}

	@Test
	public void aMemberAddedFromTheMeasurementScreenIsListedAndStoredOnTheServer() throws Exception {
		ListView list = familyList();
		// A new account lists only the user's own row.
		assertEquals(1, list.getChildCount());
		assertEquals("我", row(list, 0));

		list.getRootView().findViewById(R.id.family_addnew).performClick();
		Activity add = run(50, FamilyAddActivity.class);
		add.findViewById(R.id.login_et_name).performClick();
		// The name field opens a popup of relations; picking one fills the name in.
		popup().findViewById(R.id.family_m).performClick();
		// 切换 goes on to the next field each time
		add.findViewById(R.id.uer_nian).performClick();
		// Year, month, day, height and weight in that order; the birthday reaches the server with
		// month and day unpadded.
		keys((BaseActivity) add, "1950>3>7>160>55>");
		add.findViewById(R.id.nv).performClick();
		add.findViewById(R.id.family_save).performClick();
		// The add screen finishes once the save has gone through.
		until(add::isFinishing);

		JSONObject m = serverFamily().getJSONObject(0);
		assertEquals("母亲", m.getString("FName"));
		assertEquals("1950-3-7", m.getString("FBirthday"));
		assertEquals(0, m.getInt("FGender"));
		assertEquals(55.0, m.getDouble("FWeight"), 0);
		back();
		// Back on the list, two steps let it reload and lay out the new row.
		run(2, null);
		assertEquals(2, list.getChildCount());
		assertEquals("母亲", row(list, 1));
	}

	@Test
	public void aMemberWithABirthdayOutOfRangeIsNotSent() throws Exception {
		ListView list = familyList();
		list.getRootView().findViewById(R.id.family_addnew).performClick();
		Activity add = run(50, FamilyAddActivity.class);
		type(add, R.id.login_et_name, "爷爷");
		type(add, R.id.uer_nian, "1950");
		type(add, R.id.user_yue, "13");
		type(add, R.id.user_ri, "7");
		type(add, R.id.regist_height, "160");
		type(add, R.id.regist_weight, "55");
		add.findViewById(R.id.family_save).performClick();
		run(20, null);
		// Month 13 is refused with the birthday error toast, the screen stays open, and the server
		// gets no member.
		assertEquals(add.getString(R.string.family_notify_birtherr), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertEquals(0, serverFamily().length());
	}

	@Test
	public void aMemberFromTheServerIsEditedAndTheServerFollows() throws Exception {
		accountWithMother();
		ListView list = familyList();
		assertEquals("母亲", row(list, 1));

		list.getChildAt(1).findViewById(R.id.btn_xg).performClick();
		Activity edit = run(50, FamilyUpdateActivity.class);
		// The edit screen is filled from the stored member, the weight shown as a double.
		assertEquals("1950", ((EditText) edit.findViewById(R.id.uer_nian)).getText().toString());
		assertEquals("55.0", ((EditText) edit.findViewById(R.id.regist_weight)).getText().toString());
		type(edit, R.id.regist_weight, "56.5");
		edit.findViewById(R.id.family_save).performClick();
		until(edit::isFinishing);

		assertEquals(56.5, serverFamily().getJSONObject(0).getDouble("FWeight"), 0);
		// The local family table, keyed by user id and FId 7, has the new weight as well.
		assertEquals(56.5, MyApplication.instance.userFamilySV.get(MyApplication.instance.user.getId(), 7).getfWeight(), 0);
	}

	@Test
	public void aMemberIsDeletedAfterConfirmingButTheUsersOwnRowCannotBeChanged() throws Exception {
		accountWithMother();
		ListView list = familyList();
		// The user's own row, row 0, hides both edit and delete.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.btn_xg).getVisibility());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.btn_del).getVisibility());

		list.getChildAt(1).findViewById(R.id.btn_del).performClick();
		// Delete asks first; the member goes only once the dialog is confirmed.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_qud).performClick();
		until(() -> list.getChildCount() == 1);
		assertEquals(0, serverFamily().length());
		// On the server the member list is empty, while the app's list keeps the user's own entry.
		assertEquals(1, MyApplication.instance.user.getFamilyList().size());
	}

	@Test
	public void theDropDownAndTheListChooseWhoseDataTheScreenShows() throws Exception {
		accountWithMother();
		BloodPruessActivity bp = bloodPressure();
		ListView rows = (ListView) popup().findViewById(R.id.pp_selectfamily_lv);
		run(2, null);
		// Row 1 of the drop-down is the member; choosing it makes the member's data the screen's.
		rows.getChildAt(1).findViewById(R.id.pp_selectfamily_item).performClick();
		run(2, null);
		assertEquals(7, MyApplication.instance.user.getFamily().getfId());
		// The screen's label becomes the member's name followed by the family-button string.
		assertEquals("母亲" + bp.getString(R.string.btn_jiaren), ((TextView) bp.findViewById(R.id.qinren_data)).getText().toString());

		bp.findViewById(R.id.btn_jiaren).performClick();
		popup().findViewById(R.id.pp_selectfamily_add).performClick();
		Activity family = run(50, FamilyActivity.class);
		run(2, null);
		((ListView) family.findViewById(R.id.family_lv)).getChildAt(0).findViewById(R.id.btn_ck).performClick();
		assertEquals(0, MyApplication.instance.user.getFamily().getfId());
		assertTrue(family.isFinishing());
	}

	/** Home → the WeChat tile → the binding list. */
	ListView bindings() throws Exception {
		// Tile 13 with "0" opens the binding screen; the list is read only after its loading bar
		// is gone.
		Activity a = tile(13, "0", WeixinBindActivity.class);
		until(() -> a.findViewById(R.id.bar_loading).getVisibility() == View.GONE);
		run(2, null);
		return (ListView) a.findViewById(R.id.weixin_list_l);
	}

	/** What a grant dialog shows: each member's name, then + or - for 血压, 血糖, 睡眠 and 运动. */
	static String grants(ExpandableListView lv) {
		// Views come straight from the adapter for every group and child, so collapsed groups are
		// read as well; two members with all boxes ticked give " name:++++ name:++++".
		ExpandableListAdapter a = lv.getExpandableListAdapter();
		StringBuilder s = new StringBuilder();
		for (int g = 0; g < a.getGroupCount(); g++) {
			s.append(" ").append(((TextView) a.getGroupView(g, lv.isGroupExpanded(g), null, lv).findViewById(R.id.dg_shouq_group_txt)).getText()).append(":");
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				s.append(((CheckBox) a.getChildView(g, c, false, null, lv).findViewById(R.id.dg_shouq_child_ck)).isChecked() ? "+" : "-");
			}
		}
		return s.toString();
	}

	@Test
	public void aBindRequestAgreedOnHomeIsListedWithAllTheFamilysData() throws Exception {
		accountWithMother();
		int uid = accountAtHome();
		// The server queues a bind request for the account; the app's poll brings it in and asks
		// on home.
		server.family.bindRequest(uid, "wx-zhang", "张三");
		until(() -> ShadowDialog.getLatestDialog() instanceof MyAppDialog);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(AppHost.texts(ask.getWindow().getDecorView(), new StringBuilder()).contains("张三"));
		// The request is stored locally before it is answered.
		assertEquals("张三", MyApplication.instance.weixinBindSV.get(1).getWeixinName());
		ask.findViewById(R.id.btn_qud).performClick();
		// Agreeing sets the binding's State on the server to 2.
		until(() -> server.family.bindings.get(0).getInt("State") == 2);

		ListView list = bindings();
		assertEquals("张三", ((TextView) list.getChildAt(0).findViewById(R.id.weixinName)).getText().toString());
		list.getChildAt(0).findViewById(R.id.weixin_sq).performClick();
		ExpandableListView lv = (ExpandableListView) ShadowDialog.getLatestDialog().findViewById(R.id.dg_shouq_lv);
		// An agreed binding grants every member, the user's own entry and the member, all four
		// kinds of data.
		assertTrue(grants(lv), grants(lv).matches(" .*:\\+\\+\\+\\+ 母亲:\\+\\+\\+\\+"));
	}

	@Test
	public void aRefusedBindRequestIsNotListed() throws Exception {
		int uid = accountAtHome();
		server.family.bindRequest(uid, "wx-li", "李四");
		until(() -> ShadowDialog.getLatestDialog() instanceof MyAppDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_qux).performClick();
		// Refusing sets State to 3, and the list then shows its no-data view.
		until(() -> server.family.bindings.get(0).getInt("State") == 3);
		ListView list = bindings();
		assertEquals(View.VISIBLE, list.getRootView().findViewById(R.id.load_nodata).getVisibility());
	}

	@Test
	public void aBindingsGrantIsChangedInItsDialogThenTheBindingIsUnbound() throws Exception {
		int uid = accountAtHome();
		// A binding already agreed, with grants keyed "0" holding 4.
		server.family.bindings.add(new JSONObject().put("uid", uid).put("WeiXinNO", "wx-wang").put("WeiXinName", "王五").put("State", 2)
				.put("grants", new JSONObject().put("0", 4)));
		ListView list = bindings();
		list.getChildAt(0).findViewById(R.id.weixin_sq).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertTrue(dlg instanceof ShouqDlg);
		ExpandableListView lv = (ExpandableListView) dlg.findViewById(R.id.dg_shouq_lv);
		run(2, null);
		// The value 4 ticks only the second of the four boxes of the last group.
		assertTrue(grants(lv), grants(lv).endsWith(":-+--"));
		// Position 1 is the first child row under the first group, so this ticks the first box.
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		run(2, null);
		assertTrue(grants(lv), grants(lv).endsWith(":++--"));
		dlg.findViewById(R.id.dg_btn_ok).performClick();
		// After OK the saved value goes from 4 to 12, so ticking the first box added 8.
		until(() -> server.family.bindings.get(0).getJSONObject("grants").optInt("0") == 12);

		list.getChildAt(0).findViewById(R.id.weixin_del).performClick();
		// Unbinding also asks first; after confirming, the list is empty here and on the server.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_qud).performClick();
		until(() -> list.getRootView().findViewById(R.id.load_nodata).getVisibility() == View.VISIBLE);
		assertTrue(server.family.bindings.isEmpty());
	}

	/** A broadcast as its receivers get it: Android carries each one in a Parcel. */
	static Intent delivered(Intent in) {
		Parcel p = Parcel.obtain();
		// Writing and reading back needs the position rewound to 0; the result holds fresh copies
		// of the extras, so a payload that cannot be written to a Parcel fails here.
		in.writeToParcel(p, 0);
		p.setDataPosition(0);
		return Intent.CREATOR.createFromParcel(p);
	}

	/** Each message type UserMesSev reads, as the server queues it (uid = the TV's account). */
	static JSONObject chat(int uid) throws Exception {
		// A ChatM message with id 31; the ChatMesM message in the chat test points back to it
		// through cid 31.
		return new JSONObject().put("type", "ChatM").put("id", 31).put("did", 110).put("dName", "示例医生").put("uid", uid).put("uName", "")
				.put("dpmId", 1).put("flag", 2).put("gender", 1).put("age", 60).put("chatType", 2).put("question", "最近血压偏高怎么办？")
				.put("picUrl", "").put("startTime", "2024-05-01 09:00:00").put("lastReplayed", 1).put("lastUpdateTime", "2024-05-01 09:30:00");
	}

	@Test
	public void chatAndDoctorOrderMessagesReachTheirTablesNotificationsAndListeners() throws Exception {
		int uid = accountAtHome();
		// the host's part: Android tells the app which screen is in front
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), MainActivity3.class);
		// The app checks which screen is in front; this makes home that screen.
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		final List<Intent> heard = new ArrayList<Intent>();
		// Keeps every chat broadcast, copied through a Parcel.
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent in) {
				heard.add(delivered(in));
			}
		}, new IntentFilter(MyHTTPServer.ACTION_ONRECEIVED_CHATMES));

		int last;
		// one batch: the server answers no poll in between
		synchronized (server) {
			server.addMessage(uid, chat(uid));
			// addMessage returns the id the server gives the message; the last one is kept to know
			// when the batch has been read.
			last = server.addMessage(uid, new JSONObject().put("type", "ChatMesM").put("id", 41).put("cid", 31).put("uid", uid).put("txt", "请按时服药")
					.put("picUrl", "").put("mtime", "2024-05-01 09:30:00"));
		}
		// Waits until the app's stored message id for the account reaches the last one and a
		// broadcast has arrived.
		until(() -> MyApplication.instance.userMesSV.getId(uid) == last && !heard.isEmpty());
		assertEquals("请按时服药", MyApplication.instance.chatMesSV.get(41).getTxt());
		// The chat counts the new reply as one unread message.
		assertEquals(1, MyApplication.instance.chatSV.get(31).getNoReadCount());
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("请按时服药", shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
		// Both messages arrive in one broadcast, as a list of two.
		assertEquals(2, ((List<?>) heard.get(0).getSerializableExtra("data")).size());

		server.addMessage(uid, new JSONObject().put("type", "OrderDocM").put("id", 51).put("flag", 2).put("did", 110).put("dName", "示例医生")
				.put("dWords", "请于周三上午就诊").put("dDate", "2024-05-08 09:00:00").put("uid", uid).put("uName", "").put("uage", 60).put("ugender", 1)
				.put("uWords", "头晕").put("uPic", "").put("uTel", "").put("uDate", "2024-05-08 09:00:00").put("uPostTime", "2024-05-01 10:00:00")
				.put("lastUpdateTime", "2024-05-01 11:00:00"));
		// The appointment message makes a second notification, with a fixed title.
		until(() -> shadowOf(nm).getAllNotifications().size() == 2);
		assertEquals("请于周三上午就诊", MyApplication.instance.orderDocSV.get(51).getdWords());
		assertEquals("预约通知信息", shadowOf(nm).getAllNotifications().get(1).extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void appointmentWalletAndFamilyMessagesUpdateTheAppAndAreAnnounced() throws Exception {
		int uid = accountAtHome();
		YuYueHis booked = new YuYueHis();
		booked.setYuyue_id(61);
		booked.setUid(uid);
		// A local appointment with id 61 in state 1, so the message below can change it.
		booked.setState(1);
		YuYueHisSv.add(booked);
		final List<Intent> heard = new ArrayList<Intent>();
		BroadcastReceiver r = new BroadcastReceiver() {
			public void onReceive(Context c, Intent in) {
				heard.add(delivered(in));
			}
		};
		Application app = RuntimeEnvironment.getApplication();
		app.registerReceiver(r, new IntentFilter(MyHTTPServer.ACTION_ONRECEIVED_CHATMES));
		// One receiver takes both the message broadcast and the wallet broadcast.
		app.registerReceiver(r, new IntentFilter(MyHTTPServer.ACTION_QIANBAO_TEXT_MSG));

		synchronized (server) {
			server.addMessage(uid, new JSONObject().put("type", "YuYueHis").put("Id", 61).put("State", 3));
			server.addMessage(uid, new JSONObject().put("type", "BusinessMode").put("business", 1).put("moneyAccount", 50.0).put("moneyGrand", 5.0)
					.put("txtInfo", "充值成功：50元"));
			server.addMessage(uid, new JSONObject().put("type", "UserFamily").put("FId", 8).put("FName", "父亲").put("FBirthday", "1948-1-2")
					.put("FGender", 1).put("FHeight", 172.0).put("FWeight", 70.0));
		}
		// Two broadcasts are expected: first the wallet one, then the message list.
		until(() -> heard.size() >= 2);
		assertEquals(3, YuYueHisSv.getZhiDingJiLu(61).getState());
		// The wallet message sets the local account balance to 50.
		assertEquals(50, (int) MyApplication.instance.userSV.get(uid).getMoneyAccount());
		assertEquals("充值成功：50元", ((BusinessMode) heard.get(0).getSerializableExtra("BusinessMode")).getTxtInfo());
		// The member from the message is added after the user's own entry.
		assertEquals("父亲", MyApplication.instance.user.getFamilyList().get(1).getfName());
		// The broadcast list keeps the queue's order, so the member is the third item.
		assertTrue(((List<?>) heard.get(1).getSerializableExtra("data")).get(2) instanceof UserFamily);
	}

	@Test
	public void aServiceOrderMessageOpensThePurchasedServicesWithItsPayment() throws Exception {
		int uid = accountAtHome();
		server.addMessage(uid, new JSONObject().put("type", "ServerOrder").put("state", 2).put("weixin_code_url", "weixin://wxpay/bizpayurl?pr=abc")
				.put("price", 99.0).put("sevName", "上门体检"));
		Activity a = null;
		// Up to 800 steps for the app to open the purchased-services screen on its own.
		for (int i = 0; i < 800 && a == null; i++) {
			a = run(1, AllorgServerActivity.class);
		}
		ServerOrder order = (ServerOrder) a.getIntent().getSerializableExtra("order");
		assertEquals("上门体检", order.getM().getSevName());
		// The screen is opened with the order, and "p" is the message's state, 2.
		assertEquals(2, a.getIntent().getIntExtra("p", 0));
	}

	@Test
	public void feedbackReachesTheServerAsItsContent() throws Exception {
		int uid = accountAtHome();
		Activity fb = start(new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class));
		fb.findViewById(R.id.fb_send).performClick();
		// Sending an empty feedback is refused with fb_nf.
		assertEquals(fb.getString(R.string.fb_nf), ShadowToast.getTextOfLatestToast());

		type(fb, R.id.fb_content, "遥控器换台太慢");
		fb.findViewById(R.id.fb_send).performClick();
		// the request goes out, and its answer waits on the main looper while the garbage collector runs
		shadowOf(Looper.getMainLooper()).idle();
		// The request runs off the main thread, so real time passes here, up to about 10 s, until
		// the server has it.
		for (int i = 0; i < 1000 && server.family.feedbacks.isEmpty(); i++)
			Thread.sleep(10);
		Thread.sleep(500);
		System.gc();
		until(fb::isFinishing);
		JSONObject sent = server.family.feedbacks.get(0);
		// The server gets the account's uid and the typed text.
		assertEquals(uid, sent.getInt("uId"));
		assertEquals("遥控器换台太慢", sent.getString("fbContent"));
	}
}
