/*
 * Shows the main menu (a search field plus buttons that open other screens) and, on first run,
 * loads a settings record from the server into static fields of wikiApplication and
 * AdBannerManager. onResume does most of the work: it sets up billing, swaps the upgrade and about
 * buttons, clears page state, logs startup analytics, starts the settings fetch while firstRun is
 * set, and replays a title handed in by an intent. onResponse reads the binary reply field by
 * field in a fixed order, then rebuilds the ad helper, billing and menu layout. Search text equal
 * to certain dot commands flips debug or network flags instead of opening an article. Partner
 * builds open the last title at once and show an exit prompt when that screen returns with request
 * code 3.
 */
package com.brivolix.android_wikimobile2.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivolix.android_wikimobile2.AnimResources;
import com.brivolix.android_wikimobile2.IdResources;
import com.brivolix.android_wikimobile2.LayoutResources;
import com.brivolix.android_wikimobile2.MenuResources;
import com.brivolix.android_wikimobile2.StringResources;
import com.brivolix.android_wikimobile2.adapter.SuggestionAdapter;
import com.brivolix.android_wikimobile2.ads.AdBannerManager;
import com.brivolix.android_wikimobile2.billing.WikiBilling;
import com.brivolix.android_wikimobile2.http.HttpRequestListener;
import com.brivolix.android_wikimobile2.http.HttpRequestThread;
import com.brivolix.android_wikimobile2.locale.LocaleHelper;
import com.brivolix.android_wikimobile2.location.LocationRequester;
import com.brivolix.android_wikimobile2.model.Option;
import com.brivolix.android_wikimobile2.util.NotificationTrayAlertBroadcastReceiver;
import com.brivolix.android_wikimobile2.wikiApplication;
import com.adsdk.InterstitialHelper;
import com.pushads.sdk.PromoManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Locale;

