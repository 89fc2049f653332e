package com.lorvifen.ble;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * The splash: opens the main screen after a short delay.
 */
public class StartActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		getActionBar().hide();
		new Handler().postDelayed(new OpenMainTask(this), 2000);
	}
}
