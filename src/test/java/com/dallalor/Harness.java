package com.dallalor;

import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.dallalor.stubs.BackendStub;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Starts the stand-in servers once, points the app's settings at them, and waits on the app. */
public class Harness {

	public static BackendStub backend;

	@BeforeClass
	public static synchronized void startServers() throws Exception {
		if (backend != null) {
			return;
		}
		backend = new BackendStub("stubs/backend-data.json").start();
		System.setProperty("dallalor.server", backend.url);
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		final Process prosody = new ProcessBuilder("sh", "stubs/prosody/start.sh", "" + port,
				Files.createTempDirectory("prosody").toString(), "client_1", "provider_7").inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(prosody::destroy));
		for (long end = System.currentTimeMillis() + 15000;; Thread.sleep(50)) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				break;
			} catch (java.io.IOException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
			}
		}
		System.setProperty("dallalor.xmpp", "127.0.0.1:" + port);
	}

	/** Lets the answers that a test leaves under way land in it, not in the next test. */
	@After
	public void settle() throws InterruptedException {
		System.setProperty("dallalor.server", backend.url);
		for (int i = 0; i < 30; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Points the app at a port where no server listens, until the test ends. */
	public static void serverDown() {
		System.setProperty("dallalor.server", "http://127.0.0.1:1");
	}

	/** Logs in as the data file's user 1, with a promo code or none. */
	public static void login(String promo) {
		RuntimeEnvironment.getApplication().getSharedPreferences("dallalor", Context.MODE_PRIVATE).edit()
				.putString("user_id", "1").putString("session_token", "token").putString("promo_code", promo).commit();
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Takes the date that the date picker offers, then the given time; waits for the success dialog; gives the datetime. */
	public static String pickDateAndTime(int hour, int minute) throws InterruptedException {
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		DatePicker picker = date.getDatePicker();
		String datetime = picker.getYear() + "-" + (picker.getMonth() + 1) + "-" + picker.getDayOfMonth() + " " + hour + ":" + minute;
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, minute);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "Your ride is scheduled.".equals("" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		return datetime;
	}

	/** What the stand-in backend kept of the latest ride request. */
	public static Map<String, String> lastRequest() {
		return backend.requests.get(backend.requests.size() - 1);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
