/*
 * Runs an hourly ride booking screen, either immediate or scheduled, through a chain of
 * asynchronous requests that all report back to onTaskCompleted, told apart by an integer service
 * code. Choosing a vehicle with pickup and hours filled in requests a fare quote (37), and only a
 * successful quote sets isServiceAvil, which both booking buttons require. Booking then runs in
 * order: a saved-card check (20), an optional date and time pick, a promo check (30), geocoding of
 * the pickup text (35), and finally an immediate (38) or scheduled (25) request, chosen by
 * isLater. Any edit to the watched fields clears the vehicle choice and the quote, so the chain
 * has to start over.
 */
package com.dallalor;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.layos.taxinow.component.MyFontEdittextView;
import com.layos.taxinow.component.MyFontTextView;
import com.dallalor.adapter.PlacesAutoCompleteAdapter;
import com.dallalor.models.Card;
import com.dallalor.models.VehicalType;
import com.dallalor.parse.HttpRequester;
import com.dallalor.parse.ParseContent;
import com.dallalor.utils.AndyUtils;
import com.dallalor.utils.AppLog;
import com.dallalor.utils.LocationHelper;
import com.dallalor.utils.PreferenceHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own text watcher for three input fields and its own receiver for the device
 * location from LocationHelper.
 */
public class HourlyBooking extends ActionBarBaseActivitiy implements TextWatcher, LocationHelper.OnLocationReceived {

	AutoCompleteTextView pickup_address, destination_address;
	MyFontEdittextView number_of_hour, DriverInstruction;
	Spinner spinner_select_vehical_types;
	Button button_book_now, button_book_later;
	/**
	 * Booking mode read from the "ride_type" extra: 1 books immediately, 2 asks for a date and
	 * time first.
	 */
	int book_type;
	/**
	 * Spinner position of the chosen vehicle; 0 is the placeholder entry, so the real type is at
	 * selected_vehical - 1 in vehical_details.
	 */
	int selected_vehical = 0;

	/**
	 * Set only by a successful fare quote and cleared by a failed one; onClick refuses to book
	 * while it is false.
	 */
	Boolean isServiceAvil = false;

	ArrayList<VehicalType> vehical_details = new ArrayList<VehicalType>();

	private PlacesAutoCompleteAdapter adapter;

	RelativeLayout hourly_fare;
	MyFontTextView trip_fair, miles_free, miles_rate;

	/**
	 * strAddress is written by both address lookups; address_lat and address_long hold the
	 * geocoded pickup that the final request sends.
	 */
	String strAddress, address_lat, address_long;
	String bid;
	TimePickerDialog tpd;
	DatePickerDialog dpd;
	/**
	 * Built in two steps: the date picker writes the date part and the time picker appends the
	 * time.
	 */
	String datetime = null;

	String promoCode = "";

