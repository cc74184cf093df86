package com.pribefen.ybytv.pressure;

import android.app.Activity;
import android.os.Bundle;

import com.pribefen.ybytv.R;

/**
 * Only shows gprs_sugar_layout; it has no listeners or data handling.
 */
public class PressureGPRS extends Activity {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gprs_sugar_layout);

	}

}
