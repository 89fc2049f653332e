package com.lorvifen.wwd.weather2;

import org.apache.http.HttpResponse;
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
	 * queryWeather fills this single object, so each query should use a fresh client, as both
	 * callers do.
	 */
	private WeatherInfo weatherInfo = new WeatherInfo();

	/**
	 * 天气查询,返回的是WeatherInfo对象
	 */
	public WeatherInfo queryWeather(String cityCode)
	{
		// The server's host (and port): the system property weather.host, by default the public one.
		String host = System.getProperty("weather.host", "www.weather.com.cn");
		String urlStr = "http://" + host + "/data/sk/" + cityCode + ".html";
		String urlStr2 = "http://" + host + "/data/cityinfo/" + cityCode + ".html";
		HttpGet httpGet = new HttpGet(urlStr);
		HttpGet httpGet2 = new HttpGet(urlStr2);
		try
		{
			HttpClient client = new DefaultHttpClient();
			HttpClient client2 = new DefaultHttpClient();
			// Both requests finish before either body is read.
			HttpResponse response = client2.execute(httpGet2);
			HttpResponse response2 = client.execute(httpGet);
			// A non-200 status or bad JSON here leaves time, temp, humidity and wind null, but the
			// method can still return the object.
			if (response2.getStatusLine().getStatusCode() == 200)
			{
				String json = EntityUtils.toString(response2.getEntity());
				System.out.println("查询天气成功, 我要发布天气了!");
				if (json != null && !"".equals(json))
				{
					try
					{
						JSONObject jsonObject = new JSONObject(json);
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
			// This is the only path that returns a non-null result.
			if (response.getStatusLine().getStatusCode() == 200)
			{
				String json = EntityUtils.toString(response.getEntity());
				System.out.println("查询天气成功2, 我要发布天气了!");
				if (json != null && !"".equals(json))
				{
					try
					{
						JSONObject jsonObject = new JSONObject(json);
						JSONObject weatherInfoJSON = jsonObject.getJSONObject("weatherinfo");
						weatherInfo.setWeather(weatherInfoJSON.getString("weather"));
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
		return null;
	}
}
