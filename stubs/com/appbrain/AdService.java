// Stand-in for the AppBrain SDK (an ad service, not served here): only the border sizes that
// com.appbrain.a.q reads.
package com.appbrain;

public class AdService {

	public enum BorderSize {
		NONE(0), SMALL(4), MEDIUM(8), LARGE(12);

		public final int sizeDp;

		BorderSize(int sizeDp) {
			this.sizeDp = sizeDp;
		}
	}
}
