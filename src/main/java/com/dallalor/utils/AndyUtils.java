/*
 * Static UI helpers: a network check, a long toast, one shared progress dialog and the JSON body
 * of chat messages. The dialog lives in a static field, so at most one shows at a time; a new one
 * replaces the last, and removeCustomProgressDialog closes it.
 */
package com.dallalor.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.dallalor.interfaces.OnProgressCancelListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AndyUtils {

	private static ProgressDialog mProgressDialog;

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	public static void showToast(String message, Context context) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void showCustomProgressDialog(Context context, String title, boolean cancelable, final OnProgressCancelListener listener) {
		// Any dialog still open is dismissed first, so repeated calls don't stack dialogs.
		removeCustomProgressDialog();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage(title);
		mProgressDialog.setCancelable(cancelable);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// The listener may be null; cancelling then only closes the dialog.
				if (listener != null) {
					listener.onProgressCancel();
				}
			}
		});
		mProgressDialog.show();
	}

	public static void removeCustomProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// Cleared even when not showing, which drops the reference to the dialog and its context.
		mProgressDialog = null;
	}

	// the chat message sent over XMPP
	public static String message_json(String type, String driver_id, String client_id, String request_id, String message) {
		// With org.json's put, a null value leaves its key out of the JSON instead of storing it.
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			json.put("driver_id", driver_id);
			json.put("client_id", client_id);
			json.put("request_id", request_id);
			json.put("message", message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
