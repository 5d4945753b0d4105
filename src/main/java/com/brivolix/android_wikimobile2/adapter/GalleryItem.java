/*
 * Holds one gallery image's URLs, caption, decoded bitmaps and download state, which
 * GalleryAdapter reads and updates.
 */
package com.brivolix.android_wikimobile2.adapter;

import android.graphics.Bitmap;

public final class GalleryItem {

	public String fullUrl;
	public String thumbUrl;
	
	public String caption;
	
	public Bitmap fullBitmap;
	public Bitmap thumbBitmap;
	
	/**
	 * Starts at 0; GalleryAdapter advances it through full-image and thumbnail download states.
	 */
	public int loadState;
	
	final GalleryAdapter owner;
	
	public GalleryItem(GalleryAdapter owner, String fullUrl, String thumbUrl, String caption) {
		
		this.owner = owner;
		
		fullBitmap = null;
		thumbBitmap = null;
		loadState = 0;
		
		this.fullUrl = fullUrl;
		this.thumbUrl = thumbUrl;
		this.caption = caption;
		
		
	}	
	
}
