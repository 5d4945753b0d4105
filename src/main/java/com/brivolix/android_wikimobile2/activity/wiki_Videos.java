package com.brivolix.android_wikimobile2.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.brivolix.android_wikimobile2.StringResources;
import com.brivolix.android_wikimobile2.wikiApplication;
import com.brivolix.android_wikimobile2.adapter.VideoListAdapter;
import com.brivolix.android_wikimobile2.http.HttpRequestListener;
import com.brivolix.android_wikimobile2.http.HttpRequestThread;
import com.brivolix.android_wikimobile2.model.Placeholder;
import com.brivolix.android_wikimobile2.util.AppUtils;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Videos of the current page title; a tap plays a video the user may open, the row's button
 * shares it.
 */
public class wiki_Videos extends _wiki_BonfireListActivity implements HttpRequestListener {

	VideoListAdapter adapter;
	HttpRequestThread request;

	@Override
	final String getTitleText() {
		return getString(StringResources.videosTab);
	}

	@Override
	public final int getListLayoutId() {
		return 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new VideoListAdapter(this);
		setListAdapter(adapter);
		listView.setOnScrollListener(adapter);
		request = HttpRequestThread.fetch(this, this, wikiApplication.apiUrlWithQuery,
				"Command=Wiki2_GetVideos&q=" + AppUtils.urlEncode(wikiApplication.getPageTitle()), true, false, 45000, 1L);
	}

	public void rowClickHandler(View v) {
		int index = (Integer) v.getTag();
		if (wikiApplication.isPremium() || index < wikiApplication.adThreshold) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((Placeholder) adapter.getItem(index)).coverUrl)));
		}
	}

	public void actionClickHandler(View v) {
		Placeholder video = (Placeholder) adapter.getItem((Integer) v.getTag());
		wikiApplication.databaseHelper.shareVideoInstantly(this, wikiApplication.getPageTitle(), video.lang, video.coverUrl);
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
				Placeholder video = new Placeholder();
				video.subtitle = in.readUTF();
				video.extract = in.readUTF();
				video.lang = in.readUTF();
				video.coverUrl = in.readUTF();
				video.count = in.readInt();
				video.sortKey = in.readLong();
				video.rating = in.readDouble();
				video.pageId = in.readLong();
				video.expiresAt = i;
				adapter.videos.add(video);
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
