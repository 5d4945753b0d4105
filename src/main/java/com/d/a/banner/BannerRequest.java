/*
 * Builds the banner request and parses its response. The body carries device info, a fixed SDK
 * version and the requested size, and any JSON error yields a null body. Parsing walks the
 * "banners" array and builds an ad from the first entry whose links give both an image and a click
 * URL.
 */
package com.d.a.banner;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.adsdk.ads.Ad;
import com.adsdk.ads.AdRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于 banner 的广告请求
 */
public final class BannerRequest extends AdRequest {

	private String size;

	/**
	 * 构造器
	 * 
	 * @param activity
	 * @param adUnit
	 * @param size
	 */
	public BannerRequest(Activity activity, String adUnit, String size) {
		super(activity, adUnit);
		this.size = size;
	}

	@Override
	public JSONObject getRequestBody() {
		JSONObject req;
		try {
			req = new JSONObject();
			
			JSONObject device = deviceInfo.toJson();
			req.put("device", device);
			
			JSONObject sdk = new JSONObject().put("version", "3.2.3");
			req.put("sdk", sdk);
			
			JSONObject ad = new JSONObject().put("size", this.size);
			req.put("ad", ad);
		} catch (JSONException e) {
			req = null;
		}
		return req;
	}

	@Override
	public Ad parseAd(String res) {
		Ad ad = null;
		try {
			JSONArray banners = new JSONObject(res).getJSONArray("banners");
			int i = 0;
			// Stops at the first usable entry; an empty array or no usable entry leaves ad null.
			while (i < banners.length()) {
				JSONArray links = ((JSONObject) banners.get(i)).getJSONArray("links");
				Drawable image = loadImage(links);
				String clickUrl = getClickUrl(links);
				if ((image != null) && (clickUrl != null)) {
					ad = new BannerAd(image, clickUrl, this.activity);
					break;
				}
				i += 1;
			}
		} catch (JSONException e) {
			// A missing "banners" or "links" key or a non-object entry also ends in null.
			ad = null;
		}
		return ad;
	}

	@Override
	public String getUrl() {
		return this.buildUrl("banners", this.adUnit);
	}
}
