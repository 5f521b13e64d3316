/*
 * Runs MainDrawerActivity under Robolectric as a one-test JUnit class, with the servers that
 * Harness starts first, and prints the visible texts and ImageButtons of its first screen. main
 * runs that test and exits with 0 on success and 1 otherwise.
 */
package com.dallalor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app: the stand-in servers, then MainDrawerActivity under Robolectric, printing what its first screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher extends Harness {

	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(AppLauncher.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() {
		MainDrawerActivity activity = Robolectric.buildActivity(MainDrawerActivity.class).setup().get();
		System.out.println("MainDrawerActivity shows:");
		print(activity.getWindow().getDecorView());
	}

	/**
	 * Walks the view tree depth-first in child order. A view that is not VISIBLE ends the walk for
	 * its whole subtree, because its children are never reached.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view.getClass().getSimpleName().equals("ImageButton")) {
			// Image buttons have no text, so the button's id name is printed instead. The match is
			// on the exact simple class name, so a subclass with another name is skipped.
			System.out.println("  ImageButton: " + view.getResources().getResourceEntryName(view.getId()));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
