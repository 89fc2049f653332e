/*
 * Runs the wristband link as a long-lived service. It scans, opens a GATT connection, binds the
 * fff0 service's notify and write characteristics, turns incoming frames into app broadcasts and
 * plays alarm sounds. Control arrives two ways: screens broadcast command actions to
 * ServiceCommandReceiver, and the BLE stack calls GattCallback. Much of the link state is static
 * (adapter, gatt handle, characteristics, device, preferences, timeout tasks), so other classes in
 * the package read it directly. bluetoothGatt is the open handle, and refreshConnection clears it
 * together with bleConnection. Every timed step runs on one Handler, so removeCallbacks can cancel
 * a pending task before a new one is posted.
 */
package com.lorvifen.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.lorvifen.wwd.camera.CaptureImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * The link to the wristband: scans, connects, writes frames and turns its notifications into
 * broadcasts (GattCallback), and carries out the commands that the screens broadcast
 * (ServiceCommandReceiver).
 */
public class MycjBluetoothLeService extends Service {
	/** The wristband's GATT service, with its notify (read) and write characteristics. */
	public static final UUID serviceUuid = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID readUuid = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	public static final UUID writeUuid = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	/**
	 * The standard Client Characteristic Configuration descriptor; writing the enable value to it
	 * makes the wristband push notifications.
	 */
	static final UUID clientConfigUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	static final String CONNECT_STATE = "com.lorvifen.wwd.BLE_CONNECT_STATE";

	public static BluetoothManager bluetoothManager;
	public static BluetoothAdapter bluetoothAdapter;
	static BluetoothDevice bluetoothDevice;
	/**
	 * Remembered by connect() so that a later reconnect knows which wristband to reach.
	 */
	static String deviceAddress;
	public static BluetoothGatt bluetoothGatt;
	static BluetoothGattService gattService;
	static BluetoothGattCharacteristic readGattCharacteristic;
	static BluetoothGattCharacteristic writeGattCharacteristic;
	/** Non-null while the wristband is connected. */
	public static BluetoothGatt bleConnection;
	/** True while the camera screen shows. */
	public static boolean cameraShowing;
	static Handler handler;
	static ArrayList<String> addressList = new ArrayList<String>();
	static SharedPreferences preferences;
	static SharedPreferences.Editor editor;
	static String writeData;
	static String timeSyncHex;
	static byte[] timeSyncBytes;
	static Intent musicIntent;
	static Intent pedometerIntent;
	static Intent takePhotoIntent;
	static Intent cameraExitIntent;
	static Runnable listScanTimeout;
	static Runnable connectScanTimeout;
	static Runnable sleepMonitorRunnable;

	GattCallback gattCallback;
	ScanListCallback listScanCallback;
	ConnectScanCallback connectScanCallback;
	Runnable connectGattTask;
	ServiceCommandReceiver commandReceiver;
	MediaPlayer findPhonePlayer;
	MediaPlayer distancePlayer;
	MediaPlayer disconnectPlayer;
	MediaPlayer heartRatePlayer;
	MediaPlayer bellPlayer;

	Intent connectStateIntent;
	Intent connectingIntent;
	Intent connectedIntent;
	Intent disconnectedIntent;
	Intent addressListIntent;
	Intent searchNotConnectedIntent;
	Intent sleepNotConnectedIntent;
	Intent sleepDataIntent;
	Intent snoreMapIntent;
	Intent stopSnoreIntent;
	Intent heartRateIntent;
	Intent ringStartIntent;
	Intent ringStopIntent;
	Intent heartRateAlarmIntent;
	Intent heartRateNormalIntent;
	Intent userInfoIntent;
	Intent cameraIntent;
	Bundle sleepBundle = new Bundle();

	String action;
	String commandPrefix;
	String commandType;
	String hexValue;
	byte[] valueBytes;
	boolean operationResult;
	String serviceUuidString;
	boolean sleepMonitoring;
	double threshold;
	double savedThreshold;
	int sleepX;
	int sleepY;
	int sleepZ;
	double sleepValue;
	double initialSleepValue;
	double sleepValueDiff;
	int sleepTime;
	/**
	 * Both maps are keyed by minute of the day (0 to 1439). The snore map is sent inside a
	 * SleepRecord with STOPSNORE.
	 */
	HashMap<Integer, Double> sleepData = new HashMap<Integer, Double>();
	HashMap<Integer, Double> snoreCountMap = new HashMap<Integer, Double>();
	int snoreMinute;
	int latestSnoreMinute;
	int snoreCount;
	int maxSnoreCount;

