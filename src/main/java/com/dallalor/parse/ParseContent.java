/*
 * Helpers that read the server's JSON replies: a success flag, the vehicle types, the saved cards
 * and a request id. Each catches malformed JSON, prints it, and falls back to false, a partly
 * filled list, or -1.
 */
package com.dallalor.parse;

import android.content.Context;

import com.dallalor.models.Card;
import com.dallalor.models.VehicalType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseContent {

	public ParseContent(Context context) {
	}

	public boolean isSuccess(String response) {
		// A failed request gives a null response, which counts as not successful.
		if (response == null) {
			return false;
		}
		try {
			return new JSONObject(response).optBoolean("success");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Appends to the caller's list without clearing it; after an error midway, the types read so
	 * far stay.
	 */
	public void parseTypes(String response, ArrayList<VehicalType> list) {
		try {
			JSONArray types = new JSONObject(response).getJSONArray("types");
			for (int i = 0; i < types.length(); i++) {
				list.add(new VehicalType(types.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void parseCards(String response, ArrayList<Card> list) {
		try {
			JSONArray cards = new JSONObject(response).getJSONArray("payments");
			for (int i = 0; i < cards.length(); i++) {
				JSONObject card = cards.getJSONObject(i);
				list.add(new Card(card.getString("id"), card.getString("last_four")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A missing or non-numeric request_id gives -1, the same value PreferenceHelper.getRequestId
	 * returns when none is stored.
	 */
	public int getRequestId(String response) {
		try {
			return new JSONObject(response).getInt("request_id");
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}
	}
}
