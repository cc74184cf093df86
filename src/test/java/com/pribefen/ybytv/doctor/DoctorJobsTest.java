/*
 * Drives the online-doctor features through their screens against the inherited server: the doctor
 * grid with its paging and filter chips, a doctor's detail and duty table, follows, phone and
 * in-person bookings confirmed by a texted code, and the booking history with cancel, state
 * updates and data grants. It also covers followed doctors, orders whose date the doctor proposes,
 * and free questions with a photo. Every test first brings the app to its logged-in home through
 * atHome, directly or through open or detail, then works the views and waits with until or run for
 * the answers. Several tests change server state directly with booked, ordered, moveAppointment,
 * answerOrder or reply, as the doctor's side would, then check that the app picks the change up.
 */
package com.pribefen.ybytv.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pribefen.ybytv.AppHost;
import com.pribefen.ybytv.DoctorDetailActivity;
import com.pribefen.ybytv.HealthManageFrag;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.MyConsultFrag;
import com.pribefen.ybytv.OnlinedoctorActivity;
import com.pribefen.ybytv.OrderDocDetailActivity;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.config.Constant;
import com.pribefen.ybytv.db.YuYueHisSv;
import com.pribefen.ybytv.dialog.ShouqDlg;
import com.pribefen.ybytv.models.DoctorM;
import com.pribefen.ybytv.popup.BeAuthorizedPopup;
import com.pribefen.ybytv.popup.ShouqDlg2;
import com.pribefen.ybytv.popup.VerificationCodePopup;

/**
 * The online doctors' jobs, each from its screen once the app has started and logged the TV in:
 * OnlinedoctorActivity, and the fragments MyConsultFrag and HealthManageFrag hosted in a plain
 * activity, as nothing in the app starts or hosts them.
 */
public class DoctorJobsTest extends AppHost {

