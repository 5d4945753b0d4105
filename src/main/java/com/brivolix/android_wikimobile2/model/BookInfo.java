/*
 * Holds one book's descriptive text, cover image and thumbnail loading state.
 */
package com.brivolix.android_wikimobile2.model;

import android.graphics.Bitmap;

public final class BookInfo {

	public long viewedAt;
	public String author;
	public String title;
	public String detail;
	public String genre;
	public String year;
	public String edition;
	public String imageUrl;
	public Bitmap cover;	
	public boolean thumbnailFailed;
	public boolean thumbnailRequested;
	public long rowId;

	//Constructor
	public BookInfo() {
		// Every text field starts as "*" and rowId as -98 until real data is assigned.
		author = "*";
		title = "*";
		detail = "*";
		genre = "*";
		year = "*";
		edition = "*";
		imageUrl = "*";
		cover = null;
		thumbnailFailed = false;
		thumbnailRequested = false;		
		rowId = -98;
	}
	
}
