/*
 * Runs a three-page pager that fetches media from a pasted post link, saves it to external storage
 * and lists what was saved. On page 1, getVideos fetches the page off the UI thread and picks the
 * first video and image links. A dialog button then sets downloadUrl and thisIsVideo, and
 * downloadData streams the file into the VDS/Instagram folder and records it in the default shared
 * preferences. Page 2 is filled by updateList, which runs getSD in the background and hands its
 * parallel arrays to a ViewListAdapter. The preferences tie these steps together: a file's
 * lower-cased name maps to its thumbnail link, and the name plus "info" marks a video. Every
 * dialog except the download-complete one is kept in alertDD, so each new dialog replaces the
 * reference to the last.
 */
package ralvotor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.image.SmartImageView;
import com.dradevik.videodownloader.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewPagerAdapter extends PagerAdapter
{
	/**
	 * Holds whichever page instantiateItem inflated last; each call overwrites it before adding it
	 * to the pager.
	 */
	View v1;
	Activity activity;
	/**
	 * Text views of the help page, looked up when page 0 is created.
	 */
	TextView t1,t2,t3,t4,t5,t6,repostimage;
	/**
	 * Grid adapter that updateList rebuilds each time the scan finds entries.
	 */
	ViewListAdapter vla;
	/**
	 * fileCount is the number of files in the folder from the last scan, listed or not.
	 */
	int fileCount;
	/**
	 * names, paths and sizes are parallel arrays indexed by grid position, newest first. They hold
	 * the lower-cased name, the full path and the size label.
	 */
	String[] names;
	String[] paths;
	String[] sizes;
	ClipboardManager clipboard;
	/**
	 * Link field on page 1; getVideos reads its text in onPreExecute.
	 */
	EditText enterLink;
	ImageView clearText;
	InputMethodManager imm;
	/**
	 * Download-complete dialog; its own buttons dismiss it through this field, apart from alertDD.
	 */
	AlertDialog alert;
	/**
	 * Default shared preferences. A lower-cased file name maps to the thumbnail link, and the name
	 * plus "info" maps to a video flag.
	 */
	SharedPreferences pre;
	/**
	 * The dialog shown most recently, other than the download-complete one; every new dialog is
	 * stored here, so each dismiss call acts on the latest.
	 */
	AlertDialog alertDD;
	/**
	 * Progress bar and percentage label of the current download dialog. They are written from the
	 * download thread only through runOnUiThread.
	 */
	ProgressBar pBar;
	TextView percentage;
	ProgressBar progBar;
	/**
	 * Grid and empty-state text on page 2, filled by updateList.onPostExecute.
	 */
	GridView listOfDownloads;
	TextView errorText;
	LayoutInflater Inflater;
	/**
	 * File that downloadData is writing; the catch uses it to remove a partial file.
	 */
	File file;
	/**
	 * Byte count and percent shared between the download loop and the UI runnables it posts.
	 */
	double bytesDone = 0;
	int progress = 0;
	/**
	 * Lower-cased name of the last download, read by the complete dialog's view and repost buttons
	 * and by repostToInstagram.
	 */
	String nameOfRecentDownload="";
	/**
	 * imageUrl and videoUrl are set by getVideos, and either may be null. A dialog button copies
	 * one of them into downloadUrl before downloadData starts.
	 */
	String imageUrl="";
	String videoUrl="";
	String downloadUrl="";
	/**
	 * Set in getVideos.onPostExecute: a video result sets both flags, and an image-only result
	 * sets isImage alone.
	 */
	boolean isImage = false;
	boolean isVideo = false;
	ImageView downloadLink;
	/**
	 * Set by the chosen dialog button; downloadData reads it to decide whether to write the video
	 * flag.
	 */
	boolean thisIsVideo = false;
	/**
	 * longPressedPosition and tappedPosition keep the grid position for handlers that run later,
	 * inside the dialogs.
	 */
	int longPressedPosition;
	int tappedPosition = 0;
	boolean arabic = false;
	
	/**
	 * Typeface loaded from the bundled asset in the constructor.
	 */
	Typeface blockFonts;
	
	
	/**
	 * previous_Size is a folder file count that getSD keeps through setpreviousSize.
	 */
	int previous_Size;
	int current_Size;
	
	
	
	/**
	 * Sends the file at imageLocation to the Instagram app through an ACTION_SEND chooser with a
	 * fixed caption, then shows a toast. The video flag of the most recent download picks a video
	 * or image type.
	 */
	private void repostToInstagram(String imageLocation, String text) {
		
		if (imageLocation == null || imageLocation.equals("")) {
			
			Toast.makeText(activity,activity.getResources().getString(R.string.uri_error),Toast.LENGTH_SHORT).show();
		}
			
		Intent share = new Intent();
		
		// The file sent is the most recent download, at imageLocation; its "info" flag picks the
		// type.
		if(pre.getBoolean(nameOfRecentDownload+"info", false)){
			share.setType("video/*");
			share.setAction(Intent.ACTION_SEND);
			share.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageLocation));
	        share.putExtra(Intent.EXTRA_TEXT, " #repost w/ @sampleapp ");
	        // setPackage limits the send to activities of that one package.
	        share.setPackage("com.instagram.android");
	        activity.startActivity(Intent.createChooser(share,activity.getResources().getString(R.string.share_video)));
		}
		else{
			share.setType("image/*");
			share.setAction(Intent.ACTION_SEND);
			share.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageLocation));
	        share.putExtra(Intent.EXTRA_TEXT, " #repost w/ @sampleapp ");
	        share.setPackage("com.instagram.android");
	        activity.startActivity(Intent.createChooser(share,activity.getResources().getString(R.string.share_image)));
		}
		 Toast.makeText(activity,activity.getResources().getString(R.string.repost_toast),Toast.LENGTH_LONG).show();
	}
	
	
	/**
	 * Called from getSD in two cases: once when the stored count is 0, and again on the UI thread
	 * when the count has grown by exactly two.
	 */
	public void setpreviousSize(int size){
		previous_Size = size;
	}
	public int getPreviousSize(){
		return previous_Size;
	}

	/**
	 * Fetches the system services and the preferences once, for use by every page and task.
	 */
	public ViewPagerAdapter(Activity activity1)
	{
		activity = activity1;
		
		clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
		Inflater = (LayoutInflater)activity1.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pre = PreferenceManager.getDefaultSharedPreferences(activity);
		imm = (InputMethodManager)activity1.getSystemService(Context.INPUT_METHOD_SERVICE);
		blockFonts = Typeface.createFromAsset(activity1.getAssets(), "billabong.ttf");
		
		if(Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("")){
			arabic = true;
		}
	}

	// Collects the downloaded files known to the preferences, newest first.
	private void getSD() {

		// This is the same folder downloadData writes to. listFiles returns null when the folder
		// is missing or unreadable, and the fields are then left unchanged.
		String myRootPath = Environment.getExternalStorageDirectory().getPath() + "/VDS/Instagram";
		final File[] files = new File(myRootPath).listFiles();

		// When no count has been stored yet, the current count becomes the baseline. An empty
		// folder leaves it at 0, so the next scan seeds it again.
		int previousSize = getPreviousSize();
		int currentSize = files == null ? 0 : files.length;
		if(previousSize == 0){
			setpreviousSize(currentSize);
		}
		// Runs later on the UI thread: if exactly two files were added since the stored count, the
		// count moves up to the current size.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(files == null){
					return;
				}
				int added = files.length - getPreviousSize();
				if(added == 2){
					setpreviousSize(files.length);
				}
				
			}
		});
		if(files != null){

			File[] accepted;
			// The arrays are built in these locals and published to the fields once complete, so
			// the grid's handlers never read half-built arrays.
			String[] names = null, paths = null, sizes = null;

			accepted = new File[files.length];

			// Sorts oldest first by modification time; equal times compare as 0. The reversed
			// write below then puts the newest file at index 0.
			Arrays.sort(files, new Comparator()
			{
				public int compare(Object o1, Object o2) {

					if (((File)o1).lastModified() > ((File)o2).lastModified()) {
						return 1;
					}
					
					return ((File)o1).lastModified() < ((File)o2).lastModified() ? -1 : 0;
				}

			});


			// fileCount counts every file in the folder, listed or not, and is at least as large as
			// the length of the built arrays.
			fileCount = files.length;
			// Number of files accepted so far; accepted[0..acceptedCount) holds them oldest first.
			int acceptedCount=0;
			// Each pass rebuilds names, paths and sizes from the first acceptedCount files in
			// accepted, reversed so the newest comes first. The extra pass at m == fileCount adds nothing and
			// exists only to build the final arrays once the last file has been accepted. With no
			// accepted files the arrays end up empty rather than null.
			for(int m = 0; m <= fileCount;m++){

				names = new String[acceptedCount];
				paths = new String[acceptedCount];
				sizes = new String[acceptedCount];

				for(int n = 0; n < acceptedCount; n++){

					File acceptedFile = accepted[n];
					// Integer division truncates, so a 3000-byte file gives 2 and is shown as
					// "Size:2 KB".
					long size = acceptedFile.length()/1024;

					String path = acceptedFile.getPath();

					// Takes the text after the last slash, so a path ending in /a.mp4 gives a.mp4.
					// Lower-casing matches the key that downloadData writes.
					String name = path.substring(path.lastIndexOf("/")+1,path.length());
					name = name.toLowerCase();
					// Worked example: with accepted [A, B, C] oldest first and acceptedCount 3,
					// n=0 writes A to index 2 and n=2 writes C to index 0, giving [C, B, A].
					names[acceptedCount-1-n] = name;
					sizes[acceptedCount-1-n] = "Size:"+size+" KB";
					paths[acceptedCount-1-n] = path;

				}

				// Only files that have a non-empty preference entry under their lower-cased name
				// are listed. downloadData writes that entry, so files in the folder that have
				// none are skipped. The m < fileCount check stops the extra final pass from indexing
				// past the end of files.
				if(m < fileCount && !pre.getString(files[m].getName().toLowerCase(), "").equals("")){
					accepted[acceptedCount] = files[m];
					acceptedCount++;}
			}
			// Reached only when the folder listed, so a failed listing keeps the previous arrays.
			this.names = names;
			this.paths = paths;
			this.sizes = sizes;

		}

	}

	/**
	 * object is the page view that instantiateItem added and returned.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) 
	{
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() 
	{
		// Fixed pages: 0 is help, 1 is link entry, 2 is the downloads grid.
		return 3;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public Object instantiateItem(View view, int i) 
	{
		// Page 0 only inflates the help layout and looks up its text views.
		if(i == 0){
			v1 = Inflater.inflate(R.layout.help_page_instagram, null);
			t1 = (TextView)v1.findViewById(R.id.t1);
			t2 = (TextView)v1.findViewById(R.id.t2);
			t3 = (TextView)v1.findViewById(R.id.t3);
			t4 = (TextView)v1.findViewById(R.id.t4);
			t5 = (TextView)v1.findViewById(R.id.t5);
			t6 = (TextView)v1.findViewById(R.id.t6);
			
		}
		
		if(i == 1)
		{
			v1 = Inflater.inflate(R.layout.main_download_page_instagram, null);
			enterLink = (EditText)v1.findViewById(R.id.enter_link);
			clearText = (ImageView)v1.findViewById(R.id.clear_text);
			

			// Prefills the field with the clipboard's first item, coerced to text. Any failure
			// while reading the clip is logged, and the field stays as inflated.
			try {
				if(clipboard.hasPrimaryClip()){
					ClipData clip = clipboard.getPrimaryClip();
					enterLink.setText(clip.getItemAt(0).coerceToText(activity).toString());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// A tap opens a paste, clear and cancel list. The dialog cannot be cancelled, so one
			// of the three options must close it.
			enterLink.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.downloaded_video_options_instagram, null);
					ListView op = (ListView)dialogLayout.findViewById(R.id.option);
					
					ArrayAdapter<String> oparray = new ArrayAdapter<String>(activity, android.R.layout.select_dialog_item);
					oparray.add(activity.getResources().getString(R.string.paste));
					oparray.add(activity.getResources().getString(R.string.clear));
					oparray.add(activity.getResources().getString(R.string.cancel));
					op.setAdapter(oparray);
					op.setOnItemClickListener(new OnItemClickListener() {
						@TargetApi(Build.VERSION_CODES.HONEYCOMB)
						@Override
						public void onItemClick(AdapterView arg0, View arg1, int option,
								long arg3) {
							
							// Option indices follow the order of the add calls: 0 paste, 1 clear,
							// 2 cancel.
							if(option == 0){
								alertDD.dismiss();
								
								// An empty clipboard has no clip and leaves the field as it is.
								ClipData clip = clipboard.getPrimaryClip();
								if(clip != null)
									enterLink.setText(clip.getItemAt(0).coerceToText(activity).toString());
							}
							if(option == 1){
								alertDD.dismiss();
								enterLink.setText("");
							}
							if(option == 2){
								alertDD.dismiss();
							}
							
							
						}
					});
					AlertDialog.Builder DTBuilder = new AlertDialog.Builder(activity);
					DTBuilder.setView(dialogLayout).setCancelable(false);
					alertDD = DTBuilder.create();
					alertDD.show();
				}
			});
			
			clearText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					enterLink.setText("");
				}
			});
			

			downloadLink = (ImageView)v1.findViewById(R.id.download_link);
			downloadLink.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					// Empty text is checked first, then text lacking the domain. Only text that
					// passes both starts getVideos, after the keyboard is hidden.
					if(enterLink.getText().toString().equals("")){
						Toast.makeText(activity, activity.getResources().getString(R.string.empty_url), Toast.LENGTH_SHORT).show();
					}
					else if(!enterLink.getText().toString().contains("instagram.com")){
						Toast.makeText(activity, activity.getResources().getString(R.string.invalid_url_main), Toast.LENGTH_LONG).show();
					}
					else{
						imm.hideSoftInputFromWindow(enterLink.getWindowToken(), 0);
						new getVideos().execute("");
						
					}
				}
			});
			
			ImageView socialApp = (ImageView)v1.findViewById(R.id.go_to_instagram);
			socialApp.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						// getLaunchIntentForPackage gives null when the app is missing. Starting a
						// null intent then throws, and the catch opens a web listing with
						// ACTION_VIEW instead.
						Intent i = activity.getPackageManager().getLaunchIntentForPackage("com.instagram.android");
						activity.startActivity(i);
					} catch (Exception e) {
						Toast.makeText(activity, activity.getResources().getString(R.string.app_not_installed), Toast.LENGTH_LONG).show();
						Intent intent = new Intent(Intent.ACTION_VIEW);
				        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.instagram.android"));
				        activity.startActivity(intent);
					}
					
				}
			});

			
			// The service is fetched again and the keyboard hidden, so the new page does not open
			// with it showing.
			imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(enterLink.getWindowToken(), 0);

		}
		
		if(i == 2){
			
			v1 = Inflater.inflate(R.layout.download_page_list_instagram, null);
			progBar = (ProgressBar)v1.findViewById(R.id.progress_bar);
			listOfDownloads = (GridView)v1.findViewById(R.id.downloads_list);
			
			listOfDownloads.setLongClickable(true);
			listOfDownloads.setOnItemLongClickListener(new OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView arg0, View arg1,	int position, long arg3) {
					// Remembered so the option dialog acts on the pressed item.
					longPressedPosition = position;
					View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.downloaded_video_options_instagram, null);
					ListView op = (ListView)dialogLayout.findViewById(R.id.option);
					
					ArrayAdapter<String> oparray = new ArrayAdapter<String>(activity, android.R.layout.select_dialog_item);
					oparray.add(activity.getResources().getString(R.string.delete));
					oparray.add(activity.getResources().getString(R.string.share));
					oparray.add(activity.getResources().getString(R.string.cancel));
					op.setAdapter(oparray);
					op.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView arg0, View arg1,int option,long arg3) {
							
							// Option indices follow the order of the add calls: 0 delete, 1 share,
							// 2 cancel.
							if(option==2){
								alertDD.dismiss();
								
							}
							if(option==1){
								Intent share = new Intent();
								
								if(pre.getBoolean(names[longPressedPosition]+"info", false)){
									share.setType("video/*");
									share.setAction(Intent.ACTION_SEND);
									share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+paths[longPressedPosition]));
									activity.startActivity(Intent.createChooser(share, activity.getResources().getString(R.string.share_video)));
								}
								else{
									share.setType("image/*");
									share.setAction(Intent.ACTION_SEND);
									share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+paths[longPressedPosition]));
									activity.startActivity(Intent.createChooser(share, activity.getResources().getString(R.string.share_image)));
								}
								alertDD.dismiss();
							}
							if(option==0){
								File f = null;
								alertDD.dismiss();
								f = new File(paths[longPressedPosition]);
								// The grid is rescanned only when a file was there to delete.
								if(f.exists()){
									f.delete();
									new updateList().execute("");
								}
							}
							
						}
					});
					AlertDialog.Builder DTBuilder = new AlertDialog.Builder(activity);
					DTBuilder.setView(dialogLayout).setCancelable(true);
					alertDD = DTBuilder.create();
					alertDD.show();

					return true;
				}
			});

			listOfDownloads.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView arg0, View arg1, int position, long arg3) {
					tappedPosition = position;
					// Positions at or beyond fileCount are ignored.
					if(tappedPosition<fileCount){
						View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.preview_dialog_page_instagram, null);
						SmartImageView p = (SmartImageView)dialogLayout.findViewById(R.id.image_thumb);
						ImageView playIcon = (ImageView) dialogLayout.findViewById(R.id.play_icon);

						// Hides the play badge unless the name is flagged as a video.
						if(!pre.getBoolean(names[tappedPosition]+"info", false)){
							playIcon.setVisibility(View.GONE);
						}


						// The preview loads the thumbnail link that downloadData stored under this
						// name, not the local file.
						p.setImageUrl(pre.getString(names[tappedPosition], ""));

						p.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v) {
								// The URI is rebuilt from the folder and the lower-cased name
								// rather than taken from paths.
								Uri fileUri2 = Uri.parse("file://"+Environment.getExternalStorageDirectory() + File.separator + "VDS/Instagram" + File.separator + names[tappedPosition]);
								Intent z = new Intent(android.content.Intent.ACTION_VIEW,fileUri2);
								// The type comes from the text after the last dot. With the video
								// flag, clip.mp4 gives video/mp4; without it, photo.jpg gives
								// image/jpeg and pic.png gives image/png.
								String[] nameOfFile = names[tappedPosition].split("\\.");
								if(pre.getBoolean(names[tappedPosition]+"info", false)){
									z.setDataAndType(fileUri2, "video/"+nameOfFile[nameOfFile.length-1]);
								}
								else{
									if(nameOfFile[nameOfFile.length-1].equalsIgnoreCase("jpg")){
										z.setDataAndType(fileUri2, "image/jpeg");
									}
									else{
										z.setDataAndType(fileUri2, "image/"+nameOfFile[nameOfFile.length-1]);
									}
								}
								// When no activity can open the URI, startActivity throws and a
								// dialog offers to fetch a player.
								try {
									activity.startActivity(z);
								} catch (Exception e) {
									AlertDialog.Builder builderAlert;
									builderAlert = new AlertDialog.Builder(activity);
									builderAlert.setMessage(activity.getResources().getString(R.string.player_msg))
									.setCancelable(false).setPositiveButton(R.string.download, new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int id) {
											Intent intent = new Intent(Intent.ACTION_VIEW);
											intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad&hl=en"));
											activity.startActivity(intent);
											dialog.dismiss();
										}
									});

									builderAlert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int id) {
											alertDD.dismiss();
										}
									});

									alertDD = builderAlert.create();
									alertDD.show();
								}
							}
						});

						AlertDialog.Builder DTBuilder = new AlertDialog.Builder(activity);
						DTBuilder.setView(dialogLayout).setCancelable(true);
						alertDD = DTBuilder.create();
						alertDD.show();
					}

				}
			});

			errorText = (TextView)v1.findViewById(R.id.errorText);

			// The folder is created before the first scan so that listFiles can find it.
			File myRootPath = new File(Environment.getExternalStorageDirectory()+File.separator+"VDS/Instagram");
			if(!myRootPath.exists()){
				myRootPath.mkdirs();
			}
			// The first scan runs when the grid page is created.
			new updateList().execute("");
		}


		((ViewPager) view).addView(v1, 0);
		return v1;
	}

	@Override
	public boolean isViewFromObject(View view, Object o) 
	{
		// instantiateItem returns the page view itself, so an identity check matches them.
		return view == o;
	}
	
	/**
	 * Public entry point to rescan the folder and rebuild the grid.
	 */
	public void updateafterDelete() {

		new updateList().execute("");

	}
	
	@Override
	public Parcelable saveState()
	{
		// No pager state is saved.
		return null;
	}

	/**
	 * Rescans the folder. It shows the spinner, runs getSD off the UI thread, then back on the UI
	 * thread sets the grid adapter or an empty-state message.
	 */
	class updateList extends AsyncTask<String,String,String>
	{
		String resp = "";
		String url = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... args) {
			
			getSD();
			return resp;
		}

		@Override
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			
			progBar.setVisibility(View.GONE);
			// names stays null when getSD never built the arrays, as when the folder cannot be
			// listed.
			if(names==null){
				listOfDownloads.setAdapter(null);
				errorText.setText(activity.getResources().getString(R.string.insert_sd));
			}
			else if(names.length == 0){
				listOfDownloads.setAdapter(null);
				errorText.setText(activity.getResources().getString(R.string.no_data_found));
			}
			else{
				errorText.setText("");
				// The adapter receives the arrays and fileCount, plus a reference back to this
				// pager adapter.
				vla = new ViewListAdapter(activity,names,paths,sizes,fileCount);
				vla.pagerAdapter = ViewPagerAdapter.this;
				listOfDownloads.setAdapter(vla);
			}
		}
	}

	/**
	 * Fetches the page behind the entered link in the background and pulls out the first video
	 * link and the first image link. It then offers a download dialog suited to what was found.
	 */
	class getVideos extends AsyncTask<String, String, String>
	{
		String url="";
		String videoLink=null;
		String imageLink=null;
		Matcher videoMatcher;
		Matcher imageMatcher;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Read in onPreExecute, on the UI thread, because doInBackground must not touch views.
			url = enterLink.getText().toString();
			Toast.makeText(activity, activity.getResources().getString(R.string.fetching), Toast.LENGTH_SHORT).show();
		}

		@Override
		protected String doInBackground(String... args) {

			try {
				// MainServerht.sendGet supplies the page text. An exception here leaves any link
				// not yet matched as null.
				String page = MainServerht.sendGet(url);
				// A link runs from "http" to the first ".mp4" and holds no quote or white space, so
				// other links on the same line are not taken into it.
				videoMatcher = Pattern.compile("http[^\"\\s]*?[.]mp4").matcher(page);
				if(videoMatcher.find()){
					videoLink = videoMatcher.group();
				}
				
				// The first .jpg link found by the same rule serves as both the thumbnail and the
				// image download.
				imageMatcher = Pattern.compile("http[^\"\\s]*?[.]jpg").matcher(page);
				if(imageMatcher.find()){
					imageLink = imageMatcher.group();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Both links are copied to the outer fields for the dialog buttons. When both exist,
			// the video link is the result.
			imageUrl = imageLink;
			videoUrl = videoLink;
			if(videoLink != null){
				return videoLink;
			}
			return imageLink;
		}

		@Override
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			isImage = false;
			isVideo = false;
			// When no link was found, an error toast is shown and no dialog opens.
			if(file_url == null || file_url.equals("")){
				Toast.makeText(activity, activity.getResources().getString(R.string.invalid_url), Toast.LENGTH_SHORT).show();
			}
			else{
				
				// A result that contains .mp4 opens the two-button video dialog; any other result
				// opens the image dialog.
				if(file_url.contains(".mp4")){
					isImage = true;
					isVideo = true;
				}
				else{
					isImage = true;
				}				

				if(isVideo){
					View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.main_download_video_dialog_page_instagram, null);
					SmartImageView p = (SmartImageView)dialogLayout.findViewById(R.id.image_thumb);
					TextView downImage = (TextView)dialogLayout.findViewById(R.id.download_image);
					TextView downVideo = (TextView)dialogLayout.findViewById(R.id.download_video);

					p.setImageUrl(imageUrl);

					// Each download button closes this dialog, sets downloadUrl and thisIsVideo,
					// and shows a non-cancelable progress dialog in alertDD before starting
					// downloadData. downloadData reads those fields in the background, so they
					// must be set before execute.
					downImage.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) {
							alertDD.dismiss();
							thisIsVideo = false;
							downloadUrl = imageUrl;
							View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.download_progress_dialog_instagram, null);
							pBar = (ProgressBar)dialogLayout.findViewById(R.id.progress_bar);
							percentage = (TextView)dialogLayout.findViewById(R.id.percentage_completed);
							pBar.getProgressDrawable().setColorFilter(Color.CYAN, PorterDuff.Mode.MULTIPLY);
							AlertDialog.Builder DTBuilder = new AlertDialog.Builder(activity);
							DTBuilder.setView(dialogLayout).setCancelable(false);
							alertDD = DTBuilder.create();
							alertDD.show();
							new downloadData().execute("");
						}
					});

					downVideo.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) {
							alertDD.dismiss();
							thisIsVideo = true;
							downloadUrl = videoUrl;
							View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.download_progress_dialog_instagram, null);
							pBar = (ProgressBar)dialogLayout.findViewById(R.id.progress_bar);
							percentage = (TextView)dialogLayout.findViewById(R.id.percentage_completed);
							pBar.getProgressDrawable().setColorFilter(Color.CYAN, PorterDuff.Mode.MULTIPLY);
							AlertDialog.Builder DTBuilder = new AlertDialog.Builder(activity);
							DTBuilder.setView(dialogLayout).setCancelable(false);
							alertDD = DTBuilder.create();
							alertDD.show();
							new downloadData().execute("");
						}
					});
					
					AlertDialog.Builder DTBuilder = new AlertDialog.Builder(activity);
					DTBuilder.setView(dialogLayout).setCancelable(true);
					alertDD = DTBuilder.create();
					alertDD.show();
					
				}

				else if(isImage){
					View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.main_download_image_dialog_page_instagram, null);
					SmartImageView p = (SmartImageView)dialogLayout.findViewById(R.id.image_thumb);
					TextView downImage = (TextView)dialogLayout.findViewById(R.id.download_image);
					
					p.setImageUrl(imageUrl);

					downImage.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) {

							alertDD.dismiss();
							thisIsVideo = false;
							downloadUrl = imageUrl;
							View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.download_progress_dialog_instagram, null);
							pBar = (ProgressBar)dialogLayout.findViewById(R.id.progress_bar);
							percentage = (TextView)dialogLayout.findViewById(R.id.percentage_completed);
							pBar.getProgressDrawable().setColorFilter(Color.CYAN, PorterDuff.Mode.MULTIPLY);
							AlertDialog.Builder DTBuilder = new AlertDialog.Builder(activity);
							DTBuilder.setView(dialogLayout).setCancelable(false);
							alertDD = DTBuilder.create();
							alertDD.show();
							new downloadData().execute("");
						}
					});

					AlertDialog.Builder DTBuilder = new AlertDialog.Builder(activity);
					DTBuilder.setView(dialogLayout).setCancelable(true);
					alertDD = DTBuilder.create();
					alertDD.show();
				}

			}
		}
	}
	
	/**
	 * Streams downloadUrl into the folder in 5 KB chunks and posts progress to the dialog. It then
	 * records the file in preferences, shows a completion dialog and rescans. On failure it shows
	 * a toast and removes the partial file.
	 */
	class downloadData extends AsyncTask<String, String, String>
	{
		String fileName;

		protected void onPreExecute() {
			super.onPreExecute();

		}

		protected String doInBackground(String... args) {

			int count; 
			// Cleared so a failure before the new file is made does not delete the previous one.
			file = null;
			BufferedInputStream in = null;
			FileOutputStream out = null;
			try {
				// The file name is the last slash-separated part of the link.
				String urlParts[] = downloadUrl.split("/");
				// Lower-cased, as getSD and the grid look the file up by its lower-cased name.
				fileName = urlParts[urlParts.length - 1].toLowerCase();
				nameOfRecentDownload = fileName;
				URL url = new URL(downloadUrl);
				long startTime = System.currentTimeMillis();
				Log.e("Note: ", "image download beginning: " + downloadUrl);
				URLConnection conection = url.openConnection();
				// Sets 30-second limits on connecting and on each read; a timeout throws into the
				// catch.
				conection.setReadTimeout(30000);
				conection.setConnectTimeout(30000);
				InputStream input =  conection.getInputStream();
				int lenghtOfFile =  conection.getContentLength();
				in = new BufferedInputStream(input,5*1024);
				File tmpFolder = new File(Environment.getExternalStorageDirectory()+"/VDS/Instagram");
				tmpFolder.mkdirs();

				file = new File(tmpFolder + File.separator + fileName);
				// An existing file of the same name is replaced.
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
				out = new FileOutputStream(file);
				byte data[] = new byte[5*1024];
				bytesDone = 0;
				// read returns -1 at the end of the stream. A chunk may be shorter than the
				// buffer, so only count bytes are written.
				while ((count = in.read(data)) != -1) {
					bytesDone += count;
					// bytesDone is a double so the ratio keeps its fraction. For example, 2560 bytes
					// of 10240 gives 0.25 * 100 = 25.
					// getContentLength returns -1 when the length is unknown; the bar then stays
					// at 0.
					progress = lenghtOfFile > 0 ? (int)((bytesDone/lenghtOfFile)*100) : 0;

					// The bar never receives a negative value.
					if (progress < 0) {
						progress = progress*(-1);
					}
					out.write(data, 0, count);
					// One runnable is posted per chunk. It reads the shared progress field when it
					// runs, so it may show a later value.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							pBar.setProgress(progress);
							percentage.setText(progress+" %");
						}
					});

				}
				// Final values after the loop. bytesDone takes the reported length, which is -1
				// when the length is unknown.
				bytesDone = lenghtOfFile;
				progress = 100;
				
				// The entries are written only after every byte has been read, so getSD lists a
				// file only once its download has finished. The value is the thumbnail link, even
				// for a video.
				pre.edit().putString(fileName, imageUrl).commit();
				if(thisIsVideo){
					pre.edit().putBoolean(fileName+"info", true).commit();
				}
				
				// Builds the completion dialog on the UI thread: cancel closes it, view opens the
				// file by its type, and repost passes the file URI to repostToInstagram.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						
						AlertDialog.Builder builderAlert;
						builderAlert = new AlertDialog.Builder(activity);
						
						builderAlert.setMessage(activity.getResources().getString(R.string.download_complete))
						.setCancelable(false).setNegativeButton(activity.getResources().getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								alert.dismiss();
							}
						});
						builderAlert.setNeutralButton(R.string.view,
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								alert.dismiss();
								Uri fileUri2 = Uri.parse("file://"+Environment.getExternalStorageDirectory() + File.separator + "VDS/Instagram" + File.separator + nameOfRecentDownload);
								Intent z = new Intent(android.content.Intent.ACTION_VIEW,fileUri2);
								// Derives the type by the same rule as the grid preview, using
								// nameOfRecentDownload.
								String[] nameOfFile = nameOfRecentDownload.split("\\.");
								if(pre.getBoolean(nameOfRecentDownload+"info", false)){
									z.setDataAndType(fileUri2, "video/"+nameOfFile[nameOfFile.length-1]);
								}
								else{
									if(nameOfFile[nameOfFile.length-1].equalsIgnoreCase("jpg")){
										z.setDataAndType(fileUri2, "image/jpeg");
									}
									else{
										z.setDataAndType(fileUri2, "image/"+nameOfFile[nameOfFile.length-1]);
									}
								}
								try {
									activity.startActivity(z);
								} catch (Exception e) {
									AlertDialog.Builder builderAlert2;
									builderAlert2 = new AlertDialog.Builder(activity);
									builderAlert2.setMessage(activity.getResources().getString(R.string.player_msg))
									.setCancelable(false).setPositiveButton(activity.getResources().getString(R.string.download), new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int id) {
											Intent intent = new Intent(Intent.ACTION_VIEW);
											intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad&hl=en"));
											activity.startActivity(intent);
											dialog.dismiss();
										}
									});

									builderAlert2.setNegativeButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int id) {
											alertDD.dismiss();
										}
									});

									alertDD = builderAlert2.create();
									alertDD.show();
								}
							}
						});
						builderAlert.setPositiveButton(activity.getResources().getString(R.string.repost),
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Uri fileUri2 = Uri.parse("file://"+Environment.getExternalStorageDirectory() + File.separator + "VDS/Instagram" + File.separator + nameOfRecentDownload);
								repostToInstagram(fileUri2.toString(),"hello");
							}
						});
						
						// Held in alert so the buttons above can dismiss it. The rescan then lists
						// the new file.
						alert = builderAlert.create();
						alert.show();
						errorText.setText("");
						new updateList().execute("");
					}
				});

				// On success the streams are closed here; on failure the catch closes them.
				out.flush();
				out.close();				
				in.close();
				// Asks the media scanner to index the new file.
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(Uri.fromFile(file));
				activity.sendBroadcast(intent);
				Log.e("Note: ", "Download completed in " + ((System.currentTimeMillis() - startTime)/1000) + " secs.");

			} catch (Exception e) {
				// The storage-permission case is recognised only by this exact exception text. Any
				// other failure shows that the download failed.
				final boolean noCard = e.toString().equals("java.io.IOException: open failed: EACCES (Permission denied)");
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(activity, activity.getResources().getString(noCard ? R.string.no_sd_card : R.string.noti_download_fail),Toast.LENGTH_LONG).show();
					}
				});
				try {
					if (in != null) in.close();
					if (out != null) out.close();
				} catch (Exception closeFailed) {
				}
				// Remove the partly written file after a failed download
				if (file != null && file.exists()) {
					file.delete();
					pre.edit().putBoolean(fileName+"info", false).commit();
				}
			}
			return "";

		}
		@Override
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			// Closes whatever alertDD holds when the task ends. After a download starts that is
			// the progress dialog, unless another dialog has replaced it.
			alertDD.dismiss();
		}
	}
}
