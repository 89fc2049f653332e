/*
 * Started background service that refreshes the weather on a timer and broadcasts it. onCreate
 * opens the shared city preferences and builds the broadcast intent, and onStartCommand schedules
 * a ServiceRefreshTask on a Handler. Each tick calls fetchWeather, which runs a
 * ServiceBroadcastTask on a new thread when a network is available. onDestroy removes the pending
 * tick so no further ticks run.
 */
package com.lorvifen.wwd.weather2;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;

/**
 * 自动更新天气的服务类
 *
 */
public class WeatherService extends Service
{
	/**
	 * Static so ServiceBroadcastTask can read the saved city id; it is the same "cityInfo" file
	 * MyWeatherActivity writes.
	 */
	static SharedPreferences prefs;
	private static SharedPreferences.Editor prefsEditor;
	String cityId;
	WeatherInfo weatherInfo;
	private ConnectivityManager connectivityManager;
	private Thread fetchThread;
	Intent broadcastIntent;
	Handler handler;
	Runnable refreshRunnable;

	/**
	 * 检测网络是否连接
	 */
	private boolean isNetworkAvailable()
	{
		// Unlike the activity's check, no toast is shown; a missing active network simply returns
		// false.
		boolean networkStatus = false;

		connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager.getActiveNetworkInfo() != null)
		{
			networkStatus = connectivityManager.getActiveNetworkInfo().isAvailable();
		}
		return networkStatus;
	}

	/**
	 * 执行天气请求及发送广播的方法
	 */
	public void fetchWeather()
	{
		// With no network the tick does nothing, and ServiceRefreshTask still schedules the next
		// one, so fetching resumes once a network returns.
		if (isNetworkAvailable())
		{
			fetchThread = new Thread(new ServiceBroadcastTask(this));
			fetchThread.start();
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		prefs = this.getSharedPreferences("cityInfo", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		broadcastIntent = new Intent("com.lorvifen.wwd.weather2.WEATHER_INFO");
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (handler != null) handler.removeCallbacks(refreshRunnable);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// The first fetch runs 20 s after start. ServiceRefreshTask then repeats every 60 s.
		// onBind returns null, so the service is only started, never bound. A new start replaces
		// the pending refresh.
		if (handler != null) handler.removeCallbacks(refreshRunnable);
		// The Handler binds to the looper of the thread calling onStartCommand, which for a
		// service is the main thread.
		handler = new Handler();
		refreshRunnable = new ServiceRefreshTask(this);
		handler.postDelayed(refreshRunnable, 20000);
		return super.onStartCommand(intent, flags, startId);
	}

}
