/*
 * Hosts a three-page ViewPager under three tab labels and keeps their highlight in step with the
 * page shown. A tap or a swipe selects a page, and the chosen label gets the rounded background
 * while the other two get rounded_help. Launching with any "ska" extra opens the third page,
 * otherwise the second. Each resume registers a broadcast receiver, which the next pause
 * unregisters, and copies the clipboard's first item into the adapter's enterLink.
 */
package ralvotor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradevik.videodownloader.R;
import com.startapp.android.publish.StartAppAd;

@SuppressLint("ResourceAsColor")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainActivity extends Activity {

	String imageUrl;
	ImageView tabBg;
	String videoUrl;
	AlertDialog alertDD;
	ActionBar actionBar;
	TextView tutorialTab, downloadTab, downpostTab;
	TextView text1, text2, text3;
	/**
	 * Holds the "ska" extra. Any non-null value, such as the one ViewListAdapter sends after a
	 * long-press delete, makes onCreate open the third page.
	 */
	String startTab;

	private StartAppAd startAppAd = new StartAppAd(this);
	ViewPagerAdapter pagerAdapter;
	ViewPager myPager;
	BroadcastReceiver refreshDownloads;
	private static final String APP_PNAME1 = "com.example.instavideodownloader";
	boolean isImage=false, isVideo=false;

	@Override
	@SuppressLint("ResourceAsColor")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_instagram);
		actionBar = getActionBar();
		startAppAd.showAd();
		startAppAd.loadAd();
		// getExtras() returns null when the launching intent has no extras, so the lookup runs
		// only when some exist. A missing key leaves startTab null.
		Bundle bun = getIntent().getExtras();
		if (bun != null) {
			try {
				startTab = getIntent().getExtras().getString("ska");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		refreshDownloads = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
			}
		};

		myPager = (ViewPager) findViewById(R.id.my_pager);

		// With only three pages, a limit of three keeps every page alive once it is built.
		myPager.setOffscreenPageLimit(3);

		tutorialTab = (TextView) findViewById(R.id.tut_tab);
		downpostTab = (TextView) findViewById(R.id.downpost_tab);
		downloadTab = (TextView) findViewById(R.id.downloads_tab);
		tabBg = (ImageView) findViewById(R.id.tab_img);
		// text1, text2 and text3 look up the same three views as the tab fields above, so each
		// pair names one view. The listeners change backgrounds only through the text fields.
		text1 = (TextView) findViewById(R.id.tut_tab);
		text2 = (TextView) findViewById(R.id.downpost_tab);
		text3 = (TextView) findViewById(R.id.downloads_tab);

		tutorialTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myPager.setCurrentItem(0);
				text1.setBackgroundResource(R.drawable.rounded);
				text2.setBackgroundResource(R.drawable.rounded_help);
				text3.setBackgroundResource(R.drawable.rounded_help);
			}
		});

		downpostTab.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				myPager.setCurrentItem(1);
				text1.setBackgroundResource(R.drawable.rounded_help);
				text2.setBackgroundResource(R.drawable.rounded);
				text3.setBackgroundResource(R.drawable.rounded_help);
			}
		});

		downloadTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myPager.setCurrentItem(2);
				text1.setBackgroundResource(R.drawable.rounded_help);
				text2.setBackgroundResource(R.drawable.rounded_help);
				text3.setBackgroundResource(R.drawable.rounded);
			}
		});

		pagerAdapter = new ViewPagerAdapter(MainActivity.this);
		myPager.setAdapter(pagerAdapter);
		// Backgrounds are set by hand here because the page-change listener is attached only
		// below, so this selection never reaches onPageSelected. The else branch leaves the labels
		// as the layout drew them.
		if (startTab != null) {
			myPager.setCurrentItem(2);
			text1.setBackgroundResource(R.drawable.rounded_help);
			text2.setBackgroundResource(R.drawable.rounded_help);
			text3.setBackgroundResource(R.drawable.rounded);
		} else {
			myPager.setCurrentItem(1);
		}

		myPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Only positions 0, 1 and 2 are handled; any other index leaves all three
				// backgrounds unchanged.
				if (position == 2) {
					text3.setBackgroundResource(R.drawable.rounded);
					text2.setBackgroundResource(R.drawable.rounded_help);
					text1.setBackgroundResource(R.drawable.rounded_help);
				} else if (position == 1) {
					text3.setBackgroundResource(R.drawable.rounded_help);
					text2.setBackgroundResource(R.drawable.rounded);
					text1.setBackgroundResource(R.drawable.rounded_help);
				} else if (position == 0) {
					text3.setBackgroundResource(R.drawable.rounded_help);
					text2.setBackgroundResource(R.drawable.rounded_help);
					text1.setBackgroundResource(R.drawable.rounded);
				}
			}
		});

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	protected void onPause() {
		super.onPause();
		startAppAd.onPause();
		// Pairs with registerReceiver in onResume. Unregistering a receiver that is not registered
		// throws IllegalArgumentException, so the two calls must stay matched.
		unregisterReceiver(refreshDownloads);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onResume() {
		super.onResume();
		startAppAd.onResume();
		registerReceiver(refreshDownloads, new IntentFilter("ohoy"));

		try {
			ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

			// coerceToText turns a non-text item, such as a URI or an intent, into text. Any
			// failure, from a clip with no items to enterLink not existing yet, is caught and only
			// logged, and the field keeps its old text.
			if (clipboardManager.hasPrimaryClip()) {
				ClipData clipData = clipboardManager.getPrimaryClip();
				String pasteData = clipData.getItemAt(0).coerceToText(MainActivity.this).toString();
				pagerAdapter.enterLink.setText(pasteData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		finish();
		// This is called right after finish() so the custom animations apply to this activity's
		// exit.
		overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
	}

}