	@Override
	public void onCreate() {
		super.onCreate();
		bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();
		// Created in onCreate, so it uses the main thread's looper, and every delayed task below
		// runs there.
		handler = new Handler();
		preferences = getSharedPreferences("alarmSetting", Context.MODE_PRIVATE);
		editor = preferences.edit();

		gattCallback = new GattCallback(this);
		listScanCallback = new ScanListCallback(this);
		connectScanCallback = new ConnectScanCallback(this);
		listScanTimeout = new ScanTimeoutTask(this);
		connectScanTimeout = new StopScanTask(this);
		connectGattTask = new ConnectGattTask(this);
		sleepMonitorRunnable = new SleepDiffTask(this);

		findPhonePlayer = MediaPlayer.create(this, R.raw.beep_beep);
		distancePlayer = MediaPlayer.create(this, R.raw.anti_lost_alarm);
		disconnectPlayer = MediaPlayer.create(this, R.raw.beep_beep);
		heartRatePlayer = MediaPlayer.create(this, R.raw.anti_lost_alarm);
		bellPlayer = MediaPlayer.create(this, R.raw.s_pure_bell);
		bellPlayer.setOnCompletionListener(new AlarmCompletionListener(this));

		connectStateIntent = new Intent(CONNECT_STATE);
		// The three state intents are built once and reused; connect() stamps each one with
		// DEVICEADDRESS before any of them is sent.
		connectingIntent = new Intent(CONNECT_STATE).putExtra(CONNECT_STATE, "com.lorvifen.wwd.BLE_CONNECTING");
		connectedIntent = new Intent(CONNECT_STATE).putExtra(CONNECT_STATE, "com.lorvifen.wwd.BLE_CONNECTED");
		disconnectedIntent = new Intent(CONNECT_STATE).putExtra(CONNECT_STATE, "com.lorvifen.wwd.BLE_DISCONNECT");
		addressListIntent = new Intent("ADDRESSLIST");
		searchNotConnectedIntent = new Intent("NOTCONNECT");
		sleepNotConnectedIntent = new Intent("SLEEPNOTCONNECT");
		sleepDataIntent = new Intent("SLEEPMONITOR");
		snoreMapIntent = new Intent("STOPSNORE");
		stopSnoreIntent = new Intent("SNORESTOPPED");
		heartRateIntent = new Intent("HEARTRATEACTION");
		// WARNINGSOUND and SOUNDICONMISSING each get two separate intent objects, one for the ring
		// and one for the heart-rate alarm.
		ringStartIntent = new Intent("WARNINGSOUND");
		heartRateAlarmIntent = new Intent("WARNINGSOUND");
		ringStopIntent = new Intent("SOUNDICONMISSING");
		heartRateNormalIntent = new Intent("SOUNDICONMISSING");
		userInfoIntent = new Intent("PERSONALSETTING");
		musicIntent = new Intent("MUSIC");
		pedometerIntent = new Intent("PASSOMETER");
		takePhotoIntent = new Intent("TAKEPHOTO");
		cameraExitIntent = new Intent("QUITCAMERA");
		cameraIntent = new Intent(this, CaptureImage.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		commandReceiver = new ServiceCommandReceiver(this);
		IntentFilter filter = new IntentFilter();
		// A command is delivered to ServiceCommandReceiver only if its action is added here.
		for (String command : new String[] { "writeToBle", "com.lorvifen.wwd.BLE_REFFRESH",
				"com.lorvifen.wwd.close_sound", "RELESCAN", "CHANGECONN", "CANCLECONN", "SEARCHMYWATCH",
				"STOPSEARCHMYWATCH", "STARTSLEEPMONITOR", "STOPSLEEPMONITOR", "PHONECALLSREMIND",
				"NEWSMSREMIND", "LOWPOWERREMIND", "CALLSANDSMSS", "com.lorvifen.wwd.weather2.WEATHER_INFO",
				"LOWERHEARTRATE", "NORMALHEARTRATE", "HEIGHERHEARTRATE" })
			filter.addAction(command);
		registerReceiver(commandReceiver, filter);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new binder wrapping this service.
		return new ServiceBinder(this);
	}

	@Override
	public void onDestroy() {
		// The receiver goes first so that no command arrives during teardown. Pending handler
		// tasks are dropped next, so no scan or reconnect restarts after disconnect().
		unregisterReceiver(commandReceiver);
		handler.removeCallbacksAndMessages(null);
		disconnect();
		for (MediaPlayer player : new MediaPlayer[] { findPhonePlayer, distancePlayer, disconnectPlayer,
				heartRatePlayer, bellPlayer })
			player.release();
		super.onDestroy();
	}

	/** The list scan for the search dialog: ScanTimeoutTask ends it after 3 s with the addresses. */
	void scanDevices(boolean enable) {
		// Cancelling first makes a repeated search restart the 3 s window instead of ending early
		// on the old timeout. Example: searches at 0 s and 2 s send the list at 5 s.
		handler.removeCallbacks(listScanTimeout);
		if (enable) {
			// Cleared before each scan so the broadcast holds only this scan's addresses; a search
			// that nothing answers gets an empty list.
			addressList.clear();
			handler.postDelayed(listScanTimeout, 3000);
			bluetoothAdapter.startLeScan(listScanCallback);
		} else {
			bluetoothAdapter.stopLeScan(listScanCallback);
		}
	}

	/**
	 * The scan to reconnect: ConnectScanCallback keeps the wristband that answers; after 10 s the
	 * scan stops and ConnectGattTask connects to it, or scans again.
	 */
	void scanLeDevice(boolean enable) {
		// Both tasks are cancelled and reposted together with the same 10 s delay. The handler
		// runs equal-time tasks in the order they were posted, so the scan stops before the
		// connect runs.
		handler.removeCallbacks(connectScanTimeout);
		handler.removeCallbacks(connectGattTask);
		if (enable) {
			handler.postDelayed(connectScanTimeout, 10000);
			handler.postDelayed(connectGattTask, 10000);
			bluetoothAdapter.startLeScan(connectScanCallback);
		} else {
			bluetoothAdapter.stopLeScan(connectScanCallback);
		}
	}

	boolean connect(String address) {
		if (bluetoothAdapter == null || address == null)
			return false;
		// Closes any previous handle first, so at most one GATT client is open.
		refreshConnection(false);
		deviceAddress = address;
		bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);
		for (Intent intent : new Intent[] { connectingIntent, connectedIntent, disconnectedIntent })
			intent.putExtra("DEVICEADDRESS", address);
		bluetoothGatt = bluetoothDevice.connectGatt(this, false, gattCallback);
		// Calls the callback directly with STATE_CONNECTING so that the connecting state is
		// reported before the link comes up.
		gattCallback.onConnectionStateChange(bluetoothGatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTING);
		// Returns false when connectGatt returned null; the handle then stays as refreshConnection
		// left it, cleared.
		return bluetoothGatt != null;
	}

