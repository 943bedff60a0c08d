/*
 * Builds one list row per downloaded file from parallel arrays of names, paths and sizes, and
 * wires buttons that open, repost, share or delete that file. Per-file data comes from the default
 * SharedPreferences: the file name maps to a thumbnail URL, and the name plus "info" is true for
 * videos. Rows without a URL start a background task that builds a video thumbnail. Delete from
 * the row button removes the file and calls pagerAdapter, while delete from the long-press menu
 * restarts MainActivity on its third page.
 */
package ralvotor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.image.SmartImageView;
import com.dradevik.videodownloader.R;

import java.io.File;

	/**
	 * Lists downloaded Instagram files with play, repost, share and delete actions.
	 */
	public class ViewListAdapter extends BaseAdapter {
	  
	    Activity act;
	    LayoutInflater Inflater;
	    /**
	     * size, name and paths are read by the same index, so they must have equal length and the
	     * same order. getCount uses only size.length.
	     */
	    String[] size;
	    String[] name;
	    String[] paths;
	  	SharedPreferences prefs;
	    int itemLimit;
	    /**
	     * This field is shared by every row and holds the dialog created last. The dismiss calls
	     * below assume that dialog is the one on screen.
	     */
	    AlertDialog alertDD;
	    ViewPagerAdapter pagerAdapter;
	    
	    public ViewListAdapter(Activity a, String[] names, String[] paths, String[] sizes, int limit) {
	        this.act = a;
	        this.name = names;
	        this.paths = paths;
	        this.size = sizes;
	        this.itemLimit = limit;
			this.Inflater = (LayoutInflater) act
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			prefs = PreferenceManager.getDefaultSharedPreferences(act);
	    }
	
	    @Override
	    public int getCount() {
	        return size.length;
	    }
	
	    @Override
	    public Object getItem(int position) {
	        // Returns the position itself rather than a file record.
	        return position;
	    }
	
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	 
	    /**
	     * Passes a row index to the next getImage task, which copies it in onPreExecute.
	     */
	    int thumbnailPosition;
	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so each listener
			// below is bound to this row's position only.
			View vi = Inflater.inflate(R.layout.downloaded_elemain_instagram, null);

			final ImageView videoIcon = (ImageView) vi.findViewById(R.id.video_icon);
			final ImageView overlay = (ImageView) vi.findViewById(R.id.overlay);
			final SmartImageView thumb = (SmartImageView) vi.findViewById(R.id.image_thumb);
			String url = prefs.getString(name[position], "");
			// A missing flag counts as false, so a file with no "info" entry is drawn as an image,
			// without the video icon and overlay.
			if (!prefs.getBoolean(name[position] + "info", false)) {
				videoIcon.setVisibility(View.GONE);
				overlay.setVisibility(View.GONE);
			}
			if (url.equals("")) {
				// execute() runs onPreExecute at once on this thread, so the task copies this
				// index before another getView call can change the field.
				thumbnailPosition = position;
				new getImage().execute();

			} else {
				thumb.setImageUrl(url);
			}
			final int index = position;
			Button playBtn = (Button) vi.findViewById(R.id.btn_play);
			Button repostBtn = (Button) vi.findViewById(R.id.btn_repost);
			Button shareBtn = (Button) vi.findViewById(R.id.btn_share);
			Button deleteBtn = (Button) vi.findViewById(R.id.btn_delete);

			playBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The URI is rebuilt from the storage root and the name, while share and
					// delete use paths[index]. Both must name the same file.
					Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory()
							+ File.separator + "VDS/Instagram/" + name[index]);

					Intent i = new Intent(Intent.ACTION_VIEW, uri);
					// The MIME type comes from the text after the last dot. "clip.mp4" flagged as
					// a video gives video/mp4, "photo.JPG" not flagged gives image/jpeg, and
					// "pic.png" gives image/png. A name without a dot uses the whole name as the
					// suffix.
					String[] z = name[index].split("\\.");
					if (prefs.getBoolean(name[index] + "info", false)) {
						i.setDataAndType(uri, "video/" + z[z.length - 1]);
					} else {
						if (z[z.length - 1].equalsIgnoreCase("jpg")) {
							i.setDataAndType(uri, "image/jpeg");
						} else {
							i.setDataAndType(uri, "image/" + z[z.length - 1]);
						}
					}
					// When no installed app handles this type, startActivity throws, and a dialog
					// offers a store page for a player app instead.
					try {
						act.startActivity(i);
					} catch (Exception e1) {
						AlertDialog.Builder builder = new AlertDialog.Builder(act);
						builder.setMessage(act.getResources().getString(R.string.player_msg))
								.setCancelable(false)
								.setPositiveButton(act.getResources().getString(R.string.download),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												Intent intent = new Intent(Intent.ACTION_VIEW);
												intent.setData(Uri
														.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad&hl=en"));
												act.startActivity(intent);
												dialog.dismiss();
											}
										});
						builder.setNegativeButton(act.getResources().getString(R.string.cancel),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										// alertDD was set to this dialog before it was shown, so
										// this call dismisses it.
										alertDD.dismiss();
									}
								});
						alertDD = builder.create();
						alertDD.show();
						
						
					}
				}
			});

			repostBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in1 = new Intent();
					// The type choice matches share, but setPackage limits the send to one app, so
					// the chooser lists only that app's targets.
					if (prefs.getBoolean(name[position] + "info", false)) {
						in1.setType("video/*");
						in1.setAction(Intent.ACTION_SEND);
						in1.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + paths[position]));
						in1.putExtra(Intent.EXTRA_TEXT, " #repost w/ @sampleapp ");
						in1.setPackage("com.instagram.android");
						act.startActivity(Intent.createChooser(in1, act.getResources().getString(R.string.share_video)));
					} else {
						in1.setType("image/*");
						in1.setAction(Intent.ACTION_SEND);
						in1.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + paths[position]));
						in1.putExtra(Intent.EXTRA_TEXT, " #repost w/ @sampleapp ");
						in1.setPackage("com.instagram.android");
						act.startActivity(Intent.createChooser(in1, act.getResources().getString(R.string.share_image)));
					}
					// The toast appears as soon as the chooser starts, whether or not the user
					// goes on to send.
					Toast.makeText(act, act.getResources().getString(R.string.repost_toast), Toast.LENGTH_LONG).show();
				}
			});

			shareBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in1 = new Intent();
					if (prefs.getBoolean(name[position] + "info", false)) {
						in1.setType("video/*");
						in1.setAction(Intent.ACTION_SEND);
						in1.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + paths[position]));
						in1.putExtra(Intent.EXTRA_TEXT, " #repost w/ @sampleapp ");
						act.startActivity(Intent.createChooser(in1, act.getResources().getString(R.string.share_video)));
					} else {
						in1.setType("image/*");
						in1.setAction(Intent.ACTION_SEND);
						in1.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + paths[position]));
						in1.putExtra(Intent.EXTRA_TEXT, " #repost w/ @sampleapp ");
						act.startActivity(Intent.createChooser(in1, act.getResources().getString(R.string.share_image)));
					}					
					Toast.makeText(act, act.getResources().getString(R.string.share_toast), Toast.LENGTH_LONG).show();
				}
			});

			deleteBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder adb = new AlertDialog.Builder(act);
					adb.setIcon(act.getResources().getDrawable(R.drawable.icon));
					adb.setMessage(act.getResources().getString(R.string.delete_message));
					adb.setPositiveButton(act.getResources().getString(R.string.ok_1),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									File file = new File(paths[position]);
									// Nothing happens when the file is already gone. Otherwise the
									// pager rescans the folder and lists what is left.
									if (file.exists()) {
										file.delete();
										// The arrays are not changed here, so notifyDataSetChanged
										// alone keeps the same row count until the list gets new
										// arrays.
										notifyDataSetChanged();
										pagerAdapter.updateafterDelete();
									}
								}
							});

					adb.setNegativeButton(act.getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							});
					adb.show();
					

				}
			});

			thumb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the thumbnail does the same as the play button: it opens the file
					// with a type taken from the suffix, or offers a player when no app is found.
					Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory()
							+ File.separator + "VDS/Instagram/" + name[index]);

					Intent i = new Intent(Intent.ACTION_VIEW, uri);
					String[] z = name[index].split("\\.");
					if (prefs.getBoolean(name[index] + "info", false)) {
						i.setDataAndType(uri, "video/" + z[z.length - 1]);
					} else {
						if (z[z.length - 1].equalsIgnoreCase("jpg")) {
							i.setDataAndType(uri, "image/jpeg");
						} else {
							i.setDataAndType(uri, "image/" + z[z.length - 1]);
						}
					}
					try {
						act.startActivity(i);
					} catch (Exception e1) {
						AlertDialog.Builder builder = new AlertDialog.Builder(act);
						builder.setMessage(act.getResources().getString(R.string.player_msg))
								.setCancelable(false)
								.setPositiveButton(act.getResources().getString(R.string.download),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												Intent intent = new Intent(Intent.ACTION_VIEW);
												intent.setData(Uri
														.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad&hl=en"));
												act.startActivity(intent);
												dialog.dismiss();
											}
										});
						builder.setNegativeButton(act.getResources().getString(R.string.cancel),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										alertDD.dismiss();
									}
								});
						alertDD = builder.create();
						alertDD.show();
						
						
					}
				}
			});

			
			thumb.setOnLongClickListener(new View.OnLongClickListener() {

				@SuppressLint("ViewHolder")
				@Override
				public boolean onLongClick(View view) {
					// The option dialog is built only from Honeycomb on. On older versions the
					// long press shows nothing but is still consumed.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						LayoutInflater inflater = LayoutInflater.from(act);
						View dialogView1 = inflater.inflate(
								R.layout.downloaded_video_options_instagram, null);
						ListView myList1 = (ListView) dialogView1.findViewById(R.id.option);
						ArrayAdapter<String> arrAdap = new ArrayAdapter<String>(act,
								android.R.layout.select_dialog_item);
						// The list holds two entries, Delete at index 0 and Cancel at index 1, and
						// option is compared against these indexes below.
						arrAdap.add(act.getResources().getString(R.string.delete));
						arrAdap.add("Cancel");
						myList1.setAdapter(arrAdap);
						myList1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView av, View v1, int option, long arg3) {
								if (option == 1) {
									alertDD.dismiss();
								}
								if (option == 2) {
									Intent in1 = new Intent();

									if (prefs.getBoolean(name[position] + "info", false)) {
										in1.setType("video/*");
										in1.setAction(Intent.ACTION_SEND);
										in1.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + paths[position]));
										act.startActivity(Intent.createChooser(in1, "Share video via:"));
									} else {
										in1.setType("image/*");
										in1.setAction(Intent.ACTION_SEND);
										in1.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + paths[position]));
										act.startActivity(Intent.createChooser(in1, "Share Image via:"));
									}
									alertDD.dismiss();
								}
								if (option == 0) {

									AlertDialog.Builder adb = new AlertDialog.Builder(act);
									adb.setIcon(act.getResources().getDrawable(
											R.drawable.icon));
									adb.setMessage(act.getResources().getString(
											R.string.delete_message));
									adb.setPositiveButton(act.getResources().getString(
											R.string.ok_1),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface arg0, int arg1) {
													// The options dialog is closed first. If the file
													// exists, it is deleted, MainActivity is restarted
													// with the "ska" extra so it opens on its third
													// page, and this activity finishes.
													alertDD.dismiss();
													File file = new File(paths[position]);
													if (file.exists()) {
														file.delete();
														Intent intent1 = new Intent(act,
																MainActivity.class);
														intent1.putExtra("ska", "robin");
														act.startActivity(intent1);
														act.finish();
													}
												}
											});

									adb.setNegativeButton(act.getResources().getString(
											R.string.cancel),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													dialog.dismiss();
													// Closes the confirm dialog and the options dialog
													// behind it.
													alertDD.dismiss();
												}
											});
									adb.show();
								}
							}
						});
						AlertDialog.Builder builderX1 = new AlertDialog.Builder(act);

						// The dialog is not cancelable, so back or an outside tap does not close
						// it; only a list choice does.
						builderX1.setView(dialogView1).setCancelable(false);

						alertDD = builderX1.create();
						alertDD.show();
					}
					// Returning true consumes the long press, so the thumbnail's click listener
					// does not also fire.
					return true;
				}
			});
			return vi;
		}
	    
		/**
		 * Makes a mini-size video thumbnail off the UI thread. The frame is kept in thumbnail, and
		 * doInBackground always returns the empty resp.
		 */
		class getImage extends AsyncTask<String, Void, String>{

			String resp = "";
			int position;
			Bitmap thumbnail;
				
			@Override
			protected String doInBackground(String... args) {
				// createVideoThumbnail returns null when no frame can be read, for example for an
				// image file.
				thumbnail = ThumbnailUtils.createVideoThumbnail(paths[position], MediaStore.Video.Thumbnails.MINI_KIND);
				return resp;
			}
						
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// This runs on the calling thread before doInBackground, so position is fixed from
				// thumbnailPosition at the moment execute() is called.
				this.position = thumbnailPosition;
			}
		}
	}
