package com.pribefen.ybytv;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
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
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import standin.StandInServer;

/**
 * The start of the program on this machine (README: mvn -q test -Dtest=AppStart). Robolectric is the
 * Android host: it creates MyApplication and this class does the host's remaining part: it starts the
 * stand-in server, launches the manifest's launcher activity, runs the main looper while the app's
 * threads call the server, starts the services and activities the app asks for, and prints what each
 * screen shows. The job tests drive the app through the same methods.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	public StandInServer server;
	public final List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();
	public final List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
	}

	@After
	public void stopAll() {
		for (ServiceController<? extends Service> s : services) {
			s.destroy();
		}
		server.stop();
	}

	@Test
	public void start() {
		launch();
		print();
		// The splash loads the server's menu and opens the home screen; the home screen starts the
		// background service, which logs the TV in and syncs the content.
		run(300, MainActivity3.class);
		run(100, null);
		print();
	}

	/** Launches the activity the manifest names MAIN/LAUNCHER. */
	public Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		return start(main.setClassName(app, info.activityInfo.name));
	}

	@SuppressWarnings("unchecked")
	public Activity start(Intent intent) {
		try {
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> a = Robolectric.buildActivity(c, intent).setup();
			activities.add(a);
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
	 * once an activity of the given class is on top (null: run all steps).
	 */
	@SuppressWarnings("unchecked")
	public Activity run(int steps, Class<? extends Activity> until) {
		Application app = RuntimeEnvironment.getApplication();
		for (int i = 0; i < steps; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent s;
			while ((s = shadowOf(app).getNextStartedService()) != null) {
				try {
					ServiceController<? extends Service> c = Robolectric.buildService((Class<? extends Service>) Class.forName(s.getComponent().getClassName()), s);
					services.add(c.create().startCommand(0, services.size() + 1));
					System.out.println("[host] started service " + s.getComponent().getShortClassName());
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
			Intent a;
			while ((a = shadowOf(app).getNextStartedActivity()) != null) {
				start(a);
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
		return top();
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
