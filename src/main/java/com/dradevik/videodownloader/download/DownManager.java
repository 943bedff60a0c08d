/*
 * Runs a queue of downloads one at a time. Callers add items with addItem, and requestDownload
 * starts an AsyncTask for the first item. Each task's onPostExecute starts the next item until
 * downloadCount reaches the queue size. All state is static and shared: the queue, the counters,
 * the current task and the stop flag. A DownManager must be constructed first, through init or
 * getInstance, so that mContext and linkedList exist. Outcomes go as Message codes to the Handler
 * given to setHandler. Notifications share Common.NOTI_ID, so each one replaces the last.
 */
package com.dradevik.videodownloader.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.dradevik.videodownloader.MainActivity;
import com.dradevik.videodownloader.R;
import com.dradevik.videodownloader.common.Common;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;

public class DownManager
{
	/**
	 * A task's onPreExecute sets this to true, and it goes back to false when the run ends or a
	 * cancel takes effect. While it is true, requestDownload starts no task.
	 */
	public static boolean NOW_DOWNLOAD = false;

	/**
	 * Items started in this run, including the one in flight. Each doInBackground increments it
	 * first, and it is reset to 0 when the run ends.
	 */
	static int downloadCount = 0;

	// 다운로드 되고 있는 파일의 이름
	static String downloadFileName = "VID";

	/**
	 * Queue position of the current item. It is sent as arg1 with item messages and advanced
	 * before the next item starts.
	 */
	static int itemIndex = 0;

	/**
	 * Receiver for status messages. While it is null, sendStatus drops every message.
	 */
	static Handler mHandler;

	public static Context mContext;

	// 다운로드 하려는 리스트
	public static LinkedList<DownItem> linkedList;

	public static DownManager downloadManager;

	/**
	 * True only after the last queued item was written and closed. onPostExecute uses it to end
	 * the run without a fail notification.
	 */
	static boolean isComplete;

	// http요청
	public static AsyncHttpClient mAsyncHttpClient;

	// 다운
	static DownloadFileAsync downloadAync;
	public static File downloadFile;

	/**
	 * Run-level codes 0 to 3 and item-level codes 11 to 14 go in Message.what. Item messages carry
	 * the queue index in arg1, and the content length or a percentage in arg2.
	 */
	public final static int DOWNLOAD_START = 0;
	public final static int DOWNLOAD_SUCCESS = 1;
	public final static int DOWNLOAD_FAIL = 2;
	public final static int DOWNLOAD_CANCEL = 3;
	public final static int DOWNLOAD_ITEM_START = 11;
	public final static int DOWNLOAD_ITEM_PROGRESS = 12;
	public final static int DOWNLOAD_ITEM_SUCCESS = 13;
	public final static int DOWNLOAD_ITEM_FAIL = 14;

	/**
	 * Checked after each buffer write. cancelIndex sets it, and onPreExecute clears it for each
	 * new item.
	 */
	static boolean isStop;

	/**
	 * Replaces the queue and the HTTP client and registers this object as the shared instance, so
	 * constructing one directly drops any queued items.
	 */
	public DownManager(Context context)
	{
		linkedList = new LinkedList<DownItem>();
		mAsyncHttpClient = new AsyncHttpClient();
		downloadManager = this;
		mContext = context;
	}

	/**
	 * 다운로드할 아이템 추가
	 * 
	 * @param newItem
	 *            아이템
	 */
	public static void addItem(DownItem newItem)
	{
		// Items run in insertion order. linkedList is null until a DownManager has been
		// constructed.
		linkedList.addLast(newItem);
	}

	/**
	 * 다운로드 중지 - 성공하면 다운로드 목록을 비운다.
	 */
	public static void cancelIndex()
	{
		isStop = true;
		// cancel(true) interrupts the task's thread, and isStop makes its copy loop close the
		// streams and delete the partial file. The queue and counters are reset only when cancel
		// returns true, which it does not once the task has already finished.
		boolean result = downloadAync.cancel(true);
		if(result)
		{
			NOW_DOWNLOAD = false;
			cancelNotification();

			linkedList = new LinkedList<DownItem>();
			DownManager.downloadCount = 0;
			DownManager.itemIndex = 0;
			sendStatus(DOWNLOAD_CANCEL, 0, 0);
		}
	}

	public static void cancelNotification()
	{
		String strMsg = mContext.getResources().getString(R.string.noti_download_cancel);
		Notification notice = new Notification(R.drawable.view_video, strMsg, System.currentTimeMillis());
		Intent intent = new Intent(mContext, MainActivity.class);
		intent.putExtra("frag_video", true);
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Shows downloadCount - 1, the number of items started before the one in flight.
		// Cancelling during the third item, for example, shows 2.
		notice.setLatestEventInfo(mContext, strMsg, downloadCount - 1 + " videos download", pendingIntent);
		notificationManager.notify(Common.NOTI_ID, notice);
	}

