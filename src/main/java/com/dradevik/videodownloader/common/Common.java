/*
 * Holds app-wide static state: a notification id, busy flags, lists of video and photo items, the
 * screen size, and the path of the folder where downloads are saved.
 */
package com.dradevik.videodownloader.common;

import android.content.Context;
import android.os.Environment;

import com.dradevik.videodownloader.data.MyListItem;

import java.util.LinkedList;

public class Common
{
	public static int NOTI_ID = 153153;
	public static boolean NOW_DOWNLOAD = false;
	public static boolean NOW_LOADING = false;
	public static LinkedList<MyListItem> videoList;
	public static LinkedList<MyListItem> photoList;

	// 화면관련
	public static int width;
	public static int heigt;

	/**
	 * Returns the external storage root plus the app folder, with a trailing slash. If that lookup
	 * throws, it falls back to the app's internal files directory with the same folder name.
	 */
	public static String getVideoDir(Context mContext)
	{
		String directory;
		try
		{
			directory = Environment.getExternalStorageDirectory() + "/HDV Downloader/";
		}catch(Exception e)
		{
			directory = mContext.getFilesDir().getPath() + "/HDV Downloader/";
		}
		return directory;
	}
}