	/**
	 * Chooses the final request after geocoding: false sends the immediate request, true the
	 * scheduled one.
	 */
	Boolean isLater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hourly_booking);
		setIconMenu(R.drawable.ub__nav_payment);
		setTitle(getString(R.string.title_activity_hourly_booking));
		setIcon(R.drawable.back);

		// A missing extra falls back to 1, the immediate mode.
		book_type = getIntent().getIntExtra("ride_type", 1);

		widgets();
		// The helper reports back through onLocationReceived, which fills the pickup field only
		// while it is still empty.
		new LocationHelper(this, this);

		// Fills the spinner when service code 16 answers.
		getVehicalTypes();

		spinner_select_vehical_types.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {
				// Position 0 is the "Select vehicle" placeholder, so choosing it, including the
				// reset done by afterTextChanged, does not fetch a fare.
				if (position != 0) {
					selected_vehical = position;
					// Vallidate shows a toast and stops when pickup or hours are empty, so a fare
					// is only requested with both filled in.
					if (Vallidate()) {
						getHourlyFare();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				if (Vallidate()) {
					getHourlyFare();
				}
			}
		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, the main drawer screen is opened and this screen is
		// closed.
		Intent i = new Intent(HourlyBooking.this, MainDrawerActivity.class);
		startActivity(i);
		finish();
	}

	private void widgets() {
		adapter = new PlacesAutoCompleteAdapter(getApplicationContext(), R.layout.autocomplete_list_text);
		button_book_now = (Button) findViewById(R.id.button_book_now);
		button_book_now.setOnClickListener(this);
		// Mode 2 relabels the book-now button; its click still starts with the card check.
		if (book_type == 2) {
			button_book_now.setText("BOOK ADVANCE RESERVATION");

		}

		button_book_later = (Button) findViewById(R.id.button_book_later);
		button_book_later.setOnClickListener(this);
		pickup_address = (AutoCompleteTextView) findViewById(R.id.pickup_address);
		pickup_address.setAdapter(adapter);
		// Pickup, destination and hours all share afterTextChanged, so typing in any of them drops
		// the vehicle choice and the shown fare.
		pickup_address.addTextChangedListener(this);

		destination_address = (AutoCompleteTextView) findViewById(R.id.destination_address);
		destination_address.setAdapter(adapter);
		destination_address.addTextChangedListener(this);

		number_of_hour = (MyFontEdittextView) findViewById(R.id.number_of_hour);
		number_of_hour.addTextChangedListener(this);
		spinner_select_vehical_types = (Spinner) findViewById(R.id.spinner_select_vehical_types);

		trip_fair = (MyFontTextView) findViewById(R.id.trip_fair);
		hourly_fare = (RelativeLayout) findViewById(R.id.hourly_fare);
		miles_free = (MyFontTextView) findViewById(R.id.miles_free);
		miles_rate = (MyFontTextView) findViewById(R.id.miles_rate);
		DriverInstruction = (MyFontEdittextView) findViewById(R.id.DriverInstruction);

	}

	@Override
	public void onClick(View v) {
		// Validation runs before the quote check, so a missing field shows its own message instead
		// of the no-service message.
		if (Vallidate()) {

			if (isServiceAvil) {
				switch (v.getId()) {
				case R.id.btnActionNotification:
					finish();
					break;

				case R.id.button_book_later:

					// The later path skips the card check and goes straight to the date picker,
					// then to the promo step.
					isLater = true;
					DatePicker();
					break;

				case R.id.button_book_now:
					// In both modes, book-now first fetches the saved cards; the card answer
					// decides between booking now and the date picker.
					getCards();
					break;

				default:
					break;
				}
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.no_service_avil), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected boolean isValidate() {
		return false;
	}

	public void getHourlyFare() {
		AndyUtils.showCustomProgressDialog(HourlyBooking.this, getString(R.string.progress_loading), false, null);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("url", "https://203.0.113.10/rideapp/public/user/hourly_fare");
		map.put("token", new PreferenceHelper(HourlyBooking.this).getSessionToken());
		map.put("id", new PreferenceHelper(HourlyBooking.this).getUserId());
		// Subtracts one for the placeholder: spinner position 2 sends the id of
		// vehical_details.get(1).
		map.put("type", "" + vehical_details.get(selected_vehical - 1).getId());
		map.put("hours", number_of_hour.getText().toString());

		// The answer arrives in onTaskCompleted under code 37.
		new HttpRequester(HourlyBooking.this, map, 37, this);
	}

	@Override
	public void onTaskCompleted(String response, int serviceCode) {
		// The progress dialog is removed for every answer before dispatching on the service code.
		super.onTaskCompleted(response, serviceCode);
		AndyUtils.removeCustomProgressDialog();

		switch (serviceCode) {
		// vehicle types
		case 16:
			AndyUtils.removeCustomProgressDialog();

			if (new ParseContent(HourlyBooking.this).isSuccess(response)) {
				vehical_details.clear();
				new ParseContent(this).parseTypes(response, vehical_details);
				// With an empty type list the spinner keeps its previous adapter.
				if (vehical_details.size() > 0) {
					// initialize an array with one dummy
					String[] vehical_types = new String[vehical_details.size() + 1];
					vehical_types[0] = "Select vehicle";
					for (int i = 1; i < vehical_details.size() + 1; i++) {
						// set real values to other array elements

						vehical_types[i] = vehical_details.get(i - 1).getName();
					}
					ArrayAdapter<String> select_car = new ArrayAdapter<String>(HourlyBooking.this, android.R.layout.simple_spinner_item,
							vehical_types);
					select_car.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner_select_vehical_types.setAdapter(select_car);
				}
			}

			AndyUtils.removeCustomProgressDialog();
			break;
		// saved cards
		case 20:
			if (response == null) {
				break;
			}
			try {
				// The same toast covers both a failed answer and an empty card list, so no booking
				// step runs without at least one saved card.
				if (new JSONObject(response).getBoolean("success")) {
					ArrayList<Card> listCards = new ArrayList<Card>();
					listCards.clear();
					new ParseContent(HourlyBooking.this).parseCards(response, listCards);
					if (listCards.size() > 0) {
						// Mode 1 goes straight to the promo step; mode 2 asks for a date and time
						// first, and the time picker then calls showPromo.
						if (book_type == 1) {
							showPromo();
							// isLater must hold its value by the time the geocoding answer (35)
							// reads it, since that answer picks the final request.
							isLater = false;
						} else if (book_type == 2) {
							isLater = true;
							DatePicker();
						}
					} else {
						Toast.makeText(HourlyBooking.this, "Add Card before requesting the ride", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(HourlyBooking.this, "Add Card before requesting the ride", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
		// hourly fare
		case 37:
			if (response == null) {
				break;
			}
			try {
				JSONObject jObject = new JSONObject(response);
				// Success is compared as the string "true" here, while other answers go through
				// isSuccess or getBoolean.
				if (jObject.getString("success").equals("true")) {

					showFare(jObject.getString("price"), jObject.getString("miles"), jObject.getString("per_mile"));
					// Only this answer sets the flag that lets the booking buttons proceed.
					isServiceAvil = true;

				} else {
					isServiceAvil = false;
					// A failed quote hides the fare block and clears the flag, so the buttons show
					// the no-service toast until a new quote succeeds.
					invisibleView();
					Toast.makeText(getApplicationContext(), getString(R.string.no_service), Toast.LENGTH_LONG).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;

		// immediate hourly request
		case 38:
			if (new ParseContent(HourlyBooking.this).isSuccess(response)) {
				AndyUtils.removeCustomProgressDialog();

				// The new request id is saved before the main drawer screen opens with the
				// "bookingScreen" marker.
				new PreferenceHelper(HourlyBooking.this).putRequestId(new ParseContent(HourlyBooking.this).getRequestId(response));

				Intent i = new Intent(HourlyBooking.this, MainDrawerActivity.class);
				i.putExtra("from", "bookingScreen");
				startActivity(i);
				finish();
			} else {
				AndyUtils.removeCustomProgressDialog();

			}
			break;

		// pickup address geocoded to coordinates
		case 35:
			if (response != null) {
				try {
					JSONObject jobj = new JSONObject(response);
					String status = jobj.get("status").toString();

					// Only the first result's coordinates are used; a status other than "OK" or an
					// empty result list ends the chain here with no request sent.
					if (status.equals("OK")) {
						JSONArray jarray = jobj.getJSONArray("results");
						if (jarray.length() <= 0) {

						} else {
							JSONObject jobj1 = jarray.getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
							address_lat = jobj1.getString("lat");
							address_long = jobj1.getString("lng");
							// isLater is set by the button or the card answer before this point
							// and picks the immediate (38) or scheduled (25) request.
							if (!isLater) {
								createHourlyRequest();
							} else {
								pickMeUplater();
							}

						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		// promo code check
		case 30:
			AndyUtils.removeCustomProgressDialog();

			// A rejected promo code is dropped, and the booking continues without it.
			if (new ParseContent(this).isSuccess(response)) {
				getLatLong();

			} else {
				promoCode = "";
				getLatLong();
			}
			break;

		// scheduled request
		case 25:
			if (new ParseContent(HourlyBooking.this).isSuccess(response)) {
				AndyUtils.removeCustomProgressDialog();
				// The main drawer screen opens only after the user confirms the dialog.
				new AlertDialog.Builder(this).setTitle("Success").setMessage(getString(R.string.schudule_success_message))
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent i = new Intent(HourlyBooking.this, MainDrawerActivity.class);
								startActivity(i);
								finish();
							}
						}).show();
			} else {
				AndyUtils.removeCustomProgressDialog();

			}
			break;

		// reverse geocoding through the Google API
		case 31:
			// This answer comes from the fallback used when the device Geocoder throws, and fills
			// the pickup field from the first result's formatted address.
			AndyUtils.removeCustomProgressDialog();
			if (response == null) {
				break;
			}
			try {
				JSONObject jobj = new JSONObject(response);
				String status = jobj.get("status").toString();

				if (status.equals("OK")) {
					JSONArray jarray = jobj.getJSONArray("results");

					if (jarray.length() > 0) {
						strAddress = jarray.getJSONObject(0).getString("formatted_address");
						JSONArray jA = jarray.getJSONObject(0).getJSONArray("address_components");

						for (int i = 0; i < jA.length(); i++) {
							try {
								jA.getJSONObject(i).getJSONArray("types").getString(0);
							} catch (Exception e) {
							}
						}

						// ",null" is removed before the bare "null" so that no stray comma is left
						// behind, and "Unnamed" is stripped as well.
						strAddress = strAddress.replace(",null", "");
						strAddress = strAddress.replace("null", "");
						strAddress = strAddress.replace("Unnamed", "");

						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								if (!TextUtils.isEmpty(strAddress)) {
									pickup_address.setFocusable(false);
									pickup_address.setFocusableInTouchMode(false);
									// The field is made unfocusable while its text is set and
									// focusable again afterwards; setting the text also fires
									// afterTextChanged and resets the vehicle choice.
									pickup_address.setText(strAddress);
									pickup_address.setTextColor(getResources().getColor(android.R.color.black));
									pickup_address.setFocusable(true);
									pickup_address.setFocusableInTouchMode(true);
								} else {
									pickup_address.setText("");
									pickup_address.setTextColor(getResources().getColor(android.R.color.black));
								}
								pickup_address.setEnabled(true);

							}
						});
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Shows the fare block and the driver instruction field; invisibleView hides the same views.
	 */
	private void showFare(String fare, String free_miles, String per_mile) {
		hourly_fare.setVisibility(View.VISIBLE);
		trip_fair.setVisibility(View.VISIBLE);
		miles_free.setVisibility(View.VISIBLE);
		miles_rate.setVisibility(View.VISIBLE);
		DriverInstruction.setVisibility(View.VISIBLE);
		trip_fair.setText(getString(R.string.currency_type) + " " + fare);
		miles_free.setText("Includes " + free_miles + " Miles Free");
		// The price and per-mile values are shown exactly as the server sent them, with the
		// currency string from resources.
		miles_rate.setText("After that charges are " + getText(R.string.currency_type) + per_mile + " per Mile");
	}

	/**
	 * Sends the immediate hourly request using the geocoded pickup; the answer comes back under
	 * code 38.
	 */
	private void createHourlyRequest() {
		if (!AndyUtils.isNetworkAvailable(this)) {
			AndyUtils.showToast(getResources().getString(R.string.no_internet), HourlyBooking.this);
		} else {
			AndyUtils.showCustomProgressDialog(this, getString(R.string.text_creating_request), true, null);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("url", "https://203.0.113.10/rideapp/public/user/createrequest");
			map.put("token", new PreferenceHelper(this).getSessionToken());
			map.put("id", new PreferenceHelper(this).getUserId());
			map.put("latitude", String.valueOf(address_lat));
			map.put("longitude", String.valueOf(address_long));
			// Same placeholder offset as in getHourlyFare, so a vehicle must still be selected
			// when this runs.
			map.put("type", String.valueOf(vehical_details.get(selected_vehical - 1).getId()));
			map.put("payment_mode", "0");
			map.put("s_address", pickup_address.getText().toString());
			map.put("request_status", "1");
			map.put("hours", number_of_hour.getText().toString());
			map.put("instruction", DriverInstruction.getText().toString());

			// The promo field is left out entirely when the code is empty or was rejected under
			// code 30.
			if (!promoCode.equals("")) {
				map.put("promo_code", promoCode);
			}

			new HttpRequester(this, map, 38, this);
		}
	}

	private void getLatLong() {

		AndyUtils.showCustomProgressDialog(HourlyBooking.this, getString(R.string.progress_loading), false, null);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("url", "https://maps.googleapis.com/maps/api/geocode/json?address=" + Uri.encode(pickup_address.getText().toString()));
		AppLog.Log("HourlyBooking", "" + map);
		new HttpRequester(this, map, 35, true, this);
	}

	public void DatePicker() {
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR); // current year
		int mMonth = c.get(Calendar.MONTH); // current month
		int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
		// date picker dialog
		dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// store the picked date, then ask for the time
				if (view.isShown()) {
					// Month is zero-based in the listener, hence the +1; numbers are not
					// zero-padded, so month index 0 and day 5 give "-1-5" at the end.
					datetime = Integer.toString(year) + "-" + Integer.toString(monthOfYear + 1) + "-" + Integer.toString(dayOfMonth);
					TimePicker();
					dpd.dismiss();
				}
			}
		}, mYear, mMonth, mDay);

		dpd.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dpd.dismiss();
			}
		});

		// Latest selectable date is the end of the day three months from now: the month is
		// advanced by 3 and the time fields are set to their maxima.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, 3);
		cal.set(Calendar.HOUR_OF_DAY, cal.getMaximum(Calendar.HOUR_OF_DAY));
		cal.set(Calendar.MINUTE, cal.getMaximum(Calendar.MINUTE));
		cal.set(Calendar.SECOND, cal.getMaximum(Calendar.SECOND));
		cal.set(Calendar.MILLISECOND, cal.getMaximum(Calendar.MILLISECOND));
		dpd.getDatePicker().setMaxDate(cal.getTimeInMillis());
		// Earliest selectable date is the start of today, so past days cannot be picked.
		cal.setTime(new Date());
		cal.set(Calendar.HOUR_OF_DAY, cal.getMinimum(Calendar.HOUR_OF_DAY));
		cal.set(Calendar.MINUTE, cal.getMinimum(Calendar.MINUTE));
		cal.set(Calendar.SECOND, cal.getMinimum(Calendar.SECOND));
		cal.set(Calendar.MILLISECOND, cal.getMinimum(Calendar.MILLISECOND));
		dpd.getDatePicker().setMinDate(cal.getTimeInMillis());

		dpd.show();
	}

	/**
	 * Opens a 12-hour time picker starting at the current time; confirming it completes datetime
	 * and goes on to the promo step.
	 */
	public void TimePicker() {

		Calendar c = Calendar.getInstance();
		int mHour = c.get(Calendar.HOUR_OF_DAY);
		int mMinute = c.get(Calendar.MINUTE);
		tpd = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				if (view.isShown()) {
					tpd.dismiss();
					// Appends the time without padding, so 9 hours and 5 minutes add " 9:5" to the
					// stored date.
					datetime = datetime.concat(" " + Integer.toString(hourOfDay) + ":" + Integer.toString(minute));

					showPromo();

				}
			}
		}, mHour, mMinute, false);

		tpd.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tpd.dismiss();
			}
		});

		tpd.show();
	}

	/**
	 * Sends the scheduled request with the datetime built by the two pickers; the answer comes
	 * back under code 25.
	 */
	private void pickMeUplater() {

		if (!AndyUtils.isNetworkAvailable(this)) {
			AndyUtils.showToast(getResources().getString(R.string.no_internet), HourlyBooking.this);
		} else {
			AndyUtils.showCustomProgressDialog(this, getString(R.string.text_creating_request), true, null);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("url", "https://203.0.113.10/rideapp/public/user/createrequestlaterr");
			map.put("token", new PreferenceHelper(this).getSessionToken());
			map.put("id", new PreferenceHelper(this).getUserId());
			map.put("latitude", String.valueOf(address_lat));
			map.put("longitude", String.valueOf(address_long));
			map.put("type", String.valueOf(vehical_details.get(selected_vehical - 1).getId()));
			map.put("payment_mode", "0");
			map.put("s_address", pickup_address.getText().toString());
			map.put("datetime", datetime);
			map.put("distance", "1");
			map.put("hours", number_of_hour.getText().toString());
			// bid holds whatever showBid last stored; showBid is the only method here that assigns
			// it.
			map.put("e_amount", bid);
			map.put("request_status", "1");
			map.put("instruction", DriverInstruction.getText().toString());

			if (!promoCode.equals("")) {
				map.put("promo_code", promoCode);
			}
			new HttpRequester(this, map, 25, this);
		}
	}

	/**
	 * Asks for a bid amount in a dialog; a non-blank entry is stored in bid and continues to the
	 * promo step.
	 */
	private void showBid() {
		bid = "";
		LayoutInflater li = LayoutInflater.from(this);
		View promptsView = li.inflate(R.layout.get_bid_amount, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setView(promptsView);

		final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);

		alertDialogBuilder.setCancelable(true).setPositiveButton("Submit", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// get user input and set it to result
				bid = userInput.getText().toString();
				// A blank or whitespace-only entry only shows a toast and does not continue to the
				// promo step.
				if (!bid.trim().equals("")) {
					showPromo();
					dialog.cancel();
				} else {
					Toast.makeText(HourlyBooking.this, "Enter bid amount", Toast.LENGTH_LONG).show();
				}

			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	/**
	 * Checks pickup, then hours, then vehicle, and reports only the first missing one; the
	 * destination field is not checked.
	 */
	public boolean Vallidate() {
		String error_message = "";
		boolean isValid = true;

		if (pickup_address.getText().toString().equals("")) {
			error_message = "Enter pick up address";
		} else if (number_of_hour.getText().toString().equals("")) {
			error_message = "Enter Ride hours";
		} else if (selected_vehical == 0) {
			error_message = "Select vehicle type";
		}

		if (!error_message.equals("")) {
			Toast.makeText(getApplicationContext(), error_message, Toast.LENGTH_LONG).show();
			isValid = false;
		}
		return isValid;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any edit invalidates the current quote: the spinner goes back to the placeholder and the
		// fare views are hidden.
		spinner_select_vehical_types.setSelection(0);
		invisibleView();
		// Zeroing the selection makes Vallidate refuse until a vehicle is chosen again, which
		// triggers a fresh quote.
		selected_vehical = 0;
	}

	private void invisibleView() {
		hourly_fare.setVisibility(View.GONE);
		trip_fair.setVisibility(View.GONE);
		miles_free.setVisibility(View.GONE);
		miles_rate.setVisibility(View.GONE);
		DriverInstruction.setVisibility(View.GONE);
	}

	/**
	 * Reads the promo code saved in preferences; a non-empty one is checked with the server (30)
	 * first, and either way the chain continues to geocoding.
	 */
	private void showPromo() {

		promoCode = new PreferenceHelper(this).getPromo();
		if (!promoCode.equals("")) {
			checkPromo();
		} else {
			promoCode = "";
			getLatLong();
		}

	}

	private void checkPromo() {

		if (!AndyUtils.isNetworkAvailable(this)) {
			AndyUtils.showToast(getResources().getString(R.string.no_internet), HourlyBooking.this);
		} else {
			AndyUtils.showCustomProgressDialog(this, getString(R.string.text_checking_promo_code), true, null);
			HashMap<String, String> map = new HashMap<String, String>();
			// The promo code is URL-encoded because it goes into the query string alongside the
			// user id and token.
			map.put("url", "https://203.0.113.10/rideapp/public/user/check_promo_code?id=" + new PreferenceHelper(this).getUserId()
					+ "&token=" + new PreferenceHelper(this).getSessionToken() + "&promo_code="
					+ Uri.encode(promoCode));
			new HttpRequester(this, map, 30, true, this);
		}

	}

	/**
	 * Loads the vehicle types shown in the spinner; without network only a toast is shown and the
	 * spinner stays empty.
	 */
	private void getVehicalTypes() {
		if (!AndyUtils.isNetworkAvailable(this)) {
			AndyUtils.showToast(getResources().getString(R.string.no_internet), HourlyBooking.this);
		} else {
			AndyUtils.showCustomProgressDialog(HourlyBooking.this, getString(R.string.please_wait), true, null);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("url", "http://203.0.113.10/rideapp/public/application/types");
			AppLog.Log("UBER FOR X", "url");
			new HttpRequester(this, map, 16, true, this);
		}
	}

	@Override
	public void onLocationReceived(LatLng latlong) {
		// The location fills the pickup only when the user has not typed one, so a typed address
		// is never overwritten.
		if (pickup_address.getText().toString().equals("")) {
			getAddressFromLocation(latlong, pickup_address);

		}
	}

	/**
	 * This method will use geocoder to get address from location coordinates.
	 * 
	 * @param latlng
	 *            location coordinates
	 * @param et
	 *            field that receives the address
	 */
	private void getAddressFromLocation(final LatLng latlng, final EditText et) {

		// Placeholder text shown while the lookup runs; setting it also fires afterTextChanged on
		// the pickup field.
		et.setText("Waiting for Address");
		et.setTextColor(Color.GRAY);

		// Geocoder.getFromLocation blocks, so it runs on a new thread and the field is updated
		// back on the UI thread.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Geocoder gCoder = new Geocoder(HourlyBooking.this, Locale.ENGLISH);
				try {
					List<Address> list = gCoder.getFromLocation(latlng.latitude, latlng.longitude, 1);
					// With no result strAddress keeps its earlier value; if that is null or empty
					// the field is cleared.
					if (list != null && list.size() > 0) {
						Address address = list.get(0);
						// first address line, locality and country
						StringBuilder sb = new StringBuilder();
						if (address.getAddressLine(0) != null)
							sb.append(address.getAddressLine(0)).append("\n");
						// Locality and country may be null; they are appended anyway and the
						// resulting "null" text is stripped below.
						sb.append(address.getLocality()).append(",");
						sb.append(address.getCountryName());

						strAddress = sb.toString();
						strAddress = strAddress.replace(",null", "");
						strAddress = strAddress.replace("null", "");
						strAddress = strAddress.replace("Unnamed", "");

					}
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							if (!TextUtils.isEmpty(strAddress)) {
								et.setFocusable(false);
								et.setFocusableInTouchMode(false);
								et.setText(strAddress);
								et.setTextColor(getResources().getColor(android.R.color.black));
								et.setFocusable(true);
								et.setFocusableInTouchMode(true);
							} else {
								et.setText("");
								et.setTextColor(getResources().getColor(android.R.color.black));
							}
							et.setEnabled(true);
						}
					});

				} catch (IOException exc) {
					exc.printStackTrace();
					// An IOException from the device geocoder falls back to the web geocoding
					// service, answered under code 31.
					getAddressFromGooleApi(latlng);
				}
			}
		});
		thread.start();
	}

	/**
	 * Requests a reverse geocode of the coordinates as "latitude,longitude"; the answer fills the
	 * pickup field under code 31.
	 */
	public void getAddressFromGooleApi(LatLng latlong) {
		AndyUtils.removeCustomProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("url", "http://maps.googleapis.com/maps/api/geocode/json?latlng=" + latlong.latitude + "," + latlong.longitude);
		AppLog.Log("HourlyBooking", "url");
		new HttpRequester(this, map, 31, true, this);
	}

	/**
	 * Fetches the user's saved cards, passing the id and token in the query string; the answer
	 * under code 20 decides whether booking continues.
	 */
	private void getCards() {
		AndyUtils.showCustomProgressDialog(HourlyBooking.this, getString(R.string.progress_loading), false, null);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("url", "https://203.0.113.10/rideapp/public/user/cards?id=" + new PreferenceHelper(this).getUserId() + "&token="
				+ new PreferenceHelper(this).getSessionToken());
		new HttpRequester(this, map, 20, true, this);

	}

}