public class wiki_MainMenu extends _wiki_BonfireActivity implements
		View.OnClickListener, View.OnKeyListener, HttpRequestListener {
	
	/**
	 * When non-null, onActivityResult clicks this view again after request code 1 returns
	 * RESULT_OK and settings are reloaded.
	 */
	View pendingClickView = null;
	/**
	 * The layout that held aboutButton when the screen was built; updateMenuLayout adds the
	 * upgrade or the about button back into it after detaching the other, so the two buttons share
	 * one slot.
	 */
	ViewGroup buttonParent = null;

	ImageView logoImage;

	TextView statusText;

	AutoCompleteTextView searchField;
	Button searchButton;
	Button articleButton;
	Button trendingButton;
	Button liveFeedButton;
	Button historyButton;
	Button nearMeButton;
	Button aboutButton;
	Button upgradeButton;

	LinearLayout buttonContainer;

	/**
	 * Set once the partner exit dialog has been shown; after that onResume no longer reopens the
	 * last title for partner builds.
	 */
	boolean autoOpenHandled = false;
	
	/**
	 * The most recent settings fetch; onResume starts a new one only when this is null or its
	 * request state is anything but 0, so one still in state 0 is not duplicated.
	 */
	HttpRequestThread settingsRequest;
	
	/**
	 * Title from the "RealTitle" extra of the launching intent; onResume writes it into the search
	 * field, clears it and runs one search.
	 */
	String pendingTitle = null;
	
	/**
	 * Blank input only plays the empty_search animation on the field. Each recognised dot command
	 * sets or toggles a static flag on wikiApplication and shows a toast. Any other text is stored
	 * as the page title and opens the article tabs, so typing ".debuggps" twice turns debugGps on
	 * and then off again without ever leaving the menu.
	 */
	private void handleSearchInput() {
		String searchText;
		
		searchText = searchField.getText().toString();
		// Trimming makes whitespace-only text such as "   " count as empty, so it animates the
		// field and navigates nowhere.
		if (searchText == null || searchText.trim().length() == 0) {
			searchField.startAnimation(AnimationUtils.loadAnimation(this,
					AnimResources.empty_search));
			return;
		}
		// Set by any matched command so the text is not opened as an article; matching uses
		// equals, so " .debugmem" with a leading space or ".DebugMem" is treated as an ordinary
		// title.
		boolean isHiddenSwitch = false;
		
		if (searchText.equals(".debugmem")) {
			// The message is picked from the value before the toggle below, so it names the state
			// being switched to.
			if (wikiApplication.debugMemory == false) {
				Toast.makeText(this, "Debug Memory Mode is now on.",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "Debug Memory Mode is now off.",
						Toast.LENGTH_SHORT).show();
			}

			wikiApplication.debugMemory = !wikiApplication.debugMemory;
			isHiddenSwitch = true;
		}
		if (searchText.equals(".debugtasks")) {
			if (wikiApplication.debugTasks == false) {
				Toast.makeText(this, "Debug Tasks is now on.",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "Debug Tasks is now off.",
						Toast.LENGTH_SHORT).show();
			}

			wikiApplication.debugTasks = !wikiApplication.debugTasks;
			isHiddenSwitch = true;
		}
		if (searchText.equals(".debugnoimages")) {
			if (wikiApplication.debugNoImages == false) {
				Toast.makeText(this, "Debug - Images now turned off in item lists.",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "Debug - Images now turned back on.",
						Toast.LENGTH_SHORT).show();
			}
			wikiApplication.debugNoImages = !wikiApplication.debugNoImages;
			isHiddenSwitch = true;
		}
		if (searchText.equals(".debuggps")) {
			if (wikiApplication.debugGps == false) {
				Toast.makeText(this, "Debug GPS is now on.",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "Debug GPS is now off.",
						Toast.LENGTH_SHORT).show();
			}

			wikiApplication.debugGps = !wikiApplication.debugGps;
			isHiddenSwitch = true;
		}
		if (searchText.equals(".debugsc")) {
			if (wikiApplication.debugServerCache == false) {
				Toast.makeText(this, "Debug Server Cache is now on.",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "Debug Server Cache is now off.",
						Toast.LENGTH_SHORT).show();
			}

			wikiApplication.debugServerCache = !wikiApplication.debugServerCache;
			isHiddenSwitch = true;
		}
		if (searchText.equals(".debugup")) {
			if (wikiApplication.debugUpgrade == false) {
				Toast.makeText(this, "Debug Upgrade is now on.",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "Debug Upgrade is now off.",
						Toast.LENGTH_SHORT).show();
			}

			wikiApplication.debugUpgrade = !wikiApplication.debugUpgrade;
			isHiddenSwitch = true;
		}
		// The proxy and connection commands assign fixed values rather than toggling, so repeating
		// ".proxyon" leaves wapProxyOff false.
		if (searchText.equals(".proxyon")) {
			wikiApplication.wapProxyOff = false;
			isHiddenSwitch = true;
			Toast.makeText(this, "ATT Proxy now enabled.",
					Toast.LENGTH_SHORT).show();
		}
		if (searchText.equals(".proxyoff")) {
			wikiApplication.wapProxyOff = true;
			isHiddenSwitch = true;
			Toast.makeText(this, "ATT Proxy now disabled.",
					Toast.LENGTH_SHORT).show();
		}
		if (searchText.equals(".connoff")) {
			wikiApplication.connectionsOff = true;
			isHiddenSwitch = true;
			Toast.makeText(this, "Connections now disabled.",
					Toast.LENGTH_SHORT).show();
		}
		if (searchText.equals(".connon")) {
			wikiApplication.connectionsOff = false;
			isHiddenSwitch = true;
			Toast.makeText(this, "Connections now enabled.",
					Toast.LENGTH_SHORT).show();
		}
		
		// Shows connectivity details as a chain of toasts; a missing manager or a missing active
		// network each get their own toast instead of a crash.
		if (searchText.equals(".qa888ni")) {
			ConnectivityManager cm = (ConnectivityManager) wikiApplication.instance.getSystemService(wikiApplication.CONNECTIVITY_SERVICE);
			if (cm != null) {
				Toast.makeText(this, "cm.getNetworkPreference(): " + cm.getNetworkPreference(), Toast.LENGTH_SHORT).show();
				NetworkInfo ni = cm.getActiveNetworkInfo();
				if (ni != null) {
					Toast.makeText(this, "ni.getType(): " + ni.getType(), Toast.LENGTH_SHORT).show();
					Toast.makeText(this, "ni.getTypeName(): " + ni.getTypeName(), Toast.LENGTH_SHORT).show();;
					Toast.makeText(this, "ni.toString(): " + ni.toString(), Toast.LENGTH_LONG).show();;
				} else {
					Toast.makeText(this, "ni was null", Toast.LENGTH_SHORT).show();;					
				}
			} else {
				Toast.makeText(this, "cm was null", Toast.LENGTH_SHORT).show();;
			}
			isHiddenSwitch = true;
		}
		// test code
		if (searchText.equals(".qa888b")) {
			// Shows the telephony values and the default locale one toast each, in the order
			// written.
			TelephonyManager m_telephonyMgr = (TelephonyManager)getSystemService(wikiApplication.TELEPHONY_SERVICE);
			Toast.makeText(this, "IMSI:" + m_telephonyMgr.getSubscriberId(), Toast.LENGTH_SHORT).show();;
			Toast.makeText(this, "IMEI:" + m_telephonyMgr.getDeviceId(), Toast.LENGTH_SHORT).show();;
			Toast.makeText(this, "getNetworkOperator:" + m_telephonyMgr.getNetworkOperator(), Toast.LENGTH_SHORT).show();;
			Toast.makeText(this, "getNetworkOperatorName:" + m_telephonyMgr.getNetworkOperatorName(), Toast.LENGTH_SHORT).show();;
			Toast.makeText(this, "getLine1Number:" + m_telephonyMgr.getLine1Number(), Toast.LENGTH_SHORT).show();;
			Toast.makeText(this, "getSimOperator:" + m_telephonyMgr.getSimOperator(), Toast.LENGTH_SHORT).show();;
			Toast.makeText(this, "getSimOperatorName:" + m_telephonyMgr.getSimOperatorName(), Toast.LENGTH_SHORT).show();;
			Toast.makeText(this, Locale.getDefault().toString(), Toast.LENGTH_SHORT).show();;
			isHiddenSwitch = true;
		}
		
		
		// Only text that matched no command reaches here; the title is stored on the application
		// before the article tabs screen is started.
		if (isHiddenSwitch == false) {
			wikiApplication.setPageTitle(this, searchText);
			startActivity(new Intent(this, wiki_ArticleTabs.class));
		}
	}

	/**
	 * Creates the shared billing helper once and registers its observer. It waits until
	 * deviceModel is set, which onResponse fills from the settings reply, so calls made before the
	 * reply do nothing and the call right after decoding creates the helper.
	 */
	private void initBilling() {
		if (wikiApplication.billingHelper == null
				&& wikiApplication.deviceModel != null) {
			wikiApplication.billingHelper = new WikiBilling(this);
			wikiApplication.billingHelper.registerObserver();
		}
	}

	/**
	 * The percent comes from the settings reply; before the reply arrives it is whatever
	 * AdBannerManager holds.
	 */
	@Override
	public final int getAdPercent() {
		return AdBannerManager.mainMenuAdPercent;
	}

	@Override
	final String getTitleText() {
		return getString(StringResources.main_menu_title);
	}

	@Override
	final boolean shouldRefresh() {
		return true;
	}

	@Override
	final boolean shouldRefreshOnResume() {
		return false;
	}

	/**
	 * Runs when the settings fetch finishes. States 1 to 3 count as failure: partner builds show a
	 * toast and finish, other builds stay on the menu silently. State 4 reads a status byte: 0
	 * means settings follow, 9 is a server error with message and title, and any other byte is a
	 * generic error. Every non-zero status and any IOException finish the activity. Other states
	 * are ignored.
	 */
	@Override
	public final void onResponse(HttpRequestThread t) {
		DataInputStream response = t.getResponseStream();
		int state = t.getRequestState();
		// Routing a missing stream to state 2 keeps case 4 from reading a null stream.
		if (response == null) {
			state = 2;
		}
		switch (state) {
		case 1:
		case 2:
		case 3:
			if (wikiApplication.isPartnerSite) {
				Toast.makeText(this, "Connection timed out", Toast.LENGTH_LONG)
						.show();
				finish();
			}
			break;
		case 4:
			try {
				byte status;
				status = response.readByte();
				switch (status) {
				// The record has no field tags: each read must match the server's write order and
				// type exactly, so adding, removing or reordering one read shifts every later
				// field and usually ends in wrong values or an IOException.
				case 0:
					boolean showDialog = false;
					// Only this read is guarded, so a reply that stops right after the status byte
					// leaves showDialog false; the unguarded reads after it then throw into the
					// outer IOException handler.
					try {
						showDialog = response.readBoolean();
					} catch (Exception e) {

					}
					int imgSize;
					if (showDialog) {
						wikiApplication.alertMessage = response.readUTF();
						wikiApplication.alertTitle = response.readUTF();
						wikiApplication.alertIcon = null;
						imgSize = response.readInt();
						// Lengths from 1 to 999998 are read byte by byte and decoded; for any
						// other length no image bytes are read and alertIcon stays null.
						if (imgSize > 0 && imgSize < 999999) {
							Bitmap bm;
							byte[] img = new byte[imgSize];
							for (int i = 0; i < imgSize; i++) {
								img[i] = response.readByte();
							}
							bm = BitmapFactory.decodeByteArray(img, 0,
									imgSize, wikiApplication.bitmapOptions);
							wikiApplication.alertIcon = new BitmapDrawable(bm);
						}
						// An empty link means no link text or flag follows in the stream; a
						// non-empty link means both do.
						wikiApplication.alertLink = response.readUTF();
						if (!wikiApplication.alertLink.equals("")) {
							wikiApplication.alertLinkText = response.readUTF();
							wikiApplication.alertLinkFlag = response.readBoolean();
						}
						// Dialog id 1 is requested only after all the alert fields above are
						// filled.
						showDialog(1);
					}
					AdBannerManager.adNetworkType = response.readByte();
					AdBannerManager.tapjoyPercent = response.readInt();
					AdBannerManager.flurryPercent = response.readInt();
					AdBannerManager.mainMenuAdPercent = response.readInt();
					AdBannerManager.historyAdPercent = response.readInt();
					AdBannerManager.liveFeedAdPercent = response.readInt();
					AdBannerManager.imagesAdPercent = response.readInt();
					AdBannerManager.articleAdPercent = response.readInt();
					AdBannerManager.aboutAdPercent = response.readInt();
					AdBannerManager.flurryCounter = response.readInt();
					// One stream value feeds both counters; adCounterA has no value of its own in
					// the reply.
					AdBannerManager.adCounterA = AdBannerManager.flurryCounter;
					AdBannerManager.adCounterB = response.readInt();
					AdBannerManager.nearMeAdPercent = response.readInt();
					AdBannerManager.adCounterC = response.readInt();
					AdBannerManager.featuredWeight = response.readInt();
					AdBannerManager.startupWeight = response.readInt();
					AdBannerManager.tabSwitchWeight = response.readInt();
					// the house banner's first request is gated by the featured weight; its reply
					// then sets the percent
					AdBannerManager.bonfirePercent = AdBannerManager.featuredWeight;
					AdBannerManager.sessionCount = response.readInt();
					AdBannerManager.decodeOptions = response.readInt();
					AdBannerManager.requestCount = response.readInt();
					AdBannerManager.impressionCount = response.readInt();
					AdBannerManager.mopubWeight = response.readInt();
					AdBannerManager.millennialWeight = response.readInt();
					AdBannerManager.tapjoyWeight = response.readInt();
					AdBannerManager.inmobiWeight = response.readInt();
					// On CUPCAKE (API 3) or older the network type just read is replaced with 1
					// after decoding.
					if (wikiApplication.sdkVersion <= Build.VERSION_CODES.CUPCAKE) {
						AdBannerManager.adNetworkType = 1;
					}
					wikiApplication.fullScreen = response.readBoolean();
					wikiApplication.feedbackPromptAt = response.readInt();
					wikiApplication.pollInterval = response.readInt();
					wikiApplication.retryDelay = response.readInt();
					wikiApplication.lastTitle = response.readUTF();
					int listSize;
					listSize = response.readInt();
					// A count prefix gives the list size; each entry is stored as image URL, id
					// and title in that order, though Option takes the id first. A count of 0
					// still gives a non-null empty array, which the partner check in onResume
					// treats as settings loaded.
					wikiApplication.adsList = new Option[listSize];
					for (int i = 0; i < listSize; i++) {
						String imageUrl = response.readUTF();
						int id = response.readInt();
						String title = response.readUTF();
						wikiApplication.adsList[i] = new Option(id, imageUrl,
								title);
					}
					wikiApplication.minWords = response.readInt();
					wikiApplication.maxWords = response.readInt();
					// With a phone number from WikiBilling the threshold is maxWords, otherwise
					// minWords; for example min 50 and max 200 give 200 when a number is present
					// and 50 when it is not.
					if (WikiBilling.getAttPhoneNumber() != null) {
						wikiApplication.adThreshold = wikiApplication.maxWords;
					} else {
						wikiApplication.adThreshold = wikiApplication.minWords;
					}

					wikiApplication.maxCount = response.readInt();
					// A mismatch is only logged and shown as a toast, and decoding carries on.
					// contains lets a server value "com.x" match a manifest name "com.x.y".
					String packageName = response.readUTF();
					if (!wikiApplication.packageName.contains(packageName)) {
						Log.e("app",
								"wiki_MainMenu.onHTTPRequestDone(): " + wikiApplication.packageName
								+ " does not contain " + packageName);
						Toast.makeText(this, "Package name in manifest does not contain package name from server!", Toast.LENGTH_LONG).show();
					}
					wikiApplication.serverUrl = response.readUTF();
					wikiApplication.deviceModel = response.readUTF();
					wikiApplication.bannerUrl = response.readUTF();
					AdBannerManager.adOnResumeChance = response.readInt();
					// The upgrade flag is applied only when a phone number is known: true marks
					// the app upgraded unless it is already downgraded, and false calls
					// markDowngraded only when downgraded is already set.
					boolean isUpgraded = response.readBoolean();
					if (WikiBilling.getAttPhoneNumber() != null) {
						if (isUpgraded) {
							if (!wikiApplication.downgraded) {
								((wikiApplication) getApplication())
										.markUpgraded(true);
							}
						} else {
							if (wikiApplication.downgraded) {
								((wikiApplication) getApplication())
										.markDowngraded(true);
							}
						}
					}
					// The server sends an elapsed time in milliseconds; subtracting it from now
					// gives a local timestamp, so now = 1,000,000 and 60,000 give 940,000.
					wikiApplication.lastSyncTime = System.currentTimeMillis()
							- response.readLong();
					wikiApplication.helpUrl = response.readUTF();
					wikiApplication.lastSearchText = response.readUTF();
					wikiApplication.shareText = response.readUTF();
					wikiApplication.searchQuery = response.readUTF();
					wikiApplication.contactUrl = response.readUTF();
					wikiApplication.pendingUrl = response.readUTF();
					wikiApplication.showOffer = response.readBoolean();
					wikiApplication.feedbackUrl = response.readUTF();
					wikiApplication.chartboostAppId = response.readUTF();
					wikiApplication.localeCode = response.readUTF();
					wikiApplication.startCount = response.readInt();
					wikiApplication.tapCount = response.readInt();
					wikiApplication.retryLimit = response.readInt();
					wikiApplication.wifiOnly = response.readBoolean();
					wikiApplication.sessionKey = response.readUTF();
					wikiApplication.searchDepth = response.readInt();
					wikiApplication.interstitialInterval = response.readInt();
					wikiApplication.pageLimit = response.readInt();
					wikiApplication.partnerCode = response.readUTF();
					AdBannerManager.revmobPercent = response.readInt();
					wikiApplication.regionCode = response.readUTF();
					wikiApplication.readCount = response.readInt();
					wikiApplication.saveCount = response.readInt();
					wikiApplication.serverVersion = response.readInt();
					
					// Clearing firstRun stops onResume from fetching settings again in this
					// process.
					wikiApplication.firstRun = false;
					
					// a helper built now pre-builds the full-screen ads that the first run held back
					activityHelper = new AdBannerManager(this);
					activityHelper.updateBanner(this, null);
					initBilling();
					updateMenuLayout();
					// The instance is created and configured only when the reply carried a
					// non-empty app id.
					if (wikiApplication.chartboostAppId != null &&
							wikiApplication.chartboostAppId.length() > 0) {
	
						wikiApplication.chartboostInstance = com.chartboost.sdk.n.olhce(this);
						wikiApplication.chartboostInstance.olhce(wikiApplication.chartboostAppId);
						wikiApplication.chartboostInstance.rfxhd(wikiApplication.localeCode);
						
						if (wikiApplication.chartboostInstance != null) {
							wikiApplication.chartboostInstance.mbmvy();
						}
					}

					// Partner builds that showed no alert dialog either show the offer, at most
					// once per hour (3,600,000 ms since lastSessionTime, which is then recorded),
					// or open lastTitle with request code 3 so onActivityResult shows the exit
					// prompt.
					if (wikiApplication.isPartnerSite && !showDialog) {
						if (wikiApplication.showOffer
								&& System.currentTimeMillis()
										- wikiApplication.lastSessionTime > 60 * 60 * 1000) {
							((wikiApplication) getApplication())
									.recordLastSession();
							com.belmetix.mobile.webview.sdk.g m_offer_session = com.belmetix.mobile.webview.sdk.b.olhce(getApplication());
							com.belmetix.mobile.webview.sdk.f m_offer = m_offer_session.twbzc();
							if (m_offer_session.iizvs() == true) {
								m_offer.itomx();
								m_offer_session.olhce(m_offer);
								wikiApplication.analyticsTracker.trackEvent("Revenue",
										"Show Belmetix Offer - already have reg info",
										Integer.toString(wikiApplication.offerId), 0);
							} else {
								m_offer_session.olhce(m_offer);
								wikiApplication.analyticsTracker.trackEvent("Revenue",
										"Show Belmetix Offer - no reg info yet",
										Integer.toString(wikiApplication.offerId), 0);
							}
						} else {
							wikiApplication.setPageTitle(this,
									wikiApplication.lastTitle);
							startActivityForResult(new Intent(this,
									wiki_ArticleTabs.class), 3);
						}
					}
					break;
				// The message is read before the title, but the toast shows the title first.
				case 9:
					Log.e("app", "wiki_MainMenu.onHTTPRequestDone(): got GENERIC_CUSTOM_ERROR");
					String errorMessage = response.readUTF();
					String errorTitle = response.readUTF();
					Toast.makeText(this, errorTitle + ": " + errorMessage,
							Toast.LENGTH_LONG).show();
					finish();
					break;
				default:
					Log.e("app",
							"wiki_MainMenu.onHTTPRequestDone(): Failed with status="
							+ (int) status);
					Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();
					finish();
					break;
				}
			} catch (IOException e) {
				Log.e("app",
						"wiki_MainMenu.onHTTPRequestDone(): IOException: " + e);
				Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void onProgress(HttpRequestThread t, int progress) {
	}

	@Override
	public final void showMessage(String message) {
	}

	/**
	 * The logo and the eight buttons, in layout order; the search field is not included.
	 */
	@Override
	final View[] getActionViews() {
		return new View[] { logoImage, searchButton, articleButton,
				trendingButton, liveFeedButton, historyButton, nearMeButton,
				aboutButton, upgradeButton };
	}

	/**
	 * Request 1 with RESULT_OK reloads settings and replays the pending click. Request 3 is the
	 * partner article screen returning: once settings are loaded it shows a dialog that cannot be
	 * cancelled, whose buttons go to the exit and resume listeners.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultData) {
		super.onActivityResult(requestCode, resultCode, resultData);
		Bundle extras = null;
		if (resultData != null) {
			extras = resultData.getExtras();
		}
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				((wikiApplication)getApplication()).reloadSettings();
				if (pendingClickView != null) {
					onClick(pendingClickView);
				}
			}
			break;
		case 3:
			// partner's flow
			if (wikiApplication.adsList != null) {
				// Set before the dialog because Android calls onActivityResult before onResume, so
				// the resume that follows does not reopen the article screen.
				autoOpenHandled = true;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(StringResources.partner_exit_message)
						.setCancelable(false)
						.setPositiveButton(StringResources.partner_exit_confirm,
								new MainMenuExitListener(this))
						.setNegativeButton(StringResources.partner_exit_cancel,
								new MainMenuResumeListener(this));
				AlertDialog alert = builder.create();
				alert.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each check is a separate identity comparison, so a view that matches none of the buttons
	 * does nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v == searchButton) {
			handleSearchInput();
		}

		if (v == articleButton) {
			wikiApplication.setPageTitle(this, getString(StringResources.default_article_title));
			startActivity(new Intent(this, wiki_ArticleTabs.class));
		}

		if (v == trendingButton) {
			// wifiOnly comes from the settings reply; true opens the trending tabs, false the
			// popular list.
			if (wikiApplication.wifiOnly == true) {
				startActivity(new Intent(this, wiki_TrendingTabs.class));
			} else {
				startActivity(new Intent(this, wiki_Popular.class));
			}
		}

		if (v == liveFeedButton) {
			startActivity(new Intent(this, wiki_LiveFeed.class));
		}

		if (v == historyButton) {
			startActivity(new Intent(this, wiki_History.class));
		}

		if (v == nearMeButton) {
			startActivity(new Intent(this, wiki_NearMe.class));
		}

		if (v == aboutButton) {
			startActivity(new Intent(this, wiki_About.class));
		}

		if (v == upgradeButton) {
			wikiApplication.analyticsTracker.trackEvent("Billing",
					"Clicked mBtnMainMenuUpgrade", LocaleHelper.country,
					wikiApplication.languageId);
			wikiApplication.billingHelper.showUpgradeDialog(this);
		}
	}

	/**
	 * Partner builds on an SDK newer than CUPCAKE with promo enabled start the promo manager
	 * before the layout is inflated; an inflate failure logs and finishes. Each view is
	 * null-checked before its listener is set. Intent extras are read only on a fresh start, so a
	 * restored activity does not rerun a title from a notification; onNewIntent covers an activity
	 * that is already running.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (wikiApplication.isPartnerSite && wikiApplication.sdkVersion > Build.VERSION_CODES.CUPCAKE && wikiApplication.promoEnabled) {
			wikiApplication.promoManager = new PromoManager(wikiApplication.instance);
			PromoManager.setTestMode(false);
			wikiApplication.promoManager.start();
		}
		NotificationTrayAlertBroadcastReceiver.register(wikiApplication.instance);
		
		try {
			setContentView(LayoutResources.main_menu);
		} catch (InflateException e) {
			Log.e("app", getLocalClassName()
					+ ".onCreate(): " + e);
			finish();
			return;
		}

		buttonContainer = (LinearLayout) findViewById(IdResources.main_menu_container);
		logoImage = (ImageView) findViewById(IdResources.main_menu_logo);
		searchField = (AutoCompleteTextView) findViewById(IdResources.main_menu_search_field);
		searchButton = (Button) findViewById(IdResources.main_menu_search_button);
		articleButton = (Button) findViewById(IdResources.main_menu_article_button);
		trendingButton = (Button) findViewById(IdResources.main_menu_trending_button);
		liveFeedButton = (Button) findViewById(IdResources.main_menu_live_feed_button);
		historyButton = (Button) findViewById(IdResources.main_menu_history_button);
		nearMeButton = (Button) findViewById(IdResources.main_menu_near_me_button);
		aboutButton = (Button) findViewById(IdResources.main_menu_about_button);
		upgradeButton = (Button) findViewById(IdResources.main_menu_upgrade_button);
		statusText = (TextView) findViewById(IdResources.main_menu_status_text);

		if (aboutButton != null) {
			// Captured here, before updateMenuLayout can detach aboutButton, because a detached
			// view has no parent to look up.
			buttonParent = (ViewGroup) aboutButton.getParent();
		}
		
		if (searchField != null) {
			searchField.setOnKeyListener(this);
			SuggestionAdapter adapter = new SuggestionAdapter(this, LayoutResources.search_suggestion_item);
			searchField.setAdapter(adapter);
		}

		if (searchButton != null) {
			searchButton.setOnClickListener(this);
		}

		if (articleButton != null) {
			articleButton.setOnClickListener(this);
		}

		if (trendingButton != null) {
			trendingButton.setOnClickListener(this);
		}

		if (liveFeedButton != null) {
			liveFeedButton.setOnClickListener(this);
		}

		if (historyButton != null) {
			historyButton.setOnClickListener(this);
		}

		if (nearMeButton != null) {
			nearMeButton.setOnClickListener(this);
		}

		if (aboutButton != null) {
			aboutButton.setOnClickListener(this);
		}

		if (upgradeButton != null) {
			upgradeButton.setOnClickListener(this);
		}

		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				pendingTitle = extras.getString("RealTitle");
				String gaEventLabel = extras.getString("GA_event_label");
				if (gaEventLabel != null) {
					wikiApplication.analyticsTracker.trackEvent("C2DMReceiver",
									"wiki_MainMenu.onCreate: User clicked on notification",
									gaEventLabel, wikiApplication.languageId);
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MenuResources.main_menu, menu);
		return true;
	}

	/**
	 * Clears the WebView cache through a throwaway WebView and restores billing transactions. For
	 * free, non-upgraded, non-downgraded users it then makes three separate random draws,
	 * (long)(now * random) % n == 0 with n = tapCount, interstitialInterval and saveCount, each
	 * true about once in n tries; for example tapCount 5 hits about one exit in five. Each draw is
	 * skipped when its n is 0 or less, which also avoids a modulo by zero. super.onDestroy runs
	 * last.
	 */
	@Override
	protected void onDestroy() {
		WebView webView = new WebView(this);
		webView.clearCache(true);

		if (wikiApplication.billingHelper != null) {
			wikiApplication.billingHelper.restoreTransactions();
		}

		if (wikiApplication.isProVersion == false &&
				wikiApplication.isUpgraded == false &&
				wikiApplication.downgraded == false &&
				wikiApplication.tapCount > 0 &&
				(long) (System.currentTimeMillis() * Math.random())
						% wikiApplication.tapCount == 0L) {

			if (wikiApplication.chartboostInstance == null &&
					wikiApplication.chartboostAppId != null) {
				wikiApplication.chartboostInstance = com.chartboost.sdk.n.olhce(this);
				wikiApplication.chartboostInstance.olhce(wikiApplication.chartboostAppId);
				wikiApplication.chartboostInstance.rfxhd(wikiApplication.localeCode);
			}
			if (wikiApplication.chartboostInstance != null) {
				wikiApplication.chartboostInstance.iizvs("Exit");
			}
		}
		if (wikiApplication.isProVersion == false) {
			if (wikiApplication.isUpgraded == false) {
				if (wikiApplication.downgraded == false) {
					if (wikiApplication.interstitialInterval > 0
							&& ((long) (System.currentTimeMillis() * Math.random())
									% wikiApplication.interstitialInterval == 0L)) {
						if (wikiApplication.sessionKey != null) {
							InterstitialHelper.show(this,
									wikiApplication.sessionKey);
						}
					}
				}
			}
		}

		if (wikiApplication.isProVersion == false) {
			if (wikiApplication.isUpgraded == false) {
				if (wikiApplication.downgraded == false) {
					if (wikiApplication.saveCount > 0
							&& ((long) (System.currentTimeMillis() * Math.random())
									% wikiApplication.saveCount == 0L)) {
						// A hit on the saveCount draw stops the promo manager, which onCreate
						// creates only for partner builds.
						if (wikiApplication.promoManager != null) {
							wikiApplication.promoManager.stop();
						}
					}
				}
			}
		}
		super.onDestroy();
	}

	/**
	 * Enter on the search field runs a search on key down only, but both down and up are consumed
	 * so the field never handles Enter itself; every other key returns false.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean result = false;

		if (v == searchField) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					handleSearchInput();
				}
				result = true;
				break;
			default:
				break;
			}
		}

		return result;
	}

	/**
	 * Same extra handling as onCreate; the stored title is searched in the onResume that Android
	 * runs after onNewIntent.
	 */
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
		if (extras != null) {
			pendingTitle = extras.getString("RealTitle");
			String gaEventLabel = extras.getString("GA_event_label");
			if (gaEventLabel != null) {
				wikiApplication.analyticsTracker.trackEvent("C2DMReceiver",
								"wiki_MainMenu.onCreate: User clicked on notification",
								gaEventLabel, wikiApplication.languageId);
			}
		}
    }
    
	/**
	 * The application handles the item first, and the base class result is still returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		wikiApplication.handleMenuItem(this, item);
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Runs billing setup and the layout update on every resume, since either can change while
	 * another screen is open. Russian text shrinks the menu buttons to 11 dip. The referrer is
	 * read from the "Prefs" file each time, but the startup event is logged once, guarded by the
	 * static startupTracked flag.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initBilling();
		updateMenuLayout();
		LocaleHelper.deduceLocale();
		LocaleHelper.initFormats();
		if (!wikiApplication.isPartnerSite) {
			if (LocaleHelper.language.equals("ru")) {
				final int fontSize = 0x0b;
				articleButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						fontSize);
				trendingButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						fontSize);
				liveFeedButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						fontSize);
				historyButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						fontSize);
				nearMeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
				aboutButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
				upgradeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						fontSize);
			}
		}

		wikiApplication.clearPageState();
		wikiApplication.clearCaches();
		SharedPreferences preferences;
		preferences = getApplicationContext().getSharedPreferences(
				"Prefs",
				MODE_PRIVATE);
		wikiApplication.referrer = preferences.getString("referrer", null);
		if (wikiApplication.startupTracked == false) {
			if (wikiApplication.referrer != null
					&& wikiApplication.referrer.length() > 0) {
				wikiApplication.analyticsTracker.trackEvent("App",
						"Startup Main Menu - referrer",
						wikiApplication.referrer, 0);
			} else {
				wikiApplication.analyticsTracker
						.trackEvent("App",
								"Startup Main Menu - no referrer",
								Integer.toString(wikiApplication.sessionCount),
								0);
			}
			wikiApplication.startupTracked = true;
		}
		
		// While firstRun is set each resume makes sure a settings fetch exists; onResponse clears
		// the flag after a good reply.
		if (wikiApplication.firstRun) {
			if (settingsRequest == null ||
					settingsRequest.getRequestState() != 0) {
				settingsRequest = HttpRequestThread.fetch(this, this, wikiApplication.apiUrlWithQuery,
						"Command=Wiki2_GetSettings", true, false, 60 * 1000, 1L);
			}
		}
		
		if (pendingTitle != null) {
			searchField.setText(pendingTitle);
			// Cleared before the search so a later resume does not run it again.
			pendingTitle = null;
			handleSearchInput();
		}

		// For partner builds adsList is non-null only after a good settings reply: then the last
		// title opens with request code 3; otherwise a settings fetch is started if none is in
		// state 0.
		if (wikiApplication.isPartnerSite) {
			if (autoOpenHandled == false) {
				if (wikiApplication.adsList != null) {
					wikiApplication.setPageTitle(this,
							wikiApplication.lastTitle);
					startActivityForResult(new Intent(this,
							wiki_ArticleTabs.class), 3);
				} else {
					if (settingsRequest == null ||
							settingsRequest.getRequestState() != 0) {
						settingsRequest = HttpRequestThread.fetch(this, this, wikiApplication.apiUrlWithQuery,
								"Command=Wiki2_GetSettings", true, false,
								60 * 1000, 1L);
					}
				}
			}
		}

		wikiApplication.analyticsTracker.dispatch();
		
		if (wikiApplication.showAdOnResume) {
			// now % 100 is 0 to 99, so adOnResumeChance = 30 shows the full-screen ad on about 30%
			// of these resumes; the flag is cleared either way.
			if ((System.currentTimeMillis() % 100) < AdBannerManager.adOnResumeChance) {
				activityHelper.showFullScreenAd(false);
			}		
			wikiApplication.showAdOnResume = false;
		}
	}
	
	/**
	 * Starts a location request only when no location is stored and LocationRequester.requestCode
	 * equals -98.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (wikiApplication.lastLocation == null &&
				LocationRequester.requestCode == -98) {
			LocationRequester.start(this, 0, false);
		}
		
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Does nothing for partner builds. Otherwise exactly one of the upgrade and about buttons
	 * stays attached to buttonParent, depending on canUpgrade, and a button already in place is
	 * not added twice. The status line shows the upgraded text, the pro text or nothing; pro is
	 * set last, so a user who is both upgraded and pro sees the pro text.
	 */
	public final void updateMenuLayout() {
		if (wikiApplication.isPartnerSite) {
			return;
		}
		if (wikiApplication.canUpgrade()) {
			ViewGroup parent = (ViewGroup) aboutButton.getParent();
			if (parent != null) {
				parent.removeView(aboutButton);
			}
			parent = (ViewGroup) upgradeButton.getParent();
			if (parent == null) {
				buttonParent.addView(upgradeButton);
			}
		} else {
			ViewGroup parent = (ViewGroup) upgradeButton.getParent();
			if (parent != null) {
				parent.removeView(upgradeButton);
			}
			parent = (ViewGroup) aboutButton.getParent();
			if (parent == null) {
				buttonParent.addView(aboutButton);
			}
		}

		if (statusText != null) {
			if (wikiApplication.isUpgraded || wikiApplication.downgraded) {
				statusText.setText(StringResources.status_upgraded);
			}
			if (wikiApplication.isProVersion) {
				statusText.setText(StringResources.status_pro);
			}
			if (!wikiApplication.isUpgraded && !wikiApplication.downgraded
					&& !wikiApplication.isProVersion) {
				statusText.setText("");
			}
		}
	}
}
