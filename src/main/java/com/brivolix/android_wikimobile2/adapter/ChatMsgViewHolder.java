package com.brivolix.android_wikimobile2.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for the rows of ChatMsgListAdapter.
 */

class ChatMsgViewHolder
{
  /**
   * Cached child views of one chat row.
   */
  ImageView profilePic;
  TextView nameText;
  TextView bodyText;
  TextView timeText;
  /**
   * The adapter position this row was last bound to.
   */
  int position;
}
