// Stand-in for the AppBrain SDK's event reporter (an ad service, not served here): writes each
// page event to the log instead of sending it.
package com.appbrain.a;

import android.util.Log;

public class ae {

	public enum b {
		PRESENTED, DISMISSED
	}

	public static void a(int aid, b event) {
		Log.i("AppBrain", "ad " + aid + " " + event);
	}
}
