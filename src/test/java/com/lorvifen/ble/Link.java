package com.lorvifen.ble;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorvifen.stubs.Wristband;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

/** Test helper: the BLE service as the app starts it, with the wristband stand-in. */
public class Link {
	public static MycjBluetoothLeService service;
	public static Wristband wristband;

	/** Makes the app's sounds playable and starts the service beside the wristband. */
	public static MycjBluetoothLeService start() {
		for (int raw : new int[] { R.raw.anti_lost_alarm, R.raw.beep_beep, R.raw.s_pure_bell })
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.lorvifen.ble/" + raw),
					new ShadowMediaPlayer.MediaInfo(60000, 0));
		wristband = new Wristband(MycjBluetoothLeService.serviceUuid, MycjBluetoothLeService.readUuid,
				MycjBluetoothLeService.writeUuid);
		service = Robolectric.buildService(MycjBluetoothLeService.class).create().get();
		return service;
	}

	/** Starts the service and connects to the wristband as the search dialog does. */
	public static MycjBluetoothLeService connected() {
		start();
		send(new Intent("CHANGECONN").putExtra("ADDRESS", Wristband.ADDRESS));
		return service;
	}

	/** Stops the service, if one runs, and clears what it leaves in static fields. */
	public static void stop() {
		if (service == null)
			return;
		service.onDestroy();
		service = null;
		MycjBluetoothLeService.bluetoothDevice = null;
		MycjBluetoothLeService.gattService = null;
		MycjBluetoothLeService.readGattCharacteristic = null;
		MycjBluetoothLeService.writeGattCharacteristic = null;
		MycjBluetoothLeService.cameraShowing = false;
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Broadcasts and lets every receiver run. */
	public static void send(Intent intent) {
		app().sendBroadcast(intent);
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The last broadcast with that action, or null. */
	public static Intent last(String action) {
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--)
			if (action.equals(sent.get(i).getAction()))
				return sent.get(i);
		return null;
	}

	public static boolean heartRateAlarmRings() {
		return service.heartRatePlayer.isPlaying();
	}

	/** Makes the snores counted so far belong to the minute before. */
	public static void snoreMinutePasses() {
		service.snoreMinute--;
	}

	/** Idles the main looper until the condition holds, for work that a thread hands back. */
	public static void waitFor(java.util.function.BooleanSupplier condition) {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle();
		}
		org.junit.Assert.assertTrue(condition.getAsBoolean());
	}
}
