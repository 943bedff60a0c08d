/*
 * Lists MyListItem entries, each with a name, a square thumbnail and a play button. Thumbnail size
 * and sampling come from the default SharedPreferences and are read once in the constructor, then
 * passed with TYPE to ImageLoader on every bind. The play button sends the item's path to an
 * external viewer.
 */
package com.dradevik.videodownloader.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradevik.videodownloader.R;
import com.dradevik.videodownloader.data.MyListItem;
import com.dradevik.videodownloader.image.ImageLoader;

import java.io.File;
import java.util.LinkedList;

public class VideoAdapter extends BaseAdapter {

	Context mContext;
	LinkedList<MyListItem> itemlists;
	private LayoutInflater mInflater;
	/**
	 * Passed through unchanged to ImageLoader.displayImage.
	 */
	int TYPE = 0;
	SharedPreferences sp;
	SharedPreferences.Editor ed;
	String mimeType;
	MimeTypeMap mimeTypeMap;
	/**
	 * Replaced in the constructor by the stored "bmp" preference, or 4 if none is stored.
	 */
	int bmpsample = 4;
	int imagesize;

	public VideoAdapter(Context c, LinkedList<MyListItem> list, int type) {
		mContext = c;
		this.itemlists = list;
		mInflater = LayoutInflater.from(c);
		sp = PreferenceManager.getDefaultSharedPreferences(c);
		ed = sp.edit();
		this.TYPE = type;
		// Half of the stored width, so a default of 720 gives 360-pixel squares and 1080 gives
		// 540.
		imagesize = sp.getInt("width", 720) / 2;
		imageLoader = new ImageLoader(c);
		bmpsample = sp.getInt("bmp", 4);
	}

	ImageLoader imageLoader;

	/**
	 * The MIME type is always the one for "mp4", whatever the file's real extension; if no app can
	 * handle the intent, a toast is shown instead.
	 */
	private void openFile(String path) {
		mimeTypeMap = MimeTypeMap.getSingleton();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		mimeType = mimeTypeMap.getMimeTypeFromExtension("mp4");
		intent.setDataAndType(Uri.fromFile(new File(path)), mimeType);
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mContext, "Failed...", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public int getCount() {
		return itemlists.size();
	}

	@Override
	public MyListItem getItem(int position) {
		return itemlists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public class Holder {
		ImageView play;
		ImageView view;
		TextView text;
	}

	Holder h;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The square size and center crop are set only when a row is created, so recycled rows
		// keep them.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.old_list_video, null);
			h = new Holder();
			h.play = (ImageView) convertView.findViewById(R.id.item_play);
			h.view = (ImageView) convertView.findViewById(R.id.item_img);
			h.text = (TextView) convertView.findViewById(R.id.item_name);
			h.view.setLayoutParams(new RelativeLayout.LayoutParams(imagesize,
					imagesize));
			h.view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView.setTag(h);
		} else
			h = (Holder) convertView.getTag();

		// The listener is set again on every bind so a recycled row plays the item now at its
		// position.
		h.play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openFile(itemlists.get(position).getPath());
			}
		});

		h.text.setText(itemlists.get(position).getName());
		imageLoader.displayImage(h.view, itemlists.get(position).getPath(),
				imagesize, bmpsample, TYPE);

		return convertView;
	}

}
