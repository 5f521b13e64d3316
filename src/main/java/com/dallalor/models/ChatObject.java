/*
 * Immutable chat message with the ids of its request, driver and client; XmppService builds
 * received ones, DatabaseHandler stores and reloads them, and ChatAdabter shows them by type.
 */
package com.dallalor.models;

public class ChatObject {
	private final String message, type, request_id, driver_id, client_id;

	// type: "sent" or "recieve"
	public ChatObject(String message, String type, String request_id, String driver_id, String client_id) {
		this.message = message;
		this.type = type;
		this.request_id = request_id;
		this.driver_id = driver_id;
		this.client_id = client_id;
	}

	public String getMessage() {
		return message;
	}

	public String getType() {
		return type;
	}

	public String getRequest_id() {
		return request_id;
	}

	public String getDriver_id() {
		return driver_id;
	}

	public String getClient_id() {
		return client_id;
	}
}
