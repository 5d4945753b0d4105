package com.brivolix.android_wikimobile2.model;

import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.style.StyleSpan;

public final class Bookmark {

	public String title;
	public String text;
	public String source;
	public String name;
	public String avatarUrl;
	public String link;
	public long postedAt;
	public Bitmap thumbnail;
	public boolean thumbnailFailed;
	public boolean thumbnailRequested;
	public long id;
	
	//Constructor
	public Bookmark() {
		title = "*";
		text = "*";
		source = "*";
		name = "*";
		avatarUrl = "*";
		link = "*";
		thumbnail = null;
		thumbnailFailed = false;
		thumbnailRequested = false;
		id = -98;
	}
	
	/**
	 * query must not be null. The whole query is bolded first, then each space-separated word of 4
	 * or more letters. For example, "new york, city" becomes "new york city" and then "york" and
	 * "city". Only the first match of each is bolded.
	 */
	public static void highlight(Spannable sp, Bookmark bookmark, String query) {
		//Highlights search term in bookmark text
		
		query = query.replace(",", "");  //remove commas
		
		//Highlight search term
		highlightMatch(sp, bookmark, query);

		//Highlight search term words 4 letters or longer
		String[] words = query.split(" ");
		for (String word : words) {
			if (word.length() >= 4) {
				highlightMatch(sp, bookmark, word);
			}
		}
		
	}
	
	/**
	 * The match is case-insensitive. The span length comes from query.length(), so it assumes
	 * lowercasing keeps the text length.
	 */
	private static void highlightMatch(Spannable sp, Bookmark bookmark, String query) {
		//Highlights a query match found in bookmark text
		int x = bookmark.text.toLowerCase().indexOf(query.toLowerCase());
		if (x != -1) {
			sp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), x, x + query.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
	
}
