/*
 * Shows a list of articles near the user, located either by coordinates in
 * wikiApplication.lastLocation or by a place name the user typed into
 * wikiApplication.locationText. onResume attaches the list adapter, which is shared through
 * wikiApplication.nearMeAdapter. It then shows any cached items, fetches when a location is known,
 * or else runs checkLocationPermission to ask the user or open text entry. A typed place comes
 * back through onActivityResult and starts loadNearbyArticles. onResponse reads the binary reply
 * into SearchItem objects, and updateHeader then refreshes the title and status line.
 */
package com.brivolix.android_wikimobile2.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.brivolix.android_wikimobile2.LayoutResources;
import com.brivolix.android_wikimobile2.ItemIdResources;
import com.brivolix.android_wikimobile2.StringResources;
import com.brivolix.android_wikimobile2.wikiApplication;
import com.brivolix.android_wikimobile2.adapter.ArticleMiniAdapter;
import com.brivolix.android_wikimobile2.ads.AdBannerManager;
import com.brivolix.android_wikimobile2.http.HttpRequestListener;
import com.brivolix.android_wikimobile2.http.HttpRequestThread;
import com.brivolix.android_wikimobile2.locale.LocaleHelper;
import com.brivolix.android_wikimobile2.location.LocationRequester;
import com.brivolix.android_wikimobile2.model.SearchItem;

import java.io.DataInputStream;
import java.io.IOException;

