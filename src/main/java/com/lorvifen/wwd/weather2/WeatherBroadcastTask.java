package com.lorvifen.wwd.weather2;

/**
 * 天气广播任务
 *
 */
class WeatherBroadcastTask implements Runnable
{
	final MyWeatherActivity activity;

	WeatherBroadcastTask(MyWeatherActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		// Runs off the UI thread. RefreshPoller reads activity.weatherInfo only after this thread
		// has terminated.
		activity.weatherInfo = new WeatherClient().queryWeather(activity.cityId);
		if (activity.weatherInfo != null)
		{
			StringBuilder sb = new StringBuilder();
			sb.append(activity.weatherInfo.getTime()).append("\n").append(activity.weatherInfo.getTemp()).append("\n");
			sb.append(activity.weatherInfo.getWindDirection()).append("\n");
			sb.append(activity.weatherInfo.getWindForce()).append("\n");
			sb.append(activity.weatherInfo.getWindSpeed()).append("\n");
			sb.append(activity.weatherInfo.getHumidity()).append("\n");
			sb.append(activity.weatherInfo.getWeather());
			System.out.println(sb.toString());

			// Only weather and temperature, trimmed, go into the broadcast, and only when the
			// query returned an object. The temperature is null when only the weather words came.
			activity.broadcastIntent.putExtra("com.lorvifen.wwd.weather2.WEATHER_WEATHER", activity.weatherInfo.getWeather().trim());
			activity.broadcastIntent.putExtra("com.lorvifen.wwd.weather2.WEATHER_TEMP", activity.weatherInfo.getTemp() == null ? null : activity.weatherInfo.getTemp().trim());
			activity.sendBroadcast(activity.broadcastIntent);
		}
	}
}
