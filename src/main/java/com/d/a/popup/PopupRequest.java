/*
 * Parses a popup ad response into a PopupAd built from the "pop_up" object's message and its first
 * link's href. Malformed or incomplete JSON returns null.
 */
package com.d.a.popup;

import android.app.Activity;

import com.adsdk.ads.Ad;
import com.adsdk.ads.SimpleAdRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于弹窗广告的请求
 */
public final class PopupRequest extends SimpleAdRequest {

	/**
	 * 构造器
	 * 
	 * @param activity
	 * @param adUnit
	 */
	public PopupRequest(Activity activity, String adUnit) {
		super(activity, adUnit);
	}

	@Override
	public Ad parseAd(String res) {
		PopupAd popup = null;
		try {
			JSONObject ad = new JSONObject(res);
			String message = ad.getJSONObject("pop_up").getString("message");
			// Only the first links entry is read; an empty array throws JSONException, so the
			// method returns null.
			String url = ad.getJSONObject("pop_up").getJSONArray("links").getJSONObject(0).getString("href");

			popup = new PopupAd(message, url, this.activity);
		} catch (JSONException e) {
			popup = null;
		}
		return popup;
	}

	@Override
	public String getUrl() {
		return this.buildUrl("pop_ups", this.adUnit);
	}
}
