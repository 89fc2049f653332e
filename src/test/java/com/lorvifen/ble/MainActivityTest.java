/*
 * Robolectric tests that drive MainActivity and AlarmSetActivity against MycjBluetoothLeService
 * and the Wristband from Link. Each test builds the screen, then starts or connects the service
 * through Link. It then sends broadcasts or wristband frames and idles the main looper before
 * reading views, menu items, players or the service's static fields. Link keeps the service and
 * wristband in static fields, so tearDown has to run stop after every test or one test's
 * connection leaks into the next.
 */
package com.lorvifen.ble;

import static com.lorvifen.ble.Link.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;

import com.lorvifen.stubs.Wristband;
import com.lorvifen.wwd.music.MusicService;
import com.lorvifen.wwd.weather2.WeatherService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Serves both as the broadcast action and as the extra key; the extra's value is
	 * "com.lorvifen.wwd.BLE_" followed by a state name.
	 */
	private static final String STATE = "com.lorvifen.wwd.BLE_CONNECT_STATE";

	@After
	public void tearDown() {
		stop();
	}

	private MainActivity main() {
		return Robolectric.setupActivity(MainActivity.class);
	}

	@Test
	public void startsTheServicesAndEachButtonOpensItsScreen() {
		MainActivity activity = main();
		// Each getNextStartedService call takes the next intent in start order, so this list also
		// checks that the Bluetooth service starts before the music and weather services.
		assertEquals(Arrays.asList(MycjBluetoothLeService.class.getName(), MusicService.class.getName(),
				WeatherService.class.getName()), Arrays.asList(shadowOf(activity).getNextStartedService().getComponent()
				.getClassName(), shadowOf(activity).getNextStartedService().getComponent().getClassName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName()));
		ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(7, buttons.getChildCount());
		for (int i = 0; i < buttons.getChildCount(); i++) {
			Button button = (Button) buttons.getChildAt(i);
			assertTrue(button.getText().length() > 0);
			button.performClick();
			// Each button's tag holds the class name of the screen it opens.
			// getNextStartedActivity consumes the intent, so every click is checked against its
			// own start.
			assertEquals(button.getTag(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void bluetoothIconFollowsTheConnectState() {
		MainActivity activity = main();
		for (String[] state : new String[][] { { "CONNECTING", "ic_action_bluetooth_searching" },
				{ "CONNECTED", "ic_action_bluetooth_connected" }, { "DISCONNECT", "ic_main_action_bluetooth" } }) {
			// For example "CONNECTED" becomes the extra "com.lorvifen.wwd.BLE_CONNECTED"; the icon
			// is then compared by resource entry name rather than by id.
			send(new Intent(STATE).putExtra(STATE, "com.lorvifen.wwd.BLE_" + state[0]));
			int icon = shadowOf(activity.bluetoothMenuItem.getIcon()).getCreatedFromResId();
			assertEquals(state[1], activity.getResources().getResourceEntryName(icon));
		}
	}

	@Test
	public void searchShowsTheAddressesFoundAndConnectsToThePickedOne() {
		MainActivity activity = main();
		// The service must be running so the search broadcast from the dialog has a receiver that
		// scans.
		start();
		shadowOf(activity).clickMenuItem(R.id.menu_main_bluetooth);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
		// The wristband answers the scan, and idling 3000 ms runs the delayed work that swaps the
		// loading view for the device list.
		wristband.answerScans();
		idleFor(3000);
		assertEquals(View.VISIBLE, activity.deviceListView.getVisibility());
		assertEquals(View.GONE, activity.loadingView.getVisibility());
		// A ListView creates no child views until it is measured and laid out, so without these
		// two lines getChildAt(0) would be null.
		activity.deviceListView.measure(0, 0);
		activity.deviceListView.layout(0, 0, 400, 400);
		activity.deviceListView.performItemClick(activity.deviceListView.getChildAt(0), 0, 0);
		idle();
		assertNotNull(MycjBluetoothLeService.bleConnection);
		assertEquals(Wristband.ADDRESS, activity.deviceAddress);
	}

	@Test
	public void searchWithNoAnswerSaysNotFoundAndCancelStopsIt() {
		MainActivity activity = main();
		start();
		// Here the dialog is shown and its search broadcast sent directly; with no scan answered,
		// 3000 ms later the prompt reads device_not_found.
		activity.showSearchDialog();
		send(activity.searchIntent);
		idleFor(3000);
		assertEquals(View.VISIBLE, activity.promptText.getVisibility());
		assertEquals(activity.getString(R.string.device_not_found), activity.promptText.getText().toString());

		activity.showSearchDialog();
		send(activity.searchIntent);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The negative button must both broadcast CANCLECONN and leave no LE scan callback
		// registered on the adapter.
		idle();
		assertNotNull(last("CANCLECONN"));
		assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
	}

	@Test
	public void soundItemShowsWhileAnAlarmRingsAndSilencesIt() {
		MainActivity activity = main();
		connected();
		// Dropping the link rings the disconnect alarm, which is what makes the sound item
		// visible.
		wristband.drop();
		idle();
		assertTrue(activity.soundMenuItem.isVisible());
		shadowOf(activity).clickMenuItem(R.id.menu_main_close_sound);
		idle();
		assertFalse(service.disconnectPlayer.isPlaying());
		assertFalse(activity.soundMenuItem.isVisible());

		// Neither a warning sound followed by a connected state nor one followed by
		// SOUNDICONMISSING may leave the item showing.
		send(new Intent("WARNINGSOUND"));
		send(new Intent(STATE).putExtra(STATE, "com.lorvifen.wwd.BLE_CONNECTED"));
		assertFalse(activity.soundMenuItem.isVisible());
		send(new Intent("WARNINGSOUND"));
		send(new Intent("SOUNDICONMISSING"));
		assertFalse(activity.soundMenuItem.isVisible());
	}

	@Test
	public void bluetoothTurnedOnTakesTheAdapter() {
		main();
		// Cleared first so that assertSame proves the STATE_ON receiver stored the default adapter
		// itself.
		MycjBluetoothLeService.bluetoothAdapter = null;
		send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		assertSame(BluetoothAdapter.getDefaultAdapter(), MycjBluetoothLeService.bluetoothAdapter);
	}

	@Test
	public void alarmSwitchesShowAndSaveTheirValuesAndTheServiceObeys() {
		connected();
		// Committed before the settings screen is built, so its switch reads false on creation.
		MycjBluetoothLeService.editor.putBoolean("distanceAlarm", false).commit();
		AlarmSetActivity settings = Robolectric.setupActivity(AlarmSetActivity.class);
		CompoundButton disconnect = (CompoundButton) settings.findViewById(R.id.switch_disconnect_alarm);
		CompoundButton distance = (CompoundButton) settings.findViewById(R.id.switch_distance_alarm);
		assertTrue(disconnect.isChecked());
		assertFalse(distance.isChecked());
		// Toggling a switch saves at once, and the service follows the new values: with the signal
		// at -90 the frame rings the distance alarm, and a later drop stays silent.
		disconnect.setChecked(false);
		distance.setChecked(true);
		assertFalse(MycjBluetoothLeService.preferences.getBoolean("disconnectAlarm", true));
		wristband.setRssi(-90);
		wristband.send("F600000000000000");
		assertTrue(service.distancePlayer.isPlaying());
		wristband.drop();
		idle();
		assertFalse(service.disconnectPlayer.isPlaying());
	}

	@Test
	public void findWatchSwitchSendsItsCommandsAndTurnsOffWhenNotConnected() {
		connected();
		AlarmSetActivity settings = Robolectric.setupActivity(AlarmSetActivity.class);
		// The switch writes its command to the wristband, whose ringing flag follows each toggle.
		settings.alarmSwitch.setChecked(true);
		idle();
		assertTrue(wristband.ringing);
		settings.alarmSwitch.setChecked(false);
		idle();
		assertFalse(wristband.ringing);

		// Once disconnected, turning the switch on bounces it back off and broadcasts
		// STOPSEARCHMYWATCH.
		send(new Intent("CANCLECONN"));
		settings.alarmSwitch.setChecked(true);
		idle();
		assertFalse(settings.alarmSwitch.isChecked());
		assertNotNull(last("STOPSEARCHMYWATCH"));
	}
}
