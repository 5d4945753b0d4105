/*
 * Handles a broadcast carrying a "referrer" extra. A non-empty referrer is first given to
 * ReferrerTracker, then the same intent is handed to each receiver class named in this receiver's
 * manifest meta-data. A tracking failure is logged, and forwarding still runs afterwards.
 */
package com.belmetix.mobile.webview.cpi;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;

public class PflxReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		String referer = extras != null ? extras.getString("referrer") : null;
		
		
		// A missing or empty referrer is only logged, with nothing tracked or forwarded.
		if(referer != null && !"".equals(referer)){
			Log.i("AdTrack SDK","Referer string processed is : "+referer);
			try {
				ReferrerTracker.trackReferrer(referer,context);
			} catch (JSONException e) {
				Log.e("AdTrack SDK","Not able to process referer ",e);
			} catch (Exception e) {
				Log.e("AdTrack SDK","Not able to process referer ",e);
			}
			
			try {
				// The manifest entry is looked up by this fully qualified class name, so renaming
				// the class without changing this string makes the lookup fail.
				ComponentName receiver = new ComponentName(context, "com.belmetix.mobile.webview.cpi.PflxReceiver");
				
				PackageManager pm = context.getPackageManager();

				ActivityInfo info = pm.getReceiverInfo(receiver,
						PackageManager.GET_META_DATA);
			
				Bundle bundle = info.metaData;
				 
				// forward the referrer to every receiver class listed in the meta-data
				for(String key : bundle.keySet()){
					String classValue = bundle.getString(key);
					// Each meta-data value must name a BroadcastReceiver class that has a
					// no-argument constructor; a missing bundle or the first failing class ends
					// the loop, and the catch below logs it.
					BroadcastReceiver receiverInstance = (BroadcastReceiver)Class.forName(classValue).newInstance();
					receiverInstance.onReceive(context, intent);
					Log.i("AdTrack SDK","Pass referer to " + classValue);
				}
			}catch (Exception e) {
				 Log.i("AdTrack SDK","Not able to pass referer "+ e.getMessage());				
			}

		}else {
			Log.i("AdTrack SDK","Referrer string is empty");
		}
		
	}
	
}
