/*
 * Stand-in for the ride backend (paths under /public/) and Google's geocoding and places APIs, which can't be had here.
 * It serves on 127.0.0.1 from the data file stubs/backend-data.json, keeps what it is sent in memory, and prints a line
 * for each request. The app reaches it through the system property dallalor.server.
 */
package com.dallalor.stubs;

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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendStub implements HttpHandler {

	private final JSONObject data;
	public final List<Map<String, String>> requests = new ArrayList<>();
	public final List<Map<String, String>> messages = new ArrayList<>();
	public String url;

	public BackendStub(String dataFile) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
	}

	/** Serves on a free port of 127.0.0.1; url is then its base URL. */
	public BackendStub start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
		return this;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		Map<String, String> fields = new LinkedHashMap<>();
		parse(exchange.getRequestURI().getRawQuery(), fields);
		parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), fields);
		System.out.println("stub: " + exchange.getRequestMethod() + " " + path + " " + fields);
		byte[] answer;
		try {
			JSONObject json = answer(path.contains("/public/") ? path.substring(path.indexOf("/public/") + 8) : path.substring(1), fields);
			answer = json == null ? null : json.toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException | RuntimeException e) {
			e.printStackTrace();
			answer = null;
		}
		exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
		if (answer != null) {
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		}
		exchange.close();
	}

	private static void parse(String form, Map<String, String> fields) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int i = pair.indexOf('=');
			fields.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	private static JSONObject result(boolean success) throws JSONException {
		return new JSONObject().put("success", success);
	}

	/** The wallet of a user that the data file doesn't hold. */
	private static JSONObject emptyWallet() throws JSONException {
		return new JSONObject().put("amount_pending", 0).put("amount_spent", 0).put("total_amount", 0);
	}

	private static double number(String value) {
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException | NullPointerException e) {
			return Double.NaN;
		}
	}

	private static double round(double value) {
		return Math.round(value * 100) / 100.0;
	}

	private JSONObject type(String id) throws JSONException {
		JSONArray types = data.getJSONArray("types");
		for (int i = 0; i < types.length(); i++) {
			if (types.getJSONObject(i).getString("id").equals(id)) {
				return types.getJSONObject(i);
			}
		}
		return null;
	}

	private static boolean missing(Map<String, String> fields, String... names) {
		for (String name : names) {
			if (fields.get(name) == null || fields.get(name).isEmpty()) {
				return true;
			}
		}
		return false;
	}

	private synchronized JSONObject answer(String route, Map<String, String> fields) throws JSONException {
		JSONObject wallets = data.getJSONObject("wallets");
		switch (route) {
		case "user/walletSystem": {
			JSONObject wallet = wallets.optJSONObject(String.valueOf(fields.get("id")));
			return result(true).put("wallet", wallet != null ? wallet : emptyWallet());
		}
		case "user/walletSystemAdding": {
			double amount = number(fields.get("amount"));
			if (!(amount > 0)) {
				return result(false).put("success_messages", "Enter an amount above zero");
			}
			String id = String.valueOf(fields.get("id"));
			if (!wallets.has(id)) {
				wallets.put(id, emptyWallet());
			}
			JSONObject wallet = wallets.getJSONObject(id);
			wallet.put("total_amount", round(wallet.getDouble("total_amount") + amount));
			wallet.put("amount_pending", round(wallet.getDouble("amount_pending") + amount));
			return result(true).put("success_messages", "Amount added to your wallet");
		}
		case "user/airport_details":
			return result(true).put("status", data.getString("airport_status")).put("airport", data.getJSONArray("airports"));
		case "application/types":
			return result(true).put("types", data.getJSONArray("types"));
		case "user/airport_fare": {
			boolean fromAirport = "1".equals(fields.get("from_to"));
			String airportZip = fromAirport ? fields.get("s_zipcode") : fields.get("d_zipcode");
			String otherZip = fromAirport ? fields.get("d_zipcode") : fields.get("s_zipcode");
			JSONObject miles = data.getJSONObject("airport_miles").optJSONObject(String.valueOf(airportZip));
			JSONObject type = type(fields.get("type"));
			if (miles == null || !miles.has(String.valueOf(otherZip)) || type == null) {
				return result(false);
			}
			double price = type.getDouble("min_fare") + miles.getDouble(otherZip) * type.getDouble("per_mile")
					+ (fromAirport ? data.getDouble("airport_pickup_fee") : 0);
			return result(true).put("price", round(price));
		}
		case "user/hourly_fare": {
			double hours = number(fields.get("hours"));
			JSONObject type = type(fields.get("type"));
			if (!(hours > 0) || type == null) {
				return result(false);
			}
			return result(true).put("price", round(hours * type.getDouble("hourly_rate")))
					.put("miles", round(hours * type.getDouble("free_miles"))).put("per_mile", type.getDouble("per_mile"));
		}
		case "user/fare_cal": {
			JSONArray types = data.getJSONArray("types"), vehicles = new JSONArray();
			for (int i = 0; i < types.length(); i++) {
				JSONObject type = types.getJSONObject(i);
				vehicles.put(new JSONObject().put("name", type.getString("name")).put("min_fare", type.get("min_fare"))
						.put("per_miles", type.get("per_mile")).put("per_minute", type.get("per_minute")));
			}
			return result(true).put("vehicle", vehicles);
		}
		case "user/cards": {
			JSONArray cards = data.getJSONObject("cards").optJSONArray(String.valueOf(fields.get("id")));
			return result(true).put("payments", cards != null ? cards : new JSONArray());
		}
		case "user/check_promo_code": {
			JSONArray codes = data.getJSONArray("promo_codes");
			for (int i = 0; i < codes.length(); i++) {
				if (codes.getString(i).equals(fields.get("promo_code"))) {
					return result(true);
				}
			}
			return result(false).put("error", "Invalid promo code");
		}
		case "user/createrequest":
		case "user/createrequestlaterr":
			if (missing(fields, "type", "latitude", "longitude") || route.endsWith("laterr") && missing(fields, "datetime")) {
				return result(false).put("error", "Missing request details");
			}
			requests.add(fields);
			fields.put("request_id", String.valueOf(requests.size()));
			return result(true).put("request_id", requests.size());
		case "pushMessage":
			messages.add(fields);
			return result(true);
		// Unlike Google's Geocoding API, this ignores any API key and gives at most one result.
		// Its address_components hold only the postal code, with no place_id and no result types.
		case "maps/api/geocode/json":
			return geocode(fields);
		// Unlike Google's Place Autocomplete, this ignores any API key and matches the input as a
		// case-insensitive substring. Each prediction carries only a description, with no
		// place_id.
		case "maps/api/place/autocomplete/json": {
			JSONArray predictions = new JSONArray();
			for (JSONObject place : places()) {
				if (place.getString("address").toLowerCase().contains(String.valueOf(fields.get("input")).toLowerCase())) {
					predictions.put(new JSONObject().put("description", place.getString("address")));
				}
			}
			return new JSONObject().put("status", predictions.length() > 0 ? "OK" : "ZERO_RESULTS").put("predictions", predictions);
		}
		default:
			return null;
		}
	}

	private List<JSONObject> places() throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		JSONArray places = data.getJSONArray("places");
		for (int i = 0; i < places.length(); i++) {
			list.add(places.getJSONObject(i));
		}
		return list;
	}

	// ?address=... the place whose address holds it; ?latlng=LAT,LNG the nearest place
	private JSONObject geocode(Map<String, String> fields) throws JSONException {
		JSONObject found = null;
		// A latlng query gives the nearest listed place by squared degree distance, however far
		// away it is. Google's reverse geocoding instead returns addresses at the point itself.
		if (fields.containsKey("latlng")) {
			String[] point = fields.get("latlng").split(",");
			double lat = number(point[0]), lng = number(point[1]), best = Double.MAX_VALUE;
			for (JSONObject place : places()) {
				double distance = Math.pow(place.getDouble("lat") - lat, 2) + Math.pow(place.getDouble("lng") - lng, 2);
				if (distance < best) {
					best = distance;
					found = place;
				}
			}
		} else {
			for (JSONObject place : places()) {
				// An address query picks the first listed place whose address contains the text,
				// ignoring case. Google's Geocoding API parses the address instead.
				if (found == null && place.getString("address").toLowerCase().contains(String.valueOf(fields.get("address")).trim().toLowerCase())) {
					found = place;
				}
			}
		}
		if (found == null) {
			return new JSONObject().put("status", "ZERO_RESULTS").put("results", new JSONArray());
		}
		JSONObject result = new JSONObject().put("formatted_address", found.getString("address"))
				.put("geometry", new JSONObject().put("location", new JSONObject().put("lat", found.getDouble("lat")).put("lng", found.getDouble("lng"))))
				.put("address_components", new JSONArray().put(new JSONObject().put("long_name", found.getString("zip"))
						.put("short_name", found.getString("zip")).put("types", new JSONArray().put("postal_code"))));
		return new JSONObject().put("status", "OK").put("results", new JSONArray().put(result));
	}
}
