/*
 * Does one weather query for the background service on a worker thread. It reads the saved city id
 * from the service's shared preferences, asks WeatherClient for the weather and logs the fields.
 * When a result comes back, it sends the service's broadcast intent carrying the trimmed weather
 * and temperature.
 */
package com.lorvifen.wwd.weather2;

/**
 * 服务发送广播线程
 *
 */
class ServiceBroadcastTask implements Runnable
{
	final WeatherService service;

	ServiceBroadcastTask(WeatherService service)
	{
		this.service = service;
	}

	@Override
	public void run()
	{
		//获取城市id
		service.cityId = WeatherService.prefs.getString("cityId", "101280601");
		service.weatherInfo = new WeatherClient().queryWeather(service.cityId);
		// A failed query sends nothing for that round.
		if (service.weatherInfo != null)
		{
			StringBuilder sb = new StringBuilder();
			sb.append(service.weatherInfo.getTime()).append("\n").append(service.weatherInfo.getTemp()).append("\n");
			sb.append(service.weatherInfo.getWindDirection()).append("\n");
			sb.append(service.weatherInfo.getWindForce()).append("\n");
			sb.append(service.weatherInfo.getWindSpeed()).append("\n");
			sb.append(service.weatherInfo.getHumidity()).append("\n");
			sb.append(service.weatherInfo.getWeather());
			System.out.println(sb.toString());
			//填充EXTRA数据
			service.broadcastIntent.putExtra("com.lorvifen.wwd.weather2.WEATHER_WEATHER", service.weatherInfo.getWeather().trim());
			// Temperature is null when only the city-info request gave data; the extra is then put
			// as null instead of trimmed.
			service.broadcastIntent.putExtra("com.lorvifen.wwd.weather2.WEATHER_TEMP", service.weatherInfo.getTemp() == null ? null : service.weatherInfo.getTemp().trim());
			service.sendBroadcast(service.broadcastIntent);
		}
	}
}
