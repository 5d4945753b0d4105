/*
 * Lists videos for the current page title, fetched once in onCreate. Each record is read as title,
 * subtitle, image URL, video URL, an int count, view count, rating and publish time, and tagged
 * with its index. A row tap plays the video only for premium users or rows below the server's
 * adThreshold. The action button shares the page title with the video's image and URL through
 * facebookManager.
 */
package com.brivolix.android_wikimobile2.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.brivolix.android_wikimobile2.StringResources;
import com.brivolix.android_wikimobile2.wikiApplication;
import com.brivolix.android_wikimobile2.adapter.VideoListAdapter;
import com.brivolix.android_wikimobile2.model.Placeholder;
import com.brivolix.android_wikimobile2.util.AppUtils;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Videos of the current page title; a tap plays a video the user may open, the row's button
 * shares it.
 */
public class wiki_Videos extends _wiki_BonfireRecordListActivity {

	VideoListAdapter adapter;

	@Override
	final String getTitleText() {
		return getString(StringResources.videosTab);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new VideoListAdapter(this);
		setListAdapter(adapter);
		listView.setOnScrollListener(adapter);
		fetchList("Command=Wiki2_GetVideos&q=" + AppUtils.urlEncode(wikiApplication.getPageTitle()));
	}

	public void rowClickHandler(View v) {
		// The Integer tag is the row's adapter position, which is also the record's index.
		int index = (Integer) v.getTag();
		// Rows below adThreshold open for everyone, and later rows only when isPremium. For
		// example, with adThreshold 5, rows 0 to 4 play for all users and row 5 onward only for
		// premium ones.
		if (wikiApplication.isPremium() || index < wikiApplication.adThreshold) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((Placeholder) adapter.getItem(index)).videoUrl)));
		}
	}

	public void actionClickHandler(View v) {
		Placeholder video = (Placeholder) adapter.getItem((Integer) v.getTag());
		wikiApplication.facebookManager.shareVideoInstantly(this, wikiApplication.getPageTitle(), video.imageUrl, video.videoUrl);
	}

	@Override
	final void readRecord(DataInputStream in, int i) throws IOException {
		Placeholder video = new Placeholder();
		// These eight reads must follow the server's field order exactly. The int count and the
		// long view count are separate fields.
		video.title = in.readUTF();
		video.subtitle = in.readUTF();
		video.imageUrl = in.readUTF();
		video.videoUrl = in.readUTF();
		video.count = in.readInt();
		video.viewCount = in.readLong();
		video.rating = in.readDouble();
		video.publishedAt = in.readLong();
		video.rowId = i;
		adapter.videos.add(video);
	}
}
