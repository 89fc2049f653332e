/*
 * Updates MusicActivity from broadcasts. A BLE disconnect state makes it send the pause command
 * (-2) through onStop. PLAYMUSIC and STOPMUSIC from MusicService switch the play button between
 * the pause and play icons, and FINISHMUSICACTIVITY closes the screen.
 */
package com.lorvifen.wwd.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvifen.ble.R;

class ActivityReceiver extends BroadcastReceiver {
	final MusicActivity activity;

	ActivityReceiver(MusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		final String action = intent.getAction();
		System.out.println("Music receiver actiion:" + action);

		if ("com.lorvifen.wwd.BLE_CONNECT_STATE".equals(action)) {

			String state = intent
					.getStringExtra("com.lorvifen.wwd.BLE_CONNECT_STATE");
			if ("com.lorvifen.wwd.BLE_DISCONNECT".equals(state)) {
				System.out.println("断开连接，音乐停止");
				// onStop does not read its View argument, so null is passed.
				activity.onStop(null);
			}
		}
		if ("PLAYMUSIC".equals(action)) {
			activity.playButton.setImageResource(R.drawable.ic_media_pause);
		} else if ("STOPMUSIC".equals(action)) {
			activity.playButton.setImageResource(R.drawable.ic_media_play);
		} else if ("FINISHMUSICACTIVITY".equals(action)) {
			activity.finish();
		}
	

	}

}