public class wiki_NearMe extends _wiki_BonfireListActivity
        implements View.OnClickListener, HttpRequestListener {
    /**
     * Set in onResume to the application-wide adapter, so the result list and scroll position
     * outlive this activity instance; onDestroy clears this reference.
     */
    ArticleMiniAdapter adapter;
    /**
     * Holds the most recent fetch; loadNearbyArticles checks its state before starting another
     * one.
     */
    HttpRequestThread requestThread;

    /**
     * Sets the title from the typed location and the status line from the item count. A null or
     * zero-length location text counts as no location, so the default title is used.
     */
    private void updateHeader() {
        String tempStatusText;
        if (wikiApplication.locationText == null
                || wikiApplication.locationText.length()
                <= 0) {
            setTitle(StringResources.titleDefault);
        } else {
            // "XX" in the resource string is replaced with the typed location.
            setTitle(getString(StringResources.titleWithLocation).replace("XX", wikiApplication.locationText));
        }
        // An empty list shows the no-results message only once triedFetching is set, which
        // onResponse does after a successful reply. Before that, the status line keeps its
        // previous text.
        if ((this.adapter == null) ||
                (this.adapter.items.size() <= 0)) {
            if (triedFetching) {
                this.statusText.setText(StringResources.noResultsMessage);
            }
            // The empty view's text is cleared only when HttpRequestThread has no requests
            // outstanding at all, not just this screen's request.
            if (HttpRequestThread.getRequests().size() == 0) {
                emptyView.setText("");
            }
        } else {
            // For example, 12 items with location "Paris" put the locale-formatted "12" in place
            // of XX and "Paris" in place of YY. With no location, only the count is filled in.
            if (wikiApplication.locationText != null && wikiApplication.locationText.length() > 0) {
                // In this string, "XX" takes the formatted item count and "YY" the location.
                tempStatusText = getString(StringResources.statusWithLocationCount).replace("XX", LocaleHelper.numberFormat.format(this.adapter.items.size())).replace("YY", wikiApplication.locationText);
                this.statusText.setText(tempStatusText);
            } else {
                tempStatusText = getString(StringResources.statusWithCount).replace("XX", LocaleHelper.numberFormat.format(this.adapter.items.size()));
                this.statusText.setText(tempStatusText);
            }
            // Refreshes the list rows. This is reached only on the non-empty branch.
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the location entry screen for a result, passing instructions, an input type and an
     * optional prefill; the reply arrives in onActivityResult under request code 4.
     */
    final void openTextEntry() {
        Intent textEntry = new Intent(this, wiki_SimpleTextEntry.class);
        // The instruction text differs only for the United States.
        if (LocaleHelper.isUnitedStates()) {
            textEntry.putExtra("Instructions", getString(StringResources.instructionsUnitedStates));
        } else {
            textEntry.putExtra("Instructions", getString(StringResources.instructionsOther));
        }
        // Picks the input type (1 or 2) of the location entry from the country
        if (LocaleHelper.country.equalsIgnoreCase("AD")
                || !LocaleHelper.country.equalsIgnoreCase("AR")
                && !LocaleHelper.country.equalsIgnoreCase("AS")
                && !LocaleHelper.country.equalsIgnoreCase("AT")
                && !LocaleHelper.country.equalsIgnoreCase("AU")
                && !LocaleHelper.country.equalsIgnoreCase("BD")
                && !LocaleHelper.country.equalsIgnoreCase("BE")
                && !LocaleHelper.country.equalsIgnoreCase("BG")
                && (LocaleHelper.country.equalsIgnoreCase("BR")
                || LocaleHelper.country.equalsIgnoreCase("CA")
                || !LocaleHelper.country.equalsIgnoreCase("CH")
                && (LocaleHelper.country.equalsIgnoreCase("CZ")
                || !LocaleHelper.country.equalsIgnoreCase("DE")
                && !LocaleHelper.country.equalsIgnoreCase("DK")
                && !LocaleHelper.country.equalsIgnoreCase("DO")
                && !LocaleHelper.country.equalsIgnoreCase("ES")
                && !LocaleHelper.country.equalsIgnoreCase("FI")
                && !LocaleHelper.country.equalsIgnoreCase("FO")
                && !LocaleHelper.country.equalsIgnoreCase("FR")
                && (LocaleHelper.country.equalsIgnoreCase("GB")
                || !LocaleHelper.country.equalsIgnoreCase("GF")
                && (LocaleHelper.country.equalsIgnoreCase("GG")
                || !LocaleHelper.country.equalsIgnoreCase("GL")
                && !LocaleHelper.country.equalsIgnoreCase("GP")
                && (LocaleHelper.country.equalsIgnoreCase("GR")
                || !LocaleHelper.country.equalsIgnoreCase("GT")
                && !LocaleHelper.country.equalsIgnoreCase("GU")
                && !LocaleHelper.country.equalsIgnoreCase("GY")
                && !LocaleHelper.country.equalsIgnoreCase("HR")
                && !LocaleHelper.country.equalsIgnoreCase("HU")
                && (LocaleHelper.country.equalsIgnoreCase("IM")
                || !LocaleHelper.country.equalsIgnoreCase("IN")
                && !LocaleHelper.country.equalsIgnoreCase("IS")
                && !LocaleHelper.country.equalsIgnoreCase("IT")
                && (LocaleHelper.country.equalsIgnoreCase("JE")
                || LocaleHelper.country.equalsIgnoreCase("JP")
                || !LocaleHelper.country.equalsIgnoreCase("LI")
                && !LocaleHelper.country.equalsIgnoreCase("LK")
                && !LocaleHelper.country.equalsIgnoreCase("LT")
                && (LocaleHelper.country.equalsIgnoreCase("LU")
                || !LocaleHelper.country.equalsIgnoreCase("MC")
                && (LocaleHelper.country.equalsIgnoreCase("MD")
                || !LocaleHelper.country.equalsIgnoreCase("MH")
                && !LocaleHelper.country.equalsIgnoreCase("MK")
                && !LocaleHelper.country.equalsIgnoreCase("MP")
                && !LocaleHelper.country.equalsIgnoreCase("MQ")
                && !LocaleHelper.country.equalsIgnoreCase("MX")
                && !LocaleHelper.country.equalsIgnoreCase("MY")
                && !LocaleHelper.country.equalsIgnoreCase("NL")
                && !LocaleHelper.country.equalsIgnoreCase("NO")
                && !LocaleHelper.country.equalsIgnoreCase("NZ")
                && !LocaleHelper.country.equalsIgnoreCase("PH")
                && !LocaleHelper.country.equalsIgnoreCase("PK")
                && (LocaleHelper.country.equalsIgnoreCase("PL")
                || !LocaleHelper.country.equalsIgnoreCase("PM")
                && !LocaleHelper.country.equalsIgnoreCase("PR")
                && (LocaleHelper.country.equalsIgnoreCase("PT")
                || !LocaleHelper.country.equalsIgnoreCase("RE")
                && !LocaleHelper.country.equalsIgnoreCase("RU")
                && !LocaleHelper.country.equalsIgnoreCase("SE")
                && !LocaleHelper.country.equalsIgnoreCase("SI")
                && (LocaleHelper.country.equalsIgnoreCase("SK")
                || !LocaleHelper.country.equalsIgnoreCase("SM")
                && !LocaleHelper.country.equalsIgnoreCase("TH")
                && !LocaleHelper.country.equalsIgnoreCase("TR")
                && !LocaleHelper.country.equalsIgnoreCase("US")
                && !LocaleHelper.country.equalsIgnoreCase("VA")
                && !LocaleHelper.country.equalsIgnoreCase("VI")
                && !LocaleHelper.country.equalsIgnoreCase("YT")
                && !LocaleHelper.country.equalsIgnoreCase("ZA")))))))))))))) {
            textEntry.putExtra("InputType", 1);
        } else {
            textEntry.putExtra("InputType", 2);
        }
        // The typed location pre-fills the entry box when it is set, even if it is empty.
        if (wikiApplication.locationText != null) {
            textEntry.putExtra("Prefill", wikiApplication.locationText);
        }
        // If this request code changes, case 4 in onActivityResult must change with it, or the
        // typed entry is ignored.
        this.startActivityForResult(textEntry, 4);
    }

    /**
     * Chooses how to get a location, based on whether LocationRequester has no provider and
     * whether the country is supported. There are four cases: both fail, provider only missing,
     * country only unsupported, and both fine.
     */
    private void checkLocationPermission() {
        // With no location provider, an unsupported country closes the screen. A supported one
        // falls back to typed entry.
        if (LocationRequester.noProvider && !LocaleHelper.isSupportedCountry()) {
            // The toast is shown before finish, so the message stays visible as the screen closes.
            Toast.makeText(this, StringResources.unsupportedCountry, Toast.LENGTH_LONG).show();
            finish();
        } else if (LocationRequester.noProvider || (!LocaleHelper.isSupportedCountry())) {
            if (LocationRequester.noProvider) {
                openTextEntry();
            } else if (!LocaleHelper.isSupportedCountry()) {
                // When a provider is enabled and the country is unsupported, a location request is
                // started.
                LocationRequester.start(this, 1, true);
            }
        } else {
            // When a provider is enabled and the country is supported, the user is asked before
            // location is used. The dialog cannot be dismissed without choosing a button.
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            // Each button gets a listener built with this activity. The neutral button's label
            // depends on whether the country is the United States.
            alertBuilder.setMessage(LocaleHelper.isUnitedStates()
                            ? StringResources.dialogMessageUnitedStates : StringResources.dialogMessageOther)
                    .setCancelable(false).setPositiveButton(StringResources.buttonAllow, new NearMeLocationListener(this))
                    .setNeutralButton(LocaleHelper.isUnitedStates()
                            ? StringResources.buttonSettings : StringResources.buttonSettingsAlt,
                            new NearMeRefreshListener(this))
                    .setNegativeButton(StringResources.buttonCancel, new NearMeCancelListener(this));
            alertBuilder.create().show();
        }
    }

    /**
     * Shows the empty view as a loading placeholder and builds the query from whatever location
     * data is set. The request is sent through HttpRequestThread, with this activity receiving
     * progress and the response.
     */
    public final void loadNearbyArticles() {
        emptyView.setVisibility(View.VISIBLE);
        // A request is started only when none exists or the last one's state is not 0. Calling
        // this again while the state is 0 sends no second fetch but still dispatches analytics.
        if (requestThread == null || requestThread.getRequestState() != 0) {
            StringBuilder queryBuilder = new StringBuilder();
            // Index 0 is sent as lat and index 1 as lon. When a typed location is also set, both
            // location forms go in one query.
            if (wikiApplication.lastLocation != null) {
                // For example, lastLocation {40.7, -74.0} appends "&lat=40.7&lon=-74.0", giving
                // "Command=Wiki2_GetNearMeArticleList&lat=40.7&lon=-74.0&rt=0&rs=0&num=25" when no
                // text is set.
                queryBuilder.append("&lat=").append(wikiApplication.lastLocation[0]).append("&lon=").append(wikiApplication.lastLocation[1]);
            }
            if (wikiApplication.locationText != null) {
                queryBuilder.append("&z=").append(com.brivolix.android_wikimobile2.util.AppUtils.urlEncode(wikiApplication.locationText));
            }
            // Keeping the returned thread lets the next call check its state; this activity is
            // passed as both context and listener.
            this.requestThread = HttpRequestThread.fetch(
                    this, this, wikiApplication.apiUrlWithQuery, "Command=Wiki2_GetNearMeArticleList" + queryBuilder.toString() + "&rt=0&rs=0&num=25",
                    true, false, 60000, 1L
            );
        }
        // Dispatching runs whether or not a new request was started.
        wikiApplication.analyticsTracker.dispatch();
    }

    /**
     * Reports the ad share used by the base list activity for this screen.
     */
    @Override
    public final int getAdPercent() {
        return AdBannerManager.nearMeAdPercent;
    }

    /**
     * Hides the loading view, then acts only on state 4, or on state 2 when the stream is missing.
     * The reply is a result byte, then for code 0 an int count, that many SearchItem records, and
     * a long word count. Any other state does nothing further.
     */
    @Override
    public final void onResponse(HttpRequestThread requestThread) {
        this.emptyView.setVisibility(View.INVISIBLE);
        DataInputStream responseStream = requestThread.getResponseStream();
        int requestState = requestThread.getRequestState();
        // A missing stream is forced to state 2, so the switch does nothing rather than read from
        // null.
        if (responseStream == null) requestState = 2;
        switch (requestState) {
            case 2:
                break;
            // The reply is dropped if onDestroy has already cleared the adapter.
            case 4:
                if (this.adapter != null) {
                    try {
                        int itemCount;
                        int i;
                        SearchItem item;
                        // The read order below must match the server's byte layout exactly, or
                        // every later field is read out of place.
                        int resultCode = responseStream.readByte();
                        switch (resultCode) {
                            case 0:
                                // The old items are cleared only after a success code, so a failed
                                // reply leaves the previous list in place.
                                this.triedFetching = true;
                                this.adapter.items.clear();
                                // A count of 0 gives an empty list and, through updateHeader, the
                                // no-results message.
                                itemCount = responseStream.readInt();
                                for (i = 0; i < itemCount; ++i) {
                                    item = new SearchItem();
                                    item.readFrom(responseStream);
                                    this.adapter.items.add(item);
                                }
                                // The last-update time is local device time, not a server value.
                                this.adapter.wordCount = responseStream.readLong();
                                this.adapter.lastUpdate = System.currentTimeMillis();
                                updateHeader();
                                break;
                            // Code 9 hands the rest of the stream to the application to display a
                            // server message.
                            case 9:
                                ((wikiApplication) getApplication()).showServerMessage(responseStream);
                                break;
                            // Any other code shows its number in a long toast and leaves the list
                            // unchanged.
                            default:
                                Toast.makeText(this, "Failed with status=" + resultCode, Toast.LENGTH_LONG).show();
                                break;
                        }
                    } catch (IOException onResponseException) {
                        // A truncated or broken stream shows the exception text; items read before
                        // the failure stay in the list.
                        Toast.makeText(this, onResponseException.toString(), Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * Only requests whose getMaxAge is 1 move the progress bar. The value is scaled by 100, so 50
     * becomes 5000 on the activity's 0–10000 progress scale.
     */
    @Override
    public final void onProgress(HttpRequestThread request, int progress) {
        if (request.getMaxAge() == 1) {
            setProgress(progress * 100);
        }
    }

    /**
     * Messages from the request thread are shown in the status line.
     */
    @Override
    public final void showMessage(String text) {
        this.statusText.setText(text);
    }

    /**
     * Handles the reply from the location entry screen started by openTextEntry.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The bundle stays null when no data came back. Only the RESULT_OK branch reads it.
        Bundle bundle = null;
        if (data != null) {
            bundle = data.getExtras();
        }
        switch (requestCode) {
            // Code 4 matches the request code used in openTextEntry.
            case 4:
                if (resultCode == RESULT_OK) {
                    // The typed entry replaces any earlier text. lastLocation is left untouched,
                    // so a later query may carry both.
                    wikiApplication.locationText = bundle.getString("Entry");
                    loadNearbyArticles();
                    return;
                } else if (wikiApplication.lastLocation == null && wikiApplication.locationText == null) {
                    // When the entry is cancelled and there is neither coordinates nor text, there
                    // is nothing to search, so the screen closes.
                    finish();
                    return;
                } else {
                    // When the entry is cancelled but a location already exists, the current list
                    // stays as it is.
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(ItemIdResources.nearMeMenu, menu);
        return true;
    }

    /**
     * Detaches the shared adapter from this activity before dropping the field. The adapter itself
     * stays in wikiApplication.nearMeAdapter for the next onResume.
     */
    @Override
    protected void onDestroy() {
        if (this.adapter != null) {
            this.adapter.detachActivity();
        }
        this.adapter = null;
        super.onDestroy();
    }

    /**
     * Opens the tapped article and records the choice in analytics.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The scroll position is saved before leaving, so onResume can restore it through
        // setSelectionFromTop.
        SearchItem itemAt = (SearchItem) this.adapter.getItem(position);
        this.adapter.saveScrollPosition();
        // Rows without a title are only logged, and no screen opens for them.
        if (itemAt.title != null) {
            wikiApplication.setPageTitle(this, itemAt.title);
            startActivity(new Intent(this, wiki_ArticleTabs.class));
        } else {
            Log.e("app", "onListItemClick(): am.mRealTitle = null");
        }
        // The event is tracked even when the title is null.
        wikiApplication.analyticsTracker.trackEvent(
                "wiki_NearMe", "wiki_NearMe - Chose article", itemAt.title, 0
        );
        wikiApplication.analyticsTracker.dispatch();
    }

    /**
     * Refresh empties the list and reruns onResume, whose empty-list branch then refetches or asks
     * for a location again.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == LayoutResources.menuRefresh) {
            this.adapter.items.clear();
            onResume();
        } else if (menuItem.getItemId() == LayoutResources.menuLocation) {
            checkLocationPermission();
        } else {
            wikiApplication.handleMenuItem(this, menuItem);
        }
        // The base class still sees every item, including the handled ones.
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Attaches the shared adapter, then picks one of three paths: show cached items, fetch, or ask
     * for a location.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The first visit creates the adapter and stores it application-wide. Later visits reuse
        // it and re-attach this activity to it.
        if (wikiApplication.nearMeAdapter == null) {
            adapter = new ArticleMiniAdapter(this, 2);
            this.listView.setAdapter(adapter);
            wikiApplication.nearMeAdapter = adapter;
        } else {
            adapter = wikiApplication.nearMeAdapter;
            this.listView.setAdapter(adapter);
            this.adapter.attachActivity(this);
        }
        // The adapter also listens to scrolling, which is where firstVisible and topOffset can be
        // kept up to date.
        this.listView.setOnScrollListener(adapter);
        // With cached items, no network call is made; the header is refreshed and the old scroll
        // position restored.
        if (this.adapter.items.size() != 0) {
            updateHeader();
            this.listView.setSelectionFromTop(this.adapter.firstVisible, this.adapter.topOffset);
        } else if (wikiApplication.lastLocation != null || (wikiApplication.locationText != null && wikiApplication.locationText.length() != 0)) {
            // Coordinates alone are enough; typed text counts only when it is non-empty.
            loadNearbyArticles();
        } else {
            // With no cached items and no usable location, the user is asked how to locate them.
            checkLocationPermission();
        }
    }

    /**
     * Copies the focus flag into the adapter's paused field whenever the window gains or loses
     * focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (this.adapter != null) {
            this.adapter.paused = hasFocus;
        }
    }

    /**
     * Gives the base class the default title, without any location text.
     */
    @Override
    final String getTitleText() {
        return getString(StringResources.titleDefault);
    }
}
