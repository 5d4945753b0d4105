/*
 * Orders SearchItem objects by descending time: times 5 and 9 return 1, so 9 is placed before 5,
 * and equal times return 0.
 */
package com.brivolix.android_wikimobile2.model;

import java.util.Comparator;

final class ByTimeComparator implements Comparator {	
	@Override public final int compare(Object _a, Object _b) {
		//Sorts by time, newest first
		SearchItem a = (SearchItem)_a;
		SearchItem b = (SearchItem)_b;
		if (a.time < b.time) {
			return 1;
		}
		if (a.time > b.time) {
			return -1;
		}
		return 0;
	}
}
