package com.entity;

import android.graphics.Bitmap;

/**
 * One local file (video or photo) of a month group.
 */
public class MediaGridItem {
	public String path, deviceName;
	public boolean isSelected, isVideo;
	/**
	 * The thumbnail, filled in after the list is built.
	 */
	public Bitmap bmp;
	/**
	 * Position in the whole newest-first photo list.
	 */
	public int index;
}
