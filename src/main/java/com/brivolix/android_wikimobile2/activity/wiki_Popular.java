package com.brivolix.android_wikimobile2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.brivolix.android_wikimobile2.StringResources;
import com.brivolix.android_wikimobile2.wikiApplication;
import com.brivolix.android_wikimobile2.adapter.ArticleListAdapter;
import com.brivolix.android_wikimobile2.http.HttpRequestListener;
import com.brivolix.android_wikimobile2.http.HttpRequestThread;
import com.brivolix.android_wikimobile2.model.BookInfo;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The most viewed articles: title, detail, thumbnail and date; a tap opens the article and the
 * row's button shares it.
 */
public class wiki_Popular extends _wiki_BonfireListActivity implements HttpRequestListener {

	ArticleListAdapter adapter;
	HttpRequestThread request;

	@Override
	final String getTitleText() {
		return getString(StringResources.popularTab);
	}

	@Override
	public final int getListLayoutId() {
		return 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new ArticleListAdapter(this);
		setListAdapter(adapter);
		listView.setOnScrollListener(adapter);
		request = HttpRequestThread.fetch(this, this, wikiApplication.apiUrlWithQuery,
				"Command=Wiki2_GetPopularArticleList&num=50", true, false, 45000, 1L);
	}

	public void rowClickHandler(View v) {
		wikiApplication.setPageTitle(this, ((BookInfo) adapter.getItem((Integer) v.getTag())).publisher);
		startActivity(new Intent(this, wiki_ArticleTabs.class));
	}

	public void actionClickHandler(View v) {
		BookInfo article = (BookInfo) adapter.getItem((Integer) v.getTag());
		wikiApplication.databaseHelper.shareArticleInstantly(this, article.publisher, article.series);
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
				BookInfo article = new BookInfo();
				article.publisher = in.readUTF();
				article.isbn = in.readUTF();
				article.series = in.readUTF();
				article.id = in.readLong();
				article.created = i;
				adapter.items.add(article);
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
