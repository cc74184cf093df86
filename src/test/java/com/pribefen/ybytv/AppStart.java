package com.pribefen.ybytv;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alroRo.USBLEHelper;

import standin.Dongle;

/**
 * The start of the program on this machine (README: mvn -q test -Dtest=AppStart). Robolectric is the
 * Android host: it creates MyApplication, and AppHost does the rest of the host's part. Each screen's
 * texts are printed, and a picture of it is saved in target/screens. The stand-in USB-BLE dongle is
 * plugged in (the app asks for its permission), with a blood pressure cuff holding one reading and a
 * thermometer in reach.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { Dongle.Connection.class, Dongle.Manager.class })
public class AppStart extends AppHost {

	@Test
	public void start() throws Exception {
		Dongle.plugIn(false).device("Yuwell BloodPressure", "c4:be:84:10:20:30", Dongle.BLOOD_PRESSURE).device("iFever", "a0:e6:f8:40:50:60", Dongle.THERMOMETER)
				.pressure("c4:be:84:10:20:30", 126, 82, 71);
		launch();
		print();
		// The splash loads the server's menu and opens the home screen; the home screen starts the
		// background service, which logs the TV in and syncs the content.
		run(300, MainActivity3.class);
		run(100, null);
		print();
		System.out.println("[host] USB-BLE dongle: step " + USBLEHelper.step);
	}

	@Override
	public void print() {
		super.print();
		try {
			Activity a = top();
			View v = a.getWindow().getDecorView();
			Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
			v.draw(new Canvas(b));
			new File("target/screens").mkdirs();
			FileOutputStream out = new FileOutputStream("target/screens/" + a.getClass().getSimpleName() + ".png");
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			System.out.println("[host] no picture: " + e);
		}
	}
}
