package com.brivolix.android_wikimobile2.http;

/**
 * Receives what an HttpRequestThread reports, on the handler's thread: status text, progress
 * and completion.
 */
public interface HttpRequestListener {

	void onResponse(HttpRequestThread t);

	/**
	 * List screens scale this by 100 before passing it to setProgress.
	 */
	void onProgress(HttpRequestThread t, int progress);

	void showMessage(String text);
}
