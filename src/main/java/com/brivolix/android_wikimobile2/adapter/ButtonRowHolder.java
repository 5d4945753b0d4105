/*
 * Groups references to one row's container, three text views, an image view and a button.
 */
package com.brivolix.android_wikimobile2.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ButtonRowHolder {
	LinearLayout container;
	
	TextView titleView;
	TextView subtitleView;
	TextView detailView;
	
	ImageView imageView;	
	Button actionButton;
}
