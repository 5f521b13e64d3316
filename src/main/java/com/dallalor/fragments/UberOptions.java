/*
 * Home menu of the ride section. It sets the toolbar to the app title with a profile icon, and its
 * three buttons pass navigation to host-activity methods for ride now, reservations and fare
 * types. The top-left button opens ProfileActivity, and onResume records RIDE_OPTION as the
 * current fragment.
 */
package com.dallalor.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.dallalor.ProfileActivity;
import com.dallalor.R;
import com.dallalor.utils.Const;

public class UberOptions extends UberBaseFragment {
	
	
	Button button_reservation;
	Button button_ride_now;
	Button button_fare_cal;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity.setIconMenu(R.drawable.home);
		activity.setTitle(getString(R.string.app_name_1));
		activity.btnNotification.setVisibility(View.VISIBLE);
		activity.btnActionMenu.setVisibility(View.VISIBLE);
		
		// Here the top-left icon is the profile icon, not the back arrow the other ride screens
		// set.
		activity.setIcon(R.drawable.profile);
		
		// On this screen the button opens the profile rather than going back, because this is the
		// top of the ride menus.
		activity.btnNotification.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				startActivity(new Intent(activity,
						ProfileActivity.class));
			}
		});

		View optionsView = inflater.inflate(R.layout.fragment_ride_option, container,
				false);

		widgets(optionsView);
		
		return optionsView;

	}
	
	private void widgets(View optionsView) {

		button_ride_now = (Button) optionsView
				.findViewById(R.id.button_ride_now);
		button_ride_now.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The host activity does the fragment switch; this fragment only forwards the
				// click.
				activity.gotoUberRideNowOptionsFragment();
			}
		});
		
		button_reservation = (Button) optionsView
				.findViewById(R.id.button_reservation);
		button_reservation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.UberRideLaterFragment();
			}
		});
		
		button_fare_cal = (Button) optionsView
				.findViewById(R.id.button_fare_cal);
		button_fare_cal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.UberFareTypes();
			}
		});
	}

	public static UberOptions newInstance() {
		return new UberOptions();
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
		// Lets the host activity know which screen is showing, for its own back and menu handling.
		activity.currentFragment = Const.RIDE_OPTION;
	}

}
