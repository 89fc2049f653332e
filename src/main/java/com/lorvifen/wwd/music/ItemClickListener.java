/*
 * Turns list taps into control broadcasts for MusicService. A new row sends its position and is
 * remembered in the static selectedPosition, while tapping that row again sends -1, the service's
 * play/pause toggle. Since selectedPosition starts at -1, the first tap always plays.
 */
package com.lorvifen.wwd.music;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final MusicActivity activity;

	ItemClickListener(MusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		System.out.println(position);
		// Clicking the selected song again toggles play/pause
		if (activity.selectedPosition == position) {
			activity.controlIntent.putExtra("id", -1);
			activity.sendBroadcast(activity.controlIntent);

		} else {
			activity.selectedPosition = position;
			activity.controlIntent.putExtra("id", position);
			activity.sendBroadcast(activity.controlIntent);
		}
	}
}
