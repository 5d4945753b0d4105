/*
 * Holds the count text view of a "More" row, stored as its tag.
 */
package com.brivolix.android_wikimobile2.adapter;

import android.widget.TextView;

class MoreRowHolder {
	TextView countView;
}
