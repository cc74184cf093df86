/*
 * Walks the account screens from the launcher: registration with the server's SMS code, log-in by
 * phone and password or by QR code, password reset, profile editing and the app's two on-screen
 * keyboards. Text goes in only through the app's popups: digits() and type() press keys on the
 * numeric keypad held by BaseActivity, while letters() drives the T9 keyboard, where one key opens
 * a child popup of up to five slots and slot() picks the slot whose label matches. Waits are
 * bounded loops of run(1, null) that check server state such as the SMS code map, the request log
 * or the user records, so a test fails instead of hanging when the app never acts. Results are
 * checked on screen and in the server's user JSON.
 */
package com.pribefen.ybytv.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribefen.ybytv.AppHost;
import com.pribefen.ybytv.MainActivity3;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.models.BloodPressure;
import com.pribefen.ybytv.popup.BaseActivity;
import com.pribefen.ybytv.popup.EnglishKeyboard;
import com.pribefen.ybytv.popup.EnglishKeyboardChild;
import com.pribefen.ybytv.utils.AndroidDeviceUtil;

/** The account jobs, from the launcher on, typed with the app's own keypads, against the stand-in server. */
public class AccountJobsTest extends AppHost {
	/**
	 * Indexed by the key number t9 returns: index 0 holds number10, so the digit 0 is typed on key
	 * 10, while 'q' gives 7 and so number7.
	 */
	static final int[] KEYS = { R.id.number10, R.id.number1, R.id.number2, R.id.number3, R.id.number4, R.id.number5,
			R.id.number6, R.id.number7, R.id.number8, R.id.number9 };

	/** Clicks the personal tile of home and waits for the screen it opens. */
	<T extends Activity> T openMyTile(MainActivity3 home, Class<T> screen) throws Exception {
		findTile(home, 8, null).performClick();
		return screen.cast(run(100, screen));
	}

	<T extends Activity> T click(Activity a, int id, Class<T> next) throws Exception {
		// Waits up to 300 steps for a screen of the given class; a null from run passes through
		// the cast, which is why callers sometimes assert the result is not null.
		a.findViewById(id).performClick();
		return next.cast(run(300, next));
	}

	/** Opens the numeric keypad of a field, clears it (long press on delete) and types the digits on it. */
	static void digits(BaseActivity a, int field, String s) {
		a.findViewById(field).performClick();
		type(a, s);
	}

	/** Clears the field the open numeric keypad types into and types the digits. */
	static void type(BaseActivity a, String s) {
		// Fields can hold saved text (the log-in screen refills phone and password), so the field
		// is cleared first and only the new digits remain.
		a.mPopupWindow.getContentView().findViewById(R.id.button_del).performLongClick();
		keys(a, s);
	}

	static void key(BaseActivity a, int id) {
		// Presses one key of the keypad already open on the activity; used for delete and 切换.
		a.mPopupWindow.getContentView().findViewById(id).performClick();
	}

	/** Opens the T9 keyboard of a field, clears it (key 11 deletes) and types lower-case letters and digits on it. */
	static void letters(Activity a, int field, String s) {
		a.findViewById(field).performClick();
		// Key 11 deletes one character per press, so it is pressed until the field is empty; the
		// loop depends on each press shortening the field.
		while (((TextView) a.findViewById(field)).length() > 0) {
			EnglishKeyboard.mPopupWindow.getContentView().findViewById(R.id.number11).performClick();
		}
		for (char c : s.toCharArray()) {
			// The main key opens a child popup for that key's characters, except '1', which key 1
			// types at once, so no slot is chosen for it.
			EnglishKeyboard.mPopupWindow.getContentView().findViewById(KEYS[t9(c)]).performClick();
			if (c != '1') {
				slot(EnglishKeyboardChild.mPopupWindow.getContentView(), String.valueOf(c)).performClick();
			}
		}
	}

