package com.inmobi.androidsdk.impl.fetch;

/**
 * Receives the outcome of one ad fetch, possibly on a background thread.
 */
public interface AdResponseListener {

	// First argument 0: second is the ad response; 1: second is the error code.
	public abstract void onResult(int resultType, Object result);

}
