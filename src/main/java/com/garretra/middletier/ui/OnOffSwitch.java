/*
 * setOn goes through setChecked, which never calls performClick, so only clicks reach the
 * listener.
 */
package com.garretra.middletier.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * A switch whose listener hears the user's taps only; setOn changes the state silently.
 */
public class OnOffSwitch extends Switch {

	private OnSwitchListener listener;

	public OnOffSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(OnSwitchListener listener) {
		this.listener = listener;
	}

	public void setOn(boolean on) {
		setChecked(on);
	}

	@Override
	public boolean performClick() {
		// super.performClick toggles first, so isChecked below already holds the new state.
		boolean handled = super.performClick();
		if (listener != null) {
			listener.onSwitched(isChecked());
		}
		return handled;
	}
}
