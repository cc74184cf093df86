package com.pribefen.ybytv;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
import com.pribefen.ybytv.server.MyHTTPServer;

import standin.StandInServer;

/**
 * The host's part that Robolectric leaves to us, for the start class and the job tests: it starts the
 * stand-in server, launches the manifest's launcher activity, runs the main looper while the app's
 * threads call the server, starts the services and activities the app asks for, and prints what a
 * screen shows.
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

	/** The home screen, once atHome() has opened it. */
	public MainActivity3 home;

	/** Starts the app and waits for the home screen with its tabs and the TV logged in. */
	public MainActivity3 atHome() throws Exception {
		launch();
		home = (MainActivity3) run(300, MainActivity3.class);
		for (int i = 0; i < 500 && !(MyApplication.instance.isLogin && ((ViewGroup) home.findViewById(R.id.title_linear)).getChildCount() > 1); i++) {
			run(1, null);
		}
		return home;
	}

	/** Clicks the home tile of this type and data (on the tab that holds it) and waits for the screen it opens. */
	public <T extends Activity> T tile(int type, String data, Class<T> screen) throws Exception {
		LinearLayout titles = (LinearLayout) home.findViewById(R.id.title_linear);
		View tile = null;
		for (int tab = 0; tile == null && tab < titles.getChildCount(); tab++) {
			titles.getChildAt(tab).findViewById(R.id.text).requestFocus();
			run(5, null);
			tile = find(home.getWindow().getDecorView(), type, data);
		}
		tile.performClick();
		return screen.cast(run(50, screen));
	}

	static View find(View v, int type, String data) {
		if (Integer.valueOf(type).equals(v.getTag(R.id.tag_Four)) && data.equals(v.getTag(R.id.tag_Three))) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View t = find(((ViewGroup) v).getChildAt(i), type, data);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** The text a QR code image holds (the image is the code alone: read as such, as a search for it misreads some). */
	public static String qr(ImageView iv) throws Exception {
		Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
				Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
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