	public static void failNotification()
	{
		String strMsg = mContext.getResources().getString(R.string.noti_download_fail);
		Notification notice = new Notification(R.drawable.view_video, strMsg, System.currentTimeMillis());
		Intent intent = new Intent(mContext, MainActivity.class);
		intent.putExtra("frag_video", true);
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Called when the run ends with downloadCount equal to the queue size, so a queue of 3
		// shows 2.
		notice.setLatestEventInfo(mContext, strMsg, downloadCount - 1 + " videos download", pendingIntent);
		notificationManager.notify(Common.NOTI_ID, notice);
	}

	public static DownManager getInstance(Context context)
	{
		// Only the context of the first call is used; later calls return the existing instance
		// with that context.
		if(downloadManager == null)
		{
			downloadManager = new DownManager(context);
		}
		return downloadManager;
	}

	public static void init(Context context)
	{
		if(downloadManager == null)
		{
			downloadManager = new DownManager(context);
		}
	}

	/**
	 * 다운로드 요청
	 * 
	 * @return
	 */
	public static boolean requestDownload()
	{
		// Starts only when no task is running. It takes the first queue item, so an empty queue
		// makes get(0) throw IndexOutOfBoundsException.
		if(!DownManager.NOW_DOWNLOAD)
		{
			sendStatus(DownManager.DOWNLOAD_START, 0, 0);
			DownItem downItem = linkedList.get(0);
			downloadAync = new DownloadFileAsync();
			downloadAync.execute(downItem.getName(), downItem.getURL());
			// Recorded for the media-scan broadcast in onPostExecute.
			downloadFileName = downItem.getName();
		}
		try
		{
			// Posted even when a run is already in progress. Any exception it throws is ignored,
			// and the method returns true in every case.
			startNotification();
		}catch(Exception e)
		{
		}
		return true;
	}

	public static void sendStatus(int STATUS, int ITEM_INDEX, int DATA)
	{
		if(mHandler != null)
		{
			// Builds a new Message on each call, because the handler may still hold earlier
			// messages.
			Message msg = new Message();
			msg.what = STATUS;
			msg.arg1 = ITEM_INDEX;
			msg.arg2 = DATA;
			mHandler.sendMessage(msg);
		}
	}

	public static void setHandler(Handler handler)
	{
		mHandler = handler;
	}

	public static void startNotification()
	{
		String strMsg = mContext.getResources().getString(R.string.noti_start_download);
		Notification notice = new Notification(R.drawable.download_image, strMsg, System.currentTimeMillis());
		Intent intent = new Intent(mContext, MainActivity.class);
		intent.putExtra("frag_video", true);
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// The text counts every queued item, including items already downloaded.
		notice.setLatestEventInfo(mContext, strMsg, linkedList.size() + " videos..", pendingIntent);
		notificationManager.notify(Common.NOTI_ID, notice);
	}

	/**
	 * 다운로드 페들처리(다운로드 실행)
	 * 
	 */
	static class DownloadFileAsync extends AsyncTask<String, String, String>
	{
		/**
		 * Per-item transfer state. Each item gets a new task instance, so these fields start
		 * fresh, while the static flags are shared.
		 */
		URL fileUrl;
		BufferedInputStream inputStream;
		FileOutputStream outputStream;
		URLConnection connection;
		int contentLength;
		long totalBytesRead;
		int bytesRead;
		byte[] buffer;
		DownItem downItem;
		/**
		 * Next percentage at which progress is reported. It starts at 0 and becomes progress + 3
		 * after each report.
		 */
		int compare = 0;
		File stoppedFile;
		File failedFile;

