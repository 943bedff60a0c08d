/*
 * Shows the files in the FBVideoSwitch folder on external storage as a grid and lets the user
 * play, share or delete each one. On creation the folder is scanned into the list field, and the
 * grid adapter is built from that list. The item-click dialogs later read and remove entries of
 * the same list by the stored position. The menu opens App_More or a dialog whose text box is
 * filled from the clipboard. An AsyncTask subclass repeats the folder scan on a background thread.
 */
package com.dradevik.videodownloader;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.dradevik.videodownloader.adapter.DownloadedVideoListAdapter;
import com.dradevik.videodownloader.adapter.VideoItem;
import com.dradevik.videodownloader.common.Common;

import java.io.File;
import java.util.ArrayList;

public class VideoViewActivity extends Activity {
	ActionBar bar;
	/**
	 * Position of the grid item last clicked, stored so that dialog callbacks running later act on
	 * that entry.
	 */
	int deleteposition;
	String path;
	GridView listview;
	EditText editText;
	RelativeLayout downloadLayout,dialogLayout,cancelLayout;
	Button cancel;
	DownloadedVideoListAdapter imadpter;
	VideoItem item;
	Context context;
	LayoutInflater inflater;
	Dialog dialog;
	ArrayList<VideoItem> list;
	/**
	 * browseTo sets this to the folder being listed, and fill uses its path length to cut titles
	 * out of file paths.
	 */
	File currentDirectory = new File("/");
	String real_Path, fileName;
	String nameofvideo, pathofvideo;
	boolean addedNewVideo = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.old_main_activity);
		listview = (GridView) findViewById(R.id.lv);
		// check if added new video.
		if (addedNewVideo) {
			// onCreate runs on the main thread, so this runnable runs at once and the list is
			// filled before addVideoList builds the adapter.
			runOnUiThread(new Runnable() {
				public void run() {
					GetAllDownloadedVideos();
					addVideoList(list);
				}
			});
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_settings:

			Intent intent = new Intent(this, App_More.class);
			startActivity(intent);

			return true;
		case R.id.paste:
			pastelink();

			return true;

		}
		return super.onOptionsItemSelected(item);
	}

	private void pastelink() {

		dialog = new Dialog(VideoViewActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialogLayout = (RelativeLayout) LayoutInflater.from(
				VideoViewActivity.this).inflate(R.layout.old_main_dialog, null);
		editText = (EditText) dialogLayout.findViewById(R.id.edt_save);
		// Fills the text box with the trimmed clipboard text. When getText returns null the box
		// keeps its inflated content.
		ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		CharSequence clipText = clipboard.getText();
		if (clipText != null) {
			editText.setText(clipText.toString().trim());
		}
		cancelLayout = (RelativeLayout) dialogLayout
				.findViewById(R.id.layout_cancel);

		downloadLayout = (RelativeLayout) dialogLayout
				.findViewById(R.id.layout_download);

		dialog.setContentView(dialogLayout);
		// Cancelling also removes the notification with id Common.NOTI_ID.
		cancelLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
				NotificationManager manager = (NotificationManager) VideoViewActivity.this
						.getSystemService(Context.NOTIFICATION_SERVICE);
				manager.cancel(Common.NOTI_ID);

			}
		});
		dialog.show();

	}

	/**
	 * The adapter is built from the list field that GetAllDownloadedVideos filled.
	 */
	public void addVideoList(final ArrayList<VideoItem> lst) {

		imadpter = new DownloadedVideoListAdapter(VideoViewActivity.this, list);

		listview.setAdapter(imadpter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, final long id) {
				deleteposition = position;
				AlertDialog.Builder builder = new AlertDialog.Builder(
						VideoViewActivity.this);
				builder.setTitle(getResources().getString(R.string.app_name));
				builder.setIcon(R.drawable.download_image);
				ArrayAdapter<Object> arrayAdapter = new ArrayAdapter<Object>(
						VideoViewActivity.this,
						android.R.layout.select_dialog_item);
				arrayAdapter.add("Play");
				arrayAdapter
						.add(getResources().getString((R.string.share)));
				arrayAdapter.add("Delete");
				builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index in the adapter built above: 0 is Play, 1 is share and
						// 2 is Delete.
						if (0 == which) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// The file is opened with ACTION_VIEW as video/mp4 whatever its real
							// extension is.
							path = list.get(deleteposition).getLocalPath();
							intent.setDataAndType(Uri.fromFile(new File(path)),
									"video/mp4");
							startActivity(intent);

						}

						if (1 == which) {
							Intent shareIntent = new Intent(
									Intent.ACTION_SEND);
							shareIntent.setType("video/mp4");
							shareIntent
									.putExtra(
											Intent.EXTRA_STREAM,
											Uri.fromFile(new File(
													list.get(deleteposition)
															.getLocalPath())));
										startActivity(Intent.createChooser(
												shareIntent, null));

						}

						else if (2 == which) {

							final AlertDialog alertDialog = new AlertDialog.Builder(
									VideoViewActivity.this).create();
							alertDialog
									.setTitle("Are You Sure to Want to Delete Video");
							alertDialog.setButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											File file = new File(
													list.get(deleteposition)
															.getLocalPath());
											// The result of delete is not checked, and the entry
											// leaves the list either way.
											file.delete();
											list.remove(deleteposition);
											// The two version checks cover every release with no
											// overlap. KitKat and later get a scan request for the
											// file, and earlier versions get a media-mounted
											// broadcast, so exactly one broadcast is sent.
											if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
												sendBroadcast(new Intent(
														Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
														Uri.fromFile(file)));
											}

											if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
												sendBroadcast(new Intent(
														Intent.ACTION_MEDIA_MOUNTED,
														Uri.fromFile(file)));
											}
											// Tells the adapter the data changed, so the grid
											// redraws after the removal.
											imadpter.notifyDataSetChanged();
										}
									});
							alertDialog.setButton2(
									getResources().getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

											alertDialog.dismiss();
										}
									});
							alertDialog.show();

						}

					}
				});
				builder.show();
			}
		});

	}

	/**
	 * Creates the list on first use and clears it on later calls, then refills it from the folder.
	 */
	public void GetAllDownloadedVideos() {
		if (list == null) {
			list = new ArrayList<VideoItem>();
		} else {
			list.clear();
		}
		browseToRoot();
	}

	private void browseToRoot() {
		String path = Environment.getExternalStorageDirectory().getPath();
		// For example /sdcard/FBVideoSwitch when external storage is /sdcard.
		real_Path = path + "/" + "FBVideoSwitch";
		browseTo(new File(real_Path));
	}

	private void browseTo(final File aDirectory) {

		// Creates the folder on first run. If it still isn't a directory, nothing is listed and
		// the list stays empty.
		if (!aDirectory.exists()) {
			aDirectory.mkdirs();
		}
		if (aDirectory.isDirectory()) {

			currentDirectory = aDirectory;

			fill(aDirectory.listFiles());
		}

	}

	private void fill(File[] files) {
		// A null array from listFiles or an empty folder leaves the list empty.
		if (files == null || files.length == 0) {
			return;
		}
		try {
			Thread.sleep(10);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// The folder path length plus one for the separator is the index where each file name
		// starts.
		int currentPathStringLenngth = currentDirectory.getAbsolutePath().length() + 1;
		// Every entry is added in the order listFiles returns them, including subfolders and files
		// of any type.
		for (File file : files) {
			VideoItem videoItem = new VideoItem();
			// title is the file name without its 4-character extension
			int len = Math.max(currentPathStringLenngth, file.getAbsolutePath().length() - 4);
			// For /sdcard/FBVideoSwitch/clip.mp4 the start index is 22 and len is 26, which gives
			// "clip". A name of 4 characters or fewer gives an empty title.
			videoItem.setTitle(file.getAbsolutePath().substring(
					currentPathStringLenngth, len));
			videoItem.setLocalPath(file.getAbsolutePath());
			list.add(videoItem);
		}
	}

	/**
	 * Does the same clear-and-rescan as GetAllDownloadedVideos, but on a background thread. It
	 * writes into the activity's list field and returns that same list object.
	 */
	public class GetQueueAndLocalVideos extends
			AsyncTask<Void, Void, ArrayList<VideoItem>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<VideoItem> doInBackground(Void... params) {

			if (list == null) {
				list = new ArrayList<VideoItem>();
			} else {
				list.clear();
			}
			browseToRoot();
			return list;
		}

	}

	@Override
	public void onBackPressed() {

		// Back finishes the activity directly.
		finish();

	}

}
