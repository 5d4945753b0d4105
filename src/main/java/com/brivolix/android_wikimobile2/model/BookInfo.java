package com.brivolix.android_wikimobile2.model;

import android.graphics.Bitmap;

public final class BookInfo {

	public long id;
	public String author;
	public String publisher;
	public String isbn;
	public String genre;
	public String year;
	public String edition;
	public String series;
	public Bitmap cover;	
	public boolean flagged;
	public boolean verified;
	public long created;

	//Constructor
	public BookInfo() {
		author = "*";
		publisher = "*";
		isbn = "*";
		genre = "*";
		year = "*";
		edition = "*";
		series = "*";
		cover = null;
		flagged = false;
		verified = false;		
		created = -98;
	}
	
}
