/*
 * Stand-in for the weather server (outside the project, not reachable here): a small HTTP
 * server on 127.0.0.1 that serves /data/sk/<cityId>.html (the current conditions) and
 * /data/cityinfo/<cityId>.html (the weather words) as JSON, from a table that its caller fills.
 * Unknown ids get 404. The app reaches it through the system property weather.host.
 */
package com.lorvifen.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeatherServer {
	private static final Pattern PATH = Pattern.compile("/data/(sk|cityinfo)/(\\d+)\\.html");
	private final Map<String, String[]> table = new ConcurrentHashMap<String, String[]>();
	private final HttpServer server;

	public WeatherServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	/** "host:port" for the system property weather.host. */
	public String host() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	/** The weather of a city, as the server reports it. */
	public void put(String cityId, String city, String weather, String temp, String windDirection,
			String windSpeed, String windForce, String humidity, String time) {
		table.put(cityId, new String[] { city, weather, temp, windDirection, windSpeed, windForce, humidity, time });
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		Matcher m = PATH.matcher(exchange.getRequestURI().getPath());
		String[] row = m.matches() ? table.get(m.group(2)) : null;
		byte[] body = new byte[0];
		if (row != null) {
			try {
				JSONObject info = new JSONObject().put("city", row[0]).put("cityid", m.group(2));
				if (m.group(1).equals("cityinfo"))
					info.put("weather", row[1]);
				else
					info.put("temp", row[2]).put("WD", row[3]).put("WS", row[4]).put("WSE", row[5])
							.put("SD", row[6]).put("time", row[7]);
				body = new JSONObject().put("weatherinfo", info).toString().getBytes(StandardCharsets.UTF_8);
			} catch (JSONException e) {
				throw new IOException(e);
			}
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(row != null ? 200 : 404, row != null ? body.length : -1);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
