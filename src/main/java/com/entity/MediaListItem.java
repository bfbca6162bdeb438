package com.entity;

import java.util.List;

/**
 * One month group of local files.
 */
public class MediaListItem {
	/**
	 * Null until the first file of the month is added.
	 */
	public List<MediaGridItem> gridsItems;
	public int years, months;
	public boolean isVideo;
}
