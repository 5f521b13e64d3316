package com.dallalor.parse;

import android.content.Context;
import android.os.AsyncTask;

import com.dallalor.utils.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpRequester extends AsyncTask<Void, Void, String> {

	private final Map<String, String> map;
	private final int serviceCode;
	private final boolean isGetMethod;
	private final AsyncTaskCompleteListener listener;

	// POST: the map's fields go to the map's "url"
	public HttpRequester(Context context, Map<String, String> map, int serviceCode, AsyncTaskCompleteListener listener) {
		this(context, map, serviceCode, false, listener);
	}

	// GET: the map's "url", which holds its own query
	public HttpRequester(Context context, Map<String, String> map, int serviceCode, boolean isGetMethod, AsyncTaskCompleteListener listener) {
		this.map = map;
		this.serviceCode = serviceCode;
		this.isGetMethod = isGetMethod;
		this.listener = listener;
		execute();
	}

	@Override
	protected String doInBackground(Void... params) {
		StringBuilder body = null;
		if (!isGetMethod) {
			body = new StringBuilder();
			try {
				for (Map.Entry<String, String> field : map.entrySet()) {
					if (!field.getKey().equals("url") && field.getValue() != null) {
						body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), "UTF-8")).append("=")
								.append(URLEncoder.encode(field.getValue(), "UTF-8"));
					}
				}
			} catch (IOException e) {
				return null;
			}
		}
		return request(map.get("url"), body == null ? null : body.toString());
	}

	@Override
	protected void onPostExecute(String response) {
		listener.onTaskCompleted(response, serviceCode);
	}

	/**
	 * Sends the request at once: a GET where form is null, else a POST of the form. Gives the answer, or null where the call
	 * fails. Where the system property dallalor.server holds a base URL, it takes the place of the URL's scheme and host.
	 */
	public static String request(String url, String form) {
		String server = System.getProperty("dallalor.server");
		if (server != null) {
			url = server + url.substring(url.indexOf('/', url.indexOf("://") + 3));
		}
		AppLog.Log("HttpRequester", url + " " + form);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			if (form != null) {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				answer.write(buffer, 0, n);
			}
			in.close();
			return answer.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
