/*
 * Holds one search result with its display text, its image data and the rank, time and score used
 * to order lists, and reads itself from a binary stream.
 */
package com.brivolix.android_wikimobile2.model;

import android.graphics.Bitmap;

import com.brivolix.android_wikimobile2.util.AppUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Comparator;
import java.util.Vector;

public final class SearchItem implements Comparable {

	public String title;
	public String description;
	public String imageUrl;
	public int language;
	public boolean hasImage;
	public float aspectRatio;
	public Bitmap thumbnail;
	public boolean thumbnailFailed;
	public boolean thumbnailRequested;
	public long pageId;
	public int rank;
	public long time;
	public double score;

	/**
	 * byTime puts the larger time first and byScore the smaller score first, while compareTo gives
	 * the natural order by rank.
	 */
	public static Comparator byTime = new ByTimeComparator();
	public static Comparator byScore = new ByScoreComparator();
	
	//Constructor
	public SearchItem() {
		title = "";
		description = "";
		imageUrl = "";
		thumbnail = null;
		thumbnailFailed = false;
		thumbnailRequested = false;
		pageId = -98;
	}
	
	public static SearchItem findById(Vector<SearchItem> v, long pageId) {
		if (v != null) {
			for (SearchItem i : v) {
				if (i.pageId == pageId) {
					return i;
				}
			}
		}
		return null;		
	}	

	/**
	 * A higher rank sorts first: ranks 7 and 3 give -1 for 7, so 7 precedes 3.
	 */
	@Override public final int compareTo(final Object _recentItem) {
		final SearchItem recentItem = (SearchItem)_recentItem;
		int i = 0; // rc = 0 for equal
		if (rank < recentItem.rank) {
			i = 1;
		}
		else if (rank > recentItem.rank) {
			i = -1;
		}
		return i;
	}

	/**
	 * Fields are read in this fixed order, which must match the writer. Thumbnail fields are not
	 * stored.
	 */
	public final void readFrom(DataInputStream stream) throws IOException {
		title = stream.readUTF();
		description = stream.readUTF();
		imageUrl = stream.readUTF();
		aspectRatio = stream.readFloat();
		language = stream.readInt();
		hasImage = stream.readBoolean();
		rank = stream.readInt();
		time = stream.readLong();
		score = stream.readDouble();
		// pageId is not in the stream but is hashed from title, so findById matches items by their
		// title.
		pageId = AppUtils.hashString(title); // created from title
		return;
	}	
		
}
