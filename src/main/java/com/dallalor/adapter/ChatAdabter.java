/*
 * Adapter that turns each chat message into a row of the given layout, which must hold both a sent
 * and a received text view; per message one of them is shown and the other hidden.
 */
package com.dallalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dallalor.R;
import com.dallalor.models.ChatObject;

import java.util.List;

// A row a message: sent ones on the right, received ones on the left
public class ChatAdabter extends ArrayAdapter<ChatObject> {

	private final int resource;

	public ChatAdabter(Context context, int resource, List<ChatObject> list) {
		super(context, resource, list);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when the list passes one, so inflating happens only for new
		// rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		ChatObject chat = getItem(position);
		// Any type other than exactly "sent", such as "recieve", is shown as received.
		boolean sent = chat.getType().equals("sent");
		TextView text_sent = (TextView) convertView.findViewById(R.id.text_sent);
		TextView text_recieve = (TextView) convertView.findViewById(R.id.text_recieve);
		// Both visibilities are set every time because a recycled row may still show the other
		// side.
		text_sent.setVisibility(sent ? View.VISIBLE : View.GONE);
		text_recieve.setVisibility(sent ? View.GONE : View.VISIBLE);
		(sent ? text_sent : text_recieve).setText(chat.getMessage());
		return convertView;
	}
}