	/**
	 * Registered before each test, because the provider answers for every data source the app
	 * hands to a MediaPlayer; the second argument gives no preparation delay.
	 */
	@Before
	public void sounds() {
		// the host's media player plays the app's raw sounds as 0.1 s of silence
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	/** Starts the app, then opens a screen nothing starts. */
	Activity open(Class<? extends Activity> screen) throws Exception {
		// atHome comes first so the screen opens on top of the started, logged-in app.
		atHome();
		return start(new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	static View row(ListView list, int i) {
		// Builds the row straight from the adapter with no view to recycle, so it shows the
		// adapter's current data even if the list has not laid out again; callers fetch a row
		// again after a change rather than keep an old one.
		return list.getAdapter().getView(i, null, list);
	}

	static List<String> names(Adapter a) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			// Each item is cast to DoctorM, so the adapter must hold doctors; adapter order is
			// kept, and the filter assertions compare it exactly.
			out.add(((DoctorM) a.getItem(i)).getDoctorName());
		}
		return out;
	}

	/** Opens a filter row (which reloads the grid) and clicks its chip with the given text. */
	void chip(Activity a, int toggle, String text) throws Exception {
		// Clicking the toggle reloads the grid, so the wait below holds until the reloaded page
		// has at least one doctor before the chips are searched.
		a.findViewById(toggle).performClick();
		final GridView grid = (GridView) a.findViewById(R.id.gv_mygridview);
		until(() -> grid.getAdapter().getCount() > 0);
		// The chips are the children of the container's first child; each is read as a TextView
		// and matched on its exact text.
		ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.container)).getChildAt(0);
		for (int i = 0; i < row.getChildCount(); i++) {
			if (text.equals(((TextView) row.getChildAt(i)).getText().toString())) {
				row.getChildAt(i).performClick();
				return;
			}
		}
		// Reached only when no chip carries that text, failing the test with the chip's name.
		throw new AssertionError("no chip " + text);
	}

	/** Opens the first doctor of the grid (张明远) and waits for the detail. */
	DoctorDetailActivity detail() throws Exception {
		Activity a = open(OnlinedoctorActivity.class);
		final GridView grid = (GridView) a.findViewById(R.id.gv_mygridview);
		until(() -> grid.getAdapter().getCount() > 0);
		// Clicks the first doctor of the first page; run then hands back the detail screen that
		// this opens.
		grid.performItemClick(null, 0, 0);
		final DoctorDetailActivity d = (DoctorDetailActivity) run(50, DoctorDetailActivity.class);
		// Both the name and the Monday-morning mark must show, so the test goes on only once the
		// doctor's data and the duty table have both been filled in.
		until(() -> "张明远".equals(text(d, R.id.detail_name)) && "√".equals(text(d, R.id.zhou1am)));
		return d;
	}

	/** Types the code the server sent to the number on the code pad, then agrees to bind it. */
	void verify(String tel) throws Exception {
		// The code pad is a static popup, and the wait ends once it exists and is showing.
		until(() -> VerificationCodePopup.mPopupWindow != null && VerificationCodePopup.mPopupWindow.isShowing());
		View pad = VerificationCodePopup.mPopupWindow.getContentView();
		// Reads the code the server recorded for this number and presses each digit's key with
		// ENTER; DIGITS maps a digit to its key id, so the character '4' presses DIGITS[4].
		for (char c : server.doctors.codes.get(tel).toCharArray()) {
			press(pad.findViewById(DIGITS[c - '0']), KeyEvent.KEYCODE_ENTER, 1);
		}
		press(pad.findViewById(R.id.button_queding), KeyEvent.KEYCODE_ENTER, 1);
		until(() -> BeAuthorizedPopup.mPopupWindow != null && BeAuthorizedPopup.mPopupWindow.isShowing());
		// A correct code must close the code pad and null its static field before the bind prompt
		// appears.
		assertNull(VerificationCodePopup.mPopupWindow);
		press(BeAuthorizedPopup.mPopupWindow.getContentView().findViewById(R.id.tongyi), KeyEvent.KEYCODE_ENTER, 1);
	}

	/** A phone appointment with doctor did that the user made earlier (the server's booking). */
	long booked(int uid, int did) throws Exception {
		// Posts straight to the server's booking handler, bypassing the app, so the history loaded
		// afterwards holds a booking the app never made; the handler answers JSON whose id names
		// the booking.
		Map<String, String> p = new HashMap<String, String>();
		p.put("uid", uid + "");
		p.put("did", did + "");
		p.put("utel", "13900001111");
		p.put("orderDate", "0");
		return new JSONObject(server.doctors.soap("ZixunDocSev.asmx/UserAdd", p)).getLong("id");
	}

	/** Opens the history of the online doctors' screen and waits for the server's rows. */
	ListView history(OnlinedoctorActivity a, int rows) throws Exception {
		a.findViewById(R.id.layout_all_consulting_records).performClick();
		final ListView history = (ListView) a.findViewById(R.id.zhixunliebiao);
		// Both the update toast and the row count must match, so a history that has not yet taken
		// in the server's rows does not end the wait.
		until(() -> "预约记录更新完成!".equals(ShadowToast.getTextOfLatestToast()) && history.getAdapter().getCount() == rows);
		return history;
	}

	/** Hosts a fragment in a plain activity, as a screen of the app would. */
	Activity host(Fragment f) {
		// setup takes the activity through create, start, resume and visible, so its content frame
		// exists for the fragment; it is added to activities alongside the screens the host
		// starts.
		ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
		activities.add(c);
		// commitNow attaches the fragment and builds its views before returning, so callers can
		// look up those views at once.
		c.get().getFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		return c.get();
	}

	@Test
	public void theGridPagesThroughAllDoctorsAndShowsOnlyThoseTheFiltersMatch() throws Exception {
		Activity a = open(OnlinedoctorActivity.class);
		final GridView grid = (GridView) a.findViewById(R.id.gv_mygridview);
		final TextView page = (TextView) a.findViewById(R.id.doctail_pageinfo);
		// Nine doctors on a first page that reads (1/2), and two on the next that reads (2/2),
		// give eleven doctors at nine a page.
		until(() -> "(1/2)".equals(page.getText().toString()) && grid.getAdapter().getCount() == 9);
		// a 副主任医师 has the deputy's title icon, not the chief's
		View deputy = grid.getAdapter().getView(names(grid.getAdapter()).indexOf("李秀英"), null, grid);
		// The title badge is checked through the resource its background drawable was created
		// from.
		assertEquals(R.drawable.icon_doctortitle02, shadowOf(deputy.findViewById(R.id.the_title).getBackground()).getCreatedFromResId());
		a.findViewById(R.id.doctail_pagenext).performClick();
		until(() -> "(2/2)".equals(page.getText().toString()) && grid.getAdapter().getCount() == 2);

		// Each chip narrows the result of the one before: the department leaves three doctors on
		// one page, the region two, the hospital grade one, so the filters combine rather than
		// replace each other.
		chip(a, R.id.layout_all_departments, "心血管内科");
		until(() -> names(grid.getAdapter()).equals(Arrays.asList("张明远", "王建国", "赵卫东")));
		assertEquals("(1/1)", page.getText().toString());
		chip(a, R.id.layout_region, "北京");
		until(() -> names(grid.getAdapter()).equals(Arrays.asList("张明远", "王建国")));
		chip(a, R.id.layout_hospital_grade, "三级甲等");
		until(() -> names(grid.getAdapter()).equals(Arrays.asList("张明远")));
		assertEquals(View.VISIBLE, grid.getVisibility());
	}

	@Test
	public void theDetailShowsTheDoctorTheRatingsAndTheWeeklyDutyTable() throws Exception {
		DoctorDetailActivity d = detail();
		assertEquals("北京协和医院", text(d, R.id.doc_hostital));
		assertEquals("心血管内科", text(d, R.id.keshi));
		assertTrue(text(d, R.id.detail_info).contains("擅长高血压"));
		assertEquals("97", text(d, R.id.introduce_data));
		// Monday mornings, Wednesday afternoons and Friday mornings
		assertEquals("", text(d, R.id.zhou1pm));
		assertEquals("", text(d, R.id.zhou3am));
		assertEquals("√", text(d, R.id.zhou3pm));
		assertEquals("√", text(d, R.id.zhou5am));
		assertEquals(View.VISIBLE, d.findViewById(R.id.workday).getVisibility());
		assertNotNull(((ImageView) d.findViewById(R.id.image_sweep)).getDrawable());
	}

	@Test
	public void aDoctorWithoutDutyHoursHasNoDutyTableAndNoVisitToSubmit() throws Exception {
		atHome();
		// Opens the detail directly by doc_id 10, the doctor without duty hours, rather than
		// through the grid.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DoctorDetailActivity.class).putExtra("doc_id", 10);
		final DoctorDetailActivity d = (DoctorDetailActivity) start(i);
		until(() -> "吴静".equals(text(d, R.id.detail_name)) && d.findViewById(R.id.workday).getVisibility() == View.GONE);
		d.findViewById(R.id.yuyuejiuzheng).performClick();
		ReservationConsultationActivity r = (ReservationConsultationActivity) run(50, ReservationConsultationActivity.class);
		// Waits for the getDocOrder request in the server's log; without this wait the submit
		// could be checked before the request was even made.
		until(() -> server.log.toString().contains("getDocOrder"));
		// its answer (no days) leaves the submit hidden
		run(50, null);
		assertEquals(View.GONE, r.findViewById(R.id.tijiao).getVisibility());
	}

	@Test
	public void aDayWithoutHoursShowsNoTimeAndNoVisitToSubmit() throws Exception {
		atHome();
		// Edits the seed before the detail starts, so the app loads the tenth seeded doctor with
		// an empty hour list on each weekday from 1 to 7.
		JSONObject hours = server.seed.getJSONObject("doctors").getJSONArray("list").getJSONObject(9).getJSONObject("Hours");
		for (int w = 1; w <= 7; w++)
			hours.put(w + "", new JSONArray());
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DoctorDetailActivity.class).putExtra("doc_id", 10);
		final DoctorDetailActivity d = (DoctorDetailActivity) start(i);
		until(() -> "吴静".equals(text(d, R.id.detail_name)));
		d.findViewById(R.id.yuyuejiuzheng).performClick();
		ReservationConsultationActivity r = (ReservationConsultationActivity) run(50, ReservationConsultationActivity.class);
		until(() -> server.log.toString().contains("getDocOrder"));
		run(50, null);
		// With no hours on any day, the time field stays empty and the submit stays hidden.
		assertEquals("", text(r, R.id.text5));
		assertEquals(View.GONE, r.findViewById(R.id.tijiao).getVisibility());
	}

	@Test
	public void theFollowButtonFollowsAndUnfollowsTheDoctor() throws Exception {
		DoctorDetailActivity d = detail();
		int uid = MyApplication.instance.user.getId();
		// One button toggles: the first click follows and the second unfollows, each confirmed by
		// its toast and then checked in the server's follower list under key 1.
		d.findViewById(R.id.detail_attention).performClick();
		until(() -> d.getString(R.string.attention_success).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.doctors.followers.get(1).contains(uid));
		d.findViewById(R.id.detail_attention).performClick();
		until(() -> d.getString(R.string.attention_cancel_success).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(server.doctors.followers.get(1).contains(uid));
	}

	@Test
	public void aPhoneConsultationForAnotherNumberIsBookedOnceWithTheServersCodeAndShowsInTheHistory() throws Exception {
		DoctorDetailActivity d = detail();
		final int uid = MyApplication.instance.user.getId();
		d.findViewById(R.id.dianhuazixun).performClick();
		TelephoneConsultationActivity t = (TelephoneConsultationActivity) run(50, TelephoneConsultationActivity.class);
		((EditText) t.findViewById(R.id.input_tel)).setText("13812345678");
		// The number typed above differs from the account's, and the assertions after the booking
		// check that the account, both on the server and in the app, takes it.
		t.findViewById(R.id.tijiao).performClick();
		verify("13812345678");
		// On success the app returns to the online doctors' screen with the success toast.
		until(() -> top() instanceof OnlinedoctorActivity && "预约成功，请等待医生的回复!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("13812345678", server.user("_uId", uid).getString("_utel"));
		assertEquals("13812345678", MyApplication.instance.user.getTel());
		// Exactly one appointment shows the booking went in once, even after the code and bind
		// steps; Type 1 is what the server holds for this phone booking, against 2 for a visit
		// below.
		assertEquals(1, server.doctors.appointments.size());
		JSONObject booked = server.doctors.appointments.get(0);
		assertEquals(1, booked.getInt("Type"));
		assertEquals("13812345678", booked.getString("UTel"));

		// the history: the local rows, then the server's
		String shown = texts(row(history((OnlinedoctorActivity) top(), 1), 0), new StringBuilder());
		// The single history row must carry the doctor, the phone-booking label, the submitted
		// state and the hospital.
		assertTrue(shown, shown.contains("张明远") && shown.contains("电话预约") && shown.contains("已提交") && shown.contains("北京协和医院"));
		// the stored row keeps the number the consultation was booked for
		assertEquals("13812345678", YuYueHisSv.get(uid).get(0).getuTel());
	}

	@Test
	public void aVisitForAnotherNumberIsBookedForTheDayAndQuarterHourPickedFromTheDoctorsHours() throws Exception {
		DoctorDetailActivity d = detail();
		d.findViewById(R.id.yuyuejiuzheng).performClick();
		final ReservationConsultationActivity r = (ReservationConsultationActivity) run(50, ReservationConsultationActivity.class);
		// The submit appears only once the doctor's days and times have loaded, so the first pick
		// is read after that.
		until(() -> r.findViewById(R.id.tijiao).getVisibility() == View.VISIBLE);
		String first = text(r, R.id.text2) + " " + text(r, R.id.text5);
		View date = r.findViewById(R.id.text2), time = r.findViewById(R.id.text5);
		// DPAD_DOWN on each field moves it to the next date and the next time; the new pick must
		// differ from the first and end in :15, so times step by quarter hours.
		date.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		time.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		String picked = text(r, R.id.text2) + " " + text(r, R.id.text5);
		assertFalse(first.equals(picked));
		assertTrue(picked, picked.endsWith(":15"));
		((EditText) r.findViewById(R.id.input_tel)).setText("13812345678");
		r.findViewById(R.id.tijiao).performClick();
		// the code pad closed by mistake opens again
		until(() -> VerificationCodePopup.mPopupWindow != null && VerificationCodePopup.mPopupWindow.isShowing());
		// Dismissing the pad without a code must bring the prompt toast and reopen the pad, which
		// verify then waits for.
		VerificationCodePopup.mPopupWindow.dismiss();
		assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
		verify("13812345678");
		until(() -> "预约成功，请等待医生的回复!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.doctors.appointments.size());
		JSONObject visit = server.doctors.appointments.get(0);
		assertEquals(2, visit.getInt("Type"));
		// The screen shows the pick as yyyy年MM月dd日 HH:mm, while the server gets yyyy/M/d, five
		// spaces, then H时m分 without leading zeros, so a shown 09:15 is sent as 9时15分.
		SimpleDateFormat shown = new SimpleDateFormat("yyyy年MM月dd日 HH:mm"), sent = new SimpleDateFormat("yyyy/M/d     H时m分");
		assertEquals(sent.format(shown.parse(picked)), visit.getString("OrderDate"));
	}

	@Test
	public void anAppointmentInTheHistoryIsCancelledAfterTheConfirmAndItsRowBooksTheSameDoctorAgain() throws Exception {
		OnlinedoctorActivity a = (OnlinedoctorActivity) open(OnlinedoctorActivity.class);
		// The booking is made on the server after the screen is open, so it appears only once the
		// history is loaded from the server.
		long id = booked(MyApplication.instance.user.getId(), 2);
		ListView history = history(a, 1);
		row(history, 0).findViewById(R.id.qu_xiao_zixun).performClick();
		// Cancelling asks first; only the confirm dialog's button sends the cancel.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btn_qud).performClick();
		until(() -> "取消成功 ".equals(ShadowToast.getTextOfLatestToast()));
		// After the cancel the server holds State 2 on the same booking id.
		assertEquals(2, server.doctors.appointments.get(0).getInt("State"));
		assertEquals(id, server.doctors.appointments.get(0).getLong("Id"));
		// The row is built again so it reflects the cancelled state; its cancel button becomes
		// INVISIBLE rather than GONE.
		View row = row(history, 0);
		assertTrue(texts(row, new StringBuilder()).contains("已取消"));
		assertEquals(View.INVISIBLE, row.findViewById(R.id.qu_xiao_zixun).getVisibility());

		// A cancelled row still books again: its phone button opens the phone consultation filled
		// in with the booking's doctor 2.
		row.findViewById(R.id.dianhua).performClick();
		TelephoneConsultationActivity t = (TelephoneConsultationActivity) run(50, TelephoneConsultationActivity.class);
		assertEquals("李秀英", text(t, R.id.detail_name));
		assertEquals("内分泌科", text(t, R.id.detail_duty));
		assertEquals("北京协和医院", text(t, R.id.tv_work_address));
	}

	@Test
	public void aStateTheDoctorSetsArrivesThroughThePollAndRefreshesTheOpenHistory() throws Exception {
		OnlinedoctorActivity a = (OnlinedoctorActivity) open(OnlinedoctorActivity.class);
		long id = booked(MyApplication.instance.user.getId(), 3);
		ListView history = history(a, 1);
		// Clears the earlier update toast, which has the same text, so the wait below ends only on
		// a fresh refresh after the doctor's change.
		ShadowToast.reset();
		// Moves the booking to state 3 on the server side only; the app learns of it through its
		// poll.
		server.doctors.moveAppointment(id, 3);
		until(() -> "预约记录更新完成!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(texts(row(history, 0), new StringBuilder()).contains("正在处理中"));
	}

	@Test
	public void theDataGrantOfAHistoryRowGoesToTheServerAndTheRowShowsItGranted() throws Exception {
		OnlinedoctorActivity a = (OnlinedoctorActivity) open(OnlinedoctorActivity.class);
		int uid = MyApplication.instance.user.getId();
		booked(uid, 4);
		ListView history = history(a, 1);
		// A booking made this way starts ungranted.
		assertTrue(texts(row(history, 0), new StringBuilder()).contains("未授权"));
		row(history, 0).findViewById(R.id.shouquan_guanli).performClick();
		// The row's grant button opens a ShouqDlg2, whose first item is checked before OK.
		ShouqDlg2 dlg = (ShouqDlg2) ShadowDialog.getLatestDialog();
		// the user's own blood pressure
		((ViewGroup) dlg.findViewById(R.id.itemq)).getChildAt(0).performClick();
		dlg.findViewById(R.id.dg_btn_ok).performClick();
		until(() -> texts(row(history, 0), new StringBuilder()).contains("已授权"));
		// The server keeps the grant under uid/did, here the user and doctor 4, with 8 under key 0
		// for the item chosen.
		assertEquals(8, server.doctors.grants.get(uid + "/4").getInt("0"));
	}

	@Test
	public void theFollowedDoctorsAreListedAndTheGrantButtonSharesTheChosenData() throws Exception {
		atHome();
		int uid = MyApplication.instance.user.getId();
		// the user follows 李秀英, as the detail's follow button stores it
		server.doctors.followers.put(2, new ArrayList<Integer>(Arrays.asList(uid)));
		// Once hosted, the fragment loads the followed doctors itself, from the follower list set
		// just before.
		Activity h = host(new HealthManageFrag());
		final ListView list = (ListView) h.findViewById(R.id.doc_list_attention);
		until(() -> list.getAdapter().getCount() == 1);
		assertEquals("(1/1)", text(h, R.id.doctail_pageinfo));
		assertEquals("李秀英", ((DoctorM) list.getAdapter().getItem(0)).getDoctorName());
		row(list, 0).findViewById(R.id.doclv_item_shouq).performClick();
		ShouqDlg dlg = (ShouqDlg) ShadowDialog.getLatestDialog();
		ExpandableListView members = (ExpandableListView) dlg.findViewById(R.id.dg_shouq_lv);
		// the user's own blood sugar
		View sugar = members.getExpandableListAdapter().getChildView(0, 1, false, null, members);
		// Flat position 2 is the first group's second child when that group is expanded: the group
		// header sits at 0 and its children at 1 and 2.
		members.performItemClick(sugar, 2, 0);
		dlg.findViewById(R.id.dg_btn_ok).performClick();
		until(() -> h.getString(R.string.post_success).equals(ShadowToast.getTextOfLatestToast()));
		// The grant for doctor 2 holds 4 under key 0, and the adapter's doctor is marked granted
		// without a reload.
		assertEquals(4, server.doctors.grants.get(uid + "/2").getInt("0"));
		assertTrue(((DoctorM) list.getAdapter().getItem(0)).isHaveShouq());

		// The row's main view opens the detail of that doctor, passed as doc_id.
		row(list, 0).findViewById(R.id.doctor_item_view).performClick();
		DoctorDetailActivity d = (DoctorDetailActivity) run(50, DoctorDetailActivity.class);
		assertEquals(2, d.getIntent().getIntExtra("doc_id", 0));
	}

	/** An order the user placed earlier (the app's own order form has no way in: README). */
	long ordered(int uid) throws Exception {
		// Posts an order for doctor 5 straight to the server, so the order tests start from an
		// order the app has not placed and must hear about.
		Map<String, String> p = new HashMap<String, String>();
		p.put("uid", uid + "");
		p.put("did", "5");
		p.put("uGender", "1");
		p.put("uAge", "64");
		p.put("uWords", "膝关节疼痛两个月");
		p.put("uTel", "13900001111");
		return new JSONObject(server.doctors.soap("OrderDocSV.asmx/UserAdd", p)).getLong("id");
	}

	@Test
	public void anOrderArrivingWhileTheOrderHistoryShowsNoneKeepsTheScreenOpen() throws Exception {
		atHome();
		// Opens the order history from the hosted fragment while the user has no orders.
		host(new HealthManageFrag()).findViewById(R.id.yy_hostory).performClick();
		OrderDocDetailActivity o = (OrderDocDetailActivity) run(50, OrderDocDetailActivity.class);
		long id = ordered(MyApplication.instance.user.getId());
		server.doctors.answerOrder(id, 23, "2030-03-18 09:30:00");
		// Waits until the app has stored the answered order locally under its id; the five further
		// steps let any screen change this triggers happen before the check.
		until(() -> MyApplication.instance.orderDocSV.get(id) != null);
		run(5, null);
		// An identity check: the same order screen must still be in front.
		assertTrue(o == top());
	}

	@Test
	public void aDateTheDoctorProposesArrivesAsANotificationThatOpensTheOrderWhereTheUserAgrees() throws Exception {
		atHome();
		int uid = MyApplication.instance.user.getId();
		long id = ordered(uid);
		// home is in front
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// Robolectric's ActivityManager shadow reports only the tasks set here, so the app sees
		// the home screen on top and must answer with a notification.
		task.topActivity = top().getComponentName();
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Arrays.asList(task));
		// The doctor answers with flag 23 and a date, while the user does nothing.
		server.doctors.answerOrder(id, 23, "2030-03-18 09:30:00");
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		until(() -> shadowOf(nm).getAllNotifications().size() == 1);
		// Sending the notification's PendingIntent opens the order screen as a tap would.
		shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
		final OrderDocDetailActivity o = (OrderDocDetailActivity) run(50, OrderDocDetailActivity.class);
		assertEquals("医生建议将预约时间改为2030-03-18，是否同意？", text(o, R.id.yy_msg));
		assertEquals("膝关节疼痛两个月", text(o, R.id.tv_txt));
		assertEquals(View.VISIBLE, o.findViewById(R.id.btn_show).getVisibility());
		// Agreeing sets flag 13 on the server's first order, hides the buttons and clears the
		// notification.
		o.findViewById(R.id.btn_agreen).performClick();
		until(() -> "您已同意将预约时间改为2030-03-18".equals(text(o, R.id.yy_msg)));
		assertEquals(13, server.doctors.orders.get(0).getInt("flag"));
		assertEquals(View.INVISIBLE, o.findViewById(R.id.btn_show).getVisibility());
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

		// the doctor confirms while the order is on screen: it refreshes there, with no notification
		task.topActivity = o.getComponentName();
		// Only the reported top activity changed, so this checks that the app picks between a
		// refresh and a notification by it.
		server.doctors.answerOrder(id, 22, "2030-03-18 09:30:00");
		until(() -> o.getString(R.string.orderdoc_doc_agree).equals(text(o, R.id.yy_msg)));
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	@Test
	public void aQuestionToAnyDoctorIsAskedAndTheDoctorsReplyShowsInTheOwnConsultations() throws Exception {
		atHome();
		MyConsultFrag f = new MyConsultFrag();
		Activity h = host(f);
		final ListView mine = (ListView) h.findViewById(R.id.my_lv);
		// no consultations yet: only the load-more row
		until(() -> mine.getAdapter().getCount() == 1);
		EditText txt = (EditText) h.findViewById(R.id.et_txt);
		txt.setText("头晕");
		// A two-character question is refused with the chat2doc_notify_notxt toast.
		h.findViewById(R.id.btn_submit).performClick();
		assertEquals(h.getString(R.string.chat2doc_notify_notxt), ShadowToast.getTextOfLatestToast());
		txt.setText("最近一周早上起床后头晕，血压偏高，需要调整用药吗");
		((EditText) h.findViewById(R.id.et_age)).setText("66");
		h.findViewById(R.id.iv_female).performClick();
		h.findViewById(R.id.choose_department).performClick();
		PopupWindow departs = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView lv = (ListView) departs.getContentView().findViewById(R.id.pp_list_lv);
		int cardio = 0;
		// Finds where department id 6 sits in the list, so the click picks it wherever it stands;
		// id 6 must be in the list, and the popup must show the list in this order.
		while (Constant.getDpmNoAll(h).get(cardio).getId() != 6) {
			cardio++;
		}
		lv.performItemClick(null, cardio, 0);
		// a photo from the gallery
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// A 40 by 30 red PNG is registered as the stream behind the content URI, so reading the
		// picked image yields these bytes.
		shadowOf(h.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		h.findViewById(R.id.mychat_question_bt_pic).performClick();
		// The photo dialog's local button starts the gallery pick.
		ShadowDialog.getLatestDialog().findViewById(R.id.dg_selectavatar_local).performClick();
		// the gallery is another app: its pick comes back as the result
		Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// Returns the gallery's pick to the hosted activity as an OK result carrying the picked
		// URI.
		shadowOf(h).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(View.VISIBLE, h.findViewById(R.id.mychat_question_bt_pic2).getVisibility());
		h.findViewById(R.id.btn_submit).performClick();
		// The question counts as sent once the server holds one chat and the text box has been
		// cleared.
		until(() -> server.doctors.chats.size() == 1 && txt.getText().length() == 0);
		assertTrue(texts(row(mine, 0), new StringBuilder()).contains("最近一周早上起床后头晕"));
		JSONObject chat = server.doctors.chats.get(0);
		// dpmId 6 comes from the chosen department, gender 2 from the female button and age 66
		// from the field; picUrl ends in .jpg even though a PNG was picked.
		assertEquals(6, chat.getInt("dpmId"));
		assertEquals(2, chat.getInt("gender"));
		assertEquals(66, chat.getInt("age"));
		assertTrue(chat.getString("picUrl").endsWith(".jpg"));

		// A reply from doctor key 7 makes the list grow from one row to two, with the question's
		// row marked as replied.
		server.doctors.reply(chat.getLong("id"), 7, "请先连续测量三天早晚血压，再来复诊。");
		until(() -> mine.getAdapter().getCount() == 2 && texts(row(mine, 0), new StringBuilder()).contains("医生已回复"));
		String shown = texts(row(mine, 0), new StringBuilder());
		assertTrue(shown, shown.contains("最近一周早上起床后头晕") && shown.contains("心血管内科") && shown.contains(" | 1"));
	}
}
