/*
 * Shows up to 50 popular articles, fetched once in onCreate with num=50. Each record is read as
 * title, detail, image URL and view time, in that order, and tagged with its index. The row
 * handlers find their article through the view's Integer tag. A row tap sets the shared page title
 * before opening the article tabs. The action button passes the title and image to facebookManager
 * for sharing.
 */
package com.brivolix.android_wikimobile2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brivolix.android_wikimobile2.StringResources;
import com.brivolix.android_wikimobile2.wikiApplication;
import com.brivolix.android_wikimobile2.adapter.ArticleListAdapter;
import com.brivolix.android_wikimobile2.model.BookInfo;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The most viewed articles: title, detail, thumbnail and date; a tap opens the article and the
 * row's button shares it.
 */
public class wiki_Popular extends _wiki_BonfireRecordListActivity {

	ArticleListAdapter adapter;

	@Override
	final String getTitleText() {
		return getString(StringResources.popularTab);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new ArticleListAdapter(this);
		setListAdapter(adapter);
		listView.setOnScrollListener(adapter);
		fetchList("Command=Wiki2_GetPopularArticleList&num=50");
	}

	public void rowClickHandler(View v) {
		// The title must be set before starting the tabs, because wiki_ArticleTabs reads
		// getPageTitle in its onCreate.
		wikiApplication.setPageTitle(this, ((BookInfo) adapter.getItem((Integer) v.getTag())).title);
		startActivity(new Intent(this, wiki_ArticleTabs.class));
	}

	public void actionClickHandler(View v) {
		BookInfo article = (BookInfo) adapter.getItem((Integer) v.getTag());
		wikiApplication.facebookManager.shareArticleInstantly(this, article.title, article.imageUrl);
	}

	@Override
	final void readRecord(DataInputStream in, int i) throws IOException {
		BookInfo article = new BookInfo();
		// The four reads must match the server's field order. A mismatch misreads every following
		// record.
		article.title = in.readUTF();
		article.detail = in.readUTF();
		article.imageUrl = in.readUTF();
		article.viewedAt = in.readLong();
		// rowId is the record's position in this reply, starting at 0.
		article.rowId = i;
		adapter.items.add(article);
	}
}
