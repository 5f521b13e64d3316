/*
 * Reservation choice screen offering airport or hourly booking. Each button opens its booking
 * activity with ride_type 2 and then finishes the host activity. The top-left button acts as back,
 * and onResume records FRAGMENT_RIDE_Later_OPTION as the current fragment.
 */
package com.dallalor.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.dallalor.AirportBooking;
import com.dallalor.HourlyBooking;
import com.dallalor.R;
import com.dallalor.utils.Const;

public class UberRideLaterFragment extends UberBaseFragment {

	Button button_airport_reservation;
	Button button_hourly_reservation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity.setIconMenu(R.drawable.home);
		activity.setTitle(getString(R.string.text_advance_reservation));
		// Only the notification button's visibility is set here; btnActionMenu is left as the
		// previous screen set it.
		activity.btnNotification.setVisibility(View.VISIBLE);
		
		activity.btnNotification.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.onBackPressed();
			}
		});
		activity.setIcon(R.drawable.back);

		View optionsView = inflater.inflate(R.layout.fragment_ride_booking, container,
				false);

		widgets(optionsView);
		return optionsView;

	}

	private void widgets(View optionsView) {

		button_airport_reservation = (Button) optionsView
				.findViewById(R.id.button_airport_reservation);
		button_airport_reservation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent airport_intent = new Intent(activity,AirportBooking.class);
				// Uses ride_type 2, the same value the fare-types screen sends, while the ride-now
				// screen sends 1.
				airport_intent.putExtra("ride_type",2);
				startActivity(airport_intent);
				// Finishing the host means going back from the booking screen does not return to
				// this menu.
				activity.finish();
			}
		});

		button_hourly_reservation = (Button) optionsView
				.findViewById(R.id.button_hourly_reservation);
		button_hourly_reservation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent hourly_intent = new Intent(activity,HourlyBooking.class);
				hourly_intent.putExtra("ride_type",2);
				startActivity(hourly_intent);
				// The hourly path also finishes the host, unlike the hourly button on the ride-now
				// screen, which pops the back stack instead.
				activity.finish();
			}
		});

	}

	public static UberRideLaterFragment newInstance() {
		return new UberRideLaterFragment();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected boolean isValidate() {
		return false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		activity.currentFragment = Const.FRAGMENT_RIDE_Later_OPTION;
	}


}
