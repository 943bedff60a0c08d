/*
 * Mutable description of one queued download: target file name, source URL, status, progress and
 * size. DownManager reads only the name and the URL when it starts each transfer.
 */
package com.dradevik.videodownloader.download;

public class DownItem
{
	String filename;
	String url;
	int status;
	int progress;
	int size;

	public String getName()
	{
		return filename;
	}

	public int getProgress()
	{
		return progress;
	}

	public int getSize()
	{
		return size;
	}

	public int getStatus()
	{
		return status;
	}

	public String getURL()
	{
		return url;
	}

	public void setName(String filename)
	{
		this.filename = filename;
	}

	public void setProgress(int progress)
	{
		this.progress = progress;
	}

	public void setSize(int size)
	{
		this.size = size;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	/**
	 * 다운로드 url
	 * @param url
	 * @return
	 */
	public String setURL(String url)
	{
		// Returns the URL it stores, so a caller can set the URL and use it in one expression.
		this.url = url;
		return url;
	}
}
