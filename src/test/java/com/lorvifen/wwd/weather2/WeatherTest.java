/*
 * Tests the weather screen and the periodic weather service against a local stub HTTP server and
 * the stub wristband. setUp fills the server's table and points the app at it through
 * weather.host, and tearDown undoes that. Screen tests wait for the fetch thread and compare the
 * eight shown fields. Others check the saved cityInfo preferences, toasts, and the weather frames
 * written to the wristband, whose packing weatherFrame pins.
 */
package com.lorvifen.wwd.weather2;

import static com.lorvifen.ble.Link.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.widget.EditText;

import com.lorvifen.ble.R;
import com.lorvifen.stubs.WeatherServer;
import com.lorvifen.wwd.data.DataPacker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
	private WeatherServer server;

	@Before
	public void setUp() throws Exception {
		server = new WeatherServer();
		server.put("101280601", "深圳", "多云", "21", "东北风", "2级", "小于3级", "60%", "10:25");
		server.put("101010100", "北京", "晴", "-3", "北风", "3级", "3-4级", "20%", "10:30");
		System.setProperty("weather.host", server.host());
	}

	@After
	public void tearDown() {
		server.stop();
		// Clearing the property keeps later tests from reaching this stopped server.
		System.clearProperty("weather.host");
		stop();
	}

	/**
	 * Waits until the fetch thread ends, then idles so the text it posted to the main thread has
	 * landed. Returns the eight fields in display order.
	 */
	private static List<String> shown(MyWeatherActivity activity) {
		waitFor(() -> activity.fetchThread.getState() == Thread.State.TERMINATED);
		idleFor(500);
		return Arrays.asList(activity.cityText.getText().toString(), activity.refTimeText.getText().toString(),
				activity.weatherText.getText().toString(), activity.tempText.getText().toString(),
				activity.windDirectText.getText().toString(), activity.windSpeedText.getText().toString(),
				activity.windForceText.getText().toString(), activity.humidityText.getText().toString());
	}

	private static SharedPreferences cityInfo() {
		return app().getSharedPreferences("cityInfo", Context.MODE_PRIVATE);
	}

	@Test
	public void theScreenShowsTheSavedCitysWeatherAndSendsItToTheWristband() {
		connected();
		MyWeatherActivity activity = Robolectric.setupActivity(MyWeatherActivity.class);
		assertEquals(Arrays.asList("深圳", "10:25", "多云", "21", "东北风", "2级", "小于3级", "60%"), shown(activity));
		idle();
		// The frame equals what packWeather makes from the saved city's weather words and
		// temperature.
		assertTrue(wristband.frames.contains("FB01150000000000"));
	}

	@Test
	public void noAnswerShowsUnknownAndNoNetworkSaysSo() {
		// Nanjing's id is not in the stub's table, so the request gets 404: the saved name still
		// shows, but the time and weather read "unknown".
		cityInfo().edit().putString("cityId", "101190101").putString("cityName", "南京").commit();
		MyWeatherActivity activity = Robolectric.setupActivity(MyWeatherActivity.class);
		assertEquals(Arrays.asList("南京", "unknown", "unknown"), shown(activity).subList(0, 3));

		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, refresh toasts instead of fetching.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		activity.startWeatherRefresh();
		assertEquals("Please connect to the network", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aWifiOnlyPhoneAndAReportWithoutTemperatureStillShowAndSendTheWeather() {
		connected();
		// With the temperature missing and no mobile network entry, the city and weather still
		// show while the time and temperature are empty. The frame carries the same temperature
		// byte that weatherFrame gives for an empty temperature.
		server.put("101280601", "深圳", "多云", null, "东北风", "2级", "小于3级", "60%", "10:25");
		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		MyWeatherActivity activity = Robolectric.setupActivity(MyWeatherActivity.class);
		assertEquals(Arrays.asList("深圳", "", "多云", ""), shown(activity).subList(0, 4));
		idle();
		assertTrue(wristband.frames.contains("FB017F0000000000"));
	}

	/**
	 * Opens the city dialog from the menu, types a name and presses the given button.
	 */
	private static void setCity(MyWeatherActivity activity, String name, int button) {
		shadowOf(activity).clickMenuItem(R.id.menu_weather_setting);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_cityName)).setText(name);
		dialog.getButton(button).performClick();
		idle();
	}

	@Test
	public void aKnownCityIsSavedAndFetchedWhileAnUnknownOneOrCancelChangesNothing() {
		MyWeatherActivity activity = Robolectric.setupActivity(MyWeatherActivity.class);
		shown(activity);
		// An unknown name saves no id and leaves the screen as it was. A known name saves its id
		// and fetches its weather, and cancel keeps the saved id.
		setCity(activity, "火星", DialogInterface.BUTTON_POSITIVE);
		assertFalse(cityInfo().contains("cityId"));
		assertEquals("深圳", activity.cityText.getText().toString());

		setCity(activity, "北京", DialogInterface.BUTTON_POSITIVE);
		assertEquals("101010100", cityInfo().getString("cityId", null));
		assertEquals(Arrays.asList("北京", "10:30", "晴", "-3"), shown(activity).subList(0, 4));

		setCity(activity, "上海", DialogInterface.BUTTON_NEGATIVE);
		assertEquals("101010100", cityInfo().getString("cityId", null));
		assertEquals("北京", activity.cityText.getText().toString());
	}

	@Test
	public void theServiceFetchesAfterTwentySecondsThenEveryMinute() {
		connected();
		// The first fetch comes 20 s after start. The city changes between fetches, so the fetch a
		// minute later sends the new city's frame.
		ServiceController<WeatherService> controller = Robolectric.buildService(WeatherService.class).create().startCommand(0, 1);
		idleFor(20000);
		waitFor(() -> wristband.frames.contains("FB01150000000000"));
		wristband.frames.clear();
		cityInfo().edit().putString("cityId", "101010100").commit();
		idleFor(60000);
		waitFor(() -> wristband.frames.contains("FB00FD0000000000"));

		server.put("101010100", "北京", "晴", null, "北风", "3级", "3-4级", "20%", "10:30");
		WeatherService service = controller.get();
		Handler firstHandler = service.handler;
		Runnable firstRefresh = service.refreshRunnable;
		// A second start command must schedule a new fetch 20 s later. After destroy, neither the
		// first handler nor the current one may still hold its refresh runnable.
		controller.startCommand(0, 2);
		idleFor(20000);
		waitFor(() -> wristband.frames.contains("FB007F0000000000"));
		controller.destroy();
		assertFalse(firstHandler.hasCallbacks(firstRefresh));
		assertFalse(service.handler.hasCallbacks(service.refreshRunnable));
	}

	@Test
	public void weatherFrame() {
		// The weather words set the second byte and the temperature the third. A minus sign and a
		// ℃ suffix are accepted, an empty or null temperature gives one shared byte, and null
		// weather words give a byte of their own.
		assertEquals("FB01150000000000", DataPacker.bytesToHex(DataPacker.packWeather("多云", "21")));
		assertEquals("FB03FB0000000000", DataPacker.bytesToHex(DataPacker.packWeather("小雨", "-5℃")));
		assertEquals("FB047F0000000000", DataPacker.bytesToHex(DataPacker.packWeather("雨夹雪", "")));
		assertEquals("FBFF7F0000000000", DataPacker.bytesToHex(DataPacker.packWeather(null, null)));
	}
}
