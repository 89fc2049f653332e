/*
 * Shows current weather for a city chosen by name and kept in shared preferences. Each onResume
 * loads the saved city id and name, then startWeatherRefresh queries the weather on a worker
 * thread, which stores the result in weatherInfo and broadcasts it. Meanwhile a RefreshPoller on
 * the main thread checks every 500 ms for that thread to end and then fills the text views. The
 * options menu opens a dialog whose submit listener maps the typed name to an id through
 * lookupCityId and starts another refresh. Fields are package-private so the listener, task and
 * poller classes can read and write them.
 */
package com.lorvifen.wwd.weather2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvifen.ble.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 自己的天气信息
 *
 */
public class MyWeatherActivity extends Activity
{
	/**
	 * Preference file name and keys; WeatherService and ServiceBroadcastTask spell "cityInfo" and
	 * "cityId" as literals, so these values must stay equal to those.
	 */
	static final String CITY_INFO = "cityInfo";
	static final String CITY_NAME = "cityName";
	static final String CITY_ID = "cityId";
	String cityId;
	String cityName;
	private static SharedPreferences prefs;
	/**
	 * Static and assigned in onResume; CitySubmitListener writes the chosen city through it.
	 */
	static SharedPreferences.Editor prefsEditor;
	String selectedCityId;
	/**
	 * Written by the WeatherBroadcastTask thread and read by RefreshPoller once that thread has
	 * terminated; null when the last query failed.
	 */
	WeatherInfo weatherInfo;
	EditText cityNameInput;
	private ConnectivityManager connectivityManager;
	TextView cityText;
	TextView refTimeText;
	TextView weatherText;
	TextView tempText;
	TextView windDirectText;
	TextView windSpeedText;
	TextView windForceText;
	TextView humidityText;
	/**
	 * RefreshPoller watches this thread's state to learn when the query has finished.
	 */
	Thread fetchThread;
	Handler handler;
	Runnable pollRunnable;
	Intent broadcastIntent;

	/**
	 * 根据城市名称从citycode.txt文件中找到相应的id并返回，如果找不到，返回null
	 */
	final String lookupCityId(String cityName)
	{
		String cityId = null;
		// A null or empty name skips the file and returns null.
		if (null != cityName && !"".equals(cityName))
		{
			try
			{
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.getResources().getAssets().open("citycode.txt")));
				String line;
				while (null != (line = bufferedReader.readLine()))
				{
					// Lines have the form id=name, e.g. "123=Foo" splits into ["123","Foo"] and
					// matches the name "Foo"; a line with no "=", two "=", or an empty name such
					// as "123=" (split drops the trailing empty string, leaving one part) is
					// skipped.
					String[] parts = line.split("=");
					if (2 == parts.length)
					{
						if (parts[1] != null && !"".equals(parts[1]) && cityName.equals(parts[1]))
						{
							cityId = parts[0];
							// The first matching line wins, so a duplicate name later in the file
							// is never reached.
							break;
						}
					}
				}
				bufferedReader.close();
			} catch (Exception e)
			{
				// A read error is only printed; the method then returns the id found so far, or
				// null.
				e.printStackTrace();
			}
		}
		return cityId;
	}

	/**
	 * 检测网络是否连接
	 */
	final boolean checkNetwork()
	{
		boolean networkStatus;

		// The manager is kept in a field because checkConnectionStates reads it right after this.
		connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network counts as unavailable and shows the toast; callers then skip their
		// fetch or their polling.
		if (connectivityManager.getActiveNetworkInfo() != null)
		{
			networkStatus = connectivityManager.getActiveNetworkInfo().isAvailable();
		} else
		{
			networkStatus = false;
		}
		if (!networkStatus)
		{
			Toast.makeText(this, "Please connect to the network", Toast.LENGTH_LONG).show();
		} else
		{
			checkConnectionStates();
		}
		return networkStatus;
	}

	private void checkConnectionStates()
	{
		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// getNetworkInfo returns null for a network type the device lacks, so the state is taken
		// as null instead of dereferencing it.
		NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
		NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
		if (NetworkInfo.State.CONNECTED == mobile)
		{

		} else if (NetworkInfo.State.CONNECTING == mobile)
		{

		}
		if (NetworkInfo.State.CONNECTED == wifi)
		{

		} else if (NetworkInfo.State.CONNECTING == wifi)
		{

		}
	}

	public void showCityNameDialog()
	{
		LayoutInflater layoutInflater = getLayoutInflater();
		View view = layoutInflater.inflate(R.layout.city_name_set, null);
		// The EditText is kept in a field because CitySubmitListener reads the typed name from it
		// when the positive button is pressed.
		cityNameInput = (EditText) view.findViewById(R.id.et_cityName);
		new AlertDialog.Builder(this).
				setTitle(R.string.set_city_name).
				setView(view).
				setPositiveButton(R.string.submit, new CitySubmitListener(this)).
				setNegativeButton(R.string.cancel, new CityCancelListener(this)).
				show();
	}

	/**
	 * 发起天气广播及刷新头部信息的方法
	 */
	public void startWeatherRefresh()
	{
		// Without a network no thread is started, yet the poller below is still posted.
		if (checkNetwork())
		{
			//刷新头部
			fetchThread = new Thread(new WeatherBroadcastTask(this));
			fetchThread.start();
		}
		// A new Handler is bound to the calling thread's looper, here the main thread, so
		// RefreshPoller can update views.
		handler = new Handler();
		pollRunnable = new RefreshPoller(this);
		// Example: a query that takes 1.2 s is seen finished on the poller's third run, at about
		// 1.5 s.
		handler.postDelayed(pollRunnable, 500);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather);
		this.getActionBar().setHomeButtonEnabled(true);
		this.getActionBar().setDisplayHomeAsUpEnabled(true);
		this.getActionBar().setTitle(R.string.back);
		this.getActionBar().setDisplayShowHomeEnabled(false);

		cityText = (TextView) findViewById(R.id.tv_city);
		refTimeText = (TextView) findViewById(R.id.tv_reftime);
		weatherText = (TextView) findViewById(R.id.tv_weather);
		tempText = (TextView) findViewById(R.id.tv_temp);
		windDirectText = (TextView) findViewById(R.id.tv_winddirect);
		windSpeedText = (TextView) findViewById(R.id.tv_windspeed);
		windForceText = (TextView) findViewById(R.id.tv_windforce);
		humidityText = (TextView) findViewById(R.id.tv_humidity);

		// The same action string WeatherService uses, so both send weather and temperature extras
		// under one action.
		broadcastIntent = new Intent("com.lorvifen.wwd.weather2.WEATHER_INFO");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_weather_setting, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			this.finish();
			return true;
		} else if (item.getItemId() == R.id.menu_weather_setting)
		{
			// No return here, so the call falls through to the superclass handler after the dialog
			// is shown.
			showCityNameDialog();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		prefs = this.getSharedPreferences(CITY_INFO, MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// The fallback id and name are used when nothing has been saved yet; they must name the
		// same city.
		cityId = prefs.getString(CITY_ID, "101280601");
		cityName = prefs.getString(CITY_NAME, "深圳");
		cityText.setText(cityName);
		// Runs on every resume, so returning to the screen always triggers a new query.
		startWeatherRefresh();
	}
}
