/*
 * SQLite store of chat messages in one "chat" table at version 1, written by insertChat and read
 * back per request by get_Chat in insertion order. Every field is stored as TEXT, so request ids
 * match as strings.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallalor.models.ChatObject;

import java.util.ArrayList;
import java.util.List;

// The chat messages of each request
public class DatabaseHandler extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "dallalor.db";
	private static final String TABLE_CHAT = "chat";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The AUTOINCREMENT id serves only to order rows; it is not copied into ChatObject.
		db.execSQL("CREATE TABLE " + TABLE_CHAT + " (id INTEGER PRIMARY KEY AUTOINCREMENT, message TEXT, type TEXT, request_id TEXT, driver_id TEXT, client_id TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insertChat(ChatObject chat) {
		ContentValues values = new ContentValues();
		values.put("message", chat.getMessage());
		values.put("type", chat.getType());
		values.put("request_id", chat.getRequest_id());
		values.put("driver_id", chat.getDriver_id());
		values.put("client_id", chat.getClient_id());
		// SQLiteOpenHelper caches the opened database, so repeated calls reuse one connection.
		getWritableDatabase().insert(TABLE_CHAT, null, values);
	}

	public List<ChatObject> get_Chat(String request_id) {
		List<ChatObject> list = new ArrayList<ChatObject>();
		// The bound parameter skips rows of other requests, and ordering by id returns the oldest
		// first, e.g. ids 3, 7, 9 in that order.
		Cursor cursor = getReadableDatabase().query(TABLE_CHAT, new String[] { "message", "type", "request_id", "driver_id", "client_id" },
				"request_id = ?", new String[] { request_id }, null, null, "id");
		while (cursor.moveToNext()) {
			// Column indexes follow the projection above, 0 for message through 4 for client_id.
			list.add(new ChatObject(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
		}
		cursor.close();
		return list;
	}
}
