/*
 * Picks, places and refreshes ad banners in an activity's ad container, and triggers full-screen
 * ads, by comparing random draws against percentage and weight fields. updateBanner looks at the
 * container's last child, identifies its network from its string tag, and then removes it, reuses
 * it or replaces it with one new banner view; the tags set here are what later calls use to
 * recognize a banner. The "BannerBonfire" banner is filled asynchronously: updateBanner posts a
 * request tagged 1, onResponse parses the reply into static fields and fills the view, then
 * fetches the icon with a request tagged 2. Configuration, demographics and the last parsed banner
 * are static, so every instance shares them, while the activity is held weakly and each entry
 * point returns early once it is gone. clearAds drops the instance's view references and the
 * cached icon.
 */
package com.brivolix.android_wikimobile2.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.f;
import com.adwhirl.g;
import com.brivolix.android_wikimobile2.IdResources;
import com.brivolix.android_wikimobile2.IntegerResources;
import com.brivolix.android_wikimobile2.LayoutResources;
import com.brivolix.android_wikimobile2.activity._wiki_BonfireActivity;
import com.brivolix.android_wikimobile2.activity._wiki_BonfireListActivity;
import com.brivolix.android_wikimobile2.http.HttpRequestListener;
import com.brivolix.android_wikimobile2.http.HttpRequestThread;
import com.brivolix.android_wikimobile2.locale.LocaleHelper;
import com.brivolix.android_wikimobile2.storage.History;
import com.brivolix.android_wikimobile2.wikiApplication;
import com.chartboost.sdk.n;
import com.adsdk.InterstitialHelper;
import com.google.ads.AdView;
import com.inmobi.androidsdk.h;
import com.inmobi.androidsdk.j;
import com.inneractive.api.ads.InneractiveAdView;
import com.millennialmedia.android.MMAdView;
import com.mopub.mobileads.MoPubView;
import com.tapjoy.d;
import com.tapjoy.k;
import com.tapjoy.p;
import com.tapjoy.q;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Vector;

