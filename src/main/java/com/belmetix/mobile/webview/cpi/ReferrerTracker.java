/*
 * Reports an install referrer to a stats server. trackReferrer first sends the whole encoded
 * referrer. It then decodes the referrer as a query string, and if its utm_source parameter holds
 * JSON whose ref matches a fixed value, it builds an install event with offer lists and sends a
 * second request. Each request carries headers that getHeaders builds from DeviceInfo and a
 * short-lived WebView's user agent, and is handed to RequestTask. The server base comes from
 * ServerUrls.
 */
package com.belmetix.mobile.webview.cpi;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.belmetix.mobile.webview.core.DeviceInfo;
import com.belmetix.mobile.webview.core.RequestTask;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReferrerTracker {
	/**
	 * A null input passes through unchanged.
	 */
	private static String urlDecode(String os_data) {
		String urldecodeos_data = os_data;
		try {
			if(os_data != null)
				urldecodeos_data = URLDecoder.decode(os_data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("AdTrack SDK","UTF-8 encoding not supported on device");
		}
		return urldecodeos_data;
	}
	/**
	 * Returns null for a missing key instead of throwing, so callers can test the result for null.
	 */
	private static Object getJsonValue(JSONObject jsonobj, String key) {
		Object returnvalue = null;
		try {
			returnvalue = jsonobj.get(key);
		} catch (JSONException e) {

			Log.e("AdTrack SDK","Not able to found key in json object. Key : "+key);
		}
		return returnvalue;
	}
	public static String getBaseUrl(Environment newenvironment) {
		// A new ServerUrls is made per call, so no environment setting is shared between calls.
		ServerUrls url = new ServerUrls();
		url.setEnvironment(newenvironment);
		return url.getCurrentUrl();
	}
	public static String urlEncode(String os_data) {
		String urlencodeos_data = os_data;
		try {
			if( os_data != null)
				urlencodeos_data = URLEncoder.encode(os_data, "UTF-8");

		} catch (UnsupportedEncodingException e) {
			Log.e("AdTrack SDK","UTF-8 encoding not supported on device");
		}
		return urlencodeos_data;
	}

	public static Map getHeaders(Context context) {
		Map<String, String> headers = new HashMap<String, String>();
		DeviceInfo deviceinfo = DeviceInfo.getInstance();
		final String app_url = DeviceInfo.getAppUrl(context);        
		// Example value: "os=Android 14; device=Pixel+7; carrier=Brand; language=en_US;
		// sdk=android;". The device brand fills the carrier field.
		String user_agent_string = String.format("os=Android %s; device=%s; carrier=%s; language=%s; sdk=android;"
				,DeviceInfo.getOsVersion(),
				DeviceInfo.getDeviceModel(),
				DeviceInfo.getDeviceBrand(),
				deviceinfo.getLocale(context));
		headers.put("X-Pflex-Referer",app_url);
		headers.put("X-Pflex-Agent", user_agent_string);
		//get webview Agent and send it
		WebView webView = new WebView(context);
		String webViewAgent = webView.getSettings().getUserAgentString();
		webView.destroy();
		headers.put("User-Agent", webViewAgent);
		return headers;
	}

	public static void trackReferrer(String referrer, Context context) throws JSONException{
		
		Environment currentEnvironment = Environment.ProductionEnvironment;
		
		if(referrer != null && !"".equals(referrer)) {
			// First request: the whole referrer is encoded as a single path segment.
			String url = getBaseUrl(currentEnvironment)+"/event/referrer/"+urlEncode(referrer);
			Map headers = getHeaders(context);
			//calling method to send Request to the server
			sendRequest(url,headers);
			//in referrer we have utm_source parameter which gives us user referrer info
		}
			
		// This runs even for a null referrer: it decodes to null, parseQuery returns an empty map,
		// and only the empty utm_source message is logged.
		HashMap<String, String> query_map = (HashMap<String, String>)parseQuery(urlDecode(referrer)); //Take whole query to send event ins.
		String utm_source = query_map.get("utm_source");
		
		if( utm_source == null || "".equals(utm_source))
		{
			Log.i("AdTrack SDK","utm_source string is empty");
		}
		else {
		 	// utm_source must be JSON text; otherwise the JSONException leaves this method, and
		 	// PflxReceiver catches it.
		 	JSONObject json = new JSONObject(utm_source); //Take utm_source
		 	if( "belmetix".equalsIgnoreCase(((String)getJsonValue(json, "ref"))) ) //If REF is belmetix than follow the steps.
		 	{
		 		String eventUrl = getBaseUrl(currentEnvironment);
				// srcid and srctype default to empty strings, while ssid and pid default to null
				// so they are left out of the event entirely.
				String srcid = json.optString("srcid");
				String srctype = json.optString("srctype");
				String ssid = json.optString("ssid", null);
				
		 		JSONObject insert_event =  new JSONObject(); //place holder for insert event
				insert_event.put("etype", "ins");
				insert_event.put("srctype", srctype);
				insert_event.put("appid", context.getPackageName());
				insert_event.put("eparent", "install");
				if(ssid != null)
					insert_event.put("ssid", ssid);
				
				if(!"appymail".equalsIgnoreCase(srctype)) {//Don't add Pid for appymail.
					String pid = json.optString("pid", null);
					if(pid != null)
						insert_event.put("pid", pid);
				}
				// The default list holds one object, {"oid": srcid}. It is replaced by the
				// referrer's displayedoffers array when present, except for the one excluded
				// srctype.
				JSONArray displayed_offer_array = new JSONArray();
				JSONObject offer = new JSONObject();
				offer.put("oid", srcid);
				displayed_offer_array.put(offer);
				
				if(!"appymail".equalsIgnoreCase(srctype)) { //No need to add list of displayed offers in case of appymail
					if(getJsonValue(json, "displayedoffers") != null)
					{
						displayed_offer_array = (JSONArray) getJsonValue(json, "displayedoffers");
					}
				}
			
				// The default is [srcid], replaced by [oid] when the JSON has an oid, again except
				// for that srctype.
				JSONArray oids_array = new JSONArray();
				oids_array.put(srcid);
				
				if(!"appymail".equalsIgnoreCase(srctype)) { //Use the selected oid instead of srcid unless it is appymail
					if(json.optString("oid", null) != null)
					{
						oids_array = new JSONArray();
						oids_array.put(json.optString("oid"));
					}
				}
				
				JSONObject selected_offers_list_obj =  new JSONObject();
				selected_offers_list_obj.put("oids", oids_array);
				
				// Shape: base/event/ins/{event}/{displayed}/{selected}, each part URL-encoded
				// JSON; for srcid "42" with no oid, the last part is
				// %7B%22oids%22%3A%5B%2242%22%5D%7D.
				eventUrl+="/event/ins/";
				eventUrl+=urlEncode(insert_event.toString());
				eventUrl+="/";
				eventUrl+=urlEncode(displayed_offer_array.toString());
				eventUrl+="/";
				eventUrl+=urlEncode(selected_offers_list_obj.toString());
				
				Map headers = getHeaders(context);
				//calling method to send Request to the server
				sendRequest(eventUrl,headers);
			}
		}
					
	}

	
	
	public static void sendRequest(String url,Map headers) {
		try {
			RequestTask request = new RequestTask();
			// If the executor refuses the task, the request is dropped without a retry or log
			// entry.
			request.execute(url,true,headers);
		} catch (RejectedExecutionException e) {
			// request is dropped when the executor rejects it
		}
	}
	/**
	 * Splits on "&" and then on "=": "a=1&b" gives a="1" and b=null, and for "x=1=2" only "1" is
	 * kept.
	 */
	private static Map parseQuery(String query) { //Take whole query string and return map of all params.
		HashMap map = new HashMap(); 
		String[] params = query == null ? new String[0] : query.split("&");
		for (String aParam : params) {
			String[] temp = aParam.split("=");
			if(temp.length > 1)
				map.put(temp[0], temp[1]);
			else if(temp.length == 1){
				map.put(temp[0], null);
			}
		}

		return map;
	} 
}
