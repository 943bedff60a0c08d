// Stand-in for the AppBrain SDK's unit helper (an ad service, not served here).
package cmn;

import android.content.res.Resources;

public class o {

	/**
	 * Pixels for dp at the display's density.
	 */
	public static int b(float dp) {
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}
}
