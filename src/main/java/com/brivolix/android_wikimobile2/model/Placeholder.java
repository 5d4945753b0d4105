package com.brivolix.android_wikimobile2.model;

import android.graphics.Bitmap;

public final class Placeholder {

	public long pageId;
	public String name;
	public String subtitle;
	public String extract;
	public String thumbUrl;
	public String coverUrl;
	public String lang;
	public int count;
	public long sortKey;
	public double rating;
	public Bitmap thumbnail;
	public boolean visible;
	public boolean pinned;
	public long expiresAt;
	public String error;
	
	//Constructor
	public Placeholder() {
		name = "*";
		subtitle = "*";
		extract = "*";
		thumbUrl = "*";
		coverUrl = "*";
		lang = "*";
		count = -99;
		sortKey = -99;
		rating = -99.99;
		thumbnail = null;
		visible = false;
		pinned = false;
		expiresAt = -98;
		error = null;
	}

}
