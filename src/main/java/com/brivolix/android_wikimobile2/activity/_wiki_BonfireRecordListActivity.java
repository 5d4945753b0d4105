package com.brivolix.android_wikimobile2.activity;

import android.widget.BaseAdapter;
import android.widget.Toast;

import com.brivolix.android_wikimobile2.wikiApplication;
import com.brivolix.android_wikimobile2.http.HttpRequestListener;
import com.brivolix.android_wikimobile2.http.HttpRequestThread;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Base of the list screens filled by one request whose reply is a status byte (9 carries the
 * server's message), a count and that many records.
 */
abstract class _wiki_BonfireRecordListActivity extends _wiki_BonfireListActivity implements HttpRequestListener {

	/**
	 * The latest request started here or by a subclass; each new start replaces it.
	 */
	HttpRequestThread request;

	/**
	 * Reads one record of the reply into the list's adapter.
	 */
	abstract void readRecord(DataInputStream in, int index) throws IOException;

	/**
	 * These list screens never show an ad.
	 */
	@Override
	public final int getAdPercent() {
		return 0;
	}

	final void fetchList(String command) {
		// The trailing 1L matches wiki_Chat's "1 messages" tag.
		request = HttpRequestThread.fetch(this, this, wikiApplication.apiUrlWithQuery, command, true, false, 45000, 1L);
	}

	@Override
	public void onResponse(HttpRequestThread t) {
		DataInputStream in = t.getResponseStream();
		// Only a finished request (state 4) with a body is read; a timed-out one (state 3) is
		// dropped silently.
		if (in == null || t.getRequestState() != 4) {
			return;
		}
		try {
			// The first byte is the status; 9 means the rest is the server's message, not a list.
			if (in.readByte() == 9) {
				((wikiApplication) getApplication()).showServerMessage(in);
				return;
			}
			readList(t, in);
			// As on the live feed: the empty view's loading text goes once no request is outstanding.
			if (HttpRequestThread.getRequests().size() == 0) {
				emptyView.setText("");
			}
		} catch (IOException e) {
			// A truncated reply ends here, before the adapter is notified.
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Reads the rest of a reply that is not the server's message: a count and the records.
	 */
	void readList(HttpRequestThread t, DataInputStream in) throws IOException {
		// A count of zero or less reads no records but still refreshes the list.
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			readRecord(in, i);
		}
		((BaseAdapter) getListAdapter()).notifyDataSetChanged();
	}

	@Override
	public final void onProgress(HttpRequestThread t, int progress) {
		// setProgress takes 0 to 10000, so progress is expected in 0 to 100.
		setProgress(progress * 100);
	}

	@Override
	public final void showMessage(String text) {
		statusText.setText(text);
	}
}
