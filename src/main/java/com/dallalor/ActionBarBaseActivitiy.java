/*
 * Base activity that swaps the stock action bar for a custom layout with a menu icon, a title and
 * a right-hand button, which subclasses fill through the setters after super.onCreate. That button
 * reports to each subclass's onClick unless a fragment sets its own listener on it.
 */
package com.dallalor;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dallalor.parse.AsyncTaskCompleteListener;

public abstract class ActionBarBaseActivitiy extends FragmentActivity implements View.OnClickListener, AsyncTaskCompleteListener {

	public ImageButton btnActionMenu, btnNotification;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.custom_action_bar);
		// The three views are looked up in the custom view, not in the activity's content, so they
		// exist before a subclass calls setContentView.
		View customView = actionBar.getCustomView();
		btnActionMenu = (ImageButton) customView.findViewById(R.id.btnActionMenu);
		tvTitle = (TextView) customView.findViewById(R.id.tvTitle);
		btnNotification = (ImageButton) customView.findViewById(R.id.btnActionNotification);
		// Only the right-hand button gets a listener here; the menu button has none.
		btnNotification.setOnClickListener(this);
	}

	public void setIconMenu(int resId) {
		btnActionMenu.setImageResource(resId);
	}

	public void setIcon(int resId) {
		btnNotification.setImageResource(resId);
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	protected abstract boolean isValidate();

	@Override
	public void onTaskCompleted(String response, int serviceCode) {
	}

	/**
	 * The dialog is titled with the name, and the fare line is the currency string, a space and
	 * min_fare, e.g. seats "4" and fare "22" give "Seats: 4" then "Minimum fare: <currency> 22".
	 */
	public void show_car_details(String icon, String name, String seats, String min_fare, String additional_stop, String waiting_charge, int count) {
		new AlertDialog.Builder(this).setTitle(name)
				.setMessage("Seats: " + seats + "\nMinimum fare: " + getString(R.string.currency_type) + " " + min_fare + "\nAdditional stop: "
						+ additional_stop + "\nWaiting: " + waiting_charge)
				.setPositiveButton("OK", null).show();
	}
}
