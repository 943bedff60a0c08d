/*
 * Lists downloaded media files from a list of VideoItem, inflating a new row for every position.
 * Paths that contain ".mp3" show embedded album art in a second layout; all other paths show a
 * thumbnail that Glide loads from the local file. setLoadImage(false) hides the thumbnail instead.
 * LoadMediaThumbnail builds a video thumbnail on a background thread and posts it back to the UI
 * thread.
 */
package com.dradevik.videodownloader.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dradevik.videodownloader.R;

import java.util.ArrayList;

public class DownloadedVideoListAdapter extends BaseAdapter {

	private Activity mActivity;
	/**
	 * Static, so each new adapter replaces the inflater for all instances.
	 */
	private static LayoutInflater inflater = null;

	private ArrayList<VideoItem> mVideoList;
	private ArrayList<View> mStactViewArray;
	private Boolean loadImage = true;
	private DataRepo dataRepo;

	public DownloadedVideoListAdapter(Activity activity,
			ArrayList<VideoItem> dataList) {
		this.mActivity = activity;
		this.mVideoList = dataList;
		inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return mVideoList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside the list.
	 */
	public VideoItem getVideoItem(int index) {
		return mVideoList.get(index);
	}

	public ArrayList<VideoItem> getVideoList() {
		return this.mVideoList;
	}

	/**
	 * Pairs the target view with the file path so one task parameter carries both.
	 */
	private class MyImageItem {
		public ImageView mImageView;
		public String mLocalPath;

		public MyImageItem(ImageView imageView, String localPath) {
			mImageView = imageView;
			mLocalPath = localPath;
		}
	}

	/**
	 * Fields reused by every getView call; each call overwrites them before use.
	 */
	MediaMetadataRetriever metaRetriver;
	byte[] art;
	ImageView thumb_image;
	ImageView thumb_image1;

	public class LoadMediaThumbnail extends
			AsyncTask<MyImageItem, String, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(final MyImageItem... params) {
			// Only the first item is used; any further parameters are ignored.
			final MyImageItem imageItem = params[0];

			final Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(
					imageItem.mLocalPath, MediaStore.Video.Thumbnails.MINI_KIND);

			// The bitmap is made off the UI thread but must be set on it; a null thumbnail just
			// clears the image.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					imageItem.mImageView.setImageBitmap(bmThumbnail);

				}
			});

			return null;
		}

	}

	String imageToLoad;

	@SuppressLint("ViewHolder")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public View getView(final int position, View convertView, ViewGroup parent) {

		VideoItem videoItem = mVideoList.get(position);

		// A fresh row is inflated each time and convertView is never reused, which is why the
		// ViewHolder lint warning is suppressed.
		View vi = inflater.inflate(R.layout.list_song_data, null);
		if (loadImage) {

			try {
				imageToLoad = videoItem.getLocalPath();
				RelativeLayout relative = (RelativeLayout) vi
						.findViewById(R.id.layout);
				RelativeLayout relative1 = (RelativeLayout) vi
						.findViewById(R.id.layout2);

				thumb_image = (ImageView) vi.findViewById(R.id.thumbnail);
				thumb_image1 = (ImageView) vi.findViewById(R.id.thumbnail1);
				MyImageItem myImageItem = new MyImageItem(thumb_image,
						imageToLoad);

				// Matches ".mp3" anywhere in the path, not only as the extension.
				if (imageToLoad.contains(".mp3")) {
					relative.setVisibility(View.GONE);
					relative1.setVisibility(View.VISIBLE);

					metaRetriver = new MediaMetadataRetriever();
					metaRetriver.setDataSource(imageToLoad);

					// When a file has no embedded picture, art is null and art.length throws; the
					// catch below absorbs it and the row keeps its default image.
					art = metaRetriver.getEmbeddedPicture();
					// The retriever is released once the bytes are read, since the decoding after
					// it no longer needs it.
					metaRetriver.release();
					Bitmap songImage = BitmapFactory.decodeByteArray(art, 0,
							art.length);

					thumb_image1.setImageBitmap(songImage);

				} else {
					Glide.with(mActivity).load("file://" + imageToLoad)
							.into(thumb_image);
				}

			} catch (Exception e) {

			}

		} else {
			// This local shadows the thumb_image field; only the video thumbnail is hidden here.
			ImageView thumb_image = (ImageView) vi.findViewById(R.id.thumbnail);
			thumb_image.setVisibility(View.GONE);
		}
		
		return vi;
	}

	/**
	 * Takes effect only for rows built after the call.
	 */
	public void setLoadImage(Boolean t) {
		loadImage = t;

	}
}
