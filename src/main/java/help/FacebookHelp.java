/*
 * Displays a single help layout when created and keeps no state or behavior of its own.
 */
package help;

import android.app.Activity;
import android.os.Bundle;

import com.dradevik.videodownloader.R;

public class FacebookHelp extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_page_instagram);
		
		
	}

}
