/*
 * Queries the weather for a city code with two HTTP GETs against the same host, one for current
 * conditions and one for the city-info record, and merges both JSON replies into a single
 * WeatherInfo. The conditions reply fills temperature, time, humidity and wind fields. The
 * city-info reply fills the weather text and is the only path to a non-null result. Every failure
 * is printed and ends in null or in partly filled fields.
 */
package com.lorvifen.wwd.weather2;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天气查询客户端
 *
 */
public class WeatherClient
{
	/**
	 * One object per client, filled by both replies and returned itself; the tasks create a new
	 * client per query, so results are not shared between queries.
	 */
	private WeatherInfo weatherInfo = new WeatherInfo();

	/**
	 * 天气查询,返回的是WeatherInfo对象
	 */
	public WeatherInfo queryWeather(String cityCode)
	{
		// The server's host (and port): the system property weather.host, by default the public one.
		String host = System.getProperty("weather.host", "www.weather.com.cn");
		String conditionsUrl = "http://" + host + "/data/sk/" + cityCode + ".html";
		String cityInfoUrl = "http://" + host + "/data/cityinfo/" + cityCode + ".html";
		HttpGet conditionsGet = new HttpGet(conditionsUrl);
		HttpGet cityInfoGet = new HttpGet(cityInfoUrl);
		try
		{
			HttpClient conditionsClient = new DefaultHttpClient();
			HttpClient cityInfoClient = new DefaultHttpClient();
			// The city-info request runs first and both run before any status check; a network
			// error in either is caught below and yields null.
			HttpResponse cityInfoResponse = cityInfoClient.execute(cityInfoGet);
			HttpResponse conditionsResponse = conditionsClient.execute(conditionsGet);
			// A non-200 conditions reply just leaves those fields null; a result can still be
			// returned from the city-info reply.
			if (conditionsResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				String json = EntityUtils.toString(conditionsResponse.getEntity());
				System.out.println("查询天气成功, 我要发布天气了!");
				if (json != null && !"".equals(json))
				{
					try
					{
						JSONObject jsonObject = new JSONObject(json);
						// getString throws on a missing key, leaving the fields set before it;
						// e.g. a reply without "SD" keeps city, temp and time and leaves humidity
						// and the wind fields null.
						JSONObject weatherInfoJSON = jsonObject.getJSONObject("weatherinfo");
						weatherInfo.setCity(weatherInfoJSON.getString("city"));
						weatherInfo.setTemp(weatherInfoJSON.getString("temp"));
						weatherInfo.setTime(weatherInfoJSON.getString("time"));
						weatherInfo.setHumidity(weatherInfoJSON.getString("SD"));
						weatherInfo.setWindDirection(weatherInfoJSON.getString("WD"));
						weatherInfo.setWindSpeed(weatherInfoJSON.getString("WS"));
						weatherInfo.setWindForce(weatherInfoJSON.getString("WSE"));
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
			if (cityInfoResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				String json = EntityUtils.toString(cityInfoResponse.getEntity());
				System.out.println("查询天气成功2, 我要发布天气了!");
				if (json != null && !"".equals(json))
				{
					try
					{
						JSONObject jsonObject = new JSONObject(json);
						JSONObject weatherInfoJSON = jsonObject.getJSONObject("weatherinfo");
						weatherInfo.setWeather(weatherInfoJSON.getString("weather"));
						// The only non-null return: the city-info reply must be 200, non-empty and
						// carry weatherinfo.weather.
						return weatherInfo;
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// Reached on any exception, a non-200 or empty city-info reply, or a city-info JSON error.
		return null;
	}
}
