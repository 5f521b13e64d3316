/*
 * Base for the main screens: it keeps the host, cast to MainDrawerActivity on attach so subclasses
 * can set its action bar, and has an empty onTaskCompleted for replies.
 */
package com.dallalor.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View.OnClickListener;

import com.dallalor.MainDrawerActivity;
import com.dallalor.parse.AsyncTaskCompleteListener;

public abstract class UberBaseFragment extends Fragment implements OnClickListener, AsyncTaskCompleteListener {

	protected MainDrawerActivity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainDrawerActivity) activity;
	}

	protected abstract boolean isValidate();

	@Override
	public void onTaskCompleted(String response, int serviceCode) {
	}
}
