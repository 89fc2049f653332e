/*
 * Periodic tick of the weather service: it starts one fetch and schedules itself again on the
 * service's handler.
 */
package com.lorvifen.wwd.weather2;

/**
 * 定时刷新天气
 *
 */
class ServiceRefreshTask implements Runnable
{
	final WeatherService service;

	ServiceRefreshTask(WeatherService service)
	{
		this.service = service;
	}

	@Override
	public void run()
	{
		service.fetchWeather();
		// Removing before posting keeps at most one pending copy; the 60 s counts from when the
		// fetch starts, since fetchWeather only launches a thread.
		service.handler.removeCallbacks(service.refreshRunnable);
		service.handler.postDelayed(service.refreshRunnable, 60000);
	}
}
