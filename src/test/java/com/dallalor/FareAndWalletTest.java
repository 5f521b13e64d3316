/*
 * Tests the fare screens and the wallet under Robolectric against the stub backend. The
 * point-to-point fare dialog must show the vehicle types from the backend's fare_cal answer, or a
 * toast when the server is down. The airport and hourly fare buttons must start the booking
 * screens. The wallet must load its figures after a one-second delay unless it is destroyed first,
 * and it checks an amount before adding it.
 */
package com.dallalor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FareAndWalletTest extends Harness {

	@Test
	public void pointToPointFareShowsTheFirstThreeTypesFares() throws Exception {
		MainDrawerActivity activity = Robolectric.buildActivity(MainDrawerActivity.class).setup().get();
		activity.findViewById(R.id.button_fare_cal).performClick();
		// Idling lets the work that the click posted to the main looper finish before the next
		// view is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.point_point_fare).performClick();
		// The fares arrive asynchronously, so the test waits until the latest dialog is the one
		// holding the vehicle rows.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textView_vehicle_type_1) != null);
		Dialog fares = ShadowDialog.getLatestDialog();
		assertEquals(true, fares.isShowing());
		assertEquals("SEDAN", text(fares.getWindow().getDecorView(), R.id.textView_vehicle_type_1));
		// The stub's fare_cal route passes each type's min_fare, per_mile and per_minute from the
		// data file unchanged; the screen adds the dollar sign.
		assertEquals("$10", text(fares.getWindow().getDecorView(), R.id.textView_vehicle1_min_fare));
		assertEquals("$3", text(fares.getWindow().getDecorView(), R.id.textView_vehicle2_per_mile_fare));
		assertEquals("VAN", text(fares.getWindow().getDecorView(), R.id.textView_vehicle_type_3));
		assertEquals("$0.6", text(fares.getWindow().getDecorView(), R.id.textView_vehicle3_per_min_fare));

		// This lasts only until Harness.settle resets the server property after the test.
		serverDown();
		activity.findViewById(R.id.point_point_fare).performClick();
		waitFor(() -> "No service available".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void fareTypesOpenTheBookingScreensForLater() {
		MainDrawerActivity activity = Robolectric.buildActivity(MainDrawerActivity.class).setup().get();
		activity.findViewById(R.id.button_fare_cal).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.button_airport_fare).performClick();
		// The airport fare button is expected to pass ride_type 2, the same value that
		// NavigationTest expects for the reservation buttons.
		assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("ride_type", 0));
		activity.findViewById(R.id.hourly_fare).performClick();
		assertEquals(HourlyBooking.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void walletShowsItsFiguresAfterASecondUnlessLeftAndAddsAnAmount() throws Exception {
		login("");
		// A wallet that is destroyed before its one-second delay passes must never show a dialog,
		// so the delayed load is expected to be dropped when the screen ends.
		Robolectric.buildActivity(AndroidWallet.class).setup().pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(null, ShadowDialog.getLatestDialog());

		AndroidWallet wallet = Robolectric.buildActivity(AndroidWallet.class).setup().get();
		// The figures are empty right after setup, because they come only after the delay.
		assertEquals("", text(wallet.getWindow().getDecorView(), R.id.myFontTextView_amount_added));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> !text(wallet.getWindow().getDecorView(), R.id.myFontTextView_amount_added).isEmpty());
		// User 1's wallet comes from the data file. The screen shows amount_pending as added,
		// amount_spent as spent and total_amount as total, each followed by a dollar sign.
		assertEquals("55$", text(wallet.getWindow().getDecorView(), R.id.myFontTextView_amount_added));
		assertEquals("35$", text(wallet.getWindow().getDecorView(), R.id.myFontTextView_amount_spent));
		assertEquals("20$", text(wallet.getWindow().getDecorView(), R.id.myFontTextView_total_amount));

		EditText amount = (EditText) wallet.findViewById(R.id.myFontEdittextView_addwallet_amount);
		wallet.findViewById(R.id.myFontButton_add_amount).performClick();
		assertEquals("Enter amount before adding", ShadowToast.getTextOfLatestToast());

		// The stub's check !(amount > 0) refuses -5 and answers with the message shown in the
		// toast. A value that is not a number parses to NaN and fails the same check.
		amount.setText("-5");
		wallet.findViewById(R.id.myFontButton_add_amount).performClick();
		waitFor(() -> "Enter an amount above zero".equals(ShadowToast.getTextOfLatestToast()));

		amount.setText("10");
		wallet.findViewById(R.id.myFontButton_add_amount).performClick();
		// The stub adds 10 to both amount_pending and total_amount. So after the reload, 55
		// becomes 65 and 20 becomes 30.
		waitFor(() -> text(wallet.getWindow().getDecorView(), R.id.myFontTextView_amount_added).equals("65$"));
		assertEquals("Amount added to your wallet", ShadowToast.getTextOfLatestToast());
		assertEquals("30$", text(wallet.getWindow().getDecorView(), R.id.myFontTextView_total_amount));
	}
}
