/*
 * Tests HourlyBooking under Robolectric against the stub backend. The cases are the fare shown for
 * a number of hours and a vehicle type, booking now with a promo code, and booking later with a
 * picked date and time. They also cover the order of the field checks, failures while the server
 * is down, and filling the pickup address by reverse geocoding. Each test opens the screen with a
 * ride_type extra and waits for the vehicle types to reach the spinner before it selects one.
 */
package com.dallalor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.dallalor.utils.PreferenceHelper;
import com.google.android.gms.maps.model.LatLng;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HourlyBookingTest extends Harness {

	private HourlyBooking open(int rideType) throws Exception {
		HourlyBooking activity = Robolectric.buildActivity(HourlyBooking.class,
				new Intent(RuntimeEnvironment.getApplication(), HourlyBooking.class).putExtra("ride_type", rideType)).setup().get();
		// The setSelection calls in fill need the spinner's adapter in place, so the test waits
		// for the vehicle types to load.
		waitFor(() -> ((Spinner) activity.findViewById(R.id.spinner_select_vehical_types)).getAdapter() != null);
		return activity;
	}

	/**
	 * Idling lets the spinner's selection callback run on the main looper.
	 */
	private static void fill(HourlyBooking activity, String hours, int vehicle) {
		((EditText) activity.findViewById(R.id.pickup_address)).setText("2500 Cedar Springs Rd");
		((EditText) activity.findViewById(R.id.number_of_hour)).setText(hours);
		((Spinner) activity.findViewById(R.id.spinner_select_vehical_types)).setSelection(vehicle);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bookNowShowsTheHourlyFareThenChecksThePromoAndStoresTheRequest() throws Exception {
		login("SAVE10");
		HourlyBooking activity = open(1);
		fill(activity, "2", 2);
		waitFor(() -> activity.isServiceAvil);
		// The stub's hourly_fare gives hours times hourly_rate, and free miles as hours times
		// free_miles. For 2 hours, $ 160 and 24 miles mean this type's rates are 80 and 12, and $3
		// is its per_mile.
		assertEquals("$ 160", text(activity.getWindow().getDecorView(), R.id.trip_fair));
		assertEquals("Includes 24 Miles Free", text(activity.getWindow().getDecorView(), R.id.miles_free));
		assertEquals("After that charges are $3 per Mile", text(activity.getWindow().getDecorView(), R.id.miles_rate));

		activity.findViewById(R.id.button_book_now).performClick();
		waitFor(activity::isFinishing);
		// The stub keeps every form field it receives, so the stored request shows what the screen
		// sent: promo code, hours, type and latitude.
		Map<String, String> request = lastRequest();
		// The stub numbers requests from 1 by their count. The screen is expected to save that
		// number in its preferences.
		assertEquals(request.get("request_id"), "" + new PreferenceHelper(activity).getRequestId());
		assertEquals("SAVE10", request.get("promo_code"));
		assertEquals("2", request.get("hours"));
		assertEquals("2", request.get("type"));
		assertEquals("32.7936", request.get("latitude"));
		assertEquals(MainDrawerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bookLaterSendsTheChosenDateAndTimeAndShowsTheSuccessDialog() throws Exception {
		login("");
		HourlyBooking activity = open(2);
		// 1.5 hours giving $ 90 means the first type's hourly_rate is 60. The hours text reaches
		// the stub as typed.
		fill(activity, "1.5", 1);
		waitFor(() -> activity.isServiceAvil);
		assertEquals("$ 90", text(activity.getWindow().getDecorView(), R.id.trip_fair));
		activity.findViewById(R.id.button_book_later).performClick();
		// Accepts the date the picker offers, sets 23:45, waits for the scheduled dialog and
		// returns the datetime string, with month and day not zero-padded.
		String datetime = pickDateAndTime(23, 45);
		Map<String, String> request = lastRequest();
		// The stub's createrequestlaterr route refuses a request without a datetime, so a stored
		// entry shows the value was sent.
		assertEquals(datetime, request.get("datetime"));
		assertEquals("1.5", request.get("hours"));
	}

	@Test
	public void validationAsksForEachFieldInOrderThenHoursThatAreNotServedHaveNoService() throws Exception {
		login("");
		HourlyBooking activity = open(1);
		// Each click stops at the first empty field, so filling one field at a time gives the
		// toasts in order: address, then hours, then vehicle type.
		activity.findViewById(R.id.button_book_now).performClick();
		assertEquals("Enter pick up address", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.pickup_address)).setText("2500 Cedar Springs Rd");
		activity.findViewById(R.id.button_book_now).performClick();
		assertEquals("Enter Ride hours", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.number_of_hour)).setText("0");
		// Zero hours pass the screen's own check. Only the stub's hourly_fare refuses them,
		// answering success false when !(hours > 0), and the screen shows that as no service.
		activity.findViewById(R.id.button_book_now).performClick();
		assertEquals("Select vehicle type", ShadowToast.getTextOfLatestToast());
		fill(activity, "0", 1);
		waitFor(() -> "No service in this area".equals(ShadowToast.getTextOfLatestToast()));
		// No fare was accepted, so book now stops at the service check.
		activity.findViewById(R.id.button_book_now).performClick();
		assertEquals("No service available", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withTheServerDownTheRequestsFailWithoutBlockingTheScreen() throws Exception {
		login("");
		HourlyBooking activity = open(1);
		fill(activity, "2", 2);
		waitFor(() -> activity.isServiceAvil);
		// From here every request goes to a closed port and fails. The test only asks that the
		// latest dialog ends up closed rather than left blocking the screen.
		serverDown();
		activity.getAddressFromGooleApi(new LatLng(32.81, -96.81));
		activity.findViewById(R.id.button_book_now).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		fill(activity, "3", 1);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theReverseGeocodeApiFillsThePickupAddress() throws Exception {
		HourlyBooking activity = open(1);
		// The stub answers a latlng query with the nearest place in its data, and that place's
		// address is expected in the pickup field.
		activity.getAddressFromGooleApi(new LatLng(32.81, -96.81));
		waitFor(() -> text(activity.getWindow().getDecorView(), R.id.pickup_address).equals("3800 Maple Ave, Dallas, TX 75219, USA"));
	}
}
