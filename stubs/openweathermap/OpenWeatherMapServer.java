/*
 * Small working replacement for OpenWeatherMap's 2.5 API (a server that can't be had here), on
 * 127.0.0.1. It answers the two requests the app makes, current weather (weather?q=) and daily
 * forecast (forecast/daily?q=&lang=&cnt=), building each body from the place's readings in a
 * data file, and answers 404 with OpenWeatherMap's not-found body for a place it doesn't hold.
 */
package openweathermap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenWeatherMapServer implements HttpHandler {

	private final JSONArray places;

	private OpenWeatherMapServer(JSONArray places) {
		this.places = places;
	}

	/** Starts the server on a free port and gives its base address, ending in "/data/2.5/". */
	public static String start(String dataFile) throws IOException, JSONException {
		String data = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/data/2.5/", new OpenWeatherMapServer(new JSONObject(data).getJSONArray("places")));
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/data/2.5/";
	}

	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : (raw == null ? "" : raw).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String path = exchange.getRequestURI().getPath();
		int status = 404;
		JSONObject body;
		try {
			// Any appid key in the query is ignored, unlike OpenWeatherMap, which answers 401 to a
			// request without a valid key.
			JSONObject place = find(query.get("q"));
			if (place == null) {
				body = new JSONObject().put("cod", "404").put("message", "city not found");
			} else if (path.endsWith("/weather")) {
				body = current(place);
				status = 200;
			} else if (path.endsWith("/forecast/daily")) {
				// The lang parameter is never read, while OpenWeatherMap uses it to translate each
				// weather description, which this server does not send.
				body = daily(place, query.get("cnt"));
				status = 200;
			} else {
				body = new JSONObject().put("cod", "404").put("message", "Internal error");
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	// "Berlin", "berlin,de" and "Berlin, DE" all find Berlin in Germany.
	private JSONObject find(String q) throws JSONException {
		if (q == null)
			return null;
		String[] parts = q.split(",");
		String country = parts.length > 1 ? parts[1].trim() : "";
		for (int i = 0; i < places.length(); i++) {
			JSONObject place = places.getJSONObject(i);
			if (place.getString("name").equalsIgnoreCase(parts[0].trim())
					&& (country.isEmpty() || place.getString("country").equalsIgnoreCase(country)))
				return place;
		}
		return null;
	}

	private static JSONObject coord(JSONObject place) throws JSONException {
		return new JSONObject().put("lon", place.getDouble("lon")).put("lat", place.getDouble("lat"));
	}

	private static JSONArray weather(int id) throws JSONException {
		// Each weather entry holds only the condition id, whereas OpenWeatherMap also gives main,
		// description and icon.
		return new JSONArray().put(new JSONObject().put("id", id));
	}

	private static JSONObject current(JSONObject place) throws JSONException {
		JSONObject now = place.getJSONObject("current");
		return new JSONObject()
				.put("coord", coord(place))
				.put("weather", weather(now.getInt("id")))
				.put("main", new JSONObject().put("temp", now.getDouble("temp"))
						.put("humidity", now.getInt("humidity")).put("pressure", now.getInt("pressure")))
				.put("wind", new JSONObject().put("speed", now.getDouble("wind")))
				.put("clouds", new JSONObject().put("all", now.getInt("clouds")))
				.put("dt", System.currentTimeMillis() / 1000L)
				.put("sys", new JSONObject().put("country", place.getString("country")))
				.put("name", place.getString("name"))
				.put("cod", 200);
	}

	// As many days as cnt asks, up to those held; day 0 is today, at noon UTC.
	private static JSONObject daily(JSONObject place, String cnt) throws JSONException {
		JSONArray days = place.getJSONArray("days");
		int count = days.length();
		if (cnt != null)
			count = Math.min(count, Integer.parseInt(cnt));
		long today = System.currentTimeMillis() / 1000L / 86400L * 86400L + 43200L;
		JSONArray list = new JSONArray();
		for (int i = 0; i < count; i++) {
			JSONObject day = days.getJSONObject(i);
			list.put(new JSONObject()
					.put("dt", today + i * 86400L)
					.put("temp", new JSONObject().put("min", day.getDouble("min")).put("max", day.getDouble("max")))
					.put("weather", weather(day.getInt("id"))));
		}
		return new JSONObject()
				.put("city", new JSONObject().put("name", place.getString("name"))
						.put("country", place.getString("country")).put("coord", coord(place)))
				.put("cod", "200")
				.put("cnt", count)
				.put("list", list);
	}
}
