/*
 * Registers itself for updates from every enabled location provider as soon as it is built, and
 * turns each fix into a LatLng for its listener.
 */
package com.dallalor.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;

// Hands the device's location fixes on to its listener
public class LocationHelper implements LocationListener {

	public interface OnLocationReceived {
		void onLocationReceived(LatLng latlong);
	}

	private final OnLocationReceived listener;

	public LocationHelper(Context context, OnLocationReceived listener) {
		this.listener = listener;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// getProviders(true) lists only enabled providers; each is asked for fixes no more often
		// than 5000 ms apart and only after 10 m of movement, per requestLocationUpdates' time and
		// distance arguments.
		for (String provider : manager.getProviders(true)) {
			manager.requestLocationUpdates(provider, 5000, 10, this);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		listener.onLocationReceived(new LatLng(location.getLatitude(), location.getLongitude()));
	}
}
