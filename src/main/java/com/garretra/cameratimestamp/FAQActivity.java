/*
 * Shows the FAQ layout in a portrait-locked screen, inflating it with no parent before passing the
 * view to the base activity.
 */
package com.garretra.cameratimestamp;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

public class FAQActivity extends AAActivity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

}
