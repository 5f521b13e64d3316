/*
 * Profile screen that fills the shared action bar with a profile icon, its title and a back icon;
 * tapping that right-hand button finishes the activity.
 */
package com.dallalor;

import android.os.Bundle;
import android.view.View;

public class ProfileActivity extends ActionBarBaseActivitiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setIconMenu(R.drawable.profile);
		setTitle(getString(R.string.text_profile));
		setIcon(R.drawable.back);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected boolean isValidate() {
		return false;
	}
}
