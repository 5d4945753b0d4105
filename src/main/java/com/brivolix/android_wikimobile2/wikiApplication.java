/*
 * Holds the process-wide state that every screen reads and writes through static fields, plus the
 * helpers they share. onCreate runs initialize, then loadPreferences, then increments sessionCount
 * and saves. Loading must come before the increment, or the stored count would overwrite it.
 * Upgrade flags, notifications, session time, count and id persist in the "Prefs" preferences.
 * Billing code changes them through markUpgraded and markDowngraded. The current article title
 * lives here: screens set it with setPageTitle and read it with getPageTitle.
 */
package com.brivolix.android_wikimobile2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MenuItem;
import android.widget.Toast;

import com.brivolix.android_wikimobile2.activity.wiki_MainMenu;
import com.brivolix.android_wikimobile2.activity.wiki_SimpleTextEntry;
import com.brivolix.android_wikimobile2.activity.wiki_WebPage;
import com.brivolix.android_wikimobile2.adapter.ArticleMiniAdapter;
import com.brivolix.android_wikimobile2.adapter.GalleryAdapter;
import com.brivolix.android_wikimobile2.adapter.TextListAdapter;
import com.brivolix.android_wikimobile2.ads.AdBannerManager;
import com.brivolix.android_wikimobile2.billing.WikiBilling;
import com.brivolix.android_wikimobile2.facebook.FacebookManager;
import com.brivolix.android_wikimobile2.locale.LanguageHelper;
import com.brivolix.android_wikimobile2.model.Option;
import com.brivolix.android_wikimobile2.storage.WikiDatabase;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * The application: shared state of all screens, the settings the server sends, and the helpers
 * every screen uses.
 */
public class wikiApplication extends Application {

	/**
	 * Set by initialize to the application context, so static helpers can reach the instance.
	 */
	public static wikiApplication instance;
	public static GoogleAnalyticsTracker analyticsTracker;
	public static FacebookManager facebookManager;
	public static WikiDatabase dataCache;
	public static WikiBilling billingHelper;
	public static com.pushads.sdk.PromoManager promoManager;
	public static com.chartboost.sdk.n chartboostInstance;
	public static com.tapjoy.d tapjoyConnect;
	public static NotificationManager notificationManager;
	public static BitmapFactory.Options bitmapOptions;
	public static Activity currentActivity;
	public static TextListAdapter historyAdapter;
	public static ArticleMiniAdapter liveFeedAdapter;
	public static ArticleMiniAdapter nearMeAdapter;
	/**
	 * Keyed by string. Emptied by clearCaches and replaced with a new table whenever initialize
	 * runs.
	 */
	public static Hashtable<String, GalleryAdapter> galleryAdapters;
	public static Option[] adsList;
	// {latitude, longitude} of the last fix
	public static double[] lastLocation;

	// build and device
	public static int sdkVersion;
	public static int versionCode;
	public static String packageName;
	public static int languageId;
	public static int wikiId;
	public static int networkType;
	public static int requiredCode = 137;
	public static boolean isPartnerSite;
	public static boolean isWhiteLabel;
	public static boolean isProVersion;
	public static boolean isTabletDevice;
	public static boolean marketAvailable = true;
	public static boolean promoEnabled;
	public static boolean notificationsEnabled = true;
	public static boolean showOptionsMenuItem = true;
	public static boolean searchEnabled = true;
	public static boolean debugToasts;
	public static String supportEmail;
	public static String apiUrl;
	public static String apiUrlWithQuery;
	public static String analyticsKey;
	public static String facebookAppId = "wikimobile2";
	public static String facebookPermissions;
	public static String campaignName = "wikimobile2";
	public static String admobId;
	public static String adWhirlKey;
	public static String inneractiveKey;
	public static String revmobAppId;
	/**
	 * Taken from preferences. When absent, it defaults to a hex string of System.nanoTime, which
	 * onCreate saves at once so later launches keep it.
	 */
	public static String sessionId;
	public static String subscriberId;
	/**
	 * Incremented once per process start in onCreate, after the stored value is loaded.
	 */
	public static int sessionCount;
	public static int tabSwitchInterval;
	public static int offerId;
	/**
	 * Set by recordLastSession to the current time and saved immediately.
	 */
	public static long lastSessionTime;
	public static boolean showAdOnResume;

