/*
 * Airport-ride booking screen: on start it loads the airport list and then the vehicle types into
 * spinners whose first entry is a prompt. Once an airport, address, zip code and vehicle are
 * chosen, it asks the server for a fixed fare. The field status decides whether the airport is the
 * pickup (1) or the drop-off (2), which sets which zip code goes out as source and which as
 * destination. Booking checks for a saved card, may ask for a date and time, checks any stored
 * promo code, geocodes the typed address and then posts either an immediate or a scheduled
 * request. Every server reply arrives in onTaskCompleted, which dispatches on the numeric service
 * code each sender passes to HttpRequester, so each step starts the next.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.layos.taxinow.component.MyFontEdittextView;
import com.layos.taxinow.component.MyFontTextView;
import com.dallalor.adapter.PlacesAutoCompleteAdapter;
import com.dallalor.models.AirportDetails;
import com.dallalor.models.Card;
import com.dallalor.models.VehicalType;
import com.dallalor.parse.AsyncTaskCompleteListener;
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

public class AirportBooking extends ActionBarBaseActivitiy implements AsyncTaskCompleteListener, TextWatcher, LocationHelper.OnLocationReceived {
	Button button_book_now, button_book_later;
	ImageView toggle_button;
	Spinner spinner_select_airport, spinner_select_vehical_types;
	LinearLayout airport_fare;
	RelativeLayout relAirport;
	MyFontEdittextView to_dest_zip;
	MyFontEdittextView DriverInstruction;
	MyFontTextView trip_fair, additional_stops_fair, waiting_time_fair;
	DatePickerDialog dpd;
	/**
	 * Spinner positions of the chosen vehicle and airport, where 0 is the prompt entry, so the
	 * matching list index is position minus 1. status is 2 when the airport is the drop-off and 1
	 * when it is the pickup; it starts at 2 to match the drop-off airport prompt.
	 */
	int selected_vehical = 0, selected_airport = 0,status = 2;
	/**
	 * Set only by the fare reply (code 34): true after a quoted price, false after a refusal. Both
	 * booking buttons stop with a toast while it is false.
	 */
	Boolean isServiceAvil = false;
	TimePickerDialog tpd;
	ArrayList<AirportDetails> airport_details = new ArrayList<AirportDetails>();
	AutoCompleteTextView to_dest_address;
	private PlacesAutoCompleteAdapter adapter;
	ArrayList<VehicalType> vehical_details = new ArrayList<VehicalType>();
	/**
	 * s_zip and d_zip are the source and destination zip codes assigned when a vehicle is picked.
	 * address_lat and address_long come from the geocode reply and are sent with the request. bid
	 * and promoCode go into the scheduled request.
	 */
	String s_zip, d_zip,address_lat,address_long,strAddress,dest_sour_zip,bid,promoCode;
	/**
	 * Value 1 books now through showPromo; value 2 goes through the date and time pickers first.
	 * It is read from the ride_type extra, with 1 as the default.
	 */
	int book_type;
	/**
	 * Built in two steps: the date picker writes year-month-day, then the time picker appends the
	 * hour and minute.
	 */
	String datetime = null;
	/**
	 * Static flag read by the geocode reply (code 35) to choose between the immediate request and
	 * the scheduled one.
	 */
	public static Boolean isLater = false;
	public static ArrayList<VehicalType> listType = new ArrayList<VehicalType>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_airport_booking);
		widgets();
		// Starts the load chain: the airport reply (code 32) in turn calls getVehicalTypes, so
		// both spinners fill one after the other.
		getAirPortDetails();
		book_type = getIntent().getIntExtra("ride_type", 1);
		// Registers this activity for location callbacks; onLocationReceived prefills the address
		// field only while it is still empty.
		new LocationHelper(this, this);
		setIconMenu(R.drawable.aero_orange);
		setTitle(getString(R.string.title_activity_airport_booking));
		setIcon(R.drawable.back);
		adapter = new PlacesAutoCompleteAdapter(getApplicationContext(), R.layout.autocomplete_list_text);
		to_dest_address.setAdapter(adapter);

		spinner_select_vehical_types.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {
				// Position 0 is the prompt, which invisibleView also selects from code, so it is
				// ignored here and never triggers a fare request.
				if (position !=0 ) {
					selected_vehical = position;
					if (spinner_select_airport.getSelectedItemPosition() == 0) {
						Toast.makeText(getApplicationContext(), "Select Airport", Toast.LENGTH_LONG).show();
					} else if (spinner_select_vehical_types.getSelectedItemPosition() == 0) {
						Toast.makeText(getApplicationContext(), "Select Vehical", Toast.LENGTH_LONG).show();
					} else {
						
						// With status 1 the airport is the pickup, so its zip is the source and
						// the typed zip the destination; status 2 swaps them. Example: airport at
						// spinner position 2 and status 2 give d_zip from airport_details.get(1)
						// and s_zip from the typed zip.
						if (status == 1) {
							s_zip = airport_details.get(selected_airport-1).getZipcode();
							d_zip = to_dest_zip.getText().toString();
						}else if(status == 2){
							d_zip = airport_details.get(spinner_select_airport.getSelectedItemPosition()-1).getZipcode();
							s_zip = to_dest_zip.getText().toString();
						}
						// The fare is requested only when airport, address, vehicle and zip are
						// all filled.
						if (Vallidate()) {
							getAirportFare();
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				// Re-requests the fare for the current vehicle when the spinner loses its
				// selection.
				if (selected_vehical != 0) {
					getAirportFare();
				}
			}
		});
	}

	/**
	 * Binds the views and routes taps on the toggle and both booking buttons to onClick; the
	 * address field also reports edits to afterTextChanged.
	 */
	private void widgets() {
		toggle_button = (ImageView) findViewById(R.id.toggle_button);
		toggle_button.setOnClickListener(this);
		spinner_select_airport = (Spinner) findViewById(R.id.spinner_select_airport);
		to_dest_address=(AutoCompleteTextView)findViewById(R.id.to_dest_address);
		to_dest_address.addTextChangedListener(this);
		spinner_select_vehical_types = (Spinner) findViewById(R.id.spinner_select_vehical_types);
		airport_fare = (LinearLayout) findViewById(R.id.airport_fare);
		trip_fair = (MyFontTextView) findViewById(R.id.trip_fair);
		additional_stops_fair = (MyFontTextView) findViewById(R.id.additional_stops_fair);
		waiting_time_fair = (MyFontTextView) findViewById(R.id.waiting_time_fair);
		DriverInstruction = (MyFontEdittextView) findViewById(R.id.DriverInstruction);
		button_book_now = (Button) findViewById(R.id.button_book_now);
		button_book_now.setOnClickListener(this);
		button_book_now.setText("BOOK ADVANCE RESERVATION");
		button_book_later = (Button) findViewById(R.id.button_book_later);
		button_book_later.setOnClickListener(this);
		to_dest_zip = (MyFontEdittextView) findViewById(R.id.to_dest_zip);
		relAirport=(RelativeLayout)findViewById(R.id.relAirport);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toggle_button:
			// Flips the direction and swaps the hint: after a switch to 1 the field asks for the
			// destination address, after a switch to 2 for the source address. The vehicle choice
			// and fare are then cleared because the zip roles change.
			if (status == 2) {
				status = 1;
				toggle_button.setImageDrawable(getResources().getDrawable(R.drawable.toggle_inverse));
				to_dest_address.setHint(getString(R.string.dest_address));
			}else if (status == 1) {
				status = 2;
				toggle_button.setImageDrawable(getResources().getDrawable(R.drawable.toggle));
				to_dest_address.setHint(getString(R.string.source_address));
			}
			invisibleView();
			break;
		case R.id.button_book_later:
			// Set before validation so the later geocode reply schedules the ride. This path opens
			// the date picker directly, without the saved-card check.
			isLater = true;
			if (Vallidate()) {
				if (isServiceAvil) {
					DatePicker();
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.no_service), Toast.LENGTH_LONG).show();
				}
			}
			break;

		case R.id.button_book_now:
			if (Vallidate()) {
				if (isServiceAvil) {
					// Book now first checks for a saved card (code 20); that reply chooses the
					// next step from book_type.
					getCards();
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.no_service), Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.btnActionNotification:
			Intent i=new Intent(AirportBooking.this,MainDrawerActivity.class);
			startActivity(i);
			finish();
			
			break;
		}
	}

	@Override
	protected boolean isValidate() {
		return false;
	}

	private void showVehicalDetails(int position) {
		VehicalType type = vehical_details.get(position - 1);
		show_car_details(type.getIcon(), type.getName(), type.getSeats(), type.getMin_fare(), type.getAdditional_stop()+" per stop", type.getWaiting_chrage() + " per min", 1);

	}

	/**
	 * Requests the airport list with the session token and user id; the reply arrives as code 32.
	 */
	private void getAirPortDetails() {
		AndyUtils.showCustomProgressDialog(this, getString(R.string.progress_loading), false, null);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("url", "https://203.0.113.10/dallalor/public/user/airport_details");
		map.put("token", new PreferenceHelper(this).getSessionToken());
		map.put("id", new PreferenceHelper(this).getUserId());

		new HttpRequester(this, map, 32, this);
	}
	/**
	 * Geocodes the text typed in the address field, URL-encoded for the query string. The reply
	 * (code 35) supplies the coordinates and starts the actual booking request.
	 */
	private void getLatLong() {
        AndyUtils.showCustomProgressDialog(this, getString(R.string.progress_loading), false, null);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("url", "https://maps.googleapis.com/maps/api/geocode/json?address=" + Uri.encode(to_dest_address.getText().toString()));
        AppLog.Log("dev_tag", "" + map);
        new HttpRequester(this, map, 35, true, this);
    }

	/**
	 * Posts the immediate booking with the geocoded coordinates, the chosen vehicle id, both zip
	 * codes and the driver instruction; payment_mode is always 0 here. The reply arrives as code
	 * 36.
	 */
	private void createAirPortRequest() {
		if (!AndyUtils.isNetworkAvailable(this)) {
			AndyUtils.showToast(getResources().getString(R.string.no_internet), this);
		} else {
			AndyUtils.showCustomProgressDialog(this, getString(R.string.text_creating_request), true, null);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("url", "https://203.0.113.10/dallalor/public/user/createrequest");
			map.put("token", new PreferenceHelper(this).getSessionToken());
			map.put("id", new PreferenceHelper(this).getUserId());
			map.put("latitude", String.valueOf(address_lat));
			map.put("longitude", String.valueOf(address_long));
			// selected_vehical must be at least 1 here, which Vallidate required before the chain
			// began; the vehicle id comes from the list entry one below the spinner position.
			map.put("type", String.valueOf(vehical_details.get(selected_vehical - 1).getId()));
			map.put("payment_mode", "0");
			map.put("s_address", to_dest_address.getText().toString());
			map.put("s_zipcode", s_zip);
			map.put("d_zipcode", d_zip);
			// request_status is 3 when the airport is the drop-off and 2 when it is the pickup,
			// while airport_status carries status itself.
			if (status == 2) {
				map.put("request_status", "3");
			}else{
				map.put("request_status", "2");
			}
			map.put("airport_status", ""+status);
			map.put("instruction", DriverInstruction.getText().toString());
			
			new HttpRequester(this, map, 36, this);
		}

	}

	@Override
	public void onTaskCompleted(String response, int serviceCode) {
		super.onTaskCompleted(response, serviceCode);
		switch (serviceCode) {
		// Vehicle types: the spinner array is one longer than the list, with the prompt at 0, so
		// position i shows vehicle i-1. With two types the array is prompt, type1, type2. An empty
		// list leaves the spinner adapter unchanged.
		case 16:
			AndyUtils.removeCustomProgressDialog();
			if (new ParseContent(this).isSuccess(response)) {
				vehical_details.clear();
				new ParseContent(this).parseTypes(response, vehical_details);
				if (vehical_details.size() > 0) {

					String[] vehical_types = new String[vehical_details.size() + 1];
					vehical_types[0] = "Select vehicle";

					for (int i = 1; i < vehical_details.size() + 1; i++) {
						vehical_types[i] = vehical_details.get(i - 1).getName();
					}
					ArrayAdapter<String> select_car = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, vehical_types);
					select_car.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner_select_vehical_types.setAdapter(select_car);
				}
			}
			
			AndyUtils.removeCustomProgressDialog();
			
			break;

		// Airport list: a status of "0" hides the airport section. Each airport is appended to
		// airport_details in reply order, so spinner position i maps to list index i-1. The
		// vehicle types are requested whether or not this reply parsed.
		case 32:
			if (response != null) {
				JSONObject jObject;
				try {
					jObject = new JSONObject(response);
					if (jObject.getString("success").equals("true")) {
						if (jObject.getString("status").equals("0")) {
							relAirport.setVisibility(View.GONE);
						}
						JSONArray detail_array = jObject.getJSONArray("airport");
						JSONObject jObject_airport;

						String[] airport_names = new String[detail_array.length() + 1];
						airport_names[0] = "Select Drop-off Airport";

						for (int i = 1; i < detail_array.length() + 1; i++) {
							jObject_airport = detail_array.getJSONObject(i - 1);
							airport_names[i] = jObject_airport.getString("airport_name");
							airport_details.add(new AirportDetails(jObject_airport.getString("id"), jObject_airport.getString("airport_name"), jObject_airport.getString("airport_zipcode")));
						}
						ArrayAdapter<String> select_airport = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, airport_names);
						select_airport.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinner_select_airport.setAdapter(select_airport);
						spinner_select_airport.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {
								// Any airport change clears the vehicle choice and fare, since the
								// quote depends on the airport zip.
								selected_airport = position;
								invisibleView();
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {

							}
						});

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			getVehicalTypes();
			break;

		// Fare quote: success shows the price and allows booking; any other success value hides
		// the fare and instruction views and blocks booking. A JSON error leaves isServiceAvil
		// unchanged.
		case 34:
			AndyUtils.removeCustomProgressDialog();
			if (response == null) {
				break;
			}
			JSONObject jObject;
			try {
				jObject = new JSONObject(response);
				if (jObject.getString("success").equals("true")) {
					String fare = jObject.getString("price");
					showFare(fare);
					isServiceAvil = true;
				} else {
					isServiceAvil = false;
					airport_fare.setVisibility(View.GONE);
					trip_fair.setVisibility(View.GONE);
					DriverInstruction.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(), getString(R.string.no_service), Toast.LENGTH_LONG).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		// Immediate request result: on success the returned request id is stored before the main
		// screen opens with from set to bookingScreen; on failure only the progress dialog closes.
		case 36:
			if (new ParseContent(this).isSuccess(response)) {
				AndyUtils.removeCustomProgressDialog();
				new PreferenceHelper(this).putRequestId(new ParseContent(this).getRequestId(response));
				Intent i = new Intent(this, MainDrawerActivity.class);
				i.putExtra("from", "bookingScreen");
				startActivity(i);
				finish();
				break;
			} else {
				AndyUtils.removeCustomProgressDialog();
			}
			if (new ParseContent(this).isSuccess(response)) {
				AndyUtils.removeCustomProgressDialog();
				new AlertDialog.Builder(this).setTitle("Success").setMessage(getString(R.string.schudule_success_message)).setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						new PreferenceHelper(AirportBooking.this).clearRequestData();
						Intent i = new Intent(AirportBooking.this, MainDrawerActivity.class);
						startActivity(i);
						finish();
					}
				}).show();
			} else {
				AndyUtils.removeCustomProgressDialog();
			}
			break;
		// Geocode of the typed address: the first result's location gives latitude and longitude
		// as strings, and isLater picks the scheduled request over the immediate one. A non-OK
		// status or an empty results array ends the chain silently; only a null response shows a
		// toast.
		case 35:
            AndyUtils.removeCustomProgressDialog();
            try {
                if (response != null) {
                	JSONObject jobj = new JSONObject(response);
                    if (jobj.get("status").equals("OK")) {
                    	JSONArray jarray = jobj.getJSONArray("results");
                		if (jarray.length() > 0) {
                			JSONObject jobj1 = jarray.getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
                			address_lat= jobj1.getString("lat");
                            address_long= jobj1.getString("lng");
                            if(!isLater){
                            	createAirPortRequest();
                            }
                            else{
                            	pickMeUplater();
                            }
                		}
                    }
                }else{
                	Toast.makeText(getApplicationContext(), "Some network problem, Try again Later", Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            break;
		// Promo check: a rejected code is blanked so the scheduled request omits it, but geocoding
		// continues either way, so a bad promo never stops the booking.
		case 30:
            AndyUtils.removeCustomProgressDialog();
            if(!new ParseContent(this).isSuccess(response)){
            	promoCode= "";
            	getLatLong();
            	return;
            }
            getLatLong();
            break;
            
        // Web reverse geocode, used when the device Geocoder throws: the first result's formatted
        // address is cleaned and written into the address field on the UI thread.
        case 31:
            AndyUtils.removeCustomProgressDialog();
            if (response == null) {
                break;
            }
            try {
                JSONObject jobj = new JSONObject(response);
                if (jobj.get("status").equals("OK")) {
                	JSONArray jarray = jobj.getJSONArray("results");
                    if (jarray.length() > 0) {

                        JSONObject jobj1 = jarray.getJSONObject(0);
                        strAddress = jobj1.getString("formatted_address");
                        JSONArray jA = jobj1.getJSONArray("address_components");
                        for (int i = 0; i < jA.length(); i++) {
                            try {
                    			jA.getJSONObject(i).getJSONArray("types").getString(0);
                        } catch (Exception e) {
                        }

                    }
                        // Removes literal null and Unnamed texts; for example "Main St,null"
                        // becomes "Main St".
                        strAddress = strAddress.replace(",null", "");
                        strAddress = strAddress.replace("null", "");
                        strAddress = strAddress.replace("Unnamed", "");
                             runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!TextUtils.isEmpty(strAddress)) {
                                        to_dest_address.setFocusable(false);
                                        to_dest_address.setFocusableInTouchMode(false);
                                        to_dest_address.setText(strAddress);
                                        to_dest_address.setTextColor(getResources().getColor(android.R.color.black));
                                        to_dest_address.setFocusable(true);
                                        to_dest_address.setFocusableInTouchMode(true);
                                    }else {
                                        to_dest_address.setText("");
                                        to_dest_address.setTextColor(getResources().getColor(android.R.color.black));
                                    }
									to_dest_address.setEnabled(true);

                                }
                            });

                        }
                    }
                break;

            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
		// Card list: at least one card is required. book_type 1 books now through showPromo;
		// book_type 2 sets isLater and opens the date picker, whose time step then calls
		// showPromo. Other book_type values do nothing.
		case 20:
            AndyUtils.removeCustomProgressDialog();
            if (response == null) {
                break;
            }
            try {
                JSONObject response_object = new JSONObject(response);
                    if (response_object.getBoolean("success")) {
                        ArrayList<Card> listCards = new ArrayList<Card>();
                        listCards.clear();
                        new ParseContent(this).parseCards(response, listCards);
                        if(listCards.size()>0){

                        	if(book_type == 1){
                            	showPromo();
                            	// Cleared so that case 35 sends the immediate request even if the
                            	// book-later button had set the flag earlier.
                            	isLater=false;
                        	}
                        	else if(book_type == 2){
                            	isLater=true;
                            	DatePicker();
                        	}

                        }else{
                        	Toast.makeText(this, "Add Card before requesting the ride", Toast.LENGTH_LONG).show();
                        }
                    }else{
                    	Toast.makeText(this, "Add Card before requesting the ride", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
            }
            break;
            
        // Scheduled request result: on success a dialog confirms it, and its OK button clears
        // stored request data before returning to the main screen.
        case 25:
            if (new ParseContent(this).isSuccess(response)) {
					AndyUtils.removeCustomProgressDialog();
					new AlertDialog.Builder(this).setTitle("Success").setMessage(getString(R.string.schudule_success_message)).setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new PreferenceHelper(AirportBooking.this).clearRequestData();
							Intent i = new Intent(AirportBooking.this, MainDrawerActivity.class);
							startActivity(i);
							finish();
						}
					}).show();
				} else {
					AndyUtils.removeCustomProgressDialog();
				}
            break;

		}
	}

	/**
	 * Shows the quoted fare plus the per-stop and per-minute charges of the selected vehicle, each
	 * prefixed with the currency string; selected_vehical must be at least 1.
	 */
	private void showFare(String fare) {
		airport_fare.setVisibility(View.VISIBLE);
		trip_fair.setVisibility(View.VISIBLE);
		DriverInstruction.setVisibility(View.VISIBLE);
		trip_fair.setText(getString(R.string.currency_type) + " " + fare);
		VehicalType type = vehical_details.get(selected_vehical - 1);
		additional_stops_fair.setText(getString(R.string.currency_type) + " " + type.getAdditional_stop());
		waiting_time_fair.setText(getString(R.string.currency_type) + " " + type.getWaiting_chrage() + "/Minute");
	}

	/**
	 * Requests the fixed fare for the zip pair and vehicle; from_to sends status so the server
	 * knows which end is the airport. The reply is code 34.
	 */
	public void getAirportFare() {
		AndyUtils.showCustomProgressDialog(this, getString(R.string.progress_loading), false, null);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("url", "https://203.0.113.10/dallalor/public/user/airport_fare");
		map.put("token", new PreferenceHelper(this).getSessionToken());
		map.put("id", new PreferenceHelper(this).getUserId());
		map.put("s_zipcode", s_zip);
		map.put("d_zipcode", d_zip);
		map.put("type", "" + vehical_details.get(selected_vehical - 1).getId());
		map.put("from_to", "" + status);
		new HttpRequester(this, map, 34, this);
	}

	/**
	 * Checks airport, address, vehicle and zip in that order and toasts only the first one
	 * missing. For example, with an airport chosen but the address empty, it shows Enter address
	 * and returns false.
	 */
	public boolean Vallidate() {
		boolean isValid = true;
		String error_message = "";
		if (selected_airport == 0) {
			error_message = "Select the airport";
		} else if (to_dest_address.getText().toString().equals("")) {
			error_message = "Enter address";
		} else if (selected_vehical == 0) {
			error_message = "Select vehicle type";
		}else if(to_dest_zip.getText().toString().equals("")){
			error_message = "Enter ZipCode";
		}

		if (!error_message.equals("")) {
			Toast.makeText(getApplicationContext(), error_message, Toast.LENGTH_LONG).show();
			isValid = false;
		}
		return isValid;
	}

	// Date picker functionality
	public void DatePicker() {
		// Opens a date picker limited to today through three months ahead; a chosen date becomes
		// the first part of datetime and opens the time picker.
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Acts only while the picker is on screen, so a date-set callback from a dialog no
				// longer shown does not start the time picker.
				if (view.isShown()) {

					// Month is 0-based, hence the +1. There is no zero padding, so monthOfYear 2
					// and day 7 give the suffix -3-7.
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
		// The maximum is three months from now, at the last millisecond of that day.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, 3);
		cal.set(Calendar.HOUR_OF_DAY, cal.getMaximum(Calendar.HOUR_OF_DAY));
		cal.set(Calendar.MINUTE, cal.getMaximum(Calendar.MINUTE));
		cal.set(Calendar.SECOND, cal.getMaximum(Calendar.SECOND));
		cal.set(Calendar.MILLISECOND, cal.getMaximum(Calendar.MILLISECOND));
		dpd.getDatePicker().setMaxDate(cal.getTimeInMillis());
		// The minimum is the start of today, so any time today stays selectable; the chosen time
		// is not compared with the current time.
		cal.setTime(new Date());
		cal.set(Calendar.HOUR_OF_DAY, cal.getMinimum(Calendar.HOUR_OF_DAY));
		cal.set(Calendar.MINUTE, cal.getMinimum(Calendar.MINUTE));
		cal.set(Calendar.SECOND, cal.getMinimum(Calendar.SECOND));
		cal.set(Calendar.MILLISECOND, cal.getMinimum(Calendar.MILLISECOND));
		dpd.getDatePicker().setMinDate(cal.getTimeInMillis());

		dpd.show();
	}

	// Time picker functionality
	public void TimePicker() {
		// Opens a time picker seeded with the current time. false gives a 12-hour display, but the
		// callback still receives hourOfDay from 0 to 23.
		Calendar c = Calendar.getInstance();
		int mHour = c.get(Calendar.HOUR_OF_DAY);
		int mMinute = c.get(Calendar.MINUTE);
		tpd = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				if (view.isShown()) {
					tpd.dismiss();
					// Appends hour and minute without padding, so 14 and 5 give " 14:5", then
					// continues to the promo check and geocoding.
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
	 * Posts the scheduled booking: the same fields as the immediate one plus datetime, the bid
	 * amount and, when non-empty, the promo code. The reply arrives as code 25.
	 */
	private void pickMeUplater() {
		if (!AndyUtils.isNetworkAvailable(this)) {
			AndyUtils.showToast(getResources().getString(R.string.no_internet), this);
		} else {
			AndyUtils.showCustomProgressDialog(this, getString(R.string.text_creating_request), true, null);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("url", "https://203.0.113.10/dallalor/public/user/createrequestlaterr");
			map.put("token", new PreferenceHelper(this).getSessionToken());
			map.put("id", new PreferenceHelper(this).getUserId());
			map.put("latitude", String.valueOf(address_lat));
			map.put("longitude", String.valueOf(address_long));
			map.put("type", String.valueOf(vehical_details.get(selected_vehical - 1).getId()));
			map.put("payment_mode", "0");
			map.put("s_zipcode", s_zip);
			map.put("d_zipcode", d_zip);
			map.put("datetime", datetime);
			map.put("e_amount", bid);
			map.put("instruction", DriverInstruction.getText().toString());
			map.put("s_address", to_dest_address.getText().toString());

            // Every path to this point passes through showPromo, which assigns promoCode; an empty
            // value means there was no code or the server rejected it.
            if(!promoCode.equals("")){
            	map.put("promo_code", promoCode);
            }	

			if (status == 2) {
				map.put("request_status", "3");
				} else {
					map.put("request_status", "2");
				}
				map.put("airport_status", "" + status);

				new HttpRequester(this, map, 25, this);
			}
		}

		/**
		 * Asks for a bid amount in a dialog. A non-blank entry is stored in bid and continues to
		 * showPromo; a blank one shows Enter bid amount instead.
		 */
		private void showBid() {
			bid = "";
			LayoutInflater li = LayoutInflater.from(this);
			View promptsView = li.inflate(R.layout.get_bid_amount, null);
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setView(promptsView);
			final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
			alertDialogBuilder.setCancelable(true).setPositiveButton("Submit", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					bid = userInput.getText().toString();
					if (!bid.trim().equals("")) {
						showPromo();
						dialog.cancel();
					} else {
						Toast.makeText(AirportBooking.this, "Enter bid amount", Toast.LENGTH_LONG).show();
					}
				}
			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}

		/**
		 * Resets the vehicle spinner and selected_vehical to 0 and hides the fare views, so
		 * Vallidate fails and a fresh quote is needed before booking.
		 */
		private void invisibleView() {
			spinner_select_vehical_types.setSelection(0);
			selected_vehical = 0;
			airport_fare.setVisibility(View.GONE);
			trip_fair.setVisibility(View.GONE);
			DriverInstruction.setVisibility(View.GONE);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			invisibleView();
			to_dest_zip.setText("");
		}

		@Override
		public void onBackPressed() {
			super.onBackPressed();
			Intent i=new Intent(AirportBooking.this,MainDrawerActivity.class);
			startActivity(i);
			finish();
		}
		/**
		 * Loads the stored promo code. A non-empty code is verified first (code 30), and that
		 * reply then geocodes; otherwise geocoding starts at once.
		 */
		private void showPromo() {
			promoCode=new PreferenceHelper(this).getPromo();
            if(!promoCode.equals("")){
            	checkPromo();
            	return;
            }
            	promoCode= "";
            	getLatLong();
            
		}
		
		/**
		 * Sends the promo code with the user id and token in the query string. Offline, no request
		 * is made, which also stops the booking chain.
		 */
		private void checkPromo() {
	        if (!AndyUtils.isNetworkAvailable(this)) {
	            AndyUtils.showToast(this.getResources().getString(R.string.no_internet), this);
	        } else {
	            AndyUtils.showCustomProgressDialog(this, getString(R.string.text_checking_promo_code), true, null);
	            HashMap<String, String> map = new HashMap<String, String>();
	            map.put("url", "https://203.0.113.10/dallalor/public/user/check_promo_code?id=" + new PreferenceHelper(this).getUserId() + "&token=" + new PreferenceHelper(this).getSessionToken() + "&promo_code=" + Uri.encode(promoCode));
	            new HttpRequester(this, map, 30, true, this);
	        }
	    }
		/**
		 * Loads the vehicle types (reply code 16). Offline, only a toast is shown and the vehicle
		 * spinner stays empty.
		 */
		private void getVehicalTypes() {
			if (!AndyUtils.isNetworkAvailable(this)) {
				AndyUtils.showToast(getResources().getString(R.string.no_internet), this);
			} else {
				AndyUtils.showCustomProgressDialog(this, getString(R.string.please_wait), true, null);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("url", "http://203.0.113.10/dallalor/public/application/types");
				AppLog.Log("UBER FOR X", "url");
				new HttpRequester(this, map, 16, true, this);
			}
		}
		@Override
        public void onLocationReceived(LatLng latlong) {
            if (to_dest_address.getText().toString().equals("")) {
                getAddressFromLocation(latlong, to_dest_address);
            }
        }
	    /**
	     * Reverse-geocodes a position with the device Geocoder on a background thread, since the
	     * lookup can block, and writes the result back through runOnUiThread. The field shows grey
	     * placeholder text meanwhile; an IOException switches to the web reverse geocode (code
	     * 31).
	     */
	    private void getAddressFromLocation(final LatLng latlng, final EditText et) {
	        et.setText("Waiting for Address");
	        et.setTextColor(Color.GRAY);
	        Thread thread = new Thread(new Runnable() {
	            @Override
	            public void run() {
	                Geocoder gCoder = new Geocoder(AirportBooking.this, Locale.ENGLISH);
	                try {
	                    List<Address> list = gCoder.getFromLocation(
	                            latlng.latitude, latlng.longitude, 1);
	                    if (list != null && list.size() > 0) {
	                        Address address = list.get(0);
	                        StringBuilder sb = new StringBuilder();
	                        // Joins the first address line, the locality and the country. A
	                        // missing locality or country appends the text null, which the
	                        // replacements below remove.
	                        if (address.getAddressLine(0) != null)
	                            sb.append(address.getAddressLine(0)).append("\n");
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
	                            // If nothing was found, strAddress keeps its earlier value; when
	                            // that is empty or null, the placeholder is replaced by an empty
	                            // field.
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

	                } catch (IOException e) {
	                    e.printStackTrace();
	                    getAddressFromGooleApi(latlng);
	                }
	            }
	        });
	        thread.start();
	    }
	/**
	 * Web reverse geocode by coordinates; the reply is handled as code 31.
	 */
	public void getAddressFromGooleApi(LatLng latlong) {
		AndyUtils.removeCustomProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("url", "http://maps.googleapis.com/maps/api/geocode/json?latlng=" + latlong.latitude + "," + latlong.longitude);
		AppLog.Log("dev_tag", "url");
		new HttpRequester(this, map, 31, true, this);
	}
	/**
	 * Fetches the user's saved cards, with id and token in the query string; the reply (code 20)
	 * decides whether booking can proceed.
	 */
	private void getCards() {
        AndyUtils.showCustomProgressDialog(this, getString(R.string.progress_loading), false, null);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("url", "https://203.0.113.10/dallalor/public/user/cards?id=" + new PreferenceHelper(this).getUserId() + "&token=" + new PreferenceHelper(this).getSessionToken());
        new HttpRequester(this, map, 20, true, this);
    }
	}
