/*
 * Drives the app's paid upgrade and downgrade. The constructor binds a BillingService to the
 * activity, makes its BillingObserver the single BillingNotifier listener, and checks billing
 * support. showUpgradeDialog either offers a direct-bill confirmation, whose listener posts an
 * HTTP request answered in onResponse, or starts a store purchase through billingService.
 * onResponse tells upgrade and downgrade replies apart by the number passed as the last fetch
 * argument, then reads a status byte from the reply. A failed upgrade sets retryPending, which
 * steers later upgrade attempts to the store flow.
 */
package com.brivolix.android_wikimobile2.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.brivolix.android_wikimobile2.StringResources;
import com.brivolix.android_wikimobile2.wikiApplication;
import com.brivolix.android_wikimobile2.http.HttpRequestListener;
import com.brivolix.android_wikimobile2.http.HttpRequestThread;
import com.brivolix.android_wikimobile2.locale.LocaleHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public final class WikiBilling implements HttpRequestListener {
	/**
	 * Sent as the a= parameter by UpgradeConfirmListener and DowngradeConfirmListener.
	 */
	public static int upgradeType = 0x01;
	public static int downgradeType = 0x02;
	public static long   noTimestamp   = -1234L;
	/**
	 * Weak, so billing does not keep the activity alive; every use checks for null.
	 */
	WeakReference		activityRef;
	HttpRequestThread	request;
	BillingService		billingService;
	private Handler		handler;
	private BillingObserver		purchaseObserver;
	/**
	 * Read by canUpgrade through wikiApplication.billingHelper; the store purchase is allowed only
	 * while it is true.
	 */
	public boolean		flowStarted = false;
	/**
	 * Once true, showUpgradeDialog skips the direct-bill dialog and tries the store flow; nothing
	 * in this class clears it.
	 */
	private boolean		retryPending = false;
	public WikiBilling(Activity activity) {
		activityRef = new WeakReference(activity);
		handler = new Handler();

		purchaseObserver = new BillingObserver(this,activity,handler);
		billingService = new BillingService();

		// Set up billing objects
		billingService.setContext(activity);
		// The observer is registered before checkBillingSupported runs, so any callback that check
		// sends through BillingNotifier finds a listener.
		BillingNotifier.setListener(purchaseObserver);
		boolean bb = billingService.checkBillingSupported();
		// The support result is only recorded as an analytics event and gates nothing here.
		wikiApplication.analyticsTracker.trackEvent("Billing", "wiki_Billing: result = " + bb,  LocaleHelper.country, wikiApplication.sdkVersion);
	}
	/**
	 * BillingNotifier keeps a single listener, so this puts this instance's observer back after
	 * something else replaced it.
	 */
	public void registerObserver() {
		BillingNotifier.setListener(purchaseObserver);
	}
	public final static boolean canUpgrade()
	{
		// All status flags must be clear, full screen on, requiredCode equal to 137, and
		// billingHelper present with flowStarted true.
		return !wikiApplication.isUpgraded && !wikiApplication.downgraded && !wikiApplication.isProVersion && wikiApplication.fullScreen && (wikiApplication.requiredCode == 137) && (wikiApplication.billingHelper != null) && wikiApplication.billingHelper.flowStarted;
	}
	public final static boolean canDirectBill()
	{
		// Same status checks as canUpgrade, but gated on a readable phone number from
		// getAttPhoneNumber rather than on billingHelper.
		return !wikiApplication.isUpgraded && !wikiApplication.downgraded && !wikiApplication.isProVersion && wikiApplication.fullScreen && getAttPhoneNumber() != null;
	}

	// restores the transactions unless a restore response was already recorded
	static void restoreDatabase(WikiBilling billing)
	{
		// Runs a restore only if the activity still exists and its private preferences lack a true
		// value for that key; a missing key defaults to false, so the restore runs.
		Activity activity = (Activity)billing.activityRef.get();
		if (activity == null)
			Log.e("wiki_Billing", "restoreDatabase(): a = null");
		else if (!activity.getPreferences(0).getBoolean("onRestoreTransactionsResponse", false))
			billing.billingService.restoreTransactions();
	}

	public final static String getAttPhoneNumber()
	{
        // Outside a US locale, or when the country is null, the method returns null without
        // touching TelephonyManager.
        if (LocaleHelper.country != null && LocaleHelper.country.equals("US"))
		{
			TelephonyManager tm = ((TelephonyManager)wikiApplication.instance.getSystemService(Context.TELEPHONY_SERVICE));
            String networkOperator = tm.getNetworkOperator();
			// Any one of four checks sets isATT: network operator code, network operator name, SIM
			// operator code, or SIM operator name matching fixed markers.
			boolean isATT = networkOperator != null && networkOperator.contains("310410");
			String networkOperatorName = tm.getNetworkOperatorName();
			if (networkOperatorName != null && networkOperatorName.contains("AT&T"))
				isATT = true;
			String simOperator = tm.getSimOperator();
			if (simOperator != null && simOperator.contains("310410"))
				isATT = true;
			String simOperatorName = tm.getSimOperatorName();
			if (simOperatorName != null && simOperatorName.contains("AT&T"))
				isATT = true;
			if (isATT)
			{
				// A null line number means direct billing is unavailable, even on a matching
				// carrier.
				String phone = tm.getLine1Number();
				if (phone != null)
					return(phone);
			}
		}
        return (null);
	}

	// if direct billing is available show an AlertDialog otherwise start Google Play purchase flow.
	public final void showUpgradeDialog(final Activity activity)
	{
		if (!wikiApplication.isUpgraded && !wikiApplication.downgraded)
		{
			// After a failed direct-bill attempt, retryPending drops through to the store branch.
			if (canDirectBill() && !retryPending)
			{
				String price;
				// maxCount is in cents: 250 gives "$2.50", 105 gives 105/100=1 and 5 padded to
				// "05" for "$1.05", and 99 gives "99cents".
				if (wikiApplication.maxCount >= 100)
					price = "$" + (wikiApplication.maxCount/100) + "." + (wikiApplication.maxCount%100 < 10 ? "0" : "") + (wikiApplication.maxCount%100);
				else
					price = Integer.toString(wikiApplication.maxCount) + "cents";
				String title = activity.getString(StringResources.upgradeTitle).replace("XX", price);

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(title);
				// Not cancelable, so the user must choose a button; confirming sends a request
				// with call type 0.
				builder.setMessage(StringResources.upgradeMessage)
						.setCancelable(false)
						.setPositiveButton(StringResources.positiveButton, new UpgradeConfirmListener(this,activity))
						.setNegativeButton(StringResources.negativeButton, new CancelUpgradeListener(this));
				AlertDialog alert = builder.create();
				alert.show();
			}
			else if (canUpgrade())
			{
				// start Google purchase flow
				billingService.requestPurchase("upgrade_001");
			}
		}
		else
			Log.e("wiki_Billing", "wikiBilling.BeingPurchaseFlow(): not going to show purchase flow because already upgraded!");
	}
	// http request notifications from an HttpRequestThread that posts to the api server
	@Override
	public void onResponse(final HttpRequestThread response)
	{
		// If the activity was collected, the reply is dropped with no feedback.
		Activity activity = (Activity)activityRef.get();
		if (activity != null)
		{
			DataInputStream ds = response.getResponseStream();
			int state = response.getRequestState();
			// A missing stream is forced into failure state 2, so case 4 never reads from null.
			if (ds == null)
				state = 2;
			// The last argument given to HttpRequestThread.fetch comes back here: 0 from the
			// upgrade confirm, 1 from the downgrade confirm.
			long callType = response.getMaxAge();// call type given when the request was started: 0 = upgrade, 1 = downgrade
			if (callType == 0)
			{
				// States 1 to 3 are handled as failures, 4 with a stream carries a status byte,
				// and any other state is ignored.
				switch (state)
				{
					case 1:
					case 2:
					case 3:
						// Setting retryPending first makes the re-shown dialog fall through to the
						// store purchase instead of repeating direct billing.
						retryPending = true;
						showUpgradeDialog(activity);
					break;
					case 4:
						try
						{
							byte status = ds.readByte();
							switch (status)
							{
								case 0: //up or downgrade request succeeded
									Toast.makeText(activity, activity.getString(StringResources.upgradeSuccess), Toast.LENGTH_SHORT).show();
									wikiApplication.adsList = null;
									wikiApplication.resetApp(activity);
									wikiApplication.openMainMenu(activity);
								break;
								case 9: //server message
									((wikiApplication)activity.getApplication()).showServerMessage(ds);
									retryPending = true;
									showUpgradeDialog(activity);
								break;
								default:
									Toast.makeText(activity, "Failed with status=" + status, Toast.LENGTH_LONG).show();
								break;
							}
						}
						catch (IOException e) {Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();}
					break;
				}
			}
			else if (callType == 1)
			{
				// Unlike the upgrade branch, failures and server messages here only inform the
				// user and never retry.
				switch (state)
				{
					case 1:
					case 2:
					case 3:
						Toast.makeText(activity, activity.getString(StringResources.purchaseFailed), Toast.LENGTH_LONG).show();
					break;
					case 4:
						try
						{
							byte status = ds.readByte();
							switch (status)
							{
								case 0: //up or downgrade request succeeded
									Toast.makeText(activity, activity.getString(StringResources.restoreComplete), Toast.LENGTH_SHORT).show();
									wikiApplication.adsList = null;
									wikiApplication.resetApp(activity);
									wikiApplication.openMainMenu(activity);
								break;
								case 9: //server message
									((wikiApplication)activity.getApplication()).showServerMessage(ds);
								break;
								default:
									Toast.makeText(activity, "Failed with status=" + status, Toast.LENGTH_LONG).show();
								break;
							}
						}
						catch (IOException e) {Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();}
					break;
				}
			}
		}
	}
	
	/**
	 * Progress and message callbacks are ignored; only the final response is acted on.
	 */
	@Override public void onProgress(HttpRequestThread response, int pos) {}
	@Override public void showMessage(String error) {}

	/**
	 * Unlike restoreDatabase, this restores without checking the stored preference.
	 */
	public void restoreTransactions()
    {
        billingService.restoreTransactions();
    }

    public void showDowngradeDialog(Activity activity)
	{
		// The downgrade dialog is shown only while downgraded is set.
		if (!wikiApplication.downgraded)
		{
			Log.e("wiki_Billing", "wikiBilling.BeginDowngradeFlow(): not going to show downgrade flow because not even upgraded!");
		}
		else
		{
			// Not cancelable, so a button must be pressed; confirming sends the downgrade request
			// with call type 1.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(StringResources.downgradeMessage)
					.setCancelable(false)
					.setPositiveButton(StringResources.positiveButton, new DowngradeConfirmListener(this,activity))
					.setNegativeButton(StringResources.negativeButton, new CancelDowngradeListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		}

	}
}
