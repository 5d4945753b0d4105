package com.brivolix.android_wikimobile2.model;

import android.graphics.Bitmap;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

public final class CachedPage implements Serializable {

	public long pageId;
	public String title;
	public String url;
	public String summary;
	public String category;
	public String imageUrl;
	public int wikiCode;
	public String language;
	public String etag;
	public int version;
	public long fetchedAt;

	public boolean cached;	
	public boolean dirty; 	
	public Bitmap thumbnail;
	
	//Constructor	
	public CachedPage() {
		thumbnail = null;
		cached = false;
	}
	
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
	
	public final void readFrom(DataInputStream stream) throws IOException {
		pageId = stream.readLong();
		title = stream.readUTF();
		url = stream.readUTF();
		summary = stream.readUTF();
		category = stream.readUTF();
		imageUrl = stream.readUTF();
		wikiCode = stream.readInt();
		language = stream.readUTF();
		etag = stream.readUTF();
		version = stream.readInt();
		fetchedAt = stream.readLong();
		return;
	}		

}
