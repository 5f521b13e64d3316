/*
 * Static holder of the app's one XMPP chat connection. sendMessage uses the connection that
 * setupAndConnect creates, so setup must be queued first; since both share one executor, a send
 * queued after a setup waits until that connect and login have finished. Incoming chat stanzas go
 * through received, which turns them into ChatObjects for the database and the broadcast.
 */
package services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dallalor.models.ChatObject;
import com.dallalor.utils.PreferenceHelper;

import database.DatabaseHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.jid.impl.JidCreate;

/**
 * The chat's XMPP connection. Its work runs in order on one thread off the main one. Messages that arrive are stored as
 * received and broadcast as "message_recieved". Where the system property dallalor.xmpp holds HOST:PORT, it connects
 * there, the XMPP domain staying the server given.
 */
public class XmppService {

	/**
	 * One thread keeps connect, login and sends from overlapping, and keeps the static connection
	 * from being read while it is replaced.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();
	private static XMPPTCPConnection connection;

	public static void setupAndConnect(Context context, final String server, final String serviceName, final String user, final String password) {
		// The application context is kept because the stanza listener outlives the caller and
		// needs a context for the database, preferences and broadcast.
		final Context appContext = context.getApplicationContext();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// A previous connection is dropped first, so calling setup again replaces it.
				if (connection != null) {
					connection.disconnect();
				}
				String host = server;
				int port = 5222;
				String setting = System.getProperty("dallalor.xmpp");
				if (setting != null) {
					// The split falls at the last colon, e.g. "xmpphost:5223" gives host
					// "xmpphost" and port 5223; without the property the server name and 5222 are
					// used.
					host = setting.substring(0, setting.lastIndexOf(':'));
					port = Integer.parseInt(setting.substring(setting.lastIndexOf(':') + 1));
				}
				try {
					// An empty serviceName falls back to server as the XMPP domain;
					// SecurityMode.disabled turns TLS off.
					connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
							.setXmppDomain(serviceName.equals("") ? server : serviceName).setHost(host).setPort(port)
							.setUsernameAndPassword(user, password).setSecurityMode(SecurityMode.disabled).build());
					// Only chat-type messages reach the listener, and Smack calls an async
					// listener on its own thread, not on this executor.
					connection.addAsyncStanzaListener(new StanzaListener() {
						@Override
						public void processStanza(Stanza stanza) {
							received(appContext, user, (Message) stanza);
						}
					}, MessageTypeFilter.CHAT);
					connection.connect().login();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private static void received(Context context, String user, Message stanza) {
		String message = stanza.getBody();
		if (message == null) {
			return;
		}
		try {
			// A JSON body gives its "message" field, or the whole body when that key is absent,
			// e.g. {"type":"sent","message":"hi"} stores "hi"; a body that isn't JSON is kept as
			// it is.
			message = new JSONObject(message).optString("message", message);
		} catch (JSONException e) {
			// a plain text message
		}
		// The sender's local part without "provider_" becomes the driver id, e.g. provider_12
		// gives "12".
		String driver_id = stanza.getFrom().getLocalpartOrNull().toString().replace("provider_", "");
		// The request id comes from the stored preference, so it is "-1" when no request is saved;
		// the client id is the login user without "client_".
		new DatabaseHandler(context).insertChat(new ChatObject(message, "recieve", "" + new PreferenceHelper(context).getRequestId(), driver_id,
				user.replace("client_", "")));
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("message_recieved").putExtra("message", message));
	}

	public static void sendMessage(Context context, final String to, final Message.Type type, final String body) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The recipient string is parsed into a JID and the body is sent unchanged
					// over whichever connection the last setup created.
					connection.sendStanza(connection.getStanzaFactory().buildMessageStanza().to(JidCreate.from(to)).ofType(type).setBody(body).build());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
