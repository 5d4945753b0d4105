package com.brivolix.android_wikimobile2.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for the rows of ArticleMiniAdapter.
 */
class ArticleViewHolder {
  /**
   * Holds the row's child views so getView avoids repeated lookups.
   */
  ImageView thumbnail;
  TextView titleText;
  TextView summaryText;
  TextView detailText;
}
