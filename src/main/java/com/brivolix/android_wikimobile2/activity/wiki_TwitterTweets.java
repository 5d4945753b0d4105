/*
 * Lists posts matching the current page title, fetched once in onCreate with the title captured
 * into searchQuery. A title changed later is not picked up until the activity is created again.
 * Each record is read as name, text, link, avatar URL, post time and id, and appended to the
 * adapter's tweets list. A tap on a row of view type 0 opens its link with ACTION_VIEW; other row
 * types do nothing.
 */
package com.brivolix.android_wikimobile2.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brivolix.android_wikimobile2.StringResources;
import com.brivolix.android_wikimobile2.wikiApplication;
import com.brivolix.android_wikimobile2.adapter.TweetListAdapter;
import com.brivolix.android_wikimobile2.model.Bookmark;
import com.brivolix.android_wikimobile2.util.AppUtils;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Posts that mention the current page title, newest first; a tap opens the post's link.
 */
public class wiki_TwitterTweets extends _wiki_BonfireRecordListActivity {

	public String searchQuery;
	TweetListAdapter adapter;

	@Override
	final String getTitleText() {
		return getString(StringResources.tweetsTab);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured once here, unlike chat, which rereads the title on every resume.
		searchQuery = wikiApplication.getPageTitle();
		adapter = new TweetListAdapter(this);
		setListAdapter(adapter);
		listView.setOnScrollListener(adapter);
		fetchList("Command=Wiki2_GetTweets&q=" + AppUtils.urlEncode(searchQuery));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// the "More" row opens nothing
		if (adapter.getItemViewType(position) == 0) {
			// The link string is passed as it arrived in the reply and opened by any app that
			// handles ACTION_VIEW for it.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((Bookmark) adapter.getItem(position)).link)));
		}
	}

	@Override
	final void readRecord(DataInputStream in, int i) throws IOException {
		Bookmark tweet = new Bookmark();
		// The six reads follow the server's record layout. Changing their order misaligns every
		// later record.
		tweet.name = in.readUTF();
		tweet.text = in.readUTF();
		tweet.link = in.readUTF();
		tweet.avatarUrl = in.readUTF();
		tweet.postedAt = in.readLong();
		tweet.id = in.readLong();
		adapter.tweets.add(tweet);
	}
}
