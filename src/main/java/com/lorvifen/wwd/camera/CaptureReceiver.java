/*
 * Routes broadcasts to the capture activity: a take-photo action requests focus and capture, while
 * a quit action or a disconnect state closes the activity.
 */
package com.lorvifen.wwd.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CaptureReceiver extends BroadcastReceiver {
	
	final CaptureImage activity;

	CaptureReceiver(CaptureImage activity) {

		this.activity = activity;
	}

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		// 拍照指令
		if ("TAKEPHOTO".equals(action)) {
			this.activity.requestAutoFocus();
		} else if ("QUITCAMERA".equals(action)) {
			this.activity.finish();
		} else if( "com.lorvifen.wwd.BLE_CONNECT_STATE".equals( action ) ){
			// The state is carried as a string extra under the same key as the action; any value
			// other than disconnect is ignored.
			String extra = intent.getStringExtra( "com.lorvifen.wwd.BLE_CONNECT_STATE" );
			
			if( "com.lorvifen.wwd.BLE_DISCONNECT".equals( extra ) ){
				this.activity.finish();
			}
			
		}
	}
}