public final class AdBannerManager implements View.OnClickListener, HttpRequestListener, h,
        k, p {

    /**
     * Public static knobs shared by all instances. In this class updateBanner reads tapjoyPercent,
     * flurryPercent, bonfirePercent and revmobPercent, and showFullScreenAd reads the four
     * full-screen weights, whose defaults 15 + 70 + 0 + 15 add up to 100. bonfirePercent is also
     * overwritten by each successful banner response in onResponse.
     */
    public static int mainMenuAdPercent = 0,
            historyAdPercent = 0,
            liveFeedAdPercent = 0,
            imagesAdPercent = 0,
            articleAdPercent = 0,
            aboutAdPercent = 0,
            flurryCounter = 0,
            adCounterA = 0,
            adCounterB = 0,
            nearMeAdPercent = 0,
            adCounterC = 0,
            featuredWeight = 0,
            startupWeight = 0,
            tabSwitchWeight = 0,
            tapjoyPercent = 0,
            flurryPercent = 0,
            sessionCount = 0,
            decodeOptions = 0,
            requestCount = 0,
            impressionCount = 0,
            mopubWeight = 15,
            millennialWeight = 70,
            tapjoyWeight = 0,
            inmobiWeight = 15,
            bonfirePercent = 0,
            revmobPercent = 0,
            adOnResumeChance = 0;
    /**
     * Chooses the banner network in updateBanner's last branch: 0 AdWhirl, 1 MoPub, 2 Millennial,
     * 3 Inneractive, 4 AdMob. Any other value adds no banner there.
     */
    public static int adNetworkType = 1;
    /**
     * Replaced by a value drawn in each constructor. The 33 only holds until the first instance is
     * built, which matters for initAdNetworks.
     */
    private static int userAge = 33;
    /**
     * Zero means no income has been picked yet, so the Millennial branch draws one. It stays zero
     * for ages of 17 or less, so the draw is repeated on each such call.
     */
    private static int userIncome = 0;
    private static boolean userMale = false;
    /**
     * Static, so a view received while one activity was active can be attached later to another
     * activity's container. It is set by the olhce(View) callback.
     */
    private static View tapjoyView;
    /**
     * The last house banner parsed in onResponse. These fields are static, so they outlive the
     * activity and are reused on failed responses until a new success replaces them.
     */
    private static String adTitle,
            adDescription,
            imageUrl,
            clickUrl;
    private static Bitmap adImage;
    /**
     * Set by the olhce(q) callback. showFullScreenAd triggers the Tapjoy call only when this value
     * and its itomx field are both non-null.
     */
    private static q displayAd;
    /**
     * 50 dp in pixels, truncated: density 1.5 gives 75 and density 2.0 gives 100. Most banner
     * views get this fixed height.
     */
    private final int bannerHeightPx;
    /**
     * Weak, so the manager does not keep a finished activity alive. Every callback and public
     * method checks get() for null before touching views.
     */
    private final WeakReference activityRef;
    private MoPubView mopubView;
    private MMAdView millennialView;
    /**
     * Looked up anew on each updateBanner call and cleared by clearAds. findCurrentBanner and the
     * onResponse code that removes a banner use it without a null check, so they expect
     * updateBanner to have found a container.
     */
    private LinearLayout adContainer;
    private MMAdView millennialInterstitial = null;
    private AdWhirlLayout adWhirlView;
    private AdView adMobView;
    private InneractiveAdView inneractiveView;
    private View flurryView;
    private View bonfireAdView;
    private com.d.a.banner.BannerView revmobView;
    private com.inmobi.androidsdk.a inmobiAd = null;
    private com.flurry.android.b flurryAd;
    private com.mopub.mobileads.q mopubInterstitial;
    /**
     * Keep a second Tapjoy request from being issued while one is pending. The matching success
     * and failure callbacks set them back to false.
     */
    private boolean tapjoyDisplayRequested,
            tapjoyFeaturedRequested;
    /**
     * Read from the application's manifest meta-data in the constructor. They only feed the random
     * age and gender below.
     */
    private int minAge,
            maxAge,
            percentMale;
    /**
     * Result of the last updateBanner call: true only when a banner was meant to be shown.
     */
    public boolean showAds;
    HttpRequestThread bonfireAdRequest;

    // Initialize ad networks that need to pre-cache interstitials
    public AdBannerManager(Activity context) {
        this.activityRef = new WeakReference<>(context);
        this.bannerHeightPx = (int) (50 * context.getResources().getDisplayMetrics().density);
        // Interstitial objects are created only after the first run. These are instance fields
        // that start out null, so each null check passes for a newly built manager.
        if (!wikiApplication.firstRun) {
            if (mopubInterstitial == null) {
                mopubInterstitial = new com.mopub.mobileads.q(context, wikiApplication.shareText);
            }
            if (millennialInterstitial == null) {
                Hashtable<String, String> metaValues = new Hashtable();
                millennialInterstitial = new MMAdView(context, wikiApplication.searchQuery, "MMFullScreenAdTransition", metaValues, (byte) 0);
                millennialInterstitial.setId(0);
            }
            // InMobi is set up only when pendingUrl is present. showFullScreenAd gives InMobi a
            // weight only when this object exists. Registering this object as its listener leads
            // to the iizvs() callback.
            if (inmobiAd == null && wikiApplication.pendingUrl != null) {
                inmobiAd = new com.inmobi.androidsdk.a(context, wikiApplication.pendingUrl);
                inmobiAd.olhce(this);
            }
        }

        try {
            // Bundle.getInt returns 0 for a missing key, so absent keys yield 0 rather than the
            // fallback values below. Those fallbacks apply only when the package lookup itself
            // fails.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            maxAge = bundle.getInt("demographics_max_age");
            minAge = bundle.getInt("demographics_min_age");
            percentMale = bundle.getInt("demographics_percent_male");
        } catch (PackageManager.NameNotFoundException ignored) {
            maxAge = 55;
            minAge = 21;
            percentMale = 50;
        }
        // Picks an age in minAge..maxAge from the clock. With the fallbacks 21..55 the range is
        // 35, and a clock value of 1000 gives 1000 % 35 = 20, so age 41. maxAge - minAge + 1 must
        // not be zero, or the modulo throws ArithmeticException.
        userAge = minAge + (int) (System.currentTimeMillis() % (maxAge - minAge + 1));
        // Male when the clock modulo 100 falls below percentMale. With 50, values 0..49 mean male.
        // Both results are static, so each new manager overwrites them for all instances.
        userMale = (int) (System.currentTimeMillis() % 100) < percentMale;
    }

    /**
     * Joins every history entry with bare commas, so ["Moon", "Mars"] becomes "Moon,Mars". When
     * the history is null or empty it falls back to lastTitle, and it returns "" when neither is
     * available.
     */
    private static String getKeywords() {
        String keywords = "";
        Vector<String> allHistory = History.getAllHistory();
        if (allHistory != null) {
            // True only before the first element, so no comma leads the string.
            boolean skipComma = true;
            for (String s : allHistory) {
                if (!skipComma) {
                    keywords += ",";
                }
                keywords += s;
                skipComma = false;
            }
        }
        if ((keywords.length() == 0) && (wikiApplication.lastTitle != null) && (wikiApplication.lastTitle.length() > 0)) {
            keywords = wikiApplication.lastTitle;
        }
        return keywords;
    }

    /**
     * Ads are allowed only when all five flags are false: first run, tablet, pro version, upgraded
     * and downgraded.
     */
    private static boolean canShowAds() {
        return !wikiApplication.firstRun && !wikiApplication.isTabletDevice && !wikiApplication.isProVersion && !wikiApplication.isUpgraded && !wikiApplication.downgraded;
    }

    /**
     * Randomly asks the ads helper to rotate. promoStarted is set at the end, so only the first call
     * uses the readCount odds and later calls use the tabSwitchInterval odds.
     */
    public static void rotateAds() {
        // System.currentTimeMillis() times Math.random(), cast to long, acts as a random number,
        // so "% N == 0" succeeds about once in N calls. Once promoRotated is true, the next call
        // cannot enter the second branch and goes to the else branch, which clears the flag, so
        // rotations after the first never happen on two calls in a row.
        if (!wikiApplication.isProVersion && !wikiApplication.isUpgraded && !wikiApplication.downgraded) {
            if (!wikiApplication.promoStarted && (wikiApplication.readCount > 0) && (((long) (System.currentTimeMillis() * Math.random())) % (long) wikiApplication.readCount == 0)) {
                if (wikiApplication.promoManager != null) {
                    wikiApplication.promoManager.iizvs();
                    wikiApplication.promoRotated = true;
                }
            } else if (!wikiApplication.promoRotated && wikiApplication.promoStarted && (wikiApplication.tabSwitchInterval > 0) && (((long) (System.currentTimeMillis() * Math.random())) % (long) wikiApplication.tabSwitchInterval == 0)) {
                if (wikiApplication.promoManager != null) {
                    wikiApplication.promoManager.iizvs();
                    wikiApplication.promoRotated = true;
                }
            } else {
                wikiApplication.promoRotated = false;
            }
        }
        // Set outside the pro check, so pro users also get the flag on their first call.
        wikiApplication.promoStarted = true;
    }

    /**
     * Passes the static userAge and userMale on, so the values come from the most recently
     * constructed manager, or 33 and female if none has been built yet.
     */
    public static void initAdNetworks() {
        f.olhce();
        g.olhce(userAge);
        g.olhce(userMale ? com.adwhirl.h.MALE : com.adwhirl.h.FEMALE);
        g.olhce();
        com.adwhirl.a.a.olhce("Example Studio");
        com.adwhirl.a.a.rfxhd("WikiMobile");
        com.adwhirl.a.a.iizvs("5550100000");
    }

    public static void startAdSession(Activity activity) {
        if (!wikiApplication.isProVersion && !wikiApplication.isUpgraded && !wikiApplication.downgraded) {
            // A new instance is obtained and configured on every call, before the draw decides
            // whether anything is shown.
            wikiApplication.chartboostInstance =
                    n.olhce(activity);
            wikiApplication.chartboostInstance.olhce(wikiApplication.chartboostAppId);
            wikiApplication.chartboostInstance.rfxhd(wikiApplication.localeCode);
            // Same one-in-N draw as rotateAds. The first call uses startCount and the "Startup"
            // location. After chartboostStarted is set true below, calls use retryLimit and "TabSwitch".
            if (!wikiApplication.chartboostStarted && (wikiApplication.startCount > 0) && (((long) (System.currentTimeMillis() * Math.random())) % (long) wikiApplication.startCount == 0L)) {
                if (wikiApplication.chartboostInstance != null) {
                    wikiApplication.chartboostInstance.iizvs("Startup");
                    wikiApplication.chartboostShown = true;
                }
            } else if (!wikiApplication.chartboostShown && wikiApplication.chartboostStarted && (wikiApplication.retryLimit > 0) && (((long) (System.currentTimeMillis() * Math.random())) % (long) wikiApplication.retryLimit == 0L)) {
                if (wikiApplication.chartboostInstance != null) {
                    wikiApplication.chartboostInstance.iizvs("TabSwitch");
                    wikiApplication.chartboostShown = true;
                }
            } else {
                // Same alternation as rotateAds: after a "TabSwitch" display sets chartboostShown,
                // the next call resets it instead of drawing.
                wikiApplication.chartboostShown = false;
            }
        }
        wikiApplication.chartboostStarted = true;
    }

    public static void showInterstitial(Activity activity) {
        if (!wikiApplication.isProVersion && !wikiApplication.isUpgraded && !wikiApplication.downgraded) {
            // Before interstitialStarted is set true, the odds are one in searchDepth. Afterwards they are
            // one in pageLimit. The > 0 checks keep the modulo from dividing by zero.
            if (!wikiApplication.interstitialStarted && (wikiApplication.searchDepth > 0) && (((long) (System.currentTimeMillis() * Math .random())) % (long) wikiApplication.searchDepth == 0L)) {
                // Nothing is shown without a sessionKey, even when the draw succeeds. Unlike
                // rotateAds and startAdSession, there is no shown flag here, so two consecutive
                // calls can both display.
                if (wikiApplication.sessionKey != null) {
                    InterstitialHelper.show(activity, wikiApplication.sessionKey);
                }
            } else if (wikiApplication.interstitialStarted && (wikiApplication.pageLimit > 0) && (((long) (System.currentTimeMillis() * Math.random())) % (long) wikiApplication.pageLimit == 0L)) {
                if (wikiApplication.sessionKey != null) {
                    InterstitialHelper.show(activity, wikiApplication.sessionKey);
                }
            }
        }
        wikiApplication.interstitialStarted = true;
    }

    /**
     * Only the container's last child is considered, and it is returned only when its tag contains
     * "Banner". The container must be set and non-empty, and the child's tag must be a String or
     * null, because the cast would fail on any other type.
     */
    private View  findCurrentBanner() {
        Activity activity = (Activity) this.activityRef.get();
        String viewTag;
        if (activity == null) {
            return null;
        }
        View childAt = adContainer.getChildAt(adContainer.getChildCount() - 1);
        viewTag = (String) childAt.getTag();
        return viewTag == null ? null : viewTag.contains("Banner") ? childAt : null;
    }

    @Override
    public final void iizvs() {
        Activity activity = (Activity) this.activityRef.get();
        if (activity == null) {
            return;
        }
        // Reached through the listener registered in the constructor. The ad's rfxhd() is called
        // only when its olhce() state equals READY. inmobiAd is non-null here because only that
        // object has this manager as its listener.
        if (com.inmobi.androidsdk.g.READY.equals(inmobiAd.olhce())) {
            inmobiAd.rfxhd();
        }
    }

    @Override
    public final void xmzhi() {
        Activity activity = (Activity) this.activityRef.get();
        if (activity == null) {
            return;
        }
    }

    @Override
    public final void rfxhd() {
        Activity activity = (Activity) this.activityRef.get();
        if (activity == null) {
            return;
        }
    }

    @Override
    public final void mbmvy() {
        Activity activity = (Activity) this.activityRef.get();
        if (activity == null) {
            return;
        }
    }

    @Override
    public final void onProgress(HttpRequestThread request, int progress) {
    }

    @Override
    public final void showMessage(String text) {
    }

    @Override
    public final void onResponse(HttpRequestThread request) {
        Activity activity = (Activity) this.activityRef.get();
        if (activity == null) {
            return;
        }
        // The last argument of fetch tags the request. 2 is a banner icon download started
        // below, and 1 is the banner content request from updateBanner.
        if (request.getMaxAge() == 2L) {
            // Banner icon download finished
            byte[] iconBytes = request.getResponseBytes();
            // A missing stream is treated as state 2, so decoding happens only for state 4 with a
            // stream present. States 1 to 3 only log.
            DataInputStream responseStream = request.getResponseStream();
            int runningState = request.getRequestState();
            int codeState = responseStream == null ? 2 : runningState;
            switch (codeState) {
                case 1:
                case 2:
                case 3:
                    Log.e("app", "readIcon() runningState=" + codeState);
                    break;
                case 4:
                    // Decodes only the first contentLength bytes of the buffer. Catching Throwable
                    // also covers OutOfMemoryError from large images and leaves adImage null.
                    int resultLength = request.getContentLength();
                    try {
                        adImage = BitmapFactory.decodeByteArray(iconBytes, 0, resultLength, wikiApplication.bitmapOptions);
                    } catch (Throwable t) {
                        adImage = null;
                        Log.e("app", "Image " + imageUrl + " threw " + t);
                    }
                    break;
            }
            // bonfireAdView can be null when clearAds ran or no house banner was inflated before
            // the icon arrived. In that case the bitmap stays cached in the static field.
            if ((adImage != null) && (bonfireAdView != null)) {
                ImageView adImageView = (ImageView) bonfireAdView.findViewById(LayoutResources.bannerIcon);
                adImageView.setImageBitmap(adImage);
            }
        } else {

            // Banner reply layout, read with DataInputStream: one status byte, then for status 0
            // four modified-UTF strings (title, description, image URL, click URL) followed by a
            // 4-byte int that replaces bonfirePercent. That new value changes the odds of the next
            // updateBanner draw.
            DataInputStream responseStream = request.getResponseStream();
            int runningState = request.getRequestState();
            int codeState = responseStream == null ? 2 : runningState;
            switch (codeState) {
                case 1:
                case 2:
                case 3:
                    Log.e("app", "Ads.onHTTPRequestDone() runningState=" + codeState);
                    break;
                case 4:
                    try {
                        byte status = responseStream.readByte();
                        switch (status) {
                            case 9:
                                Log.e("app", "Ads.onHTTPRequestDone(): got GENERIC_CUSTOM_ERROR");
                                break;
                            case 0:
                                adTitle = responseStream.readUTF();
                                adDescription = responseStream.readUTF();
                                imageUrl = responseStream.readUTF();
                                clickUrl = responseStream.readUTF();
                                // Cleared so that the new imageUrl is fetched below instead of
                                // showing the previous banner's icon.
                                adImage = null;
                                bonfirePercent = responseStream.readInt();
                                break;
                            default:
                                Log.e("app", "Ads.onHTTPRequestDone(): Failed with status=" + status);
                                break;
                        }
                    } catch (IOException ex) {
                        Log.e("app", "Ads.onHTTPRequestDone(): IOException: " + ex);
                    }
                    break;
            }
            // Runs even when parsing failed, so a failed response redisplays whatever title and
            // description the static fields still hold from an earlier success.
            if (bonfireAdView == null) {
                Log.e("app","Ads.onHTTPRequestDone() - mBonfireAdView == null");
            } else {
                if (adTitle != null) {
                    TextView adTitleTextView = (TextView) bonfireAdView.findViewById(LayoutResources.bannerTitle);
                    adTitleTextView.setText(adTitle);
                }
                if (adDescription != null) {
                    TextView adDescriptionTextView = (TextView) bonfireAdView.findViewById(LayoutResources.bannerDescription);
                    adDescriptionTextView.setText(adDescription);
                }
                ImageView adImageView = (ImageView) bonfireAdView.findViewById(LayoutResources.bannerIcon);
                adImageView.setImageBitmap(adImage);
                // The icon is fetched only when no bitmap is cached and the URL is longer than 6
                // characters. The request is tagged 2, so its reply takes the first branch above.
                if ((adImage == null) && (imageUrl != null) && (imageUrl.length() > 6)) {
                    HttpRequestThread.fetch(this, activity, imageUrl, "", false, true, 10000, 2L);
                }
                // The view was made invisible in updateBanner. It becomes visible only once a
                // title exists.
                if ((bonfireAdView != null) && (adTitle != null)) {
                    bonfireAdView.setVisibility(View.VISIBLE);
                }
                // With no title, from this or any earlier response, the empty banner is removed
                // from the container.
                if (adTitle == null) {
                    adContainer.removeView(bonfireAdView);
                }
            }
        }
    }

    /**
     * Exactly one of the two activities is expected. activity is used when non-null, and otherwise
     * listActivity supplies the ad percentage.
     */
    public final void updateBanner(      _wiki_BonfireActivity activity, _wiki_BonfireListActivity listActivity) {
        Activity context;
        int adProbability,
                orientation;
        View currentBanner;
        boolean currentBannerIsMoPub = false,
                currentBannerIsAdWhirl = false,
                currentBannerIsMillennial = false,
                currentBannerIsTapjoy = false,
                currentBannerIsFlurry = false,
                currentBannerIsBonfire = false,
                currentBannerIsRevMob = false,
                currentBannerIsInneractive = false,
                currentBannerIsAdmob = false;
        context = (Activity) this.activityRef.get();
        if (context == null) {
            return;
        }
        // Reset first, so every early exit, such as a missing container, reports that no ad is
        // shown.
        showAds = false;
        adContainer = (LinearLayout) context.findViewById(LayoutResources.adContainer);
        if (adContainer == null) {
            Log.w("app", context.getLocalClassName() + ": mCurrentLayoutForAdsToAddTo==null");
        } else {
            adProbability = activity == null ? listActivity.getAdPercent() : activity.getAdPercent();
            orientation = context.getResources().getConfiguration().orientation;
            // Needs at least 3 sessions, portrait orientation and a draw below the screen's
            // percentage. With getAdPercent() returning 40, about 40 in 100 calls pass. An
            // adProbability of 0 never passes.
            showAds = (wikiApplication.sessionCount >= 3) && (orientation == Configuration.ORIENTATION_PORTRAIT) && (Math.random() * 100 < adProbability);
            // Tag matching uses contains(), so each check tests a substring of tags like
            // "BannerMoPub". The resulting flags decide whether the existing view is reused or
            // replaced.
            currentBanner = findCurrentBanner();
            if ((currentBanner != null) && (currentBanner.getTag() != null) && ((String) currentBanner.getTag()).contains("MoPub")) {
                currentBannerIsMoPub = true;
            }
            if ((currentBanner != null) && (currentBanner.getTag() != null) && ((String) currentBanner.getTag()).contains("AdWhirl")) {
                currentBannerIsAdWhirl = true;
            }
            if ((currentBanner != null) && (currentBanner.getTag() != null) && ((String) currentBanner.getTag()).contains("Millennial")) {
                currentBannerIsMillennial = true;
            }
            if ((currentBanner != null) && (currentBanner.getTag() != null) && ((String) currentBanner.getTag()).contains("Inneractive")) {
                currentBannerIsInneractive = true;
            }
            if ((currentBanner != null) && (currentBanner.getTag() != null) && ((String) currentBanner.getTag()).contains("AdmobMediation")) {
                currentBannerIsAdmob = true;
            }
            if ((currentBanner != null) && (currentBanner.getTag() != null) && ((String) currentBanner.getTag()).contains("Tapjoy")) {
                currentBannerIsTapjoy = true;
            }
            if ((currentBanner != null) && (currentBanner.getTag() != null) && ((String) currentBanner.getTag()).contains("Flurry")) {
                currentBannerIsFlurry = true;
            }
            if ((currentBanner != null) && (currentBanner.getTag() != null) && ((String) currentBanner.getTag()).contains("Bonfire")) {
                currentBannerIsBonfire = true;
            }
            if ((currentBanner != null) && (currentBanner.getTag() != null) && ((String) currentBanner.getTag()).contains("RevMob")) {
                currentBannerIsRevMob = true;
            }
            if (!canShowAds()) {
                showAds = false;
            }
            // With ads off, only the last banner is removed. Other children of the container are
            // left alone.
            if (!showAds) {
                if (currentBanner != null) {
                    this.adContainer.removeView(currentBanner);
                }
            }
            else
            {
                // Fetched only when Flurry has a positive percentage. showFlurry can only be true
                // in that same case, because the clock value 0..99 is never below 0.
                if (flurryPercent > 0) {
                    flurryAd = com.flurry.android.f.rfxhd();
                }
                // Each draw compares the clock modulo 100 with a percentage. tapjoyPercent 25 is
                // true for values 0..24. When both draws succeed, Tapjoy wins because it is
                // checked first.
                boolean showTapjoy = (System.currentTimeMillis() % 100) < tapjoyPercent;
                boolean showFlurry = (System.currentTimeMillis() % 100) < flurryPercent;
                // Combined with the sessionCount >= 3 rule above, session 3 only ever gets the
                // weighted network and house banners, never Tapjoy or Flurry.
                if (wikiApplication.sessionCount <= 3) {
                    showFlurry = false;
                    showTapjoy = false;
                }
                if (!wikiApplication.marketAvailable) {
                    showFlurry = false;
                    showTapjoy = false;
                }
                if (wikiApplication.tapjoyConnect == null) {
                    showTapjoy = false;
                } else {
                    // The casts pick which listener overload receives this manager. Each request
                    // is issued only while its flag is clear, and the callbacks clear the flag
                    // again.
                    if (!tapjoyDisplayRequested && (tapjoyPercent > 0)) {
                        d.olhce();
                        d.olhce((k) this);
                        tapjoyDisplayRequested = true;
                    }
                    if (!tapjoyFeaturedRequested && (tapjoyWeight > 0)) {
                        d.olhce();
                        d.olhce((p) this);
                        tapjoyFeaturedRequested = true;
                    }
                }
                // Tapjoy is shown only when a view from an earlier request has already arrived.
                // The call that issues the first request cannot show one.
                boolean nextTapjoyReady = showTapjoy && tapjoyView != null;
                if (nextTapjoyReady) {
                    Activity currentActivity = (Activity) activityRef.get();
                    if (currentActivity == null) {
                    } else {
                        if (tapjoyView == null) {
                            Log.e("app", "showTapjoyAd() -- mTapjoyView was null - " + currentActivity.getLocalClassName());
                        } else {
                            View previousBanner = findCurrentBanner();
                            if (previousBanner != null) {
                                this.adContainer.removeView(previousBanner);
                            }
                            // The static view may still belong to another activity's container.
                            // ViewGroup.addView throws IllegalStateException for a child that
                            // already has a parent, so it is detached first.
                            LinearLayout oldParent = (LinearLayout) tapjoyView.getParent();
                            if (oldParent != null) {
                                oldParent.removeView(tapjoyView);
                            }
                            tapjoyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeightPx));
                            this.adContainer.addView(tapjoyView);
                            this.adContainer.requestLayout();
                        }
                    }
                    wikiApplication.analyticsTracker.trackEvent("Ads", "Show TapJoy Ad", LocaleHelper.country, wikiApplication.sessionCount);
                } else if (showFlurry) {
                    Activity currentActivity = (Activity) this.activityRef.get();
                    if (currentActivity != null) {
                        View previousBanner = findCurrentBanner();
                        if (previousBanner != null) {
                            this.adContainer.removeView(previousBanner);
                        }
                        // A new Flurry view is created on every call and replaces whatever banner
                        // was last.
                        flurryView = flurryAd.olhce(currentActivity, "genericWiki2Banner");
                        flurryView.setTag("BannerFlurryAppCircle");
                        flurryView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeightPx));
                        this.adContainer.addView(flurryView);
                        adContainer.requestLayout();
                    }
                    wikiApplication.analyticsTracker.trackEvent("Ads", "Show Flurry AppCircle Ad", LocaleHelper.country, wikiApplication.sessionCount);
                } else {
                    // Tapjoy and Flurry banners are removed only when neither of them is chosen
                    // this time.
                    if (currentBannerIsTapjoy) {
                        adContainer.removeView(currentBanner);
                    }
                    if (currentBannerIsFlurry) {
                        adContainer.removeView(currentBanner);
                    }
                    // bonfirePercent comes from the last banner response, so the server controls
                    // how often this branch wins.
                    boolean nextBonfireReady = Math.random() * 100 < bonfirePercent;
                    if (nextBonfireReady) {
                        if (!currentBannerIsBonfire) {
                            if (currentBanner != null) {
                                adContainer.removeView(currentBanner);
                                currentBanner = null;
                            }
                        } else {
                            // Reusing the current house banner keeps its view, and only its
                            // content is requested again.
                            bonfireAdView = currentBanner;
                        }
                        String keywords = getKeywords();
                        if (!currentBannerIsBonfire) {
                            // Inflated with no parent, so layout params are set explicitly after
                            // it is added.
                            bonfireAdView = LayoutInflater.from(context).inflate(IntegerResources.bonfireBanner,null);
                            adContainer.addView(bonfireAdView);
                            bonfireAdView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeightPx));
                            bonfireAdView.setOnClickListener(this);
                            this.bonfireAdView.setTag("BannerBonfire");
                            adContainer.requestLayout();
                        }
                        // Stays hidden until the banner content has arrived
                        bonfireAdView.setVisibility(View.INVISIBLE);
                        String requestUrl = wikiApplication.apiUrlWithQuery;
                        // The single-argument URLEncoder.encode uses the platform default charset.
                        // The response comes back in onResponse with tag 1.
                        String postData = "Command=Wiki2_GetBannerAd&kws=" + URLEncoder.encode(keywords);
                        bonfireAdRequest = HttpRequestThread.fetch(this, context, requestUrl, postData, true, false, 10000, 1L);
                    } else {
                        // A RevMob view is created only when the current banner is not RevMob. An
                        // existing one is kept as it is, and the analytics event is sent only for
                        // new views.
                        boolean nextRevMobReady = Math.random() * 100 < revmobPercent;
                        if (nextRevMobReady) {
                            if (!currentBannerIsRevMob) {
                                if (currentBanner != null) {
                                    adContainer.removeView(currentBanner);
                                    currentBanner = null;
                                }
                            } else {
                                revmobView = (com.d.a.banner.BannerView) currentBanner;
                            }
                            if (!currentBannerIsRevMob) {
                                revmobView = new com.d.a.banner.BannerView(wikiApplication.revmobAppId, context);
                                revmobView.setTag("BannerRevMob");
                                adContainer.addView(revmobView);
                                adContainer.requestLayout();
                                wikiApplication.analyticsTracker.trackEvent("Ads", "Show RevMob Banner Ad", LocaleHelper.country, wikiApplication.sessionCount);
                            }
                        } else {
                            // House and RevMob banners give way to the network banner. Banners of
                            // a different network stay in the container when adNetworkType changes
                            // between calls.
                            if (currentBannerIsBonfire) {
                                adContainer.removeView(currentBanner);
                            }
                            if (currentBannerIsRevMob) {
                                adContainer.removeView(currentBanner);
                            }
                            String keywords;
                            // Keywords come from the page title, or else from one history entry
                            // picked by the clock: with 3 entries and a clock value of 1001, entry
                            // 1001 % 3 = 2. With no history they default to "internet, wikipedia".
                            if (wikiApplication.getPageTitle() == null) {
                                Vector<String> allHistory = History.getAllHistory();
                                if ((allHistory == null) || (allHistory.size() <= 0)) {
                                    keywords = "internet, wikipedia";
                                } else {
                                    keywords = allHistory.get((int)(System.currentTimeMillis()%allHistory.size()));
                                }
                            } else {
                                keywords = wikiApplication.getPageTitle();
                            }
                            if (adNetworkType == 0) {
                                g.rfxhd(keywords);
                                if (wikiApplication.locationText != null) {
                                    g.olhce(wikiApplication.locationText);
                                }
                                // An existing AdWhirl banner is refreshed through olhce() instead
                                // of being rebuilt. Otherwise the new layout gets a listener with
                                // the 50 dp height rounded and the 320 dp width truncated: density
                                // 1.5 gives 75 and 480.
                                if ((currentBannerIsAdWhirl) && (adWhirlView != null)) {
                                    adWhirlView.olhce();
                                } else {
                                    adWhirlView = new AdWhirlLayout(context, wikiApplication.adWhirlKey);
                                    adWhirlView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeightPx));
                                    float density = context.getResources().getDisplayMetrics().density;
                                    adWhirlView.setOnHierarchyChangeListener(new AdWhirlHierarchyListener(this, (int) (density * 50 + 0.5f), (int) (density * 320)));
                                    adContainer.addView(adWhirlView);
                                    adWhirlView.setVisibility(View.VISIBLE);
                                    adWhirlView.setBackgroundColor(context.getResources().getColor(IdResources.idOne));
                                    adWhirlView.olhce(new AdWhirlEventHandler(adWhirlView, context, context.getApplicationContext()));
                                    adWhirlView.setTag("BannerAdWhirl");
                                    adContainer.requestLayout();
                                }
                                wikiApplication.analyticsTracker.trackEvent("Ads", "Show AdWhirl Ad", LocaleHelper.country, wikiApplication.sessionCount);
                            }
                            if (adNetworkType == 1) {
                                // A new MoPub view is built only when the current banner is not
                                // MoPub. Either way, olhce() below is called on the field.
                                if (!currentBannerIsMoPub) {
                                    mopubView = new MoPubView(context);
                                    mopubView.iizvs(wikiApplication.lastSearchText);
                                    mopubView.mbmvy(keywords);
                                    mopubView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeightPx));
                                    adContainer.addView(mopubView);
                                    mopubView.setVisibility(View.VISIBLE);
                                    mopubView.setBackgroundColor(context.getResources().getColor(IdResources.idOne));
                                    mopubView.setTag("BannerMoPub");
                                    adContainer.requestLayout();
                                }
                                // After clearAds the field is null even if a MoPub banner is still
                                // on screen, and then neither refresh nor analytics happens.
                                if ((mopubView != null)) {
                                    mopubView.olhce();
                                    wikiApplication.analyticsTracker.trackEvent("Ads", "Show MoPub Ad", LocaleHelper.country, wikiApplication.sessionCount);
                                }
                            }
                            // Millennial and Inneractive banners are added only when the current
                            // banner is not from the same network. An existing one is left
                            // untouched.
                            if ((adNetworkType == 2) && (!currentBannerIsMillennial)) {
                                Hashtable<String, String> metaValues = new Hashtable();
                                if (wikiApplication.locationText != null) {
                                    metaValues.put("zip", wikiApplication.locationText);
                                }
                                metaValues.put("keywords", keywords);
                                metaValues.put("age", Integer.toString(userAge));
                                metaValues.put("gender", userMale ? "male" : "female");
                                // Income is picked once per session from the user's age bracket
                                if (userIncome == 0) {
                                    if (userAge > 25) {
                                        // Example: age 41 with a clock value ending in 3 gives
                                        // 60000 + 3 * 20000 = 120000, so incomes span
                                        // 60000..140000. Ages 18..25 get 20000..60000 in steps of
                                        // 10000.
                                        userIncome = 60000 + ((int) (System.currentTimeMillis() % 5) * 20000);
                                    } else if (userAge > 17) {
                                        userIncome = 20000 + ((int) (System.currentTimeMillis() % 5) * 10000);
                                    } else {
                                        userIncome = 0;
                                    }
                                }
                                metaValues.put("income", Integer.toString(userIncome));
                                millennialView = new MMAdView(context, wikiApplication.searchQuery, "MMBannerAdBottom", metaValues);
                                millennialView.setId(1897808289);
                                millennialView.setTag("BannerMillennial");
                                millennialView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                adContainer.addView(millennialView);
                                millennialView.setVisibility(View.VISIBLE);
                                adContainer.requestLayout();
                            }
                            if ((adNetworkType == 3) && (!currentBannerIsInneractive)) {
                                Hashtable<String, String> metaValues = new Hashtable();
                                if (wikiApplication.locationText != null) {
                                    metaValues.put("zip", wikiApplication.locationText);
                                }
                                metaValues.put("Key_Keywords", keywords);
                                metaValues.put("Key_Age", Integer.toString(userAge));
                                metaValues.put("Key_Gender", userMale ? "m" : "f");
                                metaValues.put("Key_Distribution_ID", "559");
                                inneractiveView = com.inneractive.api.ads.a.olhce(context, wikiApplication.inneractiveKey, metaValues);
                                inneractiveView.setTag("BannerInneractive");
                                inneractiveView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                adContainer.addView(inneractiveView);
                                inneractiveView.setVisibility(View.VISIBLE);
                                adContainer.requestLayout();
                            }
                            // AdMob loads a fresh request whether the view is new or reused from
                            // the current banner.
                            if (adNetworkType == 4) {
                                if (!currentBannerIsAdmob) {
                                    adMobView = new AdView(context, com.google.ads.g.rfxhd, wikiApplication.admobId);
                                    adMobView.setTag("BannerAdmobMediation");
                                    adMobView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                    adMobView.setBackgroundColor(context.getResources().getColor(IdResources.idOne));
                                    adContainer.addView(adMobView);
                                    adMobView.setVisibility(View.VISIBLE);
                                    adContainer.requestLayout();
                                    adMobView.olhce(new com.google.ads.d());
                                } else {
                                    adMobView.olhce(new com.google.ads.d());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks at most one full-screen network per call, using the weights as cumulative percentage
     * ranges. forTabSwitch is the only way Millennial gets a share.
     */
    public final void showFullScreenAd(boolean forTabSwitch) {
        Activity context = (Activity) this.activityRef.get();
        if (context == null) {
            return;
        }
        if (!canShowAds()) {
            return;
        }
        // A weight counts only when its ad object exists. Tapjoy is the exception, since its
        // weight always counts.
        int mopubCPM = 0;
        if (mopubInterstitial != null) {
            mopubCPM = mopubWeight;
        }
        int millennialCPM = 0;
        if ((forTabSwitch) && (millennialInterstitial != null)) {
            millennialCPM = millennialWeight;
        }
        int tapjoyCPM = tapjoyWeight;
        int inmobiCPM = 0;
        if (inmobiAd != null) {
            inmobiCPM = inmobiWeight;
        }
        // Weights are scaled to percent when they don't sum to 100. For example, without a tab
        // switch 15 + 0 + 0 + 15 = 30, so MoPub becomes 15 * 100 / 30 = 50. InMobi is not scaled:
        // it takes whatever remains above the other three, including integer-division leftovers,
        // when it has an ad object.
        int totalCPM = mopubCPM + millennialCPM + tapjoyCPM + inmobiCPM;
        if (totalCPM == 0) {
            return;
        } else if (totalCPM != 100) {
        mopubCPM = mopubCPM * 100 / totalCPM;
        millennialCPM = millennialCPM * 100 / totalCPM;
        tapjoyCPM = tapjoyCPM * 100 / totalCPM;

        }
        // Example without scaling: with a tab switch and all objects present, 15 + 70 + 0 + 15 =
        // 100, so draws 0..14 go to MoPub, 15..84 to Millennial and 85..99 to InMobi. Without
        // InMobi, 15 and 70 scale to 17 and 82, and a draw of 99 shows nothing.
        long probability = (long)(Math.random() * 100);
        if (probability < mopubCPM) {
            mopubInterstitial.iizvs();
        }
        else if (probability < mopubCPM + millennialCPM) {
            millennialInterstitial.rfxhd();
        }
        else if (probability < mopubCPM + millennialCPM + tapjoyCPM) {
            if (this.activityRef.get() == null) {}
            else {
                if (wikiApplication.tapjoyConnect == null) {}
                else {
                    // The Tapjoy call runs only when a featured-app result with its itomx field
                    // has arrived. Otherwise this branch just requests one for a later call.
                    if ((displayAd != null) && ((displayAd.itomx != null))) {
                        wikiApplication.tapjoyConnect.rfxhd();
                    }
                    if (!tapjoyFeaturedRequested) {
                        d.olhce();
                        d.olhce((p) this);
                        tapjoyFeaturedRequested = true;
                    }
                }
            }
        }
        else if (inmobiAd != null) {
            j paramRequest = new j();
            paramRequest.xmzhi();
            paramRequest.olhce(userAge);
            paramRequest.olhce(userMale ? com.inmobi.androidsdk.n.MALE : com.inmobi.androidsdk.n.FEMALE);
            inmobiAd.olhce(paramRequest);
        }
    }

    @Override
    public final void onClick(View view) {
        Activity activity = (Activity) this.activityRef.get();
        if (activity == null) {}
        else {
            // Only the house banner registers this listener. The static click URL from the last
            // successful response is opened with ACTION_VIEW.
            if (view == bonfireAdView) {
                if (clickUrl != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.clickUrl));
                    activity.startActivity(intent);
                }
            }
        }
    }

    @Override
    public final void olhce(q displayAd) {
        Activity activity = (Activity) this.activityRef.get();
        tapjoyFeaturedRequested = false;
        if (activity == null) {
        } else {
            this.displayAd = displayAd;
        }
    }

    @Override
    public final void rfxhd(String message) {
        // A failed display-banner request clears its flag, so the next updateBanner with Tapjoy
        // enabled requests again.
        tapjoyDisplayRequested = false;
        Activity activity = (Activity) this.activityRef.get();
        if (activity == null) {}
        else {
            Log.w("app", new StringBuilder().append("TapjoyDisplayAdNotifier().getDisplayAdResponseFailed: ").append(message).append(" - ").append(activity.getLocalClassName()).toString());
        }
    }

    @Override
    public final void iizvs(String message) {
        // A failed featured-app request clears its flag, so showFullScreenAd or updateBanner can
        // request again.
        tapjoyFeaturedRequested = false;
        Activity activity = (Activity) this.activityRef.get();
        if (activity == null) {}
        else {
            Log.w("app", new StringBuilder().append("TapjoyDisplayAdNotifier().getFeaturedAppResponseFailed: ").append(message).append(" - ").append(activity.getLocalClassName()).toString());
        }
    }

    @Override
    public final void olhce(View view) {
        Activity activity = (Activity) this.activityRef.get();
        tapjoyDisplayRequested = false;
        if (activity == null) {
        } else {
            tapjoyView = view;
            tapjoyView.setTag("BannerTapjoy");
        }
    }

    @Override
    public final void olhce(String message) {
    }

    /**
     * Releases backgrounds and tells the MoPub views to clean up through rfxhd() and mbmvy().
     * Afterwards a house banner response finds bonfireAdView null and only logs, and the next
     * updateBanner looks up the container again.
     */
    public final void clearAds() {
        if (this.adWhirlView != null) {
            this.adWhirlView.setBackgroundDrawable(null);
        }
        if (mopubView != null) {
            mopubView.setBackgroundDrawable(null);
            mopubView.rfxhd();
        }
        if (this.millennialView != null) {
            this.millennialView.setBackgroundDrawable(null);
        }
        if (flurryView != null) {
            flurryView.setBackgroundDrawable(null);
        }
        if (mopubInterstitial != null) {
            mopubInterstitial.mbmvy();
        }
        this.adWhirlView = null;
        mopubView = null;
        this.millennialView = null;
        bonfireAdView = null;
        this.adContainer = null;
        // adImage is static, so clearing it also makes other instances fetch the icon again on
        // their next response.
        adImage = null;
    }
}
