/*
 * Plain holder for one weather report, with all fields kept as the strings the server sent.
 * WeatherClient fills it through the setters, and the activity, poller and broadcast tasks read it
 * through the getters. Fields start null and stay null when their part of the reply was missing.
 */
package com.lorvifen.wwd.weather2;

/**
 * 天气信息
 *
 */
public class WeatherInfo
{
	//城市
	private String city;
	//发布时间
	private String time;
	//天气
	private String weather;
	//气温
	private String temp;
	//风向
	private String windDirection;
	//风速
	private String windSpeed;
	//风力
	private String windForce;
	//湿度
	private String humidity;

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getTime()
	{
		return time;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

	public String getWeather()
	{
		return weather;
	}

	public void setWeather(String weather)
	{
		this.weather = weather;
	}

	/**
	 * Returned untrimmed; the broadcast tasks trim it, while RefreshPoller shows it as is.
	 */
	public String getTemp()
	{
		return temp;
	}

	public void setTemp(String temp)
	{
		this.temp = temp;
	}

	public String getWindDirection()
	{
		return windDirection;
	}

	public void setWindDirection(String windDirection)
	{
		this.windDirection = windDirection;
	}

	public String getWindSpeed()
	{
		return windSpeed;
	}

	public void setWindSpeed(String windSpeed)
	{
		this.windSpeed = windSpeed;
	}

	public String getWindForce()
	{
		return windForce;
	}

	public void setWindForce(String windForce)
	{
		this.windForce = windForce;
	}

	public String getHumidity()
	{
		return humidity;
	}

	public void setHumidity(String humidity)
	{
		this.humidity = humidity;
	}
}
