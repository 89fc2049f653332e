/*
 * Shows three switches backed by the shared "alarmSetting" preferences: the disconnect and
 * distance switches start from their saved values (true when unset), while the find-wristband
 * switch always starts unchecked. Each switch passes its changes to its own listener, which is
 * given this activity. The static editor is the one those listeners can reach. A receiver for
 * "NOTCONNECT" is registered in onCreate and removed in onDestroy; the service broadcasts that
 * action when it cannot reach the wristband.
 */
package com.lorvifen.ble;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;

/**
 * Alarm settings: find the wristband, the disconnect alarm and the distance alarm.
 */
public class AlarmSetActivity extends Activity {
	static SharedPreferences.Editor editor;
	CompoundButton alarmSwitch;
	/**
	 * The service's ServiceCommandReceiver listens for both actions, which make the wristband ring
	 * or stop ringing.
	 */
	Intent switchOnIntent = new Intent("SEARCHMYWATCH");
	Intent switchOffIntent = new Intent("STOPSEARCHMYWATCH");
	private DisconnectReceiver receiver = new DisconnectReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_set);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(R.string.back);
		getActionBar().setDisplayShowHomeEnabled(false);
		SharedPreferences preferences = getSharedPreferences("alarmSetting", Context.MODE_PRIVATE);
		editor = preferences.edit();
		alarmSwitch = (CompoundButton) findViewById(R.id.switch_find_watch);
		CompoundButton disconnectSwitch = (CompoundButton) findViewById(R.id.switch_disconnect_alarm);
		CompoundButton distanceSwitch = (CompoundButton) findViewById(R.id.switch_distance_alarm);
		// A missing key reads as true, so both alarms count as on until the user turns one off.
		disconnectSwitch.setChecked(preferences.getBoolean("disconnectAlarm", true));
		distanceSwitch.setChecked(preferences.getBoolean("distanceAlarm", true));
		alarmSwitch.setOnCheckedChangeListener(new AlarmToggleListener(this));
		disconnectSwitch.setOnCheckedChangeListener(new DisconnectAlarmListener(this));
		distanceSwitch.setOnCheckedChangeListener(new DistanceAlarmListener(this));
		registerReceiver(receiver, new IntentFilter("NOTCONNECT"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
