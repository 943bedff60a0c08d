// Stand-in for the AppBrain SDK's compatibility helper (an ad service, not served here): sets
// backgrounds, and never applies the holographic look.
package cmn;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class a {

	private static final a instance = new a();

	public static a a() {
		return instance;
	}

	public void a(View view, Drawable background) {
		view.setBackground(background);
	}

	public static boolean b(Context context) {
		return false;
	}
}
