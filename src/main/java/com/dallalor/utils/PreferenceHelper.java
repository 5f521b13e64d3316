/*
 * Typed access to the app's private "dallalor" preferences file: session token, user id, promo
 * code and the current ride request id.
 */
package com.dallalor.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

	private static final String PREF_NAME = "dallalor";
	private static final String SESSION_TOKEN = "session_token";
	private static final String USER_ID = "user_id";
	private static final String REQUEST_ID = "request_id";
	private static final String PROMO_CODE = "promo_code";

	private final SharedPreferences app_prefs;

	public PreferenceHelper(Context context) {
		app_prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public String getSessionToken() {
		return app_prefs.getString(SESSION_TOKEN, null);
	}

	public String getUserId() {
		return app_prefs.getString(USER_ID, null);
	}

	public String getPromo() {
		// Unlike the token and user id, which give null when unset, a missing promo code gives an
		// empty string.
		return app_prefs.getString(PROMO_CODE, "");
	}

	public int getRequestId() {
		// -1 means no request is stored; clearRequestData brings it back to that.
		return app_prefs.getInt(REQUEST_ID, -1);
	}

	public void putRequestId(int requestId) {
		// apply writes to disk in the background, but a later read through any instance sees the
		// new value at once.
		app_prefs.edit().putInt(REQUEST_ID, requestId).apply();
	}

	public void clearRequestData() {
		app_prefs.edit().remove(REQUEST_ID).apply();
	}
}
