/*
 * Drives the BLE service under Robolectric against a Wristband stub, using helpers imported
 * statically from Link: start, connected, send, idle, idleFor, last, and the service and wristband
 * fields. Each test broadcasts the same action strings the screens use, then checks what the
 * service broadcasts back, the frames the stub received, the saved preferences and the media
 * players. The idleFor(3000) and idleFor(10000) calls line up with the service's list-scan and
 * reconnect delays. tearDown calls stop after each test.
 */
package com.lorvifen.ble;

import static com.lorvifen.ble.Link.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGattDescriptor;
import android.content.Intent;

import com.lorvifen.stubs.Wristband;
import com.lorvifen.wwd.camera.CaptureImage;
import com.lorvifen.wwd.data.SleepRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BleLinkTest {
	private static final String STATE = "com.lorvifen.wwd.BLE_CONNECT_STATE";

	@After
	public void tearDown() {
		stop();
	}

	@Test
	public void searchListsTheAddressesThatAnsweredWithinThreeSeconds() {
		start();
		send(new Intent("RELESCAN"));
		// Only addresses that answer before the 3 s timeout make it into the list.
		wristband.answerScans();
		idleFor(3000);
		assertEquals(Collections.singletonList(Wristband.ADDRESS), last("ADDRESSLIST").getStringArrayListExtra("ADDRESS"));

		// A second search that nothing answers comes back empty, because the list is cleared at
		// the start of each scan.
		send(new Intent("RELESCAN"));
		idleFor(3000);
		assertEquals(Collections.emptyList(), last("ADDRESSLIST").getStringArrayListExtra("ADDRESS"));
	}

	@Test
	public void connectingBindsTheCharacteristicsAndSavesTheState() {
		start();
		send(new Intent("CHANGECONN").putExtra("ADDRESS", Wristband.ADDRESS));
		// connect() stamps DEVICEADDRESS on the state intents before any state is sent.
		assertEquals(Wristband.ADDRESS, last(STATE).getStringExtra("DEVICEADDRESS"));
		assertEquals("com.lorvifen.wwd.BLE_CONNECTED", last(STATE).getStringExtra(STATE));
		assertEquals("com.lorvifen.wwd.BLE_CONNECTED", MycjBluetoothLeService.preferences.getString(STATE, null));
		assertNotNull(MycjBluetoothLeService.bleConnection);
		// Shows that notifications were switched on through the 0x2902 descriptor.
		assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, MycjBluetoothLeService.readGattCharacteristic
				.getDescriptor(MycjBluetoothLeService.clientConfigUuid).getValue());
	}

	@Test
	public void cancelDisconnectsAndRefreshReconnects() {
		connected();
		send(new Intent("CANCLECONN"));
		// Cancel leaves no handle open; refresh then reconnects to the remembered address without
		// a scan.
		assertNull(MycjBluetoothLeService.bluetoothGatt);
		assertNull(MycjBluetoothLeService.bleConnection);

		send(new Intent("com.lorvifen.wwd.BLE_REFFRESH"));
		assertEquals("com.lorvifen.wwd.BLE_CONNECTED", last(STATE).getStringExtra(STATE));
		assertNotNull(MycjBluetoothLeService.bleConnection);
	}

	@Test
	public void refreshWithNoKnownDeviceScansThenConnects() {
		start();
		send(new Intent("com.lorvifen.wwd.BLE_REFFRESH"));
		wristband.answerScans();
		// With no known device, refresh starts the reconnect scan. The answering device is kept at
		// once, but the connection is made only when the 10 s task runs.
		assertEquals(Wristband.ADDRESS, MycjBluetoothLeService.bluetoothDevice.getAddress());
		idleFor(10000);
		assertNotNull(MycjBluetoothLeService.bleConnection);
	}

	@Test
	public void aDropRingsTheDisconnectAlarmOnlyWhileEnabled() {
		connected();
		wristband.drop();
		idle();
		assertEquals("com.lorvifen.wwd.BLE_DISCONNECT", last(STATE).getStringExtra(STATE));
		// With the disconnect alarm on, its default, a drop rings the phone and broadcasts
		// WARNINGSOUND; close_sound stops the sound.
		assertTrue(service.disconnectPlayer.isPlaying());
		assertNotNull(last("WARNINGSOUND"));
		send(new Intent("com.lorvifen.wwd.close_sound"));
		assertFalse(service.disconnectPlayer.isPlaying());

		// Written through the service's own editor, so the new value applies at the next drop.
		MycjBluetoothLeService.editor.putBoolean("disconnectAlarm", false).commit();
		send(new Intent("com.lorvifen.wwd.BLE_REFFRESH"));
		wristband.drop();
		idle();
		assertFalse(service.disconnectPlayer.isPlaying());
	}

	@Test
	public void findPhoneFramesStartAndStopTheSound() {
		connected();
		// F3 with 01 rings the phone and F3 with A1 stops it; the service writes the same pair to
		// ring the wristband.
		wristband.send("F301000000000000");
		assertTrue(service.findPhonePlayer.isPlaying());
		wristband.send("F3A1000000000000");
		assertFalse(service.findPhonePlayer.isPlaying());
	}

	@Test
	public void timeSyncRequestIsAnsweredWithTheClock() {
		connected();
		wristband.send("F400000000000000");
		// The frame before the last one is the F4 reply. The stub's clock is compared to the
		// phone's time only down to the minute.
		assertTrue(wristband.frames.get(wristband.frames.size() - 2).startsWith("F4"));
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()),
				wristband.clock.substring(0, 16));
	}

	@Test
	public void cameraFramesOpenTheCameraOnceAndShootOrQuit() {
		connected();
		wristband.send("F500000000000000");
		idle();
		assertEquals(CaptureImage.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
		assertNotNull(last("TAKEPHOTO"));

		// With cameraShowing set, a second F5 starts no activity, and F5 with 01 broadcasts
		// QUITCAMERA.
		MycjBluetoothLeService.cameraShowing = true;
		wristband.send("F500000000000000");
		assertNull(shadowOf(service).getNextStartedActivity());
		wristband.send("F501000000000000");
		idle();
		assertNotNull(last("QUITCAMERA"));
	}

	@Test
	public void dataFramesAreForwardedToTheirScreens() {
		connected();
		wristband.send("F601000000000000");
		wristband.send("F7000003E8000000");
		// After F9, the 16-bit pairs are heart rate, minimum and maximum (0x48 = 72, 0x3C = 60,
		// 0x5A = 90). FD carries age 0x1E = 30, height 0x00AA = 170, weight 0x3C = 60 and stride
		// 0x46 = 70.
		wristband.send("F90048003C005A00");
		wristband.send("FD1E00AA003C4600");
		idle();
		assertEquals("F601000000000000", last("MUSIC").getStringExtra("MUSICDATA"));
		assertEquals("F7000003E8000000", last("PASSOMETER").getStringExtra("PASSOMETERDATA"));
		Intent heart = last("HEARTRATEACTION");
		assertEquals(Arrays.asList(72, 60, 90), Arrays.asList(heart.getIntExtra("HEARTRATE", 0),
				heart.getIntExtra("MINHEARTRATE", 0), heart.getIntExtra("MAXHEARTRATE", 0)));
		Intent user = last("PERSONALSETTING");
		assertEquals(Arrays.asList(30, 170, 60, 70), Arrays.asList(user.getIntExtra("age", 0),
				user.getIntExtra("height", 0), user.getIntExtra("weight", 0), user.getIntExtra("stride", 0)));
	}

	@Test
	public void axisFramesGiveTheSleepValue() {
		connected();
		// Axes are signed 16-bit values: 0003 = 3, FFFC = -4, 000C = 12, so the vector length is
		// sqrt(9 + 16 + 144) = 13.
		wristband.send("F80003FFFC000C00");
		assertEquals(Arrays.asList(3, -4, 12), Arrays.asList(service.sleepX, service.sleepY, service.sleepZ));
		assertEquals(13.0, service.sleepValue, 1e-9);
	}

	@Test
	public void snoreFramesAreCountedAndSent() {
		connected();
		// After FC 01, each FC 02 adds one snore, so the two 02 frames give a count of 2.
		wristband.send("FC01000000000000");
		wristband.send("FC02000000000000");
		wristband.send("FC02000000000000");
		idle();
		assertEquals(2, service.snoreCount);
		assertNotNull(last("STOPSNORE").getSerializableExtra("STOP_SNORE_MAP"));
		// Moving snoreMinute back makes the next FC 02 fall in a new minute, so the earlier
		// minute's count of 2 lands in the map. FC 00 then sends that map with MAX_COUNT 2.
		service.snoreMinute--;
		wristband.send("FC02000000000000");
		wristband.send("FC00000000000000");
		idle();
		SleepRecord record = (SleepRecord) last("STOPSNORE").getSerializableExtra("STOP_SNORE_MAP");
		assertEquals(2.0, record.getDataMap().get(service.snoreMinute - 1), 0);
		assertEquals(2, last("STOPSNORE").getIntExtra("MAX_COUNT", 0));
	}

	@Test
	public void everyNotificationAsksForTheSignalAndDrivesTheDistanceAlarm() {
		connected();
		wristband.setRssi(-90);
		// Any notification, even an empty one, triggers an RSSI read. At -90 the phone rings and
		// F302 rings the wristband; at -50 both stop and F3A2 is written. With the distance alarm
		// off, -90 rings nothing.
		wristband.send("");
		assertTrue(service.distancePlayer.isPlaying());
		assertEquals("F302000000000000", wristband.frames.get(wristband.frames.size() - 1));
		assertTrue(wristband.ringing);
		wristband.setRssi(-50);
		wristband.send("F600000000000000");
		assertFalse(service.distancePlayer.isPlaying());
		assertEquals("F3A2000000000000", wristband.frames.get(wristband.frames.size() - 1));

		MycjBluetoothLeService.editor.putBoolean("distanceAlarm", false).commit();
		wristband.setRssi(-90);
		wristband.send("F600000000000000");
		assertFalse(service.distancePlayer.isPlaying());
	}

	@Test
	public void commandsAreWrittenToTheWristband() {
		connected();
		send(new Intent("writeToBle").putExtra("writeToBle", "F701000000000000"));
		send(new Intent("SEARCHMYWATCH"));
		assertTrue(wristband.ringing);
		send(new Intent("STOPSEARCHMYWATCH"));
		assertFalse(wristband.ringing);
		byte[] call = { (byte) 0xF1, (byte) 0x80, 0, 0, 0, 0, 0, 0 };
		send(new Intent("PHONECALLSREMIND").putExtra("WRITEPHONEDATA", call));
		send(new Intent("com.lorvifen.wwd.weather2.WEATHER_INFO")
				.putExtra("com.lorvifen.wwd.weather2.WEATHER_WEATHER", "多云")
				.putExtra("com.lorvifen.wwd.weather2.WEATHER_TEMP", "21"));
		// The last five frames must match the commands in order. The weather frame encodes the
		// cloudy word as code 01 and 21 degrees as 0x15.
		int n = wristband.frames.size();
		assertEquals(Arrays.asList("F701000000000000", "F301000000000000", "F3A1000000000000", "F180000000000000",
				"FB01150000000000"), wristband.frames.subList(n - 5, n));
	}

	@Test
	public void findingTheWristbandWhileNotConnectedSaysSo() {
		start();
		send(new Intent("SEARCHMYWATCH"));
		// When not connected, the service shows a toast, broadcasts NOTCONNECT and writes no
		// frame.
		assertEquals(service.getString(R.string.toast_prompt), ShadowToast.getTextOfLatestToast());
		assertNotNull(last("NOTCONNECT"));
		assertTrue(wristband.frames.isEmpty());
	}

	@Test
	public void heartRateOutOfRangeRingsUntilNormal() {
		start();
		// Heart-rate alarms need no connection: a high rate rings until NORMALHEARTRATE, and
		// close_sound silences a low-rate alarm.
		send(new Intent("HEIGHERHEARTRATE"));
		assertTrue(service.heartRatePlayer.isPlaying());
		assertNotNull(last("WARNINGSOUND"));
		send(new Intent("NORMALHEARTRATE"));
		assertFalse(service.heartRatePlayer.isPlaying());
		assertNotNull(last("SOUNDICONMISSING"));
		send(new Intent("LOWERHEARTRATE"));
		send(new Intent("com.lorvifen.wwd.close_sound"));
		assertFalse(service.heartRatePlayer.isPlaying());
	}
}
