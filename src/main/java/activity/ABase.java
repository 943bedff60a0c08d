package activity;

import android.app.Activity;
import android.os.Bundle;

import application.App;

/**
 * Base of the home screen: gives it the application object.
 */
public class ABase extends Activity {

	protected App app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (App) getApplication();
	}
}