		@Override
		protected String doInBackground(String... params)
		{
			// Counted before any I/O, so a failed item still counts toward ending the run.
			downloadCount++;
			// params[0] is the file name and params[1] the URL, in the order execute passes them.
			String newDest = Common.getVideoDir(mContext) + params[0];
			try
			{
				// The prefix check adds the separator, so a sibling folder whose name merely
				// starts with the same text does not match.
				String basePath = new File(Common.getVideoDir(mContext)).getCanonicalPath();
				// Rejects names that resolve outside the video folder, such as "../x"; the thrown
				// exception is caught below, so that item writes nothing and counts as failed.
				if(!new File(newDest).getCanonicalPath().startsWith(basePath + File.separator))
				{
					throw new IOException("Invalid file name: " + params[0]);
				}
				fileUrl = new URL(params[1]);
				connection = fileUrl.openConnection();
				connection.connect();
				contentLength = connection.getContentLength();
				sendStatus(DownManager.DOWNLOAD_ITEM_START, itemIndex, contentLength);
				inputStream = new BufferedInputStream(fileUrl.openStream());
				outputStream = new FileOutputStream(newDest);

				// Reads in 1 KB chunks. Each chunk is written before the stop check.
				buffer = new byte[1024];
				totalBytesRead = 0;
				bytesRead = inputStream.read(buffer);
				while(bytesRead != -1)
				{
					totalBytesRead += bytesRead;
					// Percentage of bytes read over the reported length; 51200 of 102400 bytes
					// gives 50. A length of 0 makes the division throw ArithmeticException, which
					// the outer catch handles as a failure.
					publishProgress("" + (int) ((totalBytesRead * 100) / contentLength));
					outputStream.write(buffer, 0, bytesRead);
					// When cancelIndex has cancelled the task, AsyncTask calls onCancelled instead
					// of onPostExecute, so no next item is started.
					if(isStop)
					{
						outputStream.close();
						inputStream.close();
						// 중지되면 받던 파일을 지운다
						stoppedFile = new File(newDest);
						if(stoppedFile.exists())
						{
							// The delete runs on a separate thread, and the method returns without
							// waiting for it.
							new Thread(new Runnable()
							{
								@Override
								public void run()
								{
									stoppedFile.delete();
								}
							}).start();

							isComplete = false;
						}
						return params.toString();
					}
					bytesRead = inputStream.read(buffer);
				}
				try
				{
					outputStream.flush();
					outputStream.close();
					inputStream.close();
					// Set only when the last queued item is saved, since a true value ends the run.
					isComplete = downloadCount == linkedList.size();
				}catch(Exception e)
				{
					// A failure while flushing or closing deletes the written file and leaves
					// isComplete false. Setting failedFile marks the item as failed in
					// onPostExecute.
					failedFile = new File(newDest);
					if(failedFile.exists())
					{
						new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								failedFile.delete();
							}
						}).start();
					}
					isComplete = false;
				}
			}catch(Exception e)
			{
				// The item failed: its streams are closed, a partly written file is removed, and
				// onPostExecute reports it as failed.
				failedFile = new File(newDest);
				try
				{
					if(inputStream != null) inputStream.close();
					if(outputStream != null) outputStream.close();
				}catch(IOException ignored)
				{
				}
				// The file is deleted only if it was opened for writing, so a rejected name or a
				// failed connection never touches an existing file at that path.
				if(outputStream != null)
				{
					failedFile.delete();
				}
			}
			return params.toString();
		}

		@Override
		protected void onPostExecute(String result)
		{
			// Asks the media scanner to index the file by the name recorded when the task started.
			// This happens for failed items too.
			mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Common.getVideoDir(mContext) + downloadFileName)));
			// The run ends once every queued item has been attempted; otherwise the item is reported
			// and the next one starts.
			if(linkedList.size() == downloadCount || isComplete)
			{
				// The fail notification depends only on the last item. With 3 items where only the
				// first fails, the last one sets isComplete and no fail notification appears.
				// DOWNLOAD_SUCCESS is sent in both cases.
				if(!isComplete)
				{
					failNotification();
				}

				sendStatus(DOWNLOAD_SUCCESS, 0, 0);
				NOW_DOWNLOAD = false;
				// Resets the queue and the counters, so the next requestDownload starts again from
				// index 0.
				linkedList = new LinkedList<DownItem>();
				DownManager.downloadCount = 0;
				DownManager.itemIndex = 0;
			}else
			{
				// failedFile is set only on the failure paths, so null means this item succeeded.
				sendStatus(failedFile == null ? DownManager.DOWNLOAD_ITEM_SUCCESS : DownManager.DOWNLOAD_ITEM_FAIL, itemIndex, 0);
				itemIndex++;
				// After the increment, itemIndex equals downloadCount, which is below the queue
				// size in this branch, so the next item exists.
				downItem = linkedList.get(itemIndex);
				downloadAync = new DownloadFileAsync();
				downloadAync.execute(downItem.getName(), downItem.getURL());
				downloadFileName = downItem.getName();
			}

		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Runs on the UI thread before each item and clears the stop and completion flags left
			// by the previous item.
			DownManager.NOW_DOWNLOAD = true;
			isStop = false;
			isComplete = false;
		}

		@Override
		protected void onProgressUpdate(String... values)
		{
			// Reports only when the value equals compare exactly, so 0, 3, 6 and so on are sent.
			// If the value skips past compare, for example from 2 to 5 while compare is 3, no
			// further reports follow for that item. For a 102400-byte file, the first 1024-byte
			// chunk already gives 1, so nothing is reported.
			int progress = Integer.parseInt(values[0]);
			if(compare == progress)
			{
				compare = progress + 3;
				sendStatus(DownManager.DOWNLOAD_ITEM_PROGRESS, itemIndex, progress);
			}
		}
	}
}
