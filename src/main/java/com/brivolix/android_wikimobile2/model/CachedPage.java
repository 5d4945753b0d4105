/*
 * Holds one cached wiki page with author and image details. It can be found by pageId in a list
 * and read back from a binary stream.
 */
package com.brivolix.android_wikimobile2.model;

import android.graphics.Bitmap;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

public final class CachedPage implements Serializable {

	public long pageId;
	public String title;
	public String userName;
	public String profileMessage;
	public String pictureUrl;
	public String imageUrl;
	public int wikiCode;
	public String text;
	public String etag;
	public int version;
	public long postedAt;

	public boolean thumbnailFailed;	
	public boolean thumbnailRequested; 	
	public Bitmap thumbnail;
	
	//Constructor	
	public CachedPage() {
		thumbnail = null;
		thumbnailFailed = false;
	}
	
	/**
	 * A linear scan returns the first match; a null vector or no match gives null.
	 */
	public static CachedPage findByPageId(Vector<CachedPage> array, long pageId) {
		if (array != null) {
			for (CachedPage cachedPage : array) {
				if (cachedPage.pageId == pageId) {
					return cachedPage;
				}
			}
		}
		return null;		
	}
	
	/**
	 * Reads eleven values in a fixed order (a long, five UTF strings, an int, two strings, an int,
	 * a long) that the writer must follow exactly. The thumbnail fields are left untouched.
	 */
	public final void readFrom(DataInputStream stream) throws IOException {
		pageId = stream.readLong();
		title = stream.readUTF();
		userName = stream.readUTF();
		profileMessage = stream.readUTF();
		pictureUrl = stream.readUTF();
		imageUrl = stream.readUTF();
		wikiCode = stream.readInt();
		text = stream.readUTF();
		etag = stream.readUTF();
		version = stream.readInt();
		postedAt = stream.readLong();
		return;
	}		

}
