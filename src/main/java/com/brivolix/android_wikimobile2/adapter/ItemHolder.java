/*
 * Caches a row's title and button views for TextListAdapter recycling.
 */
package com.brivolix.android_wikimobile2.adapter;

import android.widget.Button;
import android.widget.TextView;

class ItemHolder {
	
	TextView title;
	
	Button actionButton;
	
}
