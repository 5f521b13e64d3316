/*
 * Robolectric tests of AirportBooking: each opens the screen with a ride_type extra, waits for its
 * vehicle list, then works the spinners, the address field and the buttons and checks toasts,
 * dialogs, fares and the fields of the last request sent. Replies come back on background tasks,
 * so each step that depends on one polls with waitFor rather than asserting at once; login, text,
 * lastRequest, serverDown and pickDateAndTime are inherited from Harness.
 */
package com.dallalor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import com.dallalor.utils.PreferenceHelper;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AirportBookingTest extends Harness {

	private AirportBooking open(int rideType) throws Exception {
		// setup() runs the activity through create, start and resume; the vehicle spinner gets its
		// adapter only after the types reply, hence the wait, while the airport spinner must
		// already hold three entries.
		AirportBooking activity = Robolectric.buildActivity(AirportBooking.class,
				new Intent(RuntimeEnvironment.getApplication(), AirportBooking.class).putExtra("ride_type", rideType)).setup().get();
		Spinner vehicles = (Spinner) activity.findViewById(R.id.spinner_select_vehical_types);
		waitFor(() -> vehicles.getAdapter() != null);
		assertEquals(3, ((Spinner) activity.findViewById(R.id.spinner_select_airport)).getAdapter().getCount());
		return activity;
	}

	private static void select(AirportBooking activity, int spinner, int position) {
		((Spinner) activity.findViewById(spinner)).setSelection(position);
		// Selection callbacks are posted to the main looper, so idling it runs them before the
		// next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Love Field, the address that the places API suggests for the text typed, the zip code, then a sedan. */
	static void fill(AirportBooking activity, String typed, String zip) throws Exception {
		// Position 1 is a real choice; the validation test shows that before it is picked the
		// screen still asks for an airport.
		select(activity, R.id.spinner_select_airport, 1);
		AutoCompleteTextView address = (AutoCompleteTextView) activity.findViewById(R.id.to_dest_address);
		address.setText(typed);
		// Typing starts the autocomplete filter; the wait lasts until the places lookup fills the
		// adapter, and then the first suggestion becomes the address.
		waitFor(() -> address.getAdapter().getCount() > 0);
		address.setText((String) address.getAdapter().getItem(0));
		((EditText) activity.findViewById(R.id.to_dest_zip)).setText(zip);
		select(activity, R.id.spinner_select_vehical_types, 1);
	}

	@Test
	public void bookNowShowsTheFareThenStoresTheRequestAndReturnsToTheMainScreen() throws Exception {
		login("");
		// Ride type 1 books now: the asserts below expect the typed zip as s_zipcode, 75235 as
		// d_zipcode and request_status 3.
		AirportBooking activity = open(1);
		fill(activity, "marilla", "75201");
		assertEquals("1500 Marilla St, Dallas, TX 75201, USA", text(activity.getWindow().getDecorView(), R.id.to_dest_address));
		// The fares are checked only after isServiceAvil turns true, once the service check for
		// the chosen area and vehicle has answered.
		waitFor(() -> activity.isServiceAvil);
		// Each fare text is a currency sign, a space and the amount, and the waiting fare adds
		// "/Minute".
		assertEquals("$ 22", text(activity.getWindow().getDecorView(), R.id.trip_fair));
		assertEquals("$ 5", text(activity.getWindow().getDecorView(), R.id.additional_stops_fair));
		assertEquals("$ 0.5/Minute", text(activity.getWindow().getDecorView(), R.id.waiting_time_fair));

		activity.findViewById(R.id.button_book_now).performClick();
		// Booking now ends by finishing the screen, so once isFinishing is true the booking
		// request has gone out.
		waitFor(activity::isFinishing);
		Map<String, String> request = lastRequest();
		// The request_id sent must equal the one saved in preferences, tying the stored id to this
		// booking.
		assertEquals(request.get("request_id"), "" + new PreferenceHelper(activity).getRequestId());
		assertEquals("32.7767", request.get("latitude"));
		assertEquals("75201", request.get("s_zipcode"));
		assertEquals("75235", request.get("d_zipcode"));
		assertEquals("3", request.get("request_status"));
		// After finishing, the next activity started must be the main screen.
		assertEquals(MainDrawerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bookLaterSendsTheChosenDateAndTimeAndShowsTheSuccessDialog() throws Exception {
		login("");
		AirportBooking activity = open(2);
		// Ride type 2 with the toggle pressed: the asserts expect 75235 as s_zipcode, the value
		// the book-now test sends as d_zipcode, so the two zips swap sides.
		activity.findViewById(R.id.toggle_button).performClick();
		fill(activity, "maple", "75219");
		waitFor(() -> activity.isServiceAvil);
		assertEquals("$ 21", text(activity.getWindow().getDecorView(), R.id.trip_fair));

		activity.findViewById(R.id.button_book_later).performClick();
		// The string pickDateAndTime returns must reach the request's datetime field unchanged,
		// and the success dialog must then be showing.
		String datetime = pickDateAndTime(9, 5);
		assertEquals(true, ShadowAlertDialog.getLatestAlertDialog().isShowing());
		Map<String, String> request = lastRequest();
		assertEquals(datetime, request.get("datetime"));
		assertEquals("75235", request.get("s_zipcode"));
		// request_status 2 marks this later booking, against 3 for book now.
		assertEquals("2", request.get("request_status"));
	}

	@Test
	public void validationAsksForEachFieldInOrderThenAnUnservedAreaOrNoCardStopsTheBooking() throws Exception {
		AirportBooking activity = open(1);
		// Each click checks the fields in this order and toasts the first one missing; filling one
		// moves the toast on to the next.
		String[] asked = { "Select the airport", "Enter address", "Select vehicle type", "Enter ZipCode" };
		activity.findViewById(R.id.button_book_now).performClick();
		assertEquals(asked[0], ShadowToast.getTextOfLatestToast());
		select(activity, R.id.spinner_select_airport, 1);
		activity.findViewById(R.id.button_book_now).performClick();
		assertEquals(asked[1], ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.to_dest_address)).setText("100 Main St");
		activity.findViewById(R.id.button_book_now).performClick();
		assertEquals(asked[2], ShadowToast.getTextOfLatestToast());
		// Setting selected_vehical directly skips the spinner's selection callback.
		activity.selected_vehical = 1;
		activity.findViewById(R.id.button_book_now).performClick();
		assertEquals(asked[3], ShadowToast.getTextOfLatestToast());

		// After a login, an address and zip the server doesn't serve bring the refusal toast and
		// leave isServiceAvil false.
		login("");
		fill(activity, "fort worth", "76102");
		waitFor(() -> "No service in this area".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(false, activity.isServiceAvil);
		// Resetting the toast proves the book button itself repeats the refusal, rather than the
		// old toast being read.
		ShadowToast.reset();
		activity.findViewById(R.id.button_book_now).performClick();
		assertEquals("No service in this area", ShadowToast.getTextOfLatestToast());

		// Writing user_id 2 into "dallalor", the file PreferenceHelper reads, switches the user;
		// booking then ends with the add-card toast and no dialog left open.
		RuntimeEnvironment.getApplication().getSharedPreferences("dallalor", Context.MODE_PRIVATE).edit().putString("user_id", "2").commit();
		((EditText) activity.findViewById(R.id.to_dest_zip)).setText("75201");
		// Picking position 2 changes the vehicle, so the service check runs again for zip 75201.
		select(activity, R.id.spinner_select_vehical_types, 2);
		waitFor(() -> activity.isServiceAvil);
		activity.findViewById(R.id.button_book_now).performClick();
		waitFor(() -> "Add Card before requesting the ride".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void withTheServerDownTheRequestsFailWithoutBlockingTheScreen() throws Exception {
		login("");
		AirportBooking activity = open(1);
		fill(activity, "marilla", "75201");
		waitFor(() -> activity.isServiceAvil);
		// From here every request fails; the reverse lookup, the booking and the next service
		// check must each end with no dialog left showing.
		serverDown();
		activity.getAddressFromGooleApi(new LatLng(32.8, -96.8));
		activity.findViewById(R.id.button_book_now).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		select(activity, R.id.spinner_select_vehical_types, 2);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aLocationFixAsksForTheAddressOfAnEmptyField() throws Exception {
		AirportBooking activity = open(1);
		List<String> shown = new ArrayList<String>();
		((EditText) activity.findViewById(R.id.to_dest_address)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				shown.add(s.toString());
			}
		});
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(32.8);
		fix.setLongitude(-96.8);
		// Robolectric delivers the simulated GPS fix to the listeners registered with the location
		// manager, which starts the address lookup for the empty field.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Two changes are expected: the waiting text while the lookup runs, then the empty text it
		// leaves afterwards.
		waitFor(() -> shown.size() == 2);
		assertEquals("Waiting for Address", shown.get(0));
		assertEquals("", shown.get(1));
	}
}
