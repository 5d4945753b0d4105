/*
 * The list adapter stores one of these as each row view's tag, so a recycled row reuses these
 * lookups instead of calling findViewById again.
 */
package com.brivolix.android_wikimobile2.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

// Cached child views of a video row
class ViewHolder 
{
    ImageView thumbnailView;
    /**
     * Removed from the row on SDK 3 and below, but still given the row position as its tag on
     * every bind.
     */
    Button actionButton;
    LinearLayout container;
    TextView titleView;
    TextView subtitleView;
    TextView lengthView;
    TextView viewCountView;
    TextView percentView;
    TextView dateView;	
}
