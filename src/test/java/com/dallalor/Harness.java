package com.dallalor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dallalor.stubs.BackendStub;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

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

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
