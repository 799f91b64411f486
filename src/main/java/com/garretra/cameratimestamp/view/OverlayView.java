/*
 * Adds nothing to View but the context constructor, so it can only be created from code.
 */
package com.garretra.cameratimestamp.view;

import android.content.Context;
import android.view.View;

/**
 * The camera service's invisible overlay: it draws nothing.
 */
public class OverlayView extends View {

	public OverlayView(Context context) {
		super(context);
	}
}
