package com.brivolix.android_wikimobile2.http;

/**
 * Ends a request that is still running when its timeout passes: state 3, reported as done.
 */
final class HttpTimeoutRunnable implements Runnable {

	private final HttpRequestThread request;

	HttpTimeoutRunnable(HttpRequestThread t) {
		request = t;
	}

	public void run() {
		// Only a request still in state 0 is ended; a finished one keeps its state.
		if (request.state == 0) {
			request.state = 3;
			request.notifyDone();
		}
	}
}
