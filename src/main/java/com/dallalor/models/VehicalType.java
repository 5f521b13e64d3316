/*
 * Vehicle type read from one element of the server's "types" array, each field kept as a string.
 */
package com.dallalor.models;

import org.json.JSONObject;

public class VehicalType {
	private final String id, name, icon, seats, min_fare, additional_stop, waiting_chrage;

	/**
	 * optString gives an empty string for a missing key rather than throwing, so a partial entry
	 * still builds; getWaiting_chrage returns the "waiting_charge" key.
	 */
	public VehicalType(JSONObject type) {
		id = type.optString("id");
		name = type.optString("name");
		icon = type.optString("icon");
		seats = type.optString("seats");
		min_fare = type.optString("min_fare");
		additional_stop = type.optString("additional_stop");
		waiting_chrage = type.optString("waiting_charge");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getSeats() {
		return seats;
	}

	public String getMin_fare() {
		return min_fare;
	}

	public String getAdditional_stop() {
		return additional_stop;
	}

	public String getWaiting_chrage() {
		return waiting_chrage;
	}
}
