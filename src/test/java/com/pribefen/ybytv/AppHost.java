package com.pribefen.ybytv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.pribefen.ybytv.db.DBOpenHelper;
import com.pribefen.ybytv.popup.BaseActivity;
import com.pribefen.ybytv.popup.QRcodePopup;
import com.pribefen.ybytv.server.MyHTTPServer;
import com.pribefen.ybytv.utils.TimeHelper;

import standin.StandInServer;

/**
 * The host's part that Robolectric leaves to us, for the start class and the job tests: it starts the
 * stand-in server, launches the manifest's launcher activity, runs the main looper while the app's
 * threads call the server, starts the services and activities the app asks for, and prints what a
 * screen shows; and the helpers the job tests share (home and its tiles, the screens' windows, keys and
 * number pads, QR codes, the server's records).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
	public StandInServer server;
	public final List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();
	public final List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();
	final List<ServiceController<? extends Service>> stopped = new ArrayList<ServiceController<? extends Service>>();
	/** The intents the app sent to other apps (no component of this app): the host does not start them. */
	public final List<Intent> outside = new ArrayList<Intent>();

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
	}

	static void reset(Class<?> c, String field) throws Exception {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	@After
	public void stopAll() throws Exception {
		for (ServiceController<? extends Service> s : services) {
			stop(s);
		}
		server.stop();
		// Robolectric keeps the app's static fields for the next test in this class (surefire runs
		// each class in a JVM of its own), but not the database files or the app they belong to.
		reset(DBOpenHelper.class, "database");
		reset(MainActivity3.class, "tipsList");
	}

	/** Launches the activity the manifest names MAIN/LAUNCHER. */
	public Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		return start(main.setClassName(app, info.activityInfo.name));
	}

	/** The running service the intent names, or null. */
	ServiceController<? extends Service> running(Intent intent) {
		for (ServiceController<? extends Service> c : services) {
			if (c.get().getClass().getName().equals(intent.getComponent().getClassName()) && !stopped.contains(c)) {
				return c;
			}
		}
		return null;
	}

	void stop(ServiceController<? extends Service> c) throws Exception {
		if (c == null || stopped.contains(c)) {
			return;
		}
		stopped.add(c);
		c.destroy();
		// the service's polling thread ends at its next pass; wake it from its pause
		if (c.get() instanceof MyHTTPServer) {
			Field f = MyHTTPServer.class.getDeclaredField("httpThread");
			f.setAccessible(true);
			Thread t = (Thread) f.get(c.get());
			if (t != null) {
				t.interrupt();
				t.join(10000);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public Activity start(Intent intent) {
		try {
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> a = Robolectric.buildActivity(c, intent).setup();
			activities.add(a);
			// Robolectric's activity reports only the focus it is told of: tell it each change, as
			// Android's window would
			final Activity act = a.get();
			act.getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
				public void onGlobalFocusChanged(View oldFocus, View newFocus) {
					shadowOf(act).setCurrentFocus(newFocus);
				}
			});
			shadowOf(act).setCurrentFocus(act.getWindow().getDecorView().findFocus());
			System.out.println("[host] started " + c.getSimpleName());
			return a.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The newest activity that is not finishing. */
	public Activity top() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (!activities.get(i).get().isFinishing()) {
				return activities.get(i).get();
			}
		}
		return null;
	}

	/**
	 * Runs the main looper for the given number of 100 ms steps of app time (each with a short real
	 * pause for the app's threads), starting the services and activities the app starts. Stops early
	 * once an activity of the given class is on top and returns it, or null if none came (until
	 * null: runs all steps and returns the top activity).
	 */
	@SuppressWarnings("unchecked")
	public Activity run(int steps, Class<? extends Activity> until) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (int i = 0; i < steps; i++) {
			try {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			} catch (IllegalStateException e) {
				// Robolectric hands an ordered broadcast's result to its receiver when it is sent, not
				// when it is delivered, so two ordered broadcasts queued for one receiver before the
				// looper runs end with this; the receiver has had both.
				if (!"Broadcast already finished".equals(e.getMessage())) {
					throw e;
				}
			}
			Intent s;
			while ((s = shadowOf(app).getNextStartedService()) != null) {
				ServiceController<? extends Service> c = running(s);
				if (c == null) {
					try {
						c = Robolectric.buildService((Class<? extends Service>) Class.forName(s.getComponent().getClassName()), s).create();
					} catch (ClassNotFoundException e) {
						throw new IllegalStateException(e);
					}
					services.add(c);
					System.out.println("[host] started service " + s.getComponent().getShortClassName());
				}
				c.withIntent(s).startCommand(0, services.size());
			}
			while ((s = shadowOf(app).getNextStoppedService()) != null) {
				stop(running(s));
			}
			for (ServiceController<? extends Service> c : services) {
				if (shadowOf(c.get()).isStoppedBySelf()) {
					stop(c);
				}
			}
			Intent a;
			while ((a = shadowOf(app).getNextStartedActivity()) != null) {
				if (a.getComponent() == null) {
					outside.add(a);
					System.out.println("[host] asked another app for " + a);
				} else {
					start(a);
				}
			}
			if (until != null && until.isInstance(top())) {
				return top();
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return until == null ? top() : null;
	}

	/** The home screen, once atHome() or waitHome() has opened it. */
	public MainActivity3 home;

	/** The keys of the digits 0-9 on the app's number pads. */
	public static final int[] DIGITS = { R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6,
			R.id.button7, R.id.button8, R.id.button9 };

	/** Runs the looper until the state holds (at most 2 min of app time, with room for slower machines). */
	public void until(Callable<Boolean> state) throws Exception {
		for (int i = 0; i < 1200 && !state.call(); i++) {
			run(1, null);
		}
		assertTrue("state not reached", state.call());
	}

	/** Starts the app and waits for the home screen with its tabs and tiles, the TV logged in and its account shown. */
	public MainActivity3 atHome() throws Exception {
		launch();
		return waitHome();
	}

	/** Waits for the home screen the started app opens, with its tabs and tiles, the TV logged in and its account shown. */
	public MainActivity3 waitHome() throws Exception {
		home = (MainActivity3) run(300, MainActivity3.class);
		final TextView account = (TextView) home.findViewById(R.id.nicheng);
		until(() -> MyApplication.instance.isLogin && account.getText().toString().equals(MyApplication.instance.user.getId() + "")
				&& ((ViewGroup) home.findViewById(R.id.title_linear)).getChildCount() > 1 && !tiles(home).isEmpty());
		run(5, null);
		return home;
	}

	/** Starts the app and opens the home tile of this type and data. */
	public <T extends Activity> T openTile(int type, String data, Class<T> screen) throws Exception {
		atHome();
		return tile(type, data, screen);
	}

	/** Clicks the home tile of this type and data (on the tab that holds it) and waits for the screen it opens. */
	public <T extends Activity> T tile(int type, String data, Class<T> screen) throws Exception {
		LinearLayout titles = (LinearLayout) home.findViewById(R.id.title_linear);
		View tile = null;
		for (int tab = 0; tile == null && tab < titles.getChildCount(); tab++) {
			titles.getChildAt(tab).findViewById(R.id.text).requestFocus();
			run(5, null);
			tile = findTile(home, type, data);
		}
		tile.performClick();
		T opened = screen.cast(run(50, screen));
		run(5, null);
		return opened;
	}

	/** The screen's first tile of this type (and data, unless null), or null. */
	public static View findTile(Activity screen, int type, String data) {
		for (View v : tiles(screen)) {
			if (Integer.valueOf(type).equals(v.getTag(R.id.tag_Four)) && (data == null || data.equals(v.getTag(R.id.tag_Three)))) {
				return v;
			}
		}
		return null;
	}

	/** The tiles (views tagged with a tile type) of a screen, in the order of its layout. */
	public static List<View> tiles(Activity screen) {
		List<View> out = new ArrayList<View>();
		collect(screen.getWindow().getDecorView(), out);
		return out;
	}

	static void collect(View v, List<View> out) {
		if (v.getTag(R.id.tag_Four) != null) {
			out.add(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/**
	 * The host's part when the top screen has closed: it goes, and the screen under it comes back
	 * (paused, then resumed, as when it was covered).
	 */
	public void back() throws Exception {
		ActivityController<? extends Activity> closed = activities.remove(activities.size() - 1);
		closed.pause().stop().destroy();
		activities.get(activities.size() - 1).pause().resume();
		run(10, null);
	}

	/** The newest window (a popup) on the screen. */
	public static View popup() {
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		return windows.get(windows.size() - 1);
	}

	/** The newest window (popup) holding the id, or null. */
	public static View window(int id) {
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		for (int i = windows.size() - 1; i >= 0; i--) {
			if (windows.get(i).findViewById(id) != null) {
				return windows.get(i);
			}
		}
		return null;
	}

	/** Presses a D-pad key on a view, as the remote does. */
	public static void press(View v, int keyCode, int times) {
		for (int i = 0; i < times; i++) {
			v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
			v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		}
	}

	/** Types on the screen's number pad: digits, '.', and '>' (the pad's switch key). */
	public static void keys(BaseActivity a, String typed) {
		View pad = a.mPopupWindow.getContentView();
		for (char c : typed.toCharArray()) {
			pad.findViewById(Character.isDigit(c) ? DIGITS[c - '0'] : R.id.button_qiehuan).performClick();
		}
	}

	/** Opens the date picker from the view and picks today at 00:00 on it. */
	public static void pickMidnight(View date) {
		Calendar now = Calendar.getInstance();
		date.performClick();
		View picker = popup();
		press(picker.findViewById(R.id.text8), KeyEvent.KEYCODE_DPAD_UP, now.get(Calendar.HOUR_OF_DAY));
		press(picker.findViewById(R.id.text11), KeyEvent.KEYCODE_DPAD_UP, now.get(Calendar.MINUTE));
		picker.findViewById(R.id.button_tijiao).performClick();
	}

	/** Enters the number on the phone popup's digit wheels and submits it. */
	public static void phone(String number) throws Exception {
		View popup = window(R.id.submit);
		int[] wheels = { R.id.tv10, R.id.tv11, R.id.tv12, R.id.tv13, R.id.tv14, R.id.tv15, R.id.tv16, R.id.tv17, R.id.tv18, R.id.tv19, R.id.tv110 };
		for (int i = 0; i < wheels.length; i++) {
			TextView wheel = (TextView) popup.findViewById(wheels[i]);
			while (!wheel.getText().toString().equals(number.substring(i, i + 1))) {
				wheel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
			}
		}
		popup.findViewById(R.id.submit).performClick();
	}

	/** The text of the screen's TextView of this id. */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The visible view of this text under v, or null. */
	public static View withText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE || v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v.getVisibility() == View.VISIBLE ? v : null;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The bytes the URL serves. */
	public static byte[] fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** The text a QR code image holds (the image is the code alone: read as such, as a search for it misreads some). */
	public static String qr(ImageView iv) throws Exception {
		Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
				Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
	}

	/** Waits for the QR popup's code; returns the text it holds. */
	public String qrShown() throws Exception {
		ImageView code = null;
		for (int i = 0; i < 500 && (code == null || code.getDrawable() == null); i++) {
			run(1, null);
			code = QRcodePopup.mPopupWindow == null ? null : (ImageView) QRcodePopup.mPopupWindow.getContentView().findViewById(R.id.imageview);
		}
		return qr(code);
	}

	/** The texts a chart view draws. */
	public static List<String> drawn(View chart) {
		final List<String> texts = new ArrayList<String>();
		chart.draw(new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		return texts;
	}

	/** The TV's user and own entry with the profile the weight screen asks for (170 cm, born in 1990). */
	public static void profiled() {
		MyApplication.instance.user.setHeight(170);
		MyApplication.instance.user.setBirthday(TimeHelper.fromDateStr("1990-01-01"));
		MyApplication.instance.user.getFamily().setfHeight(170);
	}

	/** The given days before today, at 00:00 and the given second. */
	public static Calendar daysAgo(int days, int seconds) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -days);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, seconds);
		return c;
	}

	/** The server's meter with this number, bound to the current user (the state a binding leaves). */
	public void bound(String devSIM) throws Exception {
		synchronized (server) {
			for (int i = 0; i < server.seed.getJSONArray("gprsMeters").length(); i++) {
				JSONObject m = server.seed.getJSONArray("gprsMeters").getJSONObject(i);
				if (devSIM.equals(m.getString("devSIM"))) {
					server.health.bindings.put(devSIM, new JSONObject(m.toString()).put("uid", MyApplication.instance.user.getId()));
				}
			}
		}
	}

	/** Waits until the server holds a record whose data has this value. */
	public JSONObject onServer(String key, Object value) throws Exception {
		for (int i = 0; i < 1500; i++) {
			List<JSONObject> records;
			synchronized (server) {
				records = new ArrayList<JSONObject>(server.health.records);
			}
			for (JSONObject r : records) {
				if (String.valueOf(value).equals(r.getJSONObject("data").optString(key))) {
					return r;
				}
			}
			run(1, null);
		}
		return null;
	}

	/** Prints the texts the top screen shows. */
	public void print() {
		Activity a = top();
		StringBuilder sb = new StringBuilder();
		texts(a.getWindow().getDecorView(), sb);
		System.out.println("[screen] " + a.getClass().getSimpleName() + ":" + sb);
	}

	public static String texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return sb.toString();
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(" | ").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
		return sb.toString();
	}
}
