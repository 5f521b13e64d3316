/*
 * Shows the fare-type menu, and on the point-to-point button fetches fare data for the signed-in
 * user and shows it in a popup. onCreateView builds the popup and binds its twelve text views
 * before it inflates the menu. getFare sends the request with service code 51; onTaskCompleted
 * parses the reply, fills up to three vehicle rows and then shows the popup. The airport and
 * hourly buttons open booking activities with ride_type 2, and onResume records this screen in the
 * activity's currentFragment.
 */
package com.dallalor.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dallalor.AirportBooking;
import com.dallalor.HourlyBooking;
import com.dallalor.R;
import com.dallalor.parse.AsyncTaskCompleteListener;
import com.dallalor.parse.HttpRequester;
import com.dallalor.utils.AndyUtils;
import com.dallalor.utils.Const;
import com.dallalor.utils.PreferenceHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FareTypesUberRideNowFragment extends UberBaseFragment implements AsyncTaskCompleteListener{
	
	Button button_point_to_point, button_airport_ride, button_hourly_servecies;
	/**
	 * Recreated on each onCreateView; the vehicle text view fields below all point into this
	 * dialog's layout.
	 */
	Dialog mDialog;
	
	TextView textView_vehicle_type_1, textView_vehicle1_min_fare, textView_vehicle1_per_mile_fare, textView_vehicle1_per_min_fare;
	TextView textView_vehicle_type_2, textView_vehicle2_min_fare, textView_vehicle2_per_mile_fare, textView_vehicle2_per_min_fare;
	TextView textView_vehicle_type_3, textView_vehicle3_min_fare, textView_vehicle3_per_mile_fare, textView_vehicle3_per_min_fare;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity.setIconMenu(R.drawable.home);
		activity.setTitle(getString(R.string.ride_now));
		activity.btnNotification.setVisibility(View.VISIBLE);
		activity.btnActionMenu.setVisibility(View.VISIBLE);
		
		// Fare details popup, filled once the fare request returns
		mDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		// The window feature has to be requested before setContentView, because Android rejects
		// feature requests once content has been added.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background leaves only the fare_details layout visible over the
		// screen.
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mDialog.setContentView(R.layout.fare_details);
		
		// These views are looked up in the dialog rather than in the fragment view because they
		// belong to fare_details.
		textView_vehicle_type_1 = (TextView) mDialog.findViewById(R.id.textView_vehicle_type_1);
		textView_vehicle1_min_fare = (TextView) mDialog.findViewById(R.id.textView_vehicle1_min_fare);
		textView_vehicle1_per_mile_fare = (TextView) mDialog.findViewById(R.id.textView_vehicle1_per_mile_fare);
		textView_vehicle1_per_min_fare = (TextView) mDialog.findViewById(R.id.textView_vehicle1_per_min_fare);
		
		textView_vehicle_type_2 = (TextView) mDialog.findViewById(R.id.textView_vehicle_type_2);
		textView_vehicle2_min_fare = (TextView) mDialog.findViewById(R.id.textView_vehicle2_min_fare);
		textView_vehicle2_per_mile_fare = (TextView) mDialog.findViewById(R.id.textView_vehicle2_per_mile_fare);
		textView_vehicle2_per_min_fare = (TextView) mDialog.findViewById(R.id.textView_vehicle2_per_min_fare);
		
		textView_vehicle_type_3 = (TextView) mDialog.findViewById(R.id.textView_vehicle_type_3);
		textView_vehicle3_min_fare = (TextView) mDialog.findViewById(R.id.textView_vehicle3_min_fare);
		textView_vehicle3_per_mile_fare = (TextView) mDialog.findViewById(R.id.textView_vehicle3_per_mile_fare);
		textView_vehicle3_per_min_fare = (TextView) mDialog.findViewById(R.id.textView_vehicle3_per_min_fare);

		
		// On this screen the top-left toolbar button acts as back.
		activity.btnNotification.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.onBackPressed();
			}
		});

		View optionsView = inflater.inflate(R.layout.fare_types, container,
				false);

		// Must run after inflation, since widgets looks up the buttons inside optionsView.
		widgets(optionsView);
		activity.setIcon(R.drawable.back);
		return optionsView;

	}
	
	@Override
	public void onResume() {
		super.onResume();
		activity.currentFragment = Const.FRAGMENT_FARE_TYPES;
	}
	
	private void widgets(View optionsView) {

		button_point_to_point = (Button) optionsView
				.findViewById(R.id.point_point_fare);
		button_point_to_point.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Unlike the other two buttons, this one does not navigate; it requests fares and
				// lets onTaskCompleted open the popup.
				getFare();
			}
		});
		
		
		button_airport_ride = (Button) optionsView
				.findViewById(R.id.button_airport_fare);
		button_airport_ride.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent airport_intent = new Intent(activity,AirportBooking.class);
				airport_intent.putExtra("ride_type",2);
				startActivity(airport_intent);
				// Finishing the host activity means leaving the booking screen does not return to
				// this menu.
				activity.finish();
			}
		});
		
		button_hourly_servecies = (Button) optionsView
				.findViewById(R.id.hourly_fare);
		button_hourly_servecies.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						Intent hourly_intent = new Intent(activity,HourlyBooking.class);
						hourly_intent.putExtra("ride_type",2);
						startActivity(hourly_intent);
							// The host stays open here; instead popBackStack is called once for
							// each entry counted at the start, because the pops are queued and the
							// count does not drop during the loop.
							FragmentManager fm = activity.getSupportFragmentManager();
							 for(int i = 0; i < fm.getBackStackEntryCount(); ++i) {
							  fm.popBackStack();
							 }
					}
				});
	}

	public static FareTypesUberRideNowFragment newInstance() {
		return new FareTypesUberRideNowFragment();
	}

	@Override
	public void onClick(View v) {

	
		// Only the notification button id is handled; every other click falls through to the empty
		// default.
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
	
	private void ShowFare() {
		
		// Guards against ShowFare being called before onCreateView has built the dialog.
		if (mDialog != null) {
			mDialog.show();
		}
	}
	
	@Override
	public void onTaskCompleted(String response, int serviceCode) {
		super.onTaskCompleted(response, serviceCode);
		// Closes the progress dialog that getFare opened, whatever the outcome.
		AndyUtils.removeCustomProgressDialog();
		// A null response means no reply arrived; the user gets a toast and the popup is not
		// shown.
		if (response == null) {
			AndyUtils.showToast(getString(R.string.no_service_avil), activity);
			return;
		}
		try {
			JSONObject jObject = new JSONObject(response);
			// Android's getString turns a boolean true into "true", so this check accepts success
			// sent either as a string or as a boolean.
			if (jObject.getString("success").equals("true")) {
			
				JSONArray jArray = jObject.getJSONArray("vehicle");
				// Only indexes 0 to 2 fill rows. Extra vehicles are ignored, and with fewer than
				// three the remaining rows keep the layout's text.
				for (int i=0; i < jArray.length(); i++)
			    {
					JSONObject vehicle_jObject = jArray.getJSONObject(i);

				   if (i==0) {
					   // A name is upper-cased and each fare gets the currency prefix, so a
					   // min_fare of "5.00" with "$" shows "$5.00". A missing key throws, which
					   // skips to the error toast with the popup not shown.
					   textView_vehicle_type_1.setText(vehicle_jObject.getString("name").toUpperCase());
					   textView_vehicle1_min_fare.setText(getString(R.string.currency_type) + vehicle_jObject.getString("min_fare"));
					   textView_vehicle1_per_mile_fare.setText(getString(R.string.currency_type) + vehicle_jObject.getString("per_miles"));
					   textView_vehicle1_per_min_fare.setText(getString(R.string.currency_type) + vehicle_jObject.getString("per_minute"));
				   }
				   else if (i==1) {
					   textView_vehicle_type_2.setText(vehicle_jObject.getString("name").toUpperCase());
					   textView_vehicle2_min_fare.setText(getString(R.string.currency_type) + vehicle_jObject.getString("min_fare"));
					   textView_vehicle2_per_mile_fare.setText(getString(R.string.currency_type) + vehicle_jObject.getString("per_miles"));
					   textView_vehicle2_per_min_fare.setText(getString(R.string.currency_type) + vehicle_jObject.getString("per_minute"));
				   }
				   else if (i==2) {
					   textView_vehicle_type_3.setText(vehicle_jObject.getString("name").toUpperCase());
					   textView_vehicle3_min_fare.setText(getString(R.string.currency_type) + vehicle_jObject.getString("min_fare"));
					   textView_vehicle3_per_mile_fare.setText(getString(R.string.currency_type) + vehicle_jObject.getString("per_miles"));
					   textView_vehicle3_per_min_fare.setText(getString(R.string.currency_type) + vehicle_jObject.getString("per_minute"));
				   }

			    }

				// Returning here skips the failure toast at the end of the method.
				ShowFare();
				return;
			} 
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached when success is not "true" or when parsing threw.
		AndyUtils.showToast(getString(R.string.no_service_avil), activity);
	}
	
	private void getFare() {

		// With no network, only a toast is shown and no request or progress dialog starts.
		if (!AndyUtils.isNetworkAvailable(activity)) {
			AndyUtils.showToast(getResources().getString(R.string.no_internet), activity);
		} else {
			// The progress dialog stays up until onTaskCompleted removes it.
			AndyUtils.showCustomProgressDialog(activity,getString(R.string.text_canceling_request),true,null);
			HashMap<String, String> map = new HashMap<>();

				map.put(
						"url",
						"https://203.0.113.10/api/public/user/fare_cal?id="
								+ new PreferenceHelper(activity).getUserId()
								+ "&token="
								+ new PreferenceHelper(activity)
										.getSessionToken());

			// 51 is the service code passed back to onTaskCompleted, which does not check it and
			// treats any completion as the fare reply.
			new HttpRequester(activity, map, 51, true, this);
		}
	}

}
