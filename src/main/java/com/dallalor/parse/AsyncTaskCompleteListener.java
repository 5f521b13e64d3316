/*
 * Receives a request's reply, or null on failure, with its service code.
 */
package com.dallalor.parse;

public interface AsyncTaskCompleteListener {
	void onTaskCompleted(String response, int serviceCode);
}
