/*
 * Caches one tweet row's avatar, body, name and date views as its tag.
 */
package com.brivolix.android_wikimobile2.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class TweetRowHolder {
	ImageView avatarView;
	
	TextView bodyView;
	TextView nameView;
	TextView dateView;
}
