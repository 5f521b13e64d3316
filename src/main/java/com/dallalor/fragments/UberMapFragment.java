/*
 * Map screen that, each time its view is made, points the shared action bar at itself with a home
 * icon, its title and a back button that returns to the previous screen. On resume it records
 * itself as the current screen in the host activity.
 */
package com.dallalor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.dallalor.R;
import com.dallalor.utils.Const;

// The point to point map screen; its map area is a plain stand-in view, as Google Maps can't run here.
public class UberMapFragment extends UberBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity.setIconMenu(R.drawable.home);
		activity.setTitle(getString(R.string.text_point_to_point));
		// Replaces the listener the base activity set, so while this screen is up the button goes
		// back instead of calling the activity's onClick.
		activity.btnNotification.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.onBackPressed();
			}
		});
		activity.setIcon(R.drawable.back);
		return inflater.inflate(R.layout.fragment_map, container, false);
	}

	public static UberMapFragment newInstance() {
		return new UberMapFragment();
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
		activity.currentFragment = Const.FRAGMENT_MAP;
	}
}
