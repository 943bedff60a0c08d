// Stand-in for the AppBrain SDK's page factory (an ad service, not served here): a host has the
// page that a caller handed in for it, or none; views are decorated as they are.
package com.appbrain.a;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class s {

	private static final Map<q.a, q> pages = new HashMap<q.a, q>();

	public static void a(q.a host, q page) {
		pages.put(host, page);
	}

	public static q a(q.a host) {
		return pages.get(host);
	}

	public static View a(View view) {
		return view;
	}
}
