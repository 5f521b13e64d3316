/*
 * Hosts the main screens as fragments in one content frame: the options screen is placed there
 * first, and each goto method swaps in another screen. Fragments reach back into this activity to
 * set the action bar and to record the showing screen in currentFragment.
 */
package com.dallalor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dallalor.fragments.FareTypesUberRideNowFragment;
import com.dallalor.fragments.UberMapFragment;
import com.dallalor.fragments.UberOptions;
import com.dallalor.fragments.UberRideNowFragment;

public class MainDrawerActivity extends ActionBarBaseActivitiy {

	public String currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Only on a fresh start; after a recreate the fragment manager restores the existing
		// fragment, and adding again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.content_frame, UberOptions.newInstance()).commit();
		}
	}

	private void addFragment(Fragment fragment) {
		// Replacing and adding to the back stack lets the Back key return to the screen shown
		// before.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
	}

	public void gotoUberRideNowOptionsFragment() {
		addFragment(UberRideNowFragment.newInstance());
	}

	public void UberRideLaterFragment() {
		addFragment(com.dallalor.fragments.UberRideLaterFragment.newInstance());
	}

	public void UberFareTypes() {
		addFragment(FareTypesUberRideNowFragment.newInstance());
	}

	public void gotoMapFragment() {
		addFragment(UberMapFragment.newInstance());
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected boolean isValidate() {
		return false;
	}
}
