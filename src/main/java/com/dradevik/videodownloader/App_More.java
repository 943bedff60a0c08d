package com.dradevik.videodownloader;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the old_activity_more layout and does nothing else.
 */
public class App_More extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.old_activity_more);
	}
}
