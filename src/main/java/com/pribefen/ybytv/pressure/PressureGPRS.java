package com.pribefen.ybytv.pressure;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.popup.BindPopup;

/**
 * Only shows gprs_sugar_layout; its add button (android:onClick="addClick") binds a pressure meter.
 */
public class PressureGPRS extends Activity {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gprs_sugar_layout);

	}

	public void addClick(View view) {
		new BindPopup().getBindPopup(this, view, MyApplication.instance.user.getId(), 1);
	}

}
