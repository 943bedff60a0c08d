// Stand-in for the AppBrain SDK's remote settings (an ad service, not served here): no border
// by default, grey when one is asked for.
package com.appbrain.a;

import android.graphics.Color;

import com.appbrain.AdService;

public class al {

	private static final al instance = new al();

	public static al a() {
		return instance;
	}

	public AdService.BorderSize c() {
		return AdService.BorderSize.NONE;
	}

	public int d() {
		return Color.GRAY;
	}
}