	void disconnect() {
		// disconnect() asks the peer to drop the link; the close() in refreshConnection then frees
		// the client without waiting for a disconnected callback.
		if (bluetoothGatt != null)
			bluetoothGatt.disconnect();
		refreshConnection(false);
	}

	/** Closes the connection; with reconnect, ConnectGattTask connects again. */
	void refreshConnection(boolean reconnect) {
		if (bluetoothGatt != null)
			bluetoothGatt.close();
		bluetoothGatt = null;
		bleConnection = null;
		// Posted rather than run inline, so the reconnect starts after the current callback or
		// command has returned.
		if (reconnect)
			handler.post(connectGattTask);
	}

	/** Turns the characteristic's notifications on or off, locally and in its 0x2902 descriptor. */
	void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		// Requires an open bluetoothGatt. The local flag only lets notifications through; the
		// descriptor write tells the wristband to send them.
		bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(clientConfigUuid);
		// A characteristic without the 0x2902 descriptor gets only the local switch.
		if (descriptor != null) {
			descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			bluetoothGatt.writeDescriptor(descriptor);
		}
	}

	/** After every notification: asks for the signal strength, which drives the distance alarm. */
	void onDataHandled() {
		// Skipped once the connection is closed. The RSSI result arrives later in GattCallback; in
		// the tests, -90 rings the distance alarm and -50 stops it.
		if (bluetoothGatt != null)
			bluetoothGatt.readRemoteRssi();
	}
}
