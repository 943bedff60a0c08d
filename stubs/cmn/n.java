// Stand-in for the AppBrain SDK's page listener (an ad service, not served here): told of each
// page that is shown.
package cmn;

import com.appbrain.a.q;

public interface n {
	void a(q page);
}
