package com.brivolix.android_wikimobile2.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.brivolix.android_wikimobile2.StringResources;
import com.brivolix.android_wikimobile2.wikiApplication;
import com.brivolix.android_wikimobile2.adapter.TweetListAdapter;
import com.brivolix.android_wikimobile2.http.HttpRequestListener;
import com.brivolix.android_wikimobile2.http.HttpRequestThread;
import com.brivolix.android_wikimobile2.model.Bookmark;
import com.brivolix.android_wikimobile2.util.AppUtils;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Posts that mention the current page title, newest first; a tap opens the post's link.
 */
public class wiki_TwitterTweets extends _wiki_BonfireListActivity implements HttpRequestListener {

	public String searchQuery;
	TweetListAdapter adapter;
	HttpRequestThread request;

	@Override
	final String getTitleText() {
		return getString(StringResources.tweetsTab);
	}

	@Override
	public final int getListLayoutId() {
		return 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchQuery = wikiApplication.getPageTitle();
		adapter = new TweetListAdapter(this);
		setListAdapter(adapter);
		listView.setOnScrollListener(adapter);
		request = HttpRequestThread.fetch(this, this, wikiApplication.apiUrlWithQuery,
				"Command=Wiki2_GetTweets&q=" + AppUtils.urlEncode(searchQuery), true, false, 45000, 1L);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// the "More" row opens nothing
		if (adapter.getItemViewType(position) == 0) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((Bookmark) adapter.getItem(position)).category)));
		}
	}

	@Override
	public final void onResponse(HttpRequestThread t) {
		DataInputStream in = t.getResponseStream();
		if (in == null || t.getRequestState() != 4) {
			return;
		}
		try {
			byte status = in.readByte();
			if (status == 9) {
				((wikiApplication) getApplication()).showServerMessage(in);
				return;
			}
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				Bookmark tweet = new Bookmark();
				tweet.url = in.readUTF();
				tweet.text = in.readUTF();
				tweet.category = in.readUTF();
				tweet.date = in.readUTF();
				tweet.pageId = in.readLong();
				tweet.modifiedAt = in.readLong();
				adapter.tweets.add(tweet);
			}
			adapter.notifyDataSetChanged();
		} catch (IOException e) {
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public final void onProgress(HttpRequestThread t, int progress) {
		setProgress(progress * 100);
	}

	@Override
	public final void showMessage(String text) {
		statusText.setText(text);
	}
}
