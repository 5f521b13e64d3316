/*
 * Callback run when the user cancels the progress dialog that AndyUtils shows.
 */
package com.dallalor.interfaces;

public interface OnProgressCancelListener {
	void onProgressCancel();
}
