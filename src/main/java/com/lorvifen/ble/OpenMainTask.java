/*
 * Opens the main screen from the start screen, then finishes the start screen so it leaves the
 * back stack.
 */
package com.lorvifen.ble;

import android.content.Intent;

class OpenMainTask implements Runnable{
	final StartActivity activity;
	OpenMainTask(StartActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

}
