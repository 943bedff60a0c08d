/*
 * Serializable record for one listed media file. It holds the type, thumbnail, name, size, date,
 * path and extension as plain values, plus flags for selection and saved state. The fields are
 * public, so the getters and setters are only optional access paths and perform no checks.
 */
package com.dradevik.videodownloader.data;

import java.io.Serializable;

public class MyListItem implements Serializable
{
	/**
	 * Fixed serial version, so items serialized earlier still read back while the field set stays
	 * the same.
	 */
	public static final long serialVersionUID = 1L;
	public int type;
	public String thumb;
	public String name;
	public String size;
	public String date;
	public String path;
	public String extension;
	/**
	 * Both flags default to false on a new item until a setter or a direct write changes them.
	 */
	public boolean isSelected;
	public boolean isSaved;

	public String getDate()
	{
		return date;
	}

	public String getExtension()
	{
		return extension;
	}

	public String getName()
	{
		return name;
	}

	public String getPath()
	{
		return path;
	}

	public boolean getSaved()
	{
		return isSaved;
	}

	public boolean getSelected()
	{
		return isSelected;
	}

	public String getSize()
	{
		return size;
	}

	public String getThumb()
	{
		return thumb;
	}

	public int getType()
	{
		return type;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public void setExtension(String extension)
	{
		this.extension = extension;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public void setSaved(boolean isSaved)
	{
		this.isSaved = isSaved;
	}

	public void setSelected(boolean isSelected)
	{
		this.isSelected = isSelected;
	}

	public void setSize(String size)
	{
		this.size = size;
	}

	public void setThumb(String thumb)
	{
		this.thumb = thumb;
	}

	public void setType(int type)
	{
		this.type = type;
	}
}
