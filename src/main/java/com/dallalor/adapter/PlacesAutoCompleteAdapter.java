/*
 * Autocomplete source whose own resultList replaces the ArrayAdapter's storage: getCount and
 * getItem read it, and the filter swaps it out. As text is typed, performFiltering runs the web
 * lookup on the filter's worker thread, then publishResults installs the answer on the UI thread.
 */
package com.dallalor.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.dallalor.parse.HttpRequester;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Lists what Google's places autocomplete API suggests for the text typed
public class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {

	/**
	 * Starts empty, so getCount is zero before any lookup has answered.
	 */
	private ArrayList<String> resultList = new ArrayList<String>();

	public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

	@Override
	public int getCount() {
		return resultList.size();
	}

	@Override
	public String getItem(int index) {
		return resultList.get(index);
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				// A null constraint leaves count at 0, so publishResults keeps the old list.
				if (constraint != null) {
					ArrayList<String> list = autocomplete(constraint.toString());
					filterResults.values = list;
					filterResults.count = list.size();
				}
				return filterResults;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// An empty answer keeps the previous suggestions and only invalidates the view.
				if (results.count > 0) {
					resultList = (ArrayList<String>) results.values;
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};
	}

	private ArrayList<String> autocomplete(String input) {
		ArrayList<String> list = new ArrayList<String>();
		try {
			// HttpRequester.request blocks, which is acceptable only because this runs off the UI
			// thread; the input is URL-encoded so spaces survive, e.g. "fort worth" becomes
			// "fort+worth".
			String response = HttpRequester.request("https://maps.googleapis.com/maps/api/place/autocomplete/json?input="
					+ URLEncoder.encode(input, "UTF-8"), null);
			if (response != null) {
				JSONArray predictions = new JSONObject(response).getJSONArray("predictions");
				for (int i = 0; i < predictions.length(); i++) {
					list.add(predictions.getJSONObject(i).getString("description"));
				}
			}
		} catch (UnsupportedEncodingException | JSONException e) {
			// Bad JSON yields the descriptions read before the error; a null response yields an
			// empty list.
			e.printStackTrace();
		}
		return list;
	}
}
