// Stand-in for the AppBrain SDK's page controller (an ad service, not served here): pages may
// always be created, and a dismissal needs no follow-up.
package com.appbrain.a;

public class p {

	private static final p instance = new p();

	public static p a() {
		return instance;
	}

	public boolean d() {
		return true;
	}

	public void f() {
	}
}
