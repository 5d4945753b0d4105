/*
 * Runs one ad request on its own thread and reports the outcome to the listener. It builds the
 * serving URL and request body, opens a connection, writes the body and reads the response through
 * the owner's static helpers. On success it calls onResult with 0 and the response. On failure it
 * calls onResult with 1 and an ErrorCode chosen by the type of exception.
 */
package com.inmobi.androidsdk.impl.fetch;

import android.util.Log;

import com.inmobi.androidsdk.ErrorCode;
import com.inmobi.androidsdk.impl.AdFetchException;
import com.inmobi.androidsdk.impl.AdRequest;
import com.inmobi.androidsdk.impl.AdResponse;
import com.inmobi.androidsdk.impl.SdkLogger;

import java.io.IOException;
import java.net.HttpURLConnection;

final class AdFetchThread extends Thread {
	final AdFetcher owner;

	private final AdRequest request;

	private final AdConfig config;

	private final AdResponseListener listener;

	AdFetchThread(final AdFetcher owner, final AdRequest request,
			final AdConfig config, final AdResponseListener listener) {
		super();
		this.owner = owner;
		this.request = request;
		this.config = config;
		this.listener = listener;
	}

	@Override
	public final void run() {
		try {
			final String adServingUrl = AdFetcher.buildAdServingUrl(this.owner,
					this.request);
			if (SdkLogger.debugEnabled) {
				Log.d("InMobiAndroidSDK_3.5.3", "Ad Serving URL: " + adServingUrl);
			}
			// The owner's servingConfig is set before any network call, so it holds this request's
			// value even when the fetch later fails.
			this.owner.servingConfig = request.getServingConfig();
			String requestBody = AdRequestBuilder.buildRequest(this.request, config);
			Log.v("InMobiAndroidSDK_3.5.3", requestBody);

			final HttpURLConnection conn = AdFetcher.openConnection(
					adServingUrl, this.request, config);
			AdFetcher.writeRequest(conn, requestBody);
			final AdResponse response = AdFetcher.readResponse(this.owner, conn);

			// Type 0 means the second argument is the parsed response, per the listener contract.
			listener.onResult(0, response);
		} catch (AdFetchException afe) {
			if (SdkLogger.debugEnabled) {
				Log.d("InMobiAndroidSDK_3.5.3", "Exception Retriving Ad", afe);
			}
			final int errorCode = afe.getErrorCode();
			// Code 100 maps to NO_FILL, 200 to INTERNAL_ERROR, and 300 through 700 to
			// INVALID_REQUEST; any other code matches no case and produces no callback.
			switch (errorCode) {
			case 100:
				listener.onResult(1, ErrorCode.NO_FILL);
				break;
			case 200:
				listener.onResult(1,
						ErrorCode.INTERNAL_ERROR);
				break;
			case 300:
				listener.onResult(1,
						ErrorCode.INVALID_REQUEST);
				break;
			case 400:
				listener.onResult(1,
						ErrorCode.INVALID_REQUEST);
				break;
			case 500:
				listener.onResult(1,
						ErrorCode.INVALID_REQUEST);
				break;
			case 600:
				listener.onResult(1,
						ErrorCode.INVALID_REQUEST);
				break;
			case 700:
				listener.onResult(1,
						ErrorCode.INVALID_REQUEST);
				break;
			}

		} catch (IOException ioe) {
			if (SdkLogger.debugEnabled) {
				Log.d("InMobiAndroidSDK_3.5.3", "Exception Retriving Ad", ioe);
			}
			// Any IOException raised while connecting, writing or reading is reported as
			// NETWORK_ERROR.
			listener.onResult(1, ErrorCode.NETWORK_ERROR);
		} catch (Exception e) {
			if (SdkLogger.debugEnabled) {
				Log.d("InMobiAndroidSDK_3.5.3", "Exception Retriving Ad", e);
			}
			// Any other exception, including runtime ones, is reported as INTERNAL_ERROR.
			listener.onResult(1, ErrorCode.INTERNAL_ERROR);
		}

	}
}
