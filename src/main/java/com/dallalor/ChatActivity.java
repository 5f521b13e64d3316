/*
 * Shows and sends chat messages between the client and the driver for the current request.
 * onCreate reads the ids from the intent, loads the stored messages for the saved request id into
 * the list and connects to XmppService as the client. Sending a message adds it to the list, saves
 * it and sends it as JSON through XmppService. Incoming messages arrive as local broadcasts with
 * the action "message_recieved" and are added to the list the same way, with chat_list behind
 * every adapter rebuild.
 */
package com.dallalor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.layos.taxinow.component.MyFontEdittextView;
import com.dallalor.adapter.ChatAdabter;
import com.dallalor.models.ChatObject;
import com.dallalor.parse.HttpRequester;
import com.dallalor.utils.AndyUtils;
import com.dallalor.utils.PreferenceHelper;

import database.DatabaseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

import services.XmppService;

public class ChatActivity extends ActionBarBaseActivitiy {

    MyFontEdittextView editText_chat_message;
    ImageView button_send_chat;
    ListView listView_chat_messages;
    /**
     * Filled from the "client_id", "driver_id" and "name" intent extras. A missing extra leaves
     * null, which is joined as the text "null" into the XMPP user names built below.
     */
    String driver_id, client_id, driver_name;
    private PreferenceHelper preferenceHelper;
    RelativeLayout send_lay;
    DatabaseHandler database;
    List<ChatObject> chat_list;
    BroadcastReceiver recieve_chat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_activity);
        Intent intent = getIntent();
        client_id = intent.getStringExtra("client_id");
        driver_id = intent.getStringExtra("driver_id");
        driver_name = intent.getStringExtra("name");
        setTitle(driver_name);
        setIconMenu(R.drawable.nav_about);
        setIcon(R.drawable.back);
        widgets();
        database = new DatabaseHandler(ChatActivity.this);
        preferenceHelper = new PreferenceHelper(ChatActivity.this);
        // The request id from preferences is the key for both loading and saving messages, so the
        // screen only shows history for the request that is currently stored.
        chat_list = database.get_Chat("" + preferenceHelper.getRequestId());
        // A null or empty result sets no adapter. showChat creates the list when the first message
        // arrives.
        if (chat_list != null && chat_list.size() > 0) {
            ChatAdabter chatAdabter = new ChatAdabter(
                    ChatActivity.this,
                    R.layout.chat_adabter, chat_list);
            listView_chat_messages.setAdapter(chatAdabter);
        }
        XmppService.setupAndConnect(ChatActivity.this, "203.0.113.10", "", "client_" + client_id, "XMPP_PASSWORD");
    }

    /**
     * Widget Creation
     */
    private void widgets() {
        editText_chat_message = (MyFontEdittextView) findViewById(R.id.editText_chat_message);
        listView_chat_messages = (ListView) findViewById(R.id.listView_chat_messages);
        button_send_chat = (ImageView) findViewById(R.id.button_send_chat);
        send_lay = (RelativeLayout)findViewById(R.id.send_lay);
        // The click handler is on the surrounding layout. button_send_chat is looked up but gets
        // no listener of its own.
        send_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = editText_chat_message.getText().toString();
                if (message.equals("")) {
                    Toast.makeText(getApplicationContext(), "Enter text before send", Toast.LENGTH_LONG).show();
                } else {
                    // The message is shown, and saved, before XmppService.sendMessage is called,
                    // and this happens whatever the send does.
                    showChat("sent", message);
                    // The recipient is the driver id with the prefix "provider_", while this side
                    // logs in as "client_" plus the client id. AndyUtils.message_json builds the
                    // body from the ids, the request id and the text.
                    XmppService.sendMessage(ChatActivity.this, "provider_" + driver_id + "@203.0.113.10", Message.Type.chat,
                            AndyUtils.message_json("0", driver_id, client_id, "" + preferenceHelper.getRequestId(), message));
                    editText_chat_message.setText("");
                }


            }
        });
        recieve_chat = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String message = intent.getStringExtra("message");
                showChat("recieve", message);

            }
        };
        // The receiver is registered during onCreate and stays active until onDestroy unregisters
        // it. Only broadcasts sent through LocalBroadcastManager within this process reach it.
        LocalBroadcastManager.getInstance(ChatActivity.this).registerReceiver(recieve_chat, new IntentFilter("message_recieved"));

    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(ChatActivity.this).unregisterReceiver(recieve_chat);
        super.onDestroy();
    }

    @Override
    protected boolean isValidate() {
        return false;
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    /*
   Show chat in List
    */
    private void showChat(String type, String message) {
        // An empty list is replaced as well, so a list loaded from the database is only reused
        // when it already has entries.
        if (chat_list == null || chat_list.size() == 0) {
            chat_list = new ArrayList<ChatObject>();
        }
        chat_list.add(new ChatObject(message, type, "" + preferenceHelper.getRequestId(), driver_id, client_id));
        // A new adapter is built for each message instead of updating the old one. This also
        // covers the first message, when onCreate set no adapter.
        ChatAdabter chatAdabter = new ChatAdabter(
                ChatActivity.this,
                R.layout.chat_adabter, chat_list);
        listView_chat_messages.setAdapter(chatAdabter);


        // Only sent messages are written to the database here. Received messages are added to the
        // list but this method does not save them.
        if (type.equals("sent")) {
            ChatObject chat = new ChatObject(message, type, "" + preferenceHelper.getRequestId(), driver_id, client_id);
            database.insertChat(chat);
        }
    }


    /*
    Send push message for the current request
     */
    public void send_message(String msg) {
        // Posts the text as a push message for the stored request, tagged with code 42. This class
        // adds no handling for that code beyond the superclass's onTaskCompleted.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("url", "http://203.0.113.10/dallalor/public/pushMessage");
        map.put("request_id", "" + new PreferenceHelper(ChatActivity.this).getRequestId());
        map.put("client_driver", "2");
        map.put("message", msg);
        new HttpRequester(ChatActivity.this, map, 42, this);
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        super.onTaskCompleted(response, serviceCode);
    }
}
