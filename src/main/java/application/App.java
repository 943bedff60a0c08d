package application;

import android.app.Application;

/**
 * The app's Application class, named in the manifest.
 */
public class App extends Application {
}
