/*
 * Makes a size-by-size thumbnail of a local file off the UI thread and sets it on the ImageView
 * when done, using one AsyncTask per call.
 */
package com.dradevik.videodownloader.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.dradevik.videodownloader.MainActivity;

/**
 * Puts a square thumbnail of a local file on an ImageView, made off the UI thread.
 */
public class ImageLoader {

	public ImageLoader(Context context) {
	}

	public void displayImage(final ImageView view, final String path, final int size, final int sample,
			final int type) {
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap source;
				// The VIDEO type takes a frame from the video; any other type decodes the file,
				// with inSampleSize shrinking each side, so 4 gives a quarter of the width and
				// height.
				if (type == MainActivity.VIDEO) {
					source = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
				} else {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = sample;
					source = BitmapFactory.decodeFile(path, options);
				}
				// A failed decode gives null, and setting null then clears the view.
				return source == null ? null : ThumbnailUtils.extractThumbnail(source, size, size);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				view.setImageBitmap(bitmap);
			}
		}.execute();
	}
}
