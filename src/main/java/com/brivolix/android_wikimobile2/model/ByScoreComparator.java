/*
 * Orders SearchItem objects by ascending score: scores 0.4 and 0.9 return -1, so 0.4 comes first,
 * and equal scores return 0.
 */
package com.brivolix.android_wikimobile2.model;

import java.util.Comparator;

final class ByScoreComparator implements Comparator {	
	@Override public final int compare(Object _a, Object _b) {
		//Sorts by score, lowest first
		SearchItem a = (SearchItem)_a;
		SearchItem b = (SearchItem)_b;
		if (a.score < b.score) {
			return -1;
		}
		if (a.score > b.score) {
			return 1;
		}
		return 0;
	}
}