	/** The key of a character on the T9 keyboard. */
	static int t9(char c) {
		if (Character.isDigit(c)) {
			// A digit is its own key: '7' gives 7.
			return c - '0';
		}
		// Letters are lowered first, so 'B' and 'b' both give key 2; 'p' sits in the sixth group,
		// index 4, and gives 4 + 2 = 6... no: index 5 gives 7, because the groups start at key 2.
		String[] keys = "abc def ghi jkl mno pqrs tuv wxyz".split(" ");
		for (int k = 0; k < keys.length; k++) {
			if (keys[k].indexOf(Character.toLowerCase(c)) >= 0) {
				return k + 2;
			}
		}
		// Any other character, such as a space or punctuation, cannot be typed and fails the
		// caller at once.
		throw new IllegalArgumentException("" + c);
	}

	static View slot(View child, String text) {
		// Slots are checked in a fixed order, and the first visible one whose first child shows
		// exactly the text wins.
		for (int id : new int[] { R.id.up, R.id.down, R.id.left, R.id.right, R.id.center }) {
			ViewGroup s = (ViewGroup) child.findViewById(id);
			if (s.getVisibility() == View.VISIBLE && text.equals(((TextView) s.getChildAt(0)).getText().toString())) {
				return s;
			}
		}
		throw new AssertionError("no slot " + text);
	}

	/** From home (the trial user): the personal tile opens registration, whose 已有账号 button opens log-in. */
	LoginActivity logInScreen(MainActivity3 home) throws Exception {
		// On registration the y_submit button is the way to log-in for a user who already has an
		// account.
		return click(openMyTile(home, RegistActivity.class), R.id.y_submit, LoginActivity.class);
	}

	MainActivity3 logIn(LoginActivity login, String tel, String pwd) throws Exception {
		// The phone goes in on the numeric keypad and the password on the T9 keyboard, then submit
		// must lead back to home.
		digits(login, R.id.login_et_name, tel);
		letters(login, R.id.login_et_pwd, pwd);
		return click(login, R.id.login_submit, MainActivity3.class);
	}

	/** Waits for the SMS code the server sends to the phone, and for the screen to have the server's reply. */
	String sms(String phone, Activity screen) throws Exception {
		// The server may already hold a code before the app has read the reply, so the wait also
		// needs the screen's stored code (static on RegistActivity, an instance field on the reset
		// screen) to equal it; any other screen type fails the cast. After 300 steps the server's
		// code, or null, is returned anyway.
		for (int i = 0; i < 300 && !(server.accounts.smsCodes.containsKey(phone) && server.accounts.smsCodes.get(phone)
				.equals(screen instanceof RegistActivity ? RegistActivity.check_num : ((UserFindPasswordStep1) screen).check_Num)); i++) {
			run(1, null);
		}
		return server.accounts.smsCodes.get(phone);
	}

	/** Waits until the background service's next pass has polled the server for messages. */
	void nextPass() throws Exception {
		// Takes the current count and then steps until it grows, so the method returns just after
		// a new poll, or after 300 steps.
		int n = polls();
		for (int i = 0; i < 300 && polls() == n; i++) {
			run(1, null);
		}
	}

	int polls() {
		int n = 0;
		// The lock keeps the log from being appended to while it is iterated here.
		synchronized (server.log) {
			for (String line : server.log) {
				// The spaces on both sides match the request name only as a whole word in a log
				// line.
				n += line.contains(" getNoReadMes ") ? 1 : 0;
			}
		}
		return n;
	}

