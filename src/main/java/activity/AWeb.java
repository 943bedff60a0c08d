/*
 * Loads whatever address the user submits in the url field into the WebView; the WebViewClient set
 * in onCreate keeps followed links inside that view. The listener reads the field afresh on each
 * editor action.
 */
package activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.dradevik.videodownloader.R;

/**
 * Browser screen: an address typed in the url field loads in the WebView, and links open inside
 * it.
 */
public class AWeb extends Activity {

	EditText url;
	WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		url = (EditText) findViewById(R.id.url);
		web = (WebView) findViewById(R.id.web);
		web.setWebViewClient(new WebViewClient());
		url.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String address = url.getText().toString().trim();
				if (!address.contains("://")) {
					address = "http://" + address;
				}
				web.loadUrl(address);
				return true;
			}
		});
	}
}
