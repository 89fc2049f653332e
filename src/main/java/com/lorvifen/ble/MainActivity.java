/*
 * Starts the BLE, music and weather services on creation, then works as a launcher in which each
 * button's tag names an activity class to open. A BleStateReceiver listens from onCreate until
 * onDestroy for connect-state, address-list, warning-sound and sound-icon broadcasts and for
 * adapter state changes. The action bar offers a search, which asks for confirmation before
 * anything starts, and a mute item that appears only while an alarm rings. The connect state and
 * the ringing flag are read from the same "alarmSetting" preferences that the service opens.
 */
package com.lorvifen.ble;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvifen.wwd.music.MusicService;
import com.lorvifen.wwd.weather2.WeatherService;

import java.util.ArrayList;

/**
 * The hub: starts the services, opens each screen, and shows the wristband's connect state and
 * the alarm's mute item in the action bar.
 */
public class MainActivity extends Activity {
	static ArrayList<String> addressList = new ArrayList<String>();
	static boolean reminding = false;

	String action;
	Bundle extras;
	String connectState;
	String deviceAddress;
	MenuItem bluetoothMenuItem;
	MenuItem soundMenuItem;
	ListView deviceListView;
	TextView promptText;
	View loadingView;
	/**
	 * The service's command receiver handles these three actions: a new list scan, connecting to a
	 * chosen address, and disconnecting.
	 */
	Intent searchIntent = new Intent("RELESCAN");
	Intent changeConnIntent = new Intent("CHANGECONN");
	Intent cancelSearchIntent = new Intent("CANCLECONN");
	private Intent closeSoundIntent = new Intent("com.lorvifen.wwd.close_sound");
	private SharedPreferences preferences;
	private BleStateReceiver receiver = new BleStateReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		preferences = getSharedPreferences("alarmSetting", Context.MODE_PRIVATE);
		startService(new Intent(this, MycjBluetoothLeService.class));
		startService(new Intent(this, MusicService.class));
		startService(new Intent(this, WeatherService.class));
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lorvifen.wwd.BLE_CONNECT_STATE");
		filter.addAction("ADDRESSLIST");
		filter.addAction("WARNINGSOUND");
		filter.addAction("SOUNDICONMISSING");
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/** Opens the screen whose class the button's tag names. */
	public void openScreen(View view) {
		// The tag must hold the activity's full class name; setClassName looks that name up inside
		// this app's package.
		startActivity(new Intent().setClassName(this, (String) view.getTag()));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		bluetoothMenuItem = menu.findItem(R.id.menu_main_bluetooth);
		soundMenuItem = menu.findItem(R.id.menu_main_close_sound);
		// Only the connected state swaps the icon. With no saved state, the default "" leaves the
		// layout's icon in place.
		if ("com.lorvifen.wwd.BLE_CONNECTED".equals(preferences.getString("com.lorvifen.wwd.BLE_CONNECT_STATE", "")))
			bluetoothMenuItem.setIcon(R.drawable.ic_action_bluetooth_connected);
		// The item shows only while "Ringing" is saved as true, so it reappears whenever the menu
		// is rebuilt during an alarm.
		soundMenuItem.setVisible(preferences.getBoolean("Ringing", false));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_main_bluetooth) {
			new AlertDialog.Builder(this).setMessage(R.string.search_prompt)
					.setPositiveButton(R.string.btn_ok, new SearchConfirmListener(this))
					.setNegativeButton(R.string.cancel, null).show();
			return true;
		} else if (item.getItemId() == R.id.menu_main_close_sound) {
			// commit writes synchronously, so the flag is already cleared before close_sound is
			// broadcast to the service.
			preferences.edit().putBoolean("Ringing", false).commit();
			soundMenuItem.setVisible(false);
			sendBroadcast(closeSoundIntent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** The search dialog: loading until the service broadcasts the addresses it found. */
	void showSearchDialog() {
		// The list, prompt and loading views go into fields so that code outside this method can
		// fill them when the addresses arrive.
		View view = getLayoutInflater().inflate(R.layout.dialog_search, null);
		deviceListView = (ListView) view.findViewById(R.id.lv_devices);
		promptText = (TextView) view.findViewById(R.id.tv_search_prompt);
		loadingView = view.findViewById(R.id.pb_loading);
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.search_title).setView(view)
				.setNegativeButton(R.string.cancel, new CancelSearchListener(this)).show();
		// Set after show() because the dialog object exists only once it is built; the listener
		// receives both the dialog and this activity.
		deviceListView.setOnItemClickListener(new DeviceItemClickListener(this, dialog));
	}
}
