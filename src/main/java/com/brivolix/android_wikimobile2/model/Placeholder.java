/*
 * Holds one media item's text, URLs, counts, rating and thumbnail state for display.
 */
package com.brivolix.android_wikimobile2.model;

import android.graphics.Bitmap;

public final class Placeholder {

	public long publishedAt;
	public String name;
	public String title;
	public String subtitle;
	public String thumbUrl;
	public String videoUrl;
	public String imageUrl;
	public int count;
	public long viewCount;
	public double rating;
	public Bitmap thumbnail;
	public boolean thumbnailFailed;
	public boolean thumbnailRequested;
	public long rowId;
	public String error;
	
	//Constructor
	public Placeholder() {
		// Text fields start as "*", count and viewCount as -99, rating as -99.99 and rowId as -98,
		// with no thumbnail and no error until set.
		name = "*";
		title = "*";
		subtitle = "*";
		thumbUrl = "*";
		videoUrl = "*";
		imageUrl = "*";
		count = -99;
		viewCount = -99;
		rating = -99.99;
		thumbnail = null;
		thumbnailFailed = false;
		thumbnailRequested = false;
		rowId = -98;
		error = null;
	}

}
