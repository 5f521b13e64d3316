/*
 * Screen name strings; UberMapFragment writes FRAGMENT_MAP into MainDrawerActivity.currentFragment
 * on resume, the value that field then holds.
 */
package com.dallalor.utils;

public class Const {
	// names of the screens that MainDrawerActivity shows
	public static final String RIDE_OPTION = "ride_option";
	public static final String FRAGMENT_RIDE_NOW_OPTION = "ride_now_option";
	public static final String FRAGMENT_RIDE_Later_OPTION = "ride_later_option";
	public static final String FRAGMENT_FARE_TYPES = "fare_types";
	public static final String FRAGMENT_MAP = "map";
}