	// settings from the server (Command=Wiki2_GetSettings)
	public static String alertMessage;
	public static String alertTitle;
	public static Drawable alertIcon;
	public static String alertLink;
	public static String alertLinkText;
	public static boolean alertLinkFlag;
	public static boolean fullScreen;
	public static int feedbackPromptAt;
	public static int pollInterval;
	public static int retryDelay;
	public static String lastTitle;
	public static int minWords;
	public static int maxWords;
	/**
	 * Row index limit used by wiki_Videos: non-premium users can play only rows whose index is
	 * below it.
	 */
	public static int adThreshold;
	public static int maxCount;
	public static String serverUrl;
	public static String deviceModel;
	public static String bannerUrl;
	public static long lastSyncTime;
	/**
	 * Opened in wiki_WebPage by the help menu item.
	 */
	public static String helpUrl;
	public static String lastSearchText;
	public static String shareText;
	public static String searchQuery;
	public static String contactUrl;
	public static String pendingUrl;
	public static boolean showOffer;
	/**
	 * Opened in wiki_WebPage by the feedback menu item.
	 */
	public static String feedbackUrl;
	public static String chartboostAppId;
	public static String localeCode;
	public static int startCount;
	public static int tapCount;
	public static int retryLimit;
	public static boolean wifiOnly;
	public static String sessionKey;
	public static int searchDepth;
	public static int interstitialInterval;
	public static int pageLimit;
	public static String partnerCode;
	public static String regionCode;
	public static int readCount;
	public static int saveCount;
	public static int serverVersion;
	/**
	 * Set true by initialize and again by resetApp.
	 */
	public static boolean firstRun;

	// upgrade state, kept in the "Prefs" preferences
	public static boolean isUpgraded;
	// upgraded through the carrier's direct bill
	public static boolean downgraded;

	// switches typed in the main menu's search field
	public static boolean debugMemory;
	public static boolean debugTasks;
	public static boolean debugNoImages;
	public static boolean debugGps;
	public static boolean debugServerCache;
	public static boolean debugUpgrade;
	public static boolean wapProxyOff;
	public static boolean connectionsOff;

	// ad and session bookkeeping
	public static boolean chartboostStarted;
	public static boolean chartboostShown;
	public static boolean promoStarted;
	public static boolean promoRotated;
	public static boolean interstitialStarted;
	public static boolean startupTracked;
	public static String referrer;
	public static boolean loggingEnabled;

	// screen and page state
	public static int screenWidth;
	public static int screenHeight;
	public static String pageTitle;
	/**
	 * Set by setPageTitle and cleared by clearPageState.
	 */
	public static boolean needsRefresh;
	public static String previousTitle;
	public static byte pageType;
	public static boolean pageRedirect;
	public static int namespaceId;
	public static int pageId;
	public static String sessionToken;
	public static String locationText;
	/**
	 * While null, wiki_Chat asks for a chat name instead of posting.
	 */
	public static String chatUserId;
	public static String chatProfileMessage;
	public static boolean facebookPersona;
	/**
	 * Set to ACTION_VIEW only when createAlertDialog adds a link button, and cleared by
	 * resetAlertState.
	 */
	public static String pendingAction;

	@Override
	public void onCreate() {
		super.onCreate();
		// Forced, so the shared state is rebuilt for this process even if instance is already set.
		initialize(this, true);
		loadPreferences(this);
		sessionCount++;
		savePreferences(this);
	}

