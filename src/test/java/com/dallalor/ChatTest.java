/*
 * Tests ChatActivity under Robolectric against the stub backend and a local XMPP server. The tests
 * cover the history it loads from the chat database for the current request, and what it sends
 * over XMPP to a second login acting as the driver. They also cover the driver's replies reaching
 * both the list and the database, broadcasts arriving after the screen is destroyed, and
 * send_message posting to the backend. open stores request id 5 before start-up, so rows under
 * other request ids should stay out of view.
 */
package com.dallalor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dallalor.models.ChatObject;
import com.dallalor.utils.AndyUtils;
import com.dallalor.utils.PreferenceHelper;

import database.DatabaseHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends Harness {

	/**
	 * The request id must be stored before setup, because the assertions expect the screen to show
	 * and tag messages with request 5 only.
	 */
	private ActivityController<ChatActivity> open() {
		new PreferenceHelper(RuntimeEnvironment.getApplication()).putRequestId(5);
		return Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("client_id", "1").putExtra("driver_id", "7").putExtra("name", "Driver")).setup();
	}

	/**
	 * Asks the adapter for a new row instead of reading the list's children, so the check does not
	 * depend on which rows the list has laid out.
	 */
	private static View row(ChatActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.listView_chat_messages);
		return list.getAdapter().getView(position, null, new FrameLayout(activity));
	}

	@Test
	public void chatShowsTheHistorySendsOverXmppAndShowsWhatTheDriverSendsUntilClosed() throws Exception {
		DatabaseHandler database = new DatabaseHandler(RuntimeEnvironment.getApplication());
		database.insertChat(new ChatObject("Hello", "sent", "5", "7", "1"));
		// A row under request 4 is stored as well; the count of 2 below shows that the screen
		// leaves it out.
		database.insertChat(new ChatObject("Other ride", "sent", "4", "7", "1"));
		database.insertChat(new ChatObject("Coming", "recieve", "5", "7", "1"));
		// The driver logs in to the local XMPP server as provider_7, with security disabled. It
		// uses the port that Harness put after the colon in dallalor.xmpp.
		XMPPTCPConnection driver = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain("203.0.113.10")
				.setHost("127.0.0.1").setPort(Integer.parseInt(System.getProperty("dallalor.xmpp").split(":")[1]))
				.setUsernameAndPassword("provider_7", "XMPP_PASSWORD").setSecurityMode(SecurityMode.disabled).build());
		List<String> delivered = new CopyOnWriteArrayList<String>();
		// The listener is added before connect, so no chat stanza is missed. Smack calls it on its
		// own thread while waitFor reads the list on the test thread, hence the
		// CopyOnWriteArrayList.
		driver.addAsyncStanzaListener(stanza -> delivered.add(((Message) stanza).getBody()), MessageTypeFilter.CHAT);
		driver.connect().login();

		ActivityController<ChatActivity> chat = open();
		ChatActivity activity = chat.get();
		ListView list = (ListView) activity.findViewById(R.id.listView_chat_messages);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Hello", text(row(activity, 0), R.id.text_sent));
		assertEquals(View.GONE, row(activity, 0).findViewById(R.id.text_recieve).getVisibility());
		assertEquals("Coming", text(row(activity, 1), R.id.text_recieve));
		assertEquals(View.GONE, row(activity, 1).findViewById(R.id.text_sent).getVisibility());

		// With the field empty, the click gives only a toast. Row 2 and delivered.get(0) below
		// hold the later message, which shows the empty click added neither a row nor a stanza.
		activity.findViewById(R.id.send_lay).performClick();
		assertEquals("Enter text before send", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.editText_chat_message)).setText("Where are you?");
		activity.findViewById(R.id.send_lay).performClick();
		assertEquals("Where are you?", text(row(activity, 2), R.id.text_sent));
		// The body that reaches the driver is JSON carrying the text under message and the stored
		// request id under request_id.
		waitFor(() -> !delivered.isEmpty());
		JSONObject sent = new JSONObject(delivered.get(0));
		assertEquals("Where are you?", sent.getString("message"));
		assertEquals("5", sent.getString("request_id"));

		// The driver writes to client_1 with a body built by AndyUtils.message_json. The activity
		// is expected to take it from its XMPP connection and add it as row 3.
		driver.sendStanza(driver.getStanzaFactory().buildMessageStanza().to(JidCreate.from("client_1@203.0.113.10")).ofType(Message.Type.chat)
				.setBody(AndyUtils.message_json("1", "7", "1", "5", "At the corner")).build());
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("At the corner", text(row(activity, 3), R.id.text_recieve));
		driver.disconnect();
		// The rows of request 5 come back in insertion order: the two history rows, then the sent
		// message, then the received one.
		List<ChatObject> stored = database.get_Chat("5");
		assertEquals(4, stored.size());
		assertEquals("Where are you?", stored.get(2).getMessage());
		assertEquals("recieve", stored.get(3).getType());
		assertEquals("At the corner", stored.get(3).getMessage());

		// After destroy, a late message_recieved broadcast, run by idling the main looper, must
		// leave the list at four rows. The test therefore expects the screen to stop listening
		// once it ends.
		chat.pause().stop().destroy();
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("message_recieved").putExtra("message", "Late"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, list.getAdapter().getCount());
	}

	@Test
	public void sendMessagePostsThePushMessageOfTheCurrentRequest() throws Exception {
		ChatActivity activity = open().get();
		// The count is taken before the call, so only the entry that this call adds is checked.
		// The post is asynchronous, hence the waitFor.
		int before = backend.messages.size();
		activity.send_message("Running late");
		waitFor(() -> backend.messages.size() > before);
		assertEquals("5", backend.messages.get(before).get("request_id"));
		assertEquals("Running late", backend.messages.get(before).get("message"));
	}
}
