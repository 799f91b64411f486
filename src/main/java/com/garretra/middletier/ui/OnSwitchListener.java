/*
 * Receives the switch state after a tap, with true meaning on.
 */
package com.garretra.middletier.ui;

public interface OnSwitchListener {
	void onSwitched(boolean on);
}