	/**
	 * Sets up the shared state once per process; force sets it up again.
	 */
	public static void initialize(Context context, boolean force) {
		// A set instance means setup is already done, unless force asks for it again. Each run
		// opens a new WikiDatabase and replaces the gallery adapter table.
		if (instance != null && !force) {
			return;
		}
		// The cast requires the application context to be a wikiApplication.
		instance = (wikiApplication) context.getApplicationContext();
		sdkVersion = Build.VERSION.SDK_INT;
		packageName = context.getPackageName();
		try {
			versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (Exception e) {
			// When the package lookup fails, versionCode falls back to 0 instead of leaving setup
			// half done.
			versionCode = 0;
		}
		languageId = LanguageHelper.currentLanguageIndex();
		bitmapOptions = new BitmapFactory.Options();
		galleryAdapters = new Hashtable<String, GalleryAdapter>();
		notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
		analyticsTracker = GoogleAnalyticsTracker.getInstance();
		dataCache = new WikiDatabase(context).open();
		firstRun = true;
		apiUrl = context.getString(StringResources.apiUrl);
		// The trailing "?" lets callers append a command string directly, as fetchList does with
		// "Command=...".
		apiUrlWithQuery = apiUrl + "?";
		AdBannerManager.initAdNetworks();
	}

	public static void loadPreferences(Context context) {
		// Missing keys fall back to the defaults given: not upgraded, notifications on, time 0 and
		// count 0.
		SharedPreferences prefs = context.getSharedPreferences("Prefs", MODE_PRIVATE);
		isUpgraded = prefs.getBoolean("isUpgraded", false);
		downgraded = prefs.getBoolean("downgraded", false);
		notificationsEnabled = prefs.getBoolean("notificationsEnabled", true);
		lastSessionTime = prefs.getLong("lastSessionTime", 0);
		sessionCount = prefs.getInt("sessionCount", 0);
		sessionId = prefs.getString("sessionId", Long.toHexString(System.nanoTime()));
	}

	public static void savePreferences(Context context) {
		// commit writes synchronously, so the values are stored before this returns.
		context.getSharedPreferences("Prefs", MODE_PRIVATE).edit()
				.putBoolean("isUpgraded", isUpgraded)
				.putBoolean("downgraded", downgraded)
				.putBoolean("notificationsEnabled", notificationsEnabled)
				.putLong("lastSessionTime", lastSessionTime)
				.putInt("sessionCount", sessionCount)
				.putString("sessionId", sessionId)
				.commit();
	}

	public static String getPageTitle() {
		return pageTitle;
	}

	/**
	 * Sets the current article title; the article screen loads it on its next resume.
	 */
	public static void setPageTitle(Activity a, String title) {
		// The Activity argument is not used. Setting needsRefresh marks that the article must load
		// the new title.
		pageTitle = title;
		needsRefresh = true;
	}

	public static void clearPageState() {
		pageTitle = null;
		previousTitle = null;
		sessionToken = null;
		needsRefresh = false;
	}

	public static void clearCaches() {
		galleryAdapters.clear();
	}

	public static boolean isPremium() {
		// Any one flag is enough. For example, isProVersion false, isUpgraded false and downgraded
		// true, the direct-bill upgrade, still gives true.
		return isProVersion || isUpgraded || downgraded;
	}

	public static boolean canUpgrade() {
		// True when either the Market purchase or the carrier direct bill is possible.
		return WikiBilling.canUpgrade() || WikiBilling.canDirectBill();
	}

	/**
	 * After an upgrade, a downgrade or a reset request: the settings are fetched again.
	 */
	public static void resetApp(Activity a) {
		// Only firstRun changes here. The refetch of settings happens wherever firstRun is
		// checked.
		firstRun = true;
	}

	public static void openMainMenu(Activity a) {
		// CLEAR_TOP finishes the screens above an existing main menu, instead of stacking a second
		// one.
		a.startActivity(new Intent(a, wiki_MainMenu.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	/**
	 * Options shared by every screen's menu.
	 */
	public static void handleMenuItem(Activity a, MenuItem item) {
		int id = item.getItemId();
		// Search opens the text entry screen with InputType 1, plain text, under request code 0.
		// The calling activity's onActivityResult receives the "Entry" extra.
		if (id == LayoutResources.menuSearch) {
			a.startActivityForResult(new Intent(a, wiki_SimpleTextEntry.class)
					.putExtra("Instructions", a.getString(StringResources.searchInstructions))
					.putExtra("InputType", 1), 0);
		} else if (id == LayoutResources.menuHome) {
			openMainMenu(a);
		} else if (id == LayoutResources.menuHelp) {
			// Help and feedback both open wiki_WebPage, passing their URL as "hardCodedData". Menu
			// ids not matched here do nothing.
			a.startActivity(new Intent(a, wiki_WebPage.class).putExtra("hardCodedData", helpUrl));
		} else if (id == LayoutResources.menuItemId) {
			a.startActivity(new Intent(a, wiki_WebPage.class).putExtra("hardCodedData", feedbackUrl));
		}
	}

	/**
	 * The server's alert from the settings reply.
	 */
	public static Dialog createAlertDialog(Activity a) {
		AlertDialog.Builder builder = new AlertDialog.Builder(a).setTitle(alertTitle).setMessage(alertMessage)
				.setIcon(alertIcon).setPositiveButton(StringResources.ok, new ConfirmDialogListener())
				.setNegativeButton(StringResources.cancel, new CancelDialogListener(instance));
		// The link button is added only for a non-empty alertLink; null and "" both skip it.
		if (alertLink != null && alertLink.length() > 0) {
			pendingAction = Intent.ACTION_VIEW;
			builder.setNeutralButton(alertLinkText, new OpenUrlDialogListener());
		}
		return builder.create();
	}

	public static void resetAlertState() {
		alertMessage = null;
		alertTitle = null;
		alertIcon = null;
		alertLink = null;
		pendingAction = null;
	}

	public void recordUsage(Activity a) {
		// Tracks the activity that last reported usage, for code that needs a current screen.
		currentActivity = a;
	}

	public void recordNavigation(Activity a) {
		// Only marks that an ad should show when the next screen resumes.
		showAdOnResume = true;
	}

	public void recordLastSession() {
		lastSessionTime = System.currentTimeMillis();
		savePreferences(this);
	}

	public void reloadSettings() {
		loadPreferences(this);
	}

	public void markUpgraded(boolean directBill) {
		// The directBill flag picks which of the two stored flags changes: true sets downgraded,
		// the direct-bill upgrade, and false sets isUpgraded. Both paths persist immediately.
		if (directBill) {
			downgraded = true;
		} else {
			isUpgraded = true;
		}
		savePreferences(this);
	}

	public void markDowngraded(boolean directBill) {
		// Mirrors markUpgraded: only the flag for the given billing path is cleared, so an upgrade
		// through the other path still keeps isPremium true.
		if (directBill) {
			downgraded = false;
		} else {
			isUpgraded = false;
		}
		savePreferences(this);
	}

	/**
	 * Shows a status-9 reply: message, then title.
	 */
	public void showServerMessage(DataInputStream in) throws IOException {
		// The caller has already consumed the status byte 9, so the stream is at the message. The
		// message comes before the title, and the toast shows them reversed. For example, message
		// "Try later" and title "Server" shows "Server: Try later".
		String message = in.readUTF();
		String title = in.readUTF();
		Toast.makeText(this, title + ": " + message, Toast.LENGTH_LONG).show();
	}
}
