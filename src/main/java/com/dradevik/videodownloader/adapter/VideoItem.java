package com.dradevik.videodownloader.adapter;

/**
 * One saved file: its title and local path.
 */
public class VideoItem {
	private String title;
	private String localPath;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
}
