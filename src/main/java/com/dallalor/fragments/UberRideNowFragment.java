/*
 * Ride-now choice screen. The point-to-point button switches to the map inside the same activity,
 * while the airport and hourly buttons launch booking activities with ride_type 1. The airport
 * button finishes the host activity; the hourly button keeps it and clears its fragment back
 * stack. onResume records FRAGMENT_RIDE_NOW_OPTION as the current fragment.
 */
package com.dallalor.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.dallalor.AirportBooking;
import com.dallalor.HourlyBooking;
import com.dallalor.R;
import com.dallalor.utils.Const;

public class UberRideNowFragment extends UberBaseFragment {
	
	Button button_point_to_point, button_airport_ride, button_hourly_servecies;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity.setIconMenu(R.drawable.home);
		activity.setTitle(getString(R.string.ride_now));
		activity.btnNotification.setVisibility(View.VISIBLE);
		activity.btnActionMenu.setVisibility(View.VISIBLE);
		// On this screen the top-left toolbar button acts as back.
		activity.btnNotification.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.onBackPressed();
			}
		});

		View optionsView = inflater.inflate(R.layout.fragment_ridenow_booking, container,
				false);

		widgets(optionsView);
		// The back icon is set after the layout is inflated; onCreateView first sets the home icon
		// on the menu button.
		activity.setIcon(R.drawable.back);
		return optionsView;

	}
	
	@Override
	public void onResume() {
		super.onResume();
		activity.currentFragment = Const.FRAGMENT_RIDE_NOW_OPTION;
	}
	
	private void widgets(View optionsView) {

		button_point_to_point = (Button) optionsView
				.findViewById(R.id.button_point_to_point);
		button_point_to_point.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Stays inside the host activity, so the back stack and this activity are left as
				// they are.
				activity.gotoMapFragment();
			}
		});
		
		
		button_airport_ride = (Button) optionsView
				.findViewById(R.id.button_airport_ride);
		button_airport_ride.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent airport_intent = new Intent(activity,AirportBooking.class);
				// ride_type 1 tells the booking activity this is an immediate ride; the
				// reservation screens pass 2.
				airport_intent.putExtra("ride_type",1);
				startActivity(airport_intent);
				// Finishing the host means going back from the airport booking does not return
				// here.
				activity.finish();
			}
		});
		
		button_hourly_servecies = (Button) optionsView
				.findViewById(R.id.button_hourly_servecies);
		button_hourly_servecies.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						Intent hourly_intent = new Intent(activity,HourlyBooking.class);
						hourly_intent.putExtra("ride_type",1);
						startActivity(hourly_intent);
						// popBackStack is called once for each entry counted at the start; the
						// pops are queued, so the count does not change while the loop runs.
						FragmentManager fm = activity.getSupportFragmentManager();
						 for(int i = 0; i < fm.getBackStackEntryCount(); ++i) {
						  fm.popBackStack();
						 }

					}
				});
	}

	public static UberRideNowFragment newInstance() {
		return new UberRideNowFragment();
	}

	@Override
	public void onClick(View v) {

	
		// Only the notification button id is handled, sending the user back; other ids do nothing.
		switch (v.getId()) {
		
		case R.id.btnActionNotification:
			activity.onBackPressed();
			break;

		default:
			break;
		}

	}

	@Override
	protected boolean isValidate() {
		return false;
	}

}
