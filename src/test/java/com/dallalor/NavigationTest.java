/*
 * Tests MainDrawerActivity's home screen and the fragments and screens that its buttons lead to,
 * under Robolectric. The class does not extend Harness, so it starts no servers itself.
 * currentFragment names the option fragment on show, and btnNotification opens the profile from
 * home but steps back from the option fragments. The booking screens get ride_type 1 from the
 * ride-now paths and 2 from reservations. PackageAdapter rows are also checked on their own.
 */
package com.dallalor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.dallalor.adapter.PackageAdapter;
import com.dallalor.models.Package;
import com.dallalor.utils.Const;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	private MainDrawerActivity home() {
		return Robolectric.buildActivity(MainDrawerActivity.class).setup().get();
	}

	private void click(MainDrawerActivity activity, int id) {
		click(activity.findViewById(id));
	}

	/**
	 * Idling after each click lets the work the click posted to the main looper run before the
	 * next check reads currentFragment or a view.
	 */
	private void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so successive calls check the starts
	 * in order. A missing ride_type reads as 0.
	 */
	private void assertStarted(MainDrawerActivity activity, Class<?> screen, int rideType) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(rideType, intent.getIntExtra("ride_type", 0));
	}

	@Test
	public void homeShowsTheOptionsAndItsActionBarButtonOpensTheProfile() {
		MainDrawerActivity activity = home();
		assertEquals(Const.RIDE_OPTION, activity.currentFragment);
		assertEquals("Dallalor", Harness.text(activity.getActionBar().getCustomView(), R.id.tvTitle));
		assertEquals("Ride Now", Harness.text(activity.getWindow().getDecorView(), R.id.button_ride_now));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.button_reservation).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.button_fare_cal).getVisibility());
		activity.btnNotification.performClick();
		assertEquals(ProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rideNowOptionsOpenTheMapAndTheBookingScreensAndGoBackHome() {
		MainDrawerActivity activity = home();
		click(activity, R.id.button_ride_now);
		assertEquals(Const.FRAGMENT_RIDE_NOW_OPTION, activity.currentFragment);
		click(activity, R.id.button_point_to_point);
		assertEquals(Const.FRAGMENT_MAP, activity.currentFragment);
		click(activity.btnNotification);
		assertEquals(Const.FRAGMENT_RIDE_NOW_OPTION, activity.currentFragment);
		// After starting HourlyBooking, the screen is expected back on the home fragment, so
		// button_ride_now must be clicked again to reach the airport option.
		click(activity, R.id.button_hourly_servecies);
		assertStarted(activity, HourlyBooking.class, 1);
		assertEquals(Const.RIDE_OPTION, activity.currentFragment);
		click(activity, R.id.button_ride_now);
		click(activity, R.id.button_airport_ride);
		assertStarted(activity, AirportBooking.class, 1);
	}

	@Test
	public void reservationOptionsOpenTheBookingScreensForLaterAndGoBackHome() {
		MainDrawerActivity activity = home();
		click(activity, R.id.button_reservation);
		assertEquals(Const.FRAGMENT_RIDE_Later_OPTION, activity.currentFragment);
		// From the reservation options the action bar button goes straight home. From the map it
		// went back only one level, to the ride-now options.
		click(activity.btnNotification);
		assertEquals(Const.RIDE_OPTION, activity.currentFragment);
		click(activity, R.id.button_reservation);
		click(activity, R.id.button_hourly_reservation);
		assertStarted(activity, HourlyBooking.class, 2);
		// There is no reopening between the two reservation clicks, so the reservation options are
		// expected to stay on show after HourlyBooking starts.
		click(activity, R.id.button_airport_reservation);
		assertStarted(activity, AirportBooking.class, 2);
	}

	@Test
	public void backFromHomeLeaves() {
		MainDrawerActivity activity = home();
		activity.onBackPressed();
		assertEquals(true, activity.isFinishing());
	}

	@Test
	public void packageRowsShowEachTitleAndAmount() {
		MainDrawerActivity activity = home();
		PackageAdapter adapter = new PackageAdapter(activity, new ArrayList<Package>(Arrays.asList(new Package("Gold", "50"), new Package("Silver", "20"))));
		// Row 1 is Silver. Its amount is expected as " $20", with a leading space before the
		// dollar sign.
		View row = adapter.getView(1, null, new FrameLayout(activity));
		assertEquals(2, adapter.getCount());
		assertEquals("Silver", Harness.text(row, R.id.tvpkg_name));
		assertEquals(" $20", Harness.text(row, R.id.tvTripAmount));
	}
}
