/*
 * Runs on the main thread through the activity's handler and waits for the weather fetch thread to
 * finish. It then copies the fetched fields into the activity's text views, or shows "unknown" in
 * each one when the query returned null. Until then it re-posts itself every 500 ms.
 */
package com.lorvifen.wwd.weather2;

/**
 * 刷新轮询机制
 *
 */
class RefreshPoller implements Runnable
{
	final MyWeatherActivity activity;

	RefreshPoller(MyWeatherActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		// When checkNetwork fails it shows its toast and nothing is re-posted, so polling ends
		// until the next refresh.
		if (activity.checkNetwork())
		{
			System.out.println(activity.fetchThread.getState().toString());
			//判断线程是否结束，决定是否需要更新界面信息
			if (Thread.State.TERMINATED == activity.fetchThread.getState())
			{
				// A null result means the query failed, e.g. a non-200 city-info reply, so every
				// field shows unknown.
				if (activity.weatherInfo != null)
				{
					activity.refTimeText.setText(activity.weatherInfo.getTime());
					activity.weatherText.setText(activity.weatherInfo.getWeather());
					activity.tempText.setText(activity.weatherInfo.getTemp());
					activity.windDirectText.setText(activity.weatherInfo.getWindDirection());
					activity.windSpeedText.setText(activity.weatherInfo.getWindSpeed());
					activity.windForceText.setText(activity.weatherInfo.getWindForce());
					activity.humidityText.setText(activity.weatherInfo.getHumidity());
				} else
				{
					activity.refTimeText.setText("unknown");
					activity.weatherText.setText("unknown");
					activity.tempText.setText("unknown");
					activity.windDirectText.setText("unknown");
					activity.windSpeedText.setText("unknown");
					activity.windForceText.setText("unknown");
					activity.humidityText.setText("unknown");
				}
			} else
			{
				activity.handler.postDelayed(activity.pollRunnable, 500);
			}
		}
	}
}
