/*
 * Turns billing service results into app effects: an analytics event for each response, upgrade or
 * downgrade marks on purchase changes, a database restore when billing is supported, and a saved
 * flag once transactions are restored. It reaches the UI and preferences through the activity that
 * the owning WikiBilling holds in activityRef, and logs and stops when that activity is null. It
 * also sets the owner's flowStarted flag.
 */
package com.brivolix.android_wikimobile2.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.brivolix.android_wikimobile2.activity.wiki_MainMenu;
import com.brivolix.android_wikimobile2.locale.LocaleHelper;
import com.brivolix.android_wikimobile2.wikiApplication;

final class BillingObserver extends BillingCallback {

    /**
     * Keeps the WikiBilling owner so each callback can reach its activity and its flowStarted
     * state.
     */
    public BillingObserver(WikiBilling _this, Activity activity, Handler handler) {
        super(activity, handler);
        this.service = _this;
    }

    @Override public final void onPurchaseStateChanged(final PurchaseState purchaseState) {
        // Google Play purchase state change
        Activity activity = (Activity) service.activityRef.get();
        // A null activity ends the callback before any upgrade mark or app reset, so the purchase
        // change is only logged.
        if (activity == null) {
            Log.e("wiki_Billing", "onPurchaseStateChange(): a = null");
            return;
        }
        // PURCHASED marks an upgrade, and CANCELED and REFUNDED both mark a downgrade. Any other
        // state marks nothing but still reaches the reset below.
        if (purchaseState == PurchaseState.PURCHASED) {
            // remember upgrade
            ((wikiApplication) activity.getApplication()).markUpgraded(false);
            wikiApplication.analyticsTracker.trackEvent("Billing",
                    "onPurchaseStateChange - PURCHASED", LocaleHelper.country, wikiApplication.sdkVersion);
        }
        else if (purchaseState == PurchaseState.CANCELED) {
            // remember downgrade
            ((wikiApplication) activity.getApplication()).markDowngraded(false);
            wikiApplication.analyticsTracker.trackEvent("Billing",
                    "onPurchaseStateChange - CANCELED", LocaleHelper.country, wikiApplication.sdkVersion);
        }
        else if (purchaseState == PurchaseState.REFUNDED) {
            // remember downgrade
            ((wikiApplication) activity.getApplication()).markDowngraded(false);
            wikiApplication.analyticsTracker.trackEvent("Billing",
                    "onPurchaseStateChange - REFUNDED", LocaleHelper.country, wikiApplication.sdkVersion);
        }

        // This runs for every state that passes the null check: the ad list is dropped, the app is
        // reset and the main menu is reopened from this activity.
        wikiApplication.adsList = null;
        wikiApplication.resetApp(activity);
        wikiApplication.openMainMenu(activity);
    }

    /**
     * Only records the outcome. OK and user-cancel get fixed labels, and any other code is
     * appended in its string form.
     */
    @Override public final void onRequestPurchaseResponse(final ResponseCode result) {
        // Log the purchase request result
        if (result == ResponseCode.RESULT_OK) {
            wikiApplication.analyticsTracker.trackEvent("Billing",
                    "onRequestPurchaseResponse - RESULT_OK", LocaleHelper.country, wikiApplication.sdkVersion);
        }
        else if (result == ResponseCode.RESULT_USER_CANCELED) {
            wikiApplication.analyticsTracker.trackEvent("Billing",
                    "onRequestPurchaseResponse - RESULT_USER_CANCELED", LocaleHelper.country, wikiApplication.sdkVersion);
        }
        else {
            wikiApplication.analyticsTracker.trackEvent("Billing",
                    "onRequestPurchaseResponse - " + result, LocaleHelper.country, wikiApplication.sdkVersion);
        }
    }

    @Override public final void onBillingSupported(final boolean supported) {
        // Google Play upgrade support status
        if (supported) {
            // The restore call returns before flowStarted becomes true, so code that checks the
            // flag sees true only after that call.
            WikiBilling.restoreDatabase(service);
            service.flowStarted = true;
            wikiApplication.analyticsTracker.trackEvent("Billing",
                    "onBillingSupported - true", LocaleHelper.country, wikiApplication.sdkVersion);
        }
        else {
            service.flowStarted = false;
            wikiApplication.analyticsTracker.trackEvent("Billing",
                    "onBillingSupported - false", LocaleHelper.country, wikiApplication.sdkVersion);
        }
        // The stored activity must be a wiki_MainMenu or this cast throws. The menu is redrawn in
        // both branches so it reflects the new flowStarted value.
        wiki_MainMenu act = (wiki_MainMenu)service.activityRef.get();
        if (act == null) {
            Log.e("wiki_Billing", "onBillingSupported(): a = null");
            return;
        }
        act.updateMenuLayout();
    }

    @Override public final void onRestoreTransactionsResponse(final ResponseCode result) {
        // when upgrades are restored
        if (result == ResponseCode.RESULT_OK) {
            // The event is sent before the activity check, so it is recorded even when the flag
            // below can't be saved.
            wikiApplication.analyticsTracker.trackEvent("Billing",
                    "onRestoreTransactionsResponse - RESULT_OK", LocaleHelper.country, wikiApplication.sdkVersion);
            // Remember that transactions were restored
            Activity activity = (Activity) service.activityRef.get();
            if (activity == null) {
                Log.e("wiki_Billing", "onRestoreTransactionsResponse(): a = null");
                return;
            }
            // getPreferences is scoped to this activity's class, and commit writes synchronously,
            // so the flag is stored by the time the callback returns.
            SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = pref.edit();
            prefEditor.putBoolean("onRestoreTransactionsResponse", true);
            prefEditor.commit();
        }
        else {
            wikiApplication.analyticsTracker.trackEvent("Billing",
                    "onRestoreTransactionsResponse - " + result, LocaleHelper.country, wikiApplication.sdkVersion);
        }
    }

    final WikiBilling service;
}