	/** Answers the activity's latest request to another app (camera, gallery, crop) with the result. */
	static void answer(Activity a, Intent result) {
		// Takes the newest request made for a result, the one that a gallery, camera or crop app
		// would have answered.
		IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		// The same start is also taken off the application's queue of started activities.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The activity gets RESULT_OK with the given data, as if the other app had returned.
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, result);
	}

	/** Waits for a toast and returns its text. */
	String toast() throws Exception {
		// Returns as soon as any toast exists, so callers reset the toast record first when an
		// earlier toast would match.
		for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) {
			run(1, null);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aGuestRegistersWithTheServersSmsCodeAndCompletesTheProfile() throws Exception {
		MainActivity3 home = atHome();
		// Registration fills in this guest's server record instead of making a new one, so the id
		// is kept to find that record later.
		int guest = MyApplication.instance.user.getId();
		RegistActivity regist = openMyTile(home, RegistActivity.class);
		digits(regist, R.id.regist_tel, "13712345678");
		regist.findViewById(R.id.regist_verify_btn).performClick();
		String code = sms("13712345678", regist);
		// the button counts 30 s down
		for (int i = 0; i < 300 && !text(regist, R.id.regist_verify_btn).contains("("); i++) {
			run(1, null);
		}
		// The message repeats the button text, so a failure shows what the button said.
		assertTrue(text(regist, R.id.regist_verify_btn), text(regist, R.id.regist_verify_btn).contains("("));
		digits(regist, R.id.regist_verify, code);
		letters(regist, R.id.regist_pwd1, "abc123");
		letters(regist, R.id.regist_pwd2, "abc123");
		RegistTwoActivity profile = click(regist, R.id.regist_submit, RegistTwoActivity.class);
		assertNotNull(profile);
		// The record under the guest id now holds the typed phone and password.
		JSONObject u = server.user("_uId", guest);
		assertEquals("13712345678", u.getString("_utel"));
		assertEquals("abc123", u.getString("pwd"));

		// the avatar: a picture from the gallery, cropped (the gallery and crop apps are not here: the test answers for them)
		profile.findViewById(R.id.touxiang).performClick();
		// Choosing the local picture sends two requests in turn: first to the gallery, then to the
		// crop app.
		ShadowDialog.getLatestDialog().findViewById(R.id.dg_selectavatar_local).performClick();
		// The gallery's answer is a content URI, which the app then hands to cropping.
		answer(profile, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// The crop answer carries the cropped bitmap in the "data" extra; the order of the two
		// answers must match the order of the requests.
		answer(profile, new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		profile.findViewById(R.id.nv).performClick();
		// The numeric keypad fills year, month, day, height and weight; in the saved birthday the
		// month is padded to two digits.
		digits(profile, R.id.uer_nian, "1970");
		digits(profile, R.id.user_yue, "3");
		digits(profile, R.id.user_ri, "15");
		digits(profile, R.id.regist_height, "168");
		digits(profile, R.id.regist_weight, "60");
		// Saving returns to home and shows the saved toast.
		MainActivity3 back = click(profile, R.id.save_submit, MainActivity3.class);
		assertNotNull(back);
		assertEquals(profile.getString(R.string.set_save_btn_ok), ShadowToast.getTextOfLatestToast());
		assertEquals(0, u.getInt("_uSex"));
		assertEquals("1970-03-15", u.getString("_uAge"));
		assertEquals(168, u.getInt("_uHeight"));
		// The avatar was uploaded: the server stores an http address, and the app's user holds the
		// same address.
		assertTrue(u.getString("avatar").startsWith("http://"));
		assertEquals(u.getString("avatar"), MyApplication.instance.user.getAvatar());
		// the service logs in again with the new phone and password
		for (int i = 0; i < 500 && !MyApplication.instance.isLogin; i++) {
			run(1, null);
		}
		// The log-in info the server keeps for the account is what the app saved in its config.
		assertEquals(u.getString("loginInfo"), MyApplication.instance.config.getStringPro("key_loginInfo"));
		// The home nickname box shows the account id.
		assertEquals(guest + "", text(back, R.id.nicheng));
	}

	/** A measurement of the trial user (the TV's guest account). */
	static void trialMeasurement() {
		BloodPressure trial = new BloodPressure();
		// The fixed id lets the tests find this record later and check which user owns it.
		trial.setId("trial");
		trial.setUserId(MyApplication.instance.user.getId());
		trial.setDatetime(Calendar.getInstance());
		MyApplication.instance.bloodpressureSv.add(trial);
	}

	@Test
	public void aGuestWithAPhoneOnlySetsAPassword() throws Exception {
		// the TV's guest account already holds a phone number (bound elsewhere)
		JSONObject guest = server.newUser("13711112222", "", AndroidDeviceUtil.getDVCode(), 1);
		// When the guest already has a phone, the personal tile opens user info and the switch
		// button leads to registration, where only a password is asked for.
		MainActivity3 home = atHome();
		RegistActivity regist = click(openMyTile(home, UserInfoActivity.class), R.id.qiehuanzhanghao, RegistActivity.class);
		// The bound phone is shown after the screen's prefix text.
		assertEquals(regist.getString(R.string.you_yes_tel) + "13711112222", text(regist, R.id.yizhuc_tel));
		letters(regist, R.id.regist_pwd1, "tv2024");
		letters(regist, R.id.regist_pwd2, "tv2024");
		assertNotNull(click(regist, R.id.regist_submit, RegistTwoActivity.class));
		assertEquals("tv2024", guest.getString("pwd"));
		// The guest's record on the server gets the password and registedFlag 3.
		assertEquals(3, guest.getInt("registedFlag"));
	}

	@Test
	public void logInWithPhoneAndPasswordShowsTheAccountOnHomeAndTakesTheTrialDataAlong() throws Exception {
		MainActivity3 home = atHome();
		trialMeasurement();
		MainActivity3 account = logIn(logInScreen(home), "13900000000", "123456");
		// The home nickname box shows the id of the account that logged in.
		assertEquals("10000", text(account, R.id.nicheng));
		// The trial user's measurement now belongs to the account.
		assertEquals(10000, MyApplication.instance.bloodpressureSv.get("trial").getUserId());
		assertEquals(server.user("_uId", 10000).getString("loginInfo"), MyApplication.instance.config.getStringPro("key_loginInfo"));
		// the next log-in screen offers the saved phone and password
		LoginActivity again = click(openMyTile(account, UserInfoActivity.class), R.id.qiehuanzhanghao, LoginActivity.class);
		assertEquals("13900000000", text(again, R.id.login_et_name));
		assertEquals("123456", text(again, R.id.login_et_pwd));
	}

	@Test
	public void logInRefusesAWrongPasswordAndAnUnknownPhone() throws Exception {
		LoginActivity login = logInScreen(atHome());
		// A right phone with a wrong password, then an unknown phone with a right password.
		for (String[] wrong : new String[][] { { "13900000000", "654321" }, { "13811112222", "123456" } }) {
			// Resetting first makes toast() wait for this attempt's toast and not the previous
			// one's.
			ShadowToast.reset();
			digits(login, R.id.login_et_name, wrong[0]);
			letters(login, R.id.login_et_pwd, wrong[1]);
			login.findViewById(R.id.login_submit).performClick();
			// Both cases give the same failure message, and the log-in screen stays in front.
			assertEquals(login.getString(R.string.login_fail_2), toast());
			assertTrue(login == top());
		}
	}

	@Test
	public void theLogInQrCodeLogsTheTvInOnceAPhoneHasConfirmedIt() throws Exception {
		MainActivity3 home = atHome();
		trialMeasurement();
		LoginActivity login = logInScreen(home);
		// The text the log-in QR code encodes is what the server's confirmation map is keyed by.
		String qr = qr((ImageView) login.findViewById(R.id.image_sweep1));
		// With no confirmation, 30 steps of polling still leave the log-in screen in front.
		run(30, null);
		assertTrue(login == top());

		// Marking the code as confirmed by account 10000 lets the app's next check log the TV into
		// that account.
		server.accounts.qrConfirmed.put(qr, 10000);
		MainActivity3 account = (MainActivity3) run(100, MainActivity3.class);
		assertEquals("10000", text(account, R.id.nicheng));
		assertEquals(10000, MyApplication.instance.user.getId());
		// As with the password log-in, the trial measurement moves to the account.
		assertEquals(10000, MyApplication.instance.bloodpressureSv.get("trial").getUserId());
	}

	@Test
	public void switchingToANewPhoneRegistersItWithTheServersCodeAndLogsItIn() throws Exception {
		MainActivity3 account = logIn(logInScreen(atHome()), "13900000000", "123456");
		LoginActivity login = click(openMyTile(account, UserInfoActivity.class), R.id.qiehuanzhanghao, LoginActivity.class);
		// From a logged-in account, the switch leads to log-in, and its register button opens
		// registration for a new phone.
		RegistActivity regist = click(login, R.id.login_btn_regist, RegistActivity.class);
		digits(regist, R.id.regist_tel, "13812345678");
		regist.findViewById(R.id.regist_verify_btn).performClick();
		digits(regist, R.id.regist_verify, sms("13812345678", regist));
		letters(regist, R.id.regist_pwd1, "pw2024");
		letters(regist, R.id.regist_pwd2, "pw2024");
		// (sent right after a pass of the background service: registering clears the log-in state, and a
		// pass in between would log the saved account in again)
		nextPass();
		MainActivity3 home = click(regist, R.id.regist_submit, MainActivity3.class);

		// The new account is found on the server by its phone, since its id is assigned there.
		JSONObject u = server.user("_utel", "13812345678");
		assertEquals("pw2024", u.getString("pwd"));
		// Home shows the new account's id.
		assertEquals(u.getInt("_uId") + "", text(home, R.id.nicheng));
	}

	@Test
	public void editingTheProfileSavesItOnTheServer() throws Exception {
		MainActivity3 account = logIn(logInScreen(atHome()), "13900000000", "123456");
		UserInfoActivity info = openMyTile(account, UserInfoActivity.class);
		// The account box in user info shows the id, not a name.
		assertEquals("10000", text(info, R.id.login_et_name));
		// 切换 goes on to the next field, then to the save button and closes the keypad
		digits(info, R.id.regist_height, "175");
		// After the height, 切换 moves the keypad to the weight field.
		key(info, R.id.button_qiehuan);
		// type clears the weight field and types into it on the keypad that is still open.
		type(info, "72");
		// A second 切换 leaves the last field: the keypad closes and the focus moves to save.
		key(info, R.id.button_qiehuan);
		assertFalse(info.mPopupWindow.isShowing());
		assertTrue(info.findViewById(R.id.save_submit).isFocused());
		info.findViewById(R.id.nv).performClick();
		assertNotNull(click(info, R.id.save_submit, MainActivity3.class));

		JSONObject u = server.user("_uId", 10000);
		assertEquals(175, u.getInt("_uHeight"));
		assertEquals(72, u.getInt("_uWeight"));
		assertEquals(0, u.getInt("_uSex"));
		// The birthday that was not edited stays as it was on the server.
		assertEquals("1960-05-20", u.getString("_uAge"));
		// the account box shows the id; the name stays
		assertEquals("演示用户", u.getString("_uLoginName"));
		// The local user table, keyed by phone, also has the new height.
		assertEquals(175, (int) MyApplication.instance.userSV.get("13900000000").getHeight());
	}

	@Test
	public void aForgottenPasswordIsReplacedAfterTheServersCode() throws Exception {
		LoginActivity login = logInScreen(atHome());
		UserFindPasswordStep1 step1 = click(login, R.id.login_btn_findpwd, UserFindPasswordStep1.class);
		digits(step1, R.id.old_phone, "13900000000");
		step1.findViewById(R.id.forgot_verify_btn).performClick();
		digits(step1, R.id.yan_zm, sms("13900000000", step1));
		UserFindPasswordStep2 step2 = click(step1, R.id.xiayibu, UserFindPasswordStep2.class);
		letters(step2, R.id.queren_pwd1, "xyz789");
		letters(step2, R.id.queren_pwd2, "xyz789");
		// Done returns to log-in with the success toast.
		login = click(step2, R.id.done, LoginActivity.class);
		assertEquals(step2.getString(R.string.password_modify_success), ShadowToast.getTextOfLatestToast());
		// The server record of account 10000 holds the new password.
		assertEquals("xyz789", server.user("_uId", 10000).getString("pwd"));

		// The new password logs in.
		assertEquals("10000", text(logIn(login, "13900000000", "xyz789"), R.id.nicheng));
	}

	@Test
	public void aWrongSmsCodeIsRefused() throws Exception {
		RegistActivity regist = openMyTile(atHome(), RegistActivity.class);
		digits(regist, R.id.regist_tel, "13712345678");
		regist.findViewById(R.id.regist_verify_btn).performClick();
		String right = sms("13712345678", regist);
		// Picks a six-digit code that always differs from the real one: "654321" if the real code
		// is "123456", else "123456".
		digits(regist, R.id.regist_verify, right.equals("123456") ? "654321" : "123456");
		letters(regist, R.id.regist_pwd1, "abc123");
		letters(regist, R.id.regist_pwd2, "abc123");
		regist.findViewById(R.id.regist_submit).performClick();
		assertEquals(regist.getString(R.string.check_num_iserror), toast());
		// After the refusal the guest's record still has an empty phone.
		assertEquals("", server.user("_uId", MyApplication.instance.user.getId()).getString("_utel"));
	}

	@Test
	public void aRegisteredPhoneGetsNoRegistrationCodeAndAnUnknownOneNoResetCode() throws Exception {
		MainActivity3 home = atHome();
		RegistActivity regist = openMyTile(home, RegistActivity.class);
		digits(regist, R.id.regist_tel, "13900000000");
		regist.findViewById(R.id.regist_verify_btn).performClick();
		// Asking a code for an already registered phone is refused with phone_isexist.
		assertEquals(regist.getString(R.string.phone_isexist), toast());

		UserFindPasswordStep1 step1 = click(click(regist, R.id.y_submit, LoginActivity.class), R.id.login_btn_findpwd, UserFindPasswordStep1.class);
		digits(step1, R.id.old_phone, "13811112222");
		ShadowToast.reset();
		step1.findViewById(R.id.forgot_verify_btn).performClick();
		// A reset code for a phone with no account is refused with phone_notExist.
		assertEquals(step1.getString(R.string.phone_notExist), toast());
		// Neither refused request stored any code on the server.
		assertTrue(server.accounts.smsCodes.isEmpty());
	}

	@Test
	public void theNumberKeypadDeletesClearsOnALongPressAndCloses() throws Exception {
		LoginActivity login = logInScreen(atHome());
		digits(login, R.id.login_et_name, "1390");
		// One short press deletes only the last digit: "1390" becomes "139".
		key(login, R.id.button_del);
		assertEquals("139", text(login, R.id.login_et_name));
		// A long press clears the whole field.
		login.mPopupWindow.getContentView().findViewById(R.id.button_del).performLongClick();
		assertEquals("", text(login, R.id.login_et_name));
		// with no field after this one, 切换 closes the keypad
		key(login, R.id.button_qiehuan);
		assertFalse(login.mPopupWindow.isShowing());
	}

	@Test
	public void theT9KeyboardSwitchesCaseDeletesAndCloses() throws Exception {
		LoginActivity login = logInScreen(atHome());
		letters(login, R.id.login_et_pwd, "a1");
		View keys = EnglishKeyboard.mPopupWindow.getContentView();
		// Key 11 removes the last character, so "a1" becomes "a".
		keys.findViewById(R.id.number11).performClick();
		assertEquals("a", text(login, R.id.login_et_pwd));
		// key 10's upper slot switches to capitals: the keys and their letters change
		keys.findViewById(R.id.number10).performClick();
		EnglishKeyboardChild.mPopupWindow.getContentView().findViewById(R.id.up).performClick();
		// One step lets the keys take their new labels.
		run(1, null);
		// The second child of key 2 is its letter label; after the switch it shows the capitals.
		assertEquals("ABC", ((TextView) ((ViewGroup) keys.findViewById(R.id.number2)).getChildAt(1)).getText().toString());
		keys.findViewById(R.id.number2).performClick();
		// The child popup now offers capitals, so "B" is typed after the "a".
		slot(EnglishKeyboardChild.mPopupWindow.getContentView(), "B").performClick();
		assertEquals("aB", text(login, R.id.login_et_pwd));
		// and back
		keys.findViewById(R.id.number10).performClick();
		EnglishKeyboardChild.mPopupWindow.getContentView().findViewById(R.id.up).performClick();
		run(1, null);
		// The second press of key 10's upper slot brings back lower case.
		assertEquals("abc", ((TextView) ((ViewGroup) keys.findViewById(R.id.number2)).getChildAt(1)).getText().toString());
		// Key 12 closes the T9 keyboard, which also clears its static popup field.
		keys.findViewById(R.id.number12).performClick();
		assertNull(EnglishKeyboard.mPopupWindow);
	}
}
