/*
 * Keeps app-wide settings and cache folder names in one shared instance that is created on the
 * first call to getInstance(Context). Old-style folder names come from the app name and are worked
 * out once, then reused from fields; new-style paths come from the package name each time they are
 * asked for. The HD playback flag and table names are plain values held for other code to read and
 * set.
 */
package com.dradevik.videodownloader.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dradevik.videodownloader.R;

public class DataRepo {
	private String mCacheImageFolder;
	private String mCacheHttpRequestFolder;
	private Context mContext;
	private boolean mPlayHDVideo = true;

	private String[] mTableNames;

	/**
	 * Shared by all callers; it stays null until getInstance(Context) has run once.
	 */
	private static DataRepo thisInstance = null;

	private DataRepo(Context context) {
		this.mContext = context;
	}

	/**
	 * Creates the instance only on the first call; later calls return it unchanged and ignore the
	 * context they pass.
	 */
	public static DataRepo getInstance(Context context) {
		if (thisInstance == null)
			thisInstance = new DataRepo(context);
		return thisInstance;
	}

	/**
	 * Returns null if getInstance(Context) has never been called.
	 */
	public static DataRepo getInstance() {
		return thisInstance;
	}

	public boolean isItFisrtTimeLoad() {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(this.mContext);
		return false;
	}

	public void commitFisrtTimeLoad(boolean isFirst) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(this.mContext);
	}

	/**
	 * The app name is trimmed and cut to 10 characters, so "Video Downloader Pro" gives "Video
	 * Down" and the folder "~Video Down_images". The name is built once and then reused from the
	 * field.
	 */
	public String getOldCacheImageFolder() {
		String appName = mContext.getString(R.string.app_name).trim();
		if (appName.length() > 10) {
			appName = appName.substring(0, 10);
		}
		if (mCacheImageFolder == null)
			mCacheImageFolder = "~" + appName + "_images";
		return mCacheImageFolder;
	}

	public String getOldCacheHTTPRequestFolder() {
		String appName = mContext.getString(R.string.app_name).trim();
		if (appName.length() > 10) {
			appName = appName.substring(0, 10);
		}
		if (mCacheHttpRequestFolder == null)
			mCacheHttpRequestFolder = "~" + appName + "_http";
		return mCacheHttpRequestFolder;
	}

	/**
	 * Paths are relative, beginning at /Android/data/<package>, so callers must join them to a
	 * storage root.
	 */
	public String getNewCacheImageDirPath() {
		String dirPath;

		dirPath = "/Android/data/" + mContext.getPackageName()
				+ "/cacheImages";
		return dirPath;
	}

	public String getNewCacheHTTPDirPath() {
		String dirPath;

		dirPath = "/Android/data/" + mContext.getPackageName() + "/cacheHttp";

		return dirPath;
	}

	public boolean isPlayHDVideo() {
		return mPlayHDVideo;
	}

	public void setPlayHDVideo(boolean mPlayHDVideo) {
		this.mPlayHDVideo = mPlayHDVideo;
	}

	public String[] getTableNames() {
		return mTableNames;
	}

	public void setTableNames(String[] mTableNames) {
		this.mTableNames = mTableNames;
	}
}
